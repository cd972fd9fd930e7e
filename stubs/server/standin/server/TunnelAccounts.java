/*
 * Part of the stand-in server (not the real one): the members of the standalone app (old generation).
 * Tunnel commands 0x3009 (send an SMS code: bizType 0 register, 1 change password, 3 forgotten
 * password), 0x300a (check an SMS code), 0x300c (change the password), 0x301c/0x301d (challenge and
 * login), 0x301e (register), 0x3020 (set a forgotten password), 0x3051 (check the login password),
 * 0x3060/0x3061 (profile), 0x301a (account summary), 0x3019 (account name). The same commands are
 * also served on port 10010, the socket of socket/ServiceSocketClient (body in GBK).
 *
 * Passwords are kept as the client sends them: MD5hex("SZT" + password). Login: finger =
 * MD5hex(hash + challenge). Register and forgotten password send hex(hash XOR randkey) with finger =
 * MD5hex(loginId + that + seq + randkey + SMS code). SMS codes go to an outbox that tests read.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TunnelAccounts {

	/** The port of socket/ServiceSocketClient (the code's 192.168.1.238:10001, mapped here by servers.properties). */
	public static final int SOCKET_PORT = 10010;

	/** login id → member: hash, register, name, avatarUrl, gender, age, vocation, balance, point. */
	private static final Map<String, JsonObject> members = new HashMap<String, JsonObject>();
	/** login id → the challenge of its last 0x301c. */
	private static final Map<String, String> challenges = new HashMap<String, String>();
	/** seq → SMS code: mobile, bizType, code, checked. */
	private static final Map<String, JsonObject> codes = new HashMap<String, JsonObject>();
	/** SMS sent: {mobile, text}, oldest first. */
	private static final List<String[]> outbox = new ArrayList<String[]>();
	private static final SecureRandom random = new SecureRandom();

	private TunnelAccounts() {
	}

	static void register() throws IOException {
		StandInServer.command(0x3009, TunnelAccounts::sendCode);
		StandInServer.command(0x300a, TunnelAccounts::checkCode);
		StandInServer.command(0x300c, TunnelAccounts::changePassword);
		StandInServer.command(0x301a, TunnelAccounts::summary);
		StandInServer.command(0x301c, TunnelAccounts::challenge);
		StandInServer.command(0x301d, TunnelAccounts::login);
		StandInServer.command(0x301e, TunnelAccounts::join);
		StandInServer.command(0x3020, TunnelAccounts::resetPassword);
		StandInServer.command(0x3051, TunnelAccounts::checkPassword);
		StandInServer.command(0x3060, TunnelAccounts::editProfile);
		StandInServer.command(0x3061, TunnelAccounts::profile);
		StandInServer.command(0x3019, TunnelAccounts::rename);
		StandInServer.listen(SOCKET_PORT, "socket", TunnelAccounts::serveSocket);
	}

	/** Adds a member with a password (as a registration would); answers nothing. */
	public static synchronized void add(String loginId, String password) {
		JsonObject m = new JsonObject();
		m.addProperty("hash", PluginApi.md5Hex("SZT" + password));
		m.addProperty("register", TunnelReplies.now());
		m.addProperty("avatarUrl", "");
		m.addProperty("gender", "男");
		m.addProperty("age", 0);
		m.addProperty("vocation", "");
		m.addProperty("balance", 0);
		m.addProperty("point", 0);
		members.put(loginId, m);
	}

	/** A member's record as JSON text (tests read it with their own JSON classes), or null. */
	public static synchronized String member(String loginId) {
		JsonObject m = members.get(loginId);
		return m == null ? null : m.toString();
	}

	/** The SMS code last sent to a mobile, or null. */
	public static synchronized String lastCode(String mobile) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			if (outbox.get(i)[0].equals(mobile)) {
				return outbox.get(i)[1].replaceAll("\\D", "");
			}
		}
		return null;
	}

	/** The password hash in a register/reset request: hex(hash XOR randkey) XOR randkey. */
	static String unmask(String masked, String randkey) {
		byte[] key = randkey.getBytes(StandardCharsets.US_ASCII);
		byte[] hash = new byte[masked.length() / 2];
		for (int i = 0; i < hash.length; i++) {
			hash[i] = (byte) (Integer.parseInt(masked.substring(2 * i, 2 * i + 2), 16) ^ key[i % key.length]);
		}
		return new String(hash, StandardCharsets.US_ASCII);
	}

	private static synchronized String sendCode(String text) {
		JsonObject data = TunnelReplies.data(TunnelReplies.request(text));
		String mobile = TunnelReplies.text(data, "mobile");
		String bizType = TunnelReplies.text(data, "bizType");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return TunnelReplies.fail(1, "手机号码格式不正确");
		}
		if ("0".equals(bizType) && members.containsKey(mobile)) {
			return TunnelReplies.fail(1, "该手机号已注册");
		}
		if (!"0".equals(bizType) && !members.containsKey(mobile)) {
			return TunnelReplies.fail(1, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String seq = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		JsonObject pending = new JsonObject();
		pending.addProperty("mobile", mobile);
		pending.addProperty("bizType", bizType);
		pending.addProperty("code", code);
		pending.addProperty("checked", false);
		codes.put(seq, pending);
		outbox.add(new String[] { mobile, "您的验证码是" + code + "，请勿告诉他人。" });
		JsonObject reply = new JsonObject();
		reply.addProperty("seq", seq);
		return TunnelReplies.ok(reply);
	}

	/** The pending code of seq for mobile and bizType, or null. */
	private static JsonObject pending(String seq, String mobile, String bizType) {
		JsonObject p = seq == null ? null : codes.get(seq);
		return p != null && p.get("mobile").getAsString().equals(mobile)
				&& p.get("bizType").getAsString().equals(bizType) ? p : null;
	}

	private static synchronized String checkCode(String text) {
		JsonObject data = TunnelReplies.data(TunnelReplies.request(text));
		JsonObject p = pending(TunnelReplies.text(data, "seq"), TunnelReplies.text(data, "mobile"),
				TunnelReplies.text(data, "bizType"));
		if (p == null || !p.get("code").getAsString().equals(TunnelReplies.text(data, "captcha"))) {
			return TunnelReplies.fail(1, "验证码错误");
		}
		p.addProperty("checked", true);
		return TunnelReplies.ok(null);
	}

	private static synchronized String challenge(String text) {
		String loginId = TunnelReplies.text(TunnelReplies.data(TunnelReplies.request(text)), "loginId");
		if (loginId == null || !members.containsKey(loginId)) {
			return TunnelReplies.fail(1, "用户不存在");
		}
		String challenge = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		challenges.put(loginId, challenge);
		JsonObject reply = new JsonObject();
		reply.addProperty("type", "1");
		reply.addProperty("challenge", challenge);
		return TunnelReplies.ok(reply);
	}

	private static synchronized String login(String text) {
		JsonObject data = TunnelReplies.data(TunnelReplies.request(text));
		String loginId = TunnelReplies.text(data, "loginId");
		JsonObject m = loginId == null ? null : members.get(loginId);
		String challenge = loginId == null ? null : challenges.remove(loginId);
		if (m == null || challenge == null || !challenge.equals(TunnelReplies.text(data, "challenge"))) {
			return TunnelReplies.fail(1, "登录已过期，请重新登录");
		}
		if (!PluginApi.md5Hex(m.get("hash").getAsString() + challenge).equals(TunnelReplies.text(data, "finger"))) {
			return TunnelReplies.fail(2, "用户名或密码错误");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("userToken", TunnelSessions.open(loginId));
		reply.addProperty("register", m.get("register").getAsString());
		return TunnelReplies.ok(reply);
	}

	/** Checks a register or reset request against its SMS code; answers the new hash, or null. */
	private static String maskedHash(JsonObject data, String bizType) {
		String loginId = TunnelReplies.text(data, "loginId");
		String seq = TunnelReplies.text(data, "seq");
		String password = TunnelReplies.text(data, "password");
		String randkey = TunnelReplies.text(data, "randkey");
		JsonObject p = pending(seq, loginId, bizType);
		if (p == null || password == null || randkey == null || randkey.length() == 0
				|| !PluginApi.md5Hex(loginId + password + seq + randkey + p.get("code").getAsString())
						.equals(TunnelReplies.text(data, "finger"))) {
			return null;
		}
		codes.remove(seq);
		return unmask(password, randkey);
	}

	private static synchronized String join(String text) {
		JsonObject data = TunnelReplies.data(TunnelReplies.request(text));
		String loginId = TunnelReplies.text(data, "loginId");
		if (loginId != null && members.containsKey(loginId)) {
			return TunnelReplies.fail(1, "该手机号已注册");
		}
		String hash = maskedHash(data, "0");
		if (hash == null) {
			return TunnelReplies.fail(1, "验证码错误");
		}
		add(loginId, "");
		members.get(loginId).addProperty("hash", hash);
		return TunnelReplies.ok(null);
	}

	private static synchronized String resetPassword(String text) {
		JsonObject data = TunnelReplies.data(TunnelReplies.request(text));
		JsonObject m = members.get(String.valueOf(TunnelReplies.text(data, "loginId")));
		String hash = m == null ? null : maskedHash(data, "3");
		if (hash == null) {
			return TunnelReplies.fail(1, "验证码错误");
		}
		m.addProperty("hash", hash);
		return TunnelReplies.ok(null);
	}

	/** The signed-in member of a request, or null. */
	private static JsonObject signedIn(JsonObject request) {
		String loginId = TunnelReplies.member(request);
		return loginId == null ? null : members.get(loginId);
	}

	private static synchronized String checkPassword(String text) {
		JsonObject request = TunnelReplies.request(text);
		JsonObject m = signedIn(request);
		if (m == null) {
			return TunnelReplies.fail(2, "请先登录");
		}
		return m.get("hash").getAsString().equals(TunnelReplies.text(TunnelReplies.data(request), "password"))
				? TunnelReplies.ok(null) : TunnelReplies.fail(1, "密码错误");
	}

	/** Needs the member's checked change-password code (0x3009 and 0x300a with bizType 1) and the old hash. */
	private static synchronized String changePassword(String text) {
		JsonObject request = TunnelReplies.request(text);
		JsonObject data = TunnelReplies.data(request);
		String loginId = TunnelReplies.member(request);
		if (loginId == null || !loginId.equals(TunnelReplies.text(data, "mobile"))) {
			return TunnelReplies.fail(2, "请先登录");
		}
		String seq = null;
		for (Map.Entry<String, JsonObject> e : codes.entrySet()) {
			if (e.getValue().get("checked").getAsBoolean() && pending(e.getKey(), loginId, "1") != null) {
				seq = e.getKey();
			}
		}
		if (seq == null) {
			return TunnelReplies.fail(1, "请先验证短信验证码");
		}
		JsonObject m = members.get(loginId);
		if (!m.get("hash").getAsString().equals(TunnelReplies.text(data, "oldpasswd"))) {
			return TunnelReplies.fail(1, "原密码错误");
		}
		String hash = TunnelReplies.text(data, "password");
		if (hash == null || hash.length() == 0) {
			return TunnelReplies.fail(1, "新密码不能为空");
		}
		codes.remove(seq);
		m.addProperty("hash", hash);
		return TunnelReplies.ok(null);
	}

	private static synchronized String profile(String text) {
		JsonObject m = signedIn(TunnelReplies.request(text));
		if (m == null) {
			return TunnelReplies.fail(2, "请先登录");
		}
		JsonObject reply = new JsonObject();
		for (String key : new String[] { "avatarUrl", "gender", "age", "vocation" }) {
			reply.add(key, m.get(key));
		}
		return TunnelReplies.ok(reply);
	}

	/** Saves the fields the request holds. */
	private static synchronized String editProfile(String text) {
		JsonObject request = TunnelReplies.request(text);
		JsonObject m = signedIn(request);
		if (m == null) {
			return TunnelReplies.fail(2, "请先登录");
		}
		JsonObject data = TunnelReplies.data(request);
		for (String key : new String[] { "avatarUrl", "gender", "age", "vocation" }) {
			if (data.has(key) && !data.get(key).isJsonNull()) {
				m.add(key, data.get(key));
			}
		}
		return TunnelReplies.ok(null);
	}

	private static synchronized String rename(String text) {
		JsonObject request = TunnelReplies.request(text);
		JsonObject m = signedIn(request);
		String name = TunnelReplies.text(TunnelReplies.data(request), "name");
		if (m == null) {
			return TunnelReplies.fail(2, "请先登录");
		}
		if (name == null || name.length() == 0) {
			return TunnelReplies.fail(1, "名称不能为空");
		}
		m.addProperty("name", name);
		return TunnelReplies.ok(null);
	}

	/** Account summary: balance, points, bound cards, unused vouchers. */
	private static String summary(String text) {
		JsonObject request = TunnelReplies.request(text);
		String loginId = TunnelReplies.member(request);
		JsonObject reply = new JsonObject();
		synchronized (TunnelAccounts.class) {
			JsonObject m = loginId == null ? null : members.get(loginId);
			if (m == null) {
				return TunnelReplies.fail(2, "请先登录");
			}
			reply.add("balance", m.get("balance"));
			reply.add("point", m.get("point"));
		}
		reply.addProperty("sztCount", TunnelCards.bound(loginId).size());
		reply.addProperty("couponCount", TunnelVouchers.count(loginId, 1));
		return TunnelReplies.ok(reply);
	}

	/**
	 * One request per connection: the 16-byte header, then a GBK body. The header's length counts
	 * the body in the client's own charset, so the body is what arrives until it is complete or the
	 * client pauses. The reply has the same header and a UTF-8 body.
	 */
	private static void serveSocket(Socket client) {
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			int length = in.readInt();
			in.readInt();
			int cmd = in.readInt();
			int seqno = in.readInt();
			s.setSoTimeout(500);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream raw = s.getInputStream();
			byte[] buffer = new byte[1024];
			try {
				while (body.size() < length - 16) {
					int n = raw.read(buffer);
					if (n < 0) {
						break;
					}
					body.write(buffer, 0, n);
				}
			} catch (SocketTimeoutException e) {
				// the body was shorter than the header said
			}
			String request = new String(body.toByteArray(), Charset.forName("GBK"));
			StandInServer.reply(new DataOutputStream(s.getOutputStream()), cmd, seqno, StandInServer.answer(cmd, request));
		} catch (IOException e) {
			// the client closed the connection
		}
	}
}
