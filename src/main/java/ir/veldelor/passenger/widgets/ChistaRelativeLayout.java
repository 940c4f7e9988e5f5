/*
 * A RelativeLayout that infers soft-keyboard visibility by comparing its current height with the
 * height proposed in each measure pass, and reports each change to a single listener. It depends
 * on the window resizing this layout when the keyboard appears.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChistaRelativeLayout extends RelativeLayout {

    public interface IKeyboardChanged {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    /**
     * Remembers the last reported state, so the listener hears once per change and not on every
     * measure.
     */
    boolean isOpenKeyboard = false;
    boolean isPositionOnTop = false;
    boolean isPositionOnBottom = false;
    private IKeyboardChanged keyboardListener;

    public ChistaRelativeLayout(Context context) {
        super(context);
    }

    public ChistaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChistaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateChangedListener(IKeyboardChanged listener) {
        keyboardListener = listener;
    }

    /**
     * Detects the soft keyboard opening or closing from changes in the proposed height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a current height of 1800 with a proposed 1100 counts as shown; a later proposal
        // of 1800 against 1100 counts as hidden; equal heights leave the state unchanged. Any
        // shrink counts, not only a keyboard. On the first pass getHeight is 0, so it cannot
        // trigger shown.
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        final int actualHeight = getHeight();
        if (actualHeight > proposedheight) {
            if (!isOpenKeyboard) {
                notifyKeyboardShown();
            }
            // The flag is set after notifying, so a listener reading it during onKeyboardShown
            // still sees false; the hidden branch clears the flag before notifying.
            isOpenKeyboard = true;
        } else if (actualHeight < proposedheight) {
            if (isOpenKeyboard) {
                isOpenKeyboard = false;
                notifyKeyboardHidden();
            }
        }
        // super runs last, so getHeight above still holds the size from the previous layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void notifyKeyboardHidden() {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardHidden();
        }
    }

    private void notifyKeyboardShown() {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardShown();
        }
    }
}
