package ctrip.android.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.model.BindBasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.PayTransInformationModel;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;

/**
 * The cashier's dialog view for paying with a foreign card: the rate notice with the card fee, the
 * currencies to pay in (the first the order's, the second the card's own), and cancel and pay.
 */
public class PayCurrencySelectDialog extends LinearLayout {

    private final TextView mContent;
    private final RadioGroup mCurrencyGroup;
    private final Button mSubmit;
    private final Button mCancel;

    public PayCurrencySelectDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.pay_currency_select_dialog, this, true);
        mContent = findViewById(R.id.pay_currency_select_content);
        mCurrencyGroup = findViewById(R.id.pay_currency_select_group);
        mSubmit = findViewById(R.id.pay_currency_select_submit);
        mCancel = findViewById(R.id.pay_currency_select_cancel);
    }

    /**
     * The notice: the server's rate texts, one a line, then the card fee when there is one.
     *
     * @param foreignCardCharge whether the card is charged a fee (nonzero)
     * @param fee               the fee in cents
     */
    public void setCopywriter(List<BindBasicItemSettingModel> settings, int foreignCardCharge, int fee) {
        StringBuilder text = new StringBuilder();
        if (settings != null) {
            for (BindBasicItemSettingModel setting : settings) {
                if (setting != null && !TextUtils.isEmpty(setting.itemValue)) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(setting.itemValue);
                }
            }
        }
        if (foreignCardCharge != 0 && fee > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(getResources().getString(R.string.pay_currency_select_fee, PayAmountUtilsKt.toDecimalString(fee)));
        }
        mContent.setText(text);
    }

    /** One choice a currency, the first (the order's) chosen; at most two are offered. */
    public void setCurrencySelectInfo(List<PayTransInformationModel> currencies) {
        mCurrencyGroup.removeAllViews();
        if (currencies == null) {
            return;
        }
        int[] names = {R.string.pay_currency_select_order, R.string.pay_currency_select_card};
        for (int i = 0; i < currencies.size() && i < names.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            button.setText(names[i]);
            mCurrencyGroup.addView(button);
        }
        if (mCurrencyGroup.getChildCount() > 0) {
            mCurrencyGroup.check(1);
        }
    }

    /** Shows or hides the currency choice; the pay button goes to submitListener. */
    public void setCurrencySelectVisible(boolean visible, View.OnClickListener submitListener) {
        mCurrencyGroup.setVisibility(visible ? VISIBLE : GONE);
        mSubmit.setOnClickListener(submitListener);
    }

    /** The chosen currency: 1 the order's, 2 the card's own, 0 none offered. */
    public int getSelectCurrency() {
        int checked = mCurrencyGroup.getCheckedRadioButtonId();
        return checked == View.NO_ID ? 0 : checked;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }
}
