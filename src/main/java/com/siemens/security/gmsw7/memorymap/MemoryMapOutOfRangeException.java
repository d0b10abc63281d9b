package com.siemens.security.gmsw7.memorymap;

/**
 * Indicates that a certain node lies outside the range of the
 * given memory or has no value.
 * 
 */
@SuppressWarnings("serial")
public class MemoryMapOutOfRangeException extends Exception 
{
}
