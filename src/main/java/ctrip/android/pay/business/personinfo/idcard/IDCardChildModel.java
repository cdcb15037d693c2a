package ctrip.android.pay.business.personinfo.idcard;

import ctrip.business.ViewModel;

/**
 * An ID document type (a row of the payment DB's ID card type table), with the number typed for it.
 */
public class IDCardChildModel extends ViewModel {

    public int iDCardType = 0;

    public String idCardName = "";

    public String iDCardNo = "";

    @Override
    public IDCardChildModel clone() {
        IDCardChildModel model = new IDCardChildModel();
        model.iDCardType = iDCardType;
        model.idCardName = idCardName;
        model.iDCardNo = iDCardNo;
        return model;
    }

    /** The type's name, as a list of types shows it. */
    @Override
    public String toString() {
        return idCardName;
    }
}
