/*
 * Builds the cashier's notice dialog from the pay_notice_dialog layout and fills its parts through
 * setters. The title notice and the sub notice are made visible when their text is set, and
 * nothing here hides them again. The submit and cancel buttons take whatever listener the caller
 * passes.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;

/**
 * The cashier's notice dialog (cash pay, points guarantee, third party with a gift card): a title,
 * a notice line, the notice and a second notice, and a cancel and a submit button.
 */
public class PayNoticeDialog extends LinearLayout {
    private final TextView mTitle;
    private final TextView mTitleNotice;
    private final TextView mNoticeContent;
    private final TextView mSubNoticeContent;
    private final TextView mSubmit;
    private final TextView mCancel;

    public PayNoticeDialog(Context context) {
        super(context);
        // The layout is inflated into this view itself (attach true), so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.pay_notice_dialog, this, true);
        setOrientation(VERTICAL);
        mTitle = (TextView) findViewById(R.id.pay_notice_title);
        mTitleNotice = (TextView) findViewById(R.id.pay_notice_title_notice);
        mNoticeContent = (TextView) findViewById(R.id.pay_notice_content);
        mSubNoticeContent = (TextView) findViewById(R.id.pay_notice_sub_content);
        mSubmit = (TextView) findViewById(R.id.pay_notice_submit);
        mCancel = (TextView) findViewById(R.id.pay_notice_cancel);
    }

    public void setDialogTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleNotice(CharSequence notice) {
        mTitleNotice.setText(notice);
        // Visibility is forced on here because setting text alone does not change how the layout
        // shows this line.
        mTitleNotice.setVisibility(VISIBLE);
    }

    public void setNoticeContent(CharSequence content) {
        mNoticeContent.setText(content);
    }

    /** The notice with its left and right padding, and its top padding. */
    public void setNoticeContent(CharSequence content, int leftAndRightPadding, int topPadding) {
        // The current bottom padding is read back and kept, so only the left, right and top
        // change.
        mNoticeContent.setPadding(leftAndRightPadding, topPadding, leftAndRightPadding, mNoticeContent.getPaddingBottom());
        setNoticeContent(content);
    }

    public void setSubNoticeContent(CharSequence content) {
        mSubNoticeContent.setText(content);
        mSubNoticeContent.setVisibility(VISIBLE);
    }

    public void setSubmitBtnText(CharSequence text) {
        mSubmit.setText(text);
    }

    public void setOnSubmitClickListener(View.OnClickListener listener) {
        // Each call replaces the previous listener, so only the last one set runs.
        mSubmit.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }
}
