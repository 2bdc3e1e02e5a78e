/*
 * Callback that hands each touch gesture's MotionEvent to a listener.
 */
package com.common.banner.tools;

import android.view.MotionEvent;

public interface AbOnTouchListener {
	
	/**
	 * 当前的手势操作
	 * 
	 * @param event
	 */
	public void onTouch(MotionEvent event);
	
}
