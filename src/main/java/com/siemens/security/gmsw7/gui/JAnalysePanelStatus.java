/*
 * Shows four lamp labels for alarm, test input, remote input and error. Each lamp's icon switches
 * between on and off images, and the alarm lamp's text names the cause. initialize loads the icons
 * and localized reason texts, builds the labels, grays them all out and registers the panel with
 * Globals. update reads a DetectorStatusFlags object, refreshed first, and sets each lamp's icon
 * along with the alarm text.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.signal.DetectorStatusFlags;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JAnalysePanelStatus extends JPanel
{

    private JLabel jLabelAlarm = null;

    private JLabel jLabelRemote = null;

    private JLabel jLabelError = null;

    private JLabel jLabelTest = null;

    /**
     * Red icons serve the alarm and error lamps, green icons the remote and test lamps, and the
     * gray icon every lamp before the first update.
     */
    private Icon iconRedOn = null;

    private Icon iconRedOff = null;

    private Icon iconGreenOn = null;

    private Icon iconGreenOff = null;

    private Icon iconGrayDisabled = null;

    /**
     * Candidate texts for the alarm lamp; update picks one of them on each call.
     */
    private String reasonNoAlarm = null;

    private String reasonAlarm = null;

    private String reasonShock = null;

    private String reasonDrill = null;

    private String reasonIntegration = null;

    private String reasonTemperature = null;

    /**
     * This is the default constructor
     */
    public JAnalysePanelStatus()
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
        // Icons and texts must be loaded before the label getters run, because getJLabelAlarm
        // reads reasonAlarm; otherwise its text would be null.
        iconRedOn = new ImageIcon(this.getClass().getResource("/com/siemens/security/gmsw7/resources/images/led_red_on.png"));
        iconRedOff = new ImageIcon(this.getClass().getResource("/com/siemens/security/gmsw7/resources/images/led_red_off.png"));
        iconGreenOn = new ImageIcon(this.getClass().getResource("/com/siemens/security/gmsw7/resources/images/led_green_on.png"));
        iconGreenOff = new ImageIcon(this.getClass().getResource("/com/siemens/security/gmsw7/resources/images/led_green_off.png"));
        iconGrayDisabled = new ImageIcon(this.getClass().getResource("/com/siemens/security/gmsw7/resources/images/led_gray_disabled.png"));
        reasonNoAlarm = TextProvider.instance().getLabel(TextProvider.LABEL_NOALARM);
        reasonAlarm = TextProvider.instance().getLabel(TextProvider.LABEL_ALARM);
        reasonShock = TextProvider.instance().getLabel(TextProvider.LABEL_ANALYSE_SHOCK);
        reasonDrill = TextProvider.instance().getLabel(TextProvider.LABEL_DRILL);
        reasonIntegration = TextProvider.instance().getLabel(TextProvider.LABEL_INTEGRATION);
        reasonTemperature = TextProvider.instance().getLabel(TextProvider.LABEL_ANALYSE_TEMPERATURE);

        final FlowLayout layFlowLayout = new FlowLayout();
        // Left-aligned, with 6 px between lamps and no vertical gap.
        layFlowLayout.setAlignment(FlowLayout.LEFT);
        layFlowLayout.setHgap(6);
        layFlowLayout.setVgap(0);
        setLayout(layFlowLayout);
        // Added in the order alarm, test, remote, error, which sets their left-to-right order on
        // screen.
        this.add(getJLabelAlarm(), null);
        this.add(getJLabelTest(), null);

        this.add(getJLabelRemote(), null);
        this.add(getJLabelError(), null);
        // Needs all four labels to exist, so it must follow the adds above.
        grayOutIcons();
        Globals.getInstance().setJAnalysePanelStatus(this);
    }

    /**
     * This method initializes jLabelAlarm
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelAlarm()
    {
        if (jLabelAlarm == null)
        {
            jLabelAlarm = new JLabel();
            jLabelAlarm.setText(reasonAlarm);
            jLabelAlarm.setToolTipText(reasonAlarm);
            // The alarm label is 140 px wide, while the other three are 120 px.
            jLabelAlarm.setPreferredSize(new Dimension(140, 24));
        }
        return jLabelAlarm;
    }

    /**
     * This method initializes jLabelRemote
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelRemote()
    {
        if (jLabelRemote == null)
        {
            jLabelRemote = new JLabel();

            final String labelRemoteInput = TextProvider.instance().getLabel(TextProvider.LABEL_ANALYSE_REMOTEINPUT);
            jLabelRemote.setText(labelRemoteInput);
            jLabelRemote.setToolTipText(labelRemoteInput);
            jLabelRemote.setPreferredSize(new Dimension(120, 24));
        }
        return jLabelRemote;
    }

    /**
     * This method initializes jLabelError
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelError()
    {
        if (jLabelError == null)
        {
            jLabelError = new JLabel();

            final String labelError = TextProvider.instance().getLabel(TextProvider.LABEL_ANALYSE_ERROR);
            jLabelError.setText(labelError);
            jLabelError.setToolTipText(labelError);
            jLabelError.setPreferredSize(new Dimension(120, 24));
        }
        return jLabelError;
    }

    /**
     * This method initializes jLabelTest
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelTest()
    {
        if (jLabelTest == null)
        {
            jLabelTest = new JLabel();

            final String labelTestInput = TextProvider.instance().getLabel(TextProvider.LABEL_ANALYSE_TESTINPUT);
            jLabelTest.setText(labelTestInput);
            jLabelTest.setToolTipText(labelTestInput);
            jLabelTest.setPreferredSize(new Dimension(120, 24));
        }
        return jLabelTest;
    }

    /**
     * Dereferences all four labels, which exist on any constructed panel.
     */
    public void grayOutIcons()
    {
        jLabelAlarm.setIcon(iconGrayDisabled);
        jLabelRemote.setIcon(iconGrayDisabled);
        jLabelError.setIcon(iconGrayDisabled);
        jLabelTest.setIcon(iconGrayDisabled);
    }

    /*
     * Update the Status appearance
     */
    public void update(final DetectorStatusFlags flags)
    {
        // The flags are refreshed before any field is read, so the lamps reflect the newest state.
        flags.updateFlags();
        // Later checks overwrite the reason, so the priority is temperature, then integration,
        // drill, shock and alarm. For example, with flagShock and flagDrill both set, the text is
        // the drill reason and the lamp is red-on. With no flag set, it shows the no-alarm text
        // with the red-off icon.
        String alarmReason = reasonNoAlarm;
        boolean alarmActive = false;
        if (flags.flagAlarm)
        {
            alarmReason = reasonAlarm;
            alarmActive = true;
        }

        if (flags.flagShock)
        {
            alarmActive = true;
            alarmReason = reasonShock;
        }
        if (flags.flagDrill)
        {
            alarmActive = true;
            alarmReason = reasonDrill;
        }
        if (flags.flagIntegration)
        {
            alarmActive = true;
            alarmReason = reasonIntegration;
        }
        if (flags.flagTemperature)
        {
            alarmActive = true;
            alarmReason = reasonTemperature;
        }

        // The lamp is on if any of the five alarm-related flags is set; only the text changes
        // here, and the tooltip keeps the text set at creation.
        jLabelAlarm.setIcon(alarmActive ? iconRedOn : iconRedOff);
        jLabelAlarm.setText(alarmReason);

        // Remote and test use green icons and error uses red; none of the three changes its text.
        jLabelRemote.setIcon(flags.flagRemote ? iconGreenOn : iconGreenOff);

        jLabelTest.setIcon(flags.flagTest ? iconGreenOn : iconGreenOff);

        jLabelError.setIcon(flags.flagError ? iconRedOn : iconRedOff);

    }

}
