/*
 * handle serves files by path and answers anything outside /files/ and /api/ with an empty 404.
 * For API calls it merges the query and form parameters into one map, where a body value replaces
 * a query value of the same key, before answer picks a result. answer works in three stages: calls
 * that need no token, then calls that need a known token, then calls that also need a plan found
 * by vedio_id; an unknown path without a token therefore fails with "请先登录", and one with a token
 * fails with "接口不存在". num reads a missing or non-numeric parameter as 0. Relations such as joins,
 * follows and praises are stored as [a, b] pairs; set adds a pair only when it is absent, and
 * praise and focus flip it. Lists pass through page, which skips (page - 1) * limit items and
 * stops at limit, so a page of 0 or less gives an empty array.
 */
package lifeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Replaces the Life++ app server (R.string.base_url, http://localhost:8080/): serves every call of
 * RxGankService as {code, msg, data} and the files of stubs/files/ under /files/. Its state is
 * loaded from stubs/server/data.json at start and changed by the calls; nothing is written back.
 * The user of a call is the one whose token the "token" header carries. Paths in the data that
 * start with "files/" are answered as absolute URLs on the request's Host.
 * Run alone from the project root (Java 11+ runs the source file itself):
 * {@code java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar stubs/server/lifeserver/LifeServer.java}
 */
public class LifeServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final JsonObject db;
    private final Random random = new Random();

    private LifeServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(new File("stubs/server/data.json").toPath(), StandardCharsets.UTF_8)) {
            db = GSON.fromJson(r, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    public static LifeServer start(int port) throws IOException {
        return new LifeServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(8080);
        System.out.println("Life++ stub server on http://localhost:8080/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File f = new File("stubs/files", path.substring(7));
            if (f.isFile()) {
                send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
            return;
        }
        if (!path.startsWith("/api/")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> p = new HashMap<>();
        params(p, ex.getRequestURI().getRawQuery());
        params(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = ex.getRequestHeaders().getFirst("token");
        JsonObject answer = answer(path.substring(5), p, token);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(abs(answer, base)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The answer of the call at /api/path. The default executor runs one call at a time.
     */
    private JsonObject answer(String path, Map<String, String> p, String token) {
        int page = num(p, "page"), limit = num(p, "limit");
        JsonObject d = new JsonObject();
        switch (path) {
            case "version":
                return ok(db.get("version"));
            case "cities": {
                int state = num(p, "stateid");
                d.add("citylist", page(all("cities", c -> i(c, "stateid") == state), page, limit, "id", "name"));
                return ok(d);
            }
            case "tip": {
                JsonArray tips = db.getAsJsonArray("tips");
                d.add("tip", tips.get(random.nextInt(tips.size())));
                return ok(d);
            }
            case "discovery": {
                d.add("tuijian", page(newest("posts", null), 1, 10, POST));
                d.add("jinghua", page(newest("posts", x -> i(x, "cream") == 1), 1, 10, POST));
                return ok(d);
            }
            case "discusses": {
                int amic = num(p, "amic_id");
                JsonArray list = new JsonArray();
                for (JsonElement e : page(newest("discusses", x -> i(x, "amic_id") == amic), page, limit)) {
                    JsonObject x = e.getAsJsonObject(), u = user(i(x, "userid")), c = pick(x, "content", "create_time");
                    c.add("nickname", u.get("nickname"));
                    c.add("head_image", u.get("head_image"));
                    list.add(c);
                }
                d.add("discusslist", list);
                return ok(d);
            }
            case "user": {
                int uid = num(p, "user_id");
                JsonObject u = user(uid);
                if (u == null) {
                    return fail("用户不存在");
                }
                d.add("uinfo", u);
                d.add("amics", page(newest("posts", x -> i(x, "userid") == uid), 1, Integer.MAX_VALUE, POST));
                return ok(d);
            }
            case "vedio/parts": {
                JsonElement parts = db.getAsJsonObject("parts").get(p.get("vedio_id"));
                if (plan(num(p, "vedio_id")) == null || parts == null) {
                    return fail("方案不存在");
                }
                d.add("parts", parts);
                return ok(d);
            }
        }
        JsonElement me = token == null ? null : db.getAsJsonObject("tokens").get(token);
        if (me == null) {
            return fail("请先登录");
        }
        int uid = me.getAsInt();
        int amic = num(p, "amic_id"), vid = num(p, "vedio_id");
        JsonObject post = find("posts", x -> i(x, "id") == amic), plan = plan(vid);
        switch (path) {
            case "logout":
                db.getAsJsonObject("tokens").remove(token);
                return ok(null);
            case "plans": {
                int type = num(p, "type");
                List<JsonObject> plans = all("plans", x -> type == 0 || String.valueOf(type).equals(x.get("type").getAsString()));
                JsonArray list = new JsonArray();
                for (JsonElement e : page(plans, page, limit)) {
                    list.add(planOf(e.getAsJsonObject(), uid));
                }
                d.add("planList", list);
                return ok(d);
            }
            case "firstpage": {
                JsonArray joined = new JsonArray();
                int done = 0, nums = 0, life = 0;
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                for (JsonObject x : all("plans", x -> has("joins", uid, i(x, "video_id")))) {
                    joined.add(planOf(x, uid));
                    int v = i(x, "video_id");
                    if (find("records", r -> i(r, "userid") == uid && i(r, "video_id") == v && s(r, "create_time").startsWith(today)) != null) {
                        done++;
                    }
                }
                for (JsonObject r : all("records", r -> i(r, "userid") == uid)) {
                    nums++;
                    JsonObject pl = plan(i(r, "video_id"));
                    life += pl == null ? 0 : i(pl, "life_add");
                }
                d.addProperty("lifeadd", life);
                d.addProperty("today_need", joined.size() - done);
                d.addProperty("exercise_nums", nums);
                d.addProperty("pic_need", joined.size() == 0 ? 0 : done * 10 / joined.size());
                d.add("elist", page(joined, page, limit));
                return ok(d);
            }
            case "amic": {
                if (post == null) {
                    return fail("动态不存在");
                }
                int author = i(post, "userid");
                JsonArray praisers = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("praises")) {
                    if (e.getAsJsonArray().get(1).getAsInt() == amic) {
                        praisers.add(user(e.getAsJsonArray().get(0).getAsInt()));
                    }
                }
                d.add("dynamic", pick(post, POST));
                d.add("dynamic_uinfo", user(author));
                d.addProperty("is_follow", has("follows", uid, author) ? 1 : 0);
                d.add("praise_user", praisers);
                return ok(d);
            }
            case "amic/delete":
                if (post == null || i(post, "userid") != uid) {
                    return fail("只能删除自己的动态");
                }
                db.getAsJsonArray("posts").remove(post);
                return ok(null);
            case "discuss": {
                String content = p.get("content");
                if (post == null) {
                    return fail("动态不存在");
                }
                if (content == null || content.trim().isEmpty()) {
                    return fail("评论内容不能为空");
                }
                JsonObject x = new JsonObject();
                x.addProperty("amic_id", amic);
                x.addProperty("userid", uid);
                x.addProperty("content", content);
                x.addProperty("create_time", now());
                db.getAsJsonArray("discusses").add(x);
                return ok(null);
            }
            case "praise":
                if (post == null) {
                    return fail("动态不存在");
                }
                set("praises", uid, amic, !has("praises", uid, amic));
                return ok(null);
            case "focus": {
                int other = num(p, "userid");
                if (user(other) == null) {
                    return fail("用户不存在");
                }
                set("follows", uid, other, !has("follows", uid, other));
                return ok(null);
            }
        }
        if (plan == null) {
            return fail("方案不存在");
        }
        switch (path) {
            case "vedio": {
                JsonArray users = new JsonArray();
                List<Integer> seen = new ArrayList<>();
                for (JsonObject r : newest("records", r -> i(r, "video_id") == vid)) {
                    if (!seen.contains(i(r, "userid"))) {
                        seen.add(i(r, "userid"));
                        users.add(user(i(r, "userid")));
                    }
                }
                JsonObject v = planOf(plan, uid);
                d.add("vedio", v);
                d.add("vedioPart", db.getAsJsonObject("parts").get(String.valueOf(vid)));
                d.add("exercise_num", v.get("loop_num"));
                d.add("joinusers", users);
                d.add("recent", users);
                return ok(d);
            }
            case "plan/collect":
                set("joins", uid, vid, true);
                return ok(null);
            case "plan/start": {
                if (!has("joins", uid, vid)) {
                    return fail("请先加入该方案");
                }
                db.getAsJsonArray("starts").add(record(uid, vid));
                return ok(null);
            }
            case "plan/delete":
                set("joins", uid, vid, false);
                return ok(null);
            case "plan/complete":
                db.getAsJsonArray("records").add(record(uid, vid));
                return ok(null);
        }
        return fail("接口不存在");
    }

    private static final String[] POST = {"id", "title", "detail", "image", "big_image", "create_time"};

    /**
     * A plan as PlanVedio reads it, with what the user's state adds.
     */
    private JsonObject planOf(JsonObject plan, int uid) {
        JsonObject v = plan.deepCopy();
        int vid = i(plan, "video_id"), in = has("joins", uid, vid) ? 1 : 0;
        v.addProperty("user_nums", count("joins", vid));
        v.addProperty("is_in", in);
        v.addProperty("is_show", in);
        v.addProperty("loop_num", all("records", r -> i(r, "userid") == uid && i(r, "video_id") == vid).size());
        return v;
    }

    /**
     * How many pairs of the relation have b second.
     */
    private int count(String rel, int b) {
        int n = 0;
        for (JsonElement e : db.getAsJsonArray(rel)) {
            n += e.getAsJsonArray().get(1).getAsInt() == b ? 1 : 0;
        }
        return n;
    }

    private JsonObject record(int uid, int vid) {
        JsonObject r = new JsonObject();
        r.addProperty("userid", uid);
        r.addProperty("video_id", vid);
        r.addProperty("create_time", now());
        return r;
    }

    private JsonObject user(int id) {
        return find("users", u -> i(u, "userid") == id);
    }

    private JsonObject plan(int vid) {
        return find("plans", x -> i(x, "video_id") == vid);
    }

    private JsonObject find(String key, Predicate<JsonObject> f) {
        List<JsonObject> l = all(key, f);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * The objects of a state array, in stored order, that pass f (all when f is null).
     */
    private List<JsonObject> all(String key, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) {
            if (f == null || f.test(e.getAsJsonObject())) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /**
     * Like all, newest create_time first; among equal times the later stored comes first.
     */
    private List<JsonObject> newest(String key, Predicate<JsonObject> f) {
        List<JsonObject> l = all(key, f);
        Collections.reverse(l);
        l.sort((a, b) -> s(b, "create_time").compareTo(s(a, "create_time")));
        return l;
    }

    /**
     * Pairs [a, b] of a relation array: follows [follower, followed], praises [userid, amic_id],
     * joins [userid, video_id].
     */
    private boolean has(String rel, int a, int b) {
        return index(rel, a, b) >= 0;
    }

    private int index(String rel, int a, int b) {
        JsonArray r = db.getAsJsonArray(rel);
        for (int k = 0; k < r.size(); k++) {
            JsonArray x = r.get(k).getAsJsonArray();
            if (x.get(0).getAsInt() == a && x.get(1).getAsInt() == b) {
                return k;
            }
        }
        return -1;
    }

    private void set(String rel, int a, int b, boolean on) {
        int k = index(rel, a, b);
        if (on && k < 0) {
            JsonArray x = new JsonArray();
            x.add(a);
            x.add(b);
            db.getAsJsonArray(rel).add(x);
        } else if (!on && k >= 0) {
            db.getAsJsonArray(rel).remove(k);
        }
    }

    /**
     * Page (from 1) of limit items; with keys, each item keeps only those keys.
     */
    private static JsonArray page(Iterable<? extends JsonElement> items, int page, int limit, String... keys) {
        JsonArray r = new JsonArray();
        long k = 0, from = (long) (page - 1) * limit;
        for (JsonElement e : items) {
            if (k++ >= from && r.size() < limit && page > 0) {
                r.add(keys.length == 0 ? e : pick(e.getAsJsonObject(), keys));
            }
        }
        return r;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            r.add(k, o.get(k));
        }
        return r;
    }

    /**
     * A deep copy in which every string starting with "files/" becomes an absolute URL.
     */
    private static JsonElement abs(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                o.add(m.getKey(), abs(m.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(abs(x, base));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "成功");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return o;
    }

    private static int i(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static String s(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static int num(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(p.get(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void params(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int k = kv.indexOf('=');
            if (k > 0) {
                p.put(URLDecoder.decode(kv.substring(0, k), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(k + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "png":
                return "image/png";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
