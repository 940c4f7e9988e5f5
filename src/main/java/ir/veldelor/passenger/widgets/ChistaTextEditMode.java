/*
 * Implements a titled text field with two modes: read-only, where a TextView shows the text beside
 * an edit link, and edit, where an EditText is shown. It also holds a normal line view, an error
 * line view and an error message view. The constructors inflate and bind the layout, wire the
 * click and text-change listeners, and apply any XML attributes through the setters in a fixed
 * order. setError shows the error views, and the next text change in the EditText hides them. A
 * click on the edit link is reported through OnClickEditListener with this widget's id.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.veldelor.passenger.R;

public class ChistaTextEditMode extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.fl_line_normal)
    View flLineNormal;
    @BindView(R.id.fl_line_error)
    View flLineError;

    boolean isEditMode = false;

    View customView;

    View clear;

    boolean isError;
    TextView tvTitle;
    TextView tvText;
    TextView tvEdit;
    EditText editText;

    private OnClickEditListener mOnClickEditListener;

    @BindView(R.id.tv_error)
    ChistaTextView tvError;

    public ChistaTextEditMode(Context context) {
        super(context);
        init(context);
    }

    public ChistaTextEditMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        handleAttrs(context, attrs);
    }

    public ChistaTextEditMode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        handleAttrs(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customView = layoutInflater.inflate(R.layout.widget_chista_text_edit_mode, this, false);
        ButterKnife.bind(this, customView);

        tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        editText = (EditText) customView.findViewById(R.id.et_text);
        tvText = (TextView) customView.findViewById(R.id.tv_text);
        tvEdit = (TextView) customView.findViewById(R.id.tv_edit);

        tvTitle.setOnClickListener(this);
        tvEdit.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the text after an error clears the error, including setText called
                // from code.
                if (isError) {
                    setErrorShow(false);
                }
            }
        });

        addView(customView);
    }

    public void setError(String errorText) {
        isError = true;
        tvError.setText(errorText);
        setErrorShow(true);
    }

    private void setErrorShow(boolean isShow) {
        if (isShow) {
            tvError.setVisibility(VISIBLE);
            flLineError.setVisibility(VISIBLE);
            flLineNormal.setVisibility(GONE);
        } else {
            isError = false;
            tvError.setVisibility(GONE);
            flLineError.setVisibility(GONE);
            flLineNormal.setVisibility(VISIBLE);
        }
    }

    /**
     * Attributes are read by index, with defaults of input type 0, gravity 0, max length 200, line
     * hidden, one line and read-only. setText runs before setEditable while isEditMode is still
     * false, so an empty text attribute puts the placeholder in tvText, and a defaultText
     * attribute then replaces it. setEditable runs last, so edit mode shows the normal line even
     * when the line attribute is false. An exception skips the remaining setters, but the array is
     * still recycled.
     */
    private void handleAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ChistaEditTextWithTitle, 0, 0);
        try {
            String title = typedArray.getString(2);
            setTitle(title);

            String text = typedArray.getString(3);
            setText(text);

            String defaultText = typedArray.getString(4);
            if (defaultText != null)
                setDefaultText(defaultText);

            String hint = typedArray.getString(6);
            setInputHint(hint);

            int inputType = typedArray.getInt(1, 0);
            setInputType(inputType);

            int gravity = typedArray.getInt(10, 0);
            setGravity(gravity);

            int maxLength = typedArray.getInt(0, 200);
            setMaxLength(maxLength);

            boolean setLineVisibility = typedArray.getBoolean(7, false);
            setLineVisibility(setLineVisibility);

            int maxLine = typedArray.getInt(9, 1);
            setMaxLine(maxLine);

            boolean isEditable = typedArray.getBoolean(5, false);
            setEditable(isEditable);

        } catch (Exception e) {
        }

        typedArray.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public void setDefaultText(String defaultText) {
        tvText.setText(defaultText);
    }

    /**
     * Outside edit mode, a null or empty text puts a fixed placeholder in tvText and clears the
     * EditText. In edit mode, or with real text, both views get the same text.
     */
    public void setText(String text) {
        if (!isEditMode && TextUtils.isEmpty(text)) {
            setDefaultText("وارد نشده");
            editText.setText("");
        } else {
            editText.setText(text);
            tvText.setText(text);
        }
    }

    private void setLineVisibility(boolean isVisible) {
        if (isVisible) {
            flLineNormal.setVisibility(VISIBLE);
            flLineError.setVisibility(GONE);
        } else {
            flLineNormal.setVisibility(GONE);
            flLineError.setVisibility(GONE);
            tvError.setText("");
        }
    }

    /**
     * Read-only mode hides both lines and clears the error text. Edit mode shows the normal line
     * and the EditText and leaves the error views unchanged.
     */
    public void setEditable(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (isEditMode) {
            tvText.setVisibility(GONE);
            tvEdit.setVisibility(GONE);
            flLineNormal.setVisibility(VISIBLE);
            editText.setVisibility(VISIBLE);
        } else {
            tvText.setVisibility(VISIBLE);
            tvEdit.setVisibility(VISIBLE);
            editText.setVisibility(GONE);
            flLineNormal.setVisibility(GONE);
            flLineError.setVisibility(GONE);
            tvError.setText("");
        }
    }

    private void setInputHint(String hint) {
        editText.setHint(hint);
    }

    private void setMaxLength(int numbers) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numbers)});
    }

    private void setMaxLine(int numbers) {
        if (numbers == 1) {
            editText.setSingleLine(true);
        } else {
            editText.setSingleLine(false);
        }
        editText.setMaxLines(numbers);
    }

    private void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * The override sends the gravity to the EditText, so this method never changes the layout's
     * own gravity.
     */
    @Override
    public void setGravity(int gravity) {
        editText.setGravity(gravity);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * A click on the title moves focus into the EditText. The edit link passes getId() of this
     * widget rather than of the clicked view, so one listener can tell several fields apart.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                editText.requestFocus();
                break;
            case R.id.tv_edit:
                if (mOnClickEditListener != null)
                    mOnClickEditListener.clicked(getId());
                break;
        }
    }

    public void setEditClick(OnClickEditListener clickEditListener) {
        this.mOnClickEditListener = clickEditListener;
    }

    /**
     * The argument is a dimension resource id, resolved to pixels. Only the view for the current
     * mode is resized, so after a later setEditable switch the other view keeps its own size.
     */
    public void setFontSize(int mediumTextSize) {
        if (isEditMode)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(mediumTextSize));
        else
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(mediumTextSize));
    }

    public interface OnClickEditListener {
        void clicked(int viewId);
    }
}
