/*
 * Bank icon tile that inflates a layout with an image and a title, fills both from XML attributes
 * and shows either an enabled or a dimmed look. The layout is built only when attributes are
 * given, so the one-argument constructor yields an empty LinearLayout whose child views stay null.
 */
package ir.veldelor.passenger.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.veldelor.passenger.R;

public class ChistaBankIcon extends LinearLayout {

    private ChistaTextView txtTitle;
    private AppCompatImageView imgIcon;
    private boolean mIsEnable;

    public ChistaBankIcon(Context context) {
        super(context);
        setupView(null);
    }

    public ChistaBankIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChistaBankIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChistaBankIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void setupView(AttributeSet attrs) {
        if (attrs != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.layout_bank_icon, this, false);

            // Styleable indices used below: 0 for the icon drawable, 1 for the title text, 2 for
            // the enabled flag, which defaults to false.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ChistaBankIcon);

            try {
                setupIconView(attributes, v);
                setupTextView(attributes, v);
                // Runs after both child views are found, because setEnable changes the title and
                // the icon.
                setupEnable(attributes);
                addView(v);
            } finally {
                invalidate();
                requestLayout();
                attributes.recycle();
            }
        }
    }

    private void setupEnable(TypedArray attributes) {
        boolean isEnable = attributes.getBoolean(2, false);
        setEnable(isEnable);
    }

    private void setupIconView(TypedArray attributes, View v) {
        imgIcon = (AppCompatImageView) v.findViewById(R.id.img_bank_icon);
        Drawable mIconSrc = attributes.getDrawable(0);
        imgIcon.setImageDrawable(mIconSrc);
    }

    private void setupTextView(TypedArray attributes, View v) {
        txtTitle = (ChistaTextView) v.findViewById(R.id.txt_bank_title);
        String mTitle = attributes.getString(1);
        txtTitle.setText(mTitle);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
        // Disabled means 30% alpha on the whole view, a black title and a black color filter over
        // the icon; enabled restores full alpha, a red title and the unfiltered icon.
        if (!isEnable) {
            setAlpha(0.3f);
            txtTitle.setTextColor(Color.BLACK);
            imgIcon.setColorFilter(Color.BLACK);

        } else {
            setAlpha(1f);
            txtTitle.setTextColor(Color.RED);
            imgIcon.clearColorFilter();
        }
    }

    public boolean isEnable() {
        return mIsEnable;
    }
}
