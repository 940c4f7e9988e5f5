/*
 * Shows the user's saved favorite addresses in a list and lets them add, edit or delete one, or
 * close the screen. On creation it locks the menu, loads the list from the server and stores it in
 * G.DATA_FIELD. It then reorders the list with home first, office second, the others next, and one
 * blank item last. Add and edit leave a FavoriteAddressTemp in G.DATA_FIELD and post a navigation
 * operation on the bus. Delete asks for confirmation, calls the server, then reloads. Bus events
 * are received only between onResume and onPause.
 */
package ir.veldelor.passenger.fragments.newaddress;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.FavoriteAddressRecyclerAdapter;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.baseclass.BaseAdapterItemActionListener;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.models.FavoriteAddressTemp;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class FavoriteLocationListFragment extends BaseFragment implements View.OnClickListener, BaseAdapterItemActionListener {

    //region Var
    @BindView(R.id.content) View vContent;
    @BindView(R.id.fav_fab_add_location) FloatingActionButton fabAddLocation;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.fav_content_not_exist) View listIsEmptyView;

    FavoriteAddressRecyclerAdapter adapter;
    View myFragmentView;
    /**
     * Set only by gotoNewSelectAddress. fragmentClosed reads it to choose between that path and
     * removing the fragment.
     */
    boolean isCommitAddress;
    /**
     * Once the back button starts closing, every later click is ignored. This includes
     * BACK_PRESSED events, which are routed through performClick, so the close runs only once.
     */
    boolean isLockAction = false;
    /**
     * True when an address field was pending in G.DATA_FIELD at init time. It lets onItemClick
     * close the screen even during a trip.
     */
    private boolean isSelectAddress = false;
    boolean isOnTrip = false;
    // endregion Var

    //region Override Base
    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }
    //endregion Override Base

    //region LifeCycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_favorite_location_list, container, false));

        ButterKnife.bind(this, myFragmentView);

        // Initial value from isOnTrip(). setTripState, called below, overrides it whenever a trip
        // status exists, so the call order matters.
        isOnTrip = isOnTrip();

        hideHeader();

        // Locks the side menu, force-closes the bottom sheet and hides the keyboard before the
        // list appears.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        initFragment();

        setTripState();

        return myFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so no bus events reach this fragment while it is
        // paused.
        G.getBus().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
        checkTripChangeState();
    }
    // endregion LifeCycle

    //region Method
    private void initFragment() {
        // The request starts before adapter is assigned further down, and its callbacks use
        // adapter, so they must not run before initFragment returns.
        apiGetFavoriteList();

        setDarkHeaderTheme();

        // Only checked once here; later changes to the pending address field are not seen.
        isSelectAddress = (G.DATA_FIELD.getAddressFieldTemp() != null);

        setTitleText(getString(R.string.fragment_favorite_location_list));

        getLeftButton().setVisibility(View.GONE);
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);

        listIsEmptyView.setVisibility(View.GONE);

        fabAddLocation.setOnClickListener(this);

        // Starts empty and is filled by the result of apiGetFavoriteList.
        adapter = new FavoriteAddressRecyclerAdapter(getActivity(), new ArrayList<>(), this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));

        showHeader();

        forceShowContent(vContent);
    }

    private void setTripState() {
        // A null status keeps the value from isOnTrip(). ARRIVE, START and ACCEPT mean on a trip,
        // and any other status means not.
        if (G.DATA_FIELD.getTripStatus() != null) {
            switch (G.DATA_FIELD.getTripStatus()) {
                case TS_ARRIVE:
                case TS_START:
                case TS_ACCEPT:
                    isOnTrip = true;
                    break;
                default:
                    isOnTrip = false;
                    break;
            }
        }
    }

    private void showEmptyView() {
        listIsEmptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        listIsEmptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    //region Api
    private void apiGetFavoriteList() {
        showProgress();

        new HandleHttpRequest().getAddressFavorite(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                adapter.clearAdapter();

                // The response object must be a list of AddressFavoriteModel.
                ArrayList<AddressFavoriteModel> tmp = (ArrayList<AddressFavoriteModel>) object;

                // Stored before sorting because sortList finds home and office through
                // getAddressFavorite, which reads this stored list, not tmp.
                G.DATA_FIELD.setAddressFavorite(tmp);

                if (tmp.size() > 0)
                    tmp = sortList(tmp);

                // sortList always appends a blank item, so the empty view shows only when the
                // server returned no entries. For example, one entry becomes two items and goes to
                // the adapter.
                if (tmp != null && tmp.size() < 1) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                    adapter.addItems(tmp);
                }
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();

                // A lost connection shows the base network error, and a permission failure also
                // shows the server message in a toast.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onNotPermission(String message) {
                        super.onNotPermission(message);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void apiDeleteAddressFavorite(long favoriteId) {
        showProgress();

        new HandleHttpRequest().deleteFavoriteLocation(favoriteId, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                LoginErrorResponse response = (LoginErrorResponse) object;

                // On code 200 the list is reloaded, and the progress indicator stays up until that
                // reload answers. Any other code only hides progress and leaves the list as it
                // was.
                if (response.getResponseCode() == 200) {
                    adapter.clearAdapter();
                    apiGetFavoriteList();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();

                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
            }
        });
    }
    //endregion Api

    private ArrayList<AddressFavoriteModel> sortList(ArrayList<AddressFavoriteModel> tmp) {
        // For example, [A, HOME, B, OFFICE] becomes [HOME, OFFICE, A, B, blank]. Only the first
        // HOME and first OFFICE found are kept, because the loop skips every entry of those types.
        ArrayList<AddressFavoriteModel> sorted = new ArrayList<>();


        AddressFavoriteModel favHome = getAddressFavorite(AddressFavoriteModel.TYPE.HOME);
        AddressFavoriteModel favOffice = getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE);

        if (favHome != null)
            sorted.add(favHome);

        if (favOffice != null)
            sorted.add(favOffice);

        for (int i = 0; i < tmp.size(); i++) {
            AddressFavoriteModel favItem = tmp.get(i);
            if (favItem.getType() != AddressFavoriteModel.TYPE.HOME && favItem.getType() != AddressFavoriteModel.TYPE.OFFICE)
                sorted.add(favItem);
        }

        // empty trailing item after the real entries
        AddressFavoriteModel tmpLastModel = new AddressFavoriteModel();

        sorted.add(tmpLastModel);

        return sorted;
    }

    private AddressFavoriteModel getAddressFavorite(AddressFavoriteModel.TYPE type) {
        // Returns the first stored entry of the given type, or null when none matches or no list
        // is stored.
        if (G.DATA_FIELD.getAddressFavorite() != null) {
            for (AddressFavoriteModel model : G.DATA_FIELD.getAddressFavorite())
                if (model.getType().equals(type))
                    return model;
        }
        return null;
    }

    //region Navigation
    private void fragmentClose() {
        // Hides the header and content, then posts AppOperation.back on the bus.
        hideHeader();
        forceHideContent(vContent);
        G.getBus().post(AppOperation.back);
    }

    private void fragmentClosed() {
        // Continues to gotoNewSelectAddress after an address was committed, and otherwise removes
        // this fragment from the activity.
        if (isCommitAddress) {
            gotoNewSelectAddress();
        } else {
            removeFragment(getActivity());
        }
    }

    private void gotoConfirmFragment() {
        hideHeader();
        forceHideContent(vContent);
    }

    private void gotoNewSelectAddress() {
        isCommitAddress = true;
        hideHeader();
        forceHideContent(vContent);
    }
    //endregion Navigation

    private void checkTripChangeState() {
    }

    //endregion

    //region Base Adapter Item Action

    @Override
    public void onItemClick(Object object) {
        // During a trip an item click closes the screen only when an address is being selected.
        // Outside a trip it always closes.
        if (!isOnTrip || isSelectAddress)
            fragmentClose();
    }

    @Override
    public void onItemDelete(Object object) {
        final AddressFavoriteModel favoriteModel = (AddressFavoriteModel) object;

        // Confirmation dialog whose message includes the item title. Only accepting it sends the
        // delete request for the item id.
        new ViewUtils().showDialogAlarm(getActivity(), getString(R.string.title_alarm), "\u0627\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 "
                + favoriteModel.getTitle() + " \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f", "\u0628\u0644\u0647", true, new OnResultCallback() {
            @Override
            public void onAccept() {
                apiDeleteAddressFavorite(favoriteModel.getId());
            }

            @Override
            public void onReject() {
            }
        });
    }

    @Override
    public void onItemEdit(Object object) {
        AddressFavoriteModel favorite = (AddressFavoriteModel) object;

        // Copies the favorite's address parts and coordinates into an AddressField. The detail
        // screen then gets the id and title together with the address through FavoriteAddressTemp.
        AddressField addressField = new AddressField(favorite.getAddress(), favorite.getSuggestAddress(),
                favorite.getMapAddress(), favorite.getConfirmAddress(), favorite.getFullAddress(), favorite.getPlaque(),
                favorite.getUnit(), favorite.getProvince(), favorite.getCity(), favorite.getName(), favorite.getDescription()
                , new LatLng(favorite.getLatitude(), favorite.getLongitude()));

        G.DATA_FIELD.setFavoriteAddressTemp(new FavoriteAddressTemp(favorite.getId(), favorite.getTitle(), addressField));
        G.getBus().post(AppOperation.navFavoriteAddressDetail);
    }

    private void onItemAdd() {
        hideHeader();

        forceHideContent(vContent);

        // An empty FavoriteAddressTemp makes the detail screen start a new favorite instead of
        // editing one.
        G.DATA_FIELD.setFavoriteAddressTemp(new FavoriteAddressTemp());

        G.getBus().post(AppOperation.navFavoriteAddressDetail);
    }

    //endregion Base Adapter Item Action

    //region Click
    @Override
    public void onClick(View v) {
        if (isLockAction)
            return;

        switch (v.getId()) {
            case R.id.base_right_iv_button:
                isLockAction = true;
                fragmentClose();
                break;
            case R.id.fav_fab_add_location:
                onItemAdd();
                break;
        }
    }
    //endregion Click

    //region Otto
    @Subscribe
    public void answerAvailable(OttoToken event) {

        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                apiGetFavoriteList();
                break;
            case BACK_PRESSED:
                // Goes through onClick, so the isLockAction guard also applies to hardware back.
                getRightButton().performClick();
                break;
            case MQTT_RES_COMPLETE:
            case MQTT_RES_CANCEL:
                // A completed or cancelled trip clears the flag, which lets item clicks close the
                // screen again.
                isOnTrip = false;
                checkTripChangeState();
                break;
        }
    }

    //endregion Otto

    //region OnMenu

    public boolean isOnTrip() {
        // True when the trip state field marks the trip as accepted or completed.
        return G.DATA_FIELD.getTripStateField().isTripAccept() || G.DATA_FIELD.getTripStateField().isTripComplete();
    }

    //endregion OnMenu

}
