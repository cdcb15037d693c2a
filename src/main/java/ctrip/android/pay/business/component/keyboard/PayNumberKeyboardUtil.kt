package ctrip.android.pay.business.component.keyboard

import android.content.Context
import android.view.inputmethod.InputMethodManager
import java.lang.ref.WeakReference

/**
 * Knows the pay input fields that show a number keyboard, so a leaving payment can close them all.
 */
class PayNumberKeyboardUtil private constructor() {

    private val editTexts = ArrayList<WeakReference<PayNumberKeyboardEditText>>()

    fun register(editText: PayNumberKeyboardEditText) {
        editTexts.add(WeakReference(editText))
    }

    /**
     * Closes the keyboard of every known field and forgets them.
     */
    fun destroyAll() {
        for (reference in editTexts) {
            val editText = reference.get() ?: continue
            val manager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
        editTexts.clear()
    }

    companion object {
        private val instance = PayNumberKeyboardUtil()

        fun getInstance(): PayNumberKeyboardUtil = instance
    }
}
