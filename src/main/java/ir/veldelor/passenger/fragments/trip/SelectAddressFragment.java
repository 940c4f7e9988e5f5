/*
 * Lets the passenger pick a trip origin or destination by typing, by map, or from favorites, and
 * reacts to bus events while resumed. onCreateView chooses the mode from the DATA_FIELD
 * temp-address list, the arguments, pending speech text and existing destinations, then expands
 * the bottom sheet. Suggestion and favorite events fill locationInput and run checkState.
 * checkState stores the address in TRIP_FIELD or the temp entry, then either opens the confirm
 * screen or switches to asking for the other end. Sheet expand and close events drive the
 * keyboard, the suggestion panel and the reverse-geocode view. Moves to another screen first hide
 * the keyboard, then act after a 200 ms delay.
 */
package ir.veldelor.passenger.fragments.trip;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.address.AddNewFavoriteFragment;
import ir.veldelor.passenger.fragments.address.ConfirmAddressFragmentNew;
import ir.veldelor.passenger.fragments.address.FavoriteLocationListFragment;
import ir.veldelor.passenger.utils.AnimationUtils;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.LocationInputViewNew;

import java.util.ArrayList;

import static ir.veldelor.passenger.G.DATA_FIELD;
import static ir.veldelor.passenger.JApplication.TRIP_FIELD;
import static ir.veldelor.passenger.JApplication.getBus;
import static ir.veldelor.passenger.enums.BusActionEnum.*;

