/*
 * Binds NetworkActivity's close and call views to its fields by id under a root view, by default
 * the window's decor view, and nulls them on unbind, which throws if called twice.
 */
package ir.veldelor.passenger.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class NetworkActivity_ViewBinding implements Unbinder {
  private NetworkActivity target;

  @UiThread
  public NetworkActivity_ViewBinding(NetworkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkActivity_ViewBinding(NetworkActivity target, View source) {
    this.target = target;

    // Both lookups are required, so the layout must contain both ids.
    target.viewClose = Utils.findRequiredView(source, R.id.rl_close, "field 'viewClose'");
    target.btnCall = Utils.findRequiredView(source, R.id.ll_btn_call, "field 'btnCall'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewClose = null;
    target.btnCall = null;
  }
}
