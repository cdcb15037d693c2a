package ctrip.android.pay.presenter

/**
 * A presenter holding an SMS verification reference that can be dropped, so the next pay asks for
 * a new code.
 */
interface IVCodeClearable {
    fun clearReferenceID()
}
