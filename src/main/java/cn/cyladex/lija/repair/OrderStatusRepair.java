/*
 * Numeric states for repair orders, used by OrderRepairTools for labels, allowed actions and the
 * state posted to the server. Values run 0 to 12, with 12 declared before 10 and 11, plus 99 for
 * the all-orders filter.
 */
package cn.cyladex.lija.repair;

public interface OrderStatusRepair {

    /**
     * ”待支付“
     */
    int waitingPay = 0;


    /**
     * ”待接单“
     */
    int waitingReceiving = 1;


    /**
     * ”待处理“
     */
    int waitingDealWith = 2;


    /**
     * ”出发中“
     */
    int onRoad = 3;


    /**
     * ”已到达“
     */
    int destination = 4;


    /**
     * 服务中
     */
    int inFixService = 5;


    /**
     * 客户”同意服务“后，服务中
     */
    int agreeService = 6;


    /**
     * 维修师傅完成维修，有尾款时需支付
     */
    int servicesFixCompleted = 7;


    /**
     * 维修完成
     */
    int servicesCompleted = 8;


    /**
     * ”已完成“ 客户确认完成后
     */
    int sureDone = 9;


    /**
     * ”订单完成“
     */
    int completedReview = 12;


    /**
     * ”已取消“
     */
    int cancel = 10;

    /**
     * Shares the 已取消 label and the delete-only action with cancel.
     */
    int cancelFix = 11;

    /**
     * 全部
     */
    int orderAll = 99;
}
