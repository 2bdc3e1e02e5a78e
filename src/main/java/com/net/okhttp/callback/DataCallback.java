/*
 * Parses responses into DataBean<JSONObject> through GenericsCallback's default
 * JsonGenericsSerializator. Its error and response handlers do nothing.
 */
package com.net.okhttp.callback;

import com.net.beanbase.DataBean;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description: 返回的数据解析
 *
 */
public class DataCallback extends GenericsCallback<DataBean<JSONObject>> {
    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onResponse(DataBean<JSONObject> response, int id) {

    }
}
