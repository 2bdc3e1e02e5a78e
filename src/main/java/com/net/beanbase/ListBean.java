/*
 * A reply whose data is a list of T; it stays null when never set.
 */
package com.net.beanbase;

import java.util.List;

public class ListBean<T> extends Bean {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
