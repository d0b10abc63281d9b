package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.TextProvider;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Panel containing all tabs (including Settings, History and Analysis).
 *
 */
public class JTabPane extends JTabbedPane {
    private JEventMemoryPanel historyPanel = null;
    private JAnalysePanel analysePanel = null;
    private JSettingsPanel settingsPanel = null;

    /**
     * Construct tab panel.
     */
    public JTabPane() {
        super();
        initialize();
    }

    /**
     * Add tabs.
     */
    private void initialize() {
        // Tab order is Settings, Analysis, Event Memory; tab indices depend on this order.
        this.addTab(
                TextProvider.instance().getLabel(TextProvider.LABEL_TAB_SETTINGS),
                null,
                getPanel(getSettingsPanel()),
                null
        );
        this.addTab(
                TextProvider.instance().getLabel(TextProvider.LABEL_TAB_ANALYSE),
                null,
                getPanel(getAnalysePanel()),
                null
        );
        this.addTab(
                TextProvider.instance().getLabel(TextProvider.LABEL_TAB_EVENTMEMORY),
                null,
                getPanel(getHistoryPanel()),
                null
        );
    }

    /**
     * Get panel as <code>JScrollPane</code> from <code>JPanel</code>.
     *
     * @param panel panel to be added to scrollable area
     * @return scrollable area (as <code>JScrollPane</code>)
     */
    private JComponent getPanel(JPanel panel) {
        // Each panel is wrapped so oversized content scrolls instead of being cut off.
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The border is removed so the tab pane's own border is not doubled.
        scrollPane.setBorder(null);
        return scrollPane;
    }

    /**
     * This method initializes historyPanel.
     *
     * @return JEventMemoryPanel
     */
    private JEventMemoryPanel getHistoryPanel() {
        // return history panel
        if (historyPanel == null) {
            historyPanel = new JEventMemoryPanel();
        }
        return historyPanel;
    }

    /**
     * This method initializes analysePanel.
     *
     * @return the Analyse Panel
     */
    private JAnalysePanel getAnalysePanel() {
        // return analysis panel
        if (analysePanel == null) {
            analysePanel = new JAnalysePanel();
        }
        return this.analysePanel;
    }

    /**
     * This method initializes settingsPanel.
     *
     * @return the Settings Panel
     */
    private JSettingsPanel getSettingsPanel() {
        // return settings panel
        if (settingsPanel == null) {
            settingsPanel = new JSettingsPanel();
        }
        return settingsPanel;
    }
}
