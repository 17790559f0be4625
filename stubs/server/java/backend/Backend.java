// Stand-in for the 香菇外卖 backend server (http://203.0.113.10:8080/group/..., also 203.0.113.1 and server_ip.properties):
// a small working replacement on the JDK's HTTP server, state in memory, kitchens and dishes from the seed file /seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server. Serves by the path after {@code /group/}, whatever the host (the app's requests arrive as proxy
 * requests with the full URL). Replies are HTTP 200 with the envelope {@code result}/{@code errMsg}.
 * Start: {@code java -Dserver.port=8080 backend.Backend}, or {@link #start(int)} in process.
 */
public class Backend {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Order status values, as the order tabs send them ("" or "0" = all). */
    static final String UNPAID = "1", CANCELLED = "2", PAID = "3", DONE = "4";
    static final Map<String, String> STATUS_STR = Map.of(UNPAID, "待支付", PAID, "进行中", CANCELLED, "已取消", DONE, "已完成");
    /** Prices the newest PlaceOrderActivity adds: delivery fee 3, rice 2 each; the old one: rice 1, fee 3 only for delivery, 2 off for pickup. */
    static final double DELIVERY_FEE = 3, RICE_PRICE = 2, OLD_RICE_PRICE = 1, OLD_PICKUP_BONUS = 2;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    // seed data (Gson)
    static class City { String name, lat, lng; }
    static class Purchase { String image, date; }
    static class Food {
        int id, totalQuantity, lunchbox;
        String foodName, foodDescribe, image, type, typeStr, saletuancount, benifitsaleprice, limitType, limitTypeStr;
        Integer limitCount;
        double salePrice;
        transient Kitchen kitchen;
        transient int saled;
    }
    static class Kitchen {
        String id, city, kitchenName, address, phone, lat, lng, kitchenStr, openTime, chef, businessLicence, hygienicLicense;
        int kitchenState;
        double redPacket;
        List<String> healthCards = new ArrayList<>(), videos = new ArrayList<>();
        List<Purchase> purchases = new ArrayList<>();
        List<Food> foods = new ArrayList<>();
    }
    static class User { String userId, phone, loginPwd, loginName, inviteCode, pic; }
    static class Seed { List<City> cities; List<User> users; List<Kitchen> kitchens; }

    // state
    static class Address { String deliveryId, name, sex, phone, city, address, lat, lng; }
    static class Coupon { String couponId, userId, kitId, couponName, getTime; double amount; boolean used; }
    static class Captcha { String code; boolean shown, used; }
    static class Line { Food food; int number; }
    static class Order {
        String orderCode, userId, status, orderTime, lastPayTime, deliveryMode, deliveryTime, remarks, dinerNum, mealNumber;
        Kitchen kitchen;
        Address delivery;
        Coupon coupon;
        List<Line> lines = new ArrayList<>();
        double account, payAccount, preferential;
        int riceQuantity, lunchbox;
    }

    private final List<City> cities;
    private final Map<String, Kitchen> kitchens = new LinkedHashMap<>();
    private final Map<Integer, Food> foods = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<Address>> addresses = new HashMap<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, LocalDate> drawDays = new HashMap<>();
    private final Set<String> shopPackets = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Captcha> captchas = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> validatedPhones = new HashSet<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextId = 1, orderSeq;
    private String lastCaptchaSession;
    private String base; // "http://<host the request named>/group", set for each request
    private HttpServer server;
    private ExecutorService executor;

    Backend() {
        Seed seed;
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cities = seed.cities;
        for (Kitchen k : seed.kitchens) {
            kitchens.put(k.id, k);
            for (Food f : k.foods) {
                f.kitchen = k;
                foods.put(f.id, f);
            }
        }
        for (User u : seed.users) {
            users.put(u.userId, u);
            nextId = Math.max(nextId, Integer.parseInt(u.userId) + 1);
        }
    }

    // ---------------------------------------------------------------- lifecycle and the tests' API

    /** Starts a server on the port (0 = a free one), on the loopback address. */
    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to the phone, as its owner reads it; null if none. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code that the captcha of this session shows; null if no such session. */
    public synchronized String captchaCode(String sessionId) {
        Captcha c = captchas.get(sessionId);
        return c == null ? null : c.code;
    }

    /** The code of the captcha made last, whichever the session. */
    public synchronized String latestCaptchaCode() {
        return lastCaptchaSession == null ? null : captchaCode(lastCaptchaSession);
    }

    /** What a payment gateway's notification would do: an unpaid order becomes paid (待取餐). */
    public synchronized boolean markPaid(String orderCode) {
        Order o = orders.get(orderCode);
        if (o == null || !UNPAID.equals(o.status)) return false;
        o.status = PAID;
        return true;
    }

    public static void main(String[] args) {
        Backend b = start(Integer.getInteger("server.port", 8080));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.port() + "/group/");
    }

    // ---------------------------------------------------------------- HTTP

    static class Req {
        String method, path, sid;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileTypes = new HashMap<>();

        String get(String k) {
            return params.get(k);
        }
    }

    /** A reply that is not JSON. */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Raw reply;
        try {
            Req r = parse(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/group";
                Object o = r == null ? null : route(r);
                reply = o == null ? new Raw(404, "application/json;charset=UTF-8", json(err("404 not found")))
                        : o instanceof Raw ? (Raw) o : new Raw(200, "application/json;charset=UTF-8", json(o));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Raw(500, "application/json;charset=UTF-8", json(err("服务器错误")));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** Path after /group/ (path parameters such as ;jsessionid= taken off, spaces dropped), query and body parameters. */
    private static Req parse(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        if (raw == null || !raw.startsWith("/group/")) return null;
        Req r = new Req();
        r.method = ex.getRequestMethod();
        List<String> segs = new ArrayList<>();
        for (String s : raw.substring(7).split("/")) {
            int semi = s.indexOf(';');
            if (semi >= 0) {
                for (String p : s.substring(semi + 1).split(";")) {
                    if (p.startsWith("jsessionid=")) r.sid = p.substring(11);
                }
                s = s.substring(0, semi);
            }
            s = URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8).trim();
            if (!s.isEmpty()) segs.add(s);
        }
        r.path = String.join("/", segs);
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, Math.max(headEnd, start));
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    r.files.put(name.group(1), content);
                    Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                    r.fileTypes.put(name.group(1), ct.find() ? ct.group(1) : "image/jpeg");
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routing

    private Object route(Req r) {
        String p = r.path;
        switch (p) {
            case "api/user/sessionid": return sessionId();
            case "api/user/reg/code": return captchaImage(r.sid);
            case "api/user/reg/validate": return validate(r);
            case "api/user/reg": return register(r);
            case "api/user/login": return login(r);
            case "api/user/reset_password": return resetPassword(r);
            case "api/user/update_password": return updatePassword(r);
            case "api/user/getAppManager": return appManager();
            case "api/versions/obtain": return version(r.get("versionCode"));
            case "api/user/userCoupon/findRed": return findRed(r.get("userId"), r.get("kitId"));
            case "api/users/red/envforkit": return shopPacket(r.get("userId"), r.get("kitId"));
            case "api/chef/cityList": return cityList();
            case "api/chef/listAll": return listAll(r);
            case "api/chef/kit_list": return oldKitchen(nearest(r));
            case "api/chef/new/kit_list": return newKitchen(nearest(r));
            case "api/user/new/pur_list": return purchases(kitchens.get(r.get("kitchenId")));
            case "api/chef/enterCode": return enterCode(r.get("mealNumber"), r.get("kitchenId"));
            case "api/user/orderDes": return orderDetail(r.get("orderCode"));
            case "api/order/order_cancel": return cancel(r.get("orderCode"));
            case "api/order/new/submitOrder": return submit(r, false);
            case "api/alipay/order/get_code": return submit(r, true);
            case "api/order/createAliPay": return pay(r.get("orderCode"), false);
            case "api/order/createWXPay": return pay(r.get("orderCode"), true);
            default: break;
        }
        String[] s = p.split("/");
        if (p.startsWith("api/user/reg/phone/") && s.length == 5) return sendSms(s[4], r);
        if (p.startsWith("api/chef/") && s.length == 4 || p.startsWith("api/chef/new/") && s.length == 5) {
            String id = s[s.length - 1];
            switch (p.substring(0, p.length() - id.length())) {
                case "api/chef/details/": return oldKitchen(kitchens.get(id));
                case "api/chef/new/details/": return newKitchen(kitchens.get(id));
                case "api/chef/cur_details/": return dishDetail(id, true);
                case "api/chef/new/cur_details/": return dishDetail(id, false);
                default: return null;
            }
        }
        if (p.startsWith("api/user/") && s.length >= 4) return userRoute(s[2], p.substring(10 + s[2].length()), r);
        if (p.startsWith("img/")) return image(p);
        if (p.startsWith("video/") && p.endsWith(".mp4")) return new Raw(200, "video/mp4", ("stand-in video " + p).getBytes(StandardCharsets.UTF_8));
        if (p.equals(apkPath().substring(1))) {
            return new Raw(200, "application/vnd.android.package-archive", ("stand-in apk " + latestVersion()).getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private Object userRoute(String userId, String tail, Req r) {
        User u = users.get(userId);
        if (u == null) return err("用户不存在，请重新登录");
        switch (tail) {
            case "info": return ok("user", userJson(u), "type", "user");
            case "update_info": return updateNickname(u, r.get("loginName"));
            case "update_phone": return updatePhone(u, r.get("phone"), r.get("loginPwd"));
            case "update_pic": return updatePic(u, r);
            case "delivery": return ok("rows", addressesOf(userId));
            case "delivery/save": return saveAddress(userId, r);
            case "delivery/delete": return deleteAddress(userId, r.get("deliveryId"));
            case "userCoupon": return findRed(userId, "");
            case "userCoupon/whether": return ok("result", String.valueOf(LocalDate.now().equals(drawDays.get(userId))));
            case "userCoupon/save": return saveDraw(userId, r.get("amount"));
            case "order": return orderList(userId, r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("result", "success", "errMsg", "");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> err(String msg) {
        return map("result", "error", "errMsg", msg);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String fmt(double d) {
        return String.format("%.2f", d);
    }

    static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String now(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static boolean isPassword(String s) {
        return s != null && s.matches("[a-zA-Z0-9]{6,20}");
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private static String hex(String algorithm, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a)); // km
    }

    // ---------------------------------------------------------------- accounts

    private Object sessionId() {
        String sid = hex("MD5", System.nanoTime() + ":" + random.nextLong()).toUpperCase();
        Captcha c = new Captcha();
        c.code = newCaptchaCode(sid);
        captchas.put(sid, c);
        lastCaptchaSession = sid;
        return ok("sessionid", sid);
    }

    private String newCaptchaCode(String sid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) b.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        System.out.println("[CAPTCHA] " + sid + ": " + b);
        return b.toString();
    }

    /** The first load shows the session's code; each later load (a tap, or after an SMS) draws a new one. */
    private Object captchaImage(String sid) {
        Captcha c = sid == null ? null : captchas.get(sid);
        if (c == null) return new Raw(404, "text/plain", "no such session".getBytes(StandardCharsets.UTF_8));
        if (c.shown || c.used) {
            c.code = newCaptchaCode(sid);
            c.used = false;
        }
        c.shown = true;
        lastCaptchaSession = sid;
        return new Raw(200, "image/png", Images.code(c.code, true));
    }

    private Object sendSms(String phone, Req r) {
        if (!isPhone(phone)) return err("手机号格式不正确");
        if (r.sid != null || r.get("codeimag") != null) {
            Captcha c = r.sid == null ? null : captchas.get(r.sid);
            if (c == null) return err("图片验证码已失效，请点击图片刷新");
            if (c.used || empty(r.get("codeimag")) || !c.code.equalsIgnoreCase(r.get("codeimag").trim())) return err("图片验证码错误");
            c.used = true;
        }
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("[SMS] " + phone + ": " + code);
        return ok();
    }

    private Object validate(Req r) {
        String phone = r.get("phone"), code = r.get("code");
        if (empty(code) || smsCodes.get(phone) == null || !smsCodes.get(phone).equals(code.trim())) return err("验证码错误");
        validatedPhones.add(phone);
        return ok();
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    private Object register(Req r) {
        String phone = r.get("phone"), pwd = r.get("loginPwd");
        if (userByPhone(phone) != null) return err("该手机号已注册");
        if (!validatedPhones.contains(phone)) return err("请先验证手机号");
        if (!isPassword(pwd)) return err("密码为6-20位字母或数字");
        User u = new User();
        u.userId = String.valueOf(nextId++);
        u.phone = phone;
        u.loginPwd = pwd;
        u.loginName = "香菇" + phone.substring(7);
        u.inviteCode = "XG" + String.format("%04d", Integer.parseInt(u.userId));
        u.pic = "";
        users.put(u.userId, u);
        validatedPhones.remove(phone);
        smsCodes.remove(phone);
        return ok("user", userJson(u));
    }

    private Object login(Req r) {
        User u = userByPhone(r.get("phone"));
        if (u == null || !u.loginPwd.equals(r.get("loginPwd"))) return err("用户名或密码错误");
        return ok("user", userJson(u), "type", "user");
    }

    private Object resetPassword(Req r) {
        String phone = r.get("phone"), pwd = r.get("loginPwd");
        User u = userByPhone(phone);
        if (u == null) return err("该手机号未注册");
        if (!validatedPhones.contains(phone)) return err("请先验证手机号");
        if (!isPassword(pwd)) return err("密码为6-20位字母或数字");
        u.loginPwd = pwd;
        validatedPhones.remove(phone);
        smsCodes.remove(phone);
        return ok();
    }

    private Object updatePassword(Req r) {
        User u = userByPhone(r.get("phone"));
        if (u == null) return err("用户不存在，请重新登录");
        if (!u.loginPwd.equals(r.get("oldPwd"))) return err("原密码错误");
        if (!isPassword(r.get("loginPwd"))) return err("密码为6-20位字母或数字");
        u.loginPwd = r.get("loginPwd");
        return ok();
    }

    private Object updateNickname(User u, String name) {
        if (empty(name)) return err("昵称不能为空");
        u.loginName = name.trim();
        return ok("user", userJson(u));
    }

    /** The app sends the new phone twice, as phone and as loginPwd (the confirmation field). */
    private Object updatePhone(User u, String phone, String confirm) {
        if (!isPhone(phone)) return err("手机号格式不正确");
        if (confirm != null && !confirm.equals(phone)) return err("两次输入的手机号不一致");
        User other = userByPhone(phone);
        if (other != null && other != u) return err("该手机号已被绑定");
        u.phone = phone;
        return ok("user", userJson(u));
    }

    private Object updatePic(User u, Req r) {
        byte[] pic = r.files.get("pics");
        if (pic == null || pic.length == 0) return err("请选择图片");
        String type = r.fileTypes.get("pics");
        String path = "/img/avatar/" + u.userId + "-" + (nextId++) + (type.contains("png") ? ".png" : ".jpg");
        avatars.put(path.substring(1), pic);
        u.pic = path;
        return ok("user", userJson(u));
    }

    private Map<String, Object> userJson(User u) {
        return map("userId", u.userId, "loginName", u.loginName, "loginPwd", u.loginPwd, "phone", u.phone, "pic", u.pic, "inviteCode", u.inviteCode);
    }

    private Object appManager() {
        return ok("qrCode", base + "/img/app/qrcode.png", "dowCode", base + apkPath(), "title", "香菇外卖",
                "text", "香菇外卖：身边的放心厨房，扫码下载领红包", "logoUrl", base + "/img/app/logo.png");
    }

    static String latestVersion() {
        return System.getProperty("server.latestVersion", "2.2.0");
    }

    static String apkPath() {
        return "/download/xiangguwaimai-" + latestVersion() + ".apk";
    }

    /** isUpdate:false (with downUrl) means "an update is offered", as the app reads it. */
    private Object version(String versionCode) {
        String[] a = (versionCode == null ? "0" : versionCode).trim().split("\\."), b = latestVersion().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? (int) num(a[i], 0) : 0, y = i < b.length ? (int) num(b[i], 0) : 0;
            if (x != y) return x < y ? ok("isUpdate", false, "downUrl", base + apkPath(), "version", latestVersion()) : ok("isUpdate", true);
        }
        return ok("isUpdate", true);
    }

    private Object image(String p) {
        byte[] avatar = avatars.get(p);
        if (avatar != null) return new Raw(200, p.endsWith(".png") ? "image/png" : "image/jpeg", avatar);
        Matcher m = Pattern.compile("img/mealcode/(\\w+)\\.png").matcher(p);
        if (m.matches()) {
            Order o = orders.get(m.group(1));
            if (o == null) return null;
            return new Raw(200, "image/png", Images.code(o.mealNumber, false));
        }
        return new Raw(200, "image/png", Images.placeholder(p));
    }

    // ---------------------------------------------------------------- kitchens and dishes

    private Object cityList() {
        List<Object> rows = new ArrayList<>();
        for (City c : cities) rows.add(map("name", c.name, "lat", c.lat, "lng", c.lng));
        return ok("rows", rows);
    }

    private static double[] position(Req r) {
        double lat = num(r.get("latitude"), Double.NaN), lng = num(r.get("longitude"), Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[] {lat, lng};
    }

    private List<Kitchen> byDistance(List<Kitchen> list, double[] pos) {
        List<Kitchen> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingDouble(k -> distance(pos[0], pos[1], num(k.lat, 0), num(k.lng, 0))));
        return sorted;
    }

    private Kitchen nearest(Req r) {
        double[] pos = position(r);
        return pos == null ? null : byDistance(new ArrayList<>(kitchens.values()), pos).get(0);
    }

    /** All kitchens; given a position, those of the nearest city, nearest first. */
    private Object listAll(Req r) {
        double[] pos = position(r);
        List<Kitchen> list = new ArrayList<>(kitchens.values());
        if (pos != null) {
            City city = cities.get(0);
            for (City c : cities) {
                if (distance(pos[0], pos[1], num(c.lat, 0), num(c.lng, 0)) < distance(pos[0], pos[1], num(city.lat, 0), num(city.lng, 0))) city = c;
            }
            List<Kitchen> inCity = new ArrayList<>();
            for (Kitchen k : list) {
                if (k.city.equals(city.name)) inCity.add(k);
            }
            list = byDistance(inCity, pos);
        }
        List<Object> rows = new ArrayList<>();
        for (Kitchen k : list) rows.add(kitchenJson(k));
        return ok("kitchens", rows);
    }

    static String kitchenStr(Kitchen k) {
        return k.kitchenState == 0 ? "营业中" : k.kitchenStr;
    }

    private Map<String, Object> kitchenJson(Kitchen k) {
        String pics = "/img/kitchen/" + k.id + "/";
        Map<String, Object> m = map("id", k.id, "kitchenName", k.kitchenName, "address", k.address, "addressPcd", k.city,
                "phone", k.phone, "fixedCall", k.phone, "charger", k.chef, "chargePhone", k.phone,
                "kitchenLatitude", k.lat, "kitchenLongitude", k.lng, "kitchenState", k.kitchenState, "kitchenStr", kitchenStr(k),
                "logoPic", pics + "logo.png", "businessLicence", k.businessLicence, "hygienicLicense", k.hygienicLicense,
                "sendRange", 3.0, "hearthCount", 1);
        for (int i = 0; i < k.videos.size(); i++) {
            m.put("videoUrl" + (i == 0 ? "" : i), base + k.videos.get(i));
            m.put("videoImage" + (i == 0 ? "" : i), pics + "video-" + (i + 1) + ".png");
        }
        return m;
    }

    private Map<String, Object> wmFood(Food f) {
        return map("foodId", f.id, "foodName", f.foodName, "foodDescribe", f.foodDescribe, "image", foodImage(f),
                "salePrice", f.salePrice, "foodPrice", f.salePrice, "type", f.type, "typeStr", f.typeStr,
                "saletuancount", f.saletuancount, "benifitsaleprice", f.benifitsaleprice,
                "limitType", f.limitType == null ? "0" : f.limitType, "limitTypeStr", f.limitTypeStr, "limitCount", f.limitCount,
                "lunchbox", f.lunchbox, "number", 0);
    }

    static String foodImage(Food f) {
        return f.image != null ? f.image : "/img/food/" + f.id + ".png";
    }

    /** A WmCurrentFood; the detail also carries its kitchen and (old screen) chef. */
    private Map<String, Object> dishJson(Food f, boolean detail) {
        Kitchen k = f.kitchen;
        Map<String, Object> m = map("id", f.id, "foodId", f.id, "foodName", f.foodName, "kitchenName", k.kitchenName, "realName", k.chef,
                "totalTime", k.openTime, "totalQuantity", f.totalQuantity, "saledQuantity", f.saled, "activePrice", f.salePrice,
                "currDate", LocalDate.now().toString(), "food", wmFood(f));
        if (detail) {
            m.put("kitchen", kitchenJson(k));
            m.put("chef", map("realName", k.chef));
        }
        return m;
    }

    private List<Object> dishes(Kitchen k) {
        List<Object> list = new ArrayList<>();
        for (Food f : k.foods) list.add(dishJson(f, false));
        return list;
    }

    private List<Object> purchaseList(Kitchen k) {
        List<Object> list = new ArrayList<>();
        for (Purchase p : k.purchases) list.add(map("image", p.image, "date", p.date));
        return list;
    }

    private Object newKitchen(Kitchen k) {
        if (k == null) return err("暂无厨房数据");
        return ok("data", map("city", k.city, "kitchen", kitchenJson(k), "foods", dishes(k)));
    }

    private Object oldKitchen(Kitchen k) {
        if (k == null) return err("暂无厨房数据");
        return ok("foods", dishes(k), "kitchens", kitchenJson(k), "orders", purchaseList(k), "kitchenStr", kitchenStr(k));
    }

    private Object purchases(Kitchen k) {
        if (k == null) return err("暂无厨房数据");
        List<Object> chefs = new ArrayList<>();
        for (int i = 0; i < k.healthCards.size(); i++) chefs.add(map("chefId", Integer.parseInt(k.id) * 100 + i + 1, "healthCard", k.healthCards.get(i)));
        return ok("data", map("kitchenBusinessLicence", k.businessLicence, "kitchenHygienicLicense", k.hygienicLicense,
                "chefList", chefs, "purcheseOrderList", purchaseList(k), "kitchenId", Long.parseLong(k.id)));
    }

    private Object dishDetail(String id, boolean old) {
        Food f = foods.get((int) num(id, -1));
        if (f == null) return err("暂无数据");
        return ok(old ? "rows" : "data", dishJson(f, true));
    }

    // ---------------------------------------------------------------- coupons

    private Coupon addCoupon(String userId, String kitId, double amount, String name) {
        Coupon c = new Coupon();
        c.couponId = String.valueOf(nextId++);
        c.userId = userId;
        c.kitId = kitId;
        c.amount = amount;
        c.couponName = name;
        c.getTime = now(0);
        coupons.add(c);
        return c;
    }

    private Object saveDraw(String userId, String amountStr) {
        if (LocalDate.now().equals(drawDays.get(userId))) return err("亲，每天只能抽一次呦~~~");
        double amount = num(amountStr, -1);
        if (amount <= 0 || amount > 100) return err("红包金额有误");
        addCoupon(userId, null, amount, "红包雨优惠券");
        drawDays.put(userId, LocalDate.now());
        return ok();
    }

    private Object shopPacket(String userId, String kitId) {
        if (users.get(userId) == null) return err("请先登录");
        Kitchen k = kitchens.get(kitId);
        if (k == null) return err("厨房不存在");
        if (!shopPackets.add(userId + "|" + kitId)) return map("result", "error", "errMsg", "您已领取过本店红包", "msg", "您已领取过本店红包");
        addCoupon(userId, kitId, k.redPacket, k.kitchenName + "店铺红包");
        return ok("msg", "恭喜您获得" + k.kitchenName + "店铺红包" + fmt(k.redPacket) + "元，下单时可用");
    }

    /** The user's unused coupons, for a kitchen (its own and the kitchen-independent ones) or, with no kitId, all. */
    private Object findRed(String userId, String kitId) {
        if (users.get(userId) == null) return err("用户不存在，请重新登录");
        List<Object> rows = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.userId.equals(userId) && !c.used && (empty(kitId) || c.kitId == null || c.kitId.equals(kitId))) {
                Kitchen k = c.kitId == null ? null : kitchens.get(c.kitId);
                rows.add(map("couponId", c.couponId, "amount", c.amount, "couponName", c.couponName, "kitId", c.kitId,
                        "kitchenName", k == null ? "全部厨房可用" : k.kitchenName, "getTime", c.getTime, "status", "0"));
            }
        }
        return ok("rows", rows);
    }

    // ---------------------------------------------------------------- delivery addresses

    private List<Address> addressesOf(String userId) {
        return addresses.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private Object saveAddress(String userId, Req r) {
        if (empty(r.get("name")) || empty(r.get("address")) || empty(r.get("city"))) return err("请填写完整的地址信息");
        if (!isPhone(r.get("phone"))) return err("手机号格式不正确");
        List<Address> list = addressesOf(userId);
        Address a = null;
        if (!empty(r.get("deliveryId"))) {
            for (Address x : list) {
                if (x.deliveryId.equals(r.get("deliveryId"))) a = x;
            }
            if (a == null) return err("地址不存在");
            list.remove(a);
        } else {
            a = new Address();
            a.deliveryId = String.valueOf(nextId++);
        }
        a.name = r.get("name").trim();
        a.sex = "1".equals(r.get("sex")) ? "1" : "0";
        a.phone = r.get("phone");
        a.city = r.get("city").trim();
        a.address = r.get("address").trim();
        a.lat = r.get("lat");
        a.lng = r.get("lng");
        list.add(0, a); // the latest saved comes first: PlaceOrder takes the first as the default
        return ok("delivery", a);
    }

    private Object deleteAddress(String userId, String deliveryId) {
        if (!addressesOf(userId).removeIf(a -> a.deliveryId.equals(deliveryId))) return err("地址不存在");
        return ok("Msg", "删除地址成功");
    }

    // ---------------------------------------------------------------- orders

    private static List<String> split(String s) {
        List<String> list = new ArrayList<>();
        if (s != null) {
            for (String x : s.split(",")) {
                if (!x.trim().isEmpty()) list.add(x.trim());
            }
        }
        return list;
    }

    private Object submit(Req r, boolean old) {
        User u = users.get(r.get("userId"));
        if (u == null) return err("请先登录");
        Kitchen k = kitchens.get(r.get("kitchenId"));
        if (k == null) return err("厨房不存在");
        if (k.kitchenState != 0) return err(kitchenStr(k) + "，暂不接单");
        List<String> ids = split(r.get("currentFoodId")), nums = split(r.get("numbers"));
        if (ids.isEmpty() || ids.size() != nums.size()) return err("请选择菜品");
        Map<Food, Integer> wanted = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            Food f = foods.get((int) num(ids.get(i), -1));
            int n = (int) num(nums.get(i), 0);
            if (f == null || f.kitchen != k) return err("菜品不存在");
            if (n <= 0) return err("菜品数量有误");
            wanted.merge(f, n, Integer::sum);
        }
        double food = 0;
        int lunchbox = 0;
        boolean snapUp = false;
        for (Map.Entry<Food, Integer> e : wanted.entrySet()) {
            Food f = e.getKey();
            int n = e.getValue();
            if (n > f.totalQuantity) return err("库存不足");
            if ("3".equals(f.type) && f.limitCount != null && n > f.limitCount) return err(f.foodName + "限购" + f.limitCount + "份");
            snapUp |= "3".equals(f.type);
            food += f.salePrice * n;
            lunchbox += f.lunchbox * n;
        }
        if (old) lunchbox = 0;
        else if ((int) num(r.get("lunchbox"), -1) != lunchbox) return err("订单金额有误");
        String mode = "0".equals(r.get("deliveryMode")) ? "0" : "1";
        Address delivery = null;
        if (mode.equals("1")) {
            for (Address a : addressesOf(u.userId)) {
                if (a.deliveryId.equals(r.get("deliveryId"))) delivery = a;
            }
            if (delivery == null) return err("请选择收货地址");
        }
        Coupon coupon = null;
        String couponId = r.get("couponId");
        if (!empty(couponId) && !"0".equals(couponId)) {
            for (Coupon c : coupons) {
                if (c.couponId.equals(couponId) && c.userId.equals(u.userId) && !c.used) coupon = c;
            }
            if (coupon == null) return err("优惠券不可用");
            if (coupon.kitId != null && !coupon.kitId.equals(k.id)) return err("该优惠券不能在本店使用");
            if (snapUp) return err("抢购菜品不参与优惠");
        }
        int rice = Math.max(0, (int) num(r.get("riceQuantity"), 0));
        double fee = old && mode.equals("0") ? 0 : DELIVERY_FEE;
        double account = food + rice * (old ? OLD_RICE_PRICE : RICE_PRICE) + fee + lunchbox;
        double off = (coupon == null ? 0 : coupon.amount) + (old && mode.equals("0") ? OLD_PICKUP_BONUS : 0);
        double pay = old ? account - off : Math.max(account - off, fee + lunchbox);  // never below delivery and boxes
        if (Math.abs(num(r.get("account"), -1) - account) > 0.01 || Math.abs(num(r.get("payAccount"), -1) - pay) > 0.01) {
            return err("订单金额有误");
        }
        Order o = new Order();
        o.orderCode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        o.userId = u.userId;
        o.kitchen = k;
        o.status = UNPAID;
        o.orderTime = now(0);
        o.lastPayTime = now(15 * 60 * 1000);
        o.deliveryMode = mode;
        o.delivery = delivery;
        o.deliveryTime = mode.equals("1") ? (empty(r.get("deliveryTime")) ? now(30 * 60 * 1000) : r.get("deliveryTime")) : null;
        o.remarks = empty(r.get("remarks")) ? "无" : r.get("remarks");
        o.dinerNum = empty(r.get("dinerNum")) ? "1" : r.get("dinerNum");
        o.riceQuantity = rice;
        o.lunchbox = lunchbox;
        o.account = account;
        o.preferential = off;
        o.payAccount = pay;
        o.coupon = coupon;
        do {
            o.mealNumber = digits(6);
        } while (mealNumberTaken(o.mealNumber));
        for (Map.Entry<Food, Integer> e : wanted.entrySet()) {
            Line line = new Line();
            line.food = e.getKey();
            line.number = e.getValue();
            o.lines.add(line);
            line.food.totalQuantity -= line.number;
            line.food.saled += line.number;
        }
        if (coupon != null) coupon.used = true;
        orders.put(o.orderCode, o);
        return ok("order", orderJson(o), "AlipayBody", alipayBody(o));
    }

    private boolean mealNumberTaken(String mealNumber) {
        for (Order o : orders.values()) {
            if (o.mealNumber.equals(mealNumber)) return true;
        }
        return false;
    }

    private Map<String, Object> orderJson(Order o) {
        List<Object> details = new ArrayList<>();
        int count = 0;
        for (Line l : o.lines) {
            Food f = l.food;
            count += l.number;
            details.add(map("orderDetailId", details.size() + 1, "orderCode", o.orderCode, "currentFoodId", f.id, "foodId", f.id,
                    "foodName", f.foodName, "foodPrice", f.salePrice, "image", foodImage(f), "foodDescribe", f.foodDescribe,
                    "number", l.number, "money", fmt(f.salePrice * l.number), "food", wmFood(f)));
        }
        Address a = o.delivery;
        return map("orderCode", o.orderCode, "userId", o.userId, "status", o.status, "statusStr", STATUS_STR.get(o.status),
                "orderTime", o.orderTime, "lastPayTime", o.lastPayTime, "deliveryMode", o.deliveryMode, "deliveryTime", o.deliveryTime,
                "details", details, "payNume", count, "account", fmt(o.account), "payAccount", fmt(o.payAccount),
                "preferentialAccount", fmt(o.preferential), "couponId", o.coupon == null ? "0" : o.coupon.couponId,
                "kitchen", kitchenJson(o.kitchen), "delivery", a, "addRess", a == null ? null : a.city + a.address,
                "receiverName", a == null ? null : a.name, "receiverPhone", a == null ? null : a.phone,
                "lunchbox", o.lunchbox, "riceQuantity", o.riceQuantity, "remarks", o.remarks, "dinerNum", o.dinerNum,
                "mealNumber", o.mealNumber, "codePath", "/img/mealcode/" + o.orderCode + ".png");
    }

    private Object orderList(String userId, Req r) {
        String status = r.get("status") == null ? "" : r.get("status").trim();
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId) && (status.isEmpty() || status.equals("0") || status.equals(o.status))) list.add(0, o);
        }
        int page = (int) num(r.get("page"), 0), count = (int) num(r.get("count"), 0);
        if (page > 0 && count > 0) list = list.subList(Math.min(list.size(), (page - 1) * count), Math.min(list.size(), page * count));
        List<Object> rows = new ArrayList<>();
        for (Order o : list) rows.add(orderJson(o));
        return ok("rows", rows);
    }

    private Object orderDetail(String orderCode) {
        Order o = orderCode == null ? null : orders.get(orderCode);
        return o == null ? err("订单不存在") : ok("order", orderJson(o));
    }

    /** Only an unpaid order can be cancelled: its stock and its coupon come back. */
    private Object cancel(String orderCode) {
        Order o = orderCode == null ? null : orders.get(orderCode);
        if (o == null) return err("订单不存在");
        if (!UNPAID.equals(o.status)) return err("该订单不能取消");
        o.status = CANCELLED;
        for (Line l : o.lines) {
            l.food.totalQuantity += l.number;
            l.food.saled -= l.number;
        }
        if (o.coupon != null) o.coupon.used = false;
        return ok();
    }

    private String alipayBody(Order o) {
        String biz = GSON.toJson(map("out_trade_no", o.orderCode, "total_amount", fmt(o.payAccount), "subject", "香菇外卖订单",
                "product_code", "QUICK_MSECURITY_PAY", "timeout_express", "15m"));
        String s = "app_id=2016000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(now(0), StandardCharsets.UTF_8)
                + "&version=1.0";
        // The sign is the hex SHA-256 of the string, not the RSA2 signature that sign_type names
        // and that Alipay checks with the app's public key, so Alipay would not verify this order
        // string.
        return s + "&sign=" + hex("SHA-256", s);
    }

    /** Payment requests: an order string for Alipay, the fields for WeChat. No payment is made, so the order stays unpaid. */
    private Object pay(String orderCode, boolean wechat) {
        Order o = orderCode == null ? null : orders.get(orderCode);
        if (o == null) return err("订单不存在");
        if (!UNPAID.equals(o.status)) return err(CANCELLED.equals(o.status) ? "订单已取消" : "订单已支付");
        if (!wechat) return ok("AlipayBody", alipayBody(o));
        String nonce = hex("MD5", o.orderCode + random.nextLong()), stamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + nonce.substring(0, 20);
        // This sign is MD5 over the fields alone, while WeChat Pay signs the sorted fields with
        // "&key=" and the merchant's API key appended, so WeChat would not verify it.
        String sign = hex("MD5", "appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                + prepay + "&timestamp=" + stamp).toUpperCase();
        return ok("data", map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", prepay,
                "noncestr", nonce, "timestamp", stamp, "package", "Sign=WXPay", "sign", sign));
    }

    /** A kitchen checks a meal code: a paid order of that kitchen becomes done. */
    private Object enterCode(String mealNumber, String kitchenId) {
        if (empty(kitchenId)) return err("厨房id获取失败");
        if (empty(mealNumber)) return err("请输入取餐码");
        for (Order o : orders.values()) {
            if (o.kitchen.id.equals(kitchenId) && o.mealNumber.equals(mealNumber.trim())) {
                switch (o.status) {
                    case PAID:
                        o.status = DONE;
                        return ok("orderCode", o.orderCode);
                    case UNPAID: return err("订单未支付");
                    case CANCELLED: return err("订单已取消");
                    default: return err("该取餐码已使用");
                }
            }
        }
        return err("取餐码无效");
    }
}
