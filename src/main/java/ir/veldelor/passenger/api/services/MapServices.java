/*
 * Fetches routes, place suggestions and reverse-geocoded addresses as RxJava Observables by
 * mapping MapBI calls onto the Retrofit endpoints of the private MapApi interface. Each public
 * method waits for the session Observable from CommonApi and, for each value it emits, issues one
 * request whose result becomes the output; the session value itself is not forwarded. The routing
 * call also turns an optional list of intermediate points into zero, one or two loc query
 * parameters.
 */
package ir.veldelor.passenger.api.services;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.CommonApi;
import ir.veldelor.passenger.api.MapBI;
import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.network.ServiceFactory;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class MapServices extends CommonApi implements MapBI {


    private MapApi service;

    public MapServices() {
        service = ServiceFactory.createRetrofitService(G.context, MapApi.class, ApiConstant.HTTP_VELDELOR_URL);
    }

    /**
     * Lets the same endpoints be called against a base URL other than ApiConstant.HTTP_VELDELOR_URL.
     */
    public MapServices(String baseUrl) {
             service = ServiceFactory.createRetrofitService(G.context, MapApi.class, baseUrl);
    }

    @Override
    public Observable<RoutingResponse> getRouteJbj(double latFrom, double lonFrom, double latTo, double lonTo, ArrayList<LatLng> middleLatLongs) {
        // concatMap rather than flatMap: if the session Observable emits several times, the route
        // requests run one after another and their results keep that order. The list of middle
        // points is read only when the session value arrives, so changes made to it before then
        // are seen.
        return getSession().asObservable().concatMap(new Func1<String, Observable<RoutingResponse>>() {
            @Override
            public Observable<RoutingResponse> call(String s) {
                String first = "";
                String second = "";
                // Each point is written as latitude,longitude using the doubles' string form; for
                // example, a point at 35.7, 51.4 gives first = "35.7,51.4". Index 0 fills first
                // and every later index is appended to second. A null list throws here, which
                // reaches the subscriber as an error.
                if (middleLatLongs.size() > 0) {
                    for (int i = 0; i < middleLatLongs.size(); i++) {
                        LatLng latLng = middleLatLongs.get(i);
                        if (i == 0) {
                            first += (latLng.latitude + "," + latLng.longitude);
                        } else {
                            second += (latLng.latitude + "," + latLng.longitude);
                        }
                    }
                }
                // One point sends loc=first and two points send loc=first&loc=second. Any other
                // count, including an empty list, takes the overload with no loc parameter.
                if (middleLatLongs.size() == 1 ) {
                    return service.getRouteJbj(latFrom, lonFrom, latTo, lonTo, first);
                } else if (middleLatLongs.size() == 2) {
                    return service.getRouteJbj(latFrom, lonFrom, latTo, lonTo, first, second);
                } else {
                    return  service.getRouteJbj(latFrom, lonFrom, latTo, lonTo);
                }
            }

        });
    }


    @Override
    public Observable<GeoSuggestResponse> getSuggestionsJbj(final String searchWord) {
        return getSession().flatMap(new Func1<String, Observable<GeoSuggestResponse>>() {
            @Override
            public Observable<GeoSuggestResponse> call(String s) {
                return service.getSuggestionsJbj(searchWord);
            }
        });
    }

    @Override
    public Observable<GeoSuggestResponse> getSuggestionsJbj(final String searchWord,final LatLng currentLatLng ,final Boolean isFrom) {
        return getSession().flatMap(new Func1<String, Observable<GeoSuggestResponse>>() {
            @Override
            public Observable<GeoSuggestResponse> call(String s) {

                // isFrom chooses between the two flagged suggest endpoints, and both send the
                // coordinate as "lat,lng". A null isFrom throws on unboxing and a null
                // currentLatLng throws on field access; flatMap passes either exception to the
                // subscriber as an error.
                if (isFrom)
                    return service.getSuggestionsJbjFrom(searchWord, currentLatLng.latitude + "," + currentLatLng.longitude);

                else return  service.getSuggestionsJbjTo(searchWord, currentLatLng.latitude + "," + currentLatLng.longitude);
            }
        });
    }

    @Override
    public Observable<GeoReverseResponse> getReverseInfoJbj(final double lat ,final double lng) {
        return getSession().flatMap(new Func1<String, Observable<GeoReverseResponse>>() {
            @Override
            public Observable<GeoReverseResponse> call(String s) {
                return service.getReverseInfoJbj(lat, lng);
            }
        });
    }

    private interface MapApi {


        @GET("geo/route/{latFrom}/{lonFrom}/{latTo}/{lonTo}/?old=false")
        Observable<RoutingResponse> getRouteJbj(@Path("latFrom") double latFrom, @Path("lonFrom") double lonFrom, @Path("latTo") double latTo, @Path("lonTo") double lonTo);

        @GET("geo/route/{latFrom}/{lonFrom}/{latTo}/{lonTo}/?old=false")
        Observable<RoutingResponse> getRouteJbj(@Path("latFrom") double latFrom, @Path("lonFrom") double lonFrom, @Path("latTo") double latTo, @Path("lonTo") double lonTo, @Query("loc") String loc);

        @GET("geo/route/{latFrom}/{lonFrom}/{latTo}/{lonTo}/?old=false")
        Observable<RoutingResponse> getRouteJbj(@Path("latFrom") double latFrom, @Path("lonFrom") double lonFrom, @Path("latTo") double latTo, @Path("lonTo") double lonTo,
                                                @Query("loc") String loc1, @Query("loc") String loc2);


        /**
         * The search word is encoded by Retrofit as a path segment, and no_act is sent as a key
         * with no value.
         */
        @GET("geo/suggest/{search_word}/?no_act")
        Observable<GeoSuggestResponse> getSuggestionsJbj(@Path("search_word") String searchWord);

        /**
         * The two coordinate searches differ only in their flag: veldelor_just_city for the From
         * search and veldelor_from_city for the To search.
         */
        @GET("geo/suggest/{search_word}/?no_act&veldelor_just_city=true")
        Observable<GeoSuggestResponse> getSuggestionsJbjFrom(@Path("search_word") String search_word, @Query("coord") String coord);

        @GET("geo/suggest/{search_word}/?no_act&veldelor_from_city=true")
        Observable<GeoSuggestResponse> getSuggestionsJbjTo(@Path("search_word") String search_word, @Query("coord") String coord);

        /**
         * Latitude and longitude are placed in the path in their string form, e.g.
         * geo/reverse/35.7/51.4/.
         */
        @GET("geo/reverse/{lat}/{lng}/")
        Observable<GeoReverseResponse> getReverseInfoJbj(@Path("lat") double lat, @Path("lng") double lng);

    }
}
