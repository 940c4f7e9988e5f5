package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view in the app font. The typeface is loaded from assets once and shared by all instances.
 */
public class ChistaTextView extends AppCompatTextView {

    public static Typeface FONT_NAME;

    public ChistaTextView(Context context) {
        super(context);
        setTypeface(context);
    }

    public ChistaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public ChistaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    private void setTypeface(Context context) {
        setTypeface(font(context));
    }

    /** The app font, loaded from assets on first use; ChistaCheckBox shares it. */
    static Typeface font(Context context) {
        if (FONT_NAME == null)
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans-Light.ttf");
        return FONT_NAME;
    }
}
