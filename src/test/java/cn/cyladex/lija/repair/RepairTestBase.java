/*
 * Helpers that walk a person's path through the repair order screens under Robolectric. Each step
 * taps a view, takes the Intent the tap started and builds the next activity from it. It then
 * waits until the matching server endpoint's call count has grown by one before handing the screen
 * back. Counts are read before the tap, so each wait is for the one request the tap causes and not
 * for a running total. Views are found by their exact displayed text, so tests press buttons by
 * their labels, and dialogs are awaited by tag until their view exists.
 */
package cn.cyladex.lija.repair;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.main.MainActionActivity;
import cn.cyladex.lija.myui.InputContentView;
import cn.peldetra.DF_Review;
import cn.peldetra.DialogBottom_PayType;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways a person goes through the repair order screens. */
public abstract class RepairTestBase extends AppTestBase {

    /**
     * Starts from the main screen so the list is built from the same Intent a real tap produces.
     * The wait is for a count of 1, so this is meant for a test's first list load. Later loads go
     * through tab, which reads its own baseline.
     */
    Activity_list_order_repair openList() throws Exception {
        MainActionActivity main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        main.findViewById(R.id.txt_order_repair).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity_list_order_repair list = Robolectric.buildActivity(Activity_list_order_repair.class, intent).setup().get();
        awaitCalls("app/service_order", 1);
        return list;
    }

    /**
     * Returns null when no fragment carries this tag, and listView then dereferences that null.
     */
    static F_list_order_repair fragment(Activity_list_order_repair list) {
        return (F_list_order_repair) list.getSupportFragmentManager().findFragmentByTag("F_list_order_repair");
    }

    static ListView listView(Activity_list_order_repair list) {
        return (ListView) fragment(list).findViewById(R.id.listview);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so the row reflects the adapter's
     * data even before the ListView has laid it out.
     */
    static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Taps the tab and waits for its page. */
    void tab(Activity_list_order_repair list, int id) throws Exception {
        // The baseline is read before the click, so the wait does not depend on earlier loads. For
        // example, after openList the count is 1 and the wait is for 2.
        int before = calls("app/service_order");
        list.findViewById(id).performClick();
        awaitCalls("app/service_order", before + 1);
    }

    /**
     * Intent of the last openDetail, kept so a test can inspect or reuse the detail launch.
     */
    Intent detailRequest;

    /** Taps the row and opens the detail it starts. */
    Activity_repair_detail openDetail(Activity_list_order_repair list, int position) throws Exception {
        ListView listView = listView(list);
        int before = calls("app/repair_order_details");
        // The row, its position and an id equal to the position go to the list's item click
        // listener, as a real tap would send them.
        listView.performItemClick(row(listView, position), position, position);
        // The list starts the detail for a result, so the Intent is taken from the for-result
        // queue and not from getNextStartedActivity.
        detailRequest = shadowOf(list).getNextStartedActivityForResult().intent;
        return detail(detailRequest, before);
    }

    /**
     * before must be read before the detail is built. If it were read afterwards, the detail's own
     * load would already be counted and the wait would ask for one request too many.
     */
    Activity_repair_detail detail(Intent intent, int before) throws Exception {
        Activity_repair_detail detail = Robolectric.buildActivity(Activity_repair_detail.class, intent).setup().get();
        awaitCalls("app/repair_order_details", before + 1);
        return detail;
    }

    /** The detail opened by "KEY_id" alone. */
    Activity_repair_detail detail(String id) throws Exception {
        // Opens the detail without a list row. calls() is evaluated as an argument, so the
        // baseline is taken before detail builds the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_repair_detail.class).putExtra("KEY_id", id);
        return detail(intent, calls("app/repair_order_details"));
    }

    /**
     * Searches depth-first in pre-order and returns the earliest TextView whose whole text equals
     * the string. Buttons are TextViews, so labelled buttons match too. Returns null when nothing
     * matches, which click then dereferences.
     */
    static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        find(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    static void find(View view, String text, List<TextView> found) {
        // Only an exact match counts, so a label with extra spaces or an appended count is not
        // found.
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

    /**
     * Every child is cast to TextView, so the layout must hold only text children. An empty layout
     * gives an empty list.
     */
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
        // Showing a DialogFragment is committed later and its view is created after that, so the
        // wait needs both the fragment and its view. Callers use getView right away.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Confirms the DialogSure the last tap opened. */
    static void sure(FragmentActivity activity) throws Exception {
        DialogFragment dialog = shownDialog(activity, DialogSure.class.getName());
        dialog.getView().findViewById(R.id.txt_right).performClick();
    }
    static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
    /**
     * Reads the record in server's repair_orders whose id field equals id, so tests check what the
     * app's requests left there.
     */
    JSONObject order(String id) {
        return server.find("repair_orders", "id", id);
    }
    static void click(View root, String text) {
        text(root, text).performClick();
    }
    /** Picks the pay type in the sheet the "去支付" tap opened and confirms it. */
    void pay(Activity_repair_detail detail, String type) throws Exception {
        // The baseline is taken before the tap for the same reason as in tab. The payment request
        // is awaited before looking for the sheet.
        int before = calls("app/payment");
        click(bottom(detail), "去支付");
        awaitCalls("app/payment", before + 1);
        DialogFragment sheet = shownDialog(detail, DialogBottom_PayType.class.getName());
        ListView types = (ListView) sheet.getView().findViewById(R.id.listview);
        // Each pay type item is built afresh from the adapter. Every item holding a view with
        // exactly that text is clicked, not only the first one.
        for (int i = 0; i < types.getCount(); i++) {
            View item = types.getAdapter().getView(i, null, types);
            if (text(item, type) != null) {
                item.performClick();
            }
        }
        // Confirms even when no item matched type.
        sheet.getView().findViewById(R.id.txt_sure).performClick();
    }
    /** Rates and writes in the review dialog the last tap opened, and sends it. */
    void review(FragmentActivity activity, int stars, String content) throws Exception {
        // The baseline is read before the dialog is touched, so the wait is for the request sent
        // by the confirm button.
        int before = calls("app/wx_evaluation");
        DialogFragment dialog = shownDialog(activity, DF_Review.class.getName());
        ((RatingBar) dialog.getView().findViewById(R.id.ratingbar)).setRating(stars);
        ((InputContentView) dialog.getView().findViewById(R.id.input_content)).setText(content);
        dialog.getView().findViewById(R.id.txt_right).performClick();
        awaitCalls("app/wx_evaluation", before + 1);
    }
}
