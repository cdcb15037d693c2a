package ctrip.android.pay.business.sms;

import ctrip.business.ViewModel;

/**
 * The rule of the SMS code a risk check asks for; a fast pay session keeps one and hands it on
 * with the risk SMS request.
 */
public class SMSRule extends ViewModel {
}
