/*
 * Part of the stand-in server (not the real one): what the standalone app shows to everyone. Tunnel
 * commands 0x3018 (service outlets, each in an area), 0x301b (news type 0, announcements type 1, newest
 * first), 0x3044 (adverts) and 0x3045 (feedback of a member, kept here). Over HTTP on
 * www.mobile-portal.example it serves the portal page /m/, the news pages and the advert pages.
 */
package standin.server;

import static standin.server.TunnelReplies.data;
import static standin.server.TunnelReplies.fail;
import static standin.server.TunnelReplies.ok;
import static standin.server.TunnelReplies.request;
import static standin.server.TunnelReplies.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TunnelInfo {

	public static final String PORTAL = "http://www.mobile-portal.example";

	private static final List<JsonObject> outlets = new ArrayList<JsonObject>();
	private static final List<JsonObject> news = new ArrayList<JsonObject>();
	private static final List<JsonObject> adverts = new ArrayList<JsonObject>();
	private static final List<String[]> feedback = new ArrayList<String[]>();

	private TunnelInfo() {
	}

	static synchronized void register() {
		String[] areas = { "福田区", "罗湖区", "南山区", "宝安区" };
		String[][] places = { { "会展中心", "22.5365", "114.0598" }, { "华强北", "22.5444", "114.0856" },
				{ "老街", "22.5452", "114.1168" }, { "国贸", "22.5393", "114.1190" }, { "科技园", "22.5408", "113.9511" },
				{ "后海", "22.5180", "113.9381" }, { "宝安中心", "22.5581", "113.8886" }, { "西乡", "22.5806", "113.8729" },
				{ "车公庙", "22.5356", "114.0230" }, { "东门", "22.5478", "114.1210" }, { "蛇口", "22.4844", "113.9142" },
				{ "福永", "22.6731", "113.8241" } };
		for (int i = 0; i < places.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(i + 1));
			o.addProperty("name", places[i][0] + "客服网点");
			o.addProperty("address", "滨海市" + areas[i % 4] + places[i][0] + "地铁站B出口");
			o.addProperty("phone", "0755-8" + String.format("%07d", 1000 + i * 101));
			o.addProperty("latitude", places[i][1]);
			o.addProperty("longitude", places[i][2]);
			o.addProperty("areaID", i % 4 + 1);
			o.addProperty("areaName", areas[i % 4]);
			outlets.add(o);
		}
		String[][] items = { { "0", "地铁新线开通,交通卡同步可用", "2015-06-28" }, { "0", "交通卡手机充值上线", "2015-05-20" },
				{ "1", "系统维护公告:周日凌晨暂停充值", "2015-06-20" }, { "0", "DIY个性卡面设计大赛开始", "2015-04-10" },
				{ "1", "客服热线服务时间调整", "2015-03-02" } };
		for (int i = 0; i < items.length; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("type", Integer.parseInt(items[i][0]));
			n.addProperty("title", items[i][1]);
			n.addProperty("time", items[i][2]);
			n.addProperty("url", PORTAL + "/news/" + (i + 1) + ".html");
			news.add(n);
		}
		for (int i = 1; i <= 3; i++) {
			JsonObject a = new JsonObject();
			a.addProperty("imgUrl", TunnelImages.solid("advert-" + i + ".png", new int[] { 0xFB8C00, 0x43A047, 0x8E24AA }[i - 1], 480, 160));
			a.addProperty("link", PORTAL + "/ad/" + i + ".html");
			adverts.add(a);
		}
		StandInServer.command(0x3018, TunnelInfo::listOutlets);
		StandInServer.command(0x301b, TunnelInfo::listNews);
		StandInServer.command(0x3044, TunnelInfo::listAdverts);
		StandInServer.command(0x3045, TunnelInfo::suggest);
		StandInServer.route(80, "/m/", TunnelInfo::page);
		StandInServer.route(80, "/news/", TunnelInfo::page);
		StandInServer.route(80, "/ad/", TunnelInfo::page);
	}

	/** The feedback kept: {member, content}, oldest first. */
	public static synchronized List<String[]> feedback() {
		return new ArrayList<String[]>(feedback);
	}

	private static synchronized String listOutlets(String text) {
		return ok(TunnelReplies.page(outlets, data(request(text))));
	}

	private static synchronized String listNews(String text) {
		JsonObject data = data(request(text));
		int type = TunnelReplies.integer(data, "type", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : news) {
			if (n.get("type").getAsInt() == type) {
				JsonObject row = n.deepCopy();
				row.remove("type");
				rows.add(row);
			}
		}
		return ok(TunnelReplies.page(rows, data));
	}

	private static synchronized String listAdverts(String text) {
		JsonObject data = new JsonObject();
		JsonArray content = new JsonArray();
		for (JsonObject a : adverts) {
			content.add(a);
		}
		data.add("content", content);
		return ok(data);
	}

	private static synchronized String suggest(String text) {
		JsonObject request = request(text);
		String member = TunnelReplies.member(request);
		String content = text(data(request), "content");
		if (member == null) {
			return fail(1, "请先登录");
		}
		if (content == null || content.trim().isEmpty()) {
			return fail(2, "请输入意见或建议信息");
		}
		feedback.add(new String[] { member, content.trim() });
		return TunnelReplies.reply(0, "感谢您的意见和建议", new JsonObject());
	}

	private static void page(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String title = "交通卡生活";
		synchronized (TunnelInfo.class) {
			for (JsonObject n : news) {
				if (n.get("url").getAsString().endsWith(path)) {
					title = n.get("title").getAsString();
				}
			}
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + path + "</p></body></html>";
		StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
