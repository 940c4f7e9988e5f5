/*
 * The start height is taken when the framework initializes the animation. Each frame writes an
 * interpolated height into the view's layout params and asks for a new layout.
 */
package ir.veldelor.passenger.widgets;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height from its height at the start to targetHeight (pixels).
 */
public class ResizeAnimation extends Animation {

    private final View view;
    private final int targetHeight;
    private int startHeight;

    public ResizeAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        startHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: with start 100 and target 300, time 0.5 gives 100 + 200 ×
        // 0.5 = 200.
        view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
