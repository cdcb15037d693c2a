/*
 * Builds a card-style vertical choice list: an optional message line on top, a column of tappable
 * text items, and a bottom text row, all separated by dividers. CommonChoiceView inflates
 * pay_choice_layout into itself and applies its default orientation, background and FrameLayout
 * margins. All further styling comes from Builder, which collects nullable settings through
 * chained setters. Its build() method then creates the view once, applies only the settings that
 * were set, inflates one row per added item and wires the click callbacks. Any value left null
 * keeps whatever the layouts define.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.view.viewmodel.ChoiceViewModel
import ctrip.common.util.DeviceInfoUtil
import kotterknife.bindView

/**
 * @Description: 选择列表
 */
class CommonChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)  : LinearLayout(context, attrs, defStyle) {
    /**
     * The five views are looked up by id lazily on first access. They therefore resolve only after
     * init has inflated pay_choice_layout into this view. build() reaches them directly because
     * Builder is nested in this class.
     */
    private val mMessageView: TextView by bindView(R.id.pay_tv_choice_message)
    private val mBottomView: TextView by bindView(R.id.pay_tv_choice_bottom)
    private val mChoiceView: LinearLayout by bindView(R.id.pay_ll_choice_item_container)
    private val mDividerTop: View by bindView(R.id.pay_view_choice_message_item_divider)
    private val mDividerBottom: View by bindView(R.id.pay_view_message_bottom_divider)

    /**
     * Inflation comes first so the attached children exist before any styling is applied;
     * initDefaultAttribute then sets this view's own look.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.pay_choice_layout, this, true)
        initDefaultAttribute()
    }

    /**
     * Sets the container defaults that build() may later override: the background is replaced if
     * IBuilder.setBackground was called, and the margins are replaced if setMargin was called.
     */
    private fun initDefaultAttribute() {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(context, R.drawable.pay_centerlist_bg)
        // Uses FrameLayout parameters, so the view expects a FrameLayout parent. The margin of
        // DeviceInfoUtil.getPixelFromDip(30.0f) is applied on all four sides, and build() may overwrite it.
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        val margin = DeviceInfoUtil.getPixelFromDip(30.0f)
        params.leftMargin = margin
        params.topMargin = margin
        params.rightMargin = margin
        params.bottomMargin = margin

        setLayoutParams(params)
    }

    /**
     * Styles a divider in place by changing height and side margins on its existing layout params
     * object, painting it a solid color and making it visible. Both margins must be non-null;
     * build() passes the two values held in dividerMargin.
     */
    private fun setDivider(divider: View, height: Int, color: Int, leftMargin: Int?, rightMargin: Int?) {
        var params: LinearLayout.LayoutParams? = divider.layoutParams as LinearLayout.LayoutParams
        if (params == null) {
            params = generateDefaultLayoutParams()
        }
        params?.height = height
        params?.leftMargin = leftMargin!!
        params?.rightMargin = rightMargin!!
        divider.setBackgroundColor(color)
        divider.visibility = View.VISIBLE
    }

    /**
     * Receives the list view, the tapped row's root view and the row's zero-based index, counted
     * in the order addItem was called.
     */
    interface OnItemClickListener {
        fun onItemClick(parent: CommonChoiceView, view: View, position: Int)
    }

    /**
     * Every setter stores a value and returns this for chaining; nothing touches a view until
     * build(). Setters inherited from IBuilder return IBuilder, so a chain that calls them can
     * continue only with IBuilder members or build().
     */
    class Builder(private val context: Context) : IBuilder(){
        /**
         * Holds the built view. Once it is set, build() returns it unchanged, so settings changed
         * after the first build() have no effect on it.
         */
        protected var choiceView: CommonChoiceView? = null
        protected var message: CharSequence? = null
        protected var bottom: CharSequence? = null
        protected var bottomClickListener: View.OnClickListener? = null
        protected var onItemClickListener: OnItemClickListener? = null
        protected var itemBackground: Drawable? = null
        protected var messageBackground: Drawable? = null
        protected var bottomBackground: Drawable? = null
        protected var messageMargin: Rect? = null
        protected var bottomMargin: Rect? = null
        protected var itemMargin: Rect? = null
        protected var messageSize: Int? = null
        protected var bottomSize: Int? = null
        protected var itemTextSize: Int? = null
        protected var messageColor: Int? = null
        protected var bottomColor: Int? = null
        protected var itemTextColor: Int? = null
        protected var dividerColor: Int? = null
        protected var dividerHeight: Int? = null
        protected var dividerMargin: Pair<Int, Int>? = null
        protected var itemMinHeight: Int? = null

        /**
         * Item texts in insertion order; each list index becomes the position passed to
         * OnItemClickListener.
         */
        protected var items: MutableList<ChoiceViewModel> = ArrayList(4)

