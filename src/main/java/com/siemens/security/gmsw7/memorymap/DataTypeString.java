package com.siemens.security.gmsw7.memorymap;

import java.util.Hashtable;

/**
 * This class is responsible for handling an &lt;string&gt; memory mapped entity within the memory mapped file.
 * 
 */
public class DataTypeString extends DataTypeBase
{

    /**
     * Creates a new, uninitialized instance.
     */
    public DataTypeString() 
    {
        // Nothing to initialize here!
    }

    /**
     * {@inheritDoc}
     */
    public void transformBinaryToTable(MemoryBinary binary, Hashtable memoryTable) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        // Reads bitLength/8 whole bytes from the byte start; non-printable bytes come back as '?',
        // so a round trip does not restore them.
        String s = binary.getStringAt(addressStartByte, addressStartBit, bitLength );
        memoryTable.put( nodeName, s );
    }

    /**
     * {@inheritDoc}
     */
    public void transformTableToBinary(Hashtable memoryTable, MemoryBinary binary) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        String strValue = (String)memoryTable.get(nodeName);
        if (strValue==null)
            throw new MemoryMapOutOfRangeException();
        // A string shorter than bitLength/8 characters is padded with spaces.
        binary.setStringAt( strValue, addressStartByte, addressStartBit, bitLength );
    }
}
