/*
 * Binds each parts order to a recycled row through a ViewHolder kept in the view's tag. Each bind
 * sets a new click listener that sends the bound item to the detail screen. updateView reuses
 * getView to refresh one visible row in place, without notifying the whole list.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.model.M_dev_part;
import cn.cyladex.lija.repair.Activity_parts;

import java.util.List;

/**
 * Parts orders: shop, state, money and date. A row opens the order's detail (Activity_parts with
 * the order under "KEY_bundle").
 */
public class AdapterDevParts extends MyBaseAdapter<M_dev_part> {
    public AdapterDevParts(Context mContext, List<M_dev_part> mLists) {
        super(mContext, mLists);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // This is the first use of this slot, so the four text views are looked up once and kept
        // in the tag; later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_dev_part, parent, false);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_store_name);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txt_order_stauts);
            holder.txtMoney = (TextView) convertView.findViewById(R.id.txt_money);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final M_dev_part part = getItem(position);
        // Appending an empty string makes a null shop name show as the text null.
        holder.txtName.setText(part.getShopname() + "");
        // Only pay_status 1 counts as paid; every other value shows as unpaid.
        holder.txtStatus.setText(part.getPay_status() == 1 ? R.string.part_paid : R.string.part_unpaid);
        holder.txtMoney.setText("¥" + part.getMoney());
        holder.txtTime.setText(part.formatTime);
        // The listener is replaced on each bind so that a recycled row opens the order it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, Activity_parts.class).putExtra("KEY_bundle", part));
            }
        });
        return convertView;
    }

    /** Redraws the row's view with the item at index. */
    public void updateView(View itemView, int index) {
        // Passing the row's existing view makes getView rebind that view instead of inflating a
        // new one, so no parent is needed.
        getView(index, itemView, null);
    }

    protected class ViewHolder {
        public TextView txtName;
        public TextView txtStatus;
        public TextView txtMoney;
        public TextView txtTime;
    }
}
