/*
 * Stands in for the business server behind mserver/rest/ms/ and the H5 pages under h5/integral/html/:
 * a small working replacement that answers the app's points and mall methods from in-memory state
 * seeded from seed.json. Start: MServer.main (127.0.0.1:28080, or the port given as argument 0).
 */
package mserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.mobileXCorebusiness.component.log.util.decryptutil.EncryptionService;
import com.iflytek.mobileXCorebusiness.component.log.util.decryptutil.EncryptionVO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class MServer {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String SIGN_IN = "100010004";
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** The server's state; seed.json has the same shape. */
    static class State {
        List<User> users = new ArrayList<>();
        List<Good> goods = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    static class User {
        String userId, communityCode;
        int integral;
        JsonObject party, volunteer;
    }

    static class Good {
        String id, name, imageUrl, description, location, startDate, expireDate, extractDate;
        int price, quantity, status; // status 0 on shelf, 1 off shelf
        boolean recommend;
    }

    static class Banner {
        String name, linkUrl, imageUrl, productId;
    }

    static class Task {
        String appSubName, operCode, appSubCode, iconUrl, integralUnit, operName, integralType, countType, redirectUrl;
    }

    static class Record {
        String userId, operName, operCode, integral, inoutType, createDate;
    }

    static class Order {
        String orderId, userId, productId, redeemCode, orderDate;
        int price, status; // status 0 waiting for pick-up, 1 picked up
    }

    /** A failed call: the reply gets flag false and this text as msg. */
    static class Failure extends RuntimeException {
        Failure(String msg) {
            super(msg);
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final State state;

    private MServer(HttpServer server, State state) {
        this.server = server;
        this.state = state;
    }

    public static MServer start(int port) {
        try {
            State state;
            try (InputStream in = MServer.class.getResourceAsStream("/mserver/seed.json")) {
                state = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
            }
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            MServer ms = new MServer(http, state);
            http.createContext("/mserver/rest/ms/", ms::handleRest);
            http.createContext("/h5/integral/html/", ms::handlePage);
            http.start();
            return ms;
        } catch (IOException e) {
            throw new IllegalStateException("MServer cannot start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        MServer ms = start(args.length > 0 ? Integer.parseInt(args[0]) : 28080);
        System.out.println("MServer on http://127.0.0.1:" + ms.port() + "/mserver/rest/ms/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handlePage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/h5/integral/html/".length());
        InputStream in = name.matches("[a-z-]+\\.html") ? MServer.class.getResourceAsStream("/mserver/" + name) : null;
        if (in == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found: " + name);
            return;
        }
        try (InputStream page = in) {
            send(ex, 200, "text/html; charset=utf-8", new String(page.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void handleRest(HttpExchange ex) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            JsonElement data = call(readForm(ex));
            reply.put("flag", "true");
            reply.put("data", data);
            reply.put("msg", "");
        } catch (RuntimeException e) {
            reply.put("flag", "false");
            reply.put("data", "");
            reply.put("msg", e instanceof Failure ? e.getMessage() : "请求无法解析");
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- request unwrapping

    /** Decrypts d when k is set, reads RequestData {code, params}, unwraps the params and runs the method. */
    private synchronized JsonElement call(Map<String, String> form) {
        String k = form.get("k"), d = form.get("d");
        if (d == null || d.isEmpty()) {
            throw new Failure("请求无法解析");
        }
        if (k != null && !k.isEmpty()) {
            d = EncryptionService.decrypt(new EncryptionVO(k, d), null);
        }
        JsonObject request = gson.fromJson(d, JsonObject.class);
        String code = request.has("code") ? request.get("code").getAsString() : "";
        JsonObject params = request.has("params") ? gson.fromJson(request.get("params").getAsString(), JsonObject.class) : null;
        if (params == null) {
            params = new JsonObject();
        }
        if (params.has("jsonStr")) {
            JsonObject wrapped = gson.fromJson(params.get("jsonStr").getAsString(), JsonObject.class);
            params = wrapped.has("body") ? wrapped.getAsJsonObject("body") : new JsonObject();
        } else if (params.has("chatDetail")) {
            params = gson.fromJson(params.get("chatDetail").getAsString(), JsonObject.class);
        }
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            JsonElement v = e.getValue();
            p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return gson.toJsonTree(dispatch(code, p));
    }

    private Object dispatch(String code, Map<String, String> p) {
        switch (code) {
            case "INTE0001": return totalScore(p);
            case "INTE0002": return scoreRecords(p);
            case "INTE0003": return tasks(p);
            case "INTE0004": return signIn(p);
            case "IMALL001": return store(p);
            case "IMALL002": return recommended();
            case "IMALL003": return giftDetail(p);
            case "IMALL004": return myOrders(p);
            case "IMALL005": return exchange(p);
            case "IMALL006": return banners();
            case "PARTY1001": return recordOf(userOf(p).party);
            case "Gyai0017": return volunteer(p);
            default: throw new Failure("未知的接口: " + code);
        }
    }

    // ---------------------------------------------------------------- methods

    private Object totalScore(Map<String, String> p) {
        return map("integral", String.valueOf(userOf(p).integral));
    }

    /** The user's records of the given inoutType (all when blank), newest first, paged. */
    private Object scoreRecords(Map<String, String> p) {
        User user = userOf(p);
        String type = p.getOrDefault("inoutType", "");
        List<Object> rows = new ArrayList<>();
        for (int i = state.records.size() - 1; i >= 0; i--) {
            Record r = state.records.get(i);
            if (r.userId.equals(user.userId) && (type.isEmpty() || type.equals(r.inoutType))) {
                rows.add(map("operName", r.operName, "createDate", r.createDate, "integral", r.integral,
                        "operCode", r.operCode, "inoutType", r.inoutType));
            }
        }
        rows.sort(Comparator.comparing(row -> (String) ((Map<?, ?>) row).get("createDate"), Comparator.reverseOrder()));
        return page(rows, p, 20);
    }

    /** The tasks grouped by category code (1000x, as Constant lists them), isComplete from the user's records. */
    private Object tasks(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        String today = LocalDate.now().format(DAY);
        List<Task> tasks = new ArrayList<>(state.tasks);
        tasks.sort(Comparator.comparing(t -> t.operCode.substring(0, 5)));
        List<Object> list = new ArrayList<>();
        for (Task t : tasks) {
            boolean signIn = SIGN_IN.equals(t.operCode);
            boolean done = hasRecord(userId, t.operCode, signIn ? today : null);
            list.add(map("appSubName", t.appSubName, "operCode", t.operCode, "appSubCode", t.appSubCode,
                    "iconUrl", t.iconUrl, "integralUnit", t.integralUnit, "operName", t.operName,
                    "limitCount", "1", "currentCount", done ? "1" : "0", "redirectUrl", t.redirectUrl,
                    "isComplete", done ? "1" : "0", "integralType", t.integralType, "countType", t.countType));
        }
        return list;
    }

    /** Adds the task's points once a day: "0000", "1102" already done today, "1001" bad parameters. */
    private Object signIn(Map<String, String> p) {
        User user = userIn(p);
        String operCode = p.getOrDefault("operCode", SIGN_IN);
        Task task = find(state.tasks, t -> t.operCode.equals(operCode));
        String today = LocalDate.now().format(DAY);
        if (user == null || task == null) {
            return map("resultCode", "1001", "operIntegral", "", "isSuccess", false);
        }
        if (hasRecord(user.userId, operCode, today)) {
            return map("resultCode", "1102", "operIntegral", "", "isSuccess", false);
        }
        user.integral += Integer.parseInt(task.integralUnit);
        addRecord(user.userId, task.operName, operCode, task.integralUnit, "1");
        return map("resultCode", "0000", "operIntegral", task.integralUnit, "isSuccess", true);
    }

    /** Goods on shelf; orderType 0 as stored, 1 affordable for the user, 2 price high to low, 3 low to high. */
    private Object store(Map<String, String> p) {
        User user = userIn(p);
        int points = user == null ? 0 : user.integral;
        String orderType = p.getOrDefault("orderType", "0");
        List<Good> goods = new ArrayList<>();
        for (Good g : state.goods) {
            if (g.status == 0 && (!"1".equals(orderType) || g.price <= points)) {
                goods.add(g);
            }
        }
        if ("2".equals(orderType)) {
            goods.sort(Comparator.comparingInt((Good g) -> g.price).reversed());
        } else if ("3".equals(orderType)) {
            goods.sort(Comparator.comparingInt(g -> g.price));
        }
        List<Object> rows = new ArrayList<>();
        for (Good g : goods) {
            rows.add(goodRow(g));
        }
        return page(rows, p, 12);
    }

    private Object recommended() {
        List<Object> list = new ArrayList<>();
        for (Good g : state.goods) {
            if (g.recommend && g.status == 0) {
                list.add(goodRow(g));
            }
        }
        return list;
    }

    /** One good; exchangeStatus from the given order, else the user's latest order of it (0 exchanged, 1 claimed, 2 never). */
    private Object giftDetail(Map<String, String> p) {
        Good g = goodOf(p.get("productId"));
        if (g == null) {
            throw new Failure("商品不存在");
        }
        String userId = p.getOrDefault("userId", ""), orderId = p.getOrDefault("orderId", "");
        Order order = null;
        for (Order o : state.orders) {
            if (o.userId.equals(userId) && o.productId.equals(g.id) && (orderId.isEmpty() || o.orderId.equals(orderId))) {
                order = o;
            }
        }
        return map("id", g.id, "name", g.name, "imageUrl", g.imageUrl, "price", g.price, "description", g.description,
                "status", g.status, "expireStatus", passed(g.expireDate) ? 1 : 0,
                "exchangeStatus", order == null ? 2 : order.status, "availableDate", g.startDate + " 至 " + g.expireDate,
                "location", g.location, "extractDate", g.extractDate, "quantity", g.quantity);
    }

    /** The user's orders, newest first, paged. */
    private Object myOrders(Map<String, String> p) {
        User user = userOf(p);
        List<Object> rows = new ArrayList<>();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            Order o = state.orders.get(i);
            Good g = goodOf(o.productId);
            if (o.userId.equals(user.userId)) {
                rows.add(map("extractDate", g.extractDate, "location", g.location, "productId", g.id,
                        "orderId", o.orderId, "redeemCode", o.redeemCode, "name", g.name, "status", o.status,
                        "expireStatus", passed(g.extractDate) ? 1 : 0, "orderDate", o.orderDate, "price", o.price));
            }
        }
        rows.sort(Comparator.comparing(row -> (String) ((Map<?, ?>) row).get("orderDate"), Comparator.reverseOrder()));
        return page(rows, p, 20);
    }

    /** Exchange codes as ExchangeDetailActivity shows them: 0 done, 1 off shelf, 2 sold out, 3 expired,
     *  4 past the pick-up deadline, 5 no such good, 6 too few points, 7 unknown user. */
    private Object exchange(Map<String, String> p) {
        User user = userIn(p);
        Good g = goodOf(p.get("productId"));
        String code = user == null ? "7" : g == null ? "5" : g.status != 0 ? "1" : g.quantity <= 0 ? "2"
                : passed(g.expireDate) ? "3" : passed(g.extractDate) ? "4" : user.integral < g.price ? "6" : "0";
        if (!"0".equals(code)) {
            return map("exchangeCode", code, "redeemCode", "");
        }
        user.integral -= g.price;
        g.quantity--;
        Order o = new Order();
        o.orderId = String.valueOf(1001 + state.orders.size());
        o.userId = user.userId;
        o.productId = g.id;
        o.redeemCode = freshRedeemCode();
        o.orderDate = LocalDateTime.now().format(STAMP);
        o.price = g.price;
        state.orders.add(o);
        addRecord(user.userId, "兑换" + g.name, "IMALL005", String.valueOf(g.price), "2");
        return map("exchangeCode", "0", "redeemCode", o.redeemCode);
    }

    /** Banners whose good is on shelf. */
    private Object banners() {
        List<Object> list = new ArrayList<>();
        for (Banner b : state.banners) {
            Good g = goodOf(b.productId);
            if (g != null && g.status == 0) {
                list.add(map("name", b.name, "linkUrl", b.linkUrl, "imageUrl", b.imageUrl, "productId", b.productId));
            }
        }
        return list;
    }

    /** The user's volunteer record; none (or no such user) is "暂无数据", which the app does not toast. */
    private Object volunteer(Map<String, String> p) {
        User user = userIn(p);
        return recordOf(user == null ? null : user.volunteer);
    }

    private static Object recordOf(JsonObject record) {
        if (record == null) {
            throw new Failure("暂无数据");
        }
        return record;
    }

    // ---------------------------------------------------------------- helpers

    private User userOf(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (userId.isEmpty()) {
            throw new Failure("用户未登录");
        }
        User user = userIn(p);
        if (user == null) {
            throw new Failure("用户不存在");
        }
        return user;
    }

    /** The user named by userId, or null. */
    private User userIn(Map<String, String> p) {
        return find(state.users, u -> u.userId.equals(p.get("userId")));
    }

    private Good goodOf(String id) {
        return find(state.goods, g -> g.id.equals(id));
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    /** True when the user has a record of operCode (on the given day yyyyMMdd, or any day when day is null). */
    private boolean hasRecord(String userId, String operCode, String day) {
        for (Record r : state.records) {
            if (r.userId.equals(userId) && r.operCode.equals(operCode) && (day == null || day.equals(r.createDate))) {
                return true;
            }
        }
        return false;
    }

    private void addRecord(String userId, String operName, String operCode, String integral, String inoutType) {
        Record r = new Record();
        r.userId = userId;
        r.operName = operName;
        r.operCode = operCode;
        r.integral = integral;
        r.inoutType = inoutType;
        r.createDate = LocalDate.now().format(DAY);
        state.records.add(r);
    }

    /** True when the date (yyyy-MM-dd) lies before today. */
    private static boolean passed(String date) {
        return LocalDate.parse(date).isBefore(LocalDate.now());
    }

    private String freshRedeemCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            String code = sb.toString();
            if (find(state.orders, o -> o.redeemCode.equals(code)) == null) {
                return code;
            }
        }
    }

    private static Map<String, Object> goodRow(Good g) {
        return map("id", g.id, "imageUrl", g.imageUrl, "name", g.name, "price", String.valueOf(g.price),
                "quantity", String.valueOf(g.quantity));
    }

    /** One page of rows by currentPageNo (from 1) and pageSize, with the totals. */
    private static Object page(List<Object> rows, Map<String, String> p, int defaultSize) {
        int no = Math.max(1, intOf(p.get("currentPageNo"), 1));
        int size = Math.max(1, intOf(p.get("pageSize"), defaultSize));
        int from = Math.min(rows.size(), (no - 1) * size);
        return map("rows", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))),
                "totalRows", rows.size(), "totalPages", (rows.size() + size - 1) / size,
                "currentPage", no, "pageSize", size);
    }

    private static int intOf(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
