/*
 * Draws the dial's outer decoration around (cx, cy): a filled dot at the bottom and a ring of
 * short ticks, all in txtColor_bar.
 */
package cn.pelvidex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import cn.velmenix.MySeekBar;
import cn.cyladex.com.lija.R;

public class DrawBorder implements DrawGraphics {
    private Context context;
    Paint paint ;
    float cx ;
    float cy  ;
    float radius  ;

    public DrawBorder(Context context,float cx,float cy,float radius){
        this.context = context;
        paint=new Paint();

        this.cx =cx;
        this.cy =cy;
        this.radius =radius;

        paint.setAntiAlias(true);                                                                                         // 抗锯齿
        paint.setStyle(Paint.Style.STROKE);// 环的样式为空心
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(context, R.color.txtColor_bar));// 设置画笔颜色
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();// 保存当前图形
        canvas.translate(cx,cy);// 移动坐标系原点到(cx, cy)
        int big = MySeekBar.dp2px(5);
        // 绘制圆点
        paint.setStyle(Paint.Style.FILL);// 实心
        // After translate, (0, radius) lies straight below the centre, because canvas y grows
        // downward.
        canvas.drawCircle(0, radius  , big, paint);


        paint.setStyle(Paint.Style.STROKE);// 环的样式为空心
        // i runs 0, 2, …, 72, which makes 37 passes of 10° each, so the last tick lands on the
        // first one at 360°.
        for (int i = 0; i <= 72; i+=2) {
            canvas.drawLine(-10, radius, 10, radius, paint);
            canvas.rotate(10, 0, 0);// 坐标系旋转10度
        }

        // Undoes the translate and every rotation so that later drawers get the canvas unchanged.
        canvas.restore();
    }
}
