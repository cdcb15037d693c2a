package ctrip.android.login;

import android.net.Uri;

import java.io.Serializable;

/**
 * What the login page is asked to show. The builder itself travels to the login page.
 */
public class CtripLoginModel {
    public LoginModelBuilder builder;

    private CtripLoginModel(LoginModelBuilder builder) {
        this.builder = builder;
    }

    public static class LoginModelBuilder implements Serializable {
        private final int sourceType;
        private boolean showMemberOrNot;
        private String title = "";
        /** Whether a task waits for the login: the link in uri opens once the user is logged in. */
        private boolean bWithExtraTask;
        private String uri;

        public LoginModelBuilder(int sourceType) {
            this.sourceType = sourceType;
        }

        public LoginModelBuilder(int sourceType, String title) {
            this.sourceType = sourceType;
            this.title = title;
        }

        public LoginModelBuilder setBWithExtraTask(boolean bWithExtraTask) {
            this.bWithExtraTask = bWithExtraTask;
            return this;
        }

        public LoginModelBuilder setUri(Uri uri) {
            this.uri = uri == null ? null : uri.toString();
            return this;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean showMemberOrNot) {
            this.showMemberOrNot = showMemberOrNot;
            return this;
        }

        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }
    }
}
