/*
 * Checks the repair-order rules: the label for each state, and which buttons OrderRepairTools
 * offers per state in list and detail mode. It also covers how tabs and paging build requests, the
 * detail's progress steps, tips and countdown, and the order of tracking steps. Private methods of
 * F_repair_detail are reached by reflection, and the main looper is idled so posted view updates
 * apply before each assert.
 */
package cn.cyladex.lija.repair;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.model.M_order_tracking;

import com.common.app.MyApplication;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the repair order screens rest on. */
public class RepairOrderRulesTest extends RepairTestBase {

    @Test
    public void statusLabels() {
        OrderRepairTools tools = new OrderRepairTools(null, false);
        String[] labels = {"待支付", "待接单", "待处理", "出发中", "已到达", "服务中", "服务中", "服务完成", "服务完成",
                "已完成", "已取消", "已取消", "订单完成", "未知"};
        // States 0 to 13 map by index; 99, outside that range, gives the label the last tab uses.
        for (int state = 0; state < labels.length; state++) {
            assertEquals(labels[state], tools.getOrderStatus(state));
        }
        assertEquals("全部", tools.getOrderStatus(99));
    }

    @Test
    public void buttonsPerStateAndMode() {
        OrderRepairTools list = new OrderRepairTools(null, false);
        OrderRepairTools detail = new OrderRepairTools(null, true);
        // In state 0, a fourth argument of 1 drops the change-time button. In state 1 the list
        // offers cancel and change time without pay.
        assertEquals("[取消订单, 修改上门时间, 去支付]", list.getOrderOptions(0.0, 0, 0, 0, false).toString());
        assertEquals("[取消订单, 去支付]", list.getOrderOptions(0.0, 0, 0, 1, false).toString());
        assertEquals("[取消订单, 修改上门时间]", list.getOrderOptions(0.0, 1, 0, 0, false).toString());
        // State 3 adds the contact and location buttons after cancel.
        assertEquals("[修改上门时间, 取消订单, 联系师傅, 师傅位置]", list.getOrderOptions(0.0, 3, 0, 0, false).toString());
        assertEquals("[修改上门时间, 取消订单]", detail.getOrderOptions(0.0, 2, 0, 0, false).toString());
        assertEquals("[取消订单]", list.getOrderOptions(0.0, 4, 0, 0, false).toString());
        // A fifth argument of true adds the accept-service button in detail mode. State 6 offers
        // nothing.
        assertEquals("[取消订单, 同意服务]", detail.getOrderOptions(0.0, 4, 0, 0, true).toString());
        assertEquals("[]", list.getOrderOptions(0.0, 6, 0, 0, true).toString());
        // In state 7 a non-zero first argument (90.0) offers pay, while zero offers
        // confirm-complete.
        assertEquals("[去支付]", detail.getOrderOptions(90.0, 7, 0, 0, true).toString());
        assertEquals("[确认完成]", detail.getOrderOptions(0.0, 7, 0, 0, true).toString());
        assertEquals("[确认完成]", list.getOrderOptions(0.0, 8, 0, 0, false).toString());
        assertEquals("[评论, 删除订单]", list.getOrderOptions(0.0, 9, 0, 0, false).toString());
        // In state 9 a third argument of 1 removes the comment button. States 11 and 12 allow only
        // delete, and unknown state 99 offers none.
        assertEquals("[删除订单]", list.getOrderOptions(0.0, 9, 1, 0, false).toString());
        assertEquals("[删除订单]", list.getOrderOptions(0.0, 11, 0, 0, false).toString());
        assertEquals("[删除订单]", list.getOrderOptions(0.0, 12, 0, 0, false).toString());
        assertEquals("[]", list.getOrderOptions(0.0, 99, 0, 0, false).toString());
    }

    @Test
    public void listPayAndTimeOpenTheDetailAndDetailShowsTheBalanceDue() throws Exception {
        Activity_list_order_repair list = openList();
        tab(list, R.id.txt_order_head_3);
        // Neither button pays from the list. Both start the detail for result with request code 20
        // and order 1001, and no payment call is made.
        click(row(listView(list), 0), "去支付");
        click(row(listView(list), 0), "修改上门时间");
        for (int i = 0; i < 2; i++) {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(20, started.requestCode);
            assertEquals("1001", started.intent.getStringExtra("KEY_id"));
        }
        assertEquals(0, calls("app/payment"));

        Activity_repair_detail due = detail("1005");
        // Order 1005 shows its balance due as a label followed by the pay button.
        assertEquals("[尾款：90.0元, 去支付]", buttons(bottom(due)).toString());
    }

