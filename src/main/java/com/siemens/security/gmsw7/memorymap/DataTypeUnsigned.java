package com.siemens.security.gmsw7.memorymap;

import java.util.Hashtable;

/**
 * This class is responsible for handling an &lt;unsigned&gt; memory mapped entity within the memory mapped file.
 * 
 */
public class DataTypeUnsigned extends DataTypeBase
{

    /**
     * Creates a new, uninitialized instance.
     */
    public DataTypeUnsigned() 
    {
        // Nothing to initialize here!
    }

    /**
     * {@inheritDoc}
     */
    public void transformBinaryToTable(MemoryBinary binary, Hashtable memoryTable) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        // Stored as decimal text so that the table holds only strings.
        int i = binary.getUnsignedAt(addressStartByte, addressStartBit, bitLength);
        memoryTable.put(nodeName,Integer.toString(i));
    }

    /**
     * {@inheritDoc}
     */
    public void transformTableToBinary(Hashtable memoryTable, MemoryBinary binary) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        String strValue = (String)memoryTable.get(nodeName);
        if (strValue==null)
            throw new MemoryMapOutOfRangeException();
        // Negative or too-large values are rejected by setUnsignedAt with a conversion exception.
        binary.setUnsignedAt(Integer.parseInt(strValue),addressStartByte,addressStartBit,bitLength);
    }
}
