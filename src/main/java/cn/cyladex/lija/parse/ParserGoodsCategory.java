/*
 * Maps goods category beans to ContentValues rows for storage, one row per bean.
 */
package cn.cyladex.lija.parse;

import android.content.ContentValues;

import cn.landerix.BeanGoodsCate;

import java.util.ArrayList;
import java.util.List;

public class ParserGoodsCategory {
    public List<ContentValues> parser(List<BeanGoodsCate> listDatas) {
        List<ContentValues> goodsCategories = new ArrayList<ContentValues>();

        for (int i=0;i<listDatas.size();i++){
            BeanGoodsCate temp = listDatas.get(i);
            ContentValues values = new ContentValues();
            values.put("_id", temp.getId());
            // The bean's classname is stored under the name column, and pid under parent_id.
            values.put("name", temp.getClassname());
            // A null pic leaves the pic key out of the row entirely rather than storing null.
            if (temp.getPic()!=null) {
                values.put("pic", temp.getPic().toString());
            }
            values.put("parent_id", temp.getPid());
            goodsCategories.add(values);
        }
        return goodsCategories;
    }
}
