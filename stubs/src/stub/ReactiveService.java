/*
 * Stand-in for the Reactive service (the events service and the download service), which cannot be had here.
 * Written from this project's callers (EventSender, EventDownloader, Event); it is not the real service.
 * It keeps the events it is sent in memory while it runs, as daily event files, and serves them back.
 * It listens on 127.0.0.1:443 with the self-signed certificate in stubs/keystore.p12; clients reach it
 * with -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/truststore.jks.
 *
 * Start: java -cp "target/test-classes:target/dependency/*" stub.ReactiveService <user> <password>
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReactiveService {

    private static final String KEY_STORE = "stubs/keystore.p12";
    private static final char[] KEY_STORE_PASSWORD = "reactive".toCharArray();
    private static final DateTimeFormatter CLIENT_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);
    private static final String[] COPIED_KEYS = {"Type", "Text", "Value", "SessionId", "MachineId", "UserHash"};

    /** Daily event files by name, <product>[/<sub-product>]/<yyyy-MM-dd>.json, one event a line. */
    private final Map<String, List<String>> files = new TreeMap<>();
    private final String authorization;
    private final HttpsServer server;

    public ReactiveService(String user, String password) throws Exception {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/events", this::putEvents);
        server.createContext("/jsondata/daily", this::listFiles);
        server.createContext("/jsondata/download", this::downloadFile);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: stub.ReactiveService <user> <password>");
            System.exit(2);
        }
        new ReactiveService(args[0], args[1]);
        System.out.println("Reactive service stand-in listening on https://127.0.0.1:443");
    }

    public void stop() {
        server.stop(0);
    }

    /** PUT /events, header x-product-token: a JSON array of events in the client's form. */
    private void putEvents(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        try {
            String product = UUID.fromString(exchange.getRequestHeaders().getFirst("x-product-token")).toString();
            JSONArray events = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String productFolder = product.replace("-", "") + "/";
            List<String[]> lines = new ArrayList<>();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                Instant time = Instant.parse(event.getString("Time"));
                String subProduct = UUID.fromString(event.getString("SubProductToken")).toString();
                JSONObject stored = new JSONObject()
                        .put("ProductID", product)
                        .put("SubProductID", subProduct)
                        .put("ClientDate", CLIENT_DATE.format(time))
                        .put("OptionalValues", event.getJSONObject("AddValues"));
                for (String key : COPIED_KEYS) {
                    stored.put(key, event.getString(key));
                }
                String day = time.atOffset(ZoneOffset.UTC).toLocalDate() + ".json";
                String line = stored.toString();
                lines.add(new String[] {productFolder + day, line});
                lines.add(new String[] {productFolder + subProduct.replace("-", "") + "/" + day, line});
            }
            for (String[] line : lines) {
                files.computeIfAbsent(line[0], name -> new ArrayList<>()).add(line[1]);
            }
        } catch (RuntimeException e) { // a missing or malformed token, body or event
            answer(exchange, 400, e.getMessage());
            return;
        }
        answer(exchange, 200, "");
    }

    /** GET /jsondata/daily?productToken=..[&subProductToken=..][&from=yyyy-MM-dd][&to=yyyy-MM-dd] */
    private void listFiles(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        Map<String, String> query = query(exchange);
        if (query.get("productToken") == null) {
            answer(exchange, 400, "productToken expected");
            return;
        }
        String folder = query.get("productToken") + "/"
                + (query.containsKey("subProductToken") ? query.get("subProductToken") + "/" : "");
        String from = query.get("from");
        String to = query.get("to");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<String>> file : files.entrySet()) {
            String name = file.getKey();
            if (!name.startsWith(folder) || name.indexOf('/', folder.length()) >= 0) {
                continue;
            }
            String day = name.substring(folder.length(), folder.length() + 10);
            if ((from != null && day.compareTo(from) < 0) || (to != null && day.compareTo(to) > 0)) {
                continue;
            }
            long size = content(file.getValue()).getBytes(StandardCharsets.UTF_8).length;
            list.put(new JSONObject().put("Name", name).put("Size", String.valueOf(size)));
        }
        answer(exchange, 200, list.toString());
    }

    /** GET /jsondata/download?name=..: the day's events, one JSON object a line. */
    private void downloadFile(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        List<String> lines = files.get(query(exchange).get("name"));
        if (lines == null) {
            answer(exchange, 404, "no such file");
            return;
        }
        answer(exchange, 200, content(lines));
    }

    private static String content(List<String> lines) {
        return String.join("\n", lines) + "\n";
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        if (authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            return true;
        }
        answer(exchange, 401, "");
        return false;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                String[] pair = parameter.split("=", 2);
                query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
    }
}
