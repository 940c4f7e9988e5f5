/*
 * A form for entering a code that the presenter either submits or rejects. Unlike
 * ConfirmAddressFragment, it inflates its own layout directly and skips the base frame, so
 * BaseFragment's cached header, progress and content fields stay null. Keyboard-state callbacks
 * from the root layout hide the icon and message and pin the title to the top while the keyboard
 * is open. Bus events go to the presenter while the fragment is resumed, and the presenter answers
 * through pShowProgress, pHideProgress, pShowMessage and pShowErrorCode.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.presenters.IntroducePresenter;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaEditTextWithError;
import ir.veldelor.passenger.widgets.ChistaRelativeLayout;

public class IntroduceFragment extends BaseFragment implements View.OnClickListener, IntroducePresenter.IntroduceView {
    View mFragmentView;
    @BindView(R.id.rl_content)
    ChistaRelativeLayout rlContent;
    @BindView(R.id.iv_icon)
    View ivIcon;
    @BindView(R.id.tv_msg)
    View tvMsg;
    @BindView(R.id.introduce_tv_close)
    View tvClose;
    @BindView(R.id.introduce_tv_submit)
    View tvSubmit;
    @BindView(R.id.introduce_et_code)
    ChistaEditTextWithError etCode;
    @BindView(R.id.tv_title)
    View tvTitle;
    IntroducePresenter presenter;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is not called, so the base helpers that touch header, progress or
        // content views cannot be used on this fragment.
        mFragmentView = inflater.inflate(R.layout.fragment_introduce, container, false);
        ButterKnife.bind(this, mFragmentView);

        tvClose.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // Posted before this fragment registers in onResume, so the fragment does not receive its
        // own hide request.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        // The field is centered, takes focus at once, and does not select its existing text on
        // focus.
        etCode.getEditText().setSelectAllOnFocus(false);
        etCode.getEditText().setGravity(Gravity.CENTER);
        etCode.getEditText().requestFocus();

        rlContent.setOnKeyboardStateChangedListener(new ChistaRelativeLayout.IKeyboardChanged() {
            @Override
            public void onKeyboardShown() {
                ivIcon.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                // ALIGN_PARENT_TOP pins the title to the top while the keyboard takes space, and
                // addRule with 0 below removes the rule again. setLayoutParams is what applies the
                // changed params to the view.
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tvTitle.setLayoutParams(params);
            }

            @Override
            public void onKeyboardHidden() {
                // The icon and message were made INVISIBLE rather than GONE, so they reappear in
                // their original places.
                ivIcon.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                tvTitle.setLayoutParams(params);
            }
        });


        // The argument order differs from ConfirmPresenter: activity first, then view.
        presenter = new IntroducePresenter(getActivity(), this);
        presenter.onCreate();

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.introduce_tv_close:
                presenter.reject();
                break;

            case R.id.introduce_tv_submit:
                // Empty input is caught here and shown as an inline error without reaching the
                // presenter. Non-empty text is sent as typed, without trimming, so a code of three
                // spaces still reaches submitCode.
                if (TextUtils.isEmpty(etCode.getEditText().getText().toString()))
                    pShowErrorCode("لطفا کد را وارد نمایید");
                else
                    presenter.submitCode(etCode.getEditText().getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void pShowProgress() {
        // Locks the layout through the presenter, and disables both buttons and dims them to half
        // opacity so neither can be pressed while progress is shown. pHideProgress reverses each
        // step.
        presenter.lockLayout(true);
        tvClose.setEnabled(false);
        tvSubmit.setEnabled(false);
        tvClose.setAlpha(.5f);
        tvSubmit.setAlpha(.5f);
    }

    @Override
    public void pHideProgress() {
        presenter.lockLayout(false);
        tvClose.setEnabled(true);
        tvSubmit.setEnabled(true);
        tvClose.setAlpha(1f);
        tvSubmit.setAlpha(1f);
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
        // Shows the message in an alert dialog with a fixed title and no listener.
        new ViewUtils().showDialogAlarm(getActivity(), "پیام", strMessage, null);
    }

    @Override
    public void pShowErrorCode(String strCode) {
        // The error appears on the code field itself rather than in a dialog.
        etCode.showError(strCode);
    }

    @Subscribe
    public void answerAvailable(OttoToken ottoToken) {
        presenter.answerAvailable(ottoToken);
    }
}
