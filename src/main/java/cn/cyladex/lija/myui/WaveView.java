/*
 * Draws expanding, fading circles around a centre point. start runs mCreateCircle, which records a
 * start time in mCircles and reposts itself every SPEED ms while mIsRunning holds. onDraw turns
 * each time into a radius and an alpha, drops circles older than DURATION, and keeps redrawing
 * while any remain. startBeizerAnimation changes only mCenter, so it works whether or not circles
 * are running. Callbacks are posted through the view itself and run on the UI thread.
 */
package cn.cyladex.lija.myui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A radar ripple: circles grow from the centre and fade, a new one every SPEED ms while started.
 * startBeizerAnimation moves the centre along a curve to a point and reports to the listener.
 */
public class WaveView extends View {
    private static final long DURATION = 2000;
    private static final long SPEED = 500;
    private static final long MOVE_DURATION = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Holds start times from uptimeMillis. With DURATION 2000 and SPEED 500, at most four circles
     * are drawn at once.
     */
    private final List<Long> mCircles = new ArrayList<Long>();
    private boolean mIsRunning;
    private PointF mCenter;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            // This check makes a run that is already queued do nothing once the view is stopped.
            if (mIsRunning) {
                mCircles.add(SystemClock.uptimeMillis());
                invalidate();
                postDelayed(this, SPEED);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        // The guard keeps a second start from queuing a second chain, which would double the
        // circle rate.
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    public void stopImmediately() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        // Clearing the list makes the next onDraw paint nothing and end its 16 ms redraw loop.
        mCircles.clear();
        invalidate();
    }

    /** Moves the ripple's centre from where it is to p (view pixels) along a quadratic Bezier curve. */
    public void startBeizerAnimation(Point p, Animator.AnimatorListener listener) {
        final PointF from = center();
        final PointF to = new PointF(p.x, p.y);
        // A control point at the target's x and the start's y makes the path leave horizontally
        // and arrive vertically.
        final PointF control = new PointF(to.x, from.y);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MOVE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                float u = 1 - t;
                // This is a quadratic Bezier; at t = 0.5 the weights are 0.25, 0.5 and 0.25 for
                // from, control and to.
                mCenter = new PointF(u * u * from.x + 2 * u * t * control.x + t * t * to.x,
                        u * u * from.y + 2 * u * t * control.y + t * t * to.y);
                invalidate();
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    private PointF center() {
        // Until a move sets mCenter, the centre follows the view's size; after a move it stays at
        // the last point.
        return mCenter != null ? mCenter : new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PointF c = center();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        Iterator<Long> it = mCircles.iterator();
        while (it.hasNext()) {
            // Example: a circle started 500 ms ago gives fraction 0.25. With the linear
            // interpolator, alpha is (int)(255 × 0.75) = 191 and the radius is a quarter of
            // maxRadius.
            float fraction = (now - it.next()) / (float) DURATION;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(fraction);
            mPaint.setAlpha((int) (255 * (1 - value)));
            canvas.drawCircle(c.x, c.y, maxRadius * value, mPaint);
        }
        if (!mCircles.isEmpty()) {
            // Keeps animating at about 60 frames per second only while circles remain, so an idle
            // view stops redrawing.
            postInvalidateDelayed(16);
        }
    }
}
