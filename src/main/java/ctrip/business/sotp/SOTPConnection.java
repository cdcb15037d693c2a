package ctrip.business.sotp;

import androidx.annotation.NonNull;

import ctrip.business.comm.AsyncConnection;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.CommRequestTask;
import ctrip.business.comm.ProcoltolHandle;
import ctrip.business.comm.ResponseDataBean;
import ctrip.business.comm.SocketConnector;
import ctrip.business.comm.TaskFailEnum;
import ctrip.business.heartbeat.HeartbeatSender;
import ctrip.business.heartbeat.Packet;
import ctrip.business.heartbeat.PacketFactory;
import ctrip.business.ipstrategy.IpStrategyDispatcher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One socket to a server that many tasks share. Connecting and writing run in order on the
 * connection's own thread; answers come back through SOTPConnectionReceiver and are matched to
 * their task by serial number.
 */
public class SOTPConnection extends AsyncConnection implements SOTPConnectionReceiver.ReadResponseCallback {

    private final String ip;
    private final int port;
    private final SOTPConnectionPool.OnConnectivityChange connectivityChange;
    private final SOTPConnectionReceiver receiver = new SOTPConnectionReceiver();
    private final Map<String, CommRequestTask> tasksOnWire = new ConcurrentHashMap<>();
    private volatile Socket socket;
    private volatile boolean closed;

    private final ExecutorService writeQueue = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "SOTPConnection:" + SOTPConnection.this);
                }
            });

    SOTPConnection(String ip, int port, SOTPConnectionPool.OnConnectivityChange connectivityChange) {
        this.ip = ip;
        this.port = port;
        this.connectivityChange = connectivityChange;
        receiver.setReadResponseCallback(this);
    }

    @Override
    public String getIP() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    /** The key a task keeps to ask for this connection again. */
    String getKey() {
        return ip + ":" + port;
    }

    boolean isConnected() {
        return socket != null && !closed;
    }

    boolean isClosed() {
        return closed;
    }

    /**
     * Opens the socket on the connection's thread, then tells the pool's listener either way.
     */
    void connect() {
        writeQueue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = SocketConnector.connect(ip, port, null);
                } catch (IOException e) {
                    closed = true;
                    IpStrategyDispatcher.getStrategy().reportTaskFail(ip, port, TaskFailEnum.CONNECTION_FAIL);
                    connectivityChange.connectionDisConnected();
                    return;
                }
                receiver.startReceiveIfNeed(socket);
                if (PacketFactory.isHeartbeatEnabled()) {
                    new HeartbeatSender(SOTPConnection.this, PacketFactory.getHeartbeatIntervalMs()).scheduleHeartbeat();
                }
                connectivityChange.connectionConnected();
            }
        });
    }

    /**
     * Frames the task's request and writes it. Failures finish the task: a bean that does not
     * serialize with SERIALIZE_REQUEST_FAIL, a frame that cannot be built with
     * BUILD_REQUEST_DATA_FAIL, a failed write with SEND_DATA_FAIL (and the connection closes).
     */
    public void doServiceWithTaskAsync(final CommRequestTask task) {
        writeQueue.submit(new Runnable() {
            @Override
            public void run() {
                if (task.isCancelled()) {
                    return;
                }
                task.setConnection(SOTPConnection.this);
                task.setConnectionType(ConnectionType.ASYNC);
                task.setCacheKey(getKey());
                task.setRequestPath(ip);
                task.setServerIp(ip);
                byte[] body;
                try {
                    body = ProcoltolHandle.buildBody(task.getRequestEntity().getRequestBean());
                } catch (Exception e) {
                    fail(task, TaskFailEnum.SERIALIZE_REQUEST_FAIL, e);
                    return;
                }
                try {
                    task.buildRequest(body);
                } catch (Exception e) {
                    fail(task, TaskFailEnum.BUILD_REQUEST_DATA_FAIL, e);
                    return;
                }
                String serial = task.getSerialNumberText();
                tasksOnWire.put(serial, task);
                long start = System.currentTimeMillis();
                try {
                    write(task.getRequestData());
                    task.setSendCost(System.currentTimeMillis() - start);
                } catch (IOException e) {
                    tasksOnWire.remove(serial);
                    fail(task, TaskFailEnum.SEND_DATA_FAIL, e);
                    close();
                }
            }
        });
    }

    @Override
    public void sendPacket(final Packet packet, final SendCallback callback) {
        writeQueue.submit(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    if (!closed) {
                        write(ProcoltolHandle.frame(packet.data));
                        sent = true;
                    }
                } catch (IOException e) {
                    CommLogUtil.e(SOTPExecutor.TAG, "heartbeat not sent:" + e);
                }
                callback.onSendResult(sent);
            }
        });
    }

    private void write(byte[] frame) throws IOException {
        if (socket == null || closed) {
            throw new IOException("connection closed");
        }
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    @Override
    public void onResponse(byte[] response, Socket socket, int responseLength, long timeCost) {
        if (PacketFactory.parse(response) != null) {
            CommLogUtil.e(SOTPExecutor.TAG, "heartbeat answered");
            return;
        }
        ResponseDataBean data;
        try {
            data = ProcoltolHandle.parseResponse(response);
        } catch (IOException e) {
            CommLogUtil.e(SOTPExecutor.TAG, "unreadable answer:" + e);
            return;
        }
        CommRequestTask task = tasksOnWire.remove(String.valueOf(data.getSerialNumber()));
        if (task == null) {
            return;
        }
        task.setReceiveCost(timeCost);
        task.setResponseBytes(response);
        task.setErrorCode(data.getErrorCode());
        task.setResponseDataBean(data);
        task.finish();
    }

    /**
     * The socket failed or closed: every task still waiting for an answer fails with failType.
     */
    @Override
    public void onError(Socket socket, TaskFailEnum failType, Exception exception) {
        closed = true;
        failTasksOnWire(failType, exception);
        connectivityChange.connectionDisConnected();
    }

    /** Closes the socket; tasks still waiting fail with EXCEPTION_DISCONNECT. */
    void close() {
        closed = true;
        failTasksOnWire(TaskFailEnum.EXCEPTION_DISCONNECT, null);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                CommLogUtil.e(SOTPExecutor.TAG, "close failed:" + e);
            }
        }
    }

    private void failTasksOnWire(TaskFailEnum failType, Exception exception) {
        for (String serial : new ArrayList<>(tasksOnWire.keySet())) {
            CommRequestTask task = tasksOnWire.remove(serial);
            if (task != null) {
                fail(task, failType, exception);
            }
        }
    }

    private static void fail(CommRequestTask task, TaskFailEnum failType, Exception exception) {
        // A task that already failed (a timeout) keeps its first reason.
        if (task.isSuccess()) {
            task.setFailType(failType);
            task.setException(exception);
        }
        task.finish();
    }
}
