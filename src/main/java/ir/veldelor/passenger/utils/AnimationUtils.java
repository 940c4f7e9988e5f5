/*
 * Static helpers that play XML view animations and tie a view's visibility and an optional
 * OnAnimationCallback to the animation lifecycle. fadeIn makes the view VISIBLE when it ends and
 * slideUp does so when it starts. fadeOut and slideDown set it to GONE when they end, and the four
 * sideways slides leave visibility alone. The three resize helpers do not animate themselves: they
 * hand a target size and the value 200 to ViewUtils.resizeAnimationLayout and forward its start
 * and finish events to the caller's callback. slideDown and getPixel resolve resources through
 * G.context instead of a passed Context.
 */
package ir.veldelor.passenger.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.OnAnimationCallback;

public class AnimationUtils {

    /**
     * Does nothing when the view is already VISIBLE, so calling it again does not restart the
     * fade. callback may be null, and onStartAnimate is never called here.
     */
    public static void fadeIn(final View view, final Context context, final ir.veldelor.passenger.callback.OnAnimationCallback callback) {

        if (view.getVisibility() != View.VISIBLE) {
            Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.fade_in);
            animSlideDown.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The callback runs before the visibility change, so it still sees the view in
                    // its earlier state.
                    if (callback != null) {
                        callback.onFinishAnimate();
                    }
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(animSlideDown);
        }

    }

    /**
     * Runs whatever the current visibility is, and leaves the view GONE, so it stops taking layout
     * space.
     */
    public static void fadeOut(final View view, final Context context, final ir.veldelor.passenger.callback.OnAnimationCallback callback) {

        Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinishAnimate();
                }
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animSlideDown);

    }

    public static void slideUp(final View view, final Context context) {
        // Passes a null callback, which the listener below checks for.
        slideUp(view, context, null);
    }

    public static void slideUp(final View view, final Context context, final ir.veldelor.passenger.callback.OnAnimationCallback callback) {

        Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);

        animSlideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible as the animation starts, so the slide-in is drawn from its first
                // frame. Only onFinishAnimate is ever called for this helper.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinishAnimate();
                }
            }
        });

        view.startAnimation(animSlideDown);

    }

    /**
     * Shrinks the layout to a target of 0. context is not used, and callback must be non-null
     * because both forwarded methods call it without a check.
     */
    public static void resizeScaleHide(View viewContent, final Context context, final OnAnimationCallback callback) {
        int sizeTarget = 0;

        ViewUtils viewUtils = new ViewUtils();
        viewUtils.resizeAnimationLayout(viewContent, sizeTarget, 200, new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                callback.onStartAnimate();
            }

            @Override
            public void onFinishAnimate() {
                callback.onFinishAnimate();
            }
        });

    }

    public static void resizeScaleShow(View viewContent, final Context context, final OnAnimationCallback callback) {
        // getDimensionPixelOffset truncates to whole pixels, so a header dimension of 56.7 px
        // becomes a target of 56. callback must be non-null, as in resizeScaleHide.
        int sizeY = context.getResources().getDimensionPixelOffset(R.dimen.select_address_header);
        ViewUtils viewUtils = new ViewUtils();
        viewUtils.resizeAnimationLayout(viewContent, sizeY, 200, new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                callback.onStartAnimate();
            }

            @Override
            public void onFinishAnimate() {
                callback.onFinishAnimate();
            }
        });

    }

    /**
     * Same as resizeScaleShow, but the caller supplies the target size directly. context is
     * unused.
     */
    public static void resizeScaleShowSize(int sizeY, View viewContent, final Context context, final OnAnimationCallback callback) {
        ViewUtils viewUtils = new ViewUtils();
        viewUtils.resizeAnimationLayout(viewContent, sizeY, 200, new OnAnimationCallback() {
            @Override
            public void onStartAnimate() {
                callback.onStartAnimate();
            }

            @Override
            public void onFinishAnimate() {
                callback.onFinishAnimate();
            }
        });

    }

    /**
     * Takes no Context and loads the animation through G.context, so it works only once G.context
     * has been set.
     */
    public static void slideDown(final View view, final OnAnimationCallback callback) {

        Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(
                G.context, R.anim.slide_out_down);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (callback != null)
                    callback.onStartAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden before onFinishAnimate, which is the reverse of the order fadeOut uses.
                view.setVisibility(View.GONE);
                if (callback != null)
                    callback.onFinishAnimate();
            }
        });
        view.startAnimation(animSlideDown);

    }

    /**
     * Converts a dimension resource to whole pixels by truncation, for example 10.5 px becomes 10.
     */
    public static int getPixel(int id) {
        return G.context.getResources().getDimensionPixelOffset(id);
    }

    /**
     * Visibility is never touched, so the caller must make the view visible for the slide to show.
     * Both callback calls tolerate null.
     */
    public static void slideInRight(final View view, final Context context, final OnAnimationCallback callback) {
        final Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (callback != null)
                    callback.onStartAnimate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null)
                    callback.onFinishAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animSlideDown);
    }

    /**
     * Same as slideInRight except for the animation resource.
     */
    public static void slideInLeft(final View view, final Context context, final OnAnimationCallback callback) {
        final Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (callback != null)
                    callback.onStartAnimate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null)
                    callback.onFinishAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animSlideDown);
    }

    /**
     * Unlike fadeOut and slideDown, the view stays in its current visibility after sliding out, so
     * the caller must hide it if needed.
     */
    public static void slideOutRight(final View view, final Context context, final OnAnimationCallback callback) {
        final Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (callback != null)
                    callback.onStartAnimate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null)
                    callback.onFinishAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animSlideDown);
    }

    /**
     * Same as slideOutRight except for the animation resource.
     */
    public static void slideOutLeft(final View view, final Context context, final OnAnimationCallback callback) {
        final Animation animSlideDown = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (callback != null)
                    callback.onStartAnimate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null)
                    callback.onFinishAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animSlideDown);
    }
}
