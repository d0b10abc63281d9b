package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.comm.CommPort;

/**
 * Basisklasse für synchrone Kommandos. Wir gehen davon aus das ein Kommando abgesandt wird
 * und dass darauf eine definierte Antwort kommt.
 *
 */
public abstract class CommandSynchron extends CommandBase
{
	

	public CommandSynchron(CommPort commPort)
	{
		super(commPort);
	}
}
