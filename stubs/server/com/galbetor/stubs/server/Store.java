/*
 * Holds all mutable server state in plain maps and lists with no locking of its own, so callers
 * hold its monitor as ReplacementServer does. load clears everything and rebuilds it from
 * seed.json, turning the seed's daysAgo and hoursAgo ages into Unix seconds counted back from one
 * "now". It seeds the user, comment and notice id counters from the highest seeded id, so seeded
 * user ids must parse as longs. The rendering methods turn entities into JsonObjects and make
 * leading-slash paths absolute against baseUrl. Like counts, comment counts and "islike" flags are
 * computed from the live maps on every call, so they always reflect changes made by earlier
 * requests.
 */
package com.galbetor.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's state: what seed.json holds, then what requests change. Renders the
 * entities in the JSON shapes that the app's models parse. Dates go out as Unix seconds; the
 * seed gives ages (daysAgo, hoursAgo) so that the data stays recent whenever it is loaded.
 */
class Store {
    static final String RES = "/com/galbetor/stubs/server/";

    static class User {
        String id, username, password, phone, email, group, realname, avatar, spaceCover, province, city, introduce, weixin, weibo;
        Integer gender;
        long created;
    }

    static class Category {
        long id, pid;
        String title;
    }

    static class Tag {
        long id;
        String title;
    }

    /** Columns (type 0, pid "81") and subjects (type 1): the app's SpecialCategory. */
    static class Special {
        String id, name, icon, cover, description, subtitle, pid;
        int type;
        double daysAgo;
    }

    static class Article {
        long id, cid;
        String title, guide, cover, vcover, keyword, description, content, authorId;
        int templateId, ltemplateId, banComment, viewnum;
        List<Long> tagIds;
        List<String> specials;
        JsonObject specialParams;
        double daysAgo;
        List<String> likedBy, favouredBy;
        transient long pushAt;
        transient Map<String, Long> likes = new LinkedHashMap<>(), favs = new LinkedHashMap<>();
    }

    static class Comment {
        long id, articleId, parentId, replyId;
        String authorId, content;
        double hoursAgo;
        List<String> likedBy;
        transient long createdAt;
        transient Map<String, Long> likes = new LinkedHashMap<>();
    }

    static class Carousel {
        long id;
        int cwid;
        String title, cover, url, summary, subhead;
        Long articleId;
        Integer articleCount;
        JsonObject extraFields;
    }

    static class Notice {
        long id;
        String userId, msgType, message, sendById;
        int isNew;
        double hoursAgo;
        JsonObject params;
        transient long createdAt;
    }

    static class Slot {
        String cwid;
        int at;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Special> specials = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Carousel> carousels = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Slot> indexModules = new ArrayList<>();
        List<String> depthModules = new ArrayList<>();
        LinkedHashMap<String, Integer> hotKeywords = new LinkedHashMap<>();
        String cdnExt = "";
        int templateVersion;
    }

    static class Sms {
        String phone, code, token, formName;
        boolean used;
    }

    static class Build {
        long id;
        String appKey, versionName, versionCode, releaseNote, fileName;
        byte[] file;
        long created;
    }

    static final SecureRandom RANDOM = new SecureRandom();

    final String baseUrl;
    Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Long, Category> categories = new LinkedHashMap<>();
    final Map<Long, Tag> tags = new LinkedHashMap<>();
    final Map<String, Special> specials = new LinkedHashMap<>();
    final Map<Long, Article> articles = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Sms> smsByToken = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<Build> builds = new ArrayList<>();
    final Map<String, String> challenges = new HashMap<>();
    long now, nextUser, nextComment, nextNotice, nextUpload, nextBuild;

    Store(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        load();
    }

