// Stand-in for Fresco 1.13.0's NativeMemoryChunk, whose native library (libimagepipeline.so, built for Android) can't load on the JVM: the same chunk, its bytes kept in a Java array.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A fixed-size chunk of memory that Fresco's pools hand out for encoded images. Reads and writes
 * past the end are cut to the chunk's size; a closed chunk refuses them.
 */
public class NativeMemoryChunk implements MemoryChunk, Closeable {
    private static final AtomicLong ids = new AtomicLong(1);

    private final long id = ids.getAndIncrement();
    private final byte[] bytes;
    private boolean closed;

    public NativeMemoryChunk(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive: " + size);
        }
        bytes = new byte[size];
    }

    /** An empty, closed chunk. */
    public NativeMemoryChunk() {
        bytes = new byte[0];
        closed = true;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    /** Copies up to count bytes from byteArray[arrayOffset] to this chunk at offset; returns how many. */
    @Override
    public synchronized int write(int offset, byte[] byteArray, int arrayOffset, int count) {
        int actual = fit(offset, count, byteArray.length, arrayOffset);
        System.arraycopy(byteArray, arrayOffset, bytes, offset, actual);
        return actual;
    }

    /** Copies up to count bytes from this chunk at offset to byteArray[arrayOffset]; returns how many. */
    @Override
    public synchronized int read(int offset, byte[] byteArray, int arrayOffset, int count) {
        int actual = fit(offset, count, byteArray.length, arrayOffset);
        System.arraycopy(bytes, offset, byteArray, arrayOffset, actual);
        return actual;
    }

    @Override
    public synchronized byte read(int offset) {
        if (closed) {
            throw new IllegalStateException("chunk closed");
        }
        if (offset < 0 || offset >= bytes.length) {
            throw new IllegalArgumentException("offset " + offset + " outside " + bytes.length);
        }
        return bytes[offset];
    }

    /** Copies count bytes from this chunk at offset to the other chunk at otherOffset. */
    @Override
    public void copy(int offset, MemoryChunk other, int otherOffset, int count) {
        byte[] buffer = new byte[count];
        read(offset, buffer, 0, count);
        other.write(otherOffset, buffer, 0, count);
    }

    /** There is no native memory here; the chunk's id stands for its address. */
    @Override
    public long getNativePtr() {
        return id;
    }

    /** Native chunks have no Java buffer. */
    @Override
    public ByteBuffer getByteBuffer() {
        return null;
    }

    @Override
    public long getUniqueId() {
        return id;
    }

    private int fit(int offset, int count, int arrayLength, int arrayOffset) {
        if (closed) {
            throw new IllegalStateException("chunk closed");
        }
        int actual = Math.max(0, Math.min(count, bytes.length - offset));
        if (offset < 0 || arrayOffset < 0 || count < 0 || arrayOffset + actual > arrayLength || offset > bytes.length) {
            throw new IllegalArgumentException("bad range: offset " + offset + ", count " + count
                    + ", array offset " + arrayOffset + " of " + arrayLength + ", size " + bytes.length);
        }
        return actual;
    }
}
