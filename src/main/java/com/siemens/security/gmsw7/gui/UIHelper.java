package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.TextProvider;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * helper methods for user interaction.
 * 
 */
public class UIHelper {

    private static Logger logger = Logger.getLogger(UIHelper.class);
    
    /** used to remember last used directory between all file choosers */
    private static File globalDir = new File("");
    
    /**
     * Present user with a file save dialog and return the selected file object.
     * In case of a "not save" or a "canceled overwrite" this method will return
     * null. In this case, no save is allowed without further checks or a new call
     * to this method.
     * 
     * @param title
     * @param fileExtension
     * @return the file to save to a valid file object - otherwise null
     */
    public static File getChosenFileToSave(String title, String fileExtension) {

        SensToolFileChooser fileChooser = new UIHelper().new SensToolFileChooser(title, fileExtension);

        // Only the cancel result returns early; other results such as an error still proceed to
        // read the selection.
        if (JFileChooser.CANCEL_OPTION == fileChooser.showSaveDialog(Globals.getTheMainFrame())) { //canceled
            return null;
        }
        
        //try to remember current directory
        globalDir = fileChooser.getCurrentDirectory();

		String path = fileChooser.getSelectedFile().getPath();
	    
	    //append extension if needed
	    //check filter
		if (fileExtension.equalsIgnoreCase(fileChooser.getFileFilter().getDescription())) {
			if (!path.toLowerCase().endsWith(fileExtension)) {
			    path += fileExtension;
			}
		}
		
        File choosenFile = new File(path);

        //check choosen file for existence
        if (choosenFile.exists() && replaceDeclined(choosenFile, Globals.getTheMainFrame())) {
            logger.info(".getChoosenFile: canceled replace of file");
            return null;
        }

        return choosenFile;
    }
    
    /**
     * Present user with a file open dialog and return the selected file object.
     * 
     * @param title
     * @param fileExtension
     * @return the file to open to a valid file object - otherwise null
     */
    public static File getChosenFileToOpen(String title, String fileExtension) {

        SensToolFileChooser fileChooser = new UIHelper().new SensToolFileChooser(title, fileExtension);

        if (JFileChooser.CANCEL_OPTION == fileChooser.showOpenDialog(Globals.getTheMainFrame())) { //canceled
            return null;
        }
        
        //try to remember current directory
        globalDir = fileChooser.getCurrentDirectory();
        
        File choosenFile = fileChooser.getSelectedFile();
		String path = fileChooser.getSelectedFile().getPath();
       
		//append extension if needed
		//only if no dot in name
		if (choosenFile.getName().indexOf(".") == -1) {
		    path += fileExtension;
		}
        
        return new File(path);
    }
        
    /**
     * Show a confirmation dialog and let the user decide.
     * 
     * @param fileObject file to possibly be overwritten
     * @param parentComponent parent dialog box
     * @return <code>false</code> when the user confirmed the replace,
     * <code>true</code> in all other cases
     */
    public static boolean replaceDeclined(File fileObject, Component parentComponent) {
    	return JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(
    			parentComponent, 
    			fileObject.getAbsolutePath()
    					+ " "
    					+ TextProvider.instance().getLabel(TextProvider.LABEL_OverwriteFileQuestion), 
    			TextProvider.instance().getLabel(TextProvider.LABEL_TITLE_OverwriteFileQuestion), 
    			JOptionPane.OK_CANCEL_OPTION,
    			JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Specialized file chooser with default parameters.
     * 
     */
    private class SensToolFileChooser extends JFileChooser {
    	
		private static final long serialVersionUID = 1L;
		
    	private FileFilter getFileFIlter(String fileExtension)
    	{
    		return new ChooserFileFilter(fileExtension);
    	}
    	
        /**
         * Constructor which sets title and file filters.
         * 
         * @param title
         * @param fileExtension
         */
        SensToolFileChooser(String title, String fileExtension) {
            
            super();
            setDialogTitle(title);

            setMultiSelectionEnabled(false);
            setFileFilter(getFileFIlter(fileExtension));

            // Skips the remembered folder if it has since been removed; the initial empty path
            // falls back to the chooser default.
            if(globalDir.exists()) {
               setCurrentDirectory(globalDir); 
            }

        }
        
        /**
         * The ChooserFileFilter filters the file chooser so that only files of
         * a particular file type to be displayed.
         */
        public class ChooserFileFilter extends FileFilter {

            private String fileExtension = "";
            
            /**
             * Constructor takes a file type as a String.
             * 
             * @param aFileType
             *            The file type to use with the filter.
             */
            public ChooserFileFilter(String aFileType) {
                fileExtension = aFileType;
            }

            /**
             * This method determines if a file should or shouldn't be added to
             * the list of files to be displayed in the file chooser.
             * 
             * @param file
             *            The file to check for the filter.
             * 
             * @return true if correct file type.
             */
            @Override
            public boolean accept(File file) {
                		                
                // Directories are always listed so the user can navigate into them.
                if (file.isDirectory()) {
                    return true;
                }

                // Only the file name is lower-cased, so an extension given with capitals would
                // match nothing.
                return file.getName().toLowerCase().endsWith(fileExtension);
            }

            /**
             * Gets the description of this filter.
             * 
             * @return String describing this filter.
             */
            @Override
            public String getDescription() {
                return fileExtension;
            }
        }
    }        
}
