package SztInfopacket;

import basefunction.BaseFunction;

import com.bravelio.szt.plugins.utils.card.SztApdu;

import java.io.ByteArrayOutputStream;

/**
 * 读交通卡信息（旧版），通过 SztApduExchange 当前打开的非接卡或 SE 通道。
 */
public class SztInfo {

	/** 最多读 10 条交易明细 */
	static final int MAX_RECORDS = 10;
	static final int RECORD_LEN = 23;

	/**
	 * 读 EF15、EF19 第 1 条记录、EF1A 和余额到 SztStruct
	 */
	public static void ReadCardInfo() {
		read();
	}

	/**
	 * 读卡并按下列格式返回：
	 * [0]物理ID长度 [1..8]物理ID [9..12]结果(0成功) [13..14]状态字 [15..23]卡号(9位ASCII) [24]卡类型 [25]卡状态
	 * [26..29]余额(分) [30..33]启用日期 [34..37]结束日期 [38]记录数n [39..]n条23字节交易明细 最后2字节卡内交易计数；
	 * 失败时只有前15字节，结果为状态字。timeOut 的 0x10 位表示 SE 通道。
	 */
	public static byte[] ReadCardInfoWithSN(int timeOut) {
		byte[] phyId = SztApduExchange.tagId();
		int sw = read();
		if (phyId == null) {
			phyId = new byte[8];
			System.arraycopy(SztStruct.StructEF0015.AppSequence, 2, phyId, 0, 8);
		}
		byte[] head = new byte[15];
		head[0] = (byte) Math.min(phyId.length, 8);
		System.arraycopy(phyId, 0, head, 1, head[0]);
		head[13] = (byte) (sw >> 8);
		head[14] = (byte) sw;
		if (sw != 0x9000) {
			System.arraycopy(BaseFunction.IntToByte(sw, 4, false), 0, head, 9, 4);
			return head;
		}
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		int count = 0;
		byte[] command = SztApdu.SZT_GETEF0018.clone();
		for (int i = 1; i <= MAX_RECORDS; i++) {
			command[2] = (byte) i;
			byte[] r = SztApduExchange.Send_RecvApdu(command);
			if (!SztApduExchange.ok(r) || r.length < RECORD_LEN + 2 || BaseFunction.ByteToInt(r, 0, 2, false) == 0) {
				break;
			}
			records.write(r, 0, RECORD_LEN);
			count++;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head, 0, head.length);
		byte[] cardId = String.format("%09d", cardNo() % 1000000000L).getBytes();
		out.write(cardId, 0, 9);
		out.write(SztStruct.StructEF0015.CardType);
		out.write(SztStruct.StructEF0019_1.CardStaus);
		int balance = BaseFunction.ByteToInt(SztStruct.OverMoneyData, 0, 4, false) + 0x80000000;
		out.write(BaseFunction.IntToByte(balance, 4, false), 0, 4);
		out.write(SztStruct.StructEF001A.SellDate, 0, 4);
		out.write(SztStruct.StructEF001A.EndDate, 0, 4);
		out.write(count);
		byte[] r = records.toByteArray();
		out.write(r, 0, r.length);
		// 卡内交易计数：圈存初始化返回下一笔联机交易的序号，这里给出最近一笔的序号
		r = SztCredit_Init(null, 0, null, "000000000000", null, null, 1, null, 0, null);
		int counter = BaseFunction.ByteToInt(r, 9, 4, false) == 0 ? BaseFunction.ByteToInt(r, 19, 2, false) - 1 : 0;
		out.write(BaseFunction.IntToByte(counter, 2, false), 0, 2);
		return out.toByteArray();
	}

	/**
	 * 圈存初始化（INITIALIZE FOR LOAD）：密钥索引 KeyIndex、金额 Amount（分）、终端号 TerminalNo（12位十六进制）。
	 * 返回 [9..12]结果 [13..14]状态字，成功时其后为卡片应答：余额(4) 联机交易序号(2) 密钥版本(1) 算法(1) 随机数(4) MAC1(4)。
	 */
	public static byte[] SztCredit_Init(String DateTime, int Amount, String CardNo, String TerminalNo, String PsamNo,
			String Keys, int KeyIndex, String Host, int Port, String OperatorNo) {
		byte[] command = new byte[17];
		command[0] = (byte) 0x80;
		command[1] = 0x50;
		command[3] = 0x02;
		command[4] = 0x0B;
		command[5] = (byte) KeyIndex;
		System.arraycopy(BaseFunction.IntToByte(Amount, 4, false), 0, command, 6, 4);
		System.arraycopy(BaseFunction.CodeBCD(TerminalNo, 12), 0, command, 10, 6);
		command[16] = 0x10;
		byte[] r = SztApduExchange.Send_RecvApdu(command);
		byte[] head = new byte[15];
		if (r == null || r.length < 2) {
			System.arraycopy(BaseFunction.IntToByte(-1, 4, false), 0, head, 9, 4);
			return head;
		}
		head[13] = r[r.length - 2];
		head[14] = r[r.length - 1];
		if (!SztApduExchange.ok(r)) {
			System.arraycopy(BaseFunction.IntToByte(BaseFunction.ByteToInt(head, 13, 2, false), 4, false), 0, head, 9, 4);
			return head;
		}
		byte[] out = new byte[15 + r.length - 2];
		System.arraycopy(head, 0, out, 0, 15);
		System.arraycopy(r, 0, out, 15, r.length - 2);
		return out;
	}

