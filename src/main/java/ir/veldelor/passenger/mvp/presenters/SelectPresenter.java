/*
 * Drives the address-picking screen. onCreate reads the address temp and app state from
 * G.DATA_FIELD to pick a mode: adding a new stop, editing an existing stop, or choosing an origin
 * or destination. It sets up the view for that mode. answerAvailable then turns bus events (geo
 * suggestions and saved favourites) into AddressField objects. It passes them to
 * callSearchedAddress or checkStateOfFavorite, which store the address in G.DATA_FIELD and post an
 * AppOperation to move on. onCreate must run before those events arrive, because the addressState
 * it sets decides whether a favourite fills the origin or is appended as a destination.
 */
package ir.veldelor.passenger.mvp.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.models.FavoriteAddressTemp;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.MapUtils;

public class SelectPresenter extends BasePresenter {

    private SelectView selectView;
    private Context context;

    /**
     * Position of the stop being edited, copied from the address temp in onCreate. A value equal
     * to the size of the temp list points one past the last stop, and onCreate treats that as
     * adding a new stop.
     */
    private int tempArrayIndex;

    private AddressField liAddressField = new AddressField();

    private MapUtils mapUtils = new MapUtils();

    /**
     * Which end of the trip a pick fills while the app state is SELECT_ADDRESS. It is set in
     * onCreate and read in checkStateOfFavorite.
     */
    private enum AddressState {
        FROM_ADDRESS, TO_ADDRESS
    }

    /**
     * Set to true by every selection path. Once it is set, checkStateOfFavorite ignores further
     * favourite picks, so a second tap cannot store the address or post navigation again. Nothing
     * in this class sets it back to false.
     */
    boolean isLock = false;

    private AddressState addressState = AddressState.FROM_ADDRESS;

    public SelectPresenter(SelectView selectView, Context context) {
        this.context = context;
        this.selectView = selectView;
    }

    @Override
    public void addLog(String strMethod, String strLog) {

    }

    /**
     * The branches are checked in order: an address temp with an index past the end, then an
     * address temp with an existing index, then the plain SELECT_ADDRESS state. Any other state
     * leaves the view unchanged except for the keyboard and sheet handling below.
     */
    @Override
    public void onCreate() {

        if (G.DATA_FIELD.getAddressFieldTemp() != null) {
            tempArrayIndex = G.DATA_FIELD.getAddressFieldTemp().getItemIndex();
        }

        // The callConfirmedAddress and callSearchedAddress paths post KEYBOARD_RESIZE_DEACTIVE
        // before they leave, which undoes this.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));

        // Example: with two temps at indexes 0 and 1, an item index of 2 takes this branch and
        // shows the favourites content with no prefilled text.
        if (G.DATA_FIELD.getAddressFieldTemp() != null && tempArrayIndex == G.DATA_FIELD.getAddressFieldTemps().size()) {

            selectView.pGSVShowContentFavorite(true);
            selectView.pSetupStateView(false, false, true);

        } else if (G.DATA_FIELD.getAddressFieldTemp() != null) {

            selectView.pGSVShowContentFavorite(false);
            // The existing stop's text is prefilled. Only index 0 passes isFromAddress as true, so
            // the first stop is shown as the origin and later stops as destinations.
            selectView.pAddressInputSetText(G.DATA_FIELD.getAddressFieldTemps().get(tempArrayIndex).getAddress());

            if (tempArrayIndex == 0) {
                selectView.pSetupStateView(true, true, false);
            } else {
                selectView.pSetupStateView(false, true, false);
            }


        } else if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.SELECT_ADDRESS) {

            // If the origin is not filled yet, this pick becomes the origin. Otherwise it becomes
            // a destination.
            if (!G.DATA_FIELD.isFillFromAddress()) {
                addressState = AddressState.FROM_ADDRESS;
                selectView.pSetupStateView(true, false, false);
            } else {
                addressState = AddressState.TO_ADDRESS;
                selectView.pSetupStateView(false, false, false);
            }

            // Speech text is used once. It is cleared after being copied into the input, so
            // reopening the screen does not insert it again.
            if (!TextUtils.isEmpty(G.DATA_FIELD.getSpeechText())) {
                selectView.pAddressInputSetText(G.DATA_FIELD.getSpeechText());
                G.DATA_FIELD.setSpeechText("");
            }

        }

