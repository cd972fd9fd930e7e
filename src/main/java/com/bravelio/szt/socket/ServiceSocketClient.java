/*
 * Keeps one TCP socket per client: connect opens it with a 5 s connect timeout and a 30 s read
 * timeout, send writes bytes the caller has already framed, and receive reads one length-prefixed
 * reply. connect must succeed before send or receive is called.
 */
package com.bravelio.szt.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 与服务器的TCP长连接：发送调用方组好的包头与包体，收取一个完整的应答包
 * （前4字节为含16字节包头的总长度，高位在前）
 */
public class ServiceSocketClient {
	private String host;
	private int port;
	private long clientID;
	private Socket socket;

	public ServiceSocketClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setClientID(long clientID) {
		this.clientID = clientID;
	}

	public boolean connect() {
		// An earlier socket is closed first, so calling connect again reconnects.
		if (socket != null) {
			try { socket.close(); } catch (IOException ignored) { }
		}
		try {
			socket = new Socket();
			socket.connect(NetWorkUtils.serverAddress(host, port), 5000);
			socket.setSoTimeout(30000);
			return true;
		} catch (IOException e) {
			System.out.println("client " + clientID + " connect failed: " + e);
			try { socket.close(); } catch (IOException ignored) { }
			return false;
		}
	}

	public void send(byte[] data) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(data);
		out.flush();
	}

	public void send(String data, String charsetName) throws IOException {
		send(data.getBytes(charsetName));
	}

	public void close() {
		if (socket != null) {
			try { socket.close(); } catch (IOException ignored) { }
		}
	}

	/**
	 * 返回整个应答包（包头在内）
	 */
	public byte[] receive() throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// readInt reads the big-endian total length, and that total counts these 4 bytes too, so a
		// length of 20 leaves 16 more bytes to read.
		int length = in.readInt();
		byte[] packet = new byte[length];
		// The length is written back into the first 4 bytes so that the returned array holds the
		// whole packet, prefix included.
		packet[0] = (byte) (length >> 24);
		packet[1] = (byte) (length >> 16);
		packet[2] = (byte) (length >> 8);
		packet[3] = (byte) length;
		in.readFully(packet, 4, length - 4);
		return packet;
	}
}
