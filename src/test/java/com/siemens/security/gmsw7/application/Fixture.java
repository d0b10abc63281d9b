package com.siemens.security.gmsw7.application;

import com.siemens.security.gmsw7.gui.JMainFrame;
import com.siemens.security.gmsw7.gui.JStartupDialog;
import com.siemens.security.gmsw7.memorymap.MemoryMap;
import com.siemens.security.gmsw7.memorymap.MemoryTransformation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as Gmsw7main does (the startup dialog is driven instead of
 * shown modally), answers the modal dialogs it opens, and runs the detector stand-in on one end
 * of a socat pseudo-terminal pair.
 */
public class Fixture {

	/** What a test hands to the next modal dialog. */
	public interface Answer {
		/**
		 * Runs on the event thread with the dialog already showing.
		 */
		void answer(JDialog dialog);
	}

	/** The texts of the message dialogs and the titles of the other dialogs, in order. */
	public static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

	/** Answer for the dialogs to come; by default they are closed with their OK button. */
	public static volatile Answer answer = null;

	/**
	 * Identity map: a dialog object is answered only the first time it is seen showing; if the
	 * same object is shown again later, it is left alone.
	 */
	private static final Map<Window, Boolean> handled = Collections.synchronizedMap(new IdentityHashMap<Window, Boolean>());
	private static Process socat = null;
	private static Process standIn = null;
	private static boolean hooked = false;

