/*
 * Shows the trip's origin and destination for confirmation, lets the user edit either end, and on
 * submit saves both into the shared trip state before handing over to the trip suggestion or
 * accepted-trip screen. It reads and writes JApplication.TRIP_FIELD and the static temp address on
 * TripField, and reaches other screens and the bottom sheet only through Otto bus tokens.
 * onCreateView sets isOnTrip before init fills the two address views. Submit first requests user
 * info; on success gotoCarSelectFragment stores the addresses and posts a collapse token. The
 * later SHEET_COLLAPSED event then removes this fragment and, when not on a trip, commits
 * TripSuggestFragment.
 */
package ir.veldelor.passenger.fragments.address;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.fields.TripField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.newfragments.NewAddressSelectFragment;
import ir.veldelor.passenger.fragments.trip.TripAcceptedFragment;
import ir.veldelor.passenger.fragments.trip.TripSuggestFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.locationview.LocationConfirmView;
import ir.veldelor.passenger.widgets.taptargetview.TapTarget;
import ir.veldelor.passenger.widgets.taptargetview.TapTargetSequence;

import java.util.ArrayList;

/**
 * Handles clicks on the back and submit views and edit clicks coming from the two
 * LocationConfirmView widgets.
 */
public class ConfirmAddressFragment extends BaseFragment implements View.OnClickListener, LocationConfirmView.onEditClicked {

    View myFragmentView;
    @BindView(R.id.iv_back)
    View ivBack;

    /**
     * Tag passed to LogUtils for this fragment's log lines.
     */
    public static final String TAG_FRAGMENT = "ConfirmAddressFragment";

    @BindView(R.id.location_input_from)
    LocationConfirmView locationInputViewFrom;
    @BindView(R.id.location_input_to)
    LocationConfirmView locationInputViewTo;
    @BindView(R.id.select_address_title)
    View viewHeader;
    @BindView(R.id.view_address_list)
    View viewAddressList;
    @BindView(R.id.edit_tv_btn_text)
    ChistaTextView btnSubmit;
    @BindView(R.id.content)
    View vContent;


    boolean isInitData = false;
    /**
     * True when the trip status is accepted, arrived or started; it picks the branch taken in
     * init, backPressed, gotoCollapseState and the SHEET_COLLAPSED handler.
     */
    boolean isOnTrip = false;
    boolean isEdit = false;

    /**
     * While true, onClick and the bus BACK token do nothing. Back sets it and never clears it, so
     * a second back press is ignored; setupProgressBar sets and clears it around the user-info
     * request.
     */
    boolean isLockLayout = false;
    /**
     * Set only in the delayed part of the off-trip back path.
     */
    boolean isBackClicked = false;
    /**
     * Marks that the last user-info request failed through lost connection, so a later
     * NETWORK_CONNECTED token repeats the request.
     */
    boolean isNetErrorPreCall = false;
    /**
     * Guards onClickEdit against re-entry while it swaps fragments; it is cleared again as soon as
     * the commit call returns.
     */
    boolean isEditClick = false;
    /**
     * Set once submit succeeds, so SHEET_COLLAPSED can set the isEditTrip flag on the next trip
     * screen.
     */
    boolean isClickSubmit;
    Bundle bundleSelectAddress;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        // Inflated with attachToRoot false, so the framework adds the returned view to the
        // container.
        myFragmentView = inf.inflate(R.layout.fragment_confirm_address, grp, false);
        ButterKnife.bind(this, myFragmentView);
        LogUtils.d(TAG_FRAGMENT, "onCreateView");

        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // checkTripState must run before init, because init reads isOnTrip to decide which address
        // can be edited.
        checkTripState();
        init();


