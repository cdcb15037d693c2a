package ctrip.android.pay.business.viewmodel;

/**
 * The format error of one input of the card form (kept with the input in its CursorAutoNextModel).
 */
public class PayFormatErrorModel {
}
