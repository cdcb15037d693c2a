package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * What a pay request's answer says: its result code (0 for success) and message.
 */
public class PayServerResult extends ViewModel {
    public int result = -1;
    public String reulstMessage = "";
}
