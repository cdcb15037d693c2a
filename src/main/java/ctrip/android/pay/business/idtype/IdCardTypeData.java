/*
 * Loads identity-card type rows from the payment database once, into a map keyed by card type, and
 * serves that map through a lazily created singleton. The map is filled in the private
 * constructor, so it reflects the database at the first getInstance call and is not refreshed
 * afterwards.
 */
package ctrip.android.pay.business.idtype;

import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.business.orm.DB;
import ctrip.common.log.ActionLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class IdCardTypeData {


    private static HashMap<Integer, IDCardChildModel> mIdCardMap;

    private static volatile IdCardTypeData instance;

    /**
     * Double-checked locking on the volatile field keeps concurrent first calls from building two
     * instances and loading the database twice.
     */
    public static IdCardTypeData getInstance(){
        if(instance == null){
            synchronized (IdCardTypeData.class){
                if (instance == null){
                    instance = new IdCardTypeData();
                }
            }
        }

        return instance;
    }



    private IdCardTypeData(){
        initIdCardMap();
    }

    private void initIdCardMap() {

        DB payDB = PaymentDBUtil.getPayDB();
        // With no database the map is never created, so getIdCardTypeMap returns null rather than
        // an empty map.
        if (payDB == null) {
            return;
        }
        mIdCardMap = new HashMap<>();

        ArrayList<IDCardChildModel> arrayList = null;
        HashMap<String, Object> param = new HashMap<>();
        param.put("language", 1);
        try {
            // A query failure is logged and leaves the map empty. Rows that share an iDCardType
            // overwrite earlier ones, so the last row wins.
            arrayList = payDB.selectListByBindsParams("getIdCardListByCreditDebit",
                    IDCardChildModel.class, param);
        } catch (Exception e) {
            ActionLogger.log("o_pay_db_getIdCardList_error", "error: " + e.getMessage());
            e.printStackTrace();
        }
        if (arrayList != null && arrayList.size() > 0) {
            ActionLogger.log("o_pay_db_getIdCardList", "");
            for (IDCardChildModel idCardModel : arrayList) {
                mIdCardMap.put(idCardModel.iDCardType, idCardModel);
            }
        }
    }

    public HashMap<Integer, IDCardChildModel> getIdCardTypeMap(){
        return mIdCardMap;
    }


}
