package com.mellebex.tools.security;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 有关{@code 密码算法}的基础类库
 */
public final class Cryptographic {
	/**
	 * 使用{@code 3-DES}密钥对数据进行{@code ECB}无填充加密 {@code Electronic codebook book, CodeBook (ECB)}
	 * .
	 * 
	 * @param key
	 *            以二进制形式表示的密钥。
	 * @param data
	 *            以二进制形式表示的需要加密的数据。
	 * @return 返回以二进制形式表示的加密后的数据的密文。
	 */
	public static byte[] encryptBy3DesEcbNopading(byte[] key, byte[] data) throws CrbAlgorithmException {
		return tripleDes(key, data, Cipher.ENCRYPT_MODE, "ECB", "NoPadding", null);
	}

	/**
	 * 使用{@code 3-DES}密钥对数据进行{@code CBC}无填充加密，加密模式{@code Cipher Block Chaining (CBC)}
	 * 。
	 * 
	 * @param key
	 *            以二进制形式表示的密钥。
	 * @param data
	 *            以二进制形式表示的需要加密的数据。
	 * @param iv
	 *            初始变量。
	 * @return 返回以二进制形式表示的加密后的数据的密文。
	 */
	public static byte[] encryptBy3DesCbcNopading(byte[] key, byte[] data, byte[] iv) throws CrbAlgorithmException {
		return tripleDes(key, data, Cipher.ENCRYPT_MODE, "CBC", "NoPadding", iv);
	}

	/**
	 * 使用{@code 3-DES}密钥对数据进行运算 {@code Triple Data Encryption Standard (TDES or TDEA or Triple DES), TDEA, TDES, 3DES}
	 * 。
	 * 
	 * @param key
	 *            以二进制形式表示的密钥。
	 * @param data
	 *            以二进制形式表示的需要运算的数据。
	 * @param cipherMode
	 *            加密或解密模式，采用{@code Cipher.ENCRYPT_MODE}或{@code Cipher.DECRYPT_MODE}。
	 * @param mode
	 *            运算模式，如{@code ECB}、{@code CBC}模式。
	 * @param padding
	 *            填充方式，为{@code null}时使用{@code NoPadding}无填充。
	 * @param iv
	 *            向量，运算模式为{@code CBC}时适用。
	 */
	public static byte[] tripleDes(byte[] key, byte[] data, int cipherMode, String mode, String padding, byte[] iv)
			throws CrbAlgorithmException {
		try {
			// The key must be 8, 16 or 24 bytes; a multiple of 8 above 24 passes this check, and
			// only its first 24 bytes are used.
			if (key.length % 8 != 0 || key.length == 0)
				throw new IllegalArgumentException("Key and factor's length must be multiple of 8 and not equal 0! ");

			// DESede always takes a 24-byte key. An 8-byte key is repeated three times (K1=K2=K3),
			// which gives the same result as single DES. A 16-byte key becomes K1,K2,K1.
			byte[] _key = new byte[24];
			if (key.length == 8) {
				System.arraycopy(key, 0, _key, 0, 8);
				System.arraycopy(key, 0, _key, 8, 8);
				System.arraycopy(key, 0, _key, 16, 8);
			} else if (key.length == 16) {
				System.arraycopy(key, 0, _key, 0, 16);
				System.arraycopy(key, 0, _key, 16, 8);
			} else
				System.arraycopy(key, 0, _key, 0, 24);

			DESedeKeySpec _dskSpec = new DESedeKeySpec(_key);
			SecretKeyFactory _keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey _sk = _keyFactory.generateSecret(_dskSpec);

			String _transformation;
			Cipher _cipher;
			// Only an exact "CBC" selects CBC. Null or any other mode string, including lowercase
			// "cbc", falls through to ECB.
			if (mode != null && mode.equals("CBC")) {
				if (padding == null)
					_transformation = "DESede/CBC/NoPadding";
				else
					_transformation = "DESede/CBC/" + padding;

				_cipher = Cipher.getInstance(_transformation);
				// In CBC mode the iv must be exactly 8 bytes; a null iv makes the IvParameterSpec
				// constructor throw.
				_cipher.init(cipherMode, _sk, new IvParameterSpec(iv));
			} else {
				if (padding == null)
					_transformation = "DESede/ECB/NoPadding";
				else
					_transformation = "DESede/ECB/" + padding;

				_cipher = Cipher.getInstance(_transformation);
				_cipher.init(cipherMode, _sk);
			}

			// With NoPadding, data must be a multiple of 8 bytes or doFinal fails. Every failure,
			// including the argument check above, is wrapped in CrbAlgorithmException.
			return _cipher.doFinal(data);
		} catch (Exception e) {
			throw new CrbAlgorithmException("tripleDes", e);
		}
	}

