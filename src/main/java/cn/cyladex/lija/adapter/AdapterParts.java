/*
 * Backs a list of device parts, showing each part's name, price, quantity and alarm description in
 * a recycled row.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.model.M_dev_part;

import java.util.List;

/**
 * 配件列表适配器
 */
public class AdapterParts extends MyBaseAdapter<M_dev_part.Parts> {
    public AdapterParts(Context mContext, List<M_dev_part.Parts> mLists) {
        super(mContext, mLists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_parts, parent, false);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtMoney = (TextView) convertView.findViewById(R.id.txt_money);
            holder.txtNum = (TextView) convertView.findViewById(R.id.txt_num);
            holder.txtInfo = (TextView) convertView.findViewById(R.id.txt_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        M_dev_part.Parts part = getItem(position);
        // String concatenation turns a null name or description into the text "null", not an empty
        // string.
        holder.txtName.setText(part.nameParts + "");
        holder.txtMoney.setText("¥" + part.moneyParts);
        // A quantity of zero shows an empty field rather than "0".
        holder.txtNum.setText(part.numParts == 0 ? "" : (part.numParts + ""));
        holder.txtInfo.setText(part.alarmDesc + "");
        return convertView;
    }

    protected class ViewHolder {
        public TextView txtName;//配件名称
        public TextView txtMoney;//配件价格
        public TextView txtNum;//数量
        public TextView txtInfo;//描述
    }
}
