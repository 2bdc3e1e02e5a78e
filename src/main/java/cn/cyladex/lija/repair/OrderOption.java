/*
 * Fixed Chinese labels for the actions offered on an order. As interface fields they are
 * implicitly public, static and final.
 */
package cn.cyladex.lija.repair;

public interface OrderOption {
    String orderServerAgreed = "同意服务";
    String orderCompleteFix = "维修完成";
    String orderComplete = "确认完成";
    String orderReview = "评论";
    String orderContact="联系师傅";
    String orderModifyTime="修改上门时间";
    String orderCancle="取消订单";
    String orderDel="删除订单";
    String orderLocation="师傅位置";
    String orderPay="去支付";
}
