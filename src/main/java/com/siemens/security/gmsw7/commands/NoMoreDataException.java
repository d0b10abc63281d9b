/*
 * MessageException subtype that GMSW7Reader.readLine throws when the port keeps returning no data;
 * trashInput takes it as a quiet line.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.application.MessageException;

/**
 * Normales Ende der Daten vom GM-S
 */
public class NoMoreDataException extends MessageException
{
    public NoMoreDataException(String message)
    {
        super(message);
    }
    public NoMoreDataException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
