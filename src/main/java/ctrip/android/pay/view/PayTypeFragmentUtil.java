package ctrip.android.pay.view;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import ctrip.android.login.provider.User;

import ctrip.android.pay.foundation.server.creator.SOTPCreator;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.comm.SotpClient;
import ctrip.common.hybrid.HybridRouter;
import ctrip.common.log.ActionLogger;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the cashier page (PayTypeFragment): its dialogs made of the page's own views (shown
 * under a tag the page's getCustomerView answers), the pay notice's drop, the instruction and tip
 * pages, and the take-spend stage query.
 */
public class PayTypeFragmentUtil {

    /** The take-spend stage page that must redo its step when the cashier comes back. */
    public interface TakeSpendStageDelegate {
        void onResume();
    }

    /** The pay way choice dialog ("paytype_select", or "paytype_select_without_anim"). */
    public static void showPayTypeSelectDialog(String tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity activity) {
        addChildDialogView(tag, fragmentManager, fragment, activity, true, true);
    }

    /** A notice dialog of the cashier ("cash_pay_notice", "payment_notice" ...). */
    public static void showCustomerDialogWithDiffTag(String tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity activity) {
        addChildDialogView(tag, fragmentManager, fragment, activity, true, true);
    }

    /**
     * Shows, under tag, the view the fragment gives for it (getCustomerView); backable and
     * spaceable tell whether back and a tap outside close it.
     */
    public static void addChildDialogView(String tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity activity,
                                          boolean backable, boolean spaceable) {
        if (fragmentManager == null || TextUtils.isEmpty(tag) || fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag)
                .setBackable(backable)
                .setSpaceable(spaceable)
                .creat();
        CtripDialogManager.showDialogFragment(fragmentManager, model, fragment, activity);
    }

    /** The pay notice banner dropping in: its height going from one height to another. */
    public static ValueAnimator createNoticeDropAnim(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        return animator;
    }

    /** Whether child stands (at any depth) in parent. */
    public static boolean isChildOfAnotherView(View child, View parent) {
        if (child == null || parent == null) {
            return false;
        }
        ViewParent current = child.getParent();
        while (current != null) {
            if (current == parent) {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }

    /** Traces that the cashier's pay button is shown, with where it stands. */
    public static void logWidgetPayMain(PaymentCacheBean cacheBean, View payButton) {
        if (cacheBean == null || payButton == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", "" + cacheBean.orderInfoModel.orderID);
        map.put("requestId", cacheBean.requestID);
        map.put("bottom", "" + payButton.getBottom());
        ActionLogger.logTrace("o_pay_widget_pay_main", map);
    }

    /** The card pay (or guarantee) instruction of the order, in a dialog. */
    public static void go2CreditCardPayIntruction(FragmentActivity activity, boolean isGurantee, String instruction, boolean hasNative) {
        if (activity == null || TextUtils.isEmpty(instruction)) {
            return;
        }
        AlertUtils.showErrorInfoWithTitle(activity, isGurantee ? "担保说明" : "支付说明", instruction, "知道了", "credit_card_instruction", null);
    }

    /** The warm tip page of the address. */
    public static void go2WarmTipPage(FragmentActivity activity, String url, boolean hasNative) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            HybridRouter.openUrl(activity, url, "");
        }
    }

    /**
     * Asks the take-spend stages of the order (the loading shows on the fragment's or activity's
     * pages): the stage count asked, whether the price changed, whether stages were loaded before,
     * the chosen coupon, the AB test and the take-spend status. A good answer's stages, status and
     * take-spend account are kept in the cache bean's stage info, which the callback then reads.
     */
    public static void sendQueryQunarStageInfo(FragmentActivity activity, Fragment fragment, final PaySOTPCallback<StageInfoQueryServiceResponse> callback,
                                               final PaymentCacheBean cacheBean, boolean isPriceChanged, boolean isFirstLoad,
                                               FncCouponInfoModel selectedCoupon, String abTestInfo, int takeSpendStatus) {
        if (cacheBean == null) {
            return;
        }
        CommonQueryStageRequest request = new CommonQueryStageRequest();
        request.businessEType = cacheBean.busType;
        request.requestID = cacheBean.requestID;
        request.orderID = cacheBean.orderInfoModel.orderID;
        request.orderDesc = cacheBean.orderInfoModel.orderDesc;
        request.payCurrency = cacheBean.orderInfoModel.mainCurrency;
        request.payBalance = cacheBean.stillNeedToPay;
        request.payType = 16;
        request.uid = User.getUserID();
        request.couponInfo = selectedCoupon;
        request.isPriceChanged = isPriceChanged;
        request.abTestInfo = abTestInfo;
        request.takeSpendStatus = takeSpendStatus;
        FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager()
                : activity != null ? activity.getSupportFragmentManager() : null;
        SOTPCreator.getInstance(StageInfoQueryServiceResponse.class)
                .setRequestBean(request)
                .setMainThreadCallBack(new PaySOTPCallback<StageInfoQueryServiceResponse>() {
                    @Override
                    public void onSucceed(@NotNull StageInfoQueryServiceResponse response) {
                        if (response.result == 0) {
                            cacheBean.stageInfoModel.currentStatus = response.currentStatus;
                            cacheBean.stageInfoModel.stageInformationList = response.stageInformationList;
                            cacheBean.stageInfoModel.userName = response.userName;
                            cacheBean.stageInfoModel.idCardWithMask = response.idCardWithMask;
                            cacheBean.stageInfoModel.payPhone = response.payPhone;
                            cacheBean.stageInfoModel.realSource = response.realSource;
                            cacheBean.stageInfoModel.hasLoadedStageAgo = true;
                        }
                        callback.onSucceed(response);
                    }

                    @Override
                    public void onFailed(@Nullable SotpClient.SotpError error) {
                        callback.onFailed(error);
                    }
                })
                .cancelOtherSession("sendQueryQunarStageInfo")
                .setShowDefaultLoading(isFirstLoad ? fragmentManager : null)
                .create()
                .send();
    }
}
