/*
 * Wraps one AES key made from the secret's UTF-8 bytes. encrypt turns UTF-8 text into Base64
 * ciphertext and decrypt reverses it, and each call builds a cipher from the shared key.
 */
package com.dranonex.cashier.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 网关协议的加解密：AES/ECB/PKCS5Padding，密钥为 secret 的 UTF-8 字节(16、24 或 32 个)，密文以 Base64 传输
 */
public class AESUtils {
	
	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
	
	private SecretKeySpec key;
	
	/**
	 * Throws when the secret can't be an AES key.
	 */
	public AESUtils(String secret) throws Exception {
		this.key = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
		// Builds a cipher and throws it away so that a key of the wrong length fails here, at
		// construction, instead of at the first encrypt. The 12-byte secret "short-secret" throws
		// at this point.
		cipher(Cipher.ENCRYPT_MODE);
	}
	
	public String encrypt(String raw) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(raw.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}
	
	/**
	 * Throws on input that is not Base64. Under a different key it fails, as AESUtilsTest shows
	 * with BadPaddingException.
	 */
	public String decrypt(String encrypted) throws Exception {
		byte[] raw = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted));
		return new String(raw, StandardCharsets.UTF_8);
	}
	
	/**
	 * Cipher is not thread-safe, so each call gets its own.
	 */
	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, key);
		return cipher;
	}

}
