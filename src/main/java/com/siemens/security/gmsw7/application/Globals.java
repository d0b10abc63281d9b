package com.siemens.security.gmsw7.application;

import com.siemens.security.gmsw7.comm.CommPort;
import com.siemens.security.gmsw7.commands.CommandAsynchron;
import com.siemens.security.gmsw7.commands.CommandAsynchronSignal;
import com.siemens.security.gmsw7.commands.CommandAsynchronSignalSimulation;
import com.siemens.security.gmsw7.gui.JAnalysePanel;
import com.siemens.security.gmsw7.gui.JAnalysePanelStatus;
import com.siemens.security.gmsw7.gui.JMainFrame;
import com.siemens.security.gmsw7.gui.JMainMenuBar;
import com.siemens.security.gmsw7.gui.JStatusPanel;
import com.siemens.security.gmsw7.signal.DetectorStatusFlags;
import com.siemens.security.gmsw7.signal.Signals;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Central application data bag (singleton).
 */
public class Globals {
  /* feature flags */
  /** level for logging */
  public final static Level     logLevel                     = Level.OFF;
  /** enabling new features */
  public final static boolean   featureDefault               = true;
  /** the startup dialog will be displayed */
  public final static boolean   featureDisplayStartupDialog  = true;
  /** feature lock */
  public final static boolean   featureLocked                = true;
  /** test the detector type */
  public final static boolean   featureTestDetectorType      = true;
  /** keep event log after reset */
  public final static boolean   continueEventLogAfterReset   = true;
  /** calculation for signed values */
  public final static boolean   featureIntegralIsSigned      = true;

  /** true if the settings were read from the detector */
  boolean                       settingsUpdatedFromDetector  = false;

  /** toolBarSeparator */
  public final static Dimension toolBarSeparator             = new Dimension(6, 0);

  /** Log4J Initialization */
  private static Logger         logger                       = Logger.getLogger(Globals.class);

  /** root element of configuration.xml */
  protected Element             configurationRoot            = null;

  /** container for translations */
  protected Hashtable<String, String> translations           = new Hashtable<String, String>();

  /** Globals singleton */
  protected static Globals      singleton                    = null;

  /** comm port */
  protected CommPort            commPort                     = null;

  /** signals stubs for the analogue signals */
  protected Signals             signals                      = new Signals();

  /** command that is processed asynchronously */
  protected CommandAsynchron    actualCommandAsynchron       = null;

  /** the properties editing config parameters */
  protected XMLProperties       config                       = new XMLProperties();

  /** the actions shared among different menu items */
  protected Actions             actions                      = null;

  /** status panel in the main window */
  private JStatusPanel          theStatusPanel               = null;
  /** the AnalysePanel */
  protected JAnalysePanel theMainAnalysePanel = null;
  /** status flags */
  protected JAnalysePanelStatus theJAnalysePanelStatus = null;

  /** singleton that provides all error messages */
  protected Messages            messages                     = null;

  /** the signal to notify all observers about updated signals */
  protected Observable          signalsObservable            = new Observable() {
                                                               /* marks the observable as changed before notifying */
                                                               public void notifyObservers() {
                                                                 // java.util.Observable drops notifyObservers()
                                                                 // unless the changed flag is set, so each call here
                                                                 // marks it first; without this, observers of the
                                                                 // shared signal observable would never be called.
                                                                 setChanged();
                                                                 super.notifyObservers();
                                                               }
                                                             };

  /* *******************************************************************************************************************************
   * Singleton and initialization
   */

  /**
   * Gets the single instance of Globals.
   * 
   * @return single instance of Globals
   */
  public static synchronized Globals getInstance() {
    // Lazy creation under the synchronized method, so concurrent first callers still get one
    // instance; the constructor runs before the field is assigned, so code reached from it must
    // not call getInstance() or a second instance would be built.
    if (singleton == null) {
      singleton = new Globals();
    }
    return singleton;
  }

  /**
   * Instantiates a new globals.
   */
  protected Globals() {
    try {

      // Configuration is loaded before the defaults; any failure in either ends the process with
      // exit status 0 after printing the trace, so a missing or unreadable resource reads as a
      // normal exit.
      loadConfiguration();

      loadDefault();

    } catch (Exception e) {
      e.printStackTrace();
      System.exit(0);
    }

    /* update actions whenever the config changes */
    config.addObserver(new Observer() {
      // Every change to config recomputes which actions are enabled; this needs actions to exist,
      // which getActionsProtected() sets up on first use.
      public void update(Observable observable, Object arg) {
        updateActions();
      }
    });
  }

