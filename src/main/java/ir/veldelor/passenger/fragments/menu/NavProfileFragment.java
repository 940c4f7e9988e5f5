/*
 * Shows the profile of the user held in G.DATA_FIELD (name, mobile number, email, average rating
 * and photo) and lets it be edited and sent back to the server. The layout has two bodies: a
 * read-only one and an edit form. edit() swaps them, submitUpdate validates the form and calls
 * apiUpdateProfile, and a successful response stores the returned user, redraws both bodies and
 * returns to the read-only one. Photo state is split between photoBase64, which holds a newly
 * cropped image, and isPhoto, which setupTitlePhoto derives from the stored image URL. Bus events
 * cover menu locking, the back action, network retries and captcha results, and the fragment only
 * receives them between onResume and onPause.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.theartofdev.edmodo.cropper.CropImage;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.login.LoginUpdateProfileBody;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.CaptchaField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ValidatorUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaEditTextWithTitle;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.io.IOException;

/**
 * Implements OnClickListener only for the header's right button, which initFragment attaches.
 */
public class NavProfileFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.nav_profile_rate_bar)
    RatingBar ratingBar;
    @BindView(R.id.nav_profile_rate_value)
    TextView tvRateValue;
    @BindView(R.id.nav_profile_iv_image)
    ImageView ivProfile;
    @BindView(R.id.nav_profile_name)
    ChistaTextView tvName;
    @BindView(R.id.nav_profile_mobile_number)
    ChistaTextView tvMobileNumber;
    @BindView(R.id.nav_profile_email)
    ChistaTextView tvEmail;
    @BindView(R.id.nav_profile_content_email)
    View vContentEmail;
    @BindView(R.id.content)
    View vContent;
    @BindView(R.id.nav_profile_content_body)
    View vContentBody;
    @BindView(R.id.nav_profile_content_update_body)
    View vContentUpdateBody;
    @BindView(R.id.nav_profile_et_firstname)
    ChistaEditTextWithTitle etFirstName;
    @BindView(R.id.nav_profile_et_lastname)
    ChistaEditTextWithTitle etLastname;
    @BindView(R.id.nav_profile_et_email)
    ChistaEditTextWithTitle etEmail;
    @BindView(R.id.nav_profile_tv_upload_photo)
    ChistaTextView tvUploadPhoto;
    @BindView(R.id.nav_profile_iv_profile)
    ImageView ivUpdatePhoto;

    /**
     * Empty means no newly chosen photo; a stored photo then keeps its stored value on submit.
     * When non-empty it drives the "remove" label and is sent as the photo in the update request.
     */
    String photoBase64 = "";
    /**
     * Recomputed by setupTitlePhoto on every call; true means the stored profile image is a real
     * photo rather than an empty or default one.
     */
    boolean isPhoto = false;

    boolean isUpdate = false;
    boolean isFirst = false;
    View myFragmentView;

    LoginFindUserResponse user;

    /**
     * Request code checked by the first branch of onActivityResult; crop results arrive under
     * CropImage's own code instead.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Replaced when a FRAGMENT_CAPTCHA_CLOSED event arrives; its rand and text values go into
     * every update request.
     */
    CaptchaField captchaField = new CaptchaField();
    /**
     * Set only when an update fails on connection loss, so a NETWORK_CONNECTED event retries the
     * update only in that case.
     */
    boolean isNetworkError = false;
    boolean isOnTrip = false;
    /**
     * Set once by the back button, so removeFragment and the unlock events are posted a single
     * time even after repeated taps or BACK events.
     */
    boolean isLockAction = false;

    @OnClick(R.id.nav_profile_tv_upload_photo)
    void vUploadPhoto() {
        // Toggles between picking and removing. For example, with a stored URL ending in
        // default.jpg and no cropped image, isPhoto is false, so the cropper opens.
        if (!isPhoto && TextUtils.isEmpty(photoBase64)) {
            uploadPhoto();
        } else {
            // Must be cleared before setupTitlePhoto, which derives isPhoto from this value.
            user.setImageProfile("");
            // Clearing this too makes the next submit send an empty photo, because isPhoto also
            // becomes false in setupTitlePhoto.
            photoBase64 = "";
            ViewUtils.loadImage(getContext(), "", ivProfile, R.drawable.icon_profile);
            ViewUtils.loadImage(getContext(), "", ivUpdatePhoto, R.drawable.icon_profile);
            setupTitlePhoto();
        }
    }

    @OnClick(R.id.nav_profile_btn_edit_submit)
    void submitUpdate() {
        // Every check runs, so all invalid fields show their errors at once instead of stopping at
        // the first.
        boolean isValid = true;
        if (etFirstName.getText().toString().isEmpty()) {
            etFirstName.setError("نام را وارد نمایید");
            isValid = false;
        }
        if (etLastname.getText().toString().isEmpty()) {
            etLastname.setError("نام خانوادگی را وارد نمایید");
            isValid = false;
        }
        // Email is optional: an empty value passes, and a non-empty one must pass isValidEmail.
        if (!ValidatorUtils.isValidEmail(etEmail.getText().toString()) && !etEmail.getText().toString().isEmpty()) {
            etEmail.setError("پست الکترونیکی به درستی وارد شود");
            isValid = false;
        }
        if (isValid) {
            apiUpdateProfile();
        }
    }

    @OnClick(R.id.nav_profile_btn_edit)
    void edit() {
        vContentBody.setVisibility(View.GONE);
        vContentUpdateBody.setVisibility(View.VISIBLE);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        super.onCreateView(inf, grp, icicle);
        // With ADJUST_RESIZE, the window shrinks when the keyboard opens, so the edit fields stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        myFragmentView = setViewContent(inf.inflate(R.layout.fragment_nav_profile, grp, false));
        ButterKnife.bind(this, myFragmentView);
        hideHeader();
        // Hidden first so that initFragment can fade the content in.
        forceHideContent(vContent);
        isFirst = true;
        // Locks the menu while this screen is open; backPressed posts the matching MENU_UN_LOCK.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        initFragment();

        return myFragmentView;
    }

    /**
     * Also run on SHEET_EXPANDED. Each run re-reads the user, refills the edit fields from it and
     * shows the read-only body, so unsaved text edits are overwritten.
     */
    private void initFragment() {
        displayData();
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();
        setTitleText(getString(R.string.fragment_title_my_profile));
        showHeader();
        loadView();
        vContentBody.setVisibility(View.VISIBLE);
        // INVISIBLE still reserves layout space, whereas edit() and a successful update use GONE.
        vContentUpdateBody.setVisibility(View.INVISIBLE);
        forceShowContentWithFade(vContent);
    }

    private void displayData() {
        // Replaces the user field, so later photo checks and apiUpdateProfile see the shared copy.
        user = G.DATA_FIELD.getUserInfo();
        tvName.setText(user.getName());
        tvMobileNumber.setText(user.getMobileNumber());
        tvEmail.setText(user.getEmail());
        // The rating is shown inside parentheses, for example a rate of 4.5 appears as ( 4.5 ).
        tvRateValue.setText("( " + user.getAvgRate() + " )");
        ratingBar.setRating(user.getAvgRate());
        setupTitlePhoto();
        // The email row is hidden when there is no email, instead of showing an empty line.
        if (TextUtils.isEmpty(user.getEmail())) {
            vContentEmail.setVisibility(View.GONE);
        } else {
            vContentEmail.setVisibility(View.VISIBLE);
        }
        // Both the summary image and the edit-form image get the stored picture, with icon_profile
        // passed as the fallback drawable.
        ViewUtils.loadImage(getContext(), user.getImageProfile(), ivProfile, R.drawable.icon_profile);
        ViewUtils.loadImage(getContext(), user.getImageProfile(), ivUpdatePhoto, R.drawable.icon_profile);

        etFirstName.setText(user.getFirstName());
        etLastname.setText(user.getLastName());
        etEmail.setText(user.getEmail());
        tvUploadPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * isPhoto is true only for a non-empty image URL that does not contain "default", in any case.
     * The title offers removal when a stored photo or a newly chosen one exists.
     */
    private void setupTitlePhoto() {
        isPhoto = !TextUtils.isEmpty(user.getImageProfile()) && !user.getImageProfile().toLowerCase().contains("default");
        String title;
        if (isPhoto || !TextUtils.isEmpty(photoBase64)) {
            title = "حذف تصویر";
        } else {
            title = "انتخاب تصویر";
        }
        tvUploadPhoto.setText(title);
    }

    private void uploadPhoto() {
        // Passing this fragment routes the crop result to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().start(getContext(), this);
    }

    /**
     * Both branches show the chosen bitmap before setupTitlePhoto, which then updates the title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the image can't be read, the IOException leaves photoBase64 and the views unchanged
        // and shows no message.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                // The image is encoded as JPEG at quality 50, and the base64 text is what
                // apiUpdateProfile sends as the photo.
                photoBase64 = Utils.encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 50);
                ivUpdatePhoto.setImageBitmap(bitmap);
                setupTitlePhoto();
            } catch (IOException e) {
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before resultCode is checked, because both the success branch and
            // the error branch use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                    photoBase64 = Utils.encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 50);
                    ivUpdatePhoto.setImageBitmap(bitmap);
                    setupTitlePhoto();
                } catch (IOException e) {
                    new ViewUtils().showToast(getActivity(), "تغییر عکس پروفایل انجام نشد");
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                new ViewUtils().showToast(getActivity(), "تغییر عکس پروفایل انجام نشد");
            }
        }
    }


    private Double calcBase64SizeInKBytes(String base64String) {
        Integer padding;
        Double result = -1.0;
        if (!TextUtils.isEmpty(base64String)) {
            padding = 0;
            if (base64String.endsWith("==")) {
                padding = 2;
            } else if (base64String.endsWith("=")) {
                padding = 1;
            }
            result = (Math.ceil(base64String.length() / 4) * 3) - padding;
        }
        return result / 1000;
    }


    private void loadView() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        vContentBody.setVisibility(View.VISIBLE);
        vContentBody.startAnimation(fadeInAnimation);

    }

    private void apiUpdateProfile() {
        // Cleared on every attempt, so a failure other than connection loss does not trigger a
        // retry on the next NETWORK_CONNECTED.
        isNetworkError = false;
        showProgress();
        String photo = photoBase64;
        // Without a new image, a real stored photo is resent by URL. For example, with stored
        // me.jpg and an empty photoBase64, photo becomes that URL; with a default image it stays
        // empty.
        if (isPhoto && TextUtils.isEmpty(photo)) {
            photo = user.getImageProfile();
        }
        LoginUpdateProfileBody profileBody = new LoginUpdateProfileBody(
                etEmail.getText().toString(),
                etFirstName.getText().toString(),
                etLastname.getText().toString(),
                photo,
                captchaField.getCaptchaRand(),
                captchaField.getCaptchaText()
        );
        new HandleHttpRequest().updateUserInfo(profileBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // The response is stored in preferences and in G.DATA_FIELD before displayData,
                // because displayData reads the user back from G.DATA_FIELD.
                user = (LoginFindUserResponse) object;
                AppPreferences.setUserInfo(user);
                G.DATA_FIELD.setUserInfo(user);
                displayData();
                vContentUpdateBody.setVisibility(View.GONE);
                vContentBody.setVisibility(View.VISIBLE);
                // Lets other bus subscribers refresh their copy of the user.
                G.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));
                hideProgress();
            }

            @Override
            public void receiveError(Throwable e) {
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // The retry itself happens in answerAvailable when NETWORK_CONNECTED
                        // arrives.
                        isNetworkError = true;
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onCaptchaNeeded(String message) {
                        super.onCaptchaNeeded(message);
                    }

                    @Override
                    public void onCaptchaInvalid(String message) {
                        super.onCaptchaInvalid(message);
                        new ViewUtils();
                        ViewUtils.showToast(NavProfileFragment.this.getContext(), message);
                    }
                });
                // Runs after the error is dispatched, whatever its kind, so the progress indicator
                // never stays up after a failure.
                hideProgress();
            }
        });
    }

    private void backPressed() {
        // Removes the fragment and releases the menu lock taken in onCreateView.
        removeFragment(getActivity());
        G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
    }

    @Override
    public void onClick(View v) {
        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    backPressed();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so bus events posted while paused are not received here.
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        // Asks for the keyboard to close as the screen leaves the foreground.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                // BACK goes through the right button's click, so the isLockAction guard in onClick
                // applies to it too.
                getRightButton().performClick();
                break;
            case NETWORK_CONNECTED:
                if (isNetworkError) {
                    apiUpdateProfile();
                }
                break;
            case FRAGMENT_CAPTCHA_CLOSED:
                captchaField = (CaptchaField) event.getObject();
                break;
            case SHEET_EXPANDED:
                // Re-runs the full setup, including reloading the user and resetting the visible
                // body.
                initFragment();
                break;
            case MQTT_RES_COMPLETE:
                isOnTrip = true;
        }
    }
}
