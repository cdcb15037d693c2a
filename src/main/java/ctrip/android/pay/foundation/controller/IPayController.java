package ctrip.android.pay.foundation.controller;

/**
 * A controller of a third-party payment, kept in GlobalDataController while its activity runs.
 */
public interface IPayController {
}