	/**
	 * 使用{@code DES}密钥对数据进行{@code CBC}加密，无填充数据块加密。
	 * 
	 * @param key
	 *            密钥。
	 * @param data
	 *            需要加密的数据。
	 * @param iv
	 *            初始变量。
	 */
	public static byte[] encryptByDesCBCNopading(byte[] key, byte[] data, byte[] iv) throws CrbAlgorithmException {
		return des(key, data, Cipher.ENCRYPT_MODE, "CBC", "NoPadding", iv);
	}

	/**
	 * 使用{@code DES}密钥对数据进行运算 {@code Data Encryption Standard, DES}
	 * 
	 * @param key
	 *            以二进制形式表示的密钥。
	 * @param data
	 *            以二进制形式表示的需要运算的数据。
	 * @param cipherMode
	 *            加密或解密模式，采用{@code Cipher.ENCRYPT_MODE}或{@code Cipher.DECRYPT_MODE}。
	 * @param mode
	 *            运算模式，如{@code ECB}、{@code CBC}模式。
	 * @param padding
	 *            填充方式，为{@code null}时使用{@code NoPadding}无填充。
	 * @param iv
	 *            向量，运算模式为{@code CBC}时适用。
	 */
	public static byte[] des(byte[] key, byte[] data, int cipherMode, String mode, String padding, byte[] iv)
			throws CrbAlgorithmException {
		try {
			// DESKeySpec reads the first 8 bytes of key, so longer keys are accepted and their
			// remaining bytes are ignored.
			DESKeySpec _dks = new DESKeySpec(key);
			SecretKeyFactory _skFactory = SecretKeyFactory.getInstance("DES");
			SecretKey _sk = _skFactory.generateSecret(_dks);

			String _transformation;
			Cipher _cipher;
			if (mode != null && mode.equals("CBC")) {
				if (padding == null)
					_transformation = "DES/CBC/NoPadding";
				else
					_transformation = "DES/CBC/" + padding;

				_cipher = Cipher.getInstance(_transformation);
				_cipher.init(cipherMode, _sk, new IvParameterSpec(iv));
			} else {
				if (padding == null)
					_transformation = "DES/ECB/NoPadding";
				else
					_transformation = "DES/ECB/" + padding;

				_cipher = Cipher.getInstance(_transformation);
				_cipher.init(cipherMode, _sk);
			}

			return _cipher.doFinal(data);
		} catch (Exception e) {
			throw new CrbAlgorithmException("des", e);
		}
	}

	/**
	 * PBOC3组合密钥数据生成。
	 * 
	 * @param key
	 *            密钥。
	 * @param factor
	 *            密钥因子，以二进制形式表示的密钥因子。
	 * @return 返回二进制组合密钥。本方法不对{@code factor}和{@code key}的长度进行检查。
	 */
	public static byte[] pboc(byte[] key, byte[] factor, byte padding) throws CrbAlgorithmException {
		try {
			byte[] _rt = new byte[16];
			// The factor is padded with 0x20 before use; the padding argument of this method is
			// not used. For the 16-byte result below, the padded factor must be 8 bytes.
			byte[] _factor = CrbUtil.padding(factor, (byte) 0x20, (byte) 0x20, false);

			System.arraycopy(encryptBy3DesEcbNopading(key, _factor), 0, _rt, 0, 8);

			for (int i = 0; i < 8; i++) {
				// The right half of the derived key comes from encrypting the bitwise complement
				// of the factor. For example, 0x12 becomes 0xED.
				_factor[i] ^= 0xff;
			}

			System.arraycopy(encryptBy3DesEcbNopading(key, _factor), 0, _rt, 8, 8);

			return _rt;
		} catch (Exception e) {
			throw new CrbAlgorithmException("pboc", e);
		}
	}

