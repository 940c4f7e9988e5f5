/*
 * Shows the details of one trip: onCreateView binds the views, sets up the header and starts a
 * request for the trip whose id is read from G.DATA_FIELD. On success the first result is stored
 * in tripModel, and initFragment fills the views through loadData; for completed trips it also
 * reveals the invoice section. The fragment listens on the shared bus only while resumed. A
 * BACK_PRESSED event goes through the header button's click path, and a NETWORK_CONNECTED event
 * repeats the request only after a connection-loss failure. onDestroyView clears the shared trip
 * detail, so a caller must set it again before this screen is created.
 */
package ir.veldelor.passenger.fragments.trip;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.TripReportResponse;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.MarkerMapField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.IntentMaker;
import ir.veldelor.passenger.utils.JalaliCalendar;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.TripInfoLocationView;

import java.util.ArrayList;

public class NewTripInfoFragment extends BaseFragment implements View.OnClickListener {

  @BindView(R.id.row_report_trip_info_iv_map) ImageView ivMap;
  @BindView(R.id.row_report_trip_info_ll_map_loading) View ivMapLoading;
  @BindView(R.id.ll_container) View vContentFragment;

  @BindView(R.id.row_report_trip_info_tv_date) ChistaTextView tvDate;
  @BindView(R.id.row_report_trip_info_tv_fare_user) ChistaTextView tvFare;
  @BindView(R.id.row_report_trip_info_tv_car) ChistaTextView tvCar;
  @BindView(R.id.row_report_trip_info_tv_car_code) ChistaTextView tvCarCode;
  @BindView(R.id.row_report_trip_info_tv_car_plate) ChistaTextView tvCarPlate;
  @BindView(R.id.row_report_trip_info_tv_option) ChistaTextView tvOption;
  @BindView(R.id.row_report_trip_info_ll_option) View llOptopn;
  @BindView(R.id.row_report_trip_info_iv_profile) ImageView ivProfile;
  @BindView(R.id.row_report_trip_info_tv_profile) ChistaTextView tvProfile;
  @BindView(R.id.row_report_trip_info_tv_distance) ChistaTextView tvDistance;
  @BindView(R.id.row_report_trip_info_tv_duration) ChistaTextView tvDuration;
  @BindView(R.id.row_report_trip_info_tv_time_accept) ChistaTextView tvTimeStart;
  @BindView(R.id.row_report_trip_info_tv_time_complete) ChistaTextView tvTimeEnd;
  @BindView(R.id.row_report_trip_info_tv_fare) ChistaTextView tvFareFull;
  @BindView(R.id.row_report_trip_info_tv_offer) ChistaTextView tvOffer;
  @BindView(R.id.row_report_trip_info_rl_offer) View llOffer;
  @BindView(R.id.row_report_trip_info_factor_tv_btn) View vBtnFactor;
  @BindView(R.id.row_report_trip_info_factor_content) View vContentFactor;
  @BindView(R.id.location_view) LinearLayout vLocationView;

  LayoutInflater mInflator;
  View myFragmentView;
  TripResultResponse tripModel;
  /**
   * True only after the last request failed with a lost connection; a success resets it. It
   * decides whether NETWORK_CONNECTED retries the request.
   */
  private boolean isApiError = false;

  /**
   * Set once the back action has been posted; from then on onClick ignores every click, so back
   * cannot be posted twice.
   */
  boolean isLockAction = false;

  @Override public Fragment getFragment() {
    return this;
  }

