/*
 * Parses an HTTP response body into T by handing it to a serializer, together with the type
 * argument from the subclass's declaration. The no-argument constructor uses
 * JsonGenericsSerializator; another serializer can be passed in. parseNetworkResponse also records
 * the request's HTTP method in the public field method.
 */
package com.net.okhttp.callback;

import com.net.sample_okhttp.JsonGenericsSerializator;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {
    public String method;
    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback() {
        mGenericsSerializator = new JsonGenericsSerializator();
    }

    public GenericsCallback(IGenericsSerializator serializertor) {
        mGenericsSerializator = serializertor;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException, ClassNotFoundException {
        // An OkHttp response body can be read only once, so it is captured here as a string.
        String string = response.body().string();
        method = response.request().method();
        Class<?> subclass = getClass();
        // 获得带有泛型的父类 (the nearest one: a subclass of DataCallback has a plain one)
        while (!(subclass.getGenericSuperclass() instanceof ParameterizedType)) {
            subclass = subclass.getSuperclass();
        }
        Type genericSuperclass = subclass.getGenericSuperclass();
        // 获得父类的实际类型参数数组
        Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
        // 取第一个类型参数作为解析目标类型
        Type entityClass = actualTypeArguments[0];
        // For DataCallback, entityClass is the full generic type DataBean<JSONObject>, not just
        // DataBean, so the serializer sees the nested type argument too.
        T bean = mGenericsSerializator.transform(string, entityClass);
        return bean;
    }

}
