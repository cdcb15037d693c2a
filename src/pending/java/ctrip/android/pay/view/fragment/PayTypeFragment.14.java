package ctrip.android.pay.view.fragment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.auth.util.AuthUtil;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter;
import ctrip.android.pay.success.SuccessProcess;
import ctrip.android.pay.success.task.AuthTask;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.TakeSpendListView;
import ctrip.android.pay.view.commonview.TakeSpendRecyclerView;
import ctrip.android.pay.view.commonview.TakeSpendView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.interpolator.UnionPayInterpolator;
import ctrip.android.pay.view.iview.IGoDescriptionView;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.UIUtils;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;

import java.lang.ref.WeakReference;

public class PayTypeFragment extends PayBaseFragment implements
        ICardAVerisonCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IPayFaceAuthView,
        IOnKeyBackEvent, IThirdPayStatus, OnBankSelectListener, ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener, IGoDescriptionView, IPayTypeCallback,
        PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    private TakeSpendRecyclerView gridTakeSpend;

    private View rootView;
    private TakeSpendStagePresenter takeSpendStagePresenter;

    private PayTransationWorker mPayWorker = null;
    private PayOrdinaryPasswordPresenter mPayOrdinaryPasswordPresenter = null;

    public boolean needReloadStage;
    protected PayCardOperateEnum operateEnum;

    private boolean bSave = true;

    /**
     * 信用卡支付流程处理成功,依据支付方式:信用卡,储蓄卡,礼品卡,第三方不同,处理最后的操作
     */
    private void doSuccessTask() {
        // Runs the shared success flow only when hosted by a CtripPayBaseActivity with a cache
        // bean; any other host falls back to the pay worker.
        if (getActivity() instanceof CtripPayBaseActivity && mCacheBean != null) {
            // Must run before SuccessProcess is built, so the cache bean already carries the
            // discount, operateEnum, bSave and identityVerify.
            initSuccessParams();
            SuccessProcess process = new SuccessProcess((CtripPayBaseActivity) getActivity(), mCacheBean);
            process.handleSuccess();
        } else {
            initPayWorker();
            // initPayWorker may leave the worker null; success is then dropped without notice.
            if (mPayWorker == null) return;
            if (OrdinaryPayThirdUtils.isThirdPay(mCacheBean.selectPayType)) {
                mPayWorker.internalPaySuccess();
            } else {
                mPayWorker.onCreditCardSuccess(null);
            }
        }
    }

    @Override
    public String getTagName() {
        return "PayTypeFragment";
    }

    /*-----------------------------------
     * 信用卡分期
     */

    private TakeSpendView viewTakeSpend;

    private TextView tvTakeSpendAgreementDesc;
    private TakeSpendListView takeSpendListView;
    public CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2;

    private boolean mIsOrderDetailExpanded;

    private void inflateTakeSpendLayout() {
        // A ViewStub can be inflated only once, and a second inflate throws IllegalStateException,
        // so later calls reuse the view.
        if (viewTakeSpend != null) return;
        viewTakeSpend = (TakeSpendView) ((ViewStub) Views.findViewById(rootView, R.id.vs_take_spend)).inflate();
        // Marks small screens on which the take-spend view extends past the visible height
        PayDataStore.putValue("IS_NEED_SMALL_SCREEN_FIT",
                UIUtils.getSreenHeight(getActivity()) <= 667 && viewTakeSpend.getBottom() > 667);
        gridTakeSpend = viewTakeSpend.getTakeSpendGridView();
        gridTakeSpend.setLoanPayStyle(mCacheBean.abTestInfo.getLoanPayStyle());
        gridTakeSpend.setLogTraceViewModel(LogTraceUtil.getLogTraceViewModel(mCacheBean));
        gridTakeSpend.initLayoutManager();
        gridTakeSpend.setOnStageSelectedListener(new TakeSpendRecyclerView.OnStageSelectedListener() {
            @Override
            public void onStageSelected(int position, StageInfoWarpModel model) {
                // The stage count is stored before the log call, which reads takeSpendStageCount,
                // and before the stage reload.
                mCacheBean.changeTerm = "TERM";
                mCacheBean.takeSpendViewModel.takeSpendStageCount = model.mStageInformationModel.stageCount;
                mCacheBean.isStageChanged = true;
                PayUbtLogUtilKt.payTakeSpendClickLogTrace("", "TERM",
                        mCacheBean.takeSpendViewModel.takeSpendStageCount,
                        "" + mCacheBean.orderInfoModel.orderID,
                        mCacheBean.requestID, "" + mCacheBean.busType);
                loadTakeSpendStage();
            }
        });
        viewTakeSpend.setOnRefreshListener(new TakeSpendView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTakeSpendStage();
            }
        });
    }

    private void initTakeSpendStagePresenter() {
        // Created and attached once; later calls keep the first presenter and its listener.
        if (takeSpendStagePresenter == null) {
            takeSpendStagePresenter = new TakeSpendStagePresenter(mCacheBean,
                    new TakeSpendStagePresenter.OnTakeSpendStageSubmitListener() {
                        @Override
                        public void onSendVerifyPayInfo() {
                            // Uses the same pay type 512 that reloadStage builds its PayInfoModel
                            // with.
                            sendVeryfyPayInfo(false, 512);
                        }
                    });
            takeSpendStagePresenter.attachView(this);
        }
    }

    public void showTakeSpendAgreement(boolean show) {
        if (show) {
            // LinkMovementMethod is needed so the clickable spans in the agreement text respond to
            // taps.
            tvTakeSpendAgreementDesc.setMovementMethod(LinkMovementMethod.getInstance());
            // Colour 0 is fully transparent, so a tapped link shows no highlight background.
            tvTakeSpendAgreementDesc.setHighlightColor(0);
            tvTakeSpendAgreementDesc.setText(TakeSpendUtils.buildAgreementDeclaration(getActivity(),
                    mCacheBean.getStringFromPayDisplaySettings(54)));
            tvTakeSpendAgreementDesc.setVisibility(View.VISIBLE);
        } else if (tvTakeSpendAgreementDesc != null) {
            tvTakeSpendAgreementDesc.setVisibility(View.GONE);
        }
    }

    public void reloadStage() {
        // brandId falls back to "" when either the take-spend view model or its finance model is
        // missing.
        PayInfoModel model = new PayInfoModel(512, null,
                mCacheBean.takeSpendViewModel != null
                        && mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel != null
                        ? mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.brandId : "");
        // The flag is raised before the pay data and info bar are updated.
        needReloadStage = true;
        updateSelectPayData(model);
        updateInfoBar(model);
    }

    /**
     * Same update as reloadStage but leaves needReloadStage untouched.
     */
    public void reloadSelectInfoBar(int selectPayType, String brandId) {
        PayInfoModel model = new PayInfoModel(selectPayType, null, brandId);
        updateSelectPayData(model);
        updateInfoBar(model);
    }

    public void stopStageLoading() {
        // Acts only once both the stage list and its dialog exist; bIsSpaceable is set to true
        // again as loading stops.
        if (takeSpendListView != null && ctripBaseDialogFragmentV2 != null) {
            ctripBaseDialogFragmentV2.bIsSpaceable = true;
            takeSpendListView.stopStageLoading();
        }
    }

    public void stopStageChangeLoading() {
        if (viewTakeSpend != null) {
            viewTakeSpend.stopStageChangeLoading();
        }
    }

    public PayOrdinaryPasswordPresenter getPasswordPresenter() {
        return mPayOrdinaryPasswordPresenter;
    }

    private void initSuccessParams() {
        rootView.clearFocus();
        // getAndRemove consumes the stored discount, so a repeat call cannot add it twice; e.g.
        // discountAmount 100 plus a stored 20 gives 120, and a second call finds nothing.
        Object discountAmount = PayDataStore.getAndRemove(UnionPayInterpolator.Companion.getDISCOUNT_KEY());
        // Non-Integer values are ignored and still removed.
        if (discountAmount instanceof Integer) {
            mCacheBean.discountAmount += (int) discountAmount;
        }
        mCacheBean.operateEnum = operateEnum;
        mCacheBean.bSave = bSave;
        // identityVerify becomes 1 only for pay type 1 with at least one travel ticket and both
        // auth checks passing; otherwise it keeps its value.
        if (mCacheBean.selectPayType == 1
                && AuthTask.Companion.isSupportTravelPeopleAuth(mCacheBean)
                && mCacheBean.giftCardViewPageModel.getTravelTicketList().size() > 0
                && AuthUtil.isSupportTimeDifferenceAuth()) {
            mCacheBean.identityVerify = 1;
        }
    }

    public void registerPresenter() {
    }

    private class OnEditTextClickListener implements View.OnClickListener {

        private String code;
        public OnEditTextClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            // Empty or null codes skip logging; the collapse and repositioning still happen.
            if (!TextUtils.isEmpty(this.code))
                countLogCode(this.code);
            if (mIsOrderDetailExpanded) {
                // Collapsed without animation so the position change below starts from the final
                // layout.
                collapseOrderDetailNoAnimation();
            }
            changeLastViewYPosition(v);
        }
    }

    /**
     * 使用弱引用防止内存溢出的问题
     */
    private static class PayTypeHandler extends Handler {
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        public PayTypeHandler(PayTypeFragment fragment) {
            mFragmentWeakReference = new WeakReference<PayTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragmentWeakReference == null) return;
            PayTypeFragment fragment = mFragmentWeakReference.get();
            if (fragment == null) return;
            switch (msg.what) {
                // Only this message is handled; any other what value is ignored.
                case 4096:
                    fragment.dismissPayProgressDialog();
                    break;
            }
        }
    }
}
