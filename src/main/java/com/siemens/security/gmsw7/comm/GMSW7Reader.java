/*
 * Reads replies from a serial input stream byte by byte into a 256-byte buffer and turns each one
 * into a String. A lowercase ASCII letter ends a reply and stays part of it, so an acknowledgment
 * arrives as "g". Read failures become MessageException with the scrambled-data text, and silence
 * becomes NoMoreDataException.
 */
package com.siemens.security.gmsw7.comm;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.commands.NoMoreDataException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class GMSW7Reader
{
    private InputStream inputStream;
    private byte[] line;
    Logger logger = Logger.getLogger(GMSW7Reader.class);

    public GMSW7Reader(InputStream inputStream)
    {
        line = new byte[256];
        this.inputStream = inputStream;
    }
    
	public void close() throws IOException
	{
	    inputStream.close();
	}

	
	public void reset() throws IOException
	{
		inputStream.reset();
	}
	
	
	/**
	 * Reads bytes until a lowercase letter terminates the line.
	 */
	public String readLine() throws Exception
	{
		try
		{
			int i=0;
			// read data from stream
			while(true)
			{
				int in=inputStream.read();

				// A -1 read is retried once after 10 ms. If the retry also gives -1, the next pass
				// sleeps again and throws NoMoreDataException, because timeout is then 1.
				int timeout=0;
				while(in==-1)
				{
				    logger.info("No data from serial port: in == -1");
					try { Thread.sleep(10); }   catch (InterruptedException e) { }
					if (timeout++ >= 1)
						throw new NoMoreDataException(Globals.getMessages().connectionLost);
					in=inputStream.read();
				}

				line[i++]=(byte)in;
				if(in>='a' && in<='z')
					break;
				if(i>line.length)
					i=0;
			}
			
			// produce a String for return
			return new String(line,0,i);
		} catch(IOException e)
		{
		    throw new MessageException(Globals.getMessages().scrambledData, e);
		} catch(ArrayIndexOutOfBoundsException e)
		{
		    throw new MessageException(Globals.getMessages().scrambledData, e);
		} 
	}
}
