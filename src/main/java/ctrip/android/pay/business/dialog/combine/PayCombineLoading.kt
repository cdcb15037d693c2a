/*
 * Displays a loading view with a rotating SVG image, a provider logo and a tip line in which only
 * the provider name is styled. The type field chooses the provider, and every change through
 * setType calls rebuildData to refresh the logo and text. startAnimationByType starts the rotation
 * separately, so callers must invoke it after the view is built.
 */
package ctrip.android.pay.business.dialog.combine

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.foundation.FoundationContextHolder

class PayCombineLoading(context: Context) : RelativeLayout(context) {
    companion object {
        private var AliPay = 1
        private var Wechat = 2
        fun getAliPay() = AliPay

        fun getWechat() = Wechat
    }

    private val animationSVGImg: SVGImageView
    private val tipText: TextView
    private val combineImage: ImageView
    /**
     * Because the default is Wechat, the first rebuildData call from init shows the WeChat logo
     * and text.
     */
    private var type: Int = Wechat

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_combine_loading, this)
        animationSVGImg = findViewById(R.id.pay_animation_svg_image)
        tipText = findViewById(R.id.pay_tip_text)
        combineImage = findViewById(R.id.pay_tip_combine_img)

        // This must run after the findViewById calls, because rebuildData writes into tipText and
        // combineImage.
        rebuildData()
    }

    /**
     * The same rotation is used whatever the type is.
     */
    fun startAnimationByType() {
        val rotateAnim = AnimationUtils.loadAnimation(
            FoundationContextHolder.context,
            ctrip.android.pay.foundation.R.anim.pay_foundation_progress_anim_rotate_always
        )
        animationSVGImg.startAnimation(rotateAnim)
    }

    fun setType(type: Int) {
        this.type = type
        rebuildData()
    }

    fun rebuildData() {
        var imgResource = 0
        var selfStr = ""
        var textStyleId = 0
        // Only the value 1 (AliPay) picks the Alipay branch; 2 and any other value fall through to
        // WeChat.
        when (type) {
            AliPay -> {
                imgResource = R.drawable.pay_combine_loading_alipay
                selfStr = "芝麻信用"
                textStyleId = R.style.pay_text_14_00A0E9_bold
            }
            else -> {
                imgResource = R.drawable.pay_combine_loading_wechat
                selfStr = "微信支付分"
                textStyleId = R.style.pay_text_14_2AAD66_bold
            }
        }

        val text = "由 {name} 提供信用评估".replace("{name}", selfStr)
        // For example, with "微信支付分" the text is "由 微信支付分 提供信用评估", so the name starts at index 2
        // and the span ends at 7. For "芝麻信用" the span runs from 2 to 6.
        val selfStart = text.indexOf(selfStr)
        val selfEnd = selfStart + selfStr.length
        val spannableTxt = SpannableStringBuilder(text)
        spannableTxt.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, textStyleId),
            selfStart,
            selfEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tipText.text = spannableTxt
        combineImage.setImageResource(imgResource)
    }
}
