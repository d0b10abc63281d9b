/*
 * Builds the Swing menu actions that load and save configuration, report and signal files, and
 * that talk to the detector over the serial port held by Globals. Each action follows the same
 * frame: set an hourglass cursor, run the work inside a try, show MessageException text in a
 * dialog and the status bar or any other exception as an internal error, then refresh observers,
 * action states and the cursor. Detector work reads the type from info memory A, converts raw
 * memory to a MemoryTable through a cached MemoryTransformation, and merges that table into the
 * shared XML config. Writing goes the other way, from config table to binary to erased and
 * rewritten flash. The settings and event memory panels are injected through setters and must be
 * set before the actions that use them run.
 */
package com.siemens.security.gmsw7.application;

import com.siemens.security.gmsw7.commands.CommandBase;
import com.siemens.security.gmsw7.commands.CommandSynchronMemory;
import com.siemens.security.gmsw7.gui.JEventMemoryPanel;
import com.siemens.security.gmsw7.gui.JSettingsPanel;
import com.siemens.security.gmsw7.gui.JSignalsSelectionDialog;
import com.siemens.security.gmsw7.memorymap.HardcodedAddresses;
import com.siemens.security.gmsw7.memorymap.MemoryBinary;
import com.siemens.security.gmsw7.memorymap.MemoryMap;
import com.siemens.security.gmsw7.memorymap.MemoryMapConversionException;
import com.siemens.security.gmsw7.memorymap.MemoryMapOutOfRangeException;
import com.siemens.security.gmsw7.memorymap.MemoryTable;
import com.siemens.security.gmsw7.memorymap.MemoryTransformation;
import com.siemens.security.gmsw7.report.Report;
import com.siemens.security.gmsw7.signal.Signals;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;

/**
 * Factory of menu actions.
 */
public class Actions {
	/**
	 * Name of the transformation used to decode info memory A before the real detector type is
	 * known.
	 */
	private static final String GM730 = "GM730";
	private Messages messages;
	private static Logger logger = Logger.getLogger(Actions.class);

	/**
	 * Shared application state that supplies the comm port, the config, the signals and the status
	 * bar for every action.
	 */
	private Globals globals;
	private JSettingsPanel jSettingsPanel = null;
	private JEventMemoryPanel jEventMemoryPanel = null;

	/**
	 * Factory of memory transformations. Used to convert memory bytes to table
	 * items and vice versa.
	 */
	private static HashMap<String, MemoryTransformation> transformations = new HashMap<String, MemoryTransformation>();

	public Actions(Globals globals, Messages messages) {
		this.globals = globals;
		this.messages = messages;
	}

	/**
	 * Returns the transformation that decodes the info memory A block, which getDetectorType needs
	 * before the actual detector type is known.
	 */
	private MemoryTransformation getGM730Transformation() throws Exception {
		return getTransformation(GM730);
	}

	/**
	 * Looks up the cache that all instances share, and on a miss builds a transformation from the
	 * MemoryMap singleton, initialises it with the name, and stores it. Later calls for the same
	 * name reuse that object, so init runs once per name for the life of the class.
	 */
	private MemoryTransformation getTransformation(String transformationName) throws Exception {
		MemoryTransformation transformation = transformations.get(transformationName);
		if (transformation == null) {
			transformation = new MemoryTransformation(MemoryMap.getInstance());
			transformation.init(transformationName);
			transformations.put(transformationName, transformation);
		}
		return transformation;
	}

	/**
	 * Passively reads the memory from the detector and transform it to a config
	 * tree item. Does not modify the memory on the detector.
	 */
	private void uploadFromDetectorToConfig(String memoryTag, String detectorType, boolean uploadGlobalHiddenMemoryAreas)
			throws Exception, MemoryMapConversionException {
		// The flag decides whether hidden areas of the named block are part of the binary; signals
		// are read with false and the info memories with true.
		MemoryBinary mb = new MemoryBinary(memoryTag, uploadGlobalHiddenMemoryAreas);
		CommandSynchronMemory cmd = new CommandSynchronMemory(globals.getCommPort(), mb);

		// Upload only reads from the detector into mb; nothing is written back.
		cmd.upload();

		MemoryTransformation mt = getTransformation(detectorType);
		MemoryTable mm = mt.transformBinaryToTable(mb);

		logger.info("Read Map: " + mm);
		logger.info("binary: " + mb.dump());

		// Merges the decoded name/value pairs into the live config, so each call adds or replaces
		// keys from one memory block.
		globals.getConfig().putHashtable(mm);
	}

