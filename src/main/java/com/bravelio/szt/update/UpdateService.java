/*
 * Started with a Version in the "version" extra, it downloads the package file on a background
 * thread and then opens the system installer on it. Each start stops only its own start id when
 * done, so the service ends once every download has finished. A start with no usable version stops
 * at once.
 */
package com.bravelio.szt.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（extra "version"），完成后打开安装界面
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The intent may be null; that case and a missing version or URL end this start at once.
		final Version version = intent == null ? null : (Version) intent.getSerializableExtra("version");
		if (version == null || version.getUrl() == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			public void run() {
				File apk = download(version);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Needed because the activity is started from a service context, outside any
					// task.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				// Runs whether or not the download succeeded, so a failure also releases this
				// start.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载到外部存储的 szt_版本名.apk（安装程序要能读到）；失败时返回null
	 */
	private File download(Version version) {
		File dir = getExternalFilesDir(null);
		// Falls back to internal storage when external storage is unavailable; the same version
		// name always maps to the same file, which is overwritten.
		File apk = new File(dir != null ? dir : getFilesDir(), "szt_" + version.getVersionName() + ".apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(version.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is removed on failure.
			apk.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
