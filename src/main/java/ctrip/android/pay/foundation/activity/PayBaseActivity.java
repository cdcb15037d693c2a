package ctrip.android.pay.foundation.activity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.pagedata.CacheBean;

/**
 * The base of the payment's activities: a CtripBaseActivity holding the pay data (view data)
 * that it was opened with.
 */
public class PayBaseActivity extends CtripBaseActivity {
    /** The pay data the activity works on. */
    protected CacheBean mViewData;

    private boolean mResumed;

    /** Whether the activity is in front (between onResume and onPause). */
    public boolean getMResumed() {
        return mResumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }
}
