/*
 * Moves a memory image between a MemoryBinary and the device's flash over the serial line. Each
 * operation first sets the start address with 's'. It then erases, writes one checksummed byte per
 * frame, or uploads the image as lines of hex digits. Each erase and each byte write must be
 * answered by the one-letter reply "g"; otherwise scrambled data is reported.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.comm.CommPort;
import com.siemens.security.gmsw7.comm.GMSW7Reader;
import com.siemens.security.gmsw7.memorymap.MemoryBinary;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Synchrones Kommando für das Schreiben in den Flash.
 *
 */
public class CommandSynchronMemory extends CommandSynchron
{
    private static Logger logger = Logger.getLogger(CommandSynchronMemory.class);
	private MemoryBinary memoryBinary; 

    public CommandSynchronMemory(CommPort commPort, MemoryBinary memoryBinary)
	{
		super(commPort);
		this.memoryBinary=memoryBinary;
	}
	
	
    public void eraseFlash() throws Exception
    {
    	writeCommand(memoryBinary.getStartAddress(), 's');
    	// The erase frame carries the 16-bit two's complement of the start address: start 0x1000
    	// gives 0xF000, sent as "F000e".
    	writeCommandFast((0xFFFF & -memoryBinary.getStartAddress()), 'e');
    	
    	String s = commPort.getDataStream().readLine();
    	if (!"g".equals(s))
    	{
    		logger.warn("Expected 'g', but got '"+s+"'");
    		throw new MessageException(Globals.getMessages().scrambledData);
    	}
    }

    
	public void writeFlash() throws Exception
	{
    	writeCommand(memoryBinary.getStartAddress(), 's');

    	int startAddress = memoryBinary.getStartAddress();
		int endAddress = startAddress + memoryBinary.getByteLength();
		// The start address is sent only once; the bytes then follow one frame each, in ascending
		// address order.
		for (int i = startAddress; i < endAddress; i++)
		{
		    int value = memoryBinary.getUnsignedAt(i,0,8);
		    writeFlashOneByte_inner(i,value);
		}
	}
	
	
	public void writeFlashOneByte(int address,int value)  throws IOException, Exception
	{
		writeCommand(address, 's');
		writeFlashOneByte_inner(address,value);
		
	}
	
	
	private void writeFlashOneByte_inner(int address,int value) throws IOException, Exception
	{
		// The checksum is the value plus both address bytes, kept to 8 bits. For address 0x1234
		// and value 0x56, 0x56+0x34+0x12=0x9C, giving the frame "569Cw".
		int checkSum=value+(address&0xff)+((address>>8)&0xFF);
		int writeData=(value<<8)+(checkSum&0xFF);
		writeCommandFast(writeData, 'w');

		String  s = commPort.getDataStream().readLine();
		if (!"g".equals(s))
		{
			logger.warn("Expected 'g', but got '"+s+"'");
			throw new MessageException(Globals.getMessages().scrambledData);
		}
	}

	
    public void upload() throws Exception
    {
        writeCommand(memoryBinary.getStartAddress(), 's');
        // The 'n' frame carries the byte count; the loop below then reads one reply line for every
        // four bytes.
        writeCommandFast(memoryBinary.getByteLength(), 'n');
		GMSW7Reader dataStream = commPort.getDataStream();
        for (int i = 0; i < memoryBinary.getByteLength(); i = i + 4) // each line carries 4 bytes
        {
            String line = dataStream.readLine();
            
            if (line == null)
            {
                throw new MessageException(Globals.getMessages().connectionLost);
            }
            // A valid line is eight hex digits for four bytes, plus the lowercase letter that ends
            // every line returned by readLine.
            if (line.length() != 9)
            {
                logger.warn("Expected 9 characters but got " + line.length() + " in line '" + line + "'.");
                throw new MessageException(Globals.getMessages().scrambledData);
            }

            for (int k = 0; k < 4; k++)   // two hex digits per byte
            {
                char highChar = line.charAt(2 * k);
                char lowChar = line.charAt(2 * k + 1);
                if (! isHexDigit(lowChar))
                {
                    logger.warn("Not a hexdigit: '"+lowChar+"' in line '" + line + "'.");
                    throw new MessageException(Globals.getMessages().scrambledData);
                }
                if (! isHexDigit(highChar))
                {
                    logger.warn("Not a hexdigit: '"+highChar+"' in line '" + line + "'.");
                    throw new MessageException(Globals.getMessages().scrambledData);
                }
                // The first character of each pair is the high nibble. Only uppercase hex digits
                // are accepted.
                int value = Character.digit(highChar, 16) * 16
                        + Character.digit(lowChar, 16);
                // Byte k of the line goes to start + i + k, so line n fills addresses start+4n
                // through start+4n+3.
                memoryBinary.setUnsignedAt(value, memoryBinary.getStartAddress()
                        + i + k, 0, 8);
            }
        }
    }
	

	
    private boolean isHexDigit(char c)
    {
        if (c >= '0' && c <= '9')
            return true;
        if (c >= 'A' && c <= 'F')
            return true;
        return false;
    }
}
