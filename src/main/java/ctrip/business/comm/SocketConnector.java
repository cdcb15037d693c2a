/*
 * Opens a TCP socket to a given server address and reports the attempt as a success or failure
 * monitor event. The event carries elapsed seconds, network type, address, port, task trace id, an
 * overseas-host flag and connection weights. connect resolves the address, connects with the
 * configured timeout, records the resolved IP on the task, and applies socket options before
 * returning. On IOException it logs the failure, closes the partly made socket and rethrows, so
 * the caller only ever receives a connected socket.
 */
package ctrip.business.comm;

import ctrip.business.ipstrategy.ConnectionWeightManager;
import ctrip.business.ipstrategy.OverseaHosts;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * 创建 Socket 连接，统计连接耗时等相关数据
 */
public class SocketConnector {

    private static final String LOG_TAG = "AsyncConnection";

    private static volatile SocketConnector instance;

    /**
     * Double-checked locking; the volatile field makes the second thread see a fully built
     * instance.
     */
    public static SocketConnector getInstance() {
        if (instance == null) {
            synchronized (SocketConnector.class) {
                if (instance == null) {
                    instance = new SocketConnector();
                }
            }
        }
        return instance;
    }

    private SocketConnector() {
    }

    public static Socket connect(String serverIp, int port, CommRequestTask task) throws IOException {

        // 包括 dns 解析耗时
        long beginTime = System.currentTimeMillis();
        // Built before connecting so both the success and failure events carry the same context.
        String networkInfo = NetworkStateUtil.getNetworkTypeInfo();
        HashMap<String, String> connectMonitorInfo = new HashMap<>();
        connectMonitorInfo.put("networkInfo", networkInfo);
        connectMonitorInfo.put("serverIP", serverIp);
        connectMonitorInfo.put("serverPort", String.valueOf(port));
        // task may be null; then no trace id is recorded and no server IP is set on it.
        if (task != null) {
            connectMonitorInfo.put("taskTraceId", task.getSerialNumberText());
        }
        boolean isInternationalServer = OverseaHosts.isOverseaHost(serverIp);
        // Flag is "1" when the address is an overseas host, "0" otherwise.
        connectMonitorInfo.put("akamai", isInternationalServer ? "1" : "0");
        connectMonitorInfo.put("connectionWeights", ConnectionWeightManager.getInstance().getConnectionWeights());
        Socket socket = null;
        try {
            socket = new Socket();
            // Name resolution happens here and is timed by beginTime, but the connect timeout on
            // the next lines does not bound it.
            InetAddress inetAddress = InetAddress.getByName(serverIp);
            InetSocketAddress address = new InetSocketAddress(inetAddress, port);
            // Connect timeout from CommConfig, in milliseconds; exceeding it throws an IOException
            // and takes the failure path.
            socket.connect(address, CommConfig.getConnectTimeOut());

            if (address.getAddress() != null && task != null) {
                task.setServerIp(address.getAddress().getHostAddress());
            }
            // Read timeout applies to every later read on this socket; no-delay sends small frames
            // at once, linger off makes close return immediately, keep-alive probes idle
            // connections.
            socket.setSoTimeout(CommConfig.getReadTimeoutInterval());
            socket.setTcpNoDelay(true);
            socket.setSoLinger(false, 0);
            socket.setKeepAlive(true);

            // convert the time from millisecond to second
            connectMonitorInfo.put("connectionID", "" + socket.hashCode());
            connectMonitorInfo.put("exception", "");
            // Elapsed time is reported in seconds as a float, e.g. 1250 ms becomes 1.25.
            CommLogUtil.logMonitor("o_connection_success", (System.currentTimeMillis() - beginTime) / (float) 1000, connectMonitorInfo);
            return socket;
        } catch (IOException e) {
            connectMonitorInfo.put("exception", ExceptionUtil.getExceptionDetailInfor(e));
            connectMonitorInfo.put("reason", e.getClass().toString());
            CommLogUtil.logMonitor("o_connection_fail", (System.currentTimeMillis() - beginTime) / (float) 1000, connectMonitorInfo);
            CommLogUtil.e("AsyncConnection", "获取连接失败：" + e);
            // socket is non-null here whenever the Socket constructor succeeded, so a failed
            // connect still closes it.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    CommLogUtil.e("AsyncConnection", "关闭连接失败：" + ex);
                }
            }
            // The original exception is rethrown so the caller sees the real cause after logging.
            throw e;
        }
    }

}
