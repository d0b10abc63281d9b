/*
 * Holds the port shared by the commands. Formats each command as at least four hex digits followed
 * by a command letter, with a variant that repeats the frame and a routine that drains pending
 * replies.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.comm.CommPort;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Basisklasse für Kommandos. Bietet Methoden für das Senden von Kommando's und Empfangen von Daten
 * an.
 *
 */
public class CommandBase
{
    protected CommPort commPort = null;
	private static Logger logger = Logger.getLogger(CommandBase.class);

	
	public CommandBase(CommPort commPort)
	{
		this.commPort=commPort;
	}

	
	public void trashInput() throws Exception
	{
		int ctr=0;
		String s;
		// Each round sends a stop frame and reads up to five lines; a read timeout means the line
		// is quiet. If 100 rounds pass without a timeout, the method throws.
		do
		{
			ctr++;
			try
			{
				writeCommandFast(1,'s');
			} catch (Exception e)
			{
				System.out.println(e.toString());
			}
			
			int i=0;
			s = "-";
			try
			{
				while(i<5)
				{
					s = commPort.getDataStream().readLine();
					logger.info("serial port: trash input... "+s);
					i++;
				}
			} catch(NoMoreDataException e)
			{
			    // Reached only on NoMoreDataException, which has to be caught before its
			    // superclass MessageException.
			    return;
			} catch(MessageException e)
			{
			}
		} while(ctr<100);
		logger.warn("Expected a read-timeout but still reading data ('"+s+"') from serial line after "+Integer.toString(ctr)+" retries.");
		throw new MessageException(Globals.getMessages().scrambledData);
	}
	
	
	/**
	 * writes a command to the serial port
	 * @param address
	 * @param command
	 * @throws IOException
	 */
	public void writeCommandFast(int address, char command) throws IOException
	{
		// For example, address 0x1A with 's' gives "001As". Padding only lengthens the string, so
		// values above 0xFFFF keep all their digits.
		String s = Integer.toHexString(address).toUpperCase();
		while (s.length()<4) s="0"+s;
		commPort.write(s+command);
	}
	
	
	public void writeCommand(int address, char command) throws IOException
	{
		int loops=3;
		for(int i=0;i<loops;i++)
		{
			try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
			writeCommandFast(address,command);
		}
	}
	
}
