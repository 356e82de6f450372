/*
 * Checks that AESUtils round-trips UTF-8 text, Chinese included, and that a different 16-byte
 * secret fails to decrypt with BadPaddingException.
 */
package com.dranonex.cashier.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AESUtilsTest {
	
	@Test
	public void encryptThenDecryptGivesTheText() throws Exception {
		AESUtils aes = new AESUtils("0123456789abcdef");
		String raw = "{\"bizName\":\"merAdd\",\"data\":{\"merchant_name\":\"测试商户\"}}";
		assertEquals(raw, aes.decrypt(aes.encrypt(raw)));
	}
	
	@Test
	public void anotherSecretDoesNotDecrypt() throws Exception {
		String encrypted = new AESUtils("0123456789abcdef").encrypt("{\"head\":{\"result_code\":\"SUCCESS\"}}");
		try {
			// The key, the text and ECB mode are all fixed, so the ciphertext is the same on every
			// run and this outcome does not vary between runs.
			new AESUtils("fedcba9876543210").decrypt(encrypted);
			fail("decrypted under another secret");
		} catch (javax.crypto.BadPaddingException expected) {
		}
	}

}
