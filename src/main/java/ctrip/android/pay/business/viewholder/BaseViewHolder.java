package ctrip.android.pay.business.viewholder;

import android.view.View;
import android.view.ViewStub;

/**
 * A part of a page that waits in a ViewStub: initRootView inflates the stub once and hands the
 * inflated view to initViews; refreshView shows the holder's data.
 */
public abstract class BaseViewHolder {

    private final ViewStub mViewStub;

    private View mRootView;

    public BaseViewHolder(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    /** Finds the holder's views in the inflated root. */
    public abstract void initViews(View rootView);

    /** Shows the holder's data. */
    public void refreshView() {
    }

    public boolean isInflate() {
        return mRootView != null;
    }

    /** Inflates the stub (once) and lets the holder find its views. */
    public void initRootView() {
        if (mRootView == null && mViewStub != null) {
            mRootView = mViewStub.inflate();
            initViews(mRootView);
        }
    }

    /** The inflated view, null until initRootView. */
    public View getRootView() {
        return mRootView;
    }
}
