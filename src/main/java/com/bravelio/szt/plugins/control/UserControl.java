/*
 * Builds and sends JSON POST requests to the server for login and registration, captchas, orders
 * and refunds, cards, messages, vouchers and member addresses, all through one shared controller
 * object. Every public method follows the same path: serialise the request bean with GsonUtils,
 * wrap the JSON text in a MyStringEntity, then call BaseHttp.client().post with
 * BaseApplication.baseApp, BaseURL.DEFAULT_URL plus a fixed endpoint path, a UTF-8 JSON content
 * type and the caller's handler. No method returns data; the server's reply reaches the caller
 * only through the AsyncHttpResponseHandler passed in. The methods keep no state between calls, so
 * they may be called in any order and repeated freely.
 */
package com.bravelio.szt.plugins.control;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.model.CheckSkyOrder;
import com.bravelio.szt.plugins.model.OpenSkyCardReq;
import com.bravelio.szt.plugins.model.OpenSwpInfo;
import com.bravelio.szt.plugins.model.RequestBeanAccout;
import com.bravelio.szt.plugins.model.RequestBeanAccoutInfo;
import com.bravelio.szt.plugins.model.RequestBeanActivitiesReceive;
import com.bravelio.szt.plugins.model.RequestBeanAddress;
import com.bravelio.szt.plugins.model.RequestBeanBaseInfo;
import com.bravelio.szt.plugins.model.RequestBeanBindCard;
import com.bravelio.szt.plugins.model.RequestBeanCard;
import com.bravelio.szt.plugins.model.RequestBeanDelReply;
import com.bravelio.szt.plugins.model.RequestBeanPasswordEdit;
import com.bravelio.szt.plugins.model.RequestBeanRechargeSave;
import com.bravelio.szt.plugins.model.RequestBeanThirdUser;
import com.bravelio.szt.plugins.model.RequestBeanUser;
import com.bravelio.szt.plugins.model.ReturnCardReq;
import com.bravelio.szt.plugins.utils.http.BaseHttp;
import com.bravelio.szt.plugins.utils.http.GsonUtils;
import com.bravelio.szt.plugins.utils.http.MyStringEntity;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Apart from the static singleton reference the class has no fields, so each request depends only
 * on its arguments, BaseHttp.client(), BaseURL.DEFAULT_URL and BaseApplication.baseApp.
 */
public class UserControl {

	/**
	 * Shared instance handed out by newInstance(); it starts null, and nothing in this class sets
	 * it back to null once created.
	 */
	private static UserControl control = null;

	/**
	 * The first call creates the instance and every later call returns that same object; since the
	 * class holds no per-instance data, the instance itself carries nothing between requests.
	 */
	public static UserControl newInstance() {
		if (control == null)
			control = new UserControl();
		return control;
	}

