/*
 * Runs the trip info bottom sheet and only fills it once the sheet is fully expanded. onCreate
 * either loads data at once or posts SHEET_EXPAND and waits for SHEET_EXPANDED to come back
 * through answerAvailable. Leaving from the TRIP_INFO state is also two steps: backPressed hides
 * the view and asks the sheet to collapse, and only the SHEET_COLLAPSED event then posts
 * AppOperation.back. The data shown is read from G.DATA_FIELD and chosen by the current app state.
 */
package ir.veldelor.passenger.mvp.presenters.trip;

import android.content.Context;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.utils.LogUtils;

public class TripInfoPresenter extends BasePresenter {

    TripInfoView view;
    private boolean isResume = false;
    private Context mContext;

    public TripInfoPresenter(TripInfoView view, Context mContext) {
        this.view = view;
        this.mContext = mContext;
    }

    @Override
    public void backPressed() {
        // In TRIP_INFO state the sheet is collapsed first, and AppOperation.back is posted later
        // from answerAvailable on SHEET_COLLAPSED; in any other state back is posted at once.
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_INFO) {
            view.pSetHeaderVisibility(false);
            view.pSetViewVisibility(false);
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
        } else {
            G.getBus().post(AppOperation.back);
        }
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
        // If the sheet is already expanded no SHEET_EXPANDED event will follow, so initFragment
        // must run here directly.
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
    }

    @Override
    public void networkConnect() {
    }


    private void initFragment() {
        // The flag tells the view which source it got: true with the trip result response in
        // TRIP_INFO state, false with the trip detail in every other state.
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.TRIP_INFO) {
            view.pLoadData(G.DATA_FIELD.getTripResultResponse(), true);
        } else {
            view.pLoadData(G.DATA_FIELD.getTripDetail(), false);
        }
        view.pSetViewVisibility(true);
    }

    /**
     * Actions other than these three are ignored.
     */
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                backPressed();
                break;
            case SHEET_EXPANDED:
                initFragment();
                break;
            case SHEET_COLLAPSED:
                G.getBus().post(AppOperation.back);
                break;
        }
    }

    public interface TripInfoView {

        void pLoadData(TripResultResponse tripResult, boolean isTripInfo);

        void pSetViewVisibility(boolean visibility);

        void pSetHeaderVisibility(boolean visibility);

        void pShowNetworkError();
    }
}
