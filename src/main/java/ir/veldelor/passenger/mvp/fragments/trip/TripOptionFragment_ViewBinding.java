/*
 * Fills the fragment's four annotated view fields with views found by id in the inflated layout
 * and sets them back to null on unbind.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class TripOptionFragment_ViewBinding implements Unbinder {
  private TripOptionFragment target;

  @UiThread
  public TripOptionFragment_ViewBinding(TripOptionFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequired calls throw when an id is missing or the view has the wrong type,
    // and the quoted text names the field in the message.
    target.llOptionContainer = Utils.findRequiredViewAsType(source, R.id.ll_option_container, "field 'llOptionContainer'", LinearLayout.class);
    target.llContainer = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.tvFare = Utils.findRequiredViewAsType(source, R.id.tv_option_fare, "field 'tvFare'", ChistaTextView.class);
    target.tvSubmit = Utils.findRequiredView(source, R.id.submit, "field 'tvSubmit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TripOptionFragment target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llOptionContainer = null;
    target.llContainer = null;
    target.tvFare = null;
    target.tvSubmit = null;
  }
}
