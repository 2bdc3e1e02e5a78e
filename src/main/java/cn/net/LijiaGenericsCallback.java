/*
 * Turns an HTTP response body into a typed Bean and can toast the bean's message once it arrives.
 * For POST requests, parseNetworkResponse first rewrites the JSON envelope. Its "data" string is
 * decoded with Des unless it starts with "[", has surrounding quotes stripped, and is replaced by
 * a parsed array or object where possible. The resulting text goes to the serializator with the
 * type from getType.
 */
package cn.net;

import android.text.TextUtils;

import cn.renmeto.ToastUtil;

import com.net.beanbase.Bean;
import com.net.okhttp.callback.Callback;
import com.net.okhttp.callback.IGenericsSerializator;
import com.net.okhttp.utils.Des;
import com.net.okhttp.utils.L;
import com.net.sample_okhttp.JsonGenericsSerializator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LijiaGenericsCallback<T extends Bean> extends Callback<T> {
    /**
     * Converts the final JSON text into T; the no-arg and boolean constructors use
     * JsonGenericsSerializator.
     */
    IGenericsSerializator mGenericsSerializator;

    private boolean isShowMsg;// 是否显示msg

    public String method;

    public LijiaGenericsCallback() {
        this(true);
    }

    public LijiaGenericsCallback(boolean isShowMsg) {
        this.isShowMsg = isShowMsg;
        mGenericsSerializator = new JsonGenericsSerializator();
    }

    /**
     * Messages are never toasted for callbacks built with a custom serializator.
     */
    public LijiaGenericsCallback(IGenericsSerializator serializator) {
        isShowMsg = false;
        mGenericsSerializator = serializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        method = response.request().method();
        // Only POST envelopes are rewritten; other bodies reach the serializator unchanged.
        if (method.endsWith("POST")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(string);
                String data = jsonObject.getString("data");
                if ( !TextUtils.isEmpty(data)) {
                    if(!data.startsWith("["))
                    data = Des.decode(data);
                }

                // Drops at most one double quote at each end: for the 5-character value "abc" with
                // its quotes, start is 1, end is 4 and the result is abc.
                int start = 0;
                if(data.startsWith("\"")){
                    start = 1;
                }
                int end = data.length();
                if(data.endsWith("\"")){
                    end = data.length()-1;
                }
                data = data.substring(start,end);

                if (data != null && data.startsWith("[")) {
                    // Text that looks like JSON but fails to parse is stored as the stripped
                    // string instead.
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        jsonObject.put("data", jsonArray);
                    }catch (JSONException e){
                        e.printStackTrace();
                        jsonObject.put("data", data);
                    }
                }else if (data != null && data.startsWith("{")) {
                    try {
                        JSONObject totalObject = new JSONObject(data);
                        jsonObject.put("data", totalObject);
                    }catch (JSONException e){
                        e.printStackTrace();
                        jsonObject.put("data", data);
                    }
                }else {
                    jsonObject.put("data", data);
                }

                string = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                if (jsonObject != null) {
                    string = jsonObject.toString();
                }
            }
        }

        Type type = getType();
        T bean=null ;
        try {
            // Only fastjson parse errors are caught, giving null; other exceptions leave this
            // method.
            bean = (T) mGenericsSerializator.transform(string, type);
            L.e(response.request().url() + "\n:" + string);
        } catch (com.alibaba.fastjson.JSONException  e ) {
            e.printStackTrace();
            L.e("解析异常：" + response.request().url() + "\n:" + type.toString() + ":" + string);
        }
        return bean;
    }

    /**
     * Reads the first type argument of the runtime class's generic superclass, so T is concrete
     * only when the class directly extends this one with a type argument, as an anonymous subclass
     * does.
     */
    public Type getType() {
        Type superClass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        return type;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(T response, int id) {
        if (isShowMsg && response != null && !TextUtils.isEmpty(response.getMsg())) {
            ToastUtil.show(response.getMsg());
        }
    }
}
