package ctrip.android.pay.view.utils;

import java.util.HashMap;

/**
 * Fixed data of the cashier: which recommendation category (the tag of a row of the pay way
 * list) belongs to a selected pay type.
 */
public class DataUtil {

    /** Selected pay type (its bit) to the recommendation category of the same pay way. */
    public static final HashMap<Integer, Integer> recommendMatchMap = new HashMap<>();

    /** Fills recommendMatchMap: Alipay (4) is row 3, WeChat (8) row 4, take spend (512) row 12. */
    public static void initRecommendMatchMap() {
        recommendMatchMap.put(4, 3);
        recommendMatchMap.put(8, 4);
        recommendMatchMap.put(512, 12);
    }
}
