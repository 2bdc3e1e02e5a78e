/*
 * Confirms a new order and pays for it, or shows and pays an existing order, in one of three modes
 * chosen by the "type" argument: 1 buys a single passed-in item, 2 checks out the locally stored
 * cart, and 3 loads an existing order by "orderId". init builds the store-grouped goods list and
 * the comma-joined product id and count strings that are later posted. requestServerData then
 * starts independent requests for the default address, payment types, delivery types and the goods
 * or order details, and their callbacks fill the shared fields and adapters. Submitting runs
 * payRefer, then referOrder, then parserInfo, which hands off to Alipay, WeChat or the order list
 * according to payMethod.
 */
package cn.cyladex.lija.goods;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.landerix.BeanAddress;
import cn.landerix.BeanCartGoods;
import cn.landerix.BeanOrder;
import cn.landerix.BeanPayType;
import cn.cyladex.lija.adapter.AdapterCartGoodsOk;
import cn.cyladex.lija.adapter.AdapterShipWay;
import cn.cyladex.lija.model.M_cart_goods;
import cn.cyladex.lija.order.Activity_list_order;
import cn.cyladex.lija.order.OrderListener;
import cn.cyladex.lija.order.OrderTools;
import cn.net.LijiaGenericsCallback;
import cn.velnelin.PayResultListener;
import cn.velnelin.PayType;
import cn.velnelin.alipay.AlipayMyPay;
import cn.velnelin.wx.WxPay;
import cn.renmeto.ToastUtil;

import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.common.app.degexce.L;
import com.common.datadb.DBGoodsCartManager;
import com.common.myui.MyListView;
import com.common.myui.RoundImageView;
import com.net.beanbase.DataBean;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.builder.PostFormBuilder;
import com.pulltorefresh.library.PullToRefreshBase;
import com.umeng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the goods adapter's total listener, the payment SDK result listener and the OrderTools
 * listener, so order actions shown in type 3 come back here and reload the order.
 */
public class F_order_ok extends BaseScrollFragment implements AdapterCartGoodsOk.ShoppingGoodsMoneyListener, PayResultListener,OrderListener {
    /**
     * Also passed to backFragment as this fragment's identifier when leaving.
     */
    private String TAG = "F_order_ok";
    /**
     * One entry per store group; each entry carries its own goods list, and both mode 1 and mode 3
     * build exactly one group.
     */
    private List<M_cart_goods> cartGoodses;

    private TextView txtPayMethod;
    private MyListView myListViewPayMethod ;
    private MyListView myListView;

    private List<BeanPayType> shippingMethods;

    private Map<Integer, Boolean> mapGoodsHas;
    private Map<Integer, Double> mapFreight;
    private Map<Integer, Boolean> mapPayOnDelivery;

    private View viewAccount;
    private AdapterShipWay adapterShipWay;
    private TextView txtGoodsMoney;
    private double goodsMoney;
    private BeanAddress mAddress;
    private LinearLayout layoutOrderAddr;
    private RoundImageView imgHead;
    private TextView txtName;
    private TextView txtAddr;
    private TextView txtReferOrder;

    private Drawable drawableRight;
    private Drawable drawableUp;

    /**
     * 1 buy now, 2 cart checkout, 3 existing order; stays 0 when no arguments were given, which
     * takes the non-3 paths everywhere with an empty goods list.
     */
    private int type;
    private BeanCartGoods mGoods;
    private Resources res;
    private AdapterCartGoodsOk adapterCartGoodsOk;
    /**
     * Comma-separated values posted as pro_id and num; they stay empty in mode 3 and for an empty
     * cart.
     */
    private String product_id = "";
    private String num = "";
    /**
     * Zero means no payment type chosen, which payRefer rejects; it is set by a tap in the
     * pay-type list, by preselecting the first server type, or from the loaded order's pay_type.
     */
    private int payMethod;
    /**
     * True only in mode 1; when false, a successful submit clears the local cart database.
     */
    private boolean isNowPay = false;
    private OrderTools orderTools;
    /**
     * Set only in mode 3 and used as the id in the order details request.
     */
    private String orderId;

