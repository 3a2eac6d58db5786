// Stands in for the service's server: every answer comes from the data files under stubs/server/data and the request.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    static final long MINUTE = 60_000L, DAY = 1440 * MINUTE;

    final File data;
    /** The release information that /api/release answers: the data's own, unless a caller points it at another file. */
    public File release;
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    HttpServer http;

    public StubServer() {
        this(new File(System.getProperty("stub.data", "stubs/server/data")));
    }

    public StubServer(File data) {
        this.data = data;
        this.release = new File(data, "release.json");
    }

    /** Starts on 127.0.0.1 at this port (0 = a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            Map<String, String> q = params(ex);
            Object answer;
            switch (path) {
                case "/api/login": answer = login(q, base); break;
                case "/api/live/groups": answer = read("live.json").getJSONArray("groups"); break;
                case "/api/live/channels": answer = absolute(read("live.json").getJSONArray("channels"), base); break;
                case "/api/epg": answer = epg(Integer.parseInt(q.get("chid")), base); break;
                case "/api/vod": answer = catalogue(base); break;
                case "/api/vod/posts": answer = posts(Integer.parseInt(q.get("group")), q.get("token"), base); break;
                case "/api/banners": answer = absolute(JSON.parse(text("banners.json")), base); break;
                case "/api/release": answer = absolute(JSON.parseObject(text(release)), base); break;
                default:
                    File f = new File(data, "files/" + new File(path).getName());
                    if (path.startsWith("/files/") && f.isFile()) {
                        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                    } else {
                        send(ex, 404, null, new byte[0]);
                    }
                    return;
            }
            if (answer == null) {
                send(ex, 403, null, new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Codes: 0 signed in, -2 empty input, -11 no such account, -10 wrong password, -12 disabled or expired. */
    JSONObject login(Map<String, String> q, String base) throws IOException {
        String account = q.getOrDefault("account", ""), password = q.getOrDefault("password", "");
        String device = q.getOrDefault("device", "");
        JSONObject answer = new JSONObject();
        answer.put("time", System.currentTimeMillis());
        boolean byDevice = account.isEmpty();
        if (byDevice ? device.isEmpty() : password.isEmpty()) {
            answer.put("code", -2);
            return answer;
        }
        JSONObject user = null;
        for (Object o : JSON.parseArray(text("accounts.json"))) {
            JSONObject a = (JSONObject) o;
            if (byDevice ? device.equals(a.getString("device")) : account.equals(a.getString("account"))) {
                user = a;
            }
        }
        if (user == null) {
            answer.put("code", -11);
            return answer;
        }
        if (!byDevice && !password.equals(user.getString("password"))) {
            answer.put("code", -10);
            return answer;
        }
        long now = System.currentTimeMillis();
        int days = user.getIntValue("days");
        long end = days == 0 ? 0 : now + days * DAY;
        int status = user.getIntValue("status");
        JSONObject u = new JSONObject();
        u.put("user_name", user.getString("user_name"));
        u.put("user_status", status);
        u.put("EndTime", end);
        answer.put("user", u);
        answer.put("service", absolute(read("service.json"), base));
        if (status == 0 || end != 0 && end < now) {
            answer.put("code", -12);
            return answer;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer.put("code", 0);
        answer.put("token", token);
        Map<String, String> values = new HashMap<>();
        values.put("serverUrl", base + "/api/banners");
        values.put("POSTS", base + "/api/vod/posts?group=");
        values.put("GROUPS", base + "/api/live/groups");
        values.put("CHANNELS", base + "/api/live/channels");
        values.put("EPG", base + "/api/epg?chid=");
        values.put("VOD", base + "/api/vod");
        answer.put("values", values);
        return answer;
    }

    /** The channel's programmes: the data's slots (minutes from the start of the current hour) and names. */
    JSONObject epg(int chid, String base) throws IOException {
        JSONObject src = read("epg.json");
        long now = System.currentTimeMillis();
        long hour = now - now % (60 * MINUTE);
        JSONArray slots = src.getJSONArray("slots");
        JSONArray names = src.getJSONObject("channels").getJSONArray(String.valueOf(chid));
        JSONArray epgs = new JSONArray();
        for (int i = 0; names != null && i < names.size(); i++) {
            JSONArray slot = slots.getJSONArray(i);
            long start = hour + slot.getLongValue(0) * MINUTE;
            long end = start + slot.getLongValue(1) * MINUTE;
            JSONObject e = new JSONObject();
            e.put("id", chid + "-" + start);
            e.put("name", names.getString(i));
            e.put("start", start);
            e.put("end", end);
            e.put("playbackUrl", end <= now ? base + "/playback/" + chid + "/" + start + ".ts" : "");
            epgs.add(e);
        }
        JSONObject answer = new JSONObject();
        answer.put("chid", chid);
        answer.put("epgs", epgs);
        return answer;
    }

    /** Top groups and post groups; each tag's list address is the posts address of its id. */
    JSONObject catalogue(String base) throws IOException {
        JSONObject vod = read("vod.json");
        JSONArray models = vod.getJSONArray("groupModels");
        for (Object m : models) {
            for (Object t : ((JSONObject) m).getJSONArray("items")) {
                ((JSONObject) t).put("url", base + "/api/vod/posts?group=" + ((JSONObject) t).getIntValue("id"));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("topGroups", vod.getJSONArray("topGroups"));
        answer.put("groupModels", models);
        return answer;
    }

    /** A tag's list; -10 (popular: the posts marked popular) needs the token of a sign-in, else 403. */
    Object posts(int group, String token, String base) throws IOException {
        JSONObject posts = read("vod.json").getJSONObject("posts");
        if (group != -10) {
            JSONArray list = posts.getJSONArray(String.valueOf(group));
            return absolute(list == null ? new JSONArray() : list, base);
        }
        if (token == null || !tokens.contains(token)) {
            return null;
        }
        JSONArray popular = new JSONArray();
        for (Object list : posts.values()) {
            for (Object p : (JSONArray) list) {
                if (((JSONObject) p).getBooleanValue("popular")) popular.add(p);
            }
        }
        return absolute(popular, base);
    }

    /** Turns every string value that starts with "/" into an address on this server. */
    static Object absolute(Object o, String base) {
        if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) e.setValue(absolute(e.getValue(), base));
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (o instanceof String && ((String) o).startsWith("/")) {
            return base + o;
        }
        return o;
    }

    JSONObject read(String name) throws IOException {
        return JSON.parseObject(text(name));
    }

    String text(String name) throws IOException {
        return text(new File(data, name));
    }

    static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The query's parameters, and a form body's. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
        }
        String form = body.toString("UTF-8");
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
