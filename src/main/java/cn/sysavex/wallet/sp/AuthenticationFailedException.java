/*
 * Checked exception with no fields of its own; its type alone signals the refusal.
 */
package cn.sysavex.wallet.sp;

/**
 * 钱包服务拒绝本应用的调用（服务应答 "AuthenTicationFailed"）
 */
public class AuthenticationFailedException extends Exception {
	private static final long serialVersionUID = 1L;
}
