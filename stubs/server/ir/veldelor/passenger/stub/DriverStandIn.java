// Stand-in for the drivers' side of the trip link (driver apps plus the backend's MQTT dispatcher):
// answers the rider's handshakes and chat on trip/server, and on command accepts, arrives, starts,
// ends or cancels the current trip, chats and moves the car, publishing on trip/rider/{userId}.
package ir.veldelor.passenger.stub;

import com.google.gson.*;
import org.eclipse.paho.client.mqttv3.*;
import org.eclipse.paho.client.mqttv3.persist.*;
import java.nio.charset.*;
import java.util.concurrent.*;
import static ir.veldelor.passenger.stub.AppServer.*;




/**
 * Simulates the driver side entirely inside the test process: no driver app is involved, and trip
 * changes happen only when a caller invokes accept, arrive, start, end, cancelByDriver, noDriver,
 * expire, chat or move, each of which first checks, through current, that the active trip is in an
 * allowed state and throws IllegalStateException otherwise. Incoming trip/server messages are
 * decoded on the Paho callback thread and then handled on one worker thread. Both that handling
 * and every command lock the shared AppServer, so they never interleave. The constructor installs
 * this object as the server's rider channel; close replaces it with a channel that drops every
 * message.
 */
public class DriverStandIn implements AppServer.RiderChannel {

    private final AppServer s;
    private final MqttClient mqtt;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public DriverStandIn(AppServer server, String brokerUrl) throws MqttException {
        s = server;
        mqtt = new MqttClient(brokerUrl, "DriverStandIn_" + System.nanoTime(), new MemoryPersistence());
        mqtt.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) { }

            public void messageArrived(String topic, MqttMessage m) {
                String text = new String(m.getPayload(), StandardCharsets.UTF_8);
                worker.execute(() -> onServerTopic(text));
            }

