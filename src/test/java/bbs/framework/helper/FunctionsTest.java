/*
 * Checks splitString, random, sin and cos, and BBSCrypto.decode on fixed inputs, with no phone
 * running.
 */
package bbs.framework.helper;

import static org.junit.Assert.*;

import org.junit.Test;

import bbs.framework.library.BBSCrypto;

/** The helpers that the resource readers, particles and purchase rest on. */
public class FunctionsTest {

	@Test
	public void splitStringCutsAtEachSeparatorOfAnyLength() {
		// Only the whole "\r\n" separates: the tab stays in the first part, and two separators in
		// a row give an empty part.
		assertArrayEquals(new String[] {"a\tb", "", "c"}, BBSFunctions.splitString("a\tb\r\n\r\nc", "\r\n"));
		assertArrayEquals(new String[] {"x"}, BBSFunctions.splitString("x", "|"));
	}

	@Test
	public void randomReachesBothEndsAndNothingBeyond() {
		boolean low = false, high = false;
		// Five hundred seeds at one time give enough draws to reach both ends of 1 to 3.
		for (int seed = 0; seed < 500; seed++) {
			int value = BBSFunctions.random(123456789L, 1, 3, seed);
			assertTrue(value >= 1 && value <= 3);
			low |= value == 1;
			high |= value == 3;
		}
		assertTrue(low && high);
		assertEquals(BBSFunctions.random(42, 0, 359, 7), BBSFunctions.random(42, 0, 359, 7));
	}

	@Test
	public void sinAndCosAreTimesAHundred() {
		assertEquals(100, BBSFunctions.sin(90));
		assertEquals(-100, BBSFunctions.cos(180));
	}

	@Test
	public void cryptoDecodesXteaBlocksAfterTheirLength() {
		byte[] key = new byte[16];
		for (int cnt = 0; cnt < 16; cnt++)
			key[cnt] = (byte) cnt;
		// XTEA test vector: "ABCDEFGH" under the key 00 01 .. 0f is 49 7d f3 d0 72 61 2c b5
		assertEquals("ABCDEFG", new BBSCrypto(key).decode("0|0|0|7|73|125|-13|-48|114|97|44|-75"));
		// parseInt throws on non-numbers, and decode answers that with "".
		assertEquals("", new BBSCrypto(key).decode("no|value"));
	}
}
