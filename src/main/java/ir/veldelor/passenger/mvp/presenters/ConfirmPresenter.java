/*
 * Drives the address-confirmation step in the bottom sheet. It builds a working address list in
 * G.DATA_FIELD from the origin and destinations, merges in any pending add or edit, and passes the
 * list to the view. Adding or editing stores a pending AddressFieldTemp and posts an AppOperation
 * on the bus so another screen can fill it in. The next initFragment run then applies that change.
 * Confirming posts tripAccept during a trip and tripSuggest otherwise, and bus events arriving
 * through answerAvailable drive the expand, collapse and back handling.
 */
package ir.veldelor.passenger.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.models.AddressFieldTemp;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;

public class ConfirmPresenter  extends BasePresenter {
    ConfirmView confirmView;
    Context mContext;
    private boolean isResume = false;
    /**
     * Set at the start of addAddress and editAddress so the same call cannot start a second
     * pending slot, and cleared again at the end of each.
     */
    private boolean isEditClick = false;

    HandleHttpRequest httpRequest = new HandleHttpRequest();

    public interface ConfirmView extends BaseView {
        void pVisibleBtnSubmit();

        void pGoneBtnSubmit();

        void pSetupAdapter(ArrayList<AddressField> addressFields, boolean isFrRequest);

        void pGoneRecyclerView();

        void pSetViewVisibility(boolean isShow);

        void pSetHeaderVisibility(boolean isShow);
    }

