/*
 * Checks that WeChat's pay answer reaches the pay listener through WXPayEntryActivity, with the
 * pay method the caller passed. The test marks WeChat as installed and sets the errCode it will
 * answer with. It then builds the entry screen from the Intent the pay call started.
 */
package cn.velnelin;

import android.app.Activity;
import android.content.Intent;

import cn.cyladex.com.lija.wxapi.WXPayEntryActivity;
import cn.velnelin.wx.WxPay;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answer reaches the payer through the app's own result screen. */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    /**
     * Each answer is stored as isSuccess:payMethod, for example "true:7".
     */
    private final List<String> results = new ArrayList<>();
    private final PayResultListener listener = new PayResultListener() {
        @Override
        public void onPayResultListener(boolean isSuccess, int payMethod) {
            results.add(isSuccess + ":" + payMethod);
        }
    };

    /**
     * Clears the installed flag so later tests see WeChat as absent.
     */
    @After
    public void noWeChat() {
        WXAPIFactory.setInstalledForTest(false);
    }

    private void pay(Activity activity) throws Exception {
        JSONObject info = new JSONObject().put("appid", "wx1").put("partnerid", "p").put("prepay_id", "pp")
                .put("nonce_str", "n").put("timestamp", "1").put("package", "Sign=WXPay").put("sign", "s");
        // 7 is the pay method that must come back unchanged in the listener's answer.
        new WxPay(activity).payWX(7, info, listener);
    }

    @Test
    public void answerOfWeChatReachesTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXAPIFactory.setInstalledForTest(true);
        // errCode -2 must give false and 0 must give true, since the expected text compares
        // errCode with 0.
        for (int errCode : new int[]{-2, 0}) {
            results.clear();
            WXAPIFactory.setNextPayErrCode(errCode);
            pay(activity);
            Intent answer = shadowOf(activity).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
            assertEquals("[" + (errCode == 0) + ":7]", results.toString());
            // The entry screen finishes itself once it has passed the answer on.
            assertEquals(true, entry.isFinishing());
        }
    }
}
