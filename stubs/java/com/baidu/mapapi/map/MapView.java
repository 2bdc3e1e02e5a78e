// Stand-in for the Baidu map SDK's MapView (a renderer; not rebuilt): a plain view that paints a blank map with the
// markers and the user's position at their projected pixels, and holds the shown InfoWindow's view as a child.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View shownInfoView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here; the Baidu MapView resumes and pauses its map rendering through these.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only the child views are dropped here; the Baidu MapView also releases the map itself.
     */
    public void onDestroy() {
        removeAllViews();
        shownInfoView = null;
    }

    void mapChanged() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            syncInfoView();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    syncInfoView();
                }
            });
        }
    }

    private void syncInfoView() {
        InfoWindow window = map.getInfoWindow();
        View wanted = window == null ? null : window.view;
        if (wanted != shownInfoView) {
            if (shownInfoView != null) {
                removeView(shownInfoView);
            }
            if (wanted != null) {
                if (wanted.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) wanted.getParent()).removeView(wanted);
                }
                addView(wanted, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            shownInfoView = wanted;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.sized();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null && shownInfoView == window.view && window.position != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = shownInfoView.getMeasuredWidth();
            int h = shownInfoView.getMeasuredHeight();
            int x = p.x - w / 2;
            int y = p.y + window.yOffset - h;
            shownInfoView.layout(x, y, x + w, y + h);
        }
    }

    /** A tap near a marker's icon is delivered to the map's marker click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only marker taps are handled here: there is no dragging or pinch zoom, which the Baidu
        // MapView supports.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float slop = 24 * getResources().getDisplayMetrics().density;
            Projection projection = map.getProjection();
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Marker) {
                    Point p = projection.toScreenLocation(((Marker) overlay).position);
                    if (Math.abs(event.getX() - p.x) <= slop && event.getY() <= p.y + slop / 2
                            && event.getY() >= p.y - 2 * slop) {
                        return map.performMarkerClick((Marker) overlay);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        float dp = getResources().getDisplayMetrics().density;
        for (Overlay overlay : map.getOverlays()) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Point p = projection.toScreenLocation(marker.position);
            Drawable icon = null;
            try {
                icon = ContextCompat.getDrawable(getContext(), marker.icon.resourceId);
            } catch (RuntimeException e) {
                // missing resource: a dot is drawn instead
            }
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * dp);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * dp);
                icon.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p.x, p.y, 6 * dp, paint);
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * dp, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 6 * dp, paint);
        }
    }
}
