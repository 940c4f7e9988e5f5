/*
 * Links NavChangePasswordFragment's five view fields to views found by id under the given root
 * view, and clears them again on unbind.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;

public class NavChangePasswordFragment_ViewBinding implements Unbinder {
  private NavChangePasswordFragment target;

  @UiThread
  public NavChangePasswordFragment_ViewBinding(NavChangePasswordFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source with the stated type; the quoted field
    // name identifies the failing field if it does not.
    target.rlButton = Utils.findRequiredViewAsType(source, R.id.rl_submit_change_pass, "field 'rlButton'", RelativeLayout.class);
    target.etOldPass = Utils.findRequiredViewAsType(source, R.id.nav_change_password_et_old_pass, "field 'etOldPass'", EditText.class);
    target.etNewPass = Utils.findRequiredViewAsType(source, R.id.nav_change_password_et_new_pass, "field 'etNewPass'", EditText.class);
    target.etNewPassAgain = Utils.findRequiredViewAsType(source, R.id.nav_change_password_et_new_pass_again, "field 'etNewPassAgain'", EditText.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavChangePasswordFragment target = this.target;
    // unbind may be called only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the fragment's fields, so the fragment
    // no longer holds its views.
    this.target = null;

    target.rlButton = null;
    target.etOldPass = null;
    target.etNewPass = null;
    target.etNewPassAgain = null;
    target.scrollview = null;
  }
}
