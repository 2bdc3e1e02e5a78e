package cn.pelvidex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.cyladex.com.lija.R;

import com.common.app.StaticMethod;

/**
 * Dial view that builds fresh drawers on every draw: border, dial, center disc, then progress arc.
 */
public class ProgressCircle extends View {

    private float mRingBias = 0.15f;
    private float mSectionRatio = 5f;
    protected float mCenterX;
    protected float mCenterY;
    private float mRadius;
    protected float mmRadius;
    protected float mSectionHeight;
    private RectF mSectionRect = new RectF();
    private boolean myStart =true;
    public int startValue = 0;
    public int endValue = 60;
    private int step = 4 ;
    /**
     * Computed once from the initial field values: (60-0)/4+1 = 16. Changing startValue or
     * endValue later does not update count or mMaxProgress.
     */
    private  int count =   (endValue-startValue)/step+1;
    private int startRoate =90;
    private int offsetAngle = 7;

    protected int mMaxProgress = endValue;
    protected int mProgress = 0;
    private int mColor1 = Color.parseColor("#ffff00");
    private int mColor2  = Color.parseColor("#33cea5");
    private int mInactiveColor=Color.parseColor("#c4c4c4");

    /**
     * The Constructor
     */
    public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Widens offsetAngle so the span divides evenly by count. 346 % 16 = 10, so offsetAngle
        // becomes 12 and the span 336 = 16*21. Each constructor must do this exactly once.
        int tem = (360-offsetAngle*2) % count;
        offsetAngle =offsetAngle+tem/2;
        Log.i("ProgressCircle","Set default");
        initAttributes(context, attrs);
    }

    /**
     * The Constructor
     */
    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        int tem = (360-offsetAngle*2) % count;
        offsetAngle =offsetAngle+tem/2;
        Log.i("ProgressCircle","Set default");
        initAttributes(context, attrs);
    }

    /**
     * The Constructor
     */
    public ProgressCircle(Context context) {
        // No attributes are read here, so max stays 60 and progress 0.
        super(context);
        int tem = (360-offsetAngle*2) % count;
        offsetAngle =offsetAngle+tem/2;
        Log.i("ProgressCircle","Set default");
    }


    /**
     * Init the attributes
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        Log.i("ProgressCircle","initAttributes");
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SeekCircle, 0, 0);

        try {
            // Max is at least 1 so the sweep division never hits zero, and progress is clamped
            // into [0, max].
            mMaxProgress = Math.max(attributes.getInteger(R.styleable.SeekCircle_maxProgress, mMaxProgress), 1);
            int progress = attributes.getInteger(R.styleable.SeekCircle_progress, 0);
            mProgress = Math.max(Math.min(progress, mMaxProgress), 0);

        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            attributes.recycle();
        }
    }


    private void updateDimensions(int width, int height) {
        // Dimensions
        mCenterX = width / 2f;
        mCenterY = height / 2f;

        // Recalculate radius
        int diameter = Math.min(width, height);
        // Integer division runs before float conversion, so an odd diameter loses 0.5: 301 gives
        // 150.
        float outerRadius = diameter / 2 ;
        // For outerRadius 150: section height 1.5*150*0.15 = 33.75, and mRadius = 150 - 16.875 =
        // 133.125.
        float sectionHeight = (float) (1.5 * outerRadius * mRingBias);
        float sectionWidth = 3 * sectionHeight / mSectionRatio;
        mRadius = outerRadius - sectionHeight / 2;
        mSectionRect.set(-sectionWidth / 2, -sectionHeight / 2, sectionWidth / 2, sectionHeight / 2);
        mSectionHeight = sectionHeight;
        mmRadius = mRadius - StaticMethod.dip2px(getContext(),60);
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller side's spec is used for both, giving a square.
        if (width > height)
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        else{
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
          }
        // getWidth/getHeight report the laid-out size, 0 before the first layout. onSizeChanged
        // recomputes once layout sets the real size.
        updateDimensions(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDimensions(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 背景图
        DrawBorder draw = new DrawBorder(getContext(), mCenterX, mCenterY, mRadius);
        draw.draw(canvas);
        //刻度
        DrawDial drawDial =new DrawDial(getContext(), mCenterX, mCenterY, mRadius,startValue,count,step,startRoate,offsetAngle);
        drawDial.draw(canvas);
        //中心背景图
        DrawCircleCenter drawCenter =new DrawCircleCenter(getContext(), mCenterX, mCenterY, mRadius);
        drawCenter.draw(canvas);

        // 进度条
        DrawProgress drawProgress =new DrawProgress(getContext(), mCenterX, mCenterY, mRadius
                , mProgress, mMaxProgress, mColor1, mColor2 ,mInactiveColor
                ,startRoate,offsetAngle,startValue,step);
        drawProgress.setmProgress(mProgress);
        drawProgress.draw(canvas);

        super.onDraw(canvas);
    }


    /**
     *
     * @param a The  lower interpolation range
     * @param b The  upper interpolation range
     * @param bias The  interpolation bias, betwenn 0 and 1
     * @return The interpolated value between a and b
     */
    private float interpolate(float a, float b, float bias) {
        return  a + (b - a) * bias;
    }


    /**
     * Calculates a color betwen two color at a specific pisition
     *
     * @param colorA The  lower interpolation range
     * @param colorB The  upper interpolation range
     * @param bias The  interpolation bias, betwenn 0 and 1
     * @return The interpolated color value between colorA and colorB
     */
    private int interpolateColor(int colorA, int colorB, float bias) {
        float[] hsvA = new float[3] ;Color.colorToHSV(colorA,hsvA);

        float[] hsvB = new float[3] ;Color.colorToHSV(colorB,hsvB);
        hsvB[0] = interpolate(hsvA[0], hsvB[0], bias);
        hsvB[1] = interpolate(hsvA[1], hsvB[1], bias);
        hsvB[2] = interpolate(hsvA[2], hsvB[2], bias);

        // In edit mode colorA comes back unchanged. Hue is interpolated linearly, so 350 to 10
        // passes through 180 rather than 0.
        return (isInEditMode()) ? colorA : Color.HSVToColor(hsvB);
    }

    /**
     * Get the progress max
     *
     * @return The max of the progress
     */
    public float getMax() {
        return mMaxProgress;
    }

    /**
     * Set the progress Max
     *
     * @param max The Max of progress
     */
    public void setMax(final int max) {
        // Max is at least 1, and the current progress is re-clamped to the new max.
        int _max = Math.max(max, 1);
        if (_max != mMaxProgress) {
            mMaxProgress = _max;
        }
        updateProgress(mProgress);
        invalidate();
    }

    /**
     * Get the progress
     *
     * @return The progress of the dial
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Set the progress of the dial
     */
    public void setProgress(final int progress) {
        updateProgress(progress);
    }

    /**
     * Update the current progress value
     *
     * @return true if the value was changed
     */
    protected boolean updateProgress(final int progress) {
        boolean valueChanged = false;
        // Clamped to [0, max]. It redraws and returns true only when the stored value actually
        // changes.
        final int _progress = Math.max(0, Math.min(mMaxProgress, progress));
        if (_progress != mProgress) {
            mProgress = _progress;
            invalidate();
            valueChanged = true;
        }

        return valueChanged;
    }

}
