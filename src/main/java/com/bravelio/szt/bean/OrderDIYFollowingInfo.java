package com.bravelio.szt.bean;

/**
 * DIY订单物流跟踪（跟踪界面只持有它的引用，物流节点见 LogisticsInfo）
 */
public class OrderDIYFollowingInfo {

}
