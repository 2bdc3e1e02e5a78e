/*
 * Lets the user pick a reason for cancelling a repair order and submit it. The order id and list
 * position come from a data bundle in the intent. app/endorder loads the reasons into a
 * single-choice list whose choice is held in checkPosition. The submit button asks for
 * confirmation, then posts the chosen reason with the cancel state. A response code of 1 reports
 * the order id and position to the shared order listener and closes the screen.
 */
package cn.cyladex.lija.repair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.landerix.BeanOrderEnd;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.MyBaseAdapter;
import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.net.LijiaGenericsCallback;
import cn.renmeto.ToastUtil;

import com.common.app.MyApplication;
import com.net.beanbase.Bean;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrderRepairCancel extends BaseActionActivity {
    private int cancelId;
    private ListView listview;
    private TextView mTxtRefer;
    private OrderEndAdapter orderEndAdapter;
    private String orderId;

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            // A data bundle is a precondition: without it getBundleExtra gives null and this read
            // throws.
            orderId = data.getString("orderId");
            // The position is passed back to the order listener on success; it defaults to 0.
            position = data.getInt("position", 0);
        }
    }
    private Bundle data;
    int position;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.layout_orderrepair_cancel);
        setHeadCentertText("取消原因");
    }

    @Override
    public void mfindViewById() {
        initIntent();
        listview = (ListView) findViewById(R.id.listview);
        // Starts with an empty list so the ListView has an adapter before the reasons arrive;
        // refreshCancel fills it later.
        orderEndAdapter = new OrderEndAdapter(this, new ArrayList<BeanOrderEnd>());
        listview.setAdapter(orderEndAdapter);
        mTxtRefer = (TextView) findViewById(R.id.txt_refer);
        refreshCancel();
        mTxtRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the dialog's sure callback fires and calls referCancel.
                new DialogSure.Bulider()
                        .setName("订单")
                        .setInfoMsg("取消订单需商家确认确认要取消吗?")
                        .setColor(0, 0,
                                ContextCompat.getColor(ActivityOrderRepairCancel.this, R.color.white),
                                ContextCompat.getColor(ActivityOrderRepairCancel.this, R.color.txtColor_bar))
                        .setOnSureListener(new DialogSure.OnSureListener() {
                            @Override
                            public void onSure() {
                                referCancel();
                            }
                        })
                        .show(getSupportFragmentManager());
            }
        });
    }

    // app/endorder /**[oid]**/
    private void refreshCancel() {
        OkHttpUtils.get().setPath("app/endorder")
                .addParams("oid", orderId)
                .build()
                .execute(new LijiaGenericsCallback<ListBean<BeanOrderEnd>>() {
                    @Override
                    public void onResponse(ListBean<BeanOrderEnd> response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            // Replaces the adapter's contents without resetting checkPosition, so
                            // index 0 stays chosen unless the user tapped another row.
                            orderEndAdapter.refreshData(response.getData());
                        }
                    }
                });
    }

    /**
     * Sends the reason at checkPosition as yid, together with state 10. Only a response code of 1
     * notifies the listener and closes the screen. With no reasons loaded nothing is sent.
     */
    private void referCancel() {
        // An empty list means getItem(checkPosition) would have no item to read, so the user is
        // told to choose a reason instead.
        if (orderEndAdapter.getCount() == 0) {
            ToastUtil.show("请选择取消原因");
            return;
        }
        //app/del_member_order /**[oid][yid]**/
        OkHttpUtils.post().setPath("app/del_member_order")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("oid", orderId)
                .addParams("yid", orderEndAdapter.getItem(checkPosition).getId())
                .addParams("state", OrderStatusRepair.cancel)
                .build()
                .execute(new ResponseCallback(this) {
                    @Override
                    public void onResponse(Bean response, int id) {
                        super.onResponse(response, id);
                        // Any other code leaves the screen open, so the user can try again.
                        if (response.getCode() == 1) {
                            // The listener returned here is used directly, so one must be
                            // registered before this screen is opened.
                            OrderListenerManager.getInstance().getOrderListener().onOrderCancle(position, orderId);
                            back();
                        }
                    }
                });
    }


    public class OrderEndAdapter extends MyBaseAdapter<BeanOrderEnd> {

        public OrderEndAdapter(Context context, List<BeanOrderEnd> reasons) {
            super(context, reasons);
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_radio, arg2, false);
                holder.txtName = (TextView) view.findViewById(R.id.txt);
                holder.radioCheck = (ImageView) view.findViewById(R.id.radio_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final BeanOrderEnd bean = getItem(position);
            holder.txtName.setText(bean.getTitle());
            // A row shows as selected only when its index equals checkPosition, so at most one
            // radio is lit.
            holder.radioCheck.setSelected(checkPosition == position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap records the row and redraws the list to move the highlight; nothing is
                    // sent until the refer button is pressed.
                    checkPosition = position;
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        protected class ViewHolder {
            public TextView txtName;
            public ImageView radioCheck;
        }
    }


    /**
     * Index of the chosen reason, shared by the adapter's rows and referCancel; its initial value
     * of 0 preselects the first reason.
     */
    private int checkPosition = 0;
}
