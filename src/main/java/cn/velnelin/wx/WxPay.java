/*
 * Launches WeChat payments through the open SDK in two ways. payWX takes order fields already
 * prepared in JSON and sends a PayReq at once. payWx builds and signs a unified order itself and
 * posts it as XML on a background thread. XMLDom then turns the reply into client fields, signs
 * them again with createSign and passes the map through mHandler, which sends the PayReq on the
 * handler's thread. The listener and method code live in static fields, so each payWX call
 * replaces them for every instance.
 */
package cn.velnelin.wx;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import cn.cyladex.com.lija.R;
import cn.velnelin.PayResultListener;
import cn.velnelin.alipay.OrderInfoUtil2_0;
import cn.renmeto.ToastUtil;

import com.sellatix.cn.tools.Llog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WxPay {
    private Context mContext;
    private Resources res;
    private IWXAPI apiWX;
    /**
     * Static and public, so it is readable without this instance; only payWX sets it.
     */
    public static PayResultListener payResultListener;

    public WxPay(Context context) {
        this.mContext = context;
        res = mContext.getResources();
        // Registers the same app id string that buildOrderParamMap sends as appid.
        apiWX = WXAPIFactory.createWXAPI(context, null);
        apiWX.registerApp("WX_APP_ID");
    }

    public static int payM = 0;

    /**
     * Needs appid, partnerid, prepay_id, nonce_str, timestamp, package and sign in wxInfo; a
     * missing key ends in a printed JSONException and no listener call.
     */
    public void payWX(int payM, JSONObject wxInfo, PayResultListener payResultListener) {

        WxPay.payM = payM;
        WxPay.payResultListener = payResultListener;

        boolean flag = false;

        // A client whose supported API level is below this threshold fails the payment at once
        // with a toast and a false result.
        int wxSdkVersion = apiWX.getWXAppSupportAPI();
        if (wxSdkVersion >= 570425345) {
            flag = true;
        } else {
            flag = false;
        }

        if (!flag) {
            ToastUtil.show(res.getString(R.string.wx_client));
            payResultListener.onPayResultListener(false, payM);

        } else {
            PayReq req = new PayReq();
            try {
                req.appId = wxInfo.getString("appid");
                req.partnerId = wxInfo.getString("partnerid");
                req.prepayId = wxInfo.getString("prepay_id");
                req.nonceStr = wxInfo.getString("nonce_str");
                req.timeStamp = wxInfo.getString("timestamp");
                req.packageValue = wxInfo.getString("package");
                req.sign = wxInfo.getString("sign");
                req.extData = "app data"; // optional
                Llog.print("req.appId",req.appId);
                Llog.print("req.partnerId",req.partnerId);
                Llog.print("req.prepayId",req.prepayId);
                Llog.print("req.nonceStr",req.nonceStr);
                Llog.print("req.timeStamp",req.timeStamp);
                Llog.print("req.packageValue",req.packageValue);

                ToastUtil.show("正常调起支付");
                // The listener is not called on this path.
                apiWX.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Network work runs on a new thread because Android forbids it on the main thread; every
     * exception is swallowed and a non-200 reply only prints, so neither leads to a listener call
     * or a PayReq.
     */
    public void payWx() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = "https://api.mch.weixin.qq.com/pay/unifiedorder";
                String   params = map2XmlString(buildOrderParamMap());
                Llog.print("微信统一下单：params", "" + params);
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // Content-Length is taken from the exact bytes written below, so both use the
                    // same default-charset encoding.
                    byte[] data = params.getBytes();
                    conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                    conn.setRequestProperty("contentType", "text/xml");
                    conn.connect();
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.flush();
                    out.close();
                    System.out.println(conn.getResponseCode());
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        System.out.println("连接成功");
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = in.read(buffer)) != -1) {
                            result.write(buffer, 0, length);
                        }
                        // Strips CDATA wrappers so each element of the reply holds only its text
                        // before it is parsed again.
                        String xml = result.toString("UTF-8").replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]\\>", "");
                        System.out.println("微信统一下单：xml:" + xml);
                        XMLDom(new ByteArrayInputStream(xml.getBytes("UTF-8")));
                    } else {
                        System.out.println("no++");
                    }
                } catch (Exception e) {
                }
            }
        }).start();

    }


    /**
     * Collects appid, prepay_id, mch_id and nonce_str from the reply under the client key names
     * appid, prepayid, partnerid and noncestr, then adds timestamp, package and sign and posts the
     * map as message 1; parse errors are printed and nothing is posted.
     */
    private void XMLDom(InputStream in) {
        try {
            // 1.得到xmlPullParser对象
            XmlPullParser pullParser = Xml.newPullParser();
            // 2.给解析器设置输入源
            pullParser.setInput(in, "utf-8");
            // 3.通过getEventType获取到当前的事件类型;再获取下个事件类型
            int eventType = pullParser.getEventType();
            Map<String, String> xml = new HashMap<>();
            // 4.解析xml,判断事件类型的方式不能为eventType早先获取到，就写成：类型!=xmlPullParser.END_DOCUMENT
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events, so only tags reach the checks;
                // nextText consumes the element's text and leaves the parser on its end tag.
                String nodeName = pullParser.getName();
                if (!TextUtils.isEmpty(nodeName)) {//prepay_id package sign mch_id appid nonce_str
                    if (nodeName.equals("appid")) {
                        xml.put(nodeName, pullParser.nextText());
                    } else if (nodeName.equals("prepay_id")) {
                        xml.put("prepayid", pullParser.nextText());
                    } else if (nodeName.equals("mch_id")) {
                        xml.put("partnerid", pullParser.nextText());
                    } else if (nodeName.equals("nonce_str")) {
                        xml.put("noncestr", pullParser.nextText());
                    }
                }
                eventType = pullParser.next();
            }
            // Seconds, not milliseconds: 12345678 ms becomes "12345".
            xml.put("timestamp", "" + System.currentTimeMillis() / 1000);
            xml.put("package", "Sign=WXPay");
            // The argument is built before the put, so the signature covers exactly the other six
            // entries.
            xml.put("sign", createSign(new TreeMap<>(xml)));
            System.out.println("微信统一下单结果：" + xml.size());
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = xml;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Created with the object, so PayReq is sent on the constructing thread's Looper; keys absent
     * from the reply leave the matching request fields null.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Map<String, String> xml = (Map<String, String>) msg.obj;
                PayReq req = new PayReq();
                req.appId = xml.get("appid");
                req.partnerId = xml.get("partnerid");
                req.prepayId = xml.get("prepayid");
                req.nonceStr = xml.get("noncestr");
                req.timeStamp = xml.get("timestamp");
                req.packageValue = xml.get("package");
                req.sign = xml.get("sign");
                req.extData = "app data"; // optional
                Llog.print("req.appId",req.appId);
                Llog.print("req.partnerId",req.partnerId);
                Llog.print("req.prepayId",req.prepayId);
                Llog.print("req.nonceStr",req.nonceStr);
                Llog.print("req.timeStamp",req.timeStamp);
                Llog.print("req.packageValue",req.packageValue);

                ToastUtil.show("正常调起支付");
                apiWX.sendReq(req);
            }
        }
    };

    /**
     * Writes each entry as <key>value</key> inside <xml> in the map's iteration order, e.g. {a=1}
     * gives <xml><a>1</a></xml>; keys and values go in as given.
     */
    public static String map2XmlString(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append("<xml>");
        for (String key : map.keySet()) {
            sb.append("<" + key + ">" + map.get(key) + "</" + key + ">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    public Map<String, String> buildOrderParamMap() {
        SortedMap<String, String> keyValues = new TreeMap<String, String>();
        keyValues.put("appid", "WX_APP_ID");
        keyValues.put("mch_id", "WX_MCH_ID");
        keyValues.put("nonce_str", OrderInfoUtil2_0.getOutTradeNo());
        // A random amount from 100 to 199 is used both in body and as total_fee, e.g. nextInt
        // returning 42 gives 142.
        int ipr = new Random().nextInt(100)+100;
        keyValues.put("body", "示例店微信支付测试RMB："+ipr);
        keyValues.put("out_trade_no", "mls"+System.currentTimeMillis());
        keyValues.put("total_fee", ipr+"");
        keyValues.put("spbill_create_ip", "203.0.113.10");
        keyValues.put("notify_url", "http://203.0.113.20/App/Payment/callback");
        keyValues.put("trade_type", "APP");
        // sign是需要按照签名算法计算得出的
        keyValues.put("sign", createSign(keyValues));
        return keyValues;
    }

    /**
     * Joins non-empty entries as key=value& in ascending key order, leaving out sign and key,
     * appends key=WX_API_KEY, and returns the upper-cased MD5 digest, e.g. {appid=a, body=,
     * sign=x} signs "appid=a&key=WX_API_KEY".
     */
    public static String createSign(SortedMap<String, String> parameters) {
        StringBuffer sb = new StringBuffer();
        // 所有参与传参的参数按照accsii排序（升序）
        List<String> keys = new ArrayList<String>(parameters.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = parameters.get(key);
            if (value != null && !"".equals(value) && !"sign".equals(key)
                    && !"key".equals(key)) {
                sb.append(key + "=" + value + "&");
            }
        }
        sb.append("key=" + "WX_API_KEY");
        String sign = null;
        try {
            // Returns null only if UTF-8 encoding throws.
            sign = MD5.getMessageDigest(sb.toString().getBytes("UTF-8")).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }


}
