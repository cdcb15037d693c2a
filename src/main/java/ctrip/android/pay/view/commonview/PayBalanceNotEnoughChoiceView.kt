/*
 * Fills the inherited centered list dialog with a title and the rows offered when a balance is not
 * enough. The take-spend row and the WeChat row are optional. The change-pay-type row and the
 * closing row are always added, with the closing row last and styled as the bottom row. Each row
 * carries an integer tag from the companion, which becomes the row view's tag, so one shared click
 * listener can tell the rows apart.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.common.util.DeviceInfoUtil

/**
 * <p>余额不足特殊项View
 */
public class PayBalanceNotEnoughChoiceView: PayCenterListDialog {

    /**
     * The tags are 1 to 4 and their setters are private, so outside code can read them but only
     * this class can change them.
     */
    companion object {
        public var takespendTags = 1
            private set
        public var wechatHelpTags = 2
            private set
        public var changPaytypeTags = 3
            private set
        public var exitTags = 4
            private set
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The params match the parent's width, wrap the height and are centered, leaving a 30dp gap on
     * each side of the dialog.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER)
        layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(30f)
        layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(30f)
        setLayoutParams(layoutParams)
    }

    /**
     * A null or blank title falls back to the default string resource. Rows come out in a fixed
     * order, for example hasTakeSpend=false and hasWechatPrePay=true gives three rows tagged 2, 3
     * and 4.
     */
    public fun setViewConten(cacheBean: PaymentCacheBean?, hasTakeSpend: Boolean, hasWechatPrePay: Boolean, clickListener: View.OnClickListener?, title: String?) {
        if (title.isNullOrBlank()) {
            setTitleText(getString(R.string.pay_card_not_enough_title))
        } else {
            setTitleText(title)
        }

        val containerLs = mutableListOf<ContainerModel>()
        if (hasTakeSpend) {
            // The secondary text comes from the cache bean's text list and is empty when cacheBean
            // is null; an empty secondary text hides that TextView when the row is built.
            containerLs.add(buildContainerModel(takespendTags,
                    resources.getString(R.string.pay_card_not_enough_item_takespend),
                    cacheBean?.getStringFromTextList("31000308-2") ?: "", clickListener))
        }
        if (hasWechatPrePay) {
            containerLs.add(buildContainerModel(wechatHelpTags,
                    resources.getString(R.string.pay_card_not_enough_item_wechathelp), "", clickListener))
        }
        containerLs.add(buildContainerModel(changPaytypeTags,
                resources.getString(R.string.pay_change_pay_type), "", clickListener))
        containerLs.add(buildContainerModel(exitTags,
                resources.getString(R.string.pay_card_not_enough_item_close), "", true, clickListener))

        // initContainerItems clears the old rows first, so calling this method again replaces the
        // list instead of appending to it.
        initContainerItems(containerLs)
    }

    /**
     * Builds a row that is not the bottom row, so it gets bold main text and the normal selector
     * background.
     */
    private fun buildContainerModel(tag: Int, mainText: String, secondaryText: String, clickListener: OnClickListener?): ContainerModel {
        return buildContainerModel(tag, mainText, secondaryText, false, clickListener)
    }

    private fun buildContainerModel(tag: Int, mainText: String, secondaryText: String, isBottom: Boolean, clickListener: View.OnClickListener?): ContainerModel {
        val containerModel = ContainerModel()
        containerModel.tag = tag
        containerModel.mainText = mainText
        containerModel.secondaryText = secondaryText
        containerModel.clickListener = clickListener
        containerModel.isBottom = isBottom
        return containerModel
    }
}
