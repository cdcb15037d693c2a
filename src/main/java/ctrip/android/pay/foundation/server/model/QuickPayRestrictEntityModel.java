package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * What an order restricts for quick pay: pay types and sub types by bit.
 */
public class QuickPayRestrictEntityModel extends CtripBusinessBean {
    public int payTypeBitMap;
    public int subTypeBitMap;
}
