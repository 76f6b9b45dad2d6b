// Stands in for the app server's creation endpoints and its AI generation and split services:
// check, bead_generate_async, bead_generate, bead_generate_detail, bead_generate_item_detail,
// my_generate_feed, my_generate_query, bead_todot_raw, bead_pattern_creation_create,
// bead_pattern_creation_detail, bead_pattern_creation_modify, bead_pattern_creation_ai_create,
// bead_pattern_dismantle, bead_pattern_work_info, my_creation_feed, my_unlocked_pattern_feed and
// image_download_incr. A generation task reads its grids from the uploaded image's pixels and
// finishes on the next poll.
package stubserver;

import static stubserver.StubServer.app;
import static stubserver.StubServer.m;
import static stubserver.StubServer.page;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import stubserver.State.Creation;
import stubserver.State.Item;
import stubserver.State.Task;
import stubserver.State.User;

final class CreationHandler {
    private static final Type GRID = new TypeToken<List<List<String>>>() {}.getType();

    private CreationHandler() {}

    static void register(State s) {
        app("check", q -> {
            q.me();
            return m("pass", Images.isImage(s.files.get(q.s("image_uri"))));
        });
        app("bead_generate_async", q -> {
            String me = q.me();
            List<Map<String, Object>> added = start(s, q, me).stream().map(i -> itemJson(s, i)).toList();
            return m("generate_id", added.get(0).get("generate_id"), "remain_make_times", s.user(me).makeTimes,
                    "msg_ids", added.stream().map(i -> i.get("msg_id").toString()).collect(Collectors.joining(",")),
                    "list", added, "item", added.get(0));
        });
        app("bead_generate", q -> taskJson(s, s.tasks.get(start(s, q, q.me()).get(0).generateId)));
        app("bead_generate_detail", q -> taskJson(s, ownTask(s, q.me(), q.l("generate_id"))));
        app("bead_generate_item_detail", q -> itemJson(s, ownItem(s, q.me(), q.l("item_id"))));
        app("my_generate_feed", q -> {
            String me = q.me();
            int page = q.i("page"), limit = q.i("limit");
            List<Task> mine = new ArrayList<>();
            for (Task t : s.tasks.values()) if (t.uid.equals(me)) mine.add(0, t);
            return m("list", page(mine, page, limit).stream().map(t -> taskJson(s, t)).toList(), "page", page, "limit", limit);
        });
        app("my_generate_query", q -> {
            String me = q.me();
            return m("list", Arrays.stream(q.s("generate_ids").split(",")).map(id -> taskJson(s, ownTask(s, me, Long.parseLong(id.trim())))).toList());
        });
        // type 1 a generation item's grid, type 2 a creation's (one's own, or an unlocked post's).
        app("bead_todot_raw", q -> {
            String me = q.me();
            long id = q.l("data_id");
            if (q.i("type") == 1) return m("todot_raw", s.todot(readyGrid(s, ownItem(s, me, id))), "title", "", "brand_type", "MARD");
            Creation c = s.creations.get(id);
            if (c == null || !(c.uid.equals(me) || c.patternId != 0 && s.unlock(me, c.patternId) != null)) throw State.missing("creation " + id);
            return m("todot_raw", s.todot(c.grid), "title", c.title, "brand_type", "MARD");
        });
        // type 1 saves a generation item, type 2 a grid the app made (todot_raw).
        app("bead_pattern_creation_create", q -> {
            String me = q.me();
            if (q.i("type") == 2) {
                return s.creationJson(s.creation(me, "", StubServer.GSON.fromJson(JsonParser.parseString(q.s("todot_raw")).getAsJsonObject()
                        .getAsJsonObject("parameter").getAsJsonObject("res_json").get("mappedPixelData"), GRID)));
            }
            Item item = ownItem(s, me, q.l("item_id"));
            Creation c = s.creation(me, "", readyGrid(s, item));
            c.itemId = item.id;
            item.creationId = c.id;
            return s.creationJson(c);
        });
        app("bead_pattern_creation_detail", q -> {
            Creation c = s.ownCreation(q.me(), q.l("creation_id"));
            Map<String, Object> detail = s.creationJson(c);
            detail.put("todot_raw", s.todot(c.grid));
            return detail;
        });
        // Renames with title, deletes with status 2.
        app("bead_pattern_creation_modify", q -> {
            Creation c = s.ownCreation(q.me(), q.l("creation_id"));
            if (!q.opt("title").isEmpty()) c.title = q.opt("title");
            if (q.opt("status").equals("2")) c.deleted = true;
            c.updatedAt = State.now();
            return m("creation_id", c.id);
        });
        app("bead_pattern_creation_ai_create", q -> {
            String me = q.me();
            return m("creation_id", s.creation(me, "", Images.grid(s.files.get(q.s("patterns_uri")), 32, s.palette)).id);
        });
        app("bead_pattern_dismantle", q -> {
            User u = s.user(q.me());
            Creation c = s.creation(u.uid, "", Images.grid(s.files.get(q.s("image_uri")), 32, s.palette));
            u.dismantleTimes = Math.max(0, u.dismantleTimes - 1);
            Map<String, Object> result = s.creationJson(c);
            result.put("ai_dismantle_remain_times", u.dismantleTimes);
            result.put("todot_raw", s.todot(c.grid));
            return result;
        });
        app("bead_pattern_work_info", q -> {
            q.me();
            return m("bead_pattern_work_url", s.web + "/h5/work", "bead_pattern_bead_url", "");
        });
        app("my_creation_feed", q -> {
            String me = q.me();
            int page = q.i("page"), limit = q.i("limit");
            List<Creation> mine = new ArrayList<>();
            for (Creation c : s.creations.values()) if (c.uid.equals(me) && !c.deleted) mine.add(0, c);
            return m("list", page(mine, page, limit).stream().map(s::creationJson).toList(), "page", page, "limit", limit);
        });
        app("my_unlocked_pattern_feed", q -> {
            String me = q.me();
            int page = q.i("page"), limit = q.i("limit");
            return m("list", page(s.unlocks.stream().filter(u -> u.uid.equals(me)).toList(), page, limit).stream().map(u -> {
                Map<String, Object> pattern = s.creationJson(s.creations.get(s.post(u.patternId).creationId));
                pattern.put("unlocked_at", u.createdAt);
                return pattern;
            }).toList(), "page", page, "limit", limit);
        });
        // type 1 a generation item, type 2 a creation.
        app("image_download_incr", q -> {
            String me = q.me();
            long id = q.l("data_id");
            if (q.i("type") == 1) ownItem(s, me, id).downloads++;
            else s.ownCreation(me, id).downloads++;
            return m("data_id", id);
        });
    }

