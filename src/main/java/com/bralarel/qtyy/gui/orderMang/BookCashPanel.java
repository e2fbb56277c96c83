/*
 * Lets a cashier record payments against the bill held by the dialog, using three columns:
 * payment-method buttons on the left, an amount keypad in the middle, and the amounts already paid
 * per method on the right. reflash reloads both lists from the database on a background thread.
 * Its done step then rebuilds the buttons on the event thread and writes the total paid into the
 * externally supplied inputTf, so setInputTf must be called before the first reload finishes. The
 * keypad actions edit tfJinE, while AddPay and Paid write to FuKuanQingKuangOrder and then call
 * reflash; curPayment and currencyMode carry state between these actions.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class BookCashPanel extends  TransparentPanel
{


	/**
	 * init runs inside the constructor, so bookBillDlg has to be assigned first: crtInputPanel and
	 * the action constructors read strings and fonts from it.
	 */
	public BookCashPanel(BookBillDlg bookBillDlg)
	{
		this.bookBillDlg = bookBillDlg;
		init();
	}

	public void setInputTf(final JTextField inputTf) {
		this.inputTf = inputTf;
	}

	public JTextField getInputTf() {
		return inputTf;
	}

	public void reflash()
	{
		// Resetting the mode means the first quick-amount button after a reload replaces the field
		// instead of adding to it.
		currencyMode = false;
		new SwingWorker<Void, Void>() {

			// Runs off the event thread; the results go into this worker's own usable/used fields
			// and are read only in done, after get() has shown no exception.
			protected Void doInBackground() throws Exception
			{
				String sql = "";
		        sql += "SELECT ZhiFuFangShiName\n";
		        sql += "FROM ZhiFuFangShi\n";
		        sql += "ORDER BY ZhiFuFangShiID ASC\n";
		        // Method names in ZhiFuFangShiID order; the first one becomes the default
		        // selection.
		        usable = bookBillDlg.executeSqlRetList(sql);
		        sql = "SELECT item.FuKuanQingKuangName,item.ShiShouJinE\n";
		        sql += "FROM FuKuanQingKuangOrder item\n";
		        sql += "INNER JOIN XiaoFeiDanOrder bill ON item.XiaoFeiD = bill.PID\n";
		        sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", escapeSql(bookBillDlg.getBillID()));
		        // One row per method already paid on this bill: its name and ShiShouJinE, the
		        // amount AddPay stored after applying HuiLv.
		        used = bookBillDlg.executeSqlRetList(sql);
				return null;
			}
			protected void done() {
				// get() rethrows any exception from doInBackground; on failure the dialog shows
				// the message and both columns keep their previous buttons.
				try {
					get();
				} catch (Exception e) {
					e.printStackTrace();
					bookBillDlg.showMessageDialog(String.valueOf(e.getMessage()));
					return;
				}

		        // Only fills in a default when nothing is selected yet, so a choice made through
		        // Payment survives later reloads.
		        if(curPayment == null && !usable.isEmpty() )
		        	curPayment = usable.get(0);
		        usablePanel.removeAllBtn();
		        for(String payment : usable)
		        {
			        ButtonWrapper btn = new ButtonWrapper(new Payment(payment));
			        btn.setFont(bookBillDlg.getFontInBtn());

			        // The selected method gets the function background and every other method the
			        // common one, which is how the selection is shown.
			        if(payment.equals(curPayment))
			        	btn.setBackgroundImage(BookBillDlg.funcBtnBg);
			        else
			        	btn.setBackgroundImage(BookBillDlg.comBtnBg);
					usablePanel.addBtn(btn);
		        }
	        	usablePanel.reflash();

	        	BigDecimal sum = BigDecimal.ZERO;
	    		usedPanel.removeAllBtn();
	        	for(Object[] obj : used)
	        	{
		        	String payment = (String)obj[0];
		        	BigDecimal amount = (BigDecimal)obj[1];
		        	// A null amount counts as zero, so rows of 30 and null sum to 30.
		        	if(amount == null)
		        		amount = BigDecimal.ZERO;
		        	sum = sum.add(amount);
		        	ButtonWrapper btn = new ButtonWrapper(new Paid(payment,amount));
		            btn.setFont(bookBillDlg.getFontInBtn());
		            btn.setBackgroundImage("fool_status/zhengchang.png");
		            usedPanel.addBtn(btn);
	        	}
	            usedPanel.reflash();


		        // Empties the entry field and shows the total paid so far in the caller's field;
		        // rows of 50 and 20.5 show formatNum(70.5).
		        tfJinE.setText("");
		        inputTf.setText(formatNum(sum));
			}
			// Filled by doInBackground and read by done; each reload builds a new worker, so lists
			// are never shared between runs.
			List<String> usable = new Vector<String>();
			List<Object[]> used = new Vector<Object[]>();
		}
    	.execute();
	}


	private void init()
	{
		 // One row of ten cells split 3/4/3 between the method list, the keypad and the paid list.
		 GridBagLayoutEx gx = new GridBagLayoutEx(1,10,new Insets(0,0,0,0));
		 gx.addComponent(crtUsablePanel(), 0, 0, 3, 1);
		 gx.addComponent(crtInputPanel(), 3, 0, 4, 1);
		 gx.addComponent(crtUsedPanel(), 7, 0, 3, 1);
		 gx.doLayout(this);
	}

	private JPanel crtUsablePanel()
	{
        usablePanel = new PanelCanBeTurnedForBtn(6, 2);
        usablePanel.reflash();
        return usablePanel.getBtnPanel();
	}


	private JPanel crtUsedPanel()
	{
        usedPanel = new PanelCanBeTurnedForBtn(5, 1);
        usedPanel.reflash();
        return usedPanel.getBtnPanel();
	}

	private JPanel crtInputPanel()
	{
		tfJinE = new JTextField();
        tfJinE.setDocument(new NumDocument());

		String funcBg = "button_backgroup/3r.png";
        String keyBg = "button_backgroup/8r.png";

        JPanel tfPanel = createTFPanel("JieZhangPanel.jinE",tfJinE,"input_backgroup/field_Bg4.png",bookBillDlg.getFontInTextBox());
        ButtonWrapper btnAdd = new ButtonWrapper(new AddPay(),funcBg);

        // Quick-amount buttons add their value through SpecialKey, while the digit keys below type
        // at the caret through Key.
        ButtonWrapper btn10 = new ButtonWrapper(new SpecialKey("10"),funcBg);
	    ButtonWrapper btn20 = new ButtonWrapper(new SpecialKey("20"),funcBg);
	    ButtonWrapper btn50 = new ButtonWrapper(new SpecialKey("50"),funcBg);
	    ButtonWrapper btn100 = new ButtonWrapper(new SpecialKey("100"),funcBg);

	    ButtonWrapper btn0 = new ButtonWrapper(new Key("0"),keyBg);
	    ButtonWrapper btn1 = new ButtonWrapper(new Key("1"),keyBg);
	    ButtonWrapper btn2 = new ButtonWrapper(new Key("2"),keyBg);
	    ButtonWrapper btn3 = new ButtonWrapper(new Key("3"),keyBg);
	    ButtonWrapper btn4 = new ButtonWrapper(new Key("4"),keyBg);
	    ButtonWrapper btn5 = new ButtonWrapper(new Key("5"),keyBg);
	    ButtonWrapper btn6 = new ButtonWrapper(new Key("6"),keyBg);
	    ButtonWrapper btn7 = new ButtonWrapper(new Key("7"),keyBg);
	    ButtonWrapper btn8 = new ButtonWrapper(new Key("8"),keyBg);
	    ButtonWrapper btn9 = new ButtonWrapper(new Key("9"),keyBg);
	    ButtonWrapper btnPoint = new ButtonWrapper(new Key("."),keyBg);

	    ButtonWrapper btnClear = new ButtonWrapper(new Clear(),keyBg);



	    // The field spans three cells beside the add button; below it sit a row of quick amounts
	    // and three rows of digit keys.
	    GridBagLayoutEx gx = new GridBagLayoutEx(5,4,new Insets(0,0,0,0));
	    gx.addComponent(tfPanel, 0, 0, 3, 1);
	    gx.addComponent(btnAdd, 3, 0, 1, 1);

		gx.addComponent(btn10, 0, 1, 1, 1);
		gx.addComponent(btn20, 1, 1, 1, 1);
		gx.addComponent(btn50, 2, 1, 1, 1);
		gx.addComponent(btn100, 3, 1, 1, 1);

		gx.addComponent(btn1, 0, 2, 1, 1);
		gx.addComponent(btn2, 1, 2, 1, 1);
		gx.addComponent(btn3, 2, 2, 1, 1);
		gx.addComponent(btn0, 3, 2, 1, 1);

	    gx.addComponent(btn4, 0, 3, 1, 1);
	    gx.addComponent(btn5, 1, 3, 1, 1);
	    gx.addComponent(btn6, 2, 3, 1, 1);
	    gx.addComponent(btnPoint, 3, 3, 1, 1);

	    gx.addComponent(btn7, 0, 4, 1, 1);
		gx.addComponent(btn8, 1, 4, 1, 1);
		gx.addComponent(btn9, 2, 4, 1, 1);
	    gx.addComponent(btnClear, 3, 4, 1, 1);


		JPanel panel = new JPanel();
		panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
		gx.doLayout(panel);
		// The button font is applied to the whole panel first, and the field panel is then
		// overridden with the text-box font; in the reverse order the field would end up with the
		// button font.
		PopDlgBase.setComponentsFont(panel, bookBillDlg.getFontInBtn());
		PopDlgBase.setComponentsFont(tfPanel, bookBillDlg.getFontInTextBox());
       return panel;
	}

	/**
	 * Puts the label, looked up by key through getStr, to the west of a borderless transparent
	 * field, both over a background image.
	 */
	private JPanel createTFPanel(String label,JTextField tf,String Background,Font font)
	{
		 JLabel labelComp = new JLabel(bookBillDlg.getStr(label));
		 labelComp.setFont(font);
		 labelComp.setOpaque(false);
		 labelComp.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.gapInBorder, 0, PopDlgBase.gapInBorder));
		 labelComp.setForeground(Color.DARK_GRAY);
		 tf.setBorder(null);
		 tf.setOpaque(false);
		 tf.setFont(font);
		 JImagePane pane = new JImagePane();
		 pane.setOpaque(false);
		 pane.setBackgroundImage(Background);
		 pane.setLayout(new BorderLayout());
		 pane.add(labelComp,BorderLayout.WEST);
		 pane.add(tf,BorderLayout.CENTER);
		 return pane;
	}


	/**
	 * Choosing a method only sets curPayment and reloads so the highlight moves; nothing is
	 * written to the database.
	 */
	private class Payment extends AbstractAction
	{
		String name;
		public Payment(String name)
		{
			super(name);
			this.name = name;
		}

		public void actionPerformed(ActionEvent e)
		{
			curPayment = name;
			reflash();
		}
	}

	/**
	 * Button for one paid row; clicking it deletes every FuKuanQingKuangOrder row of this bill
	 * with that method name, then reloads.
	 */
	private class Paid extends AbstractAction
	{
		String name;
		public Paid(String name,BigDecimal amount)
		{
			// The label shows the name and the formatted amount separated by non-breaking spaces,
			// which HTML would otherwise collapse.
			super(String.format("<html><body>%s&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s</body></html>", name,formatNum(amount)));
			this.name = name;
		}

		public void actionPerformed(ActionEvent e)
		{
			String sql = "";
			sql += "DELETE FuKuanQingKuangOrder\n";
			sql += "FROM FuKuanQingKuangOrder item\n";
			sql += "INNER JOIN XiaoFeiDanOrder bill ON item.XiaoFeiD = bill.PID\n";
			sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n",escapeSql(bookBillDlg.getBillID()) );
			sql += String.format("      AND item.FuKuanQingKuangName = '%s'\n",escapeSql(name));
			bookBillDlg.executeUpdateSql(sql);

			reflash();
		}
	}

	class Key extends AbstractAction
	{
		String key;
		Key(String key)
		{
			super(key);
			this.key = key;
		}
		public void actionPerformed(ActionEvent evt)
		{
			// In currency mode the field holds a quick amount, so a digit starts a fresh value and
			// leaves the mode.
			if(currencyMode)
			{
				currencyMode = false;
				tfJinE.setText(key);
			}
			else
			{
				// Otherwise the digit goes in at the caret through NumDocument, which silently
				// drops it if the result would not be a valid amount.
				tfJinE.replaceSelection(key);
				tfJinE.requestFocusInWindow();
			}
		}
	}

	class SpecialKey extends AbstractAction
	{
		String key;
		SpecialKey(String key)
		{
			// The label is the value formatted as currency in the default locale, with the ".00"
			// part removed.
			super(NumberFormat.getCurrencyInstance().format(Integer.valueOf(key)).replace(".00", ""));
			this.key = key;
		}
		public void actionPerformed(ActionEvent evt)
		{
			// The first press replaces the field and enters currency mode; later presses add to
			// it, e.g. 50 then 20 gives 70.00, shown as "70".
			if(!currencyMode)
			{
				currencyMode = true;
				tfJinE.setText(key);
			}
			else
			{
				BigDecimal jinE = BigDecimal.ZERO;
				try{
					jinE = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
				}catch(Exception e){jinE = BigDecimal.ZERO;}
				jinE = jinE.add(BigDecimal.valueOf(Double.valueOf(key)));
				tfJinE.setText( jinE.setScale(2,BigDecimal.ROUND_HALF_EVEN).toString().replace(".00","") );
				tfJinE.requestFocusInWindow();
			}
		}
	}

	class AddPay extends AbstractAction
	{
		AddPay()
		{
			super(bookBillDlg.getStr("JieZhangPanel.ActionTJ"));
		}
		public void actionPerformed(ActionEvent evt)
		{
			// Validation comes first: an unparsable amount refocuses the field and a missing
			// method shows a tip, and in both cases nothing is written.
			BigDecimal zfje=BigDecimal.ZERO;
			try{
				zfje = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
			}
			catch(Exception e)
			{
				bookBillDlg.showMessageDialog(bookBillDlg.getStr("JieZhangPanel.csje"));
				tfJinE.selectAll();
          		tfJinE.requestFocusInWindow();
       			return;
			}
			if(PopDlgBase.isNull(curPayment))
			{
				String tips = bookBillDlg.getStr("JieZhangPanel.xzzffs");
				bookBillDlg.showMessageDialog(tips);
				return;
			}


			// Finds the bill's PID, which FuKuanQingKuangOrder rows reference through XiaoFeiD.
			String sql = "SELECT PID\n";
			sql += "FROM XiaoFeiDanOrder\n";
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSql(bookBillDlg.getBillID()));
			Integer billPid = (Integer)bookBillDlg.executeSqlRetObj(sql);


			// Copies the method's ZhiFuFangShi entry into a zero-amount row, but the NOT IN clause
			// inserts nothing when the bill already has a row for that method, so each method
			// keeps at most one row per bill.
			sql = "INSERT INTO FuKuanQingKuangOrder(\n";
		    sql += "        XiaoFeiD\n";
		    sql += "        ,FuKuanQingKuangID\n";
		    sql += "        ,FuKuanQingKuangName\n";
		    sql += "        ,ZhiFuJinE\n";
		    sql += "        ,HuiLv\n";
		    sql += "        ,HSJinE\n";
		    sql += "        ,Exchangable\n";
		    sql += "        ,Type\n";
		    sql += "        ,ZhaoHuiJinE\n";
		    sql += "        ,ShiShouJinE\n";
		    sql += "        ,SumOfIntegrate\n";
		    sql += "        ,HuiYuanKaID\n";
		    sql += "        ,HuiYuanName\n";
		    sql += "        ,GuaZhangID\n";
		    sql += "        ,GuaZhangName\n";
		    sql += "        ,XianJinJuanID\n";
		    sql += "        ,ShouYinYuan)\n";
		    sql += String.format("SELECT %d\n", billPid);
		   	sql += "       ,ZhiFuFangShiID\n";
		   	sql += "       ,ZhiFuFangShiName\n";
		   	sql += "       ,0\n";
		   	sql += "       ,HuiLv\n";
		   	sql += "       ,0\n";
		   	sql += "       ,AlloweFare\n";
		   	sql += "       ,Type\n";
		   	sql += "       ,0\n";
		   	sql += "       ,0\n";
		   	sql += "       ,0\n";
		   	sql += "       ,''\n";
		   	sql += "       ,''\n";
		   	sql += "       ,''\n";
		   	sql += "       ,''\n";
		   	sql += "       ,''\n";
		   	sql += String.format("       ,'%s'\n", escapeSql(bookBillDlg.getUser().getStaffName()));
		   	sql += "FROM ZhiFuFangShi \n";
		    sql += String.format("WHERE ZhiFuFangShiName = '%s'\n", escapeSql(curPayment));
		    sql += "      AND ZhiFuFangShiName NOT IN \n";
		    sql += "                           (SELECT FuKuanQingKuangName \n";
		    sql += "                            FROM FuKuanQingKuangOrder \n";
		    sql += String.format("                            WHERE XiaoFeiD = %d)\n",billPid);
		    bookBillDlg.executeUpdateSql(sql);


		    // Adds the amount to that single row, with HSJinE and ShiShouJinE scaled by the
		    // method's HuiLv; 100 at HuiLv 0.9 adds 100 to ZhiFuJinE and 90 to the other two.
		    sql = "UPDATE FuKuanQingKuangOrder\n";
		    sql += String.format("SET ZhiFuJinE = ZhiFuJinE + %s\n", formatNum(zfje));
		    sql += String.format("    ,HSJinE = HSJinE + %s * HuiLv\n", formatNum(zfje));
		    sql += String.format("    ,ShiShouJinE = ShiShouJinE + %s * HuiLv \n", formatNum(zfje));
		    sql += String.format("WHERE XiaoFeiD = %d\n", billPid);
		    sql += String.format("      AND FuKuanQingKuangName = '%s'\n", escapeSql(curPayment));
			bookBillDlg.executeUpdateSql(sql);

			reflash();
		 }
	}

	class Clear extends AbstractAction
	{
		Clear()
		{
			super(bookBillDlg.getStr("JieZhangPanel.ActionQK"));
		}
		public void actionPerformed(ActionEvent evt)
		{
			// Selecting everything and replacing it with an empty string clears the field through
			// the document.
			tfJinE.selectAll();
			tfJinE.replaceSelection("");
			tfJinE.requestFocusInWindow();
		}
	}



	// Accepts only non-negative amounts with at most two decimal places.
	private class NumDocument extends PlainDocument
	{
		public void insertString(int offset, String s, AttributeSet attributes) throws BadLocationException
		{
			// Builds the text as it would read after the insert and keeps the insert only if the
			// whole result matches. "1." passes, a leading "." fails, and adding "5" to the end of
			// "12.34" is dropped.
			String text = getText(0, getLength());
			String strNew = text.substring(0, offset) + s + text.substring(offset, getLength());

			Pattern pt=Pattern.compile("^[0-9]+\\.{0,1}[0-9]{0,2}$");
			Matcher m=pt.matcher(strNew);
			if(m.find())
				super.insertString(offset, s, attributes);
		}
	}




	private BookBillDlg bookBillDlg;
	private JTextField inputTf;
	private PanelCanBeTurnedForBtn usablePanel;
	/**
	 * Name of the selected method; AddPay refuses to add while it is empty.
	 */
	private String curPayment;
	private PanelCanBeTurnedForBtn usedPanel;
	private JTextField tfJinE;
	/**
	 * True after a quick-amount button, and false after a digit key in that mode or after reflash.
	 */
	private Boolean currencyMode;

	/**
	 * Used both for the displayed amounts and for the amounts written into the UPDATE statement.
	 */
	public static String formatNum(BigDecimal num)
	{
		return CommonFunc.formate(num);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeSql(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}

}
