/*
 * Keeps a sorted brand list for a list view and draws each row as an optional letter header above
 * the name. Sorting happens in place on the list given to the constructor or to refresh. One click
 * listener serves both, reporting the row's position and contact to whatever OnItemClick is set.
 */
package cn.jalvatra.kymjs.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.jalvatra.kymjs.contacts.bean.Contact;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Brands sorted by pinyin; the first row of each first letter shows the letter above the name.
 */
public class ContactAdapter extends BaseAdapter {
    private ArrayList<Contact> datas;
    private OnItemClick onItemClick;

    public ContactAdapter(AbsListView listView, ArrayList<Contact> datas) {
        this.datas = datas;
        // Collections.sort reorders the caller's own list through Contact's compareTo, so the
        // caller sees the new order too.
        Collections.sort(datas);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row lies past the data.
                if (onItemClick != null && position < getCount()) {
                    onItemClick.onItemClick(position, getItem(position));
                }
            }
        });
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void refresh(ArrayList<Contact> datas) {
        // The new list replaces the old one and is sorted before the views redraw.
        this.datas = datas;
        Collections.sort(datas);
        notifyDataSetChanged();
    }

    /** The first row whose letter is section, or -1. */
    public int getPositionForSection(int section) {
        // A linear scan from the top, so the first match wins: with letters A, A, B, section 'B'
        // gives 2, and a letter not present gives -1.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getFirstChar() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Contact getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact, parent, false);
        }
        Contact item = getItem(position);
        TextView txtLetter = (TextView) convertView.findViewById(R.id.txt_letter);
        txtLetter.setText(String.valueOf(item.getFirstChar()));
        // The header shows only on the first row of its letter, and a row whose letter appears
        // earlier hides it. This scans the list once for every row bound.
        txtLetter.setVisibility(getPositionForSection(item.getFirstChar()) == position ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(item.getName());
        return convertView;
    }

    public interface OnItemClick {
        void onItemClick(int position, Contact item);
    }
}
