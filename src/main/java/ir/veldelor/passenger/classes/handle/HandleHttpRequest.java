/*
 * Wraps each backend call of the passenger app in an RxJava 1 subscription and hands the outcome
 * to an ApiResponseCallback. Each public method gets an Observable from the BusinessDelegate
 * facade, or for the captcha from a Retrofit service built in place. It runs the request on the IO
 * scheduler and observes on the Android main thread, so receiveResult and receiveError run on the
 * main thread and the methods return before the request ends. Most methods forward the response
 * unchanged. A few first write user info, merged configuration or trip state into the global
 * G.DATA_FIELD store, and several others read the user id back from it, so user info must already
 * be stored there. Fields hold the current subscriber of the suggestion, config-and-radius,
 * driver-fetch and payment-check requests so they can be cancelled or tracked, and two flags
 * record whether a config or fetch request is pending.
 */
package ir.veldelor.passenger.classes.handle;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.BusinessDelegate;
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
import ir.veldelor.passenger.api.models.login.LoginActivateBody;
import ir.veldelor.passenger.api.models.login.LoginActivationCodeBody;
import ir.veldelor.passenger.api.models.login.LoginBodyModel;
import ir.veldelor.passenger.api.models.login.LoginChangePasswordBody;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.login.LoginUpdateProfileBody;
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
import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.api.services.LoginServices;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.UserLocation;
import ir.veldelor.passenger.classes.fields.CaptchaField;
import ir.veldelor.passenger.classes.fields.TripStateField;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.network.ServiceFactory;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance owns the subscriber fields and flags below, so a cancel method only stops a request
 * started through the same instance, and two instances never see each other's pending state.
 */
public class HandleHttpRequest {

    /**
     * The body is empty, so every log message is dropped; callers still build the string first,
     * including the Gson serialization of request and response objects that many methods pass in.
     */
    private void log(String msg) {
    }

    private void logInfo(String msg) {
    }

    /**
     * Also empty, so the onError messages built from e.getMessage() go nowhere; the Throwable
     * itself still reaches the callback's receiveError in every handler.
     */
    private void logError(String msg) {
    }

