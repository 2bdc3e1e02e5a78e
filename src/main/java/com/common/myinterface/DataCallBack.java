/*
 * Callback contract that receives data of type T in processData; onComplete follows processData.
 */
package com.common.myinterface;

public interface DataCallBack<T> {
    public void processData(T datas);

    public void onPre();

    /**
     * processData之后进行的一些操作
     */
    public void onComplete();
}