  /**
   * update action.
   */
  public void updateActions() {

    /* check if there are any signals or a signal recording is running */
    boolean hasData = false;
    // Data counts as present only when the first signal has at least one sample; an empty signal
    // list or an empty first signal gives no data.
    if (signals.getSignals().size() > 0 && signals.getSignals().get(0).getSize() > 0) {
      hasData = true;
    }

    // A running asynchronous command counts as data too, so clear stays available while recording
    // even before samples arrive.
    if (isAsyncCommandActive())
      hasData = true;

    /* deactivate for unknown detectors in config file */
    boolean detectorConnected = false;
    try {
      // The detector type "---" means no detector is known; a MessageException while reading it
      // leaves detectorConnected false, disabling the detector-dependent actions.
      detectorConnected = !config.getProperty("detectorType").equals("---");
    } catch (MessageException e) { /* do nothing */
    }

    actions.configSaveAsAction.setEnabled(detectorConnected);
    actions.configDefaultAction.setEnabled(detectorConnected);
    // Downloading to the detector needs a known detector, an open port and no running command;
    // uploading needs only the port and no running command.
    actions.detectorDownloadAction.setEnabled(detectorConnected && !isAsyncCommandActive() && isValidPort());
    actions.detectorUploadAction.setEnabled(!isAsyncCommandActive() && isValidPort());
    // A report can be saved only once the settings have been read from the detector.
    actions.reportSaveAsAction.setEnabled(detectorConnected && isConfigFromDetector());

    /* for signal recording */
    boolean asyncCommandActive = isAsyncCommandActive();

    actions.signalStartAction.setEnabled(!asyncCommandActive && isValidPort());
    actions.signalStopAction.setEnabled(asyncCommandActive);
    actions.signalOpenAction.setEnabled(!asyncCommandActive);
    actions.signalSaveAsAction.setEnabled(!asyncCommandActive && hasData);

    actions.signalClearAction.setEnabled(hasData);

    // Event memory and signal selection follow the start action, so they share its rule: no
    // running command and a valid port.
    actions.eventMemoryClearAction.setEnabled(actions.signalStartAction.isEnabled());
    actions.eventMemoryUploadAction.setEnabled(actions.signalStartAction.isEnabled());

    actions.signalSelectAction.setEnabled(actions.signalStartAction.isEnabled());
  }

  /**
   * (Re)load default config.
   * 
   * @exception Exception
   *              the exception
   */
  private void loadDefault() throws Exception {
    /* Load default configuration from default file */
    InputStream stream = getClass().getResourceAsStream("/com/siemens/security/gmsw7/resources/configuration/startup_default.xml");
    config.open(stream, true);
  }

  /**
   * (Re)load configuration settings.
   * 
   * @exception Exception
   *              the exception
   */
  public void loadConfiguration() throws Exception {

    /* encrypted configuration.xml from the resources */
    InputStream configXmlStream = getClass().getResourceAsStream("/com/siemens/security/gmsw7/resources/configuration/configuration.xml");

    /* read xml from config file */
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // configuration.xml is stored encrypted, so it is parsed through the decrypting stream from
    // the SecurityManager rather than read directly.
    try {
      Document document = factory.newDocumentBuilder().parse(com.siemens.security.gmsw7.security.SecurityManager.instance().getDecryptingStream(configXmlStream));
      configurationRoot = document.getDocumentElement();
    } finally {
      if (configXmlStream != null) configXmlStream.close();
    }
  }

  /**
   * Returns if the selected communication port is valid.
   * 
   * @return true, if is valid port
   */
  public boolean isValidPort() {
    return commPort != null;
  }

  /* *******************************************************************************************************************************
   * Accessor methods
   */

  /**
   * Checks if is async command active.
   * 
   * @return true, if is async command active
   */
  public boolean isAsyncCommandActive() {
    return actualCommandAsynchron != null;
  }

  /**
   * Returns the CommPort.
   * 
   * @return CommPort
   */
  public CommPort getCommPort() {
    return commPort;
  }

