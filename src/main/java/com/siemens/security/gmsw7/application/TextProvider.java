/*
 * Supplies the display text for a detector settings application by mapping internal keys (setting
 * values, UI label keys and message keys) to strings. One lazily created shared instance fills its
 * translations map in loadTranslations, taking each text from the static bundle chosen by
 * setLocale or, when the bundle is absent or lacks the key, from a built-in English default.
 * setLocale only swaps the bundle; the map reflects the new language only after loadTranslations
 * runs again. getTranslation and getLabel read the map. translateXMLProperties writes translated
 * setting values and label texts into an XMLProperties object.
 */
package com.siemens.security.gmsw7.application;

import com.siemens.security.gmsw7.utils.XMLProperties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Shared text lookup: callers reach it through instance(), and the protected constructor leaves
 * room for subclasses, which also see the static bundle field labels.
 */
public class TextProvider {
	// Logger
	private static Logger logger = Logger.getLogger(TextProvider.class);
	
	//Settings
	public static final String TAG_DETECTORTYPE = "detectorType";
	public static final String TAG_USERMODE_APPLICATION = "userModeApplication";
	public static final String TAG_USERMODE_DIGITALFILTER = "userModeDigitalFilter";
	public static final String TAG_USERMODE_SHOCK = "userModeShock";
	public static final String TAG_APPLICATION = "application";
	public static final String TAG_DIGITALFILTER = "digitalFilter";
	public static final String TAG_SHOCK = "shock";
	public static final String TAG_TEMPERATURSURVEILLANCE = "temperatureSurveillance";
	public static final String TAG_ALARMRELAIS = "alarmRelais";
	public static final String TAG_TEMPERATURSURVEILLANCELOWERLIMIT = "temperatureSurveillanceLowerLimit";
	public static final String TAG_TEMPERATURSURVEILLANCEUPPERLIMIT = "temperatureSurveillanceUpperLimit";
	public static final String TAG_TESTINPUTPOLARITY = "testInputPolarity";
	public static final String TAG_REMOTEINPUTPOLARITY = "remoteInputPolarity";
	public static final String TAG_USER = "user";
	public static final String TAG_LOCATION = "location";
	public static final String TAG_COMMENTS = "comments";
	public static final String TAG_DIPSWITCH = "dipswitch";
	public static final String TAG_USERMODE = "usermode";
	public static final String TAG_DATEREPORT = "dateReport";	
	
	public static final String TAG_SOFTWAREVERSION = "sw_ver";
		
	public static final String GM_NOTSELECTED = "---";
	
	// Application
	public static final String APPLICATION_STEEL_1M = "steel1m";
	public static final String APPLICATION_STEEL_1M5 = "steel1m5";
	public static final String APPLICATION_STEEL_2M = "steel2m";
	public static final String APPLICATION_CONCRETE_2M5 = "concrete2m5";
	public static final String APPLICATION_CONCRETE_4M = "concrete4m";
	public static final String APPLICATION_CONCRETE_5M = "concrete5m";
	public static final String APPLICATION_LWS_1M5 = "lws1m5";
	public static final String APPLICATION_LWS_2M = "lws2m";
	public static final String APPLICATION_USERMODE = "usermode";
	
	// Shock
	public static final String SHOCK_LOW = "low";
	public static final String SHOCK_MEDIUM = "medium";
	public static final String SHOCK_HIGH = "high";
	
	// POLARITY
	public static final String INPUT_POLARITY_activeLow = "activeLow";
	public static final String INPUT_POLARITY_activeHigh = "activeHigh";
	
	// DIGITALFILTER	
	public static final String DIGITALFILTER_DISTURBANCE = "disturbance";
	public static final String DIGITALFILTER_CLOCK = "clock";
	
	// RELAIS
	public static final String RELAIS_NORMALLYOPEN = "normallyOpen";
	public static final String RELAIS_NORMALLYCLOSED = "normallyClosed";
		
	// Switch
	public static final String VALUE_OFF = "off";
	public static final String VALUE_ON = "on";

	/**
	 * Setting tags whose stored values translateXMLProperties translates; filled once in the
	 * constructor and never changed afterwards.
	 */
	private List<String> propertiesToBeTranslated = new ArrayList<String>();
	
	/**
	 * Label keys whose texts translateXMLProperties copies into the labels section;
	 * loadTranslations appends to it, so each run of loadTranslations adds the keys again.
	 */
	private List<String> labelsToBeTranslated = new ArrayList<String>();
	
	/**
	 * Hashtable rejects null keys and values, which is why getTranslation checks for a null key
	 * before calling get instead of relying on get to return null.
	 */
	private Hashtable<String, String> translations = new Hashtable<String, String>();

	/**
	 * Created on the first call to instance() and returned by every later call.
	 */
	private static TextProvider instance = null;
	
	/**
	 * Static, so the bundle chosen by setLocale is shared by all instances; null means REGISTER
	 * returns the built-in English defaults for every key.
	 */
	protected static ResourceBundle labels = null;
	
