/*
 * Shows a temperature as a label with a small edit button, keeping the value inside a range read
 * from the configuration XML for the current detector type and this panel's key. setText re-reads
 * that range through recalculateRange and clamps the value. Pressing the button opens a modal
 * dialog seeded with the last computed range and the current value, and a confirmed integer entry
 * goes back through setText. The from and to fields are shared between these steps, so the dialog
 * sees a real range only after setText has run at least once.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;

public class JTemperatureButton extends JPanel implements ActionListener {
    private JLabel jLabelTemperature = null;
    private JButton jButtonEditTemperature = null;
    private int value;
    private String key;
    private String label;
    /**
     * Both bounds stay 0 until recalculateRange succeeds, and the dialog reads whatever they last
     * held.
     */
    int from=0, to=0;

    public JTemperatureButton(String key, String label) {
        this.key=key;
        this.label=label;
        initialize();
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        // set layout using borderlayout
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(10);
        this.setLayout(borderLayout);
        this.add(getJLabelTemperature(), BorderLayout.CENTER);
        this.add(getJButtonEditTemperature(), BorderLayout.EAST);
    }

    /**
     * This method initializes jLabelTemperature
     *
     */
    public JLabel getJLabelTemperature() {
        if(jLabelTemperature == null) {
            jLabelTemperature = new JLabel();
            jLabelTemperature.setText("Temperature");
            jLabelTemperature.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabelTemperature;
    }

    /**
     * This method initializes jButtonEditTemperature
     *
     */
    private JButton getJButtonEditTemperature() {
        if(jButtonEditTemperature == null) {
            jButtonEditTemperature = new JButton();
            jButtonEditTemperature
                    .setIcon(new ImageIcon(getClass().getResource(
                            "/com/siemens/security/gmsw7/resources/images/edit_temperature.png")));
            jButtonEditTemperature.setPreferredSize(new Dimension(18, 18));

            jButtonEditTemperature.addActionListener(this);

        }
        return jButtonEditTemperature;
    }

    public String getText() {
        return Integer.toString(value);
    }

    /**
     * Set temperature value, clamped to the configured range.
     *
     * @param text temperature value
     */
    public void setText(String text) {
        // The range is refreshed before parsing so that clamping uses the current detector type.
        recalculateRange();
        try {
            value = Integer.parseInt(text);
        }
        catch (NumberFormatException nfe) {
            // Text that is not an integer falls back to the midpoint; for example, a range of -10
            // to 50 gives 20.
            value = (to+from)/2;
        }
        // Clamp order means a value of 70 with a range of -10 to 50 ends as 50.
        if (value < from)
            value = from;
        if (value > to)
            value = to;
        jLabelTemperature.setText(value + " °C");
    }

    /**
     * The enabled state is held by the child label and button, not by this panel, so the label's
     * state is reported.
     */
    public boolean isEnabled() {
        return jLabelTemperature.isEnabled();
    }

    public void setEnabled(boolean b) {
        jLabelTemperature.setEnabled(b);
        jButtonEditTemperature.setEnabled(b);
    }

    /**
     * Recalculates range values according to the current configuration.
     *
     */
    protected void recalculateRange() {
        try {
            // get detector type
            String detector = Globals.getInstance().getConfig().getProperty("detectorType");

            // get minimum and maximum temperature for detector type
            Element rootElement = Globals.getInstance().getConfigurationRoot();
            // The XPath combines detectorType and key as detector_<type>/<key>/from, with a
            // sibling to node read next.
            from = Integer.parseInt(XPathAPI.selectSingleNode(rootElement,
                "/config/temperature_range/detector_" + detector + "/" + key + "/from/text()"
            ).getNodeValue());
            to = Integer.parseInt(XPathAPI.selectSingleNode(rootElement,
                "/config/temperature_range/detector_" + detector + "/" + key + "/to/text()"
            ).getNodeValue());
        } catch (Exception e) {
            // On any failure, such as a missing node or non-numeric text, the error is shown and
            // from and to keep their previous values.
            MessageException.showInternalError(e);
        }
    }

    public void actionPerformed(ActionEvent e) {
        JTemperatureDialog dlg = new JTemperatureDialog(label, from, to, Integer.toString(value));
        dlg.setModal(true);
        dlg.show();
        // A cancelled dialog leaves the value and label unchanged.
        if(dlg.cancel)
            return;
        try {
            // Parsing first rejects non-integer entries, which are silently ignored; valid ones
            // are clamped again by setText.
            setText(Integer.toString(Integer.parseInt(dlg.temp)));
        }
        catch (NumberFormatException e2) {
            // nop
        }
    }
}
