package ctrip.android.login.network.serverapi;

import ctrip.business.CtripBusinessBean;

/**
 * Asks which task a member must do right after logging in, such as changing the password.
 */
public class GetMemberTaskByIdApi {

    public static class GetMemberTaskByIdRequest extends CtripBusinessBean {
        public static final String SERVICE_CODE = "95100305";

        public String ticket = "";

        public GetMemberTaskByIdRequest() {
            realServiceCode = SERVICE_CODE;
        }
    }

    /** The task (TaskType and SubTaskType codes) and its text; taskType is empty when there is none. */
    public static class GetMemberTaskByIdResponse extends CtripBusinessBean {
        public int result;
        public String taskType = "";
        public String subTaskType = "";
        public String taskDesc = "";
    }
}
