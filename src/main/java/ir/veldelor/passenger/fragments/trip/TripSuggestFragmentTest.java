/*
 * A fragment that inflates the trip-suggest layout and declares the widgets it wants bound by
 * resource ID. It communicates with the rest of the app through the Otto bus held by JApplication.
 * It is subscribed only while resumed: onResume registers it and posts MENU_LOCK and MAP_GPS_HIDE,
 * and onPause unregisters it. While it is registered, it closes itself on SHEET_CLOSED and shows
 * or hides the location button on FAB_SHOW and FAB_HIDE.
 */
package ir.veldelor.passenger.fragments.trip;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.widgets.ChistaTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * TripSuggest
 */
public class TripSuggestFragmentTest extends BaseFragment implements View.OnClickListener {

  /**
   * A constant name for this fragment, equal to its class name.
   */
  public static final String TAG_FRAGMENT = "TripSuggestFragmentTest";
  // view butterknife inject
  @BindView(R.id.ready_content_header)
  View vSuggestTabBody;
  @BindView(R.id.ready_tv_title)
  TextView tvReadyTypeCurrent;
  @BindView(R.id.ready_tv_type_next)
  TextView tvReadyTypeNext;
  @BindView(R.id.ready_tv_type_back)
  TextView tvReadyTypeBack;
  @BindView(R.id.ready_tv_find_driver)
  TextView tvReadyCount;
  @BindView(R.id.suggest_tv_btn_text)
  TextView tvSuggestBtn;
  @BindView(R.id.suggest_fab_location)
  FloatingActionButton fabLocation;
  @BindView(R.id.suggest_rv_item_machine)
  RecyclerView recyclerView;
  @BindView(R.id.suggest_content_body)
  View vSuggestContentBody;
  @BindView(R.id.suggest_content_resize)
  View vSuggestContentResize;
  @BindView(R.id.suggest_v_close)
  View vSuggestClose;
  @BindView(R.id.suggest_progress_bar)
  MaterialProgressBar pbSuggestWait;
  @BindView(R.id.ready_tv_ic_find_driver)
  View vReadyIconFindDriver;
  @BindView(R.id.suggest_rl_option)
  View vSuggestRlOption;
  @BindView(R.id.ready_ll_find_driver)
  View vReadyContentFindDriver;
  @BindView(R.id.ready_ll_content_back)
  View vReadyContentItemBack;
  @BindView(R.id.ready_ll_content_next)
  View vReadyContentItemNext;

  @BindView(R.id.ll_change_value)
  View vReadyContentChangeValue;
  @BindView(R.id.trip_suggest_rl_view)
  View rlView;
  @BindView(R.id.fl_top_shadow)
  View flShadow;

  @BindView(R.id.include_calculating)
  View vContentCalculating;
  @BindView(R.id.include_disable_service_area)
  View vDisableServiceAreaBody;
  @BindView(R.id.service_tv_message)
  ChistaTextView tvServiceMessage;
  @BindView(R.id.service_tv_title)
  View vServiceBackBtn;
  // fragment view
  private View vFragment;

  @Override
  public Fragment getFragment() {
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself. The view is also kept in vFragment.
    vFragment = inflater.inflate(R.layout.fragment_trip_suggest, container, false);
    return vFragment;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The fragment registers before the two posts, but neither posted action is one that
    // answerAvailable handles, so these posts are for other subscribers.
    JApplication.getBus().register(this);
    JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
    JApplication.getBus().post(new OttoToken(BusActionEnum.MAP_GPS_HIDE, null));
  }

  @Override
  public void onPause() {
    super.onPause();
    // This pairs with the register in onResume, so bus events never reach a paused fragment. Otto
    // rejects unregistering an object that is not registered, so the two calls must stay balanced.
    JApplication.getBus().unregister(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      default:
        return;
    }
  }

  @Subscribe
  public void answerAvailable(OttoToken status) {
    switch (status.getAction()) {

      case SHEET_CLOSED:
        // The current-fragment name is set before removal, so anything that reads TRIP_FIELD
        // afterwards sees NewStartFragment.
        JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
        removeFragment(getActivity());
        break;
      // The handler runs only while the fragment is registered, that is, between onResume and
      // onPause. Actions without a case here are ignored.
      case FAB_HIDE:
        fabLocation.hide();
        break;
      case FAB_SHOW:
        fabLocation.show();
        break;
    }
  }
}
