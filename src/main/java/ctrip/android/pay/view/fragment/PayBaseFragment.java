package ctrip.android.pay.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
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

    /**
     * The frame of a full cashier page (card BIN, gift cards): the title bar, whose back arrow does what the
     * back key does, over the views the page adds.
     */
    protected LinearLayout createPage(LayoutInflater inflater, int titleResId, final IOnKeyBackEvent backEvent) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF4F4F4);
        root.setClickable(true);
        CtripTitleView titleView = (CtripTitleView) inflater.inflate(R.layout.pay_page_title, root, false);
        titleView.setTitleText(titleResId);
        titleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {
            @Override
            public void onLogoClick(View view) {
                backEvent.consumeKeyBackEvent();
            }
        });
        root.addView(titleView);
        return root;
    }
}
