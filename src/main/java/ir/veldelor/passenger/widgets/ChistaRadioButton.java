/*
 * A radio button that uses a shared custom font and shows its state through a right-side compound
 * drawable instead of the standard button. Every constructor calls initialize.
 */
package ir.veldelor.passenger.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ir.veldelor.passenger.R;

public class ChistaRadioButton extends AppCompatRadioButton {
    /**
     * Loaded from assets by the first instance that needs it and reused by every later instance.
     */
    public static Typeface FONT_NAME;

    public ChistaRadioButton(Context context) {
        super(context);
        initialize(context);
    }

    public ChistaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ChistaRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initialize(Context context) {
        setTypeface(context);
        setSaveEnabled(true);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_button, 0);
        setGravity(Gravity.RIGHT);
        // With the button drawable cleared, only the compound drawable on the right is shown.
        setButtonDrawable(null);
        setBackground(null);
        setButtonDrawable(null);
        setCompoundDrawablePadding(20);
        // The view wraps its content in both directions, using LinearLayout params.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(param);
    }

    /**
     * The null check means the asset is read only once per process; later calls reuse the cached
     * typeface.
     */
    private void setTypeface(Context context) {
        if (FONT_NAME == null) {
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans-Light.ttf");

        }
        setTypeface(FONT_NAME);
    }

}
