/*
 * Connects the fragment's two annotated view fields to views in an inflated layout and clears them
 * again. The constructor looks up both IDs in the source view and fails if either is missing.
 * unbind nulls the fields and works once only; a second call finds target null and throws.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class NavCampignFragment_ViewBinding implements Unbinder {
  private NavCampignFragment target;

  @UiThread
  public NavCampignFragment_ViewBinding(NavCampignFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nav_message_rv_list, "field 'recyclerView'", RecyclerView.class);
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavCampignFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.vContent = null;
  }
}
