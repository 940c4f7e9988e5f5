/*
 * Drives the trip rating sheet that follows a trip. Setup runs from onResume, once, when the sheet
 * is expanded, or after SHEET_EXPAND is posted and SHEET_EXPANDED arrives. submitClicked checks
 * input and then chains two requests: the campaign list near the user is fetched and stored in
 * G.DATA_FIELD, and only then is the rating posted. A successful rating goes through backPressed,
 * which resets the trip data and the map and posts SHEET_CLOSE; the SHEET_CLOSED event then posts
 * AppOperation.back. isWorkingSubmit blocks a second submit while the requests run.
 */
package ir.veldelor.passenger.mvp.presenters.trip;

import android.content.Context;
import android.text.TextUtils;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.CampaignInfo;
import ir.veldelor.passenger.api.models.CampingListResponse;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.RateBodyModel;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class TripRatePresenter extends BasePresenter {

    RateView view;
    private boolean isResume = false;
    /**
     * Set at the end of initFragment so later resumes skip setup and keep the view already loaded.
     */
    private boolean isInit = false;
    private MapUtils mapUtils = new MapUtils();
    private Context mContext;

    public TripRatePresenter(RateView view, Context mContext) {
        addLog("TripRatePresenter", "create");
        this.view = view;
        this.mContext = mContext;
    }

    /**
     * Also runs after a successful rating, not just on a user back press, so everything tied to
     * the finished trip is reset here before the sheet is closed.
     */
    @Override
    public void backPressed() {
        G.DATA_FIELD.getTripStateField().clear();
        mapUtils.clearMap();
        mapUtils.animateToUserLocation();
        G.DATA_FIELD.clearTripData();
        G.DATA_FIELD.setFromAddress(null);
        // Destinations are reset to an empty list rather than null, unlike the origin.
        G.DATA_FIELD.setToAddress(new ArrayList());
        view.pSetHeaderVisibility(false);
        view.pSetViewVisibility(false);
        G.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
        addLog("TripRatePresenter", "onCreate");
    }

    @Override
    public void onResume() {
        isResume = true;
        // Until setup has run, each resume either sets up directly or asks the sheet to expand
        // again.
        if (!isInit) {
            if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
                initFragment();
            } else {
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
            }
        }
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void networkConnect() {
    }

    /**
     * Set when a submit starts and cleared in both error callbacks, so a failed submit can be
     * retried.
     */
    boolean isWorkingSubmit = false;

    /**
     * A rate of 0 or a missing trip result returns silently, with nothing sent to the view; for
     * example submitClicked(0, "ok") stops here, while submitClicked(4, "") goes on, since the
     * comment is not checked.
     */
    public void submitClicked(int rateValueRate, String strComment) {
        boolean isError = false;

        if (rateValueRate == 0) {
            isError = true;
        }

        if (G.DATA_FIELD.getTripResultResponse() == null)
            isError = true;


        if (isError)
            return;

        if (isWorkingSubmit)
            return;

        view.pShowProgress();
        isWorkingSubmit = true;
        // The rating itself is sent from apiCampaignList, after the campaign list request
        // succeeds.
        apiCampaignList(rateValueRate, strComment);
    }

    private void apiRate(final int rateValueRate, String strComment) {

        // The violation list is always sent empty.
        ArrayList<IdName> submitArrayViolation = new ArrayList<>();
        RateBodyModel rateBodyModel = new RateBodyModel(rateValueRate, strComment, submitArrayViolation);
        // The trip id is sent as a string, built from the trip result stored in G.DATA_FIELD.
        new HandleHttpRequest().postRate(rateBodyModel,
                "" + G.DATA_FIELD.getTripResultResponse().getTripId(), new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        view.pHideProgress();
                        G.DATA_FIELD.getTripStateField().clear();
                        backPressed();

                        // The dialog appears only for a rate of exactly 5, and only while
                        // AppPreferences.isBazarRated() is false; a rate of 4 never shows it.
                        if (rateValueRate == 5 && ! AppPreferences.isBazarRated()){
                            new ViewUtils().showDialogBazar(mContext);
                        }
                    }

                    @Override
                    public void receiveError(Throwable error) {
                        isWorkingSubmit = false;
                        view.pHideProgress();

                        // Each overridden callback turns one kind of failure reported by
                        // HandleError into a view call: lost connection, a message to show, or a
                        // rated message.
                        new HandleError(error, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                view.pShowNetworkError(true);
                            }

                            @Override
                            public void onBadError(String msg) {
                                super.onBadError(msg);
                                view.pShowMessage(msg);
                            }

                            @Override
                            public void onRated(String msg) {
                                super.onRated(msg);
                                view.pShowRatedMsg(msg);
                            }
                        });
                    }
                });
    }

    /**
     * Rating depends on this call: the rate request is sent only from its success callback, so if
     * the campaign request fails, no rating is posted.
     */
    private void apiCampaignList(final int rateValueRate, final String strComment) {
        new HandleHttpRequest()
                .getCampingList(mapUtils.getUserLatLng(), new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {

                        final CampingListResponse campingListResponse = (CampingListResponse) object;

                        // The stored list is built in order: an optional message entry from the
                        // info title, an optional invite entry, then the server's result entries.
                        // For example, info with both a title and an invite plus 3 results gives 5
                        // entries, the first flagged as message and the second as invite.
                        ArrayList<CampingModel> campingList = new ArrayList();
                        if (campingListResponse.getInfo() != null) {

                            CampaignInfo campaignInfo = campingListResponse.getInfo();

                            if (campaignInfo.getTitle() != null && !TextUtils.isEmpty(campaignInfo.getTitle())) {
                                // A null or empty message becomes an empty string; the third
                                // argument is always empty.
                                CampingModel campingModel = new CampingModel(campaignInfo.getTitle(), campaignInfo.getMessage() != null && !TextUtils.isEmpty(campaignInfo.getMessage()) ? campaignInfo.getMessage() : "", "");
                                campingModel.setMessage(true);
                                campingList.add(campingModel);
                            }

                            if (campaignInfo.getInvite() != null && !TextUtils.isEmpty(campaignInfo.getInvite())) {
                                CampingModel campingModel = new CampingModel(campaignInfo.getInvite(), campaignInfo.getText() != null && !TextUtils.isEmpty(campaignInfo.getText()) ? campaignInfo.getText() : "", "");
                                campingModel.setInvite(true);
                                campingList.add(campingModel);
                            }
                        }

                        // A null or empty result adds nothing, so the list may end up empty.
                        if (campingListResponse.getResult() != null && campingListResponse.getResult().size() > 0) {
                            campingList.addAll(campingListResponse.getResult());
                        }

                        // The list and the fetched flag are stored even when the list is empty.
                        G.DATA_FIELD.setCampaignList(campingList);
                        G.DATA_FIELD.setCampaignGet(true);

                        apiRate(rateValueRate, strComment);

                    }

                    @Override
                    public void receiveError(Throwable error) {
                        isWorkingSubmit = false;
                        view.pHideProgress();

                        // Only onConnectionLost is overridden here, unlike the handler for the
                        // rate request.
                        new HandleError(error, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                view.pShowNetworkError(true);
                            }
                        });
                    }
                });
    }

    private void initFragment() {

        addLog("TripRatePresenter", "initFragment");
        // Without a stored trip result the view is shown with no data loaded.
        if (G.DATA_FIELD.getTripResultResponse() != null)
            view.pLoadData(G.DATA_FIELD.getTripResultResponse());

        view.pSetViewVisibility(true);
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
        // Set last, after the view is shown and KEYBOARD_RESIZE_ACTIVE is posted, so setup runs
        // once per presenter.
        isInit = true;
        addLog("TripRatePresenter", "initFragmentED");
    }

    public void answerAvailable(OttoToken event) {
        addLog("answerAvailable", "event : " + event.getAction().name());

        // Only SHEET_EXPANDED and SHEET_CLOSED are handled; other actions are ignored.
        switch (event.getAction()) {
            case SHEET_EXPANDED:
                initFragment();
                break;
            case SHEET_CLOSED:
                G.getBus().post(AppOperation.back);
                break;
        }
    }

    public interface RateView extends BaseView {

        void pLoadData(TripResultResponse tripResult);

        void pSetViewVisibility(boolean visibility);

        void pSetHeaderVisibility(boolean visibility);

        void pShowRatedMsg(String msg);
    }
}
