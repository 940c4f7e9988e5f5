/*
 * Builds a titled input: a title text, an app edit text, an underline and an error label come from
 * one inflated layout added to this linear layout. handleAttrs then styles them from XML
 * attributes, so init must run first. One text watcher hides the error on any edit. It also fades
 * the title out while the field has text, if the title is hideable, and regroups digits with
 * thousands separators when the input type is exactly TYPE_CLASS_NUMBER. Touching or clicking the
 * field posts a KEYBOARD_SHOW token on the app's event bus.
 */
package ir.veldelor.passenger.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.LogUtils;

public class ChistaEditTextWithTitle extends LinearLayout implements View.OnClickListener {

    ChistaEditText editText;
    TextView tvTitle;
    /**
     * Static, so the typeface is created on first use and shared by every instance in the process.
     */
    public static Typeface FONT_NAME;
    View vLine;
    ChistaTextView tvError;
    View clear, customView;
    private String fontName;
    boolean hintMode;
    boolean isHideable = false;
    /**
     * Tracks whether the title is hidden, so hideTitle and showTitle each run once per
     * empty/non-empty change rather than on every keystroke.
     */
    boolean isHided = false;

    public ChistaEditTextWithTitle(Context context) {
        super(context);
        init(context);

    }

    public ChistaEditTextWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        handleAttrs(context, attrs);
    }

    public ChistaEditTextWithTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        handleAttrs(context, attrs);
    }

    private void hideTitle() {
        // The fade keeps the title's horizontal position; GONE is set only when the animation
        // ends, so the title's space is freed after it has faded out.
        tvTitle.animate().translationX(0).alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvTitle.setVisibility(GONE);

            }
        });

    }

    private void showTitle() {
        // Shows the title at once, without animation, and resets the alpha that the fade left at
        // 0.
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setAlpha(1f);
    }

    TextWatcher watcher = new TextWatcher() {
        int position;
        int length;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            length = s.length();
            if (tvError.getVisibility() == VISIBLE) {
                hideError();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            length = s.length();
            if (isHideable) {
                if (editText.length() > 0 && !isHided) {
                    isHided = true;
                    hideTitle();
                } else if (editText.length() == 0 && isHided) {
                    showTitle();
                    isHided = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            log("afterTextChanged");
            // Equality test: an input type with any variation or flag bits added skips
            // reformatting.
            if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                String currentValue = s.toString();
                // Convert Persian digits to Latin digits
                String tmp = currentValue.replace("\u06f0", "0")
                        .replace("\u06f1", "1")
                        .replace("\u06f2", "2")
                        .replace("\u06f3", "3")
                        .replace("\u06f4", "4")
                        .replace("\u06f5", "5")
                        .replace("\u06f6", "6")
                        .replace("\u06f7", "7")
                        .replace("\u06f8", "8")
                        .replace("\u06f9", "9");
                // Moves the cursor index back by one for each non-digit before it, giving the
                // cursor's index among digits only. In 1,234 with the cursor at the end, 5 minus
                // one comma gives 4.
                position = editText.getSelectionStart();
                for (int k = 0; k < position; k++) {
                    if (tmp.toCharArray()[k] > '9' || tmp.toCharArray()[k] < '0') {
                        position--;
                    }
                }
                // Strip thousands separators before reformatting
                tmp = currentValue.replace("\u066c", "");
                tmp = tmp.replace(",", "");
                // %,d groups with the default locale's separator, so 12345 becomes 12,345 in an
                // English locale. If parsing fails, for example on an empty field or a value
                // beyond the long range, currentValue keeps the typed text.
                try {
                    currentValue = String.format("%,d", Long.parseLong(tmp));
                } catch (Exception e) {
                }

                // Walks the formatted text up to the digit index and moves the index right past
                // each separator of the kind stripped above, mapping it back into the grouped
                // text.
                int count = 0;
                while (count != position) {
                    if (currentValue.toCharArray()[count] == '\u066c') {
                        position++;
                    }
                    count++;
                }
                // The watcher is detached around setText; otherwise setText would call
                // afterTextChanged again and recurse.
                editText.removeTextChangedListener(watcher);
                editText.setText(currentValue);
                editText.addTextChangedListener(watcher);

            }
        }
    };

    /**
     * For any action other than key-up, DEL removes the character before the cursor by rebuilding
     * the text and moves the cursor back one, and ENTER is swallowed. Other keys return false so
     * they are handled normally, and every key-up is consumed. For example, 1,234 with the cursor
     * at 3 becomes 1,34 with the cursor at 2.
     */
    View.OnKeyListener listener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                String currentValue = editText.getText().toString().replace(",", "");
                if (i == KeyEvent.KEYCODE_DEL) {
                    int pos = editText.getSelectionStart();
                    // At position 0 there is nothing before the cursor, so DEL is consumed with no
                    // change.
                    if (pos > 0) {
                        currentValue = editText.getText().subSequence(0, pos - 1).toString() +
                                editText.getText().subSequence(pos, editText.getText().length()).toString();
                        editText.setText(currentValue);
                        editText.setSelection(pos - 1);
                    }
                } else if (i != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
            }
            return true;
        }
    };

    public void setError(String errorMsg) {
        // The next edit, or the field gaining focus, hides the message again through hideError.
        tvError.setVisibility(VISIBLE);
        tvError.setText(errorMsg);
        vLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorRed));
    }

    private void hideError() {
        // GONE frees the label's space, so the layout shrinks when the error is hidden.
        tvError.setVisibility(GONE);
        tvError.setText("");
        vLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
    }

    private void log(String log) {
        LogUtils.d("ChistaEditText", log);
    }

    private void init(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(infService);
        // Inflated against this so its layout params resolve, but attached only by the addView at
        // the end of init.
        customView = mLayoutInflater.inflate(R.layout.chista_edit_text_with_title, this, false);
        tvTitle = (TextView) customView.findViewById(R.id.chista_editText_title);
        tvError = (ChistaTextView) customView.findViewById(R.id.tv_error);
        editText = (ChistaEditText) customView.findViewById(R.id.chista_editText);
        vLine = customView.findViewById(R.id.chista_editText_line);

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));
                        break;
                    }
                }
                // Returning false leaves the touch to the edit text, so focus and cursor placement
                // still happen.
                return false;
            }
        });
        customView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));
            }
        });
        if (FONT_NAME == null) {
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans-Light.ttf");
        }
        editText.setTypeface(FONT_NAME);
        // Turns off suggestions on top of the input type the layout set; handleAttrs later
        // replaces the whole input type.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
        editText.addTextChangedListener(watcher);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                log("call onFocusChange hasFocus > " + hasFocus);
                if (hasFocus) {
                    if (tvError.getVisibility() == VISIBLE) {
                        hideError();
                    }
                }
            }
        });
        addView(customView);
    }

    private void handleAttrs(Context context, AttributeSet attrs) {
        // Indices are positions in the ChistaEditTextWithTitle styleable. If one setter throws,
        // the rest are skipped, but the finally block still recycles the array. Defaults are max
        // length 200, one line, gravity 0, underline hidden and title not hideable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChistaEditTextWithTitle, 0, 0);
        try {
            setTitle(a.getString(2));
            setText(a.getString(3));
            setInputHint(a.getString(6));
            setInputType(a.getInt(1, editText.getInputType()));
            setGravity(a.getInt(10, 0));
            setMaxLength(a.getInt(0, 200));
            setLineVisibility(a.getBoolean(7, false));
            setTitleHideable(a.getBoolean(8, false));
            setMaxLine(a.getInt(9, 1));
        } catch (Exception e) {

        } finally {
            invalidate();
            requestLayout();
            a.recycle();
        }
    }

    private void setInputHint(String hint) {
        editText.setHint(hint);
    }

    private void setMaxLength(int maxLength) {
        // Replaces all existing filters with one length filter, so filters set earlier are
        // dropped.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filterArray);
    }

    private void setTitleHideable(boolean isHideable) {
        this.isHideable = isHideable;
    }

    private void setLineVisibility(boolean isVisibale) {
        if (isVisibale) {
            vLine.setVisibility(VISIBLE);
        } else {
            vLine.setVisibility(GONE);
        }
    }

    private void setMaxLine(int maxLine) {
        // A value of 1 turns on single-line mode; any other value allows several lines, capped at
        // maxLine.
        if (maxLine == 1) {
            editText.setSingleLine(true);
        } else {
            editText.setSingleLine(false);
        }
        editText.setMaxLines(maxLine);
    }

    private void setInputType(int inputType) {
        editText.setInputType(inputType);

    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    public void setText(String title) {
        editText.setText(title);
    }

    @Override
    public void setGravity(int gravity) {
        log("call setGravity > " + gravity);
        editText.setGravity(gravity);

    }

    public String getText() {
        return editText.getText().toString();
    }

    public ChistaEditText getEditText() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        // Only the title view's id is handled: it focuses the field and asks for the keyboard
        // through the bus.
        switch (v.getId()) {
            case R.id.chista_editText_title: {
                editText.requestFocus();
                G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));
                break;
            }
        }
    }

    public void setHintMode(boolean mode) {
        // Disables input and grays the text; hintMode records the mode passed in.
        hintMode = mode;
        editText.setEnabled(false);
        editText.setTextColor(getResources().getColor(R.color.light_gray));

    }

}
