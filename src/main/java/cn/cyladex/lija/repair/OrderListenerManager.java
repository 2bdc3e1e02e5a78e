/*
 * Holds one OrderListener for the whole process in a single eagerly created instance. It returns
 * the last listener set, or null until one is set.
 */
package cn.cyladex.lija.repair;

import cn.cyladex.lija.order.OrderListener;

public class OrderListenerManager {

    private static final OrderListenerManager instance = new OrderListenerManager();

    public static OrderListenerManager getInstance() {
        return instance;
    }

    private OrderListener orderListener;

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public OrderListener getOrderListener() {
        return orderListener;
    }
}
