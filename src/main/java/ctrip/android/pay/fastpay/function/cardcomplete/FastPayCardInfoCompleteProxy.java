/*
 * Starts the card-information-completion step of fast pay by handing the activity, cache bean,
 * dialog manager and business callback to a half-screen presenter. The presenter is created on the
 * first startCardInfoComplete call and then reused, so later calls keep the objects it captured
 * then. Each call opens the card half fragment again.
 */
package ctrip.android.pay.fastpay.function.cardcomplete;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.fastpay.bankcard.presenter.FastPayToCardHalfPresenter;
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager;
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;

/**
 * <p>快捷支付代理,显示快捷支付流程的卡信息补充</p>
 */
public class FastPayCardInfoCompleteProxy {

    private CtripBaseActivity mContext;
    private FastPayDialogManager mFastPayDialogManager;
    private FastPayCacheBean mCacheBean;
    private FastPayCallBacktoBU mCallBack;
    private FastPayToCardHalfPresenter mFastPayToCardHalfPresenter;

    public FastPayCardInfoCompleteProxy(CtripBaseActivity context,
                                        FastPayDialogManager manager,
                                        FastPayCacheBean cacheBean, FastPayCallBacktoBU callBack) {
        this.mContext = context;
        this.mFastPayDialogManager = manager;
        this.mCacheBean = cacheBean;
        this.mCallBack = callBack;
    }

    public void startCardInfoComplete() {
        // Lazy creation keeps one presenter per proxy; the constructor's arguments are read only
        // here.
        if(mFastPayToCardHalfPresenter == null){
            mFastPayToCardHalfPresenter = new FastPayToCardHalfPresenter(mContext, mCacheBean, mFastPayDialogManager, mCallBack);
        }
        mFastPayToCardHalfPresenter.go2FastPayCardHalfFragment();
    }
}
