// Stand-in for the app's backend HTTP server: the REST API under /api/v1/ (sign-in with SMS code and
// captcha, rider profile, favourites, config, map, campaigns, messages, referral codes; trips in
// Trips, payments in Payments), images, the web pay page and the payment SDKs' gateways. In memory only.
// Also the phone's HTTP and HTTPS proxy (Stands): of the outside hosts it answers only the Play
// services APK host over HTTPS (a tunnel to its HTTPS side, whose stand-in key and the phone's trust
// store are in stubs/certs), with a placeholder APK, and drops every other request.
package ir.veldelor.passenger.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.*;
import javax.net.ssl.*;



public class AppServer {

    public interface SmsListener {
        void onSms(String from, String body);
    }

    /** Pushes a SocketResponse to trip/rider/{riderId}; DriverStandIn plugs itself in. */
    interface RiderChannel {
        void send(long riderId, String action, String message);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String API = "/api/v1/";
    static final String SMS_FROM = "10008642";
    /** The host PlayServiceActivity downloads the Play services APK from. */
    static final String APK_HOST = "downloads.example";

    static final class Rider {
        long id, created = now();
        String mobile, firstName = "", lastName = "", email = "", image = "", password = "", token, referral, code;
        int credit, fails;
        boolean introduced;
        final List<JsonObject> favorites = new ArrayList<>(), messages = new ArrayList<>();
    }

    static final class ApiError extends RuntimeException {
        final int status, code;
        final boolean captcha;

        ApiError(int status, int code, String message) { this(status, code, message, false); }

        ApiError(int status, int code, String message, boolean captcha) {
            super(message);
            this.status = status;
            this.code = code;
            this.captcha = captcha;
        }
    }