	/**
	 * UI label keys, prefixed with the screen or component that shows them; each string is both
	 * the bundle key read by REGISTER and the key in translations, and each one is also listed in
	 * labelsToBeTranslated.
	 */
	public static final String LABEL_TEMPERATURSURVEILLANCE ="JSettingsPanel.LABEL_TemperatureSurveillance";
	public static final String LABEL_REMOTEINPUTPOLARITY ="JSettingsPanel.LABEL_RemoteInputPolarity";
	public static final String LABEL_TESTINPUTPOLARITY ="JSettingsPanel.LABEL_TestInputPolarity";
	public static final String LABEL_DETECTORTYPE ="JSettingsPanel.LABEL_DetectorType";
	public static final String LABEL_SLIDE_APPLICATION ="JSettingsPanel.SLIDE_Application";
	public static final String LABEL_SLIDE_SHOCK ="JSettingsPanel.SLIDE_Shock";
	public static final String LABEL_DIGITALFILTER ="JSettingsPanel.LABEL_jLabelDigitalFilter";
	public static final String LABEL_UPPERLIMIT ="JSettingsPanel.LABEL_upperLimit";
	public static final String LABEL_LOWERLIMIT="JSettingsPanel.LABEL_LowerLimit";
	public static final String LABEL_ALARMRELAIS="JSettingsPanel.LABEL_AlarmRelais";
	public static final String LABEL_USER="JSettingsPanel.LABEL_User";
	public static final String LABEL_COMMENTS="JSettingsPanel.LABEL_Comments";
	public static final String LABEL_LOCATION="JSettingsPanel.LABEL_DetectorLocation";
	public static final String LABEL_ABOUT="JAboutDialog.LABEL_About";
	public static final String LABEL_ABOUT_OK="JAboutDialog.LABEL_Ok";
	public static final String LABEL_BORDERTITLE_DETECTORSIGNAL="JAnalysePanel.BORDERTITLE_DetectorSignal";
	public static final String LABEL_BORDERTITLE_ACTUALSETTINGS="JAnalysePanel.BORDERTITLE_ActualSettings";
	public static final String LABEL_BORDERTITLE_Status="JAnalysePanel.BORDERTITLE_Status";
	public static final String LABEL_NODETECTOR_CONNECTED_Status="JStatusPanel.LABEL_NoDetectorConnected";
	public static final String LABEL_ACTIVESETTINGS="JStatusPanel.LABEL_activeSettings";
	public static final String LABEL_USERMODE="JStatusPanel.LABEL_userMode";
	public static final String LABEL_APPLICATION="JStatusPanel.LABEL_application";
	public static final String LABEL_SHOCK="JStatusPanel.LABEL_shock";
	public static final String LABEL_NOALARM="JAnalysePanelStatus.LABEL_NoAlarm";
	public static final String LABEL_ALARM="JAnalysePanelStatus.LABEL_Alarm";
	public static final String LABEL_ANALYSE_SHOCK="JAnalysePanelStatus.LABEL_Shock";
	public static final String LABEL_DRILL="JAnalysePanelStatus.LABEL_Drill";
	public static final String LABEL_INTEGRATION="JAnalysePanelStatus.LABEL_Integration";
	public static final String LABEL_ANALYSE_TEMPERATURE="JAnalysePanelStatus.LABEL_Temperature";
	public static final String LABEL_ANALYSE_REMOTEINPUT="JAnalysePanelStatus.LABEL_RemoteInput";
	public static final String LABEL_ANALYSE_ERROR="JAnalysePanelStatus.LABEL_Error";
	public static final String LABEL_ANALYSE_TESTINPUT="JAnalysePanelStatus.LABEL_TestInput";
	public static final String LABEL_EVENTMEMORYHEADER_DATE="JEventMemoryPanel.TABLEHEADER_Date";
	public static final String LABEL_EVENTMEMORYHEADER_TIME="JEventMemoryPanel.TABLEHEADER_Time";
	public static final String LABEL_EVENTMEMORYHEADER_EVENT="JEventMemoryPanel.TABLEHEADER_Event";
	public static final String LABEL_SISMICDETECTOR="JMainFrame.LABEL_SeismicDetector";
	public static final String LABEL_MAINMENUFILE="JMainMenuBar.MENU_File";
	public static final String LABEL_MAINMENUEXIT="JMainMenuBar.MENU_exit";
	public static final String LABEL_MAINMENUEXTRAS="JMainMenuBar.MENU_Extras";
	public static final String LABEL_MAINMENUDETECTOR="JMainMenuBar.LABEL_Detector";
	public static final String LABEL_MAINMENUABOUT="JMainMenuBar.MENU_About";
	public static final String LABEL_MAINMENUANALYSE="JMainMenuBar.MENU_Analyse";
	public static final String LABEL_STARTUP_COMBOXENTRY_NODETECTOR_CONNECTED="JStartupDialog.COMBOBOXENTRY_noDetectorConnected";
	public static final String LABEL_STARTUP_PORT_ALREADY_IN_USE="JStartupDialog.PortAlreadyInUse";
	public static final String LABEL_TAB_SETTINGS="JTabPane.TAB_Settings";
	public static final String LABEL_TAB_ANALYSE="JTabPane.TAB_Analyse";
	public static final String LABEL_TAB_EVENTMEMORY="JTabPane.TAB_EventMemory";
	public static final String LABEL_TEMPERATIRE_DIALOG_OK="JTemperatureDialog.BUTTON_ok";
	public static final String LABEL_TEMPERATURE_DIALOG_CANCEL="JTemperatureDialog.BUTTON_cancel";
	public static final String LABEL_TEMPERATURE_DIALOG_TITLE="JTemperatureDialog.TITLE_EnterTemperature";
	public static final String LABEL_SIGNALS_OPEN_TITLE="Signals.DIALOG_Open_Title";
	public static final String LABEL_SIGNALS_SaveAs_TITLE="Signals.DIALOG_SaveAs_Title";
	public static final String LABEL_DIALOG_OPEN_TITLE = "XMLProperties.DIALOG_Open_Title";
	public static final String LABEL_DIALOG_SAVEAS_TITLE = "XMLProperties.DIALOG_SaveAs_Title";
	public static final String LABEL_REPORT_SAVE_AS_TITLE = "Report.DIALOG_SaveAs_Title";
	public static final String LABEL_ACTIONS_REPORT_SAVE_AS="Actions.MENU_reportSaveAs";
	public static final String LABEL_ACTIONS_MENU_CONFIGOPEN="Actions.MENU_configOpen";
	public static final String LABEL_ACTIONS_MENU_CONFIG_SAVEAS="Actions.MENU_configSaveAs";
	public static final String LABEL_ACTIONS_MENU_CONFIG_DEFAULT="Actions.MENU_configDefault";
	public static final String LABEL_ACTIONS_MENU_DETECTOR_UPLOAD="Actions.MENU_detectorUpload";
	public static final String LABEL_ACTIONS_MENU_DETECTOR_DOWNLOAD="Actions.MENU_detectorDownload";
	public static final String LABEL_ACTIONS_MENU_MEMORY_CLEAR="Actions.MENU_eventMemoryClear";
	public static final String LABEL_ACTIONS_DIPSWITCH_NOT_IN_USE_MODE="Actions.dipSwitchNotInUserMode";
	public static final String LABEL_ACTIONS_ALARM_RELAY_NORMALY_OPEN="Actions.alarmRelayNormallyOpen";
	public static final String LABEL_ACTIONS_MENU_SIGNAL_OPEN="Actions.MENU_signalOpen";
	public static final String LABEL_ACTIONS_MENU_SAVEAS="Actions.MENU_signalSaveAs";
	public static final String LABEL_ACTIONS_MENU_START="Actions.MENU_start";
	public static final String LABEL_ACTIONS_MENU_STOP="Actions.MENU_stop";
	public static final String LABEL_ACTIONS_MENU_SIGNALCLEAR="Actions.MENU_signalClear";
	public static final String LABEL_ACTIONS_MENU_EVTMEMORYUPLOAD="Actions.MENU_eventMemoryUpload";
	public static final String LABEL_BORDER_USERMODEPARAMETERS="JSettingsPanel.BORDER_UserModeParameters";
	public static final String LABEL_BORDER_USERCOMMENTS="JSettingsPanel.BORDER_UserComments";
	public static final String LABEL_BORDER_OperationalPARAMETERS="JSettingsPanel.BORDER_OperationalParameters";
	public static final String LABEL_TITLE_OverwriteFileQuestion="Globals.TITLE_OverwriteFileQuestion";
	public static final String LABEL_OverwriteFileQuestion="Globals.OverwriteFileQuestion";
	
	
	
