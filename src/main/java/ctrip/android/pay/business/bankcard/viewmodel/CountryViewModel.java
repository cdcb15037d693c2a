package ctrip.android.pay.business.bankcard.viewmodel;

import ctrip.business.ViewModel;

/**
 * A country a card may be issued in, as the country list shows it.
 */
public class CountryViewModel extends ViewModel {

    public String CountryName = "";
}