    static final class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) { this.type = type; this.data = data; }
    }

    final class Req {
        final HttpExchange ex;
        final Matcher m;
        final Map<String, List<String>> q = new HashMap<>();
        JsonObject body = new JsonObject();

        Req(HttpExchange ex, Matcher m) throws IOException {
            this.ex = ex;
            this.m = m;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            try {
                JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }

        String g(int i) { return dec(m.group(i)); }

        double d(int i) { return Double.parseDouble(g(i)); }

        String q(String k) { return q.containsKey(k) ? q.get(k).get(0) : null; }

        long ql(String k, long def) {
            try { return Long.parseLong(q(k)); } catch (RuntimeException e) { return def; }
        }

        String s(String k) { return str(body, k); }

        Rider me() {
            Session s = session(this);
            Rider r = s == null || !s.auth ? null : riders.get(s.mobile);
            if (r == null) throw new ApiError(401, 9003, "باید وارد حساب کاربری خود شوید!");
            return r;
        }
    }

    static final class Session {
        final String mobile;
        final boolean auth;

        Session(String mobile, boolean auth) { this.mobile = mobile; this.auth = auth; }
    }

    interface Handler {
        Object run(Req r) throws Exception;
    }

    private HttpServer http;
    private final int port;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<Pattern, Object[]> routes = new LinkedHashMap<>();
    final String brokerUrl;
    final Random rnd = new Random();
    final Map<String, Rider> riders = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>(), calls = new HashMap<>();
    String lastCaptcha;
    final Map<String, byte[]> images = new HashMap<>();
    final GeoData geo = new GeoData();
    final Trips trips = new Trips(this);
    final Payments payments = new Payments(this);
    final long listTime = now();
    volatile SmsListener smsListener, callListener;
    volatile RiderChannel channel = (id, a, m) -> { };
    int captchaAfter = 3;
    String updateUrl;
    boolean forceUpdate;
    String udpHost = "127.0.0.1";
    int udpPort = 9875;

    public AppServer(int port, String brokerUrl) throws IOException {
        this.brokerUrl = brokerUrl;
        System.setProperty("java.awt.headless", "true");
        http = bind(port);
        this.port = http.getAddress().getPort();
        loginRoutes();
        miscRoutes();
        trips.routes();
        payments.routes();
    }

    private HttpServer bind(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.setExecutor(pool);
        s.createContext("/", this::dispatch);
        return s;
    }

    public AppServer start() throws IOException {
        http.start();
        HttpsServer apkHost = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apkHost.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        apkHost.setExecutor(pool);
        apkHost.createContext("/", this::dispatch);
        apkHost.start();
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = tunnel.accept();
                    new Thread(() -> connect(s, apkHost.getAddress().getPort())).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    /** The phone's HTTPS proxy: a CONNECT to the APK host is joined to the HTTPS side; any other is refused. */
    private final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

    public int tunnelPort() { return tunnel.getLocalPort(); }

    private static void connect(Socket s, int httpsPort) {
        try (Socket phone = s) {
            InputStream in = phone.getInputStream();
            String request = line(in);
            while (!line(in).isEmpty()) { }
            if (!request.startsWith("CONNECT " + APK_HOST + ":443 ")) return;
            try (Socket side = new Socket("127.0.0.1", httpsPort)) {
                phone.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Thread back = new Thread(() -> pipe(side, phone));
                back.start();
                pipe(phone, side);
                back.join();
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream("stubs/certs/downloads.p12")) {
            char[] pass = "stand-in".toCharArray();
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            keys.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() { http.stop(0); }

    /** Off: the server drops its connections and refuses new ones (the phone's network is gone); on: back on its port. */
    public void reachable(boolean on) throws IOException {
        if (!on) http.stop(0);
        else (http = bind(port)).start();
    }

    public int port() { return port; }

    /** Site root (ApiConstant IMAGE_URL / PAYMENT_URL); the API base is root() + "api/v1/". */
    public String root() { return "http://127.0.0.1:" + port() + "/"; }

    public void setSmsListener(SmsListener l) { smsListener = l; }

    /** Hears the voice calls that read an activation code out: (the number called, the code). */
    public void setCallListener(SmsListener l) { callListener = l; }

    /** After this many wrong activation codes a mobile number needs a captcha (0 = always). */
    public synchronized void setCaptchaAfter(int n) { captchaAfter = n; }

    /** Config UrlVersion (null = no update offered) and forceUpdate. */
    public synchronized void setUpdate(String urlVersion, boolean force) { updateUrl = urlVersion; forceUpdate = force; }

    /** A card the rider registered at the bank: the card gateway lists it for this mobile number. */
    public synchronized void addCard(String mobile, String pan) { payments.card(mobile, pan); }

    /** The text of captcha image {key}, as a person would read it off the picture. */
    public synchronized String captchaText(String key) { return captchas.get(key); }

    /** The key of the captcha image the server sent last. */
    public synchronized String lastCaptchaKey() { return lastCaptcha; }

    /** The activation code the last voice call to this number read out (null: no call). */
    public synchronized String voiceCode(String mobile) { return calls.get(mobile); }

    /** The referral code of the rider with this number. */
    public synchronized String referral(String mobile) { return riders.get(mobile).referral; }

    // ---- plumbing

    void on(String method, String regex, Handler h) { routes.put(Pattern.compile(regex), new Object[]{method, h}); }

    void api(String method, String regex, Handler h) { on(method, API + regex, h); }

    private void dispatch(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        // a proxied plain-HTTP request (absolute URI) for an outside host fails as at a closed proxy
        if (uri.getScheme() != null) {
            ex.close();
            return;
        }
        // "//img/x.png" (the app's IMAGE_URL + "/" + path) parses with "img" as its authority; the
        // HTTPS side is the APK host's
        String authority = ex instanceof HttpsExchange ? APK_HOST : uri.getRawAuthority();
        String path = (authority == null ? "" : "//" + authority) + uri.getPath();
        Object out;
        int status = 200;
        try {
            Object res = null;
            boolean found = false;
            for (Map.Entry<Pattern, Object[]> e : routes.entrySet()) {
                Matcher m = e.getKey().matcher(path);
                if (!m.matches() || !e.getValue()[0].equals(ex.getRequestMethod())) continue;
                found = true;
                Req r = new Req(ex, m);
                synchronized (this) {
                    res = ((Handler) e.getValue()[1]).run(r);
                }
                break;
            }
            if (!found) throw new ApiError(404, 4007, "Not Found");
            out = res == null ? ok("OK") : res;
        } catch (ApiError e) {
            status = e.status;
            out = err(e.status, e.code, e.getMessage(), e.captcha);
        } catch (Exception e) {
            status = 500;
            out = err(500, 5001, "server error: " + e, false);
        }
        byte[] data;
        String type;
        if (out instanceof Raw) {
            data = ((Raw) out).data;
            type = ((Raw) out).type;
        } else {
            data = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static JsonObject err(int status, int code, String message, boolean captcha) {
        return obj("responseCode", status, "errorCode", code, "message", message, "captcha", captcha);
    }

    static JsonObject ok(String message) { return err(200, 0, message, false); }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    Session session(Req r) {
        String c = r.ex.getRequestHeaders().getFirst("Cookie");
        if (c != null) for (String part : c.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("SESSION") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
        }
        return null;
    }

    void newSession(Req r, String mobile, boolean auth) {
        String sid = Long.toHexString(rnd.nextLong()) + Long.toHexString(System.nanoTime());
        sessions.put(sid, new Session(mobile, auth));
        r.ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + sid + "; Path=/");
    }

    Rider byId(long id) {
        for (Rider r : riders.values()) if (r.id == id) return r;
        return null;
    }

    void message(Rider r, String text) { r.messages.add(0, obj("createdTime", now(), "text", text)); }

    static String money(long v) { return String.format("%,d", v); }

    static Raw picture(String text, int w, int h, Color bg) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h / 2));
        g.drawString(text, 6, h * 2 / 3);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return new Raw("image/png", bo.toByteArray());
    }

    // ---- sign-in and profile

    private void checkCaptcha(Rider r, Req q) {
        if (r.fails < captchaAfter) return;
        String key = q.s("captchaCode"), text = q.s("captchaText");
        if (key != null && text != null && text.equalsIgnoreCase(captchas.get(key))) {
            captchas.remove(key);
            r.fails = 0;
            return;
        }
        throw new ApiError(403, 4029, "کد امنیتی صحیح نیست", true);
    }

    private void sendCode(Rider r) {
        SmsListener l = smsListener;
        // Unlike the real service, no SMS is sent from here: the code goes only to the listener
        // set through setSmsListener. With no listener set, the code is lost, so a test must
        // register a listener before it posts appCheckLogin or resendActivationCode.
        if (l != null) l.onSms(SMS_FROM, "exampleapp (veldelor) activation code: " + r.code);
    }

    private Rider rider(Req q, String mobile) {
        if (mobile == null) {
            Session s = session(q);
            mobile = s == null ? null : s.mobile;
        }
        Rider r = mobile == null ? null : riders.get(mobile);
        if (r == null) throw new ApiError(404, 4004, "کاربری یافت نشد");
        return r;
    }

    JsonObject riderJson(Rider r) {
        return obj("id", r.id, "createdTime", r.created, "mobileNumber", r.mobile, "firstName", r.firstName,
                "lastName", r.lastName, "name", (r.firstName + " " + r.lastName).trim(), "imageProfile", r.image,
                "email", r.email, "roleType", "RIDER", "avgRate", 5, "areaCityName", GeoData.CITY, "mqttUrl", brokerUrl,
                "token", r.token, "credit", r.credit, "udpHost", udpHost, "udpPort", udpPort, "introduceRegisterTry", r.introduced);
    }

    Rider signUp(String mobile) {
        Rider r = riders.get(mobile);
        if (r == null) {
            r = new Rider();
            r.id = 100 + riders.size() + 1;
            r.mobile = mobile;
            r.referral = "VD" + r.id;
            riders.put(mobile, r);
            message(r, "به سرویس خوش آمدید");
        }
        return r;
    }

    /** Sets the credit of the rider with this mobile (signed up if new). */
    public synchronized void credit(String mobile, int credit) { signUp(mobile).credit = credit; }

    /** A credit request that the rider (signed up if new) made at the web bank and left unpaid. */
    public synchronized void creditRequest(String mobile, int amount) { payments.tx(signUp(mobile).id, amount, 521, null, "+پرداخت اینترنتی", false); }

    /** A trip called outside the app (for tests): the rider (signed up if new) calls class 1 between two GeoData places; DriverStandIn.accept() takes it. */
    public synchronized void callTrip(String mobile, int fromPlace, int toPlace) {
        trips.call(signUp(mobile), GeoData.PLACES[fromPlace], GeoData.PLACES[toPlace]);
    }

    private void loginRoutes() {
        api("POST", "userInfo/appCheckLogin/", q -> {
            String mobile = q.s("username");
            if (mobile == null || !mobile.matches("09\\d{9}")) throw new ApiError(406, 4003, "شماره همراه درست نیست");
            Rider r = signUp(mobile);
            checkCaptcha(r, q);
            r.code = "" + (1000 + rnd.nextInt(9000));
            newSession(q, mobile, false);
            sendCode(r);
            return ok("activation code sent");
        });
        api("POST", "userInfo/resendActivationCode/", q -> {
            Rider r = rider(q, q.s("mobileNumber"));
            checkCaptcha(r, q);
            if (r.code == null) r.code = "" + (1000 + rnd.nextInt(9000));
            sendCode(r);
            return ok("activation code sent");
        });
        api("POST", "userInfo/recallActivationCode/", q -> {
            Rider r = rider(q, null);
            if (r.code == null) throw new ApiError(404, 4007, "Not Found");
            // Unlike the real service, no voice call is placed. The code is only stored in calls,
            // where voiceCode can read it, and passed to the listener set through setCallListener,
            // if there is one.
            calls.put(r.mobile, r.code);
            SmsListener l = callListener;
            if (l != null) l.onSms(r.mobile, r.code);
            return ok("voice call queued");
        });
        api("POST", "userInfo/activate/", q -> {
            Rider r = rider(q, q.s("mobileNumber"));
            checkCaptcha(r, q);
            if (r.code == null || !r.code.equals(q.s("activationCode"))) {
                r.fails++;
                throw new ApiError(400, 9001, "کد فعال سازی درست نیست", r.fails >= captchaAfter);
            }
            r.code = null;
            r.fails = 0;
            r.token = Long.toHexString(rnd.nextLong());
            newSession(q, r.mobile, true);
            return ok("activated");
        });
        api("GET", "userInfo/captcha/([^/]+)/", q -> {
            String text = captchas.computeIfAbsent(lastCaptcha = q.g(1), k -> "" + (10000 + rnd.nextInt(90000)));
            return picture(text, 130, 44, new Color(230, 236, 240));
        });
        api("POST", "userInfo/verifyCaptcha/", q -> {
            String text = captchas.get(q.s("captchaCode") == null ? "" : q.s("captchaCode"));
            if (text == null || !text.equalsIgnoreCase(q.s("captchaText"))) throw new ApiError(403, 4029, "کد امنیتی صحیح نیست", true);
            return ok("captcha verified");
        });
        api("GET", "userInfo/find/", q -> riderJson(q.me()));
        api("POST", "userInfo/editProfile/", q -> {
            Rider r = q.me();
            if (q.ql("id", r.id) != r.id) throw new ApiError(403, 9004, "دسترسی به این سرویس امکان‌پذیر نیست!");
            if (q.s("firstName") != null) r.firstName = q.s("firstName");
            if (q.s("lastName") != null) r.lastName = q.s("lastName");
            if (q.s("email") != null) r.email = q.s("email");
            String img = q.s("imageProfile");
            if (img != null && !img.isEmpty() && !img.equals(r.image)) {
                r.image = "img/profile/" + r.id + "-" + images.size() + ".jpg";
                images.put(r.image, Base64.getMimeDecoder().decode(img.replaceFirst("^data:[^,]*,", "")));
            }
            return riderJson(r);
        });
        api("POST", "userInfo/changePassword/", q -> {
            Rider r = q.me();
            if (!r.password.equals(q.s("oldPassword"))) throw new ApiError(403, 4028, "رمز عبور درست نیست!");
            r.password = q.s("newPassword");
            return ok("password changed");
        });
        api("POST", "userInfo/logout/", q -> {
            Session s = session(q);
            sessions.values().removeIf(x -> x == s);
            q.ex.getResponseHeaders().add("Set-Cookie", "SESSION=; Max-Age=0; Path=/");
            return ok("logged out");
        });
    }

    // ---- favourites, config, map, campaigns, messages, referral codes, images

    JsonObject favorite(JsonObject b, long id) {
        double lat = b.get("latitude").getAsDouble(), lon = b.get("longitude").getAsDouble();
        return obj("id", id, "createdTime", now(), "title", str(b, "title"), "latitude", lat, "longitude", lon,
                "reverse", geo.reverseModel(lat, lon), "plaque", str(b, "plaque"), "unit", str(b, "unit"),
                "province", str(b, "province"), "city", str(b, "city"), "name", str(b, "name"),
                "description", str(b, "description"), "fromUser", true);
    }

    /** A rider (signed up now if new) who saved this place before, as the app's upsert stores it. */
    public synchronized void saveFavorite(String mobile, String title, double lat, double lon) {
        Rider r = signUp(mobile);
        r.favorites.add(favorite(obj("title", title, "latitude", lat, "longitude", lon), r.id * 1000 + r.favorites.size() + 1));
    }

    private JsonObject config(Req q) {
        JsonObject c = obj("timeHS", 60, "timePing", 30, "timeCon", 10, "mqtt", brokerUrl, "accept", "30",
                "markerS", "img/marker/start.png", "markerE", "img/marker/end.png",
                "UrlVersion", updateUrl, "UrlBazar", null, "UrlStore", null, "forceUpdate", forceUpdate);
        if (q.ql("timeclass", 0) != listTime) {
            c.add("listClass", trips.classList());
            c.addProperty("timeClass", listTime);
        }
        if (q.ql("timevio", 0) != listTime) {
            JsonObject lv = new JsonObject();
            for (int rate = 1; rate <= 5; rate++) lv.add("" + rate, rate > 3 ? new JsonArray() : idNames("رانندگی نامناسب", "تاخیر", "رفتار نامناسب"));
            c.add("listVio", lv);
            c.addProperty("timeVio", listTime);
        }
        if (q.ql("timechat", 0) != listTime) {
            c.add("listChat", idNames("منتظرم", "الان می آیم", "تماس بگیرید"));
            c.addProperty("timeChat", listTime);
        }
        return obj("id", geo.carsNear(q.d(1), q.d(2)), "name", c);
    }

    private static JsonArray idNames(String... names) {
        JsonArray a = new JsonArray();
        for (String n : names) a.add(obj("id", a.size() + 1, "name", n));
        return a;
    }

    private JsonArray campaigns(double lat, double lon) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < GeoData.PLACES.length; i += 4) {
            Object[] p = GeoData.PLACES[i];
            if (GeoData.dist(lat, lon, GeoData.lat(p), GeoData.lon(p)) < 30000)
                a.add(obj("title", "تخفیف سفر به " + p[0], "detail", "۲۰٪ تخفیف برای سفرهای مقصد " + p[0], "imgUrl", "img/campaign/" + i + ".png"));
        }
        return a;
    }

    private String inviteText(Rider r) {
        return "با کد معرف " + r.referral + " اولین سفر خود را با اعتبار هدیه شروع کنید";
    }

    private void miscRoutes() {
        api("GET", "favorite/search/([^/]+)/", q -> {
            List<JsonObject> l = q.me().favorites;
            return obj("result", arr(l.subList(0, (int) Math.min(l.size(), q.ql("max", 50)))));
        });
        api("GET", "trip/favorite/([^/]+)/", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (Trips.Trip t : trips.of(q.me())) {
                JsonObject f = favorite(obj("latitude", t.to[0], "longitude", t.to[1], "title", t.str("addressTo")), t.id);
                f.addProperty("fromUser", false);
                if (l.size() < 5) l.add(f);
            }
            return obj("result", arr(l));
        });
        api("POST", "favorite/upsert/([^/]+)/", q -> {
            Rider r = q.me();
            long id = q.ql("id", 0);
            for (JsonObject f : r.favorites)
                if (f.get("id").getAsLong() != id && f.get("title").getAsString().equals(q.s("title")))
                    throw new ApiError(409, 1042, "title for a Rider is duplicated");
            JsonObject f = favorite(q.body, id == 0 ? r.id * 1000 + rnd.nextInt(1000) : id);
            if (id != 0 && !r.favorites.removeIf(x -> x.get("id").getAsLong() == id)) throw new ApiError(404, 4004, "Id not Found");
            r.favorites.add(f);
            return f;
        });
        api("DELETE", "favorite/delete/(\\d+)/", q -> {
            long id = Long.parseLong(q.g(1));
            if (!q.me().favorites.removeIf(x -> x.get("id").getAsLong() == id)) throw new ApiError(404, 4004, "Id not Found");
            return ok("deleted");
        });
        api("GET", "geo/radius/detail/rider/([^/]+)/([^/]+)/", this::config);
        api("GET", "geo/radius/detail/([^/]+)/([^/]+)/", q -> geo.carsNear(q.d(1), q.d(2)));
        api("GET", "geo/reverse/([^/]+)/([^/]+)/", q -> {
            double lat = q.d(1), lon = q.d(2);
            if (geo.distToNearest(lat, lon) > 20000) throw new ApiError(404, 3032, "no address here");
            JsonArray a = new JsonArray();
            a.add(GeoData.result(geo.nearest(lat, lon), lat, lon));
            return obj("meta", null, "result", a);
        });
        api("GET", "geo/suggest/([^/]+)/", q -> {
            String c = q.q("coord");
            double[] p = c == null ? new double[]{GeoData.lat(GeoData.PLACES[0]), GeoData.lon(GeoData.PLACES[0])}
                    : new double[]{Double.parseDouble(c.split(",")[0]), Double.parseDouble(c.split(",")[1])};
            return obj("result", geo.suggest(q.g(1), p[0], p[1]));
        });
        api("GET", "geo/route/([^/]+)/([^/]+)/([^/]+)/([^/]+)/", q -> {
            List<double[]> pts = new ArrayList<>();
            pts.add(new double[]{q.d(1), q.d(2)});
            for (String loc : q.q.getOrDefault("loc", new ArrayList<>()))
                pts.add(new double[]{Double.parseDouble(loc.split(",")[0]), Double.parseDouble(loc.split(",")[1])});
            pts.add(new double[]{q.d(3), q.d(4)});
            GeoData.Route rt = GeoData.route(pts);
            return obj("geometry", rt.geometry, "distance", rt.dist, "duration", rt.dur);
        });
        api("GET", "campaign/rider/([^/]+)/([^/]+)/", q -> {
            Rider r = q.me();
            return obj("info", obj("title", "دعوت از دوستان", "message", inviteText(r), "invite", r.referral, "text", inviteText(r)),
                    "result", campaigns(q.d(1), q.d(2)));
        });
        api("GET", "campaign/invite/([^/]+)/([^/]+)/", q -> ok(inviteText(q.me())));
        api("GET", "introduceCode/invite/", q -> {
            Rider r = q.me();
            return obj("code", r.referral, "message", "کد معرف شما: " + r.referral, "shareMessage", inviteText(r));
        });
        api("POST", "introduceCode/use/([^/]+)/", q -> {
            Rider r = q.me(), from = null;
            for (Rider x : riders.values()) if (x != r && x.referral.equalsIgnoreCase(q.g(1))) from = x;
            if (from == null) throw new ApiError(404, 4004, "کد معرف یافت نشد");
            if (r.introduced) throw new ApiError(406, 4003, "کد معرف قبلا ثبت شده است");
            r.introduced = true;
            r.credit += 5000;
            from.credit += 5000;
            message(r, "۵,۰۰۰ تومان اعتبار هدیه کد معرف به حساب شما اضافه شد");
            message(from, "۵,۰۰۰ تومان اعتبار هدیه دعوت " + r.mobile + " به حساب شما اضافه شد");
            return ok("introduce code accepted");
        });
        api("POST", "introduceCode/useNot/", q -> {
            q.me().introduced = true;
            return ok("skipped");
        });
        api("GET", "message/search/", q -> {
            List<JsonObject> l = q.me().messages;
            return obj("max", l.size(), "offset", 0, "total", l.size(), "resultSize", l.size(), "result", arr(l));
        });
        on("GET", "/+(img/.+)", q -> {
            byte[] b = images.get(q.g(1));
            if (b != null) return new Raw("image/jpeg", b);
            String name = q.g(1).replaceAll(".*/|\\..*", "");
            return picture(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), 48, 48, new Color(255, 204, 0));
        });
        on("GET", "//" + Pattern.quote(APK_HOST) + "/gps/(GPS_\\w+\\.apk)", q -> {
            // a placeholder APK: a zip that holds only a note of the file it stands for
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Unlike the real download host, this serves no installable package: the body is a zip
            // whose only entry is a text note naming the requested file.
            try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(bo)) {
                z.putNextEntry(new java.util.zip.ZipEntry("PLACEHOLDER.txt"));
                z.write(("placeholder for " + q.g(1)).getBytes(StandardCharsets.UTF_8));
            }
            return new Raw("application/vnd.android.package-archive", bo.toByteArray());
        });
    }
}
