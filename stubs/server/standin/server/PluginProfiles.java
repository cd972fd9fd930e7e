/*
 * Part of the stand-in server (not the real one): the plug-in's member profiles, delivery addresses, password
 * change, log out and picture uploads. Endpoints: member/getMemberByMobileNo, member/updateMemberById,
 * memberAddress/{getAddressList, insertMemberAddress, updateMemberAddressById, deleteMemberAddressById,
 * updateDefaultAddressById}, member/updateMemberPwdByOldPwd, member/logout, and the multipart upload at
 * DEFAULT_URL + "upload" (field "pic"; the picture is then served under /files/).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginProfiles {

	public static final String FILES = "http://api.plugin.example:" + PluginApi.PORT + "/files/";

	/** A member's profile; "" is an empty field. */
	static final class Profile {
		String nickname = "";
		String age = "";
		String gender = "";
		String vocation = "";
		String photoInfo = "";
		final List<JSONObject> addresses = new ArrayList<JSONObject>();
	}

	private static final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static int nextId = 1;

	private PluginProfiles() {
	}

	static void register() {
		PluginApi.post("member/getMemberByMobileNo", PluginProfiles::profile);
		PluginApi.post("member/updateMemberById", PluginProfiles::update);
		PluginApi.post("memberAddress/getAddressList", PluginProfiles::addresses);
		PluginApi.post("memberAddress/insertMemberAddress", PluginProfiles::insertAddress);
		PluginApi.post("memberAddress/updateMemberAddressById", PluginProfiles::updateAddress);
		PluginApi.post("memberAddress/deleteMemberAddressById", PluginProfiles::deleteAddress);
		PluginApi.post("memberAddress/updateDefaultAddressById", PluginProfiles::defaultAddress);
		PluginApi.post("member/updateMemberPwdByOldPwd", PluginProfiles::changePassword);
		PluginApi.post("member/logout", PluginProfiles::logout);
		StandInServer.route(PluginApi.PORT, "/app/upload", PluginProfiles::upload);
		StandInServer.route(PluginApi.PORT, "/files/", PluginProfiles::file);
	}

	static synchronized Profile of(PluginMembers.Member member) {
		Profile profile = profiles.get(member.memberId);
		if (profile == null) {
			profile = new Profile();
			profiles.put(member.memberId, profile);
		}
		return profile;
	}

	/** The nickname and the picture URL of a member ("" when not set). */
	static synchronized String[] nameAndPhoto(PluginMembers.Member member) {
		Profile p = of(member);
		return new String[] { p.nickname, p.photoInfo };
	}

	private static synchronized Object profile(PluginApi.Request r) throws Exception {
		Profile p = of(r.member());
		JSONObject data = new JSONObject();
		data.put("nickname", p.nickname);
		data.put("age", p.age);
		data.put("gender", p.gender);
		data.put("vocation", p.vocation);
		data.put("photoInfo", p.photoInfo);
		JSONObject address = defaultOf(p);
		data.put("maId", address == null ? "" : address.getString("maId"));
		return data;
	}

	/** Changes the fields the request holds; each must be valid. */
	private static synchronized Object update(PluginApi.Request r) throws Exception {
		Profile p = of(r.member());
		if (r.body.has("nickname")) {
			String nickname = r.str("nickname").trim();
			if (nickname.isEmpty() || nickname.length() > 20) {
				throw new PluginApi.Refusal("昵称为 1-20 个字");
			}
			p.nickname = nickname;
		}
		if (r.body.has("age")) {
			String age = r.str("age");
			if ("-1".equals(age)) {
				p.age = "";
			} else if (age.matches("\\d{2,3}") && Integer.parseInt(age) >= 10 && Integer.parseInt(age) <= 100) {
				p.age = age;
			} else {
				throw new PluginApi.Refusal("年龄输入有误");
			}
		}
		if (r.body.has("gender")) {
			p.gender = oneOf(r.str("gender"), "性别", "1", "2");
		}
		if (r.body.has("vocation")) {
			p.vocation = oneOf(r.str("vocation"), "职业", "1", "2", "3", "4", "99");
		}
		if (r.body.has("photoInfo")) {
			String photo = r.str("photoInfo");
			if (!photo.startsWith(FILES) || !files.containsKey(photo.substring(FILES.length()))) {
				throw new PluginApi.Refusal("头像图片不存在");
			}
			p.photoInfo = photo;
		}
		return PluginApi.ok(new JSONObject(), "修改成功", null);
	}

	private static String oneOf(String value, String field, String... allowed) {
		if (!Arrays.asList(allowed).contains(value)) {
			throw new PluginApi.Refusal(field + "不正确");
		}
		return value;
	}

	private static JSONObject defaultOf(Profile p) {
		for (JSONObject address : p.addresses) {
			if (address.optInt("flag") == 1) {
				return address;
			}
		}
		return null;
	}

	private static JSONObject address(Profile p, String maId) {
		for (JSONObject address : p.addresses) {
			if (address.optString("maId").equals(maId)) {
				return address;
			}
		}
		throw new PluginApi.Refusal("地址不存在");
	}

	private static synchronized Object addresses(PluginApi.Request r) throws Exception {
		JSONObject data = new JSONObject();
		data.put("memberAddressList", new JSONArray(of(r.member()).addresses));
		return data;
	}

	/** Fills an address from the request; every field is needed and the phone must be a mobile number. */
	private static void fill(JSONObject address, PluginApi.Request r) throws Exception {
		String tel = r.need("contactsTel");
		if (!tel.matches("1\\d{10}")) {
			throw new PluginApi.Refusal("手机号码格式不正确");
		}
		address.put("contactsName", r.need("contactsName"));
		address.put("contactsTel", tel);
		address.put("address", r.need("address"));
		address.put("zipcode", r.need("zipcode"));
	}

	/** A new address; a member's first address becomes his default one. */
	private static synchronized Object insertAddress(PluginApi.Request r) throws Exception {
		PluginMembers.Member member = r.member();
		Profile p = of(member);
		JSONObject address = new JSONObject();
		fill(address, r);
		address.put("maId", String.valueOf(nextId++));
		address.put("memberId", member.memberId);
		address.put("flag", p.addresses.isEmpty() ? 1 : 0);
		p.addresses.add(address);
		return PluginApi.ok(new JSONObject(), "保存成功", null);
	}

	private static synchronized Object updateAddress(PluginApi.Request r) throws Exception {
		fill(address(of(r.member()), r.need("maId")), r);
		return PluginApi.ok(new JSONObject(), "保存成功", null);
	}

	/** Removes an address; if it was the default one, the first one left becomes the default. */
	private static synchronized Object deleteAddress(PluginApi.Request r) throws Exception {
		Profile p = of(r.member());
		JSONObject address = address(p, r.need("maId"));
		p.addresses.remove(address);
		if (address.optInt("flag") == 1 && !p.addresses.isEmpty()) {
			p.addresses.get(0).put("flag", 1);
		}
		return PluginApi.ok(new JSONObject(), "删除成功", null);
	}

	private static synchronized Object defaultAddress(PluginApi.Request r) throws Exception {
		Profile p = of(r.member());
		JSONObject chosen = address(p, r.need("maId"));
		for (JSONObject address : p.addresses) {
			address.put("flag", address == chosen ? 1 : 0);
		}
		return new JSONObject();
	}

	/** The old password hash must match; the new one replaces it and this session ends. */
	private static Object changePassword(PluginApi.Request r) {
		PluginMembers.Member member = r.member();
		if (!member.pwdHash.equals(r.str("loginPwd"))) {
			throw new PluginApi.Refusal("原密码错误");
		}
		String newPwd = r.need("newPwd");
		member.pwdHash = newPwd;
		PluginMembers.signOut(r.str("token"));
		return PluginApi.ok(new JSONObject(), "密码修改成功，请重新登录", null);
	}

	private static Object logout(PluginApi.Request r) {
		r.member();
		PluginMembers.signOut(r.str("token"));
		return PluginApi.ok(new JSONObject(), "注销成功", null);
	}

	/** Keeps the multipart part "pic"; answers its URL (picfilePath) and its name (picfileName). */
	private static void upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] picture = type == null || !type.contains("boundary=") ? null
				: part(body, type.substring(type.indexOf("boundary=") + 9), "pic");
		JSONObject reply = new JSONObject();
		try {
			if (picture == null || picture.length == 0) {
				reply.put("status", 0).put("message", "没有收到图片");
			} else {
				String name;
				synchronized (PluginProfiles.class) {
					name = "p" + (nextId++) + ".jpg";
					files.put(name, picture);
				}
				reply.put("status", 1).put("message", "上传成功")
						.put("data", new JSONObject().put("picfilePath", FILES + name).put("picfileName", name));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		PluginApi.send(exchange, 200, reply.toString());
	}

	/** The bytes of a form part by its name, or null. */
	private static byte[] part(byte[] body, String boundary, String name) {
		for (byte[][] part : TunnelImages.parts(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
			if (new String(part[0], StandardCharsets.ISO_8859_1).contains("name=\"" + name + "\"")) {
				return part[1];
			}
		}
		return null;
	}

	/** The name of an uploaded picture as its URL (pictures are kept by name). */
	static String url(String name) {
		return name == null || name.isEmpty() ? "" : FILES + name;
	}

	private static void file(HttpExchange exchange) throws IOException {
		byte[] bytes;
		synchronized (PluginProfiles.class) {
			bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
		}
		if (bytes == null) {
			StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			StandInServer.send(exchange, 200, "image/jpeg", bytes);
		}
	}
}
