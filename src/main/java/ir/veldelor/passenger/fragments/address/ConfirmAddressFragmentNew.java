/*
 * Shows the trip's stops as an editable list in a bottom sheet, with the origin first and then the
 * destinations. It lets the user edit or add a stop, and on submit writes the list back as the
 * trip's origin and destinations. The working list lives in JApplication.DATA_FIELD and init seeds
 * it from JApplication.TRIP_FIELD. An edit or add stores a pending index in DATA_FIELD and swaps
 * to NewAddressSelectFragment, and the next init run merges the pending address into the list.
 * Submitting first calls the user-info endpoint, then collapses the sheet and waits for the
 * SHEET_COLLAPSED bus event to move on to the next trip screen. Bus events reach this fragment
 * only between onResume and onPause.
 */
package ir.veldelor.passenger.fragments.address;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.AddressConfirmAdapter;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.newfragments.NewAddressSelectFragment;
import ir.veldelor.passenger.fragments.trip.TripAcceptedFragment;
import ir.veldelor.passenger.fragments.trip.TripRateFragment;
import ir.veldelor.passenger.fragments.trip.TripSuggestFragment;
import ir.veldelor.passenger.models.AddressFieldTemp;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.taptargetview.TapTarget;
import ir.veldelor.passenger.widgets.taptargetview.TapTargetSequence;

import java.util.ArrayList;

/**
 * Receives the back and submit clicks itself, and edit, add and tutorial requests from the list
 * adapter.
 */
public class ConfirmAddressFragmentNew extends BaseFragment implements View.OnClickListener, AddressConfirmAdapter.OnActionListener {

    public static final String TAG_FRAGMENT = "ConfirmAddressFragment";
    @BindView(R.id.iv_back)
    View ivBack;
    @BindView(R.id.address_confirm_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.edit_tv_btn_text)
    ChistaTextView btnSubmit;
    @BindView(R.id.select_address_title)
    View viewHeader;
    @BindView(R.id.content)
    View vContent;
    boolean isInitData = false;
    View myFragmentView;
    Bundle bundleSelectAddress;
    /**
     * Set once a submitted list has been written to the trip, so the SHEET_COLLAPSED handler flags
     * the following trip screen's isEditTrip.
     */
    boolean isClickSubmit;
    /**
     * True for accept, arrive or start status; picks which collapse event is posted and which
     * screen follows, and is passed to the adapter and the address picker.
     */
    boolean isOnTrip = false;
    boolean isEdit = false;
    /**
     * While true, clicks and the BACK bus event are ignored; the user-info request and both back
     * paths set it.
     */
    boolean isLockLayout = false;
    boolean isBackClicked = false;
    int size = 4;
    /**
     * Records that the last user-info request failed for lost connectivity, so NETWORK_CONNECTED
     * retries it.
     */
    boolean isNetErrorPreCall = false;
    private AddressConfirmAdapter adapter;
    /**
     * A tutorial sequence is on screen; further tutorial ids wait in arrayListTuts until it
     * finishes.
     */
    boolean isVisibleTutorial = false;
    ArrayList<Integer> arrayListTuts = new ArrayList<>();

