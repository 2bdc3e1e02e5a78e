/*
 * Clips the image view's drawing to a rectangle with rounded corners before the normal image
 * drawing runs.
 */
package com.common.myui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with rounded corners. */
public class RoundImageView extends ImageView {
    private final Path path = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp turned into pixels. At density 2 it is 16 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // The path is reused and cleared on each draw, so size changes do not leave old shapes
        // behind.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
