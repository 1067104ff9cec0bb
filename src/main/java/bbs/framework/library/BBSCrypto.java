package bbs.framework.library;

import bbs.framework.helper.BBSFunctions;

/**
 * Decodes protected application properties: XTEA (64-bit blocks, 128-bit key).
 * A value is written as '|'-separated signed bytes: four bytes of big-endian
 * length, then the encrypted blocks.
 */
public class BBSCrypto {

	private static final int DELTA = 0x9E3779B9;
	private static final int ROUNDS = 32;

	private int[] key = new int[4];

	/**
	 * @param keyBytes the key, padded with zeros or cut to 16 bytes
	 */
	public BBSCrypto(byte[] keyBytes) {
		for (int cnt = 0; cnt < 16 && cnt < keyBytes.length; cnt++)
			key[cnt / 4] |= (keyBytes[cnt] & 0xFF) << (24 - 8 * (cnt % 4));
	}

	/**
	 * @param value the encoded value
	 * @return the decoded text, or "" if the value is not well formed
	 */
	public String decode(String value) {
		try {
			String[] parts = BBSFunctions.splitString(value, "|");
			byte[] data = new byte[parts.length];
			for (int cnt = 0; cnt < parts.length; cnt++)
				data[cnt] = (byte) Integer.parseInt(parts[cnt]);
			int length = readInt(data, 0);
			for (int pos = 4; pos + 8 <= data.length; pos += 8)
				decipher(data, pos);
			return new String(data, 4, length);
		} catch (Exception e) {
			return "";
		}
	}

	private void decipher(byte[] data, int pos) {
		int v0 = readInt(data, pos), v1 = readInt(data, pos + 4);
		int sum = DELTA * ROUNDS;
		for (int cnt = 0; cnt < ROUNDS; cnt++) {
			v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
			sum -= DELTA;
			v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
		}
		writeInt(data, pos, v0);
		writeInt(data, pos + 4, v1);
	}

	private static int readInt(byte[] data, int pos) {
		return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
	}

	private static void writeInt(byte[] data, int pos, int value) {
		for (int cnt = 0; cnt < 4; cnt++)
			data[pos + cnt] = (byte) (value >>> (24 - 8 * cnt));
	}
}
