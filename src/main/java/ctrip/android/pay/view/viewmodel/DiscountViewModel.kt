/*
 * Pairs one non-null discount information model with the possibly null list of brands it supports.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.business.ViewModel

data class DiscountViewModel(val discountSupportBrand: List<DiscountSupportBrand>?, val discountInformationModel: PDiscountInformationModel) : ViewModel()
