/*
 * Part of the stand-in server (not the real one): the plug-in's gift insurance. A member may claim one policy
 * (insurance/queryInsuranceExist refuses once he has one), insurance/submitInsurance issues it for one of his
 * bound cards (PluginCards), insurance/queryInsurance answers it (an empty policycode when there is none).
 */
package standin.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PluginInsurance {

	private static final Map<Long, JSONObject> policies = new HashMap<Long, JSONObject>();
	private static int nextPolicy = 1;

	private PluginInsurance() {
	}

	static void register() {
		PluginApi.post("insurance/queryInsuranceExist", PluginInsurance::exist);
		PluginApi.post("insurance/submitInsurance", PluginInsurance::submit);
		PluginApi.post("insurance/queryInsurance", PluginInsurance::query);
	}

	/** The policy code of a member's policy, or null. */
	public static synchronized String policyCode(String mobile) {
		PluginMembers.Member member = PluginMembers.find(mobile);
		JSONObject policy = member == null ? null : policies.get(member.memberId);
		return policy == null ? null : policy.optString("policycode");
	}

	private static synchronized Object exist(PluginApi.Request r) {
		if (policies.containsKey(r.member().memberId)) {
			throw new PluginApi.Refusal("您已领取过赠险，请在卡包中查看保单");
		}
		return new JSONObject();
	}

	private static synchronized Object submit(PluginApi.Request r) throws Exception {
		PluginMembers.Member member = r.member();
		if (policies.containsKey(member.memberId)) {
			throw new PluginApi.Refusal("您已领取过赠险，请在卡包中查看保单");
		}
		String name = r.need("name");
		String certNo = r.need("certNo");
		String cardNo = r.need("cardNo");
		String email = r.need("email");
		if (certNo.length() != 18) {
			throw new PluginApi.Refusal("身份证号码错误");
		}
		if (!PluginCards.boundCards(member.mobile).contains(cardNo)) {
			throw new PluginApi.Refusal("请选择已绑定的交通卡");
		}
		Calendar c = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		JSONObject policy = new JSONObject();
		String code = String.format("PZ%s%06d", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime()),
				nextPolicy++);
		policy.put("policycode", code);
		policy.put("name", name);
		policy.put("certNo", certNo);
		policy.put("cardNo", cardNo);
		policy.put("email", email);
		policy.put("startDate", day.format(c.getTime()));
		c.add(Calendar.YEAR, 1);
		policy.put("endDate", day.format(c.getTime()));
		policy.put("downLoadUrl", PluginPages.H5 + "policy/" + code + ".html");
		PluginPages.page("policy/" + code + ".html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>电子保单</title>"
				+ "</head><body><h3>电子保单 " + code + "</h3><p>投保人：" + name + "</p><p>交通卡号：" + cardNo + "</p><p>保险期间："
				+ policy.getString("startDate") + " 至 " + policy.getString("endDate") + "</p></body></html>");
		policies.put(member.memberId, policy);
		return PluginApi.ok(new JSONObject(), "投保成功", null);
	}

	private static synchronized Object query(PluginApi.Request r) throws Exception {
		JSONObject policy = policies.get(r.member().memberId);
		if (policy == null) {
			policy = new JSONObject();
			policy.put("policycode", "");
		}
		return policy;
	}
}
