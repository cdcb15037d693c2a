/*
 * Builds a vertical, centered panel with a title TextView above a container of option rows. Both
 * child views are created in the constructor, so setTitleText and initContainerItems can be called
 * right after construction, and subclasses do this. Each row is inflated from an item layout and
 * filled from a ContainerModel: its tag, texts, bottom-row style and click listener. Rows are
 * rebuilt as a whole on every call to initContainerItems.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ctrip.android.pay.R
import ctrip.common.util.DeviceInfoUtil

/**
 * <p>居中列表弹框：标题加选项列表
 */
public open class PayCenterListDialog: LinearLayout {
    /**
     * Both views are public and mutable; they are non-null after construction unless reassigned.
     */
    var mTopView: TextView? = null
    var mContainer: LinearLayout? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        background = ContextCompat.getDrawable(context, R.drawable.pay_centerlist_bg)

        mTopView = TextView(context)
        // The size is set in pixels from a dimen resource, so the already converted value is not
        // scaled a second time.
        mTopView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.pay_font_size_36).toFloat())
        mTopView!!.setTextColor(ContextCompat.getColor(context, R.color.pay_color_222222))
        // The title sits 25dp from the top and bottom and 20dp from each side.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(25f)
        layoutParams.bottomMargin = DeviceInfoUtil.getPixelFromDip(25f)
        layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(20f)
        layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(20f)
        mTopView!!.layoutParams = layoutParams
        addView(mTopView)

        // Bottom container for items
        mContainer = LinearLayout(context)
        mContainer!!.orientation = VERTICAL
        addView(mContainer)
    }

    /**
     * Removes every existing row before adding the new ones in list order. A null or empty list
     * leaves the container empty.
     */
    public fun initContainerItems(items: List<ContainerModel>?) {
        mContainer?.removeAllViews()
        items?.forEach {
            // 每次添加的都是一个view
            mContainer?.addView(buildItemView(it))
        }
    }

    private fun buildItemView(item: ContainerModel): View {
        // Inflating with a null root drops the XML root's layout params, so the vertical container
        // gives each row default params: full width and wrapped height.
        val itemLayoutView: View = LayoutInflater.from(context).inflate(R.layout.pay_layout_centerlist_item, null)
        val itemMainText = itemLayoutView.findViewById<View>(R.id.pay_centerlist_item_main) as TextView
        val itemSecondaryText = itemLayoutView.findViewById<View>(R.id.pay_centerlist_item_secondary) as TextView

        // Non-bottom rows get fake-bold main text and the normal selector. The bottom row keeps
        // regular weight and uses the bottom selector.
        if (!item.isBottom) {
            itemMainText.paint.isFakeBoldText = true
            itemLayoutView.setBackgroundResource(R.drawable.pay_centerlist_item_selector)
        } else {
            itemLayoutView.setBackgroundResource(R.drawable.pay_centerlist_item_bottom_selector)
        }

        // The model's tag, which may be null, becomes the view tag so a click listener can read it
        // from the clicked view.
        itemLayoutView.tag = item.tag
        // A null or empty text hides its TextView instead of leaving a blank line.
        if (item.mainText.isNullOrEmpty()) {
            itemMainText.visibility = View.GONE
        } else {
            itemMainText.text = item.mainText
        }

        if (item.secondaryText.isNullOrEmpty()) {
            itemSecondaryText.visibility = View.GONE
        } else {
            itemSecondaryText.text = item.secondaryText
        }
        itemLayoutView.setOnClickListener(item.clickListener)
        return itemLayoutView
    }

    public fun setTitleText(title: String) {
        mTopView?.text = title
    }

    companion object {
        fun noop() {}
    }

    /**
     * A plain holder for one row; isBottom defaults to false and every other field defaults to
     * null.
     */
    public class ContainerModel {
        var tag: Int? = null
        var mainText: String? = null
        var secondaryText: String? = null
        var isBottom: Boolean = false
        var clickListener: View.OnClickListener? = null
    }
}
