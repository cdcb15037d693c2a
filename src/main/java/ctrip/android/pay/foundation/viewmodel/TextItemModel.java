package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

/**
 * A text of the payment's pages that the server sends (or the payment database holds) under a key.
 */
public class TextItemModel extends ViewModel {
    public String key = "";
    public String value = "";
}
