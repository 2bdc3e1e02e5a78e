/*
 * Lets the user pick a repair sub-category and returns its name and id to the calling screen with
 * result code 100. The category list comes from the "app/repair" endpoint and is shown in a
 * pull-to-refresh list; each row binds one category through ViewHolder and holds a grid of its
 * sub-categories. The activity fields typeResult and groupPosition hold the current pick and are
 * shared by every row's grid adapter. Tapping a sub-category selects it and returns at once;
 * tapping it again clears the pick. The header button returns the same result, but only when
 * something is picked.
 */
package cn.cyladex.lija.repair;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.landerix.BeanRepairCategory;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.net.LijiaGenericsCallback;

import com.bumptech.glide.Glide;
import com.common.app.StaticMethod;
import com.common.myui.MyGridView;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityRepairType extends BaseActionActivity {
    private PullToRefreshListView mPullRefreshListView;
    TypeListAdapter typeListAdapter;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_repairtype);
        setHeadCentertText(getResources().getString(R.string.repair_type));
    }

    @Override
    public void mfindViewById() {
        // The right header button finishes the pick; pressing it reaches onHeadRightButton below.
        txtRight.setText(R.string.complete);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull re-fetches the whole list; the fetch's onAfter callback ends the refresh
                // indicator.
                updateCategory();
            }
        });
        // Add an end-of-list listener
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Toast.makeText(ActivityRepairType.this, "End of List!", Toast.LENGTH_SHORT).show();
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();

        registerForContextMenu(actualListView);
        typeListAdapter = new TypeListAdapter(this);
        actualListView.setAdapter(typeListAdapter);
        // Fetches the first page as soon as the list is wired. setRefreshing shows the refreshing
        // state, which the fetch's onAfter then ends.
        updateCategory();
        mPullRefreshListView.setRefreshing(false);
    }

    @Override
    protected void onHeadRightButton(View v) {
        super.onHeadRightButton(v);
        // typeResult stays null until a grid cell is selected, and goes back to null when the
        // selected cell is tapped a second time.
        if (typeResult == null) {
            StaticMethod.showInfo(this, "请选择一个分类");
            return;
        }
        finishBack();
    }

    /**
     * Callers must make sure typeResult is non-null; both call sites check this before calling.
     */
    private void finishBack() {
        Intent intent = new Intent();
        intent.putExtra("name", typeResult.getClassname());
        intent.putExtra("id", typeResult.getId());
        // The caller must check result code 100 and read the "name" and "id" extras.
        setResult(100, intent);
        finish();
    }

    /**
     * A GET to "app/repair" replaces the adapter's entire list on success. A null response or null
     * data leaves the current list as it is. onAfter stops the pull-to-refresh spinner.
     */
    public void updateCategory() {
        OkHttpUtils.get().setPath("app/repair").build()
                .execute(new LijiaGenericsCallback<ListBean<BeanRepairCategory>>() {
                    @Override
                    public void onResponse(ListBean<BeanRepairCategory> response, int id) {
                        super.onResponse(response, id);
                        if (response != null && response.getData() != null) {
                            typeListAdapter.refreshData(response.getData());
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        mPullRefreshListView.onRefreshComplete();
                    }
                });
    }

    public class TypeListAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount returns 0 until the first response arrives.
         */
        private List<BeanRepairCategory> listItems = new ArrayList<BeanRepairCategory>();
        private LayoutInflater inflater;
        private Activity mContext;

        public TypeListAdapter(Activity context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given list reference instead of copying it. getCount calls size on it, so a
         * null list must not be passed; updateCategory checks for this.
         */
        public void refreshData(List<BeanRepairCategory> listItems) {
            this.listItems = listItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public BeanRepairCategory getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Only new rows are inflated. Recycled rows already carry their ViewHolder in the tag,
            // which the next lines read back.
            if (convertView == null) {
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.layout_item_custom, parent, false);
                // The ViewHolder constructor already sets itself as the tag, so the setTag on the
                // next line stores the same object again.
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.refresh(getItem(position), position);
            return convertView;
        }

    }

    /**
     * Holds the views of one category row and binds a category to them. The row's grid keeps its
     * TypeChildAdapter across rebinds.
     */
    protected class ViewHolder {
        public ImageView imgLogo;
        public TextView txtType;
        public TextView txtTypeCur;
        public MyGridView myGridView;

        TypeChildAdapter typeChildAdapter;

        public ViewHolder(View convertView) {
            imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
            txtType = (TextView) convertView.findViewById(R.id.txt_type);
            txtTypeCur = (TextView) convertView.findViewById(R.id.txt_type_cur);
            myGridView = (MyGridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(this);
        }

        /**
         * Reuses the grid's existing adapter when the row is recycled and only swaps its data. A
         * reused adapter keeps the parentPosition it was created with.
         */
        public void refresh(final BeanRepairCategory beanRepairCategory, final int position) {
            // Concatenating with "" shows a null classname as the text "null" instead of passing
            // null to setText.
            txtType.setText("" + beanRepairCategory.getClassname());
            Glide.with(imgLogo).load(beanRepairCategory.getIcon()).into(imgLogo);
            typeChildAdapter = (TypeChildAdapter) myGridView.getAdapter();
            List<BeanRepairCategory.ResBean> listData = beanRepairCategory.getRes();
            if (typeChildAdapter == null) {
                typeChildAdapter = new TypeChildAdapter(listData, position);
                myGridView.setAdapter(typeChildAdapter);
            } else {
                // Clears the grid's flags when this row shows a group other than the one holding
                // the pick. Example: a cell picked in group 2 keeps its highlight when row 2 is
                // rebound, but a row rebound for group 5 loses any flags.
                if (position != groupPosition) {
                    typeChildAdapter.mapSelect.clear();
                }
                typeChildAdapter.refreshData(listData);
            }

        }
    }

    /**
     * The selection shared by all grids. groupPosition is set to the parentPosition of the adapter
     * whose cell was picked, and is reset to 0 on deselect.
     */
    private BeanRepairCategory.ResBean typeResult;
    private int groupPosition;

    private class TypeChildAdapter extends BaseAdapter {
        List<BeanRepairCategory.ResBean> listData;
        private LayoutInflater inflater;
        private int parentPosition;
        /**
         * Maps a cell position to its selected flag. getView adds a false entry the first time a
         * position is shown, so any cell that can be tapped already has a key for selectCheck to
         * toggle.
         */
        public Map<Integer, Boolean> mapSelect;

        public TypeChildAdapter(List<BeanRepairCategory.ResBean> listItems, int parentPosition) {
            this.listData = listItems;
            this.parentPosition = parentPosition;
            this.mapSelect = new HashMap<>();
            this.inflater = LayoutInflater.from(ActivityRepairType.this);
        }

        public void refreshData(List<BeanRepairCategory.ResBean> listItems) {
            this.listData = listItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public BeanRepairCategory.ResBean getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView txt = null;
            // The tag holds the TextView itself rather than a holder object, because a cell has
            // only one view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_txt, parent, false);
                txt = (TextView) convertView.findViewById(R.id.txt);
                convertView.setTag(txt);
            } else {
                txt = (TextView) convertView.getTag();
            }
            BeanRepairCategory.ResBean item = getItem(position);
            txt.setText(item.getClassname());
            // A recycled cell takes its highlight from the map. A position seen for the first time
            // is stored as unselected.
            if (mapSelect.containsKey(position)) {
                txt.setSelected(mapSelect.get(position));
            } else {
                mapSelect.put(position, false);
                txt.setSelected(false);
            }
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the tapped cell and clears every other flag in this grid only; other
                    // grids' maps are untouched here.
                    selectCheck(position);
                    if (mapSelect.get(position)) {
                        typeResult = getItem(position);
                        groupPosition = parentPosition;
                    } else {
                        typeResult = null;
                        groupPosition = 0;
                    }
                    notifyDataSetChanged();
                    // Rebinding all rows runs ViewHolder.refresh. That clears the flags of each
                    // row whose position differs from the new groupPosition, so a pick in one
                    // group removes highlights in the others.
                    typeListAdapter.notifyDataSetChanged();
                    // A new selection returns immediately; a deselection stays on this screen.
                    if (typeResult!=null)
                    {
                        finishBack();
                    }
                }
            });
            return convertView;
        }

        /**
         * Example: with {0:false, 1:true, 2:false}, tapping 1 gives all false, and tapping 2 gives
         * {0:false, 1:false, 2:true}. At most one flag is ever true.
         */
        private void selectCheck(int position) {
            Iterator<Map.Entry<Integer, Boolean>> iter = mapSelect.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> item = iter.next();
                if (item.getKey() == position) {
                    item.setValue(!item.getValue());
                } else {
                    item.setValue(false);
                }
            }
        }

        /**
         * Collects the positions flagged true, in HashMap iteration order, which is not sorted.
         */
        public List<Integer> getChecks() {
            List<Integer> listCheck = new ArrayList<>();
            Iterator<Map.Entry<Integer, Boolean>> iter = mapSelect.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> item = iter.next();
                if (item.getValue()) {
                    listCheck.add(item.getKey());
                }
            }
            return listCheck;
        }
    }
}
