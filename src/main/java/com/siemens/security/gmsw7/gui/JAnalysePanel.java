/*
 * Builds the signal analysis screen as three stacked rows: a toolbar row, a status row and a graph
 * row that takes all spare height. The toolbar row holds the open, save-as, start, stop and clear
 * buttons plus a time-range combo box. The status row sets a current-settings panel beside a
 * detector status lamp panel. Each sub-component is created lazily by its getter the first time
 * initialize asks for it, then cached in its field. The constructor finishes by registering the
 * panel with Globals and wrapping the time combo box in an UnlockListener. Later, signalsChanged
 * pushes the current Signals from Globals into the graph.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.graph.JGraph;
import com.siemens.security.gmsw7.signal.Signals;
import com.siemens.security.gmsw7.utils.UnlockListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class JAnalysePanel extends JPanel
{

    /**
     * Time-range selector holding ComboBoxEntry items; it is created while the toolbar row is
     * built and is then handed to the UnlockListener.
     */
    private JComboBox jComboBoxTime = null;

    private JButton jButtonClear = null;

    private JToolBar jToolBar = null;

    private JPanel jPanelStatusContainer = null;

    private JButton jButtonStart = null;

    private JButton jButtonStop = null;

    private JPanel jPanelToolbar = null;

    private JPanel jPanelGraphContainer = null;

    private JPanel jPanelActualSettings = null;

    private JPanel jPanelStatus = null;

    private JLabel jLabelActualSettings = null;

    private JButton jButtonSaveSignalAs = null;

    private JButton jButtonOpenSignal = null;

    /**
     * Assigned only at the end of initialize, so isRestrictedUse depends on the constructor having
     * finished.
     */
    private UnlockListener unlockListener = null;

    /**
     * Created through getJGraph while the graph row is built in initialize; signalsChanged
     * dereferences it afterwards.
     */
    private JGraph jGraph = null;

    public JAnalysePanel()
    {
        super();
        initialize();

    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {
        // The three constraints put the toolbar at row 0, the status row at row 1 and the graph at
        // row 2, all in column 0.
        final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        // Only the graph has a nonzero weighty, so all extra vertical space goes to the graph row.
        gridBagConstraints5.weightx = 100.0D;
        gridBagConstraints5.weighty = 100.0D;
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        // The status row stretches horizontally but keeps its natural height.
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 100.0D;
        setLayout(new GridBagLayout());
        // The toolbar row must be built first because getJPanelToolbar creates jComboBoxTime, and
        // the UnlockListener below reads the field directly rather than through the getter; built
        // later, it would receive null.
        this.add(getJPanelToolbar(), gridBagConstraints3);
        this.add(getJPanelStatusStatusContainer(), gridBagConstraints4);
        this.add(getJPanelGraphContainer(), gridBagConstraints5);
        // The same 787 x 476 value is used as both the initial size and the preferred size.
        setSize(787, 476);
        setPreferredSize(new Dimension(787, 476));
        // Publishes this panel through the Globals singleton so that other code can reach it.
        Globals.getInstance().setTheMainAnalysePanel(this);

        unlockListener = new UnlockListener(this.jComboBoxTime);
    }

    public boolean isRestrictedUse()
    {
        // Returns true exactly when the listener reports that it is not locked.
        return !unlockListener.isLocked();
    }

    /**
     * This method initializes jComboBoxTime
     * 
     * @return javax.swing.JComboBox
     */
    public JComboBox getJComboBoxTime()
    {
        // The items render through ComboBoxEntry.toString, so the list shows the labels, while
        // getValue on the selected item yields 0.01, 0.1 or 1.0.
        if (jComboBoxTime == null)
        {
            jComboBoxTime = new JComboBox();
            jComboBoxTime.setName("jComboBoxTime");
            jComboBoxTime.addItem(new ComboBoxEntry(0.01, "10 min"));
            jComboBoxTime.addItem(new ComboBoxEntry(0.1, "100 min"));
            jComboBoxTime.addItem(new ComboBoxEntry(1.0, "18 h"));
        }
        return jComboBoxTime;
    }

    /**
     * This method initializes jButtonClear
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonClear()
    {
        if (jButtonClear == null)
        {
            // With no main frame registered in Globals, a plain button with fixed English text is
            // used and returned early. Otherwise the button wraps the shared clear action. The
            // result is cached, so a main frame registered later does not replace it.
            if (Globals.getTheMainFrame() == null)
            {
                jButtonClear = new JButton();
                jButtonClear.setText("Clear");
                return jButtonClear;
            }
            // The start, stop, save-as and open getters below follow the same fallback rule, each
            // with its own action.
            jButtonClear = new JToolBarButton(Globals.getActions().signalClearAction);
        }
        return jButtonClear;
    }

    /**
     * This method initializes jToolBar
     * 
     * @return javax.swing.JToolBar
     */
    private JToolBar getJToolBar()
    {
        if (jToolBar == null)
        {
            // Buttons appear in the order open, save as, separator, start, stop, clear;
            // setFloatable(false) keeps the bar from being dragged off the panel.
            jToolBar = new JToolBar();
            jToolBar.add(getJButtonOpenSignal());
            jToolBar.add(getJButtonSaveSignalAs());
            jToolBar.addSeparator(Globals.toolBarSeparator);
            jToolBar.add(getJButtonStart());
            jToolBar.add(getJButtonStop());
            jToolBar.add(getJButtonClear());
            jToolBar.setFloatable(false);
            jToolBar.setName("jToolBar");
        }
        return jToolBar;
    }

    /**
     * This method initializes jPanelStatusStatusContainer
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelStatusStatusContainer()
    {
        if (jPanelStatusContainer == null)
        {
            jPanelStatusContainer = new JPanel();
            final GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            final GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            // The settings panel takes column 0 and the status panel column 1; both have weightx
            // 100, so extra width is split evenly between them.
            gridBagConstraints21.gridx = 0;
            gridBagConstraints21.gridy = 0;
            gridBagConstraints22.gridx = 1;
            gridBagConstraints22.gridy = 0;
            gridBagConstraints22.fill = GridBagConstraints.BOTH;
            gridBagConstraints22.weightx = 100.0D;
            gridBagConstraints21.fill = GridBagConstraints.BOTH;
            gridBagConstraints21.weightx = 100.0D;
            jPanelStatusContainer.setLayout(new GridBagLayout());
            jPanelStatusContainer.add(getJPanelActualSettings(), gridBagConstraints21);
            jPanelStatusContainer.add(getJPanelStatus(), gridBagConstraints22);
        }
        return jPanelStatusContainer;
    }

    /**
     * This method initializes jButtonStart
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonStart()
    {
        if (jButtonStart == null)
        {
            if (Globals.getTheMainFrame() == null)
            {
                jButtonStart = new JButton();
                jButtonStart.setText("Start");
                return jButtonStart;
            }
            jButtonStart = new JToolBarButton(Globals.getActions().signalStartAction);
        }
        return jButtonStart;
    }

    /**
     * This method initializes jButtonStop
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonStop()
    {
        if (jButtonStop == null)
        {
            if (Globals.getTheMainFrame() == null)
            {
                jButtonStop = new JButton();
                jButtonStop.setText("Stop");
                return jButtonStop;
            }
            jButtonStop = new JToolBarButton(Globals.getActions().signalStopAction);
        }
        return jButtonStop;
    }

    /**
     * This message notifies the graph about new signal data
     */
    public void signalsChanged()
    {
        // Re-reads the Signals object from Globals each time instead of keeping a reference, so
        // the graph always gets whatever Globals currently holds.
        Signals sig = Globals.getInstance().getSignals();
        jGraph.setSignals(sig);
    }

    /**
     * This method initializes jPanelToolbar
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelToolbar()
    {
        if (jPanelToolbar == null)
        {
            jPanelToolbar = new JPanel();
            final FlowLayout layFlowLayout = new FlowLayout();
            // Puts 10 px gaps around and between the toolbar and the combo box.
            layFlowLayout.setHgap(10);
            layFlowLayout.setVgap(10);
            jPanelToolbar.setLayout(layFlowLayout);
            jPanelToolbar.add(getJToolBar(), null);
            jPanelToolbar.add(getJComboBoxTime(), null);
        }
        return jPanelToolbar;
    }

    /**
     * This method initializes jPanelGraphContainer
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelGraphContainer()
    {
        if (jPanelGraphContainer == null)
        {
            jPanelGraphContainer = new JPanel();
            jPanelGraphContainer.setLayout(new BorderLayout());
            // The graph fills the center of a BorderLayout, so it takes the whole bordered area.
            jPanelGraphContainer.add(getJGraph(), BorderLayout.CENTER);
            jPanelGraphContainer.add(getJGraph());
            // The border title is a localized label taken from TextProvider.
            final String title = TextProvider.instance().getLabel(TextProvider.LABEL_BORDERTITLE_DETECTORSIGNAL);
            jPanelGraphContainer.setBorder(new JTitledBorder(title));
        }
        return jPanelGraphContainer;
    }

    /**
     * This method initializes jPanelActualSettings
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelActualSettings()
    {
        if (jPanelActualSettings == null)
        {
            // The settings panel overrides setMinimumSize to raise the width to at least 200, so
            // the 180 x 90 minimum below ends up as 200 x 90.
            jPanelActualSettings = new JAnalysePanelActualSettings();

            final String title = TextProvider.instance().getLabel(TextProvider.LABEL_BORDERTITLE_ACTUALSETTINGS);
            jPanelActualSettings.setBorder(new JTitledBorder(title));
            jPanelActualSettings.setName("jPanelActualSettings");
            jPanelActualSettings.setMinimumSize(new Dimension(180, 90));
            jPanelActualSettings.setPreferredSize(new Dimension(180, 90));

        }
        return jPanelActualSettings;
    }

    /**
     * This method initializes jPanelStatus
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelStatus()
    {
        if (jPanelStatus == null)
        {
            // The status panel's constructor also registers itself with Globals.
            jPanelStatus = new JAnalysePanelStatus();
            final String title = TextProvider.instance().getLabel(TextProvider.LABEL_BORDERTITLE_Status);
            jPanelStatus.setBorder(new JTitledBorder(title));
            jPanelStatus.setName("jPanelStatus");
        }
        return jPanelStatus;
    }

    /**
     * This method initializes jButtonSaveSignalAs
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonSaveSignalAs()
    {
        if (jButtonSaveSignalAs == null)
        {
            if (Globals.getTheMainFrame() == null)
            {
                jButtonSaveSignalAs = new JButton();
                jButtonSaveSignalAs.setText("Save Signal As...");
                return jButtonSaveSignalAs;
            }
            jButtonSaveSignalAs = new JToolBarButton(Globals.getActions().signalSaveAsAction);
        }
        return jButtonSaveSignalAs;
    }

    /**
     * This method initializes jButtonOpenSignal
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonOpenSignal()
    {
        if (jButtonOpenSignal == null)
        {
            if (Globals.getTheMainFrame() == null)
            {
                jButtonOpenSignal = new JButton();
                jButtonOpenSignal.setText("Open Signal...");
                return jButtonOpenSignal;
            }
            jButtonOpenSignal = new JToolBarButton(Globals.getActions().signalOpenAction);
        }
        return jButtonOpenSignal;
    }

    /**
     * This method initializes jGraph
     * 
     * @return com.siemens.security.gmsw7.graph.JGraph
     */
    private JGraph getJGraph()
    {
        if (jGraph == null)
        {
            jGraph = new JGraph();
            // Seeds the graph with the signals present at creation time; later changes arrive
            // through signalsChanged.
            jGraph.setSignals(Globals.getInstance().getSignals());
        }
        return jGraph;
    }

    /**
     * Text/value pair shown in the time range selection.
     */
    public static class ComboBoxEntry
    {
        /**
         * Numeric value returned by getValue for the chosen time range.
         */
        protected double value;

        /**
         * Display text, returned by toString.
         */
        protected String label;

        /**
         * 
         * @param value
         * @param label
         */
        public ComboBoxEntry(final double value, final String label)
        {
            super();
            this.value = value;
            this.label = label;
        }

        /**
         * JComboBox displays items through toString, so this decides what the user sees in the
         * list.
         */
        @Override
        public String toString()
        {
            return this.label;
        }

        public double getValue()
        {
            return this.value;
        }
    }
}
