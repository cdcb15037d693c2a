package ctrip.launcher;

import java.io.IOException;
import java.io.OutputStream;

/** Writes to two streams: a test keeps what the stand-in prints (such as an SMS) and still shows it. */
public class TeeStream extends OutputStream {
    private final OutputStream a;
    private final OutputStream b;

    public TeeStream(OutputStream a, OutputStream b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void write(int c) throws IOException {
        a.write(c);
        synchronized (b) {
            b.write(c);
        }
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        a.write(bytes, off, len);
        synchronized (b) {
            b.write(bytes, off, len);
        }
    }
}
