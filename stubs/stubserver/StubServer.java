// Stands in for the app's server, which can't be had: POST {base}/app/belrovio/<name> as a form,
// answered with the envelope {code, msg, log_id, data}. A loopback HTTP server over the in-memory
// State seeded from seed.json. Point the app at it with -Dbelrovio.server=<start()'s URL>.
// The app takes only https image and page URLs, so a second, TLS listener serves them with a
// throwaway self-signed certificate that start() has this JVM trust: start it before the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    /** One endpoint answered in the envelope: returns its data, or throws ApiError. */
    public interface Endpoint {
        Object call(Req q) throws Exception;
    }

    /** A refusal the app reads from the envelope's code: 100004 not logged in, 200001 short of points. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final Pattern NAME = Pattern.compile("\\bname=\"?([^\";\\r\\n]*)");
    private static final String PASS = "stubserver";
    private static SSLContext tls;
    private static HttpServer http, https;
    private static State state;

    private StubServer() {}

    /** Starts on free loopback ports with fresh seed state (once) and returns the base URL. */
    public static synchronized String start() throws Exception {
        if (http == null) {
            state = State.load();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https = secure;
            state.web = "https://127.0.0.1:" + https.getAddress().getPort();
            ROUTES.clear();
            CommunityHandler.register(state);
            ProfileHandler.register(state);
            CreationHandler.register(state);
            InventoryHandler.register(state);
            AccountHandler.register(state);
            SubscriptionHandler.register(state);
            PuffHandler.register(state);
            AnalyticsHandler.register(state);
            context("/", StubServer::handle);
            http.start();
            https.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = https = null;
        }
    }

    /** The running server's data, for a test's own calls (State's public methods). */
    public static State state() {
        return state;
    }

    /** The https base of the images and web pages the server hands out. */
    public static String secureUrl() {
        return state.web;
    }

    /** Adds an envelope endpoint at a full path, e.g. "/app/belrovio/home_info". */
    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    /** Adds a raw handler on both listeners, for an SDK's own protocol under a path prefix. */
    public static void context(String path, HttpHandler handler) {
        http.createContext(path, handler);
        https.createContext(path, handler);
    }

    static void app(String name, Endpoint endpoint) {
        route("/app/belrovio/" + name, endpoint);
    }

    static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = ROUTES.get(path);
            String policy = state.policies.get(path.substring(1));
            if (policy != null) {
                send(exchange, 200, "text/html; charset=utf-8", policy.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (endpoint == null && !path.startsWith("/files/")) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] body;
            synchronized (state) {
                if (endpoint == null && "PUT".equals(exchange.getRequestMethod())) {
                    // An object PUT to /files/<uri> is stored there (a web page's file upload).
                    state.putFile(path.substring("/files/".length()), exchange.getRequestBody().readAllBytes());
                }
                body = endpoint == null
                        ? state.file(path.substring("/files/".length()))
                        : GSON.toJson(envelope(endpoint, new Req(exchange, state))).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, endpoint == null ? "image/png" : "application/json", body);
        }
    }

    private static Map<String, Object> envelope(Endpoint endpoint, Req q) {
        Map<String, Object> envelope = m("code", 100000, "msg", "ok", "log_id", Long.toString(System.nanoTime(), 36));
        try {
            envelope.put("data", endpoint.call(q));
        } catch (ApiError error) {
            envelope.put("code", error.code);
            envelope.put("msg", error.getMessage());
        } catch (Exception error) {
            // A missing or malformed field, or an unknown id.
            envelope.put("code", 100001);
            envelope.put("msg", error.toString());
        }
        return envelope;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static SSLContext tls() throws Exception {
        if (tls != null) return tls;
        // One certificate per JVM: a server started again in another Robolectric sandbox (another
        // class loader) serves the certificate the JVM already trusts.
        String trusted = System.getProperty("javax.net.ssl.trustStore");
        Path store = trusted != null && trusted.contains("stubserver") ? Path.of(trusted)
                : Files.createTempDirectory("stubserver").resolve("tls.p12");
        if (!Files.exists(store)) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                    "-validity", "30", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", PASS)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        // The app's own clients run in this JVM, so its default trust store and default context
        // (for clients made from now on) take this certificate.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", store.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext clients = SSLContext.getInstance("TLS");
            clients.init(null, trust.getTrustManagers(), null);
            SSLContext.setDefault(clients);
        }
        return tls = context;
    }

    /** One request: its form fields (urlencoded or multipart), its files and its caller. */
    public static final class Req {
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        private final String token;
        private final State state;

        Req(HttpExchange exchange, State state) throws IOException {
            this.state = state;
            token = exchange.getRequestHeaders().getFirst("Access-Token");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            int boundary = type.indexOf("boundary=");
            if (boundary < 0) {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
                return;
            }
            for (String part : body.split(Pattern.quote("--" + type.substring(boundary + 9).replace("\"", "")))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(part);
                if (end < 0 || !name.find() || name.start() > end) continue;
                byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, end).contains("filename=")) files.put(name.group(1), value);
                else form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        /** A required field, trimmed. */
        public String s(String key) {
            String value = form.get(key);
            if (value == null || value.isBlank()) throw new ApiError(100001, key + " is required");
            return value.trim();
        }

        public String opt(String key) {
            return form.getOrDefault(key, "").trim();
        }

        public long l(String key) {
            return Long.parseLong(s(key));
        }

        public int i(String key) {
            return Integer.parseInt(s(key));
        }

        /** The caller that the access token names, or null. */
        public String uid() {
            return token == null ? null : state.tokens.get(token);
        }

        /** The caller, for endpoints that need one. */
        public String me() {
            String uid = uid();
            if (uid == null) throw new ApiError(100004, "not logged in");
            return uid;
        }
    }
}
