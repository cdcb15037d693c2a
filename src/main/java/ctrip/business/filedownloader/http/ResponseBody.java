package ctrip.business.filedownloader.http;

import java.io.InputStream;

/**
 * The open stream of a response's body; the reader closes it.
 */
public final class ResponseBody {
    private final InputStream inputStream;

    public ResponseBody(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
