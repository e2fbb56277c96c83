/*
 * Shows dishes from the CaiPing table as buttons in two paged grids: rows whose GuQing is zero in
 * one grid, rows with any other value in the other. The search field filters the list, and each
 * text change starts a background query. Pressing a dish button, or a bulk button under either
 * grid, writes the new GuQing value and records it through GuQingDlg. It then runs UpgGuQingToBST
 * for the changed PIDs and queries again, so both grids always come from the database. A shared
 * sequence counter makes only the newest query's result repaint the grids.
 */
package com.bralarel.qtyy.gui.guQing;

import com.bralarel.framework.actions.caiCaoZuo.UpgGuQingToBST;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ABCKeyBoardPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AllCaiPingPanel extends TransparentPanel
{
	public AllCaiPingPanel(GuQingDlg guQingDlg)
	{
		// Must be assigned before init(), because the panel builders and the action constructors
		// all read guQingDlg.
		this.guQingDlg = guQingDlg;
		
		init();
	}

	/**
	 * Clearing a non-empty field fires removeUpdate and starts one query; the explicit call then
	 * starts another with a higher sequence number, so only the second result is drawn.
	 */
	public void reflash()
	{
		tfInput.setText("");
		reflashCaiPingPanel();
	}
	
	/**
	 * Runs the search on a SwingWorker thread and rebuilds both grids in done() on the event
	 * thread; a call made while an earlier query is still running supersedes it.
	 */
	private void reflashCaiPingPanel()
	{
		// Doubles single quotes so the typed text stays inside the quoted SQL literal it is
		// formatted into.
		final String txt = tfInput.getText().replace("'", "''");
		// Captured per call so done() can tell whether a newer refresh began after this one.
		final int seq = ++reflashSeq;
		
		new SwingWorker<Void, Void>()
		{
			// Left null when the query throws, which done() treats as "draw nothing".
			List<Object[]> data;

			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT PID\n";
					sql += "       ,CaiPingName\n";
					sql += "       ,ISNULL(GuQing,0)\n";
					sql += "FROM CaiPing\n";
					// Empty text lists every dish; otherwise a row matches when the text appears
					// anywhere in its name, CaiPingID, FuZhuID or PingYing (the %% becomes a
					// literal % wildcard).
					if (!txt.equals(""))
					{
						sql += String.format("WHERE CaiPingName LIKE '%%%s%%'\n", txt);
						sql += String.format("      OR CaiPingID LIKE '%%%s%%'\n", txt);
						sql += String.format("      OR FuZhuID LIKE '%%%s%%'\n", txt);
						sql += String.format("      OR PingYing LIKE '%%%s%%'\n", txt);
					}
					sql += "ORDER BY CaiPingID ASC\n";
					data = guQingDlg.executeSqlRetList(sql);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}

			protected void done()
			{
				// A stale result, or one whose query failed, leaves the grids showing their
				// current buttons.
				if (seq != reflashSeq || data == null) return;
				ygqPanel.removeAllBtn();
				wgqPanel.removeAllBtn();
				for (Object[] v : data)
				{
					Integer pid = (Integer) v[0];
					String name = (String) v[1];
					// The third column is cast to Byte, so the query must return the
					// ISNULL(GuQing,0) value in that type.
					Byte guqing = (Byte) v[2];

					// Zero goes to wgqPanel with a button that sets GuQing to 1; any other value
					// goes to ygqPanel with a button that sets it back to 0.
					if (guqing.byteValue() == 0)
					{
						ButtonWrapper btn = new BtnWithTipsGq(new WGQCaiPing(pid, name), name);
						btn.setFont(guQingDlg.getFontInBtn());
						btn.setBackgroundImage("button_backgroup/1r.png");
						wgqPanel.addBtn(btn);
					} else
					{
						ButtonWrapper btn = new BtnWithTipsGq(new YGQCaiPing(pid, name), name);
						btn.setFont(guQingDlg.getFontInBtn());
						btn.setBackgroundImage("button_backgroup/2r.png");
						ygqPanel.addBtn(btn);
					}
				}
				// Each panel's own getBtnIdx value is passed back into reflash after the buttons
				// are replaced.
				ygqPanel.reflash(ygqPanel.getBtnIdx());
				wgqPanel.reflash(wgqPanel.getBtnIdx());
			}
		}.execute();
	}
	
	/**
	 * Draws the dish name itself on top of the normal button painting, picking a font size from
	 * the name's length.
	 */
	public class BtnWithTipsGq extends ButtonWrapper
	{
		private String cpName;
		public BtnWithTipsGq(AbstractAction action,String cpName) 
		{
			super(action);
			this.cpName = cpName;
		}
		
		@Override
		public void paint(Graphics g) 
		{
			super.paint(g);
			if (cpName != null && !cpName.equals("")) 
			{
				int ziDx = 12;
				// Shorter names get larger text: lengths 1 to 3 use 18, 4 to 8 use 17, 9 to 12 use
				// 13, and 13 or more use 12.
				switch (cpName.length()) 
				{
				case 1:
					ziDx = 18;
					break;
				case 2:
					ziDx = 18;
					break;
				case 3:
					ziDx = 18;
					break;
				case 4:
					ziDx = 17;
					break;
				case 5:
					ziDx = 17;
					break;
				case 6:
					ziDx = 17;
					break;
				case 7:
					ziDx = 17;
					break;
				case 8:
					ziDx = 17;
					break;
				case 9:
					ziDx = 13;
					break;
				case 10:
					ziDx = 13;
					break;
				case 11:
					ziDx = 13;
					break;	
				case 12:
					ziDx = 13;
					break;	
				case 13:
					ziDx = 12;
					break;
				case 14:
					ziDx = 12;
					break;	
				default:
					ziDx = 12;
					break;
				}
				// Paints on a copy of the Graphics so the colour and font changes do not leak into
				// later painting, and disposes of the copy afterwards.
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setColor(Color.black);
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, ziDx);
				g2d.setFont(font);
				drawStr(cpName, g2d, 0, 10, this.getWidth(), this.getHeight()-1, font);
				g2d.dispose();
			}
		}
		
	}
	
	/**
	 * Draws str inside the box from (x1,y1) to (x2,y2), centred on one line if it fits the width,
	 * otherwise split into two centred lines.
	 */
	public static void drawStr(String str, Graphics2D g2d, int x1, int y1, int x2, int y2, Font font)
	{
		if (str == null) str = "";
		FontRenderContext context = g2d.getFontRenderContext();
		Rectangle2D bounds = font.getStringBounds(str, context);
		String firstHalf = null;
		String secondHalf = null;
		// Only a string wider than the box is split: for length 5, the first line gets 2
		// characters and the second gets 3.
		if (x2-x1 < bounds.getWidth())
		{
			try
			{
				firstHalf = str.substring(0, str.length() / 2);
				secondHalf = str.substring(str.length()/2);
			}
			catch (Exception e)
			{
				firstHalf = null;
				secondHalf = null;
			}
		}

		// Single line: the box height minus the text height is halved, and the ascent (the negated
		// bounds y) is added to get the baseline.
		if (firstHalf == null)
		{
			double x = (x2-x1 - bounds.getWidth()) / 2;
			double y = (y2-y1 - bounds.getHeight()) / 2;
			double ascent = -bounds.getY();
			double baseY = y + ascent;
			g2d.drawString(str, (int) x + x1, (int) baseY+y1);
		} else
		{
			// Each half is measured again so that each line is centred by its own width.
			bounds = font.getStringBounds(firstHalf, context);
			double x = (x2-x1 - bounds.getWidth()) / 2;
			g2d.drawString(firstHalf, (int) x + x1, y1+10);
			
			bounds = font.getStringBounds(secondHalf, context);
			x = (x2-x1 - bounds.getWidth()) / 2;
			// With y1 = 10 and y2 = 60, the lines sit at baselines 20 and 45.
			g2d.drawString(secondHalf, (int) x + x1, y1+(y2-y1)/2+10);
		}
	}
	
	private void init()
	{
		// Five of the nine rows go to the dish grids and the remaining four to the input area.
		GridBagLayoutEx gx = new GridBagLayoutEx(9,1,new Insets(0,0,0,0));
		gx.addComponent(crtCaiPingPanel(),0,0,1,5);
		gx.addComponent(crtInputPanel(),0,5,1,4);
		gx.doLayout(this);
	}
	
	private JPanel crtCaiPingPanel() 
	{
		// The ten columns are split seven to three between the zero-GuQing grid and the non-zero
		// grid.
		GridBagLayoutEx gx = new GridBagLayoutEx(1,10,new Insets(0,0,0,0));
		gx.addComponent(crtWGQPanel(),0,0,7,1);
		gx.addComponent(crtYGQPanel(),7,0,3,1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		return panel;
	}
	
	private JPanel crtYGQPanel() 
	{	
		ygqPanel = new PanelCanBeTurnedForBtn(4, 3, "DianCaiDlg.ygq", guQingDlg.getMessageSource());
		ygqPanel.reflash();
		
		ButtonWrapper btnUp = new ButtonWrapper(ygqPanel.getUpAction(),"navigation/up.png");
		ButtonWrapper btnDown = new ButtonWrapper(ygqPanel.getDownAction(),"navigation/down.png");
		// This button runs AllKeYong, which sets every dish in this grid back to GuQing 0.
		ButtonWrapper btnAllQuQing = new ButtonWrapper(new AllKeYong(),DspTaiDlg.kongtaiBtnBg);
		btnAllQuQing.setFont(guQingDlg.getFontInBtn());
		
		JPanel btnPanel = new TransparentPanel(new GridLayout(1,3,4,0));
		btnPanel.add(btnUp);
		btnPanel.add(btnDown);
		btnPanel.add(btnAllQuQing);
		
		JPanel panel = new TransparentPanel();
		GridBagLayoutEx gx = new GridBagLayoutEx(5,3,new Insets(0,0,0,0));
		gx.addComponent(ygqPanel.getContentPane(), 0, 0, 3, 4);
		gx.addComponent(btnPanel,0,4,3,1);
		gx.doLayout(panel);
		
		return panel;
	}
	
	private JPanel crtWGQPanel() 
	{
		wgqPanel = new PanelCanBeTurnedForBtn(4, 7, "DianCaiDlg.wgq", guQingDlg.getMessageSource());
		wgqPanel.reflash();
		
		ButtonWrapper btnUp = new ButtonWrapper(wgqPanel.getUpAction(),"navigation/up1.png");
		ButtonWrapper btnDown = new ButtonWrapper(wgqPanel.getDownAction(),"navigation/down1.png");
		// This button runs AllGuQing, which sets every dish in the zero-GuQing grid to 1.
		ButtonWrapper btnAllKeYong = new ButtonWrapper(new AllGuQing(),DspTaiDlg.kongtaiBtnBg);
		btnAllKeYong.setFont(guQingDlg.getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1,7,new Insets(0,0,0,0));
		gx.addComponent(btnUp,0,0,1,1);
		gx.addComponent(btnDown,1,0,1,1);
		gx.addComponent(btnAllKeYong,2,0,1,1);
		
		JPanel btnPanel = new TransparentPanel();
		gx.doLayout(btnPanel);
		
		gx = new GridBagLayoutEx(5,1,new Insets(0,0,0,0));
		gx.addComponent(wgqPanel.getContentPane(),0,0,1,4);
		gx.addComponent(btnPanel,0,4,1,1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return PanelWraper.getBordPanel(panel, null, null, null, PopDlgBase.BORDER_RIGHT);
	}

	/**
	 * pids is a comma-separated PID list that goes straight into an IN clause, so it must contain
	 * only numbers and commas.
	 */
	private void updateCaiPing(String pids,Integer guqing)
	{
		// An empty batch ends here, which happens when a bulk loop's count is an exact multiple of
		// 500.
		if (pids.equals("")) return;
		
		String sql = "";
		sql += "UPDATE CaiPing\n";
		sql += String.format("SET GuQing = %d\n", guqing);
		sql += String.format("WHERE PID IN (%s)\n", pids);
		
		guQingDlg.executeUpdateSql(sql);
		
		// Pushes the same PID list to UpgGuQingToBST after the table update.
		UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
		upgGQBst.setFoodPids(pids);
		upgGQBst.execute();
		
		// A value of 1 is logged with recordGuQing; any other value with updateQXGuQingRecord.
		if(guqing==1)
			guQingDlg.recordGuQing(null, pids);
		else 
			guQingDlg.updateQXGuQingRecord(null, pids);

		// The query runs asynchronously; its done() runs on the event thread, so a bulk loop in
		// actionPerformed still sees the unchanged button list.
		reflashCaiPingPanel();
	}
	/**
	 * True shows the ABC keyboard; false shows KeyBoardPanelEx; toggled by SwitchInputMode.
	 */
	private Boolean pinYinMode = true;
	/**
	 * The instance created here is replaced in crtInputPanel; only that later one has the listener
	 * and keyboards attached.
	 */
	private JTextField tfInput = new JTextField();
	private PanelCanBeTurnedForBtn ygqPanel;
	private PanelCanBeTurnedForBtn wgqPanel;
	private ABCKeyBoardPanel abcKeyBoardPanel;
	private KeyBoardPanelEx keyBoardPanelEx;
	private TransparentPanel inputPanel;
	private ButtonWrapper btnSwitchInput;
	private GuQingDlg guQingDlg;
	/**
	 * Raised by each reflashCaiPingPanel call and compared in done() to drop superseded results.
	 */
	private int reflashSeq = 0;
	/**
	 * The text field, the two keyboards and the writer panel all target tfInput, so their input
	 * triggers the document listener and a new search.
	 */
	private JPanel crtInputPanel()
	{
		tfInput = new JTextField();
		tfInput.setFont(guQingDlg.getFontInTextBox());
		ComponentWrapper tfWrapper = new ComponentWrapper(tfInput,"input_backgroup/field_Bg4.png");
		tfInput.setFocusable(true);
		tfInput.setBorder(BorderFactory.createEmptyBorder(0,PopDlgBase.bordersize,0,0));
		// Any insertion, removal or attribute change re-runs the search, so each key press starts
		// one query.
		tfInput.getDocument().addDocumentListener(new DocumentListener()
		{
			
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				reflashCaiPingPanel();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				reflashCaiPingPanel();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				reflashCaiPingPanel();
			}
		});
		ButtonWrapper btn = new ButtonWrapper(new RollBack());
		btn.setBackgroundImage("navigation/left.png");
		btn.setFont(guQingDlg.getFontInBtn());
		
		btnSwitchInput = new ButtonWrapper(new SwitchInputMode());
		btnSwitchInput.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		btnSwitchInput.setFont(guQingDlg.getFontInBtn());
		
		abcKeyBoardPanel = new ABCKeyBoardPanel();
		abcKeyBoardPanel.setMessageSource(guQingDlg.getMessageSource());
		abcKeyBoardPanel.setFont(guQingDlg.getFontInBtn());
		abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		abcKeyBoardPanel.init();
		abcKeyBoardPanel.setCurTf(tfInput);
		
		keyBoardPanelEx = new KeyBoardPanelEx(guQingDlg.getMessageSource());
		keyBoardPanelEx.setCurTf(tfInput);
		
		
		inputPanel = new TransparentPanel();
		
		WriterPanel writerPanel = new WriterPanel(guQingDlg);
		writerPanel.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
		PopDlgBase.setComponentsFont(writerPanel, guQingDlg.getFontInBtn());
		writerPanel.setCurTf(tfInput);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(4,10,new Insets(0,0,0,0));
		gx.addComponent(tfWrapper,0,0,4,1);
		gx.addComponent(btnSwitchInput,4,0,1,1);
		gx.addComponent(btn,5,0,1,1);
		gx.addComponent(inputPanel,0,1,6,3);
		gx.addComponent(writerPanel,6,0,4,4);
		
		JPanel panel = new JPanel();
		panel.setBackground(PopDlgBase.MAIN_COLOR);
		gx.doLayout(panel);
		
		// Needs btnSwitchInput, inputPanel and both keyboards to exist already, which is why it
		// comes last.
		reflashInputPanel();
		
		return PanelWraper.getBordPanel(panel, PopDlgBase.BORDER_TOP, null, null, null);
	}
	
	/**
	 * Removes the last character; an empty field is left alone, and the edit triggers a new
	 * search.
	 */
	private class RollBack extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			String txt =tfInput.getText();
			if (txt.length()==0) return ;
			tfInput.setText(txt.substring(0,txt.length()-1));
		}
	}
	
	private class AllGuQing extends AbstractAction
	{
		public AllGuQing()
		{
			super(guQingDlg.getStr("DianCaiDlg.qbgq"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			String pids = "";
			// Collects the PIDs of every button the panel holds and flushes them every 500: with
			// 1200 buttons the updates cover 500, 500 and then 200.
			for (int i=0;i<wgqPanel.getBtnNum();i++)
			{
				ButtonWrapper btn = wgqPanel.getBtnAt(i);
				WGQCaiPing action = (WGQCaiPing)btn.getAction();
				if (pids.equals("")) 
					pids = String.valueOf(action.pid);
				else 
					pids = String.format("%s,%d", pids,action.pid);
				if ((i+1)%500==0)
				{
					updateCaiPing(pids, 1);
					pids = "";
				}
			}
			// Sends whatever remains after the last full batch of 500.
			updateCaiPing(pids, 1);
		}
	}
	
	/**
	 * Same batching as AllGuQing, but over the non-zero grid, writing 0.
	 */
	private class AllKeYong extends AbstractAction
	{
		public AllKeYong()
		{
			super(guQingDlg.getStr("DianCaiDlg.qbky"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			String pids = "";
			for (int i=0;i<ygqPanel.getBtnNum();i++)
			{
				ButtonWrapper btn = ygqPanel.getBtnAt(i);
				YGQCaiPing action = (YGQCaiPing)btn.getAction();
				if (pids.equals("")) 
					pids = String.valueOf(action.pid);
				else 
					pids = String.format("%s,%d", pids,action.pid);
				if ((i+1)%500==0)
				{
					updateCaiPing(pids, 0);
					pids = "";
				}
			}
			updateCaiPing(pids, 0);
		}
	}
	
	/**
	 * Action behind a button in the non-zero grid; pressing it sets this one dish back to GuQing
	 * 0.
	 */
	private class YGQCaiPing extends AbstractAction
	{
		Integer pid;
		public YGQCaiPing(Integer pid,String name)
		{
			super();
			this.pid = pid;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			String sql = "";
			sql += "UPDATE CaiPing\n";
			sql += "SET GuQing = 0\n";
			// Unlike the bulk path in updateCaiPing, the single-dish actions also set GuQingByMan
			// to 1.
			sql += "    ,GuQingByMan = 1\n";
			sql += String.format("WHERE PID = %d\n", pid);
			guQingDlg.executeUpdateSql(sql);
			guQingDlg.updateQXGuQingRecord(null, pid.toString());
			UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
			upgGQBst.setFoodPids(String.format("%d", pid));
			upgGQBst.execute();
			reflashCaiPingPanel();
		}
	}
	
	/**
	 * Action behind a button in the zero-GuQing grid; it sets this one dish to 1, records it and
	 * refreshes.
	 */
	private class WGQCaiPing extends AbstractAction
	{
		Integer pid;
		public WGQCaiPing(Integer pid,String name)
		{
			super();
			this.pid = pid;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			String sql = "";
			sql += "UPDATE CaiPing\n";
			sql += "SET GuQing = 1\n";
			sql += "    ,GuQingByMan = 1\n";
			sql += String.format("WHERE PID = %d\n", pid);
			guQingDlg.executeUpdateSql(sql);
			guQingDlg.recordGuQing(null, pid.toString());
			UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
			upgGQBst.setFoodPids(String.format("%d", pid));
			upgGQBst.execute();
			reflashCaiPingPanel();
		}
	}
	
	private class SwitchInputMode extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			pinYinMode = !pinYinMode;
			reflashInputPanel();
		}
	}
	
	/**
	 * The switch button's label shows the mode that the next press switches to.
	 */
	private void reflashInputPanel()
	{
		// BorderLayout places the ABC keyboard in the centre of inputPanel, and updateUI refreshes
		// its look.
		if (pinYinMode)
		{
			btnSwitchInput.setText(guQingDlg.getStr("BianMaPanel.bianMa"));
			inputPanel.removeAll();
			inputPanel.setLayout(new BorderLayout());
			inputPanel.add(abcKeyBoardPanel,BorderLayout.CENTER);
			inputPanel.updateUI();
		}
		else
		{
			btnSwitchInput.setText(guQingDlg.getStr("BianMaPanel.pinYin"));
			// Lays KeyBoardPanelEx into inputPanel through GridBagLayoutEx.
			GridBagLayoutEx gl = new GridBagLayoutEx(1, 6, new Insets(0, 0, 0, 0));
			gl.addComponent(keyBoardPanelEx, 0, 0, 4,1);
			gl.doLayout(inputPanel);
		}
	}
}
