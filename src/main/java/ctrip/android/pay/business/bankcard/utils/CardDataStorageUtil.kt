package ctrip.android.pay.business.bankcard.utils

import ctrip.android.pay.business.viewmodel.BankCardPageModel

/**
 * Keeps what the user typed into the card form while the cashier lives, so the form is filled again when it opens
 * once more. needStoreData is turned off when the card changes under the form (a new route); the data is kept only
 * when the user typed something (setNeedRemoveStoreData(false)).
 */
object CardDataStorageUtil {

    var needStoreData: Boolean = true

    private var needRemoveStoreData: Boolean = true

    /** The form's data; null when there is none to fill in. */
    var cardData: BankCardPageModel? = null
        get() = if (needStoreData && !needRemoveStoreData) field else null

    fun setNeedRemoveStoreData(needRemove: Boolean) {
        needRemoveStoreData = needRemove
    }

    /**
     * Forgets the data (the cashier is left).
     */
    fun clearCardData() {
        cardData = null
        needStoreData = true
        needRemoveStoreData = true
    }
}
