/*
 * Finds four views under the given root view and stores them in FavoriteLocationListFragmentNew's
 * fields, then clears those fields again in unbind(). Two of the lookups also check the view's
 * type, while the other two accept any View. The binding keeps its own reference to the fragment
 * only until unbind() runs, and a second call to unbind() throws.
 */
package ir.veldelor.passenger.fragments.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import ir.veldelor.passenger.R;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;

/**
 * Binds FavoriteLocationListFragmentNew's view fields under a root view and clears them in unbind.
 */
public class FavoriteLocationListFragmentNew_ViewBinding implements Unbinder {
  private FavoriteLocationListFragmentNew target;

  @UiThread
  public FavoriteLocationListFragmentNew_ViewBinding(FavoriteLocationListFragmentNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view is not of the
    // given class, so a layout change that drops one of these ids fails here, at bind time.
    target.fabAddLocation = Utils.findRequiredViewAsType(source, R.id.fav_fab_add_location, "field 'fabAddLocation'", FloatingActionButton.class);
    target.listIsEmptyView = Utils.findRequiredView(source, R.id.fav_content_not_exist, "field 'listIsEmptyView'");
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteLocationListFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabAddLocation = null;
    target.listIsEmptyView = null;
    target.vContent = null;
    target.recyclerView = null;
  }
}
