package cn.cyladex.lija.order;

public interface OrderListener {
    /**
     * 修改订单状态为已经支付集合之一，
     * @param position 操作索引
     * @param orderId 订单ID
     * @param payType 支付方式
     */
    void onOrderPay(int position, String orderId, int payType);

    /**
     * 申请退货
     */
    void onOrderReturen(int position, String orderId);

    /**
     * 订单晒单
     * @param position
     * @param orderId
     */
    void onOrderReview(int position, String orderId);

    /**
     * OrderTools calls this only after the server returns code 1 for a change to orderCancle.
     */
    void onOrderCancle(int position, String orderId);

    /**
     * Called only after the server returns code 1 for a change to orderDone.
     */
    void onOrderDone(int position, String orderId);

    /**
     * 删除订单
     * @param position
     * @param orderId
     */
    void onOrderDel(int position, String orderId);

    /**
     * 获取支付方式
     * @param position 列表中数据索引
     */
    int getOrderPayType(int position);

    /**
     * 获取ID
     * @param position 列表中数据索引
     */
    String getFixId(int position);

    String getPhoneFix(int position);

    /**
     * The order moved to the state (a repair order's "同意服务").
     */
    default void onOrderState(int position, String orderId, int state) {
    }

    /**
     * 预约时间
     */
    void onOrderModifyTime(int position, String orderId, long time);

}
