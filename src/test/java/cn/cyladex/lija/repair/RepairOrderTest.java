package cn.cyladex.lija.repair;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.main.Activity_pic;
import cn.cyladex.lija.main.MainActionActivity;
import cn.cyladex.lija.myui.InputContentView;
import cn.landerix.BeanOrderRepair;
import cn.peldetra.DF_Review;
import cn.peldetra.DialogBottom_PayType;

import com.alibaba.fastjson.JSONObject;
import com.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repair order jobs, each from MainActionActivity against the stand-in server. */
public class RepairOrderTest extends AppTestBase {

    // ---- the ways a person goes ----

    Activity_list_order_repair openList() throws Exception {
        MainActionActivity main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        main.findViewById(R.id.txt_order_repair).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity_list_order_repair list = Robolectric.buildActivity(Activity_list_order_repair.class, intent).setup().get();
        awaitCalls("app/service_order", 1);
        return list;
    }

    static F_list_order_repair fragment(Activity_list_order_repair list) {
        return (F_list_order_repair) list.getSupportFragmentManager().findFragmentByTag("F_list_order_repair");
    }

    static ListView listView(Activity_list_order_repair list) {
        return (ListView) fragment(list).findViewById(R.id.listview);
    }

    static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Taps the tab and waits for its page. */
    void tab(Activity_list_order_repair list, int id) throws Exception {
        int before = calls("app/service_order");
        list.findViewById(id).performClick();
        awaitCalls("app/service_order", before + 1);
    }

    Intent detailRequest;

    /** Taps the row and opens the detail it starts. */
    Activity_repair_detail openDetail(Activity_list_order_repair list, int position) throws Exception {
        ListView listView = listView(list);
        int before = calls("app/repair_order_details");
        listView.performItemClick(row(listView, position), position, position);
        detailRequest = shadowOf(list).getNextStartedActivityForResult().intent;
        return detail(detailRequest, before);
    }

    Activity_repair_detail detail(Intent intent, int before) throws Exception {
        Activity_repair_detail detail = Robolectric.buildActivity(Activity_repair_detail.class, intent).setup().get();
        awaitCalls("app/repair_order_details", before + 1);
        return detail;
    }

