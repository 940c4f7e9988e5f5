/*
 * Extends the app-compat edit text with a validation popup. showError builds a wrapping text popup
 * the first time, sizes it to the message, anchors it below the field's right side and puts an
 * icon on the right of the field. resetError clears the popup and the icon, and any text edit or
 * focus change calls it. A global layout listener is registered only while the view is attached to
 * a window. It checks whether the soft keyboard covers part of the root view and rebuilds a
 * visible popup once per keyboard state change, so the popup is placed against the new layout. The
 * field and the popup get their typeface from a static cache shared by all instances.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.utils.component.contastants.BasicConstants;

public class ChistaEditTextNew extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private static final String TAG = "DEBUG";
    /**
     * Set only by the two attribute constructors and recycled in initValidationEditText; the
     * one-argument constructor leaves it null, which selects the fallback branch there.
     */
    TypedArray attrArray;
    /**
     * Field initializers run after the super constructor returns but before the rest of the
     * constructor body, so the density is ready when initValidationEditText calls pixelToDpi.
     */
    private final float scale = getResources().getDisplayMetrics().density;
    private PopupWindow popup;
    private Drawable errorIcon;
    private String errorMessage;
    private int errorBackground;
    private int errorFontSize;
    private int errorFontColor;
    private int iconWidth;
    private int iconHeight;
    private int popupTop;
    private int popupLeft;
    private static String NAME;
    /**
     * Shared by every instance and keyed by font file name; holds up to 12 typefaces, so each font
     * asset is loaded once until it is evicted.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);
    boolean isShowKeyboard = false;
    boolean isHideKeyboard = false;
    /**
     * Record which keyboard state the popup was last rebuilt for, so the layout listener re-shows
     * it once per change instead of on every layout pass.
     */
    boolean isPositionOnTop = false;
    boolean isPositionOnBottom = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ChistaEditTextNew(Context context) {
        super(context);
        initValidationEditText();

    }

    public ChistaEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        attrArray = context.obtainStyledAttributes(attrs,
                R.styleable.destiny);
        initValidationEditText();
    }

    public ChistaEditTextNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attrArray = context.obtainStyledAttributes(attrs,
                R.styleable.destiny, defStyle, 0);
        initValidationEditText();
    }

    private void initValidationEditText() {
        // The numbers passed to the getters are indices into the destiny styleable array; each
        // getter returns its default when that attribute is absent.
        if (attrArray != null) {
            iconHeight = attrArray.getDimensionPixelSize(
                    3, pixelToDpi(20));
            iconWidth = attrArray.getDimensionPixelSize(
                    4, pixelToDpi(20));
            // Sizes are read as pixels and only the default 20 is scaled by density, so it ends up
            // as 40 at density 2.0.
            errorIcon = getResources().getDrawable(
                    attrArray.getResourceId(
                            2,
                            R.drawable.caution_icon));
            // setCompoundDrawables draws with the bounds set here, unlike the variant that uses
            // the drawable's intrinsic size.
            errorIcon.setBounds(0, 0, iconWidth, iconHeight);
            errorMessage = attrArray
                    .getString(8);
            if (errorMessage == null)
                errorMessage = "Invalidated input";
            errorBackground = attrArray.getResourceId(
                    5,
                    R.drawable.popup_background);
            errorFontSize = attrArray.getInt(
                    6, 12);
            errorFontColor = attrArray.getColor(
                    7,
                    Color.BLACK);
            popupTop = attrArray.getDimensionPixelSize(
                    0, -4);
            popupLeft = attrArray.getDimensionPixelOffset(
                    1, 0);
            // The array must not be read after recycle, so every attribute is copied into a field
            // first.
            attrArray.recycle();
        } else {
            iconHeight = 20;
            iconWidth = 20;
            errorIcon = getResources().getDrawable(R.drawable.caution_icon);
            errorIcon.setBounds(0, 0, iconWidth, iconHeight);
            errorMessage = "Invalidated input";
            errorFontSize = 12;
            errorFontColor = Color.BLACK;
        }
        // An empty asset name makes setCustomFont use the font named by
        // BasicConstants.CURRENT_FONT_NAME.
        setCustomFont(getContext(), "", this);
        // A view holds one focus-change listener, so a later setOnFocusChangeListener call by
        // other code replaces this one and focus changes stop clearing the popup.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyboardShown(ChistaEditTextNew.this.getRootView())) {
                    isShowKeyboard = true;

                } else {
                    isShowKeyboard = false;
                }

                // Re-show the popup so it is repositioned when the keyboard appears or disappears
                if (keyboardShown(ChistaEditTextNew.this.getRootView()) && !isPositionOnTop && isShowKeyboard && popup != null && popup.isShowing()) {
                    isPositionOnTop = true;
                    isPositionOnBottom = false;
                    // resetError dismisses the old window, and nulling popup makes showError build
                    // and show a fresh one at the new position instead of updating the dismissed
                    // one.
                    resetError();
                    popup = null;
                    showError(errorMessage);
                } else if (!isShowKeyboard && !isPositionOnBottom && popup != null && popup.isShowing()) {
                    isPositionOnTop = false;
                    isPositionOnBottom = true;
                    resetError();
                    popup = null;
                    showError(errorMessage);
                }
            }
        };

    }

    private boolean keyboardShown(View rootView) {

        // Threshold in density-independent pixels. At density 2.0 the keyboard counts as shown
        // when the root view's bottom is more than 200 px below the visible frame: a 700 px gap
        // gives true, a 48 px gap gives false.
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the observer does not keep calling into a
        // detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
        // Dismisses a popup that is still showing, so its window does not outlive the field.
        resetError();
    }

    /**
     * Reuses the existing popup if there is one. Otherwise it builds a non-focusable popup, which
     * leaves keyboard focus on the field, with an input mode that lets it show alongside the soft
     * keyboard.
     */
    public void showError(String msg) {
        errorMessage = msg;
        if (popup == null) {
            TextView err = new TextView(getContext());
            err.setTextColor(errorFontColor);
            err.setBackgroundResource(errorBackground);
            // TextView.setTextSize with one argument takes scaled pixels, so the default 12 means
            // 12sp.
            err.setTextSize(errorFontSize);
            setCustomFont(getContext(), "", err);
            popup = new PopupWindow(err, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setFocusable(false);
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }
        TextView tv = (TextView) popup.getContentView();
        // The measured size replaces the wrap-content size given at construction, and getPositionX
        // reads popup.getWidth(), so sizing must come before positioning.
        setPopUpSize(popup, errorMessage, tv);
        tv.setText(errorMessage);
        // A showing popup is moved and resized in place; otherwise it is shown as a drop-down
        // below this field at the computed offsets.
        if (popup.isShowing())
            popup.update(this, getPositionX(), getPositionY(), popup.getWidth(), popup.getHeight());
        else
            popup.showAsDropDown(this, getPositionX(), getPositionY());
        setCompoundDrawables(null, null, errorIcon, null);
    }

    public void resetError() {
        // Also clears any error set through the framework's setError; the popup object itself is
        // kept so showError can reuse it.
        setError(null);
        setCompoundDrawables(null, null, null, null);
        if (popup != null && popup.isShowing())
            popup.dismiss();
    }

    /**
     * Wraps the message at the field's width minus the popup's horizontal padding, then sizes the
     * popup to the widest wrapped line. For a 300 px field and 10 px padding on each side, lines
     * of 150.2 and 90 px give a width of 151 + 20 = 171 px; the height is the text height plus top
     * and bottom padding.
     */
    private void setPopUpSize(PopupWindow pop, CharSequence text, TextView tv) {
        int width = tv.getPaddingLeft() + tv.getPaddingRight();
        int height = tv.getPaddingTop() + tv.getPaddingBottom();
        // Clamped to zero, so a field that has not been laid out yet (width 0) gives no negative
        // wrap width.
        int maxWidth = Math.max(0, getWidth() - width);
        Layout layout = new StaticLayout(text, tv.getPaint(), maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        float max = 0.0F;
        for (int i = 0; i < layout.getLineCount(); ++i) {
            max = Math.max(max, layout.getLineWidth(i));
        }
        pop.setWidth((int) Math.ceil((max)) + width);
        pop.setHeight(layout.getHeight() + height);
    }

    private int getPositionX() {
        // Right-aligns the popup with the field, moves it left by half the right padding (integer
        // division), then adds popupLeft. With width 300, popup 171 and right padding 16: 300 -
        // 171 - 8 + 0 = 121 px.
        return getWidth() - popup.getWidth() - getPaddingRight() / 2
                + popupLeft;
    }

    private int getPositionY() {
        // Vertical offset from the field's bottom edge, as showAsDropDown applies it.
        return popupTop;
    }

    private int pixelToDpi(int number) {
        // Scales by density and rounds to nearest: 20 at density 1.5 gives 30 + 0.5 = 30.5,
        // truncated to 30.
        return (int) (number * scale + 0.5f);
    }

    void myLog(String input) {
        Log.d(TAG, input);

    }

    public boolean setCustomFont(Context ctx, String asset, TextView tv) {
        // NAME is static, so the last call from any instance sets the cache key. The method
        // returns false only when the asset cannot be loaded, and the view's typeface is then left
        // unchanged.
        NAME = BasicConstants.CURRENT_FONT_NAME.getValue();
        if (!TextUtils.isEmpty(asset))
            NAME = asset;
        boolean result = false;
        Typeface tf = sTypefaceCache.get(NAME);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + NAME);
                sTypefaceCache.put(NAME, tf);
            } catch (Exception e) {
                return result;
            }
        }
        tv.setTypeface(tf);
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Gaining and losing focus both dismiss a visible popup.
        if (popup != null && popup.isShowing()) {
            resetError();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Runs before every edit, including text set from code, so any change to the content
        // clears the error state.
        resetError();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
