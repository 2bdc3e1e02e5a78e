/*
 * A ScrollView that hands the gesture to its parent when a drag starts at the top and the finger
 * moves down. On each ACTION_DOWN it records the raw Y and whether scrollY is 0. On later moves,
 * once a downward drag of more than 2 pixels begins from the top, it stops consuming the gesture
 * and lets the parent intercept it until the next ACTION_DOWN.
 */
package cn.cyladex.lija.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 拖动到顶部时，允许向下拖动
 */

public class CustScrollView_2 extends ScrollView {
    float downY = 0;
    boolean needConsumeTouch = true;
    boolean allowDragTop = true;

    public CustScrollView_2(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public CustScrollView_2(Context context) {
        this(context, null);
    }

    public CustScrollView_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // 每次touch事件开始都要重置为需要消耗事件
            downY = ev.getRawY();
            needConsumeTouch = true;
            allowDragTop = isAtTop();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            // 已经不让拖拽的时候, 每次move事件下都要决定是不是开始让拖拽了,在外面解析的时候传false进来也就代表着不让拖动
            if (!needConsumeTouch) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // 如果现在处于滚动到scrollView最上部, 但是从上往下滑动的时候
            if (allowDragTop && ev.getRawY() - downY > 2) {
                needConsumeTouch = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }

        getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {

        return getScrollY() == 0;

    }

}
