package com.siemens.security.gmsw7.graph;

import com.siemens.security.gmsw7.signal.Signals;

import javax.swing.BoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;

public class JGraphTestApplication {

	public static void displayRoundedValue(double d) {
		System.out.println("d:" + d + ", (int)d:" + (int)d + ", (int)Math.floor(d):" + (int)Math.floor(d));
	}
	

	public static void main(String[] args) {
		// Load default configuration for log4j API
		BasicConfigurator.configure();
		
		// Test rounding error
		for (int i = -20; i < 20; i++) {
			// Shows how casting and floor differ for negative values, which the tick calculations
			// rely on.
			displayRoundedValue(.1 * i);
		}
		
		// Display signal data
		// Open signal file
		Signals signals = new Signals();
		try {
			// On failure the trace is printed and the window still opens, with whatever signals
			// holds.
			signals.open("/com/siemens/security/gmsw7/resources/sample_data/senstool_2004-02-26b_data.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		JFrame frame = new JFrame();
		frame.setVisible(true);
		frame.setSize(500,500);
		
		JGraph graph = new JGraph();
		frame.getContentPane().add(graph);
		frame.validate();
		
		graph.setSignals(signals);
		
		// Make automatic scroller thread
		Thread t = new UpdaterThread(graph);
		t.setDaemon(true);
		t.start();

	}

	
	/**
	 * Thread emulating a user by scrolling the scrollbar.
	 */
	private static class UpdaterThread extends Thread {
		
		private JGraph graph = null;
	
		public UpdaterThread(JGraph graph) {
			this.graph = graph;
		}
		
		public void run() {
			int i = 0;
			setPriority(Thread.MIN_PRIORITY);
			try {
				sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// Makes sure the panel exists before the scrollbar is used.
			graph.getJGraphPanel();

			final BoundedRangeModel m = graph.getHorizontalScrollBar().getModel();
			
			while (true) {
				// Moves the scrollbar one step every 100 ms on the Swing event thread; the loop only
				// ends with the daemon thread.
				final int value = i;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m.setValue(value);
					}
				});
				
				try {
					sleep(100);
				} catch (InterruptedException e) {
				}
				// increment counter
				i++;
			}
			
		}
	
	}


	
}
