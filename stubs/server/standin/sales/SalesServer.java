// Stand-in for the app's backend (the sales API server that cannot be had): HTTP plumbing, routing,
// the wire envelope, and the files the app loads from the server (images, article pages, update package).
package standin.sales;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class SalesServer {
    interface Api {
        Map<String, Object> call(Req r);
    }

    static final String TIMEOUT = "登陆超时，请重新登陆！";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> OPEN = Set.of("/api/v1/version/getversion", "/api/v1/user/login");
    private static final Pattern YMD = Pattern.compile("(\\d{4})\\D{1,3}(\\d{1,2})\\D{1,3}(\\d{1,2})");
    private static final Pattern COMPACT = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Api> routes = new HashMap<>();
    private final List<String> downloads = new CopyOnWriteArrayList<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();

    private SalesServer(HttpServer http) {
        this.store = new Store();
        this.http = http;
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "sales-stand-in");
            t.setDaemon(true);
            return t;
        });
        SessionApi.register(this, store);
        SalesApi.register(this, store);
        StockApi.register(this, store);
        TeamApi.register(this, store);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static SalesServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            SalesServer server = new SalesServer(http);
            http.createContext("/", server::handle);
            http.setExecutor(server.pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** The URL query strings of the API calls served so far, in order. */
    public List<String> queries() {
        return queries;
    }

    /** The update package paths served so far, in order. */
    public List<String> downloads() {
        return downloads;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        SalesServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Sales stand-in serving at " + server.baseUrl());
        System.out.println("Logins (loginid / password / role / team):");
        server.store.logins().forEach(line -> System.out.println("  " + line));
        Thread.currentThread().join();
    }

    void route(String path, Api api) {
        routes.put("/api/v1/" + path, api);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/doc/")) {
                String page = store.docPage(path);
                if (page == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/download/")) {
                downloads.add(path);
                send(ex, 200, "application/vnd.android.package-archive",
                        ("update package " + path.substring(10)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
        parse(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        Api api = routes.get(path);
        Map<String, Object> out;
        int status = 200;
        if (api == null) {
            status = 404;
            out = failure(2, "接口不存在");
        } else {
            synchronized (store) {
                Req r = new Req(params, null, host == null ? "127.0.0.1:" + port() : host);
                Store.User user = store.userForToken(r.s("token"));
                if (!OPEN.contains(path) && (user == null || !String.valueOf(user.id).equals(r.s("userid")))) {
                    out = failure(-1, TIMEOUT);
                } else {
                    try {
                        out = api.call(new Req(params, user, r.host));
                    } catch (Store.Fail f) {
                        out = failure(f.code, f.getMessage());
                    }
                }
            }
        }
        send(ex, status, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void parse(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty()) {
                into.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A 48x48 PNG of one solid colour picked from the seed. */
    public static byte[] png(int seed) {
        int size = 48;
        int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};
        int rgb = palette[Math.floorMod(seed, palette.length)];
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(head);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- wire helpers shared by the Api classes ----

    /** Parses yyyy-M-d, yyyy-MM-dd, yyyy/MM/dd, yyyy年M月d日, yyyyMMdd (time part ignored); null if none. */
    static LocalDate parseDay(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = YMD.matcher(s);
        if (!m.find()) {
            m = COMPACT.matcher(s);
            if (!m.find()) {
                return null;
            }
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String text(Object v) {
        if (v == null) {
            return "";
        } else if (v instanceof Double d) {
            return money(d);
        } else if (v instanceof Boolean b) {
            return b ? "1" : "0";
        } else if (v instanceof LocalDateTime t) {
            return t.format(MINUTE);
        } else if (v instanceof LocalDate d) {
            return d.format(DAY);
        }
        return v.toString();
    }

    /** A row or object of fieldString1..N (N at least 10), every slot a string. */
    static Map<String, Object> row(Object... values) {
        return rowN(10, values);
    }

    static Map<String, Object> rowN(int n, Object... values) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < Math.max(n, values.length); i++) {
            m.put("fieldString" + (i + 1), i < values.length ? text(values[i]) : "");
        }
        return m;
    }

    static Map<String, Object> row(List<?> list, Object... values) {
        Map<String, Object> m = row(values);
        m.put("list", list);
        return m;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("err_code", code);
        e.put("err_msg", msg);
        e.put("request_args", "");
        return e;
    }

    private static Map<String, Object> property(boolean isList, boolean isNext, int total) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("is_next", isNext);
        p.put("total_size", total);
        p.put("obj_name", "");
        p.put("is_list", isList);
        return p;
    }

    static Map<String, Object> failure(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error(code, msg));
        return m;
    }

    /** Envelope with no data: property and error. */
    static Map<String, Object> reply(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("property", property(false, false, 0));
        m.put("error", error(code, ""));
        return m;
    }

    /** Unpaged list, err_code 0. */
    static Map<String, Object> list(List<?> rows) {
        Map<String, Object> m = reply(0);
        m.put("property", property(true, false, rows.size()));
        m.put("list", rows);
        return m;
    }

    /** One page (1-based page_no, page_no<=0 read as 1) of the rows, err_code 0; [] past the end. */
    static Map<String, Object> page(Req r, List<?> rows, int defaultSize) {
        int no = Math.max(1, r.i("page_no", 1));
        int size = r.i("page_size", defaultSize);
        size = size > 0 ? size : defaultSize;
        int from = (int) Math.min((long) (no - 1) * size, rows.size());
        int to = (int) Math.min((long) from + size, rows.size());
        Map<String, Object> m = reply(0);
        m.put("property", property(true, to < rows.size(), rows.size()));
        m.put("list", new ArrayList<>(rows.subList(from, to)));
        return m;
    }

    /** Object envelope, err_code 0, with list [] inside the object and at the top. */
    static Map<String, Object> object(Map<String, Object> obj) {
        Map<String, Object> m = reply(0);
        obj.putIfAbsent("list", List.of());
        m.put("object", obj);
        m.put("list", List.of());
        return m;
    }

    static final class Req {
        final Map<String, List<String>> params;
        final Store.User user;
        final String host;

        Req(Map<String, List<String>> params, Store.User user, String host) {
            this.params = params;
            this.user = user;
            this.host = host;
        }

        String s(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0).trim();
        }

        List<String> all(String name) {
            List<String> out = new ArrayList<>();
            for (String v : params.getOrDefault(name, List.of())) {
                if (!v.trim().isEmpty()) {
                    out.add(v.trim());
                }
            }
            return out;
        }

        int i(String name, int fallback) {
            try {
                return (int) Double.parseDouble(s(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double d(String name) {
            try {
                return Double.parseDouble(s(name));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }
}