	/**
	 * Passively reads the info memory section and returns the detector type.
	 */
	private String getDetectorType(boolean verifyDetectorTypeIsTheSameAsConfig) throws Exception, MemoryMapConversionException {
		// Info memory A is read with hidden areas included because that is where the detector type
		// field is decoded from.
		MemoryBinary mb = new MemoryBinary("info_mem_a", true);
		CommandSynchronMemory cmd = new CommandSynchronMemory(globals.getCommPort(), mb);

		// Drops bytes already waiting on the port so they are not taken as part of the upload
		// reply.
		cmd.trashInput();
		cmd.upload();

		// The GM730 layout is used whatever is connected, since the type is only known after this
		// decode.
		MemoryTransformation mt = getGM730Transformation();
		MemoryTable mm = mt.transformBinaryToTable(mb);

		String detectorType = mm.get("detectorType");

		// Rejects the marker "---" and any type without a node under /config/detectors before
		// anything else uses the type.
		throwExceptionIfDetectorIsNotConfigured(detectorType);

		// Throws only when all three conditions hold: the check is requested, the type differs
		// from the loaded config, and hidden memory access is off. With hidden access on, a
		// mismatched detector is accepted.
		if (verifyDetectorTypeIsTheSameAsConfig)
			if (!globals.config.getProperty("detectorType").equals(detectorType))
				if (!Globals.getTheMainMenuBar().allowAccessToHiddenMemory())
					throw new MessageException(Globals.getMessages().wrongDetectorTypeConnected);

		return detectorType;
	}

	private void throwExceptionIfDetectorIsNotConfigured(String detectorType) throws TransformerException, MessageException {
		// Root of the bundled configuration XML that lists the known detectors.
		Element xml = Globals.getInstance().getConfigurationRoot();

		// "---" is the value decoded for an unset type; it is turned away before the XPath lookup.
		if ("---".equals(detectorType)) {
			logger.warn("Unknown Detector Type '" + detectorType + "'. You might use an old software with a newer detector.");
			throw new MessageException(Globals.getMessages().wrongDetectorTypeConnected);
		}

		// The type is used as an element name, so a connected detector of type GM730 is known only
		// when /config/detectors/GM730 exists.
		boolean detectorIsKnown = null != XPathAPI.selectSingleNode(xml, "/config/detectors/" + detectorType);

		if (!detectorIsKnown) {
			logger.warn("The detector connected is a '" + detectorType + "'. Which is not compatible with this software.");
			throw new MessageException(Globals.getMessages().wrongDetectorTypeConnected);
		}
	}

	/**
	 * Converts the config tree in a memory binary format and writes it in the
	 * detector.
	 * 
	 * Afterwards, writes the marker byte 90 at the given checksum address.
	 */
	private void downloadToDetectorAndWriteFlash(String memoryTag, int addressChecksum, String detectorType) throws Exception,
			MemoryMapConversionException {
		// Hidden areas are always included here, so the whole block, hidden parts too, is rebuilt
		// from the config and written.
		MemoryBinary mb = new MemoryBinary(memoryTag, true);
		CommandSynchronMemory cmd = new CommandSynchronMemory(globals.getCommPort(), mb);

		MemoryTransformation mt = getTransformation(detectorType);

		// Builds the table from the current config values, which must already hold the panel
		// edits.
		MemoryTable mm = new MemoryTable(globals.getConfig().getHashtable());
		mt.transformTableToBinary(mm, mb);

		logger.info("Write Map: " + mm);
		logger.info("binary: " + mb.dump());

		/*
		 * write data using the flash algorithm
		 */

		globals.setStatus(messages.writeDataToDetector);
		// Flash must be erased before it is written; the erase covers the region of this memory
		// binary.
		cmd.eraseFlash();
		cmd.writeFlash();

		/*
		 * write the marker byte at the checksum address
		 */

		cmd.writeFlashOneByte(addressChecksum, 90);
	}

