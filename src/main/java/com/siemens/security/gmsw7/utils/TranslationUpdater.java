package com.siemens.security.gmsw7.utils;

import com.siemens.security.gmsw7.gui.JStartupDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This updater is used to check the translation files of the additional languages.
 * Recursively parse all java documents and compare the registered tags with the
 * translations_&lt;language&gt;.properties files.
 * The sequence of the translations is sorted ascending, no matter in which sequence the
 * java documents are searched.<br>
 * A review file is written for every language; it is removed again if nothing is to be changed.
 */
public class TranslationUpdater {


    /**
     * no filename is needed
     */
    public static void main(String[] args) {
        BasicConfigurator.configure();  // for log4j
        // WARN suppresses the info and debug output below it.
        logger.setLevel(Level.WARN);
        logger.info("main");

        // Scans for .java files starting at the working directory.
        FileList fileList=new FileList(".");

        Labels labels=new Labels();
        int failures=0;

        try {
            labels.loadFiles(fileList);
            Translation translation=new Translation(labels);
            for(int i=0; i<JStartupDialog.localeWrappers.length; i++) {
            	Locale locale=JStartupDialog.localeWrappers[i].getLocale();
            	// English has no file checked; only the other languages are verified.
            	if (locale.equals(Locale.ENGLISH)) continue;
            	failures += translation.verify(locale);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            failures++;
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
            failures++;
        }

        // A non-zero exit status is returned when any translation is missing or obsolete, or when
        // an error occurred.
        if (failures>0) System.exit(-1);
    }


    /**
     * Compares the collected tags with a "translations_<language>.properties" file.
     */
    protected static class Translation {
        protected Labels labels;

        public Translation(Labels labels) {
            this.labels=labels;
        }


        /**
         * Check if all tags have an entry/translation.
         * @param locale
         * @return number of missing and obsolete translations
         * @throws IOException
         */
        public int verify(Locale locale) throws IOException {

            // The path is relative to the working directory.
            String labelsFilename="com.siemens.intrusion-tools.gmsw7/src/com/siemens/security/gmsw7/resources/translations/translations_"+locale.getLanguage()+".properties";
            String labelsReviewFilename="translations_"+locale.getLanguage()+".properties";

            Properties translates=new Properties();
            try {
                FileInputStream stream=new FileInputStream(labelsFilename);
                try {
                    translates.load(stream);
                }
                finally {
                    stream.close();
                }
            }
            catch (FileNotFoundException e1) {
                // A missing file leaves the properties empty, so every label is reported as to be
                // translated.
                logger.error("File not found: '"+labelsFilename+"'");
            }

            PrintWriter out=new PrintWriter(new FileOutputStream(labelsReviewFilename));

            // both key lists sorted ascending
            Iterator labelsIterator=new InsertionSort(labels.keys()).iterator();
            Iterator translatesIterator=new InsertionSort(translates.keys()).iterator();

            String labelKey=null;
            String labelValue=null;
            String translateKey=null;
            String translateValue=null;

            int missingOrObsolete=0;

            while(labelsIterator.hasNext() || translatesIterator.hasNext()) {
                if(labelKey==null && labelsIterator.hasNext()) {  // get a new key as long as there are keys
                    labelKey=(String)labelsIterator.next();
                    labelValue=(String)labels.get(labelKey);    // read java files
                }
                if (translateKey==null && translatesIterator.hasNext()) {  // get a new key as long as there are keys
                    translateKey=(String)translatesIterator.next();
                    translateValue=translates.getProperty(translateKey);  // read properties file
                }
                if(labelKey==null && translateKey==null) break;  // leave while loop if there are no more keys

                // Merge step, each side advancing only when its key is consumed. A smaller label
                // key is missing, a smaller translation key is obsolete, and equal keys are kept.
                // Example: labels {A.b, A.c} and translations {A.c, A.d} give A.b missing, A.c
                // kept, A.d obsolete, and a count of 2.
                if(translateKey==null || labelKey!=null && labelKey.compareTo(translateKey)<0) {
                    out.println("####################################################");
                    out.println("# TO BE TRANSLATED");
                    out.println("# "+labelValue);
                    out.println(labelKey+"="+labelValue);
                    out.println("");
                    labelKey=null;
                    missingOrObsolete++;
                }
                else if(labelKey==null || labelKey!=null && labelKey.compareTo(translateKey)>0) {
                    out.println("####################################################");
                    out.println("# OBSOLETE - TO BE DELETED");
                    out.println("# "+translateKey+"="+translateValue);
                    out.println("");
                    translateKey=null;
                    missingOrObsolete++;
                }
                else {
                    out.println("# "+labelValue);
                    out.println(translateKey+"="+translateValue);
                    out.println("");
                    labelKey=null;
                    translateKey=null;
                }

            }


            out.close();

            if(missingOrObsolete>0) logger.warn("Needs translation: "+labelsReviewFilename);
            else {
                // The review file is kept only when there is something to change.
                new File(labelsReviewFilename).delete();  // remove the file if nothing is to be changed
            }
            return missingOrObsolete;
        }
    }


    /**
     * Parses java files and collect language translation tags.
     */
    protected static class Labels extends Hashtable {
        // pattern - can be reused; contains two groups 1. tag 2. value
        protected static final Pattern patternTranslations=Pattern.compile("REGISTER\\(\"(.*)\", \"(.*)\"\\)");


        /**
         * loads all translations into this structure
         * @param f
         * @throws IOException
         *
         */
        public void loadFile(File f) throws IOException, NoSuchFieldException {
            BufferedReader in = new BufferedReader(new FileReader(f));
            String strLine;
            int counter=1;

            // loop until no more lines exist in file
            while ((strLine = in.readLine()) != null) {
                // check entire line
                Matcher label=patternTranslations.matcher(strLine);
                if(label.find()) {
                    // A tag needs at least one dot, and its first part must equal the file name
                    // without ".java". Breaking either rule only logs a warning; the tag is still
                    // stored.
                    String[] tags=label.group(1).split("\\.");
                    if(tags.length<2) {  // must contain at least one '.'
                        String message="File '"+f.getPath()+"("+counter+")': Expected a '.' within '"+label.group(1)+"'";
                        logger.warn(message);
                    }
                    else if(!tags[0].equals(f.getName().replaceFirst(".java",""))) {  // should be in class corresponding to file name
                        String message="File '"+f.getPath()+"("+counter+")': Wrong Classname: '"+tags[0]+"'";
                        logger.warn(message);
                    }

                    if(!label.group(1).matches("^[a-zA-Z0-9_\\.]+$")) {  // check entire tag if if contains at least and only the valid characters
                        String message="File '"+f.getPath()+"("+counter+")': Only these characters 'a-zA-Z0-9_.' are allowed '"+label.group(1)+"'";
                        logger.warn(message);
                    }

                    // give warning if a new entry exists twice
                    if(get(label.group(1))!=null) {  // check if first entry exists already
                        String message="File '"+f.getPath()+"("+counter+")': Duplicate Tag '"+label.group(1)+"'";
                        logger.warn(message);
                    }

                    put(label.group(1), label.group(2));  // add or overwrite existing definition
                }
                counter++;
            }

            in.close();
        }


        /**
         * load all java documents into a memory structure
         */
        public void loadFiles(FileList fileList) throws IOException, NoSuchFieldException {
            for(int i=0; i<fileList.size(); i++) {
                File f=(File)fileList.get(i);
                logger.debug("file: "+f.getPath());
                loadFile(f);
            }
        }
    }


    /**
     * Recursively read all java files into an Vector.
     */
    protected static class FileList extends Vector {

        public FileList(String path) {
            traverse(path);
        }

        protected void traverse(String path) {
            File dir = new File(path);
            File[] children = dir.listFiles();
            // Recurses into every subdirectory and collects only regular files ending in ".java".
            for (int i=0; i<children.length; i++) {
                File file=children[i];
                if(file.isDirectory()) {
                    traverse(file.getPath());  // recursive call
                }
                else if(file.isFile()&&file.getName().endsWith(".java")) {
                    add(file);
                }
            }
        }
    }


    /**
     * A Vector kept sorted while elements are added.
     */
    protected static class InsertionSort extends Vector {

        /**
         * Inserts all elements of the enumeration in sorted order.
         * @param enumeration  contains elements which implement Comparable
         */
        public void insertSorted(Enumeration enumeration, boolean ascending) {
            while(enumeration.hasMoreElements()) {
                Comparable comparable = (Comparable)enumeration.nextElement();
                // Scans from the end while the new element sorts before the current one. Example:
                // inserting "b" into [a, c] stops at "a" and places it at index 1. Equal elements
                // stop the scan, so earlier inserts stay first. If the scan runs out, i ends at -1
                // and the element goes to index 0.
                int i=elementCount;  // check from last to first element
                while(i-->0 && ( ascending ? comparable.compareTo((Comparable)elementData[i])<0 : comparable.compareTo((Comparable)elementData[i])>0 ));
                insertElementAt(comparable, i+1);  // insert behind the element that stopped the search
            }
        }

        public InsertionSort(Enumeration enumeration, boolean ascending) {
            insertSorted(enumeration, ascending);
        }

        public InsertionSort(Enumeration enumeration) {
            this(enumeration, true);
        }
    }



    private static Logger logger = Logger.getLogger(TranslationUpdater.class);  // log4j
}
