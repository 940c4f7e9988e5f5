/*
 * Finds the address-selection screen's child views inside a given root view and assigns them to
 * the fragment's fields, and clears those fields on unbind. The constructor must run on the UI
 * thread, and the root must already hold every id listed. A caller then keeps this Unbinder and
 * calls unbind once when the views are torn down. After that call the fragment's fields are null
 * and must not be used.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.LocationInputViewNew;

public class SelectAddressFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and the first unbind; null is the marker that the bindings were
   * already cleared.
   */
  private SelectAddressFragment target;

  @UiThread
  public SelectAddressFragment_ViewBinding(SelectAddressFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing from source. The AsType form also fails when the found view is not of the given
    // class, so a layout edit must keep these ids and widget types in step.
    target.geoSuggestView = Utils.findRequiredViewAsType(source, R.id.geoSuggestView, "field 'geoSuggestView'", GeoSuggestViewNew.class);
    target.llGeoSuggestView = Utils.findRequiredView(source, R.id.ll_geo_suggest_view, "field 'llGeoSuggestView'");
    target.progressBar = Utils.findRequiredView(source, R.id.choice_progress_bar, "field 'progressBar'");
    target.locationInput = Utils.findRequiredViewAsType(source, R.id.location_input, "field 'locationInput'", LocationInputViewNew.class);
    target.vBottomView = Utils.findRequiredView(source, R.id.edit_content_reverse, "field 'vBottomView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_selection_address, "field 'tvTitle'", TextView.class);
    target.bullet = Utils.findRequiredView(source, R.id.bullet, "field 'bullet'");
    target.viewHeader = Utils.findRequiredView(source, R.id.ll_header_content, "field 'viewHeader'");
    target.viewHeaderTitle = Utils.findRequiredView(source, R.id.select_address_title, "field 'viewHeaderTitle'");
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call set
    // this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.geoSuggestView = null;
    target.llGeoSuggestView = null;
    target.progressBar = null;
    target.locationInput = null;
    target.vBottomView = null;
    target.tvTitle = null;
    target.bullet = null;
    target.viewHeader = null;
    target.viewHeaderTitle = null;
    target.vContent = null;
  }
}
