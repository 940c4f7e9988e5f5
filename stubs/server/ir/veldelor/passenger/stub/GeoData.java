// Stand-in for the backend's map services (reverse geocoding, suggest, routing) and its fleet of
// driver cars: a few named places of one city, Google polyline encoding (1e6, as PolylineDecoder reads it).
package ir.veldelor.passenger.stub;

import com.google.gson.*;
import java.util.*;


/**
 * Serves fixed place and fleet data instead of live services: eight cars with ids 501 to 508, each
 * placed 0.004 degrees or less from one of the first eight places. Classes follow i % 4 == 3 ? 3 :
 * 1 + i % 2, so indexes 0 to 7 give 1, 2, 1, 3, 1, 2, 1, 3. A car counts as near a point when it
 * is not busy and its haversine distance is under NEAR metres. A route's duration is its length
 * divided by the fixed SPEED, with no traffic or road network.
 */
final class GeoData {

    static final String CITY = "تهران";
    /** name (fa), name (en), lat, lon */
    static final Object[][] PLACES = {
            {"برج آزادی", "Azadi Tower", 35.6997, 51.3380},
            {"برج میلاد", "Milad Tower", 35.7448, 51.3753},
            {"میدان تجریش", "Tajrish Square", 35.8040, 51.4337},
            {"میدان ونک", "Vanak Square", 35.7580, 51.4100},
            {"میدان انقلاب", "Enghelab Square", 35.7009, 51.3912},
            {"بازار بزرگ تهران", "Grand Bazaar", 35.6727, 51.4219},
            {"ایستگاه راه آهن تهران", "Tehran Railway Station", 35.6595, 51.3990},
            {"فرودگاه مهرآباد", "Mehrabad Airport", 35.6892, 51.3134},
            {"میدان ولیعصر", "Valiasr Square", 35.7178, 51.4066},
            {"کاخ نیاوران", "Niavaran Palace", 35.8155, 51.4710},
    };
    static final double SPEED = 8.0; // m/s used for durations
    /** Free cars this close to an origin count as near it: on the map, in the prices and when calling. */
    static final double NEAR = 10000;

    /** A driver with a car; position moves with DriverStandIn.move. */
    static final class Car {
        long id, classId;
        String name, mobile, brand, color, plate;
        double lat, lon, rate = 4.5;
        float bear;
        int rates = 1;
        boolean busy;
    }

    final List<Car> cars = new ArrayList<>();

    GeoData() {
        String[] names = {"Reza", "Ali", "Sara", "Mina", "Hamid", "Nima", "Leila", "Omid"};
        String[] brands = {"Pride", "Peugeot 405", "Samand", "Honda Click"};
        for (int i = 0; i < names.length; i++) {
            Car c = new Car();
            c.id = 501 + i;
            c.classId = i % 4 == 3 ? 3 : 1 + i % 2;
            c.name = names[i];
            c.mobile = "0912000050" + i;
            c.brand = brands[c.classId == 3 ? 3 : i % 3];
            c.color = i % 2 == 0 ? "white" : "silver";
            c.plate = (10 + i * 7) + "|ب|" + (100 + i * 31) + "|" + (11 + i * 3);
            c.lat = lat(PLACES[i]) + 0.004 * (i % 3 - 1);
            c.lon = lon(PLACES[i]) + 0.004 * ((i + 1) % 3 - 1);
            cars.add(c);
        }
    }

    static double lat(Object[] p) { return (Double) p[2]; }

    static double lon(Object[] p) { return (Double) p[3]; }

