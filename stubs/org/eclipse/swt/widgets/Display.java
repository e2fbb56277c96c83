/*
 * Stand-in for SWT's org.eclipse.swt.widgets.Display: the thread that creates it runs the work posted to it.
 * SWT's served GTK jars cannot host the handwriting pad
 * (qtyy.gui.com.ETFCanvas, DisplayThread, ETFHand) here (README, Stand-ins); this host shows nothing.
 */
package org.eclipse.swt.widgets;

import java.util.LinkedList;

import org.eclipse.swt.graphics.Color;

public class Display {

	private static final ThreadLocal<Display> current = new ThreadLocal<Display>();
	private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

	public Display() {
		current.set(this);
	}

	/** The display of the calling thread, null on any other thread. */
	public static Display getCurrent() {
		return current.get();
	}

	public void asyncExec(Runnable runnable) {
		synchronized (queue) {
			queue.add(runnable);
			queue.notifyAll();
		}
	}

	/** Runs the oldest posted work on the display's thread; false when there is none. */
	public boolean readAndDispatch() {
		Runnable next;
		synchronized (queue) {
			next = queue.poll();
		}
		if (next == null)
			return false;
		next.run();
		return true;
	}

	/** Waits until work is posted. */
	public boolean sleep() {
		synchronized (queue) {
			while (queue.isEmpty()) {
				try {
					queue.wait();
				} catch (InterruptedException e) {
					return false;
				}
			}
			return true;
		}
	}

	public Color getSystemColor(int id) {
		return new Color(id);
	}
}