            public void deliveryComplete(IMqttDeliveryToken token) { }
        });
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        mqtt.connect(o);
        mqtt.subscribe("trip/server", 0);
        s.channel = this;
    }

    public void close() throws MqttException {
        s.channel = (id, a, m) -> { };
        worker.shutdown();
        mqtt.disconnect();
        mqtt.close();
    }

    @Override
    public void send(long riderId, String action, String message) {
        try {
            String json = AppServer.GSON.toJson(obj("action", action, "message", message, "time", AppServer.now()));
            mqtt.publish("trip/rider/" + riderId, json.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    private void onServerTopic(String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        synchronized (s) {
            long owner = m.has("ownerId") ? m.get("ownerId").getAsLong() : 0;
            AppServer.Rider r = s.byId(owner);
            if (r == null) {
                if (owner != 0) send(owner, "HSH_OWNER_ID_NOT_EXIST", "");
                return;
            }
            if (r.token == null || !r.token.equals(AppServer.str(m, "token"))) {
                send(owner, "TOKEN_NOT_VALID", "");
                return;
            }
            if (m.has("tripStatusId")) {
                Trips.Trip t = null;
                for (Trips.Trip x : s.trips.of(r)) if (m.has("tripId") && x.id == m.get("tripId").getAsLong()) t = x;
                if (t == null) {
                    send(owner, "TRIP_CHAT_NOT_FOUND", "");
                } else if (m.get("tripStatusId").getAsInt() == 221) {
                    // the driver's side takes the line at once: the app marks it seen on the ack
                    s.trips.chat(t, AppServer.str(m, "chatMessage"), true).addProperty("seenTime", AppServer.now());
                    send(owner, "TRIP_CHAT_ACK", "" + t.id);
                } else if (m.get("tripStatusId").getAsInt() == 222) {
                    t.chat.forEach(c -> {
                        if (c.get("forYou").getAsBoolean()) c.addProperty("seenTime", AppServer.now());
                    });
                }
                return;
            }
            // handshake: the rider is told about its trip when it has missed a change
            java.util.List<Trips.Trip> mine = s.trips.of(r);
            Trips.Trip t = mine.isEmpty() ? null : mine.get(0);
            boolean live = t != null && (t.accepted() || (t.status.equals("TS_COMPLETE") && !t.rated)
                    || (t.status.equals("TS_CANCELED") && t.cancelFromDriver && !t.cancelSeen));
            long statsId = m.has("statsId") ? m.get("statsId").getAsLong() : 0, statsTime = m.has("statsTime") ? m.get("statsTime").getAsLong() : 0;
            if (live && (statsId != t.id || statsTime < t.tUpd)) send(owner, "HSH_ON_TRIP", AppServer.GSON.toJson(s.trips.json(t)));
            else send(owner, "HSH_OK", "");
        }
    }

    private Trips.Trip current(String... states) {
        Trips.Trip t = s.trips.active();
        if (t != null) for (String st : states) if (t.status.equals(st)) return t;
        throw new IllegalStateException("no trip in state " + String.join("/", states) + (t == null ? "" : ", current is " + t.status));
    }

    private void push(Trips.Trip t, String action) { send(t.riderId, action, AppServer.GSON.toJson(s.trips.json(t))); }

    /** The nearest free car (of the trip's class if any) takes the calling trip. */
    public void accept() {
        synchronized (s) {
            Trips.Trip t = current("TS_CALL");
            s.trips.accept(t);
            push(t, "TRIP_ACCEPTED");
        }
    }

    public void arrive() {
        synchronized (s) {
            Trips.Trip t = current("TS_ACCEPT");
            t.car.lat = t.from[0];
            t.car.lon = t.from[1];
            s.trips.touch(t, "TS_ARRIVE");
            t.tArr = t.tUpd;
            push(t, "TRIP_ARRIVED");
        }
    }

    public void start() {
        synchronized (s) {
            Trips.Trip t = current("TS_ACCEPT", "TS_ARRIVE");
            s.trips.touch(t, "TS_START");
            t.tStart = t.tUpd;
            push(t, "TRIP_STARTED");
        }
    }

    public void end() {
        synchronized (s) {
            Trips.Trip t = current("TS_START");
            t.car.lat = t.to[0];
            t.car.lon = t.to[1];
            s.trips.finish(t, "TS_COMPLETE");
            push(t, "TRIP_COMPLETED");
        }
    }

    public void cancelByDriver() {
        synchronized (s) {
            Trips.Trip t = current("TS_ACCEPT", "TS_ARRIVE");
            t.cancelFromDriver = true;
            t.cancelSeen = false;
            s.trips.finish(t, "TS_CANCELED");
            send(t.riderId, "TRIP_CANCELED", "TRIP_CANCELED_BY_DRIVER");
        }
    }

    /**
     * A trip the rider took an hour ago, called, driven and rated, between two GeoData places
     * (by index): for the trip history. Returns its id.
     */
    public long pastTrip(String mobile, int from, int to) {
        synchronized (s) {
            Trips.Trip t = new Trips.Trip();
            Object[] a = GeoData.PLACES[from], b = GeoData.PLACES[to];
            t.riderId = s.riders.get(mobile).id;
            t.body = obj("addressFrom", a[0], "addressTo", b[0]);
            t.from = new double[]{GeoData.lat(a), GeoData.lon(a)};
            t.to = new double[]{GeoData.lat(b), GeoData.lon(b)};
            t.mids = new java.util.ArrayList<>();
            Trips.route(t);
            t.id = 7000 + s.trips.all.size() + 1;
            t.key = "T" + t.id + Long.toHexString(s.rnd.nextInt());
            t.classId = 1;
            t.fare = Trips.fare(1, t.route, t.options);
            s.trips.all.add(t);
            s.trips.accept(t);
            s.trips.finish(t, "TS_COMPLETE");
            t.rated = true;
            t.created = t.tAcc - 3600;
            t.tAcc = t.created + 60;
            t.tArr = t.tAcc + 240;
            t.tStart = t.tArr + 60;
            t.tDone = t.tUpd = t.tStart + t.route.dur;
            return t.id;
        }
    }

    /** No driver took the calling trip. */
    public void noDriver() { endCall("TRIP_ACCEPT_NO_DRIVER"); }

    /** The calling trip's accept time ran out. */
    public void expire() { endCall("TRIP_ACCEPT_EXPIRE"); }

    private void endCall(String action) {
        synchronized (s) {
            Trips.Trip t = current("TS_CALL");
            t.cancelSeen = true;
            s.trips.finish(t, "TS_CANCELED");
            send(t.riderId, action, AppServer.GSON.toJson(obj("ownerId", t.riderId, "tripStatusId", 219,
                    "tripId", t.id, "driverId", 0, "riderId", t.riderId, "cancellationId", 0)));
        }
    }

    public void chat(String text) {
        synchronized (s) {
            Trips.Trip t = current("TS_ACCEPT", "TS_ARRIVE", "TS_START");
            s.trips.chat(t, text, false);
            send(t.riderId, "TRIP_CHAT", text);
        }
    }

    /** Whether the rider has acknowledged every line the driver sent on the current trip. */
    public boolean chatSeen() {
        synchronized (s) {
            for (JsonObject c : current("TS_ACCEPT", "TS_ARRIVE", "TS_START").chat)
                if (c.get("forYou").getAsBoolean() && c.get("seenTime").getAsLong() == 0) return false;
            return true;
        }
    }

    public void move(double lat, double lon) {
        synchronized (s) {
            Trips.Trip t = current("TS_ACCEPT", "TS_ARRIVE", "TS_START");
            GeoData.Car c = t.car;
            c.bear = GeoData.bearing(c.lat, c.lon, lat, lon);
            c.lat = lat;
            c.lon = lon;
            send(t.riderId, "HSH_GEO", AppServer.GSON.toJson(obj("bear", c.bear, "driverId", c.id, "icon", "img/car/" + c.classId + ".png",
                    "lat", lat, "lon", lon, "ownerId", t.riderId, "riderId", t.riderId, "traffic", false)));
        }
    }
}
