/*
 * Paints the dial's centre as stacked discs around (cx, cy). A black disc with a fading edge goes
 * first, then a white disc, then a coloured disc, and last a white caption below the centre.
 */
package cn.pelvidex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import cn.velmenix.MySeekBar;
import cn.cyladex.com.lija.R;

public class DrawCircleCenter implements DrawGraphics {
    float cx ;
    float cy  ;
    float mRadius  ;
    Paint p ;
    Context mContext;
    public DrawCircleCenter(Context context,float cx,float cy,float radius){
        this.cx =cx;
        this.cy =cy;
        this.mRadius =radius;
        this.mContext = context;
    }
    @Override
    public void draw(Canvas canvas) {
        int[] colors = new int[3];
        float[] positions = new float[3];
        colors[0] = Color.BLACK;
        positions[0] =0.1f;
        colors[1] = Color.BLACK;
        positions[1] = 0.7f;
        colors[2] = Color.TRANSPARENT;
        positions[2] = 1f;
        // Uses the same 40dp inset as DrawProgress, so its arc runs on this disc's edge. An
        // mRadius under 40dp gives a radius of 0 or less, which RadialGradient rejects.
        int radius =(int)(mRadius -MySeekBar.dp2px(40));
        // 设置着色器,边缘渐变透明
        RadialGradient mRadialGradient = new RadialGradient(cx,cy,radius,colors,positions, Shader.TileMode.REPEAT);
        Paint mPaint = new Paint();
        mPaint.setShader(mRadialGradient);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(cx,cy,radius,mPaint);

        Paint mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(Color.WHITE);
        // 5dp smaller, so only an outer 5dp band of the gradient disc stays visible.
        canvas.drawCircle(cx,cy,radius-MySeekBar.dp2px(5),mPaint2);

        Paint mPaint3 = new Paint();
        mPaint3.setAntiAlias(true);
        mPaint3.setColor(ContextCompat.getColor(mContext, R.color.txtColor_bar));
        // 20dp in from the gradient disc's edge, which leaves a 15dp white ring around this disc.
        canvas.drawCircle(cx,cy,radius-MySeekBar.dp2px(20),mPaint3);

        // mPaint3 is reused only after its disc is drawn, so the colour change affects the caption
        // alone.
        mPaint3.setColor(Color.WHITE);
        mPaint3.setTextSize(MySeekBar.sp2px(14));
        DrawText dt=new DrawText();
        dt.setParams("当前温度",cx,cy+MySeekBar.dp2px(30),mPaint3);
        dt.draw(canvas);
    }
}
