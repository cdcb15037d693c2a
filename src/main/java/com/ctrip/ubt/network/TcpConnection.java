/*
 * Sends a request over one reusable TCP socket and reads back a length-framed reply. Every send
 * first swaps a closed or unconnected socket for a new one, then connects it if needed. The target
 * is an explicit host or IpManager's current address, which a debug IP overrides. The reply is an
 * 8-byte header followed by a body capped at 512 KB. Each connect or I/O failure is recorded
 * against the host through IpManager.markHostUsed and closes the socket, so the next call starts
 * on a fresh socket. A static counter shared by every instance tracks consecutive empty replies
 * and reports each tenth one.
 */
package com.ctrip.ubt.network;

import android.text.TextUtils;

import com.ctrip.ubt.config.ErrorRecord;
import com.ctrip.ubt.mobile.util.Debug;
import com.ctrip.ubt.mobile.util.DebugUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NumberUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class TcpConnection {

    /**
     * Timeouts are 15 s to connect and 30 s per read; the response cap is 524,288 bytes.
     */
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;
    private static final int MAX_RESPONSE_BYTES = 512 * 1024;
    /**
     * These are substrings matched against SocketException messages to pick a more specific error
     * text.
     */
    private static final String CONN_RESET_BY_PEER = "Connection reset by peer";
    private static final String CONN_RESET = "Connection reset";
    private static final String BROKEN_PIPE = "Broken pipe";
    private static final String TAG = "UBTMobileAgent-" + TcpConnection.class.getSimpleName();
    /**
     * Static, so failures from every connection add to the same count; it resets on any successful
     * reply or after a report.
     */
    private static int sendFailCount = 0;

    private Socket socket;

    /**
     * An empty host means connectIfNeeded falls back to IpManager or the debug IP.
     */
    public boolean ensureConnected() {
        socket = reuseOrCreate(socket);
        return connectIfNeeded(socket, "");
    }

    public byte[] send(byte[] request) {
        if (ensureConnected()) {
            return exchange(socket, request);
        }
        return null;
    }

    public byte[] sendWithReconnect(byte[] request) {
        socket = reuseOrCreate(socket);
        if (connectIfNeeded(socket, "")) {
            return exchange(socket, request);
        }
        return null;
    }

    /**
     * Null or empty requests and empty hosts are rejected before the socket is touched.
     */
    public byte[] sendTo(byte[] request, String host) {
        if (request == null || request.length <= 0 || TextUtils.isEmpty(host)) {
            return null;
        }
        socket = reuseOrCreate(socket);
        if (connectIfNeeded(socket, host)) {
            return exchange(socket, request);
        }
        return null;
    }

    /**
     * The socket passed in comes from reuseOrCreate, so a dead one has already been replaced by an
     * unconnected new Socket that this method connects.
     */
    private boolean connectIfNeeded(Socket socket, String hostInput) {

        boolean isOK = false;

        String host = "";
        if (socket == null || socket.isClosed() || !socket.isConnected()) {
            if (TextUtils.isEmpty(hostInput)) {
                host = IpManager.getInstance().getIp();
                String debugHost = DebugUtil.getTCPDebugIP();
                if (!TextUtils.isEmpty(debugHost)) {
                    host = debugHost;
                }
            } else {
                host = hostInput;
            }
            isOK = connect(socket, host);
            LogCatUtil.i(TAG, "socket is not alive, so will connect. connectIP is:" + host);
        } else {
            LogCatUtil.i(TAG, "socket is alive, so use it. socket hash is:" + socket.hashCode());
            isOK = true;
        }
        return isOK;
    }

    private boolean connect(Socket socket, String host) {
        try {
            // An empty host returns false without reporting or closing anything.
            if (host == null || host.length() < 1) {
                LogCatUtil.i(TAG, "socketConnect server ip is null, so break.");
                return false;
            }
            Debug.getInstance().addLog("send tcp connect server:" + host);
            //立即发送数据，不缓冲
            socket.setTcpNoDelay(true);
            // Options are set before connecting so the read timeout already applies to the first
            // exchange.
            socket.setSoTimeout(READ_TIMEOUT_MS);

            String ipStr = "";
            int portInt = 0;
            if (host.contains("]:")) {
                ipStr = host.split("]:")[0].substring(1);
                portInt = Integer.parseInt(host.split("]:")[1]);
            } else {
                ipStr = host.split(":")[0];
                portInt = Integer.parseInt(host.split(":")[1]);
            }
            socket.connect(new InetSocketAddress(ipStr, portInt), CONNECT_TIMEOUT_MS);
            return true;
        } catch (SecurityException e) {
            reportError(socket, "Security issue in resolve hostname. Error occurred during socket connect", e, host);
            return false;
        } catch (SocketTimeoutException e) {
            reportError(socket, "socket connect timeout " + CONNECT_TIMEOUT_MS / 1000 + "s", e, host);
            return false;
        } catch (ConnectException e) {
            reportError(socket, "Connection refused. Error occurred during socket connect", e, host);
            return false;
        } catch (Throwable throwable) {
            reportError(socket, "Network is unreachable. Error occurred during socket connect", throwable, host);
            return false;
        }
    }

    /**
     * Returns the response body, or null on EOF, a bad length or any exception; every exception
     * path also closes the socket.
     */
    private byte[] exchange(Socket socket, byte[] request) {
        byte[] responseData = null;
        int readDataLength = 0;

        try {
            OutputStream outputstream = socket.getOutputStream();
            outputstream.write(request);
            outputstream.flush();

            InputStream inputstream = socket.getInputStream();
            byte[] header = new byte[8];
            byte[] lengthByte = new byte[4];
            byte[] versionByte = new byte[4];
            int length = inputstream.read(header);
            // A negative count means the peer closed the stream, so the socket is closed and the
            // next call reconnects.
            if (length < 0) {
                LogCatUtil.i(TAG, "sendTcpReq inputstream.read length is:" + length + ";socket hash is:" + socket.hashCode());
                TcpConnection.this.closeQuietly(socket);
            } else {
                // header: 4-byte version followed by 4-byte body length, both big-endian
                System.arraycopy(header, 0, versionByte, 0, 4);
                System.arraycopy(header, 4, lengthByte, 0, 4);
                int bigEndianLength = NumberUtil.decodeIntBigEndian(lengthByte, 0);
                int version = NumberUtil.decodeIntBigEndian(versionByte, 0);
                LogCatUtil.d(TAG, "Response the data version is: " + version +
                        " ,length is: " + bigEndianLength);
                // A zero or negative declared length leaves responseData null, which counts as a
                // failed send below.
                if (bigEndianLength > 0) {
                    // A reply declaring 600,000 bytes reads only 524,288. It is then dropped by
                    // the length check, because that check compares against the declared value.
                    int finalLength = bigEndianLength < MAX_RESPONSE_BYTES ? bigEndianLength : MAX_RESPONSE_BYTES;
                    responseData = new byte[finalLength];
                    int chunkLength;
                    // Reads in chunks until the buffer is full or read returns 0 or -1.
                    while (readDataLength < finalLength
                            && (chunkLength = inputstream.read(responseData, readDataLength, finalLength - readDataLength)) > 0) {
                        readDataLength += chunkLength;
                    }
                    if (readDataLength != bigEndianLength) {
                        LogCatUtil.e(TAG, "error... readDataLength != bigEndianlength " + "readDataLength:" + readDataLength + ";bigEndianlength:" + bigEndianLength);
                        responseData = null;
                    }
                    LogCatUtil.d(TAG, "Response the data readDataLength is: " + readDataLength);
                }
            }

            if (responseData == null) {
                ++sendFailCount;
                // After ten consecutive null replies, reportError logs the failure, closes the
                // socket and marks the host, and then the count starts over.
                if (sendFailCount >= 10) {
                    reportError(socket, "responseData == null, continuously send fail times > 10", null, null);
                    sendFailCount = 0;
                }
            } else {
                sendFailCount = 0;
            }
        } catch (SocketTimeoutException e) {
            reportError(socket, "Socket sendData Read timeout " + READ_TIMEOUT_MS / 1000 + "s", e, null);
        } catch (SocketException e) {
            String msg = e.getMessage();
            String errMsg = "Socket Exception Error. Error occurred during socket send data";
            if (!TextUtils.isEmpty(msg)) {
                // "Connection reset by peer" is tested before "Connection reset" because it
                // contains that text and would otherwise be misclassified.
                if (msg.contains(CONN_RESET_BY_PEER)) {
                    errMsg = "Socket Write error. Connection reset by peer";
                } else if (msg.contains(CONN_RESET)) {
                    errMsg = "Socket Read error. Connection reset";
                } else if (msg.contains(BROKEN_PIPE)) {
                    errMsg = "Socket Write error. Broken pipe";
                }
            }
            reportError(socket, errMsg, e, null);
        } catch (IOException e) {
            reportError(socket, "Socke IO Error. Error occurred during socket send data", e, null);
        } catch (Throwable throwable) {
            reportError(socket, "Socket send data error. Error occurred during socket send data", throwable, null);
        }
        return responseData;
    }

    /**
     * Without an explicit host, the error is attributed to the socket's remote address as
     * "name:port", or to an empty string for IPv6. The host is then marked in IpManager and the
     * socket closed. Any failure inside this method is only printed.
     */
    private void reportError(Socket socket, String msg, Throwable extra, String host) {
        try {
            String serverHost = host;
            if (TextUtils.isEmpty(host) && socket != null) {
                InetAddress inetAddress = socket.getInetAddress();
                if (inetAddress != null) {
                    if (inetAddress instanceof Inet6Address) {
                        serverHost = "";
                    } else {
                        String ip = inetAddress.getHostName();
                        if (!TextUtils.isEmpty(ip)) {
                            serverHost = ip + ":" + socket.getPort();
                        }
                    }
                }
            }
            IpManager.getInstance().markHostUsed(serverHost, new ErrorRecord("$.error.socket", msg, extra, serverHost));
            closeQuietly(socket);
            LogCatUtil.e(TAG, "catch socket Error, message:" + msg + "; socketConnect server:" + serverHost);
            if (extra != null) {
                extra.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Socket reuseOrCreate(Socket socket) {
        // A fresh unconnected Socket is returned whenever the old one is null, closed or never
        // connected.
        return socket == null || socket.isClosed() || !socket.isConnected() ? new Socket() : socket;
    }

    /**
     * Close failures are logged and swallowed, so the remaining arguments are still closed.
     */
    private void closeQuietly(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogCatUtil.e(TAG, e.getClass().getSimpleName() + "关闭失败：" + e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * After this, the next send sees a closed socket and creates a new one.
     */
    public void close() {
        closeQuietly(socket);
    }
}
