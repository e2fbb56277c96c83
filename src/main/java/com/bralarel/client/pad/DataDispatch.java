/*
 * Shows two large buttons that each record a data-version row for every workstation. Either button
 * purges version rows older than 24 hours, then inserts one row per workstation from
 * Prn_WorkStation through the inherited spring helper, and then shows a success message. The "all"
 * button stores UpgAll 1 and the "part" button stores 0. init must run before the panel is shown,
 * because it is what fills contentPanel.
 */
package com.bralarel.client.pad;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 *
 * <b>描述: </b>data dispatch
 *
 */
public class DataDispatch extends FunctionItemBase {

	private JButton btnCommit;
	private JButton btnCancel;

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey() {
		return "yingYeSheZhi";
	}

	/**
	 * Only the two dispatch buttons are placed in contentPanel, centred by the BorderLayout.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());

		contentPanel.add(crtDispationBtnPane(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				return null;
			}

			@Override
			protected void done() {
			}
		}.execute();
	}

	private JComponent createTab() {
	    JPanel tab = new JPanel();
        return tab;
	}

	/**
	 * Two checkboxes, each on its own row through addLn. The horizontal and vertical glue pushes
	 * them to the top-left corner with 5-pixel top and left insets.
	 */
	private JPanel crtCheckPane() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));

		JCheckBox checkFoodImg = new JCheckBox("\u83dc\u54c1\u56fe\u7247\u8d44\u6e90");
		JCheckBox checkDatabase = new JCheckBox("\u6570\u636e\u5e93\u8d44\u6e90(Sqlite)");

		pb.addLn(checkFoodImg);
		pb.addLn(checkDatabase);
		pb.addHorizontalGlue();

		pb.addVerticalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Both buttons share the same 48x48 icon. CENTER/BOTTOM text positions put each label under
	 * its icon.
	 */
	private JPanel crtDispationBtnPane() {
		JButton btnDispAll = new JButton(new DispatchAllData());
		btnDispAll.setIcon(ImageManager.getImgIcon("Icon/48-48/RSS.png"));
		btnDispAll.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDispAll.setVerticalTextPosition(SwingConstants.BOTTOM);

		JButton btnDispPart = new JButton(new DispatchPartData());
		btnDispPart.setIcon(ImageManager.getImgIcon("Icon/48-48/RSS.png"));
		btnDispPart.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDispPart.setVerticalTextPosition(SwingConstants.BOTTOM);

		// One row and two columns with 100-pixel gaps. The empty border then pads the grid by 150
		// pixels vertically and 120 pixels horizontally.
		JPanel panel = new JPanel(new GridLayout(1, 2, 100, 100));
		panel.add(btnDispAll);
		panel.add(btnDispPart);
		panel.setBorder(BorderFactory.createEmptyBorder(150, 120, 150, 120));
		return panel;
	}

	private JPanel createBtnPanel() {
		// Only this method assigns btnCommit and btnCancel.
		btnCommit = new JButton(new DispatchData());
		btnCancel = new JButton(new CancleAction());

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		pb.addLn(btnCommit);
		pb.addVerticalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Needs createBtnPanel to have run first, because otherwise both button fields are still null.
	 */
	private void setStatusToEdit(Boolean editing) {
		btnCancel.setEnabled(editing);
		btnCommit.setEnabled(editing);
	}

	private class DispatchData extends AbstractAction {
		DispatchData() {
			super(getMessage("DataDispatch.dispatchData"));
		}

		public void actionPerformed(ActionEvent e) {

		}
	}

	private class DispatchAllData extends AbstractAction {
		DispatchAllData() {
			super(getMessage("DataDispatch.dispatchAllData"));
		}

		public void actionPerformed(ActionEvent e) {
			// 1 becomes the UpgAll value of every inserted row.
			dispatchData(1);
		}
	}

	private class DispatchPartData extends AbstractAction {
		DispatchPartData() {
			super(getMessage("DataDispatch.dispatchPartData"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// 0 becomes the UpgAll value of every inserted row.
			dispatchData(0);
		}
	}

	/**
	 * The purge runs before the insert, so the table keeps only recent rows plus the new batch.
	 * The message is shown only after both statements have run on the calling thread.
	 */
	private void dispatchData(int upgAll) {
		// A row created 25 hours ago gives DATEDIFF 25 and is deleted. A row created exactly 24
		// hours ago gives 24 and is kept.
		String sql = "DELETE WL_BaseDataVer WHERE DATEDIFF(HOUR, CreateTime, GETDATE()) > 24";
		spring.executeUpdateSql(sql);
		insertRecord(upgAll);

		JOptionPane.showMessageDialog(owner, getMessage("DataDispatch.dispatchSuccess"));
	}

	/**
	 * insert new record when pad update data
	 * @param upgAll
	 */
	private void insertRecord(int upgAll) {
		// Builds one INSERT ... SELECT statement whose rows are joined by UNION ALL, so all
		// workstations are written in a single call. Done is always 0. With upgAll 1 and
		// workstations A and B, the statement is the header, then "SELECT 'A', 'nameA', GETDATE(),
		// 0, 1", then "UNION ALL SELECT 'B','nameB', GETDATE(), 0, 1".
		String sql = "INSERT INTO WL_BaseDataVer([ID], [Name], CreateTime, Done, UpgAll) \n";
		String sqlSub = null;

		for (Object[] v : findAllWorkStationID()) {
			// 转义单引号，避免破坏SQL
			final String id = v[0] == null ? null : ((String) v[0]).replace("'", "''");
			final String name = v[1] == null ? null : ((String) v[1]).replace("'", "''");
			// The first workstation starts the SELECT, and each later one is appended with a UNION
			// ALL prefix.
			if (sqlSub == null) {
				sqlSub = String.format("SELECT '%s', '%s', GETDATE(), %d, %d\n",
						id, name, 0, upgAll);
			} else {
				sqlSub += String.format(
						"UNION ALL SELECT '%s','%s', GETDATE(), %d, %d\n",
						id, name, 0, upgAll);
			}
		}

		// sqlSub stays null when the workstation query returns no rows, so an empty table inserts
		// nothing.
		if (sqlSub != null) {
			sql += sqlSub;
			spring.executeUpdateSql(sql);
		}
	}

	/**
	 * Each row is [ID, Name], and insertRecord casts both to String.
	 */
	private List<Object[]> findAllWorkStationID() {
		String sql = "SELECT ID,Name FROM Prn_WorkStation";
		return spring.executeSqlRetList(sql);
	}

	private class CancleAction extends AbstractAction {
		CancleAction() {
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
		}
	}
}
