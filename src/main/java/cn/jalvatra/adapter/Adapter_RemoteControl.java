/*
 * Binds each RemoteControl to a reused cell that shows its name with its icon above the text.
 */
package cn.jalvatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.MyBaseAdapter;
import cn.jalvatra.bean.RemoteControl;

import java.util.List;

/**
 * Grid of remote controls: each cell shows the icon above the name.
 */
public class Adapter_RemoteControl extends MyBaseAdapter<RemoteControl> {

    public Adapter_RemoteControl(Context mContext, List<RemoteControl> lists) {
        super(mContext, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is, and the text view is looked up again on every
            // bind.
            convertView = inflater.inflate(R.layout.item_remote_control, parent, false);
        }
        RemoteControl item = getItem(position);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        txtName.setText(item.getName());
        // devIcon is a drawable resource id placed at the top; 0, the unset value, draws no icon.
        txtName.setCompoundDrawablesWithIntrinsicBounds(0, item.getDevIcon(), 0, 0);
        return convertView;
    }
}
