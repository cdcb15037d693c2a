/*
 * Applies a preconfigured default payment way when fast pay starts. handleFastPayPreSelectPayWay
 * maps the cache bean's defaultPayType to a selectPayType and checks that way is usable. It then
 * either continues to the fast-pay page, submits directly for the two third-party ways, or tells
 * FastPayActivity that no usable way exists. The cache bean is shared state: the selection, the
 * view flag and the reset fields are all written into it.
 */
package ctrip.android.pay.fastpay.function.presenter;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.fastpay.fragment.FastPayManager;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;

public class FastPayPreSelectPayWayPresenter {

    private FragmentActivity mContext;
    private FastPayCacheBean mCacheBean;

    public FastPayPreSelectPayWayPresenter(FragmentActivity context,
                                           FastPayCacheBean cacheBean,
                                           FastPayOperateUtil.OnFastPayOperateListener listener) {
        mCacheBean = cacheBean;
        mContext = context;
    }

    /**
     * 处理默认支付方式，无可用支付方式的转化逻辑
     */
    public void handleFastPayPreSelectPayWay() {
        // Types 1 to 5 each have their own availability check; any other value, including 0, takes
        // the exception path.
        switch (mCacheBean.preSelectViewModel.defaultPayType) {
            case 1:
                //配置了默认卡走默认卡
                if (setDefultCard()) {
                    // Example: with defaultPayType 1 and a bound card whose cardBitmap is 3, that
                    // card goes into the selection and selectPayType becomes 2.
                    mCacheBean.selectedPayInfo.selectPayType = 2;
                    FastPayManager.INSTANCE.goFastPayWithSelectedPayType(mContext, mCacheBean);
                } else {
                    handlePreSelectPayWayException();
                }
                break;
            case 2:
                //微信
                if (mCacheBean.weChatCanUse) {
                    mCacheBean.selectedPayInfo.selectPayType = 256;
                    useThirdPay();
                } else {
                    handlePreSelectPayWayException();
                }
                break;
            case 3:
                //支付宝
                if(mCacheBean.aliPayCanUse){
                    mCacheBean.selectedPayInfo.selectPayType = 128;
                    useThirdPay();
                } else {
                    handlePreSelectPayWayException();
                }
                break;
            case 4:
                //拿去花
                if(mCacheBean.takeSpendCanUse){
                    mCacheBean.selectedPayInfo.selectPayType = 1024;
                    FastPayManager.INSTANCE.goFastPayWithSelectedPayType(mContext, mCacheBean);
                }else {
                    handlePreSelectPayWayException();
                }
                break;
            case 5:
                //钱包
                if (FastPayOperateUtil.isWalletShowColumn(mCacheBean)) {
                    mCacheBean.selectedPayInfo.selectPayType = 1;
                    FastPayManager.INSTANCE.goFastPayWithSelectedPayType(mContext, mCacheBean);
                } else {
                    handlePreSelectPayWayException();
                }
                break;
            default:
                handlePreSelectPayWayException();
                break;
        }
        // Both resets run after every branch, so the default type is consumed once; a second call
        // sees 0 and takes the exception path.
        mCacheBean.bindPayResult = -1;
        mCacheBean.preSelectViewModel.defaultPayType = 0;
    }
    
    /**
     * True after useThirdPay cleared isShowFastPayView, meaning a third-party default was
     * submitted without showing the fast-pay view.
     */
    public boolean isPreSelectedSubmitPayment(){
        return !mCacheBean.isShowFastPayView;
    }

    private void useThirdPay() {
        mCacheBean.isShowFastPayView = false;
        // Submission happens only inside FastPayActivity; other contexts get just the flag change.
        if (mContext instanceof FastPayActivity) {
            ((FastPayActivity) mContext).submitFastPay();
        }
    }

    private void handlePreSelectPayWayException() {
        //配置了默认值，但是无可用支付方式
        if (mContext instanceof FastPayActivity) {
            ((FastPayActivity) mContext).preSelectPayWayException();
        }
    }

    private boolean setDefultCard() {
        boolean result = false;
        for (BindCardInformationModel cardModel : mCacheBean.bankCardInfo.bindCardList) {
            // Picks the first card whose cardBitmap has its lowest bit set (3 matches, 2 does
            // not); an empty list returns false. The selection receives cardModel.clone() rather
            // than the list entry itself.
            if ((cardModel.cardBitmap & 1) == 1) {
                mCacheBean.selectedPayInfo.setSelectedCard(cardModel.clone());
                result = true;
                break;
            }
        }
        return result;
    }

}
