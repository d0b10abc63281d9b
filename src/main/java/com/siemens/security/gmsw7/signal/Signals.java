package com.siemens.security.gmsw7.signal;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.gui.UIHelper;
import com.siemens.security.gmsw7.utils.DataFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Contains all the signals available as signal definitions.
 * Only signals that are needed are instanciated.
 */
public class Signals extends Observable {
    /**
     * File ending offered by both the open and the save dialog.
     */
    public static final String fileEndingSignalGMSW7=".txt";

    /**
     * list of signals that are available<br>
     * A signal is derived from the corresponding signal definition.<br>
     * Typically less signals are used than available<br>
     * a signal is only created if needed/referenced<br>
     * This list is cleared, if "available/configured signals" dialog is changed.
     */
    private Vector<Signal> signals=new Vector<Signal>();

    private Date startTime=null;
    /**
     * Spacing between samples. save() advances each row's time stamp by it, and end_file() derives
     * it again from a loaded file's time span.
     */
    private double cycleS=0.01;  // length of reading cycle in seconds

    private static Logger logger = Logger.getLogger(Signals.class);  // log4j


    /**
     * Starts with one signal for every default definition, so the list is never empty before a
     * file is loaded.
     */
    public Signals() {
        resetSignalDefinitions();
    }


    public void resetSignalDefinitions() {
        setSignalDefinitions(SignalDefinitions.getInstance().getDefaultDefinitions());
    }


    /**
     * Creates one signal for every given signal definition.
     */
    public void setSignalDefinitions(Vector<SignalDefinition> definitions) {
        // Replaces the current signals instead of appending to them, and also resets the start
        // time to now.
        signals.removeAllElements();
        Iterator i=definitions.iterator();

        setStarTime();

        while(i.hasNext()) {
            Signal signal=new Signal();
            signal.setSignalDefinition((SignalDefinition)i.next());
            signals.add(signal);
        }
    }


    /**
     * Set a default date as start time.<br>
     * In case of a reloaded file time is overwritten.
     */
    public void setStarTime() {
        // set the time in the trace window, strip off everything below full seconds (round trace-times)
        long starTimeSec=(System.currentTimeMillis()/1000)*1000;
        // Whole seconds only: for example 12345678 ms becomes 12345000 ms.
        startTime=new Date(starTimeSec);  // set last recorded time in date variable beeing globally available
    }


    /**
     * Casts a message with notifyObservers(arg).
     *
     * @param arg
     */
    public void notifyObservers(Object arg) {
        // Observable only delivers to observers after setChanged(). Without it, every notification
        // would be dropped silently.
        setChanged();
        super.notifyObservers(arg);
    }


    public void open(String filename) throws Exception {
        try {
            // The reader is closed by the two-argument overload, even on failure.
            open(filename, new FileReader(filename));
        } catch(FileNotFoundException e) {
            throw new MessageException(Globals.getMessages().fileNotFound, e);
        }
    }


    public void open(String filename, Reader filereader) throws Exception {
        SignalDataFile sdf=new SignalDataFile();
        // Defaults are restored first. header_read() then replaces them with the signals whose
        // columns the file actually has.
        resetSignalDefinitions();
        try {
            sdf.load_file(filename, filereader);
        }
        catch(Exception e) {
            logger.error(".open: ", e);
            // Restores the defaults so that a partly loaded set does not remain. The cause is only
            // logged and is not chained into the thrown message.
            resetSignalDefinitions();
            throw new MessageException(Globals.getMessages().couldNotReadFile+" "+filename);
        }
        finally {
            // Observers get SIGNALS_CHANGED whether loading succeeded or failed. Any exception
            // from close or from an observer is discarded here.
            try { filereader.close(); notifyObservers(SIGNALS_CHANGED); } catch(Exception e) { }
        }
    }


    /**
     * Open a file
     */
    public void open() throws Exception {
    	File file=UIHelper.getChosenFileToOpen(TextProvider.instance().getLabel(TextProvider.LABEL_SIGNALS_OPEN_TITLE), Signals.fileEndingSignalGMSW7);
    	// A null file means the user cancelled the dialog.
    	if (file!=null) open(file.getPath()); // if null open canceled by user
    }


    /**
     * Save to a file chosen by the user.
     */
    public void saveAs() throws MessageException {
    	File file=UIHelper.getChosenFileToSave(TextProvider.instance().getLabel(TextProvider.LABEL_SIGNALS_SaveAs_TITLE), Signals.fileEndingSignalGMSW7);
    	if (file==null) return; // canceled by the user
        try {
        	save(file);
        }
        catch(FileNotFoundException e) {
            throw new MessageException(Globals.getMessages().failedToWriteFile, e);
        }
    }