  /**
   * Sets the communication port.
   * 
   * @param commPort
   *          the new communication port
   * @exception Exception
   *              the exception
   */
  public void setCommPort(CommPort commPort) throws Exception {
    this.commPort = commPort;
  }

  /**
   * Returns the actualCommandAsynchron.
   * 
   * @return actualCommandAsynchron
   */
  public CommandAsynchron getActualCommandAsynchron() {
    return actualCommandAsynchron;
  }

  /**
   * Sets the actual command asynchron.
   * 
   * @param actualCommandAsynchron
   *          the new actual command asynchron
   */
  public void setActualCommandAsynchron(CommandAsynchron actualCommandAsynchron) {
    this.actualCommandAsynchron = actualCommandAsynchron;
  }

  /**
   * Stops currently running {@link CommandAsynchron}
   * 
   * @exception Exception
   *              the exception
   */
  public void stopAsyncCommand() throws Exception {

    /* stop threads of running asynchron command */
    if (actualCommandAsynchron != null) {
      // Stop comes before discarding pending input, and the field is cleared last so
      // isAsyncCommandActive() turns false only after the command has halted.
      actualCommandAsynchron.stop();
      actualCommandAsynchron.trashInput();
      actualCommandAsynchron = null;
    }

    // The panel may not be set yet during startup, hence the null check.
    if (theJAnalysePanelStatus != null)
      theJAnalysePanelStatus.grayOutIcons();
  }

