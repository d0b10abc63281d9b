package com.siemens.security.gmsw7.application;

/**
 * collection of messages displayed to the user.
 * 
 */
public class Messages {

  /** File not found */
  public String fileNotFound = TextProvider.instance().getLabel(TextProvider.MESSAGE_fileNotFound);
  /** Failed to write file */
  public String failedToWriteFile = TextProvider.instance().getLabel(TextProvider.MESSAGE_failedToWriteFile);
  /** Unknown file content */
  public String unknownFileContent = TextProvider.instance().getLabel(TextProvider.MESSAGE_unknownFileContent);
  /** Could not read file */
  public String couldNotReadFile = TextProvider.instance().getLabel(TextProvider.MESSAGE_couldNotReadFile);
  /** Internal error */
  public String internalError = TextProvider.instance().getLabel(TextProvider.MESSAGE_internalError);
  /** Scrambled data */
  public String scrambledData = TextProvider.instance().getLabel(TextProvider.MESSAGE_scrambledData);
  /** Connection lost */
  public String connectionLost = TextProvider.instance().getLabel(TextProvider.MESSAGE_connectionLost);

  /** Wrong detector type connected */
  public String wrongDetectorTypeConnected = TextProvider.instance().getLabel(TextProvider.MESSAGE_wrongDetectorTypeConnected);
  
  /** This detector has no event memory */
  public String thisDetectorHasNoEventMemory = TextProvider.instance().getLabel(TextProvider.MESSAGE_thisDetectorHasNoEventMemory);
  
  /** Ready */
  public String ready = TextProvider.instance().getLabel(TextProvider.MESSAGE_ready);
  
  /** Connecting to detector ... */
  public String connectingToDetector = TextProvider.instance().getLabel(TextProvider.MESSAGE_connectingToDetector);

  /** Displaying signals ... */ 
  public String displayingSignals = TextProvider.instance().getLabel(TextProvider.MESSAGE_displayingSignals);
  
  /** Read data from detector ... */
  public String readDataFromDetector = TextProvider.instance().getLabel(TextProvider.MESSAGE_readDataFromDetector);

  /** Write data to detector ... */  
  public String writeDataToDetector = TextProvider.instance().getLabel(TextProvider.MESSAGE_writeDataToDetector);

  /** Verify if compatible detector is connected ... */
  public String verifyIfCompatibleDetector = TextProvider.instance().getLabel(TextProvider.MESSAGE_verifyIfCompatibleDetector);


}
