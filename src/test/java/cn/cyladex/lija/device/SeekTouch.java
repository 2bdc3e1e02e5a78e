/*
 * Simulates a finger on the heater slider. touch first draws the view into a throwaway bitmap,
 * then sends a down and an up event at x. release turns a 0..60 value into that x.
 */
package cn.cyladex.lija.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger put down and lifted on the slider. */
class SeekTouch {
    /** At x, after a draw (MySeekBar takes its width from its last draw). */
    static void touch(View seek, float x) {
        seek.draw(new Canvas(Bitmap.createBitmap(seek.getWidth(), seek.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Where the value (0..60) is: the 50 px thumb leaves 25 px at each end. */
    static void release(View seek, int value) {
        // For example, a 350 px wide bar and value 30 give 25 + 30*300/60 = 175.
        touch(seek, 25 + value * (seek.getWidth() - 50) / 60f);
    }
}