	/**
	 * 获取NFC图片地址 */
	public void GetNFCImage(RequestBeanBaseInfo requestBean,
			AsyncHttpResponseHandler handler) {
		// Serialisation happens right away, before any network work, so only the values in
		// requestBean at this moment are sent; changes the caller makes to the bean afterwards do
		// not affect this request.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		// Starts as null so that, if building the entity fails, the post below still runs, with a
		// null body.
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed to the stack trace; the method does not return
			// early, and the handler still goes to the post below.
			e.printStackTrace();
		}
		// When BaseHttp.client() returns null, nothing is sent and the handler is never called, so
		// a caller waiting for a callback gets no reply at all; the method returns normally in
		// both cases.
		if (BaseHttp.client() != null)
			BaseHttp.client().post(
					BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "phone/getNFCUrl",
					strEntity,
					"application/json;charset=utf-8",
					handler);
	}
	/**
	 * 获取config/getConfig
	 */
	public void GetAppConfig(RequestBeanBaseInfo requestBean,
			AsyncHttpResponseHandler handler) {
		// The steps are the same as in GetNFCImage with the same bean type; only the endpoint path
		// config/getConfig differs.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);

		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The reply arrives through the AsyncHttpResponseHandler callbacks, not as a return value,
		// so the caller cannot rely on config data being available when this method returns.
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "config/getConfig", strEntity,
					"application/json;charset=utf-8", handler);

	}

	/**
	 * 登陆
	 */
	public void Login(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {

		// The server gets everything from the JSON body, because only the fixed path member/login
		// is appended to BaseURL.DEFAULT_URL, with no query string.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);

		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: if DEFAULT_URL ends with '/', the target becomes DEFAULT_URL followed directly
		// by member/login; this path has no leading slash, so the separator has to come from the
		// base.
		if (BaseHttp.client() != null)
			 BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "member/login",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * 第三方登陆
	 */
	public void CheckLogin(RequestBeanThirdUser requestBean,
			AsyncHttpResponseHandler handler) {

		// The body is a RequestBeanThirdUser rather than a RequestBeanUser, so the JSON carries
		// that class's fields even though the steps match Login.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);

		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "member/thirdAppLogin",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * 登出
	 */
	public void Logout(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {

		// Uses the same RequestBeanUser type as Login; only the endpoint member/logout differs.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);

		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "member/logout",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * 第三方注册
	 */
	public void thirdRegister(RequestBeanThirdUser reqBean,
			AsyncHttpResponseHandler handler) {
		// The RequestBeanThirdUser JSON is posted to member/thirdAppRegister.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "member/thirdAppRegister",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 第三方注册
	 */
	public void Register(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "member/thirdAppRegister",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 忘记密码
	 */
	public void ForgetPwd(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// RequestBeanUser is the body type for this and many other methods in the class, so a
		// field added to it appears in the JSON of every such request unless the Gson setup skips
		// it.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "member/updateMemberPwd",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 生成验证码
	 */
	public void GetAuth(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// The captcha request carries only what the RequestBeanUser holds; the captcha itself
		// comes back, if at all, through the handler.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "member/createCaptcha",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 验证验证码
	 */
	public void ComfirmCatcha(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// The bean is serialised before the client check, so the JSON is built even when no client
		// exists and nothing is sent.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "/member/comfirmCatcha",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 获取用户账号信息
	 */
	public void queryBalance(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// The request goes to act/queryMemberInfo; what the reply contains is decided by that
		// endpoint and read by the handler, not by this method.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "act/queryMemberInfo",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 获取卡包
	 */
	public void queryCardBag(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The endpoint is split across two string literals that Java joins at compile time, so the
		// path is cardholder/queryMemberCouponsTypeNumber, with no separator added between the
		// parts.
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL
									+ "cardholder/queryMemberCouponsTypeNumber",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 删除订单
	 */
	public void deleteOrder(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// The delete goes to order/delete; this method does not check the outcome, so any success
		// or failure is seen only by the handler.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "order/delete",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 我的订单列表
	 */
	public void myOrderList(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// The RequestBeanUser JSON is posted to order/myOrderList; any paging or filter values
		// must already be set on the bean by the caller.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "order/myOrderList",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 充值订单详情
	 */
	public void RechargeOrderDetails(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// Recharge order details are requested from recharge/getRechargeInfo.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "recharge/getRechargeInfo",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 更新SZT订单详情
	 */
	public void updateCardOrderDetails(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// The bean is sent to applet/getOrderInfo; nothing here changes local state.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "/applet/getOrderInfo",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * SZT申办详情
	 */
	public void openCardOrderDetails(RequestBeanUser reqBean,
			AsyncHttpResponseHandler handler) {
		// Requests card application details from card/getOpenCardInfo.
		String requestJson = GsonUtils.newInstance().toJson(reqBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "/card/getOpenCardInfo",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * SZT转账详情 */
	public void MoveOrderDetails(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// Requests transfer details from card/getCardOrderInfo using the caller's RequestBeanUser.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "card/getCardOrderInfo",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * SZT退卡详情 */
	public void returnOrderDetails(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// Requests card return details from card/getBackCard.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "card/getBackCard",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * SZT开通成功
	 */
	public void openSWPSuccess(OpenSwpInfo requestBean,
			AsyncHttpResponseHandler handler) {
		// Takes an OpenSwpInfo bean instead of RequestBeanUser, and its fields are posted to
		// card/addOpenLog.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "card/addOpenLog",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * 取消订单
	 */
	public void CancleOrder(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// The cancel request goes to order/cancle.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "order/cancle",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 申请退款
	 */
	public void OrderDrawback(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// The refund request goes to recharge/refundPay; the method returns before the server
		// answers, so the refund outcome reaches the caller only through the handler.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "recharge/refundPay",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * 获取第三方支付订单
	 */
	public void getThirdPayOrder(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// Asks order/getThirdPayOrder for the payment order; any data needed to start a
		// third-party payment arrives in the handler's response.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "order/getThirdPayOrder",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 验证订单结果
	 */
	public void CheckOrder(RequestBeanRechargeSave requestBean,
			AsyncHttpResponseHandler handler) {
		// The body is a RequestBeanRechargeSave, and it is posted to
		// recharge/updateRechargeMobile.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL
									+ "/recharge/updateRechargeMobile",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 我的代金券列表
	 */
	public void myVouchers(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// Coupon details are requested from cardholder/queryMemberCouponsDetailsByMemberId, a path
		// again built from two joined literals.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL
									+ "cardholder/queryMemberCouponsDetailsByMemberId",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * 系统消息列表
	 */
	public void SystemMessageList(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// System messages come from systemmssage/list, spelled as it stands in the path.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "systemmssage/list", strEntity,
					"application/json;charset=utf-8", handler);

	}

	/**
	 * 我的消息列表
	 */
	public void myMessageList(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// The member's own messages come from usermssage/list, a separate path from the system
		// message list.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "usermssage/list",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 公告列表
	 */
	public void myNoticeList(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// Notices are requested from notice/list with the same RequestBeanUser body type as the
		// message lists.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "notice/list", strEntity,
					"application/json;charset=utf-8", handler);
	}

	/**
	 * 卡片查询
	 */
	public void GetMySzt(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// Card records are requested from card/myCard.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "card/myCard", strEntity,
					"application/json;charset=utf-8", handler);
	}

	/**
	 * 绑定卡号
	 */
	public void BindMySzt(RequestBeanBindCard requestBean,
			AsyncHttpResponseHandler handler) {
		// RequestBeanBindCard is the body for the bind, bind-check, unbind and remark calls, so
		// changes to that class affect all four requests.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "card/build", strEntity,
					"application/json;charset=utf-8", handler);

	}

	/**
	 * 是否绑定
	 */
	public void isBindMySzt(RequestBeanBindCard requestBean,
			AsyncHttpResponseHandler handler) {
		// Asks /card/isBuildCard whether a card is bound; the yes or no answer comes only through
		// the handler.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "/card/isBuildCard",
							strEntity,
							"application/json;charset=utf-8",
							handler);
	}

	/**
	 * 解绑卡号
	 */
	public void UnwrapMySzt(RequestBeanBindCard requestBean,
			AsyncHttpResponseHandler handler) {
		// The unbind request goes to card/releaseCard.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "card/releaseCard", strEntity,
					"application/json;charset=utf-8", handler);

	}

	/**
	 * 备注卡号
	 */
	public void RemarkMySzt(RequestBeanBindCard requestBean,
			AsyncHttpResponseHandler handler) {
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			// Unlike the methods above it, this passes "utf-8" as a second argument to
			// MyStringEntity; most methods from here on do the same, while the earlier ones use
			// the one-argument constructor and get whatever charset MyStringEntity chooses.
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "card/updateCard", strEntity,
					"application/json;charset=utf-8", handler);

	}

	/**
	 * SZT转账
	 */
	public void CardMoveMoney(RequestBeanCard requestBean,
			AsyncHttpResponseHandler handler) {
		// The RequestBeanCard body goes to card/moveMoney and is built with the one-argument
		// MyStringEntity constructor, unlike the neighbouring card methods that pass "utf-8".
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL + "card/moveMoney",
							strEntity,
							"application/json;charset=utf-8",
							handler);

	}

	/**
	 * 账户流水
	 */
	public void AccountRecordList(RequestBeanUser requestBean,
			AsyncHttpResponseHandler handler) {
		// Account flow records come from act/waterlist, again with the one-argument entity
		// constructor.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "act/waterlist", strEntity,
					"application/json;charset=utf-8", handler);

	}

	/**
	 * 开通SWP信息
	 */
	public void SkyCardInfo(OpenSkyCardReq skyReq,
			AsyncHttpResponseHandler handler) {
		// The OpenSkyCardReq body is posted to card/openCard, with the charset passed explicitly.
		String requestJson = GsonUtils.newInstance().toJson(skyReq);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "card/openCard", strEntity,
					"application/json;charset=utf-8", handler);
	}

	/**
	 * 检查是否可以开卡
	 */
	public void CheckSkyOrderInfo(CheckSkyOrder skyReq,
			AsyncHttpResponseHandler handler) {
		// The CheckSkyOrder body is posted to /card/isCanOpenCard; the server's verdict reaches
		// the caller only through the handler.
		String requestJson = GsonUtils.newInstance().toJson(skyReq);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "/card/isCanOpenCard", strEntity,
					"application/json;charset=utf-8", handler);
	}

	/**
	 * 申请退卡
	 */
	public void returnCardInfo(ReturnCardReq returnReq,
			AsyncHttpResponseHandler handler) {
		String requestJson = GsonUtils.newInstance().toJson(returnReq);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Precondition: BaseHttp.client() must return a client here, because this method calls
		// post on it without the null check the other methods use.
		BaseHttp.client().post(BaseApplication.baseApp,
				BaseURL.DEFAULT_URL + "card/backCard", strEntity,
				"application/json;charset=utf-8", handler);
	}

	/**
	 * 查询是否能够退卡
	 */
	public void IsReturnCardInfo(ReturnCardReq returnReq,
			AsyncHttpResponseHandler handler) {
		String requestJson = GsonUtils.newInstance().toJson(returnReq);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Same precondition as returnCardInfo: the client is used without a null check; the
		// ReturnCardReq body goes to card/initBackCard.
		BaseHttp.client().post(BaseApplication.baseApp,
				BaseURL.DEFAULT_URL + "card/initBackCard", strEntity,
				"application/json;charset=utf-8", handler);
	}

	/**
	 * order/isReceive
	 */
	public void ActivitiesReceive(RequestBeanActivitiesReceive requestBean,
			AsyncHttpResponseHandler handler) {
		// A RequestBeanActivitiesReceive body is posted to order/isReceive.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "order/isReceive", strEntity,
					"application/json;charset=utf-8", handler);

	}

	/**
	 * member/getMemberByMobileNo
	 */
	public void AccountInfo(RequestBeanAccout requestBean,
			AsyncHttpResponseHandler handler) {

		// Member data is looked up through member/getMemberByMobileNo, with the RequestBeanAccout
		// JSON as the only input.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "member/getMemberByMobileNo",
					strEntity, "application/json;charset=utf-8", handler);

	}

	/**
	 * memberAddress/getAddressList
	 */
	public void AccountAddressInfo(RequestBeanAccout requestBean,
			AsyncHttpResponseHandler handler) {
		// RequestBeanAccout is also the body for deletAddressInfo and updateDefaultAddress, so the
		// address list, delete and default-address calls share one JSON shape.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "memberAddress/getAddressList",
					strEntity, "application/json;charset=utf-8", handler);

	}

	/**
	 * memberAddress/insertMemberAddress
	 */
	public void saveAddressInfo(RequestBeanAddress requestBean,
			AsyncHttpResponseHandler handler) {
		// RequestBeanAddress serves both insert and update; only the endpoint path chooses between
		// them, not the bean's content.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "memberAddress/insertMemberAddress",
					strEntity, "application/json;charset=utf-8", handler);

	}

	/**
	 * memberAddress/updateMemberAddressById
	 */
	public void updateAddressInfo(RequestBeanAddress requestBean,
			AsyncHttpResponseHandler handler) {
		// The update goes to memberAddress/updateMemberAddressById, so the bean presumably has to
		// identify an existing address for the server to change.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL
							+ "memberAddress/updateMemberAddressById",
					strEntity, "application/json;charset=utf-8", handler);

	}

	/**
	 * member/updateMemberById
	 */
	public void updateAccountInfo(RequestBeanAccoutInfo requestBean,
			AsyncHttpResponseHandler handler) {
		// A RequestBeanAccoutInfo body goes to member/updateMemberById; the outcome is seen only
		// by the handler.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "member/updateMemberById",
					strEntity, "application/json;charset=utf-8", handler);

	}

	/**
	 * memberAddress/deleteMemberAddressById
	 */
	public void deletAddressInfo(RequestBeanAccout requestBean,
			AsyncHttpResponseHandler handler) {
		// Deletion goes to memberAddress/deleteMemberAddressById using the same RequestBeanAccout
		// type as the lookup calls.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL
									+ "memberAddress/deleteMemberAddressById",
							strEntity, "application/json;charset=utf-8",
							handler);

	}

	/**
	 * 公告/消息删除
	 */
	public void deleteMsgById(RequestBeanDelReply requestBean,
			AsyncHttpResponseHandler handler){
		// Notices and messages share the single path mssage/delete, so whatever tells them apart
		// has to travel in the RequestBeanDelReply body.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp.client().post(BaseApplication.baseApp,
					BaseURL.DEFAULT_URL + "mssage/delete",
					strEntity, "application/json;charset=utf-8", handler);
		
	}
	/**
	 * 更换默认地址
	 */
	public void updateDefaultAddress(RequestBeanAccout requestBean,
			AsyncHttpResponseHandler handler) {
		// Default-address changes go to memberAddress/updateDefaultAddressById.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL
									+ "memberAddress/updateDefaultAddressById",
							strEntity, "application/json;charset=utf-8",
							handler);

	}

	/**
	 * 修改密码
	 */
	public void editPwd(RequestBeanPasswordEdit requestBean,
			AsyncHttpResponseHandler handler) {
		// The RequestBeanPasswordEdit body goes to member/updateMemberPwdByOldPwd, a different
		// path from the member/updateMemberPwd used by ForgetPwd.
		String requestJson = GsonUtils.newInstance().toJson(requestBean);
		StringEntity strEntity = null;
		try {
			strEntity = new MyStringEntity(requestJson, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (BaseHttp.client() != null)
			BaseHttp
					.client()
					.post(BaseApplication.baseApp,
							BaseURL.DEFAULT_URL
									+ "member/updateMemberPwdByOldPwd",
							strEntity, "application/json;charset=utf-8",
							handler);
	}
}
