/*
 * Shared contract: each dial piece renders itself onto the given Canvas.
 */
package cn.pelvidex;

import android.graphics.Canvas;

/**
 * 呈现到前台
 */

public interface DrawGraphics {
     void draw(Canvas canvas);
}
