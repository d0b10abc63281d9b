/*
 * Plays back sample data from a classpath resource instead of the serial port. The constructor
 * loads the file into the signals and resets each signal's playback. run() advances each signal
 * one step per round, notifies data-point observers after each step, and pauses 10 ms between
 * rounds. When a signal reports end of file, the end-of-signal observers are notified and the
 * thread ends.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.signal.BitStack;
import com.siemens.security.gmsw7.signal.Signal;
import com.siemens.security.gmsw7.signal.Signals;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class CommandAsynchronSignalSimulation extends CommandAsynchron
{
	private InputStream stream;
    private Signals signals = null;


    private static Logger logger = Logger.getLogger(CommandAsynchronSignalSimulation.class);

    
	public CommandAsynchronSignalSimulation(Signals signals) throws Exception
	{
	    // No port exists here, so start() and trashInput(), which use the port in the base
	    // classes, are replaced below.
	    super(null);
		String filename = "/com/siemens/security/gmsw7/resources/sample_data/senstool_2004-05-04a_data.txt";
		InputStream resourceStream = getClass().getResourceAsStream(filename);
		
		signals.open(filename, new InputStreamReader(resourceStream));

	    for(Signal signal:signals.getSignals())
	    {
	        signal.simulationReset();
	    }

	    this.signals = signals;
	}

	public void start()
	{
        if (thread != null) return;
        
        thread=new Thread(this,"CommandAsynchronSignalSampleData");
        thread.start();
	}
	

	public void run()
	{
	    logger.info("run(): started");
		Thread currentThread = Thread.currentThread();
		currentThread.setPriority(Thread.MIN_PRIORITY);
		while(thread==currentThread)
		{
		    for(Signal signal:signals.getSignals())
		    {
		        boolean endOfFile = signal.simulationIncrement();
		        if(endOfFile)
		        {
		            endOfSignalObservable.notifyObservers();
		            return;
		        }
                signals.notifyObservers(Signals.DATAPOINTS_CHANGED);
		    }
			try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
		}
		logger.info("run(): return");
	}
	
	
	/**
	 * Empty because run() here never reads BitStacks.
	 */
	public void handleData(BitStack bitStack)
	{
	}

	/**
	 * There is no serial line whose input could be discarded.
	 */
	public void trashInput()
	{
	}
}
