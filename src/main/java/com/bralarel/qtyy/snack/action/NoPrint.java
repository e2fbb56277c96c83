/*
 * Sets or toggles the DianCaiDlg.buDaYing marker on a food item's cooking method, or on every item
 * of the current bill, inside a SwingWorker. performed checks the current food and bill.
 * doInBackground then runs processNoPrint once, or once per item of the bill. processNoPrint
 * either adds the marker row and a '(tips)' description prefix through doPrint, or removes them
 * through doNoPrint. getShiFaPid finds and caches the CaiShiFa PID these statements target,
 * creating a row when the item has none, and done refreshes the bill panel.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * 不打印
 */
public class NoPrint extends DesignAction
{
	/**
	 * 是否作用到整单
	 */
	protected boolean isAllModel = false;
	
	/**
	 * true为不打印,false为打印
	 */
	protected Boolean printOffOn = null;
	
	@Override
	public void performed(ActionEvent e)
	{
		// Single-item mode needs a selected food; all-bill mode ignores the food and needs a bill
		// ID instead.
		if (null == this.getSnackModelDlg().getCurrFoodPID() && !isAllModel)
		{
			return;
		}
		final String billID = this.getSnackModelDlg().getCurrBillID();
		if (isAllModel && null == billID)
		{
			return;
		}
		
		new SwingWorker<Void, Void>()
		{
			// Captured while the worker is built on the calling thread; all-bill mode overwrites
			// it for each item in the loop.
			Integer curFoodPID = getSnackModelDlg().getCurrFoodPID();
			
			@Override
			protected Void doInBackground() throws Exception
			{
				if (isAllModel)
				{
					String sql = "";
					sql += "SELECT xfcp.PID\n";
					sql += "FROM XiaoFeiCaiPing xfcp\n";
					sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
					// literal doubles single quotes so the bill ID stays inside the SQL string
					// literal.
					sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", literal(billID));
					@SuppressWarnings("unchecked")
					List<Integer> foodPIDS = (List<Integer>) getSnackModelDlg().executeSqlRetList(sql);

					for (Integer pid : foodPIDS)
					{
						// The cached method PID must be cleared before each item, or every item
						// would reuse the first item's CaiShiFa row.
						curFoodPID = pid;
						curShiFaPidPID = null;
						processNoPrint();
					}
				} else
				{
					processNoPrint();
				}

				return null;
			}
			
			private void processNoPrint()
			{
				// With printOffOn null the action toggles: a count of 0 matching rows adds the
				// marker, and any other count removes it; true always adds, false always removes.
				if (printOffOn == null)
				{
					String tips = getSnackModelDlg().getStr("DianCaiDlg.buDaYing");
					String sql = "\n";
					sql += "SELECT COUNT(1)\n";
					sql += "FROM YaoQiuInShiFa \n";
					sql += String.format("WHERE ShiFa = %d\n", this.getShiFaPid());
					sql += String.format("AND [Name] = '%s'\n", literal(tips));
					Integer selected = (Integer) getSnackModelDlg().executeSqlRetObj(sql);

					if (selected == 0)
					{
						doPrint();
					} else
					{
						doNoPrint();
					}
				} else if (printOffOn)
				{
					doPrint();
				} else
				{
					doNoPrint();
				}
			}
			
			// Adds the marker as a YaoQiuInShiFa row for the method and a '(tips)' prefix on
			// MiaoShu and MiaoShuTmp; ISNULL turns a null description into an empty one before
			// prefixing.
			private void doPrint()
			{
				String tips = getSnackModelDlg().getStr("DianCaiDlg.buDaYing");
				String sql = "";
				sql += "INSERT INTO YaoQiuInShiFa (ShiFa,[Name])\n";
				sql += String.format("VALUES (%d,'%s')", this.getShiFaPid(), literal(tips));
				getSnackModelDlg().executeUpdateSql(sql);

				sql = "UPDATE CaiShiFa\n";
				sql += String.format("SET MiaoShu =  '(%s)' + ISNULL(MiaoShu, '')\n", literal(tips));
				sql += String.format("\t, MiaoShuTmp = '(%s)' + ISNULL(MiaoShuTmp, '')\n", literal(tips));
				sql += String.format("WHERE PID = %d", this.getShiFaPid());
				getSnackModelDlg().executeUpdateSql(sql);
			}
			
			// Deletes the tips rows for every method of the same food as this method, then strips
			// '(tips)' from this method's two descriptions only.
			private void doNoPrint()
			{
				String tips = getSnackModelDlg().getStr("DianCaiDlg.buDaYing");
				String sql = "";
				sql += "DELETE YaoQiuInShiFa\n";
				sql += "FROM YaoQiuInShiFa yq\n";
				sql += "INNER JOIN CaiShiFa csf ON yq.ShiFa = csf.PID\n";
				sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
				sql += "WHERE xfcp.PID IN (SELECT xfcpTmp.PID\n";
				sql += "                   FROM CaiShiFa csfTmp\n";
				sql += "\t\t   INNER JOIN XiaoFeiCaiPing xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
				sql += String.format("                   WHERE csfTmp.PID = %d)\n", this.getShiFaPid());
				sql += String.format("AND yq.[Name] = '%s'", literal(tips));
				getSnackModelDlg().executeUpdateSql(sql);

				sql = "UPDATE CaiShiFa\n";
				sql += String.format("SET MiaoShu =  replace(MiaoShu, '(%s)', '')\n", literal(tips));
				sql += String.format("\t, MiaoShuTmp = replace(MiaoShuTmp, '(%s)', '')\n", literal(tips));
				sql += String.format("WHERE PID = %d", this.getShiFaPid());
				getSnackModelDlg().executeUpdateSql(sql);
			}
			
			// Per-item cache of the resolved CaiShiFa PID; null means it has not been looked up
			// yet.
			private Integer curShiFaPidPID = null;
			private Object getShiFaPid()
			{
				if (curShiFaPidPID != null)
				{
					return curShiFaPidPID;
				}

				/***** 取得食法编码 *****/
				String sqlSel = "SELECT PID\n";
				sqlSel += "FROM CaiShiFa\n";
				sqlSel += String.format("WHERE Cai = %d\n", curFoodPID);
				sqlSel += "ORDER BY PID ASC\n";
				curShiFaPidPID = (Integer) getSnackModelDlg().executeSqlRetObj(sqlSel);
				// No method exists yet, so a default one is inserted, named from the
				// DianCaiDlg.shiFaMing message with argument 1, and the same select is rerun to
				// get its PID.
				if (curShiFaPidPID == null)
				{
					String name = getSnackModelDlg().getMessageSource().getMessage("DianCaiDlg.shiFaMing", new String[] { String.valueOf(1) });
					String sql = "\n";
					sql += "INSERT INTO\n";
					sql += "CaiShiFa(Cai,CaiShiFaName)\n";
					sql += String.format("VALUES(%d,'%s')", curFoodPID, literal(name));
					getSnackModelDlg().executeUpdateSql(sql);

					curShiFaPidPID = (Integer) getSnackModelDlg().executeSqlRetObj(sqlSel);
				}

				return curShiFaPidPID;
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.SwingWorker#done()
			 */
			@Override
			protected void done()
			{
				// SwingWorker calls done on the event dispatch thread after doInBackground ends,
				// so the panel refresh happens on the UI thread.
				getSnackModelDlg().reflashBillPanel();
			}
		}.execute();
	}

	/**
	 * Doubles single quotes for SQL literals; null stays null, which String.format writes as the
	 * text null.
	 */
	private static String literal(Object value)
	{
		return value == null ? null : value.toString().replace("'", "''");
	}
}
