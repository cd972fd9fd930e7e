package cn.alberio.protocol.cpupackage.client.service;

import cn.alberio.eps.biz.EPSPackage;
import cn.alberio.protocol.common.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;

/**
 * Sends one request per call over a fresh socket and parses the reply. The parsed package is
 * kept in a field; a failed call returns null.
 */
public class EpsSendService {

	private Socket client;

	private EPSPackage ePSPackage;

	public EPSPackage send(byte[] sendBytes) {
		String ip = getValue("ota_ip");
		String port = getValue("ota_port");

		InetSocketAddress inetSocketAddress = new InetSocketAddress(ip,
				Integer.parseInt(port));
		ePSPackage = null;
		try {

			client = new Socket();
			// The connect timeout is read from the "ota_readTimeOut" key and the read timeout
			// below from "ota_connecTimeOut"; keep the key names as they are.
			client.connect(inetSocketAddress, new Integer(
					getValue("ota_readTimeOut")));
			client.setSoTimeout(new Integer(getValue("ota_connecTimeOut")));

			OutputStream out = client.getOutputStream();
			out.write(sendBytes);

			InputStream input = client.getInputStream();
			byte[] receivedBytes = getPackageFromSocket(input);
			ePSPackage = new EPSPackage(receivedBytes);

			input.close();
			out.close();
			client.close();
		} catch (SocketException e) {
			ePSPackage = null;
		} catch (IOException e) {
			ePSPackage = null;
		} finally {
			if (client != null) {
				try {
					client.close();
				} catch (IOException e) {
				}
			}
		}

		return ePSPackage;
	}

	private String getValue(String properties) {

		Properties p = new Properties();

		try {
			// The properties file is reloaded on every lookup.
			p.load(this.getClass().getResourceAsStream("/assets/iszt.properties"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return p.getProperty(properties);

	}

	private byte[] getPackageFromSocket(InputStream in) throws IOException {

		byte[] receivedBytes = new byte[0];
		// the first 4 bytes hold the body length as text, not counting themselves (EPSPackage)
		byte[] dataLenBytes = new byte[4];
		int len = in.read(dataLenBytes);
		if (len == 4) {
			// Reading "0100" gives 100 remaining bytes. The loop stops at end of stream, so a short
			// reply is returned truncated.
			int dataLen = Integer.valueOf(ByteUtil.getString(dataLenBytes))
					.intValue();
			byte[] buffer = new byte[256];
			len = 0;
			while (len < dataLen) {
				int readLen = in.read(buffer);
				if (readLen < 0) {
					break;
				}
				len += readLen;
				receivedBytes = ByteUtil.merge(receivedBytes, ArrayUtils
						.subarray(buffer, 0, readLen));
			}
		}
		// The length prefix is kept at the front of the returned bytes.
		return ByteUtil.merge(dataLenBytes, receivedBytes);
	}

}
