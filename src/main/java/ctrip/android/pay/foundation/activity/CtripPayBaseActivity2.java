package ctrip.android.pay.foundation.activity;

/**
 * The base of the payment activities that answer their caller through a response manager
 * (such as the QR-code pay).
 */
public class CtripPayBaseActivity2 extends PayBaseActivity {
}
