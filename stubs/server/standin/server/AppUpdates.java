/*
 * Part of the stand-in server (not the real one): the standalone app's update check. GET
 * /app/appVersion/getNewVersion answers the latest version {"versionCode","versionName","memo","url"}
 * and /app/download/ serves its package. The code asks three hosts (stubs/hosts maps them here): two
 * over HTTP on port 80, and https://mapi.updates.example on port 443. For HTTPS the server makes a
 * self-signed certificate for that host with the JDK's keytool when it starts, and has this JVM's
 * HTTPS clients (HttpsURLConnection's default socket factory) trust that certificate alone.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AppUpdates {

	public static final String HTTPS_HOST = "mapi.updates.example";
	private static final char[] STORE_PASSWORD = "standin".toCharArray();

	/** The latest version; at first the one the app is built as (the manifest's versionCode). */
	private static int versionCode = 214;
	private static String versionName = "2.1.4";
	private static String memo = "";

	private AppUpdates() {
	}

	static void register() throws Exception {
		HttpHandler check = AppUpdates::check;
		HttpHandler download = AppUpdates::download;
		StandInServer.route(80, "/app/appVersion/getNewVersion", check);
		StandInServer.route(80, "/app/download/", download);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.setExecutor(Executors.newCachedThreadPool());
		https.createContext("/app/appVersion/getNewVersion", check);
		https.createContext("/app/download/", download);
		https.start();
	}

	/** Publishes a new latest version. */
	public static synchronized void publish(int code, String name, String notes) {
		versionCode = code;
		versionName = name;
		memo = notes;
	}

	private static void check(HttpExchange exchange) throws IOException {
		JsonObject version = new JsonObject();
		synchronized (AppUpdates.class) {
			version.addProperty("versionCode", versionCode);
			version.addProperty("versionName", versionName);
			version.addProperty("memo", memo);
			version.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "")
					+ "/app/download/szt_" + versionName + ".apk");
		}
		StandInServer.send(exchange, 200, "application/json", version.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The package: a zip-like file named for the version (its bytes are not an installable app). */
	private static void download(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
		StandInServer.send(exchange, 200, "application/vnd.android.package-archive",
				("PK standin package " + name).getBytes(StandardCharsets.UTF_8));
	}

	/** A TLS context with a fresh self-signed certificate for HTTPS_HOST, trusted by this JVM's HTTPS clients. */
	private static SSLContext tls() throws Exception {
		File store = File.createTempFile("standin", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=" + HTTPS_HOST, "-ext", "SAN=dns:" + HTTPS_HOST, "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, STORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, STORE_PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		return server;
	}
}