	/**
	 * 生成PBOC3组合密钥。
	 * 
	 * @param key
	 *            密钥。
	 * @param factor
	 *            密钥因子，以二进制形式表示的密钥因子。
	 * @return 返回二进制组合密钥。
	 * @see {@code pboc(byte[] key, byte[] factor, byte padding)}
	 */
	public static byte[] pboc(byte[] key, byte[] factor) throws CrbAlgorithmException {
		return pboc(key, factor, (byte) 0x20);
	}

	/**
	 * <b>消息摘要算法</b>SHA-1：运用 SHA-1 Secure Hash and Secure Hash Standard。
	 * 
	 * @param data
	 *            需要运算的数据，以二进制形式传入。
	 * @return 返回SHA-1的摘要。
	 */
	public static byte[] messageDigestBySHA1(byte[] data) throws CrbAlgorithmException {
		try {
			// Empty input is rejected as well as null, so the digest of a zero-length message
			// can't be computed here.
			if (data == null || data.length == 0)
				throw new NullPointerException("data.");

			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(data);
			return md.digest();
		} catch (Exception e) {
			throw new CrbAlgorithmException("messageDigestBySHA1", e);
		}
	}

	/**
	 * <b>消息摘要算法</b>：运用 SHA-256。
	 * 
	 * @param data
	 *            需要运算的数据，以二进制形式传入。
	 * @return 返回SHA-256的摘要。
	 */
	public static byte[] messageDigestBy256(byte[] data) throws CrbAlgorithmException {
		try {
			if (data == null || data.length == 0)
				throw new NullPointerException("data.");

			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(data);
			return md.digest();
		} catch (Exception e) {
			// The same operation name as the SHA-1 method is reused, so the exception text doesn't
			// tell the two apart.
			throw new CrbAlgorithmException("messageDigestBySHA1", e);
		}
	}

	/**
	 * 应用{@code full TDES}算法生成{@code MAC}。
	 * 
	 * @param key
	 *            密钥。
	 * @param data
	 *            数据。
	 * @param icv
	 *            初始变量。
	 */
	public static byte[] fullTripleDes(byte[] key, byte[] data, byte[] icv) throws CrbAlgorithmException {
		try {
			// A missing or empty ICV means eight zero bytes. The caller's icv array is used as the
			// chaining value.
			byte[] result = ((icv == null || icv.length == 0) ? new byte[8] : icv);
			byte[] temp = new byte[8];

			// Only whole 8-byte blocks are chained. Trailing bytes beyond a multiple of 8 are
			// ignored. With no full block, the ICV itself is returned.
			for (int i = 0, j = data.length >>> 3; i < j; i++) {
				System.arraycopy(data, i << 3, temp, 0, 8);
				result = encryptBy3DesCbcNopading(key, temp, result);
			}

			return result;
		} catch (Exception e) {
			throw new CrbAlgorithmException("fullTripleDes", e);
		}
	}

	/**
	 * 使用{@code ansix9.19}算法生成{@code MAC}（此算法属于银联{@code MAC}算法）。
	 * 
	 * @param data
	 *            数据。
	 * @param icv
	 *            初始变量。
	 */
	public static byte[] singleDesPlusFinal3Des(byte[] key, byte[] data, byte[] icv) throws CrbAlgorithmException {
		try {
			byte[] result = ((icv == null || icv.length == 0) ? new byte[8] : icv), leftHalfKey = new byte[8];
			System.arraycopy(key, 0, leftHalfKey, 0, 8);
			byte[] temp = new byte[8];

			// Every block except the last goes through single DES under the left 8 key bytes. The
			// last block is then handled by 3DES under the full key, so data must be at least 8
			// bytes long and a multiple of 8.
			for (int i = 0, j = (data.length >>> 3) - 1; i < j; i++) {
				System.arraycopy(data, i << 3, temp, 0, 8);
				result = encryptByDesCBCNopading(leftHalfKey, temp, result);
			}

			// This reads the final 8 bytes by offset. It lines up with the chained blocks only
			// when data.length is a multiple of 8.
			System.arraycopy(data, data.length - 8, temp, 0, 8);
			return encryptBy3DesCbcNopading(key, temp, result);
		} catch (Exception e) {
			throw new CrbAlgorithmException("singleDesPlusFinal3Des", e);
		}
	}

