package ctrip.business.sotp;

import android.text.TextUtils;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.ipstrategy.IpStrategyDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open SOTP connections: at most the switch provider's async connection count (1 without a
 * provider). A connection is opened when a task asks and none is connected; the listener hears
 * when it is up or down.
 */
public class SOTPConnectionPool {

    public interface OnConnectivityChange {
        void connectionConnected();

        void connectionDisConnected();
    }

    private final OnConnectivityChange onConnectivityChange;
    private final List<SOTPConnection> connections = new CopyOnWriteArrayList<>();

    public SOTPConnectionPool(OnConnectivityChange onConnectivityChange) {
        this.onConnectivityChange = onConnectivityChange;
    }

    /**
     * A connected connection, the one of cacheKey when that one is up, or null while none is
     * up. With none up and room in the pool, a new one starts to connect.
     */
    public synchronized SOTPConnection getConnection(String cacheKey) {
        recycleConnectionIfNeed();
        SOTPConnection any = null;
        boolean connecting = false;
        for (SOTPConnection connection : connections) {
            if (connection.isConnected()) {
                if (cacheKey != null && cacheKey.equals(connection.getKey())) {
                    return connection;
                }
                if (any == null) {
                    any = connection;
                }
            } else {
                connecting = true;
            }
        }
        if (any == null && !connecting && connections.size() < maxConnections()) {
            openConnection();
        }
        return any;
    }

    /**
     * Opens a connection to the address the IP strategy gives. An address written "host:port"
     * (as the manual server override may be) carries its own port; the port starts after the
     * last colon.
     */
    private void openConnection() {
        String address = IpStrategyDispatcher.getStrategy().getIpForTask(null, null);
        if (TextUtils.isEmpty(address)) {
            CommLogUtil.e(SOTPExecutor.TAG, "no server ip");
            return;
        }
        String host = address;
        int port;
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        } else {
            port = IpStrategyDispatcher.getStrategy().getPortForTask(null, 0, 0);
        }
        CommLogUtil.e(SOTPExecutor.TAG, "connect " + host + ":" + port);
        SOTPConnection connection = new SOTPConnection(host, port, onConnectivityChange);
        connections.add(connection);
        connection.connect();
    }

    private int maxConnections() {
        CommConfig.SotpSwitchProvider provider = CommConfig.getInstance().getSOTPSwitchProvider();
        return provider == null ? 1 : Math.max(1, provider.getAsyncConnectionCount());
    }

    /** Drops the connections that are closed. */
    public void recycleConnectionIfNeed() {
        for (SOTPConnection connection : connections) {
            if (connection.isClosed()) {
                connections.remove(connection);
            }
        }
    }

    /** Closes every connection; their waiting tasks fail. */
    public synchronized void resetConnections() {
        for (SOTPConnection connection : connections) {
            connection.close();
        }
        connections.clear();
    }
}
