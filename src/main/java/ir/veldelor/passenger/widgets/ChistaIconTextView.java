package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that shows Material icon glyphs (the ic_material_* strings). A tag holding another
 * font asset path gets that font from ViewUtils.setTypeFace instead.
 */
public class ChistaIconTextView extends AppCompatTextView {

    public static Typeface FONT_NAME;

    public ChistaIconTextView(Context context) {
        super(context);
        setTypeface(context);
    }

    public ChistaIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public ChistaIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    private void setTypeface(Context context) {
        if (FONT_NAME == null)
            FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/MaterialIcons-Regular.ttf");
        setTypeface(FONT_NAME);
    }
}
