package ctrip.android.login;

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

        public LoginModelBuilder(int sourceType) {
            this.sourceType = sourceType;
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
