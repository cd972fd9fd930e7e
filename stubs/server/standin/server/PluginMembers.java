/*
 * Part of the stand-in server (not the real one): the plug-in's members, their sessions and the SMS
 * captchas (it stands in for the SMS gateway: each message goes to an outbox that tests read, and to the log).
 * Endpoints: member/thirdAppLogin (the host app's sign-in: the accessToken must be the client's
 * SignUtils.encode(ptUser + appVersion + "JW", KEY) for an app version this server accepts), member/login,
 * member/createCaptcha, member/thirdAppRegister, member/updateMemberPwd.
 * Passwords are kept as the hash the client sends (utils.SwapCode.MD5_XOR); hash() computes it the same way.
 */
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PluginMembers {

	/** A member known from the start: the host app's user in the start example. */
	public static final String KNOWN_MOBILE = "13800138000";
	public static final String KNOWN_PASSWORD = "abc123";

	public static final class Member {
		public final long memberId;
		public final String mobile;
		public final String openId;
		volatile String pwdHash;

		Member(long memberId, String mobile, String pwdHash) {
			this.memberId = memberId;
			this.mobile = mobile;
			this.openId = "open" + memberId;
			this.pwdHash = pwdHash;
		}
	}

	private static final Map<String, Member> members = new HashMap<String, Member>();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Map<String, String> captchas = new HashMap<String, String>();
	private static final List<String> smsOutbox = new ArrayList<String>();
	private static final Set<String> acceptedAppVersions = new LinkedHashSet<String>();
	private static final SecureRandom random = new SecureRandom();
	private static long nextMemberId = 10001;

	private PluginMembers() {
	}

	static void register() {
		acceptedAppVersions.add("2.1.4");
		add(KNOWN_MOBILE, hash(KNOWN_PASSWORD));
		PluginApi.post("member/thirdAppLogin", PluginMembers::thirdAppLogin);
		PluginApi.post("member/login", PluginMembers::login);
		PluginApi.post("member/createCaptcha", PluginMembers::createCaptcha);
		PluginApi.post("member/thirdAppRegister", PluginMembers::register);
		PluginApi.post("member/updateMemberPwd", PluginMembers::updatePassword);
	}

	/** Adds a member with a password hash; answers it. */
	public static synchronized Member add(String mobile, String pwdHash) {
		Member member = new Member(nextMemberId++, mobile, pwdHash);
		members.put(mobile, member);
		return member;
	}

	public static synchronized Member find(String mobile) {
		return members.get(mobile);
	}

	/** The member whose session this is, or null. */
	public static synchronized Member session(String mobile, String token) {
		if (token == null || !sessions.containsKey(token) || !sessions.get(token).equals(mobile)) {
			return null;
		}
		return members.get(mobile);
	}

	/** The password hash the client sends for a password (utils.SwapCode.MD5_XOR). */
	public static String hash(String password) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				sb.append(String.format("%02x", (d[i] ^ d[i + 8]) & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The newest SMS sent to a phone, or null. */
	public static synchronized String lastSms(String mobile) {
		for (int i = smsOutbox.size() - 1; i >= 0; i--) {
			if (smsOutbox.get(i).startsWith(mobile + ":")) {
				return smsOutbox.get(i).substring(mobile.length() + 1);
			}
		}
		return null;
	}

	/** The app versions whose accessToken this server accepts (a test may change them). */
	public static synchronized void setAcceptedAppVersions(String... versions) {
		acceptedAppVersions.clear();
		for (String v : versions) {
			acceptedAppVersions.add(v);
		}
	}

	/** Ends a session (log out, password changed). */
	static synchronized void signOut(String token) {
		sessions.remove(token);
	}

	private static synchronized String signIn(Member member) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b & 0xff));
		}
		sessions.put(token.toString(), member.mobile);
		return token.toString();
	}

	private static PluginApi.Reply signedIn(Member member) throws Exception {
		JSONObject data = new JSONObject();
		data.put("memberId", member.memberId);
		data.put("openId", member.openId);
		return PluginApi.ok(data, "登录成功", signIn(member));
	}

	static String accessToken(String ptUser, String appVersion) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PluginApi.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(
					cipher.doFinal((ptUser + appVersion + "JW").getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object thirdAppLogin(PluginApi.Request r) throws Exception {
		String ptUser = r.str("ptUser");
		boolean authorized = false;
		synchronized (PluginMembers.class) {
			for (String version : acceptedAppVersions) {
				authorized |= accessToken(ptUser, version).equals(r.str("accessToken"));
			}
		}
		if (!authorized || r.str("accessCode").isEmpty()) {
			throw new PluginApi.Refusal(PluginApi.STATUS_UNAUTHORIZED, "授权未通过");
		}
		Member member = find(ptUser);
		if (member == null) {
			throw new PluginApi.Refusal("用户不存在");
		}
		return signedIn(member);
	}

	private static Object login(PluginApi.Request r) throws Exception {
		Member member = find(r.str("mobile"));
		if (member == null || !member.pwdHash.equals(r.str("loginPwd"))) {
			throw new PluginApi.Refusal("手机号或密码错误");
		}
		return signedIn(member);
	}

	private static Object createCaptcha(PluginApi.Request r) {
		String mobile = r.need("mobile");
		String type = r.need("captchaType");
		if ("0".equals(type) && find(mobile) != null) {
			throw new PluginApi.Refusal("该手机号已注册");
		}
		if ("1".equals(type) && find(mobile) == null) {
			throw new PluginApi.Refusal("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String text = "您的验证码为" + code + "，请勿泄露。";
		synchronized (PluginMembers.class) {
			captchas.put(mobile + ":" + type, code);
			smsOutbox.add(mobile + ":" + text);
		}
		System.out.println("[stand-in SMS] to " + mobile + ": " + text);
		return new JSONObject();
	}

	/** Uses up the captcha of a phone and type; false if it is not the one sent. */
	private static synchronized boolean checkCaptcha(String mobile, String type, String code) {
		String key = mobile + ":" + type;
		if (code.isEmpty() || !code.equals(captchas.get(key))) {
			return false;
		}
		captchas.remove(key);
		return true;
	}

	private static Object register(PluginApi.Request r) {
		String mobile = r.need("mobile");
		if (find(mobile) != null) {
			throw new PluginApi.Refusal("该手机号已注册");
		}
		if (!checkCaptcha(mobile, "0", r.str("captcha"))) {
			throw new PluginApi.Refusal("验证码错误");
		}
		add(mobile, r.need("loginPwd"));
		return PluginApi.ok(new JSONObject(), "注册成功", null);
	}

	private static Object updatePassword(PluginApi.Request r) {
		Member member = find(r.need("mobile"));
		if (member == null) {
			throw new PluginApi.Refusal("该手机号未注册");
		}
		if (!checkCaptcha(member.mobile, "1", r.str("captcha"))) {
			throw new PluginApi.Refusal("验证码错误");
		}
		member.pwdHash = r.need("loginPwd");
		return PluginApi.ok(new JSONObject(), "密码已重置", null);
	}
}
