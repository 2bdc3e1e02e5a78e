/*
 * Stand-in backend: the user's repair orders (stubs/server/seed.json "repair_orders"), listed by state
 * with paging and tab counts, shown, cancelled with a reason ("repair_end_reasons"), edited, paid
 * (balance pays at once; Alipay and WeChat get their pay data and the order stays unpaid), reviewed and
 * deleted; and the pay types ("pay_types").
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class RepairOrderRoutes implements StandInServer.Routes {
    /** Orders per page of app/service_order. */
    static final int PAGE = 5;
    /** The states of the five tabs, in the order of count1..count5 (99: all). */
    static final int[] TABS = {2, 4, 0, 9, 99};

    private StandInServer s;

    @Override
    public void register(final StandInServer s) {
        this.s = s;
        s.route("app/payment", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                return StandInServer.ok(s.list("pay_types"));
            }
        });
        s.route("app/service_order", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                int state = req.getInt("state", 99);
                int p = req.getInt("p", 1);
                JSONArray rows = new JSONArray();
                int[] counts = new int[TABS.length];
                for (Object o : s.list("repair_orders")) {
                    JSONObject order = (JSONObject) o;
                    if (!req.get("uid").equals(order.getString("uid"))) {
                        continue;
                    }
                    for (int i = 0; i < TABS.length; i++) {
                        if (matches(order, TABS[i])) {
                            counts[i]++;
                        }
                    }
                    if (matches(order, state)) {
                        rows.add(out(order));
                    }
                }
                JSONArray page = new JSONArray();
                for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) {
                    page.add(rows.get(i));
                }
                JSONObject reply = StandInServer.ok(page);
                for (int i = 0; i < counts.length; i++) {
                    reply.put("count" + (i + 1), counts[i]);
                }
                return reply;
            }
        });
        // POST (the detail, DES-encoded data) and GET (the tracking, plain data) alike.
        s.route("app/repair_order_details", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("id"));
                return order == null ? StandInServer.fail("订单不存在") : StandInServer.ok(out(order));
            }
        });
        s.route("app/endorder", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                return StandInServer.ok(s.list("repair_end_reasons"));
            }
        });
        s.route("app/del_member_order", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("oid"));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                if (s.find("repair_end_reasons", "id", req.get("yid")) == null) {
                    return StandInServer.fail("请选择取消原因");
                }
                order.put("state", req.getInt("state", 10));
                order.put("end_reason", req.getInt("yid", 0));
                return StandInServer.reply(1, "订单已取消", null);
            }
        });
        // A new visit time (make_an_appointment, seconds), or a new state: 6 agreed, 9 done.
        s.route("app/service_order_edit", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("oid"));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                if (req.get("make_an_appointment") != null) {
                    order.put("make_an_appointment", Long.parseLong(req.get("make_an_appointment")));
                    return StandInServer.reply(1, "上门时间已修改", null);
                }
                int state = req.getInt("state", order.getIntValue("state"));
                order.put("state", state);
                if (state == 6) {
                    order.put("start_service_time", now());
                } else if (state == 9) {
                    order.put("complete_time", now());
                }
                return StandInServer.ok(null);
            }
        });
        s.route("Shopping/repair_order_pay", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("oid"));
                if (order == null || order.getIntValue("state") != 0) {
                    return StandInServer.fail("订单无需支付");
                }
                return pay(req, order, order.getDoubleValue("total_price"));
            }
        });
        s.route("shopping/wxtwo_pay", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("oid"));
                if (order == null || order.getDoubleValue("endtotal_price") <= 0) {
                    return StandInServer.fail("订单无需支付");
                }
                return pay(req, order, order.getDoubleValue("endtotal_price"));
            }
        });
        s.route("app/wx_evaluation", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("oid"));
                if (order == null || order.getIntValue("state") != 9) {
                    return StandInServer.fail("订单不能评价");
                }
                JSONObject review = new JSONObject();
                review.put("lev", req.getInt("lev", 5));
                review.put("content", req.get("content"));
                review.put("addtime", System.currentTimeMillis() / 1000);
                order.put("review", review);
                order.put("is_evaluation", 1);
                order.put("state", 12);
                return StandInServer.reply(1, "评价成功", null);
            }
        });
        s.route("app/comment_details", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("oid"));
                if (order == null || order.getJSONObject("review") == null) {
                    return StandInServer.fail("暂无评价");
                }
                JSONObject review = (JSONObject) order.getJSONObject("review").clone();
                review.put("user", s.user(req.get("uid")));
                return StandInServer.ok(review);
            }
        });
        s.route("app/del_repair_order", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject order = order(req, req.get("oid"));
                if (order == null) {
                    return StandInServer.fail("订单不存在");
                }
                for (Iterator<Object> it = s.list("repair_orders").iterator(); it.hasNext(); ) {
                    if (it.next() == order) {
                        it.remove();
                    }
                }
                return StandInServer.reply(1, "订单已删除", null);
            }
        });
    }

    static boolean matches(JSONObject order, int state) {
        return state == 99 || order.getIntValue("state") == state;
    }

    /** The user's order of the id, or null. */
    JSONObject order(StandInServer.Req req, String id) {
        JSONObject order = s.find("repair_orders", "id", id);
        return order != null && order.getString("uid").equals(req.get("uid")) ? order : null;
    }

    /** The order with the pictures the seed names (img/…) as full addresses. */
    JSONObject out(JSONObject order) {
        if (!order.containsKey("imgs")) {
            return order;
        }
        JSONObject out = (JSONObject) order.clone();
        JSONArray imgs = new JSONArray();
        for (Object img : order.getJSONArray("imgs")) {
            imgs.add(String.valueOf(img).startsWith("img/") ? s.url() + img : img);
        }
        out.put("imgs", imgs);
        return out;
    }

    /**
     * Pay type 6 takes the amount from the user's balance and marks it paid: an unpaid order is then
     * waiting for a master (1), a balance due is cleared. 1 (Alipay) and 7 (WeChat) get the data
     * their SDK is started with; the order stays unpaid.
     */
    Object pay(StandInServer.Req req, JSONObject order, double amount) {
        int payType = req.getInt("pay_type", 0);
        switch (payType) {
            case 6:
                JSONObject user = s.user(req.get("uid"));
                if (user.getDoubleValue("balance") < amount) {
                    return StandInServer.fail("余额不足");
                }
                user.put("balance", user.getDoubleValue("balance") - amount);
                if (order.getIntValue("state") == 0) {
                    order.put("state", 1);
                } else {
                    order.put("endtotal_price", 0.0);
                }
                JSONObject paid = new JSONObject();
                paid.put("id", order.getString("id"));
                paid.put("balance", user.getDoubleValue("balance"));
                return StandInServer.reply(1, "支付成功", paid);
            case 1:
                // The order string uses the fixed app_id "standin" and has no sign or sign_type
                // field, unlike the signed order string that Alipay's app payment is started with.
                return StandInServer.ok("app_id=standin&biz_content={\"out_trade_no\":\"" + order.getString("pay_no")
                        + "\",\"total_amount\":\"" + amount + "\"}&method=alipay.trade.app.pay");
            case 7:
                return StandInServer.ok(StandInServer.wxPayData(order.getString("pay_no")));
            default:
                return StandInServer.fail("请选择支付方式");
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
