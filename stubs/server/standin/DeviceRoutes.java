/*
 * Stand-in backend: the user's water heaters (store key "devices"; a row's "uid" is its binder, "" when
 * unbound). app/device lists the user's devices; operation 1 binds the device with device_id to the
 * user, operation 2 unbinds it. Every answer is the user's list after the change.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DeviceRoutes implements StandInServer.Routes {
    @Override
    public void register(final StandInServer s) {
        s.route("app/device", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                String uid = req.get("uid");
                if (s.user(uid) == null) {
                    return StandInServer.fail("请先登录");
                }
                String msg = "";
                int operation = req.getInt("operation", 0);
                if (operation == 1 || operation == 2) {
                    JSONObject device = s.find("devices", "device_id", req.get("device_id"));
                    if (device == null) {
                        return StandInServer.fail("设备不存在");
                    }
                    if (operation == 1) {
                        if (!device.getString("uid").isEmpty()) {
                            return StandInServer.fail(uid.equals(device.getString("uid")) ? "设备已绑定" : "设备已被他人绑定");
                        }
                        device.put("uid", uid);
                        device.put("master", 1);
                        device.put("addtime", System.currentTimeMillis() / 1000);
                        msg = "绑定成功";
                    } else {
                        if (!uid.equals(device.getString("uid"))) {
                            return StandInServer.fail("不是您绑定的设备");
                        }
                        device.put("uid", "");
                        msg = "解绑成功";
                    }
                }
                JSONArray list = new JSONArray();
                for (Object o : s.list("devices")) {
                    JSONObject row = (JSONObject) o;
                    if (uid.equals(row.getString("uid"))) {
                        JSONObject item = (JSONObject) row.clone();
                        item.remove("heater");
                        list.add(item);
                    }
                }
                return StandInServer.reply(1, msg, list);
            }
        });
    }
}
