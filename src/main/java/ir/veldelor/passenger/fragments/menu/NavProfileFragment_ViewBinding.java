/*
 * Connects NavProfileFragment's annotated fields and click methods to the views of its inflated
 * layout. ButterKnife.bind in onCreateView reaches it: the constructor looks up each view by id,
 * assigns it to the matching field, and attaches debounced listeners that call vUploadPhoto,
 * submitUpdate or edit. unbind reverses this by nulling every field and detaching the three
 * listeners, and it may run only once per binding.
 */
package ir.veldelor.passenger.fragments.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaEditTextWithTitle;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class NavProfileFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    private NavProfileFragment target;

    /**
     * The three clickable views are kept so unbind can detach their listeners after the fragment's
     * fields are cleared.
     */
    private View viewUploadPhoto;
    private View viewSubmitUpdate;
    private View viewEdit;

    @UiThread
    public NavProfileFragment_ViewBinding(final NavProfileFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
        // names the field in that error.
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.nav_profile_rate_bar, "field 'ratingBar'", RatingBar.class);
        target.tvRateValue = Utils.findRequiredViewAsType(source, R.id.nav_profile_rate_value, "field 'tvRateValue'", TextView.class);
        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.nav_profile_iv_image, "field 'ivProfile'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.nav_profile_name, "field 'tvName'", ChistaTextView.class);
        target.tvMobileNumber = Utils.findRequiredViewAsType(source, R.id.nav_profile_mobile_number, "field 'tvMobileNumber'", ChistaTextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.nav_profile_email, "field 'tvEmail'", ChistaTextView.class);
        target.vContentEmail = Utils.findRequiredView(source, R.id.nav_profile_content_email, "field 'vContentEmail'");
        target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
        target.vContentBody = Utils.findRequiredView(source, R.id.nav_profile_content_body, "field 'vContentBody'");
        target.vContentUpdateBody = Utils.findRequiredView(source, R.id.nav_profile_content_update_body, "field 'vContentUpdateBody'");
        target.etFirstName = Utils.findRequiredViewAsType(source, R.id.nav_profile_et_firstname, "field 'etFirstName'", ChistaEditTextWithTitle.class);
        target.etLastname = Utils.findRequiredViewAsType(source, R.id.nav_profile_et_lastname, "field 'etLastname'", ChistaEditTextWithTitle.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.nav_profile_et_email, "field 'etEmail'", ChistaEditTextWithTitle.class);
        // A single lookup serves both the tvUploadPhoto field and the vUploadPhoto click handler;
        // castView then checks the type.
        View view = Utils.findRequiredView(source, R.id.nav_profile_tv_upload_photo, "field 'tvUploadPhoto' and method 'vUploadPhoto'");
        target.tvUploadPhoto = Utils.castView(view, R.id.nav_profile_tv_upload_photo, "field 'tvUploadPhoto'", ChistaTextView.class);
        viewUploadPhoto = view;
        // The debouncing listener swallows a rapid repeat tap, so a double tap runs vUploadPhoto
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.vUploadPhoto();
            }
        });
        target.ivUpdatePhoto = Utils.findRequiredViewAsType(source, R.id.nav_profile_iv_profile, "field 'ivUpdatePhoto'", ImageView.class);
        // The submit and edit buttons are bound only for clicks and have no field in the fragment.
        view = Utils.findRequiredView(source, R.id.nav_profile_btn_edit_submit, "method 'submitUpdate'");
        viewSubmitUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submitUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_profile_btn_edit, "method 'edit'");
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.edit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NavProfileFragment target = this.target;
        // A second call fails here instead of dereferencing views that have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the fragment's references to the views.
        target.ratingBar = null;
        target.tvRateValue = null;
        target.ivProfile = null;
        target.tvName = null;
        target.tvMobileNumber = null;
        target.tvEmail = null;
        target.vContentEmail = null;
        target.vContent = null;
        target.vContentBody = null;
        target.vContentUpdateBody = null;
        target.etFirstName = null;
        target.etLastname = null;
        target.etEmail = null;
        target.tvUploadPhoto = null;
        target.ivUpdatePhoto = null;

        // Removing the listeners stops the views from calling back into the fragment after
        // unbinding.
        viewUploadPhoto.setOnClickListener(null);
        viewUploadPhoto = null;
        viewSubmitUpdate.setOnClickListener(null);
        viewSubmitUpdate = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
    }
}
