package ctrip.business.filedownloader;

/**
 * A download file that could not be created, written, deleted or renamed.
 */
public class LocalFileException extends DownloadException {

    public LocalFileException(int type, String message) {
        super(type, message);
    }
}
