/*
 * Mutable display state for a fast-pay discount row, with loading and header flags.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.business.ViewModel

/**
 * Generated data-class equality and copy use title only.
 */
data class FastPayDiscountViewModel(
    var title: CharSequence?
) : ViewModel() {
    var subtitle: CharSequence? = null
    var discount: PDiscountInformationModel? = null
    var logo: PayLogo = PayLogo()
    var isLoading = false
    var isHeader = false
}
