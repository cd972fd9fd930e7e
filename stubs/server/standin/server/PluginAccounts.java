/*
 * Part of the stand-in server (not the real one): the plug-in member's account (a balance in fen and its
 * statement) and his card bag (cash vouchers). Each member starts with a short statement and three vouchers
 * (one valid, one expired, one used). Endpoints: act/queryMemberInfo, act/waterlist,
 * cardholder/queryMemberCouponsTypeNumber, cardholder/queryMemberCouponsDetailsByMemberId.
 * Other parts (paying from the balance, using a voucher) go through move() and useVoucher().
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PluginAccounts {

	static final class Account {
		long balance;
		/** newest first */
		final List<JSONObject> statement = new ArrayList<JSONObject>();
		final List<JSONObject> vouchers = new ArrayList<JSONObject>();
	}

	private static final Map<Long, Account> accounts = new HashMap<Long, Account>();
	private static int nextVoucher = 1;

	private PluginAccounts() {
	}

	static void register() {
		PluginApi.post("act/queryMemberInfo", PluginAccounts::memberInfo);
		PluginApi.post("act/waterlist", PluginAccounts::statement);
		PluginApi.post("cardholder/queryMemberCouponsTypeNumber", PluginAccounts::cardBag);
		PluginApi.post("cardholder/queryMemberCouponsDetailsByMemberId", PluginAccounts::vouchers);
	}

	private static Account of(PluginMembers.Member member) throws Exception {
		Account account = accounts.get(member.memberId);
		if (account == null) {
			account = new Account();
			accounts.put(member.memberId, account);
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, -12);
			for (int i = 0; i < 12; i++) {
				day.add(Calendar.DAY_OF_MONTH, 1);
				add(account, i % 2 == 0 ? 1000 : -500, i % 2 == 0 ? "账户充值" : "交通卡充值（余额支付）", day.getTime());
			}
			voucher(account, "充值代金券", 500, 30, false);
			voucher(account, "新用户代金券", 1000, -1, false);
			voucher(account, "充值代金券", 200, 30, true);
		}
		return account;
	}

	private static void add(Account account, long amount, String remark, Date date) throws Exception {
		account.balance += amount;
		account.statement.add(0, new JSONObject().put("accountDate",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date))
				.put("amt", String.valueOf(amount)).put("rmk", remark));
	}

	private static void voucher(Account account, String name, long amount, int days, boolean used) throws Exception {
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, days);
		account.vouchers.add(new JSONObject().put("mcId", "C" + nextVoucher++).put("couponName", name)
				.put("couponIssueAmt", String.valueOf(amount))
				.put("couponEndDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(end.getTime()))
				.put("couponState", used ? 1 : 0).put("expireFlag", days < 0 ? 1 : 0));
	}

	/** A member's balance in fen. */
	public static synchronized long balance(String mobile) throws Exception {
		return of(PluginMembers.find(mobile)).balance;
	}

	/** Moves money in (amount > 0) or out of a member's account; refuses what the balance does not cover. */
	public static synchronized void move(String mobile, long amount, String remark) throws Exception {
		Account account = of(PluginMembers.find(mobile));
		if (account.balance + amount < 0) {
			throw new PluginApi.Refusal("账户余额不足");
		}
		add(account, amount, remark, new Date());
	}

	/** A member's vouchers that may still be used. */
	public static synchronized JSONArray usableVouchers(String mobile) throws Exception {
		JSONArray usable = new JSONArray();
		for (JSONObject v : of(PluginMembers.find(mobile)).vouchers) {
			if (v.getInt("couponState") == 0 && v.getInt("expireFlag") == 0) {
				usable.put(v);
			}
		}
		return usable;
	}

	/** Marks a usable voucher used; answers its amount in fen. */
	public static synchronized long useVoucher(String mobile, String mcId) throws Exception {
		JSONArray usable = usableVouchers(mobile);
		for (int i = 0; i < usable.length(); i++) {
			if (usable.getJSONObject(i).getString("mcId").equals(mcId)) {
				usable.getJSONObject(i).put("couponState", 1);
				return Long.parseLong(usable.getJSONObject(i).getString("couponIssueAmt"));
			}
		}
		throw new PluginApi.Refusal("代金券不可用");
	}

	private static synchronized Object memberInfo(PluginApi.Request r) throws Exception {
		PluginMembers.Member member = r.member();
		String[] nameAndPhoto = PluginProfiles.nameAndPhoto(member);
		return new JSONObject().put("balance", String.valueOf(of(member).balance))
				.put("nickname", nameAndPhoto[0]).put("photoUrl", nameAndPhoto[1]);
	}

	private static synchronized Object statement(PluginApi.Request r) throws Exception {
		return page(of(r.member()).statement, r);
	}

	private static synchronized Object cardBag(PluginApi.Request r) throws Exception {
		return new JSONObject().put("cashCouponNum", String.valueOf(usableVouchers(r.member().mobile).length()));
	}

	private static synchronized Object vouchers(PluginApi.Request r) throws Exception {
		return new JSONArray(of(r.member()).vouchers);
	}

	/** One page of a list: {"totalPages", "rows"} for the request's page and rows (1-based). */
	static JSONObject page(List<JSONObject> list, PluginApi.Request r) throws Exception {
		int rows = Math.max(1, r.body.optInt("rows", 10));
		int page = Math.max(1, r.body.optInt("page", 1));
		JSONArray slice = new JSONArray();
		for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) {
			slice.put(list.get(i));
		}
		return new JSONObject().put("totalPages", (list.size() + rows - 1) / rows).put("total", list.size())
				.put("rows", slice);
	}
}