	//Messages
	public static final String MESSAGE_fileNotFound = "Messages.fileNotFound";
	public static final String MESSAGE_failedToWriteFile = "Messages.failedToWriteFile";
	public static final String MESSAGE_unknownFileContent = "Messages.unknownFileContent";
	public static final String MESSAGE_couldNotReadFile = "Messages.couldNotReadFile";
	public static final String MESSAGE_internalError = "Messages.internalError";
	public static final String MESSAGE_scrambledData = "Messages.scrambledData";
	public static final String MESSAGE_connectionLost = "Messages.connectionLost";
	public static final String MESSAGE_wrongDetectorTypeConnected = "Messages.wrongDetectorTypeConnected";
	public static final String MESSAGE_thisDetectorHasNoEventMemory = "Messages.thisDetectorHasNoEventMemory";
	public static final String MESSAGE_ready = "Messages.ready";
	public static final String MESSAGE_connectingToDetector = "Messages.connectingToDetector";
	public static final String MESSAGE_displayingSignals = "Messages.displayingSignals";
	public static final String MESSAGE_readDataFromDetector = "Messages.readDataFromDetector";
	public static final String MESSAGE_writeDataToDetector = "Messages.writeDataToDetector";
	public static final String MESSAGE_verifyIfCompatibleDetector = "Messages.verifyIfCompatibleDetector";
	
	
	/**
	 * Registers the setting tags to translate, then builds the map from whatever bundle labels
	 * holds at this moment. On a first call before any setLocale, labels is null and every entry
	 * takes its English default.
	 */
	protected TextProvider() {
		propertiesToBeTranslated.add(TAG_TESTINPUTPOLARITY);
		propertiesToBeTranslated.add(TAG_REMOTEINPUTPOLARITY);
		propertiesToBeTranslated.add(TAG_TEMPERATURSURVEILLANCE);
		propertiesToBeTranslated.add(TAG_ALARMRELAIS);
		propertiesToBeTranslated.add(TAG_DIPSWITCH);
		propertiesToBeTranslated.add(TAG_APPLICATION);
		propertiesToBeTranslated.add(TAG_SHOCK);
		propertiesToBeTranslated.add(TAG_DIGITALFILTER);
		propertiesToBeTranslated.add(TAG_USERMODE_APPLICATION);
		propertiesToBeTranslated.add(TAG_USERMODE_SHOCK);
		propertiesToBeTranslated.add(TAG_USERMODE_DIGITALFILTER);
		
		loadTranslations();
	}

	/**
	 * Creates the instance on the first call, which also runs loadTranslations once; all later
	 * calls return the same object.
	 */
	public static TextProvider instance() {

		if (instance == null )
			instance = new TextProvider();
		
		return instance;
	}
		
