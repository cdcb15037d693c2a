package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * Hears the business calls that wait for the page (permission codes 3 and 5, the contact picked,
 * the invoice title page closed).
 */
public interface H5BusinessEventListener {
    void emptyInvoiceTitleCallback();

    void getDeviceInfoByFragment(H5URLCommand command);

    void readSMS(H5URLCommand command);

    void readContact();

    void callbackAddressToHybrid(Uri contactData);
}
