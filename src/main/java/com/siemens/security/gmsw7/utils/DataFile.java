package com.siemens.security.gmsw7.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Loads a tab delimited text file into memory.
 * The first line has to contain the headers.
 */
public class DataFile {


    /**
    * header information contains number and name of columns.<br>
    * Hashtable( String fielname, int column index)
    */
    protected Hashtable head=new Hashtable();


    /**
     * Maps each column name to its 0-based index. If a name repeats, the later column's index
     * wins.
     */
    protected void load_header(String header) {
        String[] header_fields=header.split("\t");
        for(int i=0; i<header_fields.length; i++) {
            head.put(header_fields[i], new Integer(i));
        }
    }


    /**
     * ovverride this to check the header for consistency
     */
    protected void header_read() {
    }


    /**
     * override this if more action is needed after the last file has been loaded
     */
    protected void end_file() {
    }


    /**
     * Split the line in columns and display the "sin" field on command console.
     * @throws Exception
     */
    protected void load_line(String line, String filename, int line_number) throws Exception {
        String[] fields=line.split("\t");
        // Default behaviour only: requires a column named "sin".
        String time=fields[((Integer)head.get("sin")).intValue()];
        System.out.println(time);
    }



    /**
    * Loads a tab delimated text file.<br>
    * By default generates a hashtable that relates a field name to a column number.<br>
    * More actions needed for each line have to be added to <code>load_line</code>
    *
    * @return the number of the line following the last line read
    */
    public long load_file(String filename) throws Exception {
           // The reader is closed by the overload it calls.
           return load_file(filename, new FileReader(filename));
    }


    /**
     * @param filename only used for error texts, plase full path for <code>filereader</code>
     */
    public long load_file(String filename, Reader filereader) throws Exception {
       BufferedReader in = new BufferedReader(filereader);
       // Blank lines are passed on and counted too.
       int line_number=2;  // 1st line is header, 2nd line contains 1st data point
       try {
           load_header(in.readLine());
           // Called before any load_line(), so subclasses can prepare per-column state from head.
           header_read();

           String line=null;
           do {
               line=in.readLine();
               if(line!=null) load_line(line, filename, line_number++);
           } while(line!=null);
       } finally {
           // The reader is closed even if a line fails. end_file() runs only when every line
           // loaded.
           in.close();
       }
       end_file();

       // Example: a header plus 3 data lines returns 5.
       return line_number;
    }


    /**
     * shortcut for the column of <code>fieldname</code> in <code>arr</code>
     */
    protected String getfield(String[] arr, String fieldname) {
        return arr[((Integer)head.get(fieldname)).intValue()];
    }


    /**
     * for testing only, if no implementation is done use the default implementation
     */
    public static void main(String[] args) {
        DataFile ds=new DataFile();
        try {
            ds.load_file("testdata.txt");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        System.out.println("done");
    }

}
