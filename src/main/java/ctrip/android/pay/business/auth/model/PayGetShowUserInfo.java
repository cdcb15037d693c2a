package ctrip.android.pay.business.auth.model;

/**
 * The signed-in user's real name and ID document as the server shows them (masked).
 */
public class PayGetShowUserInfo {

    public String userName = "";

    public String IDTypeStr = "";

    public String IDNo = "";
}
