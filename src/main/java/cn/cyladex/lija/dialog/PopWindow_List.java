/*
 * Builds a ListView over the given adapter and uses it as the popup's content. A tap calls the
 * listener with the position first and then dismisses the popup. The popup is as tall as its list,
 * has a white background, is focusable, and also closes on an outside touch.
 */
package cn.cyladex.lija.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.app.StaticMethod;

/** A drop-down list under a view; a pick reports its position and closes it. */
public class PopWindow_List<T> extends PopupWindow {

    public interface PopWindowItemClick {
        void onPopWindowItemClick(int position);
    }

    public PopWindow_List(Context context, ListAdapter adapter, PopWindowItemClick itemClick) {
        // The default width is 120 dp, converted to pixels for the device's density.
        this(context, adapter, itemClick, StaticMethod.dip2px(context, 120));
    }

    public PopWindow_List(Context context, ListAdapter adapter, final PopWindowItemClick itemClick, int width) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // itemClick must not be null, because it is called on every tap.
                itemClick.onPopWindowItemClick(position);
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(width);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