    private void save(File file) throws FileNotFoundException {
        // Writes the format that open() reads: a header "t", then "<id>-min" and "<id>-max" for
        // each signal, then one tab-separated row per sample. Every field, including the last, is
        // followed by a tab.
        double time=startTime.getTime();
        FileOutputStream fos=null;
        try {
            fos = new FileOutputStream(file);
            PrintWriter f = new PrintWriter(fos);
            int size=0;
            // Header
            f.print("t"+"\t");
            for(Signal signal: signals) {
                // The row count comes from the last signal in the list. With no signals only the
                // header is written.
                size=signal.getSize();
                String min = signal.getSignalDefinition().getIdentification()+"-min";
                String max = signal.getSignalDefinition().getIdentification()+"-max";
                f.print(min+"\t");
                f.print(max+"\t");
            }
            f.println("");  // next line
            // data (native-signal unit)
            for(int i=0; i<size; i++) {
                // Stamps have whole-second resolution, so with cycleS 0.01 about 100 consecutive
                // rows share the same stamp.
                String t = formatter.format(new Date((long)time));
                f.print(t+"\t");
                for(Signal signal: signals) {
                    f.print(signal.getMinNative(i)+"\t");
                    f.print(signal.getMaxNative(i)+"\t");
                }
                f.println("");
                // Time is held as double milliseconds so fractional cycles add up: 0.01 s adds 10
                // ms per row.
                time+=cycleS*1000;
            }
            f.close();
        }
        catch(FileNotFoundException e) {
            logger.error(".save: ",e);
            throw e;
        }
        finally {
            if (fos!=null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the live list, not a copy.
     */
    public Vector<Signal> getSignals() {
        return signals;
    }


    public double getCycleS() {
        return cycleS;
    }

    public void setCycleS(double cycleS) {
        this.cycleS = cycleS;
    }


    public Date getStartTime() {
        return startTime;
    }


    /**
     * Crops every signal.
     */
    public void crop() {
        for(Signal signal: signals) {
            signal.crop();
        }
    }


    /**
     * Clear all data
     */
    public void clear() {
        for(Signal signal: signals) {
            signal.clear();
        }
        // After clearing, the start time is reset to now.
        setStarTime();
        notifyObservers(SIGNALS_CHANGED);
    }


    /**
     * Helper class to load a datset.
     */
    protected class SignalDataFile extends DataFile {
        /**
         * Count of data lines stored so far. It is both the buffer slot for the next line and the
         * final size.
         */
        int index=0;
        Date endTime=null;

        protected void header_read() {
            // Runs after the header is parsed and before any data line. Only definitions with both
            // a min and a max column get a signal.
            signals.removeAllElements();

            // create a signal for every definition that has both a min and a max column
            Iterator it=SignalDefinitions.getInstance().getDefinitions().iterator();
            while(it.hasNext()) {
                SignalDefinition def = (SignalDefinition)it.next();
                String min = def.getIdentification()+"-min";
                String max = def.getIdentification()+"-max";

                if (head.get(min)==null || head.get(max)==null) continue;

                Signal signal=new Signal();
                signal.setSignalDefinition(def);
                signals.add(signal);
                logger.info("SignalDataFile, found: "+def.getIdentification());
            }
        }


        /**
         * This method is called once for every line of the file.
         * Reads the time stamp and the min/max values of every signal found in the header.
         */
        protected void load_line(String line, String filename, int line_number) throws Exception {
            // the last line might be empty
            if(line.trim().length()==0) return;

            // Example: 3 signals need at least 7 columns. Extra columns are allowed and ignored.
            String[] fields=line.split("\t");
            // the datatime field counts as one separate field plus two for every activated channel
            int fieldsExpected=signals.size()*2+1;
            if(fields.length<fieldsExpected) {
                throw new Exception("Expected "+fieldsExpected+" columns but got "+fields.length+
                        " in file '"+filename+"' on line "+line_number+".");
            }

            String datetime=fields[0];  // always 1st column
            try {
                endTime=formatter.parse(datetime);
                // get time of the first data point
                if(index==0) startTime=endTime;
            }
            catch(ParseException e) {
                throw new Exception("Expected a date 'YYYY-MM-TT hh:mm:ss' but got '"+datetime+
                        "' in file '"+filename+"' on line "+line_number+".");
            }

            // loop to fill the corresponding columns with the proper values
            Iterator it=signals.iterator();
            while(it.hasNext()) {
                Signal signal=(Signal)it.next();
                // retrieve values
                String nativeMinStr=fields[((Integer)head.get(signal.getSignalDefinition().getIdentification()+"-min")).intValue()];
                String nativeMaxStr=fields[((Integer)head.get(signal.getSignalDefinition().getIdentification()+"-max")).intValue()];
                // set specified values into the proper buffers
                try {
                    // Parsed as a double, then narrowed to short: "12.7" is stored as 12. Each
                    // line writes slot index, so the buffers must have a slot for every data line.
                    signal.getMinValuesNative()[index] = (short)Double.parseDouble(nativeMinStr);
                    signal.getMaxValuesNative()[index] = (short)Double.parseDouble(nativeMaxStr);
                }
                catch(NumberFormatException e) {
                    throw new Exception("Expected a number but got '"+datetime+
                            "' in file '"+filename+"' on line "+line_number+".");
                }
            }
            index++;
        }


        protected void end_file() {
            // pass size to the trace
            for(Iterator it=signals.iterator(); it.hasNext();) {
                Signal trace=(Signal)it.next();
                // Every signal gets the number of data lines read as its size.
                trace.setSize(index);
            }

            // calculate the length of sampling; it takes two lines, else the cycle stays as it was
            if (index<2) return;
            long timeSpan=endTime.getTime()-startTime.getTime();
            // Example: 101 lines whose first and last stamps are 1 s apart give 1000 / 100 / 1000
            // = 0.01 s.
            cycleS=(double)timeSpan/(double)(index-1)/1000.0;
            System.out.println(index+": '"+formatter.format(startTime)+"', '"+
                    formatter. format(endTime)+"', "+cycleS);
        }  // end protected void end_file()
    }


    public static void main(String[] args) {
        Signals s=new Signals();
        try {
            s.open("/com/siemens/security/gmsw7resources/sample_data/senstool_2004-02-14_09-43-17_data.txt");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments passed to observers through notifyObservers(arg).
     */
    public static final Integer SIGNALS_CHANGED =new Integer(0);
    public static final Integer DATAPOINTS_CHANGED =new Integer(1);

    // 24hour format
    public static final SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
