package ctrip.android.pay.business.utils;

import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.pay.business.auth.util.IDCardUtilKt;
import ctrip.android.pay.business.idtype.IdCardTypeData;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.foundation.util.StringUtil;

/**
 * ID document types of a card, named from the payment DB.
 */
public class IDCardUtil {

    /**
     * The name of an ID document type; "" when unknown.
     */
    public static String getIDCardNameStr(int idCardType) {
        return IDCardUtilKt.getIDCardNameStr(idCardType);
    }

    /**
     * The types of a "|"-separated type list that the DB knows, in the list's order, then (when the text is given)
     * the "I have none of these" choice as type 0.
     */
    public static ArrayList<IDCardChildModel> getIdCardChildModels(String idCardTypeList, String noCardText) {
        ArrayList<IDCardChildModel> models = new ArrayList<>();
        HashMap<Integer, IDCardChildModel> typeMap = IdCardTypeData.getInstance().getIdCardTypeMap();
        if (!StringUtil.emptyOrNull(idCardTypeList) && typeMap != null) {
            for (String type : idCardTypeList.split("\\|")) {
                IDCardChildModel model = typeMap.get(StringUtil.toInt(type.trim()));
                if (model != null) {
                    models.add(model.clone());
                }
            }
        }
        if (!StringUtil.emptyOrNull(noCardText)) {
            IDCardChildModel noCard = new IDCardChildModel();
            noCard.iDCardType = 0;
            noCard.idCardName = noCardText;
            models.add(noCard);
        }
        return models;
    }

    /**
     * The first type of a "|"-separated type list that the DB knows; null when none.
     */
    public static IDCardChildModel getFirstIDCardType(String idCardTypeList) {
        ArrayList<IDCardChildModel> models = getIdCardChildModels(idCardTypeList, "");
        return models.isEmpty() ? null : models.get(0);
    }
}
