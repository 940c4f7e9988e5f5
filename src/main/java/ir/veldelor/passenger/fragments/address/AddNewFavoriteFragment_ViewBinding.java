/*
 * Connects AddNewFavoriteFragment's annotated fields to views found in the given source view, and
 * routes taps on the back icon to its backPress method. The constructor fails fast through the
 * Utils.findRequired lookups if an id is missing or a view has the wrong type. unbind reverses
 * everything by nulling each field and detaching the click listener, and it may run only once.
 */
package ir.veldelor.passenger.fragments.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.LocationInputView;

public class AddNewFavoriteFragment_ViewBinding implements Unbinder {
  private AddNewFavoriteFragment target;

  /**
   * Holds the back icon so unbind can remove the listener it was given.
   */
  private View view2131624559;

  @UiThread
  public AddNewFavoriteFragment_ViewBinding(final AddNewFavoriteFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup names its field in the message, so a missing or mistyped view in the layout is
    // reported by field name.
    target.progressBar = Utils.findRequiredView(source, R.id.favorite_progress_bar, "field 'progressBar'");
    target.locationInputView = Utils.findRequiredViewAsType(source, R.id.location_input, "field 'locationInputView'", LocationInputView.class);
    target.geoSuggestView = Utils.findRequiredViewAsType(source, R.id.geoSuggestView, "field 'geoSuggestView'", GeoSuggestViewNew.class);
    target.topSubmitBtn = Utils.findRequiredView(source, R.id.ll_submit_suggest, "field 'topSubmitBtn'");
    target.bottomSubmitBtn = Utils.findRequiredView(source, R.id.choice_btn_accepted, "field 'bottomSubmitBtn'");
    target.vClearTitle = Utils.findRequiredView(source, R.id.choice_tv_ic_clear_location_title, "field 'vClearTitle'");
    target.marker = Utils.findRequiredView(source, R.id.favorite_content_reverse, "field 'marker'");
    target.vContentTitle = Utils.findRequiredView(source, R.id.choice_content_location_title, "field 'vContentTitle'");
    target.btnCurrentLocation = Utils.findRequiredView(source, R.id.choice_fab_location, "field 'btnCurrentLocation'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.favorite_edit_tv_title, "field 'tvTitle'", ChistaTextView.class);
    view = Utils.findRequiredView(source, R.id.favorite_edit_iv_back, "method 'backPress'");
    view2131624559 = view;
    // Clicks pass through ButterKnife's DebouncingOnClickListener, which ignores a second click
    // arriving before its reset runs, so a rapid double tap calls backPress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewFavoriteFragment target = this.target;
    // Because target is cleared first, any second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.locationInputView = null;
    target.geoSuggestView = null;
    target.topSubmitBtn = null;
    target.bottomSubmitBtn = null;
    target.vClearTitle = null;
    target.marker = null;
    target.vContentTitle = null;
    target.btnCurrentLocation = null;
    target.tvTitle = null;

    view2131624559.setOnClickListener(null);
    view2131624559 = null;
  }
}
