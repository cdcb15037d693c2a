package ctrip.foundation.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ctrip.foundation.FoundationContextHolder;

/**
 * The app's folders on external storage, and file helpers.
 */
public class FileUtil {
    /** The app's folder, with a trailing separator. */
    public static final String FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ctrip/";
    /** Files kept across cache clean-ups. */
    public static final String PERSISTENT_FOLDER = FOLDER + "persistent/";
    /** Photos and other media the app saves. */
    public static final String MEDIA_FOLDER = FOLDER + "media/";

    /** The file's digest by the named algorithm ("MD5", "SHA-1"...), in lower-case hex. */
    public static String getHash(File file, String algorithm) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The file's text, read as UTF-8; null when it can't be read. */
    public static String file2String(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("FileUtil", "file not read: " + file, e);
            return null;
        }
    }

    /** The file's bytes; null when it can't be read. */
    public static byte[] readBinaryFromFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            LogUtil.e("FileUtil", "file not read: " + path, e);
            return null;
        }
    }

    /**
     * The file's uri, for intents that hand it to other apps: a content uri of the app's file
     * provider, which the intent grants, as a plain file uri may not leave the app.
     */
    public static Uri getFileUri(File file) {
        Context context = FoundationContextHolder.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteFolderAndFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderAndFile(child);
            }
        }
        file.delete();
    }

    /** Copies the stream into the other and closes both; false when reading or writing failed. */
    public static boolean copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