    static double dist(double la1, double lo1, double la2, double lo2) {
        double r = 6371000, dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static float bearing(double la1, double lo1, double la2, double lo2) {
        double y = Math.sin(Math.toRadians(lo2 - lo1)) * Math.cos(Math.toRadians(la2));
        double x = Math.cos(Math.toRadians(la1)) * Math.sin(Math.toRadians(la2))
                - Math.sin(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.cos(Math.toRadians(lo2 - lo1));
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    int nearest(double lat, double lon) {
        int best = 0;
        for (int i = 1; i < PLACES.length; i++)
            if (dist(lat, lon, lat(PLACES[i]), lon(PLACES[i])) < dist(lat, lon, lat(PLACES[best]), lon(PLACES[best]))) best = i;
        return best;
    }

    double distToNearest(double lat, double lon) {
        Object[] p = PLACES[nearest(lat, lon)];
        return dist(lat, lon, lat(p), lon(p));
    }

    /** GeoReverseResult / GeoSuggestResult shape for place i, at the given point. */
    static JsonObject result(int i, double lat, double lon) {
        Object[] p = PLACES[i];
        JsonObject coord = AppServer.obj("lat", lat, "lon", lon);
        JsonObject a = AppServer.obj("name", p[0], "type", "ADDRESS", "description", p[0] + "، " + CITY, "bakhsh", "مرکزی",
                "village", "", "coord", coord, "gasht", 0, "suburbs", new JsonArray(), "localities", new JsonArray(),
                "local_address", p[0]); // the app puts the region (ostan, city) before it
        for (String k : new String[]{"ostan", "shahrestan", "city"}) a.addProperty(k, CITY);
        JsonObject r = AppServer.obj("id", 1000 + i, "type", "ADDRESS", "name", p[0], "images", new JsonArray(), "address_info", a, "coordinate", coord);
        return r;
    }

    /** NamaReverseModel shape (used inside trips and favourites). */
    JsonObject reverseModel(double lat, double lon) {
        int i = nearest(lat, lon);
        Object[] p = PLACES[i];
        JsonObject a = AppServer.obj("name", p[0], "bakhsh", "مرکزی", "village", "", "local_address", CITY + "، " + p[0],
                "verbose_local_address", CITY + "، نزدیک " + p[0]);
        for (String k : new String[]{"ostan", "shahrestan", "city"}) a.addProperty(k, CITY);
        JsonObject r = AppServer.obj("id", 1000 + i, "name", p[0], "address_info", a);
        return r;
    }

    JsonArray suggest(String word, double lat, double lon) {
        String w = word.trim().toLowerCase();
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++)
            if (((String) PLACES[i][0]).contains(w) || ((String) PLACES[i][1]).toLowerCase().contains(w)) hits.add(i);
        hits.sort((x, y) -> Double.compare(dist(lat, lon, lat(PLACES[x]), lon(PLACES[x])), dist(lat, lon, lat(PLACES[y]), lon(PLACES[y]))));
        JsonArray out = new JsonArray();
        for (int i : hits) out.add(result(i, lat(PLACES[i]), lon(PLACES[i])));
        return out;
    }

    /** A route through the points: each leg goes along the latitude first, then the longitude. */
    static final class Route {
        String geometry;
        int dist, dur;
    }

    static Route route(List<double[]> pts) {
        List<double[]> path = new ArrayList<>();
        path.add(pts.get(0));
        for (int i = 1; i < pts.size(); i++) {
            double[] a = pts.get(i - 1), b = pts.get(i);
            path.add(new double[]{b[0], a[1]});
            path.add(b);
        }
        Route r = new Route();
        double d = 0;
        for (int i = 1; i < path.size(); i++) d += dist(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        r.dist = (int) Math.round(d);
        r.dur = (int) Math.round(d / SPEED);
        r.geometry = encode(path);
        return r;
    }

    static String encode(List<double[]> path) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLon = 0;
        for (double[] p : path) {
            // Coordinates are scaled by 1e6 here, whereas Google's standard polyline format uses
            // 1e5; a decoder that expects the standard scale would read these points ten times too
            // large.
            long la = Math.round(p[0] * 1e6), lo = Math.round(p[1] * 1e6);
            enc(sb, la - pLat);
            enc(sb, lo - pLon);
            pLat = la;
            pLon = lo;
        }
        return sb.toString();
    }

    private static void enc(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** The free cars of this class near this point: the prices count them, a call goes to them. */
    List<Car> near(long classId, double lat, double lon) {
        List<Car> l = new ArrayList<>();
        for (Car c : cars) if (c.classId == classId && !c.busy && dist(lat, lon, c.lat, c.lon) < NEAR) l.add(c);
        return l;
    }

    /** geo/radius/detail: free cars near, grouped by class id. */
    JsonObject carsNear(double lat, double lon) {
        JsonObject out = new JsonObject();
        for (Car c : cars) {
            double d = dist(lat, lon, c.lat, c.lon);
            if (c.busy || d > NEAR) continue;
            JsonObject o = AppServer.obj("member", "" + c.id, "distance", Math.round(d), "bearing", c.bear,
                    "geoPoint", AppServer.obj("lat", c.lat, "lon", c.lon), "lat", c.lat, "lon", c.lon);
            String k = "" + c.classId;
            if (!out.has(k)) out.add(k, new JsonArray());
            out.getAsJsonArray(k).add(o);
        }
        return out;
    }
}
