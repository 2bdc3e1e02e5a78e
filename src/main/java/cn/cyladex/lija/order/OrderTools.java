/*
 * Builds the action buttons for one order row and carries out what they trigger, holding no order
 * data beyond the ids and positions stored in button tags. addOrderOption fills a layout with
 * buttons chosen by status. The shared click listener maps each button's label to an action;
 * cancel, refund, confirm receipt and delete ask for confirmation through DialogSure before
 * posting to the server. Successful replies go back through the OrderListener set by the caller,
 * indexed by the row position taken from the layout's tag. Payment either opens the order detail
 * screen or, in detail mode, fetches pay parameters and hands them to the matching pay helper.
 */
package cn.cyladex.lija.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.goods.Activity_goods_review_send;
import cn.cyladex.lija.goods.Activity_order_ok;
import cn.net.LijiaGenericsCallback;
import cn.velnelin.PayResultListener;
import cn.velnelin.PayType;
import cn.velnelin.alipay.AlipayMyPay;
import cn.velnelin.wx.WxPay;
import cn.renmeto.ToastUtil;

import com.common.app.MyApplication;
import com.common.app.degexce.L;
import com.net.beanbase.Bean;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理与订单相关的操作和快捷重复操作
 * <p>
 * 说明：定义布局样式，处理点击事件，不处理数据，只关注样式和订单ID
 */
public class OrderTools {
    /**
     * Must be a FragmentActivity, because dialogs, request callbacks and startActivityForResult
     * all cast it.
     */
    private Context mContext;
    /**
     * Optional. Every callback checks it for null, and orderPay returns at once when it is
     * missing.
     */
    private OrderListener orderListener;
    /**
     * Decides whether orderPay pays directly (true) or only opens Activity_order_ok (false).
     */
    private boolean isDetail = false;

