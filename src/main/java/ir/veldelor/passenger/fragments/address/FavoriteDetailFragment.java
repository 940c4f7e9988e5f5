/*
 * Shows a form for saving a picked map address as a favorite or editing an existing one, then
 * sends it to the server. Fragment arguments pick the mode: a serialized address means add, and a
 * serialized favorite means update. onCreateView binds the views and calls initFragment, which
 * fills them in. The submit click checks the title and sends an add or update request; a
 * successful reply is stored locally and the fragment is removed. While a request is pending,
 * isLock makes onClick ignore taps, and bus events arrive only between onResume and onPause.
 */
package ir.veldelor.passenger.fragments.address;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.FavoriteBody;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaEditTextWithTitle;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class FavoriteDetailFragment extends BaseFragment implements View.OnClickListener {

    View myFragmentView;
    LayoutInflater mInflator;
    @BindView(R.id.content)
    View vContent;
    @BindView(R.id.confirm_fav_et_title)
    ChistaEditTextWithTitle etTitle;
    @BindView(R.id.confirm_fav_et_description)
    ChistaEditTextWithTitle etDescription;
    @BindView(R.id.confirm_fav_et_plaque)
    ChistaEditTextWithTitle etPlaque;
    @BindView(R.id.confirm_fav_tv_address)
    ChistaTextView tvAddress;
    @BindView(R.id.confirm_fav_tv_address_edit)
    ChistaTextView tvAddressEdit;
    @BindView(R.id.confirm_fav_tv_submit)
    ChistaTextView tvSubmit;

    /**
     * Filled only in add mode, from the SELECTION_ADDRESS argument; it gives the id, coordinates
     * and map address sent by submitAddressToServer.
     */
    AddressField addressField;
    /**
     * Filled only in update mode, from the UPDATE_FAVORITE argument; it holds the stored location
     * fields that listenerUpdateFavoriteAddress sends back unchanged.
     */
    AddressFavoriteModel favoriteModel;

    /**
     * Chooses between update and add on submit, and decides which serialized object
     * gotoEditAddress passes on.
     */
    boolean isEdit = false;
    /**
     * Set just before a request starts and cleared only on error, so onClick does nothing until
     * the request fails; on success the fragment is removed instead.
     */
    boolean isLock = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflator = inflater;
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_fav_confirm, container, false));
        ButterKnife.bind(this, myFragmentView);
        setRightIcon(R.string.ic_material_back);
        setTitleText(getString(R.string.fragment_favorite_detail_save));
        getRightButton().setOnClickListener(this);

        initFragment();

        // Asks listeners to close the bottom sheet so it does not cover the form; SHEET_EXPANDED
        // in answerAvailable posts the same request again.
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        return myFragmentView;
    }

    /**
     * Runs on creation and again on each SHEET_EXPANDED event, so each run reloads the views from
     * the arguments and overwrites anything typed since.
     */
    private void initFragment() {
        vContent.setVisibility(View.VISIBLE);
        isEdit = false;
        tvSubmit.setOnClickListener(this);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // The UPDATE_FAVORITE branch below forces isEdit to true whatever this flag says.
            isEdit = args.getBoolean("isEdit", false);
            if (args.containsKey(BundleKeyEnum.SELECTION_ADDRESS.getValue())) {
                Gson gson = new Gson();
                addressField = gson.fromJson(getArguments().getString(BundleKeyEnum.SELECTION_ADDRESS.getValue()), AddressField.class);
                tvAddress.setText(getAddressWithTitleWord(addressField.getConfirmAddress()));
                // A title passed back from the edit-address screen is restored, so text typed
                // before changing the address is kept.
                if (args.containsKey(BundleKeyEnum.ADDRESS_TITLE.name())) {
                    String title = args.getString(BundleKeyEnum.ADDRESS_TITLE.name());
                    etTitle.setText(title);
                }
            } else if (args.containsKey(BundleKeyEnum.UPDATE_FAVORITE.name())) {
                Gson gson = new Gson();
                favoriteModel = gson.fromJson(args.getString(BundleKeyEnum.UPDATE_FAVORITE.name()), AddressFavoriteModel.class);


                /** load data */
                if (favoriteModel.getConfirmAddress() != null)
                    tvAddress.setText(getAddressWithTitleWord(favoriteModel.getConfirmAddress()));
                else
                    tvAddress.setText(getAddressWithTitleWord(favoriteModel.getFullAddress()));
                etTitle.setText(favoriteModel.getTitle());
                etPlaque.setText(favoriteModel.getPlaque());
                etDescription.setText(favoriteModel.getDescription());

                isEdit = true;

                // Either of these two fixed titles switches the title field to hint mode.
                if (favoriteModel.getTitle().equals("خانه") || favoriteModel.getTitle().equals("محل کار")) {
                    etTitle.setHintMode(true);
                }

            }
        }

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoEditAddress();

            }
        });
    }

    /**
     * The current fragment is removed before AddNewFavoriteFragment is committed. In edit mode the
     * whole favorite is passed on; otherwise the address goes with the title typed so far.
     */
    private void gotoEditAddress() {
        removeFragment(getActivity());

        Bundle bundle = new Bundle();
        if (isEdit) {

            bundle.putString(BundleKeyEnum.UPDATE_FAVORITE.name(), new Gson().toJson(favoriteModel));
        } else {
            String strData = new Gson().toJson(addressField);

            bundle.putString(BundleKeyEnum.SELECTION_ADDRESS.name(), strData);
            bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), etTitle.getText().toString());
        }
        new AddNewFavoriteFragment().commitFragment(getActivity(), bundle);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and removal in onPause come in pairs, so answerAvailable gets events
        // only while the fragment is resumed and is never registered twice.
        JApplication.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JApplication.getBus().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // While a request is pending, every tap is dropped, including back; this stops duplicate
        // submits.
        if (!isLock) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    backPress();
                    break;
                case R.id.confirm_fav_tv_submit:
                    // An empty title shows an inline error and returns before any request, so
                    // isLock stays false.
                    if (TextUtils.isEmpty(etTitle.getText())) {
                        etTitle.setError("عنوان نمی تواند خالی باشد");
                        return;
                    }

                    if (isEdit)
                        listenerUpdateFavoriteAddress();
                    else
                        submitAddressToServer();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds "prefix, space, address, space, edit word". The prefix is colored light gray and the
     * edit word gets the transparent color. For a prefix of length p and an address of 10 chars,
     * the first span covers 0 to p and the second starts at p + 12.
     */
    private Spannable getAddressWithTitleWord(String strText) {
        String subText = "آدرس :";
        String subEdit = "ویرایش";

        String fulltext = subText + " " + strText + " " + subEdit;
        Spannable wordtoSpan = new SpannableString(fulltext);

        // indexOf returns the first match, and the prefix is always at index 0.
        int i = fulltext.indexOf(subText);
        int j = fulltext.indexOf(subEdit);

        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray)), i, i + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTransparent)), j, j + subEdit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return wordtoSpan;
    }

    /**
     * The request carries the edited, trimmed title, plaque and description. Coordinates, address,
     * unit, province, city and name come unchanged from the stored favorite, and favoriteModel's
     * own id picks the record to update.
     */
    private void listenerUpdateFavoriteAddress() {
        isLock = true;
        showProgress();
        FavoriteBody favoriteBody = new FavoriteBody(favoriteModel.getReverse().getId(),
                etTitle.getText().toString().trim(),
                favoriteModel.getLatitude(),
                favoriteModel.getLongitude(),
                favoriteModel.getAddress(),
                etPlaque.getText(),
                favoriteModel.getUnit(),
                favoriteModel.getProvince(),
                favoriteModel.getCity(),
                favoriteModel.getName(),
                etDescription.getText());
        new HandleHttpRequest().updateFavoriteLocation(favoriteBody, favoriteModel.getId(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                AddressFavoriteModel favoriteModel = (AddressFavoriteModel) object;
                // The server's reply is cached locally before the fragment closes, so screens that
                // read the local store see the new values.
                AddressFavoriteModel.createOrUpdate(favoriteModel);
                backPress();

            }

            @Override
            public void receiveError(Throwable error) {
                // The lock is released and the progress hidden before the error is handled, so the
                // user can retry.
                isLock = false;
                hideProgress();
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        showNetworkError(true);
                    }

                    // A duplicate error from the server is shown as an alarm dialog with the
                    // server's message.
                    @Override
                    public void onDuplicated(String message) {
                        super.onDuplicated(message);
                        new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), message, null);
                    }
                });
            }
        });
    }


    /**
     * Builds the request from the picked address and the form fields. Unlike the update path, the
     * title is sent without trimming.
     */
    private void submitAddressToServer() {
        isLock = true;
        showProgress();
        AddressField address = addressField;
        FavoriteBody favoriteBody = new FavoriteBody(address.getId(),
                etTitle.getText().toString(),
                address.getLatLng().latitude,
                address.getLatLng().longitude,
                address.getMapAddress(),
                etPlaque.getText(),
                address.getUnit(),
                address.getProvince(),
                address.getCity(),
                address.getName(),
                etDescription.getText());
        new HandleHttpRequest().addFavoriteLocation(favoriteBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                AddressFavoriteModel favorite = (AddressFavoriteModel) object;
                // The new favorite is stored locally before the fragment is removed.
                AddressFavoriteModel.createOrUpdate(favorite);
                new AddressField(favorite.getId(),
                        favorite.getAddress(),
                        favorite.getAddress(),
                        favorite.getSuggestAddress(),
                        favorite.getMapAddress(),
                        favorite.getFullAddress(),
                        favorite.getPlaque(),
                        favorite.getUnit(),
                        favorite.getProvince(),
                        favorite.getCity(),
                        favorite.getName(),
                        favorite.getDescription(),
                        new LatLng(favorite.getLatitude(), favorite.getLongitude()));

                backPress();

            }

            @Override
            public void receiveError(Throwable error) {
                hideProgress();
                isLock = false;
                new HandleError(error, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        showNetworkError(true);
                    }

                    @Override
                    public void onDuplicated(String message) {
                        super.onDuplicated(message);
                        new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), message, null);
                    }
                });
            }
        });
    }

    private void backPress() {
        removeFragment(getActivity());
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                // Going through the right button's click routes back presses through onClick, so
                // they too are ignored while isLock is set.
                getRightButton().performClick();
                break;
            case SHEET_EXPANDED:
                // Reloading the form and closing the sheet again keeps the form visible whenever
                // the sheet is expanded.
                initFragment();
                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                break;
            default:

        }
    }
}
