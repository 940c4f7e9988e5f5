/*
 * Connects NavProfileNewFragment's view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in the source view and assigns the view to the matching
 * field of the target. unbind sets the same fields back to null and can run only once per binding.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextEditMode;

public class NavProfileNewFragment_ViewBinding implements Unbinder {
  private NavProfileNewFragment target;

  @UiThread
  public NavProfileNewFragment_ViewBinding(NavProfileNewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted field name appears in that error.
    target.teUpdate = Utils.findRequiredViewAsType(source, R.id.nav_profile_et_change, "field 'teUpdate'", ChistaTextEditMode.class);
    target.teFirstName = Utils.findRequiredViewAsType(source, R.id.nav_profile_et_first_name, "field 'teFirstName'", ChistaTextEditMode.class);
    target.teLastName = Utils.findRequiredViewAsType(source, R.id.nav_profile_et_last_name, "field 'teLastName'", ChistaTextEditMode.class);
    target.teEmail = Utils.findRequiredViewAsType(source, R.id.nav_profile_et_email, "field 'teEmail'", ChistaTextEditMode.class);
    target.rlImage = Utils.findRequiredView(source, R.id.nav_profile_rl_image, "field 'rlImage'");
    target.btnSubmit = Utils.findRequiredView(source, R.id.nav_profile_btn_edit_submit, "field 'btnSubmit'");
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.nav_profile_iv_image, "field 'ivProfile'", CircleImageView.class);
    target.vContentBody = Utils.findRequiredView(source, R.id.nav_profile_content_body, "field 'vContentBody'");
    target.vContentUpdateBody = Utils.findRequiredView(source, R.id.nav_profile_content_update_body, "field 'vContentUpdateBody'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavProfileNewFragment target = this.target;
    // A second unbind call throws, because the first call has already dropped the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so the fragment no longer holds them once its layout
    // is gone.
    target.teUpdate = null;
    target.teFirstName = null;
    target.teLastName = null;
    target.teEmail = null;
    target.rlImage = null;
    target.btnSubmit = null;
    target.ivProfile = null;
    target.vContentBody = null;
    target.vContentUpdateBody = null;
  }
}
