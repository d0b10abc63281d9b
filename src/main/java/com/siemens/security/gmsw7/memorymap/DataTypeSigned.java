package com.siemens.security.gmsw7.memorymap;

import java.util.Hashtable;

/**
 * This class is responsible for handling a &lt;signed&gt; memory mapped entity within the memory mapped file.
 * 
 */
public class DataTypeSigned extends DataTypeUnsigned
{

    /**
     * Creates a new, uninitialized instance.
     */
    public DataTypeSigned() 
    {
        // Nothing to initialize here!
    }

    /**
     * {@inheritDoc}
     */
    public void transformBinaryToTable(MemoryBinary binary, Hashtable memoryTable) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        // Stored as decimal text; transformTableToBinary parses the same form back.
        int i = binary.getSignedAt(addressStartByte,addressStartBit,bitLength);
        memoryTable.put(node.getNodeName(),Integer.toString(i));
        return;
    }

    /**
     * {@inheritDoc}
     */
    public void transformTableToBinary(Hashtable memoryTable, MemoryBinary binary) throws MemoryMapConversionException, MemoryMapOutOfRangeException
    {
        String strValue = (String)memoryTable.get(nodeName);
        if (strValue==null)
            throw new MemoryMapOutOfRangeException();
        // Non-numeric text makes parseInt throw NumberFormatException, which is not one of the
        // declared exceptions.
        binary.setSignedAt(Integer.parseInt(strValue),addressStartByte,addressStartBit,bitLength);
    }
}
