package ctrip.common.hybrid;

import java.util.ArrayList;

/**
 * The open H5 pages, the oldest first. Each H5Fragment adds itself while its view lives; the page
 * plugins (pop, backToPage) remove the pages they close.
 */
public class HybridPageStack {
    private static final ArrayList<HybridPageInfo> pages = new ArrayList<>();

    public static ArrayList<HybridPageInfo> getPageList() {
        return pages;
    }
}
