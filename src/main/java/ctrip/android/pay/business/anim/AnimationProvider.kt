/*
 * Builds an Animation that does not transform the view itself. Instead, each frame interpolates
 * linearly between two ints and passes the value to a ValueUpdatedListener. The chained setters
 * must run before provideAnimation or start, because offset, duration and listeners are read when
 * the Animation is created. start wraps the caller's listener so that the attached view's
 * animation is cleared on end, then runs it on that view.
 */
package ctrip.android.pay.business.anim

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * 描述：为控件提供动画
 */
class AnimationProvider {

    private var mStartOffset = 0L
    private var mDuration = 400L
    private var mValueUpdatedListener: ValueUpdatedListener? = null
    private var mAnimationListener: AnimationListenerAdapter? = null
    private var mView: View? = null

    fun provideAnimation(fromValue: Int, targetValue: Int): Animation {
        return object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // Example: from 0 to 200 at interpolatedTime 0.25 gives 50; toInt truncates
                // fractional steps.
                val updatedValue = fromValue + (targetValue - fromValue) * interpolatedTime
                mValueUpdatedListener?.onUpdated(updatedValue.toInt())
            }
        }.apply {
            startOffset = mStartOffset
            duration = mDuration
            setAnimationListener(mAnimationListener)
        }
    }

    fun setStartOffset(startOffset: Long) : AnimationProvider{
        mStartOffset = startOffset
        return this
    }

    fun setDuration(duration: Long) : AnimationProvider{
        mDuration = duration
        return this
    }

    fun setAnimationValueUpdatedListener(listener: ValueUpdatedListener) : AnimationProvider{
        mValueUpdatedListener = listener
        return this
    }

    fun setAnimationListener(listener: AnimationListenerAdapter) : AnimationProvider{
        mAnimationListener = listener
        return this
    }

    fun attach(view: View?): AnimationProvider{
        mView = view
        return this
    }

    fun start(fromValue: Int, targetValue: Int) {
        provideAnimation(fromValue, targetValue).apply {
            // Replaces the listener set by provideAnimation with a wrapper that forwards each
            // event and clears the view's animation afterwards.
            setAnimationListener(object :AnimationListenerAdapter(){
                override fun onAnimationStart(animation: Animation?) {
                    mAnimationListener?.onAnimationStart(animation)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                    mAnimationListener?.onAnimationRepeat(animation)
                }

                override fun onAnimationEnd(animation: Animation?) {
                    mAnimationListener?.onAnimationEnd(animation)
                    mView?.clearAnimation()
                }
            })
            // Without an attached view the animation never starts, so no values are reported.
            mView?.startAnimation(this)
        }
    }

    /**
     * Lets callers override only the callbacks they need.
     */
    abstract class AnimationListenerAdapter : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }
        override fun onAnimationEnd(animation: Animation?) {

        }
        override fun onAnimationRepeat(animation: Animation?) {

        }
    }

    interface ValueUpdatedListener{
        fun onUpdated(value : Int)
    }


}
