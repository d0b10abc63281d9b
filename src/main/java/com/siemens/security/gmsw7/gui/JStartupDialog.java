package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.comm.CommPort;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Locale;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Dialog that shows when application starts.
 *
 */
public class JStartupDialog extends JDialog implements ActionListener {
    private static Logger logger = Logger.getLogger(JStartupDialog.class);

    private JComboBox jComboBoxLanguage = null;
    private JComboBox jComboBoxComPort = null;
    private JPanel jPanel = null;
    private JPanel jOptionsPanel = null;
    private JPanel jButtonsPanel = null;
    private JButton jButtonOK = null;
    private JButton jButtonExit = null;

    /**
     * Order here sets only the lookup order; the combo box order comes from the configuration.
     */
    public static final LocaleWrapper[] localeWrappers = {
            new LocaleWrapper(Locale.ENGLISH, "English"),
            new LocaleWrapper(Locale.GERMAN, "Deutsch"),
            new LocaleWrapper(Locale.ITALIAN, "Italiano"),
            new LocaleWrapper(Locale.FRENCH, "Français"),
            new LocaleWrapper(new Locale("es", "ES", ""), "Español"),
            new LocaleWrapper(new Locale("nl", "NL", ""), "Nederlands"),
            new LocaleWrapper(new Locale("sv", "SE", ""), "Svenska"),
            new LocaleWrapper(new Locale("pl", "PL", ""), "Polski"),
            new LocaleWrapper(new Locale("pt", "PT", ""), "Portuguese")
    };

    /**
     * Construct the startup dialog.
     *
     * @param jFrame owner frame
     */
    public JStartupDialog(JFrame jFrame) throws HeadlessException {
        super(jFrame);
        initialize();
    }

