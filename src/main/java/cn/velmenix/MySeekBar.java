/*
 * Custom horizontal slider view for picking an integer, 0 to 60 by default, by dragging an image
 * thumb over a rounded gradient track with a tick scale labelled 0 to 60 below it. onSizeChanged
 * records the size. Each draw pass recomputes the track rectangle, thumb position and track shader
 * from that size and mSelectProgress, then paints the track, the scale and the thumb in that
 * order. Touch down and move turn the finger x into a value and redraw without notifying; lifting
 * the finger passes the final value to OnProgressChangeListener. Disabling the view greys the
 * track and ignores touches.
 */
package cn.velmenix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.cyladex.com.lija.R;

import com.common.app.degexce.L;

import java.math.BigDecimal;

/**
 * 自定义DragSeekbar
 */
public class MySeekBar extends View {
    private static final String TAG = MySeekBar.class.getSimpleName();


    /**
     * Copied from mWidth/mHeight at the start of each draw; every x coordinate for the track,
     * scale, thumb and touch mapping is derived from it.
     */
    private int mViewWidth;

    private int mViewHeight;

    private Paint mProgressPaint;

    /**
     * Track height in px; initValues lowers it to the view height when the view is shorter, and
     * because the field itself is overwritten, the lower value persists for later draws.
     */
    private float mTickBarHeight = dp2px(30);

    private RectF mTickBarRecf;

    private Paint mBorderPaint;

    private Paint mCircleButtonTextPaint;

    /**
     * Left edge of the thumb image in px, recomputed from mSelectProgress on each draw.
     */
    private float mCirclePotionX;

    /**
     * Current value; setSelectProgress keeps it within mMinProgress to mMaxProgress.
     */
    private int mSelectProgress;

    /**
     * Changing this range does not change the scale labels, which drawScale fixes at 0 to 60, and
     * judgePosition maps touches using mMaxProgress only.
     */
    private int mMaxProgress = 60;
    private int mMinProgress = 0;

    private OnProgressChangeListener mOnProgressChangeListener;
    /**
     * Thumb image height in px; half of it is the left and right inset of the track, scale and
     * touch mapping, so the usable travel is the view width minus this value.
     */
    private int mThumHeight = dp2px(50);
    /**
     * Set by onSizeChanged and read by draw; the same names inside onMeasure are locals, not these
     * fields.
     */
    private int mWidth;
    private int mHeight;

