/*
 * Stand-in for the app's back-end servers (not the real ones): one small program that keeps its state in
 * memory and answers on this machine. The host names the code uses are mapped to 127.0.0.1 by stubs/hosts.
 * Tests and the start examples call start(); `main` runs it alone.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

public final class StandInServer {

	/** The standalone app's TCP tunnel (service/SztTunnel: gateway.example:10002). */
	public static final int TUNNEL_PORT = 10002;

	private static final Map<Integer, HttpServer> httpServers = new HashMap<Integer, HttpServer>();
	private static final Map<Integer, Function<String, String>> tunnelCommands = new HashMap<Integer, Function<String, String>>();
	private static boolean started;

	private StandInServer() {
	}

	/** Starts every part once per JVM. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		try {
			listen(TUNNEL_PORT, "tunnel", StandInServer::serveTunnel);
			TunnelCards.register();
			TunnelVouchers.register();
			TunnelImages.register();
			TunnelShop.register();
			TunnelPlan.register();
			TunnelInfo.register();
			TunnelOrders.register();
			TunnelPayments.register();
			CardTradeCenter.start();
			TunnelAccounts.register();
			AppUpdates.register();
			PluginApi.register();
			PluginCards.register();
			PluginRecharge.register();
			PluginProfiles.register();
			PluginAccounts.register();
			PluginMessages.register();
			PluginOrders.register();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server could not start", e);
		}
	}

	/** Serves an HTTP path (a prefix) on a port of this machine. */
	public static synchronized void route(int port, String path, HttpHandler handler) {
		HttpServer server = httpServers.get(port);
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (IOException e) {
				throw new IllegalStateException("port " + port, e);
			}
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			httpServers.put(port, server);
		}
		server.createContext(path, handler);
	}

	/** Sends an HTTP reply (an empty body is sent as none). */
	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Answers a tunnel command: the request's JSON text in, the reply's JSON text out. */
	public static synchronized void command(int cmd, Function<String, String> handler) {
		tunnelCommands.put(cmd, handler);
	}

	/** Accepts connections on a port of this machine; each is served on its own thread. */
	static void listen(int port, String name, Consumer<Socket> serve) throws IOException {
		final ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", port));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = socket.accept();
					Thread t = new Thread(() -> serve.accept(client), name + "-client");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, name);
		accept.setDaemon(true);
		accept.start();
	}

	/** SztTunnel framing: a 16-byte header (length, 'u', 3 reserved, command, seqno; big-endian) and a UTF-8 body. */
	private static void serveTunnel(Socket client) {
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				int length = in.readInt();
				in.readInt();
				int cmd = in.readInt();
				int seqno = in.readInt();
				byte[] body = new byte[length - 16];
				in.readFully(body);
				reply(out, cmd, seqno, answer(cmd, new String(body, StandardCharsets.UTF_8)));
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	/** Writes a reply with the tunnel's header and a UTF-8 body. */
	static void reply(DataOutputStream out, int cmd, int seqno, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		out.writeInt(16 + data.length);
		out.writeInt(0x75000000);
		out.writeInt(cmd);
		out.writeInt(seqno);
		out.write(data);
		out.flush();
	}

	/** The reply of a tunnel command to a request's JSON text. */
	static String answer(int cmd, String request) {
		Function<String, String> handler;
		synchronized (StandInServer.class) {
			handler = tunnelCommands.get(cmd);
		}
		return handler == null ? "{\"status\":-1,\"msg\":\"unknown command\"}" : handler.apply(request);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server running");
		Thread.currentThread().join();
	}
}
