/*
 * Fills the view fields of a ChistaSwipeButton by looking up each id under a source view and
 * casting it to the field's type, and unbind sets them back to null. The description strings name
 * each field in the error raised when a required view is missing or has another type. The
 * one-argument constructor uses the widget itself as the source.
 */
package ir.veldelor.passenger.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class ChistaSwipeButton_ViewBinding implements Unbinder {
    private ChistaSwipeButton target;

    @UiThread
    public ChistaSwipeButton_ViewBinding(ChistaSwipeButton target) {
        this(target, target);
    }

    @UiThread
    public ChistaSwipeButton_ViewBinding(ChistaSwipeButton target, View source) {
        this.target = target;

        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center_swipe_button, "field 'tvCenter'", TextView.class);
        target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tv_accept_swipe_button, "field 'tvAccept'", TextView.class);
        target.tvReject = Utils.findRequiredViewAsType(source, R.id.tv_reject_swipe_button, "field 'tvReject'", TextView.class);
        target.ivAccept = Utils.findRequiredViewAsType(source, R.id.rl_accept_swipe_button, "field 'ivAccept'", RelativeLayout.class);
        target.ivReject = Utils.findRequiredViewAsType(source, R.id.rl_reject_swipe_button, "field 'ivReject'", RelativeLayout.class);
        target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
        target.vContent = Utils.findRequiredView(source, R.id.swipe_content, "field 'vContent'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChistaSwipeButton target = this.target;
        // unbind works once per binding: it drops the target first, so a second call finds null
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCenter = null;
        target.tvAccept = null;
        target.tvReject = null;
        target.ivAccept = null;
        target.ivReject = null;
        target.rlBackground = null;
        target.vContent = null;
    }
}
