package com.siemens.security.gmsw7.signal;

/**
 * An object of this class represents a sampled signal as min/max pairs<br>
 * Memory for the maximum number of samples is allocated up front.
 */
public class Signal {

	/**
	 * The maximum number of samples a signal can have, when allocating the buffers
	 */
	public final static int MAXSAMPLES = 65000;
	
	/**
	 * Must be set before getMinUnit or getMaxUnit is called.
	 */
	private SignalDefinition signalDefinition = null;
	
	private short minValuesNative[] = null;
	private short maxValuesNative[] = null;
	
	// number of entries used in the buffers
	private int size = 0;
	
	public Signal() {
		clear();
	}


	/**
	 * Returns minimum of all values for diagram scaling
	 */
	public double getMinUnit() {
		// A nonzero scale minimum is returned as-is, in native units. With 0, the scan starts from
		// 0, so the result is never above 0.
		short min = signalDefinition.getScaleMinNative();
		if (min!=0) return min;
		for (int i=0;i<size;i++) {
			if (minValuesNative[i]<min) min=minValuesNative[i];
		}
		return signalDefinition.transformNativeToUnits(min);
	}
	
	public double getMaxUnit() {
		short max = signalDefinition.getScaleMaxNative();
		// A nonzero scale maximum is returned as-is. Otherwise the result is never below 0.
		if (max!=0) return max;
		for (int i=0;i<size;i++) {
			if (maxValuesNative[i]>max) max=maxValuesNative[i];
		}
		return signalDefinition.transformNativeToUnits(max);
	}
	
	public double getMaxUnit(int i) {
		return signalDefinition.transformNativeToUnits(maxValuesNative[i]);
	}
	
	public double getMinUnit(int i) {
		return signalDefinition.transformNativeToUnits(minValuesNative[i]);
	}
	
	public int getMaxNative(int i) {
		return maxValuesNative[i];
	}
	
	public int getMinNative(int i) {
		return minValuesNative[i];
	}
	
	/**
	 * These are the live buffers. Entries from getSize() onward are unused.
	 */
	public short[] getMaxValuesNative() {
		return maxValuesNative;
	}
	
	public short[] getMinValuesNative() {
		return minValuesNative;
	}
	
	public SignalDefinition getSignalDefinition() {
		return signalDefinition;
	}
	public void setSignalDefinition(SignalDefinition signalDefinition) {
		this.signalDefinition = signalDefinition;
	}
	
	/**
	 * Pushes new min/max entries into the signal at the end, only possible if space left 
	 * @param min
	 * @param max
	 */
	public void push(short min, short max) {
		// When the buffer is full, the pair is silently dropped.
		if (size<minValuesNative.length) {
			minValuesNative[size] = min;
			maxValuesNative[size] = max;
			size++;
		}
	}


	public int getSize() {
		return size;
	}
	
	public int getAllocatedSize() {
		return minValuesNative.length;
	}
	
	/**
	 * Sets new size, allocates new arrays
	 * @param newsize
	 */
	public void setSize(int newsize) {
		// newsize must not exceed the allocated length, or arraycopy throws. Afterwards capacity
		// equals size, so push drops pairs until clear.
		size = newsize;
		short[] shorts = new short[newsize];
		System.arraycopy(minValuesNative,0,shorts,0,newsize);
		minValuesNative = shorts;
		shorts = new short[newsize];
		System.arraycopy(maxValuesNative,0,shorts,0,newsize);
		maxValuesNative = shorts;
	}
	
	/**
	 * Cuts off everything after size
	 */
	public void crop() {
		setSize(getSize());
	}
	
	public void clear() {
		// Allocates two new 65000-entry buffers of 130,000 bytes each and discards the data.
		minValuesNative = new short[MAXSAMPLES];
		maxValuesNative = new short[MAXSAMPLES];
		this.size = 0;
	}
	
	/**
	 * Increments by one per call
	 * @return true, if the buffer is full
	 */
	public boolean simulationIncrement() {
		// size stops at length-1, for example 64999.
		if (size<maxValuesNative.length-1) {
			size++;
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * On next call, we start over again
	 */
	public void simulationReset() {
		// The buffer contents are kept.
		size = 0;
	}
	
}
