package ir.veldelor.passenger.widgets.taptargetview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows its targets one after another, each in an overlay over the activity: the screen is dimmed,
 * the target view sits in a white circle inside a larger dark circle that also holds the title.
 * A tap on the target goes to the next one; a tap outside the dark circle (or anywhere off the
 * target, with considerOuterCircleCanceled) cancels the step.
 */
public class TapTargetSequence {

    public interface Listener {
        /** Called when the last target was dismissed. */
        void onSequenceFinish();

        /** Called after each target is dismissed; targetClicked is false for a cancelled one. */
        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        /** Called when a target is cancelled and continueOnCancel is off; the sequence stops. */
        void onSequenceCanceled(TapTarget lastTarget);
    }

    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;
    private boolean active;
    private boolean continueOnCancel;
    private boolean considerOuterCircleCanceled;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    /** Adds a target to the queue; one added while the sequence runs is shown in turn. */
    public TapTargetSequence target(TapTarget target) {
        targets.add(target);
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TapTargetSequence continueOnCancel(boolean status) {
        continueOnCancel = status;
        return this;
    }

    public TapTargetSequence considerOuterCircleCanceled(boolean status) {
        considerOuterCircleCanceled = status;
        return this;
    }

    /** Shows the first target. Does nothing when the queue is empty or the sequence already runs. */
    public void start() {
        if (targets.isEmpty() || active)
            return;
        active = true;
        showNext();
    }

    private void showNext() {
        TapTarget target = targets.poll();
        if (target == null) {
            active = false;
            if (listener != null)
                listener.onSequenceFinish();
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(new TargetView(activity, target), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onTargetDismissed(TapTarget target, boolean clicked) {
        if (clicked || continueOnCancel) {
            if (listener != null)
                listener.onSequenceStep(target, clicked);
            showNext();
        } else {
            active = false;
            if (listener != null)
                listener.onSequenceCanceled(target);
        }
    }

    /** Overlay for one target. Positions are read again on each draw and tap, so layout changes follow. */
    private class TargetView extends View {
        private final TapTarget target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final int[] location = new int[2];
        private float viewLeft, viewTop, targetX, targetY, targetRadius, textLeft, textTop, outerX, outerY, outerRadius;
        private StaticLayout text;
        private boolean dismissed;

        TargetView(Context context, TapTarget target) {
            super(context);
            this.target = target;
            density = context.getResources().getDisplayMetrics().density;
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(18 * density);
            setContentDescription(target.title);
        }

        /** Works out where the target, the title and the dark circle are, in this view's pixels. */
        private void place() {
            View v = target.view;
            getLocationInWindow(location);
            int left = location[0], top = location[1];
            v.getLocationInWindow(location);
            viewLeft = location[0] - left;
            viewTop = location[1] - top;
            targetX = viewLeft + v.getWidth() / 2f;
            targetY = viewTop + v.getHeight() / 2f;
            targetRadius = Math.max(44 * density, (float) Math.hypot(v.getWidth(), v.getHeight()) / 2);

            float margin = 40 * density;
            int textWidth = (int) Math.max(1, Math.min(getWidth() - 2 * margin, 360 * density));
            text = new StaticLayout(target.title, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            textLeft = Math.max(margin, Math.min(targetX - textWidth / 2f, getWidth() - margin - textWidth));
            textTop = targetY < getHeight() / 2f ? targetY + targetRadius + 20 * density
                    : targetY - targetRadius - 20 * density - text.getHeight();
            RectF all = new RectF(targetX - targetRadius, targetY - targetRadius, targetX + targetRadius, targetY + targetRadius);
            all.union(textLeft, textTop, textLeft + textWidth, textTop + text.getHeight());
            outerX = all.centerX();
            outerY = all.centerY();
            outerRadius = (float) Math.hypot(all.width(), all.height()) / 2 + 10 * density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            place();
            canvas.drawColor(0x99000000);
            paint.setColor(0xF0212121);
            canvas.drawCircle(outerX, outerY, outerRadius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(targetX, targetY, targetRadius, paint);
            canvas.save();
            canvas.translate(viewLeft, viewTop);
            target.view.draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(textLeft, textTop);
            text.draw(canvas);
            canvas.restore();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_UP || dismissed)
                return true;
            place();
            float x = event.getX(), y = event.getY();
            boolean onTarget = Math.hypot(x - targetX, y - targetY) <= targetRadius;
            boolean inOuter = Math.hypot(x - outerX, y - outerY) <= outerRadius;
            if (!onTarget && inOuter && !considerOuterCircleCanceled)
                return true;
            dismissed = true;
            ((ViewGroup) getParent()).removeView(this);
            onTargetDismissed(target, onTarget);
            return true;
        }
    }
}