    /**
     * The bundle carries "type", plus the BeanCartGoods under "KEY_bundle" for mode 1 or "orderId"
     * for mode 3.
     */
    public static F_order_ok newInstance(Bundle bundle) {
        F_order_ok fragment = new F_order_ok();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init() {
        // The true flag and this listener make order actions rendered by OrderTools call back into
        // the onOrder methods at the end of this class.
        orderTools = new OrderTools(mContext, true);
        orderTools.setOrderListener(this);

        res = mContext.getResources();
        cartGoodses = new ArrayList<>();
        mapGoodsHas = new HashMap<>();
        shippingMethods = new ArrayList<>();
        mapFreight = new HashMap<>();
        mapPayOnDelivery = new HashMap<>();

        // The adapter is built on the initial empty list; modes 1 and 2 swap cartGoodses for a new
        // list, which only reaches the adapter later through refreshData.
        adapterCartGoodsOk = new AdapterCartGoodsOk(mContext, cartGoodses);
        adapterCartGoodsOk.setCartGoodsListener(this);
        Bundle bd = getArguments();
        if (bd != null) {
            type = bd.getInt("type", 0);
            switch (type) {
                case 1:
                    tag = "确认订单";
                    mGoods = (BeanCartGoods) bd.getSerializable("KEY_bundle");
                    isNowPay = true;
                    // A single store group named after the app is built around the one item; with
                    // count 2 and id 15, num becomes "2" and product_id "15".
                    cartGoodses = new ArrayList<>();
                    M_cart_goods mCartGoods = new M_cart_goods();
                    mCartGoods.setStoreId(mGoods.getUserid());
                    mCartGoods.setStoreName(res.getString(R.string.app_name));
                    mCartGoods.setGoodsNum(mGoods.getGoodsCount());
                    mCartGoods.setMoney(mGoods.getPrice());
                    ArrayList<BeanCartGoods> listGoods = new ArrayList<>();
                    listGoods.add(mGoods);
                    mCartGoods.setGoodsList(listGoods);
                    cartGoodses.add(mCartGoods);
                    num = "" + mGoods.getGoodsCount();
                    product_id = "" + mGoods.getId();
                    break;
                case 2:
                    tag = "确认订单";
                    // Each row's count and goods id strings are appended as they are, so the
                    // posted values come straight from what the cart table stores.
                    cartGoodses = DBGoodsCartManager.dbGoodsCartManager.queryUserCartGoods();
                    if (cartGoodses.size() > 0) {
                        num = "";
                        product_id = "";
                        for (M_cart_goods item : cartGoodses) {
                            num += item.getGoodsNums();
                            product_id += item.getGoodsId();
                        }
                        // Removes one trailing comma if present, e.g. "1,3," becomes "1,3"; an
                        // empty cart skips this and leaves both strings empty.
                        if (num.endsWith(",")) {
                            num = "" + num.substring(0, num.length() - 1);
                        }

                        if (product_id.endsWith(",")) {
                            product_id = "" + product_id.substring(0, product_id.length() - 1);
                        }
                    }
                    break;
                case 3:
                    tag = "订单支付";
                    orderId = bd.getString("orderId");
                    break;
            }
        }
    }

    @Override
    public void loadViewLayout() {
        setContentView(cn.cyladex.com.lija.R.layout.layout_order_ok);
        // Relies on type already being set; mode 3 gets no account bar, so txtGoodsMoney and
        // txtReferOrder stay null and the bottom area is left for the order actions that
        // OrderTools adds.
        if (type != 3) {
            viewAccount = LayoutInflater.from(mContext).inflate(cn.cyladex.com.lija.R.layout.layout_order_account, layoutHead, false);
            loadBottomViewLayout(viewAccount);
        }
    }

    @Override
    public void loadBottomViewLayout(View headView) {
        super.loadBottomViewLayout(headView);

        // Reads from the viewAccount field rather than the headView parameter; both refer to the
        // same view when called from loadViewLayout.
        txtGoodsMoney = (TextView) viewAccount.findViewById(cn.cyladex.com.lija.R.id.txt_goods_money);
        txtReferOrder = (TextView) viewAccount.findViewById(cn.cyladex.com.lija.R.id.txt_refer_order);
        txtReferOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payRefer();
            }
        });
    }

    @Override
    public void findViewById() {
        layoutOrderAddr = (LinearLayout) findViewById(cn.cyladex.com.lija.R.id.layout_order_addr);
        imgHead = (RoundImageView) layoutOrderAddr.findViewById(cn.cyladex.com.lija.R.id.img_head);
        txtName = (TextView) layoutOrderAddr.findViewById(cn.cyladex.com.lija.R.id.txt_name);
        txtAddr = (TextView) layoutOrderAddr.findViewById(cn.cyladex.com.lija.R.id.txt_addr);

        myListView = (MyListView) findViewById(cn.cyladex.com.lija.R.id.listview_index);
        // Passes whether this is a new order (type other than 3) before the adapter is attached.
        adapterCartGoodsOk.setCurDistribution(type != 3);
        myListView.setAdapter(adapterCartGoodsOk);

        txtPayMethod = (TextView) findViewById(cn.cyladex.com.lija.R.id.txt_shipping_method);
        myListViewPayMethod = (MyListView) findViewById(cn.cyladex.com.lija.R.id.listview_pay_method);


        drawableRight = ContextCompat.getDrawable(mContext, cn.cyladex.com.lija.R.drawable.icon_right_gray);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());

        drawableUp = ContextCompat.getDrawable(mContext, cn.cyladex.com.lija.R.drawable.icon_pagedown_gray);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());

        // The arrow is picked once from the pay-method list's visibility: right arrow when hidden,
        // down arrow when shown; neither drawable is used again in this class.
        txtPayMethod.setCompoundDrawables(null, null, myListViewPayMethod.getVisibility() == View.GONE ? drawableRight : drawableUp, null);

        adapterShipWay = new AdapterShipWay(mContext);
        // Pay-type rows are enabled only for new orders, so an existing order keeps the pay type
        // it was placed with.
        adapterShipWay.setEnable(type == 3 ? false : true);
        adapterShipWay.setCheckListener(new AdapterShipWay.CheckListener() {
            @Override
            public void onCheckListener(int checkId, int id) {
                // Only the row's id is kept; it is the value posted as pay_type and switched on in
                // parserInfo.
                payMethod = id;
            }
        });
        myListViewPayMethod.setAdapter(adapterShipWay);

        layoutOrderAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is the one onActivityResult checks for a picked address.
                if (type != 3) { // 3: 订单支付
                    Intent toAddress = new Intent(getActivity(), Activity_manager_address.class);
                    getActivity().startActivityForResult(toAddress, 2);
                }
            }
        });
    }

    /**
     * 提交订单
     */
    private void payRefer() {
        // Address is checked first, then payment type; the delivery type is checked later inside
        // referOrder.
        if (mAddress == null) {
            StaticMethod.showInfo(mContext, "请选择收货地址");
        } else if (payMethod == 0) {
            StaticMethod.showInfo(mContext, "请选择支付方式");
        } else {
            referOrder();
        }
    }

    private void refreshAddrUi() {
        if (mAddress != null) {
            // Name and phone share one line, separated by three tabs.
            txtName.setText(mAddress.getName() + "\t\t\t" + mAddress.getPhone());
            txtAddr.setText(mAddress.getAddress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.MyLog(TAG, "requestCode:" + requestCode + "---" + "resultCode:" + resultCode);
        // address picked in Activity_manager_address
        if (requestCode == 2 && resultCode == 3 && data != null) {
            // Expects the result intent to carry a bundle extra "KEY_bundle" whose entry
            // "KEY_bundle" is the chosen BeanAddress; resultCode 3 marks a pick.
            mAddress = (BeanAddress) data.getBundleExtra("KEY_bundle").getSerializable("KEY_bundle");
            refreshAddrUi();
            L.MyLog(TAG, mAddress.getAddress());
        }
    }

    @Override
    public void requestServerData() {
        // The four requests are not chained, so their replies may arrive in any order; in mode 3
        // the order's pay type still ends up selected, because getOrderInfo applies it directly
        // and getPayType reapplies payMethod after replacing the list.
        getDefaultAddr();

        getPayType();

        getDistributionType();

        refreshData();
    }

    /**
     * Used both for the first load and for pull-to-refresh.
     */
    public void refreshData() {
        switch (type) {
            case 3:
                getOrderInfo();
                break;

            default:
                mapGoodsHas.clear();
                if (cartGoodses.size() < 1) {
                    adapterCartGoodsOk.refreshData(cartGoodses);
                } else {
                    adapterCartGoodsOk.refreshData(cartGoodses);
                }
                // Ends the pull-to-refresh spinner as the existing-order path does.
                mPullRefreshScrollView.onRefreshComplete();
                break;
        }
    }

    /**
     * Rebuilds the screen from the server's copy of the order: the address, a single goods group,
     * the delivery type and the pay type.
     */
    private void getOrderInfo() {
        OkHttpUtils.post()
                .setPath("app/order_details")
                .addParams("uid", MyApplication.getUid())
                .addParams("id", orderId)
                .build()
                .execute(new LijiaGenericsCallback<DataBean<BeanOrder>>() {
                    @Override
                    public void onResponse(DataBean<BeanOrder> response, int id) {
                        super.onResponse(response, id);
                        if (response != null && response.getData() != null) {
                            BeanOrder beanOrder = response.getData();
                            // The action buttons in the bottom layout depend on the order's state,
                            // pay status and review flag.
                            orderTools.addOrderOption(layoutBottom, beanOrder.getId(), beanOrder.getState(), beanOrder.getPay_status(), beanOrder.getReviews());
                            mAddress = new BeanAddress();
                            mAddress.setName(beanOrder.getUname());
                            mAddress.setPhone(beanOrder.getUphone());
                            mAddress.setAddress(beanOrder.getUarea());
                            refreshAddrUi();
                            cartGoodses.clear();
                            M_cart_goods m_cart_goods = new M_cart_goods();
                            m_cart_goods.setStoreId(beanOrder.getUserid());
                            m_cart_goods.setStoreName(res.getString(R.string.app_name));
                            m_cart_goods.setGoodsNum(beanOrder.getSumnum());
                            m_cart_goods.setMoney(beanOrder.getTotal_price());
                            List<BeanCartGoods> listDatas = new ArrayList<>();
                            // The order's num field holds per-item counts in the same order as its
                            // goods, e.g. "2,1" gives the first item 2 and the second 1; an entry
                            // that is not a number leaves that item's copied count unchanged.
                            String[] numCount = beanOrder.getNum().split(",");
                            for (int i = 0; i < beanOrder.getGoods().size(); i++) {
                                BeanCartGoods temp = new BeanCartGoods(beanOrder.getGoods().get(i));
                                try {
                                    temp.setGoodsCount(Integer.parseInt(numCount[i]));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                listDatas.add(temp);
                            }
                            m_cart_goods.setGoodsList(listDatas);
                            cartGoodses.add(m_cart_goods);
                            // This overload takes the order's own delivery value, unlike the list
                            // passed in getDistributionType.
                            adapterCartGoodsOk.setDistribution(beanOrder.getPs());
                            adapterCartGoodsOk.refreshData(cartGoodses);
                            adapterShipWay.setPayType(beanOrder.getPay_type());
                            // Kept so payRefer, getPayType and getOrderPayType see the order's pay
                            // type.
                            payMethod = beanOrder.getPay_type();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Ends the pull-to-refresh spinner in onAfter rather than onResponse, so
                        // it runs even when no order data came back.
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        refreshData();
    }

    private void getDefaultAddr() {
        OkHttpUtils.post()
                .setPath("app/address")
                .addParams("uid", MyApplication.getUid())
                .addParams("operation", 4)
                .build().execute(new LijiaGenericsCallback<ListBean<BeanAddress>>() {
            @Override
            public void onResponse(ListBean<BeanAddress> response, int id) {
                super.onResponse(response, id);
                // Takes the first address flagged default 1; with none, mAddress stays null and
                // submitting asks for an address. An existing order shows its own address.
                for (int i = 0; type != 3 && i < response.getData().size(); i++) {
                    if (response.getData().get(i).getDefaultX() == 1) {
                        mAddress = response.getData().get(i);
                        refreshAddrUi();
                        break;
                    }
                }
            }
        });
    }

    private void getDistributionType() {
        OkHttpUtils
                .get()
                .setPath("app/classtab")
                .addParams("tablename", "distribution")
                .build()
                .execute(new LijiaGenericsCallback<ListBean<BeanPayType>>() {
                    @Override
                    public void onResponse(ListBean<BeanPayType> response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            // Supplies the delivery choices the adapter offers; referOrder later
                            // reads the selected value back through getDistribution.
                            adapterCartGoodsOk.setDistribution(response.getData());
                        }
                    }
                });
    }

    private void getPayType() {
        OkHttpUtils.get().setPath("app/payment").build().execute(new LijiaGenericsCallback<ListBean<BeanPayType>>() {
            @Override
            public void onResponse(ListBean<BeanPayType> response, int id) {
                super.onResponse(response, id);
                // The first payment type, if any, is preselected, so payRefer passes its payMethod
                // check even if the user never taps one. An existing order keeps its own pay type.
                if (type != 3 && !response.getData().isEmpty()) {
                    payMethod = response.getData().get(0).getSetval();
                }
                adapterShipWay.refreshData(response.getData());
                if (type == 3) {
                    adapterShipWay.setPayType(payMethod);
                }
            }
        });
    }

    private void referOrder() {
        // Zero means no delivery type picked; any other value is posted as ps.
        int distribution = adapterCartGoodsOk.getDistribution();
        if (distribution == 0) {
            ToastUtil.show("请选择配送方式");
        } else {
            // The current user id is sent both as uid and as userid; name, phone and address come
            // from mAddress, which payRefer has already ensured is non-null.
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .setPath("Shopping/pay")
                    .addParams("uid", MyApplication.getUid())
                    .addParams("userid", MyApplication.getUid())
                    .addParams("sys", 1)
                    .addParams("num", num)
                    .addParams("pay_type", payMethod)
                    .addParams("pro_id", product_id)
                    .addParams("uname", mAddress.getName())
                    .addParams("uphone", mAddress.getPhone())
                    .addParams("uarea", mAddress.getAddress())
                    .addParams("ps", distribution);
            postFormBuilder
                    .build()
                    .execute(new LijiaGenericsCallback<DataBean>(true) {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // The progress dialog opened here is closed in onAfter once the
                            // request finishes.
                            startProgressDialog();
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            stopProgressDialog();
                        }

                        @Override
                        public void onResponse(DataBean response, int id) {
                            super.onResponse(response, id);
                            parserInfo(response);
                        }
                    });
        }
    }


    /**
     * Only code 1 continues; any other code leaves the page as it is with no message. A
     * JSONException from the WeChat branch is only printed.
     */
    private void parserInfo(DataBean result) {
        // 1 支付宝接口 6 货到付款 7微信app支付
        try {
            if (result.getCode() == 1) { // 成功
                if (!isNowPay) {
                    // The cart is cleared before payment starts, so a cancelled or failed payment
                    // still leaves the local cart empty; mode 1 never touches the cart.
                    DBGoodsCartManager.dbGoodsCartManager.delCartGoods();
                }
                // The response data is used as a string: Alipay receives it directly, while WeChat
                // first parses it as a JSON object.
                final String data = result.getData().toString();
                L.MyLog(TAG + "---支付：", data);
                // A payMethod other than the Alipay, WeChat and cash-on-delivery (6) values does
                // nothing further after submission.
                switch (payMethod) {
                    case PayType.PayAlipay: // 支付宝支付
                        AlipayMyPay alipayPay = new AlipayMyPay(getActivity());
                        alipayPay.payV2(payMethod, data, this);
                        break;
                    case 6: // 货到付款
                        toOrderList();
                        break;
                    case PayType.PayWX: // 微信支付
                        JSONObject jsonObject = new JSONObject(data);
                        WxPay wxPay = new WxPay(getContext());
                        wxPay.payWX(payMethod, jsonObject, this);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toOrderList() {
        // Leaves this fragment first, then opens the order list so the new order can be seen
        // there.
        mOnFragmentInteractionListener.backFragment(TAG);

        Intent toOrder = new Intent(getActivity(), Activity_list_order.class);
        getActivity().startActivity(toOrder);
    }


    @Override
    public void goodsCount(int count, double price) {
        // Only the price is shown; the count argument is ignored, e.g. price 12.5 shows
        // "总计:¥12.5".
        goodsMoney = price;
        // Mode 3 has no account bar, so the text view can be null here.
        if (txtGoodsMoney != null) {
            txtGoodsMoney.setText("总计:¥" + price);
        }
    }

    @Override
    public void onPayResultListener(boolean isSuccess, int payType) {
        // A failed or cancelled payment keeps the user on this page, where the order can be
        // submitted again.
        if (isSuccess) {
            toOrderList();
        }
    }


    @Override
    public void onOrderCancle(int position, String id) {
        // Cancelling, returning, completing, reviewing and paying all reload the order so the
        // actions and state match the server.
        getOrderInfo();
    }

    @Override
    public void onOrderDel(int position, String id) {
        // A deleted order cannot be shown again, so the fragment closes instead of reloading.
        mOnFragmentInteractionListener.backFragment(TAG);
    }

    @Override
    public void onOrderReturen(int position, String id) {
        getOrderInfo();
    }

    @Override
    public void onOrderDone(int position, String id) {
        getOrderInfo();
    }

    @Override
    public void onOrderReview(int position, String id) {
        getOrderInfo();
    }

    @Override
    public void onOrderModifyTime(int position, String id, long time) {

    }

    @Override
    public void onOrderPay(int position, String id, int payType) {
        getOrderInfo();
    }

    @Override
    public int getOrderPayType(int position) {
        // The position is ignored because this screen holds only one order; the value is the
        // order's pay type or the user's current choice.
        return payMethod;
    }

    @Override
    public String getPhoneFix(int position) {
        return null;
    }

    @Override
    public String getFixId(int position) {
        return null;
    }
}
