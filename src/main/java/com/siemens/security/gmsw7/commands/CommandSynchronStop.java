/*
 * Sends the frame "0001s" three times through writeCommand; a send failure is printed and not
 * passed to the caller.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.comm.CommPort;

import java.io.IOException;

/**
 * Synchrones Kommando. Beendet die aktuelle Sitemess-Aktivität.
 *
 */
public class CommandSynchronStop extends CommandSynchron
{
	public CommandSynchronStop(CommPort commPort)
	{
		super(commPort);
	}

	public void execute()
	{
		try
		{
			writeCommand(1, 's');
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
