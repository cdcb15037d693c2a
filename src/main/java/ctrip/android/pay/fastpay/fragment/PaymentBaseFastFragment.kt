/*
 * Base half-screen fragment for fast-pay screens; it holds the shared FastPayCacheBean and routes
 * user actions back to the fast-pay home fragment. onCreate retains the instance and takes the
 * cache bean from mViewData or, after recreation, from PayDataStore, using a key stored by
 * onSaveInstanceState. goFastPayHome, queryThirdPayStatus and useDiscount apply a selection to the
 * cache bean. They then pop back to or open "pay_quickpay", open the change-card screen, or ask
 * FastPayActivity to bind a card or check third-party signing. Subclasses override isHomePage so
 * that a successful signing submits payment directly.
 */
package ctrip.android.pay.fastpay.fragment

import android.os.Bundle
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.go2FastPayHalfFragment
import ctrip.android.pay.business.fragment.hideHalfHomeFragment
import ctrip.android.pay.business.fragment.isFragmentAdded
import ctrip.android.pay.business.fragment.showHalfHomeFragment
import ctrip.android.pay.business.utils.calculateHalfScreenFragmentHeight
import ctrip.android.pay.business.utils.getHalfScreenContentViewMaxHeight
import ctrip.android.pay.fastpay.FastPayConstant
import ctrip.android.pay.fastpay.iview.ThirdSignCallback
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.go2FastPayChangeCardHalfFragment
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.utils.selectPaymentWay
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel

/**
 *  快捷支付基类
 */
