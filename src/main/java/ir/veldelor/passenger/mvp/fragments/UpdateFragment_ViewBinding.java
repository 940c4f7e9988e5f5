/*
 * Wires the four UpdateFragment view fields to their views by resource ID and clears them again on
 * unbind. Each lookup throws with the field name in its message if the view is missing or, for
 * typed lookups, of the wrong type.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class UpdateFragment_ViewBinding implements Unbinder {
  private UpdateFragment target;

  @UiThread
  public UpdateFragment_ViewBinding(UpdateFragment target, View source) {
    this.target = target;

    target.tvClose = Utils.findRequiredView(source, R.id.update_tv_close, "field 'tvClose'");
    target.tvUpdate = Utils.findRequiredView(source, R.id.update_tv_update, "field 'tvUpdate'");
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.update_tv_description, "field 'tvDescription'", ChistaTextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.update_iv_logo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateFragment target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvUpdate = null;
    target.tvDescription = null;
    target.ivLogo = null;
  }
}