  @Override public String getTagName() {
    return getTag();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    mInflator = inflater;
    myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_trip_info_new, container, false));
    // Binding must follow inflation and come before apiGetTrip, because the response callback
    // writes to these fields.
    ButterKnife.bind(this, myFragmentView);
    setRightIcon(R.string.ic_material_back);
    getLeftButton().setVisibility(View.GONE);

    setTitleText(getString(R.string.fragment_trip_info_detail));
    setDarkHeaderTheme();

    getRightButton().setOnClickListener(this);
    apiGetTrip();

    return myFragmentView;
  }

  @Override public void onPause() {
    super.onPause();
    // Bus events that arrive while the fragment is paused are not delivered here, including
    // NETWORK_CONNECTED retries.
    G.getBus().unregister(this);
  }

  @Override public void onResume() {
    super.onResume();
    G.getBus().register(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  public void initFragment() {
    loadData();
    vContentFragment.setVisibility(View.VISIBLE);
    // Requires tripModel to be loaded. The invoice section and its click listener exist only for
    // TS_COMPLETE, so on other trips the button has no listener.
    if (tripModel.getStatus().equals("TS_COMPLETE")) {
      vContentFactor.setVisibility(View.VISIBLE);
      vBtnFactor.setOnClickListener(this);
    }
  }

  private void apiGetTrip() {
    showProgress();
    new HandleHttpRequest().getTrip(String.valueOf(G.DATA_FIELD.getTripDetail().getTripId()),
        new ApiResponseCallback() {
          @Override public void receiveResult(Object object) {
            hideProgress();
            // The response can arrive after the fragment has detached; the progress indicator is
            // hidden first, then view work is skipped.
            if (getActivity() == null) return;
            isApiError = false;
            TripReportResponse tripReportResponse = (TripReportResponse) object;
            // Only the first entry of the result list is used.
            tripModel = tripReportResponse.getResult().get(0);
            NewTripInfoFragment.this.initFragment();
          }

          @Override public void receiveError(Throwable e) {
            hideProgress();
            // Only a lost connection sets the retry flag; other errors leave isApiError unchanged.
            new HandleError(e, new OnHandleErrorCallback() {
              @Override public void onConnectionLost() {
                isApiError = true;
              }
            });
          }
        });
  }

  private void loadData() {
    tvDate.setText(tripModel.getCreatedTimeFa());
    tvCar.setText(getCarInfo(tripModel).trim());
    tvCarCode.setText(" ، ایران " + tripModel.getVehicleLicensePlateCode() + " - ");
    // The plate is shown as its second part, then the letter, then the first part, with no
    // separators.
    tvCarPlate.setText(tripModel.getVehicleLicensePlateSecond() + tripModel.getVehicleLicensePlateLetter() + tripModel.getVehicleLicensePlateFirst());
    tvFare.setText(Utils.getCurrencySeprated(tripModel.getFare()) + " تومان");
    // Runs before the address getters below are read.
    tripModel.initNama();

    ArrayList<NamaAddressResponse> middls = tripModel.getTripMiddleDests();
    // Stops are appended in route order: origin with the first flag set, each middle stop with the
    // second flag set, and the destination with neither flag.
    vLocationView.addView(new TripInfoLocationView(getActivity(), tripModel.getNamaFrom().getFullAddress(), true, false));
    if (middls != null && middls.size() > 0)
      for (NamaAddressResponse middle : middls)
        vLocationView.addView(new TripInfoLocationView(getActivity(), middle.getFullAddress(), false, true));
    vLocationView.addView(new TripInfoLocationView(getActivity(), tripModel.getNamaaTo().getFullAddress(), false, false));

    String strOption = tripModel.getTripOptionsStr().trim();
    // The options row is hidden when the text is empty or contains the fixed word checked here;
    // otherwise the text is shown.
    if (TextUtils.isEmpty(strOption) || strOption.contains("گزینه"))
      llOptopn.setVisibility(View.GONE);
    else
      tvOption.setText(strOption);

    tvProfile.setText("سفیر شما : " + tripModel.getDriverName());
    ViewUtils.loadImage(getActivity(), tripModel.getDriverProfile(), ivProfile, R.drawable.icon_profile);

    // Passed to the screenshot builder empty.
    ArrayList<LatLng> geoLatLngs = new ArrayList<>();
    ArrayList<MarkerMapField> mapFields = new ArrayList<>();
    // Marker order is origin, destination, then each middle stop. Unlike the address list above,
    // this loop only checks for null.
    mapFields.add(new MarkerMapField("https://cdn.pbrd.co/images/GTUeSgo.png", new LatLng(tripModel.getLatitudeFrom(), tripModel.getLongitudeFrom())));
    mapFields.add(new MarkerMapField("https://cdn.pbrd.co/images/GTUfn1f.png", new LatLng(tripModel.getLatitudeTo(), tripModel.getLongitudeTo())));
    if (middls != null)
      for (NamaAddressResponse field : middls)
        mapFields.add(new MarkerMapField("http://uupload.ir/files/a40l_ic_marker_middle.png", new LatLng(field.getLatitude(), field.getLongitude())));

    String path = MapUtils.getGeoRoutingScreenShot(mapFields, 800, 250, geoLatLngs);
    ViewUtils.loadImageFullUrl(path, ivMap, R.drawable.staticmap);

    tvTimeStart.setText(JalaliCalendar.getTime(tripModel.getTimeAccepted()));
    // The end-time label has three cases: a positive completion time is formatted, a canceled trip
    // shows a cancel notice, and any other trip shows a dash placeholder.
    if (tripModel.getTimeCompleted() > 0)
      tvTimeEnd.setText(JalaliCalendar.getTime(tripModel.getTimeCompleted()));
    else if (tripModel.getStatus().equals("TS_CANCELED"))
      tvTimeEnd.setText("سفر لغو شد");
    else
      tvTimeEnd.setText("---");

    tvDistance.setText((tripModel.getDistance() / 1000) + " کیلومتر");
    tvDuration.setText((tripModel.getDuration() / 60) + " دقیقه");
    // The full fare adds the discount back to the paid fare. For example, fare 9000 with decrease
    // 1000 shows 10000 here and 1000 in the offer row. The offer row is hidden when the decrease
    // is zero or less.
    tvFareFull.setText(Utils.getCurrencySeprated(tripModel.getFare() + tripModel.getFareDecrease()) + " تومان");
    if (tripModel.getFareDecrease() > 0) {
      tvOffer.setText(tripModel.getFareDecrease() + " تومان");
    } else {
      llOffer.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the brand and colour text. A null brand or a brand of "0" leaves "--". The separator is
   * added only when a brand was set, and a null colour becomes "- ". Brand "X" with no colour
   * gives "X، - " before the caller trims it.
   */
  private String getCarInfo(TripResultResponse tripReportModel) {
    String car = "--";
    String carPrefix = "، ";
    if (tripReportModel.getVehicleBrandName() != null && !tripReportModel.getVehicleBrandName().equals("0"))
      car = tripReportModel.getVehicleBrandName();
    // The reference comparison works because an unchanged car still holds the same "--" literal.
    car += car != "--" ? carPrefix : "";
    car += tripReportModel.getVehicleColor() == null ? "- " : tripReportModel.getVehicleColor();
    car += " ";
    return car;
  }

  @Override
  public void onClick(View v) {
    if (!isLockAction) {
      switch (v.getId()) {
        case R.id.base_right_iv_button:
          isLockAction = true;
          // The back request is posted on the bus rather than handled here.
          G.getBus().post(AppOperation.back);
          break;
        case R.id.row_report_trip_info_factor_tv_btn:
          // Opens the invoice screen using the trip key; this id is only wired for completed
          // trips.
          getActivity().startActivity(IntentMaker.getFactorIntent(tripModel.getTripKey()));
          break;
      }
    }
  }

  private void fragmentClose() {
    removeFragment(getActivity());
  }

  @Subscribe
  public void answerAvailable(OttoToken event) {
    switch (event.getAction()) {
      case BACK_PRESSED:
        // Back presses reuse the header button's click, so the isLockAction guard also applies to
        // them.
        getRightButton().performClick();
        break;
      case NETWORK_CONNECTED:
        if (isApiError)
          apiGetTrip();
        break;
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    G.DATA_FIELD.setTripDetail(null);
  }
}
