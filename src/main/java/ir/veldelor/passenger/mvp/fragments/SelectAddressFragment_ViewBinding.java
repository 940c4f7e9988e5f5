/*
 * Binds the address-selection layout's views into a SelectAddressFragment and clears them again,
 * field for field. The constructor looks up each required id in the inflated root and assigns it,
 * failing at once if any id is missing. unbind nulls the same fields and may run only once; a
 * second call throws.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaIconTextView;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.AddressInputView;

public class SelectAddressFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind. It is the fragment whose fields are set and later
   * cleared.
   */
  private SelectAddressFragment target;

  @UiThread
  public SelectAddressFragment_ViewBinding(SelectAddressFragment target, View source) {
    this.target = target;

    // Typed lookups cast to the field's widget class, so the layout must use that type, or a
    // subclass of it, for these ids.
    target.geoSuggestView = Utils.findRequiredViewAsType(source, R.id.geoSuggestView, "field 'geoSuggestView'", GeoSuggestViewNew.class);
    target.llGeoSuggestView = Utils.findRequiredView(source, R.id.ll_geo_suggest_view, "field 'llGeoSuggestView'");
    target.progressBar = Utils.findRequiredView(source, R.id.choice_progress_bar, "field 'progressBar'");
    target.addressInput = Utils.findRequiredViewAsType(source, R.id.address_input, "field 'addressInput'", AddressInputView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_selection_address, "field 'tvTitle'", TextView.class);
    target.bullet = Utils.findRequiredViewAsType(source, R.id.bullet, "field 'bullet'", ChistaIconTextView.class);
    target.viewHeader = Utils.findRequiredView(source, R.id.ll_header_content, "field 'viewHeader'");
    target.viewHeaderTitle = Utils.findRequiredView(source, R.id.select_address_title, "field 'viewHeaderTitle'");
    target.vBack = Utils.findRequiredView(source, R.id.edit_content_back, "field 'vBack'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call reaches the exception
    // above.
    this.target = null;

    target.geoSuggestView = null;
    target.llGeoSuggestView = null;
    target.progressBar = null;
    target.addressInput = null;
    target.tvTitle = null;
    target.bullet = null;
    target.viewHeader = null;
    target.viewHeaderTitle = null;
    target.vBack = null;
  }
}
