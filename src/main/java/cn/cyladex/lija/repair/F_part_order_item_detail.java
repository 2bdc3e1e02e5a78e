/*
 * Shows one parts order, passed in as a serialized M_dev_part, with its shop name, amount, time,
 * part list and paid state, and lets the user pay for it if it is unpaid. init reads the order and
 * builds the pay-way adapter, whose check callback stores the chosen way in payMethod.
 * findViewById fills the views and keeps the pay section hidden. A pull-down refresh of an unpaid
 * order loads pay ways and reveals the section. Tapping pay calls referPay, and parserPayInfo
 * passes the returned data to AlipayMyPay, WxPay or balance handling; results come back through
 * onPayResultListener, which updates the status.
 */
package cn.cyladex.lija.repair;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.landerix.BeanPayType;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterParts;
import cn.cyladex.lija.adapter.AdapterShipWay;
import cn.cyladex.lija.model.M_dev_part;
import cn.net.LijiaGenericsCallback;
import cn.velnelin.PayResultListener;
import cn.velnelin.PayType;
import cn.velnelin.alipay.AlipayMyPay;
import cn.velnelin.wx.WxPay;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.common.myui.MyListView;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.JsonCallback;
import com.pulltorefresh.library.PullToRefreshBase;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class F_part_order_item_detail extends BaseScrollFragment implements PayResultListener {
    private String TAG = F_part_order_item_detail.class.getSimpleName();
    public AdapterParts adapterParts;
    public MyListView myListView;
    public TextView txtMoney;
    public TextView txtTime;
    private Resources res;
    public TextView txtStoreName;
    public TextView txtOrderStauts;

    /**
     * The order being shown, read from the "KEY_bundle" argument. findViewById and every later
     * method dereference it without a null check, so the arguments must carry it.
     */
    private M_dev_part mDevPart;
    private MyListView listPayWay;
    private AdapterShipWay adapterShipWay;
    private LinearLayout layoutPay;
    /**
     * The selected pay type id. It is written by the adapter's check callback and by the
     * preselection in refreshPayWay, and read by referPay and the switch in parserPayInfo. It
     * stays 0 until one of those runs.
     */
    private int payMethod;
    private String orderNo;

    public F_part_order_item_detail() {
    }

    public static F_part_order_item_detail newInstance(Bundle data) {
        F_part_order_item_detail fragment = new F_part_order_item_detail();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById depends on mDevPart and adapterShipWay, and init sets both here.
        init();
    }

    @Override
    public void init() {
        res = getResources();
        if (getArguments() != null) {
            mDevPart = (M_dev_part) getArguments().getSerializable("KEY_bundle");
        }
        adapterShipWay = new AdapterShipWay(mContext);
        // The callback also gets the row position, but only the way is kept, so payMethod holds a
        // pay type id rather than a list index.
        adapterShipWay.setCheckListener(new AdapterShipWay.CheckListener() {
            @Override
            public void onCheckListener(int pos, int way) {
                payMethod = way;
            }
        });
    }

    @Override
    public void loadViewLayout() {
        tag = "配件详情";
        setContentView(R.layout.layout_parts_detail);
    }

    @Override
    public void findViewById() {
        txtStoreName = (TextView) findViewById(R.id.txt_store_name);
        txtOrderStauts = (TextView) findViewById(R.id.txt_order_stauts);
        myListView = (MyListView) findViewById(R.id.listview);
        txtMoney = (TextView) findViewById(R.id.txt_money);
        txtTime = (TextView) findViewById(R.id.txt_time);

        // Concatenating with "" turns a null shop name into the text "null" instead of passing
        // null to setText.
        txtStoreName.setText(mDevPart.getShopname() + "");
        txtMoney.setText("¥" + mDevPart.getMoney());
        txtTime.setText(mDevPart.formatTime.toString());

        adapterParts = new AdapterParts(mContext, mDevPart.getPartsList());
        myListView.setAdapter(adapterParts);

        layoutPay = (LinearLayout) findViewById(R.id.layout_pay);

        // R.id.listview also identifies the parts list, so this lookup is scoped to layoutPay to
        // get the pay-way list.
        listPayWay = (MyListView) layoutPay.findViewById(R.id.listview);
        listPayWay.setFocusable(false);
        // The section starts hidden; the only place that shows it is the pay-way response.
        layoutPay.setVisibility(View.GONE);

        listPayWay.setAdapter(adapterShipWay);
        findViewById(R.id.txt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referPay();
            }
        });

        // Sets the paid/unpaid text from the order as passed in.
        refreshStatus();
    }

    /**
     * Shows the pay state (pay_status 1 is paid); a paid order hides the pay section.
     */
    public void refreshStatus() {
        txtOrderStauts.setText(mDevPart.getPay_status() == 1 ? R.string.part_paid : R.string.part_unpaid);
        if (mDevPart.getPay_status() == 1)
            layoutPay.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        requestServerData();
    }

    @Override
    public void requestServerData() {
        // An unpaid order loads its pay ways, which shows the pay section.
        if (mDevPart.getPay_status() != 1)
            refreshPayWay();
        // This runs right after the request starts, not when it answers, so the pull indicator
        // ends before the pay ways arrive.
        mPullRefreshScrollView.onRefreshComplete();
    }

    private void refreshPayWay() {
        OkHttpUtils.get()
                .setPath("app/payment")
                .build()
                .execute(new LijiaGenericsCallback<ListBean<BeanPayType>>() {
                    @Override
                    public void onResponse(ListBean<BeanPayType> response, int id) {
                        super.onResponse(response, id);
                        adapterShipWay.refreshData(response.getData());
                        // Preselects the first returned type; an empty list preselects none.
                        if (!response.getData().isEmpty())
                            payMethod = response.getData().get(0).getId();
                        layoutPay.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Sends whatever payMethod holds at tap time. add_order_type is always 2 here. onAfter ends
     * any pending pull refresh.
     */
    public void referPay() {
        OkHttpUtils.get()
                .setPath("app/Payment/pay")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("order_id", mDevPart.getId())
                .addParams("pay_type", payMethod)
                .addParams("add_order_type", 2)
                .build().execute(new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                StaticMethod.showInfo(mContext, "下单失败");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                parserPayInfo(response);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                mPullRefreshScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * A null response shows the failure text, and a status other than 1 shows the server's info.
     * Status 1 reads data and dispatches on payMethod. A JSONException is only printed, and no
     * message is shown.
     */
    private void parserPayInfo(JSONObject result) {
        if (result == null) {
            StaticMethod.showInfo(mContext, "下单失败");
        } else {
            try {
                int status = result.getInt("status");
                if (status != 1) {
                    String info = result.getString("info");
                    StaticMethod.showInfo(mContext, info);
                } else {
                    JSONObject data = null;
                    if (!result.isNull("data")) {
                        data = result.optJSONObject("data");
                        // The value is discarded. A missing or non-numeric amount throws, which
                        // skips the dispatch below.
                        data.getDouble("amount");
                        orderNo = data.getString("order_no");
                    }
                    // 1 goes to AlipayMyPay, 7 to WxPay, and 6 (paid from the balance) shows the
                    // server's info and reports success. Other values do nothing.
                    switch (payMethod) {
                        case PayType.PayAlipay:
                            AlipayMyPay alipayMyPay = new AlipayMyPay(getActivity());
                            // The whole data object is passed as a JSON string, and this fragment
                            // receives the result.
                            alipayMyPay.payV2(payMethod, data.toString(), F_part_order_item_detail.this);
                            break;
                        case PayType.PayWX:
                            WxPay pay = new WxPay(getActivity());
                            // Here this is the fragment, because parserPayInfo is its own method,
                            // so both branches report to onPayResultListener. WxPay gets the
                            // JSONObject itself.
                            pay.payWX(payMethod, data, this);
                            break;
                        case PayType.PayBalance:
                            String info = result.getString("info");
                            StaticMethod.showInfo(mContext, info);
                            // Balance payment needs no outside step, so success is reported at
                            // once.
                            onPayResultListener(true, payMethod);
                            break;
                        default:
                            break;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPayResultListener(boolean isSuccess, int paym) {
        // On failure pay_status keeps its value. refreshStatus then only resets the text, since it
        // only ever hides the pay section.
        if (isSuccess)
            mDevPart.setPay_status(1);
        refreshStatus();
    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        // The back button in the bar also closes the host activity.
        getActivity().finish();
    }
}
