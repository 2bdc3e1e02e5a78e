/*
 * Drives the repair order screens, from the list opened from MainActionActivity through the detail
 * screen and the screens it starts, and checks both what is shown and what the server holds
 * afterwards. Each test builds its activities with Robolectric. Where one screen starts another,
 * the test takes the started Intent from the shadow and builds the next screen from it. The tests
 * then wait for a given number of logged requests to a route before asserting, because the screens
 * load their data asynchronously. Order state is read back from the server's lists through
 * order(id), so every assertion covers both the UI and the request the UI sent.
 */
package cn.cyladex.lija.repair;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.Activity_pic;
import cn.cyladex.lija.main.MainActionActivity;
import cn.peldetra.DF_Review;
import cn.peldetra.DialogBottom_PayType;

import com.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repair order jobs, each from MainActionActivity against the stand-in server. */
public class RepairOrderTest extends RepairTestBase {

    @Test
    public void listShowsTabsCountsRowsAndPages() throws Exception {
        // The list opens on its first tab, so the counts in the headers come from that first load.
        // The request for the opening tab is the last one logged, and it carries state=2.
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
        // Only an order in this state offers all four actions; after a cancel the same row keeps
        // just the delete button.
        assertEquals("[修改上门时间, 取消订单, 联系师傅, 师傅位置]", buttons(row).toString());

        // The "all" tab shows a first page of 5 of its 9 orders; the remaining 4 come only from
        // paging.
        tab(list, R.id.txt_order_head_5);
        assertEquals(5, listView(list).getCount());
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) fragment(list).getView().findViewById(R.id.pull_refresh_scrollview);
        // The scroll view is moved to its end first, because the drag below only loads the next
        // page once the content is at the bottom.
        scroll.getRefreshableView().scrollTo(0, 100000);
        // A negative dy moves the finger upwards, which pulls from the end of the content.
        drag(scroll, -300);
        // Three calls in all: the first load, the tab switch and the page load. The last request
        // asks for page 2, which brings the row count up from 5 to the 9 shown in the header.
        awaitCalls("app/service_order", 3);
        assertTrue(server.log.get(server.log.size() - 1).contains("p=2"));
        assertEquals(9, listView(list).getCount());
    }

    /** A finger put down in the middle of the view, moved by dy in steps and lifted, through the window. */
    private static void drag(View view, float dy) {
        // The position is taken in window coordinates because the events are sent to the root
        // view, which routes them down to the view under the point.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // All events share the down time t, so they form a single gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each going a further tenth of dy; with dy = -300 the finger is
        // at y-30, y-60 … y-300. The UP event at t+110 falls 10 ms after the last move.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void detailShowsStepsMasterFeesPhotosDescriptionAndReview() throws Exception {
        Activity_list_order_repair list = openList();
        Activity_repair_detail detail = openDetail(list, 0);
        // Order 1003 is still waiting for service, so only the first status step is selected.
        assertTrue(detail.findViewById(R.id.img_status_waiting_service).isSelected());
        assertFalse(detail.findViewById(R.id.img_status_in_service).isSelected());
        assertEquals("李师傅", shown(detail, R.id.txt_fix_name));
        assertEquals("李强\t\t13900000002", shown(detail, R.id.txt_name_phone));
        assertEquals("订单编号：RO202612150003", shown(detail, R.id.txt_order_no));
        View projects = detail.findViewById(R.id.layout_repair_project);
        // The project block lists the device id together with its warranty note; text() returns
        // null when no such text is found.
        assertTrue(text(projects, "LJ0001A2( 保修期 )") != null);

        ((View) text(projects, "报修照片").getParent()).performClick();
        Intent toImgs = shadowOf(detail).getNextStartedActivity();
        // The order has two photos, and they travel to the image screen as a string list.
        assertEquals(2, toImgs.getStringArrayListExtra("imgs").size());
        ActivityOrderImgs imgs = Robolectric.buildActivity(ActivityOrderImgs.class, toImgs).setup().get();
        android.widget.GridView grid = (android.widget.GridView) imgs.findViewById(R.id.gridview);
        // Tapping the second tile opens the picture viewer at position 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img).performClick();
        Intent toPic = shadowOf(imgs).getNextStartedActivity();
        assertEquals(Activity_pic.class.getName(), toPic.getComponent().getClassName());
        assertEquals(1, toPic.getIntExtra("KEY_position", 0));

        ((View) text(projects, "报修描述").getParent()).performClick();
        ActivityOrderContent content = Robolectric.buildActivity(ActivityOrderContent.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("热水器显示E3故障，加热很慢", shown(content, R.id.txt_content));

        // Order 1008 has a review, so its project block shows a review row that opens the review
        // screen.
        Activity_repair_detail reviewed = detail("1008");
        ((View) text(reviewed.findViewById(R.id.layout_repair_project), "评论").getParent()).performClick();
        ActivityOrderReview review = Robolectric.buildActivity(ActivityOrderReview.class,
                shadowOf(reviewed).getNextStartedActivity()).setup().get();
        // The review screen loads the rating and texts through its own request before anything is
        // shown.
        awaitCalls("app/comment_details", 1);
        assertEquals(4f, ((RatingBar) review.findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals("师傅很准时，修得很好", shown(review, R.id.txt_content));
        assertEquals("感谢您的好评", shown(review, R.id.txt_content_fix));
        assertEquals("王小明", shown(review, R.id.txt_user));

        Activity_repair_detail unpaid = detail("1001");
        // An unpaid order shows a countdown counted in minutes. With no visit time set, the
        // booking line falls back to "由师傅安排".
        assertTrue(shown(unpaid, R.id.txt_repair_info).contains("分钟"));
        assertEquals("由师傅安排", shown(unpaid, R.id.txt_book_time));
    }

    @Test
    public void cancelWithReasonMarksTheRowCancelled() throws Exception {
        Activity_list_order_repair list = openList();
        click(row(listView(list), 0), "取消订单");
        ActivityOrderRepairCancel cancel = Robolectric.buildActivity(ActivityOrderRepairCancel.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The cancel screen fetches the reasons through app/endorder, and the list stays empty
        // until that request has returned.
        awaitCalls("app/endorder", 1);
        ListView reasons = (ListView) cancel.findViewById(R.id.listview);
        assertEquals(3, reasons.getCount());
        // The row at index 1 is picked, and it reaches the server as end_reason 2.
        reasons.getAdapter().getView(1, null, reasons).performClick();
        cancel.findViewById(R.id.txt_refer).performClick();
        // Submitting asks for confirmation first; the cancel request is sent only after sure()
        // accepts.
        sure(cancel);
        awaitCalls("app/del_member_order", 1);
        assertTrue(cancel.isFinishing());
        // State 10 is the cancelled state; the list row read below shows it without a reload.
        assertEquals(10, order("1003").getIntValue("state"));
        assertEquals(2, order("1003").getIntValue("end_reason"));
        View row = row(listView(list), 0);
        assertEquals("已取消", shown(row, R.id.txt_order_stauts));
        assertEquals("[删除订单]", buttons(row).toString());
    }

    @Test
    public void cancelWithoutReasonsSendsNothing() throws Exception {
        // With no reasons returned the list stays empty, so nothing can be selected.
        server.list("repair_end_reasons").clear();
        Activity_list_order_repair list = openList();
        click(row(listView(list), 0), "取消订单");
        ActivityOrderRepairCancel cancel = Robolectric.buildActivity(ActivityOrderRepairCancel.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        awaitCalls("app/endorder", 1);
        cancel.findViewById(R.id.txt_refer).performClick();
        sure(cancel);
        // The form refuses with a toast, stays open and sends no cancel request.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        assertEquals(0, calls("app/del_member_order"));
    }

    @Test
    public void changeVisitTimeFromTheDetail() throws Exception {
        Activity_repair_detail detail = detail("1001");
        click(bottom(detail), "修改上门时间");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCalls("app/service_order_edit", 1);
        // Saving the time triggers a reload of the detail, which makes two detail requests in all.
        awaitCalls("app/repair_order_details", 2);
        long chosen = order("1001").getLongValue("make_an_appointment");
        // The dialogs are accepted with their preset values, so the stored appointment is within
        // two minutes of now, in seconds.
        assertTrue(Math.abs(chosen - System.currentTimeMillis() / 1000) < 120);
        assertFalse("由师傅安排".equals(shown(detail, R.id.txt_book_time)));
        // Result code 21 tells the list that opened this screen to reload.
        assertEquals(21, shadowOf(detail).getResultCode());
    }

    @Test
    public void payFromTheDetail() throws Exception {
        Activity_repair_detail unpaid = detail("1001");
        // Paying order 1001 from the balance sets it to state 1, takes the amount from the user's
        // balance, opens the waiting screen with the order id and closes the detail.
        pay(unpaid, "余额支付");
        awaitCalls("Shopping/repair_order_pay", 1);
        assertEquals(1, order("1001").getIntValue("state"));
        assertEquals(470.0, server.user(UID).getDoubleValue("balance"), 0.001);
        Intent waiting = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(ActivityWaitingOrder.class.getName(), waiting.getComponent().getClassName());
        assertEquals("1001", waiting.getStringExtra("orderId"));
        assertTrue(unpaid.isFinishing());

        Activity_repair_detail due = detail("1005");
        // Alipay and WeChat both go through shopping/wxtwo_pay, with pay_type 1 and 7. Neither
        // finishes the payment, so the amount due stays 90 and the detail is not reloaded.
        pay(due, "支付宝");
        awaitCalls("shopping/wxtwo_pay", 1);
        pay(due, "微信支付");
        awaitCalls("shopping/wxtwo_pay", 2);
        // After the pause the call count is checked again, to show that no late third payment call
        // arrived.
        Thread.sleep(300);
        awaitCalls("shopping/wxtwo_pay", 2);
        assertEquals(90.0, order("1005").getDoubleValue("endtotal_price"), 0.001);
        assertTrue(server.log.toString().contains("pay_type=1") && server.log.toString().contains("pay_type=7"));
        // Two detail loads, one for each detail screen opened, prove the answered but unfinished
        // payments reloaded nothing.
        assertEquals(2, calls("app/repair_order_details"));

        // A balance payment settles the amount, and the detail reloads. Once nothing is due,
        // "确认完成" is the only button left.
        pay(due, "余额支付");
        awaitCalls("shopping/wxtwo_pay", 3);
        awaitCalls("app/repair_order_details", 3);
        assertEquals(0.0, order("1005").getDoubleValue("endtotal_price"), 0.001);
        assertEquals("[确认完成]", buttons(bottom(due)).toString());
    }

    @Test
    public void paySheetOpensWithNoPayTypes() throws Exception {
        server.list("pay_types").clear();
        Activity_repair_detail due = detail("1005");
        click(bottom(due), "去支付");
        awaitCalls("app/payment", 1);
        // The pause lets the sheet be shown after the pay types arrive. It must open even with an
        // empty list.
        Thread.sleep(300);
        DialogFragment sheet = shownDialog(due, DialogBottom_PayType.class.getName());
        assertEquals(0, ((ListView) sheet.getView().findViewById(R.id.listview)).getCount());
    }

    @Test
    public void agreeConfirmReviewDeleteAndCall() throws Exception {
        Activity_list_order_repair list = openList();
        // The second tab holds order 1004, which is waiting for the user to agree to the service.
        tab(list, R.id.txt_order_head_2);
        click(row(listView(list), 0), "同意服务");
        sure(list);
        awaitCalls("app/service_order_edit", 1);
        // Agreeing sets state 6, and the row shows it at once.
        assertEquals(6, order("1004").getIntValue("state"));
        assertEquals("服务中", shown(row(listView(list), 0), R.id.txt_order_stauts));

        tab(list, R.id.txt_order_head_4);
        // The review is stored on order 1007 under review.content, and the row then reads as done.
        click(row(listView(list), 0), "评论");
        review(list, 3, "很好");
        assertEquals("订单完成", shown(row(listView(list), 0), R.id.txt_order_stauts));
        assertEquals("很好", order("1007").getJSONObject("review").getString("content"));

        Activity_repair_detail done = detail("1006");
        click(bottom(done), "确认完成");
        // Confirming completion sets state 9, and reviewing afterwards moves the order to 12. The
        // detail is reloaded once more and reports result 21.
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
        // Deleting a cancelled order removes it from the server, so order() returns null, and the
        // detail closes.
        awaitCalls("app/del_repair_order", 1);
        assertNull(order("1009"));
        assertTrue(cancelled.isFinishing());

        // The permission is granted so the call buttons can start the dialer.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tab(list, R.id.txt_order_head_1);
        click(row(listView(list), 0), "联系师傅");
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getData().toString());
        Activity_repair_detail taken = detail("1003");
        taken.findViewById(R.id.txt_call).performClick();
        assertEquals("tel:13900000002", shadowOf(taken).getNextStartedActivity().getData().toString());
        // Order 1002 has not been taken by a repairer, so there is no number to call and no
        // activity is started.
        Activity_repair_detail untaken = detail("1002");
        untaken.findViewById(R.id.txt_call).performClick();
        assertNull(shadowOf(untaken).getNextStartedActivity());
    }

    @Test
    public void leavingAnUnpaidOrderEndsItsCountdown() throws Exception {
        ActivityController<Activity_repair_detail> unpaid = Robolectric.buildActivity(Activity_repair_detail.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_repair_detail.class).putExtra("KEY_id", "1001")).setup();
        awaitCalls("app/repair_order_details", 1);
        TextView info = (TextView) unpaid.get().findViewById(R.id.txt_repair_info);
        // txt_left is the back control. The controller then takes the screen through pause, stop
        // and destroy.
        unpaid.get().findViewById(R.id.txt_left).performClick();
        unpaid.pause().stop().destroy();
        CharSequence shown = info.getText();
        // Three seconds of main-looper time would tick a live countdown. The text staying the very
        // same object shows the timer no longer posts updates once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(shown, info.getText());
    }

    @Test
    public void reviewDialogKeepsItsOrderWhenTheScreenTurns() throws Exception {
        MainActionActivity main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        main.findViewById(R.id.txt_order_repair).performClick();
        ActivityController<Activity_list_order_repair> screen = Robolectric.buildActivity(
                Activity_list_order_repair.class, shadowOf(main).getNextStartedActivity()).setup();
        awaitCalls("app/service_order", 1);
        tab(screen.get(), R.id.txt_order_head_4);
        click(row(listView(screen.get()), 0), "评论");
        shownDialog(screen.get(), DF_Review.class.getName());
        // The activity is rebuilt with the review dialog open. The restored dialog must still send
        // the review for order 1007, not lose the order.
        screen.recreate();
        review(screen.get(), 4, "很好");
        assertEquals("很好", order("1007").getJSONObject("review").getString("content"));
    }

    @Test
    public void trackingListsTheSteps() throws Exception {
        Activity_repair_detail detail = detail("1003");
        // txt_right opens the tracking view, which is a second Activity_repair_detail built from
        // the started Intent. The current call count is passed so the helper waits for the next
        // detail load.
        detail.findViewById(R.id.txt_right).performClick();
        Activity_repair_detail tracking = detail(shadowOf(detail).getNextStartedActivity(), calls("app/repair_order_details"));
        assertEquals("订单号：RO202612150003", shown(tracking, R.id.txt_orderno));
        // The status line shows the raw state number. The steps list has one row per step, and
        // each row holds the step text and its time.
        assertEquals("订单状态：2", shown(tracking, R.id.txt_order_stauts));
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
        // The list receives the detail's result code 21 under the request code it used. That makes
        // it fetch the orders again, and with 1003 cancelled the first tab is empty.
        shadowOf(list).receiveResult(detailRequest, 21, null);
        awaitCalls("app/service_order", 2);
        assertEquals(0, listView(list).getCount());
        assertEquals("待确认\n0", shown(list, R.id.txt_order_head_1));
    }
}
