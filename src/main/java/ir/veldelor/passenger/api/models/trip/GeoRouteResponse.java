package ir.veldelor.passenger.api.models.trip;

/**
 * Route reply kept by the old trip state (TripField) only to be stored and cleared; no field of it
 * is read (the route the app draws comes from RoutingResponse).
 */
public class GeoRouteResponse {
}
