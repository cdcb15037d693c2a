/*
 * Default file-type policy: it reports the type "file", places each file under the shared download
 * folder named by Utils.md5 of its key, and does nothing before downloads.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.util.List;

public class FileTypePolicy {

    private static final String FILE = "file";

    public static final String DOWNLOAD_DIR = FileUtil.FOLDER + File.separator + "download" + File.separator;

    public void dealPreDownload(List<CallSnapshot> unfinishedList, FileDownloader downloader) {
    }

    public String getType() {
        return FILE;
    }

    public String generateFilePath(String key) {
        return DOWNLOAD_DIR + Utils.md5(key);
    }
}
