/*
 * A phone-number input for login that switches between a tappable hint and an edit box, and can
 * show an inline error under the field. Every constructor calls init, which inflates the layout,
 * binds the child views, and wires two listeners. Tapping the hint only posts a LOGIN_MOBILE event
 * on the app bus; the box is revealed when some caller invokes showInput(true). setError shows the
 * message and swaps the normal underline for the error underline. The isError flag, shared with
 * the text watcher, makes the next edit hide the error again.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;

public class ChistaLoginMobileInput extends RelativeLayout {

    @BindView(R.id.et_mobile)
    ChistaEditText etMobile;
    @BindView(R.id.tv_hint)
    ChistaTextView tvHint;
    @BindView(R.id.fl_line_normal)
    View flLineNormal;
    @BindView(R.id.fl_line_error)
    View flLineError;
    @BindView(R.id.tv_error)
    ChistaTextView tvError;
    @BindView(R.id.rl_mobile)
    View rlInput;

    Context context;
    private boolean isMoble = false;

    /**
     * Defaults to true and is read only by showInput, to decide whether a KEYBOARD_SHOW event is
     * posted.
     */
    private boolean isShowKeyboard = true;
    /**
     * True from setError until setErrorShow(false) resets it, so the text watcher hides the error
     * on the first edit and not on every later one.
     */
    boolean isError;


    public ChistaLoginMobileInput(Context context) {
        super(context);
        init(context);
    }

    public ChistaLoginMobileInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChistaLoginMobileInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChistaLoginMobileInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View suggestView = inflater.inflate(R.layout.widget_mobile_input_view, this, true);
        ButterKnife.bind(this, suggestView);

        tvHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token carries only the action, with a null payload.
                G.getBus().post(new OttoToken(BusActionEnum.LOGIN_MOBILE, null));
            }
        });


        // hide the error once the input changes
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires for any change, including clearData's setText(""), so
                // clearing the field also hides an error that is showing.
                if (isError)
                    setErrorShow(false);
            }
        });
    }

    public boolean isShowKeyboard() {
        return isShowKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        isShowKeyboard = showKeyboard;
    }

    /**
     * With true, the hint is hidden, the input row is shown, and the edit text takes focus; with
     * false, the hint comes back. The row's click listener is set again on each call, replacing
     * the previous one, and refocuses the edit text when the area around it is tapped.
     */
    public void showInput(boolean isVisible) {
        if (isVisible) {
            tvHint.setVisibility(GONE);
            rlInput.setVisibility(VISIBLE);

            rlInput.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    etMobile.requestFocus();
                }
            });

            etMobile.requestFocus();
            if (isShowKeyboard()) {
                G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));

            }
        } else {
            tvHint.setVisibility(VISIBLE);
            rlInput.setVisibility(GONE);

        }
    }

    public void setTouchClick() {
    }

    public void setIsMobile(boolean isMobile) {
    }

    public String getText() {
        return etMobile.getText().toString();
    }

    public void clearData() {
        etMobile.setText("");
    }

    /**
     * The flag is set before the error is shown, so the watcher will clear it on the next edit.
     */
    public void setError(String setError) {
        isError = true;
        tvError.setText(setError);
        setErrorShow(true);
    }

    /**
     * Exactly one of the two underline views is visible at a time. Only the hide branch touches
     * isError, which is why setError sets the flag itself.
     */
    private void setErrorShow(boolean isShow) {
        if (isShow) {
            tvError.setVisibility(View.VISIBLE);
            flLineError.setVisibility(View.VISIBLE);
            flLineNormal.setVisibility(GONE);
        } else {
            isError = false;
            tvError.setVisibility(View.GONE);
            flLineError.setVisibility(GONE);
            flLineNormal.setVisibility(VISIBLE);
        }
    }


    /**
     * Replaces all input filters on the edit text with a single length filter; for example, 11
     * stops typing after 11 characters.
     */
    public void setMaxInput(int maxLengthofEditText) {

        etMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthofEditText)});
    }

    /**
     * The argument is a code, not a Gravity constant: 0 gives left, 1 gives center, and any other
     * value gives right. For example, passing Gravity.CENTER (17) gives right alignment. Only the
     * edit text is affected.
     */
    @Override
    public void setGravity(int gravity) {
        if (gravity == 0) {
            etMobile.setGravity(Gravity.LEFT);
        } else if (gravity == 1) {
            etMobile.setGravity(Gravity.CENTER);
        } else
            etMobile.setGravity(Gravity.RIGHT);
    }

    public void setHint(String strHing) {
        etMobile.setHint(strHing);
    }
}
