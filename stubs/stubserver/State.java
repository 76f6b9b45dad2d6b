// Stands in for the data behind the app's server: users and their points, posts (patterns) with
// their bead grids, follows, likes, favourites, unlocks, creations, generation tasks,
// notifications, invites, share codes, reports, bead inventory and stored files, in memory,
// seeded from seed.json. StubServer runs one request at a time against it.
package stubserver;

import static stubserver.StubServer.m;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class State {
    public static final class User {
        public String uid, nickname, description = "", city = "", inviteCode, phone;
        /** The URL of the avatar the user uploaded; null for the drawn one. */
        public String avatar;
        public int points, dismantleTimes, makeTimes;
    }

    public static final class Post {
        public long id, creationId;
        public String uid, title, description = "", creator = "", publishedAt;
        public int unlockType = 1, unlockCoin, copyrightType = 1;
        public List<String> covers = new ArrayList<>(), proofs = new ArrayList<>(), rows;
    }

    public static final class Creation {
        public long id, itemId, patternId;
        public String uid, title = "", uri, createdAt, updatedAt;
        public List<List<String>> grid;
        public boolean deleted;
        public int downloads;
    }

    public static final class Task {
        public long id;
        public String uid, imageUri, createdAt;
        public int status = 1;
        public List<Item> items = new ArrayList<>();
    }

    public static final class Item {
        public long id, generateId, creationId;
        public int algorithmType, sequence, status = 1, downloads;
        public String uri, createdAt;
        public List<List<String>> grid;
    }

    public static final class Note {
        public long id, targetId;
        public String uid, triggerUid = "", title = "", content = "", createdAt;
        public int type, points;
        public boolean read;
    }

    public static final class Unlock {
        public long id, patternId;
        public String uid, createdAt;
        public int coins;
    }

    public static final class Invite {
        public long id;
        public String inviter, invitee, createdAt;
        public int points;
    }

    public static final class Share {
        public String code;
        public long dataId;
        public int type;
    }

    public static final class Brand {
        public long brandId;
        public String brandName, brandType, colors;
        public int sort;
        public List<Spec> specs;
    }

    public static final class Spec {
        public long specId;
        public String specName;
        public int sort, size;
    }

    /** A subscription order: a membership product (renewing once paid) or a points package. */
    public static final class Order {
        public String id, uid, productId;
        public int points;
        public boolean paid, renewing;
        public long paidAt;
    }

    public static final class Stock {
        public int threshold = 100;
        public Map<Long, Map<String, Integer>> stock = new LinkedHashMap<>();
    }

    public Map<String, Integer> config;
    public JsonObject upgrade;
    /** The policy pages served as plain pages, by path (user agreement, privacy policy). */
    public Map<String, String> policies;
    /** The analytics servers' data: the A/B codes allotted (ab) and the cloud control switches by SDK. */
    public JsonObject analytics;
    public JsonArray banners, categories, products;
    public Map<String, List<String>> groups;
    public List<Brand> brands;
    public List<User> users;
    public List<Post> posts;
    /** "a>b": a follows b. */
    public Set<String> follows;
    /** "uid:postId". */
    public Set<String> likes, collects;
    /** Newest first, as are unlocks. */
    public List<Note> notifications;
    public Map<String, Stock> inventory;
    /** The subscription server's data: app_id, vip_products, point_products, redeem_codes, redeem_prefix. */
    public JsonObject subscription;
    /** The account servers' region tree: countries, their provinces and cities (id, name). */
    public JsonArray places;
    public Map<String, Order> orders = new LinkedHashMap<>();
    /** Membership end (epoch ms) by uid. */
    public Map<String, Long> vipUntil = new HashMap<>();
    public java.util.Set<String> usedCodes = new java.util.HashSet<>();
    public List<Unlock> unlocks = new ArrayList<>();
    public List<Invite> invites = new ArrayList<>();
    public List<Map<String, String>> reports = new ArrayList<>();
    public Map<Long, Creation> creations = new LinkedHashMap<>();
    public Map<Long, Task> tasks = new LinkedHashMap<>();
    public Map<Long, Item> items = new HashMap<>();
    public Map<String, Share> shares = new HashMap<>();
    /** Access token to uid. */
    public Map<String, String> tokens = new HashMap<>();
    /** Uploaded objects by uri; grids by the uri of the image drawn from them. */
    public Map<String, byte[]> files = new HashMap<>();
    public Map<String, List<List<String>>> grids = new HashMap<>();
    /** The first brand's colours (code to #RRGGBB), which generation and drawing use. */
    public Map<String, String> palette = new LinkedHashMap<>();
    transient String web;
    private transient long nextId = 10000;

    static State load() throws IOException {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            State s = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .fromJson(in, State.class);
            for (String[] color : s.colors(s.brands.get(0))) s.palette.put(color[0], color[1]);
            // A seed post's rows name the palette's colours by letter, a for the first; '.' is empty.
            List<String> codes = new ArrayList<>(s.palette.keySet());
            for (Post p : s.posts) {
                Creation c = s.creation(p.uid, p.title, p.rows.stream()
                        .map(row -> row.chars().mapToObj(ch -> ch == '.' ? "" : codes.get(ch - 'a')).collect(Collectors.toList()))
                        .collect(Collectors.toList()));
                c.patternId = p.id;
                c.createdAt = c.updatedAt = p.publishedAt;
                p.creationId = c.id;
            }
            for (Note n : s.notifications) n.id = s.nextId();
            for (User u : s.users) {
                u.dismantleTimes = s.config.get("dismantle_times");
                u.makeTimes = s.config.get("make_times");
            }
            return s;
        }
    }

    /** Logs a user in as the account stand-in does: the token identifies them to every endpoint. */
    public synchronized String login(String uid) {
        user(uid);
        String token = "stub-" + UUID.randomUUID();
        tokens.put(token, uid);
        return token;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** Pays an order as a pay app's callback would: a membership runs on by its days, points are added. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw missing("order " + orderId);
        if (o.paid) return;
        o.paid = true;
        o.paidAt = System.currentTimeMillis();
        if (o.points > 0) {
            user(o.uid).points += o.points;
        } else {
            o.renewing = true;
            extendVip(o.uid, product(o.productId).get("days").getAsInt());
        }
    }

    /** The newest order of a user, or null. */
    public synchronized Order lastOrder(String uid) {
        Order last = null;
        for (Order o : orders.values()) if (o.uid.equals(uid)) last = o;
        return last;
    }

    public synchronized boolean isVip(String uid) {
        return vipUntil.getOrDefault(uid, 0L) > System.currentTimeMillis();
    }

    JsonObject product(String productId) {
        for (String kind : List.of("vip_products", "point_products")) {
            for (com.google.gson.JsonElement e : subscription.getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) return e.getAsJsonObject();
            }
        }
        throw new SubscriptionHandler.Refusal("B0200", "no such product " + productId);
    }

    Order order(String uid, String productId) {
        JsonObject p = product(productId);
        Order o = new Order();
        o.id = Long.toString(nextId());
        o.uid = uid;
        o.productId = productId;
        o.points = p.has("points") ? p.get("points").getAsInt() : 0;
        orders.put(o.id, o);
        return o;
    }

    /** A code works once: it adds its membership days or points, and is refused after that. */
    Map<String, Object> redeem(String uid, String code) {
        JsonObject gift = subscription.getAsJsonObject("redeem_codes").getAsJsonObject(code);
        if (gift == null) throw new SubscriptionHandler.Refusal("B2014", "invalid redeem code");
        if (!usedCodes.add(code)) throw new SubscriptionHandler.Refusal("B2016", "redeem code already used");
        int days = gift.has("days") ? gift.get("days").getAsInt() : 0;
        if (days > 0) extendVip(uid, days);
        if (gift.has("points")) user(uid).points += gift.get("points").getAsInt();
        return m("redeem_duration", days, "activity_id", gift.has("activity_id") ? gift.get("activity_id").getAsString() : "");
    }

    private void extendVip(String uid, int days) {
        long from = Math.max(System.currentTimeMillis(), vipUntil.getOrDefault(uid, 0L));
        vipUntil.put(uid, from + days * 86_400_000L);
    }

    /** Stores an uploaded object, e.g. an image that generation reads. */
    public synchronized void putFile(String uri, byte[] bytes) {
        files.put(uri, bytes);
    }

    public synchronized User user(String uid) {
        return users.stream().filter(u -> u.uid.equals(uid)).findFirst().orElseThrow(() -> missing("user " + uid));
    }

    static StubServer.ApiError missing(String what) {
        return new StubServer.ApiError(100001, what + " not found");
    }

    long nextId() {
        return nextId++;
    }

    static String now() {
        return LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    String url(String uri) {
        return web + "/files/" + uri;
    }

    String avatar(String uid) {
        String uploaded = users.stream().filter(u -> u.uid.equals(uid)).findFirst().map(u -> u.avatar).orElse(null);
        return uploaded != null ? uploaded : url("avatar/" + uid + ".png");
    }

    byte[] file(String uri) throws IOException {
        byte[] bytes = files.get(uri);
        if (bytes != null) return bytes;
        List<List<String>> grid = grids.get(uri);
        return grid != null ? Images.render(grid, palette) : Images.solid(uri);
    }

    Post post(long id) {
        return posts.stream().filter(p -> p.id == id).findFirst().orElseThrow(() -> missing("pattern " + id));
    }

    /** Published posts that pass the filter, newest first. */
    List<Post> posts(Predicate<Post> filter) {
        return posts.stream().filter(filter).sorted(Comparator.comparingLong((Post p) -> p.id).reversed()).collect(Collectors.toList());
    }

    Creation creation(String uid, String title, List<List<String>> grid) {
        Creation c = new Creation();
        c.id = nextId();
        c.uid = uid;
        c.title = title;
        c.grid = grid;
        c.uri = "belrovio-private/c" + c.id + ".png";
        c.createdAt = c.updatedAt = now();
        grids.put(c.uri, grid);
        creations.put(c.id, c);
        return c;
    }

    Creation ownCreation(String uid, long id) {
        Creation c = creations.get(id);
        if (c == null || c.deleted || !c.uid.equals(uid)) throw missing("creation " + id);
        return c;
    }

    Unlock unlock(String uid, long patternId) {
        return unlocks.stream().filter(u -> u.patternId == patternId && u.uid.equals(uid)).findFirst().orElse(null);
    }

    static long count(Set<String> marks, long postId) {
        return marks.stream().filter(k -> k.endsWith(":" + postId)).count();
    }

    /** Whom uid follows (which = 1) or who follows uid (which = 2), newest first. */
    List<String> relations(String uid, int which) {
        List<String> out = new ArrayList<>();
        for (String f : follows) {
            String[] ab = f.split(">");
            if (ab[which - 1].equals(uid)) out.add(0, ab[2 - which]);
        }
        return out;
    }

    void notify(String to, int type, String from, long targetId, int points, String content) {
        Note n = new Note();
        n.id = nextId();
        n.uid = to;
        n.type = type;
        n.triggerUid = from;
        n.targetId = targetId;
        n.points = points;
        n.content = content;
        n.createdAt = now();
        notifications.add(0, n);
    }

    /** Colour code and hex of each of a brand's colours; a colour's id is brandId * 100 + its place. */
    List<String[]> colors(Brand b) {
        List<String[]> out = new ArrayList<>();
        for (String pair : b.colors.split(" ")) out.add(pair.split("="));
        return out;
    }

    Brand brand(long id) {
        return brands.stream().filter(b -> b.brandId == id).findFirst().orElseThrow(() -> missing("brand " + id));
    }

    Stock stock(String uid) {
        return inventory.computeIfAbsent(uid, k -> new Stock());
    }

    /** A post as the feed, search and profile lists show it. */
    Map<String, Object> card(Post p, String viewer) {
        Creation c = creations.get(p.creationId);
        List<String> covers = p.covers.isEmpty() ? List.of(c.uri) : p.covers;
        List<Object> coverImages = new ArrayList<>();
        for (String uri : covers) coverImages.add(m("cover_image_uri", uri, "cover_image_url", url(uri), "select", coverImages.isEmpty() ? 1 : 0));
        return m("pattern_id", p.id, "uid", p.uid, "nickname", user(p.uid).nickname, "avatar", avatar(p.uid), "title", p.title,
                "description", p.description, "cover_image", coverImages, "patterns_url", url(c.uri), "thumbnail_patterns_url", url(c.uri),
                "width", c.grid.get(0).size() * Images.CELL, "height", c.grid.size() * Images.CELL,
                "like_num", count(likes, p.id), "is_like", likes.contains(viewer + ":" + p.id));
    }

    /** A creation as the creation lists and detail show it, with its post's figures once published. */
    Map<String, Object> creationJson(Creation c) {
        Post p = c.patternId == 0 ? null : post(c.patternId);
        String image = url(c.uri);
        return m("creation_id", c.id, "pattern_id", c.patternId, "item_id", c.itemId, "uid", c.uid, "title", c.title,
                "description", p == null ? "" : p.description, "nickname", user(c.uid).nickname, "avatar", avatar(c.uid),
                "patterns_uri", c.uri, "thumbnail_patterns_uri", c.uri, "patterns_url", image, "thumbnail_patterns_url", image,
                "width", c.grid.get(0).size() * Images.CELL, "height", c.grid.size() * Images.CELL,
                "bead_pattern_work_url", web + "/h5/work?creation_id=" + c.id, "bead_pattern_bead_url", image,
                "bead_pattern_detail_url", web + (p == null ? "/h5/pattern?creation_id=" + c.id : "/h5/pattern?pattern_id=" + p.id), "is_published", p == null ? 1 : 2,
                "like_num", p == null ? 0 : count(likes, p.id), "collect_num", p == null ? 0 : count(collects, p.id),
                "unlock_num", p == null ? 0 : unlocks.stream().filter(u -> u.patternId == p.id).count(),
                "unlock_type", p == null ? 0 : p.unlockType, "unlock_coin", p == null ? 0 : p.unlockCoin, "brand_type", "MARD",
                "published_at", p == null ? "" : p.publishedAt, "created_at", c.createdAt, "updated_at", c.updatedAt);
    }

    /** A grid in the shape of the generation service's raw result. */
    Map<String, Object> todot(List<List<String>> grid) {
        Map<String, Integer> counts = new TreeMap<>();
        int total = 0;
        for (List<String> row : grid) {
            for (String key : row) {
                if (key.isEmpty()) continue;
                counts.merge(palette.getOrDefault(key, Images.UNKNOWN), 1, Integer::sum);
                total++;
            }
        }
        int rows = grid.size(), columns = grid.get(0).size();
        return m("extra", m("rsp_meta", List.of(m("width", columns * Images.CELL, "height", rows * Images.CELL, "media_type", "image", "size", 0))),
                "parameter", m("res_json", m("colorCounts", counts, "gridDimensions", m("M", rows, "N", columns),
                        "mappedPixelData", grid, "totalBeadCount", total), "rsp_media_type", "url", "version", "1.0.1"));
    }
}
