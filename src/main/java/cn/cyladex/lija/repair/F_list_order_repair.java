/*
 * Paged list of repair orders filtered by orderType, reloaded by pull-down and extended by
 * pull-up. The page counter p is sent both as the page parameter and as the request id, so a reply
 * with id 1 replaces the rows and any other appends them. Each reply also copies five counts into
 * the host Activity_list_order_repair's tabs. Tapping a row opens the detail screen through the
 * activity, which passes results back to onActivityResult here.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import cn.landerix.BeanOrderRepair;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterOrderRepair;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.net.LijiaGenericsCallback;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.common.myui.MyListView;
import com.net.beanbase.ListBeanCount;
import com.net.okhttp.OkHttpUtils;
import com.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class F_list_order_repair extends BaseScrollFragment {

    private String TAG = F_list_order_repair.class.getSimpleName();
    private MyListView myListView;
    private AdapterOrderRepair adapterOrder;
    private List<BeanOrderRepair> orders;
    private Resources res;

    /**
     * Next page to request, starting at 1; setting it back to 1 before requestList means the reply
     * will replace the list.
     */
    public int p = 1;
    public int orderType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate; the adapter is given the same orders list that responses later clear and
     * fill.
     */
    public void init() {
        res = mContext.getResources();
        tag = "我的订单";
        orders = new ArrayList<BeanOrderRepair>();
        adapterOrder = new AdapterOrderRepair(mContext, orders);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.layout_listview);
    }
    /**
     * When the fragment becomes visible again, the activity's header button is hidden once more.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            initHead();
        }

    }

    private void initHead() {
        ((BaseActionActivity)getActivity()).txtRight.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 21 (the detail changed the order) reloads the list from page 1.
        if (resultCode == 21) {
            p = 1;
            requestList();
        }


    }

    @Override
    public void findViewById() {

        initHead();


        // BOTH turns on pull-down (reload) and pull-up (next page).
        setScrollViewMode(PullToRefreshBase.Mode.BOTH);
        myListView = (MyListView) findViewById(R.id.listview);
        myListView.setDivider(ContextCompat.getDrawable(mContext, R.color.transparent));
        myListView.setDividerHeight(StaticMethod.dip2px(mContext, 20));
        myListView.setAdapter(adapterOrder);
        // Passes both the whole row bean and its id, and starts the detail screen from the
        // activity with request code 20, so the result goes to the activity first.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent to = new Intent(mContext, Activity_repair_detail.class);
                to.putExtra("KEY_bundle", (Serializable) orders.get(i));
                to.putExtra("KEY_id", orders.get(i).getId());
                getActivity().startActivityForResult(to, 20);
            }
        });

    }


    /**
     * Always loads the first page.
     */
    @Override
    public void requestServerData() {

        p = 1;
        requestList();
    }

    public void requestList() {
        String uid = MyApplication.getUid();
        // With uid "0" no request is sent, and a pull's refresh ends at once.
        if (uid.equals("0")) {
            mPullRefreshScrollView.onRefreshComplete();
            return;
        }
        // Because id is p at send time, the callback still knows whether it answered page 1 even
        // if p changes before the reply arrives.
        OkHttpUtils
                .post()
                .setPath("app/service_order")
                .addParams("uid", uid)
                .addParams("p", p)
                .addParams("state",  orderType)
                .id(p)
                .build()
                .execute(new LijiaGenericsCallback<ListBeanCount<BeanOrderRepair>>() {
                    @Override
                    public void onResponse(ListBeanCount<BeanOrderRepair> response, int id) {
                        super.onResponse(response,id);
                        if (null != response && null != response.getData()) {


                            // Counts are written only while the fragment is attached to the list
                            // activity; a detached fragment skips them but still updates its rows.
                            if(null!=getActivity() && getActivity() instanceof Activity_list_order_repair){
                                Activity_list_order_repair activit =   (Activity_list_order_repair)getActivity();
                                activit.txtTabCount[0] = response.getCount1();
                                activit.txtTabCount[1] =response.getCount2();
                                activit.txtTabCount[2] =response.getCount3();
                                activit.txtTabCount[3] =response.getCount4();
                                activit.txtTabCount[4] =response.getCount5();
                                activit.refreshCounts();

                            }


                            // Example: pull-down sets p to 1, the reply with id 1 clears the old
                            // rows, adds page 1 and moves p to 2; a later pull-up then sends page
                            // 2 and its rows are appended.
                            if (id == 1) {
                                orders.clear();
                            }
                            // An empty page leaves p where it was, so the next pull-up asks for
                            // the same page again.
                            if (response.getData().size() > 0) {
                                p++;
                            }

                            orders.addAll(response.getData());
                            adapterOrder.refreshData(orders);

                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Stops the pull-to-refresh animation when the request finishes.
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        p = 1;
        requestList();
    }

    /**
     * Unlike pull-down, keeps p, so the next page is fetched and appended.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        requestList();
    }


}
