package ctrip.android.pay.qrcode.util;

import java.util.ArrayList;

/**
 * The pay code page's running data: the scan ids of the codes shown since the last payment (each query asks about
 * all of them) and the last payment's details.
 */
public class QRData {
    public static ArrayList<String> scanCodeList = new ArrayList<>();
    private static String paySuccessInfo;

    public static ArrayList<String> getScanCodeList() {
        return scanCodeList;
    }

    /** Keeps the details (JSON) of the payment the code was paid by, for the success page. */
    public static void setPaySuccessInfo(String info) {
        paySuccessInfo = info;
    }
}
