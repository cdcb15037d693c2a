package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * Whether refunds are shown the new way.
 */
public class IsNewRefundInforSearchResponse extends CtripBusinessBean {
}
