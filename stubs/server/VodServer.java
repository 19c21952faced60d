/*
 * Stand-in for the VOD backend (plain Java, no Android), computing its answers from vod-data.json:
 * GET /api/kinds (kinds, children, areas, languages, years), GET /api/movies?page&size&pid&tid&
 * area&vod_language&year&wd&qt (one page {total, page, pageCount, list}; qt=2 also matches pinyin
 * initials), GET /api/detail?id (a movie with play URLs), GET /api/subtitle?id&ep&lang ({lines: [[from ms,
 * to ms, text]]}, the movie's "sub" lines in lang, {ep} in a text being the episode's number), GET
 * /api/channels ({list: [{name, url}]}, the live channels with their stream URLs), POST /api/login {user, pwd} ({ok, name,
 * token, expire} and a sid cookie, or {ok:false, errHead, errMsg, expired}). Other errors answer
 * {"error": "..."}. Run: java server.VodServer [port (8099)] [data file (stubs/server/vod-data.json)]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class VodServer {
    private final Map<String, Object> data;
    private final Map<String, String> kindNames = new HashMap<>();

    private VodServer(Map<String, Object> data) {
        this.data = data;
        for (Object k : list(data.get("kinds"))) {
            kindNames.put(str(map(k).get("id")), str(map(k).get("name")));
            for (Object c : list(map(k).get("children"))) {
                kindNames.put(str(map(c).get("id")), str(map(c).get("name")));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String file = args.length > 1 ? args[1] : "stubs/server/vod-data.json";
        HttpServer s = start(port, file);
        System.out.println("VOD server on http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }

    /** Starts serving file on port (0 picks a free port); stop() the result to end. */
    public static HttpServer start(int port, String file) throws IOException {
        VodServer vs = new VodServer(map(new Json(Files.readString(Paths.get(file))).value()));
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", vs::handle);
        s.start();
        return s;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/kinds")) {
                out = Map.of("kinds", data.get("kinds"), "years", data.get("years"));
            } else if (path.equals("/api/movies")) {
                out = movies(q);
            } else if (path.equals("/api/detail")) {
                Map<String, Object> m = movie(Integer.parseInt(q.getOrDefault("id", "-1")));
                out = m == null ? Map.of("error", "no movie " + q.get("id")) : detail(m, ex);
                code = m == null ? 404 : 200;
            } else if (path.equals("/api/subtitle")) {
                Map<String, Object> m = movie(Integer.parseInt(q.getOrDefault("id", "-1")));
                Object lines = m == null || !(m.get("sub") instanceof Map) ? null : map(m.get("sub")).get(q.get("lang"));
                out = lines == null ? Map.of("error", "no " + q.get("lang") + " subtitle for " + q.get("id"))
                        : Map.of("lines", episodeLines(lines, Integer.parseInt(q.get("ep")) + 1));
                code = lines == null ? 404 : 200;
            } else if (path.equals("/api/channels")) {
                List<Object> channels = new ArrayList<>();
                for (Object c : list(data.get("channels"))) {
                    channels.add(Map.of("name", map(c).get("name"), "url",
                            "http://" + ex.getRequestHeaders().getFirst("Host") + "/live/" + map(c).get("id") + ".m3u8"));
                }
                out = Map.of("list", channels);
            } else if (path.equals("/api/login") && ex.getRequestMethod().equals("POST")) {
                Map<String, Object> r = login(map(new Json(new String(ex.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).value()), ex);
                code = (Integer) r.remove("code");
                out = r;
            } else {
                code = 404;
                out = Map.of("error", "not found: " + path);
            }
        } catch (RuntimeException e) {
            code = 400;
            out = Map.of("error", "bad request: " + e.getMessage());
        }
        byte[] body = Json.write(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Map<String, Object> movie(int id) {
        for (Object o : list(data.get("movies"))) {
            if (((Number) map(o).get("id")).intValue() == id) {
                return map(o);
            }
        }
        return null;
    }

    private Map<String, Object> movies(Map<String, String> q) {
        String wd = q.getOrDefault("wd", "").toLowerCase(Locale.ROOT);
        boolean py = "2".equals(q.get("qt"));
        List<Object> hits = new ArrayList<>();
        next:
        for (Object o : list(data.get("movies"))) {
            Map<String, Object> m = map(o);
            for (String[] f : new String[][]{{"pid", "pid"}, {"tid", "tid"}, {"area", "area"}, {"vod_language", "lang"}, {"year", "year"}}) {
                String want = q.get(f[0]);
                if (want != null && !want.isEmpty() && !want.equals(str(m.get(f[1])))) {
                    continue next;
                }
            }
            if (str(m.get("title")).toLowerCase(Locale.ROOT).contains(wd) || (py && str(m.get("py")).contains(wd))) {
                hits.add(summary(m));
            }
        }
        int size = Integer.parseInt(q.getOrDefault("size", "12"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        if (size <= 0 || page <= 0) {
            throw new IllegalArgumentException("page and size must be positive");
        }
        int from = Math.min((page - 1) * size, hits.size());
        return Map.of("total", hits.size(), "page", page, "pageCount", (hits.size() + size - 1) / size,
                "list", hits.subList(from, Math.min(from + size, hits.size())));
    }

    private Map<String, Object> summary(Map<String, Object> m) {
        Map<String, Object> s = new LinkedHashMap<>();
        for (String k : new String[]{"id", "title", "pid", "tid", "area", "lang", "year", "director", "actor", "score", "desc"}) {
            s.put(k, m.get(k));
        }
        Object id = m.get("id");
        s.put("class", kindNames.get(str(m.get("tid"))));
        s.put("img", "/img/" + id + ".jpg");
        s.put("bg", "/img/" + id + "_bg.jpg");
        s.put("num", m.get("eps"));
        s.put("total", m.get("eps"));
        return s;
    }

    private Map<String, Object> detail(Map<String, Object> m, HttpExchange ex) {
        Map<String, Object> d = summary(m);
        d.put("content", m.get("desc"));
        d.put("sub", m.get("sub") instanceof Map);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/" + m.get("id") + "/";
        int eps = ((Number) m.get("eps")).intValue();
        List<Object> urls = new ArrayList<>();
        for (int i = 1; i <= eps; i++) {
            urls.add(Map.of("i", i - 1, "name", eps == 1 ? "正片" : "第" + i + "集", "url", base + i + ".m3u8"));
        }
        d.put("urls", urls);
        return d;
    }

    private static List<Object> episodeLines(Object lines, int ep) {
        List<Object> out = new ArrayList<>();
        for (Object l : list(lines)) {
            List<Object> line = new ArrayList<>(list(l));
            line.set(2, str(line.get(2)).replace("{ep}", String.valueOf(ep)));
            out.add(line);
        }
        return out;
    }

    private Map<String, Object> login(Map<String, Object> req, HttpExchange ex) {
        Map<String, Object> r = new HashMap<>(Map.of("code", 401, "ok", false, "errHead", "登录失败", "errMsg", "用户名或密码错误"));
        for (Object o : list(data.get("users"))) {
            Map<String, Object> u = map(o);
            if (!u.get("user").equals(req.get("user")) || !u.get("pwd").equals(req.get("pwd"))) {
                continue;
            }
            if (LocalDate.parse(str(u.get("expire"))).isBefore(LocalDate.now())) {
                r.putAll(Map.of("code", 403, "expired", true, "errHead", "账号已过期", "errMsg", "有效期至 " + u.get("expire")));
                return r;
            }
            String token = UUID.randomUUID().toString();
            ex.getResponseHeaders().add("Set-Cookie", "sid=" + token + "; Path=/");
            return new HashMap<>(Map.of("code", 200, "ok", true, "name", u.get("name"), "token", token, "expire", u.get("expire")));
        }
        return r;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? List.of() : (List<Object>) o;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    /** A small JSON reader (objects, arrays, strings, numbers, booleans, null) and writer. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                char end = c == '{' ? '}' : ']';
                for (i++; next() != end; ) {
                    if (c == '{') {
                        String k = (String) value();
                        next();
                        i++;
                        m.put(k, value());
                    } else {
                        l.add(value());
                    }
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if ("nrt".indexOf(ch) >= 0) {
                            ch = "\n\r\t".charAt("nrt".indexOf(ch));
                        }
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String t = s.substring(start, i);
            return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t)
                    : t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            if (o instanceof Map || o instanceof List) {
                boolean isMap = o instanceof Map;
                for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                    sb.append(sb.length() > 0 ? "," : "");
                    if (isMap) {
                        sb.append(write(((Map.Entry<?, ?>) e).getKey().toString())).append(':');
                        e = ((Map.Entry<?, ?>) e).getValue();
                    }
                    sb.append(write(e));
                }
                return isMap ? "{" + sb + "}" : "[" + sb + "]";
            }
            if (!(o instanceof String)) {
                return String.valueOf(o);
            }
            for (char c : ((String) o).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return "\"" + sb + "\"";
        }
    }
}
