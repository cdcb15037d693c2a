/*
 * Picks and shows a real-name authentication dialog for a payment, based on an auth type, and
 * reports the end of the flow through AuthResult. startAuth calls showAuthDialog, which maps the
 * type to a currentUserInfoSaveFlag stored in the shared PaymentCacheBean, builds an AuthViewModel
 * from that bean and hands dialog and model to a PayAuthPresenter. A success from the presenter,
 * or a type that shows no dialog, ends in callBack2BU, which passes the flag to the AuthResult.
 * newInstance sets the activity, bean and callback that startAuth relies on.
 */
package ctrip.android.pay.view.auth;

import ctrip.android.pay.business.auth.model.AuthViewModel;
import ctrip.android.pay.business.auth.presenter.PayAuthPresenter;
import ctrip.android.pay.business.auth.ui.PayAuthDialog;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.foundation.controller.HandleOnResume;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public class PayAuthManager {
    public static final String TAG = "PayAuthManager";

    /**
     * Starts as TAG, and logPage replaces it only for flags 1 to 5, so any other flag logs under
     * "PayAuthManager".
     */
    private String PageCode = TAG;
    private CtripPayBaseActivity mContext;
    private PayAuthPresenter mPayAuthPresenter;
    private PaymentCacheBean mCacheBean;
    private AuthResult authResult;
    /**
     * Stays -1 unless newInstance sets it, and -1 matches no case in showAuthDialog, so no dialog
     * would be shown.
     */
    private int authType = -1;

    /**
     * 阻塞弹窗认证初始化方法
     *
     * @param activity     activity
     * @param cacheBean    cacheBean
     * @param authType     auth type
     * @param authResult   authResult
     * @return  return
     */
    public static PayAuthManager newInstance(CtripPayBaseActivity activity, PaymentCacheBean cacheBean, int authType, AuthResult authResult) {
        PayAuthManager manager = new PayAuthManager();
        manager.authType = authType;
        manager.mCacheBean = cacheBean;
        manager.authResult = authResult;
        manager.mContext = activity;
        return manager;
    }

    /**
     * 开启认证
     */
    public void startAuth() {
        // showAuthDialog returns false for an authType outside 1 to 5, or type 1 with no travelers;
        // then no dialog appears and the caller is notified straight away.
        boolean showResult = showAuthDialog();
        if(showResult) {
            //打log
            logPage();
        } else {
            //未知认证类型，直接回调
            callBack2BU();
        }
    }

    /**
     * logPage
     */
    private void logPage() {
        if(mCacheBean != null) {
            // The flag values come from showAuthDialog; for example authType 4 stores flag 3,
            // which logs the page as "pay_realname_wechat".
            if(mCacheBean.currentUserInfoSaveFlag == 1) {
                PageCode = "pay_realname_bankcard";
            } else if(mCacheBean.currentUserInfoSaveFlag == 2) {
                PageCode = "pay_realname_alipay";
            } else if (mCacheBean.currentUserInfoSaveFlag == 4) {
                PageCode = "pay_realname_traveler";
            } else if (mCacheBean.currentUserInfoSaveFlag == 3) {
                PageCode = "pay_realname_wechat";
            }else if (mCacheBean.currentUserInfoSaveFlag == 5){
                PageCode = "pay_realname_wechat_mini_program";
            }
        }
        // Both log calls use the same page code, order ID, request ID and business type, with the
        // order ID and business type turned into strings by joining with "".
        PayUbtLogUtilKt.payLogPage(PageCode, "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
        PayUbtLogUtilKt.payLogCode(PageCode, "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.busType);
    }

    /**
     * 展示实名认证弹窗
     * @return true/false
     */
    private boolean showAuthDialog(){
        PayAuthDialog dialog = null;
        boolean flag = false;
        //1 国际旅客
        //2 支付宝
        //3 签约用户信息
        //4 微信实名认证
        //5 微信小程序实名认证
        switch (authType) {
            // The type-to-flag mapping is 1 to 4, 2 to 2, 3 to 1, 4 to 3 and 5 to 5, and logPage
            // and the AuthResult read the flag back from the bean.
            case 1:
                // With a null or empty traveler list no dialog is built, the method returns false
                // and the bean's flag keeps its earlier value.
                if(mCacheBean.travelerInfoModelList != null && mCacheBean.travelerInfoModelList.size() > 0) {
                    dialog = new PayAuthDialog(getActivity());
                    dialog.initTravelPeopleAuthView(getActivity(),mCacheBean.travelerInfoModelList);
                    mCacheBean.currentUserInfoSaveFlag = 4;
                    flag = true;
                }
                break;
            case 2:
                dialog = new PayAuthDialog(getActivity());
                dialog.initAliPayAuthView(2);
                flag = true;
                mCacheBean.currentUserInfoSaveFlag = 2;
                break;
            case 3:
                dialog = new PayAuthDialog(getActivity());
                dialog.initBankCardAuthView(getActivity(),mCacheBean.payGetShowUserInfo);
                flag = true;
                mCacheBean.currentUserInfoSaveFlag = 1;
                break;
            case 4:
                dialog = new PayAuthDialog(getActivity());
                dialog.initThirdPayAuthView(2,4);
                flag = true;
                mCacheBean.currentUserInfoSaveFlag = 3;
                break;
            case 5:
                dialog = new PayAuthDialog(getActivity());
                dialog.initThirdPayAuthView(2,5);
                flag = true;
                mCacheBean.currentUserInfoSaveFlag = 5;
                break;
        }
        //有弹窗时才初始化并展示
        if(dialog != null) {
            // The request ID, order ID and pay token are read from the order's common model, so
            // orderInfoModel and payOrderCommModel must be set on the bean here.
            AuthViewModel authViewModel = new AuthViewModel();
            authViewModel.setBusType(mCacheBean.busType);
            authViewModel.setRequestID(mCacheBean.orderInfoModel.payOrderCommModel.getRequestId());
            authViewModel.setOrderID(mCacheBean.orderInfoModel.payOrderCommModel.getOrderId());
            authViewModel.setCardInfoID(mCacheBean.cardInfoId);
            authViewModel.setAliPayUID(mCacheBean.aliPayUID);
            authViewModel.setAuthCode(mCacheBean.authCode);
            authViewModel.setPayToken(mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
            // Only the two WeChat types get a URL: type 4 builds one through PayJumpUtil, and type
            // 5 takes the mini program URL already stored on the bean.
            if (4 == authType) {
                authViewModel.setWechatURL(PayJumpUtil.buildWechatRealNameUrl());
            } else if (5 == authType) {
                authViewModel.setWechatURL(mCacheBean.weChatMiniProgramUrl);
            }
            authViewModel.setCurrentUserInfoSaveFlag(mCacheBean.currentUserInfoSaveFlag);
            //实例化 PayAuthPresenter 并显示弹框
            mPayAuthPresenter = new PayAuthPresenter(2, getActivity(), dialog, authViewModel, new PayAuthPresenter.OnPayCompleteAuthResult() {
                @Override
                public void successCallBack() {
                    callBack2BU();
                }
            });
            // The onResume hook is registered only when the presenter fires this dialog event, not
            // when the dialog is first shown.
            mPayAuthPresenter.setToListen(new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    bindTolistener();
                }
            });
            mPayAuthPresenter.showAuthDialog();
        }
        return flag;
    }

    /**
     * 监听 onResume，交给 PayAuthPresenter 处理
     */
    private void bindTolistener(){
        if(mContext != null){
            // The hook reads mPayAuthPresenter when the activity resumes, and by then it holds the
            // presenter created in showAuthDialog.
            mContext.listenerOnResume(new HandleOnResume() {
                @Override
                public void onResume() {
                    mPayAuthPresenter.handleOnResume();
                }
            });
        }
    }

    /**
     * 阻塞弹窗获取activity的方法
     * @return mContext
     */
    private CtripPayBaseActivity getActivity() {
        return mContext;
    }

    /**
     * 完成认证后的回调
     */
    private void callBack2BU() {
        if(authResult != null) {
            // The flag passed on is whatever the bean holds: either the value set by
            // showAuthDialog or, when no dialog was shown, the value it had before startAuth.
            authResult.onAuthResultFinish(mCacheBean.currentUserInfoSaveFlag);
        } else {
            // When no callback was given, the end of the flow is only traced and never reported.
            PayLogTraceUtil.logTrace("o_pay_auth_call_back_null");
        }
    }

    public interface AuthResult {
        /**
         * 认证结束后的回调
         * @param currentUserInfoSaveFlag currentUserInfoSaveFlag
         */
        void onAuthResultFinish(int currentUserInfoSaveFlag);
    }
}
