/*
 * Shows one button for each name in Crm_BookType, in ID order, and clicking a button copies that
 * name into the text field given at construction. reflsh loads the names on a background thread
 * and rebuilds the buttons in done on the event thread.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookTypePanel extends JImagePane
{

	public BookTypePanel(BookBillDlg bookBillDlg,JTextField tf)
	{
		this.bookBillDlg = bookBillDlg;
		curTf = tf;
		setBackgroundImage("default.png","Centre");
		subPanel = new PanelCanBeTurnedForBtn(4, 5);
		setLayout(new BorderLayout());
		add(subPanel.getBtnPanel(),BorderLayout.CENTER);
	}

	public void reflsh()
	{
		new SwingWorker<Void, Void>() {
			protected Void doInBackground() throws Exception
			{
				// A query failure is logged and leaves an empty list, so done still runs and
				// simply clears the buttons.
				try
				{
					String sql = "";
					sql += "SELECT [Name]\n";
					sql += "FROM Crm_BookType\n";
					sql += "ORDER BY [ID] ASC\n";
					data = bookBillDlg.executeSqlRetList(sql);
				}
				catch(Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					data = new Vector<String>();
				}

				return null;
			}
			protected void done() {

				subPanel.removeAllBtn();
				for(String name : data)
				{
					ButtonWrapper btn = new ButtonWrapper(new BookTypeAction(name));
					btn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
					btn.setFont(bookBillDlg.getFontInBtn());
					subPanel.addBtn(btn);
				}
				subPanel.reflash();
			}
			// Written only by doInBackground before done reads it, and never left null by it.
			List<String> data;
		}.execute();

	}

	private class BookTypeAction extends AbstractAction
	{
		public BookTypeAction(String name)
		{
			super(name);
			this.name = name;
		}
		public void actionPerformed(ActionEvent evt)
		{
			// With no target field the buttons do nothing.
			if(curTf == null)
				return ;
			curTf.setText(name);
		}
		String name;
	}


	private PanelCanBeTurnedForBtn subPanel;
	private JTextField curTf;
	private BookBillDlg bookBillDlg;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
}