	/**
	 * {@code RSA PKCS1}签名填充，对应于PKCS#1 v1.5,EMSA-PKCS1-v1_5。
	 * 
	 * @param message
	 *            二进制数据。
	 * @param emLen
	 *            签名整体长度（包括填充数据）。
	 */
	public static byte[] rsa_pkcs1_v1_5_Padding(byte[] message, int emLen) throws CrbAlgorithmException {
		// These 15 bytes form the DER DigestInfo prefix for SHA-1, and the 20-byte digest follows
		// them, so tLen = 35.
		byte[] digestAlgorithmId = new byte[15];
		digestAlgorithmId[0] = (byte) 0x30;
		digestAlgorithmId[1] = (byte) 0x21;
		digestAlgorithmId[2] = (byte) 0x30;
		digestAlgorithmId[3] = (byte) 0x09;
		digestAlgorithmId[4] = (byte) 0x06;
		digestAlgorithmId[5] = (byte) 0x05;
		digestAlgorithmId[6] = (byte) 0x2B;
		digestAlgorithmId[7] = (byte) 0x0E;
		digestAlgorithmId[8] = (byte) 0x03;
		digestAlgorithmId[9] = (byte) 0x02;
		digestAlgorithmId[10] = (byte) 0x1A;
		digestAlgorithmId[11] = (byte) 0x05;
		digestAlgorithmId[12] = (byte) 0x00;
		digestAlgorithmId[13] = (byte) 0x04;
		digestAlgorithmId[14] = (byte) 0x14;

		byte[] digest = messageDigestBySHA1(message);
		int tLen = digest.length + digestAlgorithmId.length;

		byte[] block = new byte[tLen];
		System.arraycopy(digestAlgorithmId, 0, block, 0, digestAlgorithmId.length);
		System.arraycopy(digest, 0, block, digestAlgorithmId.length, digest.length);

		// PKCS#1 v1.5 needs at least 8 bytes of 0xFF padding, hence tLen + 11. For a 128-byte
		// modulus, psLen = 128 - 35 - 3 = 90.
		if (emLen < tLen + 11)
			throw new IllegalArgumentException("emLen.");

		int psLen = emLen - tLen - 3;
		byte[] padding = new byte[psLen];

		for (int i = 0; i < padding.length; i++)
			padding[i] = (byte) 0xff;

		// The layout is 00 01 PS 00 T, and its total length equals emLen.
		byte[] encoded = new byte[3 + psLen + tLen];
		encoded[0] = 0x00;
		encoded[1] = 0x01;
		System.arraycopy(padding, 0, encoded, 2, psLen);
		// the 0x00 separator after the padding is left as the array's default value
		System.arraycopy(block, 0, encoded, 2 + psLen + 1, tLen);

		return encoded;
	}

