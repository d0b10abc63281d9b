package com.siemens.security.gmsw7.application;

/**
 * collection of messages displayed to the user.
 * 
 */
public class Messages {

  /** File not found */
  public String fileNotFound = TextProvider.instance().getLabel("Messages.fileNotFound");
  /** Failed to write file */
  public String failedToWriteFile = TextProvider.instance().getLabel("Messages.failedToWriteFile");
  /** Unknown file content */
  public String unknownFileContent = TextProvider.instance().getLabel("Messages.unknownFileContent");
  /** Could not read file */
  public String couldNotReadFile = TextProvider.instance().getLabel("Messages.couldNotReadFile");
  /** Internal error */
  public String internalError = TextProvider.instance().getLabel("Messages.internalError");
  /** Scrambled data */
  public String scrambledData = TextProvider.instance().getLabel("Messages.scrambledData");
  /** Connection lost */
  public String connectionLost = TextProvider.instance().getLabel("Messages.connectionLost");

  /** Wrong detector type connected */
  public String wrongDetectorTypeConnected = TextProvider.instance().getLabel("Messages.wrongDetectorTypeConnected");
  
  /** This detector has no event memory */
  public String thisDetectorHasNoEventMemory = TextProvider.instance().getLabel("Messages.thisDetectorHasNoEventMemory");
  
  /** Ready */
  public String ready = TextProvider.instance().getLabel("Messages.ready");
  
  /** Connecting to detector ... */
  public String connectingToDetector = TextProvider.instance().getLabel("Messages.connectingToDetector");

  /** Displaying signals ... */ 
  public String displayingSignals = TextProvider.instance().getLabel("Messages.displayingSignals");
  
  /** Read data from detector ... */
  public String readDataFromDetector = TextProvider.instance().getLabel("Messages.readDataFromDetector");

  /** Write data to detector ... */  
  public String writeDataToDetector = TextProvider.instance().getLabel("Messages.writeDataToDetector");

  /** Verify if compatible detector is connected ... */
  public String verifyIfCompatibleDetector = TextProvider.instance().getLabel("Messages.verifyIfCompatibleDetector");


}
