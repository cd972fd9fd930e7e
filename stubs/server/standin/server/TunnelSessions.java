/*
 * Part of the stand-in server (not the real one): the sign-ins of the standalone app. The account part
 * opens a session when a member logs in (0x301d answers its userToken); every other part finds the member
 * of a request's userToken here.
 */
package standin.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TunnelSessions {

	/** userToken → member (login id). */
	private static final Map<String, String> sessions = new HashMap<String, String>();

	private TunnelSessions() {
	}

	/** Opens a session for a member; answers its userToken. */
	public static synchronized String open(String member) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, member);
		return token;
	}

	/** The member of a userToken, or null when it is not signed in. */
	public static synchronized String member(String token) {
		return token == null ? null : sessions.get(token);
	}
}
