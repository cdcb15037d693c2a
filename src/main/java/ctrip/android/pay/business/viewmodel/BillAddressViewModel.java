package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

/**
 * The card's bill address as the user entered it.
 */
public class BillAddressViewModel extends ViewModel {

    public String billAddress = "";

    public boolean isEmpty() {
        return StringUtil.emptyOrNull(billAddress);
    }
}
