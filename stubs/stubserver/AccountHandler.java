// Stands in for the account SDK's servers, which can't be had: the endpoints its login and account
// pages call (AccountApiService), answered in the SDK's envelope {meta: {code, msg}, response}.
// A seeded user's phone number logs in with the SMS code this stand-in "sent" (smsCode(phone));
// an unknown number or a wrong code is refused; each login also gives the device a password that logs
// the same user in again from the SDK's recent accounts (which lists those whose password still
// logs in). The access token it issues is State's, so it
// identifies the user to the app's own endpoints too, and logging out revokes it. A logged-in user
// binds another number with a code sent to it, and changes it once a code verifies the old one;
// the log-off query and the region list answer from State (seed.json's places). The SDK's web page
// saves the user's profile (name, bio, region, and an avatar uploaded to this server), and logs the
// account off once a code sent to its own phone is given: its sessions end and it logs in no more.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public final class AccountHandler {
    /**
     * The SDK's codes: 0 success, 20162 wrong verification code, 20170 phone not registered, 10110 not
     * logged in, 25004 the new phone is the old one, 43001 the device password is no longer usable; this
     * stand-in's own refusal of a number that another account holds is 10106 (the SDK shows its message);
     * 40730 the account is logged off; 10101 a missing or wrong parameter.
     */
    static final int OK = 0, WRONG_CODE = 20162, UNKNOWN_PHONE = 20170, NOT_LOGGED_IN = 10110, SAME_PHONE = 25004,
            PHONE_TAKEN = 10106, DEVICE_PASSWORD_GONE = 43001, LOGGED_OFF = 40730, BAD_PARAMETER = 10101;
    /** Seconds a token lives before it must be refreshed. */
    private static final long TOKEN_LIFE = 30L * 24 * 3600;

    private final State state;
    /** Phone number to the SMS code last sent to it. */
    private final Map<String, String> codes = new HashMap<>();
    /** Device password (given at each login, kept across log out) to its user. */
    private final Map<String, String> devicePasswords = new HashMap<>();
    /** The users whose accounts are logged off. */
    private final Set<String> loggedOff = new HashSet<>();

    private AccountHandler(State state) {
        this.state = state;
    }

    private static AccountHandler instance;

    static void register(State state) {
        instance = new AccountHandler(state);
        for (String root : List.of("/common/", "/oauth/", "/users/", "/init", "/account/", "/sso/", "/log_off/",
                "/users_safety/", "/statistics/", "/api/")) {
            StubServer.context(root, instance::handle);
        }
    }

    /** The code last sent to [phone], for a test that plays the user reading the SMS; null when none. */
    public static synchronized String smsCode(String phone) {
        return instance == null ? null : instance.codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> form = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), form);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            String token = exchange.getRequestHeaders().getFirst("Access-Token");
            Map<String, Object> meta = StubServer.m("code", OK, "msg", "");
            Object response;
            synchronized (state) {
                try {
                    response = answer(exchange.getRequestURI().getPath(), form, token);
                } catch (StubServer.ApiError error) {
                    meta.put("code", error.code);
                    meta.put("msg", error.getMessage());
                    meta.put("error", error.getMessage());
                    response = null;
                }
            }
            byte[] body = StubServer.GSON.toJson(StubServer.m("meta", meta, "response", response))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    private Object answer(String path, Map<String, String> form, String token) {
        switch (path) {
            case "/common/login_verify_code.json":
            case "/common/voice_verify_code.json":
                return sendCode(form);
            case "/oauth/access_token.json":
                return login(form);
            case "/users/show_current.json":
                return StubServer.m("user", user(caller(token)));
            case "/users/logout.json":
                if (token != null) state.logout(token);
                return StubServer.m();
            case "/common/suggest_phone_cc.json":
                return StubServer.m("phone_cc", "86");
            case "/init/get_app_config.json":
                return StubServer.m("allow_collect", 0, "open_login_history", 1);
            case "/init/get_package_name_list":
                return StubServer.m("package_name_list", List.of());
            case "/init/get_app_city_code":
                return state.places;
            case "/init/get_app_china_city_code":
                // The region picker's China-only list: the places' country 86 alone.
                JsonArray china = new JsonArray();
                state.places.forEach(place -> { if (place.getAsJsonObject().get("id").getAsInt() == 86) china.add(place); });
                return china;
            case "/common/text_verify_code.json":
                // Binding, verifying and queries: any number can receive a code.
                return send(phone(form));
            case "/common/is_phone_registered.json":
                return isRegistered(checkCode(form), caller(token));
            case "/common/verify_sms_code.json":
                codes.remove(checkCode(form));
                return StubServer.m();
            case "/account/bind_phone.json":
                return bind(checkCode(form), caller(token));
            case "/common/check_device_login_pwd_list":
                return validDevicePasswords(form.getOrDefault("device_login_pwd", "[]"));
            case "/log_off/result.json":
                return logoffResult(checkCode(form));
            case "/users/update.json":
                return update(form, caller(token));
            case "/users/log_off.json":
                return logOff(checkCode(form), caller(token));
            default:
                // Pages and features this stand-in has no data for (SSO, statistics, web auth lists):
                // answered empty, as a server with nothing to report.
                return StubServer.m();
        }
    }

    /** Sends a four-digit code to a seeded user's phone number. */
    private Object sendCode(Map<String, String> form) {
        String phone = phone(form);
        byCellphone(phone);
        return send(phone);
    }

    private Object send(String phone) {
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        codes.put(phone, code);
        return StubServer.m("captcha_data", null);
    }

    private Object login(Map<String, String> form) {
        String uid;
        if ("device_login_pwd".equals(form.get("grant_type"))) {
            // The recent-account login: the device password an earlier login gave this device.
            uid = devicePasswords.get(form.get("device_login_pwd"));
            if (uid == null) throw new StubServer.ApiError(DEVICE_PASSWORD_GONE, "Log in again");
        } else if ("phone_login_by_login_verify_code".equals(form.get("grant_type"))) {
            String phone = phone(form);
            State.User user = byCellphone(phone);
            String sent = codes.get(phone);
            if (sent == null || !sent.equals(form.get("verify_code"))) {
                throw new StubServer.ApiError(WRONG_CODE, "The verification code is wrong");
            }
            codes.remove(phone);
            uid = user.uid;
        } else {
            throw new StubServer.ApiError(10105, "unsupported grant_type " + form.get("grant_type"));
        }
        String token = state.login(uid);
        String devicePassword = "device-" + token;
        devicePasswords.put(devicePassword, uid);
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> bean = StubServer.m("access_token", token, "expires_at", now + TOKEN_LIFE,
                "refresh_token", "refresh-" + token, "refresh_expires_at", now + 2 * TOKEN_LIFE,
                "refresh_time", now + TOKEN_LIFE / 2, "webview_token", "web-" + token, "uid", Long.parseLong(uid),
                "device_login_pwd", devicePassword, "user", user(uid));
        return bean;
    }

    /**
     * Of the device passwords given (a JSON array), those that still log their user in, each with the
     * user's name and avatar: the SDK's account list shows these and the signed-in user, no other.
     */
    private Object validDevicePasswords(String passwords) {
        List<Map<String, Object>> valid = new ArrayList<>();
        for (JsonElement password : JsonParser.parseString(passwords).getAsJsonArray()) {
            String uid = devicePasswords.get(password.getAsString());
            if (uid == null) continue;
            Map<String, Object> user = user(uid);
            valid.add(StubServer.m("device_login_pwd", password.getAsString(), "is_valid", true,
                    "screen_name", user.get("screen_name"), "avatar", user.get("avatar")));
        }
        return valid;
    }

    /** The form's phone number, once the code sent to it is given; the code stays valid for the next step. */
    private String checkCode(Map<String, String> form) {
        String phone = phone(form);
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(form.get("verify_code"))) {
            throw new StubServer.ApiError(WRONG_CODE, "The verification code is wrong");
        }
        return phone;
    }

    private Object isRegistered(String phone, String uid) {
        State.User owner = owner(phone);
        if (owner != null && owner.uid.equals(uid)) throw new StubServer.ApiError(SAME_PHONE, "This number is already your login phone");
        return StubServer.m("is_registered", owner == null ? 0 : 1, "user", owner == null ? null : user(owner.uid), "current_user", user(uid));
    }

    /** Makes [phone] the caller's login phone; a number another account holds is refused. */
    private Object bind(String phone, String uid) {
        if (owner(phone) != null) throw new StubServer.ApiError(PHONE_TAKEN, "The phone number is already registered");
        codes.remove(phone);
        state.user(uid).phone = phone;
        return StubServer.m("uid", Long.parseLong(uid), "user", user(uid));
    }

    /** Whether the account of [phone] is logged off. */
    private Object logoffResult(String phone) {
        codes.remove(phone);
        State.User owner = owner(phone);
        if (owner == null) throw new StubServer.ApiError(UNKNOWN_PHONE, "The account does not exist");
        return StubServer.m("msg", "Account " + owner.uid + (loggedOff.contains(owner.uid) ? " is logged off" : " is in use and not logged off"));
    }

    /** Saves the fields of the caller's profile that the form gives; an avatar is the key of a file uploaded here. */
    private Object update(Map<String, String> form, String uid) {
        State.User user = state.user(uid);
        String name = form.get("screen_name");
        if (name != null && name.isBlank()) throw new StubServer.ApiError(BAD_PARAMETER, "The name can't be empty");
        String avatar = form.get("avatar");
        if (avatar != null && !state.files.containsKey(avatar)) throw new StubServer.ApiError(BAD_PARAMETER, "The avatar was not uploaded");
        if (name != null) user.nickname = name.trim();
        if (form.containsKey("description")) user.description = form.get("description");
        if (form.containsKey("location")) user.city = form.get("location");
        if (avatar != null) user.avatar = state.url(avatar);
        return StubServer.m("user", user(uid));
    }

    /** Logs the caller's account off once the code sent to its own phone is given: its sessions and device passwords end. */
    private Object logOff(String phone, String uid) {
        if (!phone.equals(state.user(uid).phone)) throw new StubServer.ApiError(BAD_PARAMETER, "This is not the account's phone number");
        codes.remove(phone);
        loggedOff.add(uid);
        state.tokens.values().removeIf(uid::equals);
        devicePasswords.values().removeIf(uid::equals);
        return StubServer.m();
    }

    private State.User owner(String phone) {
        return state.users.stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    private String caller(String token) {
        String uid = token == null ? null : state.tokens.get(token);
        if (uid == null) throw new StubServer.ApiError(NOT_LOGGED_IN, "not logged in");
        return uid;
    }

    private Map<String, Object> user(String uid) {
        State.User u = state.user(uid);
        return StubServer.m("id", Long.parseLong(u.uid), "screen_name", u.nickname, "description", u.description,
                "phone", u.phone, "phone_cc", 86, "has_phone", u.phone != null, "silent_login_status", 1,
                "avatar", state.avatar(uid), "location", u.city);
    }

    private State.User byCellphone(String phone) {
        State.User owner = owner(phone);
        if (owner == null) throw new StubServer.ApiError(UNKNOWN_PHONE, "The phone number is not registered");
        if (loggedOff.contains(owner.uid)) throw new StubServer.ApiError(LOGGED_OFF, "The account is logged off");
        return owner;
    }

    private static String phone(Map<String, String> form) {
        String phone = form.get("phone");
        if (phone == null || phone.isBlank()) throw new StubServer.ApiError(10101, "phone is required");
        return phone.trim();
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
