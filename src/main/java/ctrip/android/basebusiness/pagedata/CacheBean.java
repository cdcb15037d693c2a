package ctrip.android.basebusiness.pagedata;

import java.io.Serializable;

/**
 * The base of the data a page works on while it is open (such as the payment's cache bean); it
 * travels to the next page inside a CtripPageExchangeModel.
 */
public class CacheBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