    boolean isEditClick = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_confirm_address_new, container, false);
        ButterKnife.bind(this, myFragmentView);
        LogUtils.d(TAG_FRAGMENT, "onCreateView");

        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Must run before init, because init hands isOnTrip to the adapter.
        checkTripState();

        init();
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));

        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        return myFragmentView;
    }

    private void checkTripState() {
        // A null status leaves isOnTrip unchanged, so it stays at its default of false.
        if (JApplication.TRIP_FIELD.getTripStatus() != null) {
            switch (JApplication.TRIP_FIELD.getTripStatus()) {
                case TS_ACCEPT:
                case TS_ARRIVE:
                case TS_START:
                    isOnTrip = true;
                    break;
                default:
                    isOnTrip = false;
                    break;
            }
        }

    }

    /**
     * Runs on resume and on cancel, complete and reconnect events, so a trip ended elsewhere pulls
     * the user off this screen.
     */
    private void checkTripChangeState() {
        if (isTripCanceled()) {
            // Nothing is cleared until the user accepts the cancel message; rejecting leaves the
            // screen as it is.
            showBaseCancelMessage(new OnResultCallback() {
                @Override
                public void onAccept() {
                    JApplication.TRIP_FIELD.setCancelShowed(true);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                    JApplication.TRIP_FIELD.setFromAddress(null);
                    JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
                    forceHideContent(btnSubmit);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                    JApplication.DATA_FIELD.clearAddressFieldTemps();
                    JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
                    new MapUtils().animateToUserLocation();
                    removeFragment(getActivity());
                    removeFragment(getActivity());
                }

                @Override
                public void onReject() {

                }
            });
        }

        // A completed trip drops the working list and opens the rating screen without asking.
        if (isTripCompleted()) {
            new MapUtils().clearMap();
            JApplication.DATA_FIELD.clearAddressFieldTemps();
            removeFragment(getActivity());
            removeFragment(getActivity());
            new TripRateFragment().commitFragment(getActivity());
        }
    }

    @Override
    public void onClick(View v) {

        if (isLockLayout)
            return;

        switch (v.getId()) {
            case R.id.edit_tv_btn_text:
                JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
                // Submit goes through the user-info request; the list is written to the trip only
                // in its success callback.
                apiGetUserInfo();
                break;
            case R.id.iv_back:
                // The lock is never released on this path; off trip the fragment is removed at
                // once, on trip it goes once SHEET_COLLAPSED arrives.
                isLockLayout = true;
                backPressed();
                break;
        }
    }

    /**
     * Off a trip, this drops the trip's addresses and the working list and leaves the screen. On a
     * trip, the trip's addresses stay; only the working list is cleared and the sheet collapses.
     * The BACK bus event takes the same isLockLayout check as the back button.
     */
    private void backPressed() {
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        if (!isOnTrip) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            JApplication.TRIP_FIELD.setFromAddress(null);
            JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
            forceHideContent(btnSubmit);
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));

            JApplication.DATA_FIELD.setAddressFieldTemp(null);
            JApplication.DATA_FIELD.getAddressFieldTemps().clear();


            isBackClicked = true;
            JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
            new MapUtils().animateToUserLocation();

            removeFragment(getActivity());

        } else {
            JApplication.DATA_FIELD.setAddressFieldTemp(null);
            JApplication.DATA_FIELD.getAddressFieldTemps().clear();
            vContent.setVisibility(View.GONE);
            gotoCollapseState();

        }
    }

    private void animateOpen() {
    }

    private void fadeInView() {
    }

    /**
     * Seeds the working list from the trip if it is empty, then merges any pending edit or add,
     * then builds the adapter over DATA_FIELD's list.
     */
    private void init() {

        isInitData = true;

        btnSubmit.setVisibility(View.VISIBLE);

        // Seeding needs an origin and at least one destination; for example, origin A with
        // destinations [B, C] gives the list [A, B, C].
        if (JApplication.DATA_FIELD.getAddressFieldTemps().size() == 0
                && JApplication.TRIP_FIELD.getFromAddress() != null
                && JApplication.TRIP_FIELD.getToAddress() != null
                && JApplication.TRIP_FIELD.getToAddress().size() > 0) {

            JApplication.DATA_FIELD.getAddressFieldTemps().add(JApplication.TRIP_FIELD.getFromAddress());
            JApplication.DATA_FIELD.getAddressFieldTemps().addAll(JApplication.TRIP_FIELD.getToAddress());

        }


        // With the list [A, B, C], a pending index 3 with address D appends D to give [A, B, C,
        // D], and a pending index 1 replaces B. A larger index, or a null address, changes
        // nothing.
        if (JApplication.DATA_FIELD.getAddressFieldTemp() != null) {

            if (JApplication.DATA_FIELD.getAddressFieldTemp().getItemIndex()
                    == JApplication.DATA_FIELD.getAddressFieldTemps().size()
                    && JApplication.DATA_FIELD.getAddressFieldTemp().getAddressField() != null) {

                JApplication.DATA_FIELD.getAddressFieldTemps().add(JApplication.DATA_FIELD.getAddressFieldTemp().getAddressField());

            } else if (JApplication.DATA_FIELD.getAddressFieldTemp().getItemIndex()
                    < JApplication.DATA_FIELD.getAddressFieldTemps().size()
                    && JApplication.DATA_FIELD.getAddressFieldTemp().getAddressField() != null) {

                JApplication.DATA_FIELD.getAddressFieldTemps().set(
                        JApplication.DATA_FIELD.getAddressFieldTemp().getItemIndex()
                        , JApplication.DATA_FIELD.getAddressFieldTemp().getAddressField());

            }

            // The pending entry is cleared whether or not it was merged, so it is applied at most
            // once.
            JApplication.DATA_FIELD.setAddressFieldTemp(null);

        }


        // The adapter receives DATA_FIELD's working list and the trip flag, which decides how it
        // presents the rows.
        adapter = new AddressConfirmAdapter(getActivity(), JApplication.DATA_FIELD.getAddressFieldTemps(), isOnTrip);
        adapter.setOnActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(adapter);

    }

    /**
     * Shows no spinner; it only takes or releases the click lock for the request.
     */
    private void setupProgressBar(boolean isVisible) {
        isLockLayout = isVisible;
    }

    /**
     * Clears the retry flag and then locks the screen; each callback releases the lock after doing
     * its own work.
     */
    private void apiGetUserInfo() {
        isNetErrorPreCall = false;
        setupProgressBar(true);
        new HandleHttpRequest().getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // Moves on before unlocking, so no second submit can start while the list is being
                // written.
                gotoCarSelectFragment();
                setupProgressBar(false);
            }

            @Override
            public void receiveError(Throwable e) {
                log("apiPreCall:: receiveError");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Only a lost connection arms the retry; other errors are left to
                        // HandleError and are not retried.
                        isNetErrorPreCall = true;
                        showNetworkError(true);
                    }
                });
                setupProgressBar(false);
            }
        });
    }

    private void gotoNewAddress() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

    }

    /**
     * Needs at least one entry in the working list, since element 0 is taken as the origin. For
     * example, [A, B, C] gives origin A and destinations [B, C].
     */
    private void gotoCarSelectFragment() {

        isClickSubmit = true;

        JApplication.TRIP_FIELD.setFromAddress(null);
        JApplication.TRIP_FIELD.setToAddress(null);

        JApplication.TRIP_FIELD.setFromAddress(JApplication.DATA_FIELD.getAddressFieldTemps().get(0));
        JApplication.DATA_FIELD.getAddressFieldTemps().remove(0);
        // The destinations are set to whatever list getAddressFieldTemps returns after the origin
        // has been removed.
        JApplication.TRIP_FIELD.setToAddress(JApplication.DATA_FIELD.getAddressFieldTemps());


        LogUtils.d("DATA_TEMP", "Address size 1: " + JApplication.TRIP_FIELD.getToAddress().size());

        for (int i = 0; i < JApplication.DATA_FIELD.getAddressFieldTemps().size(); i++) {
            LogUtils.d("DATA_TEMP", "Address 1: " + JApplication.DATA_FIELD.getAddressFieldTemps().get(i).getAddress());
            LogUtils.d("DATA_TEMP", "Address 1: " + JApplication.DATA_FIELD.getAddressFieldTemps().get(i).getLatLng());
        }


        LogUtils.d("DATA_TEMP", "Address size 2: " + JApplication.TRIP_FIELD.getToAddress().size());
        JApplication.DATA_FIELD.clearAddressFieldTemps();
        JApplication.DATA_FIELD.setAddressFieldTemp(null);

        LogUtils.d("DATA_TEMP", "Address size 3: " + JApplication.TRIP_FIELD.getToAddress().size());
        // Blanks the header and button text before the sheet starts collapsing.
        viewHeader.setVisibility(View.GONE);
        btnSubmit.setText("");

        // The screen change follows in the SHEET_COLLAPSED handler, not here.
        gotoCollapseState();

    }

    /**
     * Both branches hide the content; only the collapse event differs, and it tells the sheet
     * which trip screen comes next.
     */
    private void gotoCollapseState() {

        if (!isOnTrip) {


            vContent.setVisibility(View.GONE);
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_SUGGEST, null));
        } else {
            vContent.setVisibility(View.GONE);
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));

        }
    }



    /**
     * Shows one tutorial step at a time. An id arriving while a sequence is visible is queued, and
     * id 0 means "show the next queued id". For example, 5 then 8 in quick succession shows 5,
     * queues 8, and shows 8 when 5's sequence finishes.
     */
    @UiThread
    private void tapTarget(final int tuts) {

        if (getActivity() != null) {
            if (tuts == 0 && arrayListTuts.size() > 0) {
                tapTarget(arrayListTuts.get(0));
                arrayListTuts.remove(0);
            } else if (isVisibleTutorial) {
                arrayListTuts.add(tuts);
            } else {
                isVisibleTutorial = true;
                final TapTargetSequence tapTargetSequence = new TapTargetSequence(getActivity());

                // A target joins the sequence only if TapTargetPreferences has not yet marked it
                // as shown.
                if (tuts == 5 && !TapTargetPreferences.isTargetVisible("targetFive")) {
                    tapTargetSequence
                            .target(TapTarget.forView(adapter.getLocationConfirmFrom().getTxtEdit(), getString(R.string.taptarget_five)).id(5));
                }

                if (tuts == 8 && !TapTargetPreferences.isTargetVisible("targetEight")) {
                    tapTargetSequence
                            .target(TapTarget.forView(adapter.getAddDest(), getString(R.string.taptarget_eight)).id(8));
                }

                tapTargetSequence.listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        isVisibleTutorial = false;
                        // Finishing a sequence pulls the next queued id, if any.
                        tapTarget(0);
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        // Each step marks its target as shown, so it is not offered again.
                        switch (lastTarget.id()) {
                            case 5:
                                TapTargetPreferences.setTargetVisible("targetFive");
                                break;
                            case 8:
                                TapTargetPreferences.setTargetVisible("targetEight");
                                break;

                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {

                    }
                });

                tapTargetSequence.continueOnCancel(true);
                tapTargetSequence.considerOuterCircleCanceled(true);
                tapTargetSequence.start();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration must pair with the unregister in onPause, because the bus handler touches
        // views that exist only while resumed.
        JApplication.getBus().register(this);
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        // Events that arrived while paused were missed, so the trip state is checked again here.
        checkTripChangeState();
    }

    @Override
    public void onPause() {
        super.onPause();
        JApplication.getBus().unregister(this);
    }


    /**
     * Bus handler. BACK respects the same lock as the back button, and SHEET_COLLAPSED finishes
     * the move that submit or back started.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {

        switch (event.getAction()) {
            case BACK:
                if (!isLockLayout) {
                    isLockLayout = true;
                    backPressed();
                }
                break;
            case SHEET_CLOSED:
                if (!isEditClick) {
                    if (isBackClicked) {
                    }
                }
                break;
            case SHEET_COLLAPSED:

                if (isOnTrip) {
                    if (isClickSubmit) {
                        TripAcceptedFragment.isEditTrip = true;
                    }
                    // On a trip no new fragment is committed; the current-fragment name changes
                    // and this fragment is removed.
                    JApplication.TRIP_FIELD.setCurrentFragment(TripAcceptedFragment.class.getSimpleName());
                    removeFragment(getActivity());
                } else {
                    if (isClickSubmit) {
                        TripSuggestFragment.isEditTrip = true;
                    }

                    // Off trip this fragment is removed first, and then a fresh
                    // TripSuggestFragment is committed in its place.
                    removeFragment(getActivity());
                    JApplication.TRIP_FIELD.setCurrentFragment(TripSuggestFragment.class.getSimpleName());
                    new TripSuggestFragment().commitFragment(getActivity());
                }
                break;
            case NETWORK_CONNECTED:
                if (isNetErrorPreCall)
                    apiGetUserInfo();
                // falls through to re-check the trip state
            case MQTT_RES_CANCEL:
            case MQTT_RES_COMPLETE:
                checkTripChangeState();
                break;
            default:
                break;
        }

    }

    /**
     * Stores the tapped row as the pending index with no address yet, then opens the picker. Row 0
     * is sent as the "from" target and any other row as "to".
     */
    @Override
    public void onClickEdit(final int arrayIndex) {

        if (!isEditClick) {
            isEditClick = true;
            forceHideContent(btnSubmit);
            forceHideContent(recyclerView);
            JApplication.DATA_FIELD.setAddressFieldTemp(new AddressFieldTemp(arrayIndex, null));

            bundleSelectAddress = new Bundle();
            bundleSelectAddress.putString(BundleKeyEnum.SELECTION_ADDRESS_TRIP_EDIT_TARGET.getValue(), arrayIndex == 0 ? "from" : "to");
            bundleSelectAddress.putBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(), isOnTrip);

            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            removeFragment(getActivity());
            new NewAddressSelectFragment().commitFragment(getActivity(), bundleSelectAddress);

            // Reset before returning, so the flag only blocks calls made while this method is
            // still running.
            isEditClick = false;
        }

    }

    /**
     * The pending index equals the current list size; with 3 stops it is 3, so the next init
     * appends the chosen address. No edit target is put in the bundle.
     */
    @Override
    public void onClickAdd() {

        if (!isEditClick) {
            int arrayIndex = JApplication.DATA_FIELD.getAddressFieldTemps().size();

            isEditClick = true;
            forceHideContent(btnSubmit);
            forceHideContent(recyclerView);
            JApplication.DATA_FIELD.setAddressFieldTemp(new AddressFieldTemp(arrayIndex, null));


            bundleSelectAddress = new Bundle();

            bundleSelectAddress.putBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(), isOnTrip);

            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            removeFragment(getActivity());
            new NewAddressSelectFragment().commitFragment(getActivity(), bundleSelectAddress);

            isEditClick = false;
        }

    }


    /**
     * Posts to a Handler on the current thread's looper, so tapTarget runs after the adapter's
     * callback has returned.
     */
    @Override
    public void ShowTutorial(final int tuts) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                tapTarget(tuts);
            }
        });
    }
}
