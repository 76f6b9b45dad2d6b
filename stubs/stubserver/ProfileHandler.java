// Stands in for the app server's profile and message endpoints: user_profile, user_follow,
// user_follow_feed, user_notification_unread, user_notification_feed,
// user_notification_mark_read, user_invite_center, user_invite_bind, community_join_detail,
// home_info, upgrade and mall_product_feed.
package stubserver;

import static stubserver.StubServer.app;
import static stubserver.StubServer.m;
import static stubserver.StubServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import stubserver.State.Invite;
import stubserver.State.Note;
import stubserver.State.Post;
import stubserver.State.User;

final class ProfileHandler {
    /** What a notification of each type (0 system ... 4 unlock) says its sender did. */
    private static final String[] DONE = {"", "liked your pattern", "collected your pattern", "followed you", "unlocked your pattern"};

    private ProfileHandler() {}

    static void register(State s) {
        // tab 1 the user's posts, 2 their favourites, 3 what they liked.
        app("user_profile", q -> {
            String me = q.uid(), uid = q.s("uid");
            User u = s.user(uid);
            int tab = q.i("tab"), page = q.i("page"), limit = q.i("limit");
            List<Post> list = s.posts(p -> tab == 1 ? p.uid.equals(uid) : (tab == 2 ? s.collects : s.likes).contains(uid + ":" + p.id));
            List<Post> own = s.posts(p -> p.uid.equals(uid));
            return m("uid", uid, "nickname", u.nickname, "avatar", s.avatar(uid), "city", u.city, "description", u.description,
                    "is_self", uid.equals(me), "is_follow", s.follows.contains(me + ">" + uid), "total_pattern", own.size(),
                    "follow_num", s.relations(uid, 1).size(), "fans_num", s.relations(uid, 2).size(),
                    "like_num", own.stream().mapToLong(p -> State.count(s.likes, p.id)).sum(), "tab", tab,
                    "list", page(list, page, limit).stream().map(p -> s.card(p, me)).toList(), "page", page, "limit", limit);
        });
        // action 1 follows, 2 unfollows; status tells which holds now.
        app("user_follow", q -> {
            String me = q.me(), uid = q.s("followed_uid");
            int action = q.i("action");
            s.user(uid);
            if (uid.equals(me)) throw new StubServer.ApiError(100001, "cannot follow oneself");
            if (action == 1 && s.follows.add(me + ">" + uid)) s.notify(uid, 3, me, 0, 0, "");
            if (action == 2) s.follows.remove(me + ">" + uid);
            return m("followed_uid", uid, "action", action, "status", s.follows.contains(me + ">" + uid) ? 1 : 2);
        });
        // type 1 whom uid follows, 2 who follows uid.
        app("user_follow_feed", q -> {
            String me = q.me(), uid = q.s("uid");
            int type = q.i("type"), page = q.i("page"), limit = q.i("limit");
            s.user(uid);
            return m("type", type, "list", page(s.relations(uid, type), page, limit).stream().map(other -> {
                User u = s.user(other);
                boolean following = s.follows.contains(me + ">" + other);
                return m("uid", other, "nickname", u.nickname, "avatar", s.avatar(other), "description", u.description,
                        "is_follow", following, "is_mutual_follow", following && s.follows.contains(other + ">" + me));
            }).toList(), "page", page, "limit", limit);
        });
        app("user_notification_unread", q -> {
            String me = q.me();
            int[] unread = new int[8];
            for (Note n : s.notifications) if (n.uid.equals(me) && !n.read) unread[n.type]++;
            return m("unread_count", Arrays.stream(unread).sum(), "like_collect_unread_count", unread[1] + unread[2],
                    "follow_unread_count", unread[3], "unlock_unread_count", unread[4], "inbox_unread_count", unread[5],
                    "takedown_unread_count", unread[6], "activity_unread_count", unread[7]);
        });
        // version 2 answers the official groups (activity 7, inbox 5, takedown 6), else one type's list.
        app("user_notification_feed", q -> {
            String me = q.me();
            int page = q.i("page"), limit = q.i("limit");
            if (q.opt("version").equals("2")) {
                return m("groups", m("activity", notes(s, me, 7, page, limit), "inbox", notes(s, me, 5, page, limit),
                        "takedown", notes(s, me, 6, page, limit)), "page", page, "limit", limit);
            }
            return m("list", notes(s, me, q.i("type"), page, limit), "page", page, "limit", limit);
        });
        app("user_notification_mark_read", q -> {
            String me = q.me();
            List<String> ids = Arrays.asList(q.s("notify_ids").split(","));
            int updated = 0;
            for (Note n : s.notifications) {
                if (n.uid.equals(me) && !n.read && ids.contains(String.valueOf(n.id))) {
                    n.read = true;
                    updated++;
                }
            }
            return m("updated", updated);
        });
        app("user_invite_center", q -> {
            String me = q.me();
            List<Object> binders = new ArrayList<>();
            Object boundInviter = null;
            for (Invite invite : s.invites) {
                if (invite.inviter.equals(me)) binders.add(inviteUser(s, invite, invite.invitee));
                if (invite.invitee.equals(me)) boundInviter = inviteUser(s, invite, invite.inviter);
            }
            return m("invite_code", s.user(me).inviteCode, "binders", binders, "bind_count", binders.size(), "bound_inviter", boundInviter);
        });
        // Binding once to another user's code earns that user the invite reward, told in their system notices (inbox, type 5).
        app("user_invite_bind", q -> {
            String me = q.me(), code = q.s("invite_code");
            User inviter = s.users.stream().filter(u -> code.equalsIgnoreCase(u.inviteCode)).findFirst().orElseThrow(() -> State.missing("invite code"));
            if (inviter.uid.equals(me) || s.invites.stream().anyMatch(i -> i.invitee.equals(me))) {
                throw new StubServer.ApiError(100001, "invite code cannot be bound");
            }
            Invite invite = new Invite();
            invite.id = s.nextId();
            invite.inviter = inviter.uid;
            invite.invitee = me;
            invite.points = s.config.get("invite_reward");
            invite.createdAt = State.now();
            s.invites.add(invite);
            inviter.points += invite.points;
            s.notify(inviter.uid, 5, me, 0, invite.points, "Bound your invite code");
            s.notifications.get(0).title = "Invite reward";
            return m("relation_id", invite.id, "invite_code", inviter.inviteCode);
        });
        app("community_join_detail", q -> m("wechat_groups", groups(s, "wechat"), "qq_groups", groups(s, "qq")));
        app("home_info", q -> m("ai_generate_md_cost", s.config.get("ai_generate_md_cost"),
                "ai_dismantle_remain_times", s.user(q.me()).dismantleTimes));
        app("upgrade", q -> s.upgrade);
        // category_id 0 is every category.
        app("mall_product_feed", q -> {
            long category = q.l("category_id");
            int page = q.i("page"), limit = q.i("limit");
            List<JsonObject> products = new ArrayList<>();
            for (JsonElement product : s.products) {
                JsonObject p = product.getAsJsonObject().deepCopy();
                p.addProperty("product_cover", s.url("product/" + p.get("product_id") + ".png"));
                if (category == 0 || p.get("category_id").getAsLong() == category) products.add(p);
            }
            return m("categories", s.categories, "list", page(products, page, limit), "page", page, "limit", limit);
        });
    }

