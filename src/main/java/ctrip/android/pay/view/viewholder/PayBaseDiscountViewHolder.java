package ctrip.android.pay.view.viewholder;

import android.view.View;

import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.viewmodel.DiscountCacheModel;
import ctrip.base.component.CtripServiceFragment;

/**
 * The base of the cashier's discount areas: built for a page from the discount cache, it makes
 * its view once (initView), gives it (getView), can redraw it, and knows the row last clicked.
 */
public abstract class PayBaseDiscountViewHolder {
    protected CtripServiceFragment mFragment;
    protected DiscountCacheModel mDiscountCacheModel;

    public PayBaseDiscountViewHolder(CtripServiceFragment fragment, DiscountCacheModel discountCacheModel) {
        mFragment = fragment;
        mDiscountCacheModel = discountCacheModel;
    }

    /** The page the area is on. */
    public CtripServiceFragment getFragment() {
        return mFragment;
    }

    public abstract View initView();

    public abstract View getView();

    public abstract PayTypeDiscountItemView getClickedItemView();

    public abstract void refreshView();
}
