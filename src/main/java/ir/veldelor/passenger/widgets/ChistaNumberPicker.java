package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Number picker whose value field uses the app font. NumberPicker adds that field while its own
 * constructor runs, so the font is applied in addView.
 */
public class ChistaNumberPicker extends NumberPicker {

    public static Typeface FONT_NAME;

    public ChistaNumberPicker(Context context) {
        super(context);
    }

    public ChistaNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChistaNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText) {
            if (FONT_NAME == null)
                FONT_NAME = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSans-Light.ttf");
            ((EditText) child).setTypeface(FONT_NAME);
        }
    }
}
