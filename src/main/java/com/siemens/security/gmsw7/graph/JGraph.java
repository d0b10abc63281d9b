package com.siemens.security.gmsw7.graph;

import com.siemens.security.gmsw7.signal.Signal;
import com.siemens.security.gmsw7.signal.Signals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

public class JGraph extends JScrollPane {
	
	// Feature flags
	protected boolean featureDebugHideGrid = true;
	protected boolean featureDebugHideSignalOval = true;
	protected boolean featureSkipOverrunningScreenUpdates = true;
	

	// Fields
	protected JGraphPanel jGraphPanel = null;
	protected JRowHeaderPanel jRowHeaderPanel = null;
	protected Vector graphModels = new Vector();
	protected JScrollBar scrollBar = null;
	protected BoundedRangeModel scrollBarModel = null;
	
	/**
	 * Time before which new data notifications are dropped; paintComponent sets it to
	 * updateInterval ms after each paint.
	 */
	private long updateNextTime = 0;
	private static final long updateInterval = 5;

	// Constants at "class" level

	public static final int rowHeaderPanelWidth = 80;
	public static final int rowHeaderPanelValueX = 40;
	public static final int rowHeaderPanelLabelX = 20;
	public static final int preferredSize = 10;
	public static final int intervalHeightMinScreen = 24;
	public static final int timeHeigthScreen = 60; 	// last 60 pixel are dedicated to time axis
	public static final int signalHeightGapScreen = 32;
	public static final int signalHeightBorderScreen = 4;
	public static final int halfFontHeight = 6;

	
	// Instance variables, should be local!!!
	private int maxIntervalCount;		// maximum number of ticks to be displayed
	private int totalHeightScreen;
	private int signalHeightScreen;
	
	
	private Signals signals = null;
	
	private static Logger logger = Logger.getLogger(JGraph.class);

	/**
	 * Observer that gets notified when data is changed.
	 */
	protected Observer signalsObserver = new Observer() {
		Runnable datapointsChangedRunnable = new Runnable() {	
			public void run() {
				datapointsChanged();
			}
		};
		Runnable updateSignalsChangedRunnable = new Runnable() {
			public void run() {
				updateSignals();
			}
		};
		public void update(Observable o, Object arg) {
			if (arg == Signals.DATAPOINTS_CHANGED) {
				// Observable signal, update variables
				// This handler should not be run if previous handler has not yet finished
				if (featureSkipOverrunningScreenUpdates && updateNextTime > System.currentTimeMillis()) {
					return;
				}
				SwingUtilities.invokeLater(datapointsChangedRunnable);
			}
			if (arg == Signals.SIGNALS_CHANGED) {
				// Observable signal, update variables
				SwingUtilities.invokeLater(updateSignalsChangedRunnable);
			}
		}
	};
	
	/**
	 * When datapoint data changes, calculate signal values.
	 * Companion method to update() in ybservable interface.
	 */
	public void datapointsChanged() {
		// When there are no data, just return 
		if (graphModels.isEmpty()) {
			return;
		}
		// recalculate initialized graphmodels
		for (Iterator i = graphModels.iterator(); i.hasNext(); ) {
			Graphmodel g = (Graphmodel)i.next();
			g.recalculate(signalHeightScreen);
		}

		//
		// Set scollbar position to the arrival of the youngest data point
		//
		Signal signal = signals.getSignals().get(0);
		
		// While the user drags the scrollbar, its position is left alone.
		if (!scrollBar.getValueIsAdjusting()) {
			// pos is the visible width of the graph area in samples, one pixel per sample.
			int pos = getBounds().width - JGraph.rowHeaderPanelWidth - JGraph.preferredSize;
			// Scrolls so the newest sample is at the right edge once it passes the visible area.
			if (signal.getSize() > scrollBarModel.getValue() + pos) {
				scrollBarModel.setValue(signal.getSize() - pos);
			}
			// Pulls the view back when the signal has become shorter than the scroll position.
			if (signal.getSize() < scrollBarModel.getValue()) {
				scrollBarModel.setValue(signal.getSize());
			}
		}

		// Repaint panel(s)
		repaint();

	}

