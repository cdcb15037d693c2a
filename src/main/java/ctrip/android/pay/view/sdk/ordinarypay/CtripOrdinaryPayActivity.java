/*
 * Runs the ordinary payment flow. On creation it exits through leavePay(0) unless a pay
 * transaction with a cache bean exists, and otherwise shows the pay-type page. Before that page
 * appears, go2PayTypeFragmentWithTakeSpend settles the cache bean's stageCount; for default pay
 * type 512 with take-spend usable, it first runs a stage-info query. reloadOrdinaryPayActivity
 * requests the pay info again and sets mIsReload, so the next page swaps in place instead of being
 * pushed. Back presses and new intents are routed to the topmost pay fragment.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayCommonUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sotp.PayRequestSOTPClient;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.comm.SotpClient;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CtripOrdinaryPayActivity extends CtripPayBaseActivity {
    /**
     * Set only by reloadOrdinaryPayActivity. goToPayTypeFragment reads it and clears it. The
     * no-pay-type branch of the refresh callback passes its negation, so a reload replaces the
     * current fragment there instead of adding one.
     */
    private boolean mIsReload = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // sTheme is a static field, so it is reset on every creation. init may then raise it to 2.
        CodeBasedThemeHelper.sTheme = 1;
        init(bundle);
    }

    private void init(Bundle bundle) {
        CtripOrdinaryPayTransaction ctripOrdinaryPayTransaction = (CtripOrdinaryPayTransaction) getCtripPayTransaction();
        // Without a transaction or its cache bean there is nothing to show, so the flow leaves
        // with leavePay(0) before any fragment work.
        if (ctripOrdinaryPayTransaction == null || ctripOrdinaryPayTransaction.getCacheBean() == null) {
            leavePay(0);
            return;
        }
        // A non-null bundle means the activity is being recreated from saved state. Half-screen
        // fragments are dropped, and if the restored manager already holds the pay-type fragment
        // under its tag, that fragment is kept and no new page is pushed.
        if (bundle != null) {
            PayHalfScreenUtilKt.removeHalfScreenAllFragment(getSupportFragmentManager());
            String tagName = PayHandle.getTagName(PayTypeFragment.class);
            if (!StringUtil.isEmpty(tagName) && getSupportFragmentManager().findFragmentByTag(tagName) != null) {
                return;
            }
        }
        PaymentCacheBean cacheBean = (PaymentCacheBean) ctripOrdinaryPayTransaction.getCacheBean();
        // Theme 2 applies only when the business type is international flight and the named A/B
        // test returns version B, compared case-insensitively.
        boolean isVersionB = "B".equalsIgnoreCase(PayCommonUtilKt.getABTestVersion("180730_fli_txrn"));
        if (cacheBean.busType == BasicBusinessTypeEnum.FlightInternational.getValue() && isVersionB) {
            CodeBasedThemeHelper.sTheme = 2;
        }
        go2PayTypeFragmentWithTakeSpend(cacheBean);
    }

    /**
     * Rebuilds the transaction's payment entry model and requests the pay info again. mIsReload is
     * set before the request because its callback leads to the navigation that reads the flag.
     * Nothing happens without a transaction.
     */
    public void reloadOrdinaryPayActivity() {
        CtripOrdinaryPayTransaction ctripOrdinaryPayTransaction = (CtripOrdinaryPayTransaction) getCtripPayTransaction();
        if (ctripOrdinaryPayTransaction != null) {
            ctripOrdinaryPayTransaction.initPaymentEntryModel();
            this.mIsReload = true;
            sendUpdatePayInfo(ctripOrdinaryPayTransaction);
        }
    }

    private void sendUpdatePayInfo(CtripOrdinaryPayTransaction ctripOrdinaryPayTransaction) {
        final PaymentCacheBean paymentCacheBean = (PaymentCacheBean) ctripOrdinaryPayTransaction.getCacheBean();
        if (paymentCacheBean == null) {
            return;
        }
        // On success the refreshed cache bean picks the page: the no-pay-type page if PayUtil
        // reports no pay type, otherwise the same take-spend path as the first launch. On failure
        // only a toast with the error text appears, and a null error is ignored.
        PaySOTPCallback<PayListSearchResponse> paySOTPCallback = new PaySOTPCallback<PayListSearchResponse>() {
            @Override
            public void onSucceed(@NotNull PayListSearchResponse payListSearchResponse) {
                if (PayUtil.isNoPayType(paymentCacheBean)) {
                    PayHandle.goToNoPayTypeFragment(CtripOrdinaryPayActivity.this.getSupportFragmentManager(), paymentCacheBean, !CtripOrdinaryPayActivity.this.mIsReload);
                } else {
                    CtripOrdinaryPayActivity.this.go2PayTypeFragmentWithTakeSpend(paymentCacheBean);
                }
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError sotpError) {
                if (sotpError == null) {
                    return;
                }
                CommonUtil.showToast(sotpError.errorInfo);
            }
        };
        // CtripOrdinaryPayTransaction2 uses the pay-order-info request and every other transaction
        // uses the pay-info request. Both share the callback above.
        if (ctripOrdinaryPayTransaction instanceof CtripOrdinaryPayTransaction2) {
            PaymentSOTPClient.INSTANCE.sendGetPayOrderInfo(getSupportFragmentManager(), paymentCacheBean, this, paySOTPCallback);
        } else {
            PayRequestSOTPClient.INSTANCE.sendGetPayInfo(getSupportFragmentManager(), paymentCacheBean, this, paySOTPCallback);
        }
    }

    /**
     * First launch pushes PayTypeFragment through CtripServerManager.goNext. On reload the flag is
     * cleared, and a fresh PayTypeFragment gets the cache bean under the CtripBaseExchangeModel
     * key and has its presenter registered. It then replaces the current fragment under its own
     * tag. An IllegalArgumentException is only printed.
     */
    private void goToPayTypeFragment(PaymentCacheBean paymentCacheBean) {
        if (!this.mIsReload) {
            CtripServerManager.goNext(PayTypeFragment.class, paymentCacheBean, null, null, this);
            return;
        }
        this.mIsReload = false;
        Bundle bundle = new Bundle();
        if (paymentCacheBean != null) {
            CtripPageExchangeModel ctripPageExchangeModel = new CtripPageExchangeModel();
            ctripPageExchangeModel.setViewData(paymentCacheBean);
            bundle.putParcelable("CtripBaseExchangeModel", ctripPageExchangeModel);
        }
        try {
            CtripBaseFragment ctripBaseFragment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, PayTypeFragment.class.getName());
            ctripBaseFragment.setArguments(bundle);
            if (ctripBaseFragment instanceof PayTypeFragment) {
                ((PayTypeFragment) ctripBaseFragment).registerPresenter();
            }
            CtripFragmentExchangeController.replaceFragment(getSupportFragmentManager(), ctripBaseFragment, ctripBaseFragment.getTagName());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no registered intent listeners the intent goes to PayTypeFragment. Otherwise it is
        // only stored with setIntent.
        if (CommonUtil.isListEmpty(this.mIntentListeners)) {
            handlePayTypeFragmentOnNewIntent(intent);
        } else {
            setIntent(intent);
        }
    }

    private void handlePayTypeFragmentOnNewIntent(Intent intent) {
        // Only a PayTypeFragment found under this tag is notified. setIntent runs first, so
        // getIntent already returns the new intent when the fragment reacts.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("PayTypeFragment");
        if (findFragmentByTag == null || !(findFragmentByTag instanceof PayTypeFragment)) {
            return;
        }
        setIntent(intent);
        ((PayTypeFragment) findFragmentByTag).onNewIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is offered to the pay page first. If the pay page declines it, the default activity
        // handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (onPayPageBackEvent()) {
                return true;
            }
            return super.onKeyDown(keyCode, keyEvent);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Returns true when back was handled here. This needs a pay-type or no-pay-type fragment to
     * exist, and the last listed fragment must implement IOnKeyBackEvent and be resumed and
     * visible. If that fragment does not consume the event, super.onKeyDown runs directly, which
     * avoids going through this class's onKeyDown again.
     */
    public boolean onPayPageBackEvent() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("PayTypeFragment");
        if (findFragmentByTag == null) {
            findFragmentByTag = getSupportFragmentManager().findFragmentByTag("NoPayTypeFragment");
        }
        List<Fragment> allFragments = CtripFragmentExchangeController.getAllFragments(this);
        if (findFragmentByTag == null || allFragments == null || allFragments.size() <= 0) {
            return false;
        }
        Fragment fragment = allFragments.get(allFragments.size() - 1);
        if (!(fragment instanceof IOnKeyBackEvent) || !fragment.isResumed() || !fragment.isVisible()) {
            return false;
        }
        if (!((IOnKeyBackEvent) fragment).consumeKeyBackEvent()) {
            super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        return true;
    }

    /**
     * Fixes stageCount before the pay-type page. Example: default type 512 with the switch off and
     * take-spend usable copies stageCount 3 into the view model and queries stage info. With any
     * other default type, stageCount 3 and canActivate false give -2, while stageCount 0 gives -1.
     */
    private void go2PayTypeFragmentWithTakeSpend(final PaymentCacheBean paymentCacheBean) {
        PayInfoModel payInfoModel = paymentCacheBean.defaultPayInfo;
        if (payInfoModel != null && payInfoModel.selectPayType == 512) {
            // If the switch flag is set or take-spend info says it cannot be used, no query runs
            // and stageCount becomes -1.
            if (paymentCacheBean.isTakeSpendSwitch || !paymentCacheBean.takeSpendViewModel.info.isCanUse) {
                paymentCacheBean.stageCount = -1;
                goToPayTypeFragment(paymentCacheBean);
                return;
            } else {
                paymentCacheBean.takeSpendViewModel.takeSpendStageCount = paymentCacheBean.stageCount;
                // A non-zero result code and a request failure both go through
                // handleFailedTakeSpend, so the page still opens.
                PayTypeFragmentUtil.sendQueryQunarStageInfo(this, null, new PaySOTPCallback<StageInfoQueryServiceResponse>() {
                    @Override
                    public void onSucceed(@NotNull StageInfoQueryServiceResponse stageInfoQueryServiceResponse) {
                        boolean z = false;
                        if (stageInfoQueryServiceResponse.result != 0) {
                            CtripOrdinaryPayActivity.this.handleFailedTakeSpend(paymentCacheBean);
                            return;
                        }
                        // Example: stageCount 6 with status bit 1 set stays 6 only if some list
                        // entry has stageCount 6, and otherwise becomes -1. With bit 1 clear and
                        // bit 2 set it becomes -1, and with neither bit set it stays 6. A negative
                        // count skips these checks.
                        if (paymentCacheBean.stageCount >= 0) {
                            // keep the preselected stage count only if the returned stage list still offers it
                            if ((paymentCacheBean.stageInfoModel.currentStatus & 1) == 1) {
                                List<StageInformationModel> list = paymentCacheBean.stageInfoModel.stageInformationList;
                                if (!CommonUtil.isListEmpty(list)) {
                                    Iterator<StageInformationModel> it = list.iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        } else if (it.next().stageCount == paymentCacheBean.stageCount) {
                                            z = true;
                                            break;
                                        }
                                    }
                                }
                                if (!z) {
                                    paymentCacheBean.stageCount = -1;
                                }
                            } else if ((paymentCacheBean.stageInfoModel.currentStatus & 2) == 2) {
                                paymentCacheBean.stageCount = -1;
                            }
                            CtripOrdinaryPayActivity.this.goToPayTypeFragment(paymentCacheBean);
                            return;
                        }
                        CtripOrdinaryPayActivity.this.goToPayTypeFragment(paymentCacheBean);
                    }

                    @Override
                    public void onFailed(@Nullable SotpClient.SotpError sotpError) {
                        CtripOrdinaryPayActivity.this.handleFailedTakeSpend(paymentCacheBean);
                    }
                }, paymentCacheBean, true, true, null, paymentCacheBean.originAbTestInfo, paymentCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.status);
                return;
            }
        }
        // Reached when there is no default pay info or its pay type is not 512.
        if (paymentCacheBean.stageCount > 0 && !paymentCacheBean.takeSpendViewModel.canActivate) {
            paymentCacheBean.stageCount = -2;
        } else {
            paymentCacheBean.stageCount = -1;
        }
        goToPayTypeFragment(paymentCacheBean);
    }

    /**
     * Shared fallback for the stage query. It clears the stage count to -1 and still opens the
     * pay-type page.
     */
    private void handleFailedTakeSpend(PaymentCacheBean paymentCacheBean) {
        paymentCacheBean.stageCount = -1;
        goToPayTypeFragment(paymentCacheBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Card data kept by CardDataStorageUtil is cleared once the base class has finished its
        // teardown.
        CardDataStorageUtil.INSTANCE.clearCardData();
    }
}
