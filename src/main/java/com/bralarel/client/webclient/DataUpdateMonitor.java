/*
 * Exports the rows of chosen tables into a UTF-8 SQL script file on a background thread while a
 * progress bar follows along. exportToFile stores the table list and file name, shows the panel's
 * tips dialog, takes its progress bar and starts the worker. doInBackground opens the file and
 * runs exportTbl once per table, and process puts the percentages it publishes on the bar; done
 * hides the dialog and reports the outcome. For each table, exportTbl writes DELETE lines
 * (children first, through deleteRelTbl) and then one INSERT per row. The backup panel, IWD model
 * and message source must be set through the setters before exportToFile; fileWriter and
 * tablesExported are shared by the recursive calls of one run.
 */
package com.bralarel.client.webclient;

import com.bralarel.client.XiTongSheZhi.BaseDataBackup;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataUpdateMonitor extends SwingWorker<Void, Integer>
{
	/**
	 * Returns true straight away, whatever happens later. The export runs on the worker thread and
	 * a failure is logged and shown by done() instead of the success message.
	 */
	public Boolean exportToFile(List<String> tableNames, String file)
	{
		this.tablesNameSrc = tableNames;
		this.fileName = file;
		backupPanel.setTipsDlgVisiable(true);
		progressBar = backupPanel.getProgressBar();
		// execute runs doInBackground on a worker thread and returns at once; a SwingWorker runs
		// only once, so each export needs a new monitor.
		this.execute();
		return true;
	}

	@Override
	protected Void doInBackground() throws Exception
	{
		try
		{
			
			this.publish(0);
			fileWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(fileName), "UTF-8"));
			for (int i = 0; i < tablesNameSrc.size(); i++)
			{
				String tblName = tablesNameSrc.get(i);
				exportTbl(tblName);
				// The value after table i is i * 100 / size, so four tables publish 0, 25, 50 and
				// 75; the bar reaches 100 only through done().
				this.publish(i * 100 / tablesNameSrc.size());
			}
			fileWriter.flush();
		}
		catch (Exception e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
			// Rethrown so that get() in done() fails and the error is shown instead of the success
			// message.
			throw e;
		}
		finally
		{
			if (fileWriter != null)
			{
				fileWriter.close();
			}
		}

		return null;
	}

	@Override
	protected void process(List<Integer> chunks)
	{
		Integer value = chunks.get(chunks.size() - 1);
		if (progressBar != null)
		{
			value = chunks.get(chunks.size() - 1);
			progressBar.setValue(value);
		}

	}

	@Override
	protected void done()
	{
		publish(100);
		backupPanel.setTipsDlgVisiable(false);
		try
		{
			get();
		}
		catch (Exception e)
		{
			// get() wraps the background exception in an ExecutionException whose cause is the
			// original error; when there is no cause, as after cancelling or interrupting, the
			// exception itself is shown.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			JOptionPane.showMessageDialog(this.getBackupPanel().owner, String.valueOf(cause));
			return;
		}
		JOptionPane.showMessageDialog(this.getBackupPanel().owner,
				getMessageSource().getMessage("BaseDataBackup.backOk"));
	}

	private void exportTbl(String tblName) throws Exception
	{
		// A table is written once. A chosen table that this one refers to is written first, since
		// its DELETE lines also empty this table.
		if (!tablesExported.add(tblName))
		{
			return;
		}
		Obj obj = iwd.getObjByName(tblName);
		for (Attr attr : obj.getRelatedObjAttr())
		{
			if (attr.getRelationType() == Attr.RelationType.BothWayN_1
					&& tablesNameSrc.contains(attr.getRelatedObjName()))
			{
				exportTbl(attr.getRelatedObjName());
			}
		}
		// DELETE lines for this table, and for tables that refer to it, come before this table's
		// INSERT lines in the file.
		deleteRelTbl(obj);
		Vector<Attr> attrs = obj.getAllAttrs();
		String insetSql = "";
		String selectSql = "";
		for (int i = 0; i < attrs.size(); i++)
		{
			Attr attr = attrs.get(i);

			// One-to-many side attributes are left out of both lists alike, so the i-th selected
			// value lands in the i-th inserted column.
			if (attr.getType() == Attr.AttrType.relatedObj
					&& attr.getRelationType() == Attr.RelationType.BothWay1_N)
			{
				continue;
			}
			String colName = attr.getName();
			// An empty selectSql marks the first column, which gets no leading comma; columns PID
			// and Name on table T give "SELECT [PID]\n      ,[Name]\n" and "INSERT INTO [T]
			// ([PID], [Name]".
			if (selectSql.equals(""))
			{
				selectSql = String.format("SELECT [%s]\n", colName);
				insetSql = String.format("INSERT INTO [%s] ([%s]",
						obj.getTableName(), colName);
			}
			else
			{
				selectSql += String.format("      ,[%s]\n", colName);
				insetSql += String.format(", [%s]", colName);
			}
		}
		// Abstract objects and objects with a parent carry a Type column, added last to both lists
		// so the positions still match.
		if (obj.getIsAbstract() || !obj.getParentName().equals(""))
		{
			selectSql += String.format("      ,[%s]\n", "Type");
			insetSql += String.format(", [%s]", "Type");

		}
		selectSql += String.format("FROM [%s]\n", obj.getTableName());
		if (obj.getTableName().equals("QuanJuCanShu"))
		{
			selectSql += String.format("WHERE [Name] <> '%s'\n",
					QJCSManager.g_InstallTime);
		}
		selectSql += "ORDER BY PID ASC\n";
		insetSql += ")\nVALUES (";

		List<Object[]> data = SpringContextAdapter.getInstance()
				.executeSqlRetList(selectSql);
		for (Object[] v : data)
		{
			String valSql = "";
			for (int i = 0; i < v.length; i++)
			{
				Object val = v[i];
				if (i == 0)
				{
					valSql = String.format("%s", getAttrValue(val));
				}
				else
				{
					valSql += String.format(",%s", getAttrValue(val));
				}
			}
			valSql += ") ";

			// Each row becomes one line "SET IDENTITY_INSERT [T] ON INSERT INTO ... VALUES (...)
			// SET IDENTITY_INSERT [T] OFF;", which lets SQL Server accept explicit values for an
			// identity column.
			fileWriter.write(String.format("SET IDENTITY_INSERT [%s] ON ",
					obj.getTableName()));
			fileWriter.write(String.format("%s%s", insetSql, valSql));
			fileWriter.write(String.format("SET IDENTITY_INSERT [%s] OFF;\n",
					obj.getTableName()));
		}
		fileWriter.write("\n\n\n");
		fileWriter.flush();

	}

	private void deleteRelTbl(Obj obj) throws Exception
	{
		// Recurses into each table on the many side of a one-to-many link that points back to obj,
		// so its DELETE line is written before obj's own; for Order 1_N Item with Item N_1 Order
		// the output is "DELETE FROM [Item];" then "DELETE FROM [Order];".
		for (Attr attrInSelf : obj.getRelatedObjAttr())
		{
			if (attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N)
			{
				continue;
			}
			Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
			List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
			for (Attr attrInRelObj : relateObjAttr)
			{
				if (attrInRelObj.getRelationType() != Attr.RelationType.BothWayN_1)
				{
					continue;
				}
				if (!attrInRelObj.getRelatedObjName().equals(obj.getName())
						|| relObj.getName().equals(obj.getName()))
				{
					continue;
				}
				deleteRelTbl(relObj);
			}
		}
		fileWriter.write(String.format("DELETE FROM [%s];\n", obj.getTableName()));
	}

	public void setIwd(IWD iwd)
	{
		this.iwd = iwd;
	}

	public IWD getIwd()
	{
		return iwd;
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource)
	{
		this.messageSource = messageSource;
	}

	public SpringMessageSourceSupport getMessageSource()
	{
		return messageSource;
	}

	public void setProgressBar(JProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}

	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	public void setBackupPanel(BaseDataBackup backupPanel)
	{
		this.backupPanel = backupPanel;
	}

	public BaseDataBackup getBackupPanel()
	{
		return backupPanel;
	}
	
	/**
	 * Renders a value as an SQL literal: null as NULL, booleans as 1 or 0, strings, dates and
	 * enums quoted with inner quotes doubled (O'Neil becomes 'O''Neil'), anything else through
	 * String.valueOf.
	 */
	private String getAttrValue(Object attrValue)
	{
		String strValue = null;
		if (attrValue == null)
		{
			strValue = "NULL";
		}
		else if (attrValue instanceof Boolean)
		{
			if ((Boolean) attrValue)
			{
				strValue = "1";
			}
			else
			{
				strValue = "0";
			}

		}
		else if (attrValue instanceof String || attrValue instanceof Date
				|| attrValue instanceof Enum)
		{
			strValue = String.format("'%s'", String.valueOf(attrValue)
					.replace("'","''"));//解决如护士长的“‘”符号的问题
		}
		else
		{
			strValue = String.valueOf(attrValue).replace("'","''");
		}
		return strValue;
	}
	private List<String> tablesNameSrc = new Vector<String>();
	private Set<String> tablesExported = new HashSet<String>();
	private String fileName = "";
	private IWD iwd;
	private SpringMessageSourceSupport messageSource;
	private JProgressBar progressBar;
	private BaseDataBackup backupPanel;
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	private BufferedWriter fileWriter;

}
