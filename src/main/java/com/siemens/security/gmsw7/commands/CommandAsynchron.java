/*
 * Base for commands that keep reading from the port on their own low-priority thread. start()
 * launches run(), which reads BitStacks from the port's BitStream and hands each one to
 * handleData(). This goes on until stop() clears the thread field or a read fails. A failed or
 * empty read goes through exitWithException, which stops the async command via Globals on the
 * Swing thread and then shows the message.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.comm.CommPort;
import com.siemens.security.gmsw7.signal.BitStack;
import com.siemens.security.gmsw7.signal.BitStream;

import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class CommandAsynchron extends CommandBase implements Runnable
{
	/**
	 * Volatile so that the reader thread sees stop() setting it to null; run() loops only while
	 * this field holds its own thread.
	 */
	protected volatile Thread thread=null;
    private static Logger logger = Logger.getLogger(CommandAsynchron.class);
    protected Observable endOfSignalObservable = new Observable()
    {
        public void notifyObservers()
        {
            // java.util.Observable ignores notifyObservers() unless the changed flag is set, so
            // setting it here lets every call reach the observers.
            setChanged();
            super.notifyObservers();
        }
    };

	public CommandAsynchron(CommPort commPort)
	{
		super(commPort);
	}

	
	public void exitWithException(final MessageException msg)
	{
	    SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
                // If stopping fails, the original message is still shown, followed by the internal
                // error.
                try
                {
                    Globals.getInstance().stopAsyncCommand();
                } catch(Exception e)
                {
                    msg.showMessage();
                    MessageException.showInternalError(e);
                    return;
                }
                msg.showMessage();
            }});
	}
	
	
	public void run()
	{
	    logger.info("run(): started");
		BitStream comm = commPort.getBitStream();
		Thread currentThread = Thread.currentThread();
		currentThread.setPriority(Thread.MIN_PRIORITY);
		while(thread==currentThread)
		{
			BitStack stack;
			try
			{
				stack = comm.read();
			} catch (Exception e)
			{
			    exitWithException(new MessageException(Globals.getMessages().connectionLost, e));
			    return;
			}
			if (stack==null)
			{
			    exitWithException(new MessageException(Globals.getMessages().connectionLost));
			    return;
			}

		    logger.debug("received data: "+stack.getLine());
			
			handleData(stack);
		}
		logger.info("run(): return");
	}

	
	public void start()
	{
		if (thread != null) return;
		
		thread=new Thread(this,"CommandAsynchron "+commPort.getSerialPort().getName());
		thread.start();
	}

	public void stop()
	{
        logger.info("stop(): entering");
		Thread t=thread;
		thread=null;
		// Polls every 100 ms until run() sees the cleared field and returns; a read or handleData
		// call in progress finishes first.
		while(t.isAlive())
		{
			try
			{
			    logger.info("sleep(): entering");
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		logger.info("stop(): returned");
	}

	
	public abstract void handleData(BitStack bitStack); 

    public void addEndOfSignalObserver(Observer observer)
    {
        endOfSignalObservable.addObserver(observer);
    }

    
}
