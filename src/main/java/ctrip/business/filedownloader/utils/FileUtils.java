/*
 * Static file helpers for the downloader: a close that swallows IOException, and preallocation of
 * a download file to a fixed length, with each failure reported as LocalFileException type 2.
 */
package ctrip.business.filedownloader.utils;

import ctrip.business.filedownloader.LocalFileException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileUtils {

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Makes the file exactly length bytes long, creating it and its folders when missing. */
    public static void createFixedLengthFile(File file, long length) throws LocalFileException {
        File parent = file.getParentFile();
        // An existing parent is used as it is; a null parent means a bare file name, so there is
        // no folder to make.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new LocalFileException(2, "create folder failed: " + parent);
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // setLength both grows and truncates, so an existing longer file is cut down to
            // length.
            raf.setLength(length);
        } catch (IOException e) {
            throw new LocalFileException(2, "create file failed: " + e.getMessage());
        } finally {
            // Runs on success and on failure; raf is still null when opening failed, which close
            // accepts.
            close(raf);
        }
    }
}
