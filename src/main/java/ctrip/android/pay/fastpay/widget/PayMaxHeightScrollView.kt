/*
 * A ScrollView that caps its measured height when a positive maximum is set, either from the
 * payMaxHeight attribute or from setMaxHeight; otherwise it measures like a plain ScrollView.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import ctrip.android.pay.business.R

class PayMaxHeightScrollView : ScrollView{
    /**
     * Becomes 0 when the attribute is absent; zero or negative means no cap.
     */
    private var maxHeight = -1;

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayMaxHeightScrollView)
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.PayMaxHeightScrollView_payMaxHeight, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeight > 0){
            // Replaces the parent's height spec with AT_MOST maxHeight: with a 600 px cap, 900 px
            // of content measures 600 and scrolls, while 400 px of content stays 400.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * In pixels; no relayout is requested, so the new cap applies on the next measure pass.
     */
    fun setMaxHeight(height: Int){
        maxHeight = height
    }

}
