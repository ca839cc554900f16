/*
 * Answers the app's requests from the in-memory Store, routing on the first path segments, and
 * reaches no outside service: SMS codes are printed instead of sent, captcha challenges are
 * checked only against the ones issued here, WeChat and Weibo sign-in codes are used as account
 * ids without the providers' token exchange, and the apiv2 routes answer update checks that
 * Pgyer's service would.
 */
package com.galbetor.stubs.server;

import com.galbetor.stubs.server.ReplacementServer.Part;
import com.galbetor.stubs.server.ReplacementServer.Req;
import com.galbetor.stubs.server.ReplacementServer.Resp;
import com.galbetor.stubs.server.Store.Article;
import com.galbetor.stubs.server.Store.Build;
import com.galbetor.stubs.server.Store.Carousel;
import com.galbetor.stubs.server.Store.Comment;
import com.galbetor.stubs.server.Store.Notice;
import com.galbetor.stubs.server.Store.Slot;
import com.galbetor.stubs.server.Store.Sms;
import com.galbetor.stubs.server.Store.Special;
import com.galbetor.stubs.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The routes of the replacement server, as the app's api classes call them, answered from the Store. Runs
 * under the Store's lock, one request at a time.
 */
class Api {
    private static class Unauthorized extends RuntimeException {
    }

    private static final List<String> COMMENT_NOTICES = Arrays.asList("comment_article", "comment_comment",
            "comment_reply");
    private static final List<String> LIKE_NOTICES = Arrays.asList("article_like", "article_fav", "comment_like");

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    // ---- helpers

