/*
 * Integer command codes for the service protocol, grouped by feature; all values are distinct and
 * lie between 0x3004 and 0x3072.
 */
package com.bravelio.szt.service;

public class ServiceCMD {
    /**
     * A code passed as cmd to SztTunnel.AsynGetResponse is sent big-endian in request header bytes
     * 8 to 11, so a new code must not reuse an existing value.
     */
    public static final int CMD_LOC = 0x3018;               //定位
    public static final int CMD_TRENDSNOW = 0x301b;      //查询行情
    public static final int CMD_LOGINREQ = 0x301c;      //登陆请求
    public static final int CMD_LOGIN = 0x301d;      //登陆

    public static final int CMD_PHONEINFORMATION = 0x301f;      //手机资讯
    public static final int CMD_REGISTEREX_REQ = 0x301e;//注册

    /**
     * Mobile-plan requests run as the consecutive codes 0x3021 to 0x3026.
     */
    public static final int CMD_MOBILE_OPERATORS_REQ = 0x3021;//移动公司列表请求
    public static final int CMD_MOBILE_SETS_REQ = 0x3022;//套餐列表请求
    public static final int CMD_MOBILE_SETDETAIL_REQ = 0x3023;//套餐详情请求
    public static final int CMD_MOBILE_NUMS_REQ = 0x3024;//号码及数量请求
    public static final int CMD_MOBILE_MONTHPAYRATE_REQ = 0x3025;//月付款请求
    public static final int CMD_MOBILE_ORDER_REQ = 0x3026;//下订单请求
    /**
     * These three count down from 0x3017 to 0x3015, just below the 0x3018 code above.
     */
    public static final int CMD_PAY_ALI = 0x3017;               //支付宝支付
    public static final int CMD_MYORDER = 0x3016;               //我的订单
    public static final int CMD_SUBMITORDER = 0x3015;//提交

    /**
     * The delivery-address codes run downward: 0x3006, 0x3005, 0x3004.
     */
    public static final int CMD_HARVEST = 0x3006;                //DIY物流地址
    public static final int CMD_DELHARVEST = 0x3005;                //DIY物流地址删除
    public static final int CMD_EDITHARVEST = 0x3004;                //DIY物流地址修改

    /**
     * The codes 0x300d to 0x3010 run downward in declaration order.
     */
    public static final int CMD_ORDERDIY = 0x3010;
    public static final int CMD_DIY_DESIGNER = 0x300f;                //designer DIY
    public static final int CMD_SUBMITORDERDIY = 0x300e;
    public static final int CMD_BIND_SZT_CHOICE = 0x300d;

    public static final int CMD_ACCOUNT = 0x301a;
    /**
     * Card-binding codes fill 0x3032 to 0x3035, and their declaration order differs from their
     * numeric order.
     */
    public static final int CMD_SZT_ORDER_PAYMENT = 0x3035;       //深圳通订单提交请求
    public static final int CMD_BIND_SZT = 0x3034;       //深圳通订单绑定
    public static final int CMD_IS_BIND_SZT = 0x3032;       // 是否绑定过此订单
    public static final int CMD_UNBIND_SZT = 0x3033;       //解绑


    public static final int CMD_LOGISTICS = 0x3031;//物流处理模块

    /**
     * Phone check, recharge and order query use the consecutive codes 0x3070 to 0x3072.
     */
    public static final int CMD_PHONECHOICE_SZT = 0x3070;   //手机号码验证
    public static final int CMD_RECHARGEREQUEST = 0x3071;   //线上充值业务
    public static final int CMD_ORDER_QUERY = 0x3072;   //订单查询

    //...............................................个人资料
    public static final int CMD_PERSONINFORMATION = 0x3061;//查询个人信息
    public static final int CMD_EDITPERSONINFORMATION = 0x3060;//修改个人信息


    /**
     * This block shares the 0x3040 to 0x3047 range with the feedback codes 0x3044 to 0x3046
     * declared below.
     */
    public static final int CMD_NFC_TRADE_REQ = 0x3040;
    public static final int CMD_NFC_TRADE_RST = 0x3041;
    public static final int CMD_NFC_TRADE_VERIFY = 0x3042;
    public static final int CMD_REPAYMENT = 0x3043;
    public static final int CMD_EXORDER = 0x3047;               //EXORDER
    public static final int CMD_CONSUME = 0x3050;

//..................................................支付加密设置

    public static final int CMD_VALIDATELOGINPWD = 0x3051;       //验证登陆密码
    public static final int CMD_OPERATIONSWP = 0x3062;


//.....................................................帮助反馈
    public static final int CMD_UNKONWPHONE = 0x3046;
    public static final int CMD_SUGGESTION = 0x3045;        //意见反馈
    public static final int CMD_ADVERT = 0x3044;        //广告

    /**
     * Codes 0x3009 to 0x300c and 0x3012 to 0x3014 fill gaps left between the groups above.
     */
    public static final int CMD_CHECK_SMS_CODE =  0x300a;     //校验短信验证码
    public static final int CMD_SEND_SMS_CODE = 0x3009;         //发送短信验证码
    public static final int CMD_VOICHER = 0x300b;
    public static final int CMD_EDITPWDSUCCESS =  0x300c;     //修改密码成功
    public static final int CMD_EDITSZT =  0x3012;    //设置卡的别名
    public static final int CMD_FORGETPASSWORD =  0x3020;              //忘记密码
    public static final int CMD_YUBLANCE =  0x3014;                 //请求充值类业务余额
    public static final int CMD_PLACEORDER =  0x3013;//下订单请求
}
