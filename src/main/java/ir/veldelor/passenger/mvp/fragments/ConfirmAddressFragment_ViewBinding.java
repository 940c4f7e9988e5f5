/*
 * Fills ConfirmAddressFragment's four view fields from views found by id under a root view, and
 * nulls them again in unbind. The constructor runs on the UI thread. Unbind works only once: it
 * clears target first, so a second call finds it null and throws.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import ir.veldelor.passenger.R;
import android.support.v7.widget.RecyclerView;
import ir.veldelor.passenger.widgets.ChistaTextView;

/**
 * Binds ConfirmAddressFragment's view fields under a root view and clears them in unbind.
 */
public class ConfirmAddressFragment_ViewBinding implements Unbinder {
  private ConfirmAddressFragment target;

  @UiThread
  public ConfirmAddressFragment_ViewBinding(ConfirmAddressFragment target, View source) {
    this.target = target;

    // A missing id throws, naming the field in the message. The typed lookup also fails if the
    // view is not of the given class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.address_confirm_recycler, "field 'recyclerView'", RecyclerView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.edit_tv_btn_text, "field 'btnSubmit'", ChistaTextView.class);
    target.vBack = Utils.findRequiredView(source, R.id.iv_back, "field 'vBack'");
    target.llContainer = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnSubmit = null;
    target.vBack = null;
    target.llContainer = null;
  }
}
