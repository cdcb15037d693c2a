/*
 * Any format but NV21 is refused with false. NV21 pixels are converted to opaque ARGB using
 * fixed-point BT.601 coefficients scaled by 256, and the result is handed to Bitmap's JPEG
 * compression.
 */
package ctrip.launcher;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * The device's YUV to JPEG compression, which Robolectric lacks (its YuvImage compresses nothing):
 * an NV21 area, turned to RGB (BT.601), saved as a JPEG of the quality asked.
 */
@Implements(YuvImage.class)
public class DeviceYuvImage {
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        if (format != ImageFormat.NV21) {
            return false;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The V and U of each 2x2 block sit interleaved, V first, after the luma; for
                // example luma byte 235 with V and U at 128 gives (298 * 219 + 128) >> 8 = 255 in
                // each channel, which is white.
                int luma = (yuv[offsets[0] + y * strides[0] + x] & 0xff) - 16;
                int uv = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (yuv[uv] & 0xff) - 128, u = (yuv[uv + 1] & 0xff) - 128;
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Keeps each channel within 0 to 255, since strong V or U values can push the sums past either
     * end.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
