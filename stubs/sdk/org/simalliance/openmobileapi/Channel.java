/*
 * Stand-in for the SIMalliance Open Mobile API (not available here): a logical channel to an
 * applet of a secure element.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.function.Function;

public class Channel {

	private Function<byte[], byte[]> element;

	Channel(Function<byte[], byte[]> element) {
		this.element = element;
	}

	public byte[] transmit(byte[] command) throws IOException {
		// Use after close throws IOException here; the Open Mobile API throws
		// IllegalStateException.
		if (element == null) {
			throw new IOException("channel closed");
		}
		byte[] r = element.apply(command);
		if (r == null) {
			throw new IOException("no answer");
		}
		return r;
	}

	public void close() {
		element = null;
	}
}
