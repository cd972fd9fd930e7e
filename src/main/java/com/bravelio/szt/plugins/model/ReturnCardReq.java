package com.bravelio.szt.plugins.model;

/**
 * 请求：退卡（UserControl.returnCardInfo / IsReturnCardInfo 的参数；调用方不设置任何字段）
 */
public class ReturnCardReq {
}