	/**
	 * 选择应用并读各文件，返回第一个失败的状态字，全部成功为 0x9000
	 */
	private static int read() {
		byte[] r = SztApduExchange.Send_RecvApdu(SztApdu.SZT_SELECT);
		if (!SztApduExchange.ok(r)) {
			return sw(r);
		}
		r = SztApduExchange.Send_RecvApdu(SztApdu.SZT_GETEF0015);
		if (!SztApduExchange.ok(r) || r.length < 34) {
			return sw(r);
		}
		int p = 0;
		p = copy(r, p, SztStruct.StructEF0015.PublishCardSign);
		SztStruct.StructEF0015.AppType = r[p++];
		SztStruct.StructEF0015.CardType = r[p++];
		p = copy(r, p, SztStruct.StructEF0015.AppSequence);
		p = copy(r, p, SztStruct.StructEF0015.IssueDate);
		p = copy(r, p, SztStruct.StructEF0015.ValidDate);
		SztStruct.StructEF0015.CardVersion = r[p++];
		SztStruct.StructEF0015.AppVersion = r[p++];
		copy(r, p, SztStruct.StructEF0015.IssueCardFile);

		r = SztApduExchange.Send_RecvApdu(SztApdu.SZT_GETEF0019);
		if (!SztApduExchange.ok(r) || r.length < 34) {
			return sw(r);
		}
		System.arraycopy(r, 0, SztStruct.EF0019Data, 0, Math.min(r.length, SztStruct.EF0019Data.length));
		p = copy(r, 0, SztStruct.StructEF0019_1.Holder1);
		SztStruct.StructEF0019_1.Holder2 = r[p++];
		SztStruct.StructEF0019_1.CardStaus = r[p++];
		SztStruct.StructEF0019_1.TradeType = r[p++];
		p = copy(r, p, SztStruct.StructEF0019_1.RecentUseDate);
		p = copy(r, p, SztStruct.StructEF0019_1.TransferInfo);
		p = copy(r, p, SztStruct.StructEF0019_1.Holder3);
		p = copy(r, p, SztStruct.StructEF0019_1.Holder4);
		p = copy(r, p, SztStruct.StructEF0019_1.Holder5);
		copy(r, p, SztStruct.StructEF0019_1.Holder6);

		r = SztApduExchange.Send_RecvApdu(SztApdu.SZT_GETEF001A);
		if (!SztApduExchange.ok(r) || r.length < 25) {
			return sw(r);
		}
		p = copy(r, 0, SztStruct.StructEF001A.SellDate);
		p = copy(r, p, SztStruct.StructEF001A.EndDate);
		p = copy(r, p, SztStruct.StructEF001A.Forgift);
		p = copy(r, p, SztStruct.StructEF001A.SellTerminalID);
		p = copy(r, p, SztStruct.StructEF001A.SellOpetatorID);
		copy(r, p, SztStruct.StructEF001A.UserDefine1);

		r = SztApduExchange.GetSztOverMoney();
		if (!SztApduExchange.ok(r) || r.length != 6) {
			return sw(r);
		}
		System.arraycopy(r, 0, SztStruct.OverMoneyData, 0, 4);
		return 0x9000;
	}

	/** 卡号：应用序列号第 6-9 字节，低字节在前 */
	private static long cardNo() {
		return BaseFunction.ByteToInt(SztStruct.StructEF0015.AppSequence, 6, 4, true) & 0xFFFFFFFFL;
	}

	private static int copy(byte[] from, int offset, byte[] to) {
		System.arraycopy(from, offset, to, 0, to.length);
		return offset + to.length;
	}

	private static int sw(byte[] r) {
		return r == null || r.length < 2 || SztApduExchange.ok(r) ? 0x6A6A : BaseFunction.ByteToInt(r, r.length - 2, 2, false);
	}
}
