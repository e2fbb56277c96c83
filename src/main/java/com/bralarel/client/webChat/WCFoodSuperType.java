/*
 * Adds an Import button to the inherited button row that copies missing CaiPingDaiLei names into
 * WC_FoodSuperType. Import takes the rows whose first name is absent from WC_FoodSuperType and
 * numbers them from one past the largest existing ID. It then inserts them all with a single
 * INSERT built from UNION ALL SELECTs. Each ID is one character, 0 to 9 as digits and 10 onward as
 * letters from 'A', converted by getIdxWithStr and getIdxFromStr.
 */
package com.bralarel.client.webChat;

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

/**
 * 微信菜品大类显示界面
 */
public class WCFoodSuperType extends DspBeanBaseDlg
{
	@Override
	protected JPanel createBtnPanel()
	{
		super.createBtnPanel();

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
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

	private class Import extends AbstractAction
	{
		public Import()
		{
			super(getMessage("DspWL_FoodSuperType.import"));
		}

		public void actionPerformed(ActionEvent e)
		{
			Object[] options = { getMessage("YES"), getMessage("NO") };
			int ret = JOptionPane.showOptionDialog(owner,
					getMessage("DspWL_FoodSuperType.importTips"),
					getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null, options, options[0]);

			// The first option sits at index 0, which equals YES_OPTION; picking the second option
			// or closing the dialog returns another value and cancels the import.
			if (ret != JOptionPane.YES_OPTION)
			{
				return;
			}

			String sql = "";
			sql += "SELECT CaiPingDaiLeiName\n";
			sql += "       ,CaiPingDaiLeiName2\n";
			sql += "       ,CaiPingDaiLeiName3\n";
			sql += "FROM CaiPingDaiLei\n";
			sql += "WHERE CaiPingDaiLeiName NOT IN (SELECT [Name]\n";
			sql += "                                FROM WC_FoodSuperType)\n";
			sql += "ORDER BY CaiPingDaiLeiID ASC\n";

			List<Object[]> names = executeSqlRetList(sql);

			sql = "SELECT Max([ID])\n";
			sql += "FROM WC_FoodSuperType\n";

			// New IDs start one past the current maximum. When no maximum comes back, or it is
			// not a valid ID, numbering starts at 1.
			String strMaxID = (String) executeSqlRetObj(sql);
			Integer maxID = null;
			try
			{
				maxID = getIdxFromStr(strMaxID);
				maxID++;
			}
			catch (Exception ex)
			{
				maxID = 1;
			}
			
			// With nothing to copy, the success message still shows, but no INSERT runs and the
			// table is not refreshed.
			if(names.isEmpty())
			{
				JOptionPane.showMessageDialog(owner,
						getMessage("DspWL_FoodSuperType.importSucc"));
				return;
			}

			String sqlSub = "";
			for (int i = 0; i < names.size(); i++)
			{
				Object[] row = names.get(i);
				String name1 = (String) row[0];

				String name2 = (String) row[1];
				// Missing second and third names become empty strings, so the literal holds ''
				// rather than the text null that String.format would print.
				if (name2 == null)
					name2 = "";

				String name3 = (String) row[2];
				if (name3 == null)
					name3 = "";

				// The first row opens the SELECT list and each later row is joined with UNION ALL.
				// With maxID 10 and two rows, the IDs "A" and "B" are used.
				if (sqlSub.equals(""))
				{
					sqlSub = String.format(
							"SELECT '%s', '%s', '%s', '%s'\n",
							getIdxWithStr(maxID + i), escapeSqlStr(name1),
							escapeSqlStr(name2), escapeSqlStr(name3));
				}
				else
				{
					sqlSub += String.format(
							"UNION ALL SELECT '%s', '%s', '%s', '%s'\n",
							getIdxWithStr(maxID + i), escapeSqlStr(name1),
							escapeSqlStr(name2), escapeSqlStr(name3));
				}

			}

			sql = "INSERT INTO WC_FoodSuperType ([ID], [Name], [Name2], [Name3])\n";
			sql += sqlSub;

			executeUpdateSql(sql);

			JOptionPane.showMessageDialog(owner,
					getMessage("DspWL_FoodSuperType.importSucc"));
			reflashTablePanel();
		}
	}

	private String getIdxWithStr(Integer idx)
	{
		// Worked values: 7 gives "7", 10 gives "A" and 12 gives "C".
		if (idx <= 9)
		{
			return idx.toString();
		}
		else
		{
			return String.valueOf((char) ('A' + idx - 10));
		}
	}

	// Reverses getIdxWithStr: a letter from 'A' gives 10 onward, digits parse as an integer
	private Integer getIdxFromStr(String str)
	{
		// A stored maximum of "C" gives 12, so the next row gets 13, which is written as "D".
		char c = str.charAt(0);
		if (str.length() == 1 && c >= 'A' && c <= 'Z')
		{
			return c - 'A' + 10;
		}
		return Integer.valueOf(str);
	}

	// Doubles single quotes so the value can sit inside a SQL string literal
	private String escapeSqlStr(String value)
	{
		if (value == null)
		{
			return null;
		}
		return value.replace("'", "''");
	}
}
