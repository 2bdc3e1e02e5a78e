/*
 * Parses a JSON string into the given type with fastjson. The type can carry generics such as
 * DataBean of a model.
 */
package com.net.sample_okhttp;

import com.alibaba.fastjson.JSON;
import com.net.okhttp.callback.IGenericsSerializator;

import java.lang.reflect.Type;

public class JsonGenericsSerializator implements IGenericsSerializator {
    @Override
    public <T> T transform(String response, Type classOfT) {
        return JSON.parseObject(response, classOfT);
    }
}
