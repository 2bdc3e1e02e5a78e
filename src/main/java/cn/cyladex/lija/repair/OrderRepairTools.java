/*
 * Builds and drives the action buttons for repair orders. It maps numeric order states to display
 * labels and picks which action labels a state allows. It renders those labels as TextViews into a
 * row, and on click it dispatches by label text to cancel, reschedule, pay, confirm, review,
 * delete, call or locate actions. Server changes go through OkHttpUtils posts, and each success is
 * reported to the OrderListener with the row position read from the row view's tag. The isDetail
 * flag set at construction switches between list rows, where rescheduling and paying open the
 * detail screen, and the detail screen, where they run in place.
 */
package cn.cyladex.lija.repair;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldetra.DF_Review;
import cn.peldetra.DialogBottom_PayType;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.main.BaseActivity;
import cn.cyladex.lija.order.OrderListener;
import cn.cyladex.lija.order.ToolsCreateTxt;
import cn.net.LijiaGenericsCallback;
import cn.velnelin.PayResultListener;
import cn.velnelin.PayType;
import cn.velnelin.alipay.AlipayMyPay;
import cn.velnelin.wx.WxPay;

import com.bigkoo.pickerview.PopPicker;
import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.common.app.degexce.L;
import com.common.dialog.ProgressDialog_F;
import com.net.beanbase.Bean;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.builder.PostFormBuilder;
import com.net.okhttp.callback.ResponseCallback;

