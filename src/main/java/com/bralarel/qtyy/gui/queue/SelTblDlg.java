/*
 * Seats a queue ticket at a table. The dialog holds a TblPanel that is given a reference back to
 * this dialog. reflash passes the ticket's PID and number to the panel, sets its display type and
 * shows the ticket number in the tip line, so it is called before each display. The window is
 * undecorated and modal, sized to 90% of the screen, with rounded corners.
 */
package com.bralarel.qtyy.gui.queue;

import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * 排队单排座：列出空台(TblPanel)，点一张台即把该排队单排到此台并打印排座单，然后关闭。
 */
public class SelTblDlg extends PopDlgBase {

	public SelTblDlg() {
	}

	public SelTblDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// A single space keeps the label's height before reflash sets the tip.
		tipsLabel = new JLabel(" ");
		tipsLabel.setFont(getFontInTextBox());
		tipsLabel.setForeground(Color.white);
		tipsLabel.setHorizontalAlignment(SwingConstants.CENTER);

		tblPanel = new TblPanel();
		// The panel receives this dialog before init, so its own handlers can reach it.
		tblPanel.setQueueDlg(this);
		tblPanel.init();

		ButtonWrapper quitBtn = new ButtonWrapper(new QuitAction(), noBtnBg);
		quitBtn.setFont(getFontInBtn());
		TransparentPanel south = new TransparentPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(quitBtn);

		TransparentPanel content = new TransparentPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(gapInBorder, gapInBorder, gapInBorder, gapInBorder));
		content.add(tipsLabel, BorderLayout.NORTH);
		content.add(tblPanel, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(PanelWraper.wraper(content));

		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(scr.width * 9 / 10, scr.height * 9 / 10));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// The rounded shape uses the size that pack computes, so it must come after pack; the
		// corner arcs are 20 pixels.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	/**
	 * 设要排座的排队单(Bi_QueueBill 的 PID 与单号)，只列空台。
	 */
	public void reflash(Integer billPid, String billID) {
		tipsLabel.setText(getMessageSource().getMessage("SelTblDlg.tips", new String[] { billID }));
		tblPanel.setBillPid(billPid);
		tblPanel.setBillID(billID);
		tblPanel.setDspType(TblPanel.DspType.SHOW_NORMAL);
		tblPanel.reflash();
	}

	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getStr("DspTaiDlg.tuiChu"));
		}

		public void actionPerformed(ActionEvent e) {
			// Only hides the dialog, leaving it ready to be reflashed and shown again.
			setVisible(false);
		}
	}

	private JLabel tipsLabel;
	private TblPanel tblPanel;
}
