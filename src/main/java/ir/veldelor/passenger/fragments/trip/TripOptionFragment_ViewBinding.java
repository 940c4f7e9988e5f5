/*
 * Binds the option container and submit button of a TripOptionFragment's layout to its fields by
 * resource id, failing at construction if either is absent. unbind nulls both, and a second call
 * throws.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class TripOptionFragment_ViewBinding implements Unbinder {
  private TripOptionFragment target;

  @UiThread
  public TripOptionFragment_ViewBinding(TripOptionFragment target, View source) {
    this.target = target;

    target.llOptionContainer = Utils.findRequiredViewAsType(source, R.id.ll_option_container, "field 'llOptionContainer'", LinearLayout.class);
    target.submit = Utils.findRequiredView(source, R.id.submit, "field 'submit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TripOptionFragment target = this.target;
    // Clearing target just below is what lets this check catch a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llOptionContainer = null;
    target.submit = null;
  }
}
