/*
 * A LinearLayout that paints a small filled triangle whose base sits on its own bottom edge and
 * whose tip points upward. The triangle's position, size and colour live in fields with dp-based
 * defaults. Each setter ignores unchanged values and otherwise invalidates, so onDraw repaints
 * with the new value. Drawing happens in two passes with one Path: the first draws a triangle with
 * rounded corners, and the second fills its lower half with sharp corners.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.Px
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.foundation.util.DeviceUtil

class TriangleLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyle:Int =0) :LinearLayout(context, attrs, defStyle) {

    /**
     * Pixel distance from the left edge to the triangle's left base corner.
     */
    private var mTriangleLeftMargin = DeviceUtil.getPixelFromDip(42f).toFloat()
    private var mTriangleColor = getColor(R.color.pay_color_ecf6ff)
    private val mPaint = Paint()
    private var mTriangleHeight = DeviceUtil.getPixelFromDip(8f).toFloat()
    private var mTriangleWidth = DeviceUtil.getPixelFromDip(16f).toFloat()
    private var mShowTriangle = true


    fun setTriangleLeftMargin(@Px value: Float) {
        if (mTriangleLeftMargin == value) {
            return
        }
        mTriangleLeftMargin = value
        invalidate()
    }

    fun setTriangleColor(@ColorInt color: Int) {
        if (mTriangleColor == color) {
            return
        }
        mTriangleColor = color
        invalidate()
    }

    fun setTriangleHeight(@Px value: Float) {
        if (mTriangleHeight == value) {
            return
        }

        mTriangleHeight = value
        invalidate()
    }

    fun setTriangleWidth(@Px value: Float) {
        if (mTriangleWidth == value) {
            return
        }
        mTriangleWidth = value
        invalidate()
    }

    fun showTriangle(show: Boolean) {
        if (mShowTriangle != show){
            mShowTriangle = show
            invalidate()
        }
    }

    /**
     * @return boolean 是否显示小三角
     */
    fun isShowTriangle():Boolean = mShowTriangle

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.setColor(mTriangleColor)
        // ViewGroups skip onDraw by default; clearing this flag makes the triangle paint.
        setWillNotDraw(false)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (!mShowTriangle){
            return
        }

        // setTriangleColor only stores the value, so the paint picks up the new colour here.
        if (mPaint.color != mTriangleColor) {
            mPaint.color = mTriangleColor
        }
        val path = Path()
        //带圆角的三角形
        path.moveTo(mTriangleLeftMargin, height.toFloat())
        // Apex at x = margin + width/2, height px above the bottom. With the defaults, the base
        // runs from 42dp to 58dp and the tip is at 50dp, 8dp up.
        path.lineTo(mTriangleWidth / 2 + mTriangleLeftMargin, height - mTriangleHeight)
        path.lineTo(mTriangleLeftMargin + mTriangleWidth, height.toFloat())
        path.close()
        // Rounds all three corners, so the two base corners are also pulled in from the bottom
        // edge.
        mPaint.pathEffect = CornerPathEffect(TRIANGLE_CORNER)
        canvas?.drawPath(path, mPaint)

        mPaint.pathEffect = null
        // Reset clears the first outline so the second pass starts from an empty path.
        path.reset()
        //三角形内部区域
        path.moveTo(mTriangleLeftMargin, height.toFloat())
        // (margin + width/4, bottom - height/2) is the midpoint of the left side, and the next
        // point is the midpoint of the right side. This trapezoid, drawn without the corner
        // effect, refills the lower half with square base corners.
        path.lineTo(mTriangleWidth / 4 + mTriangleLeftMargin, height - mTriangleHeight / 2)
        path.lineTo(mTriangleLeftMargin + 3 * mTriangleWidth / 4, height - mTriangleHeight / 2)
        path.lineTo(mTriangleLeftMargin + mTriangleWidth, height.toFloat())
        path.close()
        canvas?.drawPath(path, mPaint)
    }

    companion object {
        /**
         * Corner radius for the rounded pass, 3dp in pixels.
         */
        private val TRIANGLE_CORNER = DeviceUtil.getPixelFromDip(3f).toFloat()
    }

}
