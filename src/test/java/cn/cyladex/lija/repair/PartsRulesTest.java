/*
 * Checks the rules under the parts screens without walking the full navigation. These are how
 * ParserDevParts turns a reply into parts orders, how the parts list pages, and how the private
 * parserPayInfo, called by reflection, handles a payment reply.
 */
package cn.cyladex.lija.repair;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.model.M_dev_part;
import cn.cyladex.lija.parse.ParserDevParts;

import com.common.app.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the parts screens rest on. */
public class PartsRulesTest extends AppTestBase {

    @Test
    public void parserDevParts() {
        ParserDevParts parser = new ParserDevParts();
        // Status 0 yields an empty list, not null. A non-JSON body and a row lacking the expected
        // fields both yield null.
        assertTrue(parser.parserJson("{\"status\":0,\"info\":\"x\",\"data\":[{\"id\":1}]}").isEmpty());
        assertNull(parser.parserJson("<html>"));
        assertNull(parser.parserJson("{\"status\":1,\"data\":[{\"id\":1}]}"));
        List<M_dev_part> parts = parser.parserJson("{\"status\":1,\"data\":[{\"id\":5,\"mid\":2,\"shopname\":\"s\","
                + "\"order_id\":9,\"pay_status\":0,\"status\":1,\"addtime\":1500000000,\"service_desc\":\"d\",\"money\":3.5,"
                + "\"desc\":{\"fee\":[{\"name\":\"fee\",\"money\":2,\"alarm_desc\":\"a\"}],"
                + "\"products\":[{\"id\":7,\"name\":\"p\",\"amount\":1.5,\"alarm_desc\":\"b\",\"num\":3}]}}]}");
        List<M_dev_part.Parts> items = parts.get(0).getPartsList();
        // A fee becomes an item with id 0 and count 1, taking "money" as its money. A product
        // keeps its id and num and takes "amount" as its money.
        assertEquals("0 fee 1 2.0", items.get(0).idParts + " " + items.get(0).nameParts + " " + items.get(0).numParts
                + " " + items.get(0).moneyParts);
        assertEquals("7 p 3 1.5", items.get(1).idParts + " " + items.get(1).nameParts + " " + items.get(1).numParts
                + " " + items.get(1).moneyParts);
    }

    @Test
    public void partsPaging() throws Exception {
        F_parts_detail f = (F_parts_detail) PartsJobsTest.openList("1004").getSupportFragmentManager().getFragments().get(0);
        awaitCalls("app/Member/service_order_desc", 1);
        // After the first page the next page number is 2.
        assertEquals(2, f.p);
        f.onPullUpToRefresh(null); // an empty page 2
        awaitCalls("app/Member/service_order_desc", 2);
        // An empty page leaves the page number and the two rows unchanged.
        assertEquals(2, f.p);
        assertEquals(2, ((ListView) f.getView().findViewById(R.id.listview)).getAdapter().getCount());
        // With no uid, pull-down sends nothing, so the call count stays at 2.
        MyApplication.getInstance().setUid(null);
        f.onPullDownToRefresh(null);
        Thread.sleep(300);
        assertEquals(2, calls("app/Member/service_order_desc"));
    }

    @Test
    public void parserPayInfo() throws Exception {
        Fragment f = PartsJobsTest.openRow(PartsJobsTest.openList("1004"), 1)
                .getSupportFragmentManager().getFragments().get(0);
        Method parser = F_part_order_item_detail.class.getDeclaredMethod("parserPayInfo", JSONObject.class);
        parser.setAccessible(true);
        // A null reply toasts the order-failure message; a status-0 reply toasts the server's info
        // text.
        parser.invoke(f, (JSONObject) null);
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        parser.invoke(f, new JSONObject("{\"status\":0,\"info\":\"余额不足\"}"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // status 1 with no pay way chosen, or without an amount, starts nothing.
        parser.invoke(f, new JSONObject("{\"status\":1,\"info\":\"ok\",\"data\":{\"amount\":1,\"order_no\":\"n\"}}"));
        parser.invoke(f, new JSONObject("{\"status\":1,\"info\":\"ok\",\"data\":{\"order_no\":\"n\"}}"));
        // The toast is still the earlier one, so neither status-1 reply toasted.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }
}
