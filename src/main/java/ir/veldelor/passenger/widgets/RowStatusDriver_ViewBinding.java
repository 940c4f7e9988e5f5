/*
 * Binds four TextViews from a RowStatusDriver's layout onto its fields by resource id, and clears
 * those fields again on unbind. The one-argument constructor searches the target itself, so the
 * target must be a View for that path. Unbind may run only once per binding.
 */
package ir.veldelor.passenger.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class RowStatusDriver_ViewBinding implements Unbinder {
  private RowStatusDriver target;

  @UiThread
  public RowStatusDriver_ViewBinding(RowStatusDriver target) {
    this(target, target);
  }

  @UiThread
  public RowStatusDriver_ViewBinding(RowStatusDriver target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and it
    // uses the quoted field name in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.fetch_tv_title, "field 'tvTitle'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.fetch_tv_point, "field 'tvScore'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.fetch_tv_distance, "field 'tvDistance'", TextView.class);
    target.icStatus = Utils.findRequiredViewAsType(source, R.id.fetch_ic_status, "field 'icStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RowStatusDriver target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvScore = null;
    target.tvDistance = null;
    target.icStatus = null;
  }
}
