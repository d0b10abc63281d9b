/*
 * Reads one line per call from the reader and loads it into a single reused BitStack, so each call
 * overwrites the previous result.
 */
package com.siemens.security.gmsw7.signal;

import com.siemens.security.gmsw7.comm.GMSW7Reader;

public class BitStream {
	private GMSW7Reader stream;
	private BitStack bs = new BitStack();

	public BitStream(GMSW7Reader reader) {
		this.stream = reader;
	}

	public BitStack read() throws Exception {
		String trace = stream.readLine();
		bs.reset(trace);
		return bs;
	}

}
