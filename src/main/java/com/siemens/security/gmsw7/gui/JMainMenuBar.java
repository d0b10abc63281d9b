package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.TextProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Represents the menu bar of the main frame.
 */
public class JMainMenuBar extends JMenuBar {

    /**
	 * Log4j Logger for this class
	 */
    private static Logger logger = Logger.getLogger(JMainMenuBar.class);

    /**
     * The 'File' menu
     */
    private JMenu jMenuFile = null;

    /**
     * The 'Open' menu item
     */
    private JMenuItem jMenuItemConfigOpen = null;

    /**
     * The 'Save as' menu item
     */
    private JMenuItem jMenuItemConfigSaveAs = null;

    /**
     * The 'Exit' menu item
     */
    private JMenuItem jMenuItemExit = null;

    /**
     * The 'Save report as' menu item
     */
    private JMenuItem jMenuItemReportSaveAs = null;
    
    /**
     * The '?' menu
     */
    private JMenu jMenuQuestionMark = null;
    
    /**
     * The 'Extras' menu
     */
    private JMenu jMenuExtras = null;

    /**
     * The 'Detector' menu
     */
    private JMenu jMenuDetector = null;

    /**
     * The 'Upload' menu item
     */
    private JMenuItem jMenuItemDetectorUpload = null;

    /**
     * The 'About' menu item
     */
    private JMenuItem jMenuItemAbout = null;

    /**
     * The 'Download' menu item
     */
    private JMenuItem jMenuItemDetectorDownload = null;

    /**
     * The 'Clear Eventmemory' menu item
     */
    private JMenuItem jMenuItemEventMemoryClear = null;
    
    /**
     * The 'Analyse' menu
     */
    private JMenu jMenuAnalyse = null;
    
    /**
     * The 'Open' menu item
     */
    private JMenuItem jMenuItemSignalOpen = null;

    /**
     * The 'Save as' menu item
     */
    private JMenuItem jMenuItemSignalSaveAs = null;
    
    /**
     * The 'Start Analyse' menu item
     */
    private JMenuItem jMenuItemStart = null;

    /**
     * The 'Stop Analyse' menu item
     */
    private JMenuItem jMenuItemStop = null;

    /**
     * The 'Clear Analyse' menu item
     */
    private JMenuItem jMenuItemClear = null;

    /**
     * The 'Select signals' menu item
     */
    private JMenuItem jMenuItemSelectSignals = null;
    
    /**
     * The 'Restricted use' menu
     */
    private JMenu jMenuRestrictedUse = null;

    /**
     * The 'Developers only' menu
     */
    private JMenu jMenuDeveloperOnly = null;
    
    /**
     * The 'Feed sample data' menu item
     */
    private JMenuItem jMenuItemFeedSampleData = null;
    
    /**
     * The 'Allow hidden memory' menu item
     */
    private JCheckBoxMenuItem jCheckBoxMenuItemAllowHiddenMemory = null;

    /**
     * Constructor.
     */
    public JMainMenuBar() {
        // Builds the menus first so the bar is fully populated before it is registered globally
        // below.
        super();
        initialize();

        // Registers this instance with Globals so other code can reach the toggle methods and the
        // hidden memory checkbox state; a second instance would replace the first registration.
        Globals.getInstance().setTheMainMenuBar(this);
    }
    /**
     * Menu order on the bar follows the add order here: File, Detector, Analyse, Extras,
     * Restricted use, Developers only, then '?'.
     */
    private void initialize() {
        this.add(this.getJMenuFile());
        this.add(this.getJMenuDetector());
        this.add(this.getJMenuAnalyse());
        this.add(this.getJMenuExtras());
        this.add(this.getJMenuRestrictedUse());
        this.add(this.getJMenuDeveloperOnly());
        this.add(this.getJMenuQuestionMark());
        
        // The getters above have created both menus by now, so these fields are non-null. They
        // start hidden and are shown only through toggleDeveloper and toggleRestrictedUse.
        jMenuDeveloperOnly.setVisible(false);
        jMenuRestrictedUse.setVisible(false);
    }

