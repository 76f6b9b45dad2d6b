// Stands in for the app server's community endpoints: bead_pattern_feed, bead_pattern_detail,
// pattern_like, pattern_collect, bead_pattern_unlock, bead_pattern_unlock_users,
// bead_pattern_delete, bead_pattern_search, user_search, bead_pattern_publish, user_report, create_share_code and
// get_share_code.
package stubserver;

import static stubserver.StubServer.app;
import static stubserver.StubServer.m;
import static stubserver.StubServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stubserver.State.Creation;
import stubserver.State.Post;
import stubserver.State.Share;
import stubserver.State.Unlock;
import stubserver.State.User;

final class CommunityHandler {
    private CommunityHandler() {}

    static void register(State s) {
        // type 2 is everyone's posts, type 1 the posts of whom the caller follows.
        app("bead_pattern_feed", q -> {
            int type = q.i("type"), page = q.i("page"), limit = q.i("limit");
            String me = type == 1 ? q.me() : q.uid();
            List<Object> banners = new ArrayList<>();
            if (page == 1) {
                for (JsonElement banner : s.banners) {
                    JsonObject b = banner.getAsJsonObject().deepCopy();
                    b.addProperty("image_url", s.url("banner/" + b.get("id") + ".png"));
                    b.addProperty("jump_url", s.web + b.get("jump_url").getAsString());
                    banners.add(b);
                }
            }
            List<Post> posts = s.posts(p -> type != 1 || s.follows.contains(me + ">" + p.uid));
            return m("banners", banners, "list", page(posts, page, limit).stream().map(p -> s.card(p, me)).toList(),
                    "page", page, "limit", limit);
        });
        app("bead_pattern_detail", q -> {
            String me = q.uid();
            Post p = s.post(q.l("pattern_id"));
            Creation c = s.creations.get(p.creationId);
            Map<String, Object> detail = s.card(p, me);
            detail.putAll(m("city", s.user(p.uid).city, "patterns_uri", c.uri, "thumbnail_patterns_uri", c.uri,
                    "bead_pattern_detail_url", s.web + "/h5/pattern?pattern_id=" + p.id,
                    "is_collect", s.collects.contains(me + ":" + p.id), "is_unlocked", p.uid.equals(me) || s.unlock(me, p.id) != null,
                    "is_follow", s.follows.contains(me + ">" + p.uid), "is_published", 2, "copyright_type", p.copyrightType,
                    "declare_info", m("creator", p.creator, "auth_proof_url", p.proofs), "collect_num", State.count(s.collects, p.id),
                    "unlock_num", s.unlocks.stream().filter(u -> u.patternId == p.id).count(), "unlock_type", p.unlockType,
                    "unlock_coin", p.unlockCoin, "published_at", p.publishedAt, "todot_raw", s.todot(c.grid)));
            return detail;
        });
        // Only the author deletes a post; its creation becomes unpublished again.
        app("bead_pattern_delete", q -> {
            String me = q.me();
            Post p = s.post(q.l("pattern_id"));
            if (!p.uid.equals(me)) throw State.missing("pattern " + p.id);
            s.posts.remove(p);
            s.creations.get(p.creationId).patternId = 0;
            return null;
        });
        app("pattern_like", q -> mark(s, q, s.likes, 1));
        app("pattern_collect", q -> mark(s, q, s.collects, 2));
        // The unlocker pays the pattern's points to its author; an unlock is paid once.
        app("bead_pattern_unlock", q -> {
            String me = q.me();
            Post p = s.post(q.l("pattern_id"));
            Unlock unlock = s.unlock(me, p.id);
            if (unlock == null) {
                int cost = p.unlockType == 2 && !p.uid.equals(me) ? p.unlockCoin : 0;
                User buyer = s.user(me);
                if (buyer.points < cost) throw new StubServer.ApiError(200001, "not enough points");
                buyer.points -= cost;
                s.user(p.uid).points += cost;
                unlock = new Unlock();
                unlock.id = s.nextId();
                unlock.uid = me;
                unlock.patternId = p.id;
                unlock.coins = cost;
                unlock.createdAt = State.now();
                s.unlocks.add(0, unlock);
                if (!p.uid.equals(me)) s.notify(p.uid, 4, me, p.id, cost, p.title);
            }
            return m("pattern_id", p.id, "origin_pattern_id", p.id, "is_unlocked", true, "unlock_type", p.unlockType,
                    "required_points", unlock.coins, "unlock_id", unlock.id, "bead_pattern_detail_url", s.web + "/h5/pattern?pattern_id=" + p.id);
        });
        app("bead_pattern_unlock_users", q -> {
            String me = q.me();
            Post p = s.post(q.l("pattern_id"));
            int page = q.i("page"), limit = q.i("limit");
            List<Unlock> all = s.unlocks.stream().filter(u -> u.patternId == p.id).toList();
            return m("pattern_id", p.id, "list", page(all, page, limit).stream().map(u -> {
                User user = s.user(u.uid);
                return m("uid", u.uid, "nickname", user.nickname, "avatar", s.avatar(u.uid), "description", user.description,
                        "is_follow", s.follows.contains(me + ">" + u.uid), "unlocked_at", u.createdAt, "pay_coins", u.coins);
            }).toList(), "page", page, "limit", limit);
        });
        app("bead_pattern_search", q -> {
            String me = q.uid(), word = q.s("search_word").toLowerCase();
            int page = q.i("page"), limit = q.i("limit");
            List<Post> found = s.posts(p -> (p.title + " " + p.description).toLowerCase().contains(word));
            return m("list", page(found, page, limit).stream().map(p -> {
                Map<String, Object> card = s.card(p, me);
                card.put("pattern_id", String.valueOf(p.id));
                return card;
            }).toList(), "page", page, "limit", limit);
        });
        app("user_search", q -> {
            String word = q.s("search_word").toLowerCase();
            int page = q.i("page"), limit = q.i("limit");
            List<User> found = s.users.stream().filter(u -> (u.uid + " " + u.nickname).toLowerCase().contains(word)).toList();
            return m("list", page(found, page, limit).stream()
                    .map(u -> m("uid", u.uid, "nickname", u.nickname, "avatar", s.avatar(u.uid), "description", u.description)).toList(),
                    "page", page, "limit", limit);
        });
        app("bead_pattern_publish", q -> {
            String me = q.me();
            Creation c = s.ownCreation(me, q.l("creation_id"));
            Post p = new Post();
            p.id = s.nextId();
            p.uid = me;
            p.creationId = c.id;
            p.title = q.s("title");
            p.description = q.opt("description");
            p.unlockType = q.i("unlock_type");
            p.unlockCoin = q.i("unlock_coin");
            p.copyrightType = q.i("copyright_type");
            if (!q.opt("declare_info").isEmpty()) {
                JsonObject declaration = JsonParser.parseString(q.opt("declare_info")).getAsJsonObject();
                // Fields at their defaults are left out of it.
                if (declaration.has("creator")) p.creator = declaration.get("creator").getAsString();
                if (declaration.has("auth_proof_url")) declaration.getAsJsonArray("auth_proof_url").forEach(uri -> p.proofs.add(uri.getAsString()));
            }
            // The cover marked select=1 goes first.
            if (!q.opt("cover_image").isEmpty()) {
                for (JsonElement cover : JsonParser.parseString(q.opt("cover_image")).getAsJsonArray()) {
                    JsonObject o = cover.getAsJsonObject();
                    p.covers.add(o.get("select").getAsInt() == 1 ? 0 : p.covers.size(), o.get("uri").getAsString());
                }
            }
            p.publishedAt = State.now();
            c.patternId = p.id;
            s.posts.add(p);
            return m("pattern_id", p.id, "creation_id", c.id, "patterns_uri", c.uri, "is_published", 2, "title", p.title,
                    "published_at", p.publishedAt);
        });
        app("user_report", q -> {
            String me = q.me();
            s.post(q.l("pattern_id"));
            s.reports.add(Map.of("uid", me, "pattern_id", q.s("pattern_id"), "report_type", q.s("report_type"),
                    "description", q.s("description"), "attachment_uris", q.opt("attachment_uris")));
            return null;
        });
        // type 1 a generation, 2 a creation, 3 a post, 4 a profile (data_id is then the uid).
        app("create_share_code", q -> {
            q.me();
            Share share = new Share();
            share.code = "BV" + s.nextId();
            share.dataId = q.l("data_id");
            share.type = q.i("type");
            Map<String, Object> shown = shareDetail(s, share);
            s.shares.put(share.code, share);
            String title = (String) shown.get("title");
            return m("share_code", share.code, "type", share.type,
                    "share_link_text", "Belrovio: " + (title.isEmpty() ? shown.get("nickname") : title) + " #" + share.code + "#");
        });
        app("get_share_code", q -> {
            Share share = s.shares.get(q.s("share_code"));
            if (share == null) throw State.missing("share code");
            return shareDetail(s, share);
        });
    }

