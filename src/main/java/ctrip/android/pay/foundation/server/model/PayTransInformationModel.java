package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A currency the foreign card payment can be made in.
 */
public class PayTransInformationModel extends CtripBusinessBean {
}
