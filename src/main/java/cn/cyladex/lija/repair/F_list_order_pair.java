/*
 * Loads the user's parts orders page by page into one list that the adapter shows. The first load
 * and a pull down both reset the page to 1, a pull up asks for the next page, and every request
 * goes through requestList. Each request is tagged with its page, so its response knows whether to
 * replace the list or extend it.
 */
package cn.cyladex.lija.repair;

import android.support.v4.content.ContextCompat;
import android.widget.ScrollView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterDevParts;
import cn.cyladex.lija.model.M_dev_part;
import cn.cyladex.lija.parse.ParserDevParts;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.common.myui.MyListView;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.StringCallback;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The user's parts orders, paged (the right side of Activity_list_order_repair). A row opens the
 * order's detail.
 */
public class F_list_order_pair extends BaseScrollFragment {

    private AdapterDevParts adapterOrder;
    private List<M_dev_part> orders;

    /** Next page to request; it advances only when a page returns items. */
    public int p = 1;

    @Override
    public void init() {
        tag = getString(R.string.part_orders);
        // The list and adapter must exist before findViewById attaches the adapter. The adapter
        // and this fragment share this same list.
        orders = new ArrayList<>();
        adapterOrder = new AdapterDevParts(mContext, orders);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.layout_listview);
    }

    @Override
    public void findViewById() {
        setScrollViewMode(PullToRefreshBase.Mode.BOTH);
        MyListView myListView = (MyListView) findViewById(R.id.listview);
        myListView.setDivider(ContextCompat.getDrawable(mContext, R.color.divider));
        myListView.setDividerHeight(StaticMethod.dip2px(mContext, 8));
        myListView.setAdapter(adapterOrder);
    }

    @Override
    public void requestServerData() {
        p = 1;
        requestList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        p = 1;
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        requestList();
    }

    public void requestList() {
        String uid = MyApplication.getUid();
        // A uid of "0" sends no request, so the list keeps what it already has.
        if (uid.equals("0"))
            return;
        OkHttpUtils.get()
                .setPath("app/Member/service_order_desc")
                .addParams("uid", uid)
                .addParams("p", p)
                .id(p)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        List<M_dev_part> data = new ParserDevParts().parserJson(response);
                        // A response that does not parse leaves both the list and p unchanged.
                        if (data == null)
                            return;
                        // Example: with p at 1 and ten orders returned, the list is cleared, p
                        // becomes 2 and the ten are shown. A later pull up that returns none adds
                        // nothing and keeps p at 2.
                        if (id == 1)
                            orders.clear();
                        if (data.size() > 0)
                            p++;
                        orders.addAll(data);
                        adapterOrder.refreshData(orders);
                    }

                    @Override
                    public void onAfter(int id) {
                        // onAfter closes the pull indicator whether the request succeeded or
                        // failed.
                        super.onAfter(id);
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });
    }
}