	/**
	 * Opens a config file chosen by the user, then refreshes enabled states whether or not opening
	 * worked.
	 */
	public Action configOpenAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_CONFIGOPEN),
			"config_open", new Integer(KeyEvent.VK_O)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			try {
				Globals.getInstance().getConfig().open();
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}
			globals.updateActions();
		}
	};

	public Action configSaveAsAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_CONFIG_SAVEAS),
			"config_saveas", new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			try {
				// Pushes the values in the settings panel into the config first, so the saved file
				// matches what is on screen.
				jSettingsPanel.updateFields(true);
				globals.getConfig().saveAs();
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}
		}
	};

	public Action configDefaultAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_CONFIG_DEFAULT),
			"config_default", new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			try {
				// Replaces the config with the bundled defaults for the type now in the config;
				// for a type GM730 the resource is gm730_default.xml under the configuration
				// folder.
				XMLProperties config = Globals.getInstance().getConfig();

				String detectorType = config.getProperty("detectorType");

				// With no known type ("---") nothing is loaded, but the config is still marked as
				// not read from a detector.
				if (!"---".equals(detectorType))
					config.open(this.getClass().getResourceAsStream(
							"/com/siemens/security/gmsw7/resources/configuration/" + detectorType.toLowerCase() + "_default.xml"),
							true);

				globals.setConfigFromDetector(false);
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}
		}
	};

	public Action reportSaveAsAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_REPORT_SAVE_AS),
			"report_saveas", new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			try {
				// The report is built from the config, so panel values are pushed in and the
				// labels translated before it is written.
				jSettingsPanel.updateFields(true);
				TextProvider.instance().translateXMLProperties(globals.getConfig());
				new Report().saveAs();
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}
			globals.updateActions();
		}
	};

	public Action detectorUploadAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_UPLOAD),
			"detector_upload", new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			detectorUpload(false);
		}
	};

	public Action detectorDownloadAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_DETECTOR_DOWNLOAD),
			"detector_download", new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {

			// Writes the edited config to the detector, then reads it back so the config and the
			// screen show what the detector now holds.
			globals.setCursorHourglass();

			try {

				/* stop any running async command */
				globals.setStatus(messages.connectingToDetector);
				// A running signal stream would share the port, so it is stopped before any
				// synchronous exchange.
				globals.stopAsyncCommand();

				try {
					/* take over the values from the settings panel */
					jSettingsPanel.updateFields(true);

					
					globals.setStatus(messages.verifyIfCompatibleDetector);
					// Passing true refuses to write to a detector of another type than the config,
					// unless hidden memory access is on.
					String detectorType = getDetectorType(true);

					// Info memory B is always written; after each block the marker byte goes to
					// that block's checksum address.
					downloadToDetectorAndWriteFlash("info_mem_b", HardcodedAddresses.addressInfoMemBChk, detectorType);
					
					/* when hidden memory is allowed, write Info Memory A down */
					if (Globals.getTheMainMenuBar().allowAccessToHiddenMemory())
						downloadToDetectorAndWriteFlash("info_mem_a", HardcodedAddresses.addressInfoMemAChk, detectorType);

					/*
					 * now, read hardware configurations
					 */

					globals.setStatus(messages.readDataFromDetector);
					// The three blocks are read back in the same order as a plain upload, then
					// older firmware values are mapped.
					uploadFromDetectorToConfig("signals", detectorType, false);
					uploadFromDetectorToConfig("info_mem_a", detectorType, true);
					uploadFromDetectorToConfig("info_mem_b", detectorType, true);
					hackConfig();
					
					// Both checks only show a notice; the download has already finished when they
					// run.
					if ("normallyOpen".equals(globals.getConfig().getProperty("alarmRelais"))) //$NON-NLS-1$
						MessageException.showMessage(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_ALARM_RELAY_NORMALY_OPEN));

					if (!"usermode".equals(globals.getConfig().getProperty("dipswitch"))) //$NON-NLS-1$ //$NON-NLS-2$
						MessageException.showMessage(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_DIPSWITCH_NOT_IN_USE_MODE));
				} catch (MemoryMapConversionException ee) {
					// Conversion errors are passed on unchanged to the outer handlers below.
					throw ee;
				}

				globals.setStatus(messages.ready);
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}

			// Runs even after a failure, so views and menu states always reflect the config as it
			// now stands.
			globals.getConfig().forceNotifyObservers();
			globals.updateActions();
			globals.setCursorArrow();
		}
	};
	public Action signalOpenAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_SIGNAL_OPEN),
			"signal_open", new Integer(KeyEvent.VK_O)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			try {
				// Loads recorded signals from a file into the shared signal store.
				globals.signals.open();
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}
			globals.updateActions();
		}
	};

	public Action signalSaveAsAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_SAVEAS),
			"signal_saveas", new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			try {
				globals.signals.saveAs();
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}
			globals.updateActions();
		}
	};

	public Action signalSelectAction = new ActionAdapter("Select Signals (restricted use)", null,
			new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			// The dialog is shown and closed before the action states are refreshed.
			JSignalsSelectionDialog dlg = new JSignalsSelectionDialog(Globals.getTheMainFrame());
			dlg.show();
			globals.updateActions();
		}
	};

	public Action allowHiddenMemoryAction = new ActionAdapter("Allow Access to Hidden Memory", null,
			new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			// Reads the checkbox state from the main menu bar and applies it to the MemoryMap
			// singleton, which the cached transformations were built from.
			boolean allow = Globals.getTheMainMenuBar().allowAccessToHiddenMemory();
			MemoryMap.getInstance().setAllowHiddenMemory(allow);
		}
	};

	public Action signalStartAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_START), "start",
			new Integer(KeyEvent.VK_L)) {
		private static final long serialVersionUID = 1L;

		// Starting the signal display first does a full config upload, marks the config as from
		// the detector, and then starts the asynchronous stream with real data (false).
		public void actionPerformed(ActionEvent evt) {

			globals.setCursorHourglass();

			try {
				detectorUpload_inner(false);

				globals.setConfigFromDetector(true);

				globals.startAsyncCommand(false);

				globals.setStatus(messages.displayingSignals);
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}

			globals.config.forceNotifyObservers();
			globals.updateActions();
			globals.setCursorArrow();
		}
	};

	/**
	 * Debugging function
	 */
	public Action signalStartSampleDataAction = new ActionAdapter("Feed Sample Data", null, null) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			try {
				globals.startAsyncCommand(true);
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}
			globals.updateActions();
		}
	};

	public Action signalStopAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_STOP), "stop",
			new Integer(KeyEvent.VK_M)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {

			try {

				// The stream is stopped before crop so no new samples arrive while the signal
				// store is trimmed.
				Globals.getInstance().stopAsyncCommand();

				globals.signals.crop();

				globals.setStatus(messages.ready);
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}

			// Observers are told of the change even when stopping failed.
			globals.signals.notifyObservers(Signals.SIGNALS_CHANGED);
			globals.updateActions();
		}
	};

	public Action signalClearAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_SIGNALCLEAR), "clear",
			new Integer(KeyEvent.VK_R)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			try {

				// Stopping errors are reported, but the signals below are cleared and observers
				// told in every case.
				Globals.getInstance().stopAsyncCommand();

				globals.setStatus(messages.ready);
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}

			globals.signals.clear();
			globals.signals.notifyObservers(Signals.SIGNALS_CHANGED);
			globals.updateActions();
		}
	};

	public Action eventMemoryUploadAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_EVTMEMORYUPLOAD),
			"event_memory_upload", new Integer(KeyEvent.VK_S)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent evt) {
			detectorUpload(true);
		}
	};

	public Action eventMemoryClearAction = new ActionAdapter(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIONS_MENU_MEMORY_CLEAR), "clear",
			new Integer(KeyEvent.VK_R)) {
		private static final long serialVersionUID = 1L;

		// Erases the detector's event memory, which lives in two flash blocks with their own
		// binary and command objects.
		public void actionPerformed(ActionEvent evt) {
			globals.setCursorHourglass();

			try {
				// No comparison with the config is needed here, only a known type that has event
				// memory.
				String detectorType = getDetectorType(false);

				throwExceptionIfEventMemoryNotSupported(detectorType);

				MemoryBinary mb = new MemoryBinary("main_mem_1", true);
				CommandSynchronMemory cmd = new CommandSynchronMemory(globals.getCommPort(), mb);
				globals.setStatus(messages.writeDataToDetector);
				cmd.eraseFlash();

				mb = new MemoryBinary("main_mem_2", true);
				cmd = new CommandSynchronMemory(globals.getCommPort(), mb);
				globals.setStatus(messages.writeDataToDetector);
				cmd.eraseFlash();

				// The panel is emptied only after both erases worked; a failure leaves its
				// contents as they were.
				jEventMemoryPanel.clear();

				globals.setStatus(messages.ready);
			} catch (MessageException t) {
				t.showMessage();
				globals.setStatus(t.getMessage());
			} catch (Exception t) {
				MessageException.showInternalError(t);
			}

			globals.getConfig().forceNotifyObservers();
			globals.updateActions();
			globals.setCursorArrow();
		}
	};

	/**
	 * Generic Action adapter, used to create action classes with the
	 * actionPerformed() being implemented as an anonymous class.
	 * 
	 */
	protected abstract class ActionAdapter extends AbstractAction {

		/**
		 * A null image name gives no icon, and a null mnemonic leaves the action without a key
		 * mnemonic.
		 */
		public ActionAdapter(String name, String imageName, Integer mnemonic) {
			super(name, loadIcon(imageName));
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public abstract void actionPerformed(ActionEvent evt);
	}

	/**
	 * Shared body of the config upload and event memory upload actions; eventMemory selects
	 * whether event memory and RAM are read as well.
	 */
	private void detectorUpload(boolean eventMemory) {

		globals.setCursorHourglass();

		try {

			/* discard pending input */
			new CommandBase(globals.getCommPort()).trashInput();

			/* now, read hardware configurations */
			detectorUpload_inner(eventMemory);

			// Reached only when the upload completed, so the config is marked as from the detector
			// only on success.
			globals.setConfigFromDetector(true);
			
			globals.setStatus(messages.ready);

		} catch (MessageException t) {
			t.showMessage();
			globals.setStatus(t.getMessage());
		} catch (Exception t) {
			MessageException.showInternalError(t);
		}

		// Runs after both success and failure, so the views show whatever part of the config was
		// filled.
		globals.getConfig().forceNotifyObservers();
		globals.updateActions();
		globals.setCursorArrow();
	}

	/**
	 * Reads the detector's configuration into the config; also used by the start action before
	 * streaming. Throws on any failure, so callers handle reporting.
	 */
	private void detectorUpload_inner(boolean eventMemory) throws Exception, MemoryMapConversionException, TransformerException,
			MemoryMapOutOfRangeException {

		globals.setStatus(messages.connectingToDetector);
		// The stream is stopped and the port drained again, so data left by the stopped command is
		// not read as an upload reply.
		globals.stopAsyncCommand();
		new CommandBase(globals.getCommPort()).trashInput();

		// The old base properties are removed first, so keys from a previously read or loaded
		// config do not stay next to the new values.
		globals.getConfig().removeBranch(XMLProperties.BASE_PROPERITES);

		globals.setStatus(messages.readDataFromDetector);
		String detectorType = getDetectorType(false);

		uploadFromDetectorToConfig("signals", detectorType, false);
		uploadFromDetectorToConfig("info_mem_a", detectorType, true);
		uploadFromDetectorToConfig("info_mem_b", detectorType, true);
		// Must run after info memory B is read, since it looks at the firmware version and user
		// mode values from the upload.
		hackConfig();
		
		// Cleared on every upload, so event entries from an earlier detector are not shown next to
		// a new config.
		jEventMemoryPanel.clear();

		if (eventMemory) {
			// Throws before any event memory traffic when the type lacks event memory.
			throwExceptionIfEventMemoryNotSupported(detectorType);

			MemoryBinary mbEvent = new MemoryBinary("main_mem", true);
			CommandSynchronMemory cmd = new CommandSynchronMemory(globals.getCommPort(), mbEvent);
			cmd.upload();
			logger.info("binaryEventMemory: " + mbEvent.dump());

			// RAM is read along with the event memory and both binaries go to the panel together.
			MemoryBinary mbRAM = new MemoryBinary("ram", true);
			cmd = new CommandSynchronMemory(globals.getCommPort(), mbRAM);
			cmd.upload();
			logger.info("binaryRAM: " + mbRAM.dump());

			jEventMemoryPanel.addBinary(mbEvent, mbRAM);
		}
	}

	private void throwExceptionIfEventMemoryNotSupported(String detectorType) throws TransformerException, MessageException {
		Element xml = Globals.getInstance().getConfigurationRoot();

		// Event memory support is marked by a yes element under the type's node; for type GM730
		// the path is /config/has_event_memory/detector_GM730/yes.
		boolean eventMemoryIsSupported = null != XPathAPI.selectSingleNode(xml, "/config/has_event_memory/detector_" + detectorType
				+ "/yes");

		if (!eventMemoryIsSupported)
			throw new MessageException(Globals.getMessages().thisDetectorHasNoEventMemory);
	}

	public void setJSettingsPanel(JSettingsPanel jSettingsPanel) {
		this.jSettingsPanel = jSettingsPanel;
	}

	public void setJEventMemoryPanel(JEventMemoryPanel jEventMemoryPanel) {
		this.jEventMemoryPanel = jEventMemoryPanel;
	}

	/**
	 * Icons are PNG files under the toolbar resource folder; a missing file is logged and the
	 * action has no icon.
	 */
	private ImageIcon loadIcon(String iconName) {
		if (iconName == null)
			return null;
		else {
			String iconFileName = "/com/siemens/security/gmsw7/resources/toolbar/" + iconName + ".png";
			URL imgURL = this.getClass().getResource(iconFileName);

			if (imgURL != null)
				return new ImageIcon(imgURL);
			else {
				logger.warn("Icon not found: " + iconFileName);
				return null;
			}
		}
	}
	
	/**
	 * For firmware versions below 1.7 the values are read from the older userModeShock and
	 * userModeDigitalFilter keys and copied into shock and digitalFilter. For example sw_ver "1.6"
	 * parses to 1.6, which is below 1.7, so both are copied; "1.7" leaves the config unchanged.
	 */
	private void hackConfig() 
	{
		try
		{
			String swVersion = Globals.getInstance().getConfig().getProperty("sw_ver");
			double swVer = Double.valueOf(swVersion).doubleValue();
			if (swVer < 1.7)
			{
				// copy the user mode values of older firmware to the current properties
				String oldShock = Globals.getInstance().getConfig().getProperty("userModeShock");
				Globals.getInstance().getConfig().setProperty("shock", oldShock);
	
				String oldDigFilter = Globals.getInstance().getConfig().getProperty("userModeDigitalFilter");
				Globals.getInstance().getConfig().setProperty("digitalFilter", oldDigFilter);
			}
		}
		catch (Exception ex) 
		{
			// A missing or non-numeric sw_ver makes the parse throw; it is logged and the config
			// stays as uploaded, so the upload still succeeds.
			logger.error("HackConfig() error.",ex);
		}
	}

}
