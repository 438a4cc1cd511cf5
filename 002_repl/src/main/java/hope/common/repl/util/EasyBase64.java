package hope.common.repl.util;

import java.security.SecureRandom;
import java.util.Base64;

public class EasyBase64 {


	/**
	 * 1024 bits gives 128 random bytes, which encode to 172 Base64 characters.
	 */
	public static String baseKey() {
		return baseKey(1024);
	}

	/**
	 * Encode the key using base64
	 *
	 * @return base64-encoded string representing the key
	 */
	public static String baseKey(int size) {

		// Generate random bytes
		byte[] randomBytes = generateRandomBytes(size);
		// Use Base64 encoding
		return encodeBase64(randomBytes);
	}

	/**
	 * numBits is in bits and integer division drops the remainder: 12 gives 1 byte, and anything
	 * below 8 gives zero bytes.
	 */
	private static byte[] generateRandomBytes(int numBits) {
		int numBytes = numBits / 8;
		byte[] randomBytes = new byte[numBytes];
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(randomBytes);
		return randomBytes;
	}

	private static String encodeBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

}
