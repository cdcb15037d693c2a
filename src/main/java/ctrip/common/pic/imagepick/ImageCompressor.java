package ctrip.common.pic.imagepick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the copies of a picked picture that the picker hands on: a small thumbnail to show, and a
 * JPEG no bigger than a byte limit to upload. Each writes the copy to the destination path and
 * returns that path.
 */
public class ImageCompressor {

    /** The thumbnail, its longer side at most maxSide pixels. */
    public static String createThumbnail(String src, String dst, int maxSide) throws IOException {
        return compressThumbnail(src, dst, maxSide);
    }

    /** The thumbnail, its longer side at most maxSide pixels. */
    public static String compressThumbnail(String src, String dst, int maxSide) throws IOException {
        Bitmap bitmap = decode(src, maxSide);
        write(bitmap, 90, dst);
        bitmap.recycle();
        return dst;
    }

    /**
     * A JPEG of at most maxBytes: the quality steps down, then the picture halves, until it fits.
     * With keepSize the picture is never made smaller, only its quality lowered.
     */
    public static String compressImage(String src, String dst, int maxBytes, boolean keepSize) throws IOException {
        Bitmap bitmap = decode(src, 0);
        byte[] bytes = encode(bitmap, maxBytes);
        while (bytes.length > maxBytes && !keepSize && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            Bitmap half = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            bitmap.recycle();
            bitmap = half;
            bytes = encode(bitmap, maxBytes);
        }
        bitmap.recycle();
        FileOutputStream out = new FileOutputStream(dst);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return dst;
    }

    /** A JPEG of at most maxBytes at dst. */
    public static void compress(String src, String dst, int maxBytes) {
        try {
            compressImage(src, dst, maxBytes, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap decode(String src, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        if (maxSide > 0) {
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + src);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > 0 && side > maxSide) {
            float scale = maxSide / (float) side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    private static byte[] encode(Bitmap bitmap, int maxBytes) {
        byte[] bytes = null;
        for (int quality = 90; quality >= 30; quality -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            if (bytes.length <= maxBytes) {
                break;
            }
        }
        return bytes;
    }

    private static void write(Bitmap bitmap, int quality, String dst) throws IOException {
        File parent = new File(dst).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dst);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
