/*
 * Connects the ID type list of the card form to `IDSecondRoutePresenter`. `routeIDCard` asks for a
 * new route of the selected card for the picked type. The outcome comes back through the
 * `IDSecondRouteView` methods: a changed channel shows the type and clears the SMS code, while a
 * failure or an unsupported type shows a toast. Without pay data the type is shown at once.
 */
package ctrip.android.pay.bankcard.presenter

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IDTypeViewHolder
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.presenter.IDSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.IDSecondRouteView
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The ID document type picked in the ordinary pay card form: when the card takes that type, the
 * card is routed anew for it (second route) before the type is shown. A new route drops the SMS
 * code typed so far.
 */
class SecondRoutePresenter(fragment: Fragment?,
                           private val cacheBean: PaymentCacheBean?,
                           private val clearSmsCodeEvent: CtripDialogHandleEvent?,
                           private val idTypeViewHolder: IDTypeViewHolder?) : IDTypeViewHolder.SecondRouteCallback, IDSecondRouteView {

    /**
     * Built with this object as its view, so routing results call back here.
     */
    private val mIDSecondRoutePresenter = IDSecondRoutePresenter(this)

    init {
        // The fragment manager is handed over once, at construction; a null fragment passes null.
        mIDSecondRoutePresenter.setFragementManager(fragment?.fragmentManager)
    }

    override fun routeIDCard(idCardChildModel: IDCardChildModel) {
        val bean = cacheBean
        // With no pay data there is nothing to route, so the pick is shown directly.
        if (bean == null) {
            idTypeViewHolder?.setSelectIDCard(idCardChildModel)
            return
        }
        // Routing uses the card currently selected in the card page model.
        mIDSecondRoutePresenter.routeIDCardChannel(bean, idCardChildModel, bean.cardViewPageModel?.selectCreditCard)
    }

    override fun dissmissIDCardList(idCard: IDCardChildModel) {
        idTypeViewHolder?.setSelectIDCard(idCard)
    }

    override fun getCardNumber(): String {
        // Gives an empty string when no card is selected.
        return cacheBean?.cardViewPageModel?.selectCreditCard?.getCardNum() ?: ""
    }

    override fun onChangeChannel(idCard: IDCardChildModel) {
        idTypeViewHolder?.setSelectIDCard(idCard)
        // The code typed so far belonged to the old channel, so it is cleared after showing the
        // new type.
        clearSmsCodeEvent?.callBack()
    }

    override fun onFailedChangeChannel() {
        // The type shown is left as it was; only a retry hint appears.
        CommonUtil.showToast(getString(R.string.pay_foundation_net_error_to_retry))
    }

    override fun unSupportIdType(message: String?) {
        // The server's message is shown as given.
        CommonUtil.showToast(message)
    }
}
