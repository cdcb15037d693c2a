package ctrip.android.pay.business.bankcard.viewmodel

/**
 * What the card form hands to the bill address page: the fields asked for (bits), the e-mail pattern and the
 * countries.
 */
class BillAddressTransModel : BillAddressModel() {
    var billAddressBitMap: Int = 0

    var emailRegex: String? = ""

    var countryList: List<CountryViewModel>? = null
}
