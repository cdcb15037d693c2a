package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * The answer to a ticket check: valid is true while the ticket logs its user in. result is 0 when the server did it; otherwise resultMessage says why not.
 */
public class CheckLoginStatusResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public boolean valid;
}
