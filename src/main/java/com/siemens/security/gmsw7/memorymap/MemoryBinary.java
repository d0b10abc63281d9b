package com.siemens.security.gmsw7.memorymap;

import java.util.BitSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;

/**
 * <code>MemoryBinary</code> simply represents a binary sequence in 
 * multiples of bytes.
 * 
 */
public class MemoryBinary
{
	/** Start address of memory in integer values. */
    protected int startAddress = 0;
	/** Length of memory in bytes. */
	protected int byteLength = 0;
	/** Whether the memory is flash; not used for transformation. */
	protected boolean flash = false;
    /** The raw binary data. */
    protected BitSet bitSet = new BitSet();
	/** Shared exception thrown for addresses outside this memory. */
	protected static MemoryMapOutOfRangeException memoryMapOutOfRangeException = new MemoryMapOutOfRangeException();

    /**
     * Creates a copy of the given <code>MemoryBinary</code>.
     * 
     * @param memoryBinary The binary to copy.
     */
    public MemoryBinary(MemoryBinary memoryBinary)
    {
        // The bits are cloned so that writes to the copy leave the source unchanged.
        this.bitSet = (BitSet)memoryBinary.bitSet.clone();
        this.startAddress = memoryBinary.startAddress;
        this.flash = memoryBinary.flash;
        this.byteLength = memoryBinary.getByteLength();
    }
    
    /**
     * Creates a empty, initialized binary.
     * 
     * @param startAddress Start address of memory in integer values.
     * @param byteLength Length of memory in bytes.
     * @param flash Whether the memory is flash; not used for transformation.
     */
    public MemoryBinary(int startAddress, int byteLength, boolean flash)
    {
    	this.bitSet = new BitSet(byteLength*8);
        this.startAddress = startAddress;
        this.flash = flash;
        this.byteLength = byteLength;
    }

    /**
     * Creates a binary for a specific segment.
     * 
     * @param segmentName The name of the segment.
     * @param flash Whether the memory is flash; not used for transformation.
     * 
     * @throws TransformerException If there was a transformer exception.
     * @throws MemoryMapConversionException If there was a conversion exception.
     */
    public MemoryBinary(String segmentName, boolean flash) throws TransformerException, MemoryMapConversionException
    {
    	Node payload = MemoryMap.getInstance().getRoot();
    	int startAddress = getValue(payload, segmentName, "address_start");
    	int length = getValue(payload, segmentName, "length");
    	this.bitSet = new BitSet(length*8);
        this.startAddress = startAddress;
        this.flash = flash;
        this.byteLength = length;
        // Only segment-based binaries are checked; the other constructors accept any length.
        validateLength();
    }
    
    private void validateLength() throws MemoryMapConversionException
    {
        if (this.byteLength %4 !=0)
        {
            throw new MemoryMapConversionException("<length> is " + byteLength + " but should be a multiple of 4!");
        }
    }
    
    private int getValue(Node payload, String segmentName, String key) throws TransformerException, MemoryMapConversionException
    {
        // Looks up memory_segments/<segment>/<key>; both values are hex with a 0x prefix, e.g.
        // "0x100" gives 256.
        Node n = XPathAPI.selectSingleNode(payload,"memory_segments/" + segmentName + "/" + key + "/text()");
        String strValue = null;

        if (n == null)
            throw new MemoryMapConversionException("<" + key + "> not found in <" + segmentName + ">." );
        else
        {
            strValue = n.getNodeValue();
            Matcher matcher = patternHex.matcher(strValue);
            if (!matcher.find())
                throw new MemoryMapConversionException("Expected something like '0x04E', but got '" + strValue  + "'." );
            else
                return (int)Long.parseLong(matcher.group(1),16);
        }
    }
    