	static {
		// Polls every 50 ms for dialogs that have just appeared. Modal dialogs block whoever
		// opened them, so they have to be answered from outside that thread.
		Thread watcher = new Thread("dialog watcher") {
			public void run() {
				while (true) {
					try {
						Thread.sleep(50);
						for (final Window window : Window.getWindows()) {
							// put returns null only the first time, so a dialog is never handed to
							// handle twice.
							if (window instanceof JDialog && window.isShowing() && handled.put(window, Boolean.TRUE) == null) {
								// Answering runs on the event thread, which a modal dialog keeps
								// pumping.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										handle((JDialog) window);
									}
								});
							}
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// Daemon, so the endless loop does not keep the JVM alive after the tests.
		watcher.setDaemon(true);
		watcher.start();
	}

	/**
	 * Option panes record their message and close with OK. Other dialogs record their title, then
	 * get the pending answer once, or else OK, or else dispose.
	 */
	private static void handle(JDialog dialog) {
		List<JOptionPane> panes = find(dialog, JOptionPane.class);
		if (!panes.isEmpty()) {
			Object message = panes.get(0).getMessage();
			if (message instanceof Object[])
				message = ((Object[]) message)[0];
			// HTML tags are stripped, so "<html>Select</html>" is recorded as "Select".
			shown.add(message.toString().replaceAll("<[^>]*>", ""));
			panes.get(0).setValue(JOptionPane.OK_OPTION);
			return;
		}
		shown.add(dialog.getTitle());
		Answer a = answer;
		// Cleared before the call, so a dialog opened from inside the answer gets the default
		// handling.
		answer = null;
		if (a != null) {
			a.answer(dialog);
			return;
		}
		for (AbstractButton button : find(dialog, AbstractButton.class)) {
			if ("OK".equals(button.getText())) {
				button.doClick();
				return;
			}
		}
		dialog.dispose();
	}

	/** Chooses the file in the next file dialog. */
	public static void chooseFile(final File file) {
		answer = new Answer() {
			public void answer(JDialog dialog) {
				JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		};
	}

	/** Types the text into the next dialog and presses its first button with the given text. */
	public static void type(final String text, final String button) {
		answer = new Answer() {
			public void answer(JDialog dialog) {
				find(dialog, JTextField.class).get(0).setText(text);
				for (AbstractButton b : find(dialog, AbstractButton.class)) {
					if (button.equals(b.getText())) {
						b.doClick();
						return;
					}
				}
			}
		};
	}

	/** All components of the given type below the container, in layout order. */
	public static <T> List<T> find(Container container, Class<T> type) {
		// Depth first, with each component before its children.
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		// A menu's items live in its popup menu, which is not among its components, so it is
		// searched separately.
		if (container instanceof javax.swing.JMenu)
			found.addAll(find(((javax.swing.JMenu) container).getPopupMenu(), type));
		return found;
	}

	/** The menu item with the given text in the main frame's menus. */
	public static javax.swing.JMenuItem menuItem(JMainFrame frame, String text) {
		for (javax.swing.JMenuItem item : find(frame.getContentPane(), javax.swing.JMenuItem.class))
			if (text.equals(item.getText()))
				return item;
		throw new AssertionError("no menu item " + text);
	}

	/** The label of the main frame that shows the text, or null. */
	public static JLabel label(JMainFrame frame, String text) {
		for (JLabel label : find(frame.getContentPane(), JLabel.class))
			if (text.equals(label.getText()))
				return label;
		return null;
	}

	/** Runs the action on the event thread, as a click does, and waits for it. */
	public static void perform(final javax.swing.Action action) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The action gets a null event, so it must not read its argument.
				action.actionPerformed(null);
			}
		});
	}

	/** Waits until the event queue has run what is in it now. */
	public static void settle() throws Exception {
		// The empty task runs only after everything queued before it has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Opens the test configuration settings.gmsw7 through File > Open... */
	public static void openSettings() throws Exception {
		chooseFile(new File("src/test/resources/settings.gmsw7"));
		perform(Globals.getActions().configOpenAction);
	}

	/** A file name in a new temporary folder; the file does not exist yet. */
	public static File newFile(String name) throws Exception {
		// A fresh temporary folder on each call, so names never collide between tests.
		return new File(java.nio.file.Files.createTempDirectory("test").toFile(), name);
	}

	/** Starts a class of the project in a new JVM in the folder; its output goes to output.txt there. */
	public static Process startJava(File dir, String... arguments) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		// Surefire's test class path when running under Maven, otherwise this JVM's class path.
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		Collections.addAll(command, arguments);
		// Error output goes into the same output.txt, which is overwritten on each start.
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "output.txt")).start();
	}

	/** Runs a class of the project in a new JVM in the folder and returns its exit status. */
	public static int runJava(File dir, String... arguments) throws Exception {
		return startJava(dir, arguments).waitFor();
	}

	/**
	 * Starts the program as Gmsw7main.main2 does: the startup dialog gets the language and the
	 * first serial port (or "No detector connected"), then the main frame is built.
	 */
	public static JMainFrame start(String language, boolean detector) throws Exception {
		Globals global = Globals.getInstance();
		global.getConfig();
		new MemoryTransformation(MemoryMap.getInstance()).verifySyntax();

		JStartupDialog dialog = new JStartupDialog(null);
		List<JComboBox> boxes = find(dialog, JComboBox.class);
		for (int i = 0; i < boxes.get(0).getItemCount(); i++) {
			if (boxes.get(0).getItemAt(i).toString().equals(language))
				boxes.get(0).setSelectedIndex(i);
		}
		JComboBox ports = boxes.get(1);
		ports.setSelectedIndex(detector ? 0 : ports.getItemCount() - 1);
		// Drives the startup dialog's OK directly, so it is never shown modally.
		dialog.performOK(null);

		TextProvider.instance().loadTranslations();
		JMainFrame frame = new JMainFrame();
		global.setTheMainFrame(frame);
		frame.show();
		frame.initialize();
		global.updateActions();
		// The frame's queued start-up events have run before the test begins.
		settle();
		return frame;
	}

	/** Waits up to the given seconds for the condition to become true. */
	public static boolean waitFor(int seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// seconds * 20 tries of 50 ms; 10 s gives 200 tries, then one last check.
		for (int i = 0; i < seconds * 20; i++) {
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		return condition.call();
	}

	/** Waits until a dialog with the given text or title has been shown. */
	public static boolean waitShown(final String text) throws Exception {
		return waitFor(10, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return shown.contains(text);
			}
		});
	}

	/** Restarts the detector stand-in with the image and connects the program to it, as the startup dialog does. */
	public static void connect(String image) throws Exception {
		if (Globals.getInstance().getCommPort() != null)
			Globals.getInstance().getCommPort().close();
		stopDetector();
		startDetector(image);
		com.siemens.security.gmsw7.comm.CommPort port = new com.siemens.security.gmsw7.comm.CommPort();
		// The first identifier is the program end set in javax.comm.serialports by startDetector.
		port.open((javax.comm.CommPortIdentifier) javax.comm.CommPortIdentifier.getPortIdentifiers().nextElement());
		Globals.getInstance().setCommPort(port);
		Globals.getInstance().updateActions();
	}

	/**
	 * Starts socat with two linked pseudo-terminals and the detector stand-in on one end; the
	 * other end becomes the program's first serial port.
	 */
	public static void startDetector(String image) throws Exception {
		// Turned from a file into a folder to get a unique folder name.
		File dir = File.createTempFile("detector", "");
		dir.delete();
		dir.mkdirs();
		File detectorEnd = new File(dir, "detector");
		File programEnd = new File(dir, "program");
		// raw and echo=0 pass bytes through unchanged and echo nothing back.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + detectorEnd, "pty,raw,echo=0,link=" + programEnd)
				.redirectErrorStream(true).redirectOutput(new File("target/socat.log")).start();
		// Waits up to 100 * 50 ms = 5 s for socat to create both links.
		for (int i = 0; i < 100 && !(detectorEnd.exists() && programEnd.exists()); i++)
			Thread.sleep(50);
		String classes = new File(Class.forName("detector.DetectorStandIn").getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, "detector.DetectorStandIn",
				detectorEnd.getPath(), "stubs/detector/" + image).redirectErrorStream(true)
				.redirectOutput(new File("target/standin.log")).start();
		// The program end becomes the serial port javax.comm reports.
		System.setProperty("javax.comm.serialports", programEnd.getPath());
		// Registered only once, so the processes also end if the JVM stops in the middle of a
		// test.
		if (!hooked) {
			hooked = true;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					stopDetector();
				}
			});
		}
	}

	public static void stopDetector() {
		try {
			if (standIn != null)
				standIn.destroy();
			if (socat != null)
				socat.destroy();
			if (socat != null)
				socat.waitFor();
		} catch (InterruptedException e) {
			// ends anyway
		}
	}
}
