package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.TextProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal about box showing the product name and address, closed only through its OK button or the
 * window controls.
 */
public class JAboutDialog extends JDialog implements ActionListener
{

    private JPanel jContentPane = null;

    private JPanel jPanelSouth = null;

    private JButton jButtonOK = null;

    private JPanel jPanelCenter = null;

    private JLabel jLabelProductname = null;

    private JLabel jLabelCopyright = null;

    /**
     * @param owner
     * @throws java.awt.HeadlessException
     */
    public JAboutDialog(final Frame owner) throws HeadlessException
    {
        // Passing true makes the dialog modal, so setVisible blocks the caller until the dialog is
        // disposed.
        super(owner, true);
        initialize();

    }

    /**
     * This method initializes this
     * 
     */
    private void initialize()
    {

        setContentPane(getJContentPane());
        setSize(360, 250);
        setTitle(TextProvider.instance().getLabel("JAboutDialog.LABEL_About") + " " + "GMSW7");
        setResizable(false);
        // The content pane getter is lazy, so this second call returns the same panel and changes
        // nothing.
        setContentPane(getJContentPane());
        // The icon is looked up on the classpath; getResource returns null if the image is missing
        // from the packaged resources.
        final java.awt.Image img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/com/siemens/security/gmsw7/resources/images/icon_corner.png"));
        setIconImage(img);

    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJPanelCenter(), BorderLayout.CENTER);
            jContentPane.add(getJPanelSouth(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /**
     * This method initializes jPanelSouth
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelSouth()
    {
        if (jPanelSouth == null)
        {
            jPanelSouth = new JPanel();
            final FlowLayout layFlowLayout1 = new FlowLayout();
            layFlowLayout1.setAlignment(FlowLayout.RIGHT);
            jPanelSouth.setLayout(layFlowLayout1);
            jPanelSouth.add(getJButtonOK(), null);
        }
        return jPanelSouth;
    }

    /**
     * This method initializes jButtonOK
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK()
    {
        if (jButtonOK == null)
        {
            jButtonOK = new JButton();
            jButtonOK.setText(TextProvider.instance().getLabel("JAboutDialog.LABEL_Ok"));
            jButtonOK.setName("ok");
            jButtonOK.addActionListener(this);
        }
        return jButtonOK;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Only the OK button is registered with this listener, but the source is still checked so
        // other sources are ignored.
        if (event.getSource() == jButtonOK)
        {
            this.dispose();
        }

    }

    /**
     * This method initializes jPanelCenter
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelCenter()
    {
        if (jPanelCenter == null)
        {
            jPanelCenter = new JPanel();
            // A null layout means the labels are placed only by their setBounds values, so a size
            // change of the dialog does not reposition them.
            jPanelCenter.setLayout(null);
            jPanelCenter.add(getJLabelProductname(), null);
            jPanelCenter.add(getJLabelCopyright(), null);
            jPanelCenter.setBorder(BorderFactory.createTitledBorder(""));
        }
        return jPanelCenter;
    }

    /**
     * This method initializes jLabelProductname
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelProductname()
    {
        if (jLabelProductname == null)
        {
            jLabelProductname = new JLabel();
            jLabelProductname.setHorizontalTextPosition(SwingConstants.CENTER);
            jLabelProductname.setHorizontalAlignment(SwingConstants.CENTER);
            jLabelProductname.setText("Acme Security SensTool GMSW7 1.1.6");
            // Keeps the current font family and makes it bold and two points larger, for example
            // 12 becomes 14.
            jLabelProductname.setFont(jLabelProductname.getFont().deriveFont(Font.BOLD, 2 + jLabelProductname.getFont().getSize()));
            jLabelProductname.setBounds(13, 21, 289, 34);
        }
        return jLabelProductname;
    }

    /**
     * This method initializes jLabelCopyright
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelCopyright()
    {
        if (jLabelCopyright == null)
        {
            jLabelCopyright = new JLabel();
            // The height of 100 leaves room for the several lines of the HTML text below; shorter
            // bounds would clip them.
            jLabelCopyright.setBounds(20, 64, 273, 100);
            jLabelCopyright.setText("<html>Copyright:<br>Acme Security<br>1 Sample Industrial Estate <   <br>Sampleton<br>Example City<br>X00 0000<<br> Exampleland </br></html>");
            jLabelCopyright.setHorizontalAlignment(SwingConstants.LEFT);
            jLabelCopyright.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        return jLabelCopyright;
    }

}