        // If the sheet is already expanded, the input is shown now. Otherwise an expand is
        // requested, and expandMethod runs later when the SHEET_EXPANDED event reaches
        // answerAvailable.
        if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            expandMethod();
        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void backPressed() {
        G.getBus().post(AppOperation.back);
    }

    @Override
    public void networkConnect() {

    }


    /**
     * Reached both from onCreate and from the SHEET_EXPANDED event. It shows the GSV view and then
     * the keyboard.
     */
    private void expandMethod() {
        selectView.pVisibilityGSV(true);
        selectView.pShowKeyboard();

    }

    private void tripChangeState() {
        if (isTripCanceled()) {
            selectView.pShowBaseCancelMessage();
        }

        if (isTripCompleted()) {
            new MapUtils().clearMap();
            G.DATA_FIELD.clearAddressFieldTemps();
        }

    }

    /**
     * In SELECT_ADDRESS_EDIT, the current temp is overwritten in place and confirmed; this expects
     * getAddressFieldTemp to be non-null in that state. In SELECT_ADDRESS, an origin pick goes
     * back to the previous screen, while a destination pick is appended and then confirmed. Any
     * other app state leaves the pick unused.
     */
    private void checkStateOfFavorite(AddressField liSuggestList) {

        if (!isLock) {
            switch (G.DATA_FIELD.getCurrentAppState()) {
                case SELECT_ADDRESS_EDIT:

                    G.DATA_FIELD.getAddressFieldTemp().setAddressField(liSuggestList);
                    callConfirmedAddress();
                    break;
                case SELECT_ADDRESS:

                    switch (addressState) {
                        case FROM_ADDRESS:
                            isLock = true;
                            G.DATA_FIELD.setFromAddress(liSuggestList);
                            G.getBus().post(AppOperation.back);
                            break;
                        case TO_ADDRESS:
                            isLock = true;
                            G.DATA_FIELD.addToAddress(liSuggestList);
                            callConfirmedAddress();
                            break;
                    }

                    break;
            }
        }

    }

    /**
     * Used for free-text suggestions. It does not check isLock, so each suggestion result is
     * stored as the searched temp before navigating back.
     */
    private void callSearchedAddress(AddressField liSuggestList) {

        G.DATA_FIELD.setSearchedAddressFieldTemp(liSuggestList);

        // The keyboard resize is undone and the keyboard hidden before navigation is posted, so
        // the next screen does not inherit the resize mode set in onCreate.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        isLock = true;
        G.getBus().post(AppOperation.back);

    }

    /**
     * Shared by the edit path and the destination path. The lock is set before posting
     * addressConfirm.
     */
    private void callConfirmedAddress() {

        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        isLock = true;
        G.getBus().post(AppOperation.addressConfirm);

    }

    @SuppressWarnings("unused")
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                backPressed();
                break;
            case SELECT_ADDRESS_LOADING:
                selectView.pShowProgress();
                break;
            case SELECT_ADDRESS_LOADING_DONE:
                selectView.pHideProgress();
                break;
            case SUGGEST_RESULT:
                // The event object is cast without a check, so a SUGGEST_RESULT must carry a
                // GeoSuggestResult. The plaque, unit and description slots (the 7th, 8th and 12th
                // arguments, going by the favourite case below) are passed as empty strings.
                GeoSuggestResponse.GeoSuggestResult geoSuggestResult = (GeoSuggestResponse.GeoSuggestResult) event.getObject();

