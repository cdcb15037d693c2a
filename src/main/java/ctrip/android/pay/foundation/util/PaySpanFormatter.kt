/*
 * Builds a Spanned string from a format pattern and one inserted value. The whole text gets one
 * set of spans and the inserted value gets another. Callers fill a PaySpanFormatStyles, either
 * directly or through the chainable setters of the formatter returned by getBuilder, and then call
 * format. Each style setter wraps a resource or raw value in a size, color or style span and
 * stores it in one of two repositories, where a later span of the same class replaces an earlier
 * one. format reads both repositories and attaches their spans to a new SpannableStringBuilder.
 */
package ctrip.android.pay.foundation.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat
import java.util.ArrayList

/**
 * Holds the styles object by reference, so setters called here and on the caller's
 * PaySpanFormatStyles change the same spans and affect every later format call.
 */
class PaySpanFormatter private constructor(private var formatStyle: PaySpanFormatStyles) {

    /**
     * Stores spans in two parallel lists where mSpanTypes[i] is the class of mSpans[i], which is
     * how add finds the span to replace.
     */
    private class SpanRepository {

        private var mSpanTypes: MutableList<Class<Any>>? = null

        private var mSpans: MutableList<Any>? = null

        /**
         * Null until the first add call, because both lists are created lazily there, so callers
         * of the getters must handle null.
         */
        internal val spans: MutableList<Any>?
            get() = mSpans

        // Keeps at most one span per span class; a newer span replaces the older one of the same class
        internal fun add(vararg spans: Any) {
            mSpanTypes = mSpanTypes ?: ArrayList()
            mSpans = mSpans ?: ArrayList()
            for (span in spans) {
                mSpanTypes?.let {
                    if (it.contains(span.javaClass)) {
                        // Removing at the same index from both lists keeps them aligned; for
                        // example, adding a second ForegroundColorSpan removes the first from
                        // index i and appends the new one at the end.
                        val i = it.indexOf(span.javaClass)
                        it.removeAt(i)
                        mSpans!!.removeAt(i)
                    }
                    it.add(span.javaClass)
                    mSpans?.add(span)
                }
            }
        }
    }

    /**
     * Two span sets: normal spans cover the whole formatted text, special spans cover only the
     * first occurrence of the inserted value.
     */
    class PaySpanFormatStyles {
        
        private val mNormalSpans = SpanRepository()

        private val mSpecialSpans = SpanRepository()

        fun getNormalSpans(): MutableList<Any>? {
            return mNormalSpans.spans
        }

        fun getSpecialSpans(): MutableList<Any>? {
            return mSpecialSpans.spans
        }

        fun addSpecialSpans(vararg spans: Any) {
            mSpecialSpans.add(*spans)
        }

        fun addNormalSpans(vararg spans: Any) {
            mNormalSpans.add(*spans)
        }

        /**
         * Resolves the dimension resource to whole pixels before storing it, so the span holds a
         * fixed pixel size.
         */
        fun setNormalSize(context: Context, @DimenRes dimenSize: Int) {
            setNormalPixelSize(context.resources.getDimensionPixelSize(dimenSize))
        }

        fun setNormalPixelSize(@Dimension dimenPixelSize: Int) {
            addNormalSpans(AbsoluteSizeSpan(dimenPixelSize))
        }

        fun setNormalColor(context: Context, @ColorRes colorRes: Int) {
            setNormalColorInt(ContextCompat.getColor(context, colorRes))
        }

        fun setNormalColorInt(@ColorInt colorInt: Int) {
            addNormalSpans(ForegroundColorSpan(colorInt))
        }

        /**
         * The int is passed to StyleSpan as a Typeface style such as bold or italic, not as a
         * Typeface object.
         */
        fun setNormalTypeface(typeface: Int) {
            addNormalSpans(StyleSpan(typeface))
        }

        fun setSpecialSize(context: Context, @DimenRes dimenSize: Int) {
            setSpecialPixelSize(context.resources.getDimensionPixelSize(dimenSize))
        }

        fun setSpecialPixelSize(@Dimension dimenPixelSize: Int) {
            addSpecialSpans(AbsoluteSizeSpan(dimenPixelSize))
        }

        fun setSpecialColor(context: Context, @ColorRes colorRes: Int) {
            setSpecialColorInt(ContextCompat.getColor(context, colorRes))
        }

        fun setSpecialColorInt(@ColorInt colorInt: Int) {
            addSpecialSpans(ForegroundColorSpan(colorInt))
        }

        fun setSpecialTypeface(typeface: Int) {
            addSpecialSpans(StyleSpan(typeface))
        }
    }

    companion object {

        /**
         * Wraps the given styles without copying them; each call returns a new formatter over the
         * same object.
         */
        fun getBuilder(formatStyle: PaySpanFormatStyles): PaySpanFormatter {
            return PaySpanFormatter(formatStyle)
        }
    }

    /**
     * Each setter forwards to formatStyle and returns this, so calls can be chained before format.
     */
    fun setNormalSize(context: Context, @DimenRes dimenSize: Int): PaySpanFormatter {
        formatStyle!!.setNormalSize(context, dimenSize)
        return this
    }
    fun setNormalPixelSize(@Dimension dimenPixelSize: Int): PaySpanFormatter {
        formatStyle!!.setNormalPixelSize(dimenPixelSize)
        return this
    }
    fun setNormalColor(context: Context, @ColorRes colorRes: Int): PaySpanFormatter {
        formatStyle!!.setNormalColor(context, colorRes)
        return this
    }
    fun setNormalColorInt(@ColorInt colorInt: Int): PaySpanFormatter {
        formatStyle!!.setNormalColorInt(colorInt)
        return this
    }
    fun setNormalTypeface(typeface: Int): PaySpanFormatter {
        formatStyle!!.setNormalTypeface(typeface)
        return this
    }
    fun setSpecialSize(context: Context, @DimenRes dimenSize: Int): PaySpanFormatter {
        formatStyle!!.setSpecialSize(context, dimenSize)
        return this
    }
    fun setSpecialPixelSize(@Dimension dimenPixelSize: Int): PaySpanFormatter {
        formatStyle!!.setSpecialPixelSize(dimenPixelSize)
        return this
    }
    fun setSpecialColor(context: Context, @ColorRes colorRes: Int): PaySpanFormatter {
        formatStyle!!.setSpecialColor(context, colorRes)
        return this
    }
    fun setSpecialColorInt(@ColorInt colorInt: Int): PaySpanFormatter {
        formatStyle!!.setSpecialColorInt(colorInt)
        return this
    }
    fun setSpecialTypeface(typeface: Int): PaySpanFormatter {
        formatStyle!!.setSpecialTypeface(typeface)
        return this
    }

    /**
     * originalStr needs a format specifier that consumes specialString; a null value is formatted
     * as the text null but then gets no special spans.
     */
    fun format(originalStr: String, specialString: String?): Spanned {
        val formattedStr = String.format(originalStr, specialString)
        val ssb = SpannableStringBuilder(formattedStr)
        // A failing setSpan is printed and skipped, so the remaining spans are still attached.
        formatStyle.getNormalSpans()?.forEach {
            try {
                ssb.setSpan(it, 0, formattedStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        formatStyle.getSpecialSpans()?.let { specialSpans ->
            if (!specialString.isNullOrEmpty() && formattedStr.indexOf(specialString!!) != -1) {
                val startPos = formattedStr.indexOf(specialString)
                val endPos = startPos + specialString.length
                specialSpans.forEach {
                    try {
                        ssb.setSpan(it, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return ssb
    }

}
