package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Check box in the app font, shared by all instances like ChistaRadioButton's.
 */
public class ChistaCheckBox extends AppCompatCheckBox {

    public static Typeface FONT_NAME;

    public ChistaCheckBox(Context context) {
        super(context);
        setTypeface(context);
    }

    public ChistaCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public ChistaCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    private void setTypeface(Context context) {
        if (FONT_NAME == null)
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans-Light.ttf");
        setTypeface(FONT_NAME);
    }
}
