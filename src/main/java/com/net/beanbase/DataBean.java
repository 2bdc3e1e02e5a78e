/*
 * A reply whose data is one object of type T.
 */
package com.net.beanbase;

public class DataBean<T> extends Bean {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
