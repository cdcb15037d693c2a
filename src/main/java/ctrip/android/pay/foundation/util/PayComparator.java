package ctrip.android.pay.foundation.util;

import java.util.Comparator;

import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;

/**
 * Orders the pay ways' sort entries by their place (itemSort), lowest first.
 */
public class PayComparator implements Comparator<ShowSortEntityModel> {
    @Override
    public int compare(ShowSortEntityModel first, ShowSortEntityModel second) {
        return Integer.compare(first.itemSort, second.itemSort);
    }
}
