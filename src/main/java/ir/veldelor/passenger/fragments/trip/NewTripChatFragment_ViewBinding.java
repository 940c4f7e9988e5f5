/*
 * Looks up the chat fragment's input view, message list and container inside its inflated layout
 * and stores them in the fragment's fields. unbind nulls those three fields and may be called only
 * once.
 */
package ir.veldelor.passenger.fragments.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChatInputView;

public class NewTripChatFragment_ViewBinding implements Unbinder {
  private NewTripChatFragment target;

  @UiThread
  public NewTripChatFragment_ViewBinding(NewTripChatFragment target, View source) {
    this.target = target;

    // ButterKnife.bind in onCreateView runs this right after inflation, so these fields are set
    // before initFragment uses them.
    target.civInput = Utils.findRequiredViewAsType(source, R.id.chat_civ_input, "field 'civInput'", ChatInputView.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.chat_rv_items, "field 'rvItems'", RecyclerView.class);
    target.vContentFragment = Utils.findRequiredView(source, R.id.ll_container, "field 'vContentFragment'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTripChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civInput = null;
    target.rvItems = null;
    target.vContentFragment = null;
  }
}
