/*
 * Offers two checkboxes that each select a group of tables to empty and, after a confirmation
 * dialog, passes the selected table names to a DataCleaner. getTablesToClean turns the checkbox
 * state into the list. CommitAction asks for confirmation first and stops if it is not passed or
 * if nothing is ticked.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Clears business data, the twin of BaseDataClean: the settled bills with their lines, payments,
 * cooking notes and timing records, and the shift records (the tables BusinessDataBackup saves).
 * After the confirmation word (ComfirmDlg) a DataCleaner deletes them.
 */
public class BusinessDataClean extends BaseDataClean {

	@Override
	public void init() {
		billCbx = new JCheckBox(getMessage("BusinessDataClean.zd"));
		shiftCbx = new JCheckBox(getMessage("BusinessDataClean.jb"));
		PanelBuilder pb = new PanelBuilder();
		// One column, full width, with 15-pixel top and left margins; the vertical glue below the
		// rows pushes them to the top.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 0), 0, 0));
		pb.addLn(billCbx);
		pb.addLn(shiftCbx);
		pb.addLn(new JButton(new CommitAction()));
		pb.addVerticalGlue();
		pb.doLayout(contentPanel);
	}

	@Override
	public void reflash() {
		// Both boxes are unticked each time the screen is shown, so no choice carries over from an
		// earlier visit.
		billCbx.setSelected(false);
		shiftCbx.setSelected(false);
	}

	List<String> getTablesToClean() {
		// The bill box adds eight tables in a fixed order and the shift box adds one; with neither
		// ticked the list is empty. This order is the order handed to DataCleaner.clean.
		List<String> tables = new Vector<String>();
		if (billCbx.isSelected()) {
			tables.add("XiaoFeiDanEx");
			tables.add("XiaoFeiCaiPingEx");
			tables.add("FuKuanQingKuangEx");
			tables.add("CaiShiFaEx");
			tables.add("RC_JiShijiJiaRecode");
			tables.add("RC_JiShijiJiaShiDuanRecode");
			tables.add("Bi_DianCaiPiCiEx");
			tables.add("Bi_TblInBillEx");
		}
		if (shiftCbx.isSelected())
			tables.add("JiaoBanXinXi");
		return tables;
	}

	private class CommitAction extends AbstractAction {
		CommitAction() {
			super(getMessage("QueDing"));
		}

		public void actionPerformed(ActionEvent event) {
			ComfirmDlg comfirmDlg = new ComfirmDlg(owner);
			comfirmDlg.setMessageSource(getMessageSource());
			comfirmDlg.setAuthenticator(getAuthenticator());
			comfirmDlg.setSessionFactory(getSessionFactory());
			comfirmDlg.init();
			comfirmDlg.reflash();
			comfirmDlg.setVisible(true);
			// Nothing is deleted unless the dialog reports it was passed.
			if (!comfirmDlg.isPassed())
				return;
			List<String> tableNames = getTablesToClean();
			// With nothing ticked, the action ends here after the confirmation has already been
			// asked for.
			if (tableNames.isEmpty())
				return;
			DataCleaner cleaner = new DataCleaner();
			cleaner.setIwd(getIwd());
			cleaner.setMessageSource(getMessageSource());
			cleaner.setSessionFactory(getSessionFactory());
			cleaner.setCleanPanel(BusinessDataClean.this);
			cleaner.clean(tableNames);
		}
	}

	private JCheckBox billCbx;
	private JCheckBox shiftCbx;
}
