/*
 * Keeps the checked setval in checkedValue and marks the matching row by setting its name view
 * selected. refreshData moves the check to the first item before notifying, and setPayType can
 * move it to any value. A tap goes through setPayType and then reports the item's id and setval to
 * the listener.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.landerix.BeanPayType;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of pay types or delivery methods. A tap checks the row and reports its id
 * and setval; after a refresh the first row is checked.
 */
public class AdapterShipWay extends MyBaseAdapter<BeanPayType> {

    public interface CheckListener {
        void onCheckListener(int id, int value);
    }

    private CheckListener checkListener;
    /**
     * When false, taps are ignored and the current check stays. setEnable does not redraw, because
     * no row's look depends on this flag.
     */
    private boolean enable = true;
    /**
     * Rows are matched by setval, so two items with the same setval would both show as checked.
     */
    private int checkedValue;

    public AdapterShipWay(Context mContext) {
        super(mContext, new ArrayList<BeanPayType>());
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Checks the row of this code. */
    public void setPayType(int value) {
        checkedValue = value;
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(List<BeanPayType> lists) {
        // A null or empty list leaves the previous check in place.
        if (lists != null && !lists.isEmpty()) {
            checkedValue = lists.get(0).getSetval();
        }
        super.refreshData(lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ship_way, parent, false);
        }
        final BeanPayType item = getItem(position);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        txtName.setText(item.getName());
        txtName.setSelected(item.getSetval() == checkedValue);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enable) {
                    return;
                }
                setPayType(item.getSetval());
                if (checkListener != null) {
                    checkListener.onCheckListener(item.getId(), item.getSetval());
                }
            }
        });
        return convertView;
    }
}
