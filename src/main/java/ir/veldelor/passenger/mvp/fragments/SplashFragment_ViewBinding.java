/*
 * Fills SplashFragment's logo, network-error and progress view fields from views found by id under
 * a root view, and nulls them in unbind. Unbind works once: it clears target before the fields, so
 * a repeat call throws.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import ir.veldelor.passenger.R;
import android.widget.ImageView;

/**
 * Binds SplashFragment's view fields under a root view and clears them in unbind.
 */
public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  @UiThread
  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ic_splash_logo, "field 'ivLogo'", ImageView.class);
    // viewNetworkError and viewProgress stay plain View, so only that the id exists is checked,
    // not the view's class.
    target.viewNetworkError = Utils.findRequiredView(source, R.id.ln_network_error, "field 'viewNetworkError'");
    target.viewProgress = Utils.findRequiredView(source, R.id.progress_bar, "field 'viewProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.viewNetworkError = null;
    target.viewProgress = null;
  }
}
