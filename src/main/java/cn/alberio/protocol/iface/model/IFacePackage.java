/*
 * Serializable package contract exposing a short length, a log string and its bytes.
 */
package cn.alberio.protocol.iface.model;

import java.io.Serializable;

public interface IFacePackage extends Serializable {
	short getPackageLength();

	String log();

	byte[] getPackage();
}
