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
        /** Whether the login page may not be left without logging in. */
        private boolean bForceLogin;
        /** Whether the page offers looking up orders by phone instead of logging in. */
        private boolean bLookOrderByMobile;

        public LoginModelBuilder(int sourceType) {
            this.sourceType = sourceType;
        }

        public LoginModelBuilder(int sourceType, String title) {
            this.sourceType = sourceType;
            this.title = title;
        }

        public boolean isBWithExtraTask() {
            return bWithExtraTask;
        }

        /** The link to open once the user is logged in, or null. */
        public String getUri() {
            return uri;
        }

        public LoginModelBuilder setBWithExtraTask(boolean bWithExtraTask) {
            this.bWithExtraTask = bWithExtraTask;
            return this;
        }

        public LoginModelBuilder setUri(Uri uri) {
            this.uri = uri == null ? null : uri.toString();
            return this;
        }

        public LoginModelBuilder setBForceLogin(boolean bForceLogin) {
            this.bForceLogin = bForceLogin;
            return this;
        }

        public LoginModelBuilder setBLookOrderByMobile(boolean bLookOrderByMobile) {
            this.bLookOrderByMobile = bLookOrderByMobile;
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
