package com.siemens.security.gmsw7.memorymap;

/**
 * A conversion exception: value of a certain node cannot be converted.
 * 
 */
@SuppressWarnings("serial")
public class MemoryMapConversionException extends Exception
{
    

    public MemoryMapConversionException(String message) 
    {
        super(message);
    }

    /**
     * Lets a caller rethrow with the stack trace of an earlier exception in place of this one's.
     */
    public MemoryMapConversionException(StackTraceElement[] stackTrace, String message) 
    {
        super(message);
        setStackTrace(stackTrace);
    }

}
