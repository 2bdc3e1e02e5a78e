/*
 * Keeps two lists. all is the full set given at construction or refresh, and the inherited lists
 * is what is shown. The filter searches a copy of all off the main thread, and publishResults
 * replaces only the shown list, so every new filter starts from the full set again.
 */
package cn.cyladex.lija.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.landerix.BeanDevice;

import java.util.ArrayList;
import java.util.List;

/** Suggestions for the device id box: the user's devices whose id contains the typed text. */
public class AdapterDeviceFilter extends MyBaseAdapter<BeanDevice> implements Filterable {
    private List<BeanDevice> all;

    public AdapterDeviceFilter(Context mContext, List<BeanDevice> lists) {
        super(mContext, lists);
        all = lists;
    }

    @Override
    public void refreshData(List<BeanDevice> lists) {
        // all is set before super notifies, so any later filter searches the new devices too.
        all = lists;
        super.refreshData(lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_filter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt)).setText(getItem(position).getDevice_id());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<BeanDevice> found = new ArrayList<>();
                // A null constraint is treated as if no text was typed. Matching ignores case, so
                // typing ab matches an id XAB12.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                // Iterating over a copy avoids walking all while it may be changed on the main
                // thread.
                for (BeanDevice device : new ArrayList<>(all)) {
                    // String.valueOf keeps a null device id from throwing during the match.
                    if (String.valueOf(device.getDevice_id()).toLowerCase().contains(text)) {
                        found.add(device);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                lists = (List<BeanDevice>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion fills the box with the device id, not with the object's
                // toString.
                return ((BeanDevice) resultValue).getDevice_id();
            }
        };
    }
}
