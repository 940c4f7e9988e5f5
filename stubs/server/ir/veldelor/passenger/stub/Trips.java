// Stand-in for the backend's trip service: car classes and prices (trip/preCallDrivers, trip/intro),
// driver fetch and call (trip/fetchDrivers, trip/callDrivers), the trip state machine (trip/last,
// trip/change), chat history, ratings, trip history and the trip's receipt page (tripinfo/).
// DriverStandIn moves trips through their states.
package ir.veldelor.passenger.stub;

import com.google.gson.*;
import java.text.*;
import java.util.*;
import static ir.veldelor.passenger.stub.AppServer.*;



final class Trips {

    /** id, name, vehicle type id, vehicle type name, base fare, per km, per minute */
    static final Object[][] CLASSES = {
            {1L, "اکو", 1L, "خودرو", 5000, 2500, 200},
            {2L, "پلاس", 1L, "خودرو", 7000, 3500, 300},
            {3L, "موتور", 2L, "موتور", 3000, 1500, 100},
    };
    static final int[] STOP_MINUTES = {0, 10, 20, 30};
    static final long CALL_WINDOW_MS = 15000;
    /** How far (m) from the city's places an edited destination may lie. */
    static final double EDIT_RADIUS = 15000;

    static final class Trip {
        long id, riderId, classId, created = now(), tAcc, tArr, tStart, tDone, tUpd = now();
        String key, status = "TS_CALL";
        JsonObject body;
        double[] from, to;
        List<double[]> mids;
        final Map<String, String> options = new LinkedHashMap<>();
        GeoData.Route route;
        int fare, paid;
        boolean payed, cancelSeen, cancelFromDriver, rated;
        GeoData.Car car;
        final List<JsonObject> chat = new ArrayList<>();

        String str(String k) { return AppServer.str(body, k); }

        boolean open() { return status.equals("TS_CALL") || accepted(); }

        boolean accepted() { return status.equals("TS_ACCEPT") || status.equals("TS_ARRIVE") || status.equals("TS_START"); }
    }

    private final AppServer s;
    final Map<String, Trip> quotes = new HashMap<>();
    final List<Trip> all = new ArrayList<>();

    Trips(AppServer s) { this.s = s; }

    // ---- classes and prices

    static Object[] cls(long id) {
        for (Object[] c : CLASSES) if ((Long) c[0] == id) return c;
        throw new ApiError(404, 4007, "Not Found");
    }

    JsonObject classList() {
        JsonObject out = new JsonObject();
        for (Object[] c : CLASSES) {
            long id = (Long) c[0];
            JsonArray opts = new JsonArray();
            if ((Long) c[2] == 1) {
                opts.add(obj("id", 1, "priority", 1, "tripOptionType", obj("name", "رفت و برگشت", "field", "twoWay",
                        "typeStr", "Boolean", "valueList", new JsonArray(), "children", new JsonArray())));
                JsonArray stops = new JsonArray();
                // a stop of id to name minutes: the app shows "id-name دقیقه"
                for (int i = 0; i + 1 < STOP_MINUTES.length; i++) stops.add(obj("id", STOP_MINUTES[i], "name", "" + STOP_MINUTES[i + 1]));
                opts.add(obj("id", 2, "priority", 2, "tripOptionType", obj("name", "توقف", "field", "stopTime",
                        "typeStr", "List", "valueList", stops, "children", new JsonArray())));
            }
            out.add("" + id, icons(obj("id", id, "name", c[1], "fullName", c[1], "vehicleType", obj("id", c[2], "name", c[3]),
                    "loadDescription", "", "sharePercent", 100, "radius", (int) GeoData.NEAR, "tripOptionWeights", opts, "weight", id,
                    "trafficNeeded", false, "vehicleName", c[3], "vehicleId", c[2]), id, "iconMap", "iconMapLowTmb"));
        }
        return out;
    }

    /** The trip's options as the app shows them: "رفت و برگشت، توقف 0-10 دقیقه" (the stop as the option's picker names it). */
    static String optionsText(Map<String, String> opt) {
        List<String> l = new ArrayList<>();
        if ("true".equals(opt.get("twoWay"))) l.add("رفت و برگشت");
        if (opt.containsKey("stopTime")) l.add("توقف " + opt.get("stopTime") + "-" + opt.get("stopTimeTo") + " دقیقه");
        return String.join("، ", l);
    }

