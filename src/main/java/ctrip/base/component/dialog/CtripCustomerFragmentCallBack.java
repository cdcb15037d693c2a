package ctrip.base.component.dialog;

import android.view.View;

/**
 * Gives the view that a customer dialog of the given tag shows.
 */
public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
