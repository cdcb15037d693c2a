package ctrip.android.view.scan;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * The decoded 18-character ID card number, with where it lies in the scanned area.
 */
public class CTScanIDCardResultData {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public String scanResultStr;
    public String resultCode;
    /** yyyy-MM-dd, or null when the number holds no real date. */
    public String birthday;
    public Rect cardNoPosition;
    public ArrayList<String> bmpPathList;

    /**
     * True when the number has 17 digits, a real birthday and the check character that GB 11643
     * gives for them.
     */
    public boolean isAllOK() {
        if (scanResultStr == null || scanResultStr.length() != 18 || birthday == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = scanResultStr.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(scanResultStr.charAt(17)) == CHECK_CHARS.charAt(sum % 11);
    }
}