    static JsonObject icons(JsonObject o, long classId, String... more) {
        for (String k : new String[]{"icon", "iconDisable", "iconLowTmb", "iconDisableLowTmb"}) o.addProperty(k, "img/car/" + classId + ".png");
        for (String k : more) o.addProperty(k, "img/car/" + classId + ".png");
        return o;
    }

    static List<double[]> mids(JsonObject b) {
        List<double[]> l = new ArrayList<>();
        if (b.has("tripMiddleDests") && b.get("tripMiddleDests").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("tripMiddleDests"))
                l.add(new double[]{e.getAsJsonObject().get("latitude").getAsDouble(), e.getAsJsonObject().get("longitude").getAsDouble()});
        return l;
    }

    static void route(Trip t) {
        List<double[]> p = new ArrayList<>(t.mids);
        p.add(0, t.from);
        p.add(t.to);
        t.route = GeoData.route(p);
    }

    static int fare(long classId, GeoData.Route r, Map<String, String> opt) {
        Object[] c = cls(classId);
        double f = (Integer) c[4] + (Integer) c[5] * r.dist / 1000.0 + (Integer) c[6] * r.dur / 60.0;
        if ((Long) c[2] == 1) {
            if ("true".equals(opt.get("twoWay"))) f *= 1.7;
            if (opt.containsKey("stopTime")) f += 250 * Integer.parseInt(opt.get("stopTime"));
        }
        return (int) (Math.round(f / 500) * 500);
    }

    private Trip quote(AppServer.Req q) {
        JsonObject b = q.body;
        Trip t = new Trip();
        t.riderId = q.me().id;
        t.body = b;
        t.from = new double[]{b.get("latitudeFrom").getAsDouble(), b.get("longitudeFrom").getAsDouble()};
        t.to = new double[]{b.get("latitudeTo").getAsDouble(), b.get("longitudeTo").getAsDouble()};
        if (s.geo.distToNearest(t.from[0], t.from[1]) > 25000) throw new ApiError(406, 4022, "خارج از محدوده سرویس‌دهی");
        t.mids = mids(b);
        if (b.has("tripOptionsMap") && b.get("tripOptionsMap").isJsonObject())
            b.getAsJsonObject("tripOptionsMap").entrySet().forEach(e -> t.options.put(e.getKey(), e.getValue().getAsString()));
        route(t);
        if (t.route.dist < 50) throw new ApiError(404, 4011, "Distance is zero");
        t.key = "K" + Long.toHexString(s.rnd.nextLong());
        quotes.put(t.key, t);
        return t;
    }

    private JsonObject prices(Trip t) {
        JsonObject map = new JsonObject(), cat = new JsonObject();
        for (Object[] c : CLASSES) {
            long id = (Long) c[0];
            int count = s.geo.near(id, t.from[0], t.from[1]).size();
            int f = fare(id, t.route, t.options);
            JsonObject m = icons(obj("count", "" + count, "name", c[1], "className", c[1], "weight", id, "fare", "" + f,
                    "fareStr", money(f)), id);
            map.add("" + id, m);
            if (!cat.has("" + c[2])) cat.add("" + c[2], new JsonObject());
            cat.getAsJsonObject("" + c[2]).add("" + id, m);
        }
        return obj("dis", t.route.dist, "dur", t.route.dur, "fareCalculated", true, "fromCache", false, "key", t.key,
                "speed", GeoData.SPEED, "offPercent", 0, "map", map, "mapCategorized", cat);
    }

    // ---- trips

