/*
 * Shows a modal warning dialog that reports success only when the user types a fixed confirmation
 * word and presses confirm. init builds the heading and warning lines, the input row and the
 * button row. It must run before reflash, because the text field is created there. Callers call
 * reflash, show the dialog and read isPassed after it hides, and cancelling leaves passed false.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ComfirmDlg extends PopDlgBase {

	public ComfirmDlg(Window owner) {
		super(owner);
	}

	public void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createNorthPanel(), BorderLayout.NORTH);
		getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
		getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);

		setTitle(getMessage("ComfirmDlg.title"));
		setModal(true);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Resetting passed and the text before each showing stops an earlier success from carrying
	 * over to the next request.
	 */
	public void reflash() {
		passed = false;
		tf.setText("");
	}

	public Boolean isPassed() {
		return passed;
	}


	private JPanel createNorthPanel() {
		// The heading is 38-point bold red text, and the three warning lines below it are red and
		// left-aligned.
		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 38);
		JLabel topL = new JLabel(getMessage("Warning"));
		topL.setHorizontalAlignment(SwingConstants.CENTER);
		topL.setForeground(Color.red);
		topL.setFont(font);
		topL.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(0, 0, 0, 0));
		
		List<String> tipss = new Vector<String>();
		tipss.add("ComfirmDlg.tips1");
		tipss.add("ComfirmDlg.tips2");
		tipss.add("ComfirmDlg.tips3");
		
		font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 15);
		for (String tips : tipss) {
			JLabel l = new JLabel(getMessage(tips));
			l.setHorizontalAlignment(SwingConstants.LEFT);
			l.setForeground(Color.red);
			pb.addLn(l);
		}
		pb.addBlank();
		pb.addHorizontalGlue();
		JPanel pTmp = new JPanel();
		pb.doLayout(pTmp);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(topL, BorderLayout.NORTH);
		panel.add(pTmp, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		return panel;
	}
	
	/**
	 * Places the instruction label above the text field that CommitAction reads.
	 */
	private JPanel createCenterPanel() {
		JLabel tips = new JLabel(getMessage("ComfirmDlg.tips4"));
		tf = new JTextField();
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.addLn(tips);
		pb.add(tf);
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	
	private JPanel createSouthPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.add(new JButton(new CommitAction()));
		pb.addHorizontalGlue();
		pb.add(new JButton(new CancelAction()));
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;		
	}

	private class CommitAction extends AbstractAction {
		public CommitAction() {
			super(getMessage("QueDing"));
		}

		/**
		 * The comparison is case-sensitive and does not trim, so "dataclean" or a trailing space
		 * fails.
		 */
		public void actionPerformed(ActionEvent event) {
			// the user has to type the confirmation word exactly to proceed
			if ("DATACLEAN".equals(tf.getText())) {
				passed = true;
				setVisible(false);
			} else {
				// On a mismatch the dialog stays open and shows the input instructions again. The
				// typed text is selected so the next entry replaces it.
				String tips = getMessage("ComfirmDlg.tips4");
				JOptionPane.showMessageDialog(ComfirmDlg.this, tips);

				tf.selectAll();
				tf.requestFocusInWindow();
			}
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent event) {
			// Hides the dialog without touching passed, which reflash has already set to false.
			setVisible(false);
		}
	}
	
	/**
	 * Set to true only by a matching confirm, and cleared by reflash.
	 */
	private Boolean passed = false;
	private JTextField tf;
}