	/**
	 * Completely recalculates all values for display.
	 */
	public void recalculate() {
		if (graphModels.isEmpty()) {
			return;
		}
		// Calculate vertical constants for drawing signalse
		totalHeightScreen = getViewport().getHeight();
		// Before the viewport is laid out its height is 0 and no layout can be computed.
		if (totalHeightScreen==0) {
			return;
		}
		
		NDC.push("recalculate()");

		// - time axis height + one signal gap - two border gaps
		// Integer division
		signalHeightScreen = (totalHeightScreen - timeHeigthScreen + JGraph.signalHeightGapScreen - 2 * JGraph.signalHeightBorderScreen) / graphModels.size() - JGraph.signalHeightGapScreen;
		maxIntervalCount = signalHeightScreen / JGraph.intervalHeightMinScreen;
		logger.info("total_height: " + totalHeightScreen);
		logger.info("signal_height: " + signalHeightScreen);
		logger.info("maxIntervalCount: " + maxIntervalCount);

		//
		//  Recalculate all signal intervals
		//
		for (Iterator i = graphModels.iterator(); i.hasNext(); ) {
			Graphmodel g = (Graphmodel)i.next();
			g.recalculate(signalHeightScreen);
		}

		//
		// Set width of graph panel
		//
		Graphmodel g = (Graphmodel)graphModels.get(0);
		Dimension d = jGraphPanel.getPreferredSize();

		d.width = g.getScreenWidth();
		jGraphPanel.setPreferredSize(d);

		// Must match the push above; the early returns come before the push.
		NDC.pop();
	}

	/**
	 * Accessor method.
	 */
	public Signals getSignals() {
		return signals;
	}
	/**
	 * Rebuilds the graphmodels from the current signals and resets the scrollbar.
	 */
	private void updateSignals() {
		graphModels.removeAllElements();

		Iterator it = signals.getSignals().iterator();
		while (it.hasNext()) {
			Graphmodel g = new Graphmodel((Signal)it.next(), signals.getStartTime(), signals.getCycleS());
			getGraphModels().add(g);
		}
		// New signals start at the left edge; validate then recomputes the layout, which calls
		// recalculate.
		scrollBarModel.setValue(0);
		validate();
		jGraphPanel.revalidate();

		repaint();

	}
	/**
	 * Setter method, sets reference and handles notification registration.
	 */
	public void setSignals(Signals signals) {
		if (this.signals != null)
			this.signals.deleteObserver(signalsObserver);
		this.signals = signals;
		updateSignals();
		// The observer is added after the models are built so that no notification arrives for the
		// old signal set.
		signals.addObserver(signalsObserver);
	}
	/**
	 * This method initializes jGraphPanel	
	 * 	
	 * @return com.siemens.security.gmsw7.graph.JGraph.JGraphPanel	
	 */
	public JGraphPanel getJGraphPanel() {
		if (jGraphPanel == null) {
			jGraphPanel = new JGraphPanel();
			jGraphPanel.setPreferredSize(new Dimension(preferredSize, preferredSize));
			jGraphPanel.setBackground(Color.WHITE);
		}
		return jGraphPanel;
	}
	/**
	 * This method initializes jRowHeaderPanel	
	 * 	
	 * @return com.siemens.security.gmsw7.graph.JGraph.JRowHeaderPanel	
	 */
	private JRowHeaderPanel getJRowHeaderPanel() {
		if (jRowHeaderPanel == null) {
			jRowHeaderPanel = new JRowHeaderPanel();
			jRowHeaderPanel.setPreferredSize(new Dimension(rowHeaderPanelWidth, preferredSize));
			jRowHeaderPanel.setBackground(Color.WHITE);
		}
		return jRowHeaderPanel;
	}
	/**
	 * This is the default constructor
	 */
	public JGraph() {
		super();
		initialize();
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setViewportView(getJGraphPanel());
		this.setRowHeaderView(getJRowHeaderPanel());
		this.setSize(300, 1500);
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		// graphModels is still empty here, so this returns at once.
		recalculate();
		
		scrollBar = getHorizontalScrollBar();
		scrollBarModel = scrollBar.getModel();
	}

	/**
	 * Every layout pass recalculates, so resizing updates the scaling.
	 */
	public void validate() {
		super.validate();
		recalculate();
	}
	
