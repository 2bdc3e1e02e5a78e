/*
 * Draws the numbers of a circular dial. For each label it finds a point just inside the ring with
 * XChartCalc and hands the text to a DrawText, which centres it horizontally. The paint, with the
 * bar text colour and a 12sp size, is set once in the constructor and shared by every label.
 */
package cn.pelvidex;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;

import cn.velmenix.MySeekBar;
import cn.cyladex.com.lija.R;

/**
 * Draws the count scale labels (startValue, startValue+step, ...) clockwise from startRoate, where
 * the progress arc starts, one every (360-2*offsetAngle)/count degrees.
 */
public class DrawDial implements DrawGraphics {
    private float cx, cy, radius;
    private int startValue, count, step, startRoate, offsetAngle;
    private Paint paint = new Paint();
    private XChartCalc calc = new XChartCalc();

    public DrawDial(Context context, float cx, float cy, float radius, int startValue, int count, int step,
                    int startRoate, int offsetAngle) {
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
        this.startValue = startValue;
        this.count = count;
        this.step = step;
        this.startRoate = startRoate;
        this.offsetAngle = offsetAngle;
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.txtColor_bar));
        paint.setTextSize(MySeekBar.sp2px(12));
    }

    @Override
    public void draw(Canvas canvas) {
        // The labels sit 20dp inside the ring. ProgressCircle widens offsetAngle so the span
        // divides evenly: 336/16 gives 21 degrees per label.
        float r = radius - MySeekBar.dp2px(20);
        // Integer division: a span that does not divide evenly leaves the remainder unused after
        // the last label. For example, 360-2*10=340 over 16 gives 21, with 4 degrees left over.
        int per = (360 - offsetAngle * 2) / count;
        // One DrawText is reused for every label, and setParams overwrites it before each draw.
        DrawText text = new DrawText();
        for (int i = 0; i < count; i++) {
            calc.CalcArcEndPointXY(cx, cy, r, startRoate + per * i);
            // Adding a third of the text size to y moves the baseline down, so the digits look
            // vertically centred on the computed point.
            text.setParams(String.valueOf(startValue + i * step), calc.getPosX(),
                    calc.getPosY() + paint.getTextSize() / 3, paint);
            text.draw(canvas);
        }
    }
}