    /**
     * A new task for image_uri, or more items on generate_id's: all three algorithms, or item_id's
     * again. Each start costs the user ai_generate_md_cost points; short of them it is refused.
     */
    private static List<Item> start(State s, StubServer.Req q, String me) {
        User u = s.user(me);
        int cost = s.config.get("ai_generate_md_cost");
        if (u.points < cost) throw new StubServer.ApiError(200001, "not enough points");
        Task t;
        if (q.opt("generate_id").isEmpty()) {
            t = new Task();
            t.id = s.nextId();
            t.uid = me;
            t.imageUri = q.s("image_uri");
            t.createdAt = State.now();
            s.tasks.put(t.id, t);
        } else {
            t = ownTask(s, me, q.l("generate_id"));
        }
        List<Item> added = new ArrayList<>();
        if (q.opt("item_id").isEmpty()) for (int type = 1; type <= 3; type++) added.add(item(s, t, type));
        else added.add(item(s, t, ownItem(s, me, q.l("item_id")).algorithmType));
        u.points -= cost;
        u.makeTimes = Math.max(0, u.makeTimes - 1);
        return added;
    }

    /** Algorithm type n draws the image n + 1 sixteen-bead columns wide; an unreadable image fails it. */
    private static Item item(State s, Task t, int type) {
        Item i = new Item();
        i.id = s.nextId();
        i.generateId = t.id;
        i.algorithmType = type;
        i.sequence = t.items.size() + 1;
        i.createdAt = State.now();
        try {
            i.grid = Images.grid(s.files.get(t.imageUri), 16 + 16 * type, s.palette);
            i.uri = "belrovio-private/g" + i.id + ".png";
            s.grids.put(i.uri, i.grid);
        } catch (IOException | StubServer.ApiError unreadable) {
            i.grid = null;
        }
        t.items.add(i);
        t.status = 1;
        s.items.put(i.id, i);
        return i;
    }

    /** A running task finishes when it is next read: its items are done, or failed without a grid. */
    private static Task poll(Task t) {
        if (t.status == 1) {
            for (Item i : t.items) if (i.status == 1) i.status = i.grid == null ? 3 : 2;
            t.status = t.items.stream().allMatch(i -> i.status == 3) ? 3 : 2;
        }
        return t;
    }

    private static Task ownTask(State s, String me, long id) {
        Task t = s.tasks.get(id);
        if (t == null || !t.uid.equals(me)) throw State.missing("generation " + id);
        return t;
    }

    private static Item ownItem(State s, String me, long id) {
        Item i = s.items.get(id);
        if (i == null) throw State.missing("item " + id);
        poll(ownTask(s, me, i.generateId));
        return i;
    }

    private static List<List<String>> readyGrid(State s, Item i) {
        if (i.grid == null) throw State.missing("pattern of item " + i.id);
        return i.grid;
    }

    private static Map<String, Object> taskJson(State s, Task t) {
        poll(t);
        List<Map<String, Object>> items = t.items.stream().map(i -> itemJson(s, i)).toList();
        return m("generate_id", t.id, "status", String.valueOf(t.status), "remain_make_times", s.user(t.uid).makeTimes,
                "original_image", t.imageUri, "original_image_url", s.url(t.imageUri), "source", "",
                "created_at", t.createdAt, "updated_at", t.createdAt, "list", items, "items", items);
    }

    private static Map<String, Object> itemJson(State s, Item i) {
        boolean ready = i.status == 2;
        String uri = ready ? i.uri : "", url = ready ? s.url(i.uri) : "";
        return m("item_id", i.id, "generate_id", i.generateId, "creation_id", i.creationId, "sequence", i.sequence,
                "algorithm_type", String.valueOf(i.algorithmType), "status", i.status, "msg_id", "m" + i.id,
                "log_id", String.valueOf(i.id), "uid", s.tasks.get(i.generateId).uid, "patterns_uri", uri,
                "thumbnail_patterns_uri", uri, "patterns_url", url, "thumbnail_patterns_url", url,
                "bead_pattern_work_url", ready ? s.web + "/h5/work?item_id=" + i.id : "", "bead_pattern_bead_url", url,
                "updated_at", i.createdAt);
    }
}
