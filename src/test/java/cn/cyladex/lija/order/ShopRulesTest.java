/*
 * Checks the rules under the order screens one at a time: OrderTools's state names and button
 * rows, how its pay button acts in list mode versus order mode, and the order page's checks before
 * submitting. It also checks M_cart_goods totals, which drop to nothing once a group is
 * unselected, and how an order's num string is split per goods. Tests use ShopTestBase's screen
 * helpers and server, and some change stored data or a server route before opening a screen.
 */
package cn.cyladex.lija.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterOrder;
import cn.cyladex.lija.goods.Activity_manager_address;
import cn.cyladex.lija.goods.Activity_order_ok;
import cn.cyladex.lija.model.M_cart_goods;
import cn.landerix.BeanOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the shop jobs rest on. */
public class ShopRulesTest extends ShopTestBase {

    /**
     * Fills the layout with the buttons for a state and review count and reads their labels in
     * order; the exact-list assertions below show that addOrderOption replaces the layout's
     * earlier children, which lets one layout be reused.
     */
    static List<String> labels(OrderTools tools, LinearLayout layout, int state, int reviews) {
        tools.addOrderOption(layout, "1004", state, 0, reviews);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            labels.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void orderStatesGiveTheirLabelsAndButtonsAndPayDependsOnTheMode() throws Exception {
        Activity_list_order list = openList();
        // false is list mode; the second OrderTools below uses true for the order page.
        OrderTools tools = new OrderTools(list, false);
        String[] names = {"待支付", "已支付", "待收货", "已完成", "退款", "已取消"};
        for (int state = 0; state < names.length; state++) {
            assertEquals(names[state], tools.getOrderStatus(state));
        }
        assertEquals("全部", tools.getOrderStatus(9));
        // State 6, just past the named states, falls back to "未知".
        assertEquals("未知", tools.getOrderStatus(6));

        LinearLayout layout = new LinearLayout(list);
        assertEquals(Arrays.asList("取消", "支付"), labels(tools, layout, 0, 0));
        assertEquals(Arrays.asList("取消"), labels(tools, layout, 1, 0));
        assertEquals(Arrays.asList("确认收货"), labels(tools, layout, 2, 0));
        assertEquals(Arrays.asList("晒单", "退款"), labels(tools, layout, 3, 0));
        // A review count of 1 removes "晒单" from a finished order.
        assertEquals(Arrays.asList("退款"), labels(tools, layout, 3, 1));
        assertEquals(Arrays.asList(), labels(tools, layout, 4, 0));
        assertEquals(Arrays.asList("删除"), labels(tools, layout, 5, 0));
        assertEquals(Arrays.asList(), labels(tools, layout, 9, 0));

        // In the list "支付" opens the order; on the order it needs a pay type before anything is sent.
        AdapterOrder listener = new AdapterOrder(list, new ArrayList<BeanOrder>());
        tools.setOrderListener(listener);
        labels(tools, layout, 0, 0);
        // Child 1 is "支付", the second button of state 0.
        layout.getChildAt(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_order_ok.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("orderId"));
        OrderTools detail = new OrderTools(list, true);
        detail.setOrderListener(listener);
        labels(detail, layout, 0, 0);
        layout.getChildAt(1).performClick();
        // In order mode with no pay type chosen, the tap only toasts and no paytwo request is
        // sent.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        awaitCalls("app/order", 1);
        assertEquals(0, calls("shopping/paytwo"));
    }

    @Test
    public void submitAsksForTheAddressFirstThenThePayType() throws Exception {
        // With no address marked default, the new order starts without an address.
        for (Object address : server.list("addresses")) {
            ((com.alibaba.fastjson.JSONObject) address).put("default", 0);
        }
        // The payment route answers 500 with an empty body, so the page gets no pay options; that
        // is why the pay-type check still fails after an address is picked.
        server.route("app/payment", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                return new StandInServer.Raw(500, "");
            }
        });
        Activity_order_ok activity = openOrder(new Intent().putExtra("type", 2));
        view(activity, "提交订单").performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.layout_order_addr).performClick();
        Intent toAddress = shadowOf(activity).getNextStartedActivity();
        Activity picker = start(Activity_manager_address.class, toAddress);
        awaitCalls("app/address", 2);
        texts(picker);
        ListView addresses = (ListView) picker.findViewById(R.id.listview);
        // Position 0 picks the first address.
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        shadowOf(activity).receiveResult(toAddress, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        view(activity, "提交订单").performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reaches Shopping/pay.
        assertEquals(0, calls("Shopping/pay"));
    }

    @Test
    public void cartGroupTotalsCountOnlyWhileSelected() {
        M_cart_goods group = new M_cart_goods();
        // 2.5 × 2 + 10 × 1 = 15.0, 2 + 1 = 3 items, and ids and counts are joined in list order,
        // each followed by a comma.
        group.setGoodsList(Arrays.asList(goods(11, 2.5, 2), goods(12, 10, 1)));
        assertEquals(15.0, group.getMoney(), 0.001);
        assertEquals("2,1,", group.getGoodsNums());
        assertEquals(3, group.getGoodsNum());
        assertEquals("11,12,", group.getGoodsId());
        // Unselected, the group reports zero and empty strings, so it drops out of sums and joined
        // lists.
        group.setSelect(false);
        assertEquals(0.0, group.getMoney(), 0.001);
        assertEquals("", group.getGoodsNums());
        assertEquals(0, group.getGoodsNum());
        assertEquals("", group.getGoodsId());
    }

    @Test
    public void existingOrderCountsFollowNumByPositionAndAnUnreadableOneIsZero() throws Exception {
        // num is a comma list matched to the goods by position; "x" cannot be read as a count and
        // shows as 0件.
        order("1004").put("num", "3,x");
        Activity_order_ok activity = openOrder(new Intent().putExtra("orderId", "1004"));
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.indexOf("3件") > texts.indexOf("前置过滤器滤芯"));
        assertTrue(texts.toString(), texts.indexOf("0件") > texts.indexOf("恒温混水阀"));
    }
}
