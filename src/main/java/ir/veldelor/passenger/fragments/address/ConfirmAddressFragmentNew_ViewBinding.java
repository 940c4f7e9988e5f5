/*
 * Connects ConfirmAddressFragmentNew's view fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in the source view and assigns it to the matching field,
 * casting to RecyclerView or ChistaTextView where the field needs it. unbind nulls the same five
 * fields and may be called only once per binding.
 */
package ir.veldelor.passenger.fragments.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class ConfirmAddressFragmentNew_ViewBinding implements Unbinder {
  private ConfirmAddressFragmentNew target;

  @UiThread
  public ConfirmAddressFragmentNew_ViewBinding(ConfirmAddressFragmentNew target, View source) {
    this.target = target;

    // A required lookup throws, naming the quoted field, if the id is absent from the layout.
    target.ivBack = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.address_confirm_recycler, "field 'recyclerView'", RecyclerView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.edit_tv_btn_text, "field 'btnSubmit'", ChistaTextView.class);
    target.viewHeader = Utils.findRequiredView(source, R.id.select_address_title, "field 'viewHeader'");
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmAddressFragmentNew target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.recyclerView = null;
    target.btnSubmit = null;
    target.viewHeader = null;
    target.vContent = null;
  }
}
