/*
 * Collects UI helpers for the passenger app: soft-keyboard control, toasts, fade and resize
 * animations, several custom modal dialogs, a recursive icon-typeface applier, screen size lookup
 * and image loading. Several helpers take their context from the application-wide G.context, so
 * that must be set before they run. Static state is shared across calls: one lazily built Picasso
 * instance whose OkHttp client carries AddCookiesInterceptor, an LRU cache of icon typefaces keyed
 * by asset path, a lazily loaded base typeface, and the single dialog reused by showMessage. The
 * image loaders first look for a bitmap stored on disk through ImageSaver under a fixed directory,
 * and on a miss download it with Picasso and save it for the next call. Dialog helpers dismiss the
 * dialog first and then report the pressed button through OnResultCallback.
 */
package ir.veldelor.passenger.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.network.interceptors.AddCookiesInterceptor;
import ir.veldelor.passenger.widgets.ChistaCheckBox;
import ir.veldelor.passenger.widgets.ChistaIconTextView;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.ResizeAnimation;

import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;

public class ViewUtils {

    /**
     * The one dialog built by showMessage; a new one is created only when this is null or no
     * longer showing, so calls made while it is visible change nothing.
     */
    private static Dialog dialogMessage;
    /**
     * Built on first use by getImageLoader and then shared by every load method, so they share its
     * memory cache and its cookie-adding HTTP client.
     */
    private static Picasso picasso;
    /**
     * Loaded from the light font asset on the first setTypeFace call and kept for all later calls.
     */
    static Typeface typeFace;
    /**
     * Maps a font asset path, read from an icon view's tag, to its Typeface, so an asset is read
     * from disk only once while it stays among the 12 most recently used entries; older entries
     * are evicted by the LruCache.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

    /**
     * Asks the input method service to hide the soft keyboard of the window that holds view; flags
     * 0 adds no extra condition to the request.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) G.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
     * decline it; the view normally needs input focus for the keyboard to appear.
     */
    public void showKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) G.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Uses the application context, so it can be called without an activity; the long toast is
     * centered on the screen.
     */
    public static void showToastDefualt(String strMessage) {
        Toast toastSubscribe = Toast.makeText(G.context, strMessage, Toast.LENGTH_LONG);
        toastSubscribe.setGravity(Gravity.CENTER, 0, 0);
        toastSubscribe.show();
    }

    /**
     * Inflates the custom toast layout with no parent, puts the text into its toast_tv_message
     * view, and places the long toast at the bottom center, 100 pixels above the edge.
     */
    public static void showToast(Context context, String strMessage) {
        View toastView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflater.inflate(R.layout.layout_toast, null);

        TextView tvMessage = (TextView) toastView.findViewById(R.id.toast_tv_message);
        tvMessage.setText(strMessage);

        Toast toastSubscribe = new Toast(context);
        toastSubscribe.setDuration(Toast.LENGTH_LONG);
        toastSubscribe.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toastSubscribe.setView(toastView);

        toastSubscribe.show();

    }

    /**
     * Same steps as showToast but inflates the map layout, which must also hold a TextView with id
     * toast_tv_message or setText fails with a null view.
     */
    public static void showToastMap(Context context, String strMessage) {
        View toastView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflater.inflate(R.layout.content_custom_toast, null);

        TextView tvMessage = (TextView) toastView.findViewById(R.id.toast_tv_message);
        tvMessage.setText(strMessage);

        Toast toastSubscribe = new Toast(context);
        toastSubscribe.setDuration(Toast.LENGTH_LONG);
        toastSubscribe.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toastSubscribe.setView(toastView);

        toastSubscribe.show();
    }

    /**
     * Animates alpha to 1 and translationY to 0 over 200 ms; visibility is switched to VISIBLE
     * when the animation starts, so a GONE view takes its space again and the fade-in is actually
     * seen.
     */
    public void showLayout(View view) {
        view.animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        view.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Fades alpha to 0 over 200 ms and sets GONE only at the end, so the view keeps its place in
     * the layout while it fades and frees the space afterwards.
     */
    public void hideLayout(View view) {
        view.animate()
                .translationY(0)
                .alpha(0.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Runs a ResizeAnimation toward tartget for duration milliseconds and forwards its start and
     * end events to callback when it is not null; repeat events are ignored.
     */
    public void resizeAnimationLayout(View view, int tartget, int duration, @Nullable final OnAnimationCallback callback) {

        ResizeAnimation resizeAnimation = new ResizeAnimation(view, tartget);
        resizeAnimation.setDuration(duration);
        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                if (callback != null)
                    callback.onFinishAnimate();
            }
        });
        view.startAnimation(resizeAnimation);

    }

    /**
     * Uses the same ResizeAnimation with a duration of 0, so the view reaches tartget at once
     * through the same code path as resizeAnimationLayout, with no callback.
     */
    public void resizeLayout(View view, int tartget) {

        ResizeAnimation resizeAnimation = new ResizeAnimation(view, tartget);
        resizeAnimation.setDuration(0);
        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(resizeAnimation);

    }

    /**
     * Shows a non-cancelable rating dialog, or nothing when context is null. Submit dismisses it,
     * stores the rated flag in AppPreferences and opens the app's details page in a store app;
     * cancel dismisses it and stores the flag only when the checkbox is ticked, otherwise the flag
     * is left as it was.
     */
    public void showDialogBazar(final Context context) {

        if (context != null) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_bazar_rate);

            View vContentcancel = (View) dialog.findViewById(R.id.alarm_content_cancel);
            View vContentBtn = (View) dialog.findViewById(R.id.alarm_content_btn);

            ChistaTextView tvBtnSubmit = (ChistaTextView) dialog.findViewById(R.id.bazar_tv_btn_submit);
            ChistaTextView tvBtnCancel = (ChistaTextView) dialog.findViewById(R.id.bazar_tv_btn_cancel);
            final ChistaCheckBox chbCancelShow = (ChistaCheckBox) dialog.findViewById(R.id.chb_bazar);
            ChistaTextView tvCheckTitle = (ChistaTextView) dialog.findViewById(R.id.check_title);
            ChistaTextView tvAlarmMessage = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_message);

            tvBtnSubmit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    AppPreferences.setBazarRated(true);
                    // The URI is built from this app's own package name, and setPackage limits the
                    // intent to that one app; startActivity throws ActivityNotFoundException when
                    // no installed app matches.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + context.getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    context.startActivity(intent);
                }
            });

            tvBtnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (chbCancelShow.isChecked()) {
                        AppPreferences.setBazarRated(true);
                    }
                }
            });

            dialog.show();
        }

    }


    /**
     * Shows a one-button alert from dialog_alarm, or nothing when context is null; the accept area
     * dismisses the dialog and then calls onAccept when callback is not null.
     */
    public void showDialogAlarm(final Context context, String title, String message, final OnResultCallback callback) {

        if (context != null) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_alarm);

            View vContentcancel = (View) dialog.findViewById(R.id.alarm_content_cancel);
            View vContentBtn = (View) dialog.findViewById(R.id.alarm_content_btn);

            ChistaTextView tvBtnTitle = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_btn_title);
            final ChistaTextView tvTitle = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_title);
            final ChistaTextView tvMessage = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_message);

            // A null title falls back to a fixed default title string; an empty title is kept as
            // it is.
            String alarmTitle = title == null ? "هشدار" : title;

            tvTitle.setText(alarmTitle);
            tvMessage.setText(message);
            // INVISIBLE keeps the cancel area's space in the layout, yet an invisible view
            // receives no touches, so its reject listener cannot fire here.
            vContentcancel.setVisibility(View.INVISIBLE);

            vContentcancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null)
                        callback.onReject();
                }
            });

            vContentBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null)
                        callback.onAccept();
                }
            });

            dialog.show();

        }


    }


    /**
     * Fuller variant of the alert: subMessage becomes the button label and isCancle decides
     * whether the cancel area is visible and thus whether onReject can be reached. Unlike the
     * shorter overload there is no null check, so context must be a valid non-null context.
     */
    public void showDialogAlarm(final Context context, String title, String message, String subMessage, boolean isCancle, final OnResultCallback callback) {

        // Build the alert dialog
        final Dialog dialog = new Dialog(context);
        // Posts KEYBOARD_HIDE on the app bus before the dialog is built, so subscribers can close
        // the soft keyboard behind it.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_alarm);

        View vContentcancel = (View) dialog.findViewById(R.id.alarm_content_cancel);
        View vContentBtn = (View) dialog.findViewById(R.id.alarm_content_btn);

        ChistaTextView tvBtntitle = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_btn_title);
        ChistaTextView tvTitle = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_title);
        ChistaTextView tvMessage = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_message);

        String alarmTitle = title == null ? "هشدار" : title;
        tvBtntitle.setText(subMessage);
        tvTitle.setText(alarmTitle);
        tvMessage.setText(message);

        if (isCancle) {
            vContentcancel.setVisibility(View.VISIBLE);
        } else {
            vContentcancel.setVisibility(View.INVISIBLE);
        }

        vContentcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.onReject();
            }
        });


        vContentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.onAccept();
            }
        });


        dialog.show();
    }


    /**
     * Reuses the alarm layout as an exit confirmation: the title row is hidden, the exit icon is
     * resized, the question text and button label are fixed and the cancel area is shown; accept
     * leads to onAccept and cancel to onReject, each after dismissing.
     */
    public void showDialogExit(final Context context, final OnResultCallback callback) {
        // Build the alert dialog
        final Dialog dialog = new Dialog(context);
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_alarm);

        View vContentcancel = (View) dialog.findViewById(R.id.alarm_content_cancel);
        View vContentBtn = (View) dialog.findViewById(R.id.alarm_content_btn);

        ChistaTextView tvBtntitle = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_btn_title);
        LinearLayout llTitle = (LinearLayout) dialog.findViewById(R.id.alarm_title_content);
        ChistaTextView tvMessage = (ChistaTextView) dialog.findViewById(R.id.alarm_tv_message);
        ImageView ivIcon = (ImageView) dialog.findViewById(R.id.alarm_icon);

        // getDimension returns pixels as a float and the cast truncates, so a dimension of 40.7
        // pixels becomes 40.
        int icSize = (int) context.getResources().getDimension(R.dimen.ic_exit_size);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_standard);
        // These params are LinearLayout params, so the icon's parent in dialog_alarm must be a
        // LinearLayout for the size and the equal margins on all four sides to take effect.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(icSize, icSize);
        parms.setMargins(margin, margin, margin, margin);
        ivIcon.setLayoutParams(parms);

        tvBtntitle.setText("بله");
        tvMessage.setText("قصد خروج از برنامه را دارید؟");
        ivIcon.setImageResource(R.drawable.ic_exit);

        vContentcancel.setVisibility(View.VISIBLE);
        llTitle.setVisibility(View.GONE);

        vContentcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.onReject();
            }
        });


        vContentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.onAccept();
            }
        });


        dialog.show();
    }


    /**
     * Shows a full-screen GPS prompt. Setting asks GpsUtils to enable location and dismisses the
     * dialog; cancel only dismisses it. After showing, a Handler checks once per second and closes
     * the dialog by itself as soon as the hardware GPS reports enabled.
     */
    public void showDialogGps(final Activity context) {

        final Dialog gpsDialog = new Dialog(context);
        gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gpsDialog.setCancelable(false);
        gpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gpsDialog.setContentView(R.layout.dialog_gps_alert);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes, so only width and height change when lp is
        // applied.
        lp.copyFrom(gpsDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        View btnSetting = gpsDialog.findViewById(R.id.dialog_gps_tv_setting);
        View btnCancel = gpsDialog.findViewById(R.id.dialog_gps_tv_cancel);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gpsDialog.dismiss();
            }
        });

        btnSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                new GpsUtils(context).enableLocation();
                gpsDialog.dismiss();
            }
        });

        gpsDialog.show();
        // The MATCH_PARENT size is applied after show(), once the window is attached, so the
        // dialog fills the screen instead of wrapping its content.
        gpsDialog.getWindow().setAttributes(lp);

        // A Handler made with no Looper argument binds to the calling thread's looper, so this
        // method must run on a thread that has one, normally the main thread.
        final Handler handleGps = new Handler();
        handleGps.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check re-posts itself every 1000 ms only while the dialog is showing and GPS
                // is still off; in every other case it calls dismiss, which does nothing on a
                // dialog that is already closed, and the polling stops.
                if (gpsDialog.isShowing() && !new MapUtils().IsEnabledHardWareGPS(false))
                    handleGps.postDelayed(this, 1000);
                else gpsDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * Walks a view tree depth-first; v is cast to ViewGroup, so a non-null v that is a plain View
     * throws ClassCastException. Each ChistaIconTextView child with a tag gets the typeface named
     * by that tag, each other ViewGroup child is visited recursively, and all other children are
     * left unchanged.
     */
    public static void setTypeFace(View v) {
        if (v == null)
            return;
        ViewGroup parent = (ViewGroup) v;
        // The base font is read from assets only once, on the first call, and kept in the static
        // field.
        if (typeFace == null)
            typeFace = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSans-Light.ttf");
        for (int i = 0; i < parent.getChildCount(); i++) {
            View nextChild = parent.getChildAt(i);
            //Checks if view is icon
            if (nextChild instanceof ChistaIconTextView) {
                //The tag holds the font asset path
                if (nextChild.getTag() != null) {
                    // The tag's string value is both the cache key and the asset path, so two icon
                    // views with the same tag share one Typeface object.
                    Typeface icTypeface = sTypefaceCache.get(nextChild.getTag().toString());
                    if (icTypeface == null) {
                        icTypeface = Typeface.createFromAsset(G.context.getAssets(), nextChild.getTag().toString());
                        sTypefaceCache.put(nextChild.getTag().toString(), icTypeface);
                    }

                    TextView tv = (TextView) nextChild;
                    tv.setTypeface(icTypeface);
                }
            }
            //Recurses into child view groups
            else if (nextChild instanceof ViewGroup) {
                setTypeFace((ViewGroup) nextChild);
            }
        }
    }

    /**
     * Returns Point(width, height) in pixels, taken from the DisplayMetrics of the default display
     * at the time of the call, so it reflects the current orientation.
     */
    public static Point  getResolutionScreen() {
        WindowManager wm = (WindowManager) G.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return new Point(width, height);
    }

    /**
     * With show true the keyboard is toggled with SHOW_FORCED, which flips its current state, so
     * calling it while the keyboard is open closes it. With show false the focused view's window
     * token is used; when nothing has focus the resulting exception is caught and the call does
     * nothing.
     */
    public static void setKeyboardVisibility(boolean show, FragmentActivity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (show)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            else
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex){}
    }


    /**
     * Writes to LogUtils.d under the tag "ViewUtils"; for example log("loadImage", "x") logs " :::
     * loadImage  ==> x".
     */
    private static void log(String strMethod, String log) {
        LogUtils.d(ViewUtils.class.getSimpleName(), " ::: " + strMethod + "  ==> " + log);
    }


    /**
     * Builds the client used by Picasso, adding AddCookiesInterceptor created with the application
     * context so it runs on every image request.
     */
    private static OkHttpClient getHttpDownloader() {
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new AddCookiesInterceptor(G.context));
        return builder.build();
    }

    /**
     * Creates the Picasso instance on the first call with the OkHttp3 downloader and returns that
     * same instance on every later call.
     */
    private static Picasso getImageLoader() {
        if (picasso == null) {
            picasso = new Picasso.Builder(G.context)
                    .downloader(new OkHttp3Downloader(getHttpDownloader()))
                    .build();
        }
        return picasso;
    }

    /**
     * Loads ApiConstant.IMAGE_URL followed by ImageUrl into imageView; placeHolder is shown only
     * when loading fails, not while it runs, and a null imageView means no request is made.
     */
    public static void loadImage2(Context context, String ImageUrl, ImageView imageView, int placeHolder) {
        if (imageView != null)
            getImageLoader().load(ApiConstant.IMAGE_URL + ImageUrl).
                    error(placeHolder).into(imageView);
    }

    /**
     * Loads an image relative to ApiConstant.IMAGE_URL, trying the disk copy first. On a hit the
     * stored bitmap is set on the view; on a miss Picasso loads into the view and, through a
     * Target, saves the downloaded bitmap under the same name so the next call is served from
     * disk. Any exception in these steps is caught and the call then does nothing more.
     */
    public static void loadImage(final Context context, final String ImageUrl, final ImageView imageView, int placeHolder) {
        if (imageView == null)
            return;
        try {
            String fileName = "";
            // The file name is everything after the last '/': "a/b/pic.jpg" gives substring
            // "/pic.jpg" and then "pic.jpg". A null or empty URL leaves the name empty, and a URL
            // with no '/' makes substring(-1) throw, which the outer catch absorbs.
            if (!TextUtils.isEmpty(ImageUrl))
                fileName = ImageUrl.substring(ImageUrl.lastIndexOf("/")).replace("/", "");
            final Bitmap bitmap = new ImageSaver(context)
                    .setDirectoryName("veldelor")
                    .setFileName(fileName)
                    .load();
            // No stored copy under this name, so the image is fetched from the server.
            if (bitmap == null) {

                log("loadImage", "loadImage:::download from server url > " + ApiConstant.IMAGE_URL + ImageUrl);

                // Copied into a final local so the anonymous Target can read it when the download
                // completes.
                final String finalFileName = fileName;
                if (imageView != null)
                    getImageLoader().load(ApiConstant.IMAGE_URL + ImageUrl).
                            error(placeHolder).into(imageView);

                getImageLoader().load(ApiConstant.IMAGE_URL + ImageUrl).error(placeHolder).into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        log("loadImage", "loadImage::: onBitmapLoaded - bitmap > " + bitmap);

                        // Saves under the same directory and file name that the load step reads,
                        // which is what lets later calls skip the network.
                        new ImageSaver(context)
                                .setDirectoryName("veldelor")
                                .setFileName(finalFileName)
                                .save(bitmap);
                        // The bitmap is applied through post so setImageBitmap runs on the view's
                        // UI thread whatever thread delivered it.
                        if (imageView != null)
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        log("loadImage", "loadImage::: onBitmapFailed - errorDrawable > " + errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        log("loadImage", "loadImage::: onPrepareLoad - placeHolderDrawable > " + placeHolderDrawable);

                    }
                });
            } else {
                // Disk hit: the stored bitmap is shown and no network request is made.
                log("loadImage", "loadImage::: end bitmap > " + bitmap);
                if (imageView != null)
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
            }
        } catch (Exception ex) {}
    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes; PNG is lossless, so the quality
     * value 100 does not change the result.
     */
    private static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Same disk-first flow as loadImage, but ImageUrl is used as a complete address with no
     * prefix, and there is no catch, so a URL without '/' throws to the caller. With a null
     * imageView the download still runs and the bitmap is still saved to disk.
     */
    public static void loadImageFullUrl(final Context context, final String ImageUrl, final ImageView imageView, int placeHolder) {
        String fileName = "";
        // A null or empty URL leaves the file name empty, and the load below is then attempted
        // under that empty name.
        if (!TextUtils.isEmpty(ImageUrl))
            fileName = ImageUrl.substring(ImageUrl.lastIndexOf("/")).replace("/", "");
        final Bitmap bitmap = new ImageSaver(context)
                .setDirectoryName("veldelor")
                .setFileName(fileName)
                .load();
        log("loadImageFullUrl", "loadImage::: bitmap > " + bitmap + " fileName > " + fileName);

        if (bitmap == null) {

            log("loadImageFullUrl", "loadImage:::download from server url > " + ImageUrl);

            final String finalFileName = fileName;
            if (imageView != null)
                getImageLoader().load(ImageUrl).
                        error(placeHolder).into(imageView);

            getImageLoader().load(ImageUrl).error(placeHolder).into(new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    log("loadImageFullUrl", "loadImage::: onBitmapLoaded - bitmap > " + bitmap);

                    new ImageSaver(context)
                            .setDirectoryName("veldelor")
                            .setFileName(finalFileName)
                            .save(bitmap);
                    if (imageView != null)
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    log("loadImageFullUrl", "loadImage::: onBitmapFailed - errorDrawable > " + errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    log("loadImageFullUrl", "loadImage::: onPrepareLoad - placeHolderDrawable > " + placeHolderDrawable);

                }
            });
        } else {
            log("loadImageFullUrl", "loadImage::: end bitmap > " + bitmap);
            if (imageView != null)
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
        }
    }

    /**
     * Loads a complete URL straight into the view with no disk step; placeHolder appears only on
     * failure, and exceptions raised while starting the request, such as for an empty path, are
     * swallowed.
     */
    public static void loadImageFullUrl(String ImageUrl, ImageView ImageViewId, int placeHolder) {
        try {
            getImageLoader().load(ImageUrl).
                    error(placeHolder).into(ImageViewId);
        } catch (Exception ex) {}
    }

    /**
     * Same as the overload above but without an error drawable, so a failed load leaves the view
     * as it was.
     */
    public static void loadImageFullUrl(String ImageUrl, ImageView ImageViewId) {
        try {
            getImageLoader().load(ImageUrl).into(ImageViewId);
        } catch (Exception ex) {}

    }

    /**
     * Shows a non-cancelable message dialog with message as its text and an OK area that closes
     * it. Only one exists at a time: while one is showing, further calls are dropped and their
     * text is never shown.
     */
    public static void showMessage(String message, Activity activity) {
        if (dialogMessage == null || !dialogMessage.isShowing()) {
            dialogMessage = new Dialog(activity);
            dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMessage.setCancelable(false);
            dialogMessage.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialogMessage.setContentView(R.layout.dialog_message_new);
            TextView messageTitle = (TextView) dialogMessage.findViewById(R.id.message_tv_title);
            messageTitle.setText(message);
            final RelativeLayout ok = (RelativeLayout) dialogMessage.findViewById(R.id.message_rl_ok);

            // The listener reads the static field at click time, which still points to this dialog
            // because a new one is only created after it stops showing.
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage.dismiss();
                }
            });
            dialogMessage.dismiss();
            dialogMessage.show();
        }
    }

}
