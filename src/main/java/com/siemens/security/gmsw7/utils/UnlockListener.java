package com.siemens.security.gmsw7.utils;

import com.siemens.security.gmsw7.application.Globals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Unlock a component by entering the actual time hhmm.
 */
public class UnlockListener implements KeyListener {
	
    // Suppresses the debug output on the console.
    private boolean featureHideDebugOutput=true;	

	
    private static Logger logger = Logger.getLogger(UnlockListener.class);  // log4j
    
	/// Position in the time code of the next expected key; -1 starts a new comparison.
	/// If compare failed, input is blocked for two seconds.
	private int index=-1;
	
	/// contains the placeholder for the Simple data format
	private static final SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
	
	/// Start locked.
	private boolean locked=true;
	

	/**
	 * F8 and F9 act window-wide, but only while unlocked, and each one locks again after a single
	 * use.
	 */
	public UnlockListener(JComponent combo) {
		combo.addKeyListener(this);
		
		// F8 or F9 is pressed...
		
		ActionListener actionListenerF8=new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if(locked) return; // re-lock requires time code
				
				locked=true;
				Globals.getTheMainMenuBar().toggleDeveloper();
			}
		};
		
		ActionListener actionListenerF9=new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if(locked) return;  // re-lock requires time code
				
				locked=true;
				Globals.getTheMainMenuBar().toggleRestrictedUse();
			}
		};
		
		combo.registerKeyboardAction(actionListenerF8, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		combo.registerKeyboardAction(actionListenerF9, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	
	public void keyPressed(KeyEvent arg0) {
	}

	public void keyReleased(KeyEvent arg0) {
	}

	public void keyTyped(KeyEvent arg0) {
		if(!featureHideDebugOutput) System.out.println("keyTyped: "+arg0.getKeyChar());
		String timecode=formatter.format(new Date());  // retrieve time code as string

		// The time is read on every key, and digits are matched from last to first. At 14:37 the
		// keys 7, 3, 4, 1 unlock.
		if(index==-1 || !locked) index=timecode.length()-1;  // start a new comparison at the last digit
		// Any typed key locks again, even after a successful unlock.
		locked=true;  // in case locked before
		if(timecode.charAt(index)==arg0.getKeyChar()) {
			index--;
			if(!featureHideDebugOutput) System.out.println("ok");
			if(index==-1) { 
				locked=false;
				index=-1;
				if(!featureHideDebugOutput) System.out.println("unlocked");
			}
		}
		else {
			if(!featureHideDebugOutput) System.out.println("failed. Hanging around for a wail.");
			index=-1;
			// Blocks the thread that delivers key events for two seconds, so the window does not
			// respond meanwhile.
			try { Thread.sleep(2000); } catch(InterruptedException e2) {}
		}
	}

	
	public boolean isLocked() {
		return locked;
	}
}
