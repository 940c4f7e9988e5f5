/*
 * Sizes a plain View so its height is a whole multiple of a tile height read from XML, moving the
 * leftover pixels into its bottom margin so the parent still gives it the same total space. The
 * tile size is read once at construction and applied on each measure pass.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ir.veldelor.passenger.R;

public class BackgroundWHView extends View {

    /**
     * Tile width and height in pixels; both default to 1, so a view built from code alone keeps
     * its measured size and gets a zero bottom margin.
     */
    int bgH = 1, bgW = 1;

    public BackgroundWHView(Context context) {
        super(context);
    }

    public BackgroundWHView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BackgroundWHView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.BackgroundWHView);
        bgW = attributes.getInt(0, 1);
        bgH = attributes.getInt(1, 1);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // round the size down to a multiple of the background tile and push the rest into the bottom margin
        int wR = w / bgW * bgW;
        // Example: h=1000 and bgH=64 give hR=960 and hD=40, so the view is measured 960 tall with
        // a 40 px bottom margin; the original height mode is kept.
        int hR = h / bgH * bgH;
        int wD = w - wR;
        int hD = h - hR;
        try {
            ViewGroup.MarginLayoutParams LP = (ViewGroup.MarginLayoutParams) getLayoutParams();
            LP.bottomMargin = hD;
            setLayoutParams(LP);
        } catch (Exception ex) {
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hR, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
