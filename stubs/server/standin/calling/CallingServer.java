// Stand-in for the calling service the SDK (com.yx) signs in to, which cannot be had: its HTTP API
// (addresses, brand, SMS-code login, ssid refresh, usage events, callback requests, who a number is) and
// its TCP long connection (see Link), in memory on this machine. Request signs are not checked.
package standin.calling;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.sales.SalesServer;
import standin.sales.Store;

public final class CallingServer {

    /** What ams/getAppBaseInfo and ams/getVbContacts tell the app; a flag is on at exactly 1. */
    public static final class Brand {
        public volatile String appname = "东城分公司";
        public volatile int realcallqueryflag, vbcontacts = 1, saveaddressbook = 1, tapeflag, cbflag = 1, crm;
        public volatile int calltype = 1;
        public volatile String bizname = "东城分公司客服";
        public volatile List<String> phones = List.of("4006001234");
    }

    private final Store sales;
    private final HttpServer http;
    private final ServerSocket tcp;
    private final SecureRandom random = new SecureRandom();
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> ssids = new HashMap<>();
    private final Map<String, String> expiredSsids = new HashMap<>();
    private final Map<String, Integer> events = new LinkedHashMap<>();
    private final List<Map<String, String>> callbackRequests = new ArrayList<>();
    private volatile Brand brand = new Brand();
    private volatile boolean answerHeartbeats = true;

    private CallingServer(Store sales, HttpServer http, ServerSocket tcp) {
        this.sales = sales;
        this.http = http;
        this.tcp = tcp;
    }

