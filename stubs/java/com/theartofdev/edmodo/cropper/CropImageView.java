// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView: shows an
// image with its crop area framed (the whole image, or the largest centred part with the set
// aspect ratio) and cuts that area out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Two of the library's four scale types; CENTER and CENTER_INSIDE are not here.
     */
    public enum ScaleType {FIT_CENTER, CENTER_CROP}

    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private int aspectRatioX, aspectRatioY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setScaleType(ScaleType scaleType) {
        setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    /** The crop area in image pixels; null without an image. */
    public Rect getCropRect() {
        if (bitmap == null) return null;
        // The crop area is fixed to the whole image or its largest centred part with the ratio; in
        // the library the user moves and resizes the crop window.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), cw = w, ch = h;
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            if ((long) w * aspectRatioY > (long) h * aspectRatioX) cw = (int) ((long) h * aspectRatioX / aspectRatioY);
            else ch = (int) ((long) w * aspectRatioY / aspectRatioX);
        }
        int left = (w - cw) / 2, top = (h - ch) / 2;
        return new Rect(left, top, left + Math.max(1, cw), top + Math.max(1, ch));
    }

    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        return r == null ? null : Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = getCropRect();
        if (r == null) return;
        RectF frame = new RectF(r);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}
