/*
 * Exposes the passenger app's server calls as RxJava 1 observables, covering trips, favourite
 * addresses, driver search, rating, payments, campaigns, invite codes and chat. Each public method
 * wraps one call on the private Retrofit interface PassengerApi inside getSession().flatMap. The
 * HTTP request is therefore built only after the session observable inherited from CommonApi
 * emits, and an error from that observable reaches the subscriber without any request being made.
 * The session string passed to each Func1 is not forwarded to the request, so the wrapper only
 * sets the order of work. All methods share the single service field created at construction.
 */
package ir.veldelor.passenger.api.services;

import com.google.gson.JsonObject;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.CommonApi;
import ir.veldelor.passenger.api.PassengerBI;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.CampaignResponse;
import ir.veldelor.passenger.api.models.CampingListResponse;
import ir.veldelor.passenger.api.models.ChatListResponse;
import ir.veldelor.passenger.api.models.FavoriteBody;
import ir.veldelor.passenger.api.models.FavoriteResponse;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.MessageResponse;
import ir.veldelor.passenger.api.models.PreCallDriversResponse;
import ir.veldelor.passenger.api.models.RadiusDetailResponse;
import ir.veldelor.passenger.api.models.RateBodyModel;
import ir.veldelor.passenger.api.models.RateResponse;
import ir.veldelor.passenger.api.models.ServerResponse;
import ir.veldelor.passenger.api.models.SocketResponse;
import ir.veldelor.passenger.api.models.TransactionModelResponse;
import ir.veldelor.passenger.api.models.TripPriceResponse;
import ir.veldelor.passenger.api.models.TripReportResponse;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.api.models.payment.AsanPardakhtInfoResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentInfoResponse;
import ir.veldelor.passenger.api.models.payment.IncreaseCreditBody;
import ir.veldelor.passenger.api.models.payment.JiringPaymentInfoResponse;
import ir.veldelor.passenger.api.models.payment.MakeRequestPasargadBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.api.models.trip.CallDriversResponse;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.api.models.trip.GeoRadiusConfigResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.network.ServiceFactory;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class PassengerServices extends CommonApi implements PassengerBI {

    /**
     * Built once per instance at construction. All relative paths in PassengerApi resolve against
     * ApiConstant.HTTP_VELDELOR_URL, so changing that base changes every endpoint below.
     */
    private PassengerApi service = ServiceFactory.createRetrofitService(G.context,
            PassengerApi.class, ApiConstant.HTTP_VELDELOR_URL);


    /**
     * Calls message/search/ with receiverId and notSeen as query parameters. Retrofit drops a null
     * receiverId from the URL instead of sending it empty, while notSeen is a primitive and is
     * always sent as true or false.
     */
    @Override
    public Observable<MessageResponse> getMessageList(final String receiverId, final boolean notSeen) {
        return getSession().flatMap(new Func1<String, Observable<MessageResponse>>() {
            @Override
            public Observable<MessageResponse> call(String session) {
                return service.getMessageCount(receiverId, notSeen);
            }
        });
    }

    /**
     * lastOffset is sent as offset and size as max, so 20 and 10 produce
     * transaction/search/?offset=20&max=10; paging arithmetic is left to the caller.
     */
    @Override
    public Observable<TransactionModelResponse> getTransactionResult(final int lastOffset, final int size) {
        return getSession().flatMap(new Func1<String, Observable<TransactionModelResponse>>() {
            @Override
            public Observable<TransactionModelResponse> call(String session) {
                return service.getTransactionResult(lastOffset, size);
            }
        });
    }

    /**
     * The boolean is always present in the query, so false is sent explicitly as
     * updatecancelseen=false rather than omitted.
     */
    @Override
    public Observable<TripResultResponse> getLastTripState(final boolean updateCancelSeen) {
        return getSession().flatMap(new Func1<String, Observable<TripResultResponse>>() {
            @Override
            public Observable<TripResultResponse> call(String session) {
                return service.getLastTripState(updateCancelSeen);
            }
        });
    }

    /**
     * The fixed statusCodeTime value from the path literal comes first and the caller's values are
     * appended in parameter order. Rider "r1", times 1000 to 2000, offset 0 and max 20 give
     * trip/search/?statusCodeTime=212&riderId=r1&fromtime=1000&totime=2000&offset=0&max=20.
     */
    @Override
    public Observable<TripReportResponse> getMyTripList(final String riderId, final long fromtime, final long totime, final int offset, final int max) {
        return getSession().flatMap(new Func1<String, Observable<TripReportResponse>>() {
            @Override
            public Observable<TripReportResponse> call(String session) {
                return service.getMyTripList(riderId, fromtime, totime, offset, max);
            }
        });
    }

    /**
     * Uses the same trip/search/ endpoint as getMyTripList but sends only id, without the fixed
     * status filter. A null id is omitted from the query.
     */
    @Override
    public Observable<TripReportResponse> getTrip(final String id) {
        return getSession().flatMap(new Func1<String, Observable<TripReportResponse>>() {
            @Override
            public Observable<TripReportResponse> call(String session) {
                return service.getTrip(id);
            }
        });
    }

    /**
     * Posts with no body to trip/token/?close=true; both the path and the query are fixed, so
     * every call sends an identical request.
     */
    @Override
    public Observable<ServerResponse> getNewToken() {
        return getSession().flatMap(new Func1<String, Observable<ServerResponse>>() {
            @Override
            public Observable<ServerResponse> call(String session) {
                return service.getNewToken();
            }
        });
    }

    /**
     * The JsonObject is passed through untouched and serialised by the Retrofit converter as the
     * request body of trip/change/.
     */
    @Override
    public Observable<SocketResponse> changeTrip(final JsonObject jsonObject) {
        return getSession().flatMap(new Func1<String, Observable<SocketResponse>>() {
            @Override
            public Observable<SocketResponse> call(String session) {
                return service.changeTrip(jsonObject);
            }
        });
    }

    @Override
    public Observable<FavoriteResponse> getAddressFavorite(final @Path("riderId") String riderId) {
        return getSession().flatMap(new Func1<String, Observable<FavoriteResponse>>() {
            @Override
            public Observable<FavoriteResponse> call(String session) {
                return service.getAddressFavorite(riderId, 50);
            }
        });
    }

    /**
     * Unlike getAddressFavorite, this hits trip/favorite/{riderId}/ and sends no max, so the
     * server decides how many entries come back.
     */
    @Override
    public Observable<FavoriteResponse> getLastAddressFavorite(final @Path("riderId") String riderId) {
        return getSession().flatMap(new Func1<String, Observable<FavoriteResponse>>() {
            @Override
            public Observable<FavoriteResponse> call(String session) {
                return service.getLastAddressFavorite(riderId);
            }
        });
    }

    /**
     * Retrofit appends isOld after the query already written in the path, so isOld true yields
     * trip/preCallDrivers/?old=false&route=true&old=true.
     */
    @Override
    public Observable<PreCallDriversResponse> postPreCallDrivers(final JsonObject preCallDriversBody, final boolean isOld) {
        return getSession().flatMap(new Func1<String, Observable<PreCallDriversResponse>>() {
            @Override
            public Observable<PreCallDriversResponse> call(String session) {
                return service.postPreCallDrivers(preCallDriversBody, isOld);
            }
        });
    }

    /**
     * Takes the same kind of JsonObject as postPreCallDrivers, but every query value for
     * trip/intro/ is fixed in the path string, so the caller controls only the body.
     */
    @Override
    public Observable<TripPriceResponse> getTripPrice(final JsonObject preCallDriversBody) {
        return getSession().flatMap(new Func1<String, Observable<TripPriceResponse>>() {
            @Override
            public Observable<TripPriceResponse> call(String session) {
                return service.getTripPrice(preCallDriversBody);
            }
        });
    }

    /**
     * lat and lon fill path segments through their string form, and the three longs go as
     * timechat, timevio and timeclass. For example, 35.7, 51.4, 1, 2, 3 gives
     * geo/radius/detail/rider/35.7/51.4/?timechat=1&timevio=2&timeclass=3.
     */
    @Override
    public Observable<GeoRadiusConfigResponse> getRadiusWithConfig(final double lat, final double lon,
                                                                   final long timeChat, final long timeVio, final long timeClass) {
        return getSession().flatMap(new Func1<String, Observable<GeoRadiusConfigResponse>>() {
            @Override
            public Observable<GeoRadiusConfigResponse> call(String session) {
                return service.getRadiusWithConfig(lat, lon, timeChat, timeVio, timeClass);
            }
        });
    }

    /**
     * Uses the two-argument getRadiusCar, so no type query is sent. The response is parsed
     * straight into a map from Long keys to lists of radius details.
     */
    @Override
    public Observable<Map<Long, ArrayList<RadiusDetailResponse>>> getRadiusCar(final double lat, final double lon) {
        return getSession().flatMap(new Func1<String, Observable<Map<Long, ArrayList<RadiusDetailResponse>>>>() {
            @Override
            public Observable<Map<Long, ArrayList<RadiusDetailResponse>>> call(String session) {
                return service.getRadiusCar(lat, lon);
            }
        });
    }

    /**
     * Add and update share favorite/upsert/{riderId}/; only the id query added by
     * updateAddressFavorite tells them apart.
     */
    @Override
    public Observable<AddressFavoriteModel> addAddressFavorite(final FavoriteBody favoriteBody, final String riderId) {
        return getSession().flatMap(new Func1<String, Observable<AddressFavoriteModel>>() {
            @Override
            public Observable<AddressFavoriteModel> call(String session) {
                return service.addAddressFavorite(favoriteBody, riderId);
            }
        });
    }

    /**
     * Rider "r1" and favoriteId 7 give favorite/upsert/r1/?id=7 with the FavoriteBody as JSON
     * body. Because favoriteId is a primitive, the id is always sent, even when it is 0.
     */
    @Override
    public Observable<AddressFavoriteModel> updateAddressFavorite(final FavoriteBody favoriteBody, final String riderId, final long favoriteId) {
        return getSession().flatMap(new Func1<String, Observable<AddressFavoriteModel>>() {
            @Override
            public Observable<AddressFavoriteModel> call(String session) {
                return service.updateAddressFavorite(favoriteBody, riderId, favoriteId);
            }
        });
    }

    /**
     * Sends an HTTP DELETE with the id in the path, e.g. 7 becomes favorite/delete/7/. The
     * response is parsed as LoginErrorResponse.
     */
    @Override
    public Observable<LoginErrorResponse> deleteAddressFavorite(final @Path("favoriteId") long favoriteId) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String session) {
                return service.deleteAddressFavorite(favoriteId);
            }
        });
    }

    /**
     * searchKey travels as an HTTP header, not in the URL, and Retrofit omits the header when it
     * is null. classId fills the path, so a null classId fails the request.
     */
    @Override
    public Observable<ArrayList<FetchDriversResponse>> getFetchDrivers(final String searchKey, final String classId) {
        return getSession().flatMap(new Func1<String, Observable<ArrayList<FetchDriversResponse>>>() {
            @Override
            public Observable<ArrayList<FetchDriversResponse>> call(String session) {
                return service.getFetchDrivers(searchKey, classId);
            }
        });
    }

    /**
     * Uses the same header and path scheme as getFetchDrivers, but with POST to trip/callDrivers/
     * and a single CallDriversResponse instead of a list.
     */
    @Override
    public Observable<CallDriversResponse> postCallDrivers(final String searchKey, final String classId) {
        return getSession().flatMap(new Func1<String, Observable<CallDriversResponse>>() {
            @Override
            public Observable<CallDriversResponse> call(String session) {
                return service.postCallDrivers(searchKey, classId);
            }
        });
    }

    /**
     * The trip id fills the first path segment, and the trailing true is a fixed segment of
     * tripRV/upsert/{id}/true/. The rating model becomes the JSON body.
     */
    @Override
    public Observable<RateResponse> postRate(final RateBodyModel rateBodyModel, final String tripId) {
        return getSession().flatMap(new Func1<String, Observable<RateResponse>>() {
            @Override
            public Observable<RateResponse> call(String session) {
                return service.postRate(rateBodyModel, tripId);
            }
        });
    }

    /**
     * Posts to the same transaction/makeRequest/ endpoint as getPaymentInfoAsanPardakht with the
     * same body type. The two differ only in the class the response is parsed into.
     */
    @Override
    public Observable<FennolinPaymentInfoResponse> getPaymentInfo(final MakeRequestPasargadBody amount) {
        return getSession().flatMap(new Func1<String, Observable<FennolinPaymentInfoResponse>>() {
            @Override
            public Observable<FennolinPaymentInfoResponse> call(String session) {
                return service.getPaymentInfo(amount);
            }
        });
    }


    /**
     * Shares the request shape of getPaymentInfo, so any change to the makeRequest body affects
     * both methods.
     */
    @Override
    public Observable<AsanPardakhtInfoResponse> getPaymentInfoAsanPardakht(final MakeRequestPasargadBody amount) {
        return getSession().flatMap(new Func1<String, Observable<AsanPardakhtInfoResponse>>() {
            @Override
            public Observable<AsanPardakhtInfoResponse> call(String session) {
                return service.getPaymentInfoAsanPardakht(amount);
            }
        });
    }

    /**
     * Posts an IncreaseCreditBody to transaction/increaseCredit/ and parses the reply as
     * JiringPaymentInfoResponse.
     */
    @Override
    public Observable<JiringPaymentInfoResponse> getPaymentInfoJiring(final IncreaseCreditBody amount) {
        return getSession().flatMap(new Func1<String, Observable<JiringPaymentInfoResponse>>() {
            @Override
            public Observable<JiringPaymentInfoResponse> call(String session) {
                return service.getPaymentInfoJiring(amount);
            }
        });
    }

    /**
     * The okhttp RequestBody is sent as is, without the JSON converter, so its content and media
     * type are whatever the caller built. bankId is added as a query value.
     */
    @Override
    public Observable<PaymentByCreditResponse> sendPaymentResult(final RequestBody paymentResultBody, final int bankId) {
        return getSession().flatMap(new Func1<String, Observable<PaymentByCreditResponse>>() {
            @Override
            public Observable<PaymentByCreditResponse> call(String session) {
                return service.sendPaymentResult(paymentResultBody, bankId);
            }
        });
    }


    /**
     * Posts the PaymentByCreditBody to transaction/creditPay/ and returns the shared
     * PaymentByCreditResponse type.
     */
    @Override
    public Observable<PaymentByCreditResponse> paymentByCredit(final PaymentByCreditBody payBody) {
        return getSession().flatMap(new Func1<String, Observable<PaymentByCreditResponse>>() {
            @Override
            public Observable<PaymentByCreditResponse> call(String session) {
                return service.paymentByCredit(payBody);
            }
        });
    }

    /**
     * No body is sent; both ints go in the query, e.g. tId 5 and bankId 2 give
     * transaction/payCallback/?tid=5&bankId=2.
     */
    @Override
    public Observable<PaymentByCreditResponse> jiringPaymentResult(final int tId, final int bankId) {
        return getSession().flatMap(new Func1<String, Observable<PaymentByCreditResponse>>() {
            @Override
            public Observable<PaymentByCreditResponse> call(String session) {
                return service.jiringPaymentResult(tId, bankId);
            }
        });
    }

    /**
     * The string id fills the path of transaction/getFactor/ and is URL-encoded by Retrofit, so a
     * value containing a slash stays a single segment.
     */
    @Override
    public Observable<PaymentByCreditResponse> sendWebPaymentResult(final String iD) {
        return getSession().flatMap(new Func1<String, Observable<PaymentByCreditResponse>>() {
            @Override
            public Observable<PaymentByCreditResponse> call(String session) {
                return service.sendWebPaymentResult(iD);
            }
        });
    }

    /**
     * The coordinates fill the campaign/rider/ path and yield the campaign list for that position.
     */
    @Override
    public Observable<CampingListResponse> getCampingList(final double lat, final double lon) {
        return getSession().flatMap(new Func1<String, Observable<CampingListResponse>>() {
            @Override
            public Observable<CampingListResponse> call(String session) {
                return service.getCampingList(lat, lon);
            }
        });
    }

    /**
     * This overload calls campaign/invite/{lat}/{lon}/ and parses a LoginErrorResponse. The
     * no-argument overload below uses a different endpoint and response type.
     */
    @Override
    public Observable<LoginErrorResponse> getCampaignInvite(final double lat, final double lon) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String session) {
                return service.getCampaignInvite(lat, lon);
            }
        });
    }

    /**
     * Calls introduceCode/invite/, not the campaign path used by the coordinate overload, and
     * parses a CampaignResponse.
     */
    @Override
    public Observable<CampaignResponse> getCampaignInvite() {
        return getSession().flatMap(new Func1<String, Observable<CampaignResponse>>() {
            @Override
            public Observable<CampaignResponse> call(String session) {
                return service.getCampaignInvite();
            }
        });
    }

    /**
     * The code fills a path segment and is percent-encoded by Retrofit, so "a b" becomes
     * introduceCode/use/a%20b/. A null code fails the request instead of sending an empty segment.
     */
    @Override
    public Observable<LoginErrorResponse> introduceSubmit(final String code) {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String session) {
                return service.introduceSubmit(code);
            }
        });
    }

    /**
     * Posts with no body and no parameters; the endpoint alone carries the request's meaning.
     */
    @Override
    public Observable<LoginErrorResponse> introduceDeny() {
        return getSession().flatMap(new Func1<String, Observable<LoginErrorResponse>>() {
            @Override
            public Observable<LoginErrorResponse> call(String session) {
                return service.introduceDeny();
            }
        });
    }

    /**
     * Parses the reply directly into a list of IdName pairs, with no wrapper object.
     */
    @Override
    public Observable<ArrayList<IdName>> getCreditPriceType() {
        return getSession().flatMap(new Func1<String, Observable<ArrayList<IdName>>>() {
            @Override
            public Observable<ArrayList<IdName>> call(String session) {
                return service.getCreditPriceType();
            }
        });
    }

    /**
     * The int trip id is sent as the tripid query parameter of tripChat/search/ and is always
     * present.
     */
    @Override
    public Observable<ChatListResponse> getChatList(final int tripId) {
        return getSession().flatMap(new Func1<String, Observable<ChatListResponse>>() {
            @Override
            public Observable<ChatListResponse> call(String session) {
                return service.getChatList(tripId);
            }
        });
    }

    /**
     * Posts with no body to transaction/registerAsanPardakht/ and reuses AsanPardakhtInfoResponse,
     * the same response type as getPaymentInfoAsanPardakht.
     */
    @Override
    public Observable<AsanPardakhtInfoResponse> registerAsanPardakht() {
        return getSession().flatMap(new Func1<String, Observable<AsanPardakhtInfoResponse>>() {
            @Override
            public Observable<AsanPardakhtInfoResponse> call(String session) {
                return service.registerAsanPardakht();
            }
        });
    }


    private interface PassengerApi {
        @GET("message/search/")
        Observable<MessageResponse> getMessageCount(@Query("receiverId") String receiverId, @Query("notSeen") boolean notSeen);

        @GET("transaction/search/")
        Observable<TransactionModelResponse> getTransactionResult(@Query("offset") int lastOffset, @Query("max") int size);

        @GET("trip/last/")
        Observable<TripResultResponse> getLastTripState(@Query("updatecancelseen") boolean updateCancelSeen);

        /**
         * The statusCodeTime filter is part of the path literal, so callers cannot change or drop
         * it.
         */
        @GET("trip/search/?statusCodeTime=212")
        Observable<TripReportResponse> getMyTripList(@Query("riderId") String riderId, @Query("fromtime") long fromtime, @Query("totime") long totime,
                                                     @Query("offset") int offset, @Query("max") int max);

        @GET("trip/search/")
        Observable<TripReportResponse> getTrip(@Query("id") String id);

        @POST("trip/token/?close=true")
        Observable<ServerResponse> getNewToken();

        @POST("trip/change/")
        Observable<SocketResponse> changeTrip(@Body JsonObject jsonObject);


        @GET("favorite/search/{riderId}/")
        Observable<FavoriteResponse> getAddressFavorite(@Path("riderId") String riderId, @Query("max") int max);


        @GET("trip/favorite/{riderId}/")
        Observable<FavoriteResponse> getLastAddressFavorite(@Path("riderId") String riderId);


        @POST("trip/preCallDrivers/?old=false&route=true")
        Observable<PreCallDriversResponse> postPreCallDrivers(@Body JsonObject preCallDriversBody, @Query("old") boolean isOld);


        @POST("trip/intro/?app=true&old=false&route=false")
        Observable<TripPriceResponse> getTripPrice(@Body JsonObject preCallDriversBody);

        @GET("geo/radius/detail/rider/{lat}/{lon}/")
        Observable<GeoRadiusConfigResponse> getRadiusWithConfig(@Path("lat") double lat, @Path("lon") double lon, @Query("timechat") long timeChat,
                                                                @Query("timevio") long timeVio, @Query("timeclass") long timeClass);


        @GET("geo/radius/detail/{lat}/{lon}/")
        Observable<Map<Long, ArrayList<RadiusDetailResponse>>> getRadiusCar(@Path("lat") double lat, @Path("lon") double lon);

        /**
         * Same endpoint as the two-argument form, with an added type query value.
         */
        @GET("geo/radius/detail/{lat}/{lon}/")
        Observable<Map<Long, ArrayList<RadiusDetailResponse>>> getRadiusCar(@Path("lat") double lat, @Path("lon") double lon, @Query("type") int isTime);


        @POST("favorite/upsert/{riderId}/")
        Observable<AddressFavoriteModel> addAddressFavorite(@Body FavoriteBody body, @Path("riderId") String riderId);


        /**
         * Shares its path with addAddressFavorite; the id query is what separates an update from
         * an insert on the wire.
         */
        @POST("favorite/upsert/{riderId}/")
        Observable<AddressFavoriteModel> updateAddressFavorite(@Body FavoriteBody body, @Path("riderId") String riderId, @Query("id") long favoriteId);


        @DELETE("favorite/delete/{favoriteId}/")
        Observable<LoginErrorResponse> deleteAddressFavorite(@Path("favoriteId") long favoriteId);


        @GET("trip/fetchDrivers/{classId}/")
        Observable<ArrayList<FetchDriversResponse>> getFetchDrivers(@Header("searchKey") String searchKey, @Path("classId") String classId);

        @POST("trip/callDrivers/{classId}/")
        Observable<CallDriversResponse> postCallDrivers(@Header("searchKey") String searchKey, @Path("classId") String classId);


        @POST("tripRV/upsert/{id}/true/")
        Observable<RateResponse> postRate(@Body RateBodyModel rateBodyModel, @Path("id") String tripId);


        @POST("transaction/makeRequest/")
        Observable<FennolinPaymentInfoResponse> getPaymentInfo(@Body MakeRequestPasargadBody amount);

        @POST("transaction/makeRequest/")
        Observable<AsanPardakhtInfoResponse> getPaymentInfoAsanPardakht(@Body MakeRequestPasargadBody amount);

        @POST("transaction/increaseCredit/")
        Observable<JiringPaymentInfoResponse> getPaymentInfoJiring(@Body IncreaseCreditBody amount);


        @POST("transaction/notifyResult/")
        Observable<PaymentByCreditResponse> sendPaymentResult(@Body RequestBody paymentResultBody, @Query("bankId") int bankId);


        @POST("transaction/creditPay/")
        Observable<PaymentByCreditResponse> paymentByCredit(@Body PaymentByCreditBody payBody);


        @POST("transaction/payCallback/")
        Observable<PaymentByCreditResponse> jiringPaymentResult(@Query("tid") int tId, @Query("bankId") int bankId);


        @POST("transaction/getFactor/{transactionId}/")
        Observable<PaymentByCreditResponse> sendWebPaymentResult(@Path("transactionId") String iD);

        @GET("campaign/rider/{lat}/{lon}/")
        Observable<CampingListResponse> getCampingList(@Path("lat") double lat, @Path("lon") double lon);


        @GET("campaign/invite/{lat}/{lon}/")
        Observable<LoginErrorResponse> getCampaignInvite(@Path("lat") double lat, @Path("lon") double lon);

        @GET("introduceCode/invite/")
        Observable<CampaignResponse> getCampaignInvite();


        @POST("introduceCode/use/{code}/")
        Observable<LoginErrorResponse> introduceSubmit(@Path("code") String code);


        @POST("introduceCode/useNot/")
        Observable<LoginErrorResponse> introduceDeny();

        @GET("creditPriceType/pair/")
        Observable<ArrayList<IdName>> getCreditPriceType();

        @GET("tripChat/search/")
        Observable<ChatListResponse> getChatList(@Query("tripid") int tripId);

        @POST("transaction/registerAsanPardakht/")
        Observable<AsanPardakhtInfoResponse> registerAsanPardakht();
    }
}
