// Stands in for the Puff upload service's servers, which can't be had: the strategy server
// (GET {base}/upload/policy) hands a logged-in caller upload tokens, each naming a key and this
// server's object store; the store (POST {base}/puff as a form upload, or /puff/mkblk and
// /puff/mkfile for a file sent in blocks) takes a file only with an unexpired token for its key and
// a matching CRC-32, keeps it in State's files and answers with its key. A key is stored once.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public final class PuffHandler {
    /** Seconds an upload token lives. */
    private static final long TOKEN_LIFE = 3600;

    private final State state;
    /** Upload token to the key it may store and its deadline (epoch seconds). */
    private final Map<String, Object[]> uploadTokens = new HashMap<>();
    /** Blocks sent with mkblk, by the context id they were answered with. */
    private final Map<String, byte[]> blocks = new HashMap<>();
    /** While true the store answers 503, as during an outage; only a test's own call sets it. */
    public static volatile boolean storeDown;

    private PuffHandler(State state) {
        this.state = state;
    }

    static void register(State state) {
        PuffHandler handler = new PuffHandler(state);
        StubServer.context("/upload/policy", handler::policy);
        StubServer.context("/puff", handler::store);
    }

    private void policy(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String uid;
            synchronized (state) {
                uid = state.tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Access-Token")));
            }
            if (uid == null) {
                send(exchange, 401, StubServer.m("err_msg", "not logged in"));
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/puff";
            List<Object> sets = new ArrayList<>();
            int count = Math.max(1, Integer.parseInt(q.getOrDefault("count", "1")));
            for (int i = 0; i < count; i++) {
                String key = q.get("app") + "/" + uid + "/" + UUID.randomUUID() + "." + q.getOrDefault("suffix", "jpg");
                long deadline = System.currentTimeMillis() / 1000 + TOKEN_LIFE;
                String policy = Base64.getUrlEncoder().encodeToString(StubServer.GSON.toJson(
                        StubServer.m("scope", "belrovio:" + key, "deadline", deadline)).getBytes(StandardCharsets.UTF_8));
                String token = "stub:" + UUID.randomUUID() + ":" + policy;
                synchronized (this) {
                    uploadTokens.put(token, new Object[]{key, deadline});
                }
                sets.add(StubServer.m("order", List.of("qiniu"), "qiniu", StubServer.m("key", key, "token", token,
                        "access_url", state.url(key), "url", base, "backup_url", base, "ttl", TOKEN_LIFE)));
            }
            send(exchange, 200, sets);
        }
    }

    private void store(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (storeDown) {
                send(exchange, 503, StubServer.m("error", "service unavailable"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String token = auth.startsWith("UpToken ") ? auth.substring(8) : null;
            byte[] data;
            String key;
            long crc = -1;
            if (path.startsWith("/puff/mkblk/")) {
                byte[] block = exchange.getRequestBody().readAllBytes();
                if (key(token) == null) {
                    send(exchange, 401, StubServer.m("error", "bad token"));
                    return;
                }
                String ctx = UUID.randomUUID().toString();
                synchronized (this) {
                    blocks.put(ctx, block);
                }
                send(exchange, 200, StubServer.m("ctx", ctx, "crc32", crc32(block), "offset", block.length));
                return;
            } else if (path.startsWith("/puff/mkfile/")) {
                String[] parts = path.split("/");
                key = new String(Base64.getUrlDecoder().decode(parts[5]), StandardCharsets.UTF_8);
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                synchronized (this) {
                    for (String ctx : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(",")) {
                        byte[] block = blocks.remove(ctx);
                        if (block == null) {
                            send(exchange, 400, StubServer.m("error", "unknown block " + ctx));
                            return;
                        }
                        joined.write(block);
                    }
                }
                data = joined.toByteArray();
                if (data.length != Long.parseLong(parts[3])) {
                    send(exchange, 400, StubServer.m("error", "size mismatch"));
                    return;
                }
            } else {
                StubServer.Req form = new StubServer.Req(exchange, state);
                token = form.opt("token");
                key = form.opt("key");
                data = form.files.get("file");
                crc = Long.parseLong(form.form.getOrDefault("crc32", "-1"));
            }
            if (!key.equals(key(token))) {
                send(exchange, 401, StubServer.m("error", "bad token"));
            } else if (data == null || (crc >= 0 && crc != crc32(data))) {
                send(exchange, 406, StubServer.m("error", "crc32 mismatch"));
            } else {
                synchronized (state) {
                    if (state.files.containsKey(key)) {
                        send(exchange, 614, StubServer.m("error", "file exists"));
                        return;
                    }
                    state.putFile(key, data);
                }
                send(exchange, 200, StubServer.m("key", key, "size", data.length));
            }
        }
    }

    /** The key an unexpired upload token may store, or null. */
    private synchronized String key(String token) {
        Object[] grant = token == null ? null : uploadTokens.get(token);
        return grant == null || (long) grant[1] < System.currentTimeMillis() / 1000 ? null : (String) grant[0];
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
