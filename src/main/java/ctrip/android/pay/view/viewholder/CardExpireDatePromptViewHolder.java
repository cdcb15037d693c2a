/*
 * Builds the card-expiry tip over the given root view and shows or hides it, and stores two values
 * that callers set and read back. initView must run first: until then the tip view is null, so
 * show and hide do nothing. The link's click goes only to the callback given to the constructor.
 */
package ctrip.android.pay.view.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.view.commonview.PayCardExpireDateView;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * The cashier's "card about to expire" tip: a line with an update link that calls the callback.
 * It also keeps whether the user went to update the card, and the card operation from before.
 */
public class CardExpireDatePromptViewHolder {

    private final View mRootView;
    private final Context mContext;
    private final CtripDialogHandleEvent mUpdateCallback;
    private PayCardExpireDateView mPayCardExpireDateView;
    /**
     * Stored only; nothing here reads it except its getter.
     */
    private boolean mCardExpireDateOperate;
    private PayCardOperateEnum mOldOperateEnum;

    public CardExpireDatePromptViewHolder(View rootView, Context context, CtripDialogHandleEvent updateCallback) {
        mRootView = rootView;
        mContext = context;
        mUpdateCallback = updateCallback;
    }

    /**
     * Creates the tip view over the root view and sets its text, which is the tip followed by the
     * link; calling it again builds a new view.
     */
    public void initView() {
        mPayCardExpireDateView = new PayCardExpireDateView(mContext, mRootView);
        String tip = mContext.getString(R.string.pay_card_expire_date_tip);
        String link = mContext.getString(R.string.pay_card_expire_date_update);
        SpannableString text = new SpannableString(tip + link);
        // The span covers only the link's characters: with a 10-character tip and a 4-character
        // link it runs from 10 to 14, so tapping the tip itself does nothing.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With no callback, tapping the link does nothing.
                if (mUpdateCallback != null) {
                    mUpdateCallback.callBack();
                }
            }
        }, tip.length(), tip.length() + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPayCardExpireDateView.setPayCardExpireDateTvStyle(text);
    }

    public void showCardExpireDateView() {
        setVisibility(View.VISIBLE);
    }

    public void hideCardExpireDateView() {
        setVisibility(View.GONE);
    }

    private void setVisibility(int visibility) {
        // Null before initView, or when the tip view gives no view; visibility changes are then
        // skipped.
        View view = mPayCardExpireDateView == null ? null : mPayCardExpireDateView.getView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public boolean isCardExpireDateOperate() {
        return mCardExpireDateOperate;
    }

    public void setCardExpireDateOperate(boolean cardExpireDateOperate) {
        mCardExpireDateOperate = cardExpireDateOperate;
    }

    public PayCardOperateEnum getOldOperateEnum() {
        return mOldOperateEnum;
    }

    public void setOldOperateEnum(PayCardOperateEnum oldOperateEnum) {
        mOldOperateEnum = oldOperateEnum;
    }
}