	public Vector getGraphModels() {
		return graphModels;
	}
	public void setGraphModels(Vector graphModels) {
		this.graphModels = graphModels;
	}


	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		
		if (!featureDebugHideGrid) {
			Color backup = g.getColor();
			g.setColor(Color.LIGHT_GRAY);
			Rectangle outer = g.getClipBounds();
			g.drawOval(outer.x, outer.y, outer.width - 1, outer.height - 1);
			
			g.setColor(Color.RED);
			Rectangle bounds = getBounds();
			g.drawOval(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			g.setColor(backup);
		}
	}


	/**
	 * This is the drawing panel for the signals
	 */
	protected class JGraphPanel extends JPanel {

		protected Font rotatedFontTicks = null;


		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			NDC.push("paintComponent()");
			if (!featureDebugHideGrid) {
				Color backup = g.getColor();
				g.setColor(Color.LIGHT_GRAY);
				Rectangle outer = g.getClipBounds();
				g.drawOval(outer.x, outer.y, outer.width - 1, outer.height - 1);
				g.setColor(Color.BLUE);
				Rectangle bounds = getBounds();
				g.drawOval(0, 0, bounds.width - 1, bounds.height - 1);
				g.setColor(backup);
			}
			//
			// Draw signal
			//

			Rectangle clip = g.getClipBounds();

			// Use screen y-position of bottom of panel
			int y_base = totalHeightScreen - timeHeigthScreen;
			for (Iterator it = graphModels.iterator(); it.hasNext(); ) {
				Graphmodel graphmodel = (Graphmodel)it.next();
				// Get signal from model


				Signal s = graphmodel.getSignal();

				// Stops painting all later signals as well when one model is not yet initialized.
				if (!graphmodel.isInitialized()) {
					NDC.pop();
					return;
				}

				//
				// Draw grid-lines (inner ticks)
				// These are basically horizontal lines in X-direction. One line for every major tick.
				g.setColor(Color.LIGHT_GRAY);
				// Draw lines at the intervals transformation, this should ensure
				// proper scaling.
				for (int i = graphmodel.firstTick; i < (graphmodel.firstTick + graphmodel.tickCount); i++) {
					// Screen y of tick i, measured up from this signal's baseline.
					int y_value = y_base - i * graphmodel.tickIntervalScreen - graphmodel.bUnitToScreen;
					g.drawLine(clip.x, y_value, clip.x + clip.width, y_value);

				}

				//
				//  Draw vertical lines for signal values
				//
				g.setColor(s.getSignalDefinition().getColor());
				// Draw single vertical lines for each ADC value
				int x = clip.x;
				if (x < 0) x = 0;
				// Stops one sample short of the end since each column also reads the next sample.
				for (; (x < (clip.x + clip.width - 0)) /*x in current clipped screen area*/  && x < s.getSize() - 1; x++ ) {
					int min = s.getMinNative(x);
					int max = s.getMaxNative(x);
					// Draw line starting from current value to next value
					int min_next = s.getMinNative(x + 1);
					int max_next = s.getMaxNative(x + 1);
					// The bar spans the current and next samples so neighbouring columns join into
					// a continuous trace.
					if (min_next < min) min = min_next;
					if (max_next > max) max = max_next;

					// Y axis points in opposite direction, thus take y_base and subtract
					int y_min = y_base - graphmodel.transformNativeToScreen(min);
					int y_max = y_base - graphmodel.transformNativeToScreen(max);
					int height = y_min - y_max;
					// A bar is at least 2 pixels high so flat parts stay visible.
					if (height < 2) height = 2;
					g.fillRect(x, y_max, 1, height);
				}

				//
				// Draw debug helper
				//
				if (!featureDebugHideSignalOval) {
					g.setColor(Color.CYAN);
					g.drawOval(10, y_base - signalHeightScreen, 20, signalHeightScreen);
				}

				// Next, start at lowest y position
				y_base -= signalHeightScreen + JGraph.signalHeightGapScreen;
			}

			//
			//  Print times along x-axis
			//
			if (rotatedFontTicks==null) {
				AffineTransform at = AffineTransform.getRotateInstance(-Math.PI/2);
				rotatedFontTicks = g.getFont().deriveFont(at);
			}
			Dimension d = getSize();
			g.setColor(Color.BLACK);
			
			g.setFont(rotatedFontTicks);
			
