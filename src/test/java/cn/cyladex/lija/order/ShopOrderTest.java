/*
 * Drives the shop's order screens end to end through Robolectric against the server kept by the
 * base class. It covers the order list, an existing order's page and its pay, cancel, delete,
 * review, refund and confirm actions, the goods detail page, and new orders from the cart or by
 * buy-now. Each test opens screens with the ShopTestBase helpers and taps views found by their
 * visible text. It then checks both the server's request log and its stored rows, so each step
 * pairs what was sent with what was kept. Request counts grow across the steps of a test, so each
 * awaitCalls target is one past the calls already made.
 */
package cn.cyladex.lija.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.goods.ActivityGoodsDetail_2;
import cn.cyladex.lija.goods.Activity_goods_review_send;
import cn.cyladex.lija.goods.Activity_manager_address;
import cn.cyladex.lija.goods.Activity_order_ok;
import cn.cyladex.lija.model.M_cart_goods;
import cn.landerix.BeanCartGoods;

import com.common.datadb.DBGoodsCartManager;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop jobs, from the start screen against the stand-in server. */
public class ShopOrderTest extends ShopTestBase {

    @Test
    public void orderListShowsTheUsersOrdersAndOpensOne() throws Exception {
        // openList has already waited for the first app/order request; the log check pins its
        // parameters: page 1 and state 9, which the rules test maps to "全部".
        Activity_list_order list = openList();
        assertTrue(server.log.toString(), server.log.toString().contains("app/order {uid=10001, p=1, state=9}"));
        // texts() lays the window out tall enough that every row is bound, and collects texts in
        // tree order, so the index comparisons below stand for row order.
        List<String> texts = texts(list);
        // Newest first: SO1004 (to pay, two goods), then SO1003, SO1002, SO1001.
        assertTrue(texts.toString(), texts.indexOf("SO1004") < texts.indexOf("SO1003"));
        // The slice between the two order numbers holds only the first row's texts: 2 × 99.0 + 1 ×
        // 59.5 = 257.5 and 2 + 1 = 3 items.
        assertTrue(texts.toString(), texts.subList(texts.indexOf("SO1004"), texts.indexOf("SO1003")).containsAll(asList("待支付",
                "前置过滤器滤芯", "¥99.0", "2件", "恒温混水阀", "¥59.5", "1件", "共计3件商品\t总计：", "¥257.5", "取消", "支付")));
        // One status label or button per other order shows each row gets the texts its state gives
        // in addOrderOption.
        assertTrue(texts.containsAll(asList("SO1003", "已取消", "删除", "待收货", "确认收货", "已完成", "晒单", "退款")));
        // The pull-to-refresh widget wraps the real ListView; its children exist only because
        // texts() laid the list out.
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        final ImageView cover = (ImageView) listView.getChildAt(0).findViewById(R.id.img_goods);
        // Waiting first for the image request and then for the drawable checks that the first row
        // loads its cover; polling the drawable alone could pass or fail by timing.
        awaitCalls("img/goods_12.png", 1);
        await(() -> cover.getDrawable() != null);
        // Tapping the row itself, not a button, opens that order's page with its id as a string
        // extra.
        listView.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_order_ok.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("orderId"));
    }

    @Test
    public void existingOrderShowsAddressGoodsDeliveryPayTypeAndActions() throws Exception {
        // An orderId extra makes openOrder also wait for the order-details request.
        Activity_order_ok activity = openOrder(new Intent().putExtra("orderId", "1004"));
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.containsAll(asList("订单支付", "李华\t\t\t13900000002",
                "上海市浦东新区世纪大道100号", "前置过滤器滤芯", "2件", "恒温混水阀", "1件", "取消", "支付")));
        // An existing order has no submit button; that one only appears for a new order.
        assertFalse(texts.contains("提交订单"));
        // The selected pay option and the checked but disabled delivery choice come from the
        // stored order, so they can be seen but not changed.
        assertTrue(view(activity, "余额支付").isSelected());
        assertFalse(view(activity, "支付宝").isSelected());
        TextView delivery = (TextView) view(activity, "快递配送");
        assertTrue(((android.widget.RadioButton) delivery).isChecked());
        assertFalse(delivery.isEnabled());
    }

    @Test
    public void orderActionsChangeTheOrderOnTheServerAndOnScreen() throws Exception {
        // Pay with balance, then cancel, then delete.
        Activity_order_ok activity = openOrder(new Intent().putExtra("orderId", "1004"));
        // With balance selected the pay request carries pay_type 6; a second order-details request
        // shows the page reloaded the order after the payment answered.
        view(activity, "支付").performClick();
        awaitCalls("app/order_details", 2);
        assertTrue(server.log.toString().contains("shopping/paytwo {uid=10001, oid=1004, pay_type=6}"));
        // State 1 keeps only the "取消" button, so "支付" leaves the page.
        assertEquals(1, order("1004").getIntValue("state"));
        assertEquals(242.5, server.user(UID).getDoubleValue("balance"), 0.001);
        assertFalse(texts(activity).contains("支付"));
        // clickAndConfirm taps through the DialogSure; a confirmed cancel ends with one more
        // details reload, the third.
        clickAndConfirm(activity, "取消");
        awaitCalls("app/order_details", 3);
        assertEquals(5, order("1004").getIntValue("state"));
        // Deleting removes the row on the server and finishes the page instead of reloading it.
        clickAndConfirm(activity, "删除");
        awaitCalls("app/del_order", 1);
        assertEquals(null, order("1004"));
        assertTrue(activity.isFinishing());

        // Alipay and WeChat reach their stand-ins; the order stays unpaid.
        order("1003").put("state", 0);
        for (int payType : new int[]{1, 7}) {
            order("1003").put("pay_type", payType);
            activity = openOrder(new Intent().putExtra("orderId", "1003"));
            // Clearing toasts first lets awaitToast("") wait for the first toast raised by this
            // tap, not one left from the previous pass.
            ShadowToast.reset();
            view(activity, "支付").performClick();
            awaitToast("");
            // Pay type 1 ends in the "支付失败" toast and 7 in the wx_client string; neither changes
            // the stored state.
            assertEquals(payType == 1 ? "支付失败" : activity.getString(R.string.wx_client), ShadowToast.getTextOfLatestToast());
            assertEquals(0, order("1003").getIntValue("state"));
        }
        assertTrue(server.log.toString().contains("oid=1003, pay_type=1") && server.log.toString().contains("oid=1003, pay_type=7"));

        // Review: the review screen's result 20 reaches the order, which drops "晒单"; then refund.
        activity = openOrder(new Intent().putExtra("orderId", "1001"));
        view(activity, "晒单").performClick();
        Intent toReview = shadowOf(activity).getNextStartedActivity();
        // The review page gets the order id under KEY_id.
        assertEquals("1001", toReview.getStringExtra("KEY_id"));
        Activity_goods_review_send review = start(Activity_goods_review_send.class, toReview);
        ((TextView) review.findViewById(R.id.input_content)).setText("热水很快");
        review.findViewById(R.id.txt_refer).performClick();
        awaitCalls("app/goods_review", 1);
        assertTrue(review.isFinishing());
        // Noting the details count before the result is delivered lets the next wait demand
        // exactly one reload caused by that result.
        int details = calls("app/order_details");
        // receiveResult hands the review page's result code and intent back to the order page, as
        // the system would on finishing.
        shadowOf(activity).receiveResult(toReview, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        awaitCalls("app/order_details", details + 1);
        // After the reload the order counts as reviewed, so state 3 shows only "退款", as labels(…,
        // 3, 1) does in the rules test.
        assertFalse(texts(activity).contains("晒单"));
        assertEquals("热水很快", server.list("shop_reviews").getJSONObject(0).getString("content"));
        clickAndConfirm(activity, "退款");
        // Refund goes through app/order_edit and sets state 4, whose button row is empty.
        awaitCalls("app/order_edit", 2);
        assertEquals(4, order("1001").getIntValue("state"));

        // In the list, confirming receipt updates the row at once.
        Activity_list_order list = openList();
        // The only "确认收货" in the list is on order 1002's row, the one in state 2.
        clickAndConfirm(list, "确认收货");
        awaitCalls("app/order_edit", 3);
        assertEquals(3, order("1002").getIntValue("state"));
        assertTrue(texts(list).containsAll(asList("已完成", "晒单")));
    }

    @Test
    public void goodsDetailBuysNowFillsAndChecksOutTheCartAndShares() throws Exception {
        Activity_list_order list = openList();
        // The goods row itself is the clickable view.
        View goodsRow = (View) view(list, "前置过滤器滤芯").getParent().getParent();
        goodsRow.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The goods id travels as an int extra under KEY_id, unlike the order id, which is a
        // string.
        assertEquals(12, next.getIntExtra("KEY_id", 0));
        ActivityGoodsDetail_2 detail = start(ActivityGoodsDetail_2.class, next);
        awaitCalls("app/goods_details", 1);
        // "结算(0)" shows this goods' cart count starts at zero.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(asList("前置过滤器滤芯", "¥99.0", "结算(0)")));

        // Two add-to-cart taps raise the count to 2 and store one cart group whose joined id and
        // count strings end with a comma.
        detail.findViewById(R.id.txt_add_cart).performClick();
        detail.findViewById(R.id.txt_add_cart).performClick();
        assertTrue(texts(detail).contains("结算(2)"));
        List<M_cart_goods> cart = DBGoodsCartManager.dbGoodsCartManager.queryUserCartGoods();
        assertEquals("12,", cart.get(0).getGoodsId());
        assertEquals("2,", cart.get(0).getGoodsNums());

        // Buy now bypasses the cart: it opens the order page with type 1 and a single
        // BeanCartGoods of count 1 under KEY_bundle, while txt_cart opens it with type 2.
        detail.findViewById(R.id.txt_buy_now).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(Activity_order_ok.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        BeanCartGoods goods = (BeanCartGoods) next.getSerializableExtra("KEY_bundle");
        assertEquals(12, goods.getId());
        assertEquals(1, goods.getGoodsCount());

        detail.findViewById(R.id.txt_cart).performClick();
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("type", 0));

        // The right title button opens a share list; item 0 starts a system chooser whose wrapped
        // intent text is the goods name, a newline and the details link for id 12.
        detail.txtRight.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("前置过滤器滤芯\nhttp://api.shop.example//goods/details?id=12"));
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newOrderFromTheCartPaysWithBalanceAndBuyNowStaysUnpaidWithAlipayAndWeChat() throws Exception {
        // 2 × 99.0 + 1 × 59.5 = 257.5, the total the page must show.
        BeanCartGoods filter = goods(12, 99.0, 2);
        BeanCartGoods valve = goods(13, 59.5, 1);
        DBGoodsCartManager.dbGoodsCartManager.addCartGoods(filter);
        DBGoodsCartManager.dbGoodsCartManager.addCartGoods(valve);

        // Type 2 builds the order from the whole cart and fills in the default address.
        Activity_order_ok activity = openOrder(new Intent().putExtra("type", 2));
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.containsAll(asList("确认订单", "王小明\t\t\t13800000001",
                "北京市海淀区中关村大街1号", "总计:¥257.5", "提交订单")));

        // The address block opens the address list; the picked address comes back.
        activity.findViewById(R.id.layout_order_addr).performClick();
        Intent toAddress = shadowOf(activity).getNextStartedActivity();
        Activity picker = start(Activity_manager_address.class, toAddress);
        awaitCalls("app/address", 2);
        ListView addresses = (ListView) picker.findViewById(R.id.listview);
        // Laying out the picker binds its rows so that getChildAt(1) exists; position 1 is the
        // second address.
        texts(picker);
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        // The picked address returns through the picker's result, as on finishing.
        shadowOf(activity).receiveResult(toAddress, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(texts(activity).contains("上海市浦东新区世纪大道100号"));

        // Submit checks the delivery choice before the pay type, so this first tap only toasts.
        view(activity, "提交订单").performClick();
        assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
        view(activity, "快递配送").performClick();
        ((View) view(activity, "余额支付").getParent()).performClick();
        view(activity, "提交订单").performClick();
        awaitCalls("Shopping/pay", 1);
        // Ids and counts go as comma lists in cart order (12,13 and 2,1), with the picked address,
        // delivery choice ps=1 and pay type 6.
        assertTrue(server.log.toString(), server.log.toString().contains("Shopping/pay {uid=10001, userid=10001, sys=1, "
                + "num=2,1, pay_type=6, pro_id=12,13, uname=王小明, uphone=13800000001, uarea=上海市浦东新区世纪大道100号, ps=1}"));
        // The new order takes the next id, 1005, and is paid at once; the cart is emptied and the
        // page finishes into the order list.
        assertEquals(1, order("1005").getIntValue("state"));
        assertEquals(242.5, server.user(UID).getDoubleValue("balance"), 0.001);
        assertTrue(DBGoodsCartManager.dbGoodsCartManager.queryUserCartGoods().isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Activity_list_order.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Buy now: one item; Alipay and WeChat leave the new order unpaid and the screen open.
        DBGoodsCartManager.dbGoodsCartManager.addCartGoods(valve);
        filter.setUserid(1);
        filter.setGoodsCount(1);
        for (String payName : new String[]{"支付宝", "微信支付"}) {
            activity = openOrder(new Intent().putExtra("type", 1).putExtra("KEY_bundle", filter));
            // Pick-up in store is chosen here, so the delivery check passes.
            view(activity, "到店自提").performClick();
            ((View) view(activity, payName).getParent()).performClick();
            ShadowToast.reset();
            view(activity, "提交订单").performClick();
            // awaitToast("下单成功") skips the order-placed toast and waits for the payment outcome.
            awaitToast("下单成功");
            assertEquals(payName.equals("支付宝") ? "支付失败" : activity.getString(R.string.wx_client), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        assertTrue(server.log.toString().contains("num=1, pay_type=1, pro_id=12"));
        assertTrue(server.log.toString().contains("num=1, pay_type=7, pro_id=12"));
        // Each pass creates a new order, 1006 and 1007, and both stay at state 0.
        assertEquals(0, order("1006").getIntValue("state"));
        assertEquals(0, order("1007").getIntValue("state"));
        assertEquals(1, DBGoodsCartManager.dbGoodsCartManager.queryUserCartGoods().size());
    }
}
