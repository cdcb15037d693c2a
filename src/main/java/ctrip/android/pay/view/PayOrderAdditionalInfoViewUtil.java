package ctrip.android.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;

/**
 * Shows an order summary (the cashier's unfolding order details): its description title and
 * content, then a line "title content" for each detail, in the given layout.
 */
public class PayOrderAdditionalInfoViewUtil {

    /**
     * Fills container with the summary's lines (it is emptied first); isFastPay tells which pay
     * shows it, and both lay the lines out alike.
     */
    public static void getViewByAdditionalInfo(Context context, PayOrderAdditionalInfoModel model, boolean isFastPay, LinearLayout container) {
        if (context == null || container == null) {
            return;
        }
        container.removeAllViews();
        if (model == null) {
            return;
        }
        addLine(context, container, model.getDescriptionTitle());
        addLine(context, container, model.getDescriptionContent());
        if (model.detailInfoList != null) {
            for (PayCustomTitleModel detail : model.detailInfoList) {
                if (detail != null) {
                    addLine(context, container, (detail.title == null ? "" : detail.title + " ")
                            + (detail.content == null ? "" : detail.content));
                }
            }
        }
    }

    private static void addLine(Context context, LinearLayout container, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(context);
        line.setText(text);
        container.addView(line);
    }
}
