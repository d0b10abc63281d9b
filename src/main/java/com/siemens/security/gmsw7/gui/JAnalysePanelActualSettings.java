/*
 * Shows three text rows describing the active configuration: application, shock sensitivity and
 * digital filter. An observer on the Globals config calls updateStatus on every notification. If
 * updateStatus throws a MessageException there, it is logged and shown as an internal error.
 * updateStatus uses the "dipswitch" property to choose between user-mode keys and plain keys, then
 * prefixes each translated value with a localized label. All three rows are blanked when the
 * config has no "dipswitch" or a read inside the main try fails.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JAnalysePanelActualSettings extends JPanel
{

    private JLabel jLabelApplication = null;

    private JLabel jLabelShockSensitivity = null;

    private JLabel jLabelDigitalFilter = null;

    private static Logger logger = Logger.getLogger(JAnalysePanelActualSettings.class);

    private final static String EMPTY_STRING = "";

    public JAnalysePanelActualSettings()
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
        // One column of three equal rows, filled in the order application, shock, filter.
        setLayout(new GridLayout(3, 1));
        this.add(getJLabelDIPSettings());
        this.add(getJLabelShockSensitivity());
        this.add(getJLabelDigitalFilter());
        // updateStatus is not called here, so until the first config notification the application
        // row shows "..." and the other rows are empty.
        Globals.getInstance().getConfig().addObserver(new Observer()
        {
            @Override
            public void update(final Observable o, final Object arg)
            {
                try
                {
                    updateStatus();
                }
                catch (final MessageException hiddenException)
                {
                    logger.warn(hiddenException);
                    MessageException.showInternalError(hiddenException);
                }
            }

        });
    }

    /**
     * This method initializes jLabelDIPSettings
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelDIPSettings()
    {
        if (jLabelApplication == null)
        {
            jLabelApplication = new JLabel();
            jLabelApplication.setText("...");
        }
        return jLabelApplication;
    }

    /**
     * This method initializes jLabelShockSensitivity
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelShockSensitivity()
    {
        if (jLabelShockSensitivity == null)
        {
            jLabelShockSensitivity = new JLabel();
        }
        return jLabelShockSensitivity;
    }

    /**
     * This method initializes jLabelDigitalFilter
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelDigitalFilter()
    {
        if (jLabelDigitalFilter == null)
        {
            jLabelDigitalFilter = new JLabel();
        }
        return jLabelDigitalFilter;
    }

    public void updateStatus() throws MessageException
    {
        // Without a "dipswitch" entry, the else branch clears all three rows.
        if (Globals.getInstance().getConfig().containsProperty("dipswitch"))
        {
            try
            {
                final String dipswitch = Globals.getInstance().getConfig().getProperty("dipswitch");
                String app = "";
                String shock = "";
                String filter = "";
                // "usermode" switches the shock and filter keys to their user-mode variants; any
                // other value, including null, uses "shock" and "digitalFilter". The application
                // key is the same in both branches.
                if ("usermode".equals(dipswitch))
                {
                    // user mode
                    app = Globals.getInstance().getConfig().getProperty("application");
                    shock = Globals.getInstance().getConfig().getProperty("userModeShock");
                    filter = Globals.getInstance().getConfig().getProperty("userModeDigitalFilter");
                }
                else
                {
                    app = Globals.getInstance().getConfig().getProperty("application");
                    shock = Globals.getInstance().getConfig().getProperty("shock");
                    filter = Globals.getInstance().getConfig().getProperty("digitalFilter");
                }

                // Each row is a localized label, then ": ", then the translated config value; the
                // filter row appends its value straight after its label.
                final StringBuffer application = new StringBuffer(TextProvider.instance().getLabel(TextProvider.LABEL_APPLICATION));
                application.append(": ").append(TextProvider.instance().getTranslation(app));

                final StringBuffer shockBuffer = new StringBuffer(TextProvider.instance().getLabel(TextProvider.LABEL_SHOCK));
                shockBuffer.append(": ").append(TextProvider.instance().getTranslation(shock));

                final StringBuffer digitalFilter = new StringBuffer(TextProvider.instance().getLabel(TextProvider.LABEL_DIGITALFILTER));
                digitalFilter.append(TextProvider.instance().getTranslation(filter));

                jLabelApplication.setText(application.toString());
                // The tooltips get the same text as the labels, so text cut off by the narrow
                // column can still be read in full.
                jLabelApplication.setToolTipText(application.toString());
                jLabelShockSensitivity.setText(shockBuffer.toString());
                jLabelShockSensitivity.setToolTipText(shockBuffer.toString());
                jLabelDigitalFilter.setText(digitalFilter.toString());
                jLabelDigitalFilter.setToolTipText(digitalFilter.toString());

            }
            catch (final MessageException hiddenException)
            {
                // A MessageException raised inside this try is only logged and blanks the rows.
                // One thrown outside it, such as by containsProperty, propagates to the caller.
                logger.warn(hiddenException);
                jLabelApplication.setText(EMPTY_STRING);
                jLabelShockSensitivity.setText(EMPTY_STRING);
                jLabelDigitalFilter.setText(EMPTY_STRING);
            }
        }
        else
        {
            jLabelApplication.setText(EMPTY_STRING);
            jLabelShockSensitivity.setText(EMPTY_STRING);
            jLabelDigitalFilter.setText(EMPTY_STRING);
        }
        // The current size becomes the new minimum, passed through the override below, which
        // enforces a width of at least 200.
        setMinimumSize(this.getSize());
    }

    @Override
    public void setMinimumSize(final Dimension minimumSize)
    {
        // Clamps only the width and changes the passed Dimension in place; for example, 150 x 90
        // becomes 200 x 90, while 250 x 90 is unchanged.
        minimumSize.width = Math.max(minimumSize.width, 200);
        super.setMinimumSize(minimumSize);
    }

}
