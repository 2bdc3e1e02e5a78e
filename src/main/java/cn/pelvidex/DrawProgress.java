/*
 * Draws the dial's value layer: a white track circle, and a green-yellow-red arc whose length
 * follows mProgress/mMaxProgress. It adds a dot at the bottom and one at the arc's end, plus the
 * value as °C text in the centre. draw sets stroke, shader and colour on the shared paint in a
 * fixed order and clears the shader before the text. XChartCalc supplies the end-dot position from
 * the end angle.
 */
package cn.pelvidex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;

import cn.velmenix.MySeekBar;
import cn.cyladex.com.lija.R;

public class DrawProgress implements DrawGraphics {
    XChartCalc xChartCalc;
    Paint paint;
    Context mContext;
    float mCenterX ,mCenterY,mmRadius;
    int mProgress ,mMaxProgress ;
    int startRoate ,offsetAngle;
    int start ,step ;
    boolean mEnable ;
    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }

    public DrawProgress(Context context, float cx, float cy, float radius, int mProgress, int mMaxProgress,
                        int mColor1, int mColor2, int mInactiveColor,int  startRoate,int  offsetAngle,
                        int start ,int step ) {
        mContext = context;
        mCenterX = cx ;
        mCenterY = cy;
        // Uses the same 40dp inset as DrawCircleCenter, so the track and the arc lie on the edge
        // of its gradient disc.
        mmRadius = radius-MySeekBar.dp2px(40);
        this.mProgress = mProgress;
        this.mMaxProgress = mMaxProgress;
        this.startRoate = startRoate;
        this.offsetAngle = offsetAngle;
        this.start = start;
        this.step =step;
        mEnable = false;

        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        xChartCalc = new XChartCalc();
        }

    @Override
    public void draw(Canvas canvas) {

        int big = MySeekBar.dp2px(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(big);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(mCenterX, mCenterY, mmRadius, paint);
        paint.setStrokeWidth(big);

        int[] colors = new int[3];
        float[] positions = new float[3];
        //由浅到深
        colors[0] = Color.GREEN;
        positions[0] =0.0f;
        colors[1] = Color.YELLOW;
        positions[1] = 0.5f;
        colors[2] = Color.RED;
        positions[2] =1f;
        SweepGradient mSweepGradient = new SweepGradient(mCenterX, mCenterY, colors, positions);
        Matrix mMatrix = new Matrix();
        // 默认颜色从0度位置开始算起，这里将渐变起点旋转90度
        mMatrix.setRotate(90,mCenterX,mCenterY);

        // With startRoate 90 the arc also starts at the bottom, so green sits at its start and red
        // near its far end.
        mSweepGradient.setLocalMatrix(mMatrix);
        paint.setShader(mSweepGradient);

        float left = mCenterX  - mmRadius  ;
        float top =mCenterY -mmRadius  ;

        float right =mCenterX+mmRadius  ;
        float botton =mCenterY + mmRadius  ;

        RectF rectF =  new RectF(left,top,right,botton);
        paint.setStyle(Paint.Style.STROKE);
        // Integer math with the multiply first. With offsetAngle 12 and progress 30 of 60,
        // (360-24)*30/60 = 168°. mMaxProgress must not be 0.
        int sweepAngle=(360-offsetAngle*2) * mProgress/mMaxProgress;
        canvas.drawArc(rectF,startRoate,sweepAngle, false, paint);
        //前端图标
        Paint mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.txtColor_bar));
        int small =MySeekBar.dp2px(5);
        mPaint.setStyle(Paint.Style.FILL);
        // botton is the circle's lowest point, where an arc starting at 90° begins.
        canvas.drawCircle(mCenterX,botton,small,mPaint);
        //进度末端图标
        xChartCalc.CalcArcEndPointXY(mCenterX, mCenterY, mmRadius, startRoate + sweepAngle );
        mPaint.setStrokeWidth(3);
        canvas.drawCircle(xChartCalc.getPosX(), xChartCalc.getPosY(), small, mPaint);

        paint.setStrokeWidth(0);
        // The sweep is taken off again, so the text and the next draw's ring are plain white.
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        // The cast binds before the division, so a radius of 101.6 gives 101/2 = 50.
        int txtSize = (int)mmRadius/2 ;
        paint.setTextSize(txtSize);
        // Shows the progress offset by start: start 0 and progress 30 give "30°C".
        String text = ""+(mProgress+start)+"°C";

        float w1 = paint.measureText(text);

        // drawText places text by its left end and its baseline. So x moves left by half the
        // measured width, and y drops by a third of the size (integer division) to roughly centre
        // the text.
        canvas.drawText(text,mCenterX-(w1/2),mCenterY+(txtSize/3),paint);

    }
}