        // Closes the bottom sheet and switches on keyboard resizing while addresses are shown.
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));

        viewAddressList.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        return myFragmentView;
    }




    /**
     * A null trip status leaves isOnTrip unchanged, which is false on a new instance.
     */
    private void checkTripState() {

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

    @Override
    public void onClick(View v) {

        if (!isLockLayout) {
            switch (v.getId()) {
                case R.id.iv_back:
                    isLockLayout = true;
                    backPressed();
                    break;
                // Submit does not save the addresses directly; saving happens only in the success
                // callback of apiGetUserInfo.
                case R.id.edit_tv_btn_text:
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));

                    apiGetUserInfo();
                    break;

            }
        }
    }

    private void backPressed() {

        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        // When not on a trip the whole trip is discarded 200 ms after the keyboard hide token is
        // posted.
        if (!isOnTrip) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JApplication.TRIP_FIELD.setFromAddress(null);
                    // The destination is reset to an empty list rather than to null.
                    JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
                    forceHideContent(viewAddressList);
                    forceHideContent(btnSubmit);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));

                    JApplication.TRIP_FIELD.clearTempAddress();
                    isBackClicked = true;

                    // Marks NewStartFragment as current and moves the map to the user before this
                    // fragment removes itself.
                    JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
                    new MapUtils().animateToUserLocation();



                    removeFragment(getActivity());
                }
            }, 200L);
        } else {
            // On a trip nothing is discarded except the temp address; the content is hidden and
            // the sheet collapses to the accepted state, whose SHEET_COLLAPSED handling returns to
            // TripAcceptedFragment.
            forceHideContent(viewAddressList);
            JApplication.TRIP_FIELD.clearTempAddress();
            vContent.setVisibility(View.GONE);
            gotoCollapseState();
        }
    }

    private void animateOpen() {

    }

    private void fadeInView() {

    }

    /**
     * Every branch that reads getToAddress().get(0) needs at least one destination already stored
     * in TRIP_FIELD.
     */
    private void init() {
        isInitData = true;
        btnSubmit.setVisibility(View.VISIBLE);
        if (!isOnTrip) {
            // temp address index: -1 edits the origin, 0 edits the destination
            int index = TripField.getTempAddressIndex();
            // Holds the address picked in NewAddressSelectFragment; onClickEdit sets the index
            // before that screen opens.
            AddressField addressField = TripField.getTempAddress();
            locationInputViewFrom.setEnableEditButton(true);
            locationInputViewTo.setEnableEditButton(true);
            if (addressField != null) {
                // Index -1 means a new origin was picked: the view shows it, setFromAddressOfTemp
                // stores it in TRIP_FIELD, and the destination view shows the stored first
                // destination.
                if (index == -1) {
                    locationInputViewFrom.setAddressField(addressField);

                    JApplication.TRIP_FIELD.setFromAddressOfTemp();
                    locationInputViewTo.setAddressField(JApplication.TRIP_FIELD.getToAddress().get(0));
                } else if (index == 0) {
                    // Index 0 stores the picked address as the destination and shows it next to
                    // the stored origin.
                    JApplication.TRIP_FIELD.setToAddressOfTemp();
                    locationInputViewFrom.setAddressField(JApplication.TRIP_FIELD.getFromAddress());
                    locationInputViewTo.setAddressField(addressField);
                } else {
                    // reset
                    TripField.setTempAddressIndex(-100);
                    TripField.setTempAddress(null);
                    locationInputViewFrom.setAddressField(JApplication.TRIP_FIELD.getFromAddress());
                    locationInputViewTo.setAddressField(JApplication.TRIP_FIELD.getToAddress().get(0));
                }
            }
            else {
                locationInputViewFrom.setAddressField(JApplication.TRIP_FIELD.getFromAddress());
                locationInputViewTo.setAddressField(JApplication.TRIP_FIELD.getToAddress().get(0));
            }
        } else {
            // On a trip only the destination can be edited. A picked destination is shown but not
            // yet written to TRIP_FIELD; that happens only on submit through updateToAddress.
            locationInputViewFrom.setEnableEditButton(false);
            locationInputViewTo.setEnableEditButton(true);
            locationInputViewFrom.setAddressField(JApplication.TRIP_FIELD.getFromAddress());
            if (TripField.getTempAddress() != null)
                locationInputViewTo.setAddressField(TripField.getTempAddress());
            else
                locationInputViewTo.setAddressField(JApplication.TRIP_FIELD.getToAddress().get(0));
        }
        locationInputViewFrom.setOnEditListener(this);
        locationInputViewTo.setOnEditListener(this);
        tapTarget();
    }

    /**
     * No progress view is shown here; the method only sets the click lock.
     */
    private void setupProgressBar(boolean isLock) {
        isLockLayout = isLock;
    }

    private void apiGetUserInfo() {

        isNetErrorPreCall = false;
        setupProgressBar(true);
        // The response body is not read; any success goes straight to gotoCarSelectFragment. On
        // error only the connection-lost callback sets the retry flag and shows the network error,
        // and the lock is released in both outcomes.
        new HandleHttpRequest().getUserInfo(AppPreferences.getMobileNumber(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object response) {
                gotoCarSelectFragment();
                setupProgressBar(false);
            }

            @Override
            public void receiveError(Throwable e) {
                log("apiPreCall:: receiveError");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                        isNetErrorPreCall = true;
                        showNetworkError(true);
                    }
                });
                setupProgressBar(false);
            }
        });
    }

    /**
     * opens the address selection for the edited end of the trip
     *
     * @param locationInputView the view whose edit button was clicked
     */
    @Override
    public void onClickEdit(LocationConfirmView locationInputView) {
        if (!isEditClick) {

            isEditClick = true;
            forceHideContent(btnSubmit);
            forceHideContent(viewAddressList);

            bundleSelectAddress = new Bundle();

            // The widgets are told apart by view id: the origin gets temp index -1 and target
            // "from", any other gets index 0 and "to", which init reads back when this screen is
            // shown again.
            if (locationInputView.getId() == locationInputViewFrom.getId()) {
                TripField.setTempAddressIndex(-1);
                bundleSelectAddress.putString(BundleKeyEnum.SELECTION_ADDRESS_TRIP_EDIT_TARGET.getValue(), "from");
            } else {
                TripField.setTempAddressIndex(0);
                bundleSelectAddress.putString(BundleKeyEnum.SELECTION_ADDRESS_TRIP_EDIT_TARGET.getValue(), "to");
            }
            bundleSelectAddress.putBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(), isOnTrip);
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

            // This fragment is removed before the selection screen is committed, so returning
            // requires a new instance, whose init then applies the temp address.
            removeFragment(getActivity());

            new NewAddressSelectFragment().commitFragment(getActivity(), bundleSelectAddress);
            isEditClick = false;
        }
    }

    private void gotoNewAddress() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the keyboard whenever the fragment leaves its activity, whatever path removed it.
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
    }

    /**
     * Copies the addresses shown in the views into TRIP_FIELD, with the destination written at
     * index 0, then hides the header and list, empties the button text and collapses the sheet.
     */
    private void gotoCarSelectFragment() {
        isClickSubmit = true;
        JApplication.TRIP_FIELD.setFromAddress(locationInputViewFrom.getAddressField());
        JApplication.TRIP_FIELD.updateToAddress(locationInputViewTo.getAddressField(), 0);
        viewHeader.setVisibility(View.GONE);
        viewAddressList.setVisibility(View.GONE);

        btnSubmit.setText("");
        gotoCollapseState();
    }

    /**
     * hides vContent and asks the sheet to collapse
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
     * shows the tap target hints for target views not seen yet
     */
    private void tapTarget() {
        // The origin hint is queued only until its step has been shown once; onSequenceStep
        // records id 5 as "targetFive", so later calls start a sequence with no targets.
        if (getActivity() != null) {
            TapTargetSequence sequence = new TapTargetSequence(getActivity());
            if (!TapTargetPreferences.isTargetVisible("targetFive"))
                sequence.target(TapTarget.forView(locationInputViewFrom.getEtLocationMainPartEdit(), getString(R.string.taptarget_five))
                        .id(5));
            sequence.listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                }

                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    switch (lastTarget.id()) {
                        case 5:
                            TapTargetPreferences.setTargetVisible("targetFive");
                            break;
                    }
                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {
                }
            });
            // Cancelling a step or tapping outside the circle still moves on through the sequence.
            sequence.continueOnCancel(true);
            sequence.considerOuterCircleCanceled(true);
            sequence.start();
        }
    }

    //************************************************************* OTTO ******************************************************************************

    @Override
    public void onResume() {
        super.onResume();
        // The subscription lives only between onResume and onPause, so tokens posted while paused
        // never reach answerAvailable.
        JApplication.getBus().register(this);
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
    }

    @Override
    public void onPause() {
        super.onPause();
        JApplication.getBus().unregister(this);
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {

        switch (event.getAction()) {
            // The bus back token shares the click lock with the on-screen back view, so only the
            // first of them runs backPressed.
            case BACK:
                if (!isLockLayout) {
                    isLockLayout = true;
                    backPressed();
                }
                break;
            case SHEET_CLOSED:
                if (!isEditClick && isBackClicked) {

                }
                break;
            case SHEET_COLLAPSED:

                // On a trip no new fragment is committed; this one is removed and
                // TripAcceptedFragment is marked current, with isEditTrip set only after a
                // successful submit.
                if (isOnTrip) {
                    if (isClickSubmit)
                        TripAcceptedFragment.isEditTrip = true;
                    JApplication.TRIP_FIELD.setCurrentFragment("TripAcceptedFragment");
                    removeFragment(getActivity());
                } else {
                    // Off a trip a new TripSuggestFragment is committed after this fragment
                    // removes itself.
                    if (isClickSubmit)
                        TripSuggestFragment.isEditTrip = true;
                    removeFragment(getActivity());
                    JApplication.TRIP_FIELD.setCurrentFragment("TripSuggestFragment");
                    new TripSuggestFragment().commitFragment(getActivity());
                }
                break;
            case NETWORK_CONNECTED:
                // Retries only when the last user-info request failed through lost connection.
                if (isNetErrorPreCall) {
                    apiGetUserInfo();
                }
        }
    }
}
