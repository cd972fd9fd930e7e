/*
 * Part of the stand-in server (not the real one): the plug-in's home adverts (ad/queryAd). An advert with
 * isTarget "1" opens the gift-insurance page of the app, "2" a web page; its picture is a plain coloured PNG
 * served by PluginPages.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PluginAdverts {

	private static final JSONArray adverts = new JSONArray();

	private PluginAdverts() {
	}

	static void register() {
		add("1", "出行意外险免费领", "1", PluginPages.picture("ad/1.png", 0x2E86DE), "");
		add("2", "用卡指南", "2", PluginPages.picture("ad/2.png", 0xF39C12),
				PluginPages.H5 + "pengtao/userGuide.html?openId=@openId@&token=@token@");
		PluginApi.post("ad/queryAd", r -> adverts);
	}

	private static void add(String id, String name, String isTarget, String picUrl, String targetUrl) {
		try {
			JSONObject advert = new JSONObject();
			advert.put("advertId", id);
			advert.put("advertName", name);
			advert.put("isTarget", isTarget);
			advert.put("advertPicUrl", picUrl);
			advert.put("advertTargetUrl", targetUrl);
			adverts.put(advert);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
