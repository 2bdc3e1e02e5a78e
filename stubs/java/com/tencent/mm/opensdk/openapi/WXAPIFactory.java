// Stand-in for the WeChat open SDK (billing; not rebuilt). By default no WeChat app is present:
// getWXAppSupportAPI() is 0 and sendReq does nothing. Test hooks: setInstalledForTest(true) makes WeChat present;
// then sendReq(PayReq) replies the way WeChat does, by starting the app's "<package>.wxapi.WXPayEntryActivity"
// with the reply in the Intent (errCode from setNextPayErrCode, default -2 user cancelled, used once), and
// handleIntent turns that Intent back into a PayResp for handler.onResp.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /** The API level a WeChat app that can pay reports (the app compares against it). */
    private static final int PAY_SUPPORTED_SDK_INT = 570425345;

    private static final String EXTRA_COMMAND = "standin_wx_command";
    private static final String EXTRA_ERR_CODE = "standin_wx_err_code";
    private static final String EXTRA_ERR_STR = "standin_wx_err_str";
    private static final String EXTRA_TRANSACTION = "standin_wx_transaction";
    private static final String EXTRA_PREPAY_ID = "standin_wx_prepay_id";
    private static final String EXTRA_EXT_DATA = "standin_wx_ext_data";

    private static volatile boolean installed;
    private static volatile Integer nextPayErrCode;

    /** Test hook: whether a WeChat app that can pay is present. */
    public static void setInstalledForTest(boolean present) {
        installed = present;
    }

    /** Test hook: errCode of the next payment reply (0 paid, -1 error, -2 cancelled). */
    public static void setNextPayErrCode(int errCode) {
        nextPayErrCode = errCode;
    }

    /**
     * The appId is ignored here, while the real SDK ties the handle to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /**
     * Both appId and checkSignature are ignored; with true, the real SDK checks WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return installed;
        }

        @Override
        public int getWXAppSupportAPI() {
            return installed ? PAY_SUPPORTED_SDK_INT : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Any request other than a PayReq fails here, though the real SDK also sends other
            // request types.
            if (!installed || !(req instanceof PayReq) || context == null) {
                return false;
            }
            Integer code = nextPayErrCode;
            nextPayErrCode = null;
            int errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : code;
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_ERR_STR, errCode == 0 ? "" : (errCode == -2 ? "用户取消" : "支付失败"));
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only a payment reply written by sendReq is recognised, and onReq is never called,
            // while the real SDK also passes requests from WeChat to the handler.
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
