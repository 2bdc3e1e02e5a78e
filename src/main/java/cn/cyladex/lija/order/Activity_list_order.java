/*
 * Loads the user's shop orders page by page into an AdapterOrder list. Every request sends the
 * page p and uses it as the request id, so onResponse knows whether it answered page 1 and must
 * replace the rows, or a later page whose rows it appends. p only advances when a page returns
 * rows. onAfter ends the pull animation whatever the outcome.
 */
package cn.cyladex.lija.order;

import android.content.Intent;
import android.widget.ListView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterOrder;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.landerix.BeanOrder;
import cn.net.LijiaGenericsCallback;

import com.common.app.MyApplication;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shop orders, page by page: pull down reloads from page 1, pull up loads the next.
 */
public class Activity_list_order extends BaseActionActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private AdapterOrder adapterOrder;
    private List<BeanOrder> orders = new ArrayList<>();
    /** The next page to ask for. */
    private int p = 1;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_list_order);
        setHeadCentertText(getString(R.string.title_shop_order));
    }

    @Override
    public void mfindViewById() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down and pull-up, which are routed to the two OnRefreshListener2
        // methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapterOrder = new AdapterOrder(this, orders);
        listView.getRefreshableView().setAdapter(adapterOrder);
        // The first load runs with p at 1, so its answer replaces the empty list.
        requestList();
    }

    private void requestList() {
        // The request id is the page asked for; page 1 replaces the rows.
        OkHttpUtils.post()
                .setPath("app/order")
                .addParams("uid", MyApplication.getUid())
                .addParams("p", p)
                .addParams("state", OrderStatus.orderAll)
                .id(p)
                .build()
                .execute(new LijiaGenericsCallback<ListBean<BeanOrder>>() {
                    @Override
                    public void onResponse(ListBean<BeanOrder> response, int id) {
                        super.onResponse(response, id);
                        // A null response or null data leaves the rows and p unchanged, and
                        // onAfter still ends the refresh.
                        if (response != null && response.getData() != null) {
                            if (id == 1) {
                                orders.clear();
                            }
                            if (response.getData().size() > 0) {
                                // Example: page 1 returns ten rows, so p becomes 2 and the next
                                // pull-up asks for page 2. An empty page leaves p as it is, so the
                                // next pull-up asks for the same page again.
                                p++;
                            }
                            orders.addAll(response.getData());
                            adapterOrder.refreshData(orders);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting p makes the request id 1, so the rows are cleared when the answer arrives.
        p = 1;
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A review sent from a row (OrderTools, request 20): reload so the row drops "晒单".
        if (requestCode == 20 && resultCode == 20) {
            adapterOrder.onOrderReview(data.getIntExtra("position", 0), data.getStringExtra("KEY_id"));
            // The adapter is told about the row first; then p resets so the page 1 answer replaces
            // all rows.
            p = 1;
            requestList();
        }
    }
}
