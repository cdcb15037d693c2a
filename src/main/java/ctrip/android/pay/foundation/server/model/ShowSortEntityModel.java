package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * Where a pay way shows in the cashier's list.
 */
public class ShowSortEntityModel extends CtripBusinessBean {
    public int itemKey;
    public int itemSort;
    /** 2: shown behind the list's "more" button. */
    public int itemStatus;
}
