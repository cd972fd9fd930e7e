/*
 * Part of the stand-in server (not the real one): the plug-in's update check (version/checkVersion). It
 * answers the newest version it offers; at start that is the app's own version (versionCode 214), so no
 * update is due until a test offers a newer one.
 */
package standin.server;

import org.json.JSONObject;

public final class PluginVersions {

	private static int versionId = 214;
	private static boolean force;
	private static String content = "";

	private PluginVersions() {
	}

	static void register() {
		PluginApi.post("version/checkVersion", r -> newest());
	}

	/** Offers a version (a test's call). */
	public static synchronized void offer(int newVersionId, boolean isForce, String updateContent) {
		versionId = newVersionId;
		force = isForce;
		content = updateContent;
	}

	private static synchronized JSONObject newest() throws Exception {
		JSONObject version = new JSONObject();
		version.put("versionId", versionId);
		version.put("newVersion", versionId);
		version.put("isForce", force);
		version.put("updateContent", content);
		version.put("appUrl", PluginPages.H5 + "download/szt-" + versionId + ".apk");
		return version;
	}
}