    List<Trip> of(AppServer.Rider r) {
        List<Trip> l = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).riderId == r.id) l.add(all.get(i));
        return l;
    }

    /** The newest trip that a driver can still act on. */
    Trip active() {
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).open()) return all.get(i);
        return null;
    }

    Trip byKey(String key) {
        for (Trip t : all) if (t.key.equals(key)) return t;
        return null;
    }

    private Trip mine(AppServer.Rider r, long id) {
        for (Trip t : all) if (t.id == id && t.riderId == r.id) return t;
        return null;
    }

    void call(AppServer.Rider r, Object[] from, Object[] to) {
        Trip t = new Trip();
        t.riderId = r.id;
        t.body = obj("addressFrom", from[0], "addressTo", to[0]);
        t.from = new double[]{GeoData.lat(from), GeoData.lon(from)};
        t.to = new double[]{GeoData.lat(to), GeoData.lon(to)};
        t.mids = new ArrayList<>();
        route(t);
        t.id = 7000 + all.size() + 1;
        t.classId = 1;
        t.key = "T" + t.id + Long.toHexString(s.rnd.nextInt());
        t.fare = fare(t.classId, t.route, t.options);
        all.add(t);
    }

    void touch(Trip t, String status) {
        t.status = status;
        t.tUpd = now();
    }

    void accept(Trip t) {
        GeoData.Car best = null;
        for (GeoData.Car c : s.geo.cars) {
            if (c.busy) continue;
            boolean cm = c.classId == t.classId, bm = best != null && best.classId == t.classId;
            if (best == null || (cm && !bm) || (cm == bm && GeoData.dist(t.from[0], t.from[1], c.lat, c.lon)
                    < GeoData.dist(t.from[0], t.from[1], best.lat, best.lon))) best = c;
        }
        if (best == null) throw new IllegalStateException("no free car");
        best.busy = true;
        t.car = best;
        touch(t, "TS_ACCEPT");
        t.tAcc = t.tUpd;
    }

    void finish(Trip t, String status) {
        touch(t, status);
        if (status.equals("TS_COMPLETE")) t.tDone = t.tUpd;
        if (t.car != null) t.car.busy = false;
    }

    JsonObject chat(Trip t, String text, boolean fromRider) {
        // forYou: a line for the rider, that is the driver's
        JsonObject c = obj("createdTime", now(), "id", t.chat.size() + 1, "message", text, "seenTime", 0, "forYou", !fromRider);
        t.chat.add(c);
        return c;
    }

    static String fa(long sec) { return sec == 0 ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(sec * 1000)); }

    private void place(JsonObject o, String x, double[] p, JsonObject b) {
        put(o, "latitude" + x, p[0], "longitude" + x, p[1], "reverse" + x, s.geo.reverseModel(p[0], p[1]));
        for (String k : new String[]{"address", "plaque", "unit", "description"}) o.addProperty(k + x, str(b, k + x));
    }

    JsonObject json(Trip t) {
        AppServer.Rider r = s.byId(t.riderId);
        JsonObject o = obj("tripId", t.id, "tripKey", t.key, "status", t.status, "createdTime", t.created, "createdTimeFa", fa(t.created),
                "timeAccepted", t.tAcc, "timeArrived", t.tArr, "timeStarted", t.tStart, "timeCompleted", t.tDone, "timeLastUpdate", t.tUpd,
                "classId", t.classId, "distance", t.route.dist, "duration", t.route.dur, "fare", t.fare, "fareCredit", t.paid,
                "remainedFare", t.fare - t.paid, "payTypeFa", t.payed ? "اعتباری" : "نقدی", "payed", t.payed, "cancelSeen", t.cancelSeen,
                "cancelFromDriver", t.cancelFromDriver, "ratedByRider", t.rated, "shareLink", s.root() + "tripinfo/?key=" + t.key,
                "riderId", t.riderId, "riderName", (r.firstName + " " + r.lastName).trim(), "riderProfile", r.image, "riderRate", 5,
                "riderShare", t.fare, "riderCredit", r.credit, "geometry", t.route.geometry, "tripOptionsStr", optionsText(t.options));
        place(o, "From", t.from, t.body);
        place(o, "To", t.to, t.body);
        JsonArray mids = new JsonArray(), opts = new JsonArray();
        for (double[] p : t.mids) mids.add(obj("weight", mids.size(), "latitude", p[0], "longitude", p[1], "reverse", s.geo.reverseModel(p[0], p[1])));
        // no "child": the app reads a child list only when it has an entry
        t.options.forEach((k, v) -> opts.add(obj("id", k, "name", k, "type", k.equals("twoWay") ? "Boolean" : "List",
                "value", v, "valueFa", v)));
        put(o, "tripMiddleDests", mids, "tripOptions", opts);
        GeoData.Car c = t.car;
        if (c != null) {
            String[] plate = c.plate.split("\\|");
            double d = GeoData.dist(c.lat, c.lon, t.from[0], t.from[1]);
            put(o, "driverId", c.id, "driverName", c.name, "driverMobileNumber", c.mobile, "driverProfile", "img/driver/" + c.id + ".png",
                    "driverRate", c.rate, "driverLat", c.lat, "driverLon", c.lon, "driverBear", c.bear, "driverIconMap", "img/car/" + c.classId + ".png",
                    "vehicleId", c.id + 1000, "vehicleBrandName", c.brand, "vehicleColor", c.color, "vehicleImage", "img/car/" + c.classId + ".png",
                    "vehicleLicensePlateFirst", plate[0], "vehicleLicensePlateLetter", plate[1], "vehicleLicensePlateSecond", plate[2],
                    "vehicleLicensePlateCode", plate[3], "distanceTo", Math.round(d), "durationTo", Math.round(d / GeoData.SPEED));
        }
        return o;
    }

    /** The trip's receipt page (its shareLink, and PAYMENT_URL tripinfo/?key=). */
    private AppServer.Raw receiptPage(AppServer.Req q) {
        Trip t = byKey(q.q("key") == null ? "" : q.q("key"));
        if (t == null) throw new ApiError(404, 4004, "سفر یافت نشد");
        StringBuilder h = new StringBuilder("<html><body><h1>رسید سفر " + t.id + "</h1><table>");
        Object[][] rows = {{"تاریخ", fa(t.created)}, {"مبدا", t.str("addressFrom")}, {"مقصد", t.str("addressTo")},
                {"کلاس", cls(t.classId)[1]}, {"مسافت", money(t.route.dist) + " متر"}, {"مدت", t.route.dur / 60 + " دقیقه"},
                {"کرایه", money(t.fare) + " تومان"}, {"پرداخت", t.payed ? "اعتباری" : "نقدی"}, {"وضعیت", t.status},
                {"راننده", t.car == null ? "" : t.car.name + " - " + t.car.brand + " " + t.car.color}};
        for (Object[] r : rows) h.append("<tr><th>").append(r[0]).append("</th><td>")
                .append(String.valueOf(r[1]).replace("&", "&amp;").replace("<", "&lt;")).append("</td></tr>");
        return new AppServer.Raw("text/html; charset=utf-8", h.append("</table></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private JsonObject socket(String action, String message) { return obj("action", action, "message", message, "time", now()); }

    private JsonObject change(AppServer.Req q) {
        AppServer.Rider r = q.me();
        JsonObject b = q.body;
        Trip t = mine(r, b.get("tripId").getAsLong());
        if (t == null) return socket("TRIP_NOT_FOUND", "");
        long st = b.get("tripStatusId").getAsLong();
        if (st == 219) {
            if (!t.open() || t.status.equals("TS_START")) return socket("TRIP_CANCEL_PERMISSION", "");
            t.cancelSeen = true;
            finish(t, "TS_CANCELED");
            return socket("TRIP_CANCELED", "TRIP_CANCELED_BY_RIDER");
        }
        if (st == 215) {
            JsonObject e = b.getAsJsonObject("tripEdit");
            if (!t.accepted() || e == null) return socket("TRIP_EDIT_FORBIDDEN", "");
            // the trip's class is served only in the city: a destination beyond it is refused
            if (s.geo.distToNearest(e.get("latT").getAsDouble(), e.get("lonT").getAsDouble()) > EDIT_RADIUS)
                return socket("TRIP_EDIT_VT_COORDINATE", "مقصد جدید خارج از محدوده سرویس است");
            t.body = t.body.deepCopy();
            for (String[] k : new String[][]{{"aT", "addressTo"}, {"pT", "plaqueTo"}, {"uT", "unitTo"}, {"dT", "descriptionTo"}})
                if (e.has(k[0])) t.body.add(k[1], e.get(k[0]));
            t.to = new double[]{e.get("latT").getAsDouble(), e.get("lonT").getAsDouble()};
            t.mids = mids(e);
            // the edit carries the trip's options as they now are
            for (String k : new String[]{"twoWay", "stopTime", "stopTimeTo"})
                if (e.has(k)) t.options.put(k, e.get(k).getAsString());
                else t.options.remove(k);
            route(t);
            t.fare = fare(t.classId, t.route, t.options);
            touch(t, t.status);
            return socket("TRIP_EDITED", AppServer.GSON.toJson(json(t)));
        }
        return socket("TRIP_INVALID_OBJECT", "");
    }

    void routes() {
        s.api("POST", "trip/preCallDrivers/", q -> {
            Trip t = quote(q);
            return obj("result", prices(t), "geometry", t.route.geometry);
        });
        s.api("POST", "trip/intro/", q -> obj("result", prices(quote(q))));
        s.api("GET", "trip/fetchDrivers/([^/]+)/", q -> {
            Trip t = quotes.get(q.ex.getRequestHeaders().getFirst("searchKey"));
            if (t == null) throw new ApiError(406, 4044, "trip key expired");
            long cid = Long.parseLong(q.g(1));
            List<GeoData.Car> l = s.geo.near(cid, t.from[0], t.from[1]);
            if (l.isEmpty()) throw new ApiError(404, 4043, "no driver for this class");
            l.sort((a, b) -> Double.compare(GeoData.dist(t.from[0], t.from[1], a.lat, a.lon), GeoData.dist(t.from[0], t.from[1], b.lat, b.lon)));
            JsonArray a = new JsonArray();
            for (int i = 0; i < l.size(); i++) {
                GeoData.Car c = l.get(i);
                a.add(obj("driverId", c.id, "brand", c.brand, "rate", c.rate, "dis", Math.round(GeoData.dist(t.from[0], t.from[1], c.lat, c.lon)),
                        "lat", c.lat, "lon", c.lon, "bear", c.bear, "icon", "img/car/" + cid + ".png",
                        "callFrom", i * CALL_WINDOW_MS, "callTo", (i + 1) * CALL_WINDOW_MS, "active", true));
            }
            return a;
        });
        s.api("POST", "trip/callDrivers/([^/]+)/", q -> {
            AppServer.Rider r = q.me();
            Trip quote = quotes.get(q.ex.getRequestHeaders().getFirst("searchKey"));
            if (quote == null || quote.riderId != r.id) throw new ApiError(406, 4044, "trip key expired");
            for (Trip o : of(r)) if (o.open()) throw new ApiError(403, 4016, "Rider on a trip, and can not searching!");
            // the search key stays good for calling again after a call ran out
            Trip t = new Trip();
            t.riderId = quote.riderId;
            t.body = quote.body;
            t.from = quote.from;
            t.to = quote.to;
            t.mids = quote.mids;
            t.options.putAll(quote.options);
            t.route = quote.route;
            t.id = 7000 + all.size() + 1;
            t.classId = Long.parseLong(q.g(1));
            t.key = "T" + t.id + Long.toHexString(s.rnd.nextInt());
            t.created = t.tUpd = now();
            t.fare = fare(t.classId, t.route, t.options);
            all.add(t);
            JsonObject o = obj("id", t.id, "tripId", t.id, "riderId", r.id, "driverId", 0, "dis", t.route.dist, "dur", t.route.dur,
                    "fare", t.fare, "yourShare", t.fare, "status", t.status, "latF", t.from[0], "lonF", t.from[1], "latT", t.to[0],
                    "lonT", t.to[1], "twoWay", "true".equals(t.options.get("twoWay")));
            for (String k : new String[]{"address", "plaque", "unit", "description"})
                put(o, k.charAt(0) + "F", t.str(k + "From"), k.charAt(0) + "T", t.str(k + "To"));
            return o;
        });
        s.api("GET", "trip/last/", q -> {
            List<Trip> l = of(q.me());
            if (l.isEmpty()) throw new ApiError(404, 4007, "Not Found");
            Trip t = l.get(0);
            if ("true".equals(q.q("updatecancelseen")) && t.status.equals("TS_CANCELED")) t.cancelSeen = true;
            return json(t);
        });
        s.api("POST", "trip/change/", this::change);
        s.on("GET", "/tripinfo/", this::receiptPage);
        s.api("GET", "tripChat/search/", q -> {
            Trip t = mine(q.me(), q.ql("tripid", 0));
            if (t == null) throw new ApiError(404, 4004, "Id not Found");
            return obj("result", arr(t.chat));
        });
        s.api("POST", "tripRV/upsert/(\\d+)/true/", q -> {
            Trip t = mine(q.me(), Long.parseLong(q.g(1)));
            if (t == null || !t.status.equals("TS_COMPLETE")) throw new ApiError(404, 4004, "Id not Found");
            if (t.rated) throw new ApiError(406, 4034, "برای این سفر قبلا نظر ثبت شده است");
            t.rated = true;
            double rate = q.body.has("rate") ? q.body.get("rate").getAsDouble() : 5;
            if (t.car != null) t.car.rate = (t.car.rate * t.car.rates + rate) / ++t.car.rates;
            return obj("rate", rate, "comment", q.s("comment"));
        });
        s.api("GET", "trip/search/", q -> {
            List<JsonObject> l = new ArrayList<>();
            String id = q.q("id");
            long from = q.ql("fromtime", 0), to = q.ql("totime", Long.MAX_VALUE), off = q.ql("offset", 0), max = q.ql("max", 20);
            int total = 0;
            for (Trip t : of(q.me())) {
                boolean hit = id != null ? id.equals("" + t.id) : t.tAcc != 0 && t.created >= from && t.created <= to;
                if (hit && total++ >= off * max && l.size() < max) l.add(json(t));
            }
            return obj("total", total, "result", arr(l));
        });
    }
}
