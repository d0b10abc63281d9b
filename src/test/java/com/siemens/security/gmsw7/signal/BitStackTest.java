/*
 * Checks that bits pushed as bytes pop back from the right in unsigned and signed form and that
 * the bit count returns to zero.
 */
package com.siemens.security.gmsw7.signal;

import junit.framework.TestCase;

public class BitStackTest extends TestCase {

	
	/**
	 * Pushes the following bits:<br>
	 * 01110011  01011001<br>
	 * and pops them back from the right hand side.
	 */
	public void testPopbits() {
		BitStack bs = new BitStack();
		bs.pushbyte(115);
		bs.pushbyte(89);
		assertEquals(16, bs.bitsize());
		assertEquals(9, bs.popbitsUnsigned(4)); // 1001
		assertEquals(53, bs.popbitsUnsigned(8)); // 00110101
		assertEquals(7, bs.popbitsUnsigned(4)); // 0111
		assertEquals(0, bs.bitsize());
		bs.pushbyte(115);
		bs.pushbyte(89);
		assertEquals(16, bs.bitsize());
		// Low bits 001 give 1; the sign bit is set, so 1 − 7 gives −6.
		assertEquals(-6, bs.popbitsSigned(4)); // 1001
		assertEquals(53, bs.popbitsSigned(8)); // 00110101
		assertEquals(7, bs.popbitsSigned(4)); // 0111
		assertEquals(0, bs.bitsize());
	}
}