        /**
         * Sets color, height and both side margins together. This is what lets build() unwrap
         * dividerHeight and dividerColor whenever dividerMargin is present. The values apply to
         * the top and bottom dividers and to every item divider.
         */
        fun setDivider(color: Int, height: Int, marginLeft: Int, marginRight: Int) : Builder {
            this.dividerColor = color
            this.dividerHeight = height
            this.dividerMargin = Pair.create(marginLeft, marginRight)
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        /**
         * build() reads the size as raw pixels, not sp; for example, 42 gives 42px text on any
         * screen density.
         */
        fun setMessage(message: CharSequence, messageSize: Int, messageColor: Int) : Builder {
            this.message = message
            this.messageSize = messageSize
            this.messageColor = messageColor
            return this
        }

        fun setMessageBackground(background: Drawable) : Builder {
            this.messageBackground = background
            return this
        }

        /**
         * Despite the name, build() applies these four values as padding inside the message view,
         * not as layout margins. The same holds for the bottom and item margins.
         */
        fun setMessageMargin(l : Int, t : Int, r : Int, b : Int): Builder {
            this.messageMargin = Rect(l, t, r, b)
            return this
        }

        /**
         * Both overloads replace the bottom text. This one also replaces the click listener, while
         * the other leaves the listener alone and sets size and color.
         */
        fun setBottom(bottom: CharSequence, listener: View.OnClickListener): Builder {
            this.bottom = bottom
            this.bottomClickListener = listener
            return this
        }

        fun setBottom(bottom: CharSequence, bottomSize: Int, bottomColor: Int): Builder {
            this.bottom = bottom
            this.bottomSize = bottomSize
            this.bottomColor = bottomColor
            return this
        }

        fun setBottomMargin(l : Int, t : Int, r : Int, b : Int): Builder {
            this.bottomMargin = Rect(l, t, r, b)
            return this
        }

        fun setBottomBackground(background: Drawable): Builder {
            this.bottomBackground = background
            return this
        }

        fun setBottomClickListener(bottomClickListener: View.OnClickListener): Builder {
            this.bottomClickListener = bottomClickListener
            return this
        }

        fun setItemBackground(itemBackground: Drawable): Builder {
            this.itemBackground = itemBackground
            return this
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener): Builder {
            this.onItemClickListener = onItemClickListener
            return this
        }

        fun addItem(content: CharSequence): Builder {
            val model = ChoiceViewModel(content)
            this.items.add(model)
            return this
        }

        fun setItemStyle(itemTextColor: Int, itemTextSize: Int): Builder {
            this.itemTextColor = itemTextColor
            this.itemTextSize = itemTextSize
            return this
        }


        /**
         * build() applies this as the minimum height of every item text view and also of the
         * bottom view. Passing null clears a previous value.
         */
        fun setItemMinHeight(itemMinHeight: Int?): Builder {
            this.itemMinHeight = itemMinHeight
            return this
        }

        fun setItemMargin(itemMargin: Rect): Builder {
            this.itemMargin = itemMargin
            return this
        }

        /**
         * Wraps one inflated item row and caches its text view and divider, so build() can style
         * them without repeated lookups.
         */
        inner class ChoiceViewHolder(itemView: View) {
            var itemView: View? = null
            var textView: TextView? = null
            var divider: View? = null

            init {
                this.itemView = itemView
                this.textView = Views.findViewById(itemView, R.id.pay_tv_choice_item_text) as TextView?
                this.divider = Views.findViewById(itemView, R.id.pay_view_choice_item_divider)
            }
        }

        /**
         * Applies settings in this order: container, message, bottom, top and bottom dividers,
         * items, then outer margin. Each block runs only when its value is non-null, so unset
         * values keep the layout defaults.
         */
        override fun build(): CommonChoiceView {
            if (this.choiceView != null) {
                return this.choiceView!!
            }
            // Creating the view here runs init, so the inflated children and the FrameLayout
            // params exist before the steps below use them.
            this.choiceView = CommonChoiceView(context)

            if (this.background != null) {
                this.choiceView!!.background = this.background
            }

            if (this.minHeight != null) {
                this.choiceView!!.minimumHeight = this.minHeight!!
            }

            if (this.message != null) {
                this.choiceView!!.mMessageView.text = this.message
            }

            if (this.messageSize != null) {
                this.choiceView!!.mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.messageSize!!.toFloat())
            }

            if (this.messageColor != null) {
                this.choiceView!!.mMessageView.setTextColor(this.messageColor!!)
            }

            if (this.messageBackground != null) {
                this.choiceView!!.mMessageView.background = this.messageBackground
            }

            if (this.messageMargin != null) {
                this.choiceView!!.mMessageView.setPadding(this.messageMargin!!.left, this.messageMargin!!.top, this.messageMargin!!.right, this.messageMargin!!.bottom)
            }

            if (this.bottom != null) {
                this.choiceView!!.mBottomView.text = this.bottom
            }

            if (this.bottomSize != null) {
                this.choiceView!!.mBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,this.bottomSize!!.toFloat())
            }

