package ctrip.android.pay.business.bankcard.fragment

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.adapter.ListChoiceAdapter
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel

/**
 * The half screen listing the countries a card may be issued in; the one tapped goes to the choice listener.
 */
class ListChoiceForCountryFragment : ListChoiceHalfScreenFragment<CountryViewModel>() {

    private var countries: List<CountryViewModel> = ArrayList()

    override fun initTypeData() {
        mChoiceAdapter = ListChoiceAdapter(context) { it.CountryName }
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.pay_card_bank_country_hint))
    }

    override fun initTopLayout() {}

    override fun initListLayout() {}

    override fun readDataFromDB() {
        data = countries
    }

    override fun initPageData() {
        mChoiceAdapter?.data = data
        mChoiceAdapter?.notifyDataSetChanged()
    }

    override fun processItemClick(model: CountryViewModel) {
        listener?.onChoiceListener(model)
    }

    override fun getPosByTouchIndex(index: Int): Int = 0

    override fun skipSearchPage() {}

    companion object {
        /**
         * isFull: the list is the first half screen (no cashier half screen below it).
         */
        fun newInstance(countries: MutableList<CountryViewModel>, isFull: Boolean): ListChoiceForCountryFragment {
            val fragment = ListChoiceForCountryFragment()
            fragment.countries = countries
            fragment.isHomeFragment = isFull
            return fragment
        }
    }
}
