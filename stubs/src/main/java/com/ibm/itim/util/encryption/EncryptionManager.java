package com.ibm.itim.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for ITIM's encryption manager: decrypts Base64 AES ciphertexts made with the key derived
 * from the system property itim.encryption.key.
 */
public class EncryptionManager {

	private static final EncryptionManager INSTANCE = new EncryptionManager();

	public static EncryptionManager getInstance() {
		return INSTANCE;
	}

	public String decrypt(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] key = MessageDigest.getInstance("SHA-256")
					.digest(System.getProperty("itim.encryption.key", "itim").getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
