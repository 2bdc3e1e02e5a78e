/*
 * Turns a list of area beans into ContentValues rows, one per bean, keyed by column names such as
 * _id, pid and name.
 */
package cn.cyladex.lija.parse;

import android.content.ContentValues;

import cn.landerix.BeanArea;

import com.net.beanbase.ListBean;

import java.util.ArrayList;
import java.util.List;

public class ParserArea {
    public List<ContentValues> parserJson(ListBean<BeanArea> listDatas) {
        List<ContentValues> areas = new ArrayList<ContentValues>();

        // A null wrapper yields an empty list rather than null, so callers can always iterate the
        // result.
        if (listDatas != null) {
            for (int i = 0; i < listDatas.getData().size(); i++) {
                BeanArea temp = listDatas.getData().get(i);
                ContentValues values = new ContentValues();
                // The bean id goes into the _id column, so each row's key is the area's own id.
                values.put("_id", temp.getId());
                values.put("pid", temp.getPid());
                values.put("name", temp.getName());
                values.put("price", temp.getPrice());
                values.put("sale", temp.getSale());
                values.put("sort", temp.getSort());
                areas.add(values);
            }
        }
        return areas;
    }
}
