/*
 * Inflates the text row only when none is recycled and sets the string at that position on each
 * bind, so recycled rows always show their current text.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;

import java.util.List;

/** A list of plain texts. */
public class AdapterString extends MyBaseAdapter<String> {
    public AdapterString(Context mContext, List<String> lists) {
        super(mContext, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_string, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(getItem(position));
        return convertView;
    }
}
