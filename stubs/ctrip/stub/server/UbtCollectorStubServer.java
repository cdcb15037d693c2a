// Stand-in for the company's UBT collector, which receives the packages of the UBT agent's send loops (see the class comment).
package ctrip.stub.server;

import com.ctrip.ubt.protobuf.MobData;
import com.ctrip.ubt.protobuf.Payload;
import com.squareup.wire.Wire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the UBT collector, started and stopped with {@link SotpStubServer}, on 127.0.0.1
 * on its own free port. It reads the frames that the agent's TcpConnection writes (4-byte type,
 * 4-byte length, then the package: AES under the agent's key, over gzip, over a MobData protobuf),
 * keeps the records they carry, answers each with a 4-byte version, a 4-byte length and a short
 * JSON body (the non-empty reply the sender counts as success), and prints each package's type
 * and record count on standard error. A test can take it down (connections refused) and bring it
 * back on the same port.
 */
public class UbtCollectorStubServer {
    /** The key of the agent's AESCipherUtil. */
    private static final byte[] KEY = "ubt-agent-key-01".getBytes(StandardCharsets.UTF_8);
    private static final Wire WIRE = new Wire();

    private static ServerSocket serverSocket;
    private static ExecutorService threads;
    private static int port;
    private static final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private static final List<String> records = new CopyOnWriteArrayList<>();

    /** Starts listening on a free port; returns it. */
    public static synchronized int start() throws IOException {
        threads = Executors.newCachedThreadPool();
        listen(0);
        return port;
    }

    /** Closes the server and its connections, and forgets the records. */
    public static synchronized void stop() {
        down();
        threads.shutdownNow();
        records.clear();
    }

    public static int port() {
        return port;
    }

    /** The records received so far, in order, each as "kind code" (such as "trace $app.launch"). */
    public static List<String> records() {
        return new ArrayList<>(records);
    }

    /** From now on connections to the collector are refused, and open ones are closed. */
    public static synchronized void down() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : clients) {
            close(socket);
        }
        clients.clear();
    }

    /** The collector is back, on the same port. */
    public static synchronized void back() throws IOException {
        listen(port);
    }

    private static void listen(int onPort) throws IOException {
        ServerSocket listening = new ServerSocket();
        listening.setReuseAddress(true);
        listening.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), onPort), 50);
        serverSocket = listening;
        port = listening.getLocalPort();
        threads.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    clients.add(socket);
                    threads.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int type = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                MobData data = WIRE.parseFrom(gunzip(decrypt(body)), MobData.class);
                List<String> kept = new ArrayList<>();
                for (Payload payload : data.payloads) {
                    kept.add(describe(payload));
                }
                records.addAll(kept);
                System.err.println("stand-in server: UBT package of type " + type + " (MobData type "
                        + data.header.type + ", vid " + data.header.vid + "): " + kept.size() + " records " + kept);
                byte[] answer = ("{\"received\":" + kept.size() + "}").getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(frame);
                out.writeInt(1);
                out.writeInt(answer.length);
                out.write(answer);
                socket.getOutputStream().write(frame.toByteArray());
                socket.getOutputStream().flush();
            }
        } catch (Exception e) {
            // the agent or down() closed the connection, or the package was not one
        } finally {
            clients.remove(socket);
            close(socket);
        }
    }

    private static byte[] decrypt(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(body, 0, 16));
        return cipher.doFinal(body, 16, body.length - 16);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static String describe(Payload p) {
        if (p.pv != null) {
            return "pv " + p.pv.page;
        } else if (p.action != null) {
            return "action " + p.action.action_code;
        } else if (p.metric != null) {
            return "metric " + p.metric.metric_name;
        } else if (p.trace != null) {
            return "trace " + p.trace.trace_code;
        } else if (p.monitor != null) {
            return "monitor " + p.monitor.metric_name;
        } else if (p.malfunction != null) {
            return "malfunction " + p.malfunction.name;
        } else if (p.privateTrace != null) {
            return "privateTrace " + p.privateTrace.trace_code;
        }
        return p.hybrid != null ? "hybrid" : "exposure";
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
