/*
 * Connects ConfirmAddressFragment's view fields to views in an inflated layout and releases them
 * again. The constructor finds each id in the source view and assigns it, casting the two location
 * inputs to LocationConfirmView and the submit button to ChistaTextView. The other views stay
 * plain Views. unbind nulls the same seven fields, and a second call throws.
 */
package ir.veldelor.passenger.fragments.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.locationview.LocationConfirmView;

public class ConfirmAddressFragment_ViewBinding implements Unbinder {
  private ConfirmAddressFragment target;

  @UiThread
  public ConfirmAddressFragment_ViewBinding(ConfirmAddressFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // The origin and destination inputs share the LocationConfirmView type and differ only in
    // their layout ids.
    target.locationInputViewFrom = Utils.findRequiredViewAsType(source, R.id.location_input_from, "field 'locationInputViewFrom'", LocationConfirmView.class);
    target.locationInputViewTo = Utils.findRequiredViewAsType(source, R.id.location_input_to, "field 'locationInputViewTo'", LocationConfirmView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.edit_tv_btn_text, "field 'btnSubmit'", ChistaTextView.class);
    target.viewAddressList = Utils.findRequiredView(source, R.id.view_address_list, "field 'viewAddressList'");
    target.viewHeader = Utils.findRequiredView(source, R.id.select_address_title, "field 'viewHeader'");
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmAddressFragment target = this.target;
    // Clearing this.target before nulling the fields is what makes any later unbind call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.locationInputViewFrom = null;
    target.locationInputViewTo = null;
    target.btnSubmit = null;
    target.viewAddressList = null;
    target.viewHeader = null;
    target.vContent = null;
  }
}
