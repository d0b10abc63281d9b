package com.siemens.security.gmsw7.signal;

/**
 * A class to represent the 8 status flags of the detector<br>
 *
 * The flags can both individually be accessed as member variables as well as jointly by their bit field.
 */
public class DetectorStatusFlags {
	/**
	 * The member flags change only in updateFlags, never in push or copyFrom.
	 */
	public boolean flagAlarm = false;
	public boolean flagShock = false;
	public boolean flagIntegration = false;
	public boolean flagDrill = false;
	public boolean flagTemperature = false;
	public boolean flagTest = false;
	public boolean flagRemote = false;
	public boolean flagError = false;
	
	/**
	 * The raw bit field of the flags
	 */
	protected int bitfield = 0x0000;
	
	public void push(BitStack bs) {
		// Takes the lowest 8 bits from the stack.
		bitfield = bs.popbitsUnsigned(8);
	}
	
	/**
	 * Bit 0 (0x01) is alarm, up to bit 7 (0x80), which is error. For example, 0x81 sets flagAlarm
	 * and flagError.
	 */
	public void updateFlags() {
		// derive the member flags from the bit field
		flagAlarm = (bitfield&0x01)!=0;
		flagShock = (bitfield&0x02)!=0;
		flagIntegration = (bitfield&0x04)!=0;
		flagDrill = (bitfield&0x08)!=0;
		flagTemperature = (bitfield&0x10)!=0;
		flagTest = (bitfield&0x20)!=0;
		flagRemote = (bitfield&0x40)!=0;
		flagError = (bitfield&0x80)!=0;

	}
	
	/**
	 * Returns, if other status flags are the same
	 */
	public boolean equals(DetectorStatusFlags other) {
		// This overloads rather than overrides Object.equals, so collections ignore it. Only the
		// bit fields are compared.
		return bitfield == other.bitfield;
	}
	
	/**
	 * Copies the bits from given status flags
	 */
	public void copyFrom(DetectorStatusFlags fromFlags) {
		// The member flags are not copied. Call updateFlags afterwards.
		bitfield = fromFlags.bitfield;
	}
}
