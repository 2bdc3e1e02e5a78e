/*
 * Parses a device-parts response into M_dev_part objects. The outer status must equal 1 and data
 * must be a JSON array, otherwise an empty list comes back. Malformed JSON or any missing required
 * field throws JSONException, which is caught and turns the whole result into null, discarding
 * rows already built.
 */
package cn.cyladex.lija.parse;

import cn.cyladex.lija.model.M_dev_part;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserDevParts extends BaseParser<List<M_dev_part>> {

    @Override
    public List<M_dev_part> parserJson(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            List<M_dev_part> list = new ArrayList<>();
            if (jsonObject.getInt("status") == 1) {
                Object obj = jsonObject.get("data");
                if (obj instanceof JSONArray) {
                    JSONArray data = (JSONArray) obj;
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject temp = data.getJSONObject(i);

                        M_dev_part mDevPart = new M_dev_part();
                        mDevPart.setId(temp.getInt("id"));
                        mDevPart.setShopId(temp.getInt("mid"));
                        mDevPart.setShopname(temp.getString("shopname"));

                        mDevPart.setOrderId(temp.getInt("order_id"));
                        mDevPart.setPay_status(temp.getInt("pay_status"));
                        mDevPart.setStatus(temp.getInt("status"));
                        // addtime is read as seconds and scaled to milliseconds, e.g. 1500000000
                        // becomes 1500000000000.
                        mDevPart.setTime(temp.getLong("addtime") * 1000l);
                        mDevPart.setService_desc(temp.getString("service_desc"));
                        mDevPart.setMoney(temp.getDouble("money"));

                        // desc is optional: when it is absent, or its fee or products entries are
                        // absent or not arrays, those loops are skipped and the part keeps only
                        // its top-level fields.
                        JSONObject desc = temp.optJSONObject("desc");
                        //服务费
                        JSONArray fee = desc == null ? null : desc.optJSONArray("fee");
                        if (fee != null) {
                            for (int m = 0; m < fee.length(); m++) {
                                JSONObject itemT = fee.getJSONObject(m);
                                // Fee entries carry no product id or count, so they are passed
                                // with id 0 and count 1, and their money field fills the amount
                                // slot.
                                mDevPart.setPartsList(0,
                                        itemT.getString("name"),
                                        itemT.getDouble("money"),
                                        itemT.getString("alarm_desc"), 1);
                            }
                        }

                        //产品
                        JSONArray products = desc == null ? null : desc.optJSONArray("products");// 产品
                        if (products != null) {
                            for (int m = 0; m < products.length(); m++) {
                                JSONObject itemT = products.getJSONObject(m);
                                // Products pass their own id, amount and num; a missing key here
                                // raises JSONException and nulls the entire result.
                                mDevPart.setPartsList(itemT.getInt("id"),
                                        itemT.getString("name"),
                                        itemT.getDouble("amount"),
                                        itemT.getString("alarm_desc"),
                                        itemT.getInt("num"));
                            }
                        }

                        list.add(mDevPart);
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
