/*
 * Configures the detector for a set of signals and then collects its data. start() sends the
 * signal addresses, the status-flag address and the 's' frame before launching the reader thread.
 * handleData() feeds each received BitStack to the status flags and to one SignalConcentrator per
 * signal. Data-point changes go to the Signals observers, end of signal to the end-of-signal
 * observers, and flag changes to Globals.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.comm.CommPort;
import com.siemens.security.gmsw7.memorymap.HardcodedAddresses;
import com.siemens.security.gmsw7.signal.BitStack;
import com.siemens.security.gmsw7.signal.DetectorStatusFlags;
import com.siemens.security.gmsw7.signal.Signal;
import com.siemens.security.gmsw7.signal.SignalConcentrator;
import com.siemens.security.gmsw7.signal.SignalDefinition;
import com.siemens.security.gmsw7.signal.Signals;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Egal wie die Meldungskombination ankommt, diese Klasse sorgt dafür das die Meldungen zusammengesetzt und an die Signale verteilt werden.
 * Falls notwendig senden wir die Konfigurationsparameter zum GM-S.
 *
 */
public class CommandAsynchronSignal extends CommandAsynchron
{
	private static Logger logger = Logger.getLogger(CommandAsynchronSignal.class);
    private Vector<SignalConcentrator> concentrators = new Vector<SignalConcentrator>();
    private Signals signals = null;
	/**
	 * Last published status flags; handleData compares them with flagsNow so that Globals is
	 * updated only when the flags change.
	 */
	private DetectorStatusFlags flagsBefore=new DetectorStatusFlags();
	private DetectorStatusFlags flagsNow=new DetectorStatusFlags();

	public CommandAsynchronSignal(CommPort commPort, Signals signals)
	{
		super(commPort);
		this.signals=signals;
	}

	

	public void start()
	{
		if (thread != null) return;
	    try
		{
	        Iterator<Signal> i = signals.getSignals().iterator();
	        // Slots 'c', 'b', 'a' take the signals in list order, and a 16-bit signal uses two
	        // slots. For example, a 16-bit signal at 0x100 followed by an 8-bit one at 0x200 gives
	        // 'c'=0x100, 'b'=0x101, 'a'=0x200. Slots left without a signal get 0xFFFF.
	        for(char type='c'; type>='a'; type--)
	        {
	            // Liste mit den Adressen der verschiedenen Signaldefinitionen
	            // muss von hinten nach vorne abgearbeitet werden, damit
	            // die trigger Signale in der Hardware gut ankommen!
	            if (!i.hasNext())
	            {
	                Thread.sleep(100);
	                writeCommand(0xffff, type);
	                continue;
	            }
	            
	            SignalDefinition def = i.next().getSignalDefinition();
	            int address=def.getAddress();

	            if(def.getSize()==16)
	            {
	                Thread.sleep(100);
	                writeCommand(address, type);
	                type--;
	                writeCommand(address+1, type);
	            } else
	            {
	                Thread.sleep(100);
	                writeCommand(address, type);
	            }
            }
            writeCommand(HardcodedAddresses.addressStatusFlags,'d');
            
			writeCommand(0, 's');

            
            // Create SignalConcentrator for every signal
            for(Signal signal:signals.getSignals())
            {
                concentrators.add(new SignalConcentrator(signal, signals.getCycleS()));
            }
            
			// Publishes the freshly created, still unchanged flags before any data arrives.
			Globals.getInstance().updateDetectorFlags(flagsBefore);
		} catch (Exception e)
		{
			e.printStackTrace();
			logger.warn(e);
			// Reading still starts below, so that stopping the command works as usual.
			exitWithException(new MessageException(Globals.getMessages().connectionLost, e));
		}
		
        super.start();
	}

	
    public void stop()
    {
        try
        {
            // Sends "0001s" once before waiting for the reader thread; a send failure is only
            // printed, so the thread is still stopped.
            writeCommandFast(1, 's');
        } catch (Exception e)
        {
            System.out.println(e.toString());
        }
        super.stop();
    }
	
	public void handleData(BitStack bitStack)
	{
		flagsNow.push(bitStack);
		
		boolean dataPointsChanged = false;
		for(SignalConcentrator concentrator:concentrators)
		{
		    // After the loop, dataPointsChanged holds only the value returned by the last
		    // concentrator in the list.
		    dataPointsChanged = concentrator.push(bitStack);
		}
		if (dataPointsChanged)
		{
            signals.notifyObservers(Signals.DATAPOINTS_CHANGED);
            Signal firstSignal = signals.getSignals().get(0);
            // End of signal is judged by the first signal alone, once its allocated size equals
            // its size.
            if(firstSignal.getAllocatedSize() == firstSignal.getSize())
                endOfSignalObservable.notifyObservers();
		}
		
		if(! flagsNow.equals(flagsBefore))
		{
			flagsBefore.copyFrom(flagsNow);
			Globals.getInstance().updateDetectorFlags(flagsBefore);
		}
	}
}
