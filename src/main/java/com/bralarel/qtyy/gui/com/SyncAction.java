/*
 * Guards BlockAction's actionPerformed against repeated clicks: a click is dropped if it comes
 * within 500 ms of the previous click, or while an earlier run is still marked running. Exceptions
 * from the run are logged, not rethrown.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SyncAction extends BlockAction {
	private long lastClickTime = 0L;

	private Object lockOfTime = new Object();

	// 是否在运行中
	private Boolean running = false;

	private Object lock = new Object();

	private Logger logger = LoggerFactory.getLogger(getClass());

	public SyncAction() {
		super();
	}

	public SyncAction(String name) {
		super(name);
	}

	public SyncAction(String name, Icon icon) {
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e) {
		//控制双击过快
		long tap = System.currentTimeMillis() - getLastClickTime();
		setLastClickTime(System.currentTimeMillis());
		if (tap <= 500) {
			return;
		}

		//A. 如果有动作已经开始执行了，就不能再执行B或其它动作
		if (getRunning()) {
			return;
		}
		//B. 一个动作开始后，必须需要一个动作结束，才可以进入下一个动作
		setRunning(true);
		// Running is cleared in finally so that a failed run does not block later clicks.
		try {
			super.actionPerformed(e);
		} catch (Exception ex) {
			logger.error(StackTraceToString.getExceptionTrace(ex));
		} finally {
			setRunning(false);
		}
	}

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
}
