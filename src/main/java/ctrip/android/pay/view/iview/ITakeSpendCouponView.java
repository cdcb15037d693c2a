package ctrip.android.pay.view.iview;

import android.view.View;

/**
 * A take-spend view with a free-interest coupon row: its title, the chosen coupon or the count of
 * coupons, and a recommended coupon with its "use" button.
 */
public interface ITakeSpendCouponView {

    /** The coupon row, or null when the view has none. */
    View getFreeCouponView();

    void setFreeCoupon(CharSequence title, CharSequence content, CharSequence recommendContent, CharSequence recommendUse,
                       View.OnClickListener selectCouponListener, View.OnClickListener recommendCouponListener, boolean showRecommend);
}
