package ctrip.android.pay.business.increment

import ctrip.android.pay.foundation.viewmodel.TextItemModel

/**
 * Hears the payment's extend data (texts) asked for: the texts, or null when they could not be had.
 */
interface IncrementDataCallback {
    fun callback(datasList: ArrayList<TextItemModel>?)
}
