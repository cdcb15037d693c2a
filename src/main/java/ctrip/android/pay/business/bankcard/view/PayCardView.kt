package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import ctrip.android.pay.business.R

/**
 * The scrolling content of the card half screen: the card form it is given.
 */
class PayCardView(context: Context, cardInfoView: View?) : ScrollView(context) {

    init {
        id = R.id.pay_card_items_sv
        isFillViewport = true
        cardInfoView?.let {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