    /** (Re)loads seed.json and drops everything requests changed. */
    void load() throws IOException {
        byte[] json = resource("seed.json");
        if (json == null) {
            throw new IOException("seed.json is not on the class path");
        }
        seed = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), Seed.class);
        now = time();
        nextUser = nextComment = nextNotice = nextUpload = nextBuild = 0;
        users.clear();
        categories.clear();
        tags.clear();
        specials.clear();
        articles.clear();
        comments.clear();
        notices.clear();
        tokens.clear();
        smsByToken.clear();
        lastSms.clear();
        uploads.clear();
        feedbacks.clear();
        builds.clear();
        challenges.clear();
        for (User u : seed.users) {
            u.created = now - 100 * 86400L;
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Long.parseLong(u.id));
        }
        for (Category c : seed.categories) {
            categories.put(c.id, c);
        }
        for (Tag t : seed.tags) {
            tags.put(t.id, t);
        }
        for (Special s : seed.specials) {
            specials.put(s.id, s);
        }
        for (Article a : seed.articles) {
            a.pushAt = now - Math.round(a.daysAgo * 86400);
            if (a.specialParams != null && a.specialParams.has("postDaysAgo")) {
                // a daily card: its day is given as an age, sent as the day's start in seconds
                long days = a.specialParams.remove("postDaysAgo").getAsLong();
                LocalDate day = LocalDate.now().minusDays(days);
                a.specialParams.addProperty("post_day", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            }
            a.likes = stamp(a.likedBy, a.pushAt);
            a.favs = stamp(a.favouredBy, a.pushAt);
            articles.put(a.id, a);
        }
        for (Comment c : seed.comments) {
            c.createdAt = now - Math.round(c.hoursAgo * 3600);
            c.likes = stamp(c.likedBy, c.createdAt);
            comments.put(c.id, c);
            nextComment = Math.max(nextComment, c.id);
        }
        for (Notice n : seed.notices) {
            n.createdAt = now - Math.round(n.hoursAgo * 3600);
            notices.add(n);
            nextNotice = Math.max(nextNotice, n.id);
        }
    }

    private static Map<String, Long> stamp(List<String> userIds, long at) {
        Map<String, Long> map = new LinkedHashMap<>();
        if (userIds != null) {
            for (String id : userIds) {
                map.put(id, at);
            }
        }
        return map;
    }

    /** A file beside this class on the class path; null if there is none. */
    static byte[] resource(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream(RES + name);
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    long time() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seed paths ("/static/...") become absolute URLs on this server. */
    String abs(String path) {
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? baseUrl + path : path;
    }

    // ---- lookups

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (name != null && name.equalsIgnoreCase(u.username)) {
                return u;
            }
        }
        return null;
    }

    User userByOpenId(String client, String openId) {
        for (User u : users.values()) {
            if (openId.equals("weixin_app".equals(client) ? u.weixin : u.weibo)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String phone, String namePrefix) {
        User u = new User();
        u.id = String.valueOf(++nextUser);
        String name = namePrefix + (phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : "");
        if (userByName(name) != null) {
            name = name + u.id;
        }
        u.username = name;
        u.phone = phone == null ? "" : phone;
        u.email = "";
        u.group = "0";
        u.created = time();
        u.introduce = "";
        users.put(u.id, u);
        notice(u.id, "register", "欢迎加入，快去看看今天的内容吧！", "0", null);
        return u;
    }

    String login(User u) {
        String token = randomHex(24);
        tokens.put(token, u.id);
        return token;
    }

    /** Top-level category id of an article's category: its cat_id. */
    String catId(Article a) {
        Category c = categories.get(a.cid);
        while (c != null && c.pid != 0 && categories.containsKey(c.pid)) {
            c = categories.get(c.pid);
        }
        return String.valueOf(c == null ? a.cid : c.id);
    }

    /** type_id: 2 news, 3 number, 4 daily, 5 knowledge, 1 the rest. */
    int typeId(Article a) {
        String cat = catId(a);
        return "65".equals(cat) ? 2 : "66".equals(cat) ? 3 : "68".equals(cat) ? 4 : "90".equals(cat) ? 5 : 1;
    }

    /** The ids an article is listed under: its category ids, its tag ids and its columns/subjects. */
    boolean listedUnder(Article a, String id) {
        if (id.equals(catId(a)) || id.equals(String.valueOf(a.cid))) {
            return true;
        }
        if (a.specials != null && a.specials.contains(id)) {
            return true;
        }
        if (a.tagIds != null) {
            for (Long t : a.tagIds) {
                if (id.equals(String.valueOf(t))) {
                    return true;
                }
            }
        }
        return false;
    }

    List<Article> articlesByPushDesc() {
        List<Article> list = new ArrayList<>(articles.values());
        Collections.sort(list, (x, y) -> Long.compare(y.pushAt, x.pushAt));
        return list;
    }

    List<Comment> commentsOf(long articleId, long parentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.articleId == articleId && c.parentId == parentId) {
                list.add(c);
            }
        }
        return list;
    }

    int commentCount(Article a) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.articleId == a.id) {
                n++;
            }
        }
        return n;
    }

    /** An article's top-level comments, newest first. */
    List<Comment> topCommentsNewestFirst(long articleId) {
        List<Comment> list = commentsOf(articleId, 0);
        Collections.reverse(list);
        return list;
    }

    List<Article> articlesOf(Special s) {
        List<Article> list = new ArrayList<>();
        for (Article a : articlesByPushDesc()) {
            if (a.specials != null && a.specials.contains(s.id)) {
                list.add(a);
            }
        }
        return list;
    }

    Notice notice(String userId, String msgType, String message, String sendById, Article article) {
        Notice n = new Notice();
        n.id = ++nextNotice;
        n.userId = userId;
        n.msgType = msgType;
        n.message = message;
        n.sendById = sendById;
        n.isNew = 1;
        n.createdAt = time();
        n.params = new JsonObject();
        if (article != null) {
            n.params.addProperty("article_id", article.id);
        }
        notices.add(n);
        return n;
    }

    // ---- rendering

    JsonObject userShort(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("avatarPath", abs(u.avatar));
        o.addProperty("introduce", str(u.introduce));
        return o;
    }

    /** GET v1/user and v1/users/{id}: the account user with its profile; contact data only for oneself. */
    JsonObject userFull(User u, boolean self) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("email", self && u.email != null ? u.email : "");
        o.addProperty("phone", self && u.phone != null ? u.phone : "");
        o.addProperty("status", 10);
        o.addProperty("created_at", u.created);
        o.addProperty("updated_at", u.created);
        o.addProperty("group", u.group == null ? "0" : u.group);
        JsonObject p = new JsonObject();
        p.addProperty("realname", str(u.realname));
        p.addProperty("avatar_path", abs(u.avatar));
        p.addProperty("space_cover_path", abs(u.spaceCover));
        p.addProperty("province", str(u.province));
        p.addProperty("city", str(u.city));
        p.addProperty("gender", u.gender == null ? 0 : u.gender);
        p.addProperty("introduce", str(u.introduce));
        o.add("profile", p);
        return o;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    JsonObject article(Article a, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("guide", str(a.guide));
        o.addProperty("cover", abs(a.cover));
        o.addProperty("vcover", abs(a.vcover));
        o.addProperty("keyword", str(a.keyword));
        o.addProperty("description", str(a.description));
        o.addProperty("templateId", a.templateId);
        o.addProperty("banEdit", 0);
        o.addProperty("banComment", a.banComment);
        o.addProperty("status", 1);
        o.addProperty("audit", 1);
        o.addProperty("ltemplateId", a.ltemplateId);
        o.addProperty("viewnum", a.viewnum);
        o.addProperty("commentnum", commentCount(a));
        o.addProperty("favtimes", a.favs.size());
        o.addProperty("liketimes", a.likes.size());
        o.addProperty("push_at", a.pushAt);
        o.addProperty("created_at", a.pushAt);
        o.addProperty("updated_at", a.pushAt);
        o.addProperty("relativeTime", "");
        o.addProperty("islike", me != null && a.likes.containsKey(me.id) ? 1 : 0);
        o.addProperty("isfavourite", me != null && a.favs.containsKey(me.id) ? 1 : 0);
        o.addProperty("authorId", a.authorId);
        o.addProperty("cid", a.cid);
        Category c = categories.get(a.cid);
        o.addProperty("ctitle", c == null ? "" : c.title);
        o.addProperty("cat_id", catId(a));
        o.addProperty("type_id", typeId(a));
        o.add("specialParams", a.specialParams == null ? new JsonObject() : a.specialParams.deepCopy());
        User author = users.get(a.authorId);
        o.add("author", userShort(author));
        JsonArray tagList = new JsonArray();
        if (a.tagIds != null) {
            for (Long id : a.tagIds) {
                Tag t = tags.get(id);
                if (t != null) {
                    JsonObject to = new JsonObject();
                    to.addProperty("id", t.id);
                    to.addProperty("title", t.title);
                    tagList.add(to);
                }
            }
        }
        o.add("taglist", tagList);
        return o;
    }

    /** GET v1/articles/{id}: the article with the parts that expand names. */
    JsonObject article(Article a, User me, List<String> expand) {
        JsonObject o = article(a, me);
        if (expand.contains("content")) {
            o.addProperty("content", str(a.content).replace("{base}", baseUrl));
        }
        if (expand.contains("likelist")) {
            JsonArray likeList = new JsonArray();
            for (String id : a.likes.keySet()) {
                if (users.containsKey(id)) {
                    likeList.add(userShort(users.get(id)));
                }
            }
            o.add("likelist", likeList);
        }
        if (expand.contains("commentsList")) {
            JsonArray commentList = new JsonArray();
            List<Comment> top = topCommentsNewestFirst(a.id);
            for (Comment cm : top.subList(0, Math.min(10, top.size()))) {
                commentList.add(comment(cm, me, true));
            }
            o.add("commentsList", commentList);
        }
        if (expand.contains("relateArticlesList")) {
            JsonArray related = new JsonArray();
            String cat = catId(a);
            for (Article r : articlesByPushDesc()) {
                if (r.id != a.id && cat.equals(catId(r)) && related.size() < 3) {
                    related.add(article(r, me));
                }
            }
            o.add("relateArticlesList", related);
        }
        return o;
    }

    JsonObject comment(Comment c, User me, boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("articleId", c.articleId);
        o.addProperty("parentId", c.parentId);
        o.addProperty("replyId", c.replyId);
        o.addProperty("authorId", c.authorId);
        Comment target = comments.get(c.replyId != 0 ? c.replyId : c.parentId);
        String to = target == null ? null : target.authorId;
        o.addProperty("content", c.content);
        o.addProperty("parentContent", target == null ? "" : target.content);
        o.addProperty("created_at", c.createdAt);
        o.addProperty("liketimes", c.likes.size());
        o.addProperty("islike", me != null && c.likes.containsKey(me.id) ? 1 : 0);
        o.add("author", userShort(users.get(c.authorId)));
        if (to != null && users.containsKey(to)) {
            o.addProperty("toUserId", to);
            o.add("toUser", userShort(users.get(to)));
        }
        if (withReplies) {
            JsonArray replies = new JsonArray();
            if (c.parentId == 0) {
                for (Comment r : commentsOf(c.articleId, c.id)) {
                    replies.add(comment(r, me, false));
                }
            }
            o.add("replies", replies);
        }
        return o;
    }

    JsonObject special(Special s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("icon", abs(s.icon));
        o.addProperty("cover", abs(s.cover));
        o.addProperty("description", str(s.description));
        o.addProperty("subtitle", str(s.subtitle));
        List<Article> list = articlesOf(s);
        long created = now - Math.round(s.daysAgo * 86400);
        o.addProperty("created_at", created);
        o.addProperty("updated_at", list.isEmpty() ? created : list.get(0).pushAt);
        o.addProperty("articlenum", String.valueOf(list.size()));
        o.addProperty("type", s.type);
        return o;
    }

    JsonObject carousel(Carousel c, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("cwid", c.cwid);
        o.addProperty("title", str(c.title));
        o.addProperty("cover", abs(c.cover));
        o.addProperty("url", str(c.url));
        o.addProperty("summary", str(c.summary));
        o.addProperty("subhead", str(c.subhead));
        Special s = c.url == null ? null : specials.get(c.url);
        o.addProperty("articleCount", c.articleCount != null ? c.articleCount : s == null ? 0 : articlesOf(s).size());
        Article a = c.articleId == null ? null : articles.get(c.articleId);
        if (a != null) {
            o.addProperty("articleId", a.id);
            o.add("article", article(a, me));
        }
        JsonObject extra = c.extraFields == null ? new JsonObject() : c.extraFields.deepCopy();
        if (extra.has("avatar")) {
            extra.addProperty("avatar", abs(extra.get("avatar").getAsString()));
        }
        o.add("extraFields", extra);
        return o;
    }

    JsonObject notice(Notice n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("msgType", n.msgType);
        o.addProperty("message", n.message);
        o.addProperty("sendById", n.sendById);
        o.addProperty("isNew", n.isNew);
        o.addProperty("created_at", n.createdAt);
        User sender = users.get(n.sendById);
        if (sender == null) {
            // system notices: "0" as sender, known to the app by its name
            JsonObject sys = new JsonObject();
            sys.addProperty("username", "星帆小助手");
            sys.addProperty("avatarPath", abs("/static/avatar-system.png"));
            o.add("sendByUser", sys);
        } else {
            o.add("sendByUser", userShort(sender));
        }
        JsonObject params = n.params == null ? new JsonObject() : n.params.deepCopy();
        if (params.has("article_id")) {
            Article a = articles.get(params.get("article_id").getAsLong());
            if (a != null) {
                params.addProperty("article_title", a.title);
                params.addProperty("article_cover", abs(a.cover));
            }
        }
        o.add("params", params);
        return o;
    }

    /** GET v1/articles/category: an object keyed by id, children under "sub" (null for leaves). */
    JsonObject categoryTree(long pid) {
        JsonObject o = new JsonObject();
        for (Category c : categories.values()) {
            if (c.pid == pid) {
                JsonObject co = new JsonObject();
                co.addProperty("id", c.id);
                co.addProperty("pid", c.pid);
                co.addProperty("title", c.title);
                JsonObject sub = categoryTree(c.id);
                co.add("sub", sub.size() == 0 ? com.google.gson.JsonNull.INSTANCE : sub);
                o.add(String.valueOf(c.id), co);
            }
        }
        return o;
    }

    static long dayOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }
}
