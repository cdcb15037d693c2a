package ctrip.android.pay.controller;

import java.util.HashMap;

/**
 * The Alipay sign-and-pay in progress, as the page that Alipay returns to (CtripAliPayCallBackActivity)
 * finds it in GlobalDataController: it takes the local result (0 paid, 2 interrupted) and gives
 * the trace fields of the order.
 */
public interface IAliPayController {

    void alipayLocalResult(int result);

    HashMap<String, String> getLogTraceMap();
}