    public void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        this.mOnProgressChangeListener = onProgressChangeListener;
    }
    /**
     * Both shorter constructors delegate here with null attributes and style 0, so initView runs
     * exactly once per instance.
     */
    public MySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context,attrs,defStyleAttr);
        initView();

    }

    public MySeekBar(Context context) {
        this( context, null );
    }

    public MySeekBar(Context context, @Nullable AttributeSet attrs) {
        this( context, attrs, 0 );
    }

    /**
     * Creates the paints once; the track paint gets its shader later, in initSeekBarBg, because
     * the gradient depends on the track rectangle and the enabled state.
     */
    private void initView() {
        // TODO 初始化画笔

        mProgressPaint = new Paint();
        mProgressPaint.setStyle( Paint.Style.FILL );
        mProgressPaint.setAntiAlias( true );
        mTickBarRecf = new RectF();

        mBorderPaint = new Paint();
        mBorderPaint.setColor( ContextCompat.getColor( getContext() , R.color.txtColor_txt ));
        mBorderPaint.setStyle( Paint.Style.FILL );
        mBorderPaint.setAntiAlias( true );

        mCircleButtonTextPaint = new Paint();
        mCircleButtonTextPaint.setTextAlign( Paint.Align.CENTER );
        mCircleButtonTextPaint.setColor( 0xffffffff );
        mCircleButtonTextPaint.setStyle( Paint.Style.FILL );
        mCircleButtonTextPaint.setTextSize( sp2px( 14 ) );
        mCircleButtonTextPaint.setAntiAlias( true );
    }

    private void initValues(int width, int height) {
        // Recomputed on every draw. Example at density 3 with a 1000px wide view: the thumb is
        // 150px, the track spans x 75 to 925 and y 30 to 120, and value 30 of 0..60 puts the thumb
        // at 0.5 * (1000 - 150) + 6 = 431, where 6 is the 2dp margin.
        mViewWidth = width;
        mViewHeight = height;
        int left = dp2px(2);
        if (mTickBarHeight > mViewHeight) {
            mTickBarHeight = mViewHeight;
        }
        int top = dp2px(10);
        mTickBarRecf.set( mThumHeight/2,top,mViewWidth -mThumHeight/2 , mTickBarHeight + top );

        //TODO 求出当前进度滑块的x轴对应位置 : (当前进度 - 最小进度)/(最大进度 - 最小进度)*(总宽度 - 滑块高度) + 左边距

        mCirclePotionX = (float ) (mSelectProgress - mMinProgress) / (mMaxProgress - mMinProgress) * (mViewWidth-mThumHeight ) + left;
    }


    /**
     * Picks a three-stop green gradient when enabled and flat grey when disabled; it is rebuilt on
     * each draw, so a setEnabled change shows on the next pass.
     */
    private void initSeekBarBg() {

        int colors[] = new int[3];
        L.MyLog(TAG,"isEnabled:"+isEnabled());
        //TODO 起始颜色
        if (isEnabled()){
            colors[0] = 0xff42EA9C;
            //TODO 中间颜色
            colors[1] = 0xff88E37A;
            //TODO 终点颜色
            colors[2] = 0xff3FDC83;
        }else {
            colors[0] = 0xffCCCCCC;
            colors[1] = 0xffCCCCCC;
            colors[2] = 0xffCCCCCC;
        }
        float[] positions = new float[]{0.0f,0.5f,1.0f};
        // The gradient axis runs diagonally from the track's top-left corner to its bottom-right
        // corner, and CLAMP extends the end colors beyond it.
        LinearGradient shader = new LinearGradient( mTickBarRecf.left, mTickBarRecf.top,
                mTickBarRecf.right, mTickBarRecf.bottom, colors, positions, Shader.TileMode.CLAMP );
        mProgressPaint.setShader( shader );
    }



    /**
     * @param defaultSize 默认尺寸
     */
    private int getMySize(int measureSpec, int defaultSize) {
        // Returns defaultSize for UNSPECIFIED and for AT_MOST, ignoring the AT_MOST limit, and for
        // EXACTLY returns the larger of size and defaultSize. Example with a 900px default:
        // wrap_content gives 900, an exact 600px gives 900, and an exact 1200px gives 1200.
        int mySize = defaultSize;

        int mode = MeasureSpec.getMode( measureSpec );
        int size = MeasureSpec.getSize( measureSpec );

        switch (mode) {
            case MeasureSpec.UNSPECIFIED: {//如果没有指定大小，就设置为默认大小
                mySize = defaultSize;
                break;
            }
            case MeasureSpec.AT_MOST: {//如果测量模式是最大取值为size
                //这里也取默认大小
                mySize = defaultSize;
                break;
            }
            case MeasureSpec.EXACTLY: {//如果是固定的大小，就取该大小，但不小于默认大小
                if (size < defaultSize) {
                    mySize = defaultSize;
                    break;
                }
                mySize = size;
                break;
            }
        }
        return mySize;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of super.onMeasure is replaced by the setMeasuredDimension call below; width
        // defaults to 300dp and height to 100dp.
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        int mWidth = getMySize( widthMeasureSpec, dp2px(300) );
        float mHeight = getMySize( heightMeasureSpec, dp2px(100));

        setMeasuredDimension(mWidth, (int) mHeight);//保存测量宽度和测量高度
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged( w, h, oldw, oldh );
        // Stored for draw, which passes these values to initValues on every pass.
        this.mWidth=w;
        this.mHeight=h;
    }

    /**
     * Overrides draw rather than onDraw and recomputes the geometry and track shader first, so
     * size, value and enabled changes all appear on the next pass; the thumb is drawn last so it
     * sits above the track and scale.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw( canvas );

        initValues(mWidth,mHeight );
        initSeekBarBg();

        // A corner radius of half the track height gives the track semicircular ends.
        int radius = (int) (mTickBarHeight / 2);

        canvas.drawRoundRect(mTickBarRecf , radius,radius,mProgressPaint);

        // TODO 画刻度线和刻度值
        drawScale(canvas);
        drawThum(canvas);

    } //执行绘图


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false while the view is disabled, so it consumes no touches then.
        boolean mTag = false;
        if (isEnabled()){
            //TODO  1.请求父View不要拦截此View 的 Touch 事件
            getParent().requestDisallowInterceptTouchEvent(true);

            //TODO 获取当前点击的坐标
            float currentX = event.getX();
            float currentY = event.getY();
            //TODO 判断事件类型
            switch (event.getAction()){
                // Down and move update the value through judgePosition, which redraws but does not
                // notify the listener.
                case MotionEvent.ACTION_DOWN:
                    isTouch = true;
                    judgePosition(currentX);
                    mTag = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    isTouch = true;
                    judgePosition(currentX);
                    mTag = true;
                    break;
                // On lift the listener receives the value the drag ended on, whether or not it
                // changed, and the parent may intercept touches again.
                case MotionEvent.ACTION_UP:
                    isTouch = false;
                    if (mOnProgressChangeListener!=null){
                        mOnProgressChangeListener.onChange(mSelectProgress);
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mTag = true;
                    break;
                default:
                    // Any other action, such as cancel, goes to View's default handling and leaves
                    // isTouch unchanged.
                    mTag = super.onTouchEvent(event);
                    break;
            }
        }
        return mTag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // postInvalidate triggers the redraw in which initSeekBarBg picks the colored or grey
        // track.
        postInvalidate();
    }

    /**
     * True from a touch down until the matching up, so callers can tell whether the user is
     * dragging.
     */
    public boolean isTouch() {
        return isTouch;
    }

    private boolean isTouch;

    /**
     * Maps a finger x to a value as (x - half thumb) / (width - thumb) * max, rounded half up and
     * capped at max; anything left of the inset gives 0. Example with width 1000 and thumb 150: x
     * 500 gives 425 / 850 * 60 = 30.
     */
    private void judgePosition(float currentX) {
        float width = mViewWidth + getPaddingLeft();
        float  top = mThumHeight/2;
        int progressCurrent = mSelectProgress;
        if (currentX>=top){
            double progressDouble = ((currentX-top)/(mViewWidth -mThumHeight) )*mMaxProgress;
            // Half-up rounding turns 29.5 into 30 and 29.4 into 29.
            BigDecimal bigDec = new BigDecimal(progressDouble).setScale( 0, BigDecimal.ROUND_HALF_UP);
            progressCurrent = bigDec.intValue();
            if (progressCurrent> mMaxProgress){
                progressCurrent = mMaxProgress;
            }
        } else if (currentX < top){
            progressCurrent = 0;
        }
        // Only an actual change is stored, and without notifying, so the listener hears nothing
        // until the finger lifts.
        if (progressCurrent != mSelectProgress){
            setSelectProgress(progressCurrent,false);
        }
    }

    /**
     * Clamps the value, notifies only when isNotifyListener is true, and redraws; invalidate must
     * run on the UI thread.
     */
    public void setSelectProgress(int selectProgress, boolean isNotifyListener) {
        getSelectProgressValue( selectProgress );
        if (mOnProgressChangeListener != null && isNotifyListener) {
            mOnProgressChangeListener.onChange( mSelectProgress );
        }
        invalidate();
    }

    /**
     * 将进度限制在最小与最大进度之间
     */
    private void getSelectProgressValue(int selectProgress) {
        // Example for the default 0..60 range: 75 becomes 60 and -3 becomes 0.
        mSelectProgress = selectProgress;
        if (mSelectProgress > mMaxProgress) {
            mSelectProgress = mMaxProgress;
        } else if (mSelectProgress <= mMinProgress) {
            mSelectProgress = mMinProgress;
        }
    }


    /**
     * Draws two end lines from 25dp to 95dp at the thumb inset, a glowing dot at each end, a
     * horizontal axis at thumb height plus 10dp, and then seven ticks labelled 0, 10 and so on up
     * to 60.
     */
    private void drawScale(Canvas canvas) { //  TODO 绘制刻度

        int top = dp2px(25);
        int left = mThumHeight/2;
        int right = mViewWidth - left;
        int lineHight = dp2px(70);
        // Replaces the color set in initView before this paint is first used in a pass; the text
        // size set below also stays on this shared paint.
        mBorderPaint.setColor( ContextCompat.getColor(getContext(),R.color.txtColor_bar) );
        //TODO 画两端竖线
        canvas.drawLine(left, top, left, top + lineHight, mBorderPaint);//前边的起始圆画线
        canvas.drawLine(right, top, right, top + lineHight, mBorderPaint); //后边的起始圆画线
        //TODO 绘画 圆点
        drawRound(canvas);
        //TODO 画横线
        top = mThumHeight+dp2px(10) ;
        canvas.drawLine(left,top,right,top,mBorderPaint);
        //TODO 绘制 7 个刻度（0~60）
        int per = (mViewWidth - mThumHeight) / 6;
        //TODO 设置高度
        lineHight=dp2px(10);

        // Tick spacing is the integer (width - thumb) / 6; with 850px of travel it is 141, so the
        // last tick lands at x 921 rather than 925.
        for (int i = 0; i <= 6; i++) {
            left =   i* per + mThumHeight / 2;
            canvas.drawLine( left, top, left, top + lineHight, mBorderPaint );
            mBorderPaint.setTextSize( sp2px( 14 ) );
            // Each label is shifted 7dp left to sit roughly centred on its tick, with its baseline
            // two tick heights below the axis.
            canvas.drawText( String.valueOf( i * 10 ), left - dp2px(7) , top + lineHight + lineHight, mBorderPaint );
        }
    } //画刻度原点

    /**
     * Draws one dot at each end of the axis, centred on the axis line at the thumb inset, with a
     * 10dp radius.
     */
    private void drawRound(Canvas canvas) {
        int left = mThumHeight / 2;  //前次绘制横线圆点的 x 轴坐标
        int colors[] = new int[3];  //设置径向渐变颜色
        float[] positions = new float[3];

        // Radial stops: green up to 10% of the radius, fading to white at 70%, then to transparent
        // at the edge.
        colors[0] = 0xff00ff00;
        positions[0] = 0.1f;
        colors[1] = 0xffffffff;
        positions[1] = 0.7f;
        colors[2] = 0x00000000;
        positions[2] = 1.0f;
        // 画渐变圆（半径为10 ，startx = left ，Y = mThumHeight +dp2px(10)）  绘制前次绘制横线圆点的 x 轴坐标
        RadialGradient mRadialGradient = new RadialGradient( left, mThumHeight + dp2px( 10 ), dp2px( 10 ), colors, positions, Shader.TileMode.REPEAT );
        // A new Paint and new shaders are allocated on every draw pass.
        Paint mPaint = new Paint();
        mPaint.setShader( mRadialGradient );
        canvas.drawCircle( left, mThumHeight + dp2px( 10 ), dp2px( 10 ), mPaint );
        /**
         * 画渐变圆 后
         *
         */
        RadialGradient mRadialGradient1 = new RadialGradient( mViewWidth-mThumHeight/2, mThumHeight + dp2px( 10 ), dp2px( 10 ), colors, positions, Shader.TileMode.REPEAT );
        // The same Paint is reused for the right dot, with a shader centred there.
        mPaint.setShader( mRadialGradient1 );
        canvas.drawCircle( mViewWidth-mThumHeight/2, mThumHeight + dp2px( 10 ), dp2px( 10 ), mPaint );


    }

    private void drawThum(Canvas canvas) {  //TODO  画滑块
        // Decoded and scaled on every draw. Both bitmaps are recycled, the source right after the
        // scaled copy is made, unless at scale 1 the copy is the source itself.
        Bitmap mCircleImageBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.kzqtwd_btn_15 );
        int width = mCircleImageBitmap.getWidth();
        int height = mCircleImageBitmap.getHeight();
        int newHeight = mThumHeight;
        // Scales the image to the thumb height while keeping its aspect ratio; a 60x40 image with
        // a 150px thumb scales by 3.75 to 225x150.
        float scaleHeight = ((float) newHeight) / height;
        int newWidth = (int) (width * scaleHeight);
        Matrix matrix = new Matrix();
        matrix.postScale( scaleHeight, scaleHeight );
        Bitmap newbm = Bitmap.createBitmap( mCircleImageBitmap, 0, 0, width, height, matrix, true );
        if (newbm != mCircleImageBitmap)
            mCircleImageBitmap.recycle();

        Rect srcThum = new Rect();
        srcThum.left = (int) mCirclePotionX;
        srcThum.top = 0;
        srcThum.right = srcThum.left + newWidth;
        srcThum.bottom = newHeight;


        RectF dst = new RectF();
        // The thumb occupies y 0 to the thumb height, starting at mCirclePotionX; the null source
        // rect in drawBitmap uses the whole scaled bitmap.
        dst.left =(int) mCirclePotionX;
        dst.top = 0;
        dst.right = newWidth+ mCirclePotionX;
        dst.bottom = newHeight ;
        canvas.drawBitmap( newbm,null,dst,mBorderPaint );
        // Recycled only after drawBitmap has used it.
        newbm.recycle();
        Paint.FontMetricsInt fontMetrics = mCircleButtonTextPaint.getFontMetricsInt();
        // Centres the text vertically in the thumb: with dst 0 to 150 and font top -40, bottom 10,
        // the baseline is (150 - 10 + 40) / 2 = 90; Align.CENTER at centerX handles the horizontal
        // centring.
        int baseline = (int) ((dst.bottom + dst.top - fontMetrics.bottom - fontMetrics.top)/2);//计算绘制文字的起始点
        canvas.drawText( String.valueOf(mSelectProgress),dst.centerX(), baseline,mCircleButtonTextPaint );



    }

    /**
     * Static and based on Resources.getSystem() display metrics rather than the view's context, so
     * field initializers can call it; the result is truncated, e.g. 50dp at density 3 gives 150px.
     */
    public static int dp2px(int dp) {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics() );
    }

    /**
     * Same conversion for sp, which also follows the system font scale.
     */
    public static int sp2px(int sp) {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics() );
    }

    /**
     * Called on finger lift with the final value, and from setSelectProgress when isNotifyListener
     * is true.
     */
    public interface OnProgressChangeListener {
        /**
         * 进度变化的时候会调用
         */
        void onChange(int progress);
    }
}
