/*
 * Shows the user's saved favourite addresses and turns a tapped one into a trip address. The rows
 * are rebuilt from G.DATA_FIELD's stored favourites on each resume, ordered home, office, then the
 * rest. A tap builds an AddressField and routes it by the current app state: it becomes the origin
 * if none is set, otherwise a destination, or it replaces the address being edited. Edit stores a
 * FavoriteAddressTemp and navigates to the detail screen. Delete asks for confirmation, calls the
 * server, removes the entry locally and rebuilds the rows. Navigation is done by posting
 * AppOperation values on the G bus.
 */
package ir.veldelor.passenger.mvp.presenters.trip;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.FavoriteAddressRecyclerAdapter;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.baseclass.BaseAdapterItemActionListener;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.models.FavoriteAddressTemp;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives row clicks, edits and deletes from the adapter, which loadData builds with this
 * presenter as its listener.
 */
public class FavoritePresenter extends BasePresenter implements BaseAdapterItemActionListener {
    Context mContext;
    FavoriteView view;

    FavoriteAddressRecyclerAdapter adapter;

    private boolean isResume = false;
    /**
     * Written by onItemClick just before setStateMachine reads it; select takes its address from
     * this field, not from a parameter.
     */
    AddressField addressField;

    private enum FavoriteOperation {select, edit, delete, add}

    public FavoritePresenter(Context context, FavoriteView view) {
        this.view = view;
        mContext = context;
    }

