/*
 * Stand-in for the SIMalliance Open Mobile API (not available here): a session with one secure
 * element, in which logical channels are opened to an applet by its AID.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.function.Function;

public class Session {

	private final Function<byte[], byte[]> element;

	Session(Function<byte[], byte[]> element) {
		this.element = element;
	}

	/** Opens a channel and selects the applet (SELECT by AID); fails unless it answers 90 00. */
	public Channel openLogicalChannel(byte[] aid) throws IOException {
		byte[] select = new byte[5 + aid.length];
		// Sends no MANAGE CHANNEL and leaves CLA 0, unlike the Open Mobile API's logical channels.
		select[1] = (byte) 0xA4;
		select[2] = 0x04;
		select[4] = (byte) aid.length;
		System.arraycopy(aid, 0, select, 5, aid.length);
		Channel channel = new Channel(element);
		byte[] r = channel.transmit(select);
		if (r.length < 2 || r[r.length - 2] != (byte) 0x90 || r[r.length - 1] != 0x00) {
			throw new IOException("applet not found");
		}
		return channel;
	}
}
