/*
 * Stand-in backend: the shop. Goods, the user's addresses, delivery methods and shop
 * orders (created, listed by state page by page, edited, paid, reviewed, deleted) in the store.
 * Balance payment (6) takes the total from the user's balance and marks the order paid; Alipay (1)
 * and WeChat (7) get the order's pay data and leave it unpaid.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Registers the shop paths on the given server. Every handler reads and changes the server's
 * shared store lists in place, so a later request sees an earlier one's edits. The helpers use the
 * field s, so register must run before any handler does. Orders are looked up through order(),
 * which also refuses another user's order. New order ids are the highest stored id plus one, with
 * 1001 as the lowest.
 */
public class ShopRoutes implements StandInServer.Routes {
    private static final int PAGE_SIZE = 10;

    private StandInServer s;

    @Override
    public void register(final StandInServer s) {
        this.s = s;
        s.route("app/classtab", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONArray table = s.list(req.get("tablename"));
                return table == null ? StandInServer.fail("没有这个分类") : StandInServer.ok(table);
            }
        });
        s.route("app/address", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                if (req.getInt("operation", 0) != 4) {
                    return StandInServer.fail("不支持的操作");
                }
                JSONArray mine = new JSONArray();
                for (Object o : s.list("addresses")) {
                    if (req.get("uid").equals(((JSONObject) o).getString("uid"))) {
                        mine.add(o);
                    }
                }
                return StandInServer.ok(mine);
            }
        });
        s.route("app/goods_details", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject goods = s.find("goods", "id", req.get("id"));
                return goods == null ? StandInServer.fail("商品不存在") : StandInServer.ok(goodsOut(goods));
            }
        });
        s.route("app/order", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                int state = req.getInt("state", 9);
                int from = (req.getInt("p", 1) - 1) * PAGE_SIZE;
                JSONArray page = new JSONArray();
                JSONArray orders = s.list("shop_orders");
                int n = 0;
                // Newest first.
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject order = orders.getJSONObject(i);
                    if (req.get("uid").equals(order.getString("uid")) && (state == 9 || order.getIntValue("state") == state)) {
                        if (n >= from && n < from + PAGE_SIZE) {
                            page.add(orderOut(order));
                        }
                        n++;
                    }
                }
                return StandInServer.ok(page);
            }
        });
        s.route("app/order_details", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, "id");
                return order == null ? StandInServer.fail("订单不存在") : StandInServer.ok(orderOut(order));
            }
        });
        s.route("app/order_edit", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, "id");
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                int now = order.getIntValue("state");
                int to = req.getInt("state", -1);
                // Cancel an unshipped order, confirm receipt of a shipped one, refund a done one.
                boolean allowed = (to == 5 && (now == 0 || now == 1)) || (to == 3 && now == 2) || (to == 4 && now == 3);
                if (!allowed) {
                    return StandInServer.fail("订单状态不能修改");
                }
                order.put("state", to);
                return StandInServer.reply(1, "修改成功", order.getString("id"));
            }
        });
        s.route("app/del_order", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, "id");
                if (order == null || order.getIntValue("state") != 5) {
                    return StandInServer.fail("只能删除已取消的订单");
                }
                s.list("shop_orders").remove(order);
                return StandInServer.reply(1, "删除成功", order.getString("id"));
            }
        });
        s.route("app/goods_review", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, "oid");
                if (order == null || order.getIntValue("state") != 3 || order.getIntValue("reviews") != 0) {
                    return StandInServer.fail("该订单不能晒单");
                }
                JSONObject review = new JSONObject();
                review.put("oid", order.getString("id"));
                review.put("uid", req.get("uid"));
                review.put("content", req.get("content"));
                s.list("shop_reviews").add(review);
                order.put("reviews", 1);
                return StandInServer.reply(1, "晒单成功", order.getString("id"));
            }
        });
        s.route("Shopping/pay", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                String[] ids = req.get("pro_id").split(",");
                String[] nums = req.get("num").split(",");
                if (ids.length != nums.length) {
                    return StandInServer.fail("商品数量不符");
                }
                double total = 0;
                int sum = 0;
                for (int i = 0; i < ids.length; i++) {
                    JSONObject goods = s.find("goods", "id", ids[i]);
                    if (goods == null) {
                        return StandInServer.fail("商品不存在");
                    }
                    total += goods.getDoubleValue("price") * Integer.parseInt(nums[i]);
                    sum += Integer.parseInt(nums[i]);
                }
                JSONArray orders = s.list("shop_orders");
                int id = 1001;
                for (Object o : orders) {
                    id = Math.max(id, ((JSONObject) o).getIntValue("id") + 1);
                }
                JSONObject order = new JSONObject(true);
                order.put("id", "" + id);
                order.put("uid", req.get("uid"));
                order.put("pay_no", "SO" + id);
                order.put("state", 0);
                order.put("pay_status", 0);
                order.put("reviews", 0);
                order.put("pro_id", req.get("pro_id"));
                order.put("num", req.get("num"));
                order.put("sumnum", sum);
                order.put("total_price", total);
                order.put("pay_type", req.getInt("pay_type", 0));
                order.put("ps", req.getInt("ps", 0));
                order.put("uname", req.get("uname"));
                order.put("uphone", req.get("uphone"));
                order.put("uarea", req.get("uarea"));
                order.put("userid", 1);
                if (order.getIntValue("pay_type") == 6 && !payFromBalance(order)) {
                    return StandInServer.fail("余额不足");
                }
                orders.add(order);
                return StandInServer.reply(1, "下单成功", payData(order));
            }
        });
        s.route("shopping/paytwo", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, "oid");
                if (order == null || order.getIntValue("state") != 0) {
                    return StandInServer.fail("订单不能支付");
                }
                order.put("pay_type", req.getInt("pay_type", 0));
                if (order.getIntValue("pay_type") == 6 && !payFromBalance(order)) {
                    return StandInServer.fail("余额不足");
                }
                return StandInServer.ok(payData(order));
            }
        });
    }

    /** The user's order whose id is the request's parameter, or null. */
    private JSONObject order(StandInServer.Req req, String param) {
        JSONObject order = s.find("shop_orders", "id", req.get(param));
        return order != null && order.getString("uid").equals(req.get("uid")) ? order : null;
    }

    private boolean payFromBalance(JSONObject order) {
        JSONObject user = s.user(order.getString("uid"));
        double total = order.getDoubleValue("total_price");
        if (user.getDoubleValue("balance") < total) {
            return false;
        }
        user.put("balance", user.getDoubleValue("balance") - total);
        order.put("state", 1);
        order.put("pay_status", 1);
        return true;
    }

    /** Balance: the order id; Alipay: the order string; WeChat: the pay request. */
    private Object payData(JSONObject order) {
        String no = order.getString("pay_no");
        switch (order.getIntValue("pay_type")) {
            case 1:
                // Unlike a real Alipay order string, this one carries no sign or sign_type
                // parameter.
                return "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + no
                        + "&total_amount=" + order.getDoubleValue("total_price");
            case 7:
                return StandInServer.wxPayData(no);
            default:
                return order.getString("id");
        }
    }

    /** The goods with its cover as a full address. */
    private JSONObject goodsOut(JSONObject goods) {
        JSONObject out = (JSONObject) goods.clone();
        out.put("cover", s.url() + goods.getString("cover"));
        return out;
    }

    /** The order with its goods. */
    private JSONObject orderOut(JSONObject order) {
        JSONObject out = (JSONObject) order.clone();
        JSONArray goods = new JSONArray();
        for (String id : order.getString("pro_id").split(",")) {
            goods.add(goodsOut(s.find("goods", "id", id)));
        }
        out.put("goods", goods);
        return out;
    }
}
