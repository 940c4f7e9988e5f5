/*
 * Draws a vertical stroked line two dp wide in the app's light blue color, dashed on every draw.
 * The path and paint are built once in the constructor. onDraw saves the canvas it is given and
 * then calls setDashedLine, which picks the dash length and strokes the path onto that saved
 * canvas.
 */
package ir.veldelor.passenger.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.utils.Utils;

public class DashedLine extends View {
    private Path path;
    private Paint paint;
    private PathEffect effects;
    private Canvas canvas;

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        int lineWidth = Utils.dpToPx(context, 2);
        path = new Path();
        // The line sits at an x equal to the stroke width and runs from y 0 to a fixed 900 pixels.
        path.moveTo(lineWidth, 0);
        path.lineTo(lineWidth, 900);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.colorLightBlue));
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.canvas = canvas;

        setDashedLine(true);
    }

    /**
     * Draws on the canvas saved by the latest onDraw, so it needs at least one draw pass first.
     */
    public void setDashedLine(boolean isCollapse) {
        int x = 0;
        if (isCollapse)
            x = 16;

        // true gives dashes and gaps of 16 each; false gives an interval array of zeros.
        effects = new DashPathEffect(new float[]{x, x, x, x}, 0);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }
}
