/*
 * Reads length-prefixed frames from a socket on a pooled background thread and passes each body,
 * or the final failure, to one registered callback. startReceiveIfNeed starts one ReceiveRunnable
 * per distinct socket. The runnable loops: it reads a frame length, then the body, and reports
 * each frame through invokeResponse. When the socket closes or a read throws, it leaves the loop
 * and reports once through invokeError. Both invoke methods read the shared readResponseCallback
 * field at call time, so a callback set later applies to the next frame.
 */
package ctrip.business.sotp;

import androidx.annotation.NonNull;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.SOTPException;
import ctrip.business.comm.SOTPFrameReader;
import ctrip.business.comm.TaskFailEnum;

import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SOTPConnectionReceiver {

    /**
     * Socket most recently passed to startReceiveIfNeed; it is compared by reference to decide
     * whether a new reader is needed.
     */
    private Socket readSocket;

    private ReceiveRunnable currentReceiveRunnable;

    private static final int READ_BUFFER_LENGTH = 1024;

    private ReadResponseCallback readResponseCallback;

    public void setReadResponseCallback(ReadResponseCallback callback) {
        readResponseCallback = callback;
    }

    /**
     * Passing the same socket again does nothing, so repeated calls do not start duplicate
     * readers. A different socket starts a new reader, while a reader on the old socket keeps
     * running until that socket closes or a read fails.
     */
    public void startReceiveIfNeed(Socket newSocket) {
        if (readSocket != newSocket) {
            CommLogUtil.e(SOTPExecutor.TAG, "startReceive newRunnable");
            readSocket = newSocket;
            currentReceiveRunnable = new ReceiveRunnable(readSocket);
            readResponseQueue.submit(currentReceiveRunnable);
        }
    }

    /**
     * Maps the loop's exit cause to a TaskFailEnum. Code 10001 (length -1) gives DISCONNECT_FAIL,
     * and 10002 (length read threw) gives RECEIVE_LENGTH_FAIL. Anything else, including a null
     * error when the loop ended because the socket closed, gives RECEIVE_BODY_FAIL.
     */
    private void invokeError(Socket socket, Exception e) {
        try {
            if (readResponseCallback != null) {
                TaskFailEnum taskFailEnum = TaskFailEnum.RECEIVE_BODY_FAIL;
                if (e != null && e instanceof SOTPException) {
                    SOTPException ex = (SOTPException) e;
                    switch (ex.code) {
                        case 10001:
                            taskFailEnum = TaskFailEnum.DISCONNECT_FAIL;
                            break;
                        case 10002:
                            taskFailEnum = TaskFailEnum.RECEIVE_LENGTH_FAIL;
                            break;
                        default:
                            break;
                    }
                }
                readResponseCallback.onError(socket, taskFailEnum, e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callback exceptions are caught here, so a failing handler does not end the read loop on the
     * socket.
     */
    private void invokeResponse(byte[] bytes, Socket socket, int dataLength, long costTime) {
        try {
            if (readResponseCallback != null) {
                readResponseCallback.onResponse(bytes,  socket,  dataLength, costTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class ReceiveRunnable implements Runnable {
        final Socket socket;
        Exception error;
        public ReceiveRunnable(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Checked before every frame; if the socket is found closed, the loop ends with error
            // still null.
            while (socket != null && socket.isConnected() && !socket.isClosed()) {
                try {
                    // While waiting for the next frame, reads block for up to Integer.MAX_VALUE
                    // milliseconds rather than failing on a shorter timeout.
                    socket.setSoTimeout(Integer.MAX_VALUE);
                    // Taken before the blocking length read, so costTime includes idle waiting; a
                    // frame arriving 2000 ms after the previous one and read in 5 ms reports about
                    // 2005 ms.
                    long startTime = System.currentTimeMillis();
                    InputStream input = socket.getInputStream();
                    int dataLength = 0;
                    try {
                        dataLength = SOTPFrameReader.readFrameLength(input);
                    } catch (Exception ex) {
                        throw new SOTPException(10002, "READ BODY FAIL", ex);
                    }
                    if (dataLength == -1) {
                        throw new SOTPException(10001, "length -1 EOF");
                    }
                    // Reads dataLength bytes in chunks of READ_BUFFER_LENGTH; an exception here is
                    // not wrapped, so it is reported as RECEIVE_BODY_FAIL.
                    byte[] body = SOTPFrameReader.readFrameBody(input, dataLength, READ_BUFFER_LENGTH);

                    invokeResponse(body, socket,  dataLength, System.currentTimeMillis() - startTime);
                    CommLogUtil.e(SOTPExecutor.TAG, "receiveData finish:" + dataLength);

                } catch (Exception e) {
                    // Any exception, including the SOTPExceptions thrown just above, ends this
                    // runnable for good; it does not read this socket again.
                    error = e;
                    CommLogUtil.e(SOTPExecutor.TAG, "receiveData exception:" + e.getMessage());
                    e.printStackTrace();
                    break;
                }
            }
            invokeError(socket, error);
        }
    }

    /**
     * Core threads may time out, so idle threads exit after 5 seconds and a thread is created when
     * needed.
     */
    private ExecutorService readResponseQueue = new ThreadPoolExecutor(5, 5,
            5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    // Threads are named after this receiver instance. The pool holds at most five
                    // threads, so up to five sockets are read at once and further readers wait in
                    // the unbounded queue.
                    Thread th = new Thread(r, "SOTPConnectionReceiver:" + SOTPConnectionReceiver.this);
                    return th;
                }
            });

    {
        ((ThreadPoolExecutor) readResponseQueue).allowCoreThreadTimeOut(true);
    }

    public interface ReadResponseCallback {
        /**
         * Called on the reader thread once per complete frame.
         */
        void onResponse(byte[] response, Socket socket, int responseLength, long timeCost);
        /**
         * Called once per reader, when its loop stops.
         */
        void onError(Socket socket, TaskFailEnum taskFailEnum, Exception exception);
    }
}
