package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The refunds of an order.
 */
public class RefundInforSearchResponse extends CtripBusinessBean {
}
