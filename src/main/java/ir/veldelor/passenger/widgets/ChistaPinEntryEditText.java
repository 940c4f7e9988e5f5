package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.alimuzaffar.lib.pin.PinEntryEditText;

/**
 * Pin entry that also reports every change of the pin, not only a complete one
 * (setOnPinEnteredListener of the library).
 */
public class ChistaPinEntryEditText extends PinEntryEditText {

    private OnPinEnteredListener mOnPinChangeListener;

    public ChistaPinEntryEditText(Context context) {
        super(context);
    }

    public ChistaPinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChistaPinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener gets the whole current pin after each edit, including deletions.
     */
    public void setOnPinChangeListener(OnPinEnteredListener listener) {
        mOnPinChangeListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Null while the superclass constructor sets the initial text.
        if (mOnPinChangeListener != null)
            mOnPinChangeListener.onPinEntered(text);
    }
}
