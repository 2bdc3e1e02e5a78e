/*
 * Stand-in backend: the parts orders of the user's service orders ("part_orders" in seed.json),
 * listed with paging in the {status, info, data} form the app reads by hand, and paid through
 * app/Payment/pay: balance (6) pays at once, Alipay (1) and WeChat (7) get the pay data and the order
 * stays unpaid.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

public class PartsRoutes implements StandInServer.Routes {
    static final int PAGE = 10;

    @Override
    public void register(final StandInServer s) {
        // The user's parts orders, newest first; with order_id, only that service order's.
        s.route("app/Member/service_order_desc", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                if (s.user(req.get("uid")) == null) {
                    return answer(0, "请先登录", null);
                }
                JSONArray mine = new JSONArray();
                for (Object o : s.list("part_orders")) {
                    JSONObject row = (JSONObject) o;
                    if (row.getString("uid").equals(req.get("uid")) && (req.get("order_id") == null
                            || row.getString("order_id").equals(req.get("order_id")))) {
                        mine.add(row);
                    }
                }
                mine.sort(new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        return Long.compare(((JSONObject) b).getLongValue("addtime"),
                                ((JSONObject) a).getLongValue("addtime"));
                    }
                });
                int from = (req.getInt("p", 1) - 1) * PAGE;
                return answer(1, "", new JSONArray(mine.subList(Math.min(from, mine.size()),
                        Math.min(from + PAGE, mine.size()))));
            }
        });
        s.route("app/Payment/pay", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject user = s.user(req.get("uid"));
                JSONObject order = s.find("part_orders", "id", req.get("order_id"));
                if (user == null || order == null || !order.getString("uid").equals(req.get("uid"))) {
                    return answer(0, "订单不存在", null);
                }
                if (order.getIntValue("pay_status") == 1) {
                    return answer(0, "订单已支付", null);
                }
                double money = order.getDoubleValue("money");
                JSONObject data = new JSONObject(true);
                data.put("amount", money);
                data.put("order_no", "P" + order.getString("id") + "-" + s.log.size());
                switch (req.getInt("pay_type", 0)) {
                    case 6:
                        if (user.getDoubleValue("balance") < money) {
                            return answer(0, "余额不足", null);
                        }
                        user.put("balance", user.getDoubleValue("balance") - money);
                        order.put("pay_status", 1);
                        return answer(1, "支付成功", data);
                    case 1:
                        return answer(1, "", data);
                    case 7:
                        data.putAll(StandInServer.wxPayData(data.getString("order_no")));
                        return answer(1, "", data);
                    default:
                        return answer(0, "不支持的支付方式", null);
                }
            }
        });
    }

    /** The {status, info, data} reply. */
    static JSONObject answer(int status, String info, Object data) {
        JSONObject o = StandInServer.reply(status, info, data);
        o.put("info", info);
        return o;
    }
}
