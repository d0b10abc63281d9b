package com.siemens.security.gmsw7.signal;

import java.awt.Color;

/**
 *  Describes a signal of the detector<br>
 */
public class SignalDefinition {


	/**
	 * Name in the internal representation
	 */
	protected String identification = null;
	/**
	 * Display name of the signal
	 */
	protected String name = null;
	
    /**
     * Unit of the transformed values
     */
    protected String unit = "";

    /**
     * Dimension of the signal
     */
    protected String dimension = null;

	/**
	 * Absolute address of the signal
	 */
	protected int address = 0;
	
	/**
	 * size of the signal in bit
	 */
	protected int size = 0;

	public static final boolean UNSIGNED = false;
	/**
	 * Named aliases for the signed flag in constructor calls.
	 */
	public static final boolean SIGNED   = !UNSIGNED;
	/**
	 * Whether the signal is signed, unsigned by default
	 */	
	protected boolean signed = UNSIGNED;
	protected Color color = null;

    /**
     * Factor of the native-to-unit-transformation, 1 per default.
     */
    protected double aNativeToUnit=1;
    /**
     * Offset of the native-to-unit-transformation, 0 per default.
     */
    protected double bNativeToUnit=0;
    
    /**
     * Defines the minimum bottom left in the signal graphics window
     */
    protected short scaleMinNative = 0;

    /**
     * Defines the maximum top right in the signal graphics window
     */
    protected short scaleMaxNative = 0;
    
    /**
	 * Returns a sample temperature signal definition
	 */
	public static SignalDefinition getSampleSignalDefinition() {
		// A 1-bit unsigned sample. It is not among the entries in SignalDefinitions.
		return new SignalDefinition(
			"temp",
	    	"Temperature",
	    	" C",
	    	Color.RED,
	    	0xa2,
	    	1,
	    	UNSIGNED,
		"",
	    	1.0,0,
	    	0, 0
		);
	}
    
    /**
     * Creates a signal component
     */
    protected SignalDefinition(
			String identification,
	    	String name,
	    	String unit,
	    	Color color,
	    	int address,
	    	int size,
	    	boolean signed,
	    	String dimension,
	    	double aNativeToUnit,
	    	double bNativeToUnit,
	    	int scaleMinNative,
	    	int scaleMaxNative
    ) {
    	
    	this.identification = identification;
    	this.name = name;
    	this.unit = unit;
    	this.address = address;
    	this.size = size;
    	this.signed = signed;
    	this.color = color;
    	this.dimension = dimension;
		this.aNativeToUnit = aNativeToUnit;
		this.bNativeToUnit = bNativeToUnit;
	    // A value outside -32768..32767 wraps. 0 means scale from the data in Signal.
	    this.scaleMinNative = (short)scaleMinNative;
	    this.scaleMaxNative = (short)scaleMaxNative;
    }
    
    
    /**
     * Returns an equivalent unit of the native value
     */
    public double transformNativeToUnits(int value){
        // Linear mapping. With a = 100/256 and b = 0, native 128 gives 50.0.
        return aNativeToUnit*value+bNativeToUnit;
    }
    
    public int getAddress() {
    	return address;
    }

    
    public String getIdentification() {
    	return identification;
    }

    
    public String getName() {
    	return name;
    }

    
    public String getUnit() {
    	return unit;
    }
    

    public int getSize() {
    	return size;
    }

	
	public Color getColor() {
		return color;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
    public double getANativeToUnit() {
    	return aNativeToUnit;
    }
    
    public double getBNativeToUnit() {
    	return bNativeToUnit;
    }
    
    public String getDimension() {
    	return dimension;
    }

/**
 * Decides between popbitsSigned and popbitsUnsigned in SignalConcentrator.
 */
public boolean isSigned() {
	return signed;
}
	/**
	 * @return the scaleMax
	 */
	public short getScaleMaxNative() {
		return scaleMaxNative;
	}
	
	/**
	 * @return the scaleMin
	 */
	public short getScaleMinNative() {
		return scaleMinNative;
	}

}
