/*
 * Finds four views under the given root view and stores them in this package's
 * FavoriteLocationListFragment fields, then sets those fields back to null in unbind(). A missing
 * id throws at bind time. The binding holds the fragment only between construction and the first
 * call to unbind().
 */
package ir.veldelor.passenger.fragments.newaddress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import ir.veldelor.passenger.R;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;

/**
 * Binds FavoriteLocationListFragment's view fields under a root view and clears them in unbind.
 */
public class FavoriteLocationListFragment_ViewBinding implements Unbinder {
  private FavoriteLocationListFragment target;

  @UiThread
  public FavoriteLocationListFragment_ViewBinding(FavoriteLocationListFragment target, View source) {
    this.target = target;

    // findRequiredView accepts any View type for vContent and listIsEmptyView, while the two
    // AsType lookups also cast, so only those two fail when the view has a mismatched class.
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
    target.fabAddLocation = Utils.findRequiredViewAsType(source, R.id.fav_fab_add_location, "field 'fabAddLocation'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.listIsEmptyView = Utils.findRequiredView(source, R.id.fav_content_not_exist, "field 'listIsEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteLocationListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vContent = null;
    target.fabAddLocation = null;
    target.recyclerView = null;
    target.listIsEmptyView = null;
  }
}