import java.util.ArrayList;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRepairTools {

    /**
     * The activity is cast to FragmentActivity for dialogs and network callbacks and to
     * BaseActivity for the review dialog, so it must be both.
     */
    private Activity mContext;
    /**
     * True on the detail screen: it changes button layout and colours, hides the call and location
     * actions, and lets rescheduling and payment run here instead of opening the detail screen.
     */
    private boolean isDetail;
    private OrderListener orderListener;

    public OrderRepairTools(Activity activity, boolean isDetail) {
        this.mContext = activity;
        this.isDetail = isDetail;
    }

    /**
     * Optional; with a null listener orderPay returns at once, and the network callbacks skip
     * their reports.
     */
    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * Any code not listed stays 未知. Pairs of codes share one label, so 5 and 6 both give 服务中, 7
     * and 8 both give 服务完成, and 10 and 11 both give 已取消.
     */
    public String getOrderStatus(int state) {
        String st = "未知";
        switch (state) {
            case OrderStatusRepair.waitingPay:
                st = "待支付";
                break;
            case OrderStatusRepair.waitingReceiving:
                st = "待接单";
                break;
            case OrderStatusRepair.waitingDealWith:
                st = "待处理";
                break;
            case OrderStatusRepair.onRoad:
                st = "出发中";
                break;
            case OrderStatusRepair.destination:
                st = "已到达";
                break;
            case OrderStatusRepair.inFixService:
            case OrderStatusRepair.agreeService:
                st = "服务中";
                break;
            case OrderStatusRepair.servicesFixCompleted:
            case OrderStatusRepair.servicesCompleted:
                st = "服务完成";
                break;
            case OrderStatusRepair.sureDone:
                st = "已完成";
                break;
            case OrderStatusRepair.completedReview:
                st = "订单完成";
                break;
            case OrderStatusRepair.cancel:
            case OrderStatusRepair.cancelFix:
                st = "已取消";
                break;
            case OrderStatusRepair.orderAll:
                st = "全部";
                break;
        }
        return st;
    }

    /**
     * Rebuilds one row of buttons. If the row's tag is set it must be an Integer position, and 0
     * is used otherwise. One Bundle holding position, order id, status and balance is shared by
     * every button made here. endtotal_price is unboxed in comparisons, so it must not be null.
     */
    public void addOrderOption(LinearLayout view, Double endtotal_price, String orderId, int status, int reviews, int toTime, boolean fixPrice) {
        int position = 0;
        if (view.getTag() != null) {
            position = (int) view.getTag();
        }
        // Clearing first keeps a reused row from showing buttons left over from an earlier order.
        view.removeAllViews();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("orderId", orderId);
        bundle.putInt("status", status);
        bundle.putDouble("endtotal_price", endtotal_price);
        view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ToolsCreateTxt toolsCreateTxt = new ToolsCreateTxt(mContext);

        LinearLayout.LayoutParams layoutParams;
        // In detail mode the 1px left padding and the 1px right margins set below leave thin gaps
        // between the equal-weight 48dp buttons.
        if (isDetail)
            view.setPadding(1, 0, 0, 0);
        // The balance label appears only in detail mode and only for a positive balance, e.g. 25.5
        // shows 尾款：25.5元. It gets a null click listener, so tapping it does nothing.
        if (isDetail && endtotal_price > 0f) {
            TextView txt = toolsCreateTxt.createTxt(bundle, "尾款：" + endtotal_price + "元", null);
            txt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            txt.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            layoutParams = (LinearLayout.LayoutParams) txt.getLayoutParams();
            layoutParams.weight = 1f;
            layoutParams.height = StaticMethod.dip2px(mContext, 48);
            layoutParams.setMargins(0, 0, 1, 0);
            view.addView(txt);
        }
        // Buttons are added in the order getOrderOptions returns, so for a pending-payment order
        // the pay button lands last, at the right end.
        ArrayList<String> list = getOrderOptions(endtotal_price, status, reviews, toTime, fixPrice);
        for (String txtName : list) {
            TextView txt = toolsCreateTxt.createTxt(bundle, txtName, onClickListener);
            if (isDetail) {
                layoutParams = (LinearLayout.LayoutParams) txt.getLayoutParams();
                layoutParams.weight = 1f;
                layoutParams.height = StaticMethod.dip2px(mContext, 48);
                layoutParams.setMargins(0, 0, 1, 0);
                // Detail mode gives only 去支付 a red background; every other label gets the bar
                // colour with white text.
                switch (txtName) {
                    case "去支付":
                        txt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        txt.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red));
                        break;
                    default:
                        txt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        txt.setBackgroundColor(ContextCompat.getColor(mContext, R.color.txtColor_bar));
                }
            } else {
                // List mode restyles only the cancel label, with red text on a red-cornered
                // background; other labels keep the look createTxt gives them.
                switch (txtName) {
                    case "取消订单":
                        txt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        txt.setBackgroundResource(R.drawable.bg_corners_red);
                        break;
                    default:
                }
            }
            view.addView(txt);
        }
    }

    /**
     * Returns the action labels for a state, refined by toTime, reviews, fixPrice, the balance and
     * isDetail. For example, state 7 with a balance of 30.0 gives [去支付] and with 0 gives [确认完成].
     * State 9 with reviews 0 gives [评论, 删除订单], otherwise just [删除订单]. States 5, 6 and 99 and
     * unknown codes give an empty list.
     */
    public ArrayList<String> getOrderOptions(Double endtotal_price, int status, int reviews, int toTime, boolean fixPrice) {
        ArrayList<String> list = new ArrayList<>();
        switch (status) {
            case OrderStatusRepair.waitingPay:
                list.add("取消订单");
                // Rescheduling is offered only while toTime is 0; the same rule holds for states 1
                // to 3.
                if (toTime == 0)
                    list.add("修改上门时间");
                list.add("去支付");
                break;
            case OrderStatusRepair.waitingReceiving:
                list.add("取消订单");
                if (toTime == 0)
                    list.add("修改上门时间");
                break;
            case OrderStatusRepair.waitingDealWith:
            case OrderStatusRepair.onRoad:
                if (toTime == 0)
                    list.add("修改上门时间");
                list.add("取消订单");
                if (!isDetail) {
                    // Calling the technician and his position are offered only in the list view,
                    // not on the detail screen.
                    list.add("联系师傅");
                    list.add("师傅位置");
                }
                break;
            case OrderStatusRepair.destination:
                list.add("取消订单");
                // Agreeing to the service is offered only when fixPrice is true; otherwise an
                // arrived order can only be cancelled.
                if (fixPrice)
                    list.add("同意服务");
                break;
            case OrderStatusRepair.inFixService:
            case OrderStatusRepair.agreeService:
                break;
            case OrderStatusRepair.servicesFixCompleted:
                // Unboxes the balance, so a null value throws here too.
                if (endtotal_price > 0) {
                    list.add("去支付");
                } else
                    list.add("确认完成");
                break;
            case OrderStatusRepair.servicesCompleted:
                list.add("确认完成");
                break;
            case OrderStatusRepair.sureDone:
                if (reviews == 0)
                    list.add("评论");
                list.add("删除订单");
                break;
            case OrderStatusRepair.completedReview:
                list.add("删除订单");
                break;
            case OrderStatusRepair.cancel:
            case OrderStatusRepair.cancelFix:
                list.add("删除订单");
                break;
            case OrderStatusRepair.orderAll:
                break;
        }
        return list;
    }

    /**
     * Dispatches on the clicked button's text, so each case must match a label string from
     * getOrderOptions exactly. The clicked view's tag must be the Bundle built in addOrderOption.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Bundle bundle = (Bundle) v.getTag();
            final String id = bundle.getString("orderId");
            final int position = bundle.getInt("position", 0);
            final int status = bundle.getInt("status", 0);
            // The listener is handed to OrderListenerManager's singleton before any action. The
            // cancel screen is started with only the Bundle in its Intent, so this instance's
            // listener does not travel with it.
            OrderListenerManager.getInstance().setOrderListener(orderListener);
            String orderCode = ((TextView) v).getText().toString();
            switch (orderCode) {
                case "取消订单":
                    // The whole shared Bundle (position, id, status, balance) goes to the cancel
                    // screen under "data".
                    Intent orderCancel = new Intent(mContext, ActivityOrderRepairCancel.class);
                    orderCancel.putExtra("data", bundle);
                    mContext.startActivity(orderCancel);
                    break;
                case "修改上门时间":
                    orderModifyTime(position, id, status);
                    break;
                case "去支付":
                    orderPay(position, id, status);
                    break;
                case "同意服务":
                    // Each state change and deletion waits for a confirm dialog; the request is
                    // sent only from onSure.
                    new DialogSure.Bulider()
                            .setName("订单")
                            .setInfoMsg("按\"确认\"开始服务")
                            .setOnSureListener(new DialogSure.OnSureListener() {
                                @Override
                                public void onSure() {
                                    orderModifyStatus(position, id, OrderStatusRepair.agreeService);
                                }
                            }).show(((FragmentActivity) mContext).getSupportFragmentManager());
                    break;
                case "维修完成":
                    new DialogSure.Bulider()
                            .setName("订单")
                            .setInfoMsg("按\"确认\"完成维修")
                            .setOnSureListener(new DialogSure.OnSureListener() {
                                @Override
                                public void onSure() {
                                    orderModifyStatus(position, id, OrderStatusRepair.servicesCompleted);
                                }
                            }).show(((FragmentActivity) mContext).getSupportFragmentManager());
                    break;
                case "评论":
                    toOrderReview(position, id);
                    break;
                case "确认完成":
                    new DialogSure.Bulider()
                            .setName("订单")
                            .setInfoMsg("按\"确认\"完成订单")
                            .setOnSureListener(new DialogSure.OnSureListener() {
                                @Override
                                public void onSure() {
                                    // orderModifyStatus gives this value extra handling in its
                                    // response.
                                    orderModifyStatus(position, id, OrderStatusRepair.sureDone);
                                }
                            }).show(((FragmentActivity) mContext).getSupportFragmentManager());
                    break;
                case "删除订单":
                    new DialogSure.Bulider()
                            .setName("订单")
                            .setInfoMsg("按\"确认\"删除订单")
                            .setOnSureListener(new DialogSure.OnSureListener() {
                                @Override
                                public void onSure() {
                                    orderDel(position, id);
                                }
                            }).show(((FragmentActivity) mContext).getSupportFragmentManager());
                    break;
                case "联系师傅":
                    // The phone number and the technician id are looked up from the listener by
                    // row position.
                    callPhone(mContext, orderListener.getPhoneFix(position));
                    break;
                case "师傅位置":
                    String fixId = orderListener.getFixId(position);
                    // A null id means the location screen is not opened.
                    if (fixId != null) {
                        Intent fixLocation = new Intent(mContext, ActivityFixLocation.class);
                        fixLocation.putExtra("userId", fixId);
                        mContext.startActivity(fixLocation);
                    }
                    break;
            }
        }
    };

    /**
     * In list mode rescheduling only opens the detail screen. In detail mode the picked time l is
     * sent together with the order's unchanged status.
     */
    private void orderModifyTime(final int position, final String id, final int status) {
        if (!isDetail) {
            toOrderDetail(id);
            return;
        }
        new PopPicker(mContext).show(new PopPicker.PickerSelectListener() {
            @Override
            public void onPickerSelectListener(String txt, long l) {
                orderModify(position, id, status, l);
            }
        });
    }

    /**
     * The review dialog gets the row position and order id; the cast requires the activity to be a
     * BaseActivity.
     */
    public void toOrderReview(final int position, final String id) {
        new DF_Review(position, id).show(((BaseActivity) mContext).getSupportFragmentManager(), DF_Review.class.getName());
    }

    /**
     * The target state is also set as the request id, so onResponse can tell which change
     * succeeded. A result of 9 marks the order done and opens the review dialog, 6 (agreed to the
     * service) is reported as the new state, and every other state through onOrderCancle.
     */
    public void orderModifyStatus(final int position, final String orderId, final int modify) {
        OkHttpUtils.post()
                .setPath("app/service_order_edit")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("oid", orderId)
                .addParams("state", modify)
                .id(modify)
                .build()
                .execute(new ResponseCallback((FragmentActivity) mContext) {
                    @Override
                    public void onResponse(Bean response, int id) {
                        // The base callback's handling runs first, and the listener is told only
                        // when the server code is 1.
                        super.onResponse(response, id);
                        if (response.getCode() == 1) {
                            // id here is the request id, i.e. the target state set above; for
                            // example, confirming completion sends 9 and reaches the first branch.
                            switch (id) {
                                case OrderStatusRepair.sureDone:
                                    if (orderListener != null) {
                                        orderListener.onOrderDone(position, orderId);
                                        // The review dialog opens right after the order is marked
                                        // done, and only when a listener is set.
                                        toOrderReview(position, orderId);
                                    }
                                    break;
                                case OrderStatusRepair.agreeService:
                                    if (orderListener != null) {
                                        orderListener.onOrderState(position, orderId, id);
                                    }
                                    break;
                                default:
                                    if (orderListener != null) {
                                        orderListener.onOrderCancle(position, orderId);
                                    }
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the order on the server and calls onOrderDel with the row position only on code 1;
     * other codes report nothing.
     */
    public void orderDel(final int position, final String id) {
        OkHttpUtils.post()
                .setPath("app/del_repair_order")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("oid", id)
                .build()
                .execute(new ResponseCallback((FragmentActivity) mContext) {
                    @Override
                    public void onResponse(Bean response, int i) {
                        super.onResponse(response, i);
                        if (response.getCode() == 1) {
                            if (orderListener != null)
                                orderListener.onOrderDel(position, id);
                        }
                    }
                });
    }

    /**
     * Posts the picked appointment time l as make_an_appointment along with the order's current
     * state, and passes the same l to onOrderModifyTime when the code is 1.
     */
    public void orderModify(final int position, final String id, final int status, final long l) {
        OkHttpUtils.post()
                .setPath("app/service_order_edit")
                .addParams("uid", MyApplication.getInstance().getUid())
                .addParams("oid", id)
                .addParams("state", status)
                .addParams("make_an_appointment", l)
                .build()
                .execute(new ResponseCallback((FragmentActivity) mContext) {
                    @Override
                    public void onResponse(Bean response, int i) {
                        super.onResponse(response, i);
                        if (response.getCode() == 1) {
                            if (orderListener != null)
                                orderListener.onOrderModifyTime(position, id, l);
                        }
                    }
                });
    }

    /**
     * Started for result with request code 20, so the calling activity's onActivityResult can
     * match it.
     */
    public void toOrderDetail(String id) {
        Intent to = new Intent(mContext, Activity_repair_detail.class);
        to.putExtra("KEY_id", id);
        mContext.startActivityForResult(to, 20);
    }

    /**
     * Without a listener nothing happens. List rows go to the detail screen, and the detail screen
     * first asks for a pay type in a bottom dialog.
     */
    public void orderPay(final int position, final String id, final int status) {
        if (orderListener == null) return;
        if (!isDetail) {
            toOrderDetail(id);
            return;
        }
        DialogBottom_PayType.newInstance().setOnPaySelectListener(new DialogBottom_PayType.OnPaySelectListener() {
            @Override
            public void onPaySelectListener(final int payType) {
                String path;
                // A pending-payment order (state 0) uses the first endpoint. Any other state, such
                // as a finished repair with a balance due, uses the second.
                if (status == OrderStatusRepair.waitingPay) {
                    path = "Shopping/repair_order_pay";
                } else {
                    path = "shopping/wxtwo_pay";
                }
                // The chosen pay type is also set as the request id, so onResponse receives it
                // back as payment.
                OkHttpUtils.post()
                        .setPath(path)
                        .addParams("uid", MyApplication.getInstance().getUid())
                        .addParams("oid", id)
                        .addParams("pay_type", payType)
                        .id(payType)
                        .build()
                        .execute(new LijiaGenericsCallback<DataBean>() {

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                // The progress dialog is tagged with its class name so onAfter can
                                // find it again by that tag.
                                new ProgressDialog_F().show(((FragmentActivity) mContext).getSupportFragmentManager(), ProgressDialog_F.class.getName());
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                Fragment fragment = ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentByTag(ProgressDialog_F.class.getName());
                                // The lookup finds nothing if the dialog was never attached, hence
                                // the null check. Dismissing with state loss allowed avoids an
                                // exception when the activity has already saved its state.
                                if (fragment != null)
                                    ((ProgressDialog_F) fragment).dismissAllowingStateLoss();
                            }

                            @Override
                            public void onResponse(DataBean response, final int payment) {
                                super.onResponse(response, payment);
                                if (response.getCode() == 1) {
                                    // The response data is the payment payload. It goes as a
                                    // string to Alipay and is parsed as JSON for WeChat. For
                                    // balance payment it is unused, and a code of 1 alone triggers
                                    // onOrderPay.
                                    final String result = response.getData().toString();
                                    L.MyLog("---支付：", result);
                                    // A pay type outside these three cases is ignored.
                                    switch (payment) {
                                        case PayType.PayAlipay:
                                            new AlipayMyPay(mContext).payV2(payment, result, new PayResultListener() {
                                                @Override
                                                public void onPayResultListener(boolean isSuccess, int type) {
                                                    if (isSuccess) {
                                                        if (orderListener != null) {
                                                            orderListener.onOrderPay(position, id, PayType.PayAlipay);
                                                        }
                                                    }
                                                }
                                            });
                                            break;
                                        case PayType.PayBalance:
                                            if (orderListener != null) {
                                                orderListener.onOrderPay(position, id, payment);
                                            }
                                            break;
                                        case PayType.PayWX:
                                            // If the payload is not valid JSON, the stack trace is
                                            // printed and no WeChat payment starts.
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                new WxPay(mContext).payWX(payment, jsonObject, new PayResultListener() {
                                                    @Override
                                                    public void onPayResultListener(boolean isSuccess, int type) {
                                                        if (isSuccess) {
                                                            if (orderListener != null) {
                                                                orderListener.onOrderPay(position, id, PayType.PayWX);
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                }
                            }
                        });
            }
        }).show(((FragmentActivity) mContext).getSupportFragmentManager(), DialogBottom_PayType.class.getName());
    }

    /**
     * Returns at once for a null or empty number. Otherwise it asks for CALL_PHONE through
     * HiPermission, and once the permission is granted it opens the dialer with a tel: URI,
     * leaving the user to place the call. The close, finish and deny callbacks only log.
     */
    public static void callPhone(final Activity activity, final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        HiPermission
                .create(activity)
                .checkSinglePermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
                    private static final long serialVersionUID = -3894098767593611577L;

                    @Override
                    public void onClose() {
                        L.MyLog("OrderRepairTools:打电话", "HiPermission:onClose");
                    }

                    @Override
                    public void onFinish() {
                        L.MyLog("OrderRepairTools:打电话", "HiPermission:onFinish");
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        L.MyLog("OrderRepairTools:打电话", "HiPermission:onDeny");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        L.MyLog("OrderRepairTools:打电话", "HiPermission:onGuarantee");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }
                });
    }
}
