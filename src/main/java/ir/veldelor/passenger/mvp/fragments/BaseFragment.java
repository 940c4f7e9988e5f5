/*
 * Base class for screens that share one frame: a header with a title, left and right icon buttons
 * and a shadow, a progress bar, and a content container. onCreateView inflates the frame and
 * caches its children. A subclass then passes its own inflated layout to setViewContent, which
 * appends it to the container and returns the frame for Android to display. The helpers toggle
 * header, progress and content visibility, run slide and fade animations, and post keyboard and
 * network-error events on the app bus. commitFragment pushes the fragment onto the activity's back
 * stack, using the subclass's getFragment and getTagName.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class BaseFragment extends Fragment {

    /**
     * The inflated frame; it is set in onCreateView and returned again by setViewContent.
     */
    private View myFragmentView;
    RelativeLayout rlHeader;
    ImageView ivRightButton;
    ImageView ivLeftButton;
    TextView tvTitle;
    MaterialProgressBar baseProgress;
    LinearLayout viewContent;
    View vShadowHeader;
    View viewHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        myFragmentView = inflater.inflate(R.layout.fragment_base, container, false);
        // Must follow the inflate, because every lookup searches inside myFragmentView; until this
        // runs, all cached view fields are null.
        initBaseFragment();
        return myFragmentView;
    }

    private void initBaseFragment() {
        rlHeader = (RelativeLayout) myFragmentView.findViewById(R.id.base_rl_header);
        vShadowHeader = myFragmentView.findViewById(R.id.base_header_shadow);
        ivLeftButton = (ImageView) myFragmentView.findViewById(R.id.base_left_iv_button);
        ivRightButton = (ImageView) myFragmentView.findViewById(R.id.base_right_iv_button);
        tvTitle = (TextView) myFragmentView.findViewById(R.id.base_tv_title);
        baseProgress = (MaterialProgressBar) myFragmentView.findViewById(R.id.base_progress);
        viewContent = (LinearLayout) myFragmentView.findViewById(R.id.base_content);
        viewHeader = myFragmentView.findViewById(R.id.base_header);

    }

    /**
     * Appends rather than replaces, so a second call stacks another layout under the first. The
     * return value is the whole frame, not the view passed in.
     */
    public View setViewContent(View view) {
        viewContent.addView(view);
        return myFragmentView;
    }


    /**
     * Uses GONE rather than INVISIBLE, so the hidden shadow also frees its space.
     */
    public void setHeaderShadow(boolean isVisible) {
        if (isVisible) {
            vShadowHeader.setVisibility(View.VISIBLE);
        } else {
            vShadowHeader.setVisibility(View.GONE);
        }
    }

    public View getLeftButton() {
        return ivLeftButton;

    }

    public View getRightButton() {
        return ivRightButton;
    }

    public View getProgressBar() {
        return baseProgress;
    }

    public void setLeftIcon(int iconPath) {
        ivLeftButton.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int iconPath) {
        ivRightButton.setVisibility(View.VISIBLE);
    }

    public void removeFragment(Activity activity) {

    }

    public abstract Fragment getFragment();

    public abstract String getTagName();

    /**
     * Replaces whatever is in the activity's fragment_content container with getFragment().
     * getTagName() serves as both the fragment tag and the back-stack entry name, so Back returns
     * to the previous fragment. Any exception, such as committing after the activity has saved its
     * state, is only logged, and nothing is committed.
     */
    public void commitFragment(Activity activity) {

        try {
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content, getFragment(), getTagName());
            fragmentTransaction.addToBackStack(getTagName());
            fragmentTransaction.commit();
        } catch (Exception ex) {
            addLog("commitFragment : " + ex.getMessage());
        }
    }


    public void keyboardHide() {
        // The keyboard is not touched here; an event carrying KEYBOARD_HIDE and no payload is
        // posted for a bus subscriber to act on.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
    }

    public void keyboardShow() {
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));
    }

    /**
     * Posts the hide request first, then stops the window from resizing or panning for the soft
     * keyboard. The cast throws ClassCastException unless the activity is an AppCompatActivity.
     */
    public void softInputNothing(Activity activityIn) {
        keyboardHide();
        AppCompatActivity activity = (AppCompatActivity) activityIn;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Makes the window resize when the keyboard opens, so layouts shrink above it. It has the same
     * AppCompatActivity cast requirement.
     */
    public void softInputResize(Activity activityIn) {
        AppCompatActivity activity = (AppCompatActivity) activityIn;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Only the content slides in; the header is simply made visible. callBack is attached to the
     * content animation, so it reports that slide.
     */
    public void openFragmentAnimate(Animation.AnimationListener callBack) {
        Animation slidInBottom = AnimationUtils.loadAnimation(G.context, R.anim.slide_in_bottom);
        viewHeader.setVisibility(View.VISIBLE);
        viewContent.startAnimation(slidInBottom);
        viewContent.setVisibility(View.VISIBLE);
        slidInBottom.setAnimationListener(callBack);
    }

    /**
     * The header slides up while the content slides down, but callBack tracks only the content's
     * slide-out. Each view is set INVISIBLE right after its animation starts: it keeps its space,
     * and the running animation still draws it until the animation ends.
     */
    public void closeFragmentAnimate(Animation.AnimationListener callBack) {
        Animation slidOutBottom = AnimationUtils.loadAnimation(G.context, R.anim.slide_out_bottom);
        Animation slidOutTop = AnimationUtils.loadAnimation(G.context, R.anim.slide_out_top);

        viewHeader.startAnimation(slidOutTop);
        viewHeader.setVisibility(View.INVISIBLE);
        viewContent.startAnimation(slidOutBottom);
        viewContent.setVisibility(View.INVISIBLE);

        slidOutBottom.setAnimationListener(callBack);
    }

    public void forceShowContentWithFade(View view) {
        new ViewUtils().showLayout(view);
    }

    /**
     * canClose travels as the event's payload next to the NETWORK_ERROR action.
     */
    public void baseShowNetworkError(boolean canClose) {
        G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, canClose));
    }

    public void hideHeader() {
        viewHeader.setVisibility(View.GONE);
    }

    public void showHeader() {
        viewHeader.setVisibility(View.VISIBLE);
    }

    public void showContent(View view) {
        // Loaded from getActivity(), unlike the other animations, which use G.context.
        // getActivity() returns null once the fragment is detached.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeInAnimation);
    }

    public void setTitleText(String strText) {
        tvTitle.setText(strText);
    }

    /**
     * The dark variant uses a colorButton background with a white title and white-tinted icons.
     * setLightHeaderTheme mirrors it with a white background and black text and icons.
     */
    public void setDarkHeaderTheme() {
        rlHeader.setBackgroundColor(getResources().getColor(R.color.colorButton));
        tvTitle.setTextColor(ContextCompat.getColor(G.context, R.color.colorWhite));
        ivLeftButton.setColorFilter(ContextCompat.getColor(G.context, R.color.colorWhite));
        ivRightButton.setColorFilter(ContextCompat.getColor(G.context, R.color.colorWhite));

    }

    public void setLightHeaderTheme() {
        rlHeader.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setTextColor(ContextCompat.getColor(G.context, R.color.colorBlack));
        ivLeftButton.setColorFilter(ContextCompat.getColor(G.context, R.color.colorBlack));
        ivRightButton.setColorFilter(ContextCompat.getColor(G.context, R.color.colorBlack));
    }

    public void showProgress() {
        baseProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        baseProgress.setVisibility(View.GONE);
    }

    public void forceHideContent(View view) {
        view.setVisibility(View.GONE);
    }

    public void forceShowContent(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Tags the log line with the subclass's getTagName.
     */
    public void addLog(String strLog) {
        LogUtils.d(getTagName(), strLog);
    }
}
