/*
 * Integer status codes for orders, used by OrderTools for labels, buttons and server state
 * changes. orderAll (9) is a custom value that stands for all orders.
 */
package cn.cyladex.lija.order;

public interface OrderStatus {

    /**
     * 待支付
     */
    int orderNoPay = 0;
    /**
     * 已经支付，等待备货
     */
    int orderDonePay = 1;
    /**
     * 代收货
     */
    int orderWaitingTakeGoods = 2;
    /**
     * 已完成
     */
    int orderDone = 3;
    /**
     * 已退款
     */
    int orderRefund = 4;
    /**
     * 订单取消
     */
    int orderCancle = 5;
    /**
     * 全部，自定义
     */
    int orderAll = 9;

}
