package ctrip.android.pay.business.dialog.ipresenter

import android.os.Bundle
import android.widget.RelativeLayout

/**
 * What a PayCustomDialogFragment shows, made from the class name it was given: takes its data, builds its view
 * in the dialog's root, then runs.
 */
interface ICustomDialogPresenter {
    fun setBundleData(data: Bundle)

    fun buildView(rootView: RelativeLayout)

    fun startPresent()
}
