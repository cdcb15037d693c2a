/*
 * Full-screen page where the user fills in missing details for the selected bound card before
 * paying again. The factory injects the cache bean, callback and dialog manager. onCreateView
 * snapshots the selected card and then builds a CardInfoCompletePresenter, whose content view
 * fills the page. Submit hands off to the presenter. Back (button or key) restores the snapshot
 * and returns control to the callback.
 */
package ctrip.android.pay.fastpay.function.cardcomplete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.base.component.CtripServiceFragment;

public class CardInfoCompleteFragment extends CtripServiceFragment implements IOnKeyBackEvent{
    private FastPayDialogManager mFastPayDialogManager;

    /**
     * Returns null and logs a trace when cacheBean is null. Dependencies are assigned straight to
     * fields, so the fragment must be created here before onCreateView runs.
     */
    public static CardInfoCompleteFragment getInstant(FastPayCacheBean cacheBean, CardInfoCompleleCallBack callBack,
                                                      FastPayDialogManager dialogManager) {
        if (cacheBean == null) {
            PayLogTraceUtil.INSTANCE.logTrace("o_pay_fastpay_complete_bean_null");
            return null;
        }
        CardInfoCompleteFragment fragment = new CardInfoCompleteFragment();
        fragment.mCacheBean = cacheBean;
        fragment.mCallBack = callBack;
        fragment.mFastPayDialogManager = dialogManager;
        return fragment;
    }

    private CardInfoCompletePresenter mPresenter;
    private CardInfoCompleleCallBack mCallBack;
    private BindCardInformationModel mOriginCardModel;
    private FastPayCacheBean mCacheBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_layout_card_info_complete, null);
        // initPresenter must run before initView, because initView asks the presenter for its
        // content view.
        initPresenter();
        initView(view);

        return view;
    }

    private void initPresenter() {
        // Clone of the selected card taken before the form edits it, so consumeKeyBackEvent can
        // put the original back.
        mOriginCardModel = mCacheBean.selectedPayInfo.getSelectedCard().clone();
        mPresenter = new CardInfoCompletePresenter(this, mCacheBean, mFastPayDialogManager, mCallBack);
    }

    private void initView(View view) {
        CtripTextView submitView = view.findViewById(R.id.pay_card_info_comlete_submit);
        LinearLayout backLayout = view.findViewById(R.id.pay_card_info_comlete_back_button);
        SVGImageView backArrowView = view.findViewById(R.id.pay_card_info_comlete_back_svg);
        backArrowView.setSvgPaintColor(getResources().getColor(R.color.color_fafdff));
        backArrowView.setSvgSrc(R.raw.pay_quick_left_arrow, getContext());

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.flContainer);
        View contentView = mPresenter.getContentView();
        frameLayout.addView(contentView);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with order ID, request ID and business type, then takes the same
                // path as the system back key.
                PayUbtLogUtilKt.payLogCode("c_pay_quickpay_payway_back",
                        mCacheBean.orderInfoModel.orderID + "",
                        mCacheBean.requestID, mCacheBean.busType + "");
                consumeKeyBackEvent();
            }
        });
        submitView.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUbtLogUtilKt.payLogCode("c_pay_quickpay_payway_confirm",
                        mCacheBean.orderInfoModel.orderID + "",
                        mCacheBean.requestID, mCacheBean.busType + "");
                // The presenter submits nothing when the form yields no page data.
                mPresenter.submitPayment();
            }
        });
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Removes this fragment by its class-name tag, puts back the card snapshot, notifies the
        // callback and clears vChainToken. It returns true so the back event counts as handled.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), CardInfoCompleteFragment.class.getName());
        // 还原mOriginCardModel
        mCacheBean.selectedPayInfo.setSelectedCard(mOriginCardModel);
        mCallBack.backFromInfoComplete();
        mCacheBean.vChainToken = "";
        return true;
    }
}