    public OrderTools(Context context, boolean isDetail) {
        mContext = context;
        this.isDetail = isDetail;
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * Maps an OrderStatus code to its display label. A code not listed here, such as 6, yields 未知.
     */
    public String getOrderStatus(int status) {
        String st = "未知";
        switch (status) {
            case OrderStatus.orderNoPay:
                st = "待支付";
                break;
            case OrderStatus.orderDonePay:
                st = "已支付";
                break;
            case OrderStatus.orderWaitingTakeGoods:
                st = "待收货";
                break;
            case OrderStatus.orderDone:
                st = "已完成";
                break;
            case OrderStatus.orderRefund:
                st = "退款";
                break;
            case OrderStatus.orderCancle:
                st = "已取消";
                break;
            case OrderStatus.orderAll:
                st = "全部";
                break;
        }
        return st;

    }

    /**
     * Rebuilds the row's buttons. The row position comes from the layout's tag, or 0 when it is
     * unset, and travels with orderId and status in one Bundle shared by all the buttons.
     * orderRefund, orderAll or an unknown status leaves the layout empty.
     */
    public void addOrderOption(LinearLayout layout, String orderId, int status, int pay_status , int reviews) {
        int itemPosition = 0;
        if (layout.getTag() != null) {
            itemPosition = (int) layout.getTag();
        }

        // Clearing first keeps buttons from piling up when the same layout is bound again.
        layout.removeAllViews();

        Bundle data = new Bundle();
        data.putInt("position", itemPosition);
        data.putString("orderId", orderId);
        data.putInt("status", status);

        layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        ToolsCreateTxt createTxt = new ToolsCreateTxt(mContext);
        switch (status) {
            case OrderStatus.orderNoPay:
                layout.addView(createTxt.createTxt(data, "取消", onClickListener));
                layout.addView(createTxt.createTxt(data, "支付", onClickListener));
                break;
            case OrderStatus.orderDonePay:
                layout.addView(createTxt.createTxt(data, "取消", onClickListener));
                break;
            case OrderStatus.orderWaitingTakeGoods:
                layout.addView(createTxt.createTxt(data, "确认收货", onClickListener));
                break;
            case OrderStatus.orderDone:
                // Example: a done order with reviews 0 gets 晒单 then 退款; any non-zero reviews value
                // gets only 退款.
                if (reviews == 0 ) {
                    layout.addView(createTxt.createTxt(data, "晒单", onClickListener));
                }
                layout.addView(createTxt.createTxt(data, "退款", onClickListener));
                break;
            case OrderStatus.orderCancle:
                layout.addView(createTxt.createTxt(data, "删除", onClickListener));
                break;
        }

    }

    /**
     * Dispatches on the button's text, so these labels must match the names passed to createTxt in
     * addOrderOption exactly. An unknown label maps to -1 and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle data = (Bundle) v.getTag();
            String orderId = data.getString("orderId");
            // Falls back to 0 if the tag holds no position.
            final int position = data.getInt("position", 0);
            String label = ((TextView) v).getText().toString();

            int action = 0;
            switch (label) {
                case "支付":
                    action = 1;
                    break;
                case "取消":
                    action = 0;
                    break;
                case "退款":
                    action = 2;
                    break;
                case "晒单":
                    action = 4;
                    break;
                case "确认收货":
                    action = 3;
                    break;
                case "删除":
                    action = 5;
                    break;
                default:
                    action = -1;
                    break;
            }
            switch (action) {
                case 0:
                    // Cancel, refund, confirm receipt and delete run only after the user confirms
                    // in a DialogSure shown on mContext's support fragment manager. Review and pay
                    // start at once.
                    new DialogSure.Bulider().setName("订单").setInfoMsg("按\"确认\"取消订单").setOnSureListener(new DialogSure.OnSureListener() {
                        @Override
                        public void onSure() {
                            orderModifyStatus(position, orderId, OrderStatus.orderCancle);
                        }
                    }).show(((FragmentActivity) mContext).getSupportFragmentManager());

                    break;
                case 1:
                    //支付
                    orderPay(position, orderId);
                    break;
                case 2:
                    new DialogSure.Bulider().setName("订单").setInfoMsg("按\"确认\"退款订单").setOnSureListener(new DialogSure.OnSureListener() {
                        @Override
                        public void onSure() {
                            orderModifyStatus(position, orderId, OrderStatus.orderRefund);
                        }
                    }).show(((FragmentActivity) mContext).getSupportFragmentManager());

                    break;
                case 3:
                    new DialogSure.Bulider().setName("订单").setInfoMsg("按\"确认\"确认收货").setOnSureListener(new DialogSure.OnSureListener() {
                        @Override
                        public void onSure() {
                            orderModifyStatus(position, orderId, OrderStatus.orderDone);
                        }
                    }).show(((FragmentActivity) mContext).getSupportFragmentManager());

                    break;
                case 4:
                    toOrderReview(position, orderId);
                    break;
                case 5:
                    new DialogSure.Bulider().setName("订单").setInfoMsg("按\"确认\"删除订单").setOnSureListener(new DialogSure.OnSureListener() {
                        @Override
                        public void onSure() {
                            orderDel(position, orderId);
                        }
                    }).show(((FragmentActivity) mContext).getSupportFragmentManager());
                    break;
            }
        }
    };


    /**
     * Starts the review screen for a result with request code 20, passing the row position and the
     * order id as extras.
     */
    public void toOrderReview(int position, String orderId) {
        Intent toReview = new Intent(mContext, Activity_goods_review_send.class);
        toReview.putExtra("position", position);
        toReview.putExtra("KEY_id", orderId);
        ((Activity) mContext).startActivityForResult(toReview, 20);
    }

    /**
     * Posts the new state and reuses status as the request id, so onResponse knows which change
     * succeeded from id alone. Example: status orderRefund (4) comes back as id 4 and calls
     * onOrderReturen. Only code 1 counts as success, and states other than the three below trigger
     * no callback.
     */
    public void orderModifyStatus(final int position, final String orderId, final int status) {
        OkHttpUtils.post().setPath("app/order_edit")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("id", orderId)
                .addParams("state", status)
                .id(status)
                .build().execute(new ResponseCallback((FragmentActivity) mContext) {
            @Override
            public void onResponse(Bean response, int id) {
                super.onResponse(response, id);

                if (response.getCode() == 1) {
                    switch (id) {
                        case OrderStatus.orderRefund:
                            if (orderListener != null) {
                                orderListener.onOrderReturen(position, orderId);
                            }
                            break;
                        case OrderStatus.orderDone:
                            if (orderListener != null) {
                                orderListener.onOrderDone(position, orderId);
                            }
                            break;
                        case OrderStatus.orderCancle:
                            if (orderListener != null) {
                                orderListener.onOrderCancle(position, orderId);
                            }
                            break;
                    }

                }
            }
        });
    }

    /**
     * Deletes the order on the server. On code 1 it reports onOrderDel with the same position so
     * the caller can drop the row.
     */
    public void orderDel(int position, String orderId) {
        OkHttpUtils.post().setPath("app/del_order")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("id", orderId)
                .build().execute(new ResponseCallback((FragmentActivity) mContext) {
            @Override
            public void onResponse(Bean response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == 1) {
                    if (orderListener != null) {
                        orderListener.onOrderDel(position, orderId);
                    }
                }
            }
        });
    }

