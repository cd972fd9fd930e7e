/*
 * Stand-in for the carrier wallet app's remote service (cn.sysavex.wallet, not available here), bound
 * through Robolectric: install(...) makes bindService(Intent("cn.sysavex.wallet.service.RemoteWalletService"))
 * connect to it, as if the wallet app were on the phone. As a service in this process does, it hands the
 * app's ISysavexWalletService.Stub.asInterface its interface directly. It answers the calls the app makes: the
 * SIM holder's details, and a channel to the secure element it was given (APDUs as hex text). Calls the app
 * never makes answer null.
 */
package standin.device;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import cn.alberio.protocol.common.util.ByteUtil;
import cn.sysavex.wallet.sp.aidl.ISysavexWalletService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.Shadows;

public class WalletService extends Binder implements InvocationHandler {

	private final Map<String, String> holder;
	private final Function<byte[], byte[]> element;
	private final IInterface wallet = (IInterface) Proxy.newProxyInstance(ISysavexWalletService.class.getClassLoader(),
			new Class<?>[] { ISysavexWalletService.class }, this);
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

	/**
	 * Answers the proxy for any descriptor, unlike Binder, which gives its attached interface only
	 * when the descriptor matches and null otherwise.
	 */
	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return wallet;
	}

	/** The wallet's calls, by name; the first argument is the AID or APDU (hex text) where there is one. */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		switch (method.getName()) {
		case "asBinder":
			return this;
		case "getUserBasicInfo":
			return new HashMap<String, String>(holder);
		case "openSEChannel":
			return element == null ? null : openSEChannel((String) args[0]);
		case "transceiveAPDU":
			return channelOpen ? hex(element.apply(ByteUtil.codeBCD((String) args[0]))) : null;
		case "closeSEChannel":
			channelOpen = false;
			return "true";
		case "requestSSDinit":
			// creating the security domain needs a secure element in the SIM
			return element == null ? "RESULT_FAIL_NOT_SE_OPEN" : "RESULT_SUCCESS";
		default:
			return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
		}
	}

	/** Selects the applet (AID as hex text) on a new channel; answers the SELECT response as hex. */
	private String openSEChannel(String aid) {
		byte[] id = ByteUtil.codeBCD(aid);
		byte[] select = new byte[5 + id.length];
		select[1] = (byte) 0xA4;
		select[2] = 0x04;
		select[4] = (byte) id.length;
		System.arraycopy(id, 0, select, 5, id.length);
		channelOpen = true;
		return hex(element.apply(select));
	}

	private static String hex(byte[] bytes) {
		return ByteUtil.bytesToHexString(bytes).toUpperCase();
	}
}
