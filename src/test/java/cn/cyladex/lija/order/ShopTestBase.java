/*
 * Gives the shop tests their shared moves: starting an activity through Robolectric, laying its
 * window out and collecting its texts, finding a visible view by its text, and confirming a
 * DialogSure. It also opens the order list or order page and waits until their startup requests
 * have reached the server kept by AppTestBase. texts() must run before view() so that list rows
 * exist; view(Activity, text) does this itself. The order and goods helpers read and build the
 * data these screens show.
 */
package cn.cyladex.lija.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.StartApp;
import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.goods.Activity_order_ok;
import cn.cyladex.lija.main.MainActionActivity;
import cn.landerix.BeanCartGoods;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening the shop screens and finding what they show. */
public abstract class ShopTestBase extends AppTestBase {

    /** Lays the screen out tall enough for every row and gives its visible texts. */
    static List<String> texts(Activity activity) {
        // Exact 1080 × 8000 specs make lists bind far more rows than one screen's worth before
        // StartApp.collectTexts walks the tree.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        List<String> texts = new ArrayList<>();
        StartApp.collectTexts(root, texts);
        return texts;
    }

    /** The visible view showing the text (after texts()). */
    static View view(View root, String text) {
        // A hidden subtree is skipped whole, so a gone or invisible view is never returned; the
        // search is depth-first and the first match in child order wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View view(Activity activity, String text) {
        // Laying out first makes list rows exist to be searched.
        texts(activity);
        return view(activity.getWindow().getDecorView(), text);
    }

    /** Taps the button, then "确认" in the DialogSure it opens. */
    static void clickAndConfirm(final FragmentActivity activity, String label) throws Exception {
        // The dialog is added as a fragment tagged with DialogSure's class name; polling the
        // fragment manager waits until that transaction has run before txt_right is tapped.
        view(activity, label).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(DialogSure.class.getName()) != null;
            }
        });
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogSure.class.getName());
        dialog.getView().findViewById(R.id.txt_right).performClick();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    JSONObject order(String id) {
        return server.find("shop_orders", "id", id);
    }

    Activity_list_order openList() throws Exception {
        // The list is reached the way a user reaches it, from the main screen's shop-order button,
        // and the intent's target is checked before that same intent starts the list.
        MainActionActivity main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        main.findViewById(R.id.txt_shop_order).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_list_order.class.getName(), next.getComponent().getClassName());
        Activity_list_order list = start(Activity_list_order.class, next);
        awaitCalls("app/order", 1);
        return list;
    }

    /** Opens the order screen and waits for its four requests. */
    Activity_order_ok openOrder(Intent intent) throws Exception {
        // Counts taken before the start let the wait demand a new request of each kind; order
        // details are only expected when an orderId is given.
        final int[] before = {calls("app/classtab"), calls("app/address"), calls("app/payment"), calls("app/order_details")};
        final boolean existing = intent.hasExtra("orderId");
        Activity_order_ok activity = start(Activity_order_ok.class, intent);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls("app/classtab") > before[0] && calls("app/address") > before[1]
                        && calls("app/payment") > before[2] && (!existing || calls("app/order_details") > before[3]);
            }
        });
        awaitCalls("app/classtab", 1);
        return activity;
    }

    static BeanCartGoods goods(int id, double price, int count) {
        BeanCartGoods goods = new BeanCartGoods();
        goods.setId(id);
        goods.setPrice(price);
        goods.setGoodsCount(count);
        return goods;
    }

    /** Runs the main thread until a toast other than the given one shows. */
    static void awaitToast(final String other) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text is null while no toast has shown since the last reset; requiring a
                // different text lets a caller skip a known toast that comes first.
                String text = ShadowToast.getTextOfLatestToast();
                return text != null && !text.equals(other);
            }
        });
    }
}
