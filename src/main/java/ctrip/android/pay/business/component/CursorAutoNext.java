package ctrip.android.pay.business.component;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.viewmodel.CursorAutoNextModel;

/**
 * Moves the cursor of the card completion form to the next input once an input is full; hands the inputs on to
 * the card form's own chain (bankcard.utils.CursorAutoNext).
 */
public class CursorAutoNext extends ctrip.android.pay.business.bankcard.utils.CursorAutoNext {

    public CursorAutoNext(List<CursorAutoNextModel> items) {
        super(toChain(items));
    }

    private static List<ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel> toChain(List<CursorAutoNextModel> items) {
        List<ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel> chain = new ArrayList<>();
        if (items == null) {
            return chain;
        }
        for (CursorAutoNextModel item : items) {
            ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel model =
                    new ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel();
            model.setEditText(item.editText);
            model.setLength(item.length);
            model.setItemType(item.cardItem);
            chain.add(model);
        }
        return chain;
    }
}
