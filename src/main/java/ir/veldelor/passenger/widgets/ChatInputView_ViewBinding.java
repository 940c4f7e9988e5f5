/*
 * Assigns ChatInputView's bound fields and its click handler from the views found under a source
 * view, and unbind reverses that wiring. ChatInputView calls ButterKnife.bind(this, customView),
 * which takes the two-argument constructor with the inflated layout as source.
 */
package ir.veldelor.passenger.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class ChatInputView_ViewBinding implements Unbinder {
  private ChatInputView target;

  private View contentSendView;

  private View cvInputView;

  @UiThread
  public ChatInputView_ViewBinding(ChatInputView target) {
    this(target, target);
  }

  @UiThread
  public ChatInputView_ViewBinding(final ChatInputView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.custom_chat_content_send, "field 'vContentSend' and method 'clickePressed'");
    target.vContentSend = view;
    contentSendView = view;
    // The send button and the card both forward clicks to clickePressed through a listener that
    // drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickePressed(p0);
      }
    });
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.custom_chat_et_message, "field 'etMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.custom_chat_cv_input, "field 'cvChat' and method 'clickePressed'");
    target.cvChat = Utils.castView(view, R.id.custom_chat_cv_input, "field 'cvChat'", CardView.class);
    cvInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickePressed(p0);
      }
    });
    target.vShadow = Utils.findRequiredView(source, R.id.custom_chat_content_shadow, "field 'vShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInputView target = this.target;
    // A second unbind throws, since the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vContentSend = null;
    target.etMessage = null;
    target.cvChat = null;
    target.vShadow = null;

    // Listeners are removed through the separately kept view references, which is why the
    // constructor stored them apart from the target's fields.
    contentSendView.setOnClickListener(null);
    contentSendView = null;
    cvInputView.setOnClickListener(null);
    cvInputView = null;
  }
}
