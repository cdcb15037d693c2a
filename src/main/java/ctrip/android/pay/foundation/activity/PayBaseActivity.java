package ctrip.android.pay.foundation.activity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.pay.foundation.permission.PayPermissionListener;

/**
 * The base of the payment's activities: a CtripBaseActivity holding the pay data (view data)
 * that it was opened with.
 */
public class PayBaseActivity extends CtripBaseActivity {
    /** The pay data the activity works on. */
    protected CacheBean mViewData;

    private boolean mResumed;

    private PayPermissionListener mPermissionListener;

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

    /** The listener that hears the answers of the permissions the page asks for next. */
    public void setPermissionListener(PayPermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionListener != null) {
            PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener);
        }
    }
}
