// Stand-in for the company's SOTP gateway and the start services behind it (see the class comment).
package ctrip.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the company's SOTP gateway and the start services behind it: client ID creation,
 * device profile, AB tests, mobile configs, newest packages, server IP lists and time zone. It
 * listens on 127.0.0.1 on a free port and speaks the frames of ctrip.business.comm.ProcoltolHandle
 * (4-byte length, then serial number, service code, path and a JSON body; answers carry the serial
 * number, a response code, an error code and JSON or an error text), and echoes heartbeats.
 * Each answer is made from what the request carries. It holds no AB tests, mobile configs,
 * packages or server IPs, except the AB tests that a test gives it (giveABTest) until it stops.
 * The sign-in services are {@link LoginStubServices}, the payment services {@link PayStubServices}.
 * An unknown service code gets error 91002.
 * <p>
 * Start it with {@link #start()}, then, before MainApplication.doInit runs, point the app at the
 * returned port through its manual server override: turn the developer switch on (shared settings
 * "ctrip_common_sp", "xlg_enabled" = true), then call
 * AwsManager.enableAws(true, "127.0.0.1:" + port).
 * <p>
 * The same start and stop also run the HTTP side, {@link HttpStubServer}, and the UBT collector,
 * {@link UbtCollectorStubServer}, each on a port of its own.
 */
public class SotpStubServer {

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ERROR = 1;
    private static final int ERROR_NO_SUCH_SERVICE = 91002;
    private static final int ERROR_BAD_REQUEST = 10001;

    private static ServerSocket serverSocket;
    private static ExecutorService threads;
    private static final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private static final Map<String, Failure> failures = new ConcurrentHashMap<>();
    private static final Set<String> muted = ConcurrentHashMap.newKeySet();
    private static final AtomicLong clientIdSequence = new AtomicLong(System.currentTimeMillis());

    private static final JSONArray abTests = new JSONArray();
    private static final JSONArray mobileConfigs = new JSONArray();
    private static final JSONArray packages = new JSONArray();
    private static final JSONArray serverIps = new JSONArray();

    /** Starts listening, with the HTTP side; returns the SOTP port. */
    public static synchronized int start() throws IOException {
        HttpStubServer.start();
        UbtCollectorStubServer.start();
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        threads = Executors.newCachedThreadPool();
        final ServerSocket listening = serverSocket;
        threads.execute(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        final Socket socket = listening.accept();
                        clients.add(socket);
                        threads.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    /** Closes the server and its connections, and forgets failures and mutes. */
    public static synchronized void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
        abTests.clear();
        threads.shutdownNow();
        failures.clear();
        muted.clear();
        LoginStubServices.clear();
        PayStubServices.clear();
        HttpStubServer.stop();
        UbtCollectorStubServer.stop();
    }

    /**
     * From now on the AB test service also gives this experiment, in the service's own fields
     * (expCode, expVersion, expDefaultVersion, beginTime, endTime, state, attrs, expResult).
     */
    public static void giveABTest(JSONObject experiment) {
        abTests.add(experiment);
    }

    /** From now on requests of serviceCode get this error (for tests of error paths). */
    public static void failService(String serviceCode, int errorCode, String message) {
        failures.put(serviceCode, new Failure(errorCode, message));
    }

    private static class Failure {
        final int errorCode;
        final String message;

        Failure(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
    }

    /** From now on requests of serviceCode get no answer (for tests of timeouts). */
    public static void muteService(String serviceCode) {
        muted.add(serviceCode);
    }

    private static void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (body.length == 6 && (body[0] & 0xF0) == 0) {
                    write(out, body);
                    continue;
                }
                DataInputStream request = new DataInputStream(new ByteArrayInputStream(body));
                long serial = request.readLong();
                String serviceCode = request.readUTF();
                request.readUTF();
                byte[] payload = new byte[request.available()];
                request.readFully(payload);
                if (muted.contains(serviceCode)) {
                    continue;
                }
                Failure failure = failures.get(serviceCode);
                if (failure != null) {
                    write(out, answer(serial, RESPONSE_ERROR, failure.errorCode, failure.message));
                    continue;
                }
                JSONObject json = JSON.parseObject(new String(payload, StandardCharsets.UTF_8));
                write(out, answer(serial, serviceCode, json == null ? new JSONObject() : json));
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (IOException e) {
            // closed by stop() or by the app
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] answer(long serial, String serviceCode, JSONObject request) throws IOException {
        JSONObject result = new JSONObject();
        String appId = request.getString("appId");
        boolean hasAppId = appId != null && !appId.isEmpty();
        switch (serviceCode) {
            case "95000101": // create client ID: a new one for the app id
                if (!hasAppId) {
                    return answer(serial, RESPONSE_ERROR, ERROR_BAD_REQUEST, "appId missing");
                }
                result.put("clientId", appId + String.format("%016d", clientIdSequence.incrementAndGet()));
                break;
            case "95000102": // device profile
                result.put("resultCode", hasAppId ? 0 : 1);
                result.put("resultMessage", hasAppId ? "accepted" : "appId missing");
                break;
            case "95000201": // AB tests of the client
                result.put("results", abTests);
                break;
            case "95000301": // mobile configs
                result.put("configs", mobileConfigs);
                break;
            case "95000401": // newest packages
                result.put("packages", packages);
                break;
            case "95000501": // server IP lists, by where the app says it is
                JSONObject ipList = new JSONObject();
                ipList.put("common", serverIps);
                result.put("overseaFlag", request.getBooleanValue("isOversea") ? 2 : 1);
                result.put("ipList", ipList);
                result.put("defaultIps", new JSONArray());
                break;
            case "95000502": // time zone report
                String timeZoneId = request.getString("timeZoneId");
                result.put("resultCode", timeZoneId != null && !timeZoneId.isEmpty() ? 0 : 1);
                break;
            default:
                result = LoginStubServices.answer(serviceCode, request);
                if (result != null) {
                    break;
                }
                result = PayStubServices.answer(serviceCode, request);
                if (result != null) {
                    break;
                }
                return answer(serial, RESPONSE_ERROR, ERROR_NO_SUCH_SERVICE, "no such service: " + serviceCode);
        }
        System.err.println("stand-in server: " + serviceCode + " answered " + result.toJSONString());
        return answer(serial, RESPONSE_OK, 0, result.toJSONString());
    }

    private static byte[] answer(long serial, int responseCode, int errorCode, String text) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeLong(serial);
        out.writeByte(responseCode);
        out.writeInt(errorCode);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        return buffer.toByteArray();
    }

    private static void write(OutputStream out, byte[] body) throws IOException {
        synchronized (out) {
            DataOutputStream data = new DataOutputStream(out);
            data.writeInt(body.length);
            data.write(body);
            data.flush();
        }
    }
}
