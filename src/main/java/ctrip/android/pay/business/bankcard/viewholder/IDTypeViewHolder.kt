/*
 * Handles the ID type row, which is picked from a half-screen list rather than typed. setDatas
 * fills the list from a "|"-separated string or a ready list, and initView selects the first entry
 * unless a type was already chosen, so setDatas must come first for that default. A picked type
 * goes to the second-route callback if one is set, otherwise to setSelectIDCard. setSelectIDCard
 * empties the linked ID number row when the type changes and shows the type's name.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPayIDTypeOnItemClickCallback
import ctrip.android.pay.business.bankcard.fragment.PayCertificationSelectFragemnt
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.fragment.go2HalfFragment
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

/**
 * The ID document type row: it opens the list of the types the card takes ("|"-separated list given through
 * setDatas, or the list itself). A type picked goes to the second-route callback when there is one (it may route
 * the card anew), else it is shown; a new type empties the ID number.
 */
class IDTypeViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?, private val idNoViewHolder: IDNoViewHolder?,
                       private val payCreditCardView: IPayCreditCardView?) : CardBaseViewHolder(context, logTraceViewModel) {

    /**
     * Null until setDatas runs. A null or empty list leaves the bar showing its hint.
     */
    private var mIdCardChildModels: List<IDCardChildModel>? = null

    private var mSelectIDCard: IDCardChildModel? = null

    private var mSecondRouteCallback: SecondRouteCallback? = null

    override fun initView(): View? {
        val bar = PayEditableInfoBar(context)
        mPayEditableInfoBar = bar
        setPayEditableInfoBar(bar)
        bar.setHasArrow(true)
        bar.clearEditFource()
        bar.setIsNeedIntercept(true)
        // The row has an arrow and no edit focus, and a tap anywhere on the bar opens the list.
        bar.setOnClickListener { showIDCardList() }
        // A type chosen earlier is kept when initView runs again. Only a row with no choice takes
        // the first entry.
        if (mSelectIDCard == null) {
            mIdCardChildModels?.firstOrNull()?.let { setSelectIDCard(it) }
        } else {
            bar.setEditorText(mSelectIDCard?.idCardName)
        }
        return bar
    }

    override fun setDatas(vararg args: Any?) {
        val data = args.getOrNull(0)
        @Suppress("UNCHECKED_CAST")
        mIdCardChildModels = if (data is String) IDCardUtil.getIdCardChildModels(data, "") else data as? List<IDCardChildModel>
    }

    fun setSecondRouteCallback(callback: SecondRouteCallback?) {
        mSecondRouteCallback = callback
    }

    fun setSelectIDCard(idCardChildModel: IDCardChildModel) {
        // Example: switching from one type to another empties the ID number, and picking the same
        // type again keeps it. The first choice also clears the number, because null differs from
        // any non-null type.
        if (mSelectIDCard?.iDCardType != idCardChildModel.iDCardType) {
            idNoViewHolder?.clearContent()
        }
        mSelectIDCard = idCardChildModel
        mPayEditableInfoBar?.setEditorText(idCardChildModel.idCardName)
    }

    fun getIDCardChildModel(): IDCardChildModel? = mSelectIDCard

    private fun showIDCardList() {
        // If the context is not a FragmentActivity, nothing is logged or opened.
        val activity = context as? FragmentActivity ?: return
        logCode("c_pay_show_fill_in_bankcard_idtype")
        hideSoftInput()
        payCreditCardView?.resetHighLightView()
        val fragment = PayCertificationSelectFragemnt.newInstance(mIdCardChildModels, mSelectIDCard, object : IPayIDTypeOnItemClickCallback {
            override fun onItemClick(idCardChildModel: IDCardChildModel?, position: Int) {
                // A null pick is ignored.
                idCardChildModel ?: return
                val callback = mSecondRouteCallback
                if (callback != null) {
                    // With a callback set, the row and the ID number stay unchanged until the
                    // callback calls setSelectIDCard.
                    callback.routeIDCard(idCardChildModel)
                } else {
                    setSelectIDCard(idCardChildModel)
                }
            }
        })
        go2HalfFragment(activity.supportFragmentManager, fragment)
    }

    /**
     * There is no input type or length, so setPayEditableInfoBar leaves the bar's own settings for
     * those.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
        PayEditableInfoModel().apply {
            editHintStringResId = R.string.pay_select_id_type
            titleStringResId = R.string.pay_id_type
        }

    /**
     * Decides what a picked ID type does (it may route the card anew); it calls setSelectIDCard to show the type.
     */
    interface SecondRouteCallback {
        fun routeIDCard(idCardChildModel: IDCardChildModel)
    }
}
