/*
 * Keeps a process-wide rotation of upload endpoints as host:port strings and chooses the one the
 * next connection should use. getIp fills the deque lazily from DispatchConfig, resolves the TCP
 * host name and moves the matching entry to the front; the head of the deque is the chosen
 * endpoint. rotateAndNotify and markHostUsed push endpoints to the tail after use or failure and
 * pass the error record on to MalfunctionReporter. The methods that touch the deque are
 * synchronized on the single instance. Outside production, on the IPv6 debug Wi-Fi, getIp bypasses
 * the deque and returns a bracketed IPv6 endpoint.
 */
package com.ctrip.ubt.network;

import android.text.TextUtils;

import com.ctrip.ubt.config.DispatchConfig;
import com.ctrip.ubt.config.ErrorRecord;
import com.ctrip.ubt.config.MalfunctionReporter;
import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.DebugUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayDeque;

public class IpManager {

    private static final String TAG = "IPManager";
    private static final IpManager INSTANCE = new IpManager();
    /**
     * 机器域名解析的IP
     */
    private ArrayDeque<String> hosts;

    private IpManager() {

    }

    /**
     * Method to get a instance of IPManager
     *
     * @return IPManager instance
     */
    public static IpManager getInstance() {
        return INSTANCE;
    }


    /**
     * Returns the head without removing it, so repeated calls give the same endpoint until
     * rotateAndNotify or markHostUsed moves it.
     */
    synchronized public String getIp() {
        String ipFactory = "";
        // On this path the deque is never consulted, and an empty string comes back when the IPv6
        // host does not resolve.
        if (Environment.PRD != UBTMobileAgent.getInstance().getCurrentEnv() && DebugUtil.isCtripIpV6Wifi()) {
            return getIpv6Endpoint();
        } else {
            // Refills when only one entry is left, not just when the deque is null, and the refill
            // replaces the current order with DispatchConfig's list. Example: if the configured
            // list holds a single endpoint, every call reloads it and resolves the TCP host again.
            if (hosts == null || hosts.size() <= 1) {
                hosts = DispatchConfig.getInstance().getIpList();
                String tcpIP = resolveHost(DispatchConfig.getInstance().getTcpHost());
                promoteHost(tcpIP);
            }
            // peekFirst gives null on an empty deque, which is mapped to an empty string so trim
            // cannot throw.
            ipFactory = hosts.peekFirst();
            if (ipFactory == null) {
                ipFactory = "";
            }
        }

        return ipFactory.trim();
    }

    synchronized private void addHost(String host) {
        hosts.addFirst(host);
    }

    synchronized public void rotateAndNotify(ErrorRecord errorRecord) {
        // The deque is left untouched until getIp has filled it, because hosts is null until then. Moving
        // the head to the tail makes the next getIp return the following endpoint.
        if (hosts != null) {
            final String host = hosts.pollFirst();
            if (host != null) {
                hosts.addLast(host);
            }
        }
        // The error is recorded even when the deque has not been created yet.
        MalfunctionReporter.getInstance().recordError(errorRecord);
    }

    synchronized public void markHostUsed(String requestHost, ErrorRecord errorRecord) {
        // IPv6 endpoints ("[addr]:port") are not kept in the host list
        if (hosts != null && !TextUtils.isEmpty(requestHost)) {
            if (!requestHost.contains("]:")) {
                // Removes the first equal entry and re-adds it at the tail, so the host just used
                // goes to the back; a host not in the list is simply appended.
                hosts.remove(requestHost);
                hosts.addLast(requestHost);
            }
        }
        MalfunctionReporter.getInstance().recordError(errorRecord);
    }

    /**
     * Returns an empty string for an empty name or for any lookup failure. The lookup is a
     * blocking DNS call, and when called from getIp it runs while the instance lock is held.
     */
    private String resolveHost(final String hostName) {
        String tmp = "";
        if (!TextUtils.isEmpty(hostName)) {
            try {
                final InetAddress address = InetAddress.getByName(hostName);
                tmp = address.getHostAddress();
            } catch (UnknownHostException e) {
                LogCatUtil.e(TAG, e.getMessage());
            } catch (Exception e) {
                LogCatUtil.e(TAG, "Can't resolved hostName: " + hostName + " to IP." + e.getMessage());
            }
        }
        return tmp;
    }

    /**
     * Produces the form [addr]:80, whose "]:" sequence markHostUsed uses to keep these endpoints
     * out of the deque. The method reads no shared state and is not synchronized.
     */
    public String getIpv6Endpoint() {
        String ipv6 = resolveHost(DispatchConfig.getInstance().getTcpHostIpv6());
        if (!TextUtils.isEmpty(ipv6)) {
            ipv6 = String.format("[%s]:80", ipv6);
        }

        return ipv6;
    }

    /**
     * The port is 80 in production and 8080 otherwise. The resolved address is promoted only if
     * that exact host:port string is already in the list. Example: address A in production
     * promotes "A:80" when present, and is never added otherwise.
     */
    private void promoteHost(String reslovedTcpIp) {
        if (!TextUtils.isEmpty(reslovedTcpIp)) {
            String hostWithPort;
            if (Environment.PRD == UBTMobileAgent.getInstance().getCurrentEnv()) {
                hostWithPort = reslovedTcpIp + ":80";
            } else {
                hostWithPort = reslovedTcpIp + ":8080";
            }

            //将解析到的tcp的host，优先调到列表的第一个
            if (hosts.contains(hostWithPort)) {
                hosts.remove(hostWithPort);
                addHost(hostWithPort);
            }
        }
    }

    @Override
    synchronized public String toString() {
        // Each endpoint is printed as [host] followed by a comma, trailing comma included; before
        // the deque exists, Object's default string is returned.
        if (hosts != null) {
            final StringBuilder sb = new StringBuilder();
            for (String host : hosts) {
                sb.append('[').append(host).append(']').append(',');
            }
            return sb.toString();
        } else {
            return super.toString();
        }
    }
}
