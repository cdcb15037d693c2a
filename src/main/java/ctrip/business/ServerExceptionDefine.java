/*
 * Turns error codes into messages for the user and can add a request task's formatted fail code to
 * the message. Codes without a case of their own, such as EXP_ANTI_BOT, EXP_LIMIT and
 * EXP_FORCE_UPDATE, get the generic retry message.
 */
package ctrip.business;

import ctrip.business.comm.CommRequestTask;

public class ServerExceptionDefine {

    public static final int EXP_FROM_SERVER_COMMON = 10001;
    public static final int EXP_ANTI_BOT = 90005;
    public static final int EXP_ILLEGAL_PRICE = 90006;
    public static final int EXP_LIMIT = 429;
    public static final int EXP_FORCE_UPDATE = 886886;
    public static final int EXP_NO_SUCH_BUSINESS = 91002;
    public static final int EXP_NETWORK_NOTAVAILABLE = 90001;
    public static final int EXP_NETWORK_NOGOOD = 90002;
    public static final int EXP_REQUEST_TIMEOUT = 90003;
    public static final int EXP_SERVICE_FAIL = 90004;


    /**
     * task must not be null; for example, 90003 gives the timeout message followed by the task's
     * formatted fail code.
     */
    public static String getErrorMessageWithFailTask(int errorCode, CommRequestTask task) {
        return getExceptionMsg(errorCode) + task.getFormattedFailCode();
    }

    public static String getExceptionMsg(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE:
                errorMessage = "未连接到互联网，请检查网络配置。\n您也可以拨打易游客服电话咨询";
                break;
            case ServerExceptionDefine.EXP_NETWORK_NOGOOD:
                errorMessage = "网络不给力，请稍后再试试吧";
                break;
            case ServerExceptionDefine.EXP_REQUEST_TIMEOUT:
                errorMessage = "抱歉，加载超时，请重试";
                break;
            case ServerExceptionDefine.EXP_SERVICE_FAIL:
                errorMessage = "抱歉，加载失败，请重试";
                break;
            case EXP_NO_SUCH_BUSINESS:
                errorMessage = "没有找到相关服务";
                break;
            case EXP_ILLEGAL_PRICE:
                errorMessage = "获取价格出错，请稍后重试";
                break;
            case EXP_FROM_SERVER_COMMON:
                // A common server error gives an empty message, unlike the default case.
                errorMessage = "";
                break;
            default:
                errorMessage = "出错啦，请您稍后重试";
                break;
        }
        return errorMessage;
    }
}
