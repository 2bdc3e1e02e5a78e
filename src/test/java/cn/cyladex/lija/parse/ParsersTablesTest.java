/*
 * Feeds real JSON and input to the parsers, the area table, FormatTime and CustScrollView_2 and
 * checks what comes out. Area JSON goes through ListBean and ParserArea into ContentValues rows,
 * which DBAreaOpen stores and queries. The other parsers are checked on accepted and refused
 * input, FormatTime against the current clock, and the scroll view by recording what it asks of
 * its parent during a drag.
 */
package cn.cyladex.lija.parse;

import android.content.ContentValues;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.main.MainActionActivity;
import cn.cyladex.lija.model.M_ServerHxUser;
import cn.cyladex.lija.myui.CustScrollView_2;
import cn.landerix.BeanArea;
import cn.landerix.BeanGoodsCate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.app.MyApplication;
import com.common.datadb.DBAreaOpen;
import com.common.tools.FormatTime;
import com.net.beanbase.ListBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.*;

/** The parsers, the area table, FormatTime and CustScrollView_2 on real input. */
public class ParsersTablesTest extends AppTestBase {

    @Test
    public void areasGoIntoTheTableAndAreMatchedByIdAndByName() {
        // Three areas are chained by pid (province, city, district); only the district has a
        // price, 12.5.
        ListBean<BeanArea> areas = JSON.parseObject("{\"code\":1,\"data\":["
                + "{\"id\":\"44\",\"pid\":\"0\",\"name\":\"广东省\",\"price\":\"0\",\"sale\":1,\"sort\":1},"
                + "{\"id\":\"4403\",\"pid\":\"44\",\"name\":\"深圳市\",\"price\":\"5\",\"sale\":1,\"sort\":2},"
                + "{\"id\":\"440305\",\"pid\":\"4403\",\"name\":\"南山区\",\"price\":\"12.5\",\"sale\":0,\"sort\":3}]}",
                new TypeReference<ListBean<BeanArea>>() {
                });
        List<ContentValues> rows = new ParserArea().parserJson(areas);
        // ParserArea maps id to _id and keeps pid; a null list gives an empty result rather than
        // an exception.
        assertEquals("440305", rows.get(2).getAsString("_id"));
        assertEquals("4403", rows.get(2).getAsString("pid"));
        assertEquals(0, new ParserArea().parserJson(null).size());

        // delAll first clears rows from earlier runs, so the final delAll count is exactly the 3
        // rows inserted here.
        DBAreaOpen table = new DBAreaOpen(MyApplication.getInstance());
        table.delAll();
        table.insertData(rows);
        // The price is found only when district, city and province names all lie on one pid chain;
        // changing any one name gives -1.
        assertEquals(12.5, table.getAreaServerMoney("南山区", "深圳市", "广东省"), 0);
        assertEquals(-1, table.getAreaServerMoney("福田区", "深圳市", "广东省"), 0);
        assertEquals(-1, table.getAreaServerMoney("南山区", "广州市", "广东省"), 0);
        assertEquals(-1, table.getAreaServerMoney("南山区", "深圳市", "湖南省"), 0);
        assertTrue(table.isArea("1", "4403", "2"));
        assertFalse(table.isArea("南山区", "深圳市", "广东省"));

        // addOrUpdate overwrites the row with the same _id instead of adding one: the price
        // becomes 20 and delAll still removes 3.
        rows.get(2).put("price", "20");
        table.addOrUpdate(rows.get(2));
        assertEquals(20, table.getAreaServerMoney("南山区", "深圳市", "广东省"), 0);
        assertEquals(3, table.delAll());
    }

