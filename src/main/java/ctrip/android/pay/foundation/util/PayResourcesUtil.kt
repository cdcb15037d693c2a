package ctrip.android.pay.foundation.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import ctrip.foundation.FoundationContextHolder
import org.json.JSONObject

/**
 * The payment's resources, read from the application: texts, colours, sizes, pictures and
 * animations by resource id, and texts of a JSON object.
 */
private fun context(): Context = FoundationContextHolder.getContext()

fun getString(resId: Int): String = context().getString(resId)

fun getString(resId: Int, vararg formatArgs: Any?): String = context().getString(resId, *formatArgs)

fun getColor(resId: Int): Int = ContextCompat.getColor(context(), resId)

fun getDimension(resId: Int): Float = context().resources.getDimension(resId)

fun getDimensionPixelOffset(resId: Int): Int = context().resources.getDimensionPixelOffset(resId)

fun getDimensionPixelSize(resId: Int): Int = context().resources.getDimensionPixelSize(resId)

fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(context(), resId)

/** The animation, kept at its end when fillAfter, lasting duration ms. */
fun getAnimation(context: Context?, animResId: Int, fillAfter: Boolean, duration: Int): Animation {
    val animation = AnimationUtils.loadAnimation(context ?: context(), animResId)
    animation.fillAfter = fillAfter
    animation.duration = duration.toLong()
    return animation
}

/** The text in the text appearance (a style of text size and colour). */
fun getSpannable(context: Context?, text: CharSequence?, styleResId: Int): SpannableString {
    val spannable = SpannableString(text ?: "")
    spannable.setSpan(TextAppearanceSpan(context ?: context(), styleResId), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/** The text under the key, or "" when there is none. */
fun getStringFromJson(json: JSONObject?, key: String): String = json?.optString(key, "") ?: ""
