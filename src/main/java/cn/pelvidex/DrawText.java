/*
 * Keeps the last text, position and paint given to setParams and draws them on request, so
 * setParams must run before draw.
 */
package cn.pelvidex;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a text centred on x, with its baseline at y.
 */
public class DrawText implements DrawGraphics {
    private String text;
    private float x, y;
    private Paint paint;

    public void setParams(String text, float x, float y, Paint paint) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas) {
        // measureText gives the width in pixels, so subtracting half of it puts the middle of the
        // text at x.
        canvas.drawText(text, x - paint.measureText(text) / 2, y, paint);
    }
}
