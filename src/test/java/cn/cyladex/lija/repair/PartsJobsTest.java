/*
 * Exercises the parts-order screens against the server that RepairTestBase provides. It covers the
 * user's parts orders shown beside the repair orders, the parts of one service order, a single
 * parts order's detail, and paying it. addOrders seeds rows by cloning order 801. Progress is
 * checked through the server's request log and call counts, waiting in awaitCalls because the
 * replies land later. Activity_parts is always opened from an intent, so each screen receives the
 * extras the previous one set.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.model.M_dev_part;

import com.alibaba.fastjson.JSONObject;
import com.common.tools.FormatTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts screens against the stand-in server, reached from the repair orders screen. */
public class PartsJobsTest extends RepairTestBase {

    static Activity_parts open(Intent intent) {
        // setup() creates, starts and resumes the activity before it is returned.
        return Robolectric.buildActivity(Activity_parts.class, intent).setup().get();
    }

    static Activity_parts openList(String orderId) {
        // KEY_id is the service order whose parts are listed, later seen in the request as
        // order_id.
        return open(new Intent(RuntimeEnvironment.getApplication(), Activity_parts.class).putExtra("KEY_id", orderId));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Adds n unpaid parts orders of the service order, older than the seeded ones. */
    void addOrders(int n, int orderId) {
        for (int i = 0; i < n; i++) {
            // Each row is a clone of order 801, so it shares that order's store, money and parts
            // and differs only in id, order_id and addtime.
            JSONObject row = (JSONObject) server.find("part_orders", "id", 801).clone();
            row.put("id", 900 + i);
            row.put("order_id", orderId);
            // addtime drops by one per row, so ids 900 to 909 run from newest to oldest, all after
            // the seeded rows.
            row.put("addtime", 1700000000 - i);
            server.list("part_orders").add(row);
        }
    }

    /** The parts of repair order 1004 (state 4, with projects), opened from its detail. */
    Activity_parts parts() throws Exception {
        Activity_list_order_repair list = openList();
        // The second tab lists state-4 orders.
        tab(list, R.id.txt_order_head_2);
        Activity_repair_detail detail = openDetail(list, 0);
        ((View) text(detail.getWindow().getDecorView(), "配件详情").getParent()).performClick(); // the row
        Intent to;
        do { // the started activities are kept app-wide; the list's start of the detail comes first
            to = shadowOf(detail).getNextStartedActivity();
        } while (!to.getComponent().getClassName().equals(Activity_parts.class.getName()));
        Activity_parts parts = open(to);
        // Waits for the list's first request, so callers see a loaded first page.
        awaitCalls("app/Member/service_order_desc", 1);
        return parts;
    }

    /** Opens the detail of the list's row the way a tap does. */
    static Activity_parts openRow(Activity_parts list, int row) throws Exception {
        ListView listView = (ListView) list.findViewById(R.id.listview);
        // The row is rendered from the adapter and clicked directly, so the test first waits until
        // the adapter has that row.
        await(() -> listView.getAdapter().getCount() > row);
        listView.getAdapter().getView(row, null, listView).performClick();
        return open(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void userPartOrdersBesideRepairOrders() throws Exception {
        addOrders(10, 1005);
        Activity_list_order_repair host = openList();
        host.findViewById(R.id.layout_right).performClick();
        awaitCalls("app/Member/service_order_desc", 1);
        // The right side is a separate fragment found by tag, kept alongside the repair list
        // fragment.
        F_list_order_pair pair = (F_list_order_pair) host.getSupportFragmentManager().findFragmentByTag("F_list_order");
        ListView list = (ListView) pair.getView().findViewById(R.id.listview);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("配件订单", host.txtCenter.getText().toString());
        // Pull-up asks for page 2 of all the user's parts orders. The request carries no order_id,
        // so the list is not narrowed to one service order.
        pair.onPullUpToRefresh(null);
        awaitCalls("app/Member/service_order_desc", 2);
        String last = server.log.get(server.log.size() - 1);
        assertTrue(last, last.contains("p=2") && !last.contains("order_id"));
        // Switching sides keeps each list's rows and page and asks for nothing.
        int left = listView(host).getAdapter().getCount();
        host.findViewById(R.id.layout_left).performClick();
        await(() -> pair.isHidden() && !fragment(host).isHidden());
        host.findViewById(R.id.layout_right).performClick();
        await(() -> !pair.isHidden() && fragment(host).isHidden());
        // Packed into one string so a mismatch shows every value. Expected: two parts calls, one
        // repair-list call, twelve rows, next page 3, and the repair list's row count unchanged.
        assertEquals("2 1 12 3 " + left, calls("app/Member/service_order_desc") + " " + calls("app/service_order") + " "
                + list.getAdapter().getCount() + " " + pair.p + " " + listView(host).getAdapter().getCount());
        // Rows come newest first, so position 11, the last of twelve, is the oldest added order,
        // id 909, passed as KEY_bundle.
        list.getAdapter().getView(11, null, list).performClick();
        Intent to = shadowOf(host).getNextStartedActivity();
        assertEquals(900 + 9, ((M_dev_part) to.getSerializableExtra("KEY_bundle")).getId());
    }

    @Test
    public void partsOfOneServiceOrder() throws Exception {
        addOrders(10, 1004);
        Activity_parts host = parts();
        ListView list = (ListView) host.findViewById(R.id.listview);
        // Ten rows on the first page; the later pull-up brings the total to twelve.
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("锦城配件行", text(row, R.id.txt_store_name));
        // Row 0 is the unpaid clone and row 1 a paid seeded order, so the status label follows
        // each row's pay status.
        assertEquals("待支付", text(row, R.id.txt_order_stauts));
        assertEquals("已支付", text(list.getAdapter().getView(1, null, list), R.id.txt_order_stauts));
        assertEquals("配件详情", host.txtCenter.getText().toString());
        // Inside a service order the title changes and the right button is hidden.
        assertEquals(View.GONE, host.txtRight.getVisibility());
        String last = server.log.get(server.log.size() - 1);
        assertTrue(last, last.contains("order_id=1004"));

        // F_parts_detail is the first fragment the manager holds.
        F_parts_detail f = (F_parts_detail) host.getSupportFragmentManager().getFragments().get(0);
        f.onPullUpToRefresh(null);
        awaitCalls("app/Member/service_order_desc", 2);
        assertEquals(12, list.getAdapter().getCount());
        // Pull-down reloads page 1. The twelve rows are replaced by the first ten, and the next
        // page returns to 2.
        f.onPullDownToRefresh(null);
        awaitCalls("app/Member/service_order_desc", 3);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(2, f.p);
        host.findViewById(R.id.txt_left).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void partOrderDetail() throws Exception {
        // Row 0 is the newest parts order of 1004; its detail shows store, total and time.
        Activity_parts detail = openRow(parts(), 0);
        assertEquals("锦城配件行", text(detail.getWindow().getDecorView(), R.id.txt_store_name));
        assertEquals("¥168.0", text(detail.getWindow().getDecorView(), R.id.txt_money));
        // The expected text comes from the same FormatTime call on milliseconds rather than a
        // fixed string, so it follows the formatter's output.
        assertEquals(new FormatTime(1767225600000L).getDate_Week(), text(detail.getWindow().getDecorView(), R.id.txt_time));
        ListView parts = (ListView) detail.findViewById(R.id.listview);
        assertEquals(2, parts.getAdapter().getCount());
        View fee = parts.getAdapter().getView(0, null, parts);
        // The fee row shows count 1 and its description; for the product row only name, count and
        // money are checked.
        assertEquals("上门安装费 1 ¥30.0 含拆装", text(fee, R.id.txt_name) + " " + text(fee, R.id.txt_num)
                + " " + text(fee, R.id.txt_money) + " " + text(fee, R.id.txt_desc));
        View product = parts.getAdapter().getView(1, null, parts);
        assertEquals("加热管 2kW 2 ¥69.0", text(product, R.id.txt_name) + " " + text(product, R.id.txt_num)
                + " " + text(product, R.id.txt_money));
    }

    @Test
    public void payPartOrder() throws Exception {
        final Activity_parts detail = openRow(parts(), 0);
        // The detail fetches the payment ways on open, and waiting for that call means the ways
        // list is filled.
        awaitCalls("app/payment", 1);
        final View root = detail.getWindow().getDecorView();
        View pay = root.findViewById(R.id.layout_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        ListView ways = (ListView) pay.findViewById(R.id.listview);

        root.findViewById(R.id.txt_pay).performClick(); // Alipay, the first way, is checked
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The first way is sent as pay_type=1, and the failure comes back as a toast.
        assertTrue(server.log.get(server.log.size() - 1).contains("pay_type=1"));
        ways.getAdapter().getView(2, null, ways).performClick(); // WeChat
        root.findViewById(R.id.txt_pay).performClick();
        awaitCalls("app/Payment/pay", 2);
        // The third way only shows the client-missing message; the order stays unpaid both on
        // screen and on the server.
        assertEquals(detail.getString(R.string.wx_client), ShadowToast.getTextOfLatestToast());
        assertEquals("待支付", text(root, R.id.txt_order_stauts));
        assertEquals(0, server.find("part_orders", "id", 801).getIntValue("pay_status"));

        ways.getAdapter().getView(1, null, ways).performClick(); // balance
        root.findViewById(R.id.txt_pay).performClick();
        awaitCalls("app/Payment/pay", 3);
        // Paying from balance succeeds: the row shows paid, the pay panel hides, and the server
        // updates the order and the user's balance.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已支付", text(root, R.id.txt_order_stauts));
        assertEquals(View.GONE, pay.getVisibility());
        assertEquals(1, server.find("part_orders", "id", 801).getIntValue("pay_status"));
        assertEquals(332.0, server.user(UID).getDoubleValue("balance"), 0.001);
    }
}