    @Override
    public void backPressed() {
        G.getBus().post(AppOperation.back);
    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(this.getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        isResume = true;
        // Every resume builds a new adapter, so the rows match whatever G.DATA_FIELD holds at that
        // point.
        loadData();
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onDestroy() {
        // Dismisses any popup the adapter has open before the screen goes away.
        adapter.dismissPopupWindow();
    }

    @Override
    public void networkConnect() {

    }

    @Override
    public void onItemClick(final Object object) {
        AddressFavoriteModel addressFavorite = (AddressFavoriteModel) object;
        // Copied from the favourite's stored fields and coordinates into the field that
        // setStateMachine reads.
        addressField =
                new AddressField(
                        addressFavorite.getReverse().getId(),
                        addressFavorite.getAddress(),
                        addressFavorite.getSuggestAddress(),
                        addressFavorite.getMapAddress(),
                        addressFavorite.getConfirmAddress(),
                        addressFavorite.getFullAddress(),
                        addressFavorite.getPlaque(),
                        addressFavorite.getUnit(),
                        addressFavorite.getProvince(),
                        addressFavorite.getCity(),
                        addressFavorite.getName(),
                        addressFavorite.getDescription(),
                        new LatLng(addressFavorite.getLatitude(), addressFavorite.getLongitude()));
        setStateMachine(FavoriteOperation.select);
    }

    @Override
    public void onItemDelete(Object object) {
        final AddressFavoriteModel addressFavorite = (AddressFavoriteModel) object;
        // Nothing is deleted until the user accepts this alert; rejecting does nothing.
        new ViewUtils().showDialogAlarm(mContext,
                mContext.getString(R.string.title_alarm),
                "\u0627\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 " + addressFavorite.getTitle() + " \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f",
                "\u0628\u0644\u0647", true, new OnResultCallback() {
                    @Override
                    public void onAccept() {
                        apiDeleteAddressFavorite(addressFavorite.getId());
                    }

                    @Override
                    public void onReject() {

                    }
                });
    }

    @Override
    public void onItemEdit(Object object) {
        AddressFavoriteModel addressFavorite = (AddressFavoriteModel) object;
        // Unlike onItemClick, this AddressField stays local. It travels to the detail screen
        // inside FavoriteAddressTemp, together with the favourite's id and title, which are stored
        // before the navigation event is posted.
        AddressField addressField = new AddressField(addressFavorite.getReverse().getId(),
                addressFavorite.getAddress(),
                addressFavorite.getSuggestAddress(),
                addressFavorite.getMapAddress(),
                addressFavorite.getConfirmAddress(),
                addressFavorite.getFullAddress(),
                addressFavorite.getPlaque(),
                addressFavorite.getUnit(),
                addressFavorite.getProvince(),
                addressFavorite.getCity(),
                addressFavorite.getName(),
                addressFavorite.getDescription(),
                new LatLng(addressFavorite.getLatitude(), addressFavorite.getLongitude()));
        G.DATA_FIELD.setFavoriteAddressTemp(new FavoriteAddressTemp(addressFavorite.getId(), addressFavorite.getTitle(), addressField));
        G.getBus().post(AppOperation.navFavoriteAddressDetail);
    }

    /**
     * Api
     */
    private void apiDeleteAddressFavorite(final long addressId) {
        // The progress stays visible until either callback hides it.
        view.pShowProgress();
        new HandleHttpRequest().deleteFavoriteLocation(addressId, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object response) {
                view.pHideProgress();
                // The local delete runs only after the server succeeds; on an error it is skipped
                // and the rows stay as they were.
                AddressFavoriteModel.delete(addressId);
                // The rows are the sorted copy (home, office, the rest), so a position in the
                // shared list is not the row's: the rows and the empty view are built again.
                loadData();
            }

            @Override
            public void receiveError(Throwable e) {
                view.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        view.pShowNetworkError(true);
                    }
                });
            }
        });
    }

    /**
     * Fetches the favourites, stores the raw list in G.DATA_FIELD and refills the current adapter.
     * It needs the adapter to exist already, because it clears and reuses that adapter rather than
     * building one.
     */
    private void apiGetFavoriteList() {
        view.pShowProgress();
        new HandleHttpRequest().getAddressFavorite(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object response) {
                view.pHideProgress();
                adapter.clearAdapter();
                ArrayList<AddressFavoriteModel> tmp = (ArrayList<AddressFavoriteModel>) response;

                G.DATA_FIELD.setAddressFavorite(tmp);
                if (tmp.size() > 0) {
                    // sortList finds home and office in the stored list, which is why the raw list
                    // is stored just before this.
                    tmp = sortList(tmp);
                }

                // An empty result shows the empty view; otherwise the sorted rows go into the
                // cleared adapter.
                if (tmp != null && tmp.size() < 1) {
                    view.pShowEmptyView();
                } else {
                    view.pHideEmptyView();
                    adapter.addItems(tmp);
                }

                view.pInitRecylcer(adapter);
            }

            @Override
            public void receiveError(Throwable e) {
                view.pHideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        view.pShowNetworkError(true);
                    }

                    @Override
                    public void onNotPermission(String error) {
                        // Keeps the base handling and also shows the error text in a long toast.
                        super.onNotPermission(error);
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Only select is handled. In the list-detail start and address states, the first pick with no
     * origin becomes the origin and later picks are added as destinations. For example, picking
     * Home with no origin sets it and posts addressConfirmFrom, and picking Office afterwards adds
     * it and posts addressConfirm. In the edit states the pick replaces the address being edited.
     * Any other state does nothing.
     */
    public void setStateMachine(FavoriteOperation operation) {
        switch (operation) {
            case select: {
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case FAVORITE_LIST_DETAIL_START:
                    case FAVORITE_LIST_DETAIL_ADDRESS: {
                        if (G.DATA_FIELD.getFromAddress() == null) {
                            G.DATA_FIELD.setFromAddress(addressField);
                            G.getBus().post(AppOperation.addressConfirmFrom);
                        } else {
                            G.DATA_FIELD.addToAddress(addressField);
                            G.getBus().post(AppOperation.addressConfirm);
                        }
                        break;
                    }
                    case FAVORITE_LIST_DETAIL_START_EDIT:
                    case FAVORITE_LIST_DETAIL_ADDRESS_EDIT: {
                        G.DATA_FIELD.getAddressFieldTemp().setAddressField(addressField);
                        G.getBus().post(AppOperation.addressConfirm);
                        break;
                    }

                }
                break;
            }
        }
    }

    private void loadData() {
        // The empty view is chosen from the stored count, before sorting.
        if (G.DATA_FIELD.getAddressFavorite().size() < 1) {
            view.pShowEmptyView();
        } else {
            view.pHideEmptyView();
        }
        adapter = new FavoriteAddressRecyclerAdapter(mContext,
                sortList(G.DATA_FIELD.getAddressFavorite()),
                this);
        view.pInitRecylcer(adapter);
    }

    private void mockData() {
    }

    // home first, then office, then the remaining addresses in their order
    private ArrayList<AddressFavoriteModel> sortList(ArrayList<AddressFavoriteModel> arrayList) {
        ArrayList<AddressFavoriteModel> result = new ArrayList<>();

        AddressFavoriteModel home = getAddressFavorite(AddressFavoriteModel.TYPE.HOME);
        AddressFavoriteModel office = getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE);

        if (home != null)
            result.add(home);
        if (office != null)
            result.add(office);

        for (int i = 0; i < arrayList.size(); i++) {
            AddressFavoriteModel item = arrayList.get(i);
            if (item.getType() != AddressFavoriteModel.TYPE.HOME && item.getType() != AddressFavoriteModel.TYPE.OFFICE)
                result.add(item);
        }

        return result;
    }

    /**
     * Scans the stored favourites in order and returns the first entry of the given type, or null
     * when none matches or the list itself is null.
     */
    private AddressFavoriteModel getAddressFavorite(AddressFavoriteModel.TYPE type) {
        if (G.DATA_FIELD.getAddressFavorite() != null) {
            Iterator<AddressFavoriteModel> iterator = G.DATA_FIELD.getAddressFavorite().iterator();
            while (iterator.hasNext()) {
                AddressFavoriteModel model = iterator.next();
                if (model.getType().equals(type))
                    return model;
            }
        }
        return null;
    }

    /**
     * Only BACK_PRESSED is handled, by posting back navigation as backPressed does.
     */
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED: {
                G.getBus().post(AppOperation.back);
                break;
            }
        }
    }

    /**
     * FavoriteView
     */
    public interface FavoriteView extends BaseView {
        void pInitRecylcer(FavoriteAddressRecyclerAdapter adapter);

        void pShowEmptyView();

        void pHideEmptyView();
    }
}
