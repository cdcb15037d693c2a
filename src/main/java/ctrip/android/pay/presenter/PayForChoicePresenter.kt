package ctrip.android.pay.presenter

import ctrip.android.pay.view.iview.IPayForChoiceView

/**
 * The logic of a two-choice page (for example the open-password-pay guide): it fills the page's
 * texts and buttons.
 */
interface PayForChoicePresenter {
    fun setIView(view: IPayForChoiceView)
}
