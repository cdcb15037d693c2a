/*
 * Starts an ordinary payment. onCreate reads the view data from the intent, trying the parcelable
 * exchange model first and the serialized extra second, and claims a result handler from
 * PayDataStore using a key passed in the intent. It then hands both to PayEntryManager, which
 * sends the new or old service depending on an intent flag. If the handler or the view data is
 * missing, the activity logs the fact and finishes. When state is saved, the view data and handler
 * are parked back in PayDataStore with their keys in the bundle; restoreData reclaims them on
 * recreation, and onDestroy clears them once the activity finishes for good.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.pay.business.utils.initIntentClassLoader
import ctrip.android.pay.business.verify.fingeridentify.initDeviceSupportFinger
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.StringUtil

/**
 * Entry for ordinary pay.
 */
class PayEntryActivity : PayBaseActivity() {

    /**
     * Handed over through PayDataStore under the key from the intent. removeValue deletes the
     * entry, so this activity becomes the only holder until its state is saved.
     */
    private var mRequestResultHandler: PayEntryManager.PayEntryRequestResultHandler? = null
    // extra data for activity
    private var isNewOrdinaryPay = false
    private var requestResultHandlerKey: String? = ""
    /**
     * Set in onSaveInstanceState and cleared again by restoreData. While it is set, onDestroy
     * keeps the handler reference and, if the activity is finishing, removes the entries parked in
     * PayDataStore.
     */
    private var mIsKilled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //如果传过来的值为空，则直接结束自己
        if (intent == null || intent.extras == null) {
            finishCurrentActivity()
            return
        }
        CtripStatusBarUtil.setTransparent(this)

        // The serialized View_Data extra is read only when the exchange model gives null; the
        // class loaders are set first so CacheBean and CtripPageExchangeModel can be deserialized.
        mViewData = getViewData(intent.extras)
        if(mViewData == null){
            //反序列化使用
            initIntentClassLoader(intent, savedInstanceState, CacheBean::class.java)
            initIntentClassLoader(intent, savedInstanceState, CtripPageExchangeModel::class.java)
            mViewData = intent.getSerializableExtra("View_Data") as? CacheBean?
        }

        isNewOrdinaryPay = intent.getBooleanExtra("IS_NEW_ORDINARY_PAY", false)

        requestResultHandlerKey = intent.getStringExtra("PAY_REQUEST_RESULT_HANDLER")
        if(!StringUtil.emptyOrNull(requestResultHandlerKey)){
            // After a state save, a recreated activity finds the handler here again, because
            // onSaveInstanceState put it back under this same intent key.
            mRequestResultHandler = PayDataStore.removeValue(requestResultHandlerKey!!) as? PayEntryManager.PayEntryRequestResultHandler?
        }

        if(mRequestResultHandler == null) {
            ActionLogger.log("o_pay_entryActivity_mRequestResultHandler_null", "pay mRequestResultHandler is null ")
            finishCurrentActivity()
            return
        }
        //恢复数据
        restoreData(savedInstanceState)
        if(mViewData == null) {
            ActionLogger.log("o_pay_entryActivity_mViewData_null", "pay mViewData is null ")
            finishCurrentActivity()
            return
        }
        // The safe cast gives null when the view data is a CacheBean other than PaymentCacheBean,
        // and PayEntryManager then receives null.
        val mPayEntryManager = PayEntryManager(this, mViewData as? PaymentCacheBean?, mRequestResultHandler!!)
        if (isNewOrdinaryPay){
            //可能是指纹,指纹先初始化
            initDeviceSupportFinger(this)
            mPayEntryManager.sendService()
        }else{
            mPayEntryManager.sendOldService()
        }
    }

    private fun getViewData(bundle: Bundle?): CacheBean? {
        if (bundle == null) return null
        // A bundle without the exchange model throws here instead of returning null. The
        // serialized fallback in onCreate is therefore reached only when the model carries no view
        // data.
        val model = bundle.getParcelable<Parcelable>("CtripBaseExchangeModel") as CtripPageExchangeModel?
            ?: throw TypeCastException("null cannot be cast to non-null type ctrip.android.basebusiness.pagedata.CtripPageExchangeModel")
        return model.viewData
    }

    private fun restoreData(savedInstanceState: Bundle?){
        //被系统回收,则恢复数据
        if (savedInstanceState != null){
            // A recreated instance is not in a saved state, so the flag starts out cleared.
            mIsKilled = false
            //viewdata恢复
            if (mViewData == null) {
                val key = savedInstanceState.getString("PAY_ACTIVITY_CACHE_BEAN")
                if (!TextUtils.isEmpty(key)) {
                    mViewData = PayDataStore.removeValue(key!!) as? CacheBean
                }
            } else {
                // The view data already came from the intent, so the copy parked at save time is
                // only removed to keep it from lingering in PayDataStore.
                savedInstanceState.getString("PAY_ACTIVITY_CACHE_BEAN")?.let { PayDataStore.removeValue(it) }
            }
            //其余数据恢复
            isNewOrdinaryPay = savedInstanceState.getBoolean("IS_NEW_ORDINARY_PAY")
            requestResultHandlerKey = savedInstanceState.getString("PAY_REQUEST_RESULT_HANDLER")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mIsKilled = true
        //viewdata保存
        if (mViewData != null) {
            // The key includes this instance's hashCode; for example, 12345 gives
            // PAY_ACTIVITY_CACHE_BEAN12345. The recreated instance reads the key from the bundle,
            // and onDestroy rebuilds it with the same hashCode.
            val cacheBeanKey = "PAY_ACTIVITY_CACHE_BEAN${hashCode()}"
            outState.putString("PAY_ACTIVITY_CACHE_BEAN", cacheBeanKey)
            PayDataStore.putValue(cacheBeanKey, mViewData!!)
        }

        outState.putBoolean("IS_NEW_ORDINARY_PAY",isNewOrdinaryPay)
        outState.putString("PAY_REQUEST_RESULT_HANDLER",requestResultHandlerKey)
        if (mRequestResultHandler != null && !StringUtil.emptyOrNull(requestResultHandlerKey)) {
            // onCreate removed the handler from the store, so it is put back under the intent key
            // for the next instance to claim.
            PayDataStore.putValue(requestResultHandlerKey!!, mRequestResultHandler!!)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Parked entries are removed only when state was saved and the activity is finishing; a
        // destroy for recreation leaves them for the new instance.
        if (isFinishing && mIsKilled) {
            PayDataStore.removeValue("PAY_ACTIVITY_CACHE_BEAN${hashCode()}")
            if (!StringUtil.emptyOrNull(requestResultHandlerKey)) {
                PayDataStore.removeValue(requestResultHandlerKey!!)
            }
        }
        // After a save the handler reference is kept; otherwise it is dropped.
        if(mIsKilled) return
        mRequestResultHandler = null
    }

}
