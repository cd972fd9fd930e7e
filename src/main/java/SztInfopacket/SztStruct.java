package SztInfopacket;

/**
 * 交通卡文件在内存中的镜像（新旧两代共用），读卡时按以下长度依次填入。
 * EF15 公共应用基本数据 32 字节，EF19 第 1 条记录 32 字节，EF1A 23 字节。
 */
public class SztStruct {

	/** EF19 第 1 条记录的读卡应答（32 字节数据 + 2 字节状态字） */
	public static byte[] EF0019Data = new byte[34];

	/** 余额（读余额指令应答的前 4 字节，高字节在前，带 0x80000000 偏移） */
	public static byte[] OverMoneyData = new byte[4];

	/** EF15 公共应用基本数据 */
	public static class StructEF0015 {
		public static byte[] PublishCardSign = new byte[8];// 发卡方标识
		public static byte AppType;// 应用类型
		public static byte CardType;// 卡类型
		public static byte[] AppSequence = new byte[10];// 应用序列号，第 6-9 字节为卡号（低字节在前）
		public static byte[] IssueDate = new byte[4];// 启用日期
		public static byte[] ValidDate = new byte[4];// 有效日期
		public static byte CardVersion;
		public static byte AppVersion;
		public static byte[] IssueCardFile = new byte[2];
	}

	/** EF19 第 1 条记录：卡状态与最近一次过站信息 */
	public static class StructEF0019_1 {
		public static byte[] Holder1 = new byte[2];
		public static int Holder2;
		public static byte CardStaus;// 卡状态，0 未启用
		public static byte TradeType;// 最近过站：1 进站，2 出站
		public static byte[] RecentUseDate = new byte[4];
		public static byte[] TransferInfo = new byte[8];
		public static byte[] Holder3 = new byte[4];
		public static byte[] Holder4 = new byte[4];
		public static byte[] Holder5 = new byte[4];
		public static byte[] Holder6 = new byte[3];
	}

	/** EF1A：SellDate[4] EndDate[4] Forgift[4] SellTerminalID[4] SellOpetatorID[4] UserDefine1[3] */
	public static class StructEF001A {
		public static byte[] SellDate = new byte[4];
		public static byte[] EndDate = new byte[4];
		public static byte[] Forgift = new byte[4];// 押金（分）
		public static byte[] SellTerminalID = new byte[4];
		public static byte[] SellOpetatorID = new byte[4];
		public static byte[] UserDefine1 = new byte[3];
	}

	/** 消费初始化应答中的卡交易序号 */
	public static class DeductCAPP {
		public static byte[] TransSN = new byte[2];
	}
}
