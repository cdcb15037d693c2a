package ctrip.common.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ctrip.foundation.util.FileUtil;

/**
 * Where the app keeps its local copy of a file named by a URL or path: one file per name, under
 * FileUtil.FOLDER's "filecache" folder, named by the MD5 of the name.
 */
public class FileCacheUtil {
    private static final String CACHE_FOLDER = FileUtil.FOLDER + "filecache/";

    /** The path the local copy of that URL or path has, whether or not it exists yet. */
    public static String getLocalFilePath(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return CACHE_FOLDER + String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return CACHE_FOLDER + Integer.toHexString(url.hashCode());
        }
    }
}
