/*
 * Connects NavShareFragment's recycler view and content view to an inflated layout, and unbind
 * clears them again. A missing or wrongly typed view makes the lookup throw, and a second unbind
 * throws because the target reference was already cleared.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class NavShareFragment_ViewBinding implements Unbinder {
  private NavShareFragment target;

  @UiThread
  public NavShareFragment_ViewBinding(NavShareFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nav_share_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.vContent = null;
  }
}