	/**
	 * 数字签名：对数据进行{@code RSA}算法签名。
	 * 
	 * @param message
	 *            需要签名的数据，未经过签名填充。
	 * @param privateExponent
	 *            私钥指数。
	 * @param modulus
	 *            模数。
	 */
	public static byte[] signatue(byte[] message, String privateExponent, String modulus)
			throws CrbAlgorithmException {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privateKey = keyFactory.generatePrivate(
					new RSAPrivateKeySpec(new BigInteger(modulus, 16), new BigInteger(privateExponent, 16)));

			// The signature hashes with SHA-1 and pads internally, so message is the raw data and
			// not the output of rsa_pkcs1_v1_5_Padding.
			Signature signatue = Signature.getInstance("SHA1withRSA");
			signatue.initSign(privateKey);
			signatue.update(message);

			return signatue.sign();
		} catch (Exception e) {
			throw new CrbAlgorithmException("signatue", e);
		}
	}

	/**
	 * 验证数字签名。
	 * 
	 * @param message
	 *            原始数据。
	 * @param signature
	 *            签名。
	 * @param modulus
	 *            模数。
	 * @param publicExponent
	 *            公钥指数。
	 */
	public static boolean verify(byte[] message, byte[] signature, String modulus, String publicExponent)
			throws CrbAlgorithmException {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(
					new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(publicExponent, 16)));

			Signature sign = Signature.getInstance("SHA1withRSA");
			sign.initVerify(publicKey);
			sign.update(message);

			// A well-formed but non-matching signature returns false. Malformed input can throw
			// instead.
			return sign.verify(signature);
		} catch (Exception e) {
			throw new CrbAlgorithmException("verify", e);
		}
	}

	/**
	 * 使用{@code ansix9.19}算法生成{@code MAC}（此算法属于银联{@code MAC}算法）。
	 * 
	 * @param key
	 *            密钥，长度为16个字节。
	 * @param data
	 *            数据。
	 */
	public static byte[] macForAnsix919(byte[] key, byte[] data) throws CrbAlgorithmException {
		// The key must be at least 16 bytes. Only bytes 0-15 are read, split into a left half and
		// a right half.
		byte[] keyLeft = new byte[8], keyRight = new byte[8], temp;
		System.arraycopy(key, 0, keyLeft, 0, 8);
		System.arraycopy(key, 8, keyRight, 0, 8);

		int remainder = data.length % 8;
		// Data that isn't a multiple of 8 is zero-padded up to the next multiple. Aligned data
		// gets no extra block, and empty data leaves the MAC as eight zero bytes going into the
		// final step.
		if (remainder != 0) {
			temp = new byte[data.length + 8 - remainder];
			System.arraycopy(data, 0, temp, 0, data.length);
		} else
			temp = data;

		byte[] block = new byte[8];
		byte[] mac = new byte[8];
		for (int i = 0; i < temp.length; i += 8) {
			System.arraycopy(temp, i, block, 0, 8);

			if (i == 0)
				mac = des(keyLeft, block, Cipher.ENCRYPT_MODE, "ECB", null, null);
			else {
				// xor writes into mac in place, which is safe here because des returns a new
				// array.
				mac = xor(mac, block);
				mac = des(keyLeft, mac, Cipher.ENCRYPT_MODE, "ECB", null, null);
			}
		}

		// Decrypting with the right half and then encrypting with the left finishes the last block
		// as the ANSI X9.19 triple-DES step.
		mac = des(keyRight, mac, Cipher.DECRYPT_MODE, "ECB", null, null);
		return des(keyLeft, mac, Cipher.ENCRYPT_MODE, "ECB", null, null);
	}

	/**
	 * 异或运算，结果写回{@code v1}并返回。
	 */
	public static byte[] xor(byte[] v1, byte[] v2) {
		// v2 must be at least as long as v1. The result aliases v1.
		for (int i = 0; i < v1.length; i++)
			v1[i] ^= v2[i];

		return v1;
	}

	/**
	 * 使用{@code 3DES}算法生成{@code MAC}（Message Authentication Code 信息认证码）。 按ANSI
	 * x9.19算法，即：先进行MAC计算，然后对结果使用3DES算法再进行一次计算
	 * 
	 * @param key
	 *            密钥。
	 * @param data
	 *            需要运算的数据。
	 * @return 返回运算后的{@code MAC}编码。
	 * @exception NullPointerException
	 *                密钥或数据为{@code null}时抛出异常。
	 */
	public static byte[] macForPboc3Des(byte[] key, byte[] data) throws CrbAlgorithmException {
		// The ICV is all zeros.
		byte[] rlt = macForPboc3Des(key, data, new byte[8]);

		return rlt;
	}

	/**
	 * 使用{@code 3DES}算法生成{@code MAC}（Message Authentication Code 信息认证码）。 按ANSI
	 * x9.19算法，即：先进行MAC计算，然后对结果使用3DES算法再进行一次计算
	 * 
	 * @param key
	 *            密钥。
	 * @param data
	 *            需要运算的数据。
	 * @param icv
	 *            初始变量。
	 * @return 返回运算后的{@code MAC}编码。
	 * @exception NullPointerException
	 *                密钥或数据为{@code null}时抛出异常。
	 */
	public static byte[] macForPboc3Des(byte[] key, byte[] data, byte[] icv) throws CrbAlgorithmException {
		if (key == null)
			throw new NullPointerException("key.");
		if (data == null)
			throw new NullPointerException("data.");

		// The data is padded with 0x80 and then zeros. The null checks above run first because the
		// padding and MAC steps would otherwise fail on a null argument.
		byte[] rlt = singleDesPlusFinal3Des(key, CrbUtil.padding(data, (byte) 0x80, (byte) 0x00, true), icv);
		return rlt;
	}
}