	/**
	 * Sets the JVM default locale and chooses the bundle for later loadTranslations runs. An
	 * external properties file, when a path is given, takes precedence over the classpath bundle.
	 * The map is not rebuilt here, so call loadTranslations afterwards to apply the new texts.
	 */
	public void setLocale(Locale locale, String applicationLabels) {

		// Changed before the bundle lookup, so the default-locale step of getBundle's fallback
		// searches for the same locale that was requested.
		Locale.setDefault(locale);

		//Use label file if existing
		if(applicationLabels != null) {
			// If the file is missing or unreadable, the stack trace is printed and labels keeps
			// its previous value, so the earlier language or the English defaults stay in effect.
			try {
				FileInputStream stream = new FileInputStream(applicationLabels);
				// The inner finally closes the stream whether or not parsing succeeds; an
				// IOException from close is caught by the outer handler.
				try {
					labels = new PropertyResourceBundle(stream);
				} finally {
					stream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// For English, no bundle is read: labels is cleared, so the defaults written in
			// loadTranslations are used, also after an earlier call loaded another language.
			if(locale.equals(Locale.ENGLISH)) {
				labels = null;
				return; //don't try to read translations file
			}
			// Loads the classpath bundle for the locale, falling back to less specific locales and
			// then to the base bundle. If none exists, getBundle throws MissingResourceException,
			// which this method does not catch and which reaches the caller.
			labels = ResourceBundle.getBundle("com/siemens/security/gmsw7/resources/translations/translations",locale);
		}
	}	
	
	/**
	 * Resolves one text: with no bundle, the default is returned directly; with a bundle, a
	 * missing key falls back to the default. For example, labels null gives "Steel 1.0 m" for
	 * "Globals.APPLICATION_steel1m", and a bundle that has the key returns its own text.
	 */
	private String REGISTER(String key, String defaultValue) {
		if(labels == null)
			return defaultValue;
		
		try {
			return labels.getString(key);
		} catch (MissingResourceException e)
		{
			return defaultValue;
		}
		
	}
		
	/**
	 * Rebuilds every entry from the current bundle; put overwrites existing keys, so running it
	 * again after setLocale switches the language of all entries. Public so it can be called after
	 * setLocale.
	 */
	public void loadTranslations()  {
		// Setting values are stored under their value string (e.g. "steel1m") but read from the
		// bundle under a different, prefixed key, so the bundle key and the map key differ in this
		// block.
		translations.put(APPLICATION_STEEL_1M, REGISTER("Globals.APPLICATION_steel1m", "Steel 1.0 m"));
		translations.put(APPLICATION_STEEL_1M5, REGISTER("Globals.APPLICATION_steel1m5", "Steel 1.5 m"));
		translations.put(APPLICATION_STEEL_2M, REGISTER("Globals.APPLICATION_steel2m", "Steel 2.0 m"));
		translations.put(APPLICATION_CONCRETE_2M5, REGISTER("Globals.APPLICATION_concrete2m5", "Concrete 2.5 m"));
		translations.put(APPLICATION_CONCRETE_4M, REGISTER("Globals.APPLICATION_concrete4m", "Concrete 4.0 m"));
		translations.put(APPLICATION_CONCRETE_5M, REGISTER("Globals.APPLICATION_concrete5m", "Concrete 5.0 m"));
		translations.put(APPLICATION_LWS_1M5, REGISTER("Globals.APPLICATION_lws1m5", "LWS 1.5 m"));
		translations.put(APPLICATION_LWS_2M, REGISTER("Globals.APPLICATION_lws2m", "LWS 2.0 m"));
		// Uses the bundle key "Globals.SETTING_usermode"; because TAG_USERMODE has the same text,
		// this entry also answers lookups made with that tag.
		translations.put(APPLICATION_USERMODE, REGISTER("Globals.SETTING_usermode", "USER MODE"));
		
		
		translations.put(SHOCK_LOW, REGISTER("Globals.SHOCK_LOW", "Low"));
		translations.put(SHOCK_MEDIUM, REGISTER("Globals.SHOCK_MEDIUM", "Medium"));
		translations.put(SHOCK_HIGH, REGISTER("Globals.SHOCK_HIGH", "High"));
		
		translations.put(DIGITALFILTER_DISTURBANCE, REGISTER("Globals.DIGITALFILTER_disturbance", "Fluorescent Lights"));
		translations.put(DIGITALFILTER_CLOCK, REGISTER("Globals.DIGITALFILTER_clock", "Mechanical Noise"));
		
		// Both polarity entries read bundle keys named for the test input, and because the remote
		// input stores the same values, it shows the same texts.
		translations.put(INPUT_POLARITY_activeLow, REGISTER("JSettingsPanel.COMBOBOXENTRY_testInputPolarity_activeLow", "Active low"));
		translations.put(INPUT_POLARITY_activeHigh,REGISTER("JSettingsPanel.COMBOBOXENTRY_testInputPolarity_activeHigh", "Active high"));
		
		translations.put(RELAIS_NORMALLYOPEN, REGISTER("JSettingsPanel.COMBOBOXENTRY_alarmRelay_normallyOpen", "NO (normally open)"));
		translations.put(RELAIS_NORMALLYCLOSED, REGISTER("JSettingsPanel.COMBOBOXENTRY_alarmRelay_normallyClosed", "NC (normally closed)"));
		
		translations.put(VALUE_OFF, REGISTER("Globals.VALUE_OFF", "Off"));
		translations.put(VALUE_ON, REGISTER("Globals.VALUE_ON", "On"));		

		// From here to the messages block, each line uses the label key both as bundle key and map
		// key, and appends it to labelsToBeTranslated, so adding a label requires both the put and
		// the add for it to be exported.
		translations.put(TextProvider.LABEL_TEMPERATURSURVEILLANCE,REGISTER(TextProvider.LABEL_TEMPERATURSURVEILLANCE, "Temperature Surveillance:"));labelsToBeTranslated.add(TextProvider.LABEL_TEMPERATURSURVEILLANCE);
		translations.put(TextProvider.LABEL_REMOTEINPUTPOLARITY,REGISTER(TextProvider.LABEL_REMOTEINPUTPOLARITY, "REMOTE Input Polarity:"));labelsToBeTranslated.add(TextProvider.LABEL_REMOTEINPUTPOLARITY);
		translations.put(TextProvider.LABEL_TESTINPUTPOLARITY,REGISTER(TextProvider.LABEL_TESTINPUTPOLARITY, "TEST Input Polarity:"));labelsToBeTranslated.add(TextProvider.LABEL_TESTINPUTPOLARITY);
		translations.put(TextProvider.LABEL_DETECTORTYPE,REGISTER(TextProvider.LABEL_DETECTORTYPE, "Detector Type:"));labelsToBeTranslated.add(TextProvider.LABEL_DETECTORTYPE);
		translations.put(TextProvider.LABEL_SLIDE_APPLICATION,REGISTER(TextProvider.LABEL_SLIDE_APPLICATION, "Application"));labelsToBeTranslated.add(TextProvider.LABEL_SLIDE_APPLICATION);
		translations.put(TextProvider.LABEL_SLIDE_SHOCK,REGISTER(TextProvider.LABEL_SLIDE_SHOCK, "Shock Sensitivity"));labelsToBeTranslated.add(TextProvider.LABEL_SLIDE_SHOCK);
		translations.put(TextProvider.LABEL_DIGITALFILTER,REGISTER(TextProvider.LABEL_DIGITALFILTER, "Digital Filter:"));labelsToBeTranslated.add(TextProvider.LABEL_DIGITALFILTER);
		translations.put(TextProvider.LABEL_UPPERLIMIT,REGISTER(TextProvider.LABEL_UPPERLIMIT, "Upper Limit:"));labelsToBeTranslated.add(TextProvider.LABEL_UPPERLIMIT);
		translations.put(TextProvider.LABEL_LOWERLIMIT,REGISTER(TextProvider.LABEL_LOWERLIMIT, "Lower Limit:"));labelsToBeTranslated.add(TextProvider.LABEL_LOWERLIMIT);
		translations.put(TextProvider.LABEL_ALARMRELAIS,REGISTER(TextProvider.LABEL_ALARMRELAIS, "Alarm Relay:"));labelsToBeTranslated.add(TextProvider.LABEL_ALARMRELAIS);
		translations.put(TextProvider.LABEL_COMMENTS,REGISTER(TextProvider.LABEL_COMMENTS, "Comments:"));labelsToBeTranslated.add(TextProvider.LABEL_COMMENTS);
		translations.put(TextProvider.LABEL_USER,REGISTER(TextProvider.LABEL_USER, "User:"));labelsToBeTranslated.add(TextProvider.LABEL_USER);
		translations.put(TextProvider.LABEL_LOCATION,REGISTER(TextProvider.LABEL_LOCATION, "Detector Location:"));labelsToBeTranslated.add(TextProvider.LABEL_LOCATION);
		translations.put(TextProvider.LABEL_ABOUT,REGISTER(TextProvider.LABEL_ABOUT, "About"));labelsToBeTranslated.add(TextProvider.LABEL_ABOUT);
		translations.put(TextProvider.LABEL_ABOUT_OK,REGISTER(TextProvider.LABEL_ABOUT_OK, "OK"));labelsToBeTranslated.add(TextProvider.LABEL_ABOUT_OK);
		translations.put(TextProvider.LABEL_BORDERTITLE_DETECTORSIGNAL,REGISTER(TextProvider.LABEL_BORDERTITLE_DETECTORSIGNAL, "Detector Signal"));labelsToBeTranslated.add(TextProvider.LABEL_BORDERTITLE_DETECTORSIGNAL);
		translations.put(TextProvider.LABEL_BORDERTITLE_ACTUALSETTINGS,REGISTER(TextProvider.LABEL_BORDERTITLE_ACTUALSETTINGS, "Current Settings"));labelsToBeTranslated.add(TextProvider.LABEL_BORDERTITLE_ACTUALSETTINGS);
		translations.put(TextProvider.LABEL_BORDERTITLE_Status,REGISTER(TextProvider.LABEL_BORDERTITLE_Status, "Status"));labelsToBeTranslated.add(TextProvider.LABEL_BORDERTITLE_Status);
		translations.put(TextProvider.LABEL_NODETECTOR_CONNECTED_Status,REGISTER(TextProvider.LABEL_NODETECTOR_CONNECTED_Status, "No detector connected"));labelsToBeTranslated.add(TextProvider.LABEL_NODETECTOR_CONNECTED_Status);
		translations.put(TextProvider.LABEL_ACTIVESETTINGS,REGISTER(TextProvider.LABEL_ACTIVESETTINGS, "Current Settings:"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIVESETTINGS);
		translations.put(TextProvider.LABEL_USERMODE,REGISTER(TextProvider.LABEL_USERMODE, "USER MODE"));labelsToBeTranslated.add(TextProvider.LABEL_USERMODE);		
		translations.put(TextProvider.LABEL_APPLICATION,REGISTER(TextProvider.LABEL_APPLICATION, "Application"));labelsToBeTranslated.add(TextProvider.LABEL_APPLICATION);
		translations.put(TextProvider.LABEL_SHOCK,REGISTER(TextProvider.LABEL_SHOCK, "Shock Sensitivity"));labelsToBeTranslated.add(TextProvider.LABEL_SHOCK);
		translations.put(TextProvider.LABEL_NOALARM,REGISTER(TextProvider.LABEL_NOALARM, "No Alarm"));labelsToBeTranslated.add(TextProvider.LABEL_NOALARM);
		translations.put(TextProvider.LABEL_ALARM,REGISTER(TextProvider.LABEL_ALARM, "Alarm"));labelsToBeTranslated.add(TextProvider.LABEL_ALARM);
		translations.put(TextProvider.LABEL_ANALYSE_SHOCK,REGISTER(TextProvider.LABEL_ANALYSE_SHOCK, "Alarm (Shock)"));labelsToBeTranslated.add(TextProvider.LABEL_ANALYSE_SHOCK);
		translations.put(TextProvider.LABEL_DRILL,REGISTER(TextProvider.LABEL_DRILL, "Alarm (Drill)"));labelsToBeTranslated.add(TextProvider.LABEL_DRILL);
		translations.put(TextProvider.LABEL_INTEGRATION,REGISTER(TextProvider.LABEL_INTEGRATION, "Alarm (Integration)"));labelsToBeTranslated.add(TextProvider.LABEL_INTEGRATION);
		translations.put(TextProvider.LABEL_ANALYSE_TEMPERATURE,REGISTER(TextProvider.LABEL_ANALYSE_TEMPERATURE, "Alarm (Temperature)"));labelsToBeTranslated.add(TextProvider.LABEL_ANALYSE_TEMPERATURE);
		translations.put(TextProvider.LABEL_ANALYSE_REMOTEINPUT,REGISTER(TextProvider.LABEL_ANALYSE_REMOTEINPUT, "REMOTE Input"));labelsToBeTranslated.add(TextProvider.LABEL_ANALYSE_REMOTEINPUT);
		translations.put(TextProvider.LABEL_ANALYSE_ERROR,REGISTER(TextProvider.LABEL_ANALYSE_ERROR, "Error"));labelsToBeTranslated.add(TextProvider.LABEL_ANALYSE_ERROR);
		translations.put(TextProvider.LABEL_ANALYSE_TESTINPUT,REGISTER(TextProvider.LABEL_ANALYSE_TESTINPUT, "TEST Input"));labelsToBeTranslated.add(TextProvider.LABEL_ANALYSE_TESTINPUT);
		translations.put(TextProvider.LABEL_EVENTMEMORYHEADER_DATE,REGISTER(TextProvider.LABEL_EVENTMEMORYHEADER_DATE, "Date"));labelsToBeTranslated.add(TextProvider.LABEL_EVENTMEMORYHEADER_DATE);
		translations.put(TextProvider.LABEL_EVENTMEMORYHEADER_TIME,REGISTER(TextProvider.LABEL_EVENTMEMORYHEADER_TIME, "Time"));labelsToBeTranslated.add(TextProvider.LABEL_EVENTMEMORYHEADER_TIME);
		translations.put(TextProvider.LABEL_EVENTMEMORYHEADER_EVENT,REGISTER(TextProvider.LABEL_EVENTMEMORYHEADER_EVENT, "Event"));labelsToBeTranslated.add(TextProvider.LABEL_EVENTMEMORYHEADER_EVENT);
		translations.put(TextProvider.LABEL_SISMICDETECTOR,REGISTER(TextProvider.LABEL_SISMICDETECTOR, "Seismic Detector"));labelsToBeTranslated.add(TextProvider.LABEL_SISMICDETECTOR);
		translations.put(TextProvider.LABEL_MAINMENUFILE,REGISTER(TextProvider.LABEL_MAINMENUFILE, "File"));labelsToBeTranslated.add(TextProvider.LABEL_MAINMENUFILE);
		translations.put(TextProvider.LABEL_MAINMENUEXIT,REGISTER(TextProvider.LABEL_MAINMENUEXIT, "Exit"));labelsToBeTranslated.add(TextProvider.LABEL_MAINMENUEXIT);
		translations.put(TextProvider.LABEL_MAINMENUEXTRAS,REGISTER(TextProvider.LABEL_MAINMENUEXTRAS, "Extras"));labelsToBeTranslated.add(TextProvider.LABEL_MAINMENUEXTRAS);
		translations.put(TextProvider.LABEL_MAINMENUDETECTOR,REGISTER(TextProvider.LABEL_MAINMENUDETECTOR, "Detector"));labelsToBeTranslated.add(TextProvider.LABEL_MAINMENUDETECTOR);
		translations.put(TextProvider.LABEL_MAINMENUABOUT,REGISTER(TextProvider.LABEL_MAINMENUABOUT, "About"));labelsToBeTranslated.add(TextProvider.LABEL_MAINMENUABOUT);
		translations.put(TextProvider.LABEL_MAINMENUANALYSE,REGISTER(TextProvider.LABEL_MAINMENUANALYSE, "Analyse"));labelsToBeTranslated.add(TextProvider.LABEL_MAINMENUANALYSE);
		translations.put(TextProvider.LABEL_STARTUP_COMBOXENTRY_NODETECTOR_CONNECTED,REGISTER(TextProvider.LABEL_STARTUP_COMBOXENTRY_NODETECTOR_CONNECTED, "No detector connected"));labelsToBeTranslated.add(TextProvider.LABEL_STARTUP_COMBOXENTRY_NODETECTOR_CONNECTED);
		translations.put(TextProvider.LABEL_STARTUP_PORT_ALREADY_IN_USE,REGISTER(TextProvider.LABEL_STARTUP_PORT_ALREADY_IN_USE, "COM port is already in use."));labelsToBeTranslated.add(TextProvider.LABEL_STARTUP_PORT_ALREADY_IN_USE);
		translations.put(TextProvider.LABEL_TAB_SETTINGS,REGISTER(TextProvider.LABEL_TAB_SETTINGS, "Settings"));labelsToBeTranslated.add(TextProvider.LABEL_TAB_SETTINGS);
		translations.put(TextProvider.LABEL_TAB_ANALYSE,REGISTER(TextProvider.LABEL_TAB_ANALYSE, "Analyse"));labelsToBeTranslated.add(TextProvider.LABEL_TAB_ANALYSE);
		translations.put(TextProvider.LABEL_TAB_EVENTMEMORY,REGISTER(TextProvider.LABEL_TAB_EVENTMEMORY, "Event Memory"));labelsToBeTranslated.add(TextProvider.LABEL_TAB_EVENTMEMORY);
		translations.put(TextProvider.LABEL_TEMPERATIRE_DIALOG_OK,REGISTER(TextProvider.LABEL_TEMPERATIRE_DIALOG_OK, "OK"));labelsToBeTranslated.add(TextProvider.LABEL_TEMPERATIRE_DIALOG_OK);
		translations.put(TextProvider.LABEL_TEMPERATURE_DIALOG_CANCEL,REGISTER(TextProvider.LABEL_TEMPERATURE_DIALOG_CANCEL, "Cancel"));labelsToBeTranslated.add(TextProvider.LABEL_TEMPERATURE_DIALOG_CANCEL);
		translations.put(TextProvider.LABEL_TEMPERATURE_DIALOG_TITLE,REGISTER(TextProvider.LABEL_TEMPERATURE_DIALOG_TITLE, "Enter Temperature"));labelsToBeTranslated.add(TextProvider.LABEL_TEMPERATURE_DIALOG_TITLE);
		translations.put(TextProvider.LABEL_SIGNALS_OPEN_TITLE,REGISTER(TextProvider.LABEL_SIGNALS_OPEN_TITLE, "Open Signal..."));labelsToBeTranslated.add(TextProvider.LABEL_SIGNALS_OPEN_TITLE);
		translations.put(TextProvider.LABEL_SIGNALS_SaveAs_TITLE,REGISTER(TextProvider.LABEL_SIGNALS_SaveAs_TITLE, "Save Signal..."));labelsToBeTranslated.add(TextProvider.LABEL_SIGNALS_SaveAs_TITLE);
		translations.put(TextProvider.LABEL_DIALOG_OPEN_TITLE,REGISTER(TextProvider.LABEL_DIALOG_OPEN_TITLE, "Open Configuration..."));labelsToBeTranslated.add(TextProvider.LABEL_DIALOG_OPEN_TITLE);
		translations.put(TextProvider.LABEL_DIALOG_SAVEAS_TITLE,REGISTER(TextProvider.LABEL_DIALOG_SAVEAS_TITLE, "Save Configuration..."));labelsToBeTranslated.add(TextProvider.LABEL_DIALOG_SAVEAS_TITLE);
		translations.put(TextProvider.LABEL_REPORT_SAVE_AS_TITLE,REGISTER(TextProvider.LABEL_REPORT_SAVE_AS_TITLE, "Save Report..."));labelsToBeTranslated.add(TextProvider.LABEL_REPORT_SAVE_AS_TITLE);
		translations.put(TextProvider.LABEL_ACTIONS_REPORT_SAVE_AS,REGISTER(TextProvider.LABEL_ACTIONS_REPORT_SAVE_AS, "Save As Report..."));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_REPORT_SAVE_AS);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_CONFIGOPEN,REGISTER(TextProvider.LABEL_ACTIONS_MENU_CONFIGOPEN, "Open..."));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_CONFIGOPEN);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_CONFIG_SAVEAS,REGISTER(TextProvider.LABEL_ACTIONS_MENU_CONFIG_SAVEAS, "Save As..."));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_CONFIG_SAVEAS);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_CONFIG_DEFAULT,REGISTER(TextProvider.LABEL_ACTIONS_MENU_CONFIG_DEFAULT, "Default"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_CONFIG_DEFAULT);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_UPLOAD,REGISTER(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_UPLOAD, "Upload from Detector"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_UPLOAD);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_DOWNLOAD,REGISTER(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_DOWNLOAD, "Download to Detector"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_DOWNLOAD);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_MEMORY_CLEAR,REGISTER(TextProvider.LABEL_ACTIONS_MENU_MEMORY_CLEAR, "Clear Event Memory in Detector"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_MEMORY_CLEAR);
		// Multi-sentence labels pass through addLabelsProperty like the short ones, so their
		// formatting is handled by LabelTextHandler.removeFormatingCharacters when exported.
		translations.put(TextProvider.LABEL_ACTIONS_DIPSWITCH_NOT_IN_USE_MODE,REGISTER(TextProvider.LABEL_ACTIONS_DIPSWITCH_NOT_IN_USE_MODE, "To activate USERMODE, DIP switches 1 and 2 need to be in the ON position." ));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_DIPSWITCH_NOT_IN_USE_MODE);
		translations.put(TextProvider.LABEL_ACTIONS_ALARM_RELAY_NORMALY_OPEN,REGISTER(TextProvider.LABEL_ACTIONS_ALARM_RELAY_NORMALY_OPEN, "Your setting for Alarm Relay is 'NO (normally open)'. In most cases the Alarm Relay setting should be 'NC (normally closed)'." ));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_ALARM_RELAY_NORMALY_OPEN);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_SIGNAL_OPEN,REGISTER(TextProvider.LABEL_ACTIONS_MENU_SIGNAL_OPEN, "Open Signal..."));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_SIGNAL_OPEN);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_SAVEAS,REGISTER(TextProvider.LABEL_ACTIONS_MENU_SAVEAS, "Save Signal As..."));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_SAVEAS);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_START,REGISTER(TextProvider.LABEL_ACTIONS_MENU_START, "Start"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_START);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_STOP,REGISTER(TextProvider.LABEL_ACTIONS_MENU_STOP, "Stop"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_STOP);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_SIGNALCLEAR,REGISTER(TextProvider.LABEL_ACTIONS_MENU_SIGNALCLEAR, "Clear"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_SIGNALCLEAR);
		translations.put(TextProvider.LABEL_ACTIONS_MENU_EVTMEMORYUPLOAD,REGISTER(TextProvider.LABEL_ACTIONS_MENU_EVTMEMORYUPLOAD, "Event Memory Upload"));labelsToBeTranslated.add(TextProvider.LABEL_ACTIONS_MENU_EVTMEMORYUPLOAD);
		translations.put(TextProvider.LABEL_BORDER_USERMODEPARAMETERS,REGISTER(TextProvider.LABEL_BORDER_USERMODEPARAMETERS, "USER MODE Settings"));labelsToBeTranslated.add(TextProvider.LABEL_BORDER_USERMODEPARAMETERS);
		translations.put(TextProvider.LABEL_BORDER_USERCOMMENTS,REGISTER(TextProvider.LABEL_BORDER_USERCOMMENTS, "Description"));labelsToBeTranslated.add(TextProvider.LABEL_BORDER_USERCOMMENTS);
		translations.put(TextProvider.LABEL_BORDER_OperationalPARAMETERS,REGISTER(TextProvider.LABEL_BORDER_OperationalPARAMETERS, "Basic Settings"));labelsToBeTranslated.add(TextProvider.LABEL_BORDER_OperationalPARAMETERS);
		translations.put(TextProvider.LABEL_TITLE_OverwriteFileQuestion,REGISTER(TextProvider.LABEL_TITLE_OverwriteFileQuestion, "Confirm Overwrite"));labelsToBeTranslated.add(TextProvider.LABEL_TITLE_OverwriteFileQuestion);
		translations.put(TextProvider.LABEL_OverwriteFileQuestion,REGISTER(TextProvider.LABEL_OverwriteFileQuestion, "Already exists. Overwrite existing file?"));labelsToBeTranslated.add(TextProvider.LABEL_OverwriteFileQuestion);
		//messages
		translations.put(TextProvider.MESSAGE_fileNotFound,REGISTER(TextProvider.MESSAGE_fileNotFound, "File not found."));
		translations.put(TextProvider.MESSAGE_failedToWriteFile,REGISTER(TextProvider.MESSAGE_failedToWriteFile, "Failed to write file."));
		translations.put(TextProvider.MESSAGE_unknownFileContent,REGISTER(TextProvider.MESSAGE_unknownFileContent, "Unknown file content."));
		translations.put(TextProvider.MESSAGE_couldNotReadFile,REGISTER(TextProvider.MESSAGE_couldNotReadFile, "Could not read the file."));
		translations.put(TextProvider.MESSAGE_internalError,REGISTER(TextProvider.MESSAGE_internalError, "Internal error."));
		translations.put(TextProvider.MESSAGE_scrambledData,REGISTER(TextProvider.MESSAGE_scrambledData, "Communication error: Please check the cable to the detector and retry."));
		translations.put(TextProvider.MESSAGE_connectionLost,REGISTER(TextProvider.MESSAGE_connectionLost, "Timeout: No connection to detector."));
		translations.put(TextProvider.MESSAGE_wrongDetectorTypeConnected,REGISTER(TextProvider.MESSAGE_wrongDetectorTypeConnected, "Wrong detector type connected."));
		translations.put(TextProvider.MESSAGE_thisDetectorHasNoEventMemory,REGISTER(TextProvider.MESSAGE_thisDetectorHasNoEventMemory, "This detector doesn't support an event memory."));
		translations.put(TextProvider.MESSAGE_ready,REGISTER(TextProvider.MESSAGE_ready, "Ready"));
		translations.put(TextProvider.MESSAGE_connectingToDetector,REGISTER(TextProvider.MESSAGE_connectingToDetector, "Connecting to the detector..."));
		translations.put(TextProvider.MESSAGE_displayingSignals,REGISTER(TextProvider.MESSAGE_displayingSignals, "Displaying signals..."));
		translations.put(TextProvider.MESSAGE_readDataFromDetector,REGISTER(TextProvider.MESSAGE_readDataFromDetector, "Reading data from the detector..."));
		translations.put(TextProvider.MESSAGE_writeDataToDetector,REGISTER(TextProvider.MESSAGE_writeDataToDetector, "Writing data to the detector..."));
		translations.put(TextProvider.MESSAGE_verifyIfCompatibleDetector,REGISTER(TextProvider.MESSAGE_verifyIfCompatibleDetector, "Verifying if compatible detector is connected..."));
	}
	
	/**
	 * Writes the translated label, after LabelTextHandler.removeFormatingCharacters, under the
	 * LABELS_TRANSLATIONS section using the label key itself. Any exception is logged and
	 * swallowed, so translateXMLProperties goes on with the next key.
	 */
	private void addLabelsProperty(String key, XMLProperties properties) {
		try {
			properties.setProperty(XMLProperties.LABELS_TRANSLATIONS, key, LabelTextHandler.removeFormatingCharacters(getTranslation(key)));
		} catch (Exception e) {
			logger.info(e);
		}
	}
	
	/**
	 * Returns the map entry for the key, or "???" when the key is null or has no entry. For
	 * example, "medium" gives "Medium" with no bundle, while an unknown setting value such as
	 * "xyz" gives "???" and never null.
	 */
	public String getTranslation (String key) {
		String translation = key == null ? null : translations.get(key);
		if (translation == null) {
			return "???";
		}else {
		return translation;
		}
	}

	/**
	 * Runs in two passes: first the stored setting values listed in propertiesToBeTranslated, then
	 * the label texts listed in labelsToBeTranslated. Each key is handled on its own, so a failure
	 * on one key does not stop the rest.
	 */
	public void translateXMLProperties(XMLProperties properties) {
		for (Iterator<String> iterator = propertiesToBeTranslated.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			translateXMLProperty(key, properties);
		}
		for (Iterator<String> iterator = labelsToBeTranslated.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			addLabelsProperty(key, properties);
		}

	}
	
	/**
	 * Reads the value currently stored under the setting tag and writes its display text under the
	 * BASE_TRANSLATIONS section with the same tag as key. For example, shock stored as "high"
	 * writes "High". When the stored value is null or has no map entry, "???" is written.
	 * Exceptions are logged and swallowed.
	 */
	private void translateXMLProperty(String key, XMLProperties properties) {
		try {
			properties.setProperty(XMLProperties.BASE_TRANSLATIONS, key, getTranslation(properties.getProperty(key)));
		} catch (Exception e) {
			logger.info(e);
		}
	}
	
	/**
	 * Same lookup as getTranslation, so unknown or null label keys also give "???".
	 */
	public String getLabel(String key) {
		return getTranslation(key);	
	}
}
