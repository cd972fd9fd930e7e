/*
 * Part of the stand-in server (not the real one): the plug-in member's system messages, the notices, his
 * feedback with the service's replies, activity claims and the common questions. Each member starts with three
 * system messages (two of them about activities: "&activeId=<id>" ends their content; he took part in one)
 * and one answered feedback. Endpoints: systemmssage/list, notice/list, usermssage/list, mssage/delete
 * (a message or a feedback of his), order/isReceive, suggestion/sendSuggestion, question/queryCommonQuestion.
 */
package standin.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PluginMessages {

	static final class Box {
		/** newest first */
		final List<JSONObject> messages = new ArrayList<JSONObject>();
		final List<JSONObject> feedback = new ArrayList<JSONObject>();
		final Set<String> claimed = new HashSet<String>();
	}

	private static final Map<Long, Box> boxes = new HashMap<Long, Box>();
	private static final List<JSONObject> notices = new ArrayList<JSONObject>();
	private static final List<JSONObject> questions = new ArrayList<JSONObject>();
	private static int nextId = 1;

	private PluginMessages() {
	}

	static void register() {
		try {
			notices.add(message("线路调整公告", "自下月起，部分公交线路调整运营时间，详情请见站点公告。"));
			notices.add(message("系统维护公告", "本周六凌晨 0:00-4:00 系统维护，期间暂停充值服务。"));
			String[][] faq = { { "如何给交通卡充值？", "在首页点击充值，选择金额并付款后，将卡贴在手机背面的 NFC 感应区，等待写卡完成。" },
					{ "充值失败怎么办？", "在我的订单中找到该订单，可重新写卡或申请退款。" },
					{ "哪些手机可以充值？", "支持 NFC 且已打开 NFC 功能的手机。" },
					{ "余额上限是多少？", "普通卡充值后余额不超过 1000 元，学生卡等不超过 500 元。" },
					{ "代金券怎么使用？", "充值时在代金券一栏选择，代金券金额不得超过充值金额。" } };
			for (int i = 0; i < 25; i++) {
				questions.add(new JSONObject().put("title", faq[i % faq.length][0] + (i < faq.length ? "" : "（" + (i / faq.length + 1) + "）"))
						.put("content", faq[i % faq.length][1]));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		PluginApi.post("systemmssage/list", r -> PluginAccounts.page(of(r.member()).messages, r));
		PluginApi.post("notice/list", r -> {
			r.member();
			return PluginAccounts.page(notices, r);
		});
		PluginApi.post("usermssage/list", r -> PluginAccounts.page(of(r.member()).feedback, r));
		PluginApi.post("mssage/delete", PluginMessages::delete);
		PluginApi.post("order/isReceive", PluginMessages::isReceive);
		PluginApi.post("suggestion/sendSuggestion", PluginMessages::send);
		PluginApi.post("question/queryCommonQuestion", r -> PluginAccounts.page(questions, r));
	}

	private static synchronized JSONObject message(String title, String content) throws Exception {
		return new JSONObject().put("id", String.valueOf(nextId++)).put("title", title).put("content", content)
				.put("createDate", TunnelReplies.now());
	}

	private static synchronized Box of(PluginMembers.Member member) throws Exception {
		Box box = boxes.get(member.memberId);
		if (box == null) {
			box = new Box();
			boxes.put(member.memberId, box);
			box.messages.add(message("欢迎使用", "欢迎使用本应用，绑定卡片后可查询余额、在线充值。"));
			box.messages.add(message("充值送代金券", "本月充值满 50 元送 5 元代金券，快来领取吧！&activeId=A100"));
			box.messages.add(message("", "您已参加新用户活动，代金券已放入卡包。&activeId=A200"));
			box.claimed.add("A200");
			JSONObject first = feedback(box, "充值后余额没有变化怎么办？", "");
			reply(first, "请在我的订单中找到该订单，点击重新写卡即可。");
		}
		return box;
	}

	private static JSONObject feedback(Box box, String content, String img) throws Exception {
		JSONObject item = new JSONObject().put("id", String.valueOf(nextId++)).put("content", content)
				.put("img", PluginProfiles.url(img)).put("revertContent", "").put("createDate", TunnelReplies.now())
				.put("updateDate", "");
		box.feedback.add(0, item);
		return item;
	}

	private static void reply(JSONObject feedback, String text) throws Exception {
		feedback.put("revertContent", text).put("updateDate", TunnelReplies.now());
	}

	private static synchronized Object delete(PluginApi.Request r) throws Exception {
		Box box = of(r.member());
		String id = r.need("id");
		for (List<JSONObject> list : List.of(box.messages, box.feedback)) {
			for (JSONObject item : list) {
				if (item.getString("id").equals(id)) {
					list.remove(item);
					return PluginApi.ok(new JSONObject(), "删除成功", null);
				}
			}
		}
		throw new PluginApi.Refusal("消息不存在");
	}

	/** 1 when the member may still claim the activity, 0 when he has. */
	private static synchronized Object isReceive(PluginApi.Request r) throws Exception {
		Box box = of(r.member());
		return new JSONObject().put("isReceive", box.claimed.contains(r.need("activeId")) ? 0 : 1);
	}

	private static synchronized Object send(PluginApi.Request r) throws Exception {
		Box box = of(r.member());
		String content = r.need("content").trim();
		if (content.length() > 500) {
			throw new PluginApi.Refusal("反馈内容不能超过 500 字");
		}
		feedback(box, content, r.str("img"));
		return PluginApi.ok(new JSONObject(), "感谢您的反馈，我们会尽快回复", null);
	}
}
