/*
 * Wraps an app edit text in a linear layout, together with an underline view and an error label
 * inflated from one layout resource. showError shows the label with the message and turns the
 * underline red. Editing the text, or the field gaining focus, calls hideError, which hides the
 * label and restores a black underline. Callers reach the inner field through getEditText.
 */
package ir.veldelor.passenger.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.veldelor.passenger.R;

public class ChistaEditTextWithError extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    private View vLine;
    private ChistaEditText vEditText;
    private ChistaTextView tvError;

    private boolean mIsEnable;

    public ChistaEditTextWithError(Context context) {
        super(context);
        setupView(null);
    }

    public ChistaEditTextWithError(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChistaEditTextWithError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChistaEditTextWithError(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void setupView(AttributeSet attrs) {

        // Children are inflated only when attributes are supplied, so the one-argument constructor
        // leaves vLine, vEditText and tvError null.
        if (attrs != null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with this as parent so its layout params resolve, but not attached; addView
            // adds it after the listeners are set.
            View view = mLayoutInflater.inflate(R.layout.widget_edittext_with_error, this, false);

            try {

                vLine = view.findViewById(R.id.v_line);
                vEditText = (ChistaEditText) view.findViewById(R.id.et_edittext);
                tvError = (ChistaTextView) view.findViewById(R.id.tv_error);

                vEditText.addTextChangedListener(this);
                vEditText.setOnFocusChangeListener(this);

                addView(view);

            } finally {
                // Runs even if a lookup or cast throws, so a redraw and a layout pass are still
                // requested.
                invalidate();
                requestLayout();
            }
        }
    }

    public void showError(String errorMsg) {
        tvError.setVisibility(VISIBLE);
        tvError.setText(errorMsg);
        vLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorRed));
    }

    private void hideError() {
        // INVISIBLE keeps the label's space, so the widget's height does not change as errors
        // appear and disappear.
        tvError.setVisibility(INVISIBLE);
        tvError.setText("");
        vLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
    }

    public ChistaEditText getEditText() {
        return vEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (tvError.getVisibility() == VISIBLE) {
            hideError();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus clears the error; losing focus leaves a shown message in place.
        if (hasFocus) {
            if (tvError.getVisibility() == VISIBLE) {
                hideError();
            }
        }
    }

}
