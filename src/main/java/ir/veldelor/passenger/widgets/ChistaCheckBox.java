/*
 * Every constructor passes its context to setTypeface, which takes the Typeface from
 * ChistaTextView.font, so check boxes and text views share one font object loaded from assets the
 * first time either one needs it.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Check box in the app font, the one ChistaTextView loads.
 */
public class ChistaCheckBox extends AppCompatCheckBox {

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
        setTypeface(ChistaTextView.font(context));
    }
}
