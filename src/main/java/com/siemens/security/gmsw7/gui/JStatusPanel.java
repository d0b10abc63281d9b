package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.comm.CommPort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import org.apache.log4j.Logger;

/**
 * Panel showing status info on the bottom of the application.
 *
 */
public class JStatusPanel extends JPanel {
    private static Logger logger = Logger.getLogger(JStatusPanel.class);

    private JLabel jLabelProcess = null;
    private JLabel jLabelDIPSettings = null;
    private JLabel jLabelSerialPort = null;

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Construct status panel.
     */
    public JStatusPanel() {
        super();
        initialize();
    }

    /**
     * Add status controls.
     */
    private void initialize() {
        // set layout using borderlayout
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(10);
        borderLayout.setVgap(4);
        this.setLayout(borderLayout);
        // add status controls
        this.add(getJLabelSerialPort(), BorderLayout.WEST);
        this.add(getJLabelProcess(), BorderLayout.CENTER);
        this.add(getJLabelDIPSettings(), BorderLayout.EAST);
        // set border
        this.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));

        // add observer
        Globals.getInstance().getConfig().addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                updateStatus();
            }
        });
        // Called once at construction so the labels are filled before any configuration change
        // arrives.
        updateStatus();

        // set status control in globals (for centralized usage)
        Globals.getInstance().setJStatusPanel(JStatusPanel.this);
    }

    /**
     * Update current status according to the configuration.
     *
     */
    public void updateStatus() {
        // update serial port
        CommPort commPort = Globals.getInstance().getCommPort();
        // A null port is the "no detector connected" state set by the startup dialog.
        if (commPort != null) {
            jLabelSerialPort.setText("  " + commPort.getSerialPort().getName()); //$NON-NLS-1$
        } else {
            jLabelSerialPort.setText("  " + TextProvider.instance().getLabel( //$NON-NLS-1$
                    TextProvider.LABEL_NODETECTOR_CONNECTED_Status));
        }

        // update detector configuration
        if (Globals.getInstance().getConfig().containsProperty("dipswitch")) { //$NON-NLS-1$
            try {
                // determine active settings
                String dipswitch = Globals.getInstance().getConfig().getProperty("dipswitch"); //$NON-NLS-1$
                StringBuffer dipswitchConfig =
                        new StringBuffer(TextProvider.instance().getLabel(TextProvider.LABEL_ACTIVESETTINGS));
                String application = EMPTY_STRING;
                String shock = EMPTY_STRING;
                String digitalFilter = EMPTY_STRING;
                // In user mode shock and filter come from the user-mode keys, while application
                // uses the same key in both modes.
                if ("usermode".equals(dipswitch)) { //$NON-NLS-1$
                    dipswitchConfig.append(" ").append(TextProvider.instance().getLabel( //$NON-NLS-1$
                            TextProvider.LABEL_USERMODE));
                    dipswitchConfig.append(","); //$NON-NLS-1$
                    // retrieve UserMode settings from DIP switch
                    application = Globals.getInstance().getConfig().getProperty(
                            "application"); //$NON-NLS-1$
                    shock = Globals.getInstance().getConfig().getProperty(
                            "userModeShock"); //$NON-NLS-1$
                    digitalFilter = Globals.getInstance().getConfig().getProperty(
                            "userModeDigitalFilter"); //$NON-NLS-1$
                } else {
                    // retrieve normal settings from DIP switch
                    application = Globals.getInstance().getConfig().getProperty(
                            "application"); //$NON-NLS-1$
                    shock = Globals.getInstance().getConfig().getProperty("shock"); //$NON-NLS-1$
                    digitalFilter = Globals.getInstance().getConfig().getProperty(
                            "digitalFilter"); //$NON-NLS-1$
                }
                // append modified settings
                dipswitchConfig.append(getActiveSettings(
                        application,
                        shock,
                        digitalFilter
                ));
                jLabelDIPSettings.setText(dipswitchConfig.toString());
            } catch (MessageException e) {
                jLabelDIPSettings.setText(EMPTY_STRING);
                // log error
                logger.error("UpdateStatus error", e); //$NON-NLS-1$
            }
        } else {
            jLabelDIPSettings.setText(EMPTY_STRING);
        }
    }

    /**
     * Returns a <code>StringBuffer</code> with an appended string containing
     * active settings during Dip Switch config and user mode.
     *
     * @param application   application value
     * @param shock         shock value
     * @param digitalFilter digital filter value
     * @return string
     */
    private StringBuffer getActiveSettings(
            String application,
            String shock,
            String digitalFilter
    ) {
        StringBuffer activeSettings = new StringBuffer();
        activeSettings.append(" ").append(TextProvider.instance().getLabel( //$NON-NLS-1$
                TextProvider.LABEL_APPLICATION));
        activeSettings.append(": ") //$NON-NLS-1$
                .append(TextProvider.instance().getTranslation(application));
        activeSettings.append(", ").append(TextProvider.instance().getLabel( //$NON-NLS-1$
                TextProvider.LABEL_SHOCK));
        activeSettings.append(": ") //$NON-NLS-1$
                .append(TextProvider.instance().getTranslation(shock));
        activeSettings.append(", ") //$NON-NLS-1$
                .append(TextProvider.instance().getLabel(TextProvider.LABEL_DIGITALFILTER));
        // No ": " is appended here, unlike the other two entries, so any separator must come from
        // the label text itself.
        activeSettings.append(TextProvider.instance().getTranslation(digitalFilter));
        return activeSettings;
    }

    /**
     * Set text on process controls and force rendering.
     *
     * @param text text
     */
    public void setLabelProcess(String text) {
        jLabelProcess.setText(text);
        // Bounds are turned into label-local coordinates, because paintImmediately expects a
        // rectangle relative to the label itself.
        Rectangle rectangle = jLabelProcess.getBounds();
        rectangle.x = 0;
        rectangle.y = 0;
        // Paints at once so the text shows even while the event thread is busy with a long task.
        jLabelProcess.paintImmediately(rectangle);
    }

    /**
     * Get label containing process information.
     *
     * @return JLabel
     */
    private JLabel getJLabelProcess() {
        // return process label
        if (jLabelProcess == null) {
            jLabelProcess = new JLabel();
        }
        return jLabelProcess;
    }

    /**
     * This method initializes jLabelDIPSettings.
     *
     * @return JLabel
     */
    private JLabel getJLabelDIPSettings() {
        // return config label
        if (jLabelDIPSettings == null) {
            jLabelDIPSettings = new JLabel();
            jLabelDIPSettings.setForeground(Color.red);
        }
        return jLabelDIPSettings;
    }

    /**
     * This method initializes jLabelSerialPort.
     *
     * @return JLabel
     */
    private JLabel getJLabelSerialPort() {
        // return serial port label
        if (jLabelSerialPort == null) {
            jLabelSerialPort = new JLabel();
            // Placeholder text only; updateStatus replaces it during construction.
            jLabelSerialPort.setText("COM1"); //$NON-NLS-1$
        }
        return jLabelSerialPort;
    }
}
