/*
 * Replacement for the app's repackaged pull-to-refresh library (not served by any registry).
 * Wraps one scrollable view; a drag down at its top or up at its end, released past a threshold,
 * starts a refresh and calls the listener, onRefreshComplete() ends it. Only the members the app calls.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private float downY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    protected OnLastItemVisibleListener onLastItemVisibleListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Setting one kind of listener leaves the other in place, and pulled() prefers an
     * OnRefreshListener; the library clears the other kind whenever either is set.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                // No loading header is drawn here to show it.
            }
        };
    }

    /** Shows the refreshing state without calling the listener. */
    public void setRefreshing(boolean doScroll) {
        refreshing = true;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * Takes the gesture from the wrapped view once it moves past the touch slop at an edge the mode
     * allows (the top when pulling down, the end when pulling up); onTouchEvent then sees its release.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                return canPull(dy > 0);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulled(ev.getY() - downY);
        }
        return true;
    }

    private void pulled(float dy) {
        float threshold = 48 * getResources().getDisplayMetrics().density;
        if (Math.abs(dy) < threshold || !canPull(dy > 0)) {
            return;
        }
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null && dy > 0) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    /** Whether a pull down (at the top) or up (at the end) may start a refresh now. */
    private boolean canPull(boolean down) {
        return !refreshing && (down
                ? !refreshableView.canScrollVertically(-1) && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)
                : !refreshableView.canScrollVertically(1) && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH));
    }

    protected static boolean lastItemShown(AbsListView view) {
        return view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1;
    }
}
