/*
 * Loads remote images into ImageViews through CtripImageLoader. An eagerly created singleton holds
 * a default option set, and displayImage builds on it when the caller passes no options, adding
 * the generic bank icon as loading and error image. The view's tag is set to the URL before
 * loading. The inner listener compares that tag with the callback URL, so a recycled view does not
 * get an image for a URL it no longer shows.
 */
package ctrip.android.pay.business.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import ctrip.android.pay.business.R
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.imageloader.listener.DisplayListener
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 图片工具类
 */

class ImageUtils private constructor() {

    /**
     * Built once in init and read by displayImage through getInstance.
     */
    private var mDefaultOptions: DisplayImageOptions? = null

    init {
        mDefaultOptions = createDefaultOptions()
    }

    fun getDefaultOptions(): DisplayImageOptions? {
        return mDefaultOptions
    }

    private fun createDefaultOptions(): DisplayImageOptions {
        return DisplayImageOptions.Builder()
            .setFadeIn(true)
            .setRetry(true)
            .setCacheInMemory(true)
            .setDownsampleSize(200)
            .build()
    }

    companion object {
        /**
         * Created when the companion initializes, so every getInstance call returns the same
         * object.
         */
        private val instance = ImageUtils()
        @JvmStatic
        fun getInstance(): ImageUtils {
            return instance
        }

        /**
         * display image
         * 未传入options时使用银行卡默认图标作为加载中和加载失败图
         *
         * @param url
         * @param imageView
         * @param options
         * @param displayListener
         */
        @JvmStatic @JvmOverloads
        fun displayImage(url: String?, imageView: ImageView?, options: DisplayImageOptions? = null,
                         displayListener: DisplayListener? = null) {
            // A null or empty URL, or a missing view, leaves the view untouched.
            if (StringUtil.emptyOrNull(url) || imageView == null) {
                return
            }

            // The tag must be set before loading because both listener callbacks match it against
            // their URL. When options is null, the defaults are cloned and given the bank icon for
            // loading and for errors.
            imageView.setTag(url)
            //如果没有，则使用加载失败默认图片
            val displayOptions = options ?: DisplayImageOptions
                .Builder()
                .cloneFrom(getInstance().getDefaultOptions() ?: getInstance().createDefaultOptions())
                .setLoadingResId(R.drawable.pay_ico_bank_default) //默认图
                .setErrorResId(R.drawable.pay_ico_bank_default)  //加载失败图
                .build()

            //未传入监听时使用内部监听
            val displayListenerInner = displayListener?: object : DisplayListener {
                override fun onLoadingStarted(url: String?, targetView: ImageView?) {}

                // This listener is used only when the caller passes none. A non-null drawable is
                // applied only while the view's tag still equals the URL. Otherwise, when the
                // caller supplied options and the tag matches, the error drawable from those
                // options is shown.
                override fun onLoadingComplete(url: String?, targetView: ImageView?, resource: Drawable?) {
                    if (resource != null && url != null && url == targetView?.getTag() as? String) {
                        targetView?.setImageDrawable(resource)
                    } else if (options != null && targetView != null && url == targetView.getTag() as? String) {
                        val context = FoundationContextHolder.context
                        targetView.setImageDrawable(options.getError(context.resources))
                    }
                }

                // A mismatched tag means the view now belongs to another URL, so the failure is
                // ignored. Without caller options, nothing is set here.
                override fun onLoadingFailed(url: String?, targetView: ImageView?, err: Throwable?) {

                    //解决复用问题
                    if (url != targetView?.getTag() as? String) {
                        return
                    }

                    if (options != null && targetView != null) {
                        val context = FoundationContextHolder.context
                        targetView.setImageDrawable(options.getError(context.resources))
                    }
                }
            }
            CtripImageLoader.getInstance()
                .displayImageWithListener(url, imageView, displayOptions, displayListenerInner)
        }
    }
}
