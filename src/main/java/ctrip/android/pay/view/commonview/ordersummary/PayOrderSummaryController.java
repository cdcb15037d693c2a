/*
 * Builds every line in the constructor. addLine turns each non-empty text into a styled TextView
 * added to the container, and reports whether it added one. The constructor uses that result to
 * learn whether any custom title gave a line. Only when none did does it show the order
 * description and the pay-to subtitle instead.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ctrip.android.pay.R;
import ctrip.business.ViewModel;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;

/**
 * Fills the cashier's order summary: the order's custom titles when the caller gave them (title
 * and content lines, or a self-drive car's car, pick-up, return and duration), otherwise the
 * order description and the "pay to" line.
 */
public class PayOrderSummaryController {

    private final LinearLayout mContainer;
    private final Context mContext;

    public PayOrderSummaryController(LinearLayout container, Context context, List<ViewModel> customTitleModels,
                                     String orderDesc, String paytoSubTitle) {
        mContainer = container;
        mContext = context;
        // Without a container or a context nothing is built and the view stays as it was.
        if (mContainer == null || mContext == null) {
            return;
        }
        // Clearing first keeps lines from an earlier fill of the same container from staying above
        // the new ones.
        mContainer.removeAllViews();
        boolean shown = false;
        if (customTitleModels != null) {
            for (ViewModel model : customTitleModels) {
                if (model instanceof PayCustomTitleModel) {
                    // |= keeps shown true once any line was added. A model whose texts are all
                    // empty adds nothing, and models of other types are skipped.
                    shown |= addLine(((PayCustomTitleModel) model).title, R.style.pay_text_16_000000);
                    shown |= addLine(((PayCustomTitleModel) model).content, R.style.pay_text_14_666666);
                } else if (model instanceof PaymentCarTitleModel) {
                    PaymentCarTitleModel car = (PaymentCarTitleModel) model;
                    shown |= addLine(car.carmodel, R.style.pay_text_16_000000);
                    shown |= addLine(join(car.takecartime, car.takecaraddress), R.style.pay_text_14_666666);
                    shown |= addLine(join(car.recartime, car.recaraddress), R.style.pay_text_14_666666);
                    shown |= addLine(car.useduration, R.style.pay_text_14_666666);
                }
            }
        }
        // The fallback also runs for a null or empty list.
        if (!shown) {
            addLine(orderDesc, R.style.pay_text_16_000000);
            addLine(paytoSubTitle, R.style.pay_text_14_666666);
        }
    }

    /**
     * join("10:00", "Airport") gives "10:00 Airport" and join("", "Airport") gives "Airport". If
     * both are empty the empty second is returned, and addLine then skips it.
     */
    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }

    /**
     * A null or empty text adds no view and returns false.
     */
    private boolean addLine(String text, int style) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        TextView line = new TextView(mContext);
        line.setTextAppearance(style);
        line.setText(text);
        mContainer.addView(line);
        return true;
    }
}
