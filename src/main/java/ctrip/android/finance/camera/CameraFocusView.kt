/*
 * Draws a card-scanning viewfinder overlay with a dimmed mask around a card-shaped frame, a faint
 * fill inside it, white corner brackets, a thin outline and a guide image. The frame rectangle is
 * computed once in init from the screen size, not the view size, and every draw reuses it. setType
 * switches which guide image is drawn and asks for a redraw.
 */
package ctrip.android.finance.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import ctrip.android.pay.R
import ctrip.common.util.DeviceInfoUtil
import ctrip.foundation.util.DeviceUtil

class CameraFocusView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Screen-pixel frame fixed in init; every shape drawn in onDraw is positioned from its edges.
     */
    private var framingRect: Rect
    /**
     * Makes the slideLeft assignment in onDraw happen on the first draw only.
     */
    private var isFirst = false
    private var middleLineWidth = 0

    private var slideLeft = 0

    /**
     * "back" draws the people image; any other value draws the other icon.
     */
    private var cardType = "back"

    // 四角线长度
    private val screenRate = DeviceInfoUtil.dipToPx(18f)

    // 四角向识别框外扩的距离
    private val frameDistance = DeviceInfoUtil.dipToPx(3f)

    // 四角宽度
    private val cornerWidth = DeviceInfoUtil.dipToPx(3f)

    // 画笔对象
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val scryWidth = DeviceUtil.getScreenWidth()
        val totalScryHeight = DeviceUtil.getScreenHeight()

        // Frame height is 70% of screen height and width is height / 0.63. For a 1920×1080 screen,
        // height 756 and width 1200 give left 360, top 129.6, right 1560, bottom 885.6, truncated
        // to Rect(360, 129, 1560, 885).
        val cardHeight = 0.70 * totalScryHeight

        val cardNewWidth = cardHeight / 0.63

        val cardNewHeight = cardHeight

        val cardNewLeftDistance = (scryWidth - cardNewWidth) / 2

        // Top gets 40% of the leftover height and bottom gets 60%, so the frame sits above centre.
        val cardNewTopDistance = 0.4 * (totalScryHeight - cardHeight)

        val cardNewRightDistance = cardNewWidth + cardNewLeftDistance

        val cardNewBottomDistance = cardNewHeight + cardNewTopDistance

        framingRect = Rect(cardNewLeftDistance.toInt(), cardNewTopDistance.toInt(),
                cardNewRightDistance.toInt(), cardNewBottomDistance.toInt())
    }

    /**
     * invalidate makes the next onDraw pick the guide image for the new type.
     */
    fun setType(type: String) {
        cardType = type
        invalidate()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (!isFirst) {
            isFirst = true
            slideLeft = framingRect.left
        }

        // 获取控件的宽和高
        val width = width
        val height = height

        // 初始化中间线滑动初始值
        middleLineWidth = framingRect.height() / 10

        // 画遮罩层
        paint.color = Color.parseColor("#990B090B")
        // Mask is four bands (top, left strip, right strip, bottom), which leaves the frame plus a
        // one-pixel margin undimmed.
        canvas?.drawRect(0f, 0f, width.toFloat(), (framingRect.top - 1).toFloat(), paint)
        canvas?.drawRect(0f, (framingRect.top - 1).toFloat(), (framingRect.left - 1).toFloat(), (framingRect.bottom + 1).toFloat(), paint)
        canvas?.drawRect((framingRect.right + 1).toFloat(), (framingRect.top - 1).toFloat(), width.toFloat(), (framingRect.bottom + 1).toFloat(), paint)
        canvas?.drawRect(0f, (framingRect.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), paint)

        // 绘制实线活动区域
        paint.color = Color.WHITE
        // Alpha is set after color because setting color also replaces alpha; 20 of 255 gives only
        // a faint tint.
        paint.alpha = 20
        canvas?.drawRect(framingRect.left.toFloat(), framingRect.top.toFloat(), framingRect.right.toFloat(), framingRect.bottom.toFloat(), paint)

        // 画活动区域四个角为白色宽线段
        paint.color = Color.WHITE
        //左上
        canvas?.drawRect(
                framingRect.left - frameDistance,
                framingRect.top - frameDistance,
                framingRect.left + screenRate,
                framingRect.top + cornerWidth - frameDistance,
                paint)
        // Each corner is a horizontal and a vertical bar of length screenRate, pushed out by
        // frameDistance. Since cornerWidth equals frameDistance (both 3dp), the top bar spans
        // top-3dp to top, so its inner edge lies on the frame edge.
        canvas?.drawRect(
                framingRect.left - frameDistance,
                framingRect.top - frameDistance,
                framingRect.left + cornerWidth - frameDistance,
                framingRect.top + screenRate,
                paint)
        //右上
        canvas?.drawRect(
                framingRect.right - screenRate,
                framingRect.top - frameDistance,
                framingRect.right + frameDistance,
                framingRect.top + cornerWidth - frameDistance,
                paint)
        canvas?.drawRect(
                framingRect.right - cornerWidth + frameDistance,
                framingRect.top - frameDistance,
                framingRect.right + frameDistance,
                framingRect.top + screenRate,
                paint)
        //左下
        canvas?.drawRect(
                framingRect.left - frameDistance,
                framingRect.bottom - cornerWidth + frameDistance,
                framingRect.left + screenRate,
                framingRect.bottom + frameDistance,
                paint)
        canvas?.drawRect(
                framingRect.left - frameDistance,
                framingRect.bottom - screenRate,
                framingRect.left + cornerWidth - frameDistance,
                framingRect.bottom + frameDistance,
                paint)
        //右下
        canvas?.drawRect(
                framingRect.right - screenRate,
                framingRect.bottom - cornerWidth + frameDistance,
                framingRect.right + frameDistance,
                framingRect.bottom + frameDistance,
                paint)
        canvas?.drawRect(
                framingRect.right - cornerWidth + frameDistance,
                framingRect.bottom - screenRate,
                framingRect.right + frameDistance,
                framingRect.bottom + frameDistance,
                paint)

        //绘制识别框上、左、右、下四条边的白色直线数组
        val lineArr = floatArrayOf(
                framingRect.left.toFloat(),
                framingRect.top.toFloat(),
                framingRect.right.toFloat(),
                framingRect.top.toFloat(),

                framingRect.left.toFloat(),
                framingRect.top.toFloat(),
                framingRect.left.toFloat(),
                framingRect.bottom.toFloat(),

                framingRect.right.toFloat(),
                framingRect.top.toFloat(),
                framingRect.right.toFloat(),
                framingRect.bottom.toFloat(),

                framingRect.left.toFloat(),
                framingRect.bottom.toFloat(),
                framingRect.right.toFloat(),
                framingRect.bottom.toFloat()
        )
        // The paint is shared, so this white colour and the 2px stroke stay on it for the bitmap
        // draws below.
        paint.color = Color.WHITE
        paint.strokeWidth = 2f
        // drawLines reads four floats per segment, giving the top, left, right and bottom edges.
        canvas?.drawLines(lineArr,paint)

        // Screen size is used again here, as in init, so guide placement follows the screen rather
        // than the view.
        val totalScryHeight = DeviceUtil.getScreenHeight()
        val scryWidth = DeviceUtil.getScreenWidth()

        if ("back" == cardType) {
            // The people image is a square whose side is 40% of screen height, placed 3% of screen
            // width inside the frame's right edge and 11% of screen height below its top. On
            // 1920×1080 the side is 432 and the rect is about (1070, 247, 1502, 679).
            val cardNewRightDistance = framingRect.right - 0.03 * scryWidth
            val cardpeopleHeight = 0.40 * totalScryHeight
            val cardpeopleNewRightDistance = cardNewRightDistance
            val cardpeopleNewBottomDistance = framingRect.top + 0.11 * totalScryHeight + cardpeopleHeight
            val cardpeopleNewLeftDistance = (framingRect.right - 0.03 * scryWidth - cardpeopleHeight).toInt()
            val rect = Rect(cardpeopleNewLeftDistance, (framingRect.top + 0.11 * totalScryHeight).toInt(), cardpeopleNewRightDistance.toInt(), (cardpeopleNewBottomDistance).toInt())
            if (canvas != null) {
                val bmp = resources.getDrawable(R.drawable.finance_camera_people) as BitmapDrawable
                // A null source rect scales the whole bitmap into rect.
                canvas.drawBitmap(bmp.bitmap, null, rect, paint)
            }
        } else {
            // Icon height is 25% of screen height and its width keeps a 166:184 ratio. It is
            // placed 4% of screen width from the frame's left and 6% of screen height below its
            // top. On 1920×1080 that is 270 high by about 243 wide.
            val cardchinaNewHeight = 0.25 * totalScryHeight
            val cardchinaNewTopDistance = (framingRect.top + 0.06 * totalScryHeight)
            val cardchinaNewRightDistance = framingRect.left + 0.04 * scryWidth + cardchinaNewHeight / 184 * 166
            val cardchinaNewBottomDistance = framingRect.top + 0.06 * totalScryHeight + cardchinaNewHeight
            val cardchinaNewLeftDistance = (framingRect.left + 0.04 * scryWidth).toInt()
            val rect = Rect(cardchinaNewLeftDistance, cardchinaNewTopDistance.toInt(), cardchinaNewRightDistance.toInt(), cardchinaNewBottomDistance.toInt())
            if (canvas != null) {
                // Fetched and cast on every draw, which assumes the resource resolves to a
                // BitmapDrawable.
                val bmp = resources.getDrawable(R.drawable.finance_china_icon) as BitmapDrawable
                canvas.drawBitmap(bmp.bitmap, null, rect, paint)
            }
        }
    }
}
