/*
 * Inflates a row only when no recycled view is given, and on each bind rebinds its two text views
 * from the step at that position. A recycled row therefore never keeps an earlier step's text.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.model.M_order_tracking;

import java.util.List;

/** The tracking timeline: one row per step, its text and its time. */
public class AdapterOrderTracking extends MyBaseAdapter<M_order_tracking> {

    public AdapterOrderTracking(Context context, List<M_order_tracking> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_order_tracking, parent, false);
        }
        M_order_tracking tracking = getItem(position);
        ((TextView) view.findViewById(R.id.txt_info)).setText(tracking.getInfo());
        ((TextView) view.findViewById(R.id.txt_time)).setText(tracking.getTime());
        return view;
    }
}