            if (this.bottomColor != null) {
                this.choiceView!!.mBottomView.setTextColor(this.bottomColor!!)
            }

            if (this.bottomBackground != null) {
                this.choiceView!!.mBottomView.background = this.bottomBackground
            }

            if (this.bottomMargin != null) {
                this.choiceView!!.mBottomView.setPadding(this.bottomMargin!!.left, this.bottomMargin!!.top, this.bottomMargin!!.right, this.bottomMargin!!.bottom)
            }

            if (itemMinHeight != null) {
                this.choiceView!!.mBottomView.minHeight = itemMinHeight!!
            }

            // Called even when no listener was set, in which case null is passed.
            this.choiceView!!.mBottomView.setOnClickListener(this.bottomClickListener)

            // The top and bottom dividers stay as the layout defines them unless setDivider was
            // called; then both get the same style.
            if (this.dividerMargin != null) {
                this.choiceView!!.setDivider(this.choiceView!!.mDividerBottom, this.dividerHeight!!, this.dividerColor!!, this.dividerMargin!!.first, this.dividerMargin!!.second)
                this.choiceView!!.setDivider(this.choiceView!!.mDividerTop, this.dividerHeight!!, this.dividerColor!!, this.dividerMargin!!.first, this.dividerMargin!!.second)
            }

            for ((i, value) in this.items.withIndex()) {
                // Rows are inflated without a parent, so addView later gives each row the
                // container's default layout params.
                val holder = ChoiceViewHolder(LayoutInflater.from(this.choiceView!!.context).inflate(R.layout.pay_choice_layout_item, null))

                if (this.itemMargin != null) {
                    holder.textView?.setPadding(this.itemMargin!!.left, this.itemMargin!!.top, this.itemMargin!!.right, this.itemMargin!!.bottom)
                }
                if (this.itemMinHeight != null) {
                    holder.textView?.minHeight = this.itemMinHeight!!
                }


                if (this.itemTextColor != null) {
                    holder.textView?.setTextColor(this.itemTextColor!!)
                }

                if (this.itemTextSize != null) {
                    holder.textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.itemTextSize!!.toFloat())
                }

                // Each row gets a fresh drawable from the shared constant state, which keeps one
                // row's pressed or other state from showing on the others. If the drawable has no
                // constant state, every row shares the same instance.
                if (this.itemBackground != null) {
                    holder.textView?.background = this.itemBackground!!.constantState?.newDrawable(this.choiceView!!.resources) ?: this.itemBackground
                }

                // The listener captures i for this iteration, so with three items the rows report
                // 0, 1 and 2. It reads onItemClickListener at click time, so it uses whatever
                // value the builder holds when the tap happens.
                holder.itemView?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        this@Builder.onItemClickListener?.onItemClick(this@Builder.choiceView!!, holder.itemView!!, i)
                    }

                })

                // Item dividers are tuned field by field here rather than through setDivider, so
                // they keep their layout visibility until the last-row check. Margins and height
                // change only when the divider's params are LinearLayout params.
                if (this.dividerMargin != null) {
                    val params = holder.divider?.layoutParams as? LinearLayout.LayoutParams
                    params?.leftMargin = this.dividerMargin!!.first
                    params?.rightMargin = this.dividerMargin!!.second
                    holder.divider?.layoutParams = params
                }

                if (this.dividerHeight != null) {
                    val params = holder.divider?.layoutParams as? LinearLayout.LayoutParams
                    params?.height = this.dividerHeight!!
                    holder.divider?.layoutParams = params
                }

                holder.textView?.text = value.text
                if (this.dividerColor != null) {
                    holder.divider?.setBackgroundColor(this.dividerColor!!)
                }

                // 最后一项不显示分隔线
                if (i == this.items.size -1 ) {
                    holder.divider?.visibility = View.GONE
                }

                this.choiceView!!.mChoiceView.addView(holder.itemView)
            }

            // Replaces all four margins set in init. The cast relies on the FrameLayout params
            // that init assigned.
            if (this.margin != null) {
                val params = this.choiceView!!.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = this.margin!!.left
                params.topMargin = this.margin!!.top
                params.rightMargin = this.margin!!.right
                params.bottomMargin = this.margin!!.bottom
                this.choiceView!!.layoutParams = params
            }

            return this.choiceView!!
        }
    }

    /**
     * Holds the settings shared by builders. The subclass's build() reads background, margin and
     * minHeight directly.
     */
    abstract class IBuilder {
        protected var background: Drawable? = null
        protected var margin: Rect? = null
        protected var minHeight: Int? = null
        fun setBackground(background: Drawable): IBuilder {
            this.background = background
            return this
        }
        fun setMargin(margin: Rect): IBuilder {
            this.margin = margin
            return this
        }

        fun setMinHeight(minHeight: Int): IBuilder {
            this.minHeight = minHeight
            return this
        }

        /**
         * Implementations return the configured CommonChoiceView.
         */
        abstract fun build() : CommonChoiceView
    }
}
