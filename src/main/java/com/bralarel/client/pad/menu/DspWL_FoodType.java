/*
 * Adds an Import button to the WL_FoodType dialog. Import copies CaiPingXiaoLei entries into
 * WL_FoodType under the super type whose Name matches the entry's CaiPingDaiLei parent, skipping
 * names already present under that super type. getValues supplies the rows sorted by parent ID,
 * and getID2MaxSubIDMap supplies each parent's current highest child ID. actionPerformed walks the
 * rows, restarting a per-parent counter whenever the super type changes, so each new ID is the
 * parent ID plus a one-character suffix.
 */
package com.bralarel.client.pad.menu;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DspWL_FoodType extends DspBeanBaseDlg {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JPanel createBtnPanel() {
		// The base panel that is returned is discarded, and a new one is laid out with the
		// inherited buttons plus Import.
		super.createBtnPanel();
		
		PanelBuilder 	pb 	= new PanelBuilder();

		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5, 0, 5, 3),0,0));
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(new JButton(new Import()));
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		return panel;
	}
	
	@SuppressWarnings("serial")
	private class Import extends AbstractAction {

		public Import() {
			super(getMessage("DspWL_FoodType.import"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			Object[]	options = {getMessage("YES"), getMessage("NO")};
			// Only index 0, YES, proceeds; NO or closing the dialog returns without importing.
			if(0 != JOptionPane.showOptionDialog(owner, getMessage("DspWL_FoodType.importTips"), getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]))
				return;

			// Rows arrive ordered by parent ID, so rows of one super type are adjacent, which the
			// counter reset below relies on.
			List<Object[]>	names = getValues();
			Map<String, String>	id2MaxSubIDMap = getID2MaxSubIDMap();
			
			String	sqlSub = "";
			int		index = 0;
			Integer	pre = null;
			for (Object[] v : names) {
				String 	name1 = escapeSql((String) v[0]);
				String 	name2 = escapeSql((String) v[1]);
				String 	name3 = escapeSql((String) v[2]);
				Integer	foodSuperType = (Integer) v[3];
				Integer	hide = (Integer) v[4];
				String	parentID = (String) v[5];
				
				// On a new super type the counter restarts at that parent's highest existing
				// suffix. For parent "3" with max child "35", the suffix is "5" and the first new
				// ID is "36".
				if (pre == null || foodSuperType.compareTo(pre) != 0) {
					index = 0;
					pre = foodSuperType;
					
					if (id2MaxSubIDMap.containsKey(parentID)){
						
						// replaceFirst removes the first match of parentID, read as a regular
						// expression, from the child ID.
						String	maxID = id2MaxSubIDMap.get(parentID).replaceFirst(parentID, "");
						
						int		max = 0;
						try{
							max = Integer.valueOf(maxID);
						} catch (Exception e2) {
							// A letter suffix falls back to its character code. "A" gives 65, the
							// next index is 66, and getIdxWithStr turns 66 back into "B".
							max = (int) maxID.toCharArray()[0];
						}
						
						index += max;
					}
				}
				
				// Incrementing before use makes a parent with no children start at suffix 1.
				index ++;
				// The ID is escaped too, since parentID comes from the database.
				String	id = escapeSql(parentID + getIdxWithStr(index));
				
				if (sqlSub.equals(""))
					sqlSub = String.format("SELECT '%s', '%s', '%s', %d, %d, '%s'\n", name1, name2, name3, foodSuperType, hide, id);
				else
					sqlSub += String.format("UNION ALL SELECT '%s', '%s', '%s', %d, %d, '%s'\n", name1, name2, name3, foodSuperType, hide, id);
			}
			
			String	sql = "INSERT INTO WL_FoodType([Name], Name2, Name3, FoodSuperType, Hide, [ID])" + "\n";
			if (!FunctionItemBase.isNull(sqlSub)) {
				sql += sqlSub;
				executeUpdateSql(sql);
			}

			// The success message and the refresh follow whether or not an INSERT ran.
			JOptionPane.showMessageDialog(owner, getMessage("DspWL_FoodSuperType.importSucc"));
			
			reflashTablePanel();
		}
		
		/**
		 * Maps each super type ID to the largest child ID by string MAX. Parents with no
		 * WL_FoodType rows are absent, so their counter starts from 0.
		 */
		private Map<String, String> getID2MaxSubIDMap() {
			String	sql = "SELECT fst.[ID], Max(ft.[ID]) maxID\n";
			sql += "FROM WL_FoodType ft\n";
			sql += "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
			sql += "GROUP BY fst.[ID]\n";
			sql += "ORDER BY fst.[ID]\n";
			
			List<Object[]>	strMaxID = executeSqlRetList(sql);
			Map<String, String>	id2MaxSubID = new HashMap<>();

			for (Object[] v : strMaxID) {
				String	parentID = (String) v[0];
				String 	childMaxID = (String) v[1];
				
				id2MaxSubID.put(parentID, childMaxID);
			}
			
			return id2MaxSubID;
		}

		/**
		 * Columns match v[0]..v[5]: name, name2 and name3 with nulls turned into empty strings,
		 * super type PID, Hide fixed at 0, and super type ID. Entries whose name already exists
		 * under the same super type are left out.
		 */
		private List<Object[]> getValues() {
			String	sql = "";
			sql += "SELECT xl.CaiPingXiaoLeiName" + "\n";
			sql += "       ,ISNULL(xl.CaiPingXiaoLeiName2, '') name2" + "\n";
			sql += "       ,ISNULL(xl.CaiPingXiaoLeiName3, '') name3" + "\n";
			sql += "       ,fst.PID FoodSuperType" + "\n";
			sql += "       ,0 Hide" + "\n";
			sql += "       ,fst.ID FoodTypeID" + "\n";
			sql += "FROM CaiPingXiaoLei xl" + "\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON  dl.PID = xl.DaiLei" + "\n";
			sql += "INNER JOIN WL_FoodSuperType fst ON fst.[Name] = dl.CaiPingDaiLeiName" + "\n";
			sql += "WHERE xl.CaiPingXiaoLeiName NOT IN (SELECT ft.Name" + "\n";
			sql += "                                    FROM WL_FoodType ft" + "\n";
			sql += "\t\t\t\t    WHERE ft.FoodSuperType = fst.PID)" + "\n";
			sql += "ORDER BY fst.ID ASC" + "\n";
			
			return executeSqlRetList(sql);
		}
		
		/**
		 * Values 0–9 become digits, values of 65 and above are taken as a character code, and
		 * 10–64 count from "A", so 10 gives "A".
		 */
		private String getIdxWithStr(Integer idx) {
			if(idx <= 9)
				return idx.toString();
			
			if (idx >= 'A')
				return String.valueOf((char) ((int) idx));
			
			return String.valueOf((char) (65 + idx - 10));
		}

		// Doubles single quotes so the value can be embedded in a quoted SQL literal
		private String escapeSql(String value) {
			if (value == null)
				return null;
			
			return value.replace("'", "''");
		}
	}
}
