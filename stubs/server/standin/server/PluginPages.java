/*
 * Part of the stand-in server (not the real one): the plug-in's web content under
 * http://h5.plugin.example:10080/h5/ (BaseURL.HTML5_DEFAULT_URL): plain pages and plain coloured pictures.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class PluginPages {

	public static final String H5 = "http://h5.plugin.example:" + PluginApi.PORT + "/h5/";

	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static final Map<String, String> types = new HashMap<String, String>();

	private PluginPages() {
	}

	static void register() {
		page("card/jiaoweijqb.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>便民服务</title></head><body>"
				+ "<a href=\"javascript:jsInterface.openUrl('" + H5 + "pengtao/userGuide.html')\">用卡指南</a> "
				+ "<a href=\"javascript:jsInterface.openActivities()\">免费领赠险</a></body></html>");
		page("pengtao/userGuide.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用卡指南</title></head>"
				+ "<body><h3>用卡指南</h3><p>手机贴近卡片即可读卡、充值。</p>"
				+ "<a href=\"javascript:jsInterface.closePage()\">返回</a></body></html>");
	}

	/** Keeps a page under a path below /h5/. */
	public static synchronized void page(String path, String html) {
		files.put(path, html.getBytes(StandardCharsets.UTF_8));
		types.put(path, "text/html;charset=utf-8");
	}

	/** A plain PNG of one colour under a path below /h5/; answers its URL. */
	static synchronized String picture(String path, int rgb) {
		files.put(path, TunnelImages.png(rgb, 720, 300));
		types.put(path, "image/png");
		return H5 + path;
	}

	static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/h5/".length());
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		byte[] bytes;
		String type;
		synchronized (PluginPages.class) {
			bytes = files.get(path);
			type = types.get(path);
		}
		if (bytes == null) {
			StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			StandInServer.send(exchange, 200, type, bytes);
		}
	}
}
