package cn.alberio.protocol.commonpackage.client.service;

import cn.alberio.protocol.common.util.ByteUtil;
import cn.alberio.protocol.iface.model.pakg.Package7102;
import cn.alberio.protocol.iface.model.pakg.p7102.Command7102;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;

/**
 * 卡交易中心客户端：每次调用新建连接，发送 7100/7101 包，读回 7102 包，
 * 按包种类解析成 Command7102（指令包）或 Package7102（结果包）。
 * 中心地址取自 /assets/fish.properties（fish_ip、fish_port）。
 * 连接或读取失败时返回结果码为 2（通讯失败）的结果包。
 */
public class FishSendService {

	private static final int COMM_FAIL = 2;

	public Package7102 send(byte[] sendBytes) {
		Properties p = getProperties();
		Socket client = new Socket();
		try {
			client.connect(new InetSocketAddress(p.getProperty("fish_ip"), Integer.parseInt(p.getProperty("fish_port"))),
					Integer.parseInt(p.getProperty("fish_connectTimeOut")));
			client.setSoTimeout(Integer.parseInt(p.getProperty("fish_readTimeOut")));

			OutputStream out = client.getOutputStream();
			out.write(sendBytes);
			out.flush();

			byte[] receivedBytes = getPackageFromSocket(client.getInputStream());
			if (receivedBytes.length < 9 || !Package7102.TYPE.equals(ByteUtil.getString(ArrayUtils.subarray(receivedBytes, 4, 8)))) {
				return failure();
			}
			if (receivedBytes[8] == Package7102.KIND_COMMAND) {
				return new Command7102(receivedBytes);
			}
			return new Package7102(receivedBytes);
		} catch (IOException e) {
			e.printStackTrace();
			return failure();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	private Package7102 failure() {
		byte[] head = ByteUtil.merge(ByteUtil.getBytes("0035" + Package7102.TYPE), new byte[] { Package7102.KIND_RESULT },
				ByteUtil.intToBytes(COMM_FAIL, false));
		return new Package7102(ByteUtil.merge(head, new byte[22]));
	}

	private Properties getProperties() {
		Properties p = new Properties();
		try {
			p.load(this.getClass().getResourceAsStream("/assets/fish.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * 前4字节为包总长度（十进制文本，含自身），读满为止；返回的数据包含长度前缀
	 */
	private byte[] getPackageFromSocket(InputStream in) throws IOException {
		byte[] dataLenBytes = readFully(in, 4);
		int dataLen = Integer.parseInt(ByteUtil.getString(dataLenBytes)) - 4;
		return ByteUtil.merge(dataLenBytes, readFully(in, dataLen));
	}

	private byte[] readFully(InputStream in, int len) throws IOException {
		byte[] b = new byte[len];
		int pos = 0;
		while (pos < len) {
			int readLen = in.read(b, pos, len - pos);
			if (readLen < 0) {
				throw new IOException("connection closed");
			}
			pos += readLen;
		}
		return b;
	}
}
