package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

/**
 * A face check token.
 */
public class GetFinFaceTokenResponse extends CtripBusinessBean {
}
