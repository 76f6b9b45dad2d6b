// Stands in for the analytics SDK's servers (Teemo and what rides on it), which can't be had. Each
// request is opened as the SDK lays it out, with the stand-in's own keys (teemo_keys.json: the
// private half of the RSA key pair whose public half the app holds, and each app key's password
// and A/B key), and answered encrypted and signed the same way:
// - POST {base}/plain: an event upload of the analytics SDK or its data finder (crash reports
//   among them); its events are kept (events()) and it is answered "T" (taken).
// - POST {base}/refresh_gid: the GID server gives the device an id, one per android id.
// - POST {base}/ab_allot: the A/B test server allots seed.json's analytics.ab codes;
//   POST {base}/absdk_status answers that A/B tests run for a known app key.
// - POST {base}/cloud/config/...: the cloud control server answers the switches that seed.json's
//   analytics.cloud_control holds for the asking SDK (its sdk_type; none for another);
//   POST {base}/scc the analytics SDK's own (its "teemo" entry).
// - POST {base}/apm/stat: the APM upload; its report is kept (apmReports()).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsHandler {
    /** An uploaded event: its name and its encoded fields (their strings readable as UTF-8). */
    public static final class Event {
        public final String name;
        public final String text;

        Event(String name, String text) {
            this.name = name;
            this.text = text;
        }
    }

    private static final List<Event> EVENTS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> APM_REPORTS = new CopyOnWriteArrayList<>();

    private final State state;
    private final PrivateKey privateKey;
    private final JsonObject apps;
    /** The id given to each device, by its android id. */
    private final Map<String, String> gids = new HashMap<>();

    private AnalyticsHandler(State state) throws Exception {
        this.state = state;
        JsonObject keys;
        try (InputStreamReader in = new InputStreamReader(AnalyticsHandler.class.getResourceAsStream("teemo_keys.json"), StandardCharsets.UTF_8)) {
            keys = JsonParser.parseReader(in).getAsJsonObject();
        }
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.get("rsa_private_key").getAsString())));
        apps = keys.getAsJsonObject("apps");
    }

    static void register(State state) throws Exception {
        AnalyticsHandler handler = new AnalyticsHandler(state);
        StubServer.context("/plain", exchange -> handler.answer(exchange, handler::plain));
        StubServer.context("/refresh_gid", exchange -> handler.answer(exchange, handler::gid));
        StubServer.context("/ab_allot", exchange -> handler.answer(exchange, handler::abAllot));
        StubServer.context("/absdk_status", exchange -> handler.answer(exchange, handler::abStatus));
        StubServer.context("/cloud/config/", exchange -> handler.answer(exchange, handler::cloudControl));
        StubServer.context("/scc", exchange -> handler.answer(exchange, handler::teemoCloudControl));
        StubServer.context("/apm/stat", exchange -> handler.answer(exchange, handler::apm));
    }

    /** The events uploaded so far, oldest first. */
    public static List<Event> events() {
        return EVENTS;
    }

    /** The APM reports uploaded so far: each one's header (type, app, gid...) with its data. */
    public static List<JsonObject> apmReports() {
        return APM_REPORTS;
    }

    private interface Call {
        byte[] answer(byte[] request) throws Exception;
    }

    /** Answers with the call's bytes, or 400 when the request can't be opened. */
    private void answer(HttpExchange exchange, Call call) throws IOException {
        try (exchange) {
            byte[] body;
            int status = 200;
            try {
                byte[] request = exchange.getRequestBody().readAllBytes();
                synchronized (state) {
                    body = call.answer(request);
                }
            } catch (Exception error) {
                status = 400;
                body = error.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        }
    }

    /**
     * An event upload: prefix (type 1, version 4 or 5, total length, header length), header
     * (encryption and schema versions, 44, reserved, app key, time, MD5 of time, body and the app's
     * password, the salt in version 5, the RSA-sealed AES key), then the gzipped batch encrypted with
     * that key (ECB in version 4, CBC with the salt in 5). The batch: an event count, then each
     * event's length and fields, its name first.
     */
    private byte[] plain(byte[] packet) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(packet);
        in.get();
        int version = in.get();
        in.getInt();
        int headerEnd = in.getShort();
        in.position(in.position() + 8);
        String appKey = HexFormat.of().formatHex(take(in, 8));
        long time = in.getLong();
        byte[] sign = take(in, 16);
        byte[] salt = version == 5 ? take(in, 16) : null;
        byte[] key = rsa(take(in, headerEnd - in.position()));
        byte[] body = take(in, in.remaining());
        if (!Arrays.equals(sign, md5(time, body, app(appKey).get("password").getAsString()))) return "F".getBytes();
        byte[] batch;
        try (GZIPInputStream unzip = new GZIPInputStream(new ByteArrayInputStream(salt == null
                ? aes("AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, key, null, body)
                : aes("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, key, salt, body)))) {
            batch = unzip.readAllBytes();
        }
        ByteBuffer events = ByteBuffer.wrap(batch);
        for (int count = events.getShort(); count > 0; count--) {
            ByteBuffer event = ByteBuffer.wrap(take(events, events.getInt()));
            String name = new String(take(event, (int) varLong(event)), StandardCharsets.UTF_8);
            EVENTS.add(new Event(name, new String(event.array(), StandardCharsets.UTF_8)));
        }
        return "T".getBytes();
    }

    /** The GID request (sealed): the device's id, kept for its android id, with a day's token. */
    private byte[] gid(byte[] packet) throws Exception {
        Sealed request = open(packet);
        JsonObject current = request.json.getAsJsonObject("current_info");
        String device = current.has("android_id") ? current.get("android_id").getAsString() : "";
        String gid = gids.computeIfAbsent(device, d -> String.valueOf(3_000_000_001L + gids.size()));
        return seal(request, StubServer.m("gid", gid, "tokenInfo", StubServer.m("token", UUID.randomUUID().toString(), "expires", 86400)));
    }

    /** The cloud control request (sealed): the switches of the asking SDK, empty for another. */
    private byte[] cloudControl(byte[] packet) throws Exception {
        Sealed request = open(packet);
        JsonElement switches = state.analytics.getAsJsonObject("cloud_control").get(request.json.get("sdk_type").getAsString());
        return seal(request, switches == null ? new JsonObject() : switches);
    }

    /**
     * The A/B test request: type 5, length, app key, key version, IV, then its parameters encrypted
     * (CBC) with the app's A/B key of that version. Answered with the length, status 1 and the
     * allotted codes encrypted with the same key and IV.
     */
    private byte[] abAllot(byte[] packet) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(packet);
        in.position(5);
        String appKey = HexFormat.of().formatHex(take(in, 8));
        String version = String.valueOf(in.get());
        byte[] iv = take(in, 16);
        byte[] key = HexFormat.of().parseHex(app(appKey).getAsJsonObject("ab_aes_keys").get(version).getAsString());
        // The parameters (the device's ids) open with the key; every device gets the seed's codes.
        aes("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, key, iv, take(in, in.remaining()));
        byte[] codes = aes("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, key, iv,
                StubServer.GSON.toJson(state.analytics.get("ab")).getBytes(StandardCharsets.UTF_8));
        return ByteBuffer.allocate(6 + codes.length).putInt(6 + codes.length).putShort((short) 1).put(codes).array();
    }

    /** The A/B test status: the app key's 8 bytes in; out, A/B tests on (status 1). */
    private byte[] abStatus(byte[] appKey) {
        app(HexFormat.of().formatHex(appKey));
        return "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
    }

    /** The analytics SDK's own cloud control: Base64 JSON in; out, its switches XOR the app's password, in Base64. */
    private byte[] teemoCloudControl(byte[] packet) {
        JsonObject request = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(packet), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] password = app(request.get("app_key").getAsString()).get("password").getAsString().getBytes(StandardCharsets.UTF_8);
        byte[] json = StubServer.GSON.toJson(state.analytics.getAsJsonObject("cloud_control").get("teemo")).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < json.length; i++) json[i] ^= password[i % password.length];
        return Base64.getEncoder().encode(json);
    }

    /**
     * The APM upload: version, time, app key, the RSA-sealed AES key, the IV, then the header, the
     * data and the file results, each encrypted (CBC) with that key. The report is kept.
     */
    private byte[] apm(byte[] packet) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
        in.readShort();
        in.readLong();
        in.readUTF();
        byte[] key = rsa(in.readNBytes(in.readShort()));
        byte[] iv = in.readNBytes(16);
        String[] parts = new String[3];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new String(aes("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, key, iv, in.readNBytes(in.readInt())), StandardCharsets.UTF_8);
        }
        JsonObject report = JsonParser.parseString(parts[0]).getAsJsonObject();
        report.addProperty("data", parts[1]);
        APM_REPORTS.add(report);
        return StubServer.GSON.toJson(StubServer.m("code", 0, "extCode", 0, "traceId", UUID.randomUUID().toString())).getBytes(StandardCharsets.UTF_8);
    }

    /** A GID or cloud control request opened: its AES key and IV (for the answer) and its JSON. */
    private static final class Sealed {
        final byte[] key, iv;
        final JsonObject json;

        Sealed(byte[] key, byte[] iv, JsonObject json) {
            this.key = key;
            this.iv = iv;
            this.json = json;
        }
    }

    /**
     * Prefix (4, total length, header length), header (encryption version, app key, time, MD5 of
     * time and body, IV, the RSA-sealed AES key), then the JSON encrypted (CBC) with that key.
     */
    private Sealed open(byte[] packet) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(packet);
        in.get();
        in.getInt();
        int headerLength = in.getShort();
        in.position(in.position() + 10);
        long time = in.getLong();
        byte[] sign = take(in, 16);
        byte[] iv = take(in, 16);
        byte[] key = rsa(take(in, headerLength - 50));
        byte[] body = take(in, in.remaining());
        if (!Arrays.equals(sign, md5(time, body, ""))) throw new IllegalArgumentException("body sign does not match");
        String json = new String(aes("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, key, iv, body), StandardCharsets.UTF_8);
        return new Sealed(key, iv, JsonParser.parseString(json).getAsJsonObject());
    }

    /** Total length, header length, status 1, the SHA256withRSA signature, then the answer encrypted with the request's key and IV. */
    private byte[] seal(Sealed request, Object answer) throws Exception {
        byte[] body = aes("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, request.key, request.iv,
                StubServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey);
        signer.update(body);
        byte[] sign = signer.sign();
        ByteBuffer out = ByteBuffer.allocate(8 + sign.length + body.length);
        return out.putInt(out.capacity()).putShort((short) (2 + sign.length)).putShort((short) 1).put(sign).put(body).array();
    }

    private JsonObject app(String appKey) {
        JsonObject app = apps.getAsJsonObject(appKey);
        if (app == null) throw new IllegalArgumentException("unknown app key " + appKey);
        return app;
    }

    private byte[] rsa(byte[] sealed) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(sealed);
    }

    private static byte[] aes(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) cipher.init(mode, new SecretKeySpec(key, "AES"));
        else cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] md5(long time, byte[] body, String password) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(ByteBuffer.allocate(8).putLong(time).array());
        md5.update(body);
        return md5.digest(password.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] take(ByteBuffer in, int length) {
        byte[] bytes = new byte[length];
        in.get(bytes);
        return bytes;
    }

    /** A zigzag varint, as the events' fields are written. */
    private static long varLong(ByteBuffer in) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) return (value >>> 1) ^ -(value & 1);
        }
    }
}
