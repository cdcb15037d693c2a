package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * The summary of the user of a ticket. result is 0 when the server did it; otherwise resultMessage says why not.
 */
public class UserSummaryInfoResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    /** The logged-in user: the user ID, name and bound phone, and the login ticket. */
    public String userID = "";
    public String userName = "";
    public String bindedMobilePhone = "";
    public String ticket = "";
}