    @Test
    public void goodsCategoriesServiceAccountAndJson() throws Exception {
        List<BeanGoodsCate> cates = JSON.parseArray("[{\"id\":\"1\",\"classname\":\"滤芯\",\"pic\":\"http://127.0.0.1/a.png\",\"pid\":\"0\"},"
                + "{\"id\":\"2\",\"classname\":\"配件\",\"pid\":\"1\"}]", BeanGoodsCate.class);
        // classname becomes name and pid becomes parent_id; the pic key is only set when the input
        // has one.
        List<ContentValues> rows = new ParserGoodsCategory().parser(cates);
        assertEquals("滤芯", rows.get(0).getAsString("name"));
        assertEquals("http://127.0.0.1/a.png", rows.get(0).getAsString("pic"));
        assertFalse(rows.get(1).containsKey("pic"));
        assertEquals("1", rows.get(1).getAsString("parent_id"));

        M_ServerHxUser hx = new ParserHXserver().parserJson(
                "{\"status\":1,\"data\":{\"hx_user\":\"kf01\",\"nickname\":\"客服\",\"pic\":\"p.png\"}}");
        assertEquals(Arrays.asList("kf01", "客服", "p.png"), Arrays.asList(hx.getHx_user(), hx.getNickname(), hx.getPic()));
        // ParserHXserver gives null when status is not 1 or when data is not an object.
        assertNull(new ParserHXserver().parserJson("{\"status\":0,\"data\":{}}"));
        assertNull(new ParserHXserver().parserJson("{\"status\":1,\"data\":[]}"));

        assertEquals(3, new ParserJson().parserJson("{\"a\":3}").getInt("a"));
        // Text that isn't JSON gives null rather than an exception.
        assertNull(new ParserJson().parserJson("not json"));
    }

    @Test
    public void formatTimeRelativeTextsAndWeekDate() {
        // Times are relative to now; up to 10 minutes in the future still reads "刚刚", and units
        // are whole and truncated, so 150 minutes gives 2 hours and 65 days gives 2 months; at 400
        // days it falls back to getStrDate.
        long now = System.currentTimeMillis(), min = 60000L, day = 24 * 60 * min;
        assertEquals("刚刚", new FormatTime(now - 30000).getDateTopic());
        assertEquals("刚刚", new FormatTime(now + 10 * min).getDateTopic());
        assertEquals("5分钟前", new FormatTime(now - 5 * min).getDateTopic());
        assertEquals("2小时前", new FormatTime(now - 150 * min).getDateTopic());
        assertEquals("3天前", new FormatTime(now - 3 * day - min).getDateTopic());
        assertEquals("2月前", new FormatTime(now - 65 * day).getDateTopic());
        FormatTime old = new FormatTime(now - 400 * day);
        assertEquals(old.getStrDate(), old.getDateTopic());

        // GregorianCalendar months count from zero, so 2 shows as 3; getStrDate drops leading
        // zeros everywhere while getDate_Week pads the time and adds the weekday.
        FormatTime t = new FormatTime(new GregorianCalendar(2017, 2, 5, 9, 7).getTimeInMillis());
        assertEquals("2017-3-5(星期日) 09:07", t.getDate_Week());
        assertEquals("2017-3-5 9:7", t.getStrDate());
    }

    @Test
    public void scrollViewAtTopHandsADownwardDragToItsParent() {
        MainActionActivity main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        final List<Boolean> disallow = new ArrayList<>();
        // The parent records every requestDisallowInterceptTouchEvent call in order.
        FrameLayout parent = new FrameLayout(main) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean value) {
                disallow.add(value);
            }
        };
        CustScrollView_2 scroll = new CustScrollView_2(main);
        scroll.addView(new TextView(main));
        parent.addView(scroll);

        // The press and a 2 px move both ask the parent to keep out; with the view at its top,
        // later moves of 10 px or more hand interception back to the parent and are not consumed.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 10, 102, 0));
        assertEquals(Arrays.asList(true, true), disallow);
        assertFalse(scroll.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 10, 110, 0)));
        assertFalse(scroll.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_MOVE, 10, 90, 0)));
        assertEquals(Arrays.asList(true, true, false, false), disallow);
    }
}
