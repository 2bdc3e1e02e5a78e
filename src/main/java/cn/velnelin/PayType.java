/*
 * Integer payment-method codes: PayAlipay, PayWX and PayBalance.
 */
package cn.velnelin;

public interface PayType {
    int PayAlipay = 1;
    int PayWX = 7;
    //余额
    int PayBalance = 6;
}