			Graphmodel g2 = null;
			if (graphModels!=null && graphModels.size() > 0) {
				g2 = (Graphmodel)graphModels.get(0);
			}
			if (g2!=null) {
				// Because of rotated font, subtract font height
				int i_first = g2.translateScreenToIndex(clip.x - JGraph.halfFontHeight);
				int i_last = g2.translateScreenToIndex(clip.x + clip.width + JGraph.halfFontHeight);

				int screenx;
				// Starts one tick early so a label whose text reaches into the clip area from the
				// left is still drawn.
				for (int i = i_first - 1; i <= i_last; i++) {
					screenx = g2.translateIndexToScreen(i);
					// Only draw strings for which part or whole string is inside clipped area
					if ((screenx -12 <= clip.x + clip.width) && (screenx + 12 >= clip.x )) {
						// Draw tick
						g.drawString(g2.translateIndexToDate(i), screenx + JGraph.halfFontHeight, totalHeightScreen - 4);
						g.drawLine(screenx, d.height - timeHeigthScreen + 1, screenx, d.height - timeHeigthScreen + 1 + 4 );
					}
				}
			}
			
			
			// Marks the end of this paint for the update throttle in signalsObserver.
			updateNextTime = updateInterval + System.currentTimeMillis();
			NDC.pop();
		}
	}

	/**
	 * This is the row header panel.
	 * It contains the unit numbers in y-direction for the signals
	 */
	protected class JRowHeaderPanel extends JPanel {

		protected Font rotatedFontLabels = null;


		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!featureDebugHideGrid) {
				Color backup = g.getColor();
				g.setColor(Color.LIGHT_GRAY);
				Rectangle outer = g.getClipBounds();
				g.drawOval(outer.x, outer.y, outer.width - 1, outer.height - 1);
				g.setColor(Color.GREEN);
				Rectangle bounds = getBounds();
				g.drawOval(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
				g.setColor(backup);
			}


			//
			// Draw row header (y ticks)
			//
			Dimension d = getSize();

			// Use screen y-position of bottom of panel
			int y_base = totalHeightScreen - timeHeigthScreen;
			for (Iterator it = graphModels.iterator(); it.hasNext(); ) {
				Graphmodel graphmodel = (Graphmodel)it.next();
				// As in JGraphPanel, one uninitialized model stops the whole header paint.
				if (!graphmodel.isInitialized()) {
					return;
				}

				// Vertical line separating the header from the signal area
				g.drawLine(d.width - 1, y_base, d.width - 1, y_base - signalHeightScreen);

				//
				// Draw grid mark rulers
				//
				for (int i = graphmodel.firstTick; i < (graphmodel.firstTick + graphmodel.tickCount); i++) {
					int y_value = y_base - i * graphmodel.tickIntervalScreen - graphmodel.bUnitToScreen;
					g.drawLine(d.width - 5, y_value, d.width - 1, y_value);
					// Tick labels are cut to whole numbers, so intervals below 1 give repeated
					// labels.
					g.drawString( Integer.toString((int)(i * graphmodel.tickIntervalUnits)) + graphmodel.getSignal().getSignalDefinition().getUnit(), rowHeaderPanelValueX, y_value + JGraph.halfFontHeight);

				}
				// Next, start at lowest y position
				y_base -= signalHeightScreen + JGraph.signalHeightGapScreen;
			}


			//
			// Print names of signals along y-axis
			//
			if (rotatedFontLabels==null) {
				AffineTransform at = AffineTransform.getRotateInstance(-Math.PI/2);
				// Rotated by -90 degrees so names read from bottom to top beside each signal.
				rotatedFontLabels = g.getFont().deriveFont(Font.BOLD, 12).deriveFont(at);
			}
			g.setFont(rotatedFontLabels);
			// Draw signal name again
			int y = JGraph.this.totalHeightScreen - JGraph.timeHeigthScreen;
			for (Iterator it = graphModels.iterator(); it.hasNext(); ) {
				Graphmodel graphmodel = (Graphmodel)it.next();
				// Draw label (-90 degree rotated text), plus some space
				g.drawString( graphmodel.getSignal().getSignalDefinition().getName(), rowHeaderPanelLabelX, y);
				y = y - (signalHeightScreen + JGraph.signalHeightGapScreen);
			}

		}
	}
}