    public void toOrderDetail(String orderId) {
        Intent intent = new Intent(mContext, Activity_order_ok.class);
        intent.putExtra("orderId", orderId);
        mContext.startActivity(intent);
    }

    /**
     * Does nothing without a listener. Outside detail mode it only opens Activity_order_ok. In
     * detail mode it reads the chosen pay type from the listener: 0 means none was chosen and
     * shows a toast. Any other value is posted and doubles as the request id, so the response
     * switch dispatches on it.
     */
    public void orderPay(final int position, final String orderId) {
        if (orderListener == null) return;

        if (!isDetail) {
            toOrderDetail(orderId);
        } else {
            final int payType = orderListener.getOrderPayType(position);
            if (payType == 0) {
                ToastUtil.show("请选择支付方式");
                return;
            } else {
                OkHttpUtils.post().setPath("shopping/paytwo")
                        .addParams("uid", MyApplication.getInstance().getUid())
                        .addParams("oid", orderId)
                        .addParams("pay_type", payType)
                        .id(payType)
                        .build().execute(new LijiaGenericsCallback<DataBean>() {
                    @Override
                    public void onResponse(DataBean result, int id) {
                        super.onResponse(result, id);
                        if (result.getCode() == 1) {
                            // The payload is read as a string: parsed as JSON for PayType.PayWX
                            // and passed unchanged to AlipayMyPay for PayType.PayAlipay.
                            String data = result.getData().toString();
                            L.MyLog("---支付：", data);

                            switch (id) {
                                // Pay type 6 calls no pay helper; a successful request alone
                                // reports the order as paid.
                                case 6:
                                    if (orderListener != null) {
                                        orderListener.onOrderPay(position, orderId, id);
                                    }
                                    break;
                                case PayType.PayWX:
                                    // 微信支付
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // onOrderPay fires only when the helper reports success; a
                                        // failure leaves the listener uncalled.
                                        new WxPay(mContext).payWX(id, jsonObject, new PayResultListener() {
                                            @Override
                                            public void onPayResultListener(boolean isSuccess, int payMethod) {
                                                if (isSuccess) {
                                                    if (orderListener != null) {
                                                        orderListener.onOrderPay(position, orderId, PayType.PayWX);
                                                    }
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        // A payload that is not valid JSON is only printed, and
                                        // the listener is not told.
                                        e.printStackTrace();
                                    }


                                    break;
                                case PayType.PayAlipay:
                                    // 支付宝支付
                                    new AlipayMyPay((Activity) mContext).payV2(id, data, new PayResultListener() {
                                        @Override
                                        public void onPayResultListener(boolean isSuccess, int payMethod) {
                                            if (isSuccess) {
                                                if (orderListener != null) {
                                                    orderListener.onOrderPay(position, orderId, PayType.PayAlipay);
                                                }
                                            }
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                });
            }
        }


    }
}
