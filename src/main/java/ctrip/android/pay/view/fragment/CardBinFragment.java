package ctrip.android.pay.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.presenter.CardBinPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.iview.ICardBinView;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.imm.CtripInputMethodManager;
import kotlin.Pair;

/**
 * The card BIN page: the user types a new bank card's number (of a bank or kind the cashier asked for), and
 * the card BIN presenter finds the card from it and hands it on through its {@link CardBinCallback}. Leaving
 * the page without a card tells the cancel callback and the finish listener.
 */
public class CardBinFragment extends PayBaseFragment implements ICardBinView, IOnKeyBackEvent {
    private CardBinPresenter mPresenter;
    private boolean mIsDebit;
    private CharSequence mBankName;
    private OnCardbinFinishClickListener mFinishClickListener;
    private CtripDialogHandleEvent mCancelCallback;

    private EditText mCardNumView;
    private TextView mPromptView;
    private TextView mOverseaView;

    /**
     * @param isDebit a debit card is asked for, else a credit card
     * @param bankName the bank or card the cashier asks for (of a discount), if any
     */
    public static CardBinFragment newInstance(PaymentCacheBean cacheBean, CardBinPresenter presenter, boolean isDebit, CharSequence bankName) {
        CardBinFragment fragment = new CardBinFragment();
        fragment.mCacheBean = cacheBean;
        fragment.mPresenter = presenter;
        fragment.mIsDebit = isDebit;
        fragment.mBankName = bankName;
        return fragment;
    }

    public void setOnCardbinFinishClickListener(OnCardbinFinishClickListener listener) {
        mFinishClickListener = listener;
    }

    public void setCancelCallback(CtripDialogHandleEvent cancelCallback) {
        mCancelCallback = cancelCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.attachView(this);
            mPresenter.setFromDebit(mIsDebit);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        LinearLayout root = createPage(inflater, R.string.pay_card_bin_title, this);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        mPromptView = new TextView(context);
        mPromptView.setTextAppearance(context, R.style.pay_text_14_666666);
        content.addView(mPromptView);
        mCardNumView = new EditText(context);
        mCardNumView.setId(R.id.pay_card_bin_number);
        mCardNumView.setHint(R.string.pay_card_bin_number_hint);
        mCardNumView.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(mCardNumView);
        mOverseaView = new TextView(context);
        mOverseaView.setTextAppearance(context, R.style.pay_text_14_999999);
        content.addView(mOverseaView);
        CharSequence myAccountText = mPresenter == null ? "" : mPresenter.getMyAccountText(mCacheBean);
        if (!TextUtils.isEmpty(myAccountText)) {
            TextView myAccountView = new TextView(context);
            myAccountView.setText(myAccountText);
            content.addView(myAccountView);
        }
        TextView nextView = new TextView(context);
        nextView.setId(R.id.pay_card_bin_next);
        nextView.setText(R.string.pay_card_bin_next);
        nextView.setTextAppearance(context, R.style.pay_text_16_ffffff);
        nextView.setGravity(android.view.Gravity.CENTER);
        nextView.setPadding(0, padding, 0, padding);
        nextView.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.submit();
                }
            }
        });
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nextParams.topMargin = padding * 2;
        content.addView(nextView, nextParams);
        root.addView(content);
        refreshTexts();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.logPage();
        }
        showSoftInput();
    }

    /** The cashier's pay-type dialog chose the other kind of card while this page is open. */
    public void refreshCardBinFragment(boolean isDebit) {
        mIsDebit = isDebit;
        mBankName = null;
        if (mPresenter != null) {
            mPresenter.setFromDebit(isDebit);
        }
        clearEditText();
        refreshTexts();
    }

    private void refreshTexts() {
        if (mPromptView == null) {
            return;
        }
        if (!TextUtils.isEmpty(mBankName)) {
            mPromptView.setText(getString(R.string.pay_card_bin_prompt_bank, mBankName));
        } else {
            mPromptView.setText(mIsDebit ? R.string.pay_card_bin_prompt_debit : R.string.pay_card_bin_prompt_credit);
        }
        Pair<Boolean, String> oversea = mPresenter == null ? null : mPresenter.supportOverseaCard(mIsDebit);
        if (oversea != null && oversea.getFirst()) {
            mOverseaView.setText(oversea.getSecond());
            mOverseaView.setVisibility(View.VISIBLE);
        } else {
            mOverseaView.setVisibility(View.GONE);
        }
    }

    @Override
    public CtripServiceFragment getFragment() {
        return this;
    }

    @Override
    public String getCardNum() {
        return mCardNumView == null ? "" : mCardNumView.getText().toString().replace(" ", "");
    }

    @Override
    public void clearEditText() {
        if (mCardNumView != null) {
            mCardNumView.setText("");
        }
    }

    @Override
    public void showSoftInput() {
        if (mCardNumView == null || getActivity() == null) {
            return;
        }
        mCardNumView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mCardNumView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void hideSoftInput() {
        CtripInputMethodManager.hideSoftInput(mCardNumView);
    }

    /** Back leaves the page without a card. */
    @Override
    public boolean consumeKeyBackEvent() {
        hideSoftInput();
        if (mCancelCallback != null) {
            mCancelCallback.callBack();
        }
        dismissSelf();
        if (mFinishClickListener != null) {
            mFinishClickListener.onCardbinFinishClick(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Told of the card found from the typed number.
     */
    public interface CardBinCallback {
        /**
         * @param isDebit the card is a debit card
         * @param discount the discount the card pays with, if any
         * @param resultCode 0, or 1 when the card comes back from binding it in the wallet
         */
        void onResult(CreditCardViewItemModel card, boolean isDebit, PDiscountInformationModel discount, int resultCode);
    }

    /**
     * Told when the card BIN page is done: left without a card (false), or left to choose another pay way
     * (true).
     */
    public interface OnCardbinFinishClickListener {
        void onCardbinFinishClick(boolean isFinished);
    }
}