  /**
   * Starts a asynchronous command.
   * 
   * @param simulation
   *          true: simulate data coming from the detector
   * @exception Exception
   *              the exception
   */
  public void startAsyncCommand(boolean simulation) throws Exception {

    /* stop threads of running asynchronous command */
    if (actualCommandAsynchron != null) {
      // The old command is only stopped here, not cleared or drained; the field is overwritten
      // just below.
      actualCommandAsynchron.stop();
    }
    if (simulation) {
      /* Start new asynchron command */
      actualCommandAsynchron = new CommandAsynchronSignalSimulation(signals);
    } else {
      /* clear old data */
      signals.clear();
      // For a live recording the signals are cleared and take the cycle time chosen in the analyse
      // panel, which must be set by now; observers learn of the reset before the new command
      // starts filling them.
      signals.setCycleS(getCycleS());
      signals.notifyObservers(Signals.SIGNALS_CHANGED);
      actualCommandAsynchron = new CommandAsynchronSignal(commPort, signals);
    }

    // End of signal may be reported from a worker thread, so stopping and refreshing the actions
    // are passed to the Swing event thread.
    actualCommandAsynchron.addEndOfSignalObserver(new Observer() {

      Runnable stop = new Runnable() {

        public void run() {
          /* Close running asynchronous commands */
          try {
            stopAsyncCommand();
            updateActions();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };

      public void update(Observable obs, Object obj) {
        SwingUtilities.invokeLater(stop);
      }
    });

    /* start the asynchronous command */
    actualCommandAsynchron.start();
  }

  /**
   * Returns the stored signals.
   * 
   * @return signals
   */
  public Signals getSignals() {
    return signals;
  }

  /**
   * Close everything.
   * 
   * @param parent
   *          the parent container
   */
  public void performClose(Container parent) {
    if (commPort != null) {
      commPort.close();
    }
  }

  /**
   * Returns a reference to the config to be used in the GUI.
   * 
   * @return config
   */
  public XMLProperties getConfig() {
    return config;
  }

  /**
   * Returns the actions.
   * 
   * @return actions
   */
  public static Actions getActions() {
    return getInstance().getActionsProtected();
  }

  /**
   * Returns the actions.
   * 
   * @return actions
   */
  protected Actions getActionsProtected() {
    // Actions are built on first request and enabled at once, so the first caller sees a
    // consistent state.
    if (actions == null) {
      actions = new Actions(this, getMessagesProtected());
      /* initialize some actions */
      updateActions();
    }
    return actions;
  }

  /**
   * Returns the messages.
   * 
   * @return messages
   */
  public static Messages getMessages() {
    return getInstance().getMessagesProtected();
  }

  /**
   * Returns the messages.
   * 
   * @return messages
   */
  protected Messages getMessagesProtected() {
    if (messages == null) {
      messages = new Messages();
    }
    return messages;
  }

  /**
   * Returns a general purpose Observable to notify changed signals to all observers.
   * 
   * @return AllSignalsObservable
   */
  public Observable getSignalsObservable() {
    return signalsObservable;
  }

  /**
   * Gets the configuration root.
   * 
   * @return the configuration root
   */
  public Element getConfigurationRoot() {
    return configurationRoot;
  }

  /**
   * Gets the cycle time selected for the signals.
   * 
   * @return the cycle time selected for the signals [s]
   */
  public double getCycleS() {
    // Throws if the analyse panel has not been set or nothing is selected in the time combo box.
    return ((JAnalysePanel.ComboBoxEntry) theMainAnalysePanel.getJComboBoxTime().getSelectedItem()).getValue();
  }

  /** the MainMenuBar frame */
  protected JMainMenuBar theMainMenuBar = null;

  /**
   * Sets the the main menu bar.
   * 
   * @param theMainMenuBar
   *          the the main menu bar
   */
  public void setTheMainMenuBar(JMainMenuBar theMainMenuBar) {
    this.theMainMenuBar = theMainMenuBar;
  }

  /**
   * Gets the the main menu bar This function will provide access to the menu bar from everywhere in the code and hiding the assess via singleton.
   * 
   * @return the the main menu bar
   */
  public static JMainMenuBar getTheMainMenuBar() {
    return getInstance().theMainMenuBar;
  }

  /**
   * Sets the j status panel.
   * 
   * @param theStatusPanel
   *          the new j status panel
   */
  public void setJStatusPanel(JStatusPanel theStatusPanel) {
    this.theStatusPanel = theStatusPanel;
  }

  /**
   * Sets the status.
   * 
   * @param status
   *          the new status
   */
  protected void setStatus(String status) {
    logger.warn("Status: " + status);
    // Requires setJStatusPanel() to have been called first.
    theStatusPanel.setLabelProcess(status);
  }

  /**
   * Sets the main analys panel.
   * 
   * @param theMainAnalysePanel
   *          the new main analys panel
   */
  public void setTheMainAnalysePanel(JAnalysePanel theMainAnalysePanel) {
    this.theMainAnalysePanel = theMainAnalysePanel;
  }

  /** the MainFrame frame */
  protected JMainFrame theMainFrame = null;

  /**
   * Gets the the main frame.
   * 
   * @return the the main frame
   */
  public static JMainFrame getTheMainFrame() {
    return getInstance().theMainFrame;
  }

  /**
   * Sets the the main frame.
   * 
   * @param theMainFrame
   *          the new the main frame
   */
  public void setTheMainFrame(JMainFrame theMainFrame) {
    this.theMainFrame = theMainFrame;
  }

  /**
   * Sets the j analyse panel status.
   * 
   * @param theJAnalysePanelStatus
   *          the new j analyse panel status
   */
  public void setJAnalysePanelStatus(JAnalysePanelStatus theJAnalysePanelStatus) {
    this.theJAnalysePanelStatus = theJAnalysePanelStatus;
  }

  /**
   * Update detector flags.
   * 
   * @param flags
   *          the flags
   */
  public void updateDetectorFlags(final DetectorStatusFlags flags) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Runs on the event thread; setJAnalysePanelStatus() must have been called before this
        // runs.
        theJAnalysePanelStatus.update(flags);
      }
    });
  }

  /**
   * Sets the cursor to a hourglass.
   */
  public void setCursorHourglass() {
    Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
    // Requires setTheMainFrame() to have been called first.
    theMainFrame.setCursor(hourglassCursor);
  }

  /**
   * Sets the cursor to an arrow.
   */
  public void setCursorArrow() {
    Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
    theMainFrame.setCursor(cursor);
  }

  /**
   * Checks if is config from detector.
   * 
   * @return true, if is config from detector
   */
  private boolean isConfigFromDetector() {
    return settingsUpdatedFromDetector;
  }

  /**
   * Sets the config from detector.
   * 
   * @param settingsUpdatedFromDetector
   *          the new config from detector
   */
  public void setConfigFromDetector(boolean settingsUpdatedFromDetector) {
    this.settingsUpdatedFromDetector = settingsUpdatedFromDetector;
    // Changing this flag changes whether the report can be saved, so the actions are recomputed at
    // once.
    getInstance().updateActions();
  }

}
