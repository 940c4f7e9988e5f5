/*
 * Declares the passenger-side HTTP operations, each emitting a parsed model through an Rx
 * Observable. They cover token renewal, calling and fetching drivers, trip lookup, history, state
 * and pricing, ratings, messages and chat, credit and payment gateways, referral codes, favorite
 * addresses, campaigns, and radius settings around a coordinate. BusinessDelegate hands out one
 * shared implementation. Several calls take a raw Gson JsonObject instead of a typed body, so the
 * caller has to build the exact fields the server reads.
 */
package ir.veldelor.passenger.api;

import com.google.gson.JsonObject;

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

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

public interface PassengerBI {

    Observable<ServerResponse> getNewToken();

    /**
     * postCallDrivers and getFetchDrivers take the same origin and destination keys; the first
     * emits one response and the second emits a list of driver entries.
     */
    Observable<CallDriversResponse> postCallDrivers(String originKey, String destnationKey);

    Observable<ArrayList<FetchDriversResponse>> getFetchDrivers(String originKey, String destnationKey);

    Observable<TripReportResponse> getTrip(String key);

    Observable<TripResultResponse> getLastTripState(boolean isDestAdded);

    /**
     * Paging uses offset and limit, and the date range arrives both as a string and as two numeric
     * bounds.
     */
    Observable<TripReportResponse> getMyTripList(String dateFrom, long dateFromNum, long dateToNum, int offset, int limit);

    /**
     * The token is passed with each call here, as it is for the favorite-address methods below.
     */
    Observable<RateResponse> postRate(RateBodyModel body, String token);

    /**
     * getCampaignInvite is overloaded: this form emits a CampaignResponse, while the coordinate
     * form further down emits only a LoginErrorResponse.
     */
    Observable<CampaignResponse> getCampaignInvite();

    /**
     * Sends a hand-built JSON body plus a multiple flag; the response carries an encoded route
     * geometry and the per-category results.
     */
    Observable<PreCallDriversResponse> postPreCallDrivers(JsonObject body, boolean isMultiple);

    Observable<MessageResponse> getMessageList(String fromDate, boolean showAll);

    Observable<ChatListResponse> getChatList(int id);


    Observable<ArrayList<IdName>> getCreditPriceType();

    Observable<TransactionModelResponse> getTransactionResult(int price, int type);

    Observable<PaymentByCreditResponse> paymentByCredit(PaymentByCreditBody body);

    /**
     * Takes a prebuilt okhttp RequestBody and an int state instead of a model, so the caller owns
     * how that body is encoded.
     */
    Observable<PaymentByCreditResponse> sendPaymentResult(RequestBody requestBody, int state);

    /**
     * The gateway result calls identify a payment by a reference string or by a tid and stan pair,
     * and they emit the same model as paymentByCredit.
     */
    Observable<PaymentByCreditResponse> sendWebPaymentResult(String refNum);

    Observable<PaymentByCreditResponse> jiringPaymentResult(int tid, int stan);

    Observable<LoginErrorResponse> introduceSubmit(String referralCode);

    Observable<LoginErrorResponse> introduceDeny();

    Observable<AddressFavoriteModel> addAddressFavorite(FavoriteBody body, String token);

    /**
     * Takes the same body as addAddressFavorite plus the id of the entry to replace;
     * deleteAddressFavorite needs only that id.
     */
    Observable<AddressFavoriteModel> updateAddressFavorite(FavoriteBody body, String token, long id);

    Observable<LoginErrorResponse> deleteAddressFavorite(long id);

    Observable<FavoriteResponse> getLastAddressFavorite(String token);

    Observable<FavoriteResponse> getAddressFavorite(String token);

    Observable<LoginErrorResponse> getCampaignInvite(double lat, double lon);

    Observable<SocketResponse> changeTrip(JsonObject body);

    Observable<TripPriceResponse> getTripPrice(JsonObject body);

    /**
     * The emitted map is keyed by a Long, and each key holds a list of radius details.
     */
    Observable<Map<Long, ArrayList<RadiusDetailResponse>>> getRadiusCar(double lat, double lon);

    /**
     * Narrows the radius lookup with service type, config and car ids.
     */
    Observable<GeoRadiusConfigResponse> getRadiusWithConfig(double lat, double lon, long serviceType, long configId, long carId);

    /**
     * getPaymentInfo and getPaymentInfoAsanPardakht share MakeRequestPasargadBody, while
     * getPaymentInfoJiring takes an IncreaseCreditBody.
     */
    Observable<FennolinPaymentInfoResponse> getPaymentInfo(MakeRequestPasargadBody body);

    Observable<AsanPardakhtInfoResponse> getPaymentInfoAsanPardakht(MakeRequestPasargadBody body);

    Observable<AsanPardakhtInfoResponse> registerAsanPardakht();

    Observable<JiringPaymentInfoResponse> getPaymentInfoJiring(IncreaseCreditBody body);

    Observable<CampingListResponse> getCampingList(double lat, double lon);




}
