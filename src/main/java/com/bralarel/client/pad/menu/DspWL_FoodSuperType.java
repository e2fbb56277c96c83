/*
 * Adds an Import button to the inherited button row of the WL_FoodSuperType dialog. Import copies
 * each CaiPingDaiLei name that WL_FoodSuperType does not yet hold into that table, in
 * CaiPingDaiLei ID order. Each new row gets a one-character ID that continues from the current
 * maximum: digits up to 9, then letters from A. All new rows go in with a single INSERT built from
 * a chain of SELECTs joined by UNION ALL, and the table panel is then refreshed.
 */
package com.bralarel.client.pad.menu;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DspWL_FoodSuperType extends DspBeanBaseDlg {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JPanel createBtnPanel() {
		// The base panel that is returned here is discarded, and a new panel is built below from
		// the inherited buttons plus Import.
		super.createBtnPanel();
		
		PanelBuilder 	pb 	= new PanelBuilder();
		
		// The constraints give each component vertical fill, 5-pixel top and bottom insets and a
		// 3-pixel gap on its right.
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5, 0, 5, 3),0,0));
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(new JButton(new Import()));
		pb.addHorizontalGlue();
		
		JPanel	panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		return panel;
	}
	
	@SuppressWarnings("serial")
	private class Import extends AbstractAction {

		public Import() {
			super(getMessage("DspWL_FoodSuperType.import"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			Object[]	options = {getMessage("YES"), getMessage("NO")};
			// Only index 0, the YES option, goes on; NO and closing the dialog, which returns -1,
			// both abort.
			if(0 != JOptionPane.showOptionDialog(owner, getMessage("DspWL_FoodSuperType.importTips"), getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]))
				return;

			// The ORDER BY makes new IDs follow the source table's ID order.
			String sql = "";
			sql += "SELECT CaiPingDaiLeiName" + "\n";
			sql += "       ,CaiPingDaiLeiName2" + "\n";
			sql += "       ,CaiPingDaiLeiName3" + "\n";
			sql += "FROM CaiPingDaiLei" + "\n";
			sql += "WHERE CaiPingDaiLeiName NOT IN (SELECT [Name]" + "\n";
			sql += "                                FROM WL_FoodSuperType)" + "\n";
			sql += "ORDER BY CaiPingDaiLeiID ASC" + "\n";
			
			List<Object[]>	names = executeSqlRetList(sql);

			// The ID is read as a String, so MAX compares text rather than numbers.
			sql = "SELECT Max([ID])" + "\n";
			sql += "FROM WL_FoodSuperType" + "\n";
			String strMaxID = (String) executeSqlRetObj(sql);
			Integer	maxID = null;
			// A single letter ID is read back as getIdxWithStr wrote it. A null Max from an
			// empty table, or any other ID that does not parse, restarts numbering at 1;
			// "7" gives 8 and "A" gives 11.
			try {
				if (strMaxID != null && strMaxID.length() == 1 && strMaxID.charAt(0) >= 'A')
					maxID = strMaxID.charAt(0) - 65 + 10;
				else
					maxID = Integer.valueOf(strMaxID); 
				maxID ++;
			}catch (Exception e2) {
				maxID = 1;
			}
			
			// With nothing to import the success message still shows, but no INSERT runs and the
			// table is not refreshed.
			if(names.isEmpty()) {
				JOptionPane.showMessageDialog(owner, getMessage("DspWL_FoodSuperType.importSucc"));
				return;
			}

			String	sqlSub = "";
			for (int i = 0; i < names.size(); i ++) {
				Object[] v = names.get(i);
				String 	name1 = escapeSql((String) v[0]);
				String 	name2 = (String) v[1];
				if (name2 == null)
					name2 = "";
				name2 = escapeSql(name2);
				String 	name3 = (String) v[2];
				if (name3 == null)
					name3 = "";
				name3 = escapeSql(name3);
				
				// The first row is a plain SELECT and each later one adds UNION ALL. With maxID 8
				// and three names, the rows get IDs "8", "9" and "A".
				if (sqlSub.equals(""))
					sqlSub = String.format("SELECT '%s', '%s', '%s', '%s'\n", getIdxWithStr(maxID + i), name1, name2, name3);
				else
					sqlSub += String.format("UNION ALL SELECT '%s', '%s', '%s', '%s'\n", getIdxWithStr(maxID + i), name1, name2, name3);
			}
			
			sql = "INSERT INTO WL_FoodSuperType ([ID], [Name], [Name2], [Name3])" + "\n";
			sql += sqlSub;
			
			executeUpdateSql(sql);
			
			JOptionPane.showMessageDialog(owner, getMessage("DspWL_FoodSuperType.importSucc"));
			
			reflashTablePanel();
		}
		
		
	}
	
	/**
	 * Maps 0–9 to their digit and 10 and up to letters, so 10 gives "A" and 12 gives "C".
	 */
	private String getIdxWithStr(Integer idx) {
		if(idx <= 9)
			return idx.toString();
		
		return String.valueOf((char) (65 + idx - 10));
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		
		return value.replace("'", "''");
	}
}