    /**
     * This method initializes this.
     *
     */
    private void initialize() {
        this.setContentPane(getJPanel());
        // Applied before pack() so the packed size never falls below this minimum.
        this.setMinimumSize(new Dimension(320,97));
        this.pack();
        // set title
        this.setTitle("Vanderbilt SensTool GMSW7 1.1.6");
        // set icon
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(
                        "/com/siemens/security/gmsw7/resources/images/icon_corner.png")));
        // add window listener for closing
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the startup window ends the program, since no main window exists yet.
                System.exit(0);
            }
        });
        // add conditional hidden keyboard input for utility usage
        // (open your own properties file)
        ActionListener actionListener = new ActionListener() {
            // Bound to F8 only; picks a translation file and then behaves like OK with that file
            // instead of the standard one.
            public void actionPerformed(final ActionEvent actionEvent) {
                JFileChooser jFileChooser = new JFileChooser();
                jFileChooser.setDialogTitle("Open Translation-Resource-File");
                jFileChooser.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        // only accept properties files
                        if (f.isDirectory())
                            return true;
                        String filename = f.getName();
                        // Only the ".properties" check ignores case; ".txt" must be lower case.
                        if (filename.toLowerCase().endsWith(".properties") || filename.endsWith(".txt"))
                            return true;
                        return false;
                    }
                    public String getDescription() {
                        return "*.properties;*.txt";
                    }
                });
                int choice = jFileChooser.showOpenDialog(getContentPane());
                File selectedFile = jFileChooser.getSelectedFile();
                // chooser was cancelled
                if (choice != JFileChooser.APPROVE_OPTION || selectedFile == null)
                    return;
                performOK(selectedFile.getPath());
            }
        };
        // add key listener for F8 key
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
        getJPanel().registerKeyboardAction(
                actionListener,
                keyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );
    }

    /**
     * This method initializes jComboBoxLanguage
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxLanguage() {
        if(jComboBoxLanguage == null) {
            jComboBoxLanguage = new JComboBox();

            Element root = Globals.getInstance().getConfigurationRoot();
            NodeIterator iter;
            try {
                // Only languages listed under /config/languages whose element name equals a
                // locale's language code appear, in configuration order; unknown names are
                // skipped.
                iter = XPathAPI.selectNodeIterator(root, "/config/languages/*");
                Node node;
                while((node=iter.nextNode()) != null) {
                    String nodeName = node.getNodeName();

                    for(int i=0; i<localeWrappers.length; i++) {
                        if(nodeName.equals(localeWrappers[i].getLocale().getLanguage())) {
                            jComboBoxLanguage.addItem(localeWrappers[i]);
                            // Stops at the first wrapper with that language code, so a code can
                            // map to only one entry.
                            break;
                        }
                    }
                }
            }
            catch (TransformerException e) {
                MessageException.showInternalError(e);
            }

            // select "user.language"
            String tmpValue = System.getProperty("user.language", "");
            logger.info("language=" + tmpValue);
            for(int i=0; i<jComboBoxLanguage.getItemCount(); i++) {
                // If no entry matches, the combo keeps its default selection, normally the first
                // item added.
                if(((LocaleWrapper)jComboBoxLanguage.getItemAt(i)).getLocale().getLanguage().startsWith(tmpValue)) {
                    jComboBoxLanguage.setSelectedIndex(i);
                    break;
                }
            }
        }
        return jComboBoxLanguage;
    }

    /**
     * This method initializes jComboBoxComPort
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxComPort() {
        if(jComboBoxComPort == null) {
            jComboBoxComPort = new JComboBox();
            Enumeration<CommPortIdentifier> ports = CommPortIdentifier.getPortIdentifiers();
            while(ports.hasMoreElements())
            {
                CommPortIdentifier portId = ports.nextElement();
                // Parallel and other port types are left out of the list.
                if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
                {
                    // add serial ports to ComboBox
                    jComboBoxComPort.addItem(new CommPortIdentifierWrapper(portId));
                }
            }
            // add "detector is not connected" to ComboBox
            jComboBoxComPort.addItem(
                TextProvider.instance().getLabel(
                    "JStartupDialog.COMBOBOXENTRY_noDetectorConnected"
                )
            );
        }
        return jComboBoxComPort;
    }

    /**
     * This method initializes jPanel.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if(jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            jPanel.add(getJOptionsPanel(), BorderLayout.CENTER);
            jPanel.add(getJButtonsPanel(), BorderLayout.SOUTH);
        }
        return jPanel;
    }

    /**
     * This method initializes jOptionsPanel.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJOptionsPanel() {
        if(jOptionsPanel == null) {
            jOptionsPanel = new JPanel();
            jOptionsPanel.add(getJComboBoxLanguage(), null);
            jOptionsPanel.add(getJComboBoxComPort(), null);
        }
        return jOptionsPanel;
    }

    /**
     * This method initializes jButtonsPanel.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJButtonsPanel() {
        if(jButtonsPanel == null) {
            jButtonsPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.CENTER);
            jButtonsPanel.setLayout(flowLayout);
            jButtonsPanel.add(getJButtonOk(), null);
            jButtonsPanel.add(getJButtonExit(), null);
        }
        return jButtonsPanel;
    }

    /**
     * This method initializes jButtonOK.
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonOk() {
        if(jButtonOK == null) {
            jButtonOK = new JButton();
            jButtonOK.setText("OK");
            jButtonOK.addActionListener(this);
        }
        return jButtonOK;
    }

    /**
     * This method initializes jButtonExit.
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonExit() {
        if(jButtonExit == null) {
            jButtonExit = new JButton();
            jButtonExit.setText("Exit");
            jButtonExit.addActionListener(this);
        }
        return jButtonExit;
    }

    /**
     * invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == jButtonOK) {
            // use standard translation-source
            performOK(null);
        }
        if(e.getSource() == jButtonExit) {
            // break
            System.exit(0);
        }
    }

    /**
     * Okay button function.
     *
     * @param translationFile (if <code>null</code>, the standard file is used for translation).
     */
    public void performOK(String translationFile) {
        // The language box is assumed to have a selection; if the configuration listed no known
        // language, this is null and the next call fails.
        LocaleWrapper localeWrapper = (LocaleWrapper)jComboBoxLanguage.getSelectedItem();
        // use custom translation file as translation-source?
        if(translationFile != null) {
            TextProvider.instance().setLocale(
                    localeWrapper.getLocale(),
                    translationFile
            );
        }
        // use standard translation-source instead
        else {
            TextProvider.instance().setLocale(
                    localeWrapper.getLocale(),
                    null
            );
        }

        // try to establish a serial connection
        try {
            // The last combo entry is a plain label string, not a wrapper, so this cast throws
            // ClassCastException when "no detector connected" is selected; the outer catch relies
            // on that to clear the port.
            final CommPortIdentifierWrapper commPortIdentifierWrapper = (CommPortIdentifierWrapper)jComboBoxComPort.getSelectedItem();

            try {
                CommPort commPort = new CommPort();
                commPort.open(commPortIdentifierWrapper.getCommPortIdentifier());
                Globals.getInstance().setCommPort(commPort);
            }
            catch (PortInUseException e1) {
                JOptionPane.showMessageDialog(
                        getJPanel(),
                        "<html><b>" +
                                TextProvider.instance().getLabel(
                                        "JStartupDialog.PortAlreadyInUse"
                                ) +
                                "</b></html>",
                        "Vanderbilt SensTool GMSW7 1.1.6",
                        JOptionPane.WARNING_MESSAGE
                );
                // Returning here leaves the dialog open so another port can be chosen; the locale
                // set above stays applied.
                return;
            }
            catch (UnsupportedCommOperationException e1) {
                // Other open failures are only logged, and the dialog still closes without a port
                // being stored in Globals.
                logger.fatal(e1);
            }
            catch (Exception e1) {
                logger.fatal(e1);
            }
        }
        // no detector connected
        catch(ClassCastException e) {
            // set "noConnectedDetector"
            try {
                // A null port is how the rest of the program tells that no detector is attached.
                Globals.getInstance().setCommPort(null);
            }
            catch (Exception e1) {
                logger.fatal(e1);
            }
        }

        // kill dialog
        dispose();
    }

    /**
     * Wraps CommPortIdentifier to override <code>toString()</code> method.
     */
    private class CommPortIdentifierWrapper {
        private CommPortIdentifier commPortIdentifier;

        private CommPortIdentifierWrapper(CommPortIdentifier commPortIdentifier) {
            this.commPortIdentifier = commPortIdentifier;
        }

        public CommPortIdentifier getCommPortIdentifier() {
            return commPortIdentifier;
        }

        public String toString() {
            return commPortIdentifier.getName();
        }
    }

    /**
     * Pairs a locale with its display name; toString supplies the text shown in the combo box.
     */
    public static class LocaleWrapper {
        Locale locale;
        String name;

        public LocaleWrapper(Locale locale, String name) {
            this.locale = locale;
            this.name = name;
        }

        public String toString() {
            return name;
        }

        public Locale getLocale() {
            return locale;
        }
    }
}
