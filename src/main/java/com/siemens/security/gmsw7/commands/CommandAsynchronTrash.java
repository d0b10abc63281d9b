package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.comm.CommPort;
import com.siemens.security.gmsw7.signal.BitStack;

/**
 * Minimalimplementation, clients and Subclasses of CommandAsynchron have 
 * to implement handleData().
 * 
 */
public class CommandAsynchronTrash extends CommandAsynchron
{
	/**
	 * Its frames are only printed.
	 */
	public CommandAsynchronTrash(CommPort commPort)
	{
		super(commPort);
	}

	public void handleData(BitStack bitStack)
	{
		System.out.println("CommandAsynchronTrash.handleData()");
	}
}
