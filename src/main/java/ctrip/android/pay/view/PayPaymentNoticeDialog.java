package ctrip.android.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;

/**
 * The payment notice the server gives for an order, as a dialog of the cashier; its button takes
 * the dialog (the fragment under tag) away.
 */
public class PayPaymentNoticeDialog extends LinearLayout {
    private final TextView mContent;

    public PayPaymentNoticeDialog(Context context, final FragmentManager fragmentManager, final String tag) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pay_payment_notice_dialog, this, true);
        setOrientation(VERTICAL);
        mContent = (TextView) findViewById(R.id.pay_payment_notice_content);
        findViewById(R.id.pay_payment_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripFragmentExchangeController.removeFragment(fragmentManager, tag);
            }
        });
    }

    public void setTvPaymentNoticeContent(CharSequence content) {
        mContent.setText(content);
    }
}