    @Test
    public void tabsSendTheirStatesAndPagesAdvanceOnlyOnRows() throws Exception {
        Activity_list_order_repair list = openList();
        int[] tabs = {R.id.txt_order_head_1, R.id.txt_order_head_2, R.id.txt_order_head_3, R.id.txt_order_head_4,
                R.id.txt_order_head_5};
        // The state each tab sends, in the same order as tabs.
        int[] states = {2, 4, 0, 9, 99};
        F_list_order_repair fragment = fragment(list);
        for (int i = 0; i < tabs.length; i++) {
            tab(list, tabs[i]);
            // Each tab switch restarts at page 1 with its own state.
            assertTrue(server.log.get(server.log.size() - 1).endsWith("p=1, state=" + states[i] + "}"));
            assertEquals(states[i], fragment.orderType);
        }
        // After a tab's first page the next page is 2.
        assertEquals(2, fragment.p);
        fragment.requestList();
        // Calls so far: one on open and five from the tabs, so this one makes seven.
        awaitCalls("app/service_order", 7);
        assertEquals(3, fragment.p);
        fragment.requestList();
        awaitCalls("app/service_order", 8);
        // The eighth call returned no rows, so p stays 3 and the list keeps its 9 rows.
        assertEquals(3, fragment.p);
        assertEquals(9, listView(list).getCount());

        MyApplication.getInstance().setUid(null);
        // Without a uid, requestList sends nothing, leaving the count at 8.
        fragment.requestList();
        Thread.sleep(300);
        assertEquals(8, calls("app/service_order"));
    }

    static void refreshStatus(F_repair_detail fragment, int status) throws Exception {
        Method method = F_repair_detail.class.getDeclaredMethod("refreshStatus", int.class);
        method.setAccessible(true);
        method.invoke(fragment, status);
        // Idling runs the view updates refreshStatus posted, so the following asserts see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailStepsTipsAndCountdown() throws Exception {
        Activity_repair_detail detail = detail("1002");
        F_repair_detail fragment = (F_repair_detail) detail.getSupportFragmentManager().findFragmentByTag("F_repair_detail");
        int[] steps = {R.id.img_status_waiting_receiving, R.id.img_status_waiting_service, R.id.img_status_in_service,
                R.id.img_status_complete_service};
        // Each pair is a status and the number of lit step icons. The loop starts at 1, skipping
        // status 0 whose tip is null. Cancelled status 10 lights all four with the first tip.
        int[][] lit = {{0, 1}, {1, 2}, {2, 2}, {3, 2}, {4, 2}, {5, 3}, {6, 3}, {7, 4}, {9, 4}, {12, 4}, {10, 4}};
        String a = "温馨提示：师傅接单后", b = "温馨提示：师傅到达现场后", c = "温馨提示：师傅服务完成后";
        String[] tips = {null, a, a, b, b, b, b, c, c, c, a};
        for (int i = 1; i < lit.length; i++) {
            refreshStatus(fragment, lit[i][0]);
            for (int s = 0; s < steps.length; s++) {
                assertEquals(lit[i][0] + ":" + s, s < lit[i][1], detail.findViewById(steps[s]).isSelected());
            }
            assertTrue(shown(detail, R.id.txt_repair_info).startsWith(tips[i]));
        }

        // With addTime 0 the countdown shows the full 15 minutes.
        fragment.addTime = 0;
        refreshStatus(fragment, 0);
        assertTrue(shown(detail, R.id.txt_repair_info).contains("在15分钟00秒后"));
        assertTrue(detail.findViewById(steps[0]).isSelected() && !detail.findViewById(steps[1]).isSelected());
        // 100 seconds after ordering: 15:00 − 1:40 = 13:20, or 13:19 if a second passes before the
        // text is built.
        fragment.addTime = System.currentTimeMillis() / 1000 - 100;
        refreshStatus(fragment, 0);
        CharSequence info = ((TextView) detail.findViewById(R.id.txt_repair_info)).getText();
        assertTrue(info.toString(), info.toString().contains("在13分钟20秒后") || info.toString().contains("在13分钟19秒后"));
        // Minutes and seconds each carry a colour span, and the first covers "13".
        ForegroundColorSpan[] red = ((Spanned) info).getSpans(0, info.length(), ForegroundColorSpan.class);
        assertEquals(2, red.length);
        assertEquals("13", info.subSequence(((Spanned) info).getSpanStart(red[0]), ((Spanned) info).getSpanEnd(red[0])).toString());
    }

    @Test
    public void trackingStepsInFixedOrderSkippingUnset() throws Exception {
        JSONObject data = new JSONObject()
                .put("accept_time", "2026-12-15 09:00:00").put("visit_time", "0000-00-00 00:00:00")
                .put("arrive_time", JSONObject.NULL).put("start_service_time", "2026-12-15 15:00:00")
                .put("complete_time", "2026-12-15 17:00:00").put("maintain_end_time", "2026-12-15 16:30:00");
        // Steps follow a fixed stage order whatever their times: maintenance end, order complete,
        // service start, accept. The zero-date visit time and the null arrival time are left out.
        List<M_order_tracking> steps = F_order_repair_location.parseOrderTracking(data);
        String[] infos = new String[steps.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = steps.get(i).getInfo() + " " + steps.get(i).getTime();
        }
        assertEquals("[维修完成 2026-12-15 16:30:00, 订单完成 2026-12-15 17:00:00, 开始服务 2026-12-15 15:00:00, "
                + "维修商接单 2026-12-15 09:00:00]", Arrays.toString(infos));
        // An object with none of the fields gives no steps.
        assertEquals(0, F_order_repair_location.parseOrderTracking(new JSONObject()).size());
    }
}
