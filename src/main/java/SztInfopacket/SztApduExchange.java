package SztInfopacket;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import basefunction.BaseFunction;

import cn.sysavex.wallet.sp.SPApplication;

import com.bravelio.szt.plugins.utils.card.SztApdu;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Session;

/**
 * 与交通卡片交换 APDU（旧版）：非接卡走 IsoDep，SIM 卡走 SE 逻辑通道；
 * 两者都未打开时走钱包服务已打开的 SE 通道（联通卡）。
 */
public class SztApduExchange {

	private static IsoDep isoDep = null;
	private static Channel channel = null;

	/**
	 * 卡片物理 ID
	 */
	public static byte[] Polling(Tag tag) {
		return tag.getId();
	}

	/**
	 * 连接非接卡
	 */
	public static boolean CreatTag(Tag tag) {
		if (tag == null) {
			return false;
		}
		isoDep = IsoDep.get(tag);
		if (isoDep == null) {
			return false;
		}
		try {
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isoDep = null;
			return false;
		}
		return true;
	}

	public static void CloseTag() {
		try {
			if (isoDep != null) {
				isoDep.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isoDep = null;
	}

	/**
	 * 在 SE 会话中打开到应用 aid 的逻辑通道
	 */
	public static boolean OpenChannel(Session session, byte[] aid) {
		try {
			channel = session.openLogicalChannel(aid);
		} catch (Exception e) {
			e.printStackTrace();
			channel = null;
		}
		return channel != null;
	}

	public static void CloseChannel() {
		if (channel != null) {
			channel.close();
		}
		channel = null;
	}

	public static void SelectSztFile() {
		Send_RecvApdu(SztApdu.SZT_SELECT);
	}

	/**
	 * 余额应答：4 字节余额（高字节在前，带 0x80000000 偏移）+ 状态字，失败时为 null
	 */
	public static byte[] GetSztOverMoney() {
		return Send_RecvApdu(SztApdu.SZT_GETBALANCE);
	}

	/**
	 * 发送指令，返回应答（含状态字）；通讯失败返回 null
	 */
	public static byte[] Send_RecvApdu(byte[] capdu) {
		try {
			if (channel != null) {
				return channel.transmit(capdu);
			}
			if (isoDep != null) {
				return isoDep.transceive(capdu);
			}
			String rapdu = SPApplication.transceiveAPDU(BaseFunction.bytesToHexString(capdu));
			return rapdu == null ? null : BaseFunction.CodeBCD(rapdu, rapdu.length());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 应答是否以 90 00 结尾
	 */
	static boolean ok(byte[] rapdu) {
		return rapdu != null && rapdu.length >= 2 && rapdu[rapdu.length - 2] == (byte) 0x90 && rapdu[rapdu.length - 1] == 0x00;
	}

	/** 当前非接卡的物理 ID，SE 通道时为 null */
	static byte[] tagId() {
		return isoDep == null ? null : isoDep.getTag().getId();
	}
}
