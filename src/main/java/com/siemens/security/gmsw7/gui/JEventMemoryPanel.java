/*
 * Shows a device's event memory as a table of date, time and event text, with a toolbar for saving
 * a report, uploading and clearing. addBinary clears the table and reads the device's current
 * minute counter. It passes one or two address ranges of the event memory to processAddresses,
 * which decodes each 4-byte record into a row and a text line. A reset flag is shared between
 * those calls, and it switches later rows from absolute dates to times relative to the reset. The
 * joined text is stored in the configuration under "eventmemory", and clear stores "-" there
 * instead.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.memorymap.HardcodedAddresses;
import com.siemens.security.gmsw7.memorymap.MemoryBinary;
import com.siemens.security.gmsw7.memorymap.MemoryMapConversionException;
import com.siemens.security.gmsw7.memorymap.MemoryMapOutOfRangeException;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class JEventMemoryPanel extends JPanel {

	private static Logger logger = Logger.getLogger(JEventMemoryPanel.class);

	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private DefaultTableModel jTableModel = null;

    private JToolBar jToolBar = null;
    private JButton jButtonUpload = null;
    private JButton jButtonClear = null;
    private JButton jButtonSaveReportAs = null;

    private static final String EMPTY_STRING = "";
    private static final String END_OF_LINE_STRING = "\n";
	private static final String SPACE_STRING = " ";

    /**
     * Shared by every instance; the constructor fixes it to exactly two integer digits, so hours
     * and minutes print as "05" or "13".
     */
    private static NumberFormat numberFormat00 = NumberFormat.getInstance();
	/**
	 * The index equals the flag's bit position in a record's flags byte: bits 0–1 are REMOTE/TEST,
	 * bits 2–5 the sensor events, bit 6 Alarm and bit 7 Reset.
	 */
	private static Object[] events = new Object[]{"REMOTE","TEST","Temperature","Drill","Shock","Integration","Alarm","Reset"};
	private static final SimpleDateFormat timeFormatDate = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat timeFormatTime = new SimpleDateFormat("HH:mm");

    /**
	 * This is the default constructor
	 */
	public JEventMemoryPanel() {
		super();
		initialize();
		numberFormat00.setMinimumIntegerDigits(2);
		numberFormat00.setMaximumIntegerDigits(2);
	}

	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.ipadx = 117;
        gridBagConstraints2.insets = new Insets(10, 10, 10, 10);

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 100.0D;
        gridBagConstraints1.weighty = 100.0D;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        this.setLayout(new GridBagLayout());

        this.add(getJToolBar(), gridBagConstraints2);
		this.add(getJScrollPane(), gridBagConstraints1);
		this.setSize(730, 100);
		this.setPreferredSize(new Dimension(730, 100));
        // Hands this panel to the shared action holder, the same holder the toolbar buttons take
        // their actions from.
        Globals.getActions().setJEventMemoryPanel(this);
	}

    /**
     * This method initializes jTable
     *
     * @return JTable
     */
	private JTable getJTable() {
		if (jTable == null) {
			// Without a main frame a bare table is returned: jTableModel stays null and no columns
			// are created.
			if (Globals.getTheMainFrame() == null) {
				jTable = new JTable();
				return jTable;
			}
			jTableModel = new DefaultTableModel();
			jTable = new JTable(jTableModel);
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableModel.addColumn(TextProvider.instance().getLabel(TextProvider.LABEL_EVENTMEMORYHEADER_DATE));
			jTableModel.addColumn(TextProvider.instance().getLabel(TextProvider.LABEL_EVENTMEMORYHEADER_TIME));
			jTableModel.addColumn(TextProvider.instance().getLabel(TextProvider.LABEL_EVENTMEMORYHEADER_EVENT));
			// With auto-resize off, the fixed widths 100/100/564 are kept, and the scroll pane
			// scrolls sideways when the panel is narrower.
			jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTable.getColumnModel().getColumn(0).setPreferredWidth(100);
			jTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			jTable.getColumnModel().getColumn(2).setPreferredWidth(564);
		}
		return jTable;
	}

	/**
	 * This method initializes jScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

    /**
     * This method initializes jToolBar
     *
     * @return JToolBar
     */
    private JToolBar getJToolBar() {
        if (jToolBar == null) {
            jToolBar = new JToolBar();
            jToolBar.add(getJButtonSaveReportAs());
            jToolBar.addSeparator(Globals.toolBarSeparator);
            jToolBar.add(getJButtonUpload());
            jToolBar.add(getJButtonClear());
            jToolBar.setFloatable(false);
        }
        return jToolBar;
    }

    private JButton getJButtonUpload() {
    	if (jButtonUpload == null) {
			// Same no-main-frame fallback as the table: a plain button with fixed text and no
			// action.
			if (Globals.getTheMainFrame() == null) {
				jButtonUpload = new JButton();
				jButtonUpload.setText("Event Memory Upload");
				return jButtonUpload;
			}
    		jButtonUpload = new JToolBarButton(Globals.getActions().eventMemoryUploadAction);
    	}
    	return jButtonUpload;
    }

    private JButton getJButtonClear() {
    	if (jButtonClear == null) {
			if (Globals.getTheMainFrame() == null) {
				jButtonClear = new JButton();
				jButtonClear.setText("Clear");
				return jButtonClear;
			}
    		jButtonClear = new JToolBarButton(Globals.getActions().eventMemoryClearAction);
    	}
    	return jButtonClear;
    }

    private JButton getJButtonSaveReportAs() {
    	if (jButtonSaveReportAs == null) {
			if (Globals.getTheMainFrame() == null) {
				jButtonSaveReportAs = new JButton();
				jButtonSaveReportAs.setText("Save Report As...");
				return jButtonSaveReportAs;
			}
			jButtonSaveReportAs = new JToolBarButton(Globals.getActions().reportSaveAsAction);
    	}
    	return jButtonSaveReportAs;
    }

	public void addBinary(MemoryBinary eventmemory, MemoryBinary momentanzeit)
	throws MemoryMapConversionException, MemoryMapOutOfRangeException {

		jTableModel.setRowCount(0);

		// Builds the current device time as a 24-bit minute count from 16 low bits plus 8 high
		// bits shifted by 16; e.g. low 0x1234 and high 0x01 give 0x011234 = 70196 minutes.
		int momentanzeitMin = momentanzeit.getUnsignedAt(HardcodedAddresses.addressTimeLow, 0, 16);
		momentanzeitMin += momentanzeit.getUnsignedAt(HardcodedAddresses.addressTimeHigh, 0, 8) << 16;

		// The memory holds 4-byte records in two equal halves, with a 24-bit value at the record
		// start and a flags byte at +3. E.g. start 0 and length 256 give a second half from 128,
		// the first half's last record at 124 and the second half's last record at 252.
		int minAddress = eventmemory.getStartAddress();
		int maxAddress = minAddress+eventmemory.getByteLength();
		int secondHalfMinAddress =minAddress+(eventmemory.getByteLength())/2;
		int firstHalfMaxAddress = secondHalfMinAddress-4;
		int secondHalfMaxAddress = maxAddress -4;
		int firstHalfMaxValue = eventmemory.getUnsignedAt(secondHalfMinAddress-4, 0, 24);
		int secondHalfMaxValue = eventmemory.getUnsignedAt(secondHalfMinAddress, 0, 24);
		boolean[] resetFound = {false};

		String history=EMPTY_STRING;


		// If the first half's last slot is empty (0xFFFFFF) while the second half's first slot
		// holds data, the halves are decoded separately. The second half's text then goes before
		// the first half's, matching the rows the second call inserts above the first call's.
		// Otherwise the whole memory is decoded as one range.
		if((firstHalfMaxValue == 0xFFFFFF) & (secondHalfMaxValue !=0xFFFFFF))  {
			String history1 = processAddresses (eventmemory, momentanzeitMin, minAddress, firstHalfMaxAddress, resetFound);
			history =processAddresses (eventmemory, momentanzeitMin, secondHalfMinAddress, secondHalfMaxAddress, resetFound)+history1;
		}
		else {
			history = processAddresses (eventmemory, momentanzeitMin, minAddress, secondHalfMaxAddress, resetFound);
		}

		// When every record was skipped, clear() empties the table and stores "-" instead of an
		// empty history.
		if(jTableModel.getRowCount() == 0)
		{
			clear();
			return;
		}

		try{
			// Failures while storing the history are only logged; the table keeps its rows.
			Globals.getInstance().getConfig().setProperty(XMLProperties.BASE_TRANSLATIONS,"eventmemory",history);
		}
		catch(Exception ex){
			logger.info(ex);
		}
	}

	/**
	 * Walks records from maxAddress down to minAddress in steps of 4, inserting each decoded row
	 * at the top of the table. Returns the text lines in the same top-to-bottom order. resetFound
	 * is an in/out flag shared across calls.
	 */
	private String processAddresses (MemoryBinary eventmemory, int momentanzeitMin, int minAddress, int maxAddress
			, boolean[] resetFound)

	throws MemoryMapConversionException, MemoryMapOutOfRangeException {

		String history = "";

		for (int a = maxAddress; a>=minAddress; a-=4){
			StringBuffer properties = new StringBuffer();
			int value = eventmemory.getUnsignedAt(a, 0, 24);
			// Records whose top timestamp byte is 0xFF are unused slots, and records with no flag
			// bits set are skipped too.
			if ((value & 0xFF0000) == 0xFF0000) {
				continue;
			}
			String eventString = "";
			int events = eventmemory.getUnsignedAt(a+3, 0, 8);
			if (events == 0) {
				continue;
			}
			else if ((events & 0x80) != 0) {
				eventString += JEventMemoryPanel.events[0x7]+" | ";
			}
			boolean order = false;
			// Bits 0 and 1 are joined with " + " and followed by " active | "; e.g. flags 0x03
			// give "REMOTE + TEST active | ".
			for (int e = 0; e<2; e++) {
				if ((events & (1<<e)) != 0) {
					if (order) { eventString += " + "+JEventMemoryPanel.events[e]; }
					else { eventString += JEventMemoryPanel.events[e]; }
					order = true;
				}
			}
			if (order) { eventString += " active | "; order=false; }
			// Each of bits 2–5 is followed by a space, and later ones get a "+ " prefix; e.g.
			// flags 0x0C give "Temperature + Drill ".
			for (int e = 2; e<6; e++) {
				if ((events & (1<<e)) != 0) {
					if (order) { eventString += "+ "+JEventMemoryPanel.events[e]+" "; }
					else { eventString += JEventMemoryPanel.events[e]+" "; }
					order = true;
				}
			}
			if ((events & (1<<6)) != 0) { eventString += JEventMemoryPanel.events[6]; }
			// Removes a trailing separator; e.g. flags 0x81 give "Reset | REMOTE active" instead
			// of ending in " | ".
			if (eventString.endsWith(" | ")) eventString = eventString.substring(0, eventString.length()-3);
			String date="";
			String time="";
			// After a reset record has been passed, the value is shown as an offset from the reset
			// rather than against the current minute count. E.g. 1500 gives 1500%60 = 0 minutes,
			// (1500/60)%24 = 1 hour and 1500/60/24 = 1 day, so "Reset + 1 day" at "01:00"; a value
			// of 0 gives "Reset".
			if (resetFound[0]) {
				int min = value % 60;
				int hours = (value / 60) % 24;
				int days = (value / 60) / 24;
				time = numberFormat00.format(hours)+":"+numberFormat00.format(min);
				date = "Reset";
				if(value !=0)
				{
					if(days==1){
						date = "Reset + "+Integer.toString(days)+" day";
					}
					else{
						date = "Reset + "+Integer.toString(days)+" days";
					}
				}

			} else { // resetFound == false
				// Absolute time is now minus (current minutes − value) minutes, computed in long;
				// e.g. 70196 and 70136 give a time 60 minutes before now.
				long calendarMilliSec = (new Date()).getTime();
				Date eventzeit = new Date(calendarMilliSec-(((momentanzeitMin-value)*1000L)*60L));
				date = timeFormatDate.format(eventzeit);
				time = timeFormatTime.format(eventzeit);
			}

			// Since addresses descend and each row goes to index 0, the table ends in ascending
			// address order from the top.
			jTableModel.insertRow(0, new Object[]{date, time, eventString});

			properties.append(date).append(SPACE_STRING);
			properties.append(time).append(SPACE_STRING);
			properties.append(eventString).append(END_OF_LINE_STRING);


			// The flag is checked after this record's row is built. So the reset record itself
			// still gets an absolute time, and only records processed later, including those in a
			// following call, become relative.
			if (eventmemory.getUnsignedAt(a+3, 7, 1) != 0 && !(resetFound[0])) {
				resetFound[0] = true;
			}

			// Prepended so the text lines follow the same order as the table rows.
			history = properties.toString()+history;
		}
		return history;

	}


	public void clear() {
		// Empties the rows and stores "-" as the event memory text; a storage failure is only
		// logged.
		jTableModel.setRowCount(0);
		try{
			Globals.getInstance().getConfig().setProperty(XMLProperties.BASE_TRANSLATIONS,"eventmemory","-");
		}
		catch(Exception ex){
			logger.info(ex);
		}
	}

}
