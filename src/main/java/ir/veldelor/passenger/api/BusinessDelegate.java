/*
 * Lazily creates one implementation per service interface and keeps it in a static field, so all
 * callers share one map, login and passenger service object. The first getter call constructs it,
 * and later calls return the cached instance.
 */
package ir.veldelor.passenger.api;

import ir.veldelor.passenger.api.services.LoginServices;
import ir.veldelor.passenger.api.services.MapServices;
import ir.veldelor.passenger.api.services.PassengerServices;

public class BusinessDelegate {
    /**
     * These package-visible caches stay null until the matching getter first runs.
     */
    static MapBI mapBI;
    static LoginBI loginBI;
    static PassengerBI passengerBI;

    public static MapBI getMapBI() {
        if (mapBI == null) {
            mapBI = new MapServices();
        }
        return mapBI;
    }

    public static LoginBI getLoginBI() {
        if (loginBI == null) {
            loginBI = new LoginServices();
        }
        return loginBI;
    }

    public static PassengerBI getPassengerBI() {
        if (passengerBI == null) {
            passengerBI = new PassengerServices();
        }
        return passengerBI;
    }
}
