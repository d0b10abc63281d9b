package com.siemens.security.gmsw7.signal;

/**
 * Implements the stack for Bits. New bits are shifted in at the right hand side,
 * values are popped from the right hand side.
 * Up to 56 bit (7 byte) are supported without overflow.
 */
public class BitStack {
	private int bitsize;
	/**
	 * Bits arrive at the LSB end. A push adds the value without masking it.
	 */
	private long stream; // in LSB are the current bits
	private String line = new String();
	
	public final static int MAXBYTES = 7;
	public final static int MAXBITS = 8*MAXBYTES;
	
	
	public BitStack() {
		reset();
	}

	/**
	 * n must be 0..15. A larger value spills into the bits pushed earlier.
	 */
	public void pushNibble(int n) {
		stream <<= 4;
		stream += n;
		bitsize += 4;
	}

	/**
	 * Shifts the given byte into the stack
	 */
	public void pushbyte(int n) {
		// n must be 0..255, for the same reason as in pushNibble.
		stream <<= 8;
		stream += n;
		bitsize += 8;
	}
	
	/**
	 * Leaves line unchanged.
	 */
	public void reset() {
		bitsize = 0;
		stream = 0;
	}
	

	/**
	 * Removes the current stack and enters a new line of hex nibbles, ignoring its last character
	 */
	public void reset(String line) {
		reset();
		this.line = line;
		// All characters but the last must be hex digits. For example, "A5x" gives stream 0xA5 and
		// bitsize 8. Past 14 nibbles, the oldest bits shift out.
		for (int i = 0; i < line.length() - 1; i++) {
			pushNibble(Character.digit(line.charAt(i), 16));
		}
	}
	
	
	/**
	 * Pulls an unsigned value of given size from stack.
	 */
	public int popbitsUnsigned(int size) {
		// size must be 1..31. For example, stream 0x7359 with size 4 gives 9.
		int res = ((int)stream)&((1 << size) - 1);
		stream >>= size;
		 // Popping more bits than were pushed returns zero bits and makes bitsize negative.
		 bitsize -= size;
		return res;
	}
	
	/**
	 * Pulls a signed value of given size from stack, the highest bit being the sign.
	 */
	public int popbitsSigned(int size) {
		int capreal = (1<<(size-1))-1;
		int res = ((int)stream) & (((1 << (size-1)) - 1));
		stream >>= (size-1);
		boolean sign = ((stream&1)==1);
		stream >>= 1;
		
		
		if (sign) {
			// With the sign bit set, the result is the lower bits minus 2^(size-1)-1. For example,
			// 1001 gives 1 - 7 = -6.
			res -= capreal;
		}
		bitsize -= size;
		return res;
	}

	public int bitsize() {
		return bitsize;
	}

	public long getStream() {
		return stream;
	}

	public String getLine() {
		return line;
	}
}
