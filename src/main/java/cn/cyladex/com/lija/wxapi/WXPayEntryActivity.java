/*
 * Receives the pay result that the SDK delivers through this activity's intent. It turns the
 * result into a success flag, passes it with WxPay.payM to the static listener on WxPay, and then
 * closes. Both onCreate and onNewIntent feed their intent to handleIntent, which calls back
 * onResp.
 */
package cn.cyladex.com.lija.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velnelin.wx.WxPay;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat opens this screen with the payment's outcome; it hands it to the waiting listener. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored as the current intent so that later getIntent calls see this delivery instead of
        // the first one.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (WxPay.payResultListener != null) {
            // Any errCode other than ERR_OK, a cancel included, is reported as false.
            WxPay.payResultListener.onPayResultListener(resp.errCode == BaseResp.ErrCode.ERR_OK, WxPay.payM);
        }
        finish();
    }
}
