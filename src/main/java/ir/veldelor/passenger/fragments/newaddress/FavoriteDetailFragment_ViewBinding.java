/*
 * Copies the views of a favorite-address screen into fields of a FavoriteDetailFragment, and
 * unbind releases them. The constructor resolves each field by layout id from an already inflated
 * source view. The fields fall into three groups, each headed by a container view: address
 * suggestions, picking a point on the map, and confirming the favorite. The constructor must run
 * first, and unbind may run only once per binding.
 */
package ir.veldelor.passenger.fragments.newaddress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaEditTextWithTitle;
import ir.veldelor.passenger.widgets.ChistaMarker;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.AddressInputView;

public class FavoriteDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private FavoriteDetailFragment target;

  /**
   * Every id must exist in source. findRequiredView throws an exception naming the quoted field
   * when a view is missing, and the AsType variants also cast the view to the given class, so a
   * layout/type mismatch fails here rather than later.
   */
  @UiThread
  public FavoriteDetailFragment_ViewBinding(FavoriteDetailFragment target, View source) {
    this.target = target;

    // Suggestion stage: container, header, address input, suggestion list, title, back icon and
    // progress bar.
    target.suggestContent = Utils.findRequiredView(source, R.id.favorite_content_suggest, "field 'suggestContent'");
    target.suggestHeaderContent = Utils.findRequiredView(source, R.id.favorite_suggest_header, "field 'suggestHeaderContent'");
    target.addressInputView = Utils.findRequiredViewAsType(source, R.id.address_input, "field 'addressInputView'", AddressInputView.class);
    target.geoSuggestView = Utils.findRequiredViewAsType(source, R.id.geoSuggestView, "field 'geoSuggestView'", GeoSuggestViewNew.class);
    target.tvTitleSuggest = Utils.findRequiredViewAsType(source, R.id.favorite_edit_tv_title, "field 'tvTitleSuggest'", ChistaTextView.class);
    target.ivBackSuggest = Utils.findRequiredViewAsType(source, R.id.favorite_suggest_iv_back, "field 'ivBackSuggest'", ImageView.class);
    target.progressBarSuggest = Utils.findRequiredView(source, R.id.favorite_suggest_progress_bar, "field 'progressBarSuggest'");
    // Map stage: container, back icon, current-location button, progress bar, address card and
    // text, and the marker pin.
    target.reverseContent = Utils.findRequiredView(source, R.id.favorite_content_reverse, "field 'reverseContent'");
    target.ivBackReverse = Utils.findRequiredViewAsType(source, R.id.favorite_reverse_iv_back, "field 'ivBackReverse'", ImageView.class);
    target.btnCurrentLocationReverse = Utils.findRequiredView(source, R.id.choice_fab_location, "field 'btnCurrentLocationReverse'");
    target.progressBarReverse = Utils.findRequiredView(source, R.id.favorite_reverse_progress_bar, "field 'progressBarReverse'");
    target.cvSelectAddressReverse = Utils.findRequiredViewAsType(source, R.id.favorite_cv_select_address, "field 'cvSelectAddressReverse'", CardView.class);
    target.tvAddressReverse = Utils.findRequiredViewAsType(source, R.id.favorite_ctv_select_address, "field 'tvAddressReverse'", ChistaTextView.class);
    target.markerReverse = Utils.findRequiredViewAsType(source, R.id.favorite_marker_pin, "field 'markerReverse'", ChistaMarker.class);
    // Confirm stage: container, chosen address text, title, description and plaque inputs, and the
    // submit text that acts as a button.
    target.confirmContent = Utils.findRequiredView(source, R.id.favorite_content_confirm, "field 'confirmContent'");
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.confirm_fav_tv_address, "field 'tvAddress'", ChistaTextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.confirm_fav_et_title, "field 'etTitle'", ChistaEditTextWithTitle.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.confirm_fav_et_description, "field 'etDescription'", ChistaEditTextWithTitle.class);
    target.etPlaque = Utils.findRequiredViewAsType(source, R.id.confirm_fav_et_plaque, "field 'etPlaque'", ChistaEditTextWithTitle.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.confirm_fav_tv_submit, "field 'tvSubmit'", ChistaTextView.class);
  }

  /**
   * Clearing this.target before the fields makes a second call hit the IllegalStateException
   * instead of passing silently. Nulling every field then stops the fragment from holding
   * references to the released view tree.
   */
  @Override
  @CallSuper
  public void unbind() {
    FavoriteDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggestContent = null;
    target.suggestHeaderContent = null;
    target.addressInputView = null;
    target.geoSuggestView = null;
    target.tvTitleSuggest = null;
    target.ivBackSuggest = null;
    target.progressBarSuggest = null;
    target.reverseContent = null;
    target.ivBackReverse = null;
    target.btnCurrentLocationReverse = null;
    target.progressBarReverse = null;
    target.cvSelectAddressReverse = null;
    target.tvAddressReverse = null;
    target.markerReverse = null;
    target.confirmContent = null;
    target.tvAddress = null;
    target.etTitle = null;
    target.etDescription = null;
    target.etPlaque = null;
    target.tvSubmit = null;
  }
}
