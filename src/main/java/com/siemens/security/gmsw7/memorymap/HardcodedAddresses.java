package com.siemens.security.gmsw7.memorymap;

/**
 * This class contains certain hardcoded addresses.
 * 
 */
public class HardcodedAddresses
{
    /** Address of the status flags. */
    static public int addressStatusFlags = 512 + 24;

    /** Address of the lower part of the time. */
    static public int addressTimeLow = 512 + 4;

    /** Address of the upper part of the time. */
    static public int addressTimeHigh = 512 + 170;

    /** Address of the checksum of info memory segment A. */
    static public int addressInfoMemAChk = 4096 + 126;

    /** Address of the checksum of info memory segment B. */
    static public int addressInfoMemBChk = 4096 + 254;

}