    public ConfirmPresenter(ConfirmView confirmView, Context context) {
        this.mContext = context;
        this.confirmView = confirmView;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread.
     */
    @Override
    public void backPressed() {

        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        //for hide view after hide keyboard
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmView.pSetViewVisibility(false);
                confirmView.pSetHeaderVisibility(false);
                // Drops the whole working list, so any additions or edits that were not confirmed
                // are discarded.
                G.DATA_FIELD.clearAddressFieldTemps();

                if (isOnTrip())
                    G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
                else
                    G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));
            }
        }, 500);
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    /**
     * When the sheet is not yet expanded, this only asks for expansion. The SHEET_EXPANDED event
     * in answerAvailable then runs initFragment, so the list is built only once the sheet is open.
     */
    @Override
    public void onCreate() {
        if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED)
            initFragment();
        else
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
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
        confirmView.pSetViewVisibility(true);
        setupTripState();
        setupAdapterData();
    }

    /**
     * addAddress, editAddress and confirmClicked all check the MQTT connection first and show a
     * network error instead when it is down.
     */
    public void addAddress() {
        if (!G.DATA_FIELD.isConnectMqtt())
            confirmView.pShowNetworkError(true);
        else {
            if (!isEditClick) {
                // The new slot index equals the list size, one past the last entry. For example,
                // an origin plus two destinations gives index 3, which setupAdapterData appends
                // once an address has been filled in.
                int arrayIndex = G.DATA_FIELD.getAddressFieldTemps().size();

                isEditClick = true;
                confirmView.pGoneBtnSubmit();
                confirmView.pGoneRecyclerView();
                G.DATA_FIELD.setAddressFieldTemp(new AddressFieldTemp(arrayIndex, null));

                G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                confirmView.pSetHeaderVisibility(false);
                confirmView.pSetViewVisibility(false);

                G.getBus().post(AppOperation.addAddress);
                isEditClick = false;
            }
        }
    }

    /**
     * arrayIndex must be a valid position in the working list, because get throws
     * IndexOutOfBoundsException otherwise. The pending slot starts out holding the current address
     * at that index.
     */
    public void editAddress(int arrayIndex) {
        if (!G.DATA_FIELD.isConnectMqtt())
            confirmView.pShowNetworkError(true);
        else {
            if (!isEditClick) {
                isEditClick = true;
                confirmView.pGoneBtnSubmit();
                confirmView.pGoneRecyclerView();
                G.DATA_FIELD.setAddressFieldTemp(new AddressFieldTemp(arrayIndex, G.DATA_FIELD.getAddressFieldTemps().get(arrayIndex)));
                G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                confirmView.pSetHeaderVisibility(false);
                confirmView.pSetViewVisibility(false);

                G.getBus().post(AppOperation.editAddress);
                isEditClick = false;
            }
        }
    }

    public void deleteAddress() {

    }

    public void confirmClicked() {
        if (!G.DATA_FIELD.isConnectMqtt())
            confirmView.pShowNetworkError(true);
        else {
            // Runs before either operation is posted, so it sees the working list as edited on
            // this screen.
            fillAddressFromTemp();

            if (isOnTrip()) {
                // During a trip, marks the trip state as edited by the user before asking for
                // tripAccept.
                G.DATA_FIELD.getTripStateField().setEditedByUser(true);
                G.getBus().post(AppOperation.tripAccept);
            } else {
                G.getBus().post(AppOperation.tripSuggest);
            }
        }
    }

    private void setupTripState() {
        if (G.DATA_FIELD.getTripResultResponse() != null && G.DATA_FIELD.getTripResultResponse().getStatus() != null) {
            switch (G.DATA_FIELD.getTripStatus()) {
                default:
                    break;
            }
        }
    }

    private void setupAdapterData() {
        confirmView.pVisibleBtnSubmit();

        // Seeds the list only when it is empty and both an origin and at least one destination
        // exist. This puts the origin at index 0, followed by the destinations in order.
        if (G.DATA_FIELD.getAddressFieldTemps().size() == 0 && G.DATA_FIELD.getFromAddress() != null
                && G.DATA_FIELD.getToAddress() != null && G.DATA_FIELD.getToAddress().size() > 0) {
            G.DATA_FIELD.getAddressFieldTemps().add(G.DATA_FIELD.getFromAddress());
            G.DATA_FIELD.getAddressFieldTemps().addAll(G.DATA_FIELD.getToAddress());
        }

        // An index equal to the size appends and a smaller index replaces. A null address or an
        // index past the size changes nothing. In every case the pending slot is cleared
        // afterwards, so it is applied at most once.
        if (G.DATA_FIELD.getAddressFieldTemp() != null) {
            //add
            if (G.DATA_FIELD.getAddressFieldTemp().getItemIndex() == G.DATA_FIELD.getAddressFieldTemps().size()
                    && G.DATA_FIELD.getAddressFieldTemp().getAddressField() != null)
                G.DATA_FIELD.getAddressFieldTemps().add(G.DATA_FIELD.getAddressFieldTemp().getAddressField());
                //edit
            else if (G.DATA_FIELD.getAddressFieldTemp().getItemIndex() < G.DATA_FIELD.getAddressFieldTemps().size()
                    && G.DATA_FIELD.getAddressFieldTemp().getAddressField() != null)
                G.DATA_FIELD.getAddressFieldTemps().set(G.DATA_FIELD.getAddressFieldTemp().getItemIndex(), G.DATA_FIELD.getAddressFieldTemp().getAddressField());

            G.DATA_FIELD.setAddressFieldTemp(null);
        }

        // isOnTrip is passed as the view's isFrRequest flag.
        confirmView.pSetupAdapter(G.DATA_FIELD.getAddressFieldTemps(), isOnTrip());
    }

    public void answerAvailable(OttoToken event) {
        // Only these three actions are handled; all others are ignored.
        switch (event.getAction()) {
            case BACK_PRESSED:
                backPressed();
                break;

            case SHEET_EXPANDED:
                initFragment();
                break;

            // On collapse, posts tripAccept during a trip and otherwise posts back.
            case SHEET_COLLAPSED:
                if (isOnTrip()) {
                    G.getBus().post(AppOperation.tripAccept);
                } else {
                    G.getBus().post(AppOperation.back);
                }
                break;
        }
    }


}
