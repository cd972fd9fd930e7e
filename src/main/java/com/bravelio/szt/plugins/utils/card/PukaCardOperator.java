/*
 * Drives a transit card over NFC. openChanel connects through IsoDep, falling back to NfcF, and
 * records the inherited historical bytes and tag ID. PukaRechargeCheck then sends a fixed sequence
 * of APDUs whose responses fill SztStruct, and it publishes the card data to BaseApplication. A
 * successful IsoDep connection must come first, because sendRecvApdu uses isoDep. Progress and
 * failure reach the UI as Handler messages, and online trades go through the inherited
 * sendTradeOnline with this class's physical card type.
 */
package com.bravelio.szt.plugins.utils.card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Handler;
import android.os.Message;

import SztInfopacket.SztStruct;
import basefunction.BaseFunction;
import cn.alberio.order.client.emuns.CardTypeEnum;

import com.bravelio.szt.plugins.base.BaseApplication;

import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;

/**
 * 交通卡普卡（NFC IsoDep）读卡与在线交易
 */
public class PukaCardOperator extends BaseCardOperator {

	/** 卡物理类型：CPU 卡 */
	private static final int CARD_PHY_TYPE = 1;

	private Tag tag;
	private IsoDep isoDep;
	private NfcF nfcF;

	public PukaCardOperator(Handler handler, BaseApplication app, Tag tag) {
		super(app, handler);
		this.tag = tag;
	}

	/**
	 * 连接卡片（IsoDep 或 NfcF）
	 */
	@Override
	public boolean openChanel() {
		try {
			isoDep = IsoDep.get(tag);
			if (isoDep != null) {
				// An already connected tag is reused, since calling connect again would fail.
				if (!isoDep.isConnected()) {
					isoDep.connect();
				}
				if (isoDep.getHistoricalBytes() != null) {
					historyBtyes = isoDep.getHistoricalBytes();
				}
			} else {
				nfcF = NfcF.get(tag);
				if (nfcF == null) {
					return false;
				}
				nfcF.connect();
			}
			// The tag ID is stored for both technologies, so physicId is set on every successful
			// path.
			physicId = tag.getId();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void closeChanel() {
		try {
			if (isoDep != null) {
				isoDep.close();
			}
			if (nfcF != null) {
				nfcF.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected byte[] sendRecvApdu(byte[] cApdu) throws Exception {
		return isoDep.transceive(cApdu);
	}

	/**
	 * 读卡：选择应用，读 EF15、余额、EF19、EF1A、消费交易序号和交易明细，结果存入 BaseApplication。
	 * 任一指令失败时抛出异常，由调用方按验卡失败处理。
	 *
	 * @param showProgress 是否向 handler 发送验卡进度（what 11，obj 为步骤数）
	 */
	public boolean PukaRechargeCheck(boolean showProgress) throws IOException {
		// Steps 1 to 6 each send one command. check throws on the first failure, so later steps
		// and all BaseApplication updates are skipped.
		check(sendAndCheckAPDU(SztApdu.SZT_SELECT), showProgress, 1);
		check(sendAndCheckAPDU(SztApdu.SZT_GETEF0015), showProgress, 2);
		getCardInfo(rApdu);
		check(sendAndCheckAPDU(SztApdu.SZT_GETBALANCE), showProgress, 3);
		// The first four response bytes are kept in SztStruct.OverMoneyData.
		System.arraycopy(rApdu, 0, SztStruct.OverMoneyData, 0, 4);
		// 余额带 0x80000000 偏移
		int overMoney = BaseFunction.ByteToInt(SztStruct.OverMoneyData, 0, 4, false) + 0x80000000;
		check(sendAndCheckAPDU(SztApdu.SZT_GETEF0019), showProgress, 4);
		getTCardInfo();
		check(sendAndCheckAPDU(SztApdu.SZT_GETEF001A), showProgress, 5);
		getEACardInfo();
		// Step 6 is given zeroed inputs. Bytes 4 and 5 of its response are saved as the
		// transaction sequence number.
		check(DeductCAPP(new byte[4], new byte[6]), showProgress, 6);
		System.arraycopy(rApdu, 4, SztStruct.DeductCAPP.TransSN, 0, 2);
		byte[] records = GetSztEF0018();
		getRecentTrade(records);
		app.setTradeRecord(getTradeRecords(records));
		// Progress jumps from 6 to 10 after the record read, which reports no steps of its own.
		progress(showProgress, 10);

		// The card number is taken from four bytes at offset 6 of AppSequence, while the card ID
		// is the whole field in hex.
		app.setCardNo(String.valueOf(BaseFunction.ByteToInt(SztStruct.StructEF0015.AppSequence, 6, 4, true)));
		app.setCardId(BaseFunction.bytesToHexString(SztStruct.StructEF0015.AppSequence));
		app.setCardType(CardTypeEnum.NORMAL_CARD.getCardType());
		app.setCardStatus(SztStruct.StructEF0019_1.CardStaus);
		app.setOverMoney(String.valueOf(overMoney));
		// This may store null when the last trade type is neither 1 nor 2.
		app.setFile08(getStationStatus(SztStruct.StructEF0019_1.TradeType));
		return true;
	}

	/**
	 * 过站状态：EF19 最近过站类型 1 进站，2 出站，其他未知（null）
	 */
	static String getStationStatus(byte tradeType) {
		switch (tradeType) {
		case 1:
			return "进站";
		case 2:
			return "出站";
		default:
			return null;
		}
	}

	/**
	 * NfcF 卡不是交通卡普卡，按验卡失败（what 1）回报
	 */
	public void checkNfcFCardResult(boolean showProgress) {
		// The channel is closed before the failure message is sent.
		closeChanel();
		handler.sendEmptyMessage(1);
	}

	/**
	 * 在线交易
	 *
	 * @param businessType 801110 充值，803710 余额转移
	 */
	public void sendPukaTrade(String retryType, String businessType, int tradeMoney, String orderNo) {
		// CARD_PHY_TYPE is added so the shared online-trade path knows this is a CPU card.
		sendTradeOnline(retryType, businessType, tradeMoney, orderNo, CARD_PHY_TYPE);
	}

	/**
	 * 在线验卡：确认订单未知状态的交易结果
	 */
	public void sendPukaTradeOnline(String retryType, int tradeMoney, String orderNo) {
		sendTradeOnline(retryType, "800010", tradeMoney, orderNo, CARD_PHY_TYPE);
	}

	private void check(boolean ok, boolean showProgress, int step) throws IOException {
		if (!ok) {
			// The message ends with the last two bytes of the most recent response, the ISO 7816
			// status word, or nothing when there was no response.
			throw new IOException("验卡失败:" + (rApdu == null ? "" : BaseFunction.bytesToHexString(ArrayUtils.subarray(rApdu, rApdu.length - 2, rApdu.length))));
		}
		progress(showProgress, step);
	}

	private void progress(boolean showProgress, int step) {
		if (showProgress) {
			Message msg = Message.obtain();
			msg.what = 11;
			// obj carries the step number as an Integer.
			msg.obj = step;
			handler.sendMessage(msg);
		}
	}
}
