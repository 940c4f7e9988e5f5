/*
 * Shows the signed-in user's first name, last name, email and profile photo, and lets the user
 * edit one text field at a time or replace the photo. The screen has two states: state 1 shows the
 * read-only profile, and state 2 shows a single edit box (teUpdate). The edit box is prefilled
 * from whichever field's edit icon was tapped, and clickedId remembers that field. Submitting the
 * edit box, or getting a cropped photo back from the crop activity, fills strName, strFamily,
 * strEmail and photoBase64 and then calls apiUpdateProfile. That call sends all four values plus
 * the captcha fields; on success the response replaces the cached user and the screen returns to
 * state 1. isLockAction blocks clicks while a request or an exit is in progress, and bus events,
 * received only between onResume and onPause, handle back presses and a retry after reconnection.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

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
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ValidatorUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextEditMode;

import java.io.IOException;

public class NavProfileNewFragment extends BaseFragment implements View.OnClickListener, ChistaTextEditMode.OnClickEditListener {

    private final String FRAGMENT_TAG = "NavProfileNewFragment";
    View myFragmentView;

    @BindView(R.id.nav_profile_et_change)
    ChistaTextEditMode teUpdate;

    @BindView(R.id.nav_profile_et_first_name)
    ChistaTextEditMode teFirstName;

    @BindView(R.id.nav_profile_et_last_name)
    ChistaTextEditMode teLastName;

    @BindView(R.id.nav_profile_et_email)
    ChistaTextEditMode teEmail;

    @BindView(R.id.nav_profile_rl_image)
    View rlImage;

    @BindView(R.id.nav_profile_btn_edit_submit)
    View btnSubmit;

    @BindView(R.id.nav_profile_iv_image)
    CircleImageView ivProfile;


    @BindView(R.id.nav_profile_content_body)
    View vContentBody;

    @BindView(R.id.nav_profile_content_update_body)
    View vContentUpdateBody;


    /**
     * The profile currently shown, taken from the shared cache in displayData or from a successful
     * update response.
     */
    LoginFindUserResponse user;
    /**
     * Image value sent with every update. It becomes a JPEG base64 string after a crop, and
     * updateInfo resets it to the user's stored image value.
     */
    String photoBase64 = "";


    boolean isPhoto = false;
    boolean isUpdate = false;
    boolean isOnTrip = false;
    /**
     * Set before an update request or an exit and cleared when the request returns; while it is
     * true, onClick ignores every click.
     */
    boolean isLockAction = false;
    /**
     * Set only when an update fails because the connection was lost, so that NETWORK_CONNECTED
     * retries the update once.
     */
    boolean isNetworkError = false;

    CaptchaField captchaField = new CaptchaField();

    /**
     * Values for the next update request, kept in fields so a retry after reconnecting resends
     * exactly the same values.
     */
    private String strName = "", strFamily = "", strEmail = "";

    /**
     * Id of the field being edited, or 0 in state 1. A non-zero value makes the back button cancel
     * the edit instead of leaving the screen.
     */
    int clickedId = 0;


    @Override
    public Fragment getFragment() {
        return NavProfileNewFragment.this;
    }

    @Override
    public String getTagName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the edit box stays
        // visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_nav_profile_new, container, false));
        // Binding must happen before initFragment, which uses the bound views straight away.
        ButterKnife.bind(this, myFragmentView);
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        initFragment();
        return myFragmentView;
    }

    /**
     * Sets up the header, click listeners and displayed values. It also runs again on
     * SHEET_EXPANDED, and re-running it only re-sets listeners and reloads the values from the
     * cache.
     */
    private void initFragment() {

        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();
        getLeftButton().setVisibility(View.GONE);
        setTitleText(getString(R.string.fragment_title_my_profile));
        showHeader();

        rlImage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        displayData();


        // The edit icons of the three fields report back through clicked(int), which opens edit
        // mode.
        teFirstName.setEditClick(this);
        teLastName.setEditClick(this);
        teEmail.setEditClick(this);
        teEmail.setFontSize(R.dimen.text_size_normal_number);

    }

    private void backPressed() {
        G.getBus().post(AppOperation.back);
    }

    @Override
    public void onClick(View view) {
        if (isLockAction)
            return;
        switch (view.getId()) {
            case R.id.base_right_iv_button:
                // While a field is being edited, back only returns to state 1 and discards the
                // typed text. Otherwise it locks clicks and posts AppOperation.back, so repeated
                // taps can't post back twice.
                if (clickedId > 0) {
                    setStateUI(1);
                } else {
                    isLockAction = true;
                    backPressed();
                }
                break;

            case R.id.nav_profile_btn_edit_submit:
                updateInfo();
                break;

            case R.id.nav_profile_rl_image:
                // Opens the crop screen with a 150:150, i.e. square, aspect ratio; the cropped
                // image comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                Intent intent = CropImage.activity()
                        .setScaleType(CropImageView.ScaleType.CENTER_CROP)
                        .setAspectRatio(150, 150)
                        .getIntent(getActivity());

                startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                break;
        }
    }


    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means bus events reach this fragment only
        // while it is resumed.
        super.onResume();
        // register bus events listener
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // The result is read before checking resultCode because both the success branch and
            // the error branch use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                Uri resultUri = result.getUri();
                try {
                    // The preview shows the full decoded bitmap, while the upload gets a JPEG copy
                    // at quality 50 encoded as base64. The upload starts immediately, without
                    // pressing submit.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                    photoBase64 = Utils.encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 50);
                    ivProfile.setImageBitmap(bitmap);
                    uploadPhoto();
                } catch (IOException e) {
                    // On a read failure only a toast appears; no request is sent.
                    new ViewUtils().showToast(getActivity(), "تغییر عکس پروفایل انجام نشد");
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                new ViewUtils().showToast(getActivity(), "تغییر عکس پروفایل انجام نشد");
            }
        }

    }


    /**
     * Takes the three text fields exactly as displayed, so a photo upload changes only the image.
     */
    private void uploadPhoto() {
        strName = teFirstName.getText();
        strFamily = teLastName.getText();
        strEmail = teEmail.getText();
        apiUpdateProfile();
    }

    /**
     * Builds the request from the edit box plus the two untouched fields. Example: editing the
     * last name sends teFirstName as name, teUpdate as family and teEmail as email.
     */
    private void updateInfo() {
        String name = "";
        String family = "";
        String email = "";


        // An empty edit box shows an error on the field and sends nothing.
        if (TextUtils.isEmpty(teUpdate.getText())) {
            teUpdate.setError("این فیلد نمی تواند خالی باشد");
            return;
        } else {

            switch (clickedId) {
                case R.id.nav_profile_et_email:
                    name = teFirstName.getText();
                    family = teLastName.getText();
                    email = teUpdate.getText();


                    // Only the email case is validated for format; the name fields accept any
                    // non-empty text.
                    if (!ValidatorUtils.isValidEmail(teUpdate.getText())) {
                        teUpdate.setError("پست الکترونیکی وارد شده معتبر نمی باشد");
                        return;
                    }
                    break;
                case R.id.nav_profile_et_first_name:
                    name = teUpdate.getText();
                    family = teLastName.getText();
                    email = teEmail.getText();
                    break;
                case R.id.nav_profile_et_last_name:
                    name = teFirstName.getText();
                    family = teUpdate.getText();
                    email = teEmail.getText();
                    break;
            }
        }

        // A text-only edit sends the image value the user already has, rather than whatever
        // photoBase64 held after the last crop.
        photoBase64 = user.getImageProfile();


        strName = name;
        strFamily = family;
        strEmail = email;

        apiUpdateProfile();
    }

    /**
     * Reads the str fields and photoBase64 as they are when called; NETWORK_CONNECTED calls it
     * again with the same values after a lost connection.
     */
    private void apiUpdateProfile() {
        isLockAction = true;
        showProgress();
        // Constructor order is email, first name, last name, photo, then the captcha random value
        // and captcha text.
        LoginUpdateProfileBody profileBody = new LoginUpdateProfileBody(strEmail, strName, strFamily, photoBase64
                , captchaField.getCaptchaRand()
                , captchaField.getCaptchaText());
        new HandleHttpRequest().updateUserInfo(profileBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // On success the response is stored in the shared DATA_FIELD, so displayData and
                // other screens see the new profile. The screen then returns to state 1, and
                // UPDATE_USER_INFO is posted.
                isLockAction = false;
                user = (LoginFindUserResponse) object;
                G.DATA_FIELD.setUserInfo(user);
                displayData();
                setStateUI(1);
                G.getBus().post(new OttoToken(BusActionEnum.UPDATE_USER_INFO, null));
                hideProgress();
            }

            @Override
            public void receiveError(Throwable e) {
                isLockAction = false;
                // Reloads the cached values, which puts back the stored photo after a failed photo
                // upload. The edit state is kept, so the user can submit again.
                displayData();
                HandleError handleError = new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Marks the failure as a lost connection so the next NETWORK_CONNECTED
                        // event retries the update.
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
                        // Hides the keyboard before the server's message is shown as a toast.
                        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        ViewUtils viewUtils = new ViewUtils();
                        viewUtils.showToast(getActivity(), message);
                    }

                    @Override
                    public void onBadError(String message) {
                        super.onBadError(message);
                        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                        ViewUtils viewUtils = new ViewUtils();
                        viewUtils.showDialogAlarm(getActivity(), G.context.getString(R.string.title_alarm), message, null);
                    }
                });

                hideProgress();
            }
        });
    }

    /**
     * If the shared cache is empty, it is filled from saved preferences first. If both are empty,
     * the views keep whatever they already show.
     */
    private void displayData() {

        if (G.DATA_FIELD.getUserInfo() == null) {
            G.DATA_FIELD.setUserInfo(AppPreferences.getUserInfo());
        }

        if (G.DATA_FIELD.getUserInfo() != null) {
            user = G.DATA_FIELD.getUserInfo();

            teFirstName.setText(user.getFirstName());
            teLastName.setText(user.getLastName());
            teEmail.setText(user.getEmail());
            ViewUtils.loadImage(getActivity(), user.getImageProfile(), ivProfile, R.drawable.img_profile);
        }
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                // System back goes through the same path as the header button, so while editing it
                // cancels the edit first.
                getRightButton().performClick();
                break;
            case NETWORK_CONNECTED:
                // Retries only when the last update failed from a lost connection, and clears the
                // flag first so a second connect event doesn't resend.
                if (isNetworkError) {
                    isNetworkError = false;
                    apiUpdateProfile();
                }
                break;

            case SHEET_EXPANDED: {
                initFragment();
            }
            break;

            case MQTT_RES_COMPLETE: {
                isOnTrip = true;
                break;
            }
        }
    }

    /**
     * Copies the tapped field's text and title into the edit box, remembers which field it was,
     * and switches to edit mode.
     */
    @Override
    public void clicked(int id) {
        clickedId = id;
        switch (clickedId) {
            case R.id.nav_profile_et_email:
                teUpdate.setText(teEmail.getText());
                teUpdate.setTitle(teEmail.getTitle());
                break;
            case R.id.nav_profile_et_first_name:
                teUpdate.setText(teFirstName.getText());
                teUpdate.setTitle(teFirstName.getTitle());
                break;
            case R.id.nav_profile_et_last_name:
                teUpdate.setText(teLastName.getText());
                teUpdate.setTitle(teLastName.getTitle());
                break;
        }
        setStateUI(2);
    }

    /**
     * Treats 1 as view mode and any other value as edit mode; view mode resets clickedId to 0.
     */
    private void setStateUI(int stateUI) {
        if (stateUI == 1) {
            clickedId = 0;
            vContentBody.setVisibility(View.VISIBLE);
            vContentUpdateBody.setVisibility(View.GONE);
            setDarkHeaderTheme();
            setTitleText("پروفایل من");
            G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            setHeaderShadow(true);
        } else {
            vContentBody.setVisibility(View.GONE);
            vContentUpdateBody.setVisibility(View.VISIBLE);
            setTitleText("");
            setLightHeaderTheme();
            setHeaderShadow(false);

            // The email is left-aligned in the edit box, while the two name fields are
            // right-aligned.
            if (clickedId == R.id.nav_profile_et_email)
                teUpdate.setGravity(Gravity.LEFT);
            else
                teUpdate.setGravity(Gravity.RIGHT);

            G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));
        }
    }
}
