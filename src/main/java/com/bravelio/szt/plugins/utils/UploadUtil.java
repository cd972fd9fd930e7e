/*
 * Posts one file plus optional text fields as multipart/form-data on a new thread for each call.
 * The shared singleton holds only the listener; uploadFile captures it and hands it to
 * toUploadFile, which streams the body and reports initUpload, cumulative progress and then
 * exactly one onUploadDone through sendMessage.
 */
package com.bravelio.szt.plugins.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST，在后台线程中执行，结果经 OnUploadProcessListener 回调
 * （回调在上传线程中，调用方自行切换到主线程）
 */
public class UploadUtil {

	/** 上传成功 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 10 * 1000;
	/**
	 * Multipart lines must end in CRLF, and each delimiter is "--" followed by the boundary.
	 */
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * The singleton is lazily created under the class lock in getInstance.
	 */
	private static UploadUtil uploadUtil;

	/**
	 * This is shared by every caller of the singleton, so the last listener set wins for uploads
	 * started afterwards.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * 上传文件
	 *
	 * @param filePath   本地文件
	 * @param fileKey    表单中文件字段名
	 * @param requestURL 上传地址
	 * @param params     其他表单字段，可为 null
	 */
	public void uploadFile(String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		final File file = new File(filePath);
		// Captured now, so changing the listener later does not redirect an upload already
		// running.
		final OnUploadProcessListener listener = onUploadProcessListener;
		if (!file.exists()) {
			// This failure is reported synchronously on the caller's thread, unlike every other
			// outcome, which arrives on the upload thread.
			sendMessage(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		// There is no queue or limit, so concurrent calls run in parallel threads.
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, params, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params,
			OnUploadProcessListener listener) {
		// A random UUID makes it very unlikely that the boundary occurs in the file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			// The body is written in order: one part per param, the file part header, the raw file
			// bytes, and then the closing delimiter.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					out.write((PREFIX + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END
							+ param.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// The part's Content-Type is always image/jpeg, whatever the file holds.
			out.write((PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
			if (listener != null) {
				// The size is cast to int, so files of 2 GiB or more wrap.
				listener.initUpload((int) file.length());
			}
			InputStream in = new FileInputStream(file);
			try {
				byte[] bytes = new byte[4096];
				int len;
				int size = 0;
				while ((len = in.read(bytes)) != -1) {
					out.write(bytes, 0, len);
					size += len;
					if (listener != null) {
						// The listener gets the running total after each chunk of up to 4096
						// bytes, not the chunk size.
						listener.onUploadProcess(size);
					}
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file data, and the trailing "--" after the boundary marks
			// the last part.
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();

			// The request is actually sent and the status read here, so a server failure shows up
			// at this point.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// Only HTTP 200 counts as success, with the UTF-8 response body as the message.
				sendMessage(listener, UPLOAD_SUCCESS_CODE, read(conn.getInputStream()));
			} else {
				sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
			}
		} catch (IOException e) {
			LogUtil.doException(e);
			sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
		} finally {
			if (conn != null) {
				// The connection is disconnected on every path, including failures.
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		// The stream is closed here after it has been read fully.
		in.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}

	private void sendMessage(OnUploadProcessListener listener, int responseCode, String responseMessage) {
		if (listener != null) {
			listener.onUploadDone(responseCode, responseMessage);
		}
	}

	/**
	 * 上传过程回调
	 */
	public interface OnUploadProcessListener {
		/** 上传结束：responseCode 为 1 时 message 是服务器的应答 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，文件大小 */
		void initUpload(int fileSize);
	}
}
