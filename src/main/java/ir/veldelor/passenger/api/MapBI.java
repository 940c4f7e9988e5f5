/*
 * Declares map lookups as Rx Observables: text suggestions, optionally biased by a start point and
 * a flag, reverse lookup of one coordinate, and a route between two points through optional middle
 * points.
 */
package ir.veldelor.passenger.api;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;

import java.util.ArrayList;

import rx.Observable;

public interface MapBI {

    Observable<GeoSuggestResponse> getSuggestionsJbj(String text);

    Observable<GeoSuggestResponse> getSuggestionsJbj(String text, LatLng fromLatLon, Boolean takeFromNahadoo);

    Observable<GeoReverseResponse> getReverseInfoJbj(double lat, double lon);

    Observable<RoutingResponse> getRouteJbj(double lat1, double lng1, double lat2, double lng2, ArrayList<LatLng> middlePoints);

}
