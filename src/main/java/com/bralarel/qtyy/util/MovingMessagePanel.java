/*
 * Scrolls a message from right to left across a transparent panel. A Swing Timer calls repaint on
 * each tick. Each paint prunes and extends the list of x positions through processList, then draws
 * one copy of the message at each position and moves it left by step.
 */
package com.bralarel.qtyy.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

public class MovingMessagePanel extends JPanel {

	public MovingMessagePanel() {
		setOpaque(false);
	}

	private String message = "";
	/**
	 * Each entry is the current left x of one visible copy of the message.
	 */
	private List<Float> xCoordinates = new ArrayList<Float>();
	private Timer timer;
	
	public void setMessage(String text) {
		this.message = text;
		xCoordinates.clear();
		// Resets to a single copy starting at the right edge. If the panel has not been laid out
		// yet, getWidth is 0, so the copy starts at the left edge.
		xCoordinates.add(Float.valueOf(this.getWidth())); // the string's X
															

		if (timer == null) {
			// The delay, in milliseconds, is read only here, so calling setStopTime after the
			// first message has no effect on the running timer.
			timer = new Timer(getStopTime(), new TimerListener());
			timer.start();
		} else
			timer.restart();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g.create();
		// Pruning runs first, so copies added here are drawn and moved in the same paint.
		processList(g2d);
		
		for (int i = 0; i < xCoordinates.size(); i++) {
			float xCoordinate = xCoordinates.get(i).floatValue();
			xCoordinate = xCoordinate - getStep();
			// The baseline is fixed at y = 100, so text is visible only when the panel is taller
			// than that.
			g2d.drawString(message, xCoordinate, 100);
			
			xCoordinates.remove(i);
			xCoordinates.add(i, Float.valueOf(xCoordinate));
			
		}
		g2d.dispose();

	}

	class TimerListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			repaint();
		}
	}

	// Drops copies that have scrolled out on the left and queues a new copy once the last one passes the left edge
	void processList(Graphics2D g2d) {
		FontRenderContext context = g2d.getFontRenderContext();
		Rectangle2D rect = getFont().getStringBounds(message, context);
		List<Float> newXCoordinates = new ArrayList<Float>();
		for (int i = 0; i < xCoordinates.size(); i++) {		
			float xCoordinate = xCoordinates.get(i).floatValue();			
			
			// A copy is kept until its whole width is past the left edge; for a 200-pixel string,
			// x = -200 survives and x = -201 is dropped.
			if(!(xCoordinate < -rect.getWidth())){
				newXCoordinates.add(xCoordinate);
		
			}
		}
		// A new copy is queued only once the newest copy's start has moved past x = 0.
		if (!newXCoordinates.isEmpty() && newXCoordinates.get(newXCoordinates.size() - 1) < 0f) {			
			if (rect.getWidth() >= getWidth()) {				
				// The expression reduces to string width + 100. For example, a 500-pixel string in
				// a 300-pixel panel starts its next copy at x = 600, which keeps a gap after the
				// previous copy.
				newXCoordinates.add((float) (getWidth() + rect.getWidth() - getWidth() + 100));
			} else {				
				// For a string narrower than the panel, the new copy enters at the right edge.
				newXCoordinates.add(Float.valueOf(this.getWidth()));
			}
		}
		// This replaces the list, so paintComponent iterates over the new list after this call.
		xCoordinates = newXCoordinates;
	}

	public void setStep(float step) {
		this.step = step;
	}

	public float getStep() {
		return step;
	}

	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	public int getStopTime() {
		return stopTime;
	}

	/**
	 * Pixels moved per paint; combined with the timer delay, this sets the scroll speed.
	 */
	private float step = 1;
	private int stopTime = 1;
}
