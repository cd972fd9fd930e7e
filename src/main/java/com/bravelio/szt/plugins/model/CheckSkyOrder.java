package com.bravelio.szt.plugins.model;

/**
 * 请求：是否可开通（UserControl.CheckSkyOrderInfo 的参数；调用方不设置任何字段）
 */
public class CheckSkyOrder {
}