    /** The detail opened by "KEY_id" alone. */
    Activity_repair_detail detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_repair_detail.class).putExtra("KEY_id", id);
        return detail(intent, calls("app/repair_order_details"));
    }

    static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        find(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    static void find(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    static List<String> buttons(View row) {
        return buttons((ViewGroup) row.findViewById(R.id.layout));
    }

    static List<String> buttons(ViewGroup layout) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            names.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static ViewGroup bottom(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.layout_bottom);
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static DialogFragment shownDialog(FragmentActivity activity, String tag) throws Exception {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Confirms the DialogSure the last tap opened. */
    static void sure(FragmentActivity activity) throws Exception {
        DialogFragment dialog = shownDialog(activity, DialogSure.class.getName());
        dialog.getView().findViewById(R.id.txt_right).performClick();
    }

    // ---- the jobs ----

    @Test
    public void listShowsTabsCountsRowsAndPages() throws Exception {
        Activity_list_order_repair list = openList();
        assertEquals("待确认\n1", shown(list, R.id.txt_order_head_1));
        assertEquals("全部\n9", shown(list, R.id.txt_order_head_5));
        assertTrue(server.log.get(server.log.size() - 1).contains("state=2"));
        View row = row(listView(list), 0);
        assertEquals("李师傅", shown(row, R.id.txt_store_name));
        assertEquals("待处理", shown(row, R.id.txt_order_stauts));
        assertEquals("热水器维修", shown(row, R.id.txt_repair_type));
        assertEquals("上门费：30.0元", shown(row, R.id.txt_repair_todoor));
        assertEquals("广州市天河区体育西路1号", shown(row, R.id.txt_repair_addr));
        assertFalse(shown(row, R.id.txt_repair_time).isEmpty());
        assertEquals("[修改上门时间, 取消订单, 联系师傅]", buttons(row).toString());

        tab(list, R.id.txt_order_head_5);
        assertEquals(5, listView(list).getCount());
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) fragment(list).getView().findViewById(R.id.pull_refresh_scrollview);
        scroll.getRefreshableView().scrollTo(0, 100000);
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 800, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
        awaitCalls("app/service_order", 3);
        assertTrue(server.log.get(server.log.size() - 1).contains("p=2"));
        assertEquals(9, listView(list).getCount());
    }

    static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    JSONObject order(String id) {
        return server.find("repair_orders", "id", id);
    }

    static void click(View root, String text) {
        text(root, text).performClick();
    }

    @Test
    public void detailShowsStepsMasterFeesPhotosDescriptionAndReview() throws Exception {
        Activity_list_order_repair list = openList();
        Activity_repair_detail detail = openDetail(list, 0);
        assertTrue(detail.findViewById(R.id.img_status_waiting_service).isSelected());
        assertFalse(detail.findViewById(R.id.img_status_in_service).isSelected());
        assertEquals("李师傅", shown(detail, R.id.txt_fix_name));
        assertEquals("李强\t\t13900000002", shown(detail, R.id.txt_name_phone));
        assertEquals("订单编号：RO202612150003", shown(detail, R.id.txt_order_no));
        View projects = detail.findViewById(R.id.layout_repair_project);
        assertTrue(text(projects, "LJ0001A2( 保修期 )") != null);
        assertTrue(text(projects, "热水器上门检测") != null);

        ((View) text(projects, "报修照片").getParent()).performClick();
        Intent toImgs = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, toImgs.getStringArrayListExtra("imgs").size());
        ActivityOrderImgs imgs = Robolectric.buildActivity(ActivityOrderImgs.class, toImgs).setup().get();
        android.widget.GridView grid = (android.widget.GridView) imgs.findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img).performClick();
        Intent toPic = shadowOf(imgs).getNextStartedActivity();
        assertEquals(Activity_pic.class.getName(), toPic.getComponent().getClassName());
        assertEquals(1, toPic.getIntExtra("KEY_position", 0));

        ((View) text(projects, "报修描述").getParent()).performClick();
        ActivityOrderContent content = Robolectric.buildActivity(ActivityOrderContent.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("热水器显示E3故障，加热很慢", shown(content, R.id.txt_content));

        Activity_repair_detail reviewed = detail("1008");
        ((View) text(reviewed.findViewById(R.id.layout_repair_project), "评论").getParent()).performClick();
        ActivityOrderReview review = Robolectric.buildActivity(ActivityOrderReview.class,
                shadowOf(reviewed).getNextStartedActivity()).setup().get();
        awaitCalls("app/comment_details", 1);
        assertEquals(4f, ((RatingBar) review.findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals("师傅很准时，修得很好", shown(review, R.id.txt_content));
        assertEquals("感谢您的好评", shown(review, R.id.txt_content_fix));
        assertEquals("王小明", shown(review, R.id.txt_user));

        Activity_repair_detail unpaid = detail("1001");
        assertTrue(shown(unpaid, R.id.txt_repair_info).contains("分钟"));
        assertEquals("由师傅安排", shown(unpaid, R.id.txt_book_time));
    }

    @Test
    public void cancelWithReasonMarksTheRowCancelled() throws Exception {
        Activity_list_order_repair list = openList();
        click(row(listView(list), 0), "取消订单");
        ActivityOrderRepairCancel cancel = Robolectric.buildActivity(ActivityOrderRepairCancel.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        awaitCalls("app/endorder", 1);
        ListView reasons = (ListView) cancel.findViewById(R.id.listview);
        assertEquals(3, reasons.getCount());
        reasons.getAdapter().getView(1, null, reasons).performClick();
        cancel.findViewById(R.id.txt_refer).performClick();
        sure(cancel);
        awaitCalls("app/del_member_order", 1);
        assertTrue(cancel.isFinishing());
        assertEquals(10, order("1003").getIntValue("state"));
        assertEquals(2, order("1003").getIntValue("end_reason"));
        View row = row(listView(list), 0);
        assertEquals("已取消", shown(row, R.id.txt_order_stauts));
        assertEquals("[删除订单]", buttons(row).toString());
    }

    @Test
    public void changeVisitTimeFromTheDetail() throws Exception {
        Activity_repair_detail detail = detail("1001");
        click(bottom(detail), "修改上门时间");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCalls("app/service_order_edit", 1);
        awaitCalls("app/repair_order_details", 2);
        long chosen = order("1001").getLongValue("make_an_appointment");
        assertTrue(Math.abs(chosen - System.currentTimeMillis() / 1000) < 120);
        assertFalse("由师傅安排".equals(shown(detail, R.id.txt_book_time)));
        assertEquals(21, shadowOf(detail).getResultCode());
    }

    /** Picks the pay type in the sheet the "去支付" tap opened and confirms it. */
    void pay(Activity_repair_detail detail, String type) throws Exception {
        int before = calls("app/payment");
        click(bottom(detail), "去支付");
        awaitCalls("app/payment", before + 1);
        DialogFragment sheet = shownDialog(detail, DialogBottom_PayType.class.getName());
        ListView types = (ListView) sheet.getView().findViewById(R.id.listview);
        for (int i = 0; i < types.getCount(); i++) {
            View item = types.getAdapter().getView(i, null, types);
            if (text(item, type) != null) {
                item.performClick();
            }
        }
        sheet.getView().findViewById(R.id.txt_sure).performClick();
    }

    @Test
    public void payFromTheDetail() throws Exception {
        Activity_repair_detail unpaid = detail("1001");
        pay(unpaid, "余额支付");
        awaitCalls("Shopping/repair_order_pay", 1);
        assertEquals(1, order("1001").getIntValue("state"));
        assertEquals(470.0, server.user(UID).getDoubleValue("balance"), 0.001);
        Intent waiting = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(ActivityWaitingOrder.class.getName(), waiting.getComponent().getClassName());
        assertEquals("1001", waiting.getStringExtra("orderId"));
        assertTrue(unpaid.isFinishing());

        Activity_repair_detail due = detail("1005");
        pay(due, "支付宝");
        awaitCalls("shopping/wxtwo_pay", 1);
        pay(due, "微信支付");
        awaitCalls("shopping/wxtwo_pay", 2);
        Thread.sleep(300);
        awaitCalls("shopping/wxtwo_pay", 2);
        assertEquals(90.0, order("1005").getDoubleValue("endtotal_price"), 0.001);
        assertTrue(server.log.toString().contains("pay_type=1") && server.log.toString().contains("pay_type=7"));
        assertEquals(2, calls("app/repair_order_details"));

        pay(due, "余额支付");
        awaitCalls("shopping/wxtwo_pay", 3);
        awaitCalls("app/repair_order_details", 3);
        assertEquals(0.0, order("1005").getDoubleValue("endtotal_price"), 0.001);
        assertEquals("[确认完成]", buttons(bottom(due)).toString());
    }

    @Test
    public void agreeConfirmReviewDeleteAndCall() throws Exception {
        Activity_list_order_repair list = openList();
        tab(list, R.id.txt_order_head_2);
        click(row(listView(list), 0), "同意服务");
        sure(list);
        awaitCalls("app/service_order_edit", 1);
        assertEquals(6, order("1004").getIntValue("state"));
        assertEquals("服务中", shown(row(listView(list), 0), R.id.txt_order_stauts));

        tab(list, R.id.txt_order_head_4);
        click(row(listView(list), 0), "评论");
        review(list, 3, "很好");
        assertEquals("订单完成", shown(row(listView(list), 0), R.id.txt_order_stauts));
        assertEquals("很好", order("1007").getJSONObject("review").getString("content"));

        Activity_repair_detail done = detail("1006");
        click(bottom(done), "确认完成");
        sure(done);
        awaitCalls("app/service_order_edit", 2);
        assertEquals(9, order("1006").getIntValue("state"));
        review(done, 5, "准时");
        awaitCalls("app/repair_order_details", 3);
        assertEquals(12, order("1006").getIntValue("state"));
        assertEquals(21, shadowOf(done).getResultCode());

        Activity_repair_detail cancelled = detail("1009");
        click(bottom(cancelled), "删除订单");
        sure(cancelled);
        awaitCalls("app/del_repair_order", 1);
        assertNull(order("1009"));
        assertTrue(cancelled.isFinishing());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tab(list, R.id.txt_order_head_1);
        click(row(listView(list), 0), "联系师傅");
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getData().toString());
        Activity_repair_detail taken = detail("1003");
        taken.findViewById(R.id.txt_call).performClick();
        assertEquals("tel:13900000002", shadowOf(taken).getNextStartedActivity().getData().toString());
        Activity_repair_detail untaken = detail("1002");
        untaken.findViewById(R.id.txt_call).performClick();
        assertNull(shadowOf(untaken).getNextStartedActivity());
    }

    /** Rates and writes in the review dialog the last tap opened, and sends it. */
    void review(FragmentActivity activity, int stars, String content) throws Exception {
        int before = calls("app/wx_evaluation");
        DialogFragment dialog = shownDialog(activity, DF_Review.class.getName());
        ((RatingBar) dialog.getView().findViewById(R.id.ratingbar)).setRating(stars);
        ((InputContentView) dialog.getView().findViewById(R.id.input_content)).setText(content);
        dialog.getView().findViewById(R.id.txt_right).performClick();
        awaitCalls("app/wx_evaluation", before + 1);
    }

    @Test
    public void trackingListsTheSteps() throws Exception {
        Activity_repair_detail detail = detail("1003");
        detail.findViewById(R.id.txt_right).performClick();
        Activity_repair_detail tracking = detail(shadowOf(detail).getNextStartedActivity(), calls("app/repair_order_details"));
        assertEquals("订单号：RO202612150003", shown(tracking, R.id.txt_orderno));
        ListView steps = (ListView) tracking.findViewById(R.id.listview);
        assertEquals(2, steps.getCount());
        assertEquals("估计上门", shown(steps.getAdapter().getView(0, null, steps), R.id.txt_info));
        assertEquals("2026-12-15 09:00:00", shown(steps.getAdapter().getView(1, null, steps), R.id.txt_time));
    }

    @Test
    public void changedDetailReloadsTheList() throws Exception {
        Activity_list_order_repair list = openList();
        Activity_repair_detail detail = openDetail(list, 0);
        click(bottom(detail), "取消订单");
        ActivityOrderRepairCancel cancel = Robolectric.buildActivity(ActivityOrderRepairCancel.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        awaitCalls("app/endorder", 1);
        cancel.findViewById(R.id.txt_refer).performClick();
        sure(cancel);
        awaitCalls("app/repair_order_details", 2);
        assertEquals(21, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(detailRequest, 21, null);
        awaitCalls("app/service_order", 2);
        assertEquals(0, listView(list).getCount());
        assertEquals("待确认\n0", shown(list, R.id.txt_order_head_1));
    }
}
