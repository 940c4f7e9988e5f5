/*
 * Binds a TripSuggestFragment to its inflated layout by resource ID. The constructor looks up 24
 * views under source and assigns them directly to fields of the fragment. unbind sets those 24
 * fields back to null. Construct it once the layout is inflated, and call unbind exactly once when
 * the views are torn down. A repeated unbind throws instead of doing nothing.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TripSuggestFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null between construction and unbind, and unbind treats null as already cleared.
   */
  private TripSuggestFragment target;

  @UiThread
  public TripSuggestFragment_ViewBinding(TripSuggestFragment target, View source) {
    // This is assigned first. If one of the required lookups below throws, the binding still
    // references the target, and only the fields above the failing line hold views.
    this.target = target;

    // A missing ID makes findRequiredView throw an IllegalStateException whose message includes
    // the quoted field description. A layout that lacks any of these views therefore fails here
    // rather than leaving a null field.
    target.vSuggestContentResize = Utils.findRequiredView(source, R.id.suggest_content_resize, "field 'vSuggestContentResize'");
    target.vSuggestClose = Utils.findRequiredView(source, R.id.suggest_v_close, "field 'vSuggestClose'");
    target.fabLocation = Utils.findRequiredViewAsType(source, R.id.suggest_fab_location, "field 'fabLocation'", FloatingActionButton.class);
    // findRequiredViewAsType adds a cast check. The view with suggest_progress_bar must be a
    // MaterialProgressBar, and each other typed lookup likewise needs its declared class.
    target.pbSuggestWait = Utils.findRequiredViewAsType(source, R.id.suggest_progress_bar, "field 'pbSuggestWait'", MaterialProgressBar.class);
    target.vSuggestContentBody = Utils.findRequiredView(source, R.id.suggest_content_body, "field 'vSuggestContentBody'");
    target.vSuggestTabBody = Utils.findRequiredView(source, R.id.ready_content_header, "field 'vSuggestTabBody'");
    target.vSuggestRlOption = Utils.findRequiredView(source, R.id.suggest_rl_option, "field 'vSuggestRlOption'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.suggest_rv_item_machine, "field 'recyclerView'", RecyclerView.class);
    target.tvReadyCount = Utils.findRequiredViewAsType(source, R.id.ready_tv_find_driver, "field 'tvReadyCount'", TextView.class);
    target.tvSuggestBtn = Utils.findRequiredViewAsType(source, R.id.suggest_tv_btn_text, "field 'tvSuggestBtn'", TextView.class);
    target.vReadyIconFindDriver = Utils.findRequiredView(source, R.id.ready_tv_ic_find_driver, "field 'vReadyIconFindDriver'");
    target.vReadyContentChangeValue = Utils.findRequiredView(source, R.id.ll_change_value, "field 'vReadyContentChangeValue'");
    target.vReadyContentFindDriver = Utils.findRequiredView(source, R.id.ready_ll_find_driver, "field 'vReadyContentFindDriver'");
    target.tvReadyTypeCurrent = Utils.findRequiredViewAsType(source, R.id.ready_tv_title, "field 'tvReadyTypeCurrent'", TextView.class);
    target.tvReadyTypeNext = Utils.findRequiredViewAsType(source, R.id.ready_tv_type_next, "field 'tvReadyTypeNext'", TextView.class);
    target.tvReadyTypeBack = Utils.findRequiredViewAsType(source, R.id.ready_tv_type_back, "field 'tvReadyTypeBack'", TextView.class);
    target.vReadyContentItemNext = Utils.findRequiredView(source, R.id.ready_ll_content_next, "field 'vReadyContentItemNext'");
    target.vReadyContentItemBack = Utils.findRequiredView(source, R.id.ready_ll_content_back, "field 'vReadyContentItemBack'");
    target.rlView = Utils.findRequiredView(source, R.id.trip_suggest_rl_view, "field 'rlView'");
    target.flShadow = Utils.findRequiredView(source, R.id.fl_top_shadow, "field 'flShadow'");
    target.vContentCalculating = Utils.findRequiredView(source, R.id.include_calculating, "field 'vContentCalculating'");
    target.vDisableServiceAreaBody = Utils.findRequiredView(source, R.id.include_disable_service_area, "field 'vDisableServiceAreaBody'");
    // The view with service_tv_message must be the app's ChistaTextView widget, or the cast check
    // fails the bind.
    target.tvServiceMessage = Utils.findRequiredViewAsType(source, R.id.service_tv_message, "field 'tvServiceMessage'", ChistaTextView.class);
    target.vServiceBackBtn = Utils.findRequiredView(source, R.id.service_tv_title, "field 'vServiceBackBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the member be cleared first while the assignments below still reach the
    // fragment.
    TripSuggestFragment target = this.target;
    // A second unbind reaches this line with null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old widgets, so they can be
    // collected along with the view hierarchy. Reading any of these fields afterwards returns null
    // until a new binding is created.
    target.vSuggestContentResize = null;
    target.vSuggestClose = null;
    target.fabLocation = null;
    target.pbSuggestWait = null;
    target.vSuggestContentBody = null;
    target.vSuggestTabBody = null;
    target.vSuggestRlOption = null;
    target.recyclerView = null;
    target.tvReadyCount = null;
    target.tvSuggestBtn = null;
    target.vReadyIconFindDriver = null;
    target.vReadyContentChangeValue = null;
    target.vReadyContentFindDriver = null;
    target.tvReadyTypeCurrent = null;
    target.tvReadyTypeNext = null;
    target.tvReadyTypeBack = null;
    target.vReadyContentItemNext = null;
    target.vReadyContentItemBack = null;
    target.rlView = null;
    target.flShadow = null;
    target.vContentCalculating = null;
    target.vDisableServiceAreaBody = null;
    target.tvServiceMessage = null;
    target.vServiceBackBtn = null;
  }
}
