/*
 * Callback receiving whether a payment succeeded and its payment-method code.
 */
package cn.velnelin;

public interface PayResultListener {
    void onPayResultListener(boolean isSuccess,int payMethod);
}