public class SelectAddressFragment extends BaseFragment implements
    LocationInputViewNew.OnLocationChange,
    LocationInputViewNew.OnLocationTextChange {
  public final static String TAG_FRAGMENT = "NewAddressSelectFragment";

  /**
   * Values stored in locationProviderType: MAP means the user picks on the map via reverse
   * geocoding; API means typed suggestions.
   */
  public static int LOCATION_PROVIDER_MAP = 1;
  public static int LOCATION_PROVIDER_API = 2;
  @BindView(R.id.geoSuggestView)
  GeoSuggestViewNew geoSuggestView;
  @BindView(R.id.location_input)
  LocationInputViewNew locationInput;
  @BindView(R.id.ll_geo_suggest_view)
  View llGeoSuggestView;
  @BindView(R.id.choice_progress_bar)
  View progressBar;
  @BindView(R.id.edit_content_reverse)
  View vBottomView;
  @BindView(R.id.content)
  View vContent;
  @BindView(R.id.bullet)
  View bullet;
  @BindView(R.id.tv_title_selection_address)
  TextView tvTitle;
  @BindView(R.id.select_address_title)
  View viewHeaderTitle;
  @BindView(R.id.ll_header_content)
  View viewHeader;
  View myFragmentView;
  /**
   * locationProviderType:
   * <p>
   * 1 -> select address by map
   * 2 -> select address by API
   */
  int locationProviderType = LOCATION_PROVIDER_API;
  /**
   * Read from the fragment arguments; when true, back goes to the confirm screen instead of
   * resetting the trip.
   */
  boolean isOnTrip = false;
  /**
   * Set when the sheet is closed only to hide the suggestion panel, so the next SHEET_CLOSED
   * re-expands the sheet instead of showing the reverse view; cleared by expandMethod.
   */
  boolean needDownUp = false;
  /**
   * Kept in step with the shown mode by setupStateView; checkState uses it to decide whether the
   * input becomes the origin or a destination.
   */
  boolean isTargetAddressFrom;
  boolean isFirstKeyboard = false;
  boolean isFinishTapTarget = true;
  /**
   * Set by gotoConfirmFragment before its delayed transition, so sheet events arriving in between
   * keep heading to the confirm screen.
   */
  boolean isCommitConfirm = false;
  boolean isCommitFavList;
  /**
   * Mirrors the header title state so setupHeaderVisibility animates only on an actual change.
   */
  boolean isTitleVisible = true;
  private MapUtils mapUtils = new MapUtils();
  /**
   * Guards backPressed against repeated BACK events; nothing in this class resets it, so only the
   * first BACK acts for this instance.
   */
  private boolean isLock;
  /**
   * Index into DATA_FIELD's temp address list; a value equal to the list size means a new
   * destination is being added rather than an entry edited.
   */
  private int tempArrayIndex;

  @Override
  public Fragment getFragment() {
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
    myFragmentView = inf.inflate(R.layout.fragment_address_select_new, grp, false);
    ButterKnife.bind(this, myFragmentView);

    if (DATA_FIELD.getAddressFieldTemp() != null)
      tempArrayIndex = DATA_FIELD.getAddressFieldTemp().getItemIndex();

    if (getArguments() != null) {
      isOnTrip = getArguments().getBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(),
          false);
      isTargetAddressFrom = getArguments().getBoolean("isGps", false);
    }

    // Asks the activity to resize for the keyboard; every exit path posts KEYBOARD_RESIZE_DEACTIVE
    // to undo it.
    getBus().post(new OttoToken(KEYBOARD_RESIZE_ACTIVE, null));

    // Index equal to the list size selects add mode, e.g. two temp entries and index 2 gives the
    // "add destination" title.
    if (DATA_FIELD.getAddressFieldTemp() != null
        && tempArrayIndex == DATA_FIELD.getAddressFieldTemps().size()) {
      geoSuggestView.showContentFavorite(true);
      setupStateView(false, false, true);
    } else if (DATA_FIELD.getAddressFieldTemp() != null) {
      geoSuggestView.showContentFavorite(false);
      // Programmatic set is enabled only around the fill with the existing entry, then switched
      // off before the user types.
      locationInput.setProgramSet(true);
      locationInput.setAddressField(DATA_FIELD.getAddressFieldTemps().get(tempArrayIndex));
      locationInput.setProgramSet(false);
      // Index 0 is edited as the origin; any other index is edited as a destination.
      if (tempArrayIndex == 0) {
        setupStateView(true, true, false);
      } else {
        setupStateView(false, true, false);
      }
    } else if (isTargetAddressFrom) {
      setupStateView(true, false, false);
    } else if (!TextUtils.isEmpty(TRIP_FIELD.getSpeechText())) {
      locationInput.setVoiceWord(TRIP_FIELD.getSpeechText());
      // The speech text is cleared after it is applied, so a later opening starts with empty
      // input.
      TRIP_FIELD.setSpeechText("");
      setupStateView(false, false, false);
    } else if (TRIP_FIELD.getToAddress().size() > 0) {
      setupStateView(true, false, false);
    } else {
      setupStateView(false, false, false);
    }

    // An already expanded sheet runs the expand setup directly; otherwise SHEET_EXPAND is
    // requested, and the SHEET_EXPANDED handler calls expandMethod.
    if (TRIP_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED)
      expandMethod();
    else
      getBus().post(new OttoToken(SHEET_EXPAND, null));

    return myFragmentView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registering here and unregistering in onPause limits event handling to the resumed state.
    getBus().register(this);
    getBus().post(new OttoToken(MENU_LOCK, null));
    // Rechecks cancel and complete on every resume, so a trip that ended while paused is still
    // handled.
    tripChangeState();
  }

  @Override
  public void onPause() {
    super.onPause();
    getBus().unregister(this);
  }

  private void checkState() {
    // Editing mode: a filled input replaces the temp entry, then the confirm screen opens;
    // callFrom labels only reach the debug log.
    if (DATA_FIELD.getAddressFieldTemp() != null) {

      if (locationInput.getAddressField().isFill())
        DATA_FIELD.getAddressFieldTemp().setAddressField(locationInput.getAddressField());

      if (DATA_FIELD.getAddressFieldTemps() != null
          && tempArrayIndex == DATA_FIELD.getAddressFieldTemps().size()) {
        gotoConfirmFragment("addDes");
      } else if (tempArrayIndex == 0) {
        gotoConfirmFragment("x");
      } else {
        gotoConfirmFragment("y");
      }
    } else if (!isTargetAddressFrom && locationInput.getAddressField().isFill()) {
      TRIP_FIELD.addToAddress(locationInput.getAddressField());
      if (TRIP_FIELD.getFromAddress() != null && TRIP_FIELD.getFromAddress().getLatLng() != null
          && TRIP_FIELD.getFromAddress().getLatLng().latitude > 0) {
        gotoConfirmFragment("z");
      } else {
        setupStateView(true, false, false);

        setupHeaderVisibility(true);

        locationInput.clear();

        // In map mode the sheet is re-expanded for typing. In API mode the panel is hidden, the
        // sheet closes after 200 ms, and needDownUp makes SHEET_CLOSED open it again.
        if (getLocationProviderType() == LOCATION_PROVIDER_MAP) {
          getBus().post(new OttoToken(SELECT_ADDRESS_SUGGEST_MODE, null));
        } else {
          needDownUp = true;
          llGeoSuggestView.setVisibility(View.GONE);
          getBus().post(new OttoToken(KEYBOARD_HIDE, null));
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              getBus().post(new OttoToken(SHEET_CLOSE, null));
            }
          }, 200);
        }

        setLocationProviderType(LOCATION_PROVIDER_API);
      }
    } else if ((TRIP_FIELD.getFromAddress() == null
        || TRIP_FIELD.getFromAddress().getAddress() == null)
        && locationInput.getAddressField().isFill()) {
      TRIP_FIELD.setFromAddress(locationInput.getAddressField());
      if (TRIP_FIELD.getToAddress().size() > 0) {
        gotoConfirmFragment("a");
      } else {
        setupStateView(false, false, false);
        setupHeaderVisibility(true);

        locationInput.clear();

        // Unlike the destination branch, SHEET_CLOSE is posted here without a delay.
        if (getLocationProviderType() == LOCATION_PROVIDER_MAP) {
          getBus().post(new OttoToken(SELECT_ADDRESS_SUGGEST_MODE, null));
        } else {
          needDownUp = true;
          llGeoSuggestView.setVisibility(View.GONE);
          getBus().post(new OttoToken(KEYBOARD_HIDE, null));
          getBus().post(new OttoToken(SHEET_CLOSE, null));
        }

        setLocationProviderType(LOCATION_PROVIDER_API);
      }
    } else if (locationInput.getAddressField().isFill()) {
      TRIP_FIELD.addToAddress(locationInput.getAddressField());
      gotoConfirmFragment("b");
    }
  }

  private void tripChangeState() {

    // On a cancelled trip, accepting the message clears the trip and the temp list, closes the
    // sheet, returns the map to the user and leaves this screen.
    if (isTripCanceled()) {
      showBaseCancelMessage(new OnResultCallback() {
        @Override
        public void onAccept() {
          TRIP_FIELD.setCancelShowed(true);
          getBus().post(new OttoToken(KEYBOARD_RESIZE_DEACTIVE, null));
          getBus().post(new OttoToken(KEYBOARD_HIDE, null));
          TRIP_FIELD.setFromAddress(null);
          TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
          getBus().post(new OttoToken(SHEET_FORCE_CLOSE, null));

          DATA_FIELD.clearAddressFieldTemps();
          TRIP_FIELD.setCurrentFragment("NewStartFragment");
          new MapUtils().animateToUserLocation();
          removeFragment(getActivity());
          removeFragment(getActivity());
        }

        @Override
        public void onReject() {

        }
      });
    }

    // A completed trip clears the map and temp addresses, then opens the rating screen without
    // waiting for user input.
    if (isTripCompleted()) {
      new MapUtils().clearMap();
      DATA_FIELD.clearAddressFieldTemps();
      removeFragment(getActivity());
      removeFragment(getActivity());
      new TripRateFragment().commitFragment(getActivity());
    }
  }

  private void changeMapSelectedLocation() {
    // Only a filled address has coordinates to move the camera to.
    if (locationInput.getAddressField().isFill()) {
      mapUtils.animateMapToLocation(locationInput.getAddressField().getLatLng());
    }
  }

  private void setupListener() {
    setLocationProviderType(LOCATION_PROVIDER_API);
    locationInput.setOnLocationChange(this);
    locationInput.setOnTextChangeListender(this);
    setLocationProviderType(LOCATION_PROVIDER_API);
    llGeoSuggestView.setVisibility(View.VISIBLE);
  }

  private void setupHeaderVisibility(boolean isVisible) {
    if (isVisible && !isTitleVisible) {
      isTitleVisible = true;
      // Showing sets VISIBLE when the animation starts so the title is seen while it grows; hiding
      // sets GONE only after it finishes.
      AnimationUtils.resizeScaleShow(viewHeaderTitle, getActivity(), new OnAnimationCallback() {
        @Override
        public void onStartAnimate() {
          viewHeaderTitle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinishAnimate() {

        }
      });
    } else if (!isVisible && isTitleVisible) {
      isTitleVisible = false;
      AnimationUtils.resizeScaleHide(viewHeaderTitle, getActivity(), new OnAnimationCallback() {
        @Override
        public void onStartAnimate() {

        }

        @Override
        public void onFinishAnimate() {
          viewHeaderTitle.setVisibility(View.GONE);
        }
      });
    }
  }

  /**
   * Also writes isTargetAddressFrom, so later checkState calls follow the mode shown. The edit
   * flag takes precedence over the add flag when choosing the title. Origin gets a blue bullet and
   * "from" hint; destination gets a red bullet and "to" hint.
   */
  private void setupStateView(boolean isFromAddress, boolean isEditAddress, boolean isAddToAddress) {

    isTargetAddressFrom = isFromAddress;
    String s, rightHint;
    int bulletColor;

    if (isFromAddress) {
      s = isEditAddress ? "ویرایش مبدا" : "تعیین مبدا";
      rightHint = "از:";
      bulletColor = ContextCompat.getColor(getActivity(), R.color.colorDarkBlue);

    } else {
      s = isEditAddress ? "ویرایش مقصد"
          : isAddToAddress ? "افزودن مقصد" : "تعیین مقصد";
      rightHint = "به:";
      bulletColor = ContextCompat.getColor(getActivity(), R.color.colorRed);
    }

    tvTitle.setText(s);
    locationInput.setRightHint(rightHint);
    bullet.setBackgroundColor(bulletColor);
  }

  private void setupProgress(boolean isVisible) {
    if (isVisible) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the bar's layout space, so the layout does not shift.
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  private void setupReverseVisibility(boolean isVisible) {
    if (isVisible) {
      vBottomView.setVisibility(View.VISIBLE);
      // With no address yet, requests a reverse geocode of the current camera centre to fill the
      // bottom view.
      if (!locationInput.getAddressField().isFill() && mapUtils.getMap() != null) {
        getBus().post(
            new OttoToken(MAP_REVERSE,
                mapUtils.getMap().getCameraPosition().target));
      }
    } else {
      vBottomView.setVisibility(View.INVISIBLE);
    }
  }

  private void expandMethod() {
    // Clearing needDownUp means the next SHEET_CLOSED shows the reverse view rather than
    // re-expanding.
    needDownUp = false;
    llGeoSuggestView.setVisibility(View.VISIBLE);
    geoSuggestView.setVisibility(View.VISIBLE);
    setupListener();

    // A filled input re-requests suggestions for its text, so the list matches what is shown.
    if (locationInput.getAddressField().isFill())
      getBus().post(new OttoToken(SUGGEST_REQUEST, locationInput.getMainAddress()));

    showKeyBoard();
  }

  // shows the keyboard only once per fragment
  private void showKeyBoard() {
    if (!isFirstKeyboard && isFinishTapTarget) {
      isFirstKeyboard = true;
      getBus().post(new OttoToken(KEYBOARD_SHOW, null));
    }
  }

  private void backPressed() {

    if (!isLock) {
      isLock = true;
      // Editing a temp entry or being on a trip returns to confirm; otherwise origin and
      // destinations are reset and the start screen opens.
      if (DATA_FIELD.getAddressFieldTemp() != null || isOnTrip) {
        gotoConfirmFragment("backPressed");
      } else {
        TRIP_FIELD.setFromAddress(null);
        TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
        gotoStartFragment();
      }

      getBus().post(new OttoToken(KEYBOARD_RESIZE_DEACTIVE, null));
      getBus().post(new OttoToken(KEYBOARD_HIDE, null));
    }
  }

  private void gotoStartFragment() {
    getBus().post(new OttoToken(KEYBOARD_RESIZE_DEACTIVE, null));
    getBus().post(new OttoToken(KEYBOARD_HIDE, null));
    // The 200 ms delay lets the keyboard hide before the views are hidden and the sheet is
    // force-closed.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

        forceHideContent(llGeoSuggestView);
        forceHideContent(viewHeader);
        getBus().post(new OttoToken(SHEET_FORCE_CLOSE, null));

        TRIP_FIELD.setCurrentFragment("NewStartFragment");
        mapUtils.animateToUserLocation();
        removeFragment(getActivity());
      }
    }, 200);
  }

  private void gotoConfirmFragment(String callFrom) {
    LogUtils.d("problem", "Call : " + callFrom + "   isCommit : " + isCommitConfirm);
    // Set before the delay so SHEET_EXPANDED and SHEET_CLOSED, if they arrive meanwhile, route to
    // confirm or hide content.
    isCommitConfirm = true;
    getBus().post(new OttoToken(KEYBOARD_RESIZE_DEACTIVE, null));
    getBus().post(new OttoToken(KEYBOARD_HIDE, null));
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        setupReverseVisibility(false);
        TRIP_FIELD.setCurrentFragment("ConfirmAddressFragment");
        removeFragment(getActivity());
        new ConfirmAddressFragmentNew().commitFragment(getActivity());
      }
    }, 200);
  }

  private void gotoFavoriteList() {
    getBus().post(new OttoToken(KEYBOARD_RESIZE_DEACTIVE, null));

    getBus().post(new OttoToken(KEYBOARD_HIDE, null));
    Bundle bundle = new Bundle();
    // Tells the favorites list which end of the trip it is choosing.
    bundle.putBoolean("isFromAddress", isTargetAddressFrom);
    removeFragment(getActivity());
    new FavoriteLocationListFragment().commitFragment(getActivity(), bundle);
  }

  @Override
  public void onLocationChange(LocationInputViewNew locationConfirmView) {
  }

  @Override
  public void onTextChange(LocationInputViewNew locationInputView) {
    // The header title is shown only while the typed text is empty and hidden as soon as the user
    // types.
    if (TextUtils.isEmpty(locationInputView.getMainAddress())) {
      setupHeaderVisibility(true);
    } else {
      setupHeaderVisibility(false);
    }
  }

  @Subscribe
  public void answerAvailable(OttoToken event) {
    switch (event.getAction()) {
      case BACK:
        backPressed();
        break;

      case SELECT_ADDRESS_LOADING:
        setupProgress(true);
        break;

      case SELECT_ADDRESS_LOADING_DONE:
        setupProgress(false);
        break;

      case SUGGEST_RESULT:
        // The payload is cast but not used; checkState reads the chosen address from
        // locationInput.
        GeoSuggestResponse.GeoSuggestResult object = (GeoSuggestResponse.GeoSuggestResult) event.getObject();
        LogUtils.d("problem", "SUGGEST_RESULT");
        checkState();
        break;

      case SUGGEST_TRIP_RESULT:
      case SELECT_ADDRESS_HOME_FAVORITE:
      case SELECT_ADDRESS_OFFICE_FAVORITE:
        AddressFavoriteModel favorite = (AddressFavoriteModel) event.getObject();
        // A favorite is copied into an AddressField with its coordinates and handled like a typed
        // address. The break sits inside this block, so a null payload falls through to the
        // add-favorite screen.
        if (favorite != null) {
          AddressField address = new AddressField(favorite.getId(), favorite.getAddress(),
              favorite.getSuggestAddress(), favorite.getMapAddress(), favorite.getConfirmAddress(),
              favorite.getFullAddress(), favorite.getPlaque(), favorite.getUnit(),
              favorite.getProvince(), favorite.getCity(), favorite.getName(),
              favorite.getDescription(), new LatLng(favorite.getLatitude(), favorite.getLongitude()));

          locationInput.setAddressField(address);
          LogUtils.d("problem", "SELECT_ADDRESS_OFFICE_FAVORITE");
          checkState();
          break;
        }

        // no saved favorite yet: open the add-favorite screen
        Bundle bundle = new Bundle();
        // Home and office get a preset title; a null SUGGEST_TRIP_RESULT opens the screen with no
        // title.
        if (event.getAction() == SELECT_ADDRESS_HOME_FAVORITE) {
          bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), "خانه");

        } else if (event.getAction() == SELECT_ADDRESS_OFFICE_FAVORITE) {
          bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), "محل کار");
        }
        TRIP_FIELD.setNewFavCommitFromAddress(true);
        new AddNewFavoriteFragment().commitFragment(getActivity(), bundle);

        break;

      case SELECT_ADDRESS_MORE_FAVORITE:
        gotoFavoriteList();
        break;

      case SELECT_ADDRESS_SUGGEST_MODE:
        // Returns to typed mode: the reverse view is hidden, favorites are hidden when an address
        // is filled, and the sheet is expanded.
        setLocationProviderType(LOCATION_PROVIDER_API);
        setupReverseVisibility(false);

        if (locationInput.getAddressField().isFill()) {
          geoSuggestView.showContentFavorite(false);
        }

        getBus().post(new OttoToken(SHEET_EXPAND, null));
        break;

      case SELECT_ADDRESS_REVERSE_MODE:
        // Map mode first moves the camera to any filled address. It then hides the panel and
        // keyboard and closes the sheet 250 ms later.
        changeMapSelectedLocation();
        setLocationProviderType(LOCATION_PROVIDER_MAP);
        llGeoSuggestView.setVisibility(View.GONE);
        getBus().post(new OttoToken(KEYBOARD_HIDE, null));

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            getBus().post(new OttoToken(SHEET_CLOSE, null));
          }
        }, 250);
        break;

      case SHEET_EXPANDED:

        // Every expand re-activates keyboard resizing before choosing what to do.
        getBus().post(new OttoToken(KEYBOARD_RESIZE_ACTIVE, null));

        // A pending confirm keeps redirecting there instead of re-running the expand setup.
        if (isCommitConfirm) {
          gotoConfirmFragment("SHEET_EXPANDED2");
          break;
        }

        if (isCommitFavList) break;

        expandMethod();
        break;

      case SHEET_CLOSED:
        // After a confirm or favorites transition, the content is hidden so the closed sheet shows
        // nothing stale.
        if (isCommitConfirm) {
          forceHideContent(vContent);
          break;
        }

        if (isCommitFavList) {
          forceHideContent(vContent);
          gotoFavoriteList();
          break;
        }

        // needDownUp distinguishes a close made only to reset the panel, which re-expands, from a
        // real close, which shows the reverse-geocode view.
        if (needDownUp) {
          getBus().post(new OttoToken(SHEET_EXPAND, null));
        } else {
          setupReverseVisibility(true);
        }
        break;

      case MQTT_RES_COMPLETE:
      // Trip completion or cancel from the server goes through the same checks as onResume.
      case MQTT_RES_CANCEL:
        tripChangeState();
        break;
    }
  }

  public int getLocationProviderType() {
    return locationProviderType;
  }

  public void setLocationProviderType(int locationProviderType) {
    this.locationProviderType = locationProviderType;
  }
}
