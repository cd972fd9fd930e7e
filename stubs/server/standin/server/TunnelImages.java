/*
 * Part of the stand-in server (not the real one): the image host of the standalone app. It takes image
 * uploads (multipart form, files under any field name) at http://images.shop.example/imageUpload and at the
 * plan-order and avatar upload address /iszt-pay-ms/imageUpload on ports 8080 and 8980, keeps them in memory and answers their
 * URLs comma-separated, in the order of the files; it serves every kept image at /images/NAME. The
 * catalogue's own pictures (operators, plans, adverts) are plain coloured PNGs made here.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class TunnelImages {

	public static final String HOST = "http://images.shop.example";

	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static int next = 1;

	private TunnelImages() {
	}

	static void register() {
		StandInServer.route(80, "/imageUpload", TunnelImages::upload);
		StandInServer.route(8080, "/iszt-pay-ms/imageUpload", TunnelImages::upload);
		StandInServer.route(8980, "/iszt-pay-ms/imageUpload", TunnelImages::upload);
		StandInServer.route(80, "/images/", TunnelImages::serve);
	}

	/** Keeps an image under a name; answers its URL. */
	public static synchronized String put(String name, byte[] bytes) {
		images.put(name, bytes);
		return HOST + "/images/" + name;
	}

	public static synchronized byte[] get(String url) {
		return images.get(url.substring(url.lastIndexOf('/') + 1));
	}

	/** A plain PNG of one colour, kept under a name; answers its URL. */
	static String solid(String name, int rgb, int width, int height) {
		return put(name, png(rgb, width, height));
	}

	/** A plain PNG of one colour. */
	static byte[] png(int rgb, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void upload(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String type = query != null && query.startsWith("type=") ? query.substring(5) : "img";
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		List<String> urls = new ArrayList<String>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if ("POST".equals(exchange.getRequestMethod()) && b >= 0) {
			String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
			for (byte[][] part : parts(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
				String headers = new String(part[0], StandardCharsets.UTF_8);
				int f = headers.indexOf("filename=\"");
				if (f < 0) {
					continue;
				}
				String file = headers.substring(f + 10, headers.indexOf('"', f + 10));
				String ext = file.lastIndexOf('.') >= 0 ? file.substring(file.lastIndexOf('.')) : "";
				synchronized (TunnelImages.class) {
					urls.add(put(type + "-" + next++ + ext, part[1]));
				}
			}
		}
		StandInServer.send(exchange, urls.isEmpty() ? 400 : 200, "text/plain", String.join(",", urls).getBytes(StandardCharsets.UTF_8));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		byte[] image = get(exchange.getRequestURI().getPath());
		String path = exchange.getRequestURI().getPath();
		StandInServer.send(exchange, image == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
				image == null ? new byte[0] : image);
	}

	/** The parts of a multipart body: {headers, content}. */
	static List<byte[][]> parts(byte[] body, byte[] boundary) {
		List<byte[][]> parts = new ArrayList<byte[][]>();
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int end = indexOf(body, boundary, start);
			if (end < 0 || start >= body.length) {
				break;
			}
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (split > 0 && split < end) {
				byte[] headers = java.util.Arrays.copyOfRange(body, start, split);
				byte[] content = java.util.Arrays.copyOfRange(body, split + 4, end - 2);
				parts.add(new byte[][] { headers, content });
			}
			at = end;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
