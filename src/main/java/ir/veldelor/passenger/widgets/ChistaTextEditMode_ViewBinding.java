/*
 * Binds three child views of a ChistaTextEditMode to its fields by resource id, and clears them
 * again. The constructor looks each view up in a source view and fails if any id is missing.
 * unbind nulls the fields and may run only once for each binding.
 */
package ir.veldelor.passenger.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class ChistaTextEditMode_ViewBinding implements Unbinder {
    private ChistaTextEditMode target;

    @UiThread
    public ChistaTextEditMode_ViewBinding(ChistaTextEditMode target) {
        this(target, target);
    }

    @UiThread
    public ChistaTextEditMode_ViewBinding(ChistaTextEditMode target, View source) {
        this.target = target;

        target.flLineNormal = Utils.findRequiredView(source, R.id.fl_line_normal, "field 'flLineNormal'");
        target.flLineError = Utils.findRequiredView(source, R.id.fl_line_error, "field 'flLineError'");
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", ChistaTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChistaTextEditMode target = this.target;
        // A second call throws here, because target was set to null below during the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flLineNormal = null;
        target.flLineError = null;
        target.tvError = null;
    }
}
