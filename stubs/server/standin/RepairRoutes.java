/*
 * Stand-in backend: publishing a repair request (repair categories, served areas and their fees,
 * the device warranty check, the unpaid-order reminder, creating the order) and the picture storage the app uploads
 * to ("oss/...": PUT stores the bytes, GET serves them, DELETE removes them).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RepairRoutes implements StandInServer.Routes {
    /** Repair order states the app knows (OrderStatusRepair). */
    static final int WAITING_PAY = 0, WAITING_RECEIVING = 1, FIX_COMPLETED_UNPAID = 7;

    @Override
    public void register(final StandInServer s) {
        s.route("app/repair", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                return StandInServer.ok(s.list("repair_categories"));
            }
        });
        s.route("app/area_price", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject area = s.find("repair_areas", "city", req.get("area"));
                return area == null ? StandInServer.fail(req.get("area") + "暂未开通维修服务") : StandInServer.ok(area);
            }
        });
        // Code 1 when the device is the user's and in warranty.
        s.route("app/check_dustbin", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject device = s.find("devices", "device_id", req.get("device_id"));
                boolean warranty = device != null && String.valueOf(device.get("uid")).equals(req.get("uid"))
                        && device.getBooleanValue("warranty");
                return StandInServer.reply(warranty ? 1 : 0, "", null);
            }
        });
        // Code 1 with the order's id when the user has a finished repair whose final amount is unpaid.
        s.route("app/check_order", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                for (Object o : orders(s)) {
                    JSONObject order = (JSONObject) o;
                    if (String.valueOf(order.get("uid")).equals(req.get("uid"))
                            && order.getIntValue("state") == FIX_COMPLETED_UNPAID) {
                        JSONObject data = new JSONObject();
                        data.put("id", order.getString("id"));
                        return StandInServer.ok(data);
                    }
                }
                return StandInServer.reply(0, "", null);
            }
        });
        s.route("app/publish_maintenance", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) throws Exception {
                return publish(s, req);
            }
        });
        s.route("oss/*", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                if ("PUT".equals(req.method)) {
                    s.files.put(req.path, req.body);
                    return new StandInServer.Raw(200, "");
                }
                if ("DELETE".equals(req.method)) {
                    return new StandInServer.Raw(s.files.remove(req.path) == null ? 404 : 200, "");
                }
                byte[] bytes = s.files.get(req.path);
                return bytes == null ? new StandInServer.Raw(404, "") : new StandInServer.Raw(200, bytes);
            }
        });
    }

    static JSONArray orders(StandInServer s) {
        return s.list("repair_orders");
    }

    /**
     * Creates the order. Free (platform device in warranty) and balance orders wait for a repairer at once
     * (balance: the fee is taken from the user); Alipay and WeChat orders wait for payment and the reply carries
     * the pay data under "response".
     */
    static Object publish(StandInServer s, StandInServer.Req req) throws Exception {
        JSONObject user = s.user(req.get("uid"));
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (s.find("repair_areas", "city", req.get("city")) == null) {
            return StandInServer.fail(req.get("city") + "不在开放区");
        }
        boolean free = "1".equals(req.get("platform_product")) && "0".equals(req.get("overdue"));
        int payType = req.getInt("pay_type", 0);
        double fee = free ? 0 : req.getInt("visit_price", 0);
        int state = WAITING_PAY;
        if (free) {
            state = WAITING_RECEIVING;
        } else if (payType == 6) {
            if (user.getDoubleValue("balance") < fee) {
                return StandInServer.fail("余额不足");
            }
            user.put("balance", user.getDoubleValue("balance") - fee);
            state = WAITING_RECEIVING;
        } else if (payType != 1 && payType != 7) {
            return StandInServer.fail("不支持的支付方式");
        }
        JSONArray orders = orders(s);
        long id = 30001;
        for (Object o : orders) {
            id = Math.max(id, Long.parseLong(((JSONObject) o).getString("id")) + 1);
        }
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(id));
        order.put("pay_no", "RO" + RepairOrderRoutes.now().substring(0, 10).replace("-", "") + id);
        order.put("uid", req.get("uid"));
        order.put("state", state);
        order.put("addtime", System.currentTimeMillis() / 1000);
        order.put("type", req.getInt("type", 2));
        order.put("make_an_appointment", req.get("make_an_appointment") == null ? null
                : Long.parseLong(req.get("make_an_appointment")));
        for (String key : new String[]{"content", "city", "lon", "lat", "address", "dustbin_id", "phone"}) {
            order.put(key, req.get(key));
        }
        order.put("platform_product", req.getInt("platform_product", 0));
        order.put("overdue", req.getInt("overdue", 1));
        order.put("pay_type", payType);
        String[] names = categoryNames(s, req.getInt("classtype", 0));
        order.put("classtype", names[0]);
        order.put("classtypename", names[1]);
        order.put("total_price", fee);
        order.put("endtotal_price", 0.0);
        order.put("imgs", req.arrays.containsKey("imgs") ? req.arrays.get("imgs") : new JSONArray());
        orders.add(order);

        JSONObject data = new JSONObject(true);
        data.put("id", order.getString("id"));
        data.put("order", order);
        if (state == WAITING_PAY && payType == 1) {
            // The order string uses the fixed app_id "standin" and has no sign or sign_type field,
            // unlike the signed order string that Alipay's app payment is started with.
            data.put("response", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + id
                    + "&total_amount=" + fee + "&subject=" + order.getString("classtypename"));
        } else if (state == WAITING_PAY) {
            data.put("response", StandInServer.wxPayData(String.valueOf(id)));
        }
        return StandInServer.ok(data);
    }

    /** The names of the repair type's group and of the type: {group, type}. */
    static String[] categoryNames(StandInServer s, int id) {
        for (Object c : s.list("repair_categories")) {
            for (Object r : ((JSONObject) c).getJSONArray("res")) {
                if (((JSONObject) r).getIntValue("id") == id) {
                    return new String[]{((JSONObject) c).getString("classname"), ((JSONObject) r).getString("classname")};
                }
            }
        }
        return new String[]{"", ""};
    }
}
