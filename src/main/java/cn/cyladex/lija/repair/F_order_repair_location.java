/*
 * Shows one repair order's number, numeric status and a timeline of its dated stages. newInstance
 * stores the order number and id as arguments, which init reads in onCreate. Loading and pull-down
 * both go through refreshOrderInfo, which fetches the order details by uid and id behind a
 * progress dialog; parserOrderInfo then builds the timeline with parseOrderTracking and updates
 * the status text.
 */
package cn.cyladex.lija.repair;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterOrderTracking;
import cn.cyladex.lija.model.M_order_tracking;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.myui.MyListView;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.JsonCallback;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class F_order_repair_location extends BaseScrollFragment {

    private String TAG = F_order_repair_location.class.getSimpleName();
    private TextView txtOrderNo, txtOrderState;
    private MyListView myListView;
    private String orderNo;
    private String orderId;
    private AdapterOrderTracking adapterOrderTracking;
    private List<M_order_tracking> orderTrackings;
    private Resources res;

    /**
     * The empty public constructor lets Android re-create the fragment; its data travels in the
     * arguments set by newInstance.
     */
    public F_order_repair_location() {
    }

    public static F_order_repair_location newInstance(String orderNo, String orderId) {
        F_order_repair_location fragment = new F_order_repair_location();
        Bundle data = new Bundle();
        data.putString("orderNo", orderNo);
        data.putString("orderId", orderId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * Without arguments, orderNo and orderId stay null and are used as such in the header and the
     * request.
     */
    public void init() {
        res = getResources();
        if (getArguments() != null) {
            orderNo = getArguments().getString("orderNo");
            orderId = getArguments().getString("orderId");
        }

        orderTrackings = new ArrayList<M_order_tracking>();
        adapterOrderTracking = new AdapterOrderTracking(mContext, orderTrackings);
    }

    @Override
    public void loadViewLayout() {
        // Uses res, so this must run after init has assigned it.
        tag = res.getString(R.string.repair_location);
        setContentView(R.layout.layout_repair_location);
    }

    @Override
    public void findViewById() {

        txtOrderNo = (TextView) findViewById(R.id.txt_orderno);
        String orderNoStr = res.getString(R.string.order_no);
        // The order_no resource is a format string whose placeholder takes the order number.
        txtOrderNo.setText(String.format(orderNoStr, orderNo));

        txtOrderState = (TextView) findViewById(R.id.txt_order_stauts);
        myListView = (MyListView) findViewById(R.id.listview);
        myListView.setAdapter(adapterOrderTracking);

        // The status text shows 0 until the order's own state is loaded.
        refreshOrderStatus(0);

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        requestServerData();
    }

    @Override
    public void requestServerData() {

        refreshOrderInfo();

    }

    /**
     * onBefore shows the progress dialog and onAfter stops both it and the refresh animation;
     * onError does nothing, so a failed request leaves the current timeline and status as they
     * were.
     */
    public void refreshOrderInfo() {




        OkHttpUtils.get().
                setPath("app/repair_order_details").addParams("uid", MyApplication.getInstance().getUid())
                .addParams("id", orderId)
                .build().execute(new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                parserOrderInfo(response);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

                startProgressDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                mPullRefreshScrollView.onRefreshComplete();
                stopProgressDialog();
            }
        });
    }

    /**
     * Only a reply with status 1 is used. A missing "status", "data" or "state" key throws
     * JSONException, which is caught and printed; since the timeline is refreshed before "state"
     * is read, a missing state still updates the timeline but not the status text.
     */
    private void parserOrderInfo(JSONObject parserData) {
        try {
            if (null != parserData && parserData.getInt("status") == 1) {

                JSONObject jsonObject = parserData.getJSONObject("data");
                orderTrackings.clear();
                // The field is replaced by a new list, so the adapter sees the new rows only
                // through the refreshData call that follows.
                orderTrackings = parseOrderTracking(jsonObject);
                adapterOrderTracking.refreshData(orderTrackings);
                refreshOrderStatus(jsonObject.getInt("state"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        getActivity().finish();
    }

    /**
     * Puts the raw state number into the order_status template; a state of 3 is shown as "3".
     */
    private void refreshOrderStatus(int status) {
        String info = res.getString(R.string.order_status);
        txtOrderState.setText(String.format(info, status + ""));
    }

    /**
     * Checks seven timestamp keys in a fixed order, from maintenance end down to acceptance, and
     * adds one labelled entry per key that is present, not JSON null and not the all-zero
     * timestamp. The list keeps that order: if only accept_time and visit_time hold real times, it
     * has two entries, the visit first and the acceptance second.
     */
    public static List<M_order_tracking> parseOrderTracking(JSONObject parserData) throws JSONException {
        // timestamps equal to this value are treated as unset and skipped
        String nullTime = "0000-00-00 00:00:00";
        List<M_order_tracking> orderTrackings = new ArrayList<M_order_tracking>();
        // isNull is true both for an absent key and for a JSON null, so either skips this stage.
        if (!parserData.isNull("maintain_end_time")) {
            M_order_tracking mOrderTracking = new M_order_tracking();
            mOrderTracking.setInfo("维修完成");
            mOrderTracking.setTime(parserData.getString("maintain_end_time"));
            // An exact string match; a zero date in any other format would still be added.
            if(!nullTime.equals(mOrderTracking.getTime()) ){
                orderTrackings.add(mOrderTracking);
            }
        }

        if (!parserData.isNull("to_visit_time")) {
            M_order_tracking mOrderTracking = new M_order_tracking();
            mOrderTracking.setInfo("实际上门");
            mOrderTracking.setTime(parserData.getString("to_visit_time"));
            if(!nullTime.equals(mOrderTracking.getTime()) ){
                orderTrackings.add(mOrderTracking);
            }
        }
        if (!parserData.isNull("complete_time")) {
            M_order_tracking mOrderTracking = new M_order_tracking();
            mOrderTracking.setInfo("订单完成");
            mOrderTracking.setTime(parserData.getString("complete_time"));
            if(!nullTime.equals(mOrderTracking.getTime()) ){
                orderTrackings.add(mOrderTracking);
            }
        }
        if (!parserData.isNull("start_service_time")) {
            M_order_tracking mOrderTracking = new M_order_tracking();
            mOrderTracking.setInfo("开始服务");
            mOrderTracking.setTime(parserData.getString("start_service_time"));
            if(!nullTime.equals(mOrderTracking.getTime()) ){
                orderTrackings.add(mOrderTracking);
            }
        }
        if (!parserData.isNull("arrive_time")) {
            M_order_tracking mOrderTracking = new M_order_tracking();
            mOrderTracking.setInfo("到达");
            mOrderTracking.setTime(parserData.getString("arrive_time"));
            if(!nullTime.equals(mOrderTracking.getTime()) ){
                orderTrackings.add(mOrderTracking);
            }
        }
        if (!parserData.isNull("visit_time")) {
            M_order_tracking mOrderTracking = new M_order_tracking();
            mOrderTracking.setInfo("估计上门");
            mOrderTracking.setTime(parserData.getString("visit_time"));
            if(!nullTime.equals(mOrderTracking.getTime()) ){
                orderTrackings.add(mOrderTracking);
            }
        }
        if (!parserData.isNull("accept_time")) {
            M_order_tracking mOrderTracking = new M_order_tracking();
            mOrderTracking.setInfo("维修商接单");
            mOrderTracking.setTime(parserData.getString("accept_time"));
            if(!nullTime.equals(mOrderTracking.getTime()) ){
                orderTrackings.add(mOrderTracking);
            }
        }


        return orderTrackings;
    }
}
