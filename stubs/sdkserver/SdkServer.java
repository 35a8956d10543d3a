// Stand-in for the SDK's web service (sign-in, role reports, billing, messages, update), which is
// not rebuilt: a small JDK HTTP server on 127.0.0.1 computing its answers from each request.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {

    private final int port;
    private final int updateType;
    private final String updateUrl;
    private final String message;
    private HttpServer server;
    private ExecutorService executor;

    private final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> uids = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String[]> orders = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, String> messages = Collections.synchronizedMap(new HashMap<>());
    private final List<String> roleReports = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong nextUid = new AtomicLong(10000);
    private final AtomicLong nextOrder = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();

    public SdkServer(int port, int updateType, String updateUrl, String message) {
        this.port = port;
        this.updateType = updateType;
        this.updateUrl = updateUrl == null ? "" : updateUrl;
        this.message = message == null ? "" : message;
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound (useful when 0 was given). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    public void leaveMessage(String uid, String message) {
        messages.put(uid, message);
    }

    /** Role reports received so far, each "type:role_name:role_level". */
    public List<String> roleReports() {
        synchronized (roleReports) {
            return new ArrayList<>(roleReports);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            switch (ex.getRequestURI().getPath()) {
                case "/sdk/init": init(ex, p); break;
                case "/sdk/login": login(ex, p); break;
                case "/sdk/role": role(ex, p); break;
                case "/sdk/order": order(ex, p); break;
                case "/sdk/pay": pay(ex, p); break;
                case "/sdk/ordercheck": orderCheck(ex, p); break;
                case "/sdk/message":
                    String m = messages.get(p.getOrDefault("uid", ""));
                    json(ex, 1, "", "{\"message\":" + q(m != null ? m : message) + "}");
                    break;
                case "/sdk/update.apk": apk(ex); break;
                default: json(ex, 3, "接口不存在", null);
            }
        } finally {
            ex.close();
        }
    }

    private void init(HttpExchange ex, Map<String, String> p) throws IOException {
        if (empty(p.get("game_id"))) {
            json(ex, 2, "game_id为空", null);
            return;
        }
        String info = "{\"license_url\":" + q("http://127.0.0.1:" + getPort() + "/license")
                + ",\"mobile\":" + q("400-000-0000") + ",\"update_url\":" + q(updateUrl)
                + ",\"update_type\":" + updateType + "}";
        json(ex, 1, "", "{\"sdk_info\":" + info + ",\"floating_window\":{}}");
    }

    private void login(HttpExchange ex, Map<String, String> p) throws IOException {
        String account = p.get("account"), password = p.get("password");
        if (empty(account) || empty(password)) {
            json(ex, 4, "账号或密码为空", null);
            return;
        }
        String known = passwords.putIfAbsent(account, password);
        if (known != null && !known.equals(password)) {
            json(ex, 7, "密码错误", null);
            return;
        }
        String uid = uids.computeIfAbsent(account, a -> String.valueOf(nextUid.incrementAndGet()));
        byte[] t = new byte[16];
        random.nextBytes(t);
        StringBuilder token = new StringBuilder();
        for (byte b : t) token.append(String.format("%02x", b));
        json(ex, 1, "", "{\"uid\":" + q(uid) + ",\"account\":" + q(account) + ",\"token\":" + q(token.toString()) + "}");
    }

    private void role(HttpExchange ex, Map<String, String> p) throws IOException {
        String type = p.getOrDefault("type", "");
        if (!type.equals("create") && !type.equals("enter") && !type.equals("levelup")) {
            json(ex, 4, "type错误", null);
            return;
        }
        roleReports.add(type + ":" + p.getOrDefault("role_name", "") + ":" + p.getOrDefault("role_level", ""));
        json(ex, 1, "", "{\"type\":" + q(type) + "}");
    }

    private void order(HttpExchange ex, Map<String, String> p) throws IOException {
        if (empty(p.get("uid")) || empty(p.get("price"))) {
            json(ex, 4, "缺少uid或price", null);
            return;
        }
        String id = "JY" + nextOrder.incrementAndGet();
        orders.put(id, new String[]{p.get("uid"), p.getOrDefault("cp_bill", ""), p.get("price"),
                p.getOrDefault("product_name", ""), p.getOrDefault("extension", "")});
        json(ex, 1, "", "{\"order_id\":" + q(id) + ",\"pay_type\":[\"alipay\",\"weixin\"]}");
    }

    private void pay(HttpExchange ex, Map<String, String> p) throws IOException {
        String id = p.getOrDefault("order_id", "");
        String[] o = orders.get(id);
        if (o == null) {
            send(ex, 404, "text/html; charset=utf-8", ("<html><body><h1>404</h1><p>订单不存在: "
                    + html(id) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>订单: " + html(id) + "</p><p>商品: " + html(o[3]) + "</p><p>金额: " + html(o[2])
                + "</p><p>支付方式: " + html(p.getOrDefault("pay_type", "")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void orderCheck(HttpExchange ex, Map<String, String> p) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String id : p.getOrDefault("order_id", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"order\":").append(q(id)).append(",\"status\":")
                    .append(orders.containsKey(id) && paid.contains(id) ? 1 : 0).append('}');
        }
        json(ex, 1, "", sb.append(']').toString());
    }

    private void apk(HttpExchange ex) throws IOException {
        byte[] bytes = new byte[1024];
        bytes[0] = 'P';
        bytes[1] = 'K';
        for (int i = 2; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        send(ex, 200, "application/vnd.android.package-archive", bytes);
    }

    private void json(HttpExchange ex, int state, String errorMsg, String data) throws IOException {
        String body = "{\"state\":" + state + ",\"error_msg\":" + q(errorMsg) + ",\"data\":"
                + (data == null ? "null" : data) + "}";
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** JSON string literal. */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int type = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        SdkServer s = new SdkServer(port, type, args.length > 2 ? args[2] : "", args.length > 3 ? args[3] : "");
        s.start();
        System.out.println("SdkServer listening on http://127.0.0.1:" + s.getPort() + "/");
    }
}
