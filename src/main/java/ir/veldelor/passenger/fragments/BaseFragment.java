/*
 * Base class for screens: it inflates a shared layout that holds a header (title, left and right
 * text and icon buttons, shadow, progress bar) and a content container, which subclasses fill
 * through setViewContent. Commit helpers place getFragment() into one of three containers,
 * fragment_content, fragment_over or fragment_network, through the static fragmentActivity's
 * fragment manager. Each transaction is tagged and back-stacked under the class name, and the
 * static fragmentActivity must be set before any commit or remove call. The static flags
 * isAddedNetwork and isRemovingNetwork are shared by all instances and record whether a network
 * overlay sits on the stack, so later commits and removals pop it first; removeNetworkFragment
 * resets them. Progress, overlays, errors and keyboard hiding are announced to the rest of the app
 * as OttoToken events on the application bus, and the trip checks read JApplication.TRIP_FIELD.
 */
package ir.veldelor.passenger.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaIconTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Subclasses must implement getFragment, and onCreateView must have run before any header, content
 * or animation helper, since those view fields stay null until initBaseFragment fills them.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Root of fragment_base_view; setViewContent returns it, and hideFragment and showFragment
     * toggle it.
     */
    private View myFragmentView;
    /**
     * Shared by every instance; each commit and remove method calls getSupportFragmentManager on
     * it. If it is null, commit methods catch and log the exception, while remove methods let it
     * propagate.
     */
    public static FragmentActivity fragmentActivity;
    LinearLayout viewContent;
    RelativeLayout rlHeader;
    View viewHeader;
    TextView tvLeftButton;
    TextView tvRightButton;
    TextView tvTitle;
    ChistaIconTextView icLeft;
    ChistaIconTextView icRight;
    MaterialProgressBar baseProgress;
    View vShadowHeader;
    /**
     * True between onPause and onResume; while true, every commit and remove helper does nothing,
     * so a paused fragment never changes the back stack.
     */
    private boolean isViewPause = false;
    /**
     * Set by commitFragmentNetwork when it adds the overlay; only removeNetworkFragment or a
     * failed network commit clears it, and while it is set no second overlay is added.
     */
    public static boolean isAddedNetwork = false;
    /**
     * Set once removeFragmentNetwork has popped the overlay, so repeated calls do not pop further
     * entries before removeNetworkFragment resets both flags.
     */
    public static boolean isRemovingNetwork = false;

    /**
     * Its result is used for transactions, arguments, typeface and log prefixes; log and logError
     * call getClass on it, so it must never return null.
     */
    public abstract Fragment getFragment();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        myFragmentView = inf.inflate(R.layout.fragment_base_view, grp, false);
        initBaseFragment();
        return myFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log("onDestroyView");

    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
        // Cleared here so commit and remove calls take effect again after the fragment returns to
        // the foreground.
        isViewPause = false;

    }

    public boolean getViewPaused(){
        return isViewPause;
    }
    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
        // From here until onResume, every commit and remove helper returns without touching the
        // fragment manager.
        isViewPause = true;

    }

    public void voidClick() {
    }

    private void setFontFace() {
        // getView is non-null only after onCreateView has returned, so this must not run earlier.
        ViewUtils.setTypeFace(getFragment().getView());
    }

    private String getTagName() {
        // The fully qualified class name serves as both the transaction tag and the back-stack
        // name, so two instances of one class share the same name.
        return getClass().getName();
    }

    /**
     * Pops one entry, or two when an overlay is flagged and not already being removed: with stack
     * [A, B, Network], the first pop drops Network and the second drops B. This does not clear
     * isAddedNetwork; removeNetworkFragment does that.
     */
    public void removeFragment(FragmentActivity activity) {
        log("removeFragment");

        // pop the network overlay first when it is showing
        if (isAddedNetwork && !isRemovingNetwork && !isViewPause) {
            fragmentActivity.getSupportFragmentManager().popBackStack();
        }
        if (!isViewPause)
            fragmentActivity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops only the overlay entry, at most once per overlay because of the isRemovingNetwork
     * guard; both flags stay set until removeNetworkFragment runs.
     */
    public void removeFragmentNetwork() {
        log("removeFragment");
        if (isAddedNetwork && !isRemovingNetwork && !isViewPause) {
            isRemovingNetwork = true;
            fragmentActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Pops synchronously down to the most recent entry named after selectFragment's class and
     * keeps that entry, because the flag is 0. With stack [Home, List, Detail] and a List
     * instance, only Detail is removed. selectFragment must be non-null.
     */
    public void removeFragment(FragmentActivity activity, BaseFragment selectFragment) {
        log("removeFragment To > " + selectFragment.getTagName());
        if(!isViewPause)
            fragmentActivity.getSupportFragmentManager().popBackStackImmediate(selectFragment.getTagName(), 0);
    }

    public void commitFragment(FragmentActivity activity) {
        // The if governs the whole try statement, so a paused fragment neither pops the overlay
        // nor commits.
        if(!isViewPause)
        try {
            // The overlay is popped before the new transaction is built, so the new screen is not
            // stacked on top of it.
            removeFragmentNetwork();
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content, getFragment(), getTagName());
            fragmentTransaction.addToBackStack(getTagName());
            // commit is asynchronous, and any exception, such as one from a null fragmentActivity,
            // is only logged, so callers are never told that it failed.
            fragmentTransaction.commit();
        } catch (Exception ex) {
            log("commitFragment : " + ex.getMessage());
        }
    }


    /**
     * Same steps as commitFragment but into fragment_over. FRAGMENT_OVER_OPENED is posted once the
     * commit is scheduled, so subscribers may receive it before the transaction has run.
     */
    public void commitFragmentOver(FragmentActivity activity) {
        if(!isViewPause)
        try {
            removeFragmentNetwork();
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_over, getFragment(), getTagName());
            fragmentTransaction.addToBackStack(getTagName());
            fragmentTransaction.commit();
            JApplication.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_OPENED, null));
        } catch (Exception ex) {
            log("commitFragmentOver : " + ex.getMessage());
        }
    }

    public void commitFragmentOver(Activity activity, Bundle bundle) {
        if(!isViewPause)
        try {
            removeFragmentNetwork();
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_over, getFragment(), getTagName());
            fragmentTransaction.addToBackStack(getTagName());
            // The arguments are attached before commit, so the fragment can read them from
            // getArguments during its own lifecycle callbacks.
            getFragment().setArguments(bundle);
            fragmentTransaction.commit();
            JApplication.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_OPENED, null));
        } catch (Exception ex) {
            log("commitFragmentOver : " + ex.getMessage());
        }
    }

    /**
     * Same as the bundle variant of commitFragmentOver but into fragment_content, and no bus event
     * is posted.
     */
    public void commitFragment(FragmentActivity activity, Bundle bundle) {
        if(!isViewPause)
        try {
            removeFragmentNetwork();
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content, getFragment(), getTagName());
            fragmentTransaction.addToBackStack(getTagName());
            getFragment().setArguments(bundle);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            log("commitFragment : " + ex.getMessage());
        }
    }

    /**
     * Adds the overlay into fragment_network only when none is flagged; a second call while the
     * flag is set does nothing. canClose travels to the overlay under the "CAN_CLOSE" argument
     * key.
     */
    public void commitFragmentNetwork(FragmentActivity activity, boolean canClose) {

        if(!isViewPause)
        try {
            if (!isAddedNetwork) {
                JApplication.getBus().post(new OttoToken(BusActionEnum.NETWORK_OVER_OPEN, null));
                // The flag is raised before the transaction is built, and the catch block lowers
                // it again, so a failed attempt does not block the next one.
                isAddedNetwork = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("CAN_CLOSE", canClose);
                getFragment().setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_network, getFragment(), getTagName());
                fragmentTransaction.addToBackStack(getTagName());
                fragmentTransaction.commit();

            }
        } catch (Exception ex) {
            isAddedNetwork = false;
            log("commitFragment : " + ex.getMessage());
        }
    }

    public void showNetworkError(boolean isClose) {
        // Only posts NETWORK_ERROR with isClose as its payload; neither the flags nor the back
        // stack change here.
        JApplication.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, isClose));
    }

    public void hideHeader() {
        viewHeader.setVisibility(View.GONE);
    }

    public void showHeader() {
        viewHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Resets both flags and posts NETWORK_OVER_CLOSE but pops nothing. Call it after the overlay
     * is popped, because if it runs while the overlay is still stacked, removeFragment will no
     * longer pop that overlay.
     */
    public void removeNetworkFragment() {
        isAddedNetwork = false;
        isRemovingNetwork = false;
        JApplication.getBus().post(new OttoToken(BusActionEnum.NETWORK_OVER_CLOSE, null));
    }

    /**
     * Shows the header and slides the content in from the bottom. The listener is attached before
     * the next frame draws the animation, so its start and end callbacks still fire.
     */
    public void openFragmentAnimate(Animation.AnimationListener callBack) {
        Animation slidInBottom = AnimationUtils.loadAnimation(JApplication.context, R.anim.slide_in_bottom);
        viewHeader.setVisibility(View.VISIBLE);
        viewContent.startAnimation(slidInBottom);
        viewContent.setVisibility(View.VISIBLE);
        slidInBottom.setAnimationListener(callBack);
    }

    /**
     * Header and content are marked INVISIBLE immediately; their running animations still draw
     * them until they end. Only the content's slide-out reports to callBack.
     */
    public void closeFragmentAnimate(Animation.AnimationListener callBack) {
        Animation slidOutBottom = AnimationUtils.loadAnimation(JApplication.context, R.anim.slide_out_bottom);
        Animation slidOutTop = AnimationUtils.loadAnimation(JApplication.context, R.anim.slide_out_top);
        viewHeader.startAnimation(slidOutTop);
        viewHeader.setVisibility(View.INVISIBLE);
        viewContent.startAnimation(slidOutBottom);
        viewContent.setVisibility(View.INVISIBLE);
        slidOutBottom.setAnimationListener(callBack);
    }

    /**
     * The content first snaps to JApplication.getSizeMiddle() in height, then after 100 ms resizes
     * over 200 ms. callBack receives null for the animation argument, so listeners must not use
     * it. The cast requires viewContent's layout params to be RelativeLayout params.
     */
    public void openFragmentAnimateMiddle(final Animation.AnimationListener callBack) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewContent.getLayoutParams();
        params.height = JApplication.getSizeMiddle();
        viewContent.setLayoutParams(params);
        viewHeader.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen height in pixels goes through JApplication.setSizeCurrent, and its
                // return value becomes the target height.
                int height = JApplication.getResolationScreen().y;
                new ViewUtils().resizeAnimationLayout(viewContent, JApplication.setSizeCurrent(height), 200, new OnAnimationCallback() {
                    @Override
                    public void onStartAnimate() {
                        callBack.onAnimationStart(null);
                    }

                    @Override
                    public void onFinishAnimate() {
                        callBack.onAnimationEnd(null);
                    }
                });
            }
        }, 100);

    }

    /**
     * The header slides out and is hidden at once; after 100 ms the content shrinks to
     * getSizeMiddle() over 300 ms, with callBack again receiving null animations.
     */
    public void closeFragmentAnimateMiddle(final Animation.AnimationListener callBack) {

        Animation slidOutTop = AnimationUtils.loadAnimation(JApplication.context, R.anim.slide_out_top);
        viewHeader.startAnimation(slidOutTop);

        viewHeader.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new ViewUtils().resizeAnimationLayout(viewContent, JApplication.getSizeMiddle(), 300, new OnAnimationCallback() {
                    @Override
                    public void onStartAnimate() {
                        callBack.onAnimationStart(null);
                    }

                    @Override
                    public void onFinishAnimate() {
                        callBack.onAnimationEnd(null);
                    }
                });
            }
        }, 100);


    }


    /**
     * Every ID must exist in fragment_base_view with a matching view type, or the casts throw
     * ClassCastException.
     */
    private void initBaseFragment() {
        rlHeader = (RelativeLayout) myFragmentView.findViewById(R.id.base_rl_header);
        vShadowHeader = myFragmentView.findViewById(R.id.base_header_shadow);
        tvLeftButton = (TextView) myFragmentView.findViewById(R.id.base_left_tv_button);
        tvRightButton = (TextView) myFragmentView.findViewById(R.id.base_right_tv_button);
        tvTitle = (TextView) myFragmentView.findViewById(R.id.base_tv_title);
        icLeft = (ChistaIconTextView) myFragmentView.findViewById(R.id.base_left_iv_button);
        icRight = (ChistaIconTextView) myFragmentView.findViewById(R.id.base_right_iv_button);
        baseProgress = (MaterialProgressBar) myFragmentView.findViewById(R.id.base_progress);
        viewContent = (LinearLayout) myFragmentView.findViewById(R.id.base_content);
        viewHeader = (View) myFragmentView.findViewById(R.id.base_header);
    }

    /**
     * Appends rather than replaces, so repeated calls stack more children in base_content.
     * Returning the root lets a subclass's onCreateView return this call's result after calling
     * super.onCreateView.
     */
    public View setViewContent(View view) {
        viewContent.addView(view);
        return myFragmentView;
    }

    /**
     * Needs the fragment attached, because getResources and getContext come from its host; the
     * header turns colorButton and every header text and icon turns white.
     */
    public void setDarkHeaderTheme() {
        rlHeader.setBackgroundColor(getResources().getColor(R.color.colorButton));
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        tvLeftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        tvRightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        icLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        icRight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
    }

    /**
     * The mirror of setDarkHeaderTheme: a white header with black text and icons, under the same
     * attachment requirement.
     */
    public void setLightHeaderTheme() {
        rlHeader.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
        tvLeftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
        tvRightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
        icLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
        icRight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
    }

    public void setHeaderShadow(boolean isVisible) {
        if (isVisible)
            vShadowHeader.setVisibility(View.VISIBLE);
        else
            vShadowHeader.setVisibility(View.GONE);
    }

    public View getLeftButton() {
        return icLeft;
    }

    public View getRightButton() {
        return icRight;
    }

    public View getProgressBar() {
        return baseProgress;
    }

    /**
     * iconPath is a string resource id whose text is shown in the icon view; the view becomes
     * visible, and nothing in this class hides it again.
     */
    public void setLeftIcon(int iconPath) {
        icLeft.setText(getString(iconPath));
        icLeft.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int iconPath) {
        icRight.setText(getString(iconPath));
        icRight.setVisibility(View.VISIBLE);
    }

    /**
     * Like the icon setters, this makes the button visible with no matching method to hide it.
     */
    public void setLeftText(String strTitle) {
        tvLeftButton.setText(strTitle);
        tvLeftButton.setVisibility(View.VISIBLE);
    }

    public View getLeftTvButton() {
        return tvLeftButton;
    }

    public View getRightTvButton() {
        return tvRightButton;
    }

    public void setRightText(String strTitle) {
        tvRightButton.setText(strTitle);
        tvRightButton.setVisibility(View.VISIBLE);
    }

    public void showContent(View view) {
        // The view is made visible before the fade-in starts, so the animation is drawn from its
        // first frame.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeInAnimation);
    }

    public void hideContent(View view) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // The fade-out starts before the view is set to GONE.
        view.startAnimation(fadeInAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * No animation runs here, unlike hideContent, so the view disappears at once.
     */
    public void forceHideContent(View view) {
        view.setVisibility(View.GONE);
    }

    public void forceShowContent(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void forceHideContentWithFade(View view) {
        new ViewUtils().hideLayout(view);
    }

    public void forceShowContentWithFade(View view) {
        new ViewUtils().showLayout(view);
    }

    public void hideHeaderActionBar() {
        viewHeader.setVisibility(View.GONE);
    }

    public void setTitleText(String strText) {
        tvTitle.setText(strText);
    }

    public void showProgress() {
        // Each call posts VIEW_LOCK again without counting, and one hideProgress posts
        // VIEW_UN_LOCK; only the bar's visibility is kept here, and isShowProgress reads it back.
        baseProgress.setVisibility(View.VISIBLE);
        JApplication.getBus().post(new OttoToken(BusActionEnum.VIEW_LOCK, null));
    }

    public void hideProgress() {
        baseProgress.setVisibility(View.GONE);
        JApplication.getBus().post(new OttoToken(BusActionEnum.VIEW_UN_LOCK, null));
    }

    public boolean isShowProgress() {
        // INVISIBLE as well as GONE counts as not showing.
        return baseProgress.getVisibility() == View.VISIBLE ? true : false;
    }

    public void hideFragment() {
        myFragmentView.setVisibility(View.GONE);
    }

    public void showFragment() {
        myFragmentView.setVisibility(View.VISIBLE);
    }

    public void addLog(String log) {
        // Writes under the tag "base" with no class prefix, unlike log and logError.
        LogUtils.d("base", log);

    }

    public void log(String log) {
        // A subclass calling log("onPause") writes its fully qualified class name, then ":::::
        // onPause", under the tag "login".
        LogUtils.d("login", getFragment().getClass().getName() + "::::: " + log);
    }

    public void logError(String log) {
        LogUtils.e("login", getFragment().getClass().getName() + "::::: " + log);
    }

    public boolean isCurrentFragment(String strTag) {
        // strTag must be non-null; if TRIP_FIELD reports no current fragment, the comparison is
        // false.
        return strTag.equals(JApplication.TRIP_FIELD.getCurrentFragment());
    }

    public void showBaseCancelMessage(OnResultCallback callback) {
        // The dialog appears only while TRIP_FIELD says the cancel has not been shown, and this
        // method does not mark it shown. KEYBOARD_HIDE is posted before the alert, which has a
        // fixed message and passes callback through to ViewUtils.
        if (!JApplication.TRIP_FIELD.isCancelShowed()) {
            LogUtils.d("dev", "showCancelMessage");
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), "سفر شما توسط سفیر یا اپراتور لغو شد.", callback);
        }

    }

    public boolean isTripCanceled(){
        // True only for TS_CANCELED while the cancel message is still unshown, so once it has been
        // marked shown this reports false.
        return JApplication.TRIP_FIELD.getTripStatus()!=null && JApplication.TRIP_FIELD.getTripStatus()==TripStatusIdEnum.TS_CANCELED && !JApplication.TRIP_FIELD.isCancelShowed();
    }

    public boolean isTripCompleted(){
        // Requires a stored trip result response as well as the TS_COMPLETE status; unlike
        // isTripCanceled, it ignores the cancel-shown flag.
        return JApplication.TRIP_FIELD.getTripResultResponse()!=null && JApplication.TRIP_FIELD.getTripStatus()!=null && JApplication.TRIP_FIELD.getTripStatus() == TripStatusIdEnum.TS_COMPLETE;
    }

}