    /**
     * Sends the login body through the login delegate's signMobile call and gives the
     * LoginErrorResponse to receiveResult; any failure, such as an HTTP error status surfaced by
     * Retrofit, reaches receiveError as the raw Throwable. signInMobile further down makes the
     * same delegate call.
     */
    public void signByMobile(LoginBodyModel loginBody, final ApiResponseCallback callback) {
        log("call signByMobile");
        // subscribeOn(Schedulers.io()) runs the network call off the main thread and
        // observeOn(AndroidSchedulers.mainThread()) moves onNext and onError back onto it, so the
        // callback may touch views. The same pair appears in every method of this class, which is
        // why the fields changed inside callbacks are only touched from the main thread.
        BusinessDelegate.getLoginBI().signMobile(loginBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call signByMobile::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                // The response is serialized here only to feed the empty log method; the object
                // passed on is the one received, not a copy.
                log("call signByMobile::: onNext > " + (new Gson().toJson(response)));
                callback.receiveResult(response);
            }
        });
    }

    /**
     * Submits the activation body and forwards the response. Unlike signByMobile, the request body
     * itself is serialized for the log as well before the request starts.
     */
    public void signActive(final LoginActivateBody activateBody, final ApiResponseCallback callback) {
        log("call signActive::: body > " + (new Gson().toJson(activateBody)));
        BusinessDelegate.getLoginBI().signActive(activateBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call signActive::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call signActive::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);

            }
        });
    }

    /**
     * Asks the login delegate to resend the activation code for the given body; postSmsRequestCode
     * near the end takes the same body type but uses a different delegate call.
     */
    public void sendSmsCode(LoginActivationCodeBody codeBody, final ApiResponseCallback callback) {
        log("call sendSmsCode");
        BusinessDelegate.getLoginBI().postResendActivateCode(codeBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call sendSmsCode::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse loginErrorResponse) {
                log("call sendSmsCode onNext > " + new Gson().toJson(loginErrorResponse));
                callback.receiveResult(loginErrorResponse);
            }
        });
    }

    /**
     * Loads the message list with the fixed arguments "0" and false and forwards the
     * MessageResponse exactly as received.
     */
    public void getMessageList(final ApiResponseCallback callBack) {
        log("call getMessageList");
        BusinessDelegate.getPassengerBI().getMessageList("0", false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MessageResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call getMessageList::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(MessageResponse response) {
                log("call getMessageList onNext > " + new Gson().toJson(response));
                callBack.receiveResult(response);
            }
        });
    }

    /**
     * offset and max go to getTransactionResult unchanged and are not range-checked here, so any
     * paging rules are enforced by the delegate or the server.
     */
    public void getPaymentHistory(int offset , int max, final ApiResponseCallback callBack) {
        log("call getPaymentHistory");
        BusinessDelegate.getPassengerBI().getTransactionResult(offset,max).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TransactionModelResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call getPaymentHistory::: onError > " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(TransactionModelResponse response) {
                log("call getPaymentHistory onNext > " + new Gson().toJson(response));
                callBack.receiveResult(response);
            }
        });
    }

    /**
     * Calls signOut and forwards its response; nothing stored in G.DATA_FIELD is cleared by this
     * method, whether the call succeeds or fails.
     */
    public void logOut(final ApiResponseCallback callBack) {
        log("call logOut");
        BusinessDelegate.getLoginBI().signOut().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call logOut::: onError > " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call logOut onNext > " + new Gson().toJson(response));
                callBack.receiveResult(response);
            }
        });
    }

    /**
     * The callback is the first parameter here, unlike most methods. riderId, the fromTime to
     * toTime window, offset and limit are passed to the delegate as given.
     */
    public void getMyTripList(final ApiResponseCallback callBack, String riderId, long fromTime, long toTime, int offset, int limit) {
        log("call getMyTripList");
        BusinessDelegate.getPassengerBI().getMyTripList(riderId, fromTime, toTime, offset, limit).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TripReportResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call logOut::: getMyTripList > " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(TripReportResponse response) {
                log("call getMyTripList onNext > " + new Gson().toJson(response));
                callBack.receiveResult(response);
            }
        });
    }

    /**
     * Fetches a single trip by id and delivers the same TripReportResponse type as getMyTripList;
     * nothing is logged on either path.
     */
    public void getTrip(String id, final ApiResponseCallback callback) {
        BusinessDelegate.getPassengerBI().getTrip(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TripReportResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.receiveError(e);
            }

            @Override
            public void onNext(TripReportResponse response) {
                callback.receiveResult(response);
            }
        });
    }

    /**
     * Sends the password change body and forwards the response; no user data in G.DATA_FIELD is
     * touched.
     */
    public void changePassword(LoginChangePasswordBody body, final ApiResponseCallback callBack) {
        log("call changePassword");
        BusinessDelegate.getLoginBI().changePassword(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call logOut::: changePassword > " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call changePassword onNext > " + new Gson().toJson(response));
                callBack.receiveResult(response);
            }
        });
    }

    /**
     * Starting a new search does not cancel the previous one: both requests keep running and both
     * callbacks fire unless cancelGetSuggestResult is called first. The field only tracks the most
     * recent subscriber, so cancel can stop just that one. isFrom is passed through to the
     * delegate.
     */
    public void getSuggestResult(final ApiResponseCallback callBack, String strWord, LatLng currentLatLng, Boolean isFrom) {
        log("call getSuggestResult latLng > " + currentLatLng);
        // The subscriber is stored before subscribing so that cancelGetSuggestResult can reach it
        // while the request is still in flight.
        subscribeSuggestResult = new Subscriber<GeoSuggestResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getSuggestResult::: onError> " + e.getMessage());
                callBack.receiveError(e);
                // The field is cleared only if it still points to this subscriber. An older search
                // that finishes after a newer call must not erase the newer subscriber, or cancel
                // could no longer stop it. Example: call A, then call B, then A fails: the field
                // holds B, so it stays set.
                if (subscribeSuggestResult == this) {
                    subscribeSuggestResult = null;
                }
            }

            @Override
            public void onNext(GeoSuggestResponse response) {
                log("call getSuggestResult onNext> " + new Gson().toJson(response));
                callBack.receiveResult(response);
                // Same identity check as in onError; the callback runs before the field is
                // cleared.
                if (subscribeSuggestResult == this) {
                    subscribeSuggestResult = null;
                }
            }
        };
        BusinessDelegate.getMapBI().getSuggestionsJbj(strWord, currentLatLng, isFrom).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscribeSuggestResult);
    }

    /**
     * Most recent suggestion subscriber, or null once that one has delivered its result or error.
     */
    Subscriber subscribeSuggestResult;

    /**
     * Unsubscribing stops delivery of the pending result and error, so the callback of that search
     * never fires. The field is not cleared here; cancelling twice is harmless, because
     * unsubscribing an RxJava Subscriber a second time has no further effect.
     */
    public void cancelGetSuggestResult() {
        if (this.subscribeSuggestResult != null) {
            this.subscribeSuggestResult.unsubscribe();
        }
    }

    /**
     * Requests a new token through getNewToken and forwards the ServerResponse; the token is not
     * stored by this method.
     */
    public void getMqttToken(final ApiResponseCallback callBack) {
        BusinessDelegate.getPassengerBI().getNewToken().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ServerResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call getMqttToken::: onError > " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(ServerResponse response) {
                log("call getMqttToken onNext > " + new Gson().toJson(response));
                callBack.receiveResult(response);
            }
        });
    }

    /**
     * Turns a coordinate into address results. One particular server error is answered with a
     * locally built result instead of an error, as set out in onError. latLng must not be null,
     * since its fields are read before the request starts.
     */
    public void getReverse(final ApiResponseCallback callBack, final LatLng latLng) {
        BusinessDelegate.getMapBI().getReverseInfoJbj(latLng.latitude, latLng.longitude).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GeoReverseResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Becomes true once a placeholder result has been delivered, so the same failure
                // is not reported a second time through receiveError.
                boolean isLocationValid = false;
                // Only HTTP errors carry a body to inspect; network failures and any other
                // Throwable skip this block and go straight to receiveError.
                if (e instanceof HttpException) {
                    try {
                        // Reading or parsing the error body can fail, for example when it is empty
                        // or not JSON; the catch below absorbs that, leaving isLocationValid false
                        // so the original error is still reported.
                        String errString = ((HttpException) e).response().errorBody().string().toString();
                        LoginErrorResponse response = new Gson().fromJson(errString, LoginErrorResponse.class);
                        // For error code 3032 alone, a one-item GeoReverseResponse is built from
                        // the requested coordinate itself, with a fixed Persian label in each name
                        // and text field and ids of 0, and delivered as a normal result. Example:
                        // a point at 35.7, 51.4 answered with this code yields one result whose
                        // coordinate is 35.7, 51.4; any other code reaches receiveError.
                        if (response.getErrorCode() == 3032) {
                            isLocationValid = true;
                            GeoReverseResponse.GeoReverseResult.Coord userLocation = new GeoReverseResponse.GeoReverseResult.Coord(latLng.latitude, latLng.longitude);
                            GeoReverseResponse.GeoReverseResult.Address address = new GeoReverseResponse.GeoReverseResult.Address("ADDRESS",
                                    userLocation, "", "", "", "", "", "", 0L, null, null, null);
                            GeoReverseResponse.GeoReverseResult geoRes =
                                    new GeoReverseResponse.GeoReverseResult(0L, "ADDRESS",
                                            "موقعیت مکان نما", null, address, userLocation, null, "موقعیت مکان نما", "موقعیت مکان نما", "موقعیت مکان نما", "موقعیت مکان نما", "موقعیت مکان نما");
                            ArrayList<GeoReverseResponse.GeoReverseResult> result = new ArrayList<>();
                            result.add(geoRes);
                            GeoReverseResponse reverseResponse = new GeoReverseResponse(null, result);
                            callBack.receiveResult(reverseResponse);

                        }
                    } catch (Exception e1) {
                        // Logs the parse failure under tag aa and falls through to the check
                        // below, which then reports the original error.
                        LogUtils.d("aa", e1.getMessage());
                    }
                }
                // Reached for non-HTTP errors, for HTTP errors with any other code, and when the
                // body could not be read.
                if (!isLocationValid) {
                    callBack.receiveError(e);
                }
            }

            @Override
            public void onNext(GeoReverseResponse reverseResponse) {
                callBack.receiveResult(reverseResponse);
            }
        });
    }

    /**
     * Each endpoint is split into latitude and longitude, and middleLatLongs is handed on as is; a
     * null latLngFrom or latLngTo throws on the caller's thread before any request starts, because
     * their fields are read here.
     */
    public void getRouteJbj(final ApiResponseCallback callBack, LatLng latLngFrom, LatLng latLngTo, ArrayList<LatLng> middleLatLongs) {
        log("call getRouteJbj latLngFrom > " + latLngFrom + "  latLngTo > " + latLngTo);
        BusinessDelegate.getMapBI().getRouteJbj(latLngFrom.latitude, latLngFrom.longitude,
                latLngTo.latitude, latLngTo.longitude, middleLatLongs).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RoutingResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call loadRoutes::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(RoutingResponse routingResponse) {
                log("call getRouteJbj onNext > " + new Gson().toJson(routingResponse));
                callBack.receiveResult(routingResponse);
            }
        });
    }

    /**
     * The prepared JSON body is sent with a fixed false flag, and the PreCallDriversResponse is
     * forwarded unchanged.
     */
    public void postPreCallDrivers(final ApiResponseCallback callBack, JsonObject preCallDriversBody) {
        log("call postPreCallDrivers > " + new Gson().toJson(preCallDriversBody));
        BusinessDelegate.getPassengerBI().postPreCallDrivers(preCallDriversBody, false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PreCallDriversResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call postPreCallDrivers::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(PreCallDriversResponse preCallDriversResponse) {
                log("postPreCallDrivers::::: onNext : preCallDriversResponse > " + new Gson().toJson(preCallDriversResponse));
                callBack.receiveResult(preCallDriversResponse);
            }
        });
    }

    /**
     * Takes the same kind of JsonObject body as postPreCallDrivers but calls getTripPrice and
     * delivers a TripPriceResponse.
     */
    public void getTripPrice(final ApiResponseCallback callBack, JsonObject preCallDriversBody) {
        log("call getTripPrice > " + new Gson().toJson(preCallDriversBody));
        BusinessDelegate.getPassengerBI().getTripPrice(preCallDriversBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TripPriceResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getTripPrice::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(TripPriceResponse tripPriceResponse) {
                log("getTripPrice::::: onNext : tripPriceResponse > " + new Gson().toJson(tripPriceResponse));
                callBack.receiveResult(tripPriceResponse);
            }
        });
    }

    // flag / only one same request !!!!
    boolean isConfigAndRadiusRequest = false;

    /**
     * Only one config-and-radius request may be in flight. While isConfigAndRadiusRequest is true,
     * further calls return at once, and their callbacks never fire. The flag is cleared in
     * onCompleted and onError, and by cancelGetConfigAndRadius.
     */
    public void getConfigAndRadius(final ApiResponseCallback callBack, LatLng latLng) {
        if (!isConfigAndRadiusRequest) {
            isConfigAndRadiusRequest = true;
            // The three values sent default to 1 and, once a config is stored, are taken from it,
            // so each request carries the times saved by the previous merge.
            long timeChat = 1L;
            long timeVio = 1L;
            long timeClass = 1L;
            GeoRadiusConfigResponse.Name configStored = G.DATA_FIELD.getConfigResponse();
            if (configStored != null) {
                timeChat = configStored.getTimeChat();
                timeVio = configStored.getTimeVio();
                timeClass = configStored.getTimeClass();
            }
            // Stored in a field so cancelGetConfigAndRadius can unsubscribe it while the request
            // is running.
            subscribeConfigAndRadius = new Subscriber<GeoRadiusConfigResponse>() {
                @Override
                public void onCompleted() {
                    isConfigAndRadiusRequest = false;
                }

                @Override
                public void onError(Throwable e) {
                    isConfigAndRadiusRequest = false;
                    if (callBack != null) {
                        callBack.receiveError(e);
                    }
                }

                @Override
                public void onNext(GeoRadiusConfigResponse geoRadiusConfigResponse) {
                    // With no stored config the whole config from the response is kept. Otherwise
                    // each of the chat, violation and class sections is copied over only when the
                    // response gives it a non-zero time and a non-null list; any other section
                    // keeps its stored values.
                    GeoRadiusConfigResponse.Name bufConfig = G.DATA_FIELD.getConfigResponse();
                    if (bufConfig == null) {
                        bufConfig = geoRadiusConfigResponse.getConfig();
                    } else {
                        // Example: stored timeChat 5 and response timeChat 0 keep the stored chat
                        // list, so the next request sends 5 again; response timeChat 9 with a list
                        // replaces both the list and the time, and 9 is sent next time.
                        if (geoRadiusConfigResponse.getConfig().getTimeChat() != 0 && geoRadiusConfigResponse.getConfig().getListChat() != null) {
                            bufConfig.setListChat(geoRadiusConfigResponse.getConfig().getListChat());
                            bufConfig.setTimeChat(geoRadiusConfigResponse.getConfig().getTimeChat());
                        }
                        if (geoRadiusConfigResponse.getConfig().getTimeVio() != 0 && geoRadiusConfigResponse.getConfig().getListVio() != null) {
                            bufConfig.setListVio(geoRadiusConfigResponse.getConfig().getListVio());
                            bufConfig.setTimeVio(geoRadiusConfigResponse.getConfig().getTimeVio());
                        }
                        if (geoRadiusConfigResponse.getConfig().getTimeClass() != 0 && geoRadiusConfigResponse.getConfig().getListClass() != null) {
                            bufConfig.setListClass(geoRadiusConfigResponse.getConfig().getListClass());
                            bufConfig.setTimeClass(geoRadiusConfigResponse.getConfig().getTimeClass());
                        }
                    }

                    // The merged config becomes the stored one that the next call reads its three
                    // times from.
                    G.DATA_FIELD.setConfigResponse(bufConfig);
                    if (callBack != null) {
                        // The callback receives only the response id, not the config; receivers
                        // read the config from G.DATA_FIELD, which is already updated at this
                        // point.
                        callBack.receiveResult(geoRadiusConfigResponse.getId());
                    }
                }
            };
            // latLng must not be null; its coordinates are read on the caller's thread.
            BusinessDelegate.getPassengerBI().getRadiusWithConfig(latLng.latitude, latLng.longitude, timeChat, timeVio, timeClass)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscribeConfigAndRadius);
        }
    }

    /**
     * Stores its subscriber in subscribeConfigAndRadius too, replacing any config request's
     * subscriber, so a later cancelGetConfigAndRadius stops this request and resets
     * isConfigAndRadiusRequest. It neither checks nor sets that flag itself, and it delivers a map
     * from Long keys to lists of RadiusDetailResponse.
     */
    public void getRadiusCar(final ApiResponseCallback callBack, LatLng latLng) {
        subscribeConfigAndRadius = new Subscriber<Map<Long, ArrayList<RadiusDetailResponse>>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A null callback is allowed here and in onNext; the outcome is then simply
                // dropped.
                if (callBack != null) {
                    callBack.receiveError(e);
                }
            }

            @Override
            public void onNext(Map<Long, ArrayList<RadiusDetailResponse>> geoRadiusConfigResponse) {
                if (callBack != null) {
                    callBack.receiveResult(geoRadiusConfigResponse);
                }
            }
        };
        BusinessDelegate.getPassengerBI().getRadiusCar(latLng.latitude, latLng.longitude)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscribeConfigAndRadius);
    }


    /**
     * Last subscriber stored by getConfigAndRadius or getRadiusCar, whichever ran most recently.
     */
    Subscriber subscribeConfigAndRadius;

    /**
     * Cancels whichever subscriber was stored last. Unsubscribing suppresses onCompleted and
     * onError, so the flag has to be cleared here, otherwise no later getConfigAndRadius call
     * could start a request. If no subscriber was ever stored, the flag is left as it is.
     */
    public void cancelGetConfigAndRadius() {
        if (this.subscribeConfigAndRadius != null) {
            this.subscribeConfigAndRadius.unsubscribe();
            isConfigAndRadiusRequest = false;
        }
    }

    /**
     * Signs in with the given body plus the fixed second argument "142" and forwards the
     * ServerResponse; nothing is stored by this method.
     */
    public void userSignIn(LoginBodyModel loginBodyModel, final ApiResponseCallback callBack) {
        BusinessDelegate.getLoginBI().signIn(loginBodyModel, "142").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ServerResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call userSignIn::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(ServerResponse loginResponse) {
                log("call userSignIn onNext > " + new Gson().toJson(loginResponse));
                callBack.receiveResult(loginResponse);
            }
        });
    }

    /**
     * Loads the user found for the mobile number. On success it writes the user info that the
     * favorite and profile methods later read their user id from.
     */
    public void getUserInfo(String userMobile, final ApiResponseCallback callBack) {
        BusinessDelegate.getLoginBI().getFindOneUser(userMobile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginFindUserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.receiveError(e);
            }

            @Override
            public void onNext(LoginFindUserResponse loginFindUserResponse) {
                G.DATA_FIELD.setUserInfo(loginFindUserResponse);
                // An empty config is created when none is stored, so the MQTT URL always has a
                // holder. A later config response then finds a stored config and is merged section
                // by section rather than taken whole.
                GeoRadiusConfigResponse.Name bufConfig = G.DATA_FIELD.getConfigResponse();
                if (bufConfig == null) {
                    bufConfig = new GeoRadiusConfigResponse.Name();
                }
                bufConfig.setMqtt(loginFindUserResponse.getMqttUrl());
                G.DATA_FIELD.setConfigResponse(bufConfig);

                // Both stores happen before the callback, so its receiver already sees the new
                // user info and MQTT URL in G.DATA_FIELD.
                callBack.receiveResult(loginFindUserResponse);
            }
        });
    }

    /**
     * Reads the user id from G.DATA_FIELD with no null check, unlike getLastAddressFavorite, so
     * user info must be stored before this is called. The callback gets
     * favoriteResponse.getResult(), not the whole response that getLastAddressFavorite delivers.
     */
    public void getAddressFavorite(final ApiResponseCallback callBack) {
        BusinessDelegate.getPassengerBI().getAddressFavorite("" + G.DATA_FIELD.getUserInfo().getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FavoriteResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.receiveError(e);
            }

            @Override
            public void onNext(FavoriteResponse favoriteResponse) {
                callBack.receiveResult(favoriteResponse.getResult());
            }
        });
    }

    public void getLastAddressFavorite(final ApiResponseCallback callBack) {
        // Without stored user info no request is made: the callback receives a bare Throwable with
        // no message, synchronously and on the caller's thread.
        if (G.DATA_FIELD != null && G.DATA_FIELD.getUserInfo() != null) {
            BusinessDelegate.getPassengerBI().getLastAddressFavorite("" + G.DATA_FIELD.getUserInfo().getId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FavoriteResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    callBack.receiveError(e);
                }

                @Override
                public void onNext(FavoriteResponse favoriteResponse) {
                    callBack.receiveResult(favoriteResponse);
                }
            });
        } else {
            callBack.receiveError(new Throwable());
        }
    }

    /**
     * isCancelSeen is passed to getLastTripState. On success a fresh TripStateField replaces
     * whatever trip state was stored, so flags from an earlier trip never carry over.
     */
    public void getLastTrip(boolean isCancelSeen, final ApiResponseCallback callBack) {
        BusinessDelegate.getPassengerBI().getLastTripState(isCancelSeen).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TripResultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.receiveError(e);
            }

            @Override
            public void onNext(TripResultResponse trip) {
                TripStateField tripStateField = new TripStateField();
                tripStateField.setTripId(trip.getTripId());

                // Each status sets at most one group of flags; TS_CALL and any unlisted status
                // leave them all at their defaults, so only the trip id and update time are set.
                switch (trip.getStatus()) {
                    case "TS_ACCEPT":
                    case "TS_ARRIVE":
                    case "TS_START":
                        tripStateField.setTripAccept(true);
                        break;

                    case "TS_CANCELED":
                        tripStateField.setTripCanceled(true);
                        // The cancel notice is flagged only when the driver cancelled and the
                        // cancel is not yet seen; a cancel by the rider, or one already seen, sets
                        // just tripCanceled.
                        if (!trip.isCancelSeen() && trip.isCancelFromDriver()) {
                            tripStateField.setNeedShowCancel(true);
                        }
                        break;

                    case "TS_COMPLETE":
                        // A completed trip is flagged only while it is unrated. Example:
                        // TS_COMPLETE with isRatedByRider true sets no flag, so the stored state
                        // carries only the trip id and update time.
                        if (!trip.isRatedByRider()) {
                            tripStateField.setTripComplete(true);
                        }
                        break;

                    case "TS_CALL":
                        break;
                }
                tripStateField.setTimeUpdateTrip(trip.getTimeLastUpdate());
                // Stored before the callback, so its receiver reads the new trip state.
                G.DATA_FIELD.setTripStateField(tripStateField);
                callBack.receiveResult(trip);
            }
        });
    }

    /**
     * Like updateFavoriteLocation and getAddressFavorite, reads the user id from G.DATA_FIELD
     * without a null check, so user info must be stored first. The saved AddressFavoriteModel is
     * delivered as is.
     */
    public void addFavoriteLocation(FavoriteBody favoriteBody, final ApiResponseCallback callBack) {
        log("call addFavoriteLocation");
        BusinessDelegate.getPassengerBI().addAddressFavorite(favoriteBody, "" + G.DATA_FIELD.getUserInfo().getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AddressFavoriteModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call addFavoriteLocation::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(AddressFavoriteModel addressFavoriteModel) {
                log("call addFavoriteLocation onNext > " + new Gson().toJson(addressFavoriteModel));
                callBack.receiveResult(addressFavoriteModel);
            }
        });
    }

    /**
     * favoriteId selects which saved entry the body overwrites; the user id is again read from
     * stored user info.
     */
    public void updateFavoriteLocation(FavoriteBody favoriteBody, long favoriteId, final ApiResponseCallback callBack) {
        log("call updateFavoriteLocation");
        BusinessDelegate.getPassengerBI().updateAddressFavorite(favoriteBody, "" + G.DATA_FIELD.getUserInfo().getId(), favoriteId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AddressFavoriteModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call updateFavoriteLocation::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(AddressFavoriteModel addressFavoriteModel) {
                log("call updateFavoriteLocation onNext > " + new Gson().toJson(addressFavoriteModel));
                callBack.receiveResult(addressFavoriteModel);
            }
        });
    }

    /**
     * Deletes by favorite id alone; unlike add and update, no user id is sent, so stored user info
     * is not needed.
     */
    public void deleteFavoriteLocation(long favoriteId, final ApiResponseCallback callBack) {
        log("call deleteFavoriteLocation");
        BusinessDelegate.getPassengerBI().deleteAddressFavorite(favoriteId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call deleteFavoriteLocation::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call deleteFavoriteLocation onNext > " + new Gson().toJson(response));
                callBack.receiveResult(response);
            }
        });
    }

    /**
     * Pending driver-fetch subscriber, or null once its result or error has arrived.
     */
    Subscriber subscriberFetchDriver;
    /**
     * True while no fetch is pending: set to false when a fetch starts and back to true when it
     * ends, whether by result or by error.
     */
    boolean isFetchDriverResponse = true;

    public void getFetchDrivers(final ApiResponseCallback callBack, String searchKey, String classId) {
        if (subscriberFetchDriver != null) {
            log("call getFetchDrivers::: unsubscribe");
            BusinessDelegate.getPassengerBI().getFetchDrivers(searchKey, classId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriberFetchDriver).unsubscribe();
        }
        // Marks a fetch as pending before the new subscriber is created and subscribed.
        isFetchDriverResponse = false;
        log("call getFetchDrivers::: searchKey > " + searchKey + " - classId > " + classId);
        subscriberFetchDriver = new Subscriber<ArrayList<FetchDriversResponse>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getFetchDrivers::: onError> " + e.getMessage());
                // State is reset before the callback, so a receiver that starts a new fetch from
                // inside it keeps its new subscriber instead of having it set back to null
                // afterwards.
                isFetchDriverResponse = true;
                subscriberFetchDriver = null;
                callBack.receiveError(e);
            }

            @Override
            public void onNext(ArrayList<FetchDriversResponse> fetchDriversResponses) {
                log("call getFetchDrivers::: onNext> " + new Gson().toJson(fetchDriversResponses));
                // Same ordering as in onError: flag and field are reset first, then the list is
                // delivered.
                isFetchDriverResponse = true;
                subscriberFetchDriver = null;
                callBack.receiveResult(fetchDriversResponses);
            }
        };
        BusinessDelegate.getPassengerBI().getFetchDrivers(searchKey, classId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriberFetchDriver);
    }

    /**
     * Sends the search key and class id to postCallDrivers; "" + classId turns a null classId into
     * the text null rather than failing.
     */
    public void postCallDriver(final ApiResponseCallback callBack, String searchKey, String classId) {
        log("call postCallDriver");
        BusinessDelegate.getPassengerBI().postCallDrivers(searchKey, "" + classId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CallDriversResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call postCallDriver::: onError> " + e.getMessage());
                callBack.receiveError(e);
            }

            @Override
            public void onNext(CallDriversResponse callDriversResponse) {
                log("call postCallDriver onNext > " + new Gson().toJson(callDriversResponse));
                callBack.receiveResult(callDriversResponse);
            }
        });
    }

    /**
     * tripId names the trip being rated; the RateResponse is forwarded unchanged and the trip
     * state in G.DATA_FIELD is not touched.
     */
    public void postRate(RateBodyModel rateBodyModel, String tripId, final ApiResponseCallback callback) {
        log("call postRate");
        BusinessDelegate.getPassengerBI().postRate(rateBodyModel, tripId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RateResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call postRate::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(RateResponse rateResponse) {
                log("call postRate onNext > " + new Gson().toJson(rateResponse));
                callback.receiveResult(rateResponse);
            }
        });
    }

    /**
     * The callback receives a FennolinPaymentInfoResponse. The AsanPardakht and Jiring variants below
     * deliver their own response types, so the receiver must cast to match the call it made.
     */
    public void getPaymentInfo(MakeRequestPasargadBody amount, final ApiResponseCallback callback) {
        log("call getPaymentInfo");
        // Takes a MakeRequestPasargadBody, the same body type that getPaymentInfoAsanPardakht
        // takes.
        BusinessDelegate.getPassengerBI().getPaymentInfo(amount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FennolinPaymentInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getPaymentInfo::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(FennolinPaymentInfoResponse response) {
                log("call getPaymentInfo:::: onNext > " + (new Gson().toJson(response)));
                callback.receiveResult(response);
            }
        });

    }

    /**
     * Same request type as getPaymentInfo but a different delegate call, delivering an
     * AsanPardakhtInfoResponse; its log labels reuse the getPaymentInfo name.
     */
    public void getPaymentInfoAsanPardakht(MakeRequestPasargadBody amount, final ApiResponseCallback callback) {
        log("call getPaymentInfo");
        BusinessDelegate.getPassengerBI().getPaymentInfoAsanPardakht(amount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AsanPardakhtInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getPaymentInfo::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(AsanPardakhtInfoResponse response) {
                log("call getPaymentInfo:::: onNext > " + (new Gson().toJson(response)));
                callback.receiveResult(response);
            }
        });

    }

    /**
     * Takes an IncreaseCreditBody rather than the body type of the two methods above, and delivers
     * a JiringPaymentInfoResponse.
     */
    public void getPaymentInfoJiring(IncreaseCreditBody amount, final ApiResponseCallback callback) {
        log("call getPaymentInfo");
        BusinessDelegate.getPassengerBI().getPaymentInfoJiring(amount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JiringPaymentInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getPaymentInfo::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(JiringPaymentInfoResponse response) {
                log("call getPaymentInfo:::: onNext > " + (new Gson().toJson(response)));
                callback.receiveResult(response);
            }
        });

    }

    /**
     * Posts a prebuilt okhttp RequestBody together with bankId; the body's content and media type
     * are whatever the caller built.
     */
    public void sendPaymentResult(RequestBody paymentResultBody, int bankId, final ApiResponseCallback callback) {
        log("call sendPaymentResult");
        BusinessDelegate.getPassengerBI().sendPaymentResult(paymentResultBody, bankId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PaymentByCreditResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call sendPaymentResult::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(PaymentByCreditResponse response) {
                log("call sendPaymentResult onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    /**
     * Pays from the user's credit with the given body and forwards the PaymentByCreditResponse,
     * the same type that sendPaymentResult delivers.
     */
    public void paymentByCredit(PaymentByCreditBody byCreditBody, final ApiResponseCallback callback) {
        log("call paymentByCredit");
        BusinessDelegate.getPassengerBI().paymentByCredit(byCreditBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PaymentByCreditResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call paymentByCredit::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(PaymentByCreditResponse paymentByCreditResponse) {
                log("call paymentByCredit onNext > " + new Gson().toJson(paymentByCreditResponse));
                callback.receiveResult(paymentByCreditResponse);
            }
        });
    }

    /**
     * Held so that cancelJiringPaymentResult can stop a pending check. It is set back to null once
     * the latest check's result or error has been delivered.
     */
    private Subscriber<PaymentByCreditResponse> subscriberJiringPaymentResult;

    /**
     * Starting a new check does not stop the previous one; only the latest subscriber is kept for
     * cancelJiringPaymentResult, and both callbacks fire unless it is cancelled.
     */
    public void jiringPaymentResult(int strId, int bankId, final ApiResponseCallback callback) {
        log("call sendWebPaymentResult");
        subscriberJiringPaymentResult = new Subscriber<PaymentByCreditResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call sendWebPaymentResult::: onError> " + e.getMessage());
                callback.receiveError(e);
                // Cleared only if no newer check has replaced this subscriber in the meantime, so
                // a late reply cannot erase the subscriber that cancel needs.
                if (subscriberJiringPaymentResult == this) {
                    subscriberJiringPaymentResult = null;
                }
            }

            @Override
            public void onNext(PaymentByCreditResponse paymentByCreditResponse) {
                log("call sendWebPaymentResult onNext > " + new Gson().toJson(paymentByCreditResponse));
                callback.receiveResult(paymentByCreditResponse);
                // Same identity check as in onError, run after the result has been delivered.
                if (subscriberJiringPaymentResult == this) {
                    subscriberJiringPaymentResult = null;
                }
            }
        };
        BusinessDelegate.getPassengerBI().jiringPaymentResult(strId, bankId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriberJiringPaymentResult);
    }

    /**
     * After unsubscribing, neither receiveResult nor receiveError is called for that check. The
     * field keeps the unsubscribed subscriber until the next check replaces it, and a second
     * cancel has no further effect.
     */
    public void cancelJiringPaymentResult() {
        if (subscriberJiringPaymentResult != null) {
            subscriberJiringPaymentResult.unsubscribe();
        }
    }

    /**
     * Reports a web payment by its string id; it delivers the same response type as
     * paymentByCredit, and no subscriber is kept, so it cannot be cancelled.
     */
    public void sendWebPaymentResult(String strId, final ApiResponseCallback callback) {
        log("call sendWebPaymentResult");
        BusinessDelegate.getPassengerBI().sendWebPaymentResult(strId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PaymentByCreditResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call sendWebPaymentResult::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(PaymentByCreditResponse paymentByCreditResponse) {
                log("call sendWebPaymentResult onNext > " + new Gson().toJson(paymentByCreditResponse));
                callback.receiveResult(paymentByCreditResponse);
            }
        });
    }

    public void updateUserInfo(LoginUpdateProfileBody updateProfileBody, final ApiResponseCallback callback) {
        log("call updateUserInfo");
        // The user id comes from stored user info without a null check, so a user must be stored
        // before calling.
        BusinessDelegate.getLoginBI().updateProfile(updateProfileBody, G.DATA_FIELD.getUserInfo().getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginFindUserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call updateUserInfo::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginFindUserResponse signUpResponse) {
                log("call updateUserInfo onNext > " + new Gson().toJson(signUpResponse));
                // The callback runs first, then an UPDATE_USER_INFO event with a null payload is
                // posted on the event bus; the returned profile is not written into G.DATA_FIELD
                // here.
                callback.receiveResult(signUpResponse);
                G.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));
            }
        });
    }

    /**
     * Sends the trip change as a raw JsonObject and forwards the SocketResponse unchanged.
     */
    public void changeTrip(JsonObject jsonObject, final ApiResponseCallback callback) {
        log("call changeTrip");
        BusinessDelegate.getPassengerBI().changeTrip(jsonObject)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SocketResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call changeTrip::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(SocketResponse response) {
                log("call changeTrip::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    public void getCampingList(LatLng currentLatLng, final ApiResponseCallback callback) {
        log("call getCampingList latLng > " + currentLatLng);
        // A null currentLatLng falls back to the last user location saved in AppPreferences; the
        // reassigned local is what the request uses.
        if (currentLatLng == null) {
            UserLocation location = AppPreferences.getUserLocation();
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        if (currentLatLng != null) {
            BusinessDelegate.getPassengerBI().getCampingList(currentLatLng.latitude, currentLatLng.longitude)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CampingListResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    logError("call getCampingList:::: onError > " + e.getMessage());
                    callback.receiveError(e);
                }

                @Override
                public void onNext(CampingListResponse response) {
                    log("call getCampingList:::: onNext > " + new Gson().toJson(response));
                    callback.receiveResult(response);
                }
            });

        }
    }

    /**
     * Makes the same signMobile delegate call as signByMobile and forwards the response the same
     * way.
     */
    public void signInMobile(LoginBodyModel updateProfileBody, final ApiResponseCallback callback) {
        BusinessDelegate.getLoginBI().signMobile(updateProfileBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call signInMobile:::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse signUpResponse) {
                log("call signInMobile::: onNext > " + new Gson().toJson(signUpResponse));
                callback.receiveResult(signUpResponse);
            }
        });
    }

    /**
     * This overload sends lat and lon and delivers a LoginErrorResponse; the overload without
     * coordinates further down delivers a CampaignResponse instead.
     */
    public void getCampaignInvite(double lat, double lon, final ApiResponseCallback callback) {
        log("call getCampaignInvite lat > " + lat + " lon > " + lon);
        BusinessDelegate.getPassengerBI().getCampaignInvite(lat, lon).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call getCampaignInvite:::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call getCampaignInvite::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    /**
     * Submits the code as given; nothing is logged, and the callbacks get the raw response or
     * Throwable.
     */
    public void introduceSubmit(String code, final ApiResponseCallback callback) {
        BusinessDelegate.getPassengerBI().introduceSubmit(code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                callback.receiveResult(response);
            }
        });
    }

    /**
     * Calls introduceDeny with no arguments and forwards its response.
     */
    public void introduceReject(final ApiResponseCallback callback) {
        BusinessDelegate.getPassengerBI().introduceDeny().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                callback.receiveResult(response);
            }
        });
    }

    /**
     * **************************************************************************************************************
     * CAMPAIGN
     */
    public void getCampaignInvite(final ApiResponseCallback callback) {
        // Takes no location, unlike the overload above, and delivers a CampaignResponse.
        BusinessDelegate.getPassengerBI().getCampaignInvite().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CampaignResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getCampaignInvite:::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(CampaignResponse response) {
                log("call getCampaignInvite::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    /**
     * ****************************************** CREDIT **********************************************************
     */
    public void getCreditPriceType(final ApiResponseCallback callback) {
        log("call getCreditPriceType");
        // Delivers the ArrayList of IdName entries itself, not a wrapper object.
        BusinessDelegate.getPassengerBI().getCreditPriceType().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<IdName>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getCreditPriceType::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(ArrayList<IdName> response) {
                log("call getCreditPriceType::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    /***
     * ***************************************CHAT LIST***********************************************
     */
    public void getChatList(long tripId, final ApiResponseCallback callback) {
        log("call getCreditPriceType");
        // tripId is cast to int because the delegate call takes an int.
        BusinessDelegate.getPassengerBI().getChatList((int) tripId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ChatListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.receiveError(e);
            }

            @Override
            public void onNext(ChatListResponse chatListResponse) {
                callback.receiveResult(chatListResponse);
            }
        });
    }

    /*********************************************************************************
     * ********************** get activation call *********************************
     * *********************************************************************************
     */
    public void getCallCode(final ApiResponseCallback callback) {
        log("call getCreditPriceType");
        // Requests the activation code by call; no body is sent, and the log labels reuse the
        // getCreditPriceType name.
        BusinessDelegate.getLoginBI().postCallActivateCode().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getCreditPriceType::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call getCallCode::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    public void getSecurityCaptcha(String rand, final ApiResponseCallback callback) {
        log("call getSecurityCaptcha");
        // Built directly through ServiceFactory against HTTP_VELDELOR_URL instead of through
        // BusinessDelegate. The response carries no body.
        LoginServices.LoginApi service = ServiceFactory.createRetrofitService(G.context, LoginServices.LoginApi.class, ApiConstant.HTTP_VELDELOR_URL);
        // A new Retrofit service is built on each call, on the caller's thread, before the request
        // is subscribed.
        service.getSecurityCode(rand).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable e) {
                logError("call getSecurityCaptcha::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public final void onNext(Void aVoid) {
                // The callback receives the captcha image URL for this rand, not the response.
                // Example: rand "r1" gives HTTP_VELDELOR_URL + "userInfo/captcha/r1/".
                callback.receiveResult(ApiConstant.HTTP_VELDELOR_URL + "userInfo/captcha/" + rand + "/");
            }
        });
    }

    public void confirmCaptcha(CaptchaField rand, final ApiResponseCallback callback) {
        log("call confirmCaptcha");
        // Sends the CaptchaField to verifyCaptcha and forwards the response; the captcha URL from
        // getSecurityCaptcha is not used here.
        BusinessDelegate.getLoginBI().verifyCaptcha(rand).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getCreditPriceType::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call confirmCaptcha::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    public void registerAsanPardakht(final ApiResponseCallback callback) {
        log("call registerAsanPardakht");
        // Takes no arguments and delivers an AsanPardakhtInfoResponse, the same type as
        // getPaymentInfoAsanPardakht.
        BusinessDelegate.getPassengerBI().registerAsanPardakht()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AsanPardakhtInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call registerAsanPardakht::: onError> " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(AsanPardakhtInfoResponse response) {
                log("call registerAsanPardakht:::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }

        });
    }

    public void getConfig(long timeChat, long timeVio, long timeClass, final ApiResponseCallback callBack) {
        BusinessDelegate.getPassengerBI().getRadiusWithConfig(0.0, 0.0, 1L, 1L, 1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GeoRadiusConfigResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.receiveError(e);
            }

            @Override
            public void onNext(GeoRadiusConfigResponse geoRadiusConfigResponse) {
                // Merges into the stored config by the same rule as getConfigAndRadius, but the
                // whole GeoRadiusConfigResponse reaches the callback, not just its id. No flag or
                // stored subscriber is used, so this request is neither blocked by a pending one
                // nor cancellable.
                GeoRadiusConfigResponse.Name bufConfig = G.DATA_FIELD.getConfigResponse();
                if (bufConfig == null) {
                    bufConfig = geoRadiusConfigResponse.getConfig();
                } else {
                    if (geoRadiusConfigResponse.getConfig().getTimeChat() != 0 && geoRadiusConfigResponse.getConfig().getListChat() != null) {
                        bufConfig.setListChat(geoRadiusConfigResponse.getConfig().getListChat());
                        bufConfig.setTimeChat(geoRadiusConfigResponse.getConfig().getTimeChat());
                    }
                    if (geoRadiusConfigResponse.getConfig().getTimeVio() != 0 && geoRadiusConfigResponse.getConfig().getListVio() != null) {
                        bufConfig.setListVio(geoRadiusConfigResponse.getConfig().getListVio());
                        bufConfig.setTimeVio(geoRadiusConfigResponse.getConfig().getTimeVio());
                    }
                    if (geoRadiusConfigResponse.getConfig().getTimeClass() != 0 && geoRadiusConfigResponse.getConfig().getListClass() != null) {
                        bufConfig.setListClass(geoRadiusConfigResponse.getConfig().getListClass());
                        bufConfig.setTimeClass(geoRadiusConfigResponse.getConfig().getTimeClass());
                    }

                }
                // Stored before the callback, so the receiver sees the merged config.
                G.DATA_FIELD.setConfigResponse(bufConfig);
                callBack.receiveResult(geoRadiusConfigResponse);
            }
        });
    }

    public void postSmsRequestCode(LoginActivationCodeBody codeBody, final ApiResponseCallback callback) {
        // Sends the code body to postSmsRequestCode and forwards the response; nothing is logged.
        BusinessDelegate.getLoginBI().postSmsRequestCode(codeBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse loginErrorResponse) {
                callback.receiveResult(loginErrorResponse);
            }
        });
    }

    public void postSmsRequestCall(final ApiResponseCallback callback) {
        log("call getCreditPriceType");
        // Takes no body; its log labels reuse the getCreditPriceType and getCallCode names.
        BusinessDelegate.getLoginBI().postSmsRequestCall().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logError("call getCreditPriceType::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call getCallCode::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }

    public void postSmsAcceptCode(LoginActivateBody activateBody, final ApiResponseCallback callback) {
        // Sends the activation body to postSmsAcceptCode; its log labels reuse the signActive
        // name.
        BusinessDelegate.getLoginBI().postSmsAcceptCode(activateBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginErrorResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                logError("call signActive::: onError > " + e.getMessage());
                callback.receiveError(e);
            }

            @Override
            public void onNext(LoginErrorResponse response) {
                log("call signActive::: onNext > " + new Gson().toJson(response));
                callback.receiveResult(response);
            }
        });
    }
}