    static JsonObject err(String field, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("field", field);
        o.addProperty("resource", field);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject error(int status, String name, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("message", message);
        o.addProperty("code", 0);
        o.addProperty("status", status);
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static Resp errors(List<JsonObject> errors) {
        return Resp.json(422, array(errors));
    }

    static Resp errors(JsonObject... errors) {
        return errors(Arrays.asList(errors));
    }

    static Resp notFound(String message) {
        return Resp.json(404, error(404, "Not Found", message));
    }

    static Resp ok() {
        return Resp.json(200, new JsonObject());
    }

    static Resp state(boolean success, String message) {
        return Resp.json(200, stateOf(success, message));
    }

    static JsonObject stateOf(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", success ? "SUCCESS" : "ERROR");
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    static Resp status(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", success ? "success" : "error");
        if (message != null) {
            o.addProperty("message", message);
        }
        return Resp.json(200, o);
    }

    static User need(User me) {
        if (me == null) {
            throw new Unauthorized();
        }
        return me;
    }

    static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {"items":[…],"_meta":{…}} for one page (page from 1, per-page default 10). */
    static Resp list(List<? extends JsonElement> all, Req r) {
        int page = Math.max(1, r.intParam("page", 1));
        int per = Math.max(1, r.intParam("per-page", 10));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            items.add(all.get(i));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", all.size());
        meta.addProperty("pageCount", (all.size() + per - 1) / per);
        meta.addProperty("currentPage", page);
        meta.addProperty("perPage", per);
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("_meta", meta);
        return Resp.json(200, o);
    }

    List<JsonObject> articles(List<Article> list, User me) {
        List<JsonObject> out = new ArrayList<>();
        for (Article a : list) {
            out.add(store.article(a, me));
        }
        return out;
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * The unused SMS record for the fields token+n and captcha_check+n (and phone, when given), else null
     * with an error on captcha_check+n.
     */
    Sms sms(Req r, String n, String phone, List<JsonObject> errs, String message) {
        String token = r.p("token" + n);
        Sms s = token == null ? null : store.smsByToken.get(token);
        if (s == null || s.used || !s.code.equals(r.p("captcha_check" + n))
                || (phone != null && !phone.equals(s.phone))) {
            errs.add(err("captcha_check" + n, "invalid", message));
            return null;
        }
        return s;
    }

    /** An error on field when the phone is another user's. */
    private void checkPhoneFree(List<JsonObject> errs, String field, String phone, User me) {
        User owner = store.userByPhone(phone);
        if (owner != null && owner != me) {
            errs.add(err(field, "conflict_exists", "该手机号已被绑定！"));
        }
    }

    static void checkPassword(List<JsonObject> errs, String password, String check) {
        if (password == null || password.length() < 6) {
            errs.add(err("password", "invalid", "密码太短（最小6个字符）！"));
        }
        if (password != null && !password.equals(check)) {
            errs.add(err("password_check", "invalid", "两次输入的密码不一致！"));
        }
    }

    static JsonObject loginResult(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("expiry", "0000-00-00 00:00:00");
        return o;
    }

    // ---- routing

    Resp route(Req r) throws IOException {
        User me = r.token == null ? null : store.users.get(store.tokens.get(r.token));
        try {
            if ("static".equals(r.s(0))) {
                return staticFile(r);
            }
            if ("apiv2".equals(r.s(0))) {
                return pgyer(r);
            }
            if (!"v1".equals(r.s(0))) {
                return notFound("Page not found.");
            }
            switch (r.s(1)) {
                case "app":
                    return home(r, me);
                case "articles":
                    return articles(r, me);
                case "article-comment":
                    return articleComment(r, me);
                case "article-tag":
                    return articleTag(r, me);
                case "carousels":
                    return carousels(r, me);
                case "global-params":
                    return globalParams();
                case "search":
                    return hotKeywords(r);
                case "captcha":
                    return captcha(r, me);
                case "authentication":
                case "fast-login":
                    return authentication(r, me);
                case "user":
                case "user-profile":
                    return user(r, need(me));
                case "users":
                    return users(r, me);
                case "client-feedback":
                    return feedback(r, me);
                default:
                    return notFound("Page not found.");
            }
        } catch (Unauthorized e) {
            JsonArray a = new JsonArray();
            a.add(err("token", "unauthorized", "登录已失效，请重新登录"));
            return Resp.json(401, a);
        }
    }

    // ---- home, carousels, params

    private Resp home(Req r, User me) {
        int page = Math.max(1, r.intParam("page", 1));
        if (r.is("GET", "v1", "app", "index")) {
            List<JsonObject> items = new ArrayList<>(articles(store.articlesByPushDesc(), me));
            int per = 10;
            List<JsonObject> pageItems = new ArrayList<>(
                    items.subList(Math.min(items.size(), (page - 1) * per), Math.min(items.size(), page * per)));
            if (page == 1) {
                List<Slot> slots = new ArrayList<>(store.seed.indexModules);
                Collections.reverse(slots);
                for (Slot slot : slots) {
                    JsonArray list = carouselArray(Integer.parseInt(slot.cwid), me);
                    if (list.size() > 0) {
                        JsonObject module = new JsonObject();
                        module.addProperty("cwid", slot.cwid);
                        module.add("items", list);
                        pageItems.add(Math.min(slot.at, pageItems.size()), module);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("items", array(pageItems));
            return Resp.json(200, o);
        }
        if (r.is("GET", "v1", "app", "depth")) {
            JsonArray arr = new JsonArray();
            if (page == 1) {
                for (String cwid : store.seed.depthModules) {
                    JsonObject module = new JsonObject();
                    module.addProperty("cwid", cwid);
                    module.add("list", carouselArray(Integer.parseInt(cwid), me));
                    arr.add(module);
                }
            }
            return Resp.json(200, arr);
        }
        return notFound("Page not found.");
    }

    private JsonArray carouselArray(int cwid, User me) {
        JsonArray arr = new JsonArray();
        for (Carousel c : store.seed.carousels) {
            if (c.cwid == cwid && (c.articleId == null || store.articles.containsKey(c.articleId))) {
                arr.add(store.carousel(c, me));
            }
        }
        return arr;
    }

    private Resp carousels(Req r, User me) {
        if (!r.is("GET", "v1", "carousels", "*")) {
            return notFound("Page not found.");
        }
        int cwid;
        try {
            cwid = Integer.parseInt(r.s(2));
        } catch (NumberFormatException e) {
            return Resp.json(200, new JsonArray());
        }
        return Resp.json(200, carouselArray(cwid, me));
    }

    private Resp globalParams() {
        JsonObject o = new JsonObject();
        o.addProperty("cdn-ext", store.seed.cdnExt);
        o.addProperty("client-templateVersion", store.seed.templateVersion);
        o.addProperty("client-templateUrl", store.baseUrl + "/static/template.html");
        return Resp.json(200, o);
    }

    private Resp hotKeywords(Req r) {
        if (!r.is("GET", "v1", "search", "hot-keyword")) {
            return notFound("Page not found.");
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(store.seed.hotKeywords.entrySet());
        Collections.sort(entries, (x, y) -> y.getValue() - x.getValue());
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(10, entries.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("key", e.getKey());
            items.add(o);
        }
        return list(items, r);
    }

    // ---- articles

    private Resp articles(Req r, User me) {
        if (r.is("GET", "v1", "articles")) {
            return list(articles(store.articlesByPushDesc(), me), r);
        }
        if (r.is("GET", "v1", "articles", "category")) {
            return Resp.json(200, store.categoryTree(0));
        }
        if (r.is("GET", "v1", "articles", "search")) {
            return search(r, me);
        }
        if (r.is("GET", "v1", "articles", "search-daliycheck")) {
            List<Article> found = new ArrayList<>();
            try {
                String[] ymd = r.p("date").trim().split("-");
                long day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
                        Integer.parseInt(ymd[2])).toEpochDay();
                for (Article a : store.articlesByPushDesc()) {
                    if ("68".equals(store.catId(a)) && a.specialParams != null && a.specialParams.has("post_day")
                            && Store.dayOf(a.specialParams.get("post_day").getAsLong()) == day) {
                        found.add(a);
                    }
                }
            } catch (Exception ignore) {
                // a missing or malformed date finds nothing
            }
            return list(articles(found, me), r);
        }
        Article a = store.articles.get(id(r.s(2)));
        if (a == null) {
            return notFound("文章不存在");
        }
        if (r.is("GET", "v1", "articles", "*")) {
            a.viewnum++;
            List<String> expand = Arrays.asList(String.valueOf(r.p("expand")).split(","));
            return Resp.json(200, store.article(a, me, expand));
        }
        if (r.is("GET", "v1", "articles", "*", "comments")) {
            List<JsonObject> out = new ArrayList<>();
            for (Comment c : store.topCommentsNewestFirst(a.id)) {
                out.add(store.comment(c, me, true));
            }
            return list(out, r);
        }
        if (r.is("GET", "v1", "articles", "*", "hot-comments")) {
            List<Comment> hot = new ArrayList<>();
            for (Comment c : store.commentsOf(a.id, 0)) {
                if (!c.likes.isEmpty()) {
                    hot.add(c);
                }
            }
            Collections.sort(hot, (x, y) -> x.likes.size() != y.likes.size()
                    ? y.likes.size() - x.likes.size() : Long.compare(y.createdAt, x.createdAt));
            List<JsonObject> out = new ArrayList<>();
            for (Comment c : hot.subList(0, Math.min(3, hot.size()))) {
                out.add(store.comment(c, me, true));
            }
            return list(out, r);
        }
        if (r.is("POST", "v1", "articles", "*", "op", "*")) {
            need(me);
            String op = r.s(4);
            boolean like = op.startsWith("like") || op.startsWith("unlike");
            Map<String, Long> set = like ? a.likes : a.favs;
            if ("like".equals(op) || "favourite".equals(op)) {
                if (set.containsKey(me.id)) {
                    return state(false, like ? "已经点过赞了" : "已经收藏过了");
                }
                set.put(me.id, store.time());
                if (!me.id.equals(a.authorId)) {
                    store.notice(a.authorId, like ? "article_like" : "article_fav",
                            like ? "赞了你的文章" : "收藏了你的文章", me.id, a);
                }
                return state(true, null);
            }
            if ("unlike".equals(op) || "unfavourite".equals(op)) {
                if (set.remove(me.id) == null) {
                    return state(false, like ? "还没有点赞" : "还没有收藏");
                }
                return state(true, null);
            }
            return notFound("未知操作");
        }
        return notFound("Page not found.");
    }

    private Resp search(Req r, User me) {
        String title = r.p("title");
        String tagId = r.p("tagid");
        String cid = r.p("cid");
        String templateId = r.p("templateId");
        boolean filterCarousel = "1".equals(r.p("filterCarousel"));
        String keyword = title == null ? null : title.trim().toLowerCase();
        String[] tagIds = tagId == null ? null : tagId.split(",");
        List<String> cids = cid == null ? null : Arrays.asList(cid.split(","));
        List<Article> found = new ArrayList<>();
        for (Article a : store.articlesByPushDesc()) {
            if (keyword != null && !matches(a, keyword)) {
                continue;
            }
            if (tagIds != null && !listedUnderAny(a, tagIds)) {
                continue;
            }
            if (cids != null && !cids.contains(String.valueOf(a.cid)) && !cids.contains(store.catId(a))) {
                continue;
            }
            if (templateId != null && !templateId.equals(String.valueOf(a.templateId))) {
                continue;
            }
            if (filterCarousel && inCarousel(a)) {
                continue;
            }
            found.add(a);
        }
        if ("push_at".equals(r.p("sort"))) {
            Collections.reverse(found);
        }
        if (keyword != null && !found.isEmpty() && r.intParam("page", 1) == 1) {
            // searches that find something make their word hotter
            String key = title.trim();
            for (String known : store.seed.hotKeywords.keySet()) {
                if (known.equalsIgnoreCase(key)) {
                    key = known;
                }
            }
            Integer count = store.seed.hotKeywords.get(key);
            store.seed.hotKeywords.put(key, count == null ? 1 : count + 1);
        }
        return list(articles(found, me), r);
    }

    /** A keyword matches the title, the keywords or a tag of the article. */
    private boolean matches(Article a, String keyword) {
        if (keyword.isEmpty()) {
            return false;
        }
        if (a.title.toLowerCase().contains(keyword) || Store.str(a.keyword).toLowerCase().contains(keyword)) {
            return true;
        }
        if (a.tagIds != null) {
            for (Long id : a.tagIds) {
                Store.Tag t = store.tags.get(id);
                if (t != null && t.title.toLowerCase().contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean listedUnderAny(Article a, String[] ids) {
        for (String id : ids) {
            if (store.listedUnder(a, id.trim())) {
                return true;
            }
        }
        return false;
    }

    private boolean inCarousel(Article a) {
        for (Carousel c : store.seed.carousels) {
            if (c.articleId != null && c.articleId == a.id) {
                return true;
            }
        }
        return false;
    }

    // ---- comments

    private Resp articleComment(Req r, User me) {
        if (r.is("POST", "v1", "article-comment", "*", "op", "*")) {
            need(me);
            Comment c = store.comments.get(id(r.s(2)));
            if (c == null) {
                return Resp.json(404, stateOf(false, "评论不存在"));
            }
            String op = r.s(4);
            if ("like".equals(op)) {
                if (c.likes.containsKey(me.id)) {
                    return state(false, "已经点过赞了");
                }
                c.likes.put(me.id, store.time());
                if (!me.id.equals(c.authorId)) {
                    Notice n = store.notice(c.authorId, "comment_like", "赞了你的评论", me.id,
                            store.articles.get(c.articleId));
                    n.params.addProperty("comment_content", c.content);
                }
                return state(true, null);
            }
            if ("unlike".equals(op)) {
                if (c.likes.remove(me.id) == null) {
                    return state(false, "还没有点赞");
                }
                return state(true, null);
            }
            return Resp.json(404, stateOf(false, "未知操作"));
        }
        boolean top = r.is("POST", "v1", "article-comment", "*");
        boolean toParent = r.is("POST", "v1", "article-comment", "*", "comment", "*");
        boolean toReply = r.is("POST", "v1", "article-comment", "*", "comment", "*", "reply", "*");
        if (!top && !toParent && !toReply) {
            return notFound("Page not found.");
        }
        need(me);
        Article a = store.articles.get(id(r.s(2)));
        if (a == null) {
            return Resp.json(404, array(Collections.singletonList(err("article", "not_found", "文章不存在"))));
        }
        String content = Store.str(r.p("content")).trim();
        if (content.isEmpty()) {
            return errors(err("content", "missing_field", "评论内容不能为空！"));
        }
        if (a.banComment == 1) {
            return errors(err("content", "forbidden", "该文章禁止评论"));
        }
        Comment parent = null;
        Comment reply = null;
        if (!top) {
            parent = store.comments.get(id(r.s(4)));
            if (parent == null || parent.articleId != a.id || parent.parentId != 0) {
                return errors(err("parent", "invalid", "评论不存在"));
            }
            if (toReply) {
                reply = store.comments.get(id(r.s(6)));
                if (reply == null || reply.parentId != parent.id) {
                    return errors(err("reply", "invalid", "评论不存在"));
                }
            }
        }
        Comment c = new Comment();
        c.id = ++store.nextComment;
        c.articleId = a.id;
        c.parentId = parent == null ? 0 : parent.id;
        c.replyId = reply == null ? 0 : reply.id;
        c.authorId = me.id;
        c.content = content;
        c.createdAt = store.time();
        store.comments.put(c.id, c);
        Comment target = reply != null ? reply : parent;
        if (target == null && !me.id.equals(a.authorId)) {
            Notice n = store.notice(a.authorId, "comment_article", "评论了你的文章", me.id, a);
            n.params.addProperty("comment_content", content);
        } else if (target != null && !me.id.equals(target.authorId)) {
            Notice n = store.notice(target.authorId, reply != null ? "comment_reply" : "comment_comment",
                    "回复了你的评论", me.id, a);
            n.params.addProperty("comment_content", content);
            n.params.addProperty("replyContent", target.content);
        }
        return Resp.json(201, store.comment(c, me, true));
    }

    // ---- columns, subjects, category lists ("article-tag")

    private Resp articleTag(Req r, User me) {
        if (!"GET".equals(r.method)) {
            return notFound("Page not found.");
        }
        if (r.is("GET", "v1", "article-tag", "search-zhuanti-tag")) {
            return list(specials(null, 1, null), r);
        }
        if (r.is("GET", "v1", "article-tag", "parent-taglist", "*")) {
            return list(specials(r.s(3), -1, null), r);
        }
        if (r.is("GET", "v1", "article-tag", "relate-zhuanti", "*")) {
            return list(specials(null, 1, r.s(3)), r);
        }
        String id = r.is("GET", "v1", "article-tag", "articlelist", "*") ? r.s(3)
                : r.is("GET", "v1", "article-tag", "*", "articlelist") ? r.s(2) : null;
        if (id != null) {
            List<Article> found = new ArrayList<>();
            for (Article a : store.articlesByPushDesc()) {
                if (store.listedUnder(a, id)) {
                    found.add(a);
                }
            }
            return list(articles(found, me), r);
        }
        if (r.is("GET", "v1", "article-tag", "*")) {
            Special s = store.specials.get(r.s(2));
            JsonObject o = new JsonObject();
            if (s == null) {
                return Resp.json(404, o);
            }
            o.add(s.id, store.special(s));
            return Resp.json(200, o);
        }
        return notFound("Page not found.");
    }

    /** Columns and subjects by parent id and/or type (-1: any), leaving one id out. */
    private List<JsonObject> specials(String pid, int type, String except) {
        List<JsonObject> out = new ArrayList<>();
        for (Special s : store.specials.values()) {
            if ((pid == null || pid.equals(s.pid)) && (type < 0 || s.type == type) && !s.id.equals(except)) {
                out.add(store.special(s));
            }
        }
        return out;
    }

    // ---- captcha and sign-in

    private Resp captcha(Req r, User me) {
        if (r.is("GET", "v1", "captcha")) {
            String scenario = r.p("scenario");
            if (!"login".equals(scenario) && !"sms".equals(scenario)) {
                return errors(err("scenario", "invalid", "初始化极验失败"));
            }
            String challenge = Store.randomHex(16);
            store.challenges.put(challenge, scenario);
            JsonObject o = new JsonObject();
            o.addProperty("success", 1);
            // The gt value is a fixed string, not a captcha id from the captcha service, and
            // issuing the challenge calls no outside service.
            o.addProperty("gt", "galbetor-replacement");
            o.addProperty("challenge", challenge);
            o.addProperty("new_captcha", true);
            return Resp.json(200, o);
        }
        if (!r.is("POST", "v1", "captcha")) {
            return notFound("Page not found.");
        }
        // a challenge passes once, and only when GET v1/captcha issued it for the SMS scenario
        if (!"sms".equals(store.challenges.remove(String.valueOf(r.p("geetest_challenge"))))) {
            return errors(err("geetest_challenge", "invalid", "验证失败，请重试！"));
        }
        String phone = r.p("authentication");
        String form = String.valueOf(r.p("formName"));
        if (!validPhone(phone)) {
            return errors(err("authentication", "invalid", "手机号格式不正确！"));
        }
        User owner = store.userByPhone(phone);
        switch (form) {
            case "fastlogin":
                break;
            case "register":
            case "setMyPhone":
                if (owner != null && owner != me) {
                    return errors(err("authentication", "conflict_exists", "该手机号已被注册！"));
                }
                break;
            case "restpassword":
                if (owner == null) {
                    return errors(err("authentication", "invalid", "该手机号未注册！"));
                }
                break;
            case "checkMyOldPhone":
            case "setMyPhonePassword":
                if (!phone.equals(need(me).phone)) {
                    return errors(err("authentication", "invalid", "与绑定的手机号不一致！"));
                }
                break;
            default:
                return errors(err("formName", "invalid", "不支持的操作！"));
        }
        Sms s = new Sms();
        s.phone = phone;
        s.formName = form;
        // Unlike a real SMS service, nothing is sent: the code is zero-padded to six digits (42
        // becomes 000042), printed below and kept in lastSms under the phone.
        s.code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        s.token = Store.randomHex(16);
        store.smsByToken.put(s.token, s);
        store.lastSms.put(phone, s.code);
        System.out.println("[replacement-server] SMS to " + phone + " (" + form + "): 验证码 " + s.code);
        JsonObject o = new JsonObject();
        o.addProperty("token", s.token);
        return Resp.json(200, o);
    }

    private Resp authentication(Req r, User me) {
        if (r.is("POST", "v1", "authentication")) {
            String name = Store.str(r.p("username")).trim();
            if (name.isEmpty()) {
                return errors(err("username", "missing_field", "请输入用户名！"));
            }
            User u = store.userByName(name);
            if (u == null) {
                u = store.userByPhone(name);
            }
            if (u == null || u.password == null || !u.password.equals(r.p("password"))) {
                return errors(err("password", "invalid", "用户名或密码错误！"));
            }
            return Resp.json(200, loginResult(store.login(u)));
        }
        if (r.is("POST", "v1", "fast-login")) {
            String phone = r.p("phone");
            List<JsonObject> errs = new ArrayList<>();
            Sms s = sms(r, "", phone, errs, "验证码错误！");
            if (s == null) {
                return errors(errs);
            }
            s.used = true;
            User u = store.userByPhone(phone);
            if (u == null) {
                u = store.newUser(phone, "用户");
            }
            return Resp.json(200, loginResult(store.login(u)));
        }
        if (r.is("DELETE", "v1", "authentication")) {
            String token = r.token != null ? r.token : r.p("access_token");
            if (token == null || store.tokens.remove(token) == null) {
                throw new Unauthorized();
            }
            return Resp.noContent();
        }
        if (r.is("GET", "v1", "authentication", "thirdauth")) {
            String client = r.p("authclient");
            // With WeChat's and Weibo's OAuth, the app gets a short-lived code that a server
            // exchanges with the provider for a token and an open id. No exchange happens here:
            // the code itself serves as the open id, so a given code always reaches the same
            // account.
            String openId = Store.str(r.p("code")).trim();
            if (!"weixin_app".equals(client) && !"weibo_app".equals(client)) {
                return errors(err("authclient", "invalid", "不支持的授权方！"));
            }
            if (openId.isEmpty()) {
                return errors(err("authentication", "invalid", "认证失败！"));
            }
            // the stand-ins' code names the account at the provider: the first login creates ours
            User u = store.userByOpenId(client, openId);
            if (u == null) {
                u = store.newUser(null, "weixin_app".equals(client) ? "微信用户" : "微博用户");
                bind(u, client, openId);
            }
            return Resp.json(200, loginResult(store.login(u)));
        }
        return notFound("Page not found.");
    }

    private static void bind(User u, String client, String openId) {
        if ("weixin_app".equals(client)) {
            u.weixin = openId;
        } else {
            u.weibo = openId;
        }
    }

    // ---- the signed-in user (v1/user/*, v1/user-profile*)

    private Resp user(Req r, User me) {
        if (r.is("GET", "v1", "user")) {
            return Resp.json(200, store.userFull(me, true));
        }
        if (r.is("PUT", "v1", "user-profile")) {
            Integer gender = me.gender;
            if (r.has("gender")) {
                try {
                    gender = Integer.parseInt(r.p("gender").trim());
                } catch (NumberFormatException e) {
                    return errors(err("gender", "invalid", "性别不正确！"));
                }
            }
            me.gender = gender;
            me.realname = r.has("realname") ? r.p("realname") : me.realname;
            me.province = r.has("province") ? r.p("province") : me.province;
            me.city = r.has("city") ? r.p("city") : me.city;
            me.introduce = r.has("introduce") ? r.p("introduce") : me.introduce;
            return Resp.noContent();
        }
        if (r.is("POST", "v1", "user-profile", "uploadavatar")) {
            return upload(r, "avatar-" + me.id + "-", name -> {
                me.avatar = "/static/uploads/" + name;
                JsonObject o = new JsonObject();
                o.addProperty("avatarUrl", store.abs(me.avatar));
                return o;
            });
        }
        if (r.is("GET", "v1", "user", "notices")) {
            List<Notice> mine = noticesOf(me, String.valueOf(r.p("type")));
            int page = Math.max(1, r.intParam("page", 1));
            List<JsonObject> out = new ArrayList<>();
            for (Notice n : mine) {
                out.add(store.notice(n));
            }
            Resp resp = list(out, r);
            // what was read is no longer new
            for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
                mine.get(i).isNew = 0;
            }
            return resp;
        }
        if (r.is("GET", "v1", "user", "notices-count")) {
            JsonObject news = new JsonObject();
            int all = 0;
            for (String type : new String[]{"comment", "like", "sys"}) {
                int count = 0;
                for (Notice n : noticesOf(me, type)) {
                    count += n.isNew;
                }
                news.addProperty(type, String.valueOf(count));
                all += count;
            }
            news.addProperty("all", String.valueOf(all));
            JsonObject o = new JsonObject();
            o.add("news", news);
            return Resp.json(200, o);
        }
        if (r.is("GET", "v1", "user", "auth-status")) {
            JsonObject o = new JsonObject();
            o.addProperty("phone", Store.str(me.phone));
            o.addProperty("weixin", Store.str(me.weixin));
            o.addProperty("weibo", Store.str(me.weibo));
            return Resp.json(200, o);
        }
        if (r.is("GET", "v1", "user", "issetphonepassword")) {
            JsonObject o = new JsonObject();
            o.addProperty("status", me.password == null || me.password.isEmpty() ? "0" : "1");
            return Resp.json(200, o);
        }
        if (r.is("GET", "v1", "user", "thirdbind")) {
            String client = r.p("authclient");
            String openId = Store.str(r.p("code")).trim();
            if ((!"weixin_app".equals(client) && !"weibo_app".equals(client)) || openId.isEmpty()) {
                return status(false, "授权失败！");
            }
            User other = store.userByOpenId(client, openId);
            if (other != null && other != me) {
                return status(false, "weixin_app".equals(client) ? "该微信号已绑定其他帐号" : "该微博已绑定其他帐号");
            }
            bind(me, client, openId);
            return status(true, null);
        }
        if (r.is("GET", "v1", "user", "thirdunbind")) {
            String client = r.p("clientId");
            String bound = "weixin_app".equals(client) ? me.weixin : "weibo_app".equals(client) ? me.weibo : null;
            if (bound == null || bound.isEmpty()) {
                return status(false, "尚未绑定");
            }
            bind(me, client, "");
            return status(true, null);
        }
        if (!"POST".equals(r.method)) {
            return notFound("Page not found.");
        }
        List<JsonObject> errs = new ArrayList<>();
        if (r.is("POST", "v1", "user", "updateusername")) {
            String name = Store.str(r.p("username")).trim();
            User other = store.userByName(name);
            if (name.isEmpty()) {
                return errors(err("username", "missing_field", "用户名不能为空！"));
            }
            if (other != null && other != me) {
                return errors(err("username", "conflict_exists", "用户名已存在！"));
            }
            me.username = name;
            return Resp.noContent();
        }
        if (r.is("POST", "v1", "user", "setmyphone")) {
            String phone = r.p("phone");
            Sms s = sms(r, "", phone, errs, "验证码错误！");
            checkPhoneFree(errs, "phone", phone, me);
            if (r.has("password")) {
                checkPassword(errs, r.p("password"), r.p("password_check"));
            }
            if (!errs.isEmpty()) {
                return errors(errs);
            }
            s.used = true;
            me.phone = phone;
            if (r.has("password")) {
                me.password = r.p("password");
            }
            return Resp.json(201, new JsonObject());
        }
        if (r.is("POST", "v1", "user", "updatephone")) {
            Sms old = null;
            if ("1".equals(r.p("bypw"))) {
                if (me.password == null || !me.password.equals(r.p("password"))) {
                    errs.add(err("password", "invalid", "密码错误！"));
                }
            } else {
                old = sms(r, "1", me.phone, errs, "原手机验证码错误！");
            }
            String phone = r.p("new_phone");
            Sms s = sms(r, "2", phone, errs, "验证码错误！");
            checkPhoneFree(errs, "new_phone", phone, me);
            if (!errs.isEmpty()) {
                return errors(errs);
            }
            if (old != null) {
                old.used = true;
            }
            s.used = true;
            me.phone = phone;
            return ok();
        }
        if (r.is("POST", "v1", "user", "setphonepassword")) {
            Sms s = sms(r, "", me.phone, errs, "验证码错误！");
            checkPassword(errs, r.p("password"), r.p("password_check"));
            if (!errs.isEmpty()) {
                return errors(errs);
            }
            s.used = true;
            me.password = r.p("password");
            return ok();
        }
        if (r.is("POST", "v1", "user", "updatephonepassword")) {
            Sms s = null;
            if ("1".equals(r.p("bypw"))) {
                if (me.password == null || !me.password.equals(r.p("oldpassword"))) {
                    errs.add(err("oldpassword", "invalid", "原密码错误！"));
                }
            } else {
                s = sms(r, "", me.phone, errs, "验证码错误！");
            }
            // the new password is required: the no-phone screen probes the old one without it
            checkPassword(errs, r.p("password"), r.p("password_check"));
            if (!errs.isEmpty()) {
                return errors(errs);
            }
            if (s != null) {
                s.used = true;
            }
            me.password = r.p("password");
            return ok();
        }
        return notFound("Page not found.");
    }

    /** The user's notices of one list, newest first: comment, like, or sys (all other kinds). */
    private List<Notice> noticesOf(User me, String type) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : store.notices) {
            String list = COMMENT_NOTICES.contains(n.msgType) ? "comment"
                    : LIKE_NOTICES.contains(n.msgType) ? "like" : "sys";
            if (me.id.equals(n.userId) && list.equals(type)) {
                out.add(n);
            }
        }
        Collections.sort(out, (x, y) -> x.createdAt != y.createdAt
                ? Long.compare(y.createdAt, x.createdAt) : Long.compare(y.id, x.id));
        return out;
    }

    /** Keeps the "file" part in uploads as prefix + number + extension; answers what answer makes of the name. */
    private Resp upload(Req r, String prefix, Function<String, JsonObject> answer) {
        Part file = r.file("file");
        if (file == null || file.data.length == 0) {
            return errors(err("file", "missing_field", "请选择图片！"));
        }
        return Resp.json(200, answer.apply(keep(prefix, file)));
    }

    /** Keeps an uploaded file in uploads as prefix + number + extension and answers that name. */
    private String keep(String prefix, Part file) {
        String name = prefix + (++store.nextUpload) + extension(file.filename);
        store.uploads.put(name, file.data);
        return name;
    }

    static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".bin";
    }

    // ---- users: register, reset password, public profiles and lists

    private Resp users(Req r, User me) {
        List<JsonObject> errs = new ArrayList<>();
        if (r.is("POST", "v1", "users")) {
            String phone = r.p("phone");
            Sms s = sms(r, "", phone, errs, "验证码错误！");
            if (!r.has("username") && !r.has("password")) {
                // only the code is checked before the next step
                return errs.isEmpty() ? ok() : errors(errs);
            }
            String name = Store.str(r.p("username")).trim();
            if (name.isEmpty()) {
                errs.add(err("username", "missing_field", "用户名不能为空！"));
            } else if (store.userByName(name) != null) {
                errs.add(err("username", "conflict_exists", "用户名已存在！"));
            }
            if (store.userByPhone(phone) != null) {
                errs.add(err("phone", "conflict_exists", "该手机号已被注册！"));
            }
            checkPassword(errs, r.p("password"), r.p("password_check"));
            if (!errs.isEmpty()) {
                return errors(errs);
            }
            s.used = true;
            User u = store.newUser(phone, "用户");
            u.username = name;
            u.password = r.p("password");
            return Resp.json(201, store.userFull(u, true));
        }
        if (r.is("POST", "v1", "users", "restpassword")) {
            String phone = r.p("phone");
            Sms s = sms(r, "", phone, errs, "验证码错误！");
            if (!r.has("password")) {
                // step one: the code alone; the body names no field on success
                return errs.isEmpty() ? ok() : errors(errs);
            }
            User u = store.userByPhone(phone);
            if (u == null) {
                errs.add(err("phone", "invalid", "该手机号未注册！"));
            }
            checkPassword(errs, r.p("password"), r.p("password_check"));
            if (!errs.isEmpty()) {
                return errors(errs);
            }
            s.used = true;
            u.password = r.p("password");
            return ok();
        }
        if (!"GET".equals(r.method) || r.seg.length < 3 || r.seg.length > 4) {
            return notFound("Page not found.");
        }
        if (r.token != null && me == null) {
            throw new Unauthorized();
        }
        User u = store.users.get(r.s(2));
        if (u == null) {
            return notFound("用户不存在");
        }
        if (r.seg.length == 3) {
            return Resp.json(200, store.userFull(u, u == me));
        }
        List<JsonObject> out = new ArrayList<>();
        switch (r.s(3)) {
            case "articles": {
                List<String> filter = Arrays.asList(String.valueOf(r.p("filterTypeid")).split(","));
                for (Article a : store.articlesByPushDesc()) {
                    if (u.id.equals(a.authorId) && !filter.contains(String.valueOf(store.typeId(a)))) {
                        out.add(store.article(a, me));
                    }
                }
                return list(out, r);
            }
            case "comments": {
                List<Comment> list = new ArrayList<>();
                for (Comment c : store.comments.values()) {
                    if (u.id.equals(c.authorId) && store.articles.containsKey(c.articleId)) {
                        list.add(c);
                    }
                }
                Collections.sort(list, (x, y) -> Long.compare(y.createdAt, x.createdAt));
                for (Comment c : list) {
                    out.add(store.comment(c, me, false));
                }
                return list(out, r);
            }
            case "article-likes":
            case "article-favourites": {
                final boolean likes = "article-likes".equals(r.s(3));
                final String uid = u.id;
                List<Article> list = new ArrayList<>();
                for (Article a : store.articles.values()) {
                    if ((likes ? a.likes : a.favs).containsKey(uid)) {
                        list.add(a);
                    }
                }
                Collections.sort(list, (x, y) -> Long.compare((likes ? y.likes : y.favs).get(uid),
                        (likes ? x.likes : x.favs).get(uid)));
                for (Article a : list) {
                    JsonObject wrapper = new JsonObject();
                    wrapper.add("article", store.article(a, me));
                    out.add(wrapper);
                }
                return list(out, r);
            }
            default:
                return notFound("Page not found.");
        }
    }

    // ---- feedback

    private Resp feedback(Req r, User me) {
        if (r.is("POST", "v1", "client-feedback", "upload")) {
            return upload(r, "feedback-", name -> {
                JsonObject o = new JsonObject();
                o.addProperty("filename", name);
                return o;
            });
        }
        if (r.is("POST", "v1", "client-feedback", "create")) {
            String content = Store.str(r.p("content")).trim();
            if (content.isEmpty()) {
                return errors(err("content", "missing_field", "反馈内容不能为空！"));
            }
            List<String> pics = r.form.containsKey("pics[]") ? r.form.get("pics[]") : r.form.get("pics");
            JsonArray picArray = new JsonArray();
            if (pics != null) {
                for (String pic : pics) {
                    if (!store.uploads.containsKey(pic)) {
                        return errors(err("pics", "invalid", "图片不存在：" + pic));
                    }
                    picArray.add(store.abs("/static/uploads/" + pic));
                }
            }
            // files sent with the feedback itself under "pics"
            for (Part file : r.files.getOrDefault("pics", new ArrayList<>())) {
                picArray.add(store.abs("/static/uploads/" + keep("feedback-", file)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", store.feedbacks.size() + 1);
            o.addProperty("title", Store.str(r.p("title")));
            o.addProperty("content", content);
            o.addProperty("client", Store.str(r.p("client")));
            o.add("pics", picArray);
            if (me != null) {
                o.addProperty("userId", me.id);
            }
            o.addProperty("created_at", store.time());
            store.feedbacks.add(o);
            System.out.println("[replacement-server] feedback " + o);
            return Resp.json(201, o);
        }
        return notFound("Page not found.");
    }

    // ---- files

    private Resp staticFile(Req r) throws IOException {
        String name = r.s(r.seg.length - 1);
        if (!"GET".equals(r.method) || !name.matches("[A-Za-z0-9._-]+") || r.seg.length > 3
                || (r.seg.length == 3 && !"uploads".equals(r.s(1)))) {
            return notFound("Page not found.");
        }
        byte[] data = r.seg.length == 3 ? store.uploads.get(name) : Store.resource("static/" + name);
        if (data == null) {
            return notFound("Page not found.");
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return Resp.bytes(200, type, data);
    }

    /**
     * A small build distribution service for the Pgyer stand-in: POST /apiv2/app/upload publishes a
     * build (fields appKey, buildVersion, buildVersionNo, buildUpdateDescription, optional file part
     * "file"); GET or POST /apiv2/app/check?appKey= answers the newest build of that key in "data";
     * GET /apiv2/app/install?buildKey= downloads its file.
     */
    private Resp pgyer(Req r) {
        if (r.is("POST", "apiv2", "app", "upload")) {
            String versionNo = Store.str(r.p("buildVersionNo")).trim();
            // Pgyer's upload takes an _api_key and the package file and reads the version from the
            // package. Here no key is checked and both version values come from form fields;
            // buildVersionNo is limited to one to nine digits, at most 999999999, so
            // Integer.parseInt in the check route cannot overflow.
            if (Store.str(r.p("appKey")).isEmpty() || !versionNo.matches("\\d{1,9}")) {
                return Resp.json(422, pgyerResult(1, "appKey 与数字的 buildVersionNo 必填", null));
            }
            Build b = new Build();
            b.id = ++store.nextBuild;
            b.appKey = r.p("appKey");
            b.versionCode = versionNo;
            b.versionName = Store.str(r.p("buildVersion"));
            b.releaseNote = Store.str(r.p("buildUpdateDescription"));
            Part file = r.file("file");
            // Without a file part the build is kept with an empty file, so install later answers
            // zero bytes.
            b.file = file == null ? new byte[0] : file.data;
            b.fileName = file == null ? "app-" + versionNo + ".apk" : file.filename;
            b.created = store.time();
            store.builds.add(b);
            System.out.println("[replacement-server] published build " + b.versionName + " (" + b.versionCode
                    + ") of " + b.appKey);
            return Resp.json(201, pgyerResult(0, "", build(b)));
        }
        if (r.is(r.method, "apiv2", "app", "check")) {
            Build latest = null;
            // No key or caller version is read. The answer is the newest build of the appKey by
            // numeric buildVersionNo, with a later upload winning a tie because of the >=
            // comparison, and the client decides whether it is newer than its own.
            for (Build b : store.builds) {
                if (b.appKey.equals(r.p("appKey")) && (latest == null
                        || Integer.parseInt(b.versionCode) >= Integer.parseInt(latest.versionCode))) {
                    latest = b;
                }
            }
            return latest == null ? Resp.json(404, pgyerResult(1216, "该应用还没有发布版本", null))
                    : Resp.json(200, pgyerResult(0, "", build(latest)));
        }
        if (r.is("GET", "apiv2", "app", "install")) {
            for (Build b : store.builds) {
                if (String.valueOf(b.id).equals(r.p("buildKey"))) {
                    return Resp.bytes(200, "application/vnd.android.package-archive", b.file);
                }
            }
        }
        return Resp.json(404, pgyerResult(1, "Not Found", null));
    }

    private JsonObject build(Build b) {
        JsonObject o = new JsonObject();
        o.addProperty("buildKey", String.valueOf(b.id));
        o.addProperty("appKey", b.appKey);
        o.addProperty("buildVersion", b.versionName);
        o.addProperty("buildVersionNo", b.versionCode);
        o.addProperty("buildUpdateDescription", b.releaseNote);
        o.addProperty("buildFileName", b.fileName);
        o.addProperty("buildFileSize", b.file.length);
        // The download address points back at this server's install route, built from
        // store.baseUrl, instead of at Pgyer's hosts.
        o.addProperty("downloadURL", store.baseUrl + "/apiv2/app/install?buildKey=" + b.id);
        o.addProperty("buildCreated", b.created);
        return o;
    }

    private static JsonObject pgyerResult(int code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}
