package com.bralarel.xcomponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JDialog;

/**
 * The dialog the back office opens its function screens in. With a close action set, closing the
 * window runs that action, which decides whether and how the dialog goes away.
 */
public class XDialog extends JDialog {
	public static Dimension MIN_SIZE = new Dimension(800, 600);
	public static Color DIALOG_COLOR = new Color(0, 84, 166);

	public XDialog(Window owner) {
		super(owner);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (closeAction != null) {
					closeAction.actionPerformed(new ActionEvent(XDialog.this, ActionEvent.ACTION_PERFORMED, "close"));
				}
			}
		});
	}

	public XDialog(XFrame owner) {
		this((Window) owner);
	}

	public void setCloseAction(Action closeAction) {
		this.closeAction = closeAction;
		setDefaultCloseOperation(closeAction == null ? JDialog.HIDE_ON_CLOSE : JDialog.DO_NOTHING_ON_CLOSE);
	}

	private Action closeAction;
}
