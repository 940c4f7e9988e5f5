/*
 * Binds and clears SuggestFragment's view fields. The constructor looks up each field's view by id
 * in the inflated source view and assigns it straight to the fragment's package-visible field.
 * unbind sets each of those same fields back to null. findRequiredView fails when an id is absent
 * and puts the quoted field description in its message. The AsType variants also check the view
 * against the given class. Both the constructor and unbind are marked to run on the UI thread, and
 * unbind works once per instance.
 */
package ir.veldelor.passenger.mvp.fragments;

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

public class SuggestFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and its null value marks the bindings as already
   * cleared.
   */
  private SuggestFragment target;

  @UiThread
  public SuggestFragment_ViewBinding(SuggestFragment target, View source) {
    this.target = target;

    // Plain View fields use findRequiredView, while the FloatingActionButton, RecyclerView,
    // TextView, progress bar and ChistaTextView fields use findRequiredViewAsType so the cast is
    // checked at binding.
    target.vSuggestContentResize = Utils.findRequiredView(source, R.id.suggest_content_resize, "field 'vSuggestContentResize'");
    target.flShadow = Utils.findRequiredView(source, R.id.fl_top_shadow, "field 'flShadow'");
    target.vSuggestClose = Utils.findRequiredView(source, R.id.suggest_v_close, "field 'vSuggestClose'");
    target.fabLocation = Utils.findRequiredViewAsType(source, R.id.suggest_fab_location, "field 'fabLocation'", FloatingActionButton.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.suggest_fab_edit, "field 'fabEdit'", FloatingActionButton.class);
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
    target.vContentCalculating = Utils.findRequiredView(source, R.id.include_calculating, "field 'vContentCalculating'");
    target.vDisableServiceAreaBody = Utils.findRequiredView(source, R.id.include_disable_service_area, "field 'vDisableServiceAreaBody'");
    target.tvServiceMessage = Utils.findRequiredViewAsType(source, R.id.service_tv_message, "field 'tvServiceMessage'", ChistaTextView.class);
    // The service_tv_title view is bound as vServiceBackBtn, which the fragment uses as a back
    // control in onClick.
    target.vServiceBackBtn = Utils.findRequiredView(source, R.id.service_tv_title, "field 'vServiceBackBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a partly finished unbind
    // counts as done.
    this.target = null;

    // Nulling releases the fragment's hold on the view hierarchy. Fragment code that reads these
    // fields after unbind gets null and throws NullPointerException on use.
    target.vSuggestContentResize = null;
    target.flShadow = null;
    target.vSuggestClose = null;
    target.fabLocation = null;
    target.fabEdit = null;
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
    target.vContentCalculating = null;
    target.vDisableServiceAreaBody = null;
    target.tvServiceMessage = null;
    target.vServiceBackBtn = null;
  }
}