abstract class PaymentBaseFastFragment : PayBaseHalfScreenFragment() {
    protected var mCacheBean: FastPayCacheBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps mCacheBean in memory across configuration changes; the
        // saved-state path covers recreation from a Bundle.
        setRetainInstance(true)
        initCacheBean(savedInstanceState)
    }

    override fun getContentHeight(): Int {
        return calculateHalfScreenFragmentHeight(
            getHalfScreenContentViewMaxHeight(activity),
            FastPayConstant.FRAGMENT_HEIGHT
        )
    }

    // 初始化cacheBean
    private fun initCacheBean(savedInstanceState: Bundle?) {
        // mViewData takes priority; the saved key is read only when mCacheBean is still null after
        // it.
        if (mCacheBean == null && mViewData is FastPayCacheBean) {
            mCacheBean = mViewData as FastPayCacheBean
        }
        if (savedInstanceState != null) {
            val cacheBeanKey = savedInstanceState.getString(PayFastConstant.FAST_PAY_BASE_FRAGMENT_CACHE_BEAN)
            if (!cacheBeanKey.isNullOrEmpty() && mCacheBean == null) {
                // The value is removed from the store as it is read; a value that is not a
                // FastPayCacheBean is ignored.
                val savedValue = PayDataStore.removeValue(cacheBeanKey)
                if (savedValue is FastPayCacheBean) {
                    mCacheBean = savedValue
                }
            }
            // Saved extra data is restored only when mExtraData is not already set.
            if (mExtraData == null) {
                mExtraData = savedInstanceState.getBundle(PayFastConstant.FAST_PAY_BASE_FRAGMENT_EXTRA_DATA)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (mCacheBean != null) {
            // The Bundle gets only a key string, made of the constant plus this fragment's
            // hashCode; the bean itself goes into PayDataStore, where initCacheBean looks it up.
            val cacheBeanKey = PayFastConstant.FAST_PAY_BASE_FRAGMENT_CACHE_BEAN + this.hashCode()
            outState.putString(PayFastConstant.FAST_PAY_BASE_FRAGMENT_CACHE_BEAN, cacheBeanKey)
            PayDataStore.putValue(cacheBeanKey, mCacheBean)
        }
        if (mExtraData != null) {
            outState.putBundle(PayFastConstant.FAST_PAY_BASE_FRAGMENT_EXTRA_DATA, mExtraData)
        }
    }

    /**
     * go绑卡
     */
    protected fun gotoBindCard() {
        // Does nothing when the host activity is not a FastPayActivity.
        if (getActivity() is FastPayActivity) {
            (getActivity() as FastPayActivity).goBindCard()
        }
    }

    /**
     * 完成操作，跳转快捷首页
     */
    protected fun goFastPayHome(
        selectPayType: Int,
        cardInformationModel: BindCardInformationModel? = null,
        discountModel: PDiscountInformationModel? = null) {
        // The selection goes into the cache bean before navigating. If "pay_quickpay" is on the
        // back stack, popBackStack with flags 0 pops the entries above it and leaves it on top;
        // otherwise a new FastPayFragment with that tag is opened.
        selectPaymentWay(mCacheBean, selectPayType, cardInformationModel, discountModel)
        if (isFragmentAdded(getActivity()?.supportFragmentManager, "pay_quickpay")) {
            getActivity()?.supportFragmentManager?.popBackStack("pay_quickpay", 0)
        } else {
            go2FastPayHalfFragment(getActivity()?.supportFragmentManager!!,
                FastPayFragment.newInstance("pay_quickpay"),
                mCacheBean)
        }
    }

    protected fun queryThirdPayStatus(brandID: String, discountModel: PDiscountInformationModel? = null) {
        // The home half screen stays hidden while the activity checks signing, and both callback
        // methods show it again. The discount is kept on the callback so that paymentSigned can
        // pass it on.
        hideHalfHomeFragment(getActivity()?.supportFragmentManager)
        mThirdSignCallBack.discountModel = discountModel
        (getActivity() as FastPayActivity).queryThirdPayStatus(brandID, mThirdSignCallBack)
    }

    /**
     * There is one callback per fragment, so each queryThirdPayStatus call overwrites
     * discountModel.
     */
    private val mThirdSignCallBack = object : ThirdSignCallback {

        var discountModel: PDiscountInformationModel? = null

        override fun paymentSigned(brandID: String) {
            showHalfHomeFragment(getActivity()?.supportFragmentManager)
            // Off the home page, AlipayQuick selects 128 and WechatQuick selects 256; any other
            // brand only reshows the home screen.
            if (isHomePage()) {
                (getActivity() as FastPayActivity).submitFastPay()
            } else {
                if (brandID.equals("AlipayQuick", true)) {
                    goFastPayHome(128, null, discountModel)
                } else if (brandID.equals("WechatQuick", true)) {
                    goFastPayHome(256, null, discountModel)
                }
            }
        }

        override fun paymentSignFailed(brandID: String) {
            showHalfHomeFragment(getActivity()?.supportFragmentManager)
        }
    }

    protected fun useDiscount(discount: PDiscountInformationModel) {
        // The result is keyed by pay type. With no types, the user is sent to bind a card. With
        // exactly one type whose value is a single-element list, that element decides: type 2 with
        // bit 2 of supportCatalogs set opens change-card, so supportCatalogs 3 opens it and 1 does
        // not. Otherwise WechatQuick or AlipayQuick starts a signing query, LoanPay selects 1024,
        // and a bound card selects 2.
        val supportedPayTypes = FastPayDiscountHelper.findSupportedPayTypes(discount.discountKey, mCacheBean)
        if(supportedPayTypes == null || supportedPayTypes.size() == 0){
            gotoBindCard()
            return
        }
        if (supportedPayTypes.size() == 1) {
            val payTypeKey = supportedPayTypes.keyAt(0)
            val payTypeValue = supportedPayTypes.get(payTypeKey)
            if (payTypeValue is java.util.ArrayList<*> && payTypeValue.size == 1) {
                if (payTypeKey == 2 && (discount.supportCatalogs and 2) == 2) {
                    // 支持改卡
                    go2FastPayChangeCardHalfFragment(
                        getFragmentManager(),
                        mCacheBean,
                        PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT,
                        discount
                    )
                    return
                }
                val payWay = payTypeValue[0]
                if (payWay is ThirdPayInformationModel) {
                    if ("WechatQuick".equals(payWay.brandId, true)) {
                        queryThirdPayStatus("WechatQuick", discount)
                    } else if ("AlipayQuick".equals(payWay.brandId, true)) {
                        queryThirdPayStatus("AlipayQuick", discount)
                    } else if ("LoanPay".equals(payWay.brandId, true)) {
                        goFastPayHome(1024, null, discount)
                    }
                } else if (payWay is BindCardInformationModel) {
                    goFastPayHome(2, payWay, discount)
                }
                // A single-element list always returns here, even when its brand matched none of
                // the branches.
                return
            }
            // For a finance value, bit 2 of supportCatalogs opens change-card; otherwise type 1024
            // is selected.
            if (payTypeValue is FinanceExtendPayWayInformationModel) {
                // 携程分期
                if ((discount.supportCatalogs and 2) == 2) {
                    // 支持改分期卡
                    go2FastPayChangeCardHalfFragment(
                        getFragmentManager(),
                        mCacheBean,
                        PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT,
                        discount
                    )
                    return
                }
                goFastPayHome(1024, null, discount)
                return
            }
        }
        // Reached with several pay types, a list whose size is not 1, or a value of any other
        // kind.
        go2FastPayChangeCardHalfFragment(
            getFragmentManager(),
            mCacheBean,
            PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT,
            discount
        )
    }

    /**
     * Returns false here; subclasses that return true make paymentSigned call submitFastPay
     * instead of navigating.
     */
    protected open fun isHomePage(): Boolean{return false}
}
