package ctrip.common.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chat channel's thumbnail of a picture: the system's mini thumbnail, written as a JPEG.
 */
public class ImageThumbnailer {
    private static final int SIZE = 200;

    /** Writes the thumbnail of src to dst and returns dst. */
    public static String createThumbnail(String src, String dst) throws IOException {
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(android.graphics.BitmapFactory.decodeFile(src), SIZE, SIZE);
        if (bitmap == null) {
            throw new IOException("not a picture: " + src);
        }
        FileOutputStream out = new FileOutputStream(dst);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return dst;
    }
}
