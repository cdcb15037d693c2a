package ctrip.android.view.scan.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import ctrip.android.view.myctrip.views.passenger.LibScanIDCard;
import ctrip.android.view.myctrip.views.passenger.LibScanPassport;
import ctrip.android.view.scan.CTScanIDCardResultData;
import ctrip.android.view.scan.CTScanPassportResultData;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The back camera of the scan screen: opens it on a surface, runs the preview, hands single
 * preview frames to the decode thread, and turns the card engine's strings into result data.
 */
public class CameraManager {
    /** Card number strip of an ID card, in the proportions the scan screen scales it to. */
    private static final int IDCARD_WIDTH = 407, IDCARD_HEIGHT = 100;
    /** Machine-readable zone of a passport page (ICAO 9303 TD3), 125 mm by 23 mm. */
    private static final int PASSPORT_WIDTH = 125, PASSPORT_HEIGHT = 23;

    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera on holder, with continuous focus where the camera has it.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("no back camera");
        }
        try {
            Camera.Parameters parameters = theCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                theCamera.setParameters(parameters);
            }
            theCamera.setPreviewDisplay(holder);
            previewSize = theCamera.getParameters().getPreviewSize();
        } catch (IOException | RuntimeException e) {
            theCamera.release();
            throw e;
        }
        camera = theCamera;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            previewSize = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** Stops the preview, if it runs; a frame asked for is not delivered. */
    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame's width in arg1,
     * its height in arg2 and its NV21 bytes in obj.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            final Camera.Size size = previewSize;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Message.obtain(handler, what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The area of the preview frame where the card part is looked for: for an ID card (0) the
     * number strip, for a passport (1) the machine-readable zone. It is centred and nine tenths of
     * the frame wide. Null while the camera is closed.
     */
    public Rect getFramingRectInPreview(int cardType) {
        if (previewSize == null) {
            return null;
        }
        int width = previewSize.width * 9 / 10;
        int height = cardType == 0 ? width * IDCARD_HEIGHT / IDCARD_WIDTH : width * PASSPORT_HEIGHT / PASSPORT_WIDTH;
        int left = (previewSize.width - width) / 2;
        int top = (previewSize.height - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Reads an 18-character ID card number: its birthday, and the area its characters cover (from
     * the engine's character positions).
     */
    public CTScanIDCardResultData scanICResultProcess(String scanResultStr) {
        CTScanIDCardResultData data = new CTScanIDCardResultData();
        data.birthday = toDate(scanResultStr.substring(6, 14), "yyyyMMdd");
        Rect area = null;
        for (int i = 0; i < scanResultStr.length(); i++) {
            LibScanIDCard.IC ic = LibScanIDCard.getCharPosition(i);
            area = union(area, ic.left, ic.top, ic.right, ic.bottom);
        }
        data.cardNoPosition = area;
        return data;
    }

    /**
     * Reads a passport's machine-readable zone (two lines of 44): the name of line 1, and the
     * number, nationality, birth date and sex of line 2, with the areas of the surname, the given
     * names and the number (from the engine's positions, indexed by place in the 88 characters).
     */
    public CTScanPassportResultData scanResultProcess(String scanResultStr) {
        CTScanPassportResultData data = new CTScanPassportResultData();
        String line1 = scanResultStr.substring(0, 44);
        String line2 = scanResultStr.substring(44);

        int surnameEnd = line1.indexOf("<<", 5);
        if (surnameEnd < 0) {
            surnameEnd = 44;
        }
        int givenStart = Math.min(surnameEnd + 2, 44);
        int givenEnd = 44;
        while (givenEnd > givenStart && line1.charAt(givenEnd - 1) == '<') {
            givenEnd--;
        }
        String surname = line1.substring(5, surnameEnd).replace('<', ' ').trim();
        String given = line1.substring(givenStart, givenEnd).replace('<', ' ').trim();
        data.name = surname.isEmpty() ? null : surname + "/" + given;
        data.certs_number = line2.substring(0, 9).replace("<", "");
        data.country3Code = line2.substring(10, 13).replace("<", "");
        data.birthday = toDate(withCentury(line2.substring(13, 19)), "yyyyMMdd");
        char sex = line2.charAt(20);
        data.gender = sex == 'M' || sex == 'F' ? String.valueOf(sex) : "";

        data.firstPosition = passportArea(5, surnameEnd);
        data.lastPosition = passportArea(givenStart, givenEnd);
        data.cardNoPosition = passportArea(44, 53);
        return data;
    }

    /** The area the passport characters [start, end) cover; empty for no characters. */
    private static Rect passportArea(int start, int end) {
        Rect area = null;
        for (int i = start; i < end; i++) {
            LibScanPassport.PP pp = LibScanPassport.getCharPosition(i);
            area = union(area, pp.left, pp.top, pp.right, pp.bottom);
        }
        return area == null ? new Rect() : area;
    }

    private static Rect union(Rect area, int left, int top, int right, int bottom) {
        if (area == null) {
            return new Rect(left, top, right, bottom);
        }
        area.union(left, top, right, bottom);
        return area;
    }

    /** YYMMDD to YYYYMMDD: a year after this year's two digits is taken as 19YY. */
    private static String withCentury(String yymmdd) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
        int yy = (yymmdd.charAt(0) - '0') * 10 + (yymmdd.charAt(1) - '0');
        return (yy > thisYear ? "19" : "20") + yymmdd;
    }

    /** The date as yyyy-MM-dd, or null when text is no real date in pattern. */
    private static String toDate(String text, String pattern) {
        SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
        parser.setLenient(false);
        try {
            Date date = parser.parse(text);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
