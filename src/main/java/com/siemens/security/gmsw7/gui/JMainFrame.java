/*
 * Builds and shows the main application window. The menu bar and a logo header sit on top, a tab
 * pane fills the centre and a status panel sits at the bottom. The constructor only sets title and
 * icon, and initialize must be called afterwards to size, fill and show the frame. It also
 * installs a minimum-size guard and a close handler, and registers the frame as an observer of the
 * shared configuration. From then on, each configuration change reruns update, which rewrites the
 * header text from the "detectorType" property.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class JMainFrame extends JFrame implements Observer {

	private static Logger logger = Logger.getLogger(JAnalysePanelActualSettings.class);

	private JStatusPanel jStatusPanel = null;
	private JTabPane jTabPane = null;
	private JPanel jContentPane = null;
	private JMenuBar jMenuBar = null;
	private JPanel jPanelTopContainer = null;
	private JPanel jPanelLogoArea = null;
	private JLabel jLabelGM7xx = null;
	private JLabel jLabelSiemensLogo = null;
	private JLabel jLabelSecuritySystems = null;

	/**
	 * Initial size used by initialize; the resize listener enforces a smaller floor of 500 x 480.
	 */
	private final static int minWidth = 800;
	private final static int minHeight = 720;


	public JMainFrame() {
		super();
		this.setTitle("Acme SensTool GMSW7 1.1.6");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/siemens/security/gmsw7/resources/images/icon_corner.png")));
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	public void initialize() throws Exception {

		this.setSize(minWidth, minHeight);
		// The content is built before setVisible so the frame appears with all its components.
		this.setContentPane(getJContentPane());
		this.setVisible(true);

		this.setTitle("Acme SensTool GMSW7 1.1.6");

		// keeps the frame from being resized below a minimum size
		this.addComponentListener(new ComponentAdapter() {

			// After any resize, each dimension below its floor is raised to it, and the frame is
			// resized and laid out again only if something changed.
			public void componentResized(ComponentEvent e) {

				int minW = 500;
				int minH = 480;
				Dimension d = getSize();
				boolean change = false;
				if (d.width<minW) {
					d.width=minW;
					change = true;
				}
				if (d.height<minH) {
					d.height=minH;
					change = true;
				}
				if (change) {
					setSize(d);
					doLayout();
				}
			}
		});

		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				// performClose receives the content pane and runs before System.exit(0), which
				// ends the process even if nothing else shuts down.
				Globals.getInstance().performClose(getContentPane());
				System.exit(0);
			}
		});

		// Registering here makes update() run whenever the configuration notifies its observers.
		Globals.getInstance().getConfig().addObserver(this);
		Globals.getInstance().stopAsyncCommand();
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// North holds the menu bar and logo area, the centre the tab pane, the south the
			// status panel.
			jContentPane.add(getJPanelTopContainer(), BorderLayout.NORTH);
			jContentPane.add(getJTabPane(), BorderLayout.CENTER);
			jContentPane.add(getJStatusPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

    /**
     * This method initializes jStatusPanel
     *
     * @return javax.swing.JPanel
     */
	private JStatusPanel getJStatusPanel() {
		if (jStatusPanel == null) {
			jStatusPanel = new JStatusPanel();
		}
		return jStatusPanel;
	}

	private JPanel getJPanelTopContainer() {
		if (jPanelTopContainer == null) {
			jPanelTopContainer = new JPanel();

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

			gridBagConstraints3.weightx = 100.0D;

			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 100.0D;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;

			jPanelTopContainer.setLayout(new GridBagLayout());

			// The menu bar goes in row 0 and the logo area in row 2, both stretched to the full
			// width.
			jPanelTopContainer.add(getJJMenuBar(), gridBagConstraints);
			jPanelTopContainer.add(getJPanelLogoArea(), gridBagConstraints2);
		}
		return jPanelTopContainer;
	}

	private JPanel getJPanelLogoArea() {
		if (jPanelLogoArea == null) {
			jPanelLogoArea = new JPanel();

			GridBagConstraints gridBagConstraints;
			GridBagConstraints gridBagConstraints2;
			GridBagConstraints gridBagConstraints3;
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints2.gridx = 1;

			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridheight = 1;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridheight = 2;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.weightx = 100.0D;
			gridBagConstraints.weighty = 100.0D;

			gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints2.weighty = 100.0D;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 48);

			gridBagConstraints3.anchor = GridBagConstraints.CENTER;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 48);

			jPanelLogoArea.setLayout(new GridBagLayout());

			// The header label spans rows 0–1 of column 0 and takes all extra space. The logo
			// image sits in column 1, row 0, anchored to the bottom, with the blank label centred
			// below it; both keep a 48-pixel right inset.
			jPanelLogoArea.add(getJLabelGM7xx(), gridBagConstraints);
			jPanelLogoArea.add(getJLabelSiemensLogo(), gridBagConstraints2);
			jPanelLogoArea.add(getJLabelSecuritySystems(), gridBagConstraints3);

			jPanelLogoArea.setPreferredSize(new Dimension(10, 50));
			jPanelLogoArea.setFont(new Font("Arial Black", Font.PLAIN, 24));

		}
		return jPanelLogoArea;
	}

	private JLabel getJLabelGM7xx() {
		if (jLabelGM7xx == null) {
			jLabelGM7xx = new JLabel();
			jLabelGM7xx.setFont(new Font("Arial Black", Font.PLAIN, 24));
			// The large preferred width together with the cell's weight lets the header claim the
			// free width, and its text is centred in it.
			jLabelGM7xx.setPreferredSize(new Dimension(1000, 25));
			jLabelGM7xx.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return jLabelGM7xx;
	}

	private JLabel getJLabelSiemensLogo() {
		if (jLabelSiemensLogo == null) {
			jLabelSiemensLogo = new JLabel();
			jLabelSiemensLogo.setFont(new Font("Arial Black", Font.PLAIN, 24));
			jLabelSiemensLogo.setPreferredSize(new Dimension(140, 22));
			String imageSiemensLogo = "/com/siemens/security/gmsw7/resources/images/product_logo.png";
			URL imageUrl = getClass().getResource(imageSiemensLogo);
			// A missing image is logged as an error; the label stays without an icon but keeps its
			// fixed preferred size.
			if (imageUrl == null) {
				logger.error("Image '" + imageSiemensLogo + "' not found!");
			} else {
				jLabelSiemensLogo.setIcon(new ImageIcon(imageUrl));
			}
		}
		return jLabelSiemensLogo;
	}

	private JLabel getJLabelSecuritySystems() {
		if (jLabelSecuritySystems == null) {
			jLabelSecuritySystems = new JLabel();
			jLabelSecuritySystems.setText(" ");
			jLabelSecuritySystems.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
		}
		return jLabelSecuritySystems;
	}

	/**
	 * Ignores both arguments and rereads the configuration, setting the header to the detector
	 * label, a space and the "detectorType" value. A MessageException from the text lookup is
	 * logged and the header is left unchanged.
	 */
	public void update(Observable o, Object value) {
		XMLProperties config = Globals.getInstance().getConfig();
		try {
			getJLabelGM7xx().setText(TextProvider.instance().getLabel(TextProvider.LABEL_SISMICDETECTOR)+" "+config.getProperty("detectorType"));
		} catch (MessageException e) {
			logger.info(e);
		}
	}

	/**
	 * This method initializes jTabPane
	 *
	 * @return JTabPane
	 */
	private JTabPane getJTabPane() {
		if (jTabPane == null) {
			jTabPane = new JTabPane();
		}
		return jTabPane;
	}

    private JMenuBar getJJMenuBar() {
        if (jMenuBar == null) {
        	jMenuBar = new JMainMenuBar();
        }
        return jMenuBar;
    }

}
