/*
 * Stand-in for the SIMalliance Open Mobile API (not available here): one secure-element reader.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.function.Function;

public class Reader {

	private final String name;
	private final Function<byte[], byte[]> element;

	Reader(String name, Function<byte[], byte[]> element) {
		this.name = name;
		this.element = element;
	}

	public String getName() {
		return name;
	}

	public Session openSession() throws IOException {
		if (element == null) {
			throw new IOException("no secure element in " + name);
		}
		return new Session(element);
	}
}
