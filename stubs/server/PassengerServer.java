// Stand-in for the passenger app's HTTPS backend (the company's server can't be had): the endpoints the app calls,
// state in memory, a few driver-side/admin routes the app never calls, and trip-status pushes over MQTT.
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the passenger app's HTTPS calls from in-memory state and pushes trip changes over MQTT.
 * serve parses query and form parameters, runs route while holding the class lock, and writes the
 * result as JSON, raw bytes or a 404. route first handles fixed paths: config, the download, the
 * wallet page, login codes, and the admin and driver routes that move an order from posted through
 * accepted, picked up and finished or cancelled. It then requires a token for /api/passenger/
 * calls. Driver routes end in push, which publishes the order to the passenger's push_id topic, so
 * main connects mqtt before the server starts.
 */
public class PassengerServer {
    static final String TOKEN_ERROR = "接口非法调用token错误";
    static final String WEB_HOST = "https://web-s1.passenger-api.example";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    static final String MCH_ID = "1900000001";
    /**
     * Drawn from RND when the class loads, so it differs on every start and the signatures made by
     * weixinInvoke differ with it.
     */
    static final String MCH_KEY = hex(16); // 商户密钥，只在本进程里

    /**
     * Returned whole by /api/config/passengerGet. /admin/config merges request parameters into it,
     * and several handlers read flags from it at call time.
     */
    static final Map<String, String> config = new LinkedHashMap<>();
    static final Map<String, String> codes = new HashMap<>();          // phone -> 最近发出的验证码
    /**
     * Keyed by the id that login assigns as size()+1; insertion order is kept.
     */
    static final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    /**
     * byToken maps each passenger's current login token (login drops the previous one first).
     * tickets maps wallet-page tickets made by walletUrl.
     */
    static final Map<String, Passenger> byToken = new HashMap<>(), tickets = new HashMap<>();
    /**
     * Orders are only appended, with id = size()+1, so list order is id order. pick scans from the
     * end to get the newest order; unfinished and own scan from the start.
     */
    static final List<Order> orders = new ArrayList<>();
    static final List<Recharge> recharges = new ArrayList<>();
    /**
     * Each entry is an easyAlarm request's parameters without token, plus passenger_id.
     */
    static final List<Map<String, String>> alarms = new ArrayList<>();
    /**
     * Seeded in main with no position (lat 0) until place or a driver route sets one.
     */
    static final List<Driver> drivers = new ArrayList<>();
    /**
     * Connected in main before the HTTPS server starts; push publishes through it.
     */
    static MqttClient mqtt;

    /**
     * Gson skips transient fields, so info and login return the passenger without token or last
     * position.
     */
    static class Passenger {
        int id; String phone, push_id, push_tag, create_timestamp; double balance;
        transient String token; transient double lat, lng;
    }

    /**
     * orderId is non-null while the driver holds an order. nearbyDrivers hides such drivers, and
     * /driver/accept skips them.
     */
    static class Driver {
        int id, all_total, angle; String true_name, phone, car_license_no; double lat, lng;
        transient Integer orderId;
    }

    // 字段名与 app 的 entity.Order 一致
    static class Order {
        /**
         * postOrder sets state 1, /driver/pickup sets 2, /driver/finish sets 3, and either cancel
         * sets 5. driver_state starts at -1, then becomes 0 on accept, 1 on pickup and 6 when the
         * passenger cancels.
         */
        int id, category, state, driver_state = -1, type, evaluate, passenger_id, driver_id, driver_all_total, billing_state, number_of;
        String no, passenger_phone, create_timestamp, begin_time, vie_timestamp, comp_timestamp, src_desc, dst_desc, payment_method;
        String driver_true_name = "", driver_phone = "", car_license_no = "", additional_fee, sender, recipient, recipient_phone, remark;
        double src_lat, src_lon, dst_lat, dst_lon, cost_price, vie_location_x, vie_location_y;
        /**
         * Transient, so these never reach the app through Gson; history copies the evaluation
         * fields in by hand.
         */
        transient int evaluation_points; transient String evaluation_content = ""; transient boolean deleted;
    }

