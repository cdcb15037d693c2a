package ctrip.android.pay.view.fragment;

import android.os.Bundle;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.base.component.CtripServiceFragment;

/**
 * The base of the cashier's pages: it holds the payment's cache bean, handed in by the page that
 * opened it (as the page's view data) or set on the fragment before it is shown.
 */
public class PayBaseFragment extends CtripServiceFragment {
    /** The payment this page serves. */
    protected PaymentCacheBean mCacheBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCacheBean == null && mViewData instanceof PaymentCacheBean) {
            mCacheBean = (PaymentCacheBean) mViewData;
        }
    }
}
