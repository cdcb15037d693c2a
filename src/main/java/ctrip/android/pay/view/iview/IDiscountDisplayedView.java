package ctrip.android.pay.view.iview;

import java.util.List;

import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter;

/**
 * A view that shows discounts, in display order.
 */
public interface IDiscountDisplayedView {

    List<PayDiscountItemModelAdapter> getShowDiscountList();
}