    /** Likes (type 1) or favourites (type 2) a post for action 1, takes it back for action 2. */
    private static Object mark(State s, StubServer.Req q, Set<String> marks, int type) {
        String me = q.me();
        Post p = s.post(q.l("pattern_id"));
        int action = q.i("action");
        String key = me + ":" + p.id;
        if (action == 1 && marks.add(key) && !p.uid.equals(me)) s.notify(p.uid, type, me, p.id, 0, p.title);
        if (action == 2) marks.remove(key);
        return m("pattern_id", p.id, "action", action, "status", marks.contains(key) ? 1 : 0);
    }

    private static Map<String, Object> shareDetail(State s, Share share) {
        String owner, title = "", image = "";
        if (share.type == 3) {
            Post p = s.post(share.dataId);
            owner = p.uid;
            title = p.title;
            image = s.url(s.creations.get(p.creationId).uri);
        } else if (share.type == 2) {
            Creation c = s.creations.get(share.dataId);
            owner = c.uid;
            title = c.title;
            image = s.url(c.uri);
        } else if (share.type == 1) {
            State.Task t = s.tasks.get(share.dataId);
            owner = t.uid;
            image = s.url(t.imageUri);
        } else {
            owner = String.valueOf(share.dataId);
        }
        User u = s.user(owner);
        return m("uid", owner, "share_code", share.code, "data_id", share.dataId, "type", share.type, "title", title,
                "nickname", u.nickname, "avatar", s.avatar(owner), "description", u.description, "patterns_uri", image,
                "fans_num", s.relations(owner, 2).size(), "total_pattern", s.posts(p -> p.uid.equals(owner)).size());
    }
}