    private static List<Map<String, Object>> notes(State s, String me, int type, int page, int limit) {
        List<Note> mine = s.notifications.stream().filter(n -> n.uid.equals(me) && n.type == type).toList();
        return page(mine, page, limit).stream().map(n -> {
            String from = n.triggerUid;
            boolean user = !from.isEmpty();
            Post p = n.targetId == 0 ? null : s.post(n.targetId);
            return m("notify_id", n.id, "title", n.title, "content", n.content, "nickname", user ? s.user(from).nickname : "",
                    "description", user && n.type < DONE.length ? DONE[n.type] : "", "target_id", n.targetId, "trigger_uid", from,
                    "avatar", user ? s.avatar(from) : "", "patterns_url", p == null ? "" : s.url(s.creations.get(p.creationId).uri),
                    "points", n.points, "is_read", n.read ? 2 : 1, "created_at", n.createdAt,
                    "is_fan", s.follows.contains(from + ">" + me), "is_follow", s.follows.contains(me + ">" + from));
        }).toList();
    }

    private static Map<String, Object> inviteUser(State s, Invite invite, String uid) {
        User u = s.user(uid);
        return m("uid", uid, "nickname", u.nickname, "avatar", s.avatar(uid), "invite_code", s.user(invite.inviter).inviteCode,
                "reward_points", invite.points, "created_at", invite.createdAt);
    }

    private static List<Map<String, Object>> groups(State s, String kind) {
        return s.groups.get(kind).stream().map(name -> m("name", name, "image_url", s.url("group/" + kind + Integer.toHexString(name.hashCode()) + ".png"))).toList();
    }
}