    static class Recharge {
        /**
         * state stays 0 until /admin/rechargePaid sets it to 1 and adds anount to the passenger's
         * balance.
         */
        int id, state; String no, create_timestamp; double anount; // 字段名与 app 的 entity.RechargeHistory 一致
        transient int passenger_id;
    }

    /**
     * A reply that serve writes as-is with its own content type instead of as JSON.
     */
    record Raw(String type, byte[] body) { }

    /**
     * Seeds the drivers, connects MQTT, loads a PKCS12 keystore for TLS, and binds to the loopback
     * address only. System properties override the version, broker URL, keystore path, password
     * and port.
     */
    public static void main(String[] args) throws Exception {
        initConfig(System.getProperty("passenger.apk.version", "190"));
        String[] names = {"张伟", "王芳", "李强", "赵敏", "刘洋"};
        for (int i = 0; i < names.length; i++) {
            Driver d = new Driver();
            // Example: i = 2 gives id 103, phone 13900000102, plate suffix 3215 and all_total 46.
            d.id = 101 + i; d.true_name = names[i]; d.phone = "1390000010" + i; d.car_license_no = "京B·T" + (3201 + i * 7);
            d.all_total = 20 + i * 13;
            drivers.add(d);
        }
        mqtt = new MqttClient(System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"), "passenger-server", new MemoryPersistence());
        MqttConnectOptions mo = new MqttConnectOptions();
        mo.setAutomaticReconnect(true);
        mqtt.connect(mo);

        char[] pw = System.getProperty("server.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("server.keystore", "target/run/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("server.port", 443);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PassengerServer::serve);
        server.start();
        log("listening on 127.0.0.1:" + port + ", pushes via " + mqtt.getServerURI());
    }

    /**
     * The loop's i = 0 pass writes the unsuffixed keys, and passes 1 to 5 write copies ending _1
     * to _5. wx_front_enable_number_of_1 to _4 get "1" and _5 gets "0".
     */
    static void initConfig(String version) {
        config.put("passenger_apk_version", version);
        config.put("passenger_apk_url", "https://api.example/download/passenger.apk");
        config.put("wx_passapp_appid", "wx6a1f0c2d3e4b5a69");
        config.put("sys_category_set", "1:出租车,2:快车,5:货运");
        config.put("order_dispatch_fee_enable", "1");
        for (int i = 0; i <= 5; i++) {
            String s = i == 0 ? "" : "_" + i;
            config.put("call_btn_text" + s, "立即叫车");
            config.put("order_dispatch_fee_show_text" + s, "调度费");
            config.put("order_dispatch_fee_select" + s, "0,5,10");
            if (i > 0) config.put("wx_front_enable_number_of_" + i, i < 5 ? "1" : "0");
        }
        config.put("wx_front_number_of_set", "1,2,3,4,5,6,7");
        config.put("pclien_icbc_wallett_enable", "1");
        config.put("passenger_app_cs_phone", "4000000000");
        config.put("tmap_key", "");
    }

    static void serve(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + p);
            // route runs one request at a time under this lock, because handlers change the static
            // maps and lists directly.
            synchronized (PassengerServer.class) {
                reply = route(path, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in parsing or routing becomes a success=false reply sent with status
            // 200. Only a null from route gives 404.
            reply = fail("服务器异常：" + e.getMessage());
        }
        Raw raw = reply == null ? new Raw("text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                : reply instanceof Raw r ? r : new Raw("application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type());
        // The length is the byte count of the encoded body, not the string length, because Chinese
        // text takes several UTF-8 bytes per character.
        ex.sendResponseHeaders(reply == null ? 404 : 200, raw.body().length);
        ex.getResponseBody().write(raw.body());
        ex.close();
    }

    static Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/config/passengerGet": return ok(config);
            case "/download/passenger.apk": return apk();
            case "/icbc/wallet": return wallet(p);
            case "/api/passenger/getCheckCode": {
                String phone = p.get("phone");
                // Only 5 to 15 digits are accepted. The code is always 4 digits with leading
                // zeros, for example 37 becomes "0037", and a new request replaces the previous
                // code for that phone.
                if (phone == null || !phone.matches("\\d{5,15}")) return fail("请输入正确的手机号码");
                String code = String.format("%04d", RND.nextInt(10000));
                codes.put(phone, code);
                log("[SMS] to " + phone + ": 您的验证码是 " + code);
                return msg(true, "验证码已发送");
            }
            case "/api/passenger/getToken": return login(p);
            // 以下路由 app 不调用：司机端与测试用
            case "/admin/lastCode": {
                String code = codes.get(p.get("phone"));
                return code == null ? fail("没有给该号码发过验证码") : ok(code);
            }
            // Every request parameter, token included, is merged into config.
            case "/admin/config": config.putAll(p); return ok(config);
            case "/admin/alarms": return ok(alarms);
            case "/admin/rechargePaid": {
                Recharge r = null;
                // Without "no", the loop keeps the last unpaid recharge it meets, which is the
                // newest one. With "no", only that recharge can match.
                for (Recharge x : recharges) if (x.state == 0 && (p.get("no") == null || x.no.equals(p.get("no")))) r = x;
                if (r == null) return fail("没有未支付的充值记录");
                r.state = 1;
                Passenger me = passengers.get(r.passenger_id);
                me.balance += r.anount;
                return ok(Map.of("recharge", r, "balance", me.balance));
            }
            case "/admin/orderPaid": {
                // Only finished orders with a positive fare that are still unbilled qualify. The
                // push uses type 204, the same type /driver/finish sends for a free ride.
                Order o = pick(p, x -> x.state == 3 && x.billing_state == 0 && x.cost_price > 0);
                if (o == null) return fail("没有待支付的订单");
                o.billing_state = 1;
                o.payment_method = p.getOrDefault("method", "wx");
                return push(o, 204);
            }
            case "/driver/accept": {
                Order o = pick(p, x -> x.state == 1 && x.driver_state == -1);
                if (o == null) return fail("没有待接的订单");
                Driver d = null;
                // Busy drivers are skipped, and so is every other driver when driver_id is given.
                // A driver with no position yet is placed within 1500 m of the pickup, and the
                // driver nearest to the pickup wins.
                for (Driver x : drivers) {
                    if (x.orderId != null || (p.get("driver_id") != null && !p.get("driver_id").equals(x.id + ""))) continue;
                    if (x.lat == 0) place(x, o.src_lat, o.src_lon, 1500);
                    if (d == null || dist(x.lat, x.lng, o.src_lat, o.src_lon) < dist(d.lat, d.lng, o.src_lat, o.src_lon)) d = x;
                }
                if (d == null) return fail("没有空闲司机");
                d.orderId = o.id;
                o.driver_id = d.id; o.driver_true_name = d.true_name; o.driver_phone = d.phone;
                o.car_license_no = d.car_license_no; o.driver_all_total = d.all_total;
                // vie_location_x holds the longitude and vie_location_y the latitude.
                o.vie_timestamp = now(); o.vie_location_x = d.lng; o.vie_location_y = d.lat; o.driver_state = 0;
                return push(o, 201);
            }
            case "/driver/pickup": {
                Order o = pick(p, x -> x.state == 1 && x.driver_state == 0);
                if (o == null) return fail("没有已接单的订单");
                Driver d = driver(o.driver_id + "");
                // The driver jumps straight to the pickup point.
                d.lat = o.src_lat; d.lng = o.src_lon;
                o.state = 2; o.driver_state = 1;
                return push(o, 203);
            }
            case "/driver/finish": {
                Order o = pick(p, x -> x.state == 2);
                double fare = num(p, "fare");
                if (o == null || fare < 0) return fail(o == null ? "没有行程中的订单" : "车费不正确");
                Driver d = driver(o.driver_id + "");
                // num returns 0 for missing coordinates, so when no destination was given the
                // driver stays where it is.
                if (o.dst_lat + o.dst_lon > 0) { d.lat = o.dst_lat; d.lng = o.dst_lon; }
                d.orderId = null; d.all_total++;
                // A zero fare counts as paid at once (billing_state 1) and sends type 204. A
                // positive fare waits for payment and sends 207, to which push adds payment data.
                o.state = 3; o.cost_price = fare; o.comp_timestamp = now(); o.billing_state = fare > 0 ? 0 : 1;
                return push(o, fare > 0 ? 207 : 204);
            }
            case "/driver/cancel": {
                Order o = pick(p, x -> x.state == 1);
                // A missing or unparsable type reads as 0 and is pushed as 202.
                int type = (int) num(p, "type");
                if (o == null || (type != 0 && type != 202 && type != 205)) return fail(o == null ? "没有可取消的订单" : "type 只能是 202 或 205");
                release(o);
                o.state = 5;
                return push(o, type == 0 ? 202 : type);
            }
        }
        // Any other path outside /api/passenger/ is unknown and gives 404.
        if (!path.startsWith("/api/passenger/")) return null;
        Passenger me = byToken.get(p.get("token"));
        // A missing or stale token gets TOKEN_ERROR as a normal 200 reply.
        if (me == null) return fail(TOKEN_ERROR);
        switch (path.substring("/api/passenger/".length())) {
            case "nearbyDrivers": {
                double lat = num(p, "latitude"), lng = num(p, "longitude");
                // When latitude+longitude is 0 (parameters missing), the passenger keeps the last
                // point set by an earlier call or by postOrder.
                if (lat + lng != 0) { me.lat = lat; me.lng = lng; }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Driver d : drivers) {
                    if (d.orderId != null) continue;
                    if (me.lat + me.lng != 0) {
                        // Idle drivers that were never placed, or are more than 5 km away, are
                        // dropped within 1500 m of the passenger. The others head for a random
                        // point up to 0.0005° away on each axis (about 56 m north–south), moving
                        // at most 100 m.
                        if (d.lat == 0 || dist(d.lat, d.lng, me.lat, me.lng) > 5000) place(d, me.lat, me.lng, 1500);
                        else move(d, d.lat + (RND.nextDouble() - 0.5) * 0.001, d.lng + (RND.nextDouble() - 0.5) * 0.001, 100);
                    }
                    // Until the passenger has a position, drivers that were never placed (lat 0)
                    // are left out.
                    if (d.lat != 0) list.add(Map.of("lat", d.lat, "lng", d.lng, "angle", d.angle));
                }
                return ok(list);
            }
            case "isAllowPost": {
                Order o = unfinished(me);
                if (o == null) return msg(true, "可以下单");
                // A refusal carries the open order under data.
                Map<String, Object> r = fail("您有未完成的订单");
                r.put("data", o);
                return r;
            }
            case "postOrder": {
                // unfinished also counts a finished ride still waiting for payment, so a new order
                // is refused until that ride is paid.
                if (unfinished(me) != null) return fail("您有未完成的订单，请先完成");
                Order o = new Order();
                o.src_lat = num(p, "src_lat"); o.src_lon = num(p, "src_lng");
                o.dst_lat = num(p, "dst_lat"); o.dst_lon = num(p, "dst_lng");
                if (o.src_lat + o.src_lon == 0) return fail("请选择上车地点");
                // Example: id 12 gives "L", then a 14-digit timestamp, then "0012".
                o.id = orders.size() + 1;
                o.no = "L" + stamp("yyyyMMddHHmmss") + String.format("%04d", o.id);
                // category and number_of fall back to 1 when missing or below 1. type is 2 when
                // begin_time is sent, else 1.
                o.category = Math.max(1, (int) num(p, "category"));
                o.begin_time = p.get("begin_time");
                o.type = o.begin_time == null ? 1 : 2;
                o.state = 1;
                o.passenger_id = me.id; o.passenger_phone = me.phone; o.create_timestamp = now();
                o.src_desc = p.getOrDefault("src_desc_text", ""); o.dst_desc = p.getOrDefault("dst_desc_text", "");
                o.number_of = Math.max(1, (int) num(p, "number_of"));
                o.additional_fee = p.getOrDefault("additional_fee", "0");
                o.sender = p.get("sender"); o.recipient = p.get("recipient");
                o.recipient_phone = p.get("recipient_phone"); o.remark = p.get("remark");
                orders.add(o);
                // The pickup point becomes the passenger's position for nearbyDrivers.
                me.lat = o.src_lat; me.lng = o.src_lon;
                return ok(o);
            }
            case "cancelOrder": {
                Order o = own(me, p.get("order_id"));
                // Only state 1 can be cancelled, whether or not a driver has accepted. release
                // frees the driver, driver_state 6 makes history show a passenger cancel, and no
                // push is sent.
                if (o == null || o.state != 1) return fail(o == null ? "订单不存在" : "订单当前状态不能取消");
                release(o);
                o.state = 5; o.driver_state = 6;
                return msg(true, "订单已取消");
            }
            case "driverLocationById": {
                Driver d = driver(p.get("driver_id"));
                if (d == null) return fail("司机不存在");
                // Each call moves the driver up to 300 m toward the pickup while the order is in
                // state 1, or toward the destination in state 2, so repeated polling moves the car
                // along. A driver without an order is returned where it stands.
                for (Order o : orders) {
                    if (d.orderId == null || o.id != d.orderId) continue;
                    if (o.state == 1) move(d, o.src_lat, o.src_lon, 300);
                    else if (o.state == 2 && o.dst_lat + o.dst_lon > 0) move(d, o.dst_lat, o.dst_lon, 300);
                }
                return ok(Map.of("lat", d.lat, "lng", d.lng, "angle", d.angle));
            }
            case "evaluationPoints": {
                Order o = own(me, p.get("order_id"));
                int points = (int) num(p, "points");
                if (o == null || o.state != 3) return fail(o == null ? "订单不存在" : "订单未完成，不能评价");
                // An order can be rated once, and only in state 3; evaluation_points 0 means not
                // yet rated.
                if (o.evaluation_points > 0) return fail("该订单已评价");
                if (points < 1 || points > 5) return fail("请选择评分");
                o.evaluation_points = points;
                o.evaluation_content = p.getOrDefault("content", "");
                return code1("评价成功");
            }
            case "evaluation": {
                Order o = own(me, p.get("order_id"));
                if (o == null || o.driver_id == 0) return fail(o == null ? "订单不存在" : "该订单没有司机");
                if (o.evaluate != 0) return fail("该订单已举报");
                // A missing type or a type below 1 is stored as 1, so any nonzero evaluate marks
                // the order as reported.
                o.evaluate = Math.max(1, (int) num(p, "type"));
                log("[REPORT] order " + o.id + " driver " + o.driver_id + " type " + o.evaluate);
                return code1("举报成功");
            }
            case "recharge": {
                double amount = num(p, "amount");
                if (amount <= 0) return fail("充值金额不正确");
                // Only method wx is accepted. The recharge stays unpaid (state 0) until
                // /admin/rechargePaid, and the reply holds signed payment-call parameters.
                if (!"wx".equals(p.get("method"))) return fail("不支持的支付方式");
                Recharge r = new Recharge();
                r.id = recharges.size() + 1;
                // Example: recharge 7 gives "CZ", then a timestamp, then "00007".
                r.no = "CZ" + stamp("yyyyMMddHHmmss") + String.format("%05d", r.id);
                r.anount = amount;
                r.create_timestamp = now();
                r.passenger_id = me.id;
                recharges.add(r);
                return ok(weixinInvoke());
            }
            case "rechargeRecord": {
                List<Object> mine = new ArrayList<>();
                // Inserting at index 0 puts the newest record first.
                for (Recharge r : recharges) if (r.passenger_id == me.id) mine.add(0, r);
                List<Object> page = page(mine, (int) num(p, "page_number"), 10);
                // Example: with 23 records, page 3 holds items 20 to 22 and 3*10 >= 23, so
                // isLastPage is true; page 2 gives 20 < 23, so false. Page 0 counts as page 1.
                boolean last = Math.max(1, (int) num(p, "page_number")) * 10 >= mine.size();
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", page); data.put("total", mine.size());
                data.put("isLastPage", last);
                return ok(data);
            }
            case "orderList": {
                List<Object> mine = new ArrayList<>();
                for (Order o : orders) if (o.passenger_id == me.id && !o.deleted) mine.add(0, history(o));
                int size = (int) num(p, "page_size");
                // The page size is 20 when page_size is missing or not positive.
                return ok(page(mine, (int) num(p, "page_number"), size > 0 ? size : 20));
            }
            case "deletedOwnOrder": {
                Order o = own(me, p.get("orderId"));
                // The open order returned by unfinished cannot be deleted. Deleted orders stay in
                // orders but disappear from own, orderList and the wallet page.
                if (o == null || o == unfinished(me)) return fail(o == null ? "订单不存在" : "进行中的订单不能删除");
                o.deleted = true;
                return msg(true, "删除成功");
            }
            // Gson leaves out the transient token and position.
            case "info": return ok(me);
            case "getIcbcPassengerCenter":
                // Each call issues a new ticket with no order attached.
                return "1".equals(config.get("pclien_icbc_wallett_enable")) ? ok(walletUrl(me, null)) : fail("未开通钱包");
            case "easyAlarm": {
                // The parameters are copied, so removing token leaves the parsed request map
                // unchanged.
                Map<String, String> a = new LinkedHashMap<>(p);
                a.remove("token");
                a.put("passenger_id", me.id + "");
                alarms.add(a);
                log("[ALARM] " + a);
                return msg(true, "报警信息已提交");
            }
        }
        // Unknown names under /api/passenger/ give 404 even with a valid token.
        return null;
    }

    /**
     * The code works once: it is removed on success, so the next login needs a new code. An
     * unknown phone creates a passenger with id size()+1, a push_id made of the id and 8 hex
     * digits, and push_tag taken from cid (default "passenger").
     */
    static Object login(Map<String, String> p) {
        String phone = p.get("phone");
        String code = codes.get(phone);
        // A missing phone, or a phone that was never sent a code, finds no code and fails here.
        if (code == null || !code.equals(p.get("check_code"))) return fail("验证码错误");
        codes.remove(phone);
        Passenger me = null;
        for (Passenger x : passengers.values()) if (x.phone.equals(phone)) me = x;
        if (me == null) {
            me = new Passenger();
            me.id = passengers.size() + 1;
            me.phone = phone;
            me.push_id = "passenger_" + me.id + "_" + hex(4);
            me.push_tag = p.getOrDefault("cid", "passenger");
            me.create_timestamp = now();
            passengers.put(me.id, me);
        }
        byToken.remove(me.token);
        // Each login issues a new 32-hex-digit token, so only the latest login's token works.
        me.token = hex(16);
        byToken.put(me.token, me);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("passenger", me); data.put("token", me.token);
        data.put("push_tag", me.push_tag); data.put("push_id", me.push_id);
        return ok(data);
    }

    // 行程状态推送：type 与订单（207 另带支付信息），发给乘客的推送 id
    static Object push(Order o, int type) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("order", o);
        if (type == 207) {
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("weixinInvoke", weixinInvoke());
            if ("1".equals(config.get("pclien_icbc_wallett_enable"))) pay.put("icbcPayUrl", walletUrl(passengers.get(o.passenger_id), o));
            // The order is sent a second time, nested under "columns" inside the payment data.
            pay.put("order", Map.of("columns", o));
            m.put("payInfo", pay);
        }
        String topic = passengers.get(o.passenger_id).push_id, json = GSON.toJson(m);
        // Published with QoS 1 and not retained, on the passenger's push_id topic. The caller gets
        // the same message back with the topic added.
        mqtt.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
        log("[PUSH] " + topic + " " + json);
        Map<String, Object> r = ok(m);
        r.put("topic", topic);
        return r;
    }

    // 微信 APP 支付调起参数，按微信的规则签名（参数名排序后拼接，加商户密钥取 MD5）
    static Map<String, String> weixinInvoke() throws Exception {
        // TreeMap keeps the keys in ascending order, which the signing string needs. sign is added
        // only after hashing, so it is not part of its own input.
        Map<String, String> w = new TreeMap<>();
        w.put("appid", config.get("wx_passapp_appid"));
        w.put("partnerid", MCH_ID);
        w.put("prepayid", "wx" + stamp("ddHHmmss") + hex(12));
        w.put("noncestr", hex(16));
        w.put("timestamp", System.currentTimeMillis() / 1000 + "");
        w.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : w.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        s.append("key=").append(MCH_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
        // %032X pads the 128-bit digest to 32 uppercase hex digits, keeping the leading zero
        // digits that BigInteger drops.
        w.put("sign", String.format("%032X", new BigInteger(1, md5)));
        return w;
    }

    /**
     * Each call adds a new 24-hex-digit ticket mapped to the passenger. order_id is added only for
     * the payment links made by push.
     */
    static String walletUrl(Passenger me, Order o) {
        String ticket = hex(12);
        tickets.put(ticket, me);
        return WEB_HOST + "/icbc/wallet?ticket=" + ticket + (o == null ? "" : "&order_id=" + o.id);
    }

    static Raw wallet(Map<String, String> p) {
        Passenger me = tickets.get(p.get("ticket"));
        // An order is shown only if it belongs to the ticket's passenger and is not deleted; an
        // unknown ticket gives the expired-link text.
        Order o = me == null ? null : own(me, p.get("order_id"));
        String body = me == null ? "链接已失效" : "账户 " + me.phone + "，余额 " + me.balance + " 元"
                + (o == null ? "" : "<br>订单 " + o.no + " 待付 " + o.cost_price + " 元");
        return new Raw("text/html; charset=utf-8", ("<html><body><h3>钱包</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds a zip that holds only assets/version.txt with the configured version, for example
     * "passenger 190", and serves it with the APK content type.
     */
    static Raw apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("assets/version.txt"));
            z.write(("passenger " + config.get("passenger_apk_version")).getBytes(StandardCharsets.UTF_8));
        }
        return new Raw("application/vnd.android.package-archive", b.toByteArray());
    }

    // 字段名与 app 的 entity.HistoryOrder 一致
    static Map<String, Object> history(Order o) {
        String cname = "";
        // Finds the category name by its "id:" prefix, for example category 2 matches the entry
        // starting "2:" and takes the text after the colon. An unlisted category leaves the name
        // empty.
        for (String c : config.getOrDefault("sys_category_set", "").split(","))
            if (c.startsWith(o.category + ":")) cname = c.substring(c.indexOf(':') + 1);
        // The text depends on state, driver_state and billing_state together. For example, state 3
        // with billing_state 0 shows as awaiting payment.
        String state = o.state == 1 ? (o.driver_state == 0 ? "司机已接单" : "等待接单") : o.state == 2 ? "乘客已上车"
                : o.state == 3 ? (o.billing_state == 0 ? "待支付" : "已完成") : o.state == 5 ? (o.driver_state == 6 ? "乘客已取消" : "订单已取消") : "异常状态";
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("id", o.id); h.put("no", o.no); h.put("cname", cname); h.put("category_name", cname);
        h.put("type_name", o.type == 2 ? "预约" : "实时"); h.put("state_name", state);
        h.put("cost_price", o.cost_price); h.put("src_desc", o.src_desc); h.put("dst_desc", o.dst_desc);
        h.put("create_timestamp", o.create_timestamp); h.put("vie_timestamp", o.vie_timestamp);
        h.put("driver_true_name", o.driver_true_name); h.put("driver_phone", o.driver_phone);
        h.put("car_license_no", o.car_license_no); h.put("driver_all_total", o.driver_all_total);
        h.put("evaluation_points", o.evaluation_points); h.put("evaluation_content", o.evaluation_content);
        h.put("evaluate", o.evaluate);
        return h;
    }

    /**
     * Returns the oldest order of this passenger that is waiting, under way, or finished but
     * unpaid, or null if there is none.
     */
    static Order unfinished(Passenger me) {
        for (Order o : orders)
            if (o.passenger_id == me.id && (o.state == 1 || o.state == 2 || (o.state == 3 && o.billing_state == 0))) return o;
        return null;
    }

    static Order own(Passenger me, String id) {
        // The id is compared as text, so "07" or a null id never matches. Deleted orders and other
        // passengers' orders give null.
        for (Order o : orders) if ((o.id + "").equals(id) && o.passenger_id == me.id && !o.deleted) return o;
        return null;
    }

    // order_id 给了就取该订单，否则取状态相符的最新订单
    static Order pick(Map<String, String> p, Predicate<Order> ok) {
        // Scans newest first, so without order_id the latest order that passes the test is used.
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if ((p.get("order_id") == null || p.get("order_id").equals(o.id + "")) && ok.test(o)) return o;
        }
        return null;
    }

    static Driver driver(String id) {
        for (Driver d : drivers) if ((d.id + "").equals(id)) return d;
        return null;
    }

    static void release(Order o) {
        Driver d = driver(o.driver_id + "");
        // driver_id 0 (no driver yet) matches no driver, so nothing changes.
        if (d != null) d.orderId = null;
    }

    static void place(Driver d, double lat, double lng, double radius) {
        // Taking the square root of a uniform number spreads points evenly over the disk instead
        // of crowding the centre. 111320 m per degree converts metres to latitude, and longitude
        // degrees are scaled by cos(lat). Example: r = 1000 m due north adds about 0.00898° of
        // latitude.
        double r = radius * Math.sqrt(RND.nextDouble()), a = RND.nextDouble() * 2 * Math.PI;
        d.lat = lat + r * Math.cos(a) / 111320;
        d.lng = lng + r * Math.sin(a) / (111320 * Math.cos(Math.toRadians(lat)));
        d.angle = RND.nextInt(360);
    }

    // 向目标移动至多 step 米，并按方向更新车头角度
    static void move(Driver d, double lat, double lng, double step) {
        // Example: a target 500 m away with step 300 gives f = 0.6, so the driver covers 300 m; a
        // target within one step is reached exactly. The angle is a compass bearing, 0 for north
        // and 90 for east, because atan2 takes the east offset first.
        double dy = (lat - d.lat) * 111320, dx = (lng - d.lng) * 111320 * Math.cos(Math.toRadians(d.lat));
        double dist = Math.hypot(dx, dy), f = dist <= step ? 1 : step / dist;
        // Checked before the angle is set, so a driver already on the target keeps its heading
        // instead of turning north.
        if (dist == 0) return;
        d.angle = (int) ((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
        d.lat += (lat - d.lat) * f;
        d.lng += (lng - d.lng) * f;
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        // A flat approximation in metres, with longitude scaled by the cosine of the first
        // latitude.
        return Math.hypot((lat2 - lat1) * 111320, (lng2 - lng1) * 111320 * Math.cos(Math.toRadians(lat1)));
    }

    static List<Object> page(List<Object> all, int number, int size) {
        // Page numbers start at 1, and 0 or below counts as 1. A page past the end is empty.
        // Example: 5 items, page 3, size 2 starts at 4 and holds one item.
        int from = Math.min(all.size(), (Math.max(1, number) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> r = msg(true, "成功");
        r.put("data", data);
        return r;
    }

    /**
     * Like msg, plus code "1"; the rating and report replies use it.
     */
    static Map<String, Object> code1(String message) {
        Map<String, Object> r = msg(true, message);
        r.put("code", "1");
        return r;
    }

    static Map<String, Object> fail(String message) {
        return msg(false, message);
    }

    static Map<String, Object> msg(boolean success, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        r.put("message", message);
        return r;
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        // The body is read as form data whatever the method or content type. Body values replace
        // query values with the same name, and a pair without "=" maps to an empty string.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (s == null || s.isEmpty()) continue;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static double num(Map<String, String> p, String key) {
        try {
            // A missing key (null) and unparsable text both end here and give 0, which many
            // handlers treat as "not sent".
            return Double.parseDouble(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        // Padded to exactly two digits per byte even when the leading bytes are zero; for example
        // hex(16) is 32 lowercase digits.
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    static String stamp(String pattern) {
        // Uses the JVM's default time zone. A new SimpleDateFormat is made on each call because
        // that class is not thread-safe.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String now() {
        return stamp("yyyy-MM-dd HH:mm:ss");
    }

    static void log(String s) {
        System.out.println(now() + " " + s);
    }
}
