package ctrip.business.filedownloader;

import java.io.IOException;

/**
 * A request that failed or answered in a way the download cannot use.
 */
public class HttpException extends DownloadException {

    /** Type of a request that failed on the network. */
    static final int NETWORK_ERROR = 6;

    public HttpException(int type, String message) {
        super(type, message);
    }

    public HttpException(IOException e) {
        super(NETWORK_ERROR, e);
    }
}
