package ctrip.business.comm;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one SOTP frame: a 4-byte big-endian body length, then the body.
 */
public class SOTPFrameReader {

    /**
     * The body length, or -1 when the stream ends before the frame starts. A stream that ends
     * inside the length throws EOFException.
     */
    public static int readFrameLength(InputStream input) throws IOException {
        int first = input.read();
        if (first == -1) {
            return -1;
        }
        int length = first;
        for (int i = 1; i < 4; i++) {
            int next = input.read();
            if (next == -1) {
                throw new EOFException("stream ended inside the frame length");
            }
            length = (length << 8) | next;
        }
        if (length < 0) {
            throw new IOException("bad frame length " + length);
        }
        return length;
    }

    /**
     * Exactly length bytes, read at most bufferSize at a time. A stream that ends first throws
     * EOFException.
     */
    public static byte[] readFrameBody(InputStream input, int length, int bufferSize) throws IOException {
        byte[] body = new byte[length];
        int offset = 0;
        while (offset < length) {
            int read = input.read(body, offset, Math.min(bufferSize, length - offset));
            if (read == -1) {
                throw new EOFException("stream ended after " + offset + " of " + length + " bytes");
            }
            offset += read;
        }
        return body;
    }
}
