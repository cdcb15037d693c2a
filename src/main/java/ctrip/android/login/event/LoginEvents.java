package ctrip.android.login.event;

import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.network.serverapi.GetMemberTaskByIdApi;
import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * Events the login module posts on CtripEventBus.
 */
public class LoginEvents {

    /**
     * Posted when a login ends; success tells whether it went through, message says why not.
     */
    public static class LoginBaseEvent {
        public boolean success;
        public String message;

        public LoginBaseEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /** Posted when a password change ends. */
    public static class ChangePasswordEvent {
        public boolean success;
    }

    /** Asks the login screen to close: the login was finished elsewhere. */
    public static class FinishLoginActivityEvent {
        public boolean success;
    }

    /**
     * Posted after a login, once the server told the task the member must do first (such as
     * changing the password). The login page completes the login from it.
     */
    public static class GetMemberTaskEvent {
        public boolean success;
        public GetMemberTaskByIdApi.GetMemberTaskByIdResponse response;
        private final SceneType sceneType;
        private final LoginUserInfoViewModel loginUserInfoViewModel;
        private final LoginWidgetTypeEnum logWidgetType;

        public GetMemberTaskEvent(SceneType sceneType, LoginUserInfoViewModel loginUserInfoViewModel, LoginWidgetTypeEnum logWidgetType) {
            this.sceneType = sceneType;
            this.loginUserInfoViewModel = loginUserInfoViewModel;
            this.logWidgetType = logWidgetType;
        }

        public SceneType getSceneType() {
            return sceneType;
        }

        public LoginUserInfoViewModel getLoginUserInfoViewModel() {
            return loginUserInfoViewModel;
        }

        public LoginWidgetTypeEnum getLogWidgetType() {
            return logWidgetType;
        }
    }
}
