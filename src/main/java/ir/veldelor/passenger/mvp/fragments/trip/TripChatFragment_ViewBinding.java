/*
 * Binds the chat layout's container, input view, message list and progress view to the fields of a
 * TripChatFragment, and clears them in unbind(). Required lookups throw if an id is missing from
 * the inflated view. The input and list views are cast during lookup because the fragment calls
 * their own methods.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChatInputView;

public class TripChatFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind(), which also marks the binding as spent.
   */
  private TripChatFragment target;

  @UiThread
  public TripChatFragment_ViewBinding(TripChatFragment target, View source) {
    this.target = target;

    target.llContainer = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    // The cast matters because the fragment calls setCallback on this view.
    target.civInput = Utils.findRequiredViewAsType(source, R.id.chat_civ_input, "field 'civInput'", ChatInputView.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.chat_rv_items, "field 'rvItems'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.base_progress, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TripChatFragment target = this.target;
    // Throws on a second call rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.civInput = null;
    target.rvItems = null;
    target.progressBar = null;
  }
}
