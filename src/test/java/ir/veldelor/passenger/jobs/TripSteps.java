package ir.veldelor.passenger.jobs;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.phone.Phone;
import ir.veldelor.passenger.phone.Stands;

/** The steps the trip jobs share: a new rider picks a trip on the map, calls drivers, a driver accepts. */
public final class TripSteps {

    /** Valiasr Square to Enghelab Square (GeoData). */
    static final double[] FROM = {35.7178, 51.4066}, TO = {35.7009, 51.3912};

    private TripSteps() {
    }

    /** Signs a new rider in and picks the trip on the map: the price screen. */
    public static Phone suggest(Stands stands, String mobile) throws Exception {
        free(stands);
        return pick(stands.phone(true).signIn(mobile));
    }

    /** Trips that earlier tests left open end, so that every car is free again. */
    public static void free(Stands stands) throws Exception {
        for (int n = 0; n < 50; n++) {
            try {
                stands.drivers().cancelByDriver();
                continue;
            } catch (IllegalStateException e) {
                // not accepted
            }
            try {
                stands.drivers().end();
                continue;
            } catch (IllegalStateException e) {
                // not started
            }
            try {
                stands.drivers().noDriver();
            } catch (IllegalStateException e) {
                return;
            }
        }
    }

    /** On the map screen: moves the map to the origin and confirms it, then the destination. */
    public static Phone pick(Phone phone) {
        phone.location(FROM[0], FROM[1]).moveMap(FROM[0], FROM[1]).waitMs(1500);
        phone.tap("chista_marker_rl_content").waitMs(1000);
        phone.moveMap(TO[0], TO[1]).waitMs(1500);
        phone.tap("chista_marker_rl_content");
        phone.waitFor("suggest_tv_btn_text", 8000);
        return tips(phone.waitMs(1000));
    }

    /** The price screen's first-run tips. */
    static Phone tips(Phone phone) {
        return phone.tips("ready_tv_title", "ll_change_value", "suggest_fab_edit");
    }

    /** From the price screen: requests the chosen class, and waits while drivers are called. */
    public static Phone call(Phone phone) {
        // The request needs the trip link (MQTT), which connects once the price screen opens.
        for (int n = 0; n < 50 && !G.DATA_FIELD.isConnectMqtt(); n++) phone.waitMs(200);
        phone.tap("suggest_tv_btn_text");
        phone.waitFor("TripCarListFragment", 8000);
        return phone.waitMs(1000);
    }

    /** The nearest driver accepts the calling trip: the accepted-trip screen. */
    public static Phone accept(Stands stands, Phone phone) throws Exception {
        stands.drivers().accept();
        phone.waitFor("TripAcceptFragment", 8000);
        return phone.waitMs(1000);
    }

    /** A new rider's trip, accepted by the nearest driver. */
    public static Phone accepted(Stands stands, String mobile) throws Exception {
        return accept(stands, call(suggest(stands, mobile)));
    }
}
