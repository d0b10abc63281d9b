/*
 * Command whose execute() has an empty body and sends nothing to the port.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.comm.CommPort;

public class CommandSynchronGetPower extends CommandSynchron
{
	public CommandSynchronGetPower(CommPort commPort)
	{
		super(commPort);
	}

	public void execute()
	{
	}
}
