package ctrip.android.pay.business.listener;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * Told when the user picks another ID document type.
 */
public interface OnIDCardChangeListener {

    void onIDCardChange(IDCardChildModel idCardChildModel);
}
