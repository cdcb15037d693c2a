/*
 * A RelativeLayout that wraps a given card-info view in a full-width ScrollView and lets a second
 * view be pinned below that ScrollView. Only the two-argument constructor builds the ScrollView,
 * so the attribute-based constructor starts with no children.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.getDimensionPixelOffset

class PayCardView : RelativeLayout{

    constructor(context: Context, payCardInfoView: View) : super(context) {
        initView(payCardInfoView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    private fun initView(payCardInfoView: View){
        // The card view's own size is full width and content height; a parent may replace these
        // when it adds this view.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //卡信息用ScrollView包裹
        val scrollView = ScrollView(context)
        addView(scrollView, layoutParams)
        scrollView.addView(payCardInfoView, layoutParams)
        // addSaveCardView places its view with a BELOW rule on this id, so the ScrollView must
        // keep it.
        scrollView.id = R.id.pay_card_items_sv
    }

    //添加立即储蓄卡view至布局底部
    fun addSaveCardView(saveCardView: View){
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = getDimensionPixelOffset(R.dimen.dimen_15dp)
        layoutParams.topMargin = getDimensionPixelOffset(R.dimen.dimen_10dp)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.pay_card_items_sv)
        addView(saveCardView, layoutParams)
    }

}
