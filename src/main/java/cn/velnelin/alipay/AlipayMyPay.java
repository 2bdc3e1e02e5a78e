/*
 * Starts an Alipay payment and reports its outcome. payV2 runs the SDK's blocking PayTask on a new
 * thread, then posts the result map to mHandler. The handler toasts and tells the listener whether
 * resultStatus was "9000". The listener and payMethod are kept in fields, so a later payV2 call
 * replaces those of a call still running.
 */
package cn.velnelin.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velnelin.PayResultListener;

import com.alipay.sdk.app.PayTask;
import com.sellatix.cn.tools.Llog;

import java.util.Map;

public class AlipayMyPay {


    // 商户PID
    public static final String PID = "";
    // 商户收款账号
    public static final String TARGET_ID = "";

    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";
    // 应用ID
    public static final String APPID = "";

    /**
     * Message code for Alipay results; any other code is reported as a failure.
     */
    private static final int SDK_PAY_FLAG = 1;


    private PayResultListener payResultListener;
    private Activity mContext;
    private int payMethod;

    public AlipayMyPay(Activity context) {
        this.mContext = context;
    }


    /**
     * Created with the object, so it runs on the Looper of the constructing thread, which must
     * have one; results arrive there rather than on the pay thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        if (payResultListener != null) {
                            payResultListener.onPayResultListener(true, payMethod);
                        }
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        if (payResultListener != null) {
                            payResultListener.onPayResultListener(false, payMethod);
                        }
                    }
                    break;
                }
                default:
                if (payResultListener != null) {
                    payResultListener.onPayResultListener(false, payMethod);
                }
                    break;
            }
        }
    };



    /**
     * 支付宝支付业务。普通支付
     *
     * @param orderInfo
     */
    public void payV2(final int payMethod, final String orderInfo, PayResultListener payResultListener) {

        this.payMethod = payMethod;
        this.payResultListener = payResultListener;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, which is why it runs on its own
                // thread and not the UI thread.
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Llog.print("msp", result.toString());

                // Hands the result map back to mHandler; msg.obj must be the Map the handler
                // casts.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
