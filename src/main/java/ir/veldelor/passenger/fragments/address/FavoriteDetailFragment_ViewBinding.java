/*
 * Connects each view field of FavoriteDetailFragment to its view in the inflated layout, and
 * clears those fields again on unbind. The constructor fails if any of the seven views is missing
 * from the layout or has the wrong type.
 */
package ir.veldelor.passenger.fragments.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaEditTextWithTitle;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class FavoriteDetailFragment_ViewBinding implements Unbinder {
  private FavoriteDetailFragment target;

  @UiThread
  public FavoriteDetailFragment_ViewBinding(FavoriteDetailFragment target, View source) {
    this.target = target;

    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.confirm_fav_tv_address, "field 'tvAddress'", ChistaTextView.class);
    target.tvAddressEdit = Utils.findRequiredViewAsType(source, R.id.confirm_fav_tv_address_edit, "field 'tvAddressEdit'", ChistaTextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.confirm_fav_et_title, "field 'etTitle'", ChistaEditTextWithTitle.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.confirm_fav_et_description, "field 'etDescription'", ChistaEditTextWithTitle.class);
    target.etPlaque = Utils.findRequiredViewAsType(source, R.id.confirm_fav_et_plaque, "field 'etPlaque'", ChistaEditTextWithTitle.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.confirm_fav_tv_submit, "field 'tvSubmit'", ChistaTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteDetailFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so later calls see an unbound state and the
    // fragment is no longer held by this object.
    this.target = null;

    target.vContent = null;
    target.tvAddress = null;
    target.tvAddressEdit = null;
    target.etTitle = null;
    target.etDescription = null;
    target.etPlaque = null;
    target.tvSubmit = null;
  }
}
