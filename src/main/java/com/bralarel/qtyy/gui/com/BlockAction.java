/*
 * Base for actions whose work runs on a background SwingWorker while a progress dialog is shown
 * and the action stays disabled. Subclasses put the work in actionPerformedInner, and done() on
 * the event thread re-enables the action and hides the dialog.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BlockAction extends AbstractAction {

	public BlockAction() {
	}
	public BlockAction(String name) {
		super(name);
	}
	public BlockAction(String name, Icon icon) {
		super(name, icon);
	}

	/**
	 * Created on first use and reused by later runs.
	 */
	private ProcessDlg dlg;
	public void actionPerformed(final ActionEvent event) {

		if (dlg == null) {
			// The dialog's owner is the MainFrame bean, and failures in afterPropertiesSet are
			// only logged, so the dialog is still used.
			Window win = (Window) SpringContextAdapter.getInstance().getBean("MainFrame");
			dlg = new ProcessDlg(win);
			try {
				dlg.afterPropertiesSet();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			dlg.setSize(0, 0);
		}

		// show the progress dialog and run the real work off the EDT
		this.setEnabled(false);
		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dlg.setVisible(true);
						}
					});
					// Runs on the worker thread; exceptions from it are logged here, so done()
					// still re-enables the action.
					actionPerformedInner(event);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			@Override
			protected void done() {
				BlockAction.this.setEnabled(true);
				dlg.setVisible(false);
			}
		};
		sw.execute();

	}

	/**
	 * Called off the event thread, so Swing updates inside it must be posted to the event thread.
	 */
	public abstract void actionPerformedInner(ActionEvent event);


	private Logger logger = LoggerFactory.getLogger(getClass());

}
