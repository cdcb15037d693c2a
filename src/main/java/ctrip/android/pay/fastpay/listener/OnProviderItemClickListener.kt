/*
 * Receives a click on a fast-pay provider, with the chosen discount when there is one.
 */
package ctrip.android.pay.fastpay.listener

import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

interface OnProviderItemClickListener {

    fun providerClick(provider: FastPayWayProvider, discount: PDiscountInformationModel? = null)
}
