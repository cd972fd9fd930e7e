/*
 * Downloads one URL to a file on its own thread and reports the outcome through a Handler. run
 * calls download, which picks the target path, copies the response to disk in 4 KB chunks and
 * returns true or false. run then sends the matching status in arg1. Start it with start so the
 * network work stays off the caller's thread.
 */
package cn.sysavex.wallet.sp.dm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sysavex.wallet.sp.SPApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载钱包安装包：在后台线程把 url 下载到 savePath/fileName（为空时用应用缓存目录与url中的文件名），
 * 完成后向 handler 发送 arg1 为 DOWNLOAD_COMPLEATE 或 DOWNLOAD_FAILED 的消息
 */
public class DMService extends Thread {
	private Context context;
	private String url;
	private String fileName;
	private String savePath;
	private Handler handler;

	public DMService(Context context, String url, String fileName, String savePath, Handler handler) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.savePath = savePath;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.arg1 = download() ? SPApplication.DOWNLOAD_COMPLEATE : SPApplication.DOWNLOAD_FAILED;
		handler.sendMessage(msg);
	}

	private boolean download() {
		File dir = savePath == null || savePath.length() == 0 ? context.getCacheDir() : new File(savePath);
		// Without a file name, the text after the last slash is used, so a url ending in
		// /files/app.apk saves as app.apk.
		String name = fileName == null || fileName.length() == 0 ? url.substring(url.lastIndexOf('/') + 1) : fileName;
		try {
			dir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, name));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
