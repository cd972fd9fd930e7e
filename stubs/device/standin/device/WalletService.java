/*
 * Stand-in for the carrier wallet app's remote service (cn.sysavex.wallet, not available here), bound
 * through Robolectric: install(...) makes bindService(Intent("cn.sysavex.wallet.service.RemoteWalletService"))
 * connect to it, as if the wallet app were on the phone. It answers the calls the app makes: the SIM
 * holder's details, and a channel to the secure element it was given (APDUs as hex text). Calls the app
 * never makes answer null.
 */
package standin.device;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.sysavex.wallet.sp.aidl.ISysavexWalletService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.Shadows;

public class WalletService extends ISysavexWalletService.Stub {

	private final Map<String, String> holder;
	private final Function<byte[], byte[]> element;
	private boolean channelOpen;

	/**
	 * @param holder  the SIM holder's details, keys Name, IDType, IDValue, PhoneNO, UserProv, UserCity
	 * @param element the secure element of the SIM (APDU in, response out), or null when it has none
	 */
	public WalletService(Map<String, String> holder, Function<byte[], byte[]> element) {
		this.holder = holder;
		this.element = element;
	}

	/** Makes the app's bind of the wallet service connect to this one. */
	public void install(Application application) {
		Intent intent = new Intent("cn.sysavex.wallet.service.RemoteWalletService");
		intent.setPackage("cn.sysavex.wallet");
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("cn.sysavex.wallet", "cn.sysavex.wallet.service.RemoteWalletService"), this);
	}

	@Override
	public Map getUserBasicInfo(String iccid, int uid, String serviceId) {
		return new HashMap<String, String>(holder);
	}

	@Override
	public String isSEConnected(int uid, String serviceId) {
		return String.valueOf(element != null);
	}

	/** Selects the applet (AID as hex text) on a new channel; answers the SELECT response as hex. */
	@Override
	public String openSEChannel(String aid, int uid, String serviceId) {
		if (element == null) {
			return null;
		}
		byte[] id = hex(aid);
		byte[] select = new byte[5 + id.length];
		select[1] = (byte) 0xA4;
		select[2] = 0x04;
		select[4] = (byte) id.length;
		System.arraycopy(id, 0, select, 5, id.length);
		channelOpen = true;
		return hex(element.apply(select));
	}

	@Override
	public String transceiveAPDU(String apdu, int uid, String serviceId) {
		return channelOpen ? hex(element.apply(hex(apdu))) : null;
	}

	@Override
	public String closeSEChannel() {
		channelOpen = false;
		return "true";
	}

	/** Creating the security domain needs a secure element in the SIM. */
	@Override
	public String requestSSDinit(String iccid, String imsi, String issuerId, String contact) {
		return element == null ? "RESULT_FAIL_NOT_SE_OPEN" : "RESULT_SUCCESS";
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	@Override
	public String getCardNumber(int uid, String serviceId) {
		return null;
	}

	@Override
	public String initPID(int uid, String serviceId) {
		return null;
	}

	@Override
	public String openSEMultiChannel(String aid, String isPackageNameSelect, int uid, String serviceId) {
		return null;
	}

	@Override
	public String closeSEMultiChannel(String channelKey) {
		return null;
	}

	@Override
	public String transceiveMultiAPDU(String channelKey, String apdu, int uid, String serviceId) {
		return null;
	}

	@Override
	public String transmit(String xmlRequest) {
		return null;
	}

	@Override
	public String setExternalAppResult(String key, String value) {
		return null;
	}

	@Override
	public String getCardHolderName(int uid, String serviceId) {
		return null;
	}

	@Override
	public String getExpirationDate(int uid, String serviceId) {
		return null;
	}

	@Override
	public String writeServiceData(String appAid, String servicePrivateKey, String issuerAID, String cardType,
			String appAcount, String serviceID) {
		return null;
	}

	@Override
	public String isLoginWallet() {
		return null;
	}

	@Override
	public String applyAppletResult(String appletAid, String resultCode) {
		return null;
	}

	@Override
	public String downloadAppletResult(String appletAid, String resultCode) {
		return null;
	}

	@Override
	public String requestMarketSSDinit(String appAid) {
		return null;
	}

	@Override
	public String downloadAppletProgress(String appletAid, int progress) {
		return null;
	}

	@Override
	public String deleteAppletResult(String appletAid, String resultCode) {
		return null;
	}

	@Override
	public String checkHeartBeat() {
		return null;
	}

	@Override
	public boolean isWalletInstalled() {
		return true;
	}

	@Override
	public void downloadWallet(String url) {
	}

	@Override
	public void openUnicomWalletHome() {
	}

	@Override
	public void openUnicomWallet() {
	}
}