    /**
     * Returns the 'File' menu.
     * @return the 'File' menu
     */ 
    private JMenu getJMenuFile() {
        // Each getter creates its component lazily on first call and returns the same instance
        // afterwards, so calling a getter twice never adds duplicate items.
        if (jMenuFile == null) {
            jMenuFile = new JMenu();
            jMenuFile.add(this.getJMenuItemConfigOpen());
            jMenuFile.add(this.getJMenuItemConfigSaveAs());
            jMenuFile.addSeparator();
            jMenuFile.add(this.getJMenuItemReportSaveAs());
            jMenuFile.addSeparator();
            jMenuFile.add(this.getJMenuItemExit());
            jMenuFile.setText(TextProvider.instance().getLabel(TextProvider.LABEL_MAINMENUFILE));
        }
        return jMenuFile;
    }

    /**
     * Returns the 'Open' menu item.
     * @return the 'Open' menu item
     */
    private JMenuItem getJMenuItemConfigOpen() {
        if (jMenuItemConfigOpen == null) {
           // Items built from a shared action take their text, enabled state and handler from that
           // action. Disabling the action greys out every component bound to it, not just this
           // item.
           jMenuItemConfigOpen = new JMenuItem(Globals.getActions().configOpenAction);
        }
        return jMenuItemConfigOpen;
    }

    /**
     * Returns the 'Save as' menu item.
     * @return the 'Save as' menu item
     */
    private JMenuItem getJMenuItemConfigSaveAs() {
        if (jMenuItemConfigSaveAs == null) {
            jMenuItemConfigSaveAs = new JMenuItem(Globals.getActions().configSaveAsAction);
        }
        return jMenuItemConfigSaveAs;
    }

