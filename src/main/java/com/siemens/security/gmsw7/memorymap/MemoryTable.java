package com.siemens.security.gmsw7.memorymap;

import java.util.Hashtable;

/** <code>MemoryTable</code> is a name/value-hashtable storing string values for all nodes. */
public class MemoryTable extends Hashtable<String,String> 
{
    private static final long serialVersionUID = 1L;

    public MemoryTable()
    {
        super();
    }

    /**
     * Copies the entries into a new table; later changes to either table do not affect the other.
     */
    public MemoryTable(Hashtable<String,String> memoryTable)
    {
        super(memoryTable);
    }

}
