/*
 * Stand-in backend: the user's info and phone, sign-out's push id, SMS codes and bank-card unbinding.
 * A code sent to a phone is kept in the store under "sms_codes" (phone -> code).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class AccountRoutes implements StandInServer.Routes {
    private final Random random = new Random();

    @Override
    public void register(final StandInServer s) {
        s.route("app/userinfo", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject user = s.user(req.get("uid"));
                return user == null ? StandInServer.fail("请先登录") : StandInServer.ok(user);
            }
        });
        // Sets the fields it is given (jpush_regid, phone) on the user.
        s.route("app/upmember", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                JSONObject user = s.user(req.get("uid"));
                if (user == null) {
                    return StandInServer.fail("请先登录");
                }
                String phone = req.get("phone");
                if (phone != null && !phone.matches("1\\d{10}")) {
                    return StandInServer.fail("手机号格式错误");
                }
                for (String key : new String[]{"jpush_regid", "phone"}) {
                    if (req.get(key) != null) {
                        user.put(key, req.get(key));
                    }
                }
                return StandInServer.reply(1, "修改成功", null);
            }
        });
        // send=sendcode: a code for a phone that belongs to a user; code 11 means sent.
        s.route("app/login", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                String phone = req.get("phone");
                if (!"sendcode".equals(req.get("send"))) {
                    return StandInServer.fail("不支持的登录方式");
                }
                if (phone == null || s.find("users", "phone", phone) == null) {
                    return StandInServer.fail("手机号未注册");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                s.store.getJSONObject("sms_codes").put(phone, code);
                return StandInServer.reply(11, "验证码已发送", null);
            }
        });
        // del=1: removes the user's card once the phone's code matches.
        s.route("app/bank_card", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Req req) {
                if (req.getInt("del", 0) != 1) {
                    return StandInServer.fail("不支持的操作");
                }
                String code = s.store.getJSONObject("sms_codes").getString(req.get("phone"));
                if (code == null || !code.equals(req.get("phone_code"))) {
                    return StandInServer.fail("验证码错误");
                }
                JSONObject card = s.find("bank_cards", "id", req.get("id"));
                if (card == null || !card.getString("uid").equals(req.get("uid"))) {
                    return StandInServer.fail("银行卡不存在");
                }
                s.list("bank_cards").remove(card);
                s.store.getJSONObject("sms_codes").remove(req.get("phone"));
                return StandInServer.reply(1, "解绑成功", null);
            }
        });
    }
}
