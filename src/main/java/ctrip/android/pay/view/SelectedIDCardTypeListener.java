package ctrip.android.pay.view;

import ctrip.android.pay.business.listener.OnIDCardChangeListener;

/**
 * Told which ID type the user picked from the bill address's ID type list.
 */
public interface SelectedIDCardTypeListener extends OnIDCardChangeListener {
}
