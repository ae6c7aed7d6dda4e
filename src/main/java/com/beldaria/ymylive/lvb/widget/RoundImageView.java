/*
 * Clips the image to a rectangle with rounded corners.
 */
package com.beldaria.ymylive.lvb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片（圆角 6dp）。
 */
public class RoundImageView extends AppCompatImageView {
    private final Path mPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is recomputed on every draw from density, e.g. 6 dp at density 2 gives 12 px
        // corners.
        float r = 6 * getResources().getDisplayMetrics().density;
        mPath.reset();
        // The rounded rectangle spans the full view size, from (0, 0) to width and height.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        // save and restore confine the clip to this image's own drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
