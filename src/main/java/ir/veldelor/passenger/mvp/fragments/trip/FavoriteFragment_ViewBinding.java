/*
 * Fills FavoriteFragment's add, list, progress and empty-state view fields from views found by id
 * under a root view, and nulls them in unbind. Every id must exist under source or the constructor
 * throws, so the layout must contain all four.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import ir.veldelor.passenger.R;
import android.support.v7.widget.RecyclerView;

/**
 * Binds FavoriteFragment's view fields under a root view and clears them in unbind.
 */
public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  @UiThread
  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    this.target = target;

    target.vAdd = Utils.findRequiredView(source, R.id.fragment_favorite_add, "field 'vAdd'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.base_progress, "field 'progressBar'");
    target.vContentNotExist = Utils.findRequiredView(source, R.id.fav_content_not_exist, "field 'vContentNotExist'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling fields of a fragment
    // it no longer tracks.
    this.target = null;

    target.vAdd = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.vContentNotExist = null;
  }
}
