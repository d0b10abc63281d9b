package com.siemens.security.gmsw7.comm;

import com.siemens.security.gmsw7.signal.BitStack;
import com.siemens.security.gmsw7.signal.BitStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Class CommPort stellt Dienste für den seriellen Port zur Verfügung.
 *
 */
public class CommPort
{
    private GMSW7Reader dataStream;
	private OutputStreamWriter outputStream;
    private BitStream bitStream;

    private SerialPort serialPort;

    private static Logger logger = Logger.getLogger(CommPort.class);

    
    /**
     * Open the serial port
     * @return a stream were we can read data from
     */
    public BitStream open_test()
    {
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		while(portList.hasMoreElements())
		{
			CommPortIdentifier commPortIdentifier = (CommPortIdentifier)portList.nextElement();
			if (commPortIdentifier.getPortType() == CommPortIdentifier.PORT_SERIAL)
			{
				try
				{
	                return open(commPortIdentifier);
				} catch (PortInUseException e1)
				{
				    logger.info(e1);
				} catch (UnsupportedCommOperationException e)
				{
				    logger.info(e);
				} catch (IOException e)
				{
				    logger.info(e);
				}
			}
		}
		return bitStream;
    }

    
    /**
     * Open the serial port
     * @param commPortIdentifier
     * @return a stream were we can read data from
     * @throws PortInUseException port is in use
     * @throws UnsupportedCommOperationException Cannot set serial port parameters.
     * @throws IOException Cannot read port or port-stream.
     */
    public BitStream open(CommPortIdentifier commPortIdentifier) throws PortInUseException, UnsupportedCommOperationException, IOException
    {
        // Waits up to 2000 ms for the port to become free before PortInUseException is thrown.
        serialPort = (SerialPort) commPortIdentifier.open("CommReader", 2000);
        try
        {
        // Line settings are 19200 baud, 8 data bits, 1 stop bit, no parity; the device must match
        // them.
        serialPort.setSerialPortParams(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

        // Set a timeout to give the device a chance to send more data
        serialPort.enableReceiveTimeout(500);

        // Buffer sizes are requests to the driver, which may ignore them.
        serialPort.setInputBufferSize(128);
        serialPort.setOutputBufferSize(10);

		outputStream = new OutputStreamWriter(serialPort.getOutputStream());
		InputStream inputStream = serialPort.getInputStream();

		// The reader and the bit stream share the same input stream, so reading from one consumes
		// bytes the other would see.
		dataStream = new GMSW7Reader(inputStream);

		bitStream = new BitStream(dataStream);
        } catch (Exception e)
        {
            // A port that cannot be set up is released, so that it can be opened again.
            serialPort.close();
            throw e;
        }

		return bitStream;
    }


    
	/**
	 * Throws NullPointerException if no port was ever opened.
	 */
	public void close()
	{
		serialPort.close();
	}

	public GMSW7Reader getDataStream(){ return dataStream; }
	public BitStream getBitStream(){ return bitStream; }
	public SerialPort getSerialPort(){ return serialPort; }

	
	
	
	/**
	 * Diagnostic loop: prints every 32-bit frame forever and never closes the port.
	 */
	public static void main( String[] args )
	{
		// Add the security provider: a read timeout reaches the messages, which load the configuration
		Security.addProvider(new BouncyCastleProvider());

		BasicConfigurator.configure();

		logger.info("main");

		CommPort commReader = new CommPort();

        BitStream comm = commReader.open_test();

        SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm:ss:SSS");

        
        // Raised priority keeps the read loop from falling behind the serial input.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        while(true)
        {
            try
            {
        		// Throws NullPointerException inside the loop if no port could be opened; it is
        		// caught and logged each iteration.
        		BitStack stack = comm.read();
        		if (stack==null)
        			continue;
        		if(stack.bitsize()!=32)   // should be 4*8
        		{
        			System.out.println("bitsize="+stack.bitsize());
        			continue;
        		}
        		// Captured before popping, since popping changes the stack contents.
        		long stream = stack.getStream();

        		int integ = stack.popbitsUnsigned(8);  //Integration
        		stack.popbitsUnsigned(8);          //MessageNr 
        		// The raw byte is scaled by 8, so 0..255 maps to 0..2040.
        		int signal = stack.popbitsUnsigned(8)*8;
        		int pwr = stack.popbitsUnsigned(8)*8;

        		System.out.println(sdf.format(new Date())+ ", pwr: "+pwr+", signal:"+signal+", integrationlevel: "+integ+", bitsize(): "+stack.bitsize()+", getStream(): "+Long.toHexString(stream));
            } catch (Exception e)
            {
                logger.info(e);
            }
        }
	}
	
	/**
	 * Flushes after every write so each command leaves immediately instead of waiting in the
	 * writer's buffer.
	 */
	public void write(String string) throws IOException
	{
	    logger.info("write to serial port: "+string);
		outputStream.write(string);
		outputStream.flush();
	}
	
	
	public static final int TAB=9;
	public static final int CR=13;
	public static final int LF=10;
	public static final int ASCII_SPACE=32;
	public static final int QMARK=63;
}
