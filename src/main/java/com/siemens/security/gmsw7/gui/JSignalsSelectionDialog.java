/*
 * A modal dialog for choosing up to four signal definitions through a chain of combo boxes. Each
 * box offers only definitions not already chosen in the boxes above it, and only those whose size
 * still fits in a budget of 24. initialize registers the four boxes in display order and fills the
 * first through update_fields(-1). Each change in a box reaches actionPerformed, which calls
 * update_fields with that box's index; the boxes below are emptied and only the next one is
 * refilled. Save passes the chosen definitions to the signals object held by Globals, and Cancel
 * just closes the dialog. The dialog is the ActionListener for both buttons and all four boxes.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.signal.SignalDefinition;
import com.siemens.security.gmsw7.signal.SignalDefinitions;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class JSignalsSelectionDialog extends JDialog implements ActionListener {
    
    private JPanel jContentPane = null;
    
    private JPanel jSouthPanel = null;
    
    private JButton jButtonSave = null;
    
    private JButton jButtonCancel = null;
    
    private JPanel jCenterPanel = null;
    
    private JLabel jLabelSignal1 = null;
    
    private JComboBox jComboBoxSignal2 = null;
    
    private JLabel jLabelSignal2 = null;
    
    private JComboBox jComboBoxSignal1 = null;
    
    private JLabel jLabelSignal3 = null;
    
    private JComboBox jComboBoxSignal3 = null;
    
    private JLabel jLabelSignal4 = null;
    
    private JComboBox jComboBoxSignal4 = null;
    
    /**
     * Holds the four combo boxes top to bottom; its indexes are the positions that update_fields
     * and actionPerformed work with, so it must stay in display order.
     */
    private Vector comboBoxes = new Vector();
    
    private JSeparator jSeparator = null;
    
    /**
     * Creates the modal dialog for the given owner frame.
     */
    public JSignalsSelectionDialog(Frame frame) throws HeadlessException {
        // Because the dialog is modal, showing it blocks input to the owner frame until Save or
        // Cancel disposes it.
        super(frame, true);
        initialize();
    }
    
    /**
     * This method initializes this
     */
    private void initialize() {
        this.setContentPane(this.getJContentPane());
        this.setSize(253, 174);
        this.setTitle("Select Signals");
        this.setContentPane(getJContentPane());
        
        // The boxes must be in this vector before update_fields runs, since that method reaches
        // every box only through it.
        this.comboBoxes.add(getJComboBoxSignal1());
        this.comboBoxes.add(getJComboBoxSignal2());
        this.comboBoxes.add(getJComboBoxSignal3());
        this.comboBoxes.add(getJComboBoxSignal4());

        // With -1 the reading loop runs zero times, the used size stays 0, all four boxes are
        // emptied, and box 0 gets every definition of size 24 or less.
        update_fields(-1);
    }

    private void updateJComboBox(boolean isFirst, String txtPleaseSelect, String[] allItems, JComboBox dataList) {
        if (isFirst) {
            return;
        }
    }
    
    /**
     * startFrom is the index of the last box whose selection is kept; boxes 0 to startFrom are
     * read, every later box is emptied, and only box startFrom+1 is refilled.
     */
    private void update_fields(int startFrom) {

        // The sizes of the kept selections are summed into usedSignalSize, and a candidate is
        // offered only if its size is at most 24 minus that sum. For example, kept sizes 8 and 12
        // give 20, so the next box offers only definitions of size 4 or less.
        int maxSignalSize = 24;
        int usedSignalSize = 0;
        int i;
        int itemCount;

        // Ausgewählte Elemente in Vector kopieren
        Vector selectedItems = new Vector();

        // Alle Listener der Comboboxen entfernen
        // (wegen Ausführung von Aktionen)
        for (i = 0; i < comboBoxes.size(); i++) {
            ((JComboBox)comboBoxes.get(i)).removeActionListener(this);
        }

        SignalDefinition selectedValue;

        // The removeAllItems and addItem calls below fire action events on the boxes; with the
        // listener detached, those events do not re-enter update_fields.
        for (i = 0; i <= startFrom; i++) {
            JComboBox box = (JComboBox) comboBoxes.get(i);
            try {
                // A box showing the "Please select signal" placeholder holds a String, so this
                // cast fails for it.
                selectedValue = (SignalDefinition)box.getSelectedItem();

                if (selectedValue != null) {
                    selectedItems.add(selectedValue);
                    usedSignalSize += selectedValue.getSize();
                }
            } 
            catch (ClassCastException cce) {
                // When a kept box shows the placeholder, it is treated as unchosen: lowering
                // startFrom ends this loop and makes that box itself the one that is emptied and
                // refilled. Choosing the placeholder in box 1 therefore refills box 1 from box 0's
                // choice alone.
                startFrom--;
            }
        }

        // alle Comboboxen nach startFrom löschen
        for (i = startFrom + 1; i < comboBoxes.size(); i++) {
            ((JComboBox) comboBoxes.get(i)).removeAllItems();
        }

        // wenn es noch mind. eine weitere Combobox gibt
        if (startFrom < (comboBoxes.size() - 1)) {
            // Candidates keep the order of the global definitions list, and already chosen ones
            // are skipped through Vector.contains.
            Iterator iterator = SignalDefinitions.getInstance().getDefinitions().iterator();
            while (iterator.hasNext()) {
                selectedValue = (SignalDefinition) iterator.next();
                // wenn es sich um ein ausgewähltes Element handelt => Überspringen
                if (selectedItems.contains(selectedValue)) { continue; }
                // wenn die Signal-Size zu groß ist => Überspringen
                if (selectedValue.getSize() > (maxSignalSize - usedSignalSize)) { continue; }

                // Only the box right after startFrom is filled, so boxes further down stay empty
                // until a signal is chosen in this one.
                JComboBox box = (JComboBox) comboBoxes.get(startFrom+1);
                itemCount = box.getItemCount();
                // The placeholder goes in only before the first accepted definition. A box is left
                // completely empty when nothing fits, and otherwise it starts with the placeholder
                // selected, because JComboBox selects the first item added to an empty model.
                if (itemCount == 0) {
                    box.addItem("Please select signal");
                }
                box.addItem(selectedValue);
            }
        }

        // Alle Listener der Comboboxen hinzufügen
        for (i = 0; i < comboBoxes.size(); i++)
            ((JComboBox) comboBoxes.get(i)).addActionListener(this);
    }

    /*
     * Signale in Signaldefinitions schreiben
     */
    private void performSave() {
        SignalDefinition selectedValue;
        Vector newSignalDefs = new Vector();

        // Each box adds at most one entry, in box order. Boxes showing the placeholder fail the
        // cast and empty boxes yield null, so the list can hold anywhere from zero to four
        // definitions.
        for (int i = 0; i < comboBoxes.size(); i++) {
            JComboBox box = (JComboBox)comboBoxes.get(i);
            try {
                selectedValue = (SignalDefinition)box.getSelectedItem();
                if (null != selectedValue) { newSignalDefs.add(selectedValue); }
            }
            catch (ClassCastException cce) {
                //error: illegal new valie: ignore it
            }
        }
        
        // Replaces the signal definitions of the signals object held by Globals with the new list,
        // which may be empty.
        Globals.getInstance().getSignals().setSignalDefinitions(newSignalDefs);
    }
        
    /**
	 * Called when a user has initiated an action.
	 */
    public void actionPerformed(ActionEvent event) {
        // Signale speichern
        if (event.getSource() == jButtonSave) {
            // The selection is stored before dispose closes the dialog; Cancel below closes it
            // without storing anything.
            this.performSave();
            this.dispose();
            return;
        }
        
        // Schließen
        if (event.getSource() == jButtonCancel) {
            this.dispose();
            return;
        }
        
        // Neue Auswahl
        for (int i = 0; i < comboBoxes.size(); i++)
            if (comboBoxes.get(i) == event.getSource()) {
                // Each box appears once in the vector, so the loop stops at the first match.
                this.update_fields(i);
                break;
            }
    }
    
    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            // The content pane has three rows in one column: the signal grid, then the separator,
            // then the button bar.
            GridBagConstraints centerGBC = new GridBagConstraints();
            GridBagConstraints seperatorGBC = new GridBagConstraints();
            GridBagConstraints southGBC = new GridBagConstraints();
            
            seperatorGBC.gridx = 0;
            seperatorGBC.gridy = 1;
            seperatorGBC.fill = GridBagConstraints.HORIZONTAL;
            seperatorGBC.insets = new Insets(4, 4, 4, 4);
            
            southGBC.gridx = 0;
            southGBC.gridy = 2;
            southGBC.fill = GridBagConstraints.HORIZONTAL;
            southGBC.anchor = GridBagConstraints.EAST;
            
            centerGBC.fill = GridBagConstraints.BOTH;
            centerGBC.anchor = GridBagConstraints.CENTER;
            // Only the grid has a non-zero weight, so any extra space from resizing goes to the
            // labels and combo boxes.
            centerGBC.weightx = 100.0;
            centerGBC.weighty = 100.0;
            centerGBC.gridx = 0;
            centerGBC.gridy = 0;
            centerGBC.insets = new Insets(4, 4, 4, 4);
            
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(this.getJCenterPanel(), centerGBC);
            jContentPane.add(this.getJSeparator(), seperatorGBC);
            jContentPane.add(this.getJSouthPanel(), southGBC);
        }
        return jContentPane;
    }
    
    /**
     * This method initializes jSouthPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJSouthPanel() {
        if (jSouthPanel == null) {
            jSouthPanel = new JPanel();
            FlowLayout fl = new FlowLayout();
            // The button bar is right-aligned, with Cancel placed left of Save by the order in
            // which they are added.
            fl.setAlignment(FlowLayout.RIGHT);
            jSouthPanel.setLayout(fl);
            jSouthPanel.add(this.getJButtonCancel(), null);
            jSouthPanel.add(this.getJButtonSave(), null);
        }
        return jSouthPanel;
    }
    
    /**
     * This method initializes jButtonSave
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonSave() {
        if (jButtonSave == null) {
            jButtonSave = new JButton();
            jButtonSave.setText("Save");
            jButtonSave.addActionListener(this);
        }
        return jButtonSave;
    }
    
    /**
     * This method initializes jButtonCancel
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new JButton();
            jButtonCancel.setText("Cancel");
            jButtonCancel.addActionListener(this);
        }
        return jButtonCancel;
    }
    
    /**
     * This method initializes jCenterPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJCenterPanel() {
        if (jCenterPanel == null) {
            jCenterPanel = new JPanel();
            GridLayout gridLayout = new GridLayout();
            // The grid has four rows and two columns, and components are added row by row, so each
            // label sits to the left of its combo box.
            gridLayout.setRows(4);
            gridLayout.setColumns(2);
            gridLayout.setHgap(8);
            gridLayout.setVgap(2);
            jCenterPanel.setLayout(gridLayout);
            jCenterPanel.add(this.getJLabelSignal1(), null);
            jCenterPanel.add(this.getJComboBoxSignal1(), null);
            jCenterPanel.add(this.getJLabelSignal2(), null);
            jCenterPanel.add(this.getJComboBoxSignal2(), null);
            jCenterPanel.add(this.getJLabelSignal3(), null);
            jCenterPanel.add(this.getJComboBoxSignal3(), null);
            jCenterPanel.add(this.getJLabelSignal4(), null);
            jCenterPanel.add(this.getJComboBoxSignal4(), null);
        }
        return jCenterPanel;
    }
    
    /**
     * This method initializes jLabelSignal1
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelSignal1() {
        if (jLabelSignal1 == null) {
            jLabelSignal1 = new JLabel();
            jLabelSignal1.setText("Signal 1");
        }
        return jLabelSignal1;
    }
    
    /**
     * This method initializes jComboBoxSignal2
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxSignal2() {
        if (jComboBoxSignal2 == null) {
            jComboBoxSignal2 = new JComboBox();
        }
        return jComboBoxSignal2;
    }
    
    /**
     * This method initializes jLabelSignal2
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelSignal2() {
        if (jLabelSignal2 == null) {
            jLabelSignal2 = new JLabel();
            jLabelSignal2.setText("Signal 2");
        }
        return jLabelSignal2;
    }
    
    /**
     * This method initializes jComboBoxSignal1
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxSignal1() {
        if (jComboBoxSignal1 == null) {
            jComboBoxSignal1 = new JComboBox();
        }
        return jComboBoxSignal1;
    }
    
    /**
     * This method initializes jLabelSignal3
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelSignal3() {
        if (jLabelSignal3 == null) {
            jLabelSignal3 = new JLabel();
            jLabelSignal3.setText("Signal 3");
        }
        return jLabelSignal3;
    }
    
    /**
     * This method initializes jComboBoxSignal3
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxSignal3() {
        if (jComboBoxSignal3 == null) {
            jComboBoxSignal3 = new JComboBox();
        }
        return jComboBoxSignal3;
    }
    
    /**
     * This method initializes jLabelSignal4
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelSignal4() {
        if (jLabelSignal4 == null) {
            jLabelSignal4 = new JLabel();
            jLabelSignal4.setText("Signal 4");
        }
        return jLabelSignal4;
    }
    
    /**
     * This method initializes jComboBoxSignal4	
     * 	
     * @return javax.swing.JComboBox	
     */
    private JComboBox getJComboBoxSignal4() {
        if (jComboBoxSignal4 == null) {
            jComboBoxSignal4 = new JComboBox();
        }
        return jComboBoxSignal4;
    }

    /**
     * This method initializes jSeparator	
     * 	
     * @return javax.swing.JSeparator	
     */
    private JSeparator getJSeparator() {
        if (jSeparator == null) {
            jSeparator = new JSeparator();
            // The zero width is only a preferred value; the HORIZONTAL fill stretches the
            // separator across the dialog, and the height keeps it 4 pixels tall.
            jSeparator.setPreferredSize(new Dimension(0, 4));
        }
        return jSeparator;
    }
} // Class
