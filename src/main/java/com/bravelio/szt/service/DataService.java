/*
 * Uploads files in one multipart/form-data POST and returns the response body as UTF-8 text. The
 * URL's host and port first pass through NetWorkUtils.serverAddress, so a configured override
 * replaces them before connecting. Each file becomes its own part under the same field name. The
 * closing boundary ends the body even when there are no files.
 */
package com.bravelio.szt.service;

import com.bravelio.szt.socket.NetWorkUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

/**
 * 图片上传：以 multipart/form-data 把文件逐个放在同一表单名下 POST 到 url，返回应答正文
 */
public class DataService {
	private static final String BOUNDARY = "----sztFormBoundary7MA4YWxk";

	public static String sendDataByHttpClientPost(String url, String name, List<File> files) throws Exception {
		URL target = new URL(url);
		// A URL without an explicit port uses its protocol's default, so the lookup always has a
		// port number, e.g. 80 for plain http.
		InetSocketAddress server = NetWorkUtils.serverAddress(target.getHost(),
				target.getPort() < 0 ? target.getDefaultPort() : target.getPort());
		// Rebuilt from the mapped host and port, keeping the original protocol and the path with
		// its query.
		target = new URL(target.getProtocol(), server.getHostString(), server.getPort(), target.getFile());
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (files != null) {
			for (File file : files) {
				out.writeBytes("--" + BOUNDARY + "\r\n");
				// Encoded as UTF-8 so non-ASCII field or file names survive; writeBytes would keep
				// only the low byte of each char.
				out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ file.getName() + "\"\r\n").getBytes("UTF-8"));
				out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.writeBytes("\r\n");
			}
		}
		out.writeBytes("--" + BOUNDARY + "--\r\n");
		out.close();
		// Reading the response completes the request; an error status of 400 or higher makes
		// getInputStream throw.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
