package ctrip.android.view.scan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Image steps of a scan: a camera frame to a bitmap, the card part to its working size, and
 * crops saved next to the scan's other images.
 */
public class ScanUtil {
    /** The size an ID card number strip is scaled to before cropping. */
    private static final int IDCARD_WIDTH = 407, IDCARD_HEIGHT = 100;

    /** The NV21 preview frame as a bitmap. */
    public static Bitmap getBitmapFromPreview(byte[] data, int width, int height) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * An ID card (0) number strip is scaled to 407 by 100, the size its character positions are
     * given in. A passport's zone is kept as it is.
     */
    public static Bitmap resizeBitmap(int cardType, Bitmap bitmap) {
        if (cardType == 0) {
            return Bitmap.createScaledBitmap(bitmap, IDCARD_WIDTH, IDCARD_HEIGHT, true);
        }
        return bitmap;
    }

    /**
     * Crops bitmap to the given area, saves it as fileName in the scan image folder and returns
     * its path.
     */
    public static String getHandleBitmapPath(Bitmap bitmap, String fileName, int x, int y, int width, int height) {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "CardScan" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = new File(dir, fileName).getAbsolutePath();
        BitmapUtil.saveMyBitmap(path, Bitmap.createBitmap(bitmap, x, y, width, height));
        return path;
    }
}
