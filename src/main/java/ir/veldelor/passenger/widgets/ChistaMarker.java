/*
 * A map marker bubble showing a confirm title for an origin or a destination, which reports taps
 * to one listener. setupView inflates the layout and wires the click. setOrigin applies the origin
 * or destination colour, background, and default title. setSuspended and setComplete dim or
 * restore the parts and gate the click. setStateMarker maps each MarkerState onto these calls. A
 * tap first checks MapUtils.canConfirmZoom: when it returns false, a toast is shown; otherwise the
 * listener is called only if the marker is complete.
 */
package ir.veldelor.passenger.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

/**
 * تعریف مارکر روی نقشه
 */

public class ChistaMarker extends LinearLayout {
    private View view;

    /**
     * FROM_ and TO_ values also set the origin flag. LOADING and OK keep the current flag and
     * change only completeness. The NORMAL and LOADING variants act the same.
     */
    public static enum MarkerState {FROM_NORMAL, FROM_LOADING, LOADING, FROM_OK, TO_NORMAL, TO_LOADING, TO_OK, OK}

    private Drawable background;
    private ImageView ivPin;
    private RelativeLayout rl_ti;
    private RelativeLayout rlSubmit;
    private OnMarkerListener onMarkerListener;

    private TextView txtTitle;
    /**
     * Starts true, but colours and background are applied only once setOrigin is called.
     */
    private boolean isOrigin = true;
    /**
     * Gates the click listener; it starts false, so taps are ignored until setComplete.
     */
    private boolean isComplete = false;
    private boolean isAnimate = false;
    private int sdk;
    private View line, lineFlag, lineArrow;
    /**
     * Stays empty until setTitle; setupOrigin writes the default title only while it is empty.
     */
    private String strTitle = "";

    public ChistaMarker(Context context) {
        super(context);
        setupView();

    }

    public ChistaMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChistaMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChistaMarker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }


    private void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added through addView at the end of this method.
        view = inflater.inflate(R.layout.layout_marker, this, false);
        txtTitle = (TextView) view.findViewById(R.id.chista_marker_tv_title);
        rl_ti = (RelativeLayout) view.findViewById(R.id.chista_marker_rl_content);

        rlSubmit = (RelativeLayout) view.findViewById(R.id.chista_marker_rl_submit);
        line = view.findViewById(R.id.chista_marker_v_line);
        lineFlag = view.findViewById(R.id.chista_marker_iv_pown);
        lineArrow = view.findViewById(R.id.chista_marker_iv_icon);


        rl_ti.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MapUtils is created on each tap. The zoom check comes first, so the toast
                // can appear even while the marker is suspended or has no listener.
                MapUtils mapUtils = new MapUtils();
                if (!mapUtils.canConfirmZoom()) {

                    ViewUtils.showToast(G.context,"برای تایید آدرس زوم کنید");
                } else if (onMarkerListener != null && isComplete)
                    onMarkerListener.onMarkerClick();
            }
        });
        addView(view);

    }


    public boolean isOrigin() {
        return isOrigin;
    }

    public void setOrigin(boolean origin) {
        isOrigin = origin;
        setupOrigin();

    }

    /**
     * The stored text keeps later setOrigin calls from overwriting it with the default; after
     * setTitle(""), the default returns on the next setOrigin.
     */
    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
        txtTitle.setText(strTitle);
    }

    public RelativeLayout getRlSubmit() {
        return rlSubmit;
    }

    private void setupOrigin() {

        if (TextUtils.isEmpty(strTitle)) {
            txtTitle.setText(isOrigin() ? "تایید مبدا" : "تایید مقصد");
        }

        line.setBackgroundColor(
                isOrigin() ? ContextCompat.getColor(getContext(), R.color.colorMarkerFrom) :
                        ContextCompat.getColor(getContext(), R.color.colorMarkerTo));

        background = isOrigin() ?
                ContextCompat.getDrawable(getContext(), R.drawable.origin_rounded_corner_drawable) :
                ContextCompat.getDrawable(getContext(), R.drawable.dest_rounded_corner_drawable);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            rl_ti.setBackgroundDrawable(background);
        } else {
            rl_ti.setBackground(background);
        }
    }


    /**
     * Drops all five parts to half alpha and clears isComplete, so taps stop reaching the
     * listener.
     */
    public void setSuspended() {
        isComplete = false;
        rl_ti.setAlpha(0.5f);
        txtTitle.setAlpha(0.5f);
        lineArrow.setAlpha(.5f);
        lineFlag.setAlpha(.5f);
        line.setAlpha(.5f);
    }

    public void setComplete() {
        isComplete = true;
        rl_ti.setAlpha(1f);

        line.setAlpha(1f);
        lineArrow.setAlpha(1f);
        lineFlag.setAlpha(1f);
        txtTitle.setAlpha(1f);
    }


    public void startAnimation() {
    }

    public void setOnMarkerListener(OnMarkerListener onMarkerListener) {
        this.onMarkerListener = onMarkerListener;
    }

    public interface OnMarkerListener {
        void onMarkerClick();
    }

    /**
     * Example: TO_OK calls setOrigin(false), which applies the destination colour and background
     * and, if no title was set, the destination default, then setComplete makes the marker
     * clickable.
     */
    public void setStateMarker(MarkerState markerState) {
        switch (markerState) {
            case FROM_LOADING:
                setOrigin(true);
                setSuspended();
                break;
            case TO_LOADING:
                setOrigin(false);
                setSuspended();
                break;
            case FROM_NORMAL:
                setOrigin(true);
                setSuspended();
                break;
            case TO_NORMAL:
                setOrigin(false);
                setSuspended();
                break;
            case LOADING:
                setSuspended();
                break;
            case OK:
                setComplete();
                break;
            case FROM_OK:
                setOrigin(true);
                setComplete();
                break;
            case TO_OK:
                setOrigin(false);
                setComplete();
                break;
        }
    }
}
