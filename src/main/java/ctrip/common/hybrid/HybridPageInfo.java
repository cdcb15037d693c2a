package ctrip.common.hybrid;

import ctrip.android.view.h5.view.H5Fragment;

/**
 * An open H5 page in HybridPageStack: its name (may be empty) and its fragment.
 */
public class HybridPageInfo {
    public String pageName;
    public H5Fragment fragment;
}
