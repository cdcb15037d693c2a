// Stand-in for the company's HTTP (SOA) services that the app reaches through CTHTTPClient and SOAHTTPHelperV2: the start-page ads and their files, the identity and OCR services (see the class comment).
package ctrip.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The HTTP side of the server stand-in, started and stopped with {@link SotpStubServer}. It
 * listens on 127.0.0.1 on its own free port and serves, under {@link #baseUrl()}:
 * <ul>
 * <li>POST 10245/GetStartPageADInfo.json, the start-page ads: {"ResultCode":0,"ADContentList":[...]}
 * with the ads the run gave, placed for the slot and screen that the request names (ResultCode 1
 * when it names no slot);</li>
 * <li>GET ads/&lt;n&gt;/&lt;file name&gt;, the image of the n-th ad.</li>
 * <li>POST 12559/DoAddIdentity.json, the real-name identity of a checked phone (LoginStubServices).</li>
 * <li>POST ocr/DoOCRPassport.json and ocr/DoOCR.json, the Chinese name (and an ID card's number)
 * read in a scanned card's image (OcrStubServices).</li>
 * </ul>
 * At {@link #payBaffleUrl()} it is the pay baffle server (PayMockConfig's address): a pay request
 * there names its service code in the path, /pay/&lt;service code&gt;, and carries no more when it
 * is a GET. It is answered with the payment services' JSON answer ({@link PayStubServices}): from
 * the JSON body a POST carries, or, for a GET, for the services that need nothing but their code;
 * any other gets "BAFFLE_NOT_SELECTED", and the app then asks the SOTP server.
 * A run gives ads with the system property "standin.ads" or the environment variable STANDIN_ADS,
 * naming a JSON file: an array of ads in the service's own fields (AdStartTime and AdEndTime as
 * "yyyy-MM-dd HH:mm:ss", DisplayCount, DisplayTime in seconds, ClickURL, and any other field such
 * as AdID, Priority or ClickType), each with ImageFile, the path of its image (relative to the
 * JSON file's folder, or absolute). It holds no ads otherwise.
 */
public class HttpStubServer {

    private static final String SOA_PATH = "/restapi/soa2/";
    private static final String PAY_PATH = "/pay/";

    private static HttpServer server;
    private static final List<JSONObject> ads = new ArrayList<>();
    private static final List<File> adFiles = new ArrayList<>();

    /** Starts listening; returns the port. */
    public static synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(SOA_PATH + "10245/GetStartPageADInfo.json", HttpStubServer::startPageAds);
        server.createContext(SOA_PATH + "12559/DoAddIdentity.json", HttpStubServer::addIdentity);
        server.createContext(SOA_PATH + "ocr/DoOCRPassport.json", HttpStubServer::ocr);
        server.createContext(SOA_PATH + "ocr/DoOCR.json", HttpStubServer::ocr);
        server.createContext("/ads/", HttpStubServer::adFile);
        server.createContext(PAY_PATH, HttpStubServer::payBaffle);
        server.createContext("/", HttpStubServer::unknown);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
        ads.clear();
        adFiles.clear();
    }

    /** The base URL of the services, for the app's "test_soa_base_url" setting. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + SOA_PATH;
    }

    /** The pay baffle address, for the pay test settings. */
    public static String payBaffleUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PAY_PATH;
    }

    /** Reads the ads the run gives, as they stand when the app asks for them. */
    private static synchronized void readAds() throws IOException {
        ads.clear();
        adFiles.clear();
        String path = System.getProperty("standin.ads", System.getenv("STANDIN_ADS"));
        if (path == null || path.isEmpty()) {
            return;
        }
        File list = new File(path).getAbsoluteFile();
        JSONArray given = JSON.parseArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < given.size(); i++) {
            JSONObject ad = given.getJSONObject(i);
            File image = new File(ad.getString("ImageFile"));
            if (!image.isAbsolute()) {
                image = new File(list.getParentFile(), image.getPath());
            }
            if (!image.isFile()) {
                throw new IOException("ad " + i + " of " + list + ": no image file " + image);
            }
            ad.remove("ImageFile");
            ads.add(ad);
            adFiles.add(image);
        }
    }

    private static void startPageAds(HttpExchange exchange) throws IOException {
        readAds();
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String slotId = request == null ? null : request.getString("slotId");
        JSONObject result = new JSONObject();
        if (slotId == null || slotId.isEmpty()) {
            result.put("ResultCode", 1);
            result.put("ResultMessage", "slotId missing");
        } else {
            JSONObject screen = request.getJSONObject("ScreenInfo");
            JSONArray list = new JSONArray();
            for (int i = 0; i < ads.size(); i++) {
                File image = adFiles.get(i);
                JSONObject ad = new JSONObject(ads.get(i));
                ad.putIfAbsent("AdID", slotId + "_" + (i + 1));
                ad.put("PositionId", slotId);
                ad.put("ImageURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/" + i + "/" + image.getName());
                ad.put("SrcMd5", md5(image));
                if (screen != null) {
                    ad.put("Width", screen.getString("ScrWidth"));
                    ad.put("Height", screen.getString("ScrHeight"));
                }
                list.add(ad);
            }
            result.put("ResultCode", 0);
            result.put("ADContentList", list);
        }
        System.err.println("stand-in server: 10245/GetStartPageADInfo.json answered " + result.toJSONString());
        send(exchange, 200, "application/json; charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void addIdentity(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject result = LoginStubServices.addIdentity(request);
        System.err.println("stand-in server: 12559/DoAddIdentity.json answered " + result.toJSONString());
        send(exchange, 200, "application/json; charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void ocr(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(SOA_PATH.length());
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject result = path.endsWith("DoOCRPassport.json") ? OcrStubServices.passport(request) : OcrStubServices.idCard(request);
        System.err.println("stand-in server: " + path + " answered " + result.toJSONString());
        send(exchange, 200, "application/json; charset=utf-8", result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void payBaffle(HttpExchange exchange) throws IOException {
        String serviceCode = exchange.getRequestURI().getPath().substring(PAY_PATH.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject request = body.isEmpty() ? null : JSON.parseObject(body);
        JSONObject result = request == null ? PayStubServices.baffleAnswer(serviceCode) : PayStubServices.answer(serviceCode, request);
        String text = result == null ? "BAFFLE_NOT_SELECTED" : result.toJSONString();
        System.err.println("stand-in server: " + exchange.getRequestMethod() + " " + PAY_PATH + serviceCode + " answered " + text);
        send(exchange, 200, result == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void adFile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File image = null;
        if (parts.length == 4 && parts[2].matches("\\d+") && Integer.parseInt(parts[2]) < adFiles.size()) {
            image = adFiles.get(Integer.parseInt(parts[2]));
        }
        if (image == null || !image.getName().equals(parts[3])) {
            System.err.println("stand-in server: " + exchange.getRequestURI() + " answered 404");
            send(exchange, 404, "text/plain", "no such ad file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(image.toPath());
        System.err.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " answered " + bytes.length + " bytes of " + image);
        String type = Files.probeContentType(image.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    private static void unknown(HttpExchange exchange) throws IOException {
        System.err.println("stand-in server: " + exchange.getRequestURI() + " answered 404");
        send(exchange, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
