package ctrip.common.hybrid.plugin;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

/**
 * Extends PageCacheBean with a page's sort index, key, URL and title, defaulting to zero or empty.
 */
public class PageCacheItem extends PageCacheBean {

    public int sortIndex = 0;

    public String pageKey = "";

    public String pageUrl = "";

    public String pageTitle = "";
}
