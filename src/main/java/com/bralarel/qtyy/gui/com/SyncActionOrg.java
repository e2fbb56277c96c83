/*
 * Guards a Swing action against repeat clicks. A click that comes within 100 ms of the previous
 * one is dropped, and so is a click that comes while the flag from an earlier run is still set.
 * Otherwise the subclass's actionPerformedInner runs, any exception is logged as a stack trace,
 * and the flag is cleared in finally. The click time and the running flag each have their own
 * lock.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SyncActionOrg extends AbstractAction {

	private long lastClickTime = 0;

	private Object lockOfTime = new Object();

	private Boolean running = false;

	private Object lock = new Object();

	public SyncActionOrg() {
		super();
	}

	public SyncActionOrg(String text) {
		super(text);
	}

	public SyncActionOrg(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The gap is measured before the stored time is replaced, and every click updates it, even
		// a dropped one. With clicks every 80 ms, all but the first are dropped.
		long tap = System.currentTimeMillis() - getLastClickTime();
		setLastClickTime(System.currentTimeMillis());
		if (tap <= 100) { // 双击了
			return;
		}
		if (getRunning()) { // 已经有This Action在执行
			return;
		}
		setRunning(true);
		try {
			actionPerformedInner(e);
		} catch (Exception e1) {
			logger.error(StackTraceToString.getExceptionTrace(e1));
		} finally {
			setRunning(false);
		}
	}

	public abstract void actionPerformedInner(ActionEvent e);

	public Boolean getRunning() {
		synchronized (lock) {
			return running;
		}
	}

	public void setRunning(Boolean running) {
		synchronized (lock) {
			this.running = running;
		}
	}

	public long getLastClickTime() {
		synchronized (lockOfTime) {
			return lastClickTime;
		}
	}

	public void setLastClickTime(long lastClickTime) {
		synchronized (lockOfTime) {
			this.lastClickTime = lastClickTime;
		}
	}

	private Logger logger = LoggerFactory.getLogger(this.getClass());

}
