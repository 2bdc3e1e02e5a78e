/*
 * Lists the parts records of one service order, identified by the id in the arguments, in a
 * pull-to-refresh list that pages in both directions. A pull-down resets the page counter p to 1.
 * Both pulls and requestServerData call requestList, which fetches page p and tags the request
 * with that number. A reply for page 1 replaces the rows and any other page appends to them; p
 * advances only when a page returns rows. The host activity's right title item is hidden each time
 * the fragment is shown.
 */
package cn.cyladex.lija.repair;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ScrollView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterDevParts;
import cn.cyladex.lija.main.BaseActionActivity;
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

public class F_parts_detail extends BaseScrollFragment {

    private String TAG = F_parts_detail.class.getSimpleName();
    private AdapterDevParts adapterOrder;
    private List<M_dev_part> orders;
    private MyListView myListView;
    private Resources res;
    private String orderId;

    /**
     * The next page to request, starting at 1.
     */
    public int p = 1;
    public int orderType = 0;

    public F_parts_detail() {
    }

    public static F_parts_detail newInstance(String id) {
        F_parts_detail fPartsDetail = new F_parts_detail();
        Bundle data = new Bundle();
        data.putString("orderId", id);
        fPartsDetail.setArguments(data);
        return fPartsDetail;
    }

    @Override
    public void findViewById() {
        setScrollViewMode(PullToRefreshBase.Mode.BOTH);
        initHead();
        myListView = (MyListView) findViewById(R.id.listview);
        myListView.setDivider(ContextCompat.getDrawable(mContext, R.color.divider));
        myListView.setDividerHeight(StaticMethod.dip2px(mContext, 8));
        myListView.setAdapter(adapterOrder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        res = mContext.getResources();
        tag = "配件详情";
        if (getArguments() != null) {
            orderId = getArguments().getString("orderId");
        }
        orders = new ArrayList<>();
        // The adapter shares the same list object that responses clear and fill.
        adapterOrder = new AdapterDevParts(mContext, orders);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.layout_listview);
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initHead();
        }
    }

    /**
     * The host must be a BaseActionActivity, or this cast throws.
     */
    private void initHead() {
        ((BaseActionActivity) getActivity()).txtRight.setVisibility(View.GONE);
    }

    @Override
    public void requestServerData() {
        requestList();
    }

    /**
     * Converts an adapter index into a child index by subtracting the first visible position. For
     * example, index 5 with position 3 first on screen updates child 2.
     */
    private void updateView(int index) {
        int visiblePosition = myListView.getFirstVisiblePosition();
        if (index - visiblePosition >= 0) {
            // 得到要更新的item的view
            View view = myListView.getChildAt(index - visiblePosition);
            adapterOrder.updateView(view, index);
        }
    }

    public void requestList() {
        String uid = MyApplication.getInstance().getUid();
        // A uid of "0" sends no request at all; a pull's refresh still ends.
        if (uid.equals("0")) {
            mPullRefreshScrollView.onRefreshComplete();
            return;
        }
        // id(p) stamps the page number on the request, so the callback can tell which page
        // answered even if p has changed since.
        OkHttpUtils.get()
                .setPath("app/Member/service_order_desc")
                .addParams("uid", uid)
                .addParams("order_id", orderId)
                .addParams("p", p)
                .id(p)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        StaticMethod.showInfo(mContext, "加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        List<M_dev_part> data = new ParserDevParts().parserJson(response);
                        // Only a page-1 reply clears the rows. After three pages, a pull-down sets
                        // p to 1; the reply replaces the list and p becomes 2.
                        if (id == 1)
                            orders.clear();
                        // An empty page leaves p unchanged, so the next pull-up asks for the same
                        // page again.
                        if (data.size() > 0)
                            p++;
                        orders.addAll(data);
                        adapterOrder.refreshData(orders);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Ends the pull indicator after both success and error.
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });
    }

}
