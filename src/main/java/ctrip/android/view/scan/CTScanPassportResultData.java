package ctrip.android.view.scan;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * The decoded machine-readable zone of a passport (two lines of 44 characters), with where the
 * surname, the given names and the passport number lie in the scanned area.
 */
public class CTScanPassportResultData {
    private static final int[] WEIGHTS = {7, 3, 1};

    public String scanResultStr;
    public String resultCode;
    /** Surname and given names as "SURNAME/GIVEN NAMES". */
    public String name;
    public String gender;
    /** yyyy-MM-dd, or null when the zone holds no real date. */
    public String birthday;
    public String country3Code;
    public String certs_number;
    public Rect firstPosition;
    public Rect lastPosition;
    public Rect cardNoPosition;
    public ArrayList<String> bmpPathList;

    /**
     * True when there is a name and the check digits of the passport number, the birth date and
     * the expiry date (ICAO 9303) all hold.
     */
    public boolean isAllOK() {
        if (scanResultStr == null || scanResultStr.length() != 88 || name == null || name.isEmpty()) {
            return false;
        }
        String line2 = scanResultStr.substring(44);
        return checkDigit(line2, 0, 9) && checkDigit(line2, 13, 19) && checkDigit(line2, 21, 27);
    }

    /** Whether the character at end is the check digit of line[start, end). */
    private static boolean checkDigit(String line, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            int value = charValue(line.charAt(i));
            if (value < 0) {
                return false;
            }
            sum += value * WEIGHTS[(i - start) % 3];
        }
        return line.charAt(end) == (char) ('0' + sum % 10);
    }

    private static int charValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        }
        return c == '<' ? 0 : -1;
    }
}