                GeoSuggestResponse.GeoSuggestResult.Address addressSuggest = geoSuggestResult.getAddress();

                AddressField liSuggestList = new AddressField(
                        geoSuggestResult.getId(),
                        geoSuggestResult.getJustAddress(),
                        geoSuggestResult.getSuggestAddress(),
                        geoSuggestResult.getMapAddress(),
                        geoSuggestResult.getConfirmAddress(),
                        geoSuggestResult.getFullAddress(),
                        "",
                        "",
                        addressSuggest.getOstan(),
                        addressSuggest.getCity(),
                        addressSuggest.getName(),
                        "",
                        new LatLng(addressSuggest.getCoord().getLat(), addressSuggest.getCoord().getLon()));

                callSearchedAddress(liSuggestList);
                break;
            // These three actions share one handling. A non-null AddressFavoriteModel is used as a
            // pick. A null one means no saved favourite: home and office start the add-favourite
            // flow, and SUGGEST_TRIP_RESULT with null does nothing.
            case SUGGEST_TRIP_RESULT:
            case SELECT_ADDRESS_HOME_FAVORITE:
            case SELECT_ADDRESS_OFFICE_FAVORITE:

                AddressFavoriteModel addressFavoriteModel = (AddressFavoriteModel) event.getObject();

                if (addressFavoriteModel != null) {

                    // The id comes from the model's reverse object, while the coordinates come
                    // from its own latitude and longitude.
                    AddressField liFavoriteList = new AddressField(
                            addressFavoriteModel.getReverse().getId(),
                            addressFavoriteModel.getAddress(),
                            addressFavoriteModel.getSuggestAddress(),
                            addressFavoriteModel.getMapAddress(),
                            addressFavoriteModel.getConfirmAddress(),
                            addressFavoriteModel.getFullAddress(),
                            addressFavoriteModel.getPlaque(),
                            addressFavoriteModel.getUnit(),
                            addressFavoriteModel.getProvince(),
                            addressFavoriteModel.getCity(),
                            addressFavoriteModel.getName(),
                            addressFavoriteModel.getDescription(),
                            new LatLng(addressFavoriteModel.getLatitude(), addressFavoriteModel.getLongitude()));

                    checkStateOfFavorite(liFavoriteList);

                } else {
                    if (event.getAction() == BusActionEnum.SELECT_ADDRESS_HOME_FAVORITE) {
                        // A FavoriteAddressTemp carrying the home label is stored before posting,
                        // so the add-home screen has it ready.
                        G.DATA_FIELD.setFavoriteAddressTemp(new FavoriteAddressTemp("خانه"));
                        G.getBus().post(AppOperation.favoriteAddHome);
                    } else if (event.getAction() == BusActionEnum.SELECT_ADDRESS_OFFICE_FAVORITE) {
                        G.DATA_FIELD.setFavoriteAddressTemp(new FavoriteAddressTemp("محل کار"));
                        G.getBus().post(AppOperation.favoriteAddOffice);
                    }
                }
                break;
            case SELECT_ADDRESS_MORE_FAVORITE:
                G.getBus().post(AppOperation.favoriteMore);
                break;
            // Completes the wait started in onCreate when the sheet was not yet expanded.
            case SHEET_EXPANDED:
                expandMethod();
                break;

        }
    }

    /**
     * View contract for the screen. Only some of these methods are called from this presenter.
     */
    public interface SelectView extends BaseView {

        void pSetupStateView(boolean isFromAddress, boolean isGone, boolean isVisibility);

        void pAddressInputSetText(String s);

        void pVisibilityGSV(boolean isVisibility);

        void pVisibilityReverse(boolean isVisibility);

        void pShowBaseCancelMessage();

        void pLIsetProgramSet(boolean isChange);

        void pVisibilityHeaderView(boolean isVisibility);

        void pGSVShowContentFavorite(boolean isTrue);

        void pShowKeyboard();

        void pLIClear();
    }

}