    /**
     * Starts the stand-in on 127.0.0.1 (port 0 takes a free port). It accepts the SDK tokens the
     * sales stand-in's user/loginuxin hands out (sales) and the ssids it issues itself.
     */
    public static CallingServer start(Store sales, int httpPort, int tcpPort) {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            CallingServer server = new CallingServer(sales, http, new ServerSocket(tcpPort, 50, loopback));
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> daemon(r, "calling-http")));
            http.start();
            daemon(server::accept, "calling-tcp").start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL the setting velvedex.usdk.host takes (with its trailing "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        SalesServer sales = SalesServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        CallingServer calling = start(sales.store(), args.length > 1 ? Integer.parseInt(args[1]) : 8090,
                args.length > 2 ? Integer.parseInt(args[2]) : 8091);
        System.out.println("Sales stand-in serving at " + sales.baseUrl());
        System.out.println("Logins (loginid / password / role / team):");
        sales.store().logins().forEach(line -> System.out.println("  " + line));
        System.out.println("Calling stand-in serving at " + calling.baseUrl() + ", TCP on 127.0.0.1:" + calling.tcpPort());
        System.out.println("App settings: -Dvelvedex.api.url=" + sales.baseUrl() + " -Dvelvedex.usdk.host="
                + calling.baseUrl() + " -Dvelvedex.usdk.appid=<any id> -Dvelvedex.usdk.appkey=<any key>");
        System.out.println("Commands: call <account> <caller phone> | answer <account> | hangup <account>"
                + " (account: the sales loginid, or the phone of an SMS-code login)");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            Link link = words.length > 1 ? calling.link(words[1]) : null;
            if (link == null || !link.loggedIn()) {
                System.out.println(words.length > 1 ? words[1] + " is not signed in" : "Commands: call, answer, hangup");
            } else if (words[0].equals("call") && words.length > 2) {
                System.out.println("Calling " + words[1] + ": call " + link.placeCall(words[2]));
            } else if (words[0].equals("answer")) {
                link.answer();
            } else if (words[0].equals("hangup")) {
                link.hangUp();
            }
        }
        Thread.currentThread().join();
    }

    // ---- for tests ----

    /** Back to the start: links dropped, codes, ssids, events and requests forgotten, brand as built. */
    public synchronized void reset() {
        for (Link link : links) {
            link.drop();
        }
        links.clear();
        smsCodes.clear();
        ssids.clear();
        expiredSsids.clear();
        events.clear();
        callbackRequests.clear();
        brand = new Brand();
        answerHeartbeats = true;
    }

    public Brand brand() {
        return brand;
    }

    /** The newest link of an account (sales loginid, or phone for an SMS-code login) that logged in. */
    public Link link(String account) {
        Link found = null;
        for (Link link : links) {
            if (account.equals(link.account())) {
                found = link;
            }
        }
        return found;
    }

    public List<Link> links() {
        return new ArrayList<>(links);
    }

    /** The SMS code last sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Usage event totals reported through action_report. */
    public synchronized Map<String, Integer> events() {
        return new LinkedHashMap<>(events);
    }

    /** The callback requests (rms/sdkycb) accepted so far, as sent. */
    public synchronized List<Map<String, String>> callbackRequests() {
        return new ArrayList<>(callbackRequests);
    }

    /** The ssid (of an SMS-code login) expires. */
    public synchronized void expireSsid(String ssid) {
        String phone = ssids.remove(ssid);
        if (phone != null) {
            expiredSsids.put(ssid, phone);
        }
    }

    /** When off, heartbeats are read but not answered. */
    public void answerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    // ---- shared with Link ----

    boolean answersHeartbeats() {
        return answerHeartbeats;
    }

    /** The account a token (SDK token of the sales stand-in, or an issued ssid) belongs to, or null. */
    synchronized String accountFor(String token) {
        String loginid = token.isEmpty() ? null : sales.loginidForUxinToken(token);
        return loginid != null ? loginid : ssids.get(token);
    }

    /** An expired ssid: the TCP login refuses it (12) until ams/refreshssid trades it for a new one. */
    synchronized boolean expired(String ssid) {
        return expiredSsids.containsKey(ssid);
    }

    String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                Link link = new Link(this, socket);
                links.add(link);
                daemon(link::run, "calling-link").start();
            } catch (IOException e) {
                // closed, or one failed accept
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/avatar/")) {
            byte[] png = SalesServer.png(ex.getRequestURI().getPath().hashCode());
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
            return;
        }
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        byte[] body;
        int status = 200;
        try {
            JSONObject reply = p.getOrDefault("appid", "").isEmpty() ? failure(1, "appid为空")
                    : answer(ex.getRequestURI().getPath().substring(1), p);
            if (reply == null) {
                status = 404;
                reply = failure(404, "no such path");
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "get_addr":
                JSONObject cs = new JSONObject().put("result", 0).put("result_txt", "")
                        .put("data", new JSONObject().put("csaddr", new JSONArray().put("127.0.0.1:" + tcpPort())));
                return ok().put("cs_result", cs);
            case "ams/getAppBaseInfo":
                Brand b = brand;
                return ok().put("data", new JSONObject().put("appname", b.appname).put("realcallqueryflag", b.realcallqueryflag)
                        .put("vbcontacts", b.vbcontacts).put("saveaddressbook", b.saveaddressbook).put("tapeflag", b.tapeflag)
                        .put("cbflag", b.cbflag).put("crm", b.crm).put("calltype", b.calltype));
            case "ams/getVbContacts":
                if (brand.vbcontacts != 1 || brand.phones.isEmpty()) {
                    return failure(1, "没有品牌名片");
                }
                return ok().put("data", new JSONObject().put("avatarUri", "").put("bizname", brand.bizname)
                        .put("phones", new JSONArray(brand.phones)));
            case "action_report":
                JSONObject msg = new JSONObject(p.getOrDefault("msg", "{}"));
                for (String key : iterable(msg)) {
                    if (key.startsWith("sdk_")) {
                        events.merge(key, msg.getInt(key), Integer::sum);
                    }
                }
                return ok();
            case "ams/getauthcode":
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) {
                    return failure(1, "手机号码格式错误");
                }
                String code = randomDigits(4);
                smsCodes.put(phone, code);
                // The code is only printed to this machine's console, whereas an SMS-code login's
                // real service sends it to the phone as a text message.
                System.out.println("Calling stand-in: SMS code for " + phone + " is " + code);
                return ok().put("msg", "验证码已发送");
            case "ams/authcodelogin":
                String loginPhone = p.getOrDefault("phone", "");
                if (!p.getOrDefault("authcode", "").equals(smsCodes.get(loginPhone))) {
                    return failure(2, "验证码错误");
                }
                smsCodes.remove(loginPhone);
                return ok().put("ssid", issueSsid(loginPhone));
            case "ams/refreshssid":
                String old = p.getOrDefault("ssid", "");
                String owner = ssids.containsKey(old) ? ssids.remove(old) : expiredSsids.remove(old);
                return owner == null ? failure(11, "ssid无效") : ok().put("ssid", issueSsid(owner));
            case "ams/queryUserProperty":
                // a signed-up user (of the sales stand-in) has a name and a picture
                String number = p.getOrDefault("phone", "");
                String name = sales.nameForPhone(number);
                return ok().put("data", new JSONObject().put("avatarUrl", name == null ? "" : baseUrl() + "avatar/" + number + ".png")
                        .put("showText", name != null ? name : brand.phones.contains(number) ? brand.appname : number));
            case "rms/sdkycb":
                String token = URLDecoder.decode(p.getOrDefault("token", ""), StandardCharsets.UTF_8);
                if (accountFor(token) == null) {
                    return failure(11, "token无效");
                }
                callbackRequests.add(p);
                return ok();
            case "sdk/get_audiodevice":
                // no model needs parameters of its own here
                return ok().put("data", new JSONObject());
            default:
                return null;
        }
    }

    private String issueSsid(String phone) {
        String ssid = "ss" + Long.toHexString(random.nextLong());
        ssids.put(ssid, phone);
        return ssid;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", 0).put("msg", "");
    }

    private static JSONObject failure(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    private static Iterable<String> iterable(JSONObject object) {
        return object::keys;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