    /**
     * Returns the 'Exit' menu item.
     * @return the 'Exit' menu item
     */
    private JMenuItem getJMenuItemExit() {
        if (jMenuItemExit == null) {
           jMenuItemExit = new JMenuItem();
           jMenuItemExit.setText(TextProvider.instance().getLabel(TextProvider.LABEL_MAINMENUEXIT));
           // Exit is handled here, not through a shared action. It logs a warning and ends the JVM
           // straight away, so no save or cleanup hook in this class runs first.
           jMenuItemExit.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
			      logger.warn("Examplecorp SensTool GMSW7 1.1.6 termiated due to Menu 'Exit'.");
                  System.exit(0);
               }
           });
        }
        return jMenuItemExit;
    }

    /**
     * Returns the 'Save report as' menu item.
     * @return the 'Save report as' menu item
     */
    private JMenuItem getJMenuItemReportSaveAs() {
        if (jMenuItemReportSaveAs == null) {
            jMenuItemReportSaveAs = new JMenuItem(Globals.getActions().reportSaveAsAction);
        }
        return jMenuItemReportSaveAs;
    }
    
    /**
     * Returns the '?' menu.
     * @return the '?' menu
     */ 
    private JMenu getJMenuQuestionMark() {
        if (jMenuQuestionMark == null) {
            jMenuQuestionMark = new JMenu();
            jMenuQuestionMark.add(this.getJMenuItemAbout());
            // This label is fixed rather than taken from TextProvider, so it is the same in every
            // language.
            jMenuQuestionMark.setText("?");
        }
        return jMenuQuestionMark;
    }
    
    /**
     * Returns the 'Extras' menu.
     * @return the 'Extras' menu
     */ 
    private JMenu getJMenuExtras()
    {
        if (jMenuExtras == null) {
            jMenuExtras = new JMenu();
            jMenuExtras.setText(TextProvider.instance().getLabel(TextProvider.LABEL_MAINMENUEXTRAS));
            // The Extras menu is added to the bar but has no items and is hidden. Nothing in this
            // class ever makes it visible again.
            jMenuExtras.setVisible(false);
        }
        return jMenuExtras;
    }

    /**
     * Returns the 'Detector' menu.
     * @return the 'Detector' menu
     */ 
    private JMenu getJMenuDetector() {
        if (jMenuDetector == null) {
            jMenuDetector = new JMenu();
            jMenuDetector.add(this.getJMenuItemDetectorUpload());
            jMenuDetector.add(this.getJMenuItemDetectorDownload());
            jMenuDetector.addSeparator();
            jMenuDetector.add(this.getJMenuItemEventMemoryClear());
            jMenuDetector.setText(TextProvider.instance().getLabel(TextProvider.LABEL_MAINMENUDETECTOR));
        }
        return jMenuDetector;
    }

    /**
     * Returns the 'Upload' menu item.
     * @return the 'Upload' menu item
     */
    private JMenuItem getJMenuItemDetectorUpload() {
        if (jMenuItemDetectorUpload == null) {
            jMenuItemDetectorUpload = new JMenuItem(Globals.getActions().detectorUploadAction);
        }
        return jMenuItemDetectorUpload;
    }
   
    /**
     * Returns the 'About' menu item.
     * @return the 'About' menu item
     */   
    private JMenuItem getJMenuItemAbout() {
        if (jMenuItemAbout == null) {
            jMenuItemAbout = new JMenuItem();
            jMenuItemAbout.setText(TextProvider.instance().getLabel(TextProvider.LABEL_MAINMENUABOUT));
            jMenuItemAbout.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    (new JAboutDialog(Globals.getTheMainFrame())).show();
                }
            });
        }
        return jMenuItemAbout;
    }

    /**
     * Returns the 'Download' menu item.
     * @return the 'Download' menu item
     */
    private JMenuItem getJMenuItemDetectorDownload() {
        if (jMenuItemDetectorDownload == null) {
            jMenuItemDetectorDownload = new JMenuItem(Globals.getActions().detectorDownloadAction);
        }
        return jMenuItemDetectorDownload;
    }
    
    /**
     * Returns the 'Clear Eventmemory' menu item.
     * @return the 'Clear Eventmemory' menu item
     */
    private JMenuItem getJMenuItemEventMemoryClear() {
        if (jMenuItemEventMemoryClear == null) {
            jMenuItemEventMemoryClear = new JMenuItem(Globals.getActions().eventMemoryClearAction);
        }
        return jMenuItemEventMemoryClear;
    }
    
    /**
     * Returns the 'Analyse' menu.
     * @return the 'Analyse' menu
     */ 
    private JMenu getJMenuAnalyse() {
        if(jMenuAnalyse == null) {
            jMenuAnalyse = new JMenu();
            jMenuAnalyse.add(this.getJMenuItemSignalOpen());
            jMenuAnalyse.add(this.getJMenuItemSignalSaveAs());
            jMenuAnalyse.addSeparator();
            jMenuAnalyse.add(this.getJMenuItemStart());
            jMenuAnalyse.add(this.getJMenuItemStop());
            jMenuAnalyse.add(this.getJMenuItemClear());            
            jMenuAnalyse.setText(TextProvider.instance().getLabel(TextProvider.LABEL_MAINMENUANALYSE));
        }
        return jMenuAnalyse;
    }

    /**
     * Returns the 'Open' menu item.
     * @return the 'Open' menu item
     */
    private JMenuItem getJMenuItemSignalOpen() {
        if(jMenuItemSignalOpen == null) {
           jMenuItemSignalOpen = new JMenuItem(Globals.getActions().signalOpenAction);
        }
        return jMenuItemSignalOpen;
    }

    /**
     * Returns the 'Save as' menu item.
     * @return the 'Save as' menu item
     */
    private JMenuItem getJMenuItemSignalSaveAs() {
        if(jMenuItemSignalSaveAs == null) {
           jMenuItemSignalSaveAs = new JMenuItem(Globals.getActions().signalSaveAsAction);
        }
        return jMenuItemSignalSaveAs;
    }
    
    /**
     * Returns the 'Start' menu item.
     * @return the 'Start' menu item
     */
    private JMenuItem getJMenuItemStart() {
        if(jMenuItemStart == null) {
           jMenuItemStart = new JMenuItem(Globals.getActions().signalStartAction);
        }
        return jMenuItemStart;
    }
    
    /**
     * Returns the 'Stop' menu item.
     * @return the 'Stop' menu item
     */
    private JMenuItem getJMenuItemStop() {
        if(jMenuItemStop == null) {
           jMenuItemStop = new JMenuItem(Globals.getActions().signalStopAction);
        }
        return jMenuItemStop;
    }
    
    /**
     * Returns the 'Clear' menu item.
     * @return the 'Clear' menu item
     */
    private JMenuItem getJMenuItemClear() {
        if(jMenuItemClear == null) {
           jMenuItemClear = new JMenuItem(Globals.getActions().signalClearAction);
        }
        return jMenuItemClear;
    }
    
    /**
     * Returns the 'Select signals' menu item.
     * @return the 'Select signals' menu item
     */
    private JMenuItem getJMenuItemSelectSignals() {
        if(jMenuItemSelectSignals == null) {
           jMenuItemSelectSignals = new JMenuItem(Globals.getActions().signalSelectAction);
        }
        return jMenuItemSelectSignals;
    }
    
    /**
     * Returns the 'Restricted use' menu.
     * @return the 'Restricted use' menu
     */
    private JMenu getJMenuRestrictedUse() {
        if(jMenuRestrictedUse == null) {
            jMenuRestrictedUse = new JMenu();
            // Both restricted menus use fixed English labels instead of TextProvider keys.
            jMenuRestrictedUse.setText("Restricted use");
            jMenuRestrictedUse.add(this.getJMenuItemSelectSignals());
            jMenuRestrictedUse.addSeparator();
            // The hidden memory checkbox lives only in this menu. Its state is still read by
            // allowAccessToHiddenMemory while the menu is hidden.
            jMenuRestrictedUse.add(this.getJCheckBoxMenuItemAllowHiddenMemory());
        }
        return jMenuRestrictedUse;
    }
    
    /**
     * Returns the 'Developers only' menu.
     * @return the 'Developers only' menu
     */
    private JMenu getJMenuDeveloperOnly() {
        if(jMenuDeveloperOnly == null) {
            jMenuDeveloperOnly = new JMenu();
            jMenuDeveloperOnly.setText("Developers Only");
            jMenuDeveloperOnly.add(this.getJMenuItemFeedSampleData());
        }
        return jMenuDeveloperOnly;
    }
    
    /**
     * Returns the 'Feed sample data' menu item.
     * @return the 'Feed sample data' menu item
     */
    public JMenuItem getJMenuItemFeedSampleData() {
        // This getter is public, unlike the others. It still creates the item lazily, so an
        // outside caller gets the same instance that the Developers Only menu holds.
        if(jMenuItemFeedSampleData == null) {
            jMenuItemFeedSampleData = new JMenuItem(Globals.getActions().signalStartSampleDataAction);
        }
        return jMenuItemFeedSampleData;
    }
    
    /**
     * Toggles the Visibility of the 'Developers only' menu
     */
    public void toggleDeveloper() {
        // Toggles rather than sets, so each call flips the current visibility. Two calls in a row
        // restore the starting state.
        jMenuDeveloperOnly.setVisible(!jMenuDeveloperOnly.isVisible());
    }
    
    /**
     * Toggles the Visibility of the 'Restricted use' menu
     */
    public void toggleRestrictedUse() {
        jMenuRestrictedUse.setVisible(!jMenuRestrictedUse.isVisible());
    }
    
    /**
     * Returns the boolean state of the 'Allow hidden memory' menu item.
     * @return the boolean state of the 'Allow hidden memory' menu item
     */
    public boolean allowAccessToHiddenMemory() {
        // Reads the checkbox's current selection. The checkbox already exists once the constructor
        // has run.
        return jCheckBoxMenuItemAllowHiddenMemory.getState();
    }
    
    
    /**
     * Returns the 'Allow hidden memory' menu item.
     * @return the 'Allow hidden memory' menu item
     */
    private JCheckBoxMenuItem getJCheckBoxMenuItemAllowHiddenMemory() {
        if(jCheckBoxMenuItemAllowHiddenMemory == null) {
            jCheckBoxMenuItemAllowHiddenMemory = new JCheckBoxMenuItem(Globals.getActions().allowHiddenMemoryAction);
        }
        return jCheckBoxMenuItemAllowHiddenMemory;
    }


}
