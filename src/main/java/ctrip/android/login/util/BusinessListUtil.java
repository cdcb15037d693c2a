package ctrip.android.login.util;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.util.ListUtil;

/**
 * Lists of business models.
 */
public class BusinessListUtil {

    /** A new list holding the same models. */
    public static <T> ArrayList<T> cloneList(List<T> list) {
        return ListUtil.cloneList(list);
    }
}
