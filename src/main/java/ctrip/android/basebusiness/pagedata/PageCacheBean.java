package ctrip.android.basebusiness.pagedata;

/**
 * The base of the data a page keeps while it is open (such as the payment pages' PageCacheItem).
 */
public class PageCacheBean {
}
