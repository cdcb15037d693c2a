package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * The exchange rate for paying with a foreign card.
 */
public class PaymentRateQueryResponse extends CtripBusinessBean {
}
