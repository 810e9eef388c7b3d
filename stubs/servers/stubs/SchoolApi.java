/*
 * Stands in for the school's HTTP API that the app calls through retrofit (base URL
 * http://test.example/api/, interfaces in provider/*.java), its web pages api/wb/roomSelect and
 * api/wb/statistics, and the file hosts test.school.example / test.server.example that serve
 * avatars, trouble pictures and the update apk. Listens on 127.0.0.1:80 and answers every host
 * name; an in-memory store is seeded from the test resource /school.json.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SchoolApi {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Random RANDOM = new Random();

    private static HttpServer server;
    private static String seedText;
    private static JsonObject seed;

    /** Last status each controller published (lower-case MAC -> JSON); kept by the controllers, not reseeded. */
    private static final Map<String, String> deviceCache = new HashMap<>();

    // the store, rebuilt by reset()
    private static List<JsonObject> users;
    private static Map<String, Integer> tokens;
    private static Map<String, String> vcodes;
    private static List<JsonObject> troubles;
    private static List<JsonObject> borrows;
    private static List<JsonObject> uses;
    private static Map<String, byte[]> files;
    private static Map<String, String> starttimes;
    private static JsonObject version;
    private static int nextId;

    private SchoolApi() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (users == null) {
            reset();
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:80", e);
        }
        server.createContext("/", SchoolApi::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-api");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Stops listening, as a server that cannot be reached; start() brings it back with its store. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reseeds the store from school.json (users, tokens, codes, troubles, borrows, usage, files, version). */
    public static synchronized void reset() {
        if (seedText == null) {
            seedText = new String(resource("/school.json"), StandardCharsets.UTF_8);
        }
        seed = new JsonParser().parse(seedText).getAsJsonObject();
        users = new ArrayList<>();
        users.add(seed.getAsJsonObject("account"));
        tokens = new HashMap<>();
        vcodes = new HashMap<>();
        troubles = new ArrayList<>();
        borrows = new ArrayList<>();
        uses = new ArrayList<>();
        files = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), resource("/" + e.getValue().getAsString()));
        }
        starttimes = new HashMap<>();
        for (JsonElement c : seed.getAsJsonArray("controllers")) {
            JsonElement st = c.getAsJsonObject().get("starttime");
            if (!st.isJsonNull()) {
                starttimes.put(str(c, "mac"), st.getAsString());
            }
        }
        nextId = 1000;
        JsonObject v = seed.getAsJsonObject("version");
        setVersion(v.get("name").getAsString(), v.get("code").getAsInt());
    }

    /** What user/version answers from now on; the apk it names is served too. */
    public static synchronized void setVersion(String name, int code) {
        String path = "/download/mjedu-" + name + ".apk";
        version = new JsonObject();
        version.addProperty("name", name);
        version.addProperty("code", code);
        version.addProperty("url", "http://test.example" + path);
        files.put(path, apk(name, code));
    }

    /** The controller stand-in reports its last published status here; null means it is off the network. */
    public static synchronized void setDeviceCache(String mac, String statusJson) {
        if (seed == null) {
            reset();
        }
        mac = mac.toLowerCase();
        if (statusJson == null) {
            deviceCache.remove(mac);
        } else {
            deviceCache.put(mac, statusJson);
            starttimes.putIfAbsent(mac, now());
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(query(new String(body, StandardCharsets.UTF_8))); // a POSTed form: login, regist, resetpassword
            }
            synchronized (SchoolApi.class) {
                if (path.startsWith("/api/wb/")) {
                    String html = page(path.substring("/api/wb/".length()), q);
                    if (html == null) {
                        send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    }
                } else if (path.startsWith("/api/")) {
                    JsonObject r = api(path.substring("/api/".length()), q, type, body);
                    if (r == null) {
                        send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
                    }
                } else if (files.containsKey(path)) {
                    send(ex, 200, contentType(path), files.get(path));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static JsonObject api(String name, Map<String, String> q, String contentType, byte[] body) {
        if (name.startsWith("device/cache/")) {
            String mac = name.substring("device/cache/".length()).toLowerCase();
            if (controller(mac) == null) {
                return fail("设备不存在");
            }
            String status = deviceCache.get(mac);
            return ok(status == null ? JsonNull.INSTANCE : new JsonParser().parse(status));
        }
        switch (name) {
            case "user/version":
                return ok(version);
            case "user/vcode":
                return vcode(q.get("mobile"));
            case "user/regist":
                return regist(q.get("mobile"), q.get("password"), q.get("vcode"));
            case "user/login":
                return login(q.get("mobile"), q.get("password"));
            case "user/resetpassword":
                return resetpassword(q.get("mobile"), q.get("password"), q.get("vcode"));
            case "device/getfulladdress":
                return fullAddress(q.get("mac"));
            case "uploadfile2":
                return upload(contentType, body);
            default:
                break;
        }
        JsonObject user = users.stream().filter(u -> tokens.containsKey(q.get("usertoken"))
                && u.get("id").getAsInt() == tokens.get(q.get("usertoken"))).findFirst().orElse(null);
        if (!name.startsWith("user/") && !name.startsWith("trouble/") && !name.startsWith("borrow/") && !name.startsWith("stat/")) {
            return null;
        }
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (name) {
            case "user/resethead":
                user.addProperty("headimg", q.get("head"));
                return ok(null);
            case "user/beginuse":
                return beginuse(user, q.get("mac"));
            case "user/enduse":
                enduse(user);
                return ok(null);
            case "trouble/troubletypes":
                return ok(seed.getAsJsonArray("trouble_types"));
            case "trouble/getphone":
                return ok(seed.getAsJsonObject("school").get("repair_phone"));
            case "trouble/save":
                return saveTrouble(user, q);
            case "trouble/getdata":
                return troublePage(user, intOf(q.get("type")), intOf(q.get("currpage")), intOf(q.get("pagesize")));
            case "borrow/getXq":
                return ok(selectors(seed.getAsJsonArray("campuses"), null, null));
            case "borrow/getJxl":
                return ok(selectors(seed.getAsJsonArray("buildings"), "xqbh", q.get("xqbh")));
            case "borrow/getRooms":
                return ok(selectors(seed.getAsJsonArray("rooms"), "jxlbh", q.get("jxlbh")));
            case "borrow/save":
                return saveBorrow(user, q);
            case "borrow/getData":
                return borrowPage(user, intOf(q.get("currpage")), intOf(q.get("pagesize")));
            case "borrow/getTj":
                return borrowCounts(user);
            case "stat/month":
                return month(intOf(q.get("year")), intOf(q.get("month")));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- user

    private static JsonObject vcode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        vcodes.put(mobile, code);
        JsonObject r = ok(null);
        r.addProperty("vcode", code);
        r.addProperty("expire", 300);
        return r;
    }

    private static JsonObject regist(String mobile, String password, String vcode) {
        if (vcode == null || !vcode.equals(vcodes.get(mobile))) {
            return fail("验证码不正确");
        }
        if (userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (password == null || password.length() < 3) {
            return fail("密码不能少于3位");
        }
        vcodes.remove(mobile);
        int id = nextId++;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("username", mobile);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("usertype", "1");
        u.addProperty("deptid", 0);
        u.addProperty("schoolid", seed.getAsJsonObject("school").get("id").getAsString());
        u.addProperty("iot_userid", "mjedu-u" + id);
        u.addProperty("iot_userkey", UUID.randomUUID().toString().substring(0, 10));
        users.add(u);
        return ok(null);
    }

    private static JsonObject login(String mobile, String password) {
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!u.get("password").getAsString().equals(password)) {
            return fail("密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.get("id").getAsInt());
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().equals("password")) {
                data.add(e.getKey(), e.getValue());
            }
        }
        data.addProperty("token", token);
        if (u.has("current_device")) {
            data.add("current_device_info", deviceInfo(controller(str(u, "current_device"))));
        }
        return ok(data);
    }

    private static JsonObject resetpassword(String mobile, String password, String vcode) {
        if (vcode == null || !vcode.equals(vcodes.get(mobile))) {
            return fail("验证码不正确");
        }
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (password == null || password.length() < 3) {
            return fail("密码不能少于3位");
        }
        vcodes.remove(mobile);
        u.addProperty("password", password);
        return ok(null);
    }

    private static JsonObject beginuse(JsonObject user, String mac) {
        JsonObject c = mac == null ? null : controller(mac.toLowerCase());
        if (c == null) {
            return fail("设备不存在");
        }
        enduse(user);
        user.addProperty("current_device", str(c, "mac"));
        JsonObject use = new JsonObject();
        use.addProperty("mac", str(c, "mac"));
        use.addProperty("uid", user.get("id").getAsInt());
        use.addProperty("begin", now());
        uses.add(use);
        return ok(deviceInfo(c));
    }

    private static void enduse(JsonObject user) {
        user.remove("current_device");
        for (JsonObject use : uses) {
            if (use.get("uid").getAsInt() == user.get("id").getAsInt() && !use.has("end")) {
                use.addProperty("end", now());
            }
        }
    }

    // ---------------------------------------------------------------- device

    private static JsonObject deviceInfo(JsonObject c) {
        JsonObject info = address(c);
        JsonObject school = seed.getAsJsonObject("school");
        info.addProperty("province_name", str(school, "province_name"));
        info.addProperty("city_name", str(school, "city_name"));
        info.addProperty("area_name", str(school, "area_name"));
        info.addProperty("wifi_ssid", str(c, "wifi_ssid"));
        info.addProperty("wifi_pwd", str(c, "wifi_pwd"));
        info.addProperty("isonline", deviceCache.containsKey(str(c, "mac")) ? "1" : "0");
        info.addProperty("starttime", starttimes.get(str(c, "mac")));
        return info;
    }

    private static JsonObject fullAddress(String mac) {
        JsonObject c = mac == null ? null : controller(mac.toLowerCase());
        return c == null ? fail("设备不存在") : ok(address(c));
    }

    /** school_name, campuse_name, building_name, floor_name, room_name of a controller's room. */
    private static JsonObject address(JsonObject c) {
        JsonObject room = find("rooms", "bh", str(c, "roombh"));
        JsonObject building = find("buildings", "bh", str(room, "jxlbh"));
        JsonObject campus = find("campuses", "bh", str(building, "xqbh"));
        JsonObject a = new JsonObject();
        a.addProperty("school_name", str(seed.getAsJsonObject("school"), "name"));
        a.addProperty("campuse_name", str(campus, "name"));
        a.addProperty("building_name", str(building, "name"));
        a.addProperty("floor_name", str(room, "floor_name"));
        a.addProperty("room_name", str(room, "name"));
        return a;
    }

    private static String addressText(JsonObject a) {
        return str(a, "school_name") + " " + str(a, "campuse_name") + " " + str(a, "building_name") + " "
                + str(a, "floor_name") + " " + str(a, "room_name");
    }

    // ---------------------------------------------------------------- trouble

    private static JsonObject saveTrouble(JsonObject user, Map<String, String> q) {
        JsonObject c = q.get("mac") == null ? null : controller(q.get("mac").toLowerCase());
        if (c == null) {
            return fail("设备不存在");
        }
        JsonObject type = null;
        for (JsonElement t : seed.getAsJsonArray("trouble_types")) {
            if (String.valueOf(t.getAsJsonObject().get("id").getAsInt()).equals(q.get("trouble_typeid"))) {
                type = t.getAsJsonObject();
            }
        }
        if (type == null) {
            return fail("请选择故障类型");
        }
        String pics = q.get("picfile") == null ? "" : q.get("picfile");
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId++);
        t.addProperty("uuid", UUID.randomUUID().toString());
        t.addProperty("trouble_typeid", type.get("id").getAsInt());
        t.addProperty("trouble_type_name", str(type, "name"));
        t.addProperty("deviceid", c.get("id").getAsInt());
        t.addProperty("device_address", addressText(address(c)));
        t.addProperty("warning_type", q.get("warning_type"));
        t.addProperty("created_uid", user.get("id").getAsInt());
        t.addProperty("trouble_content", q.get("trouble_content"));
        t.addProperty("created_at", now());
        t.addProperty("flag", "0");
        t.addProperty("status", "0");
        t.addProperty("picfile", pics);
        t.addProperty("pic_count", pics.isEmpty() ? 0 : pics.split(",").length);
        troubles.add(0, t);
        return ok(null);
    }

    private static JsonObject troublePage(JsonObject user, int type, int currpage, int pagesize) {
        int[] counts = new int[3];
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : troubles) {
            if (t.get("created_uid").getAsInt() != user.get("id").getAsInt()) {
                continue;
            }
            int flag = Integer.parseInt(str(t, "flag"));
            counts[flag]++;
            if (flag == type) {
                rows.add(t);
            }
        }
        JsonObject r = ok(pageOf(rows, currpage, pagesize));
        r.addProperty("untreatedCount", counts[0]);
        r.addProperty("treatedCount", counts[1]);
        r.addProperty("finishedCount", counts[2]);
        return r;
    }

    // ---------------------------------------------------------------- borrow

    private static JsonObject saveBorrow(JsonObject user, Map<String, String> q) {
        JsonObject room = find("rooms", "bh", q.get("roombh"));
        if (room == null) {
            return fail("教室不存在");
        }
        LocalDateTime begin = parseTime(q.get("begin_time"));
        LocalDateTime end = parseTime(q.get("end_time"));
        if (begin == null || end == null || !end.isAfter(begin)) {
            return fail("借用时间不正确");
        }
        if (!roomFree(str(room, "bh"), begin, end)) {
            return fail("该教室在此时间段已被借用");
        }
        JsonObject building = find("buildings", "bh", str(room, "jxlbh"));
        JsonObject campus = find("campuses", "bh", str(building, "xqbh"));
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId++);
        b.addProperty("name", q.get("name"));
        b.addProperty("phone", q.get("phone"));
        b.addProperty("school_name", str(seed.getAsJsonObject("school"), "name"));
        b.addProperty("schoolid", q.get("schoolid"));
        b.addProperty("xq_name", str(campus, "name"));
        b.addProperty("jxl_name", str(building, "name"));
        b.addProperty("lc_name", str(room, "floor_name"));
        b.addProperty("roombh", str(room, "bh"));
        b.addProperty("room_name", str(room, "name"));
        b.addProperty("create_time", now());
        b.addProperty("create_user", user.get("id").getAsInt());
        b.addProperty("duration", intOf(q.get("duration")));
        b.addProperty("begin_time", begin.format(TIME));
        b.addProperty("end_time", end.format(TIME));
        b.addProperty("status", "0");
        b.addProperty("remark", q.get("remark"));
        borrows.add(0, b);
        return ok(null);
    }

    private static boolean roomFree(String roombh, LocalDateTime begin, LocalDateTime end) {
        for (JsonObject b : borrows) {
            if (str(b, "roombh").equals(roombh) && !"2".equals(str(b, "status"))
                    && parseTime(str(b, "begin_time")).isBefore(end) && parseTime(str(b, "end_time")).isAfter(begin)) {
                return false;
            }
        }
        return true;
    }

    /** A user's borrows with syz (in use now) and yjs (over) worked out for approved ones. */
    private static List<JsonObject> borrowsOf(JsonObject user) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : borrows) {
            if (b.get("create_user").getAsInt() == user.get("id").getAsInt()) {
                boolean approved = "1".equals(str(b, "status"));
                LocalDateTime begin = parseTime(str(b, "begin_time"));
                LocalDateTime end = parseTime(str(b, "end_time"));
                b.addProperty("syz", approved && !now.isBefore(begin) && now.isBefore(end) ? 1 : 0);
                b.addProperty("yjs", approved && !now.isBefore(end) ? 1 : 0);
                rows.add(b);
            }
        }
        return rows;
    }

    private static JsonObject borrowPage(JsonObject user, int currpage, int pagesize) {
        return ok(pageOf(borrowsOf(user), currpage, pagesize));
    }

    private static JsonObject borrowCounts(JsonObject user) {
        JsonObject s = new JsonObject();
        List<JsonObject> rows = borrowsOf(user);
        s.addProperty("qb", rows.size());
        s.addProperty("sqz", rows.stream().filter(b -> "0".equals(str(b, "status"))).count());
        s.addProperty("syz", rows.stream().filter(b -> b.get("syz").getAsInt() == 1).count());
        s.addProperty("bjj", rows.stream().filter(b -> "2".equals(str(b, "status"))).count());
        return ok(s);
    }

    // ---------------------------------------------------------------- statistics

    private static JsonObject month(int year, int month) {
        LocalDate today = LocalDate.now();
        int y = year == 0 ? today.getYear() : year;
        int m = month == 0 ? today.getMonthValue() : month;
        TreeSet<Integer> days = new TreeSet<>();
        for (JsonObject use : uses) {
            LocalDate d = parseTime(str(use, "begin")).toLocalDate();
            if (d.getYear() == y && d.getMonthValue() == m) {
                days.add(d.getDayOfMonth());
            }
        }
        JsonArray list = new JsonArray();
        for (int d : days) {
            JsonObject ymd = new JsonObject();
            ymd.addProperty("_year", y);
            ymd.addProperty("_month", m);
            ymd.addProperty("_day", d);
            list.add(ymd);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- web pages

    private static String page(String name, Map<String, String> q) {
        if (name.equals("roomSelect")) {
            LocalDateTime begin = parseTime(q.get("begin_time"));
            LocalDateTime end = parseTime(q.get("end_time"));
            StringBuilder li = new StringBuilder();
            for (JsonElement e : seed.getAsJsonArray("rooms")) {
                JsonObject room = e.getAsJsonObject();
                if (str(room, "jxlbh").equals(q.get("jxlbh")) && (begin == null || end == null || roomFree(str(room, "bh"), begin, end))) {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("bh", str(room, "bh"));
                    msg.addProperty("name", str(room, "name"));
                    li.append("<li data-room='").append(esc(GSON.toJson(msg))).append("' onclick=\"choose(this)\">")
                            .append(esc(str(room, "floor_name"))).append(" ").append(esc(str(room, "name"))).append("</li>\n");
                }
            }
            return html("选择教室",
                    "<p class=\"sum\">" + esc(q.getOrDefault("begin_time", "")) + " 至 " + esc(q.getOrDefault("end_time", "")) + " 空闲教室</p>\n"
                            + (li.length() == 0 ? "<p class=\"empty\">该时间段没有空闲教室</p>\n" : "<ul>\n" + li + "</ul>\n")
                            + "<script>function choose(li){var all=document.getElementsByTagName('li');"
                            + "for(var i=0;i<all.length;i++){all[i].className='';}li.className='on';"
                            + "Model.sendMsg(li.getAttribute('data-room'));}</script>\n");
        }
        if (name.equals("statistics")) {
            if (!tokens.containsKey(q.get("usertoken"))) {
                return html("使用统计", "<p class=\"empty\">登录已失效，请重新登录</p>\n");
            }
            LocalDate date = q.get("date") == null ? LocalDate.now() : LocalDate.parse(q.get("date"));
            StringBuilder rows = new StringBuilder();
            long minutes = 0;
            int count = 0;
            for (JsonObject use : uses) {
                LocalDateTime begin = parseTime(str(use, "begin"));
                if (!begin.toLocalDate().equals(date)) {
                    continue;
                }
                LocalDateTime end = use.has("end") ? parseTime(str(use, "end")) : LocalDateTime.now();
                long m = java.time.Duration.between(begin, end).toMinutes();
                minutes += m;
                count++;
                JsonObject who = users.stream().filter(u -> u.get("id").getAsInt() == use.get("uid").getAsInt()).findFirst().get();
                JsonObject a = address(controller(str(use, "mac")));
                rows.append("<tr><td>").append(esc(str(a, "building_name") + " " + str(a, "room_name")))
                        .append("</td><td>").append(esc(who.has("name") ? str(who, "name") : str(who, "mobile")))
                        .append("</td><td>").append(begin.toLocalTime().toString().substring(0, 5))
                        .append("</td><td>").append(use.has("end") ? end.toLocalTime().toString().substring(0, 5) : "使用中")
                        .append("</td><td>").append(m).append("</td></tr>\n");
            }
            return html(date + " 使用统计",
                    "<p class=\"sum\">使用记录 <b>" + count + "</b> 条，累计 <b>" + minutes + "</b> 分钟</p>\n"
                            + (count == 0 ? "<p class=\"empty\">当天没有使用记录</p>\n"
                            : "<table>\n<tr><th>教室</th><th>使用人</th><th>开始</th><th>结束</th><th>时长(分钟)</th></tr>\n" + rows + "</table>\n"));
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}h3{color:#00B2A4}"
                + ".sum{font-size:14px}.empty{color:#999}ul{list-style:none;padding:0}"
                + "li{padding:12px;border-bottom:1px solid #eee}li.on{background:#00B2A4;color:#fff}"
                + "table{width:100%;border-collapse:collapse;font-size:13px}th{background:#00B2A4;color:#fff}"
                + "td,th{padding:6px;border-bottom:1px solid #eee;text-align:left}</style></head>\n"
                + "<body><h3>" + esc(title) + "</h3>\n" + body + "</body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---------------------------------------------------------------- files

    private static JsonObject upload(String contentType, byte[] body) {
        String boundary = contentType == null || !contentType.contains("boundary=") ? null
                : contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        if (boundary == null) {
            return fail("没有上传文件");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, delimiter, at + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                String filename = headers.contains("filename=\"")
                        ? headers.substring(headers.indexOf("filename=\"") + 10, headers.indexOf('"', headers.indexOf("filename=\"") + 10)) : "";
                String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')).toLowerCase() : "";
                String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
                byte[] data = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                files.put(path, data);
                JsonObject r = ok(null);
                r.addProperty("data", path);
                return r;
            }
            at = next;
        }
        return fail("没有上传文件");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** The update package: a zip (as an apk is) that names its version. */
    private static byte[] apk(String name, int code) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(("versionName=" + name + "\nversionCode=" + code + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", 0);
        r.addProperty("msg", "成功");
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", 1);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject pageOf(List<JsonObject> rows, int currpage, int pagesize) {
        int page = Math.max(currpage, 1);
        int size = pagesize > 0 ? pagesize : 10;
        int totalPage = (rows.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, rows.size()); i++) {
            list.add(rows.get(i));
        }
        JsonObject p = new JsonObject();
        p.addProperty("pageNumber", page);
        p.addProperty("pageSize", size);
        p.addProperty("totalRow", rows.size());
        p.addProperty("totalPage", totalPage);
        p.addProperty("firstPage", page == 1);
        p.addProperty("lastPage", page >= totalPage);
        p.add("list", list);
        return p;
    }

    private static JsonArray selectors(JsonArray items, String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || str(o, key).equals(value)) {
                JsonObject s = new JsonObject();
                s.addProperty("bh", str(o, "bh"));
                s.addProperty("name", str(o, "name"));
                list.add(s);
            }
        }
        return list;
    }

    private static JsonObject controller(String mac) {
        return find("controllers", "mac", mac);
    }

    private static JsonObject find(String table, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userByMobile(String mobile) {
        return users.stream().filter(u -> str(u, "mobile").equals(mobile)).findFirst().orElse(null);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int intOf(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** "yyyy-MM-dd HH:mm" (as the app sends) or "yyyy-MM-dd HH:mm:ss"; null when absent or malformed. */
    private static LocalDateTime parseTime(String s) {
        if (s == null) {
            return null;
        }
        try {
            return LocalDateTime.parse(s.length() == 16 ? s + ":00" : s, TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = SchoolApi.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
