/*
 * Shows the details read from a hardware key in a single HTML label and offers a button that opens
 * the online registration dialog with this screen as its parent item. reflash resets Sam and reads
 * again on every call, so the label reflects the key as it is each time the screen is shown.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.RefO;
import com.bralarel.framework.ref.Sam;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Software registration: shows what the plugged-in key (dongle) allows, as Sam reads it, and opens
 * the online registration (RegOnLineDlg), which refreshes this screen after writing a key.
 */
public class RuanJianZhuCe extends FunctionItemBase {

	@Override
	public void init() {
		// The info label sits alone at the top of an etched panel, and the button sits at the
		// bottom right.
		PanelBuilder pb = new PanelBuilder();
		pb.addLn(lblInfo);
		pb.addVerticalGlue();
		JPanel infoPanel = new JPanel();
		infoPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(infoPanel);

		pb = new PanelBuilder();
		pb.addHorizontalGlue();
		pb.add(new JButton(new RegOnLineAction()));
		JPanel btnPanel = new JPanel();
		pb.doLayout(btnPanel);

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(infoPanel, BorderLayout.CENTER);
		contentPanel.add(btnPanel, BorderLayout.SOUTH);
	}

	@Override
	public String getQXKey() {
		return "yingYeSheZhi";
	}

	/** Reads the key again; without one the screen says so. */
	@Override
	public void reflash() {
		Sam.reset();
		RefO ref = Sam.readPollCode();
		// A null reading replaces any earlier field text with a single message.
		if (ref == null) {
			lblInfo.setText(getMessage("RuanJianZhuCe.wjmg"));
			return;
		}
		// One HTML string with a line break after each entry lets a single JLabel show seven
		// labelled lines; an unset expiry shows as an empty value.
		String info = "<html>";
		info += String.format("%s: %s<br>", getMessage("RuanJianZhuCe.softKeyId"), ref.getSoftKeyId());
		info += String.format("%s: %s<br>", getMessage("RuanJianZhuCe.overTime"),
				ref.getOverTime() == null ? "" : sdfDate.format(ref.getOverTime()));
		info += String.format("%s: %s<br>", getMessage("RuanJianZhuCe.cwm"), ref.getCWM());
		info += String.format("%s: %s<br>", getMessage("RuanJianZhuCe.fdsm"), ref.getFDSM());
		info += String.format("%s: %s<br>", getMessage("RuanJianZhuCe.afdm"), ref.getAFDM());
		info += String.format("%s: %s<br>", getMessage("RuanJianZhuCe.ldm"), ref.getLDM());
		info += String.format("%s: %s<br>", getMessage("RuanJianZhuCe.hym"), ref.getHYM());
		info += "</html>";
		lblInfo.setText(info);
	}

	private class RegOnLineAction extends AbstractAction {
		RegOnLineAction() {
			super(getMessage("RuanJianZhuCe.regOnLine"));
		}

		public void actionPerformed(ActionEvent e) {
			// A new dialog is created on every click.
			new RegOnLineDlg(owner, RuanJianZhuCe.this).setVisible(true);
		}
	}

	/**
	 * Created with the object, so both init and reflash can use it.
	 */
	private JLabel lblInfo = new JLabel();
}
