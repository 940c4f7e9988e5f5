/*
 * Drives the trip-options sheet: it fills the view with the option list, the options already
 * chosen and the current fare, and prices the trip again when the user changes options. onCreate
 * shows the content at once if the bottom sheet is expanded; otherwise it asks for expansion and
 * waits for SHEET_EXPANDED in answerAvailable. An option change calls handlerGetFare, which
 * throttles calls through a Handler and the isRequesting flag. apiGetFare then sends the view's
 * current weights to the price API. Throughout, the app state decides whether figures come from
 * the accepted trip result or from the pre-call fields.
 */
package ir.veldelor.passenger.mvp.presenters.trip;

import android.content.Context;
import android.os.Handler;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.TripOptionWeights;
import ir.veldelor.passenger.api.models.TripPriceResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionPresenter extends BasePresenter {

    private Context mContext;

    /**
     * True only between onResume and onPause; a delayed fare request that fires while this is
     * false is dropped.
     */
    private boolean isResume = false;
    /**
     * Read by networkConnect to send the fare request again after a reconnection; apiGetFare sets
     * it as soon as a request starts.
     */
    private boolean isApiError = false;
    OptionView view;
    /**
     * True from the moment a fare request is scheduled until its delayed task runs or a response
     * or error arrives. While it is true, further handlerGetFare calls only update the timing and
     * schedule nothing.
     */
    private boolean isRequesting = false;
    /**
     * Time in milliseconds that handlerGetFare uses to choose the next delay; after rapid calls it
     * can hold a time in the future.
     */
    private long lastTimeRequest;

    public interface OptionView {
        void pLoadData(ArrayList<TripOptionWeights> tripOptionWeights,
                       Map<String, String> options,
                       long classId);

        Map<String, String> pGetOptionWeight();

        void pSetFare(String str);

        void pSetHeaderVisibility(boolean visibility);

        void pSetViewVisibility(boolean visibility);

        void pShowNetworkError();
    }

    /**
     * Fixed at construction and used as the key for this class's entry in the price response map.
     */
    private long classId;

    public OptionPresenter(OptionView view, Context context) {
        this.view = view;
        mContext = context;

        // The suggest state reads the class from the pre-call fields; every other state reads it
        // from the stored trip result.
        classId = G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_SUGGEST
                ? G.DATA_FIELD.getPreCallFields().getClassId() : G.DATA_FIELD.getTripResultResponse().getClassId();
    }

    @Override
    public void backPressed() {
        // The sheet contents are hidden before the host is asked to collapse the sheet that
        // matches the current state.
        view.pSetHeaderVisibility(false);
        view.pSetViewVisibility(false);
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_SUGGEST) {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));

        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
        }
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
        G.DATA_FIELD.setCarlistSelected(true);

        // If the sheet is already expanded the content loads now; otherwise the later
        // SHEET_EXPANDED event reaches answerAvailable, which calls initFragment.
        if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            initFragment();
        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }

    }

    @Override
    public void onResume() {
        isResume = true;
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onDestroy() {
        isResume = false;
    }

    @Override
    public void networkConnect() {
        if (isApiError) {
            // Passing the current time restarts the throttle, so the retry goes out after 200 or
            // 1000 ms.
            handlerGetFare(System.currentTimeMillis());
        }
    }

    private void initFragment() {

        long mapKey;

        // This tests TRIP_OPTION_ACCEPTED while the constructor tests TRIP_OPTION_SUGGEST; in
        // those two states both pick the same source.
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED) {
            mapKey = G.DATA_FIELD.getTripResultResponse().getClassId();
        } else {
            mapKey = G.DATA_FIELD.getPreCallFields().getClassId();
        }

        Map<String, String> selectedOptions = new HashMap<>();
        // The chosen options are copied into a new map, so the view gets its own map rather than
        // the stored one.
        selectedOptions.putAll(G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED
                ? G.DATA_FIELD.getMapTripOptionFromTripResultResponse() : G.DATA_FIELD
                .getPreCallFields().getOptionWeight());

        if (selectedOptions == null) {
            selectedOptions = new HashMap<>();
        }

        ArrayList<TripOptionWeights> optionList = G.DATA_FIELD.TripOptionWeightsWithClassId(mapKey);
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED) {
            // An accepted trip shows the remaining fare, formatted and followed by the toman
            // suffix; otherwise the fare string prepared before the call is shown unchanged.
            view.pSetFare(Utils.getCurrencySeprated(G.DATA_FIELD.getTripResultResponse().getRemainedFare()) + " تومان");
        } else {
            view.pSetFare(G.DATA_FIELD.getPreCallFare());
        }
        view.pLoadData(optionList, selectedOptions, mapKey);
    }

    public void handlerGetFare(long time) {
        addLog("apiGetFare", "optionWeight = " + G.DATA_FIELD.getPreCallFields().getOptionWeight());
        addLog("apiGetFare", "userChange");
        // Throttle fare requests: short delay for sparse changes, longer delay for rapid ones
        long delayRequest;
        // Example: with lastTimeRequest 0 and time 5000, 1000 < 5000 gives a 200 ms delay and
        // lastTimeRequest 5000. A call at 5100 fails the test (6000 < 5100 is false), so the delay
        // is 1000 and lastTimeRequest becomes 6100. That task is still pending, so nothing new is
        // scheduled.
        if (lastTimeRequest + 1000 < time) {
            delayRequest = 200;
            lastTimeRequest = time;
            addLog("apiGetFare", "delay 200");
        } else {
            delayRequest = 1000;
            lastTimeRequest = time + delayRequest;
            addLog("apiGetFare", "delay 1000");
        }
        if (!isRequesting) {
            isRequesting = true;
            addLog("apiGetFare", "request");
            // The delayed task runs on the looper of the thread that called handlerGetFare.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing is sent if the screen has been paused since the request was
                    // scheduled, but a later change can ask again.
                    isRequesting = false;
                    if (isResume) {
                        apiGetFare();
                    }
                }
            }, delayRequest);
        } else {
            addLog("apiGetFare", "cancel request");
        }

    }

    private void apiGetFare() {

        // Set before sending, so networkConnect sends the request again after a reconnection.
        isApiError = true;

        // This placeholder stays until a result arrives; an error or a failed parse leaves it in
        // place.
        view.pSetFare("درحال محاسبه");

        // The request body is built from the weights the view holds at this moment, through
        // getPreCallDriversBodyForFare.
        new HandleHttpRequest().getTripPrice(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                try {
                    addLog("GetFare", "OnResult");
                    // Lets the next option change schedule a request once this response is in.
                    isRequesting = false;
                    TripPriceResponse mTripPriceResponse = (TripPriceResponse) object;

                    String remindFare;

                    if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_OPTION_ACCEPTED) {

                        // For an accepted trip, the amount already covered by cash and credit is
                        // subtracted from the new class fare, and the result is clamped at zero.
                        // Example: fare 50000, cache 20000 and credit 10000 give 20000; a credit
                        // of 40000 would give -10000 and show 0.
                        int fare = Integer.parseInt(mTripPriceResponse.getResult().getMap().get(classId).getFare())
                                - (G.DATA_FIELD.getTripResultResponse().getFareCache() + G.DATA_FIELD.getTripResultResponse().getFareCredit());

                        fare = (fare < 0) ? 0 : fare;

                        remindFare = Utils.getCurrencySeprated(fare) + " تومان";

                    } else {
                        remindFare = mTripPriceResponse.getResult().getMap().get(classId).getFareStr();
                    }
                    addLog("GetFare", "OnFare = " + remindFare);
                    view.pSetFare(remindFare);

                } catch (Exception e) {
                    // Any failure here, such as a non-numeric fare or no entry for classId, is
                    // only logged.
                    addLog("GetFare", "OnResultError = " + e.getMessage());
                }

            }

            @Override
            public void receiveError(Throwable e) {

                isRequesting = false;
                // Only a lost connection is recorded here, so that networkConnect can retry; other
                // error handling is left to HandleError.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        isApiError = true;

                    }
                });

            }
        }, G.DATA_FIELD.getPreCallDriversBodyForFare(view.pGetOptionWeight()));
    }


    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                backPressed();
                break;
            case SHEET_EXPANDED:
                initFragment();
                break;
            case SHEET_COLLAPSED:
                // Once the sheet reports that it has collapsed, the app is asked to go back from
                // this screen.
                G.getBus().post(AppOperation.back);
                break;
            // Both a broker reconnection and a network reconnection retry the fare request.
            case MQTT_RES_CONNECT:
            case NETWORK_CONNECTED:
                networkConnect();
                break;
        }
    }
}