    private static final Pattern patternHex =  Pattern.compile("^0x([0-9a-fA-F]*)$");
        
    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o)
    {
        // byteLength and flash are not compared, so binaries that differ only in those still count
        // as equal.
        if (!(o instanceof MemoryBinary))
            return false;
        MemoryBinary memoryBinary = (MemoryBinary)o;
        if (startAddress!=memoryBinary.startAddress)
            return false;
        if (!bitSet.equals(memoryBinary.bitSet))
            return false;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode()
    {
        return startAddress ^ bitSet.hashCode();
    }

	/** <code>flash</code> property: Whether the memory is flash; not used for transformation. */
    public boolean isFlash()
    {
        return flash;
    }
    
    /** <code>startAddress</code> property: Start address of memory in integer values. */
    public int getStartAddress()
    {
        return startAddress;
    }

    /** <code>byteLength</code> property: Length of memory in bytes. */
    public int getByteLength()
    {
        return byteLength;
    }

    /**
     * Sets the start address.
     * 
     * @param startAddress The new start address.
     */
    public void setStartAddress(int startAddress)
    {
        this.startAddress = startAddress;
    }

    
    /**
     * Returns the length of this memory in bytes.
     * 
     * @throws Exception If the length is invalid.
     * 
     * @return The length of this memory in bytes.
     */
    public int getByteLength_obsolete() throws Exception
    {
        if (bitSet.size() % 8!=0)
            throw new Exception("bitSet.size() % 8 != 0");
        return bitSet.size()/8;
    }

    private int validate(int address, int startBit0, int bitLength) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        // Addresses are absolute, so the segment start is subtracted to get the byte offset into
        // bitSet.
        int byteAddress = address - startAddress;
        if (byteAddress<0)
            throw memoryMapOutOfRangeException;
        // The whole field, from its start bit over bitLength bits, must lie within byteLength.
        if (byteAddress*8 + startBit0 + bitLength > byteLength*8)
            throw memoryMapOutOfRangeException;
        // The bit offset must lie within one byte; wider offsets are written as a later byte
        // address.
        if (startBit0<0 || startBit0>7)
            throw new MemoryMapConversionException("addressStartBit not within [0-7].");
        return byteAddress;
    }
    
    /**
     * Writes an unsigned value within the given coordinate into the binary.
     * @param value			Value to write
     * @param address 		Address of byte, where the value should start.
     * @param startBit0 	Start Bit within the byte (0..7).
     * @param bitLength 	Amount of Bits this value needs
     * 
     * @throws MemoryMapConversionException If there was a conversion exception.
     * @throws MemoryMapOutOfRangeException If out of range.
     */
    public void setUnsignedAt(int value, int address, int startBit0, int bitLength) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        int byteAddress  = validate(address,startBit0,bitLength);
        if (value<0)
            throw new MemoryMapConversionException("Negative Value not expeced." );
        // Least significant bit first: value 14 in 4 bits from bit 3 sets bits 4, 5 and 6 relative
        // to the byte and clears bit 3.
        for (int i = 0;i<bitLength;i++)
        {
            bitSet.set(  byteAddress*8+startBit0 + i , (value % 2 == 1) );
            value = value >> 1;
        }
        // Bits left after bitLength shifts mean the value did not fit; the low bits have already
        // been written by then.
        if (value>0)
            throw new MemoryMapConversionException("Value too big.");
    }
    
    /**
     * Reads an unsigned value within the given coordinate from the binary.
     * @param address Address of byte, where the value should start.
     * @param startBit0 Start Bit within the byte (0..7).
     * @param bitLength Amount of Bits this value needs
     * @return Unsigned value of bits at given position.
     * 
     * @throws MemoryMapConversionException If there was a conversion exception.
     * @throws MemoryMapOutOfRangeException If out of range.
     */
    public int getUnsignedAt(int address, int startBit0, int bitLength) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        int byteAddress  = validate(address,startBit0,bitLength);
        int res = 0;
        // Reads from the highest bit down, the reverse of setUnsignedAt, so the two round-trip.
        for (int i = bitLength-1;i>=0;i--)
        {
            res = res * 2;
            if(bitSet.get(byteAddress*8 + startBit0 + i))
                res++;
        }
        return res;
    }

    /**
     * Writes a signed value within the given coordinate.
     * @param value 		Value to write
     * @param address 		Address of byte, where the value should start.
     * @param startBit0 	Start Bit within the byte (0..7).
     * @param bitLength 	Amount of Bits this value needs
     * 
     * @throws MemoryMapConversionException If there was a conversion exception.
     * @throws MemoryMapOutOfRangeException If out of range.
     */
    public void setSignedAt(int value, int address, int startBit0, int bitLength) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        int byteAddress  = validate(address,startBit0,bitLength);

        // Two's complement: a negative value gets 2^(bitLength-1) added and the top bit set, e.g.
        // -6 in 4 bits gives 2 with the sign bit, stored as 1010.
        boolean sign = value<0;
        if (sign)
            value = value + (1<<(bitLength-1));

        bitSet.set(  byteAddress*8 + startBit0 + bitLength-1 , sign );

        for (int i = 0;i<bitLength-1;i++)
        {
            bitSet.set(  byteAddress*8+startBit0 + i , (value % 2 == 1) );
            value = value >> 1;
        }
        // Anything left after the shifts did not fit: a value too big, or a negative value below
        // -2^(bitLength-1), which stays negative.
        if (value!=0)
            throw new MemoryMapConversionException("Value too big.");
    }
    
    /**
     * Reads an signed value within the given coordinate from the binary.
     * @param address Address of byte, where the value should start.
     * @param startBit0 Start Bit within the byte (0..7).
     * @param bitLength Amount of Bits this value needs
     * @return Signed value of bits at given position.
     * 
     * @throws MemoryMapConversionException If there was a conversion exception.
     * @throws MemoryMapOutOfRangeException If out of range.
     */
    public int getSignedAt(int address, int startBit0, int bitLength) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        int byteAddress  = validate(address,startBit0,bitLength);

        int res = 0;
        for (int i = bitLength-2;i>=0;i--)
        {
            res = res * 2;
            if(bitSet.get(byteAddress*8 + startBit0 + i))
                res++;
        }
        // A set top bit subtracts 2^(bitLength-1), undoing the offset added in setSignedAt.
        if (bitSet.get(byteAddress*8 + startBit0 + bitLength-1))
        {
            res = res - (1<<(bitLength-1));
        }
        return res;
    }
    
    /**
     * Reads an string value within the given coordinate from the binary.
     * @param address Address of byte, where the value should start.
     * @param startBit0 Start Bit within the byte (0..7).
     * @param bitLength Amount of Bits this value needs
     * @return String value of bits at given position.
     * 
     * @throws MemoryMapConversionException If there was a conversion exception.
     * @throws MemoryMapOutOfRangeException If out of range.
     */
    public String getStringAt(int address, int startBit0, int bitLength) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        validate(address,startBit0,bitLength);
        char[] res = new char[bitLength/8];
        for (int i = 0;i<bitLength/8;i++)
        {
            // Reads whole bytes from bit 0 and ignores startBit0; trailing bits that do not make a
            // full byte are dropped.
            res[i] = (char)getUnsignedAt(address+i,0,8);
            if( (res[i] < 32) || (res[i] > 126) )
            {
                res[i] = '?';       // Replace non-printable ASCII character by question mark
            }
        }
        return new String(res);
    }
    
    /**
     * Writes an string value within the given coordinate into the binary.
     * @param value         Value to write
     * @param address       Address of byte, where the value should start.
     * @param startBit0     Start Bit within the byte (0..7).
     * @param bitLength     Amount of Bits this value needs
     * 
     * @throws MemoryMapConversionException If there was a conversion exception.
     * @throws MemoryMapOutOfRangeException If out of range.
     */
    public void setStringAt(String value, int address, int startBit0, int bitLength) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        validate(address,startBit0,bitLength);
        int strLength = value.length();
        for (int i = 0;i<bitLength/8;i++)
        {
            // Each char is written as one byte; a char above 255 fails with "Value too big". A
            // shorter string is padded with spaces, which read back unchanged.
            setUnsignedAt(i<strLength ? (int)value.charAt(i) : ' ',address+i,0,8);
        }
    }
    
    
    /**
     * Dump memory segment into string. Can be written into file later
     * Current setup: 16 byte per line
     * @return textual output of memory segment
     */
    public String dump()
    {
        String str = "";
        str += "start: " + startAddress + "(0x" + Integer.toHexString(startAddress).toUpperCase() + "), size: 0x"+ Integer.toHexString(getByteLength()).toUpperCase() +"\n";
        str += "        0 1 2 3 4 5 6 7 8 9 A B C D E F\n";
        // Row count is taken from the BitSet capacity rounded to the nearest 16 bytes, so it can
        // show more rows than byteLength covers.
        int maxSegments = (int)(((double)bitSet.size()/16.0/8.0)+0.5);
        for(int k=0; k<maxSegments;k++)
        {
            str += "0x" + Integer.toHexString(startAddress + k*16).toUpperCase() +" ";
            for(int j=0; j<16; j++)
            {
                try
                {
                    String hexS = Integer.toHexString( getUnsignedAt(startAddress + k*16 + j, 0, 8) ).toUpperCase();
                    if( 1 == hexS.length() )
                        str += "0";
                    str += hexS;
                }
                catch (MemoryMapConversionException e)
                {
                    e.printStackTrace();
                }
                catch (MemoryMapOutOfRangeException e)
                {
                }
            }
            str += "\n";
        }
        return str;
    }

    
    
    
}
