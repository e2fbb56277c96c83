/*
 * Shows a touch-style table picker for a booking, with three parts: a column of area buttons, a
 * paged grid of tables that can be selected, and a column of tables already chosen. refresh stores
 * the time window and an optional bill ID, clears the area filter and starts a background load of
 * the areas. When that load finishes it starts the table load, so tables always follow areas.
 * Table buttons are coloured from a union of overlapping bookings and open bills, built by
 * getOrderTableSql and getUsingTableSql. The chosen tables exist only as space-separated names in
 * the text field given to setCurTf. Clicking a table adds its name there, clicking a chosen one
 * removes it, and each change reloads the grid.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookBillDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Paints a background image behind three paged button panels; every query goes through popDlgBase.
 */
public class TaiPanel extends JImagePane {
	
    public TaiPanel(PopDlgBase popDlgBase) {
    	// popDlgBase is stored before the layout is built because the button actions created later
    	// call it for labels, fonts and queries.
    	this.popDlgBase = popDlgBase;
    	setBackgroundImage("default.png", "Centre");
        setBackground(PopDlgBase.MAIN_COLOR);
        
        initPanel();
    }
    
    public void setCurTf(JTextField curTf){
    	// Nothing is loaded here; the field is read on each reload of the table grid and by the
    	// table actions, which do nothing while it is null.
    	this.curTf = curTf;
    }
    
    /**
     * 选择开台状态
     * @param beginDate   开始时间
     * @param endDate     结束时间
     * @param billID      限制billID
     */
    public void refresh(Date beginDate, Date endDate, String billID) {
    	// beginDate and endDate must be non-null before a reload, since both SQL builders format
    	// them; a null billID excludes no bill.
    	this.beginDate = beginDate;
    	this.endDate = endDate;
    	this.billID = billID;
    	
        // Clearing the area selection highlights the "all" button and lets the table query cover
        // every area.
        curTblAreaPid = null;
        reflashTblAreaPanel();
    }
    
    private void reflashTblAreaPanel(){
        // The query runs off the event thread; done runs back on it, rebuilds the area buttons and
        // only then starts the table load.
        new SwingWorker<Void, Void>(){
            List<Object[]> tblAreas ;
            
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT ztqy.ZuoTaiQuYuName\n";
                sql += "       ,ztqy.PID\n";
                sql += "FROM ZuoTaiQuYu ztqy\n";
                sql += "INNER JOIN ZuoTai zt ON zt.TaiQu = ztqy.PID\n";
                // Only areas with at least one orderable table appear; the GROUP BY folds the
                // joined table rows into one row per area.
                sql += "WHERE zt.Orderable = 1\n";
                sql += "GROUP BY ztqy.ZuoTaiQuYuName\n";
                sql += "         ,ztqy.ZuoTaiQuYuID\n"; 
                sql += "         ,ztqy.PID\n"; 
                sql += "         ,ztqy.ShowOrder\n";
                sql += "ORDER BY ztqy.ShowOrder DESC, ztqy.ZuoTaiQuYuID ASC\n";

                tblAreas = popDlgBase.executeSqlRetList(sql);
                
                return null;
            }

            @Override
            protected void done() {
                tblAreaPanel.removeAllBtn();
                
                ButtonWrapper allBtn = new ButtonWrapper(new AllTblArea());
                allBtn.setFont(popDlgBase.getFontInBtn());
                // The highlight image marks the current selection: the "all" button when no area
                // is chosen, otherwise the area whose PID equals curTblAreaPid.
                if(curTblAreaPid == null){
                	allBtn.setBackgroundImage(BookBillDlg.funcBtnBg);
                }else{
                	allBtn.setBackgroundImage(BookBillDlg.comBtnBg);
                }
                tblAreaPanel.addBtn(allBtn);
                
                for(Object[] v : tblAreas){
                	String name = (String)v[0];
                	Integer pid = (Integer)v[1];
                	
                	ButtonWrapper tblAreaBtn = new ButtonWrapper(new TblArea(name,pid));
                	tblAreaBtn.setFont(popDlgBase.getFontInBtn());
                	// Comparing intValue results compares the numbers rather than the boxed
                	// Integer objects.
                	if(curTblAreaPid != null && curTblAreaPid.intValue() == pid.intValue()){
                        tblAreaBtn.setBackgroundImage(BookBillDlg.funcBtnBg);                    	
                    }else{
                        tblAreaBtn.setBackgroundImage(BookBillDlg.comBtnBg);
                    }
                	tblAreaPanel.addBtn(tblAreaBtn);
                }
                
                tblAreaPanel.reflash();
                
                reflashTblPanel();
            }

            
        }.execute();
    }
    
    /**
     * Shared formatter for button tips and message text; its leading space separates the time from
     * the name before it, so a start of 18:30 yields " 18:30".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");

    /**
     * 现在已经预定的桌台
     */
    private String getOrderTableSql() {
        // 查询出所有当前时间的的定单的表号
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Selects bookings on the same day as beginDate that overlap the window: the booking
        // covers the start, covers the end, or lies wholly inside the window. For a window of
        // 18:00–20:00, a booking of 19:00–21:00 fails the first test (it starts 60 minutes after
        // 18:00) but passes the second, since 19:00 ≤ 20:00 ≤ 21:00.
        String strBegin = sdf.format(beginDate);
        String strEnd = sdf.format(endDate);
        
        String sql = "SELECT TaiMing\n";
        sql += "       ,MemberName\n";
        sql += "       ,KaiTaiShiJian\n";
        sql += "       ,JieZhangShiJian\n";
        sql += "       ,YeWuYuan\n";
        // The constant isOrder column (1 here, 0 in the in-use query) tells the two row kinds
        // apart at index 5; both selects keep the same six columns in the same order so UNION ALL
        // can join them.
        sql += "       ,1 isOrder\n";
        sql += "FROM XiaoFeiDanOrder\n";
        sql += String.format("WHERE DATEDIFF(DAY,KaiTaiShiJian,'%s') = 0\n",strBegin);
        sql += String.format("      AND ((DATEDIFF(MINUTE,KaiTaiShiJian,'%s') >= 0\n",strBegin);
        sql += String.format("      AND DATEDIFF(MINUTE,'%s',JieZhangShiJian) >= 0)\n",strBegin);
        sql += String.format("      OR (DATEDIFF(MINUTE,KaiTaiShiJian,'%s') >= 0\n",strEnd);
        sql += String.format("      AND DATEDIFF(MINUTE,'%s',JieZhangShiJian) >= 0)\n",strEnd);
        sql += String.format("      OR (DATEDIFF(MINUTE,'%s',KaiTaiShiJian) >= 0\n",strBegin);
        sql += String.format("      AND DATEDIFF(MINUTE,JieZhangShiJian,'%s') >= 0))\n",strEnd);
        sql += "      AND MaiDanZhuangTai = 'DMD'\n";
        if(billID != null){
        	// Doubling single quotes keeps the bill ID inside its string literal; the excluded
        	// bill's own booking does not mark its tables as taken.
        	sql += String.format("      AND XiaoFeiDanID <> '%s'\n", billID.replace("'", "''"));
        }
        
		// The returned text ends inside the WHERE clause, so callers can append further AND
		// conditions.
		return sql;
	}

    /**
     * 现在使用中的桌子
     */
	private String getUsingTableSql() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strBegin = sdf.format(beginDate);
        sdf.format(endDate);

        // The configured gap defaults to zero and is multiplied by 60 before being compared with a
        // difference in seconds, so a setting of 2 gives 120. Any bill opened after beginDate has
        // a negative difference and always passes, even with a gap of zero.
        BigDecimal minute = QJCSInMemManager.getInstance().getDoubleValue(QJCSManager.g_BookTableKaiTaiTimeGap, BigDecimal.ZERO);
        minute = minute.multiply(BigDecimal.valueOf(60));
        String sql = "SELECT TaiMing\n";
        sql += "       ,KaiTaiRen\n";
        sql += "       ,KaiTaiShiJian\n";
        // The current server time fills the end-time column for open bills, so the message for an
        // in-use table ends at the present moment.
        sql += "       ,GETDATE() JieZhangShiJian\n";
        sql += "       ,YeWuYuan\n";
        sql += "       ,0 isOrder\n";
        sql += "FROM XiaoFeiDan\n";
        // No status filter applies to these bills; like the booking query, the clause is left open
        // for appended AND conditions.
        sql += String.format("WHERE DATEDIFF(Second, KaiTaiShiJian, '%s') < %s\n",strBegin, minute);

		return sql;
	}
    
    /**
     * Reloads the table grid and the chosen list for the current area and time window; it runs
     * after each area load and after each table click.
     */
    private void reflashTblPanel() {
        new SwingWorker<Void, Void>(){
            List<String> data;
            // Maps each single table name to its booking or in-use row; when a name occurs in
            // several rows, the row read last wins.
            Map<String, Object[]> bookInfo = new HashMap<String, Object[]>();
            
            private List<String> findTaiNames(){
            	String sql = "";
            	sql += "SELECT ZuoTaiName\n";
            	sql += "FROM ZuoTai\n";
            	sql += "WHERE Orderable = 1\n";
                if(curTblAreaPid != null){
                	// The PID is written into the SQL as a number, which narrows the list to one
                	// area.
                	sql += String.format("      AND TaiQu = %d\n", curTblAreaPid);
                }
                sql += "ORDER BY ZuoTaiID ASC\n";
                return popDlgBase.executeSqlRetList(sql);
            }
            
            @Override
            protected Void doInBackground() throws Exception {
            	data = findTaiNames();

            	String sql = getOrderTableSql();
            	// Both builders end inside their own WHERE clause, so each side of the UNION ALL
            	// is a complete select.
            	sql += "UNION ALL\n";
            	sql += getUsingTableSql();
            	
                // 用表号查出所有订单信息
                List<Object[]> orderInfoTmp = popDlgBase.executeSqlRetList(sql);
                
                // 处理合台，将名从合台分别获取出来，放入map中查找
                for(Object[] v : orderInfoTmp){
                    String tblNames = (String)v[0];
                    String memberName = (String)v[1];
                    Date begin = (Date)v[2];
                    
                    // Merged tables are stored as one space-separated TaiMing value. Splitting it
                    // gives each name its own map entry, so "A1 A2" maps both A1 and A2 to the
                    // same row, and empty pieces from double spaces are skipped.
                    for(String tblName : tblNames.split(" ")){
                        if(!tblName.equals(""))
                        bookInfo.put(tblName, v);
                    }
                }
            	
                return null;
            }

            @Override
            protected void done() {
                // Tables already in the text field are left out of the grid and shown only in the
                // chosen list.
                List<String> usedTbls = getUsedTbls();
                
                usableTblPanel.removeAllBtn();

                
                for(String name : data){
                	if(usedTbls.contains(name)){
                		continue;
                	}
                	
                	Object[] v = bookInfo.get(name);
                	
                    ButtonWrapper btn = crtTableBtn(name, v);
                    btn.setFont(popDlgBase.getFontInBtn());
                   
                    // A table with a row first gets the booked image, and an in-use row (isOrder
                    // 0) then replaces it with the in-use image; a table without a row gets the
                    // common image.
                    if(bookInfo.containsKey(name)){
                    	btn.setBackgroundImage("button_backgroup/5r.png");
                    	if((Integer)v[5] == 0){
                    		btn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
                    	}
                    }else{
                        btn.setBackgroundImage(BookBillDlg.comBtnBg);                    	
                    }
                    usableTblPanel.addBtn(btn);
                }
                
                // The panel is refilled from scratch and then redrawn at the index it reports
                // through getBtnIdx.
                usableTblPanel.reflash(usableTblPanel.getBtnIdx());
                
                
                usedTblPanel.removeAllBtn();
                for(String name : usedTbls){
                	// Chosen tables always use the highlight image and carry no tip, since no row
                	// is looked up for them.
                	ButtonWrapper btn = new ButtonWrapper(new UsedTbl(name),BookBillDlg.funcBtnBg);
            		btn.setFont(popDlgBase.getFontInBtn());
                    usedTblPanel.addBtn(btn);
                }
                usedTblPanel.reflash(usedTblPanel.getBtnIdx());
             }
            
            // The tip is the name column followed by the formatted start time, and it is empty
            // when the table has no row; the salesperson, if present, is painted as a second line
            // below it.
            private ButtonWrapper crtTableBtn(String name, final Object[] v) {
                String tips = "";
                if(v != null){
                	String tblNames = (String)v[0];
                	String memberName = (String)v[1];
                	Date begin = (Date)v[2];
                	tips = memberName + sdf.format(begin);
                }
                
				ButtonWrapper btn = new BtnWithTips(new UsableTbl(name), tips){
					public void paint(Graphics g) {
						super.paint(g);
						
						if(v == null){
							return;
						}
						
						String yeWuRenName = (String)v[4];
						if (!PopDlgBase.isNull(yeWuRenName)) {
							Graphics2D g2d = (Graphics2D) g;
							FontRenderContext context = g2d.getFontRenderContext();
							Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN,
									12);
							g2d.setFont(font);
							int hight = Double.valueOf(font.getStringBounds("1",
									context).getHeight()).intValue();

							// With a text height of 16, the salesperson is drawn in the band from
							// 44 to 60 pixels, below the tip band of 8 to 24 that BtnWithTips
							// draws.
							PopDlgBase
									.drawStr(yeWuRenName, g2d, 0, (int)(hight*2.8), getWidth(), (int)(hight*3.8), font);
						}
					}
				};
                return btn;
            }
        }.execute();
    }

	/**
	 * Parses the text field into a new Vector on each call, so callers can add or remove names
	 * without touching the field. A null field or blank text gives an empty list, and "A1 B2 "
	 * gives [A1, B2].
	 */
	private List<String> getUsedTbls() {
        String strUsed = "";
    	if(curTf != null){
    		strUsed = curTf.getText();
    	}
    	String[] useds = strUsed.split(" ");
    	List<String> retLst = new Vector<String>();
    	for(String s : useds){
    		if(!s.equals("")){
    			retLst.add(s);
    		}
    	}
		return retLst;
	}
    
    private void initPanel() {
        // The left part, holding areas and tables, gets 7 of the ten grid units and the right
        // part, holding chosen tables, gets 3.
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 0));
        gx.addComponent(crtLeftPanel(), 0, 0, 7, 1);
        gx.addComponent(crtRightPanel(), 7, 0, 3, 1);
        gx.doLayout(this);  
    }
    
    private JPanel crtLeftPanel(){
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 7, new Insets(0, 0, 0, 0));
        gx.addComponent(crtTblAreaPanel(), 0, 0, 2, 1);
        gx.addComponent(crtUsableTblPanel(), 2, 0, 5, 1);
        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);          
        return panel;
    }
    
    private JPanel crtRightPanel(){
    	GridBagLayoutEx gx = new GridBagLayoutEx(1, 3, new Insets(0,0,0,0));
    	gx.addComponent(crtUsedTblPanel(), 1, 0, 2, 1);
    	JPanel panel = new TransparentPanel();
    	gx.doLayout(panel);    	
    	return panel;
    }
    
    // 区域
    private JPanel crtTblAreaPanel(){
        tblAreaPanel = new PanelCanBeTurnedForBtn(5,2);
        
        // The arrow buttons call this panel's own up and down actions to page through its buttons;
        // the other two panels are wired the same way.
        ButtonWrapper upBtn = new ButtonWrapper(tblAreaPanel.getUpAction(),"navigation/up.png");
        ButtonWrapper downBtn = new ButtonWrapper(tblAreaPanel.getDownAction(),"navigation/down.png");
        
        GridBagLayoutEx gx = new GridBagLayoutEx(6,2, new Insets(0,0,0,0));
        gx.addComponent(tblAreaPanel.getBtnPanel(),0, 0, 2, 5);
        gx.addComponent(upBtn, 0, 5, 1, 1);
        gx.addComponent(downBtn, 1, 5, 1, 1);

        TransparentPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        
        return panel;
    }    
    
    // 桌子
    private JPanel crtUsableTblPanel(){
        usableTblPanel = new PanelCanBeTurnedForBtn(5,5);
        
        ButtonWrapper upBtn = new ButtonWrapper(usableTblPanel.getUpAction(),"navigation/up1.png");
        ButtonWrapper downBtn = new ButtonWrapper(usableTblPanel.getDownAction(),"navigation/down1.png");
        
        GridBagLayoutEx gx = new GridBagLayoutEx(6,5, new Insets(0,0,0,0));
        gx.addComponent(usableTblPanel.getBtnPanel(),0, 0, 5, 5);
        gx.addComponent(upBtn, 0, 5, 1, 1);
        gx.addComponent(downBtn, 4, 5, 1, 1);

        JPanel panel = new JPanel();
        panel.setBackground(PopDlgBase.BACKGROUP_COLOR);
        gx.doLayout(panel);
        
        return panel;
    }    
    
    // 已选的桌子
    private JPanel crtUsedTblPanel(){
    	usedTblPanel = new PanelCanBeTurnedForBtn(5,2);
        
        ButtonWrapper upBtn = new ButtonWrapper(usedTblPanel.getUpAction(),"navigation/up.png");
        ButtonWrapper downBtn = new ButtonWrapper(usedTblPanel.getDownAction(),"navigation/down.png");
        
        GridBagLayoutEx gx = new GridBagLayoutEx(6,2, new Insets(0,0,0,0));
        gx.addComponent(usedTblPanel.getBtnPanel(),0, 0, 2, 5);
        gx.addComponent(upBtn, 0, 5, 1, 1);
        gx.addComponent(downBtn, 1, 5, 1, 1);

        JPanel panel = new JPanel();
        panel.setBackground(Color.white);
        gx.doLayout(panel);
        
        return panel;
    }
 
    /**
     * Choosing "all" clears the area filter and reloads the areas, which in turn reloads the
     * tables.
     */
    private class AllTblArea extends AbstractAction{
        public AllTblArea(){
            super(popDlgBase.getStr("BookDlg.ALL"));
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            curTblAreaPid = null;
            reflashTblAreaPanel();
        }
    }
    
    /**
     * Keeps the area PID for its click, which reloads the areas so the highlight moves and then
     * loads that area's tables.
     */
    private class TblArea extends AbstractAction{
        Integer pid;
        public TblArea(String name, Integer pid){
            super(name);
            this.pid = pid;
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            curTblAreaPid = pid;
            reflashTblAreaPanel();
        }
    }
    
    private class UsableTbl extends AbstractAction{
        String name;
        public UsableTbl(String name){
            super(name);
            this.name = name;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        	// Without a target text field a click does nothing.
        	if(curTf == null){
        		return;
        	}
        	
        	// 现在已经在的桌子
        	String sqlName = name.replace("'", "''");
        	String sql = getOrderTableSql();
        	// Both conditions pad TaiMing with spaces, so only a whole table name inside it matches.
        	sql += String.format("      AND CHARINDEX(' %s ', ' ' + TaiMing + ' ') >0\n", sqlName);
        	sql += "UNION ALL\n";
        	sql += getUsingTableSql();
        	sql += String.format("      AND CHARINDEX(' %s ', ' ' + TaiMing + ' ') >0\n", sqlName);
        	
        	// The check runs on the calling event thread. Any matching booking or open bill blocks
        	// the selection and shows a message instead.
        	Object[] v = (Object[]) popDlgBase.executeSqlRetObj(sql);
        	if(v != null){
        		String memberName = (String)v[1];
        		Date begin = (Date)v[2];
        		Date end = (Date)v[3];

        		String key = "BookDlg.useingTips";
        		// isOrder 1 selects the booked message and 0 the in-use one; the message is filled
        		// with the table, the name column, and the start and end times formatted with the
        		// " HH:mm" formatter.
        		if((Integer)v[5] == 1){
        			key = "BookDlg.bookedTips";
        		}

        		String tips = popDlgBase.getMessageSource().getMessage(key, 
        				new String[]{name, memberName, sdf.format(begin),sdf.format(end)});
    		    popDlgBase.showMessageDialog(tips);
    		    
                return;
        	}
        	
        	// A name already present is not added again. The text is rebuilt with a space after
        	// every name, so [A1, B2] becomes "A1 B2 ", which getUsedTbls splits back.
        	List<String> usedTbls = getUsedTbls();
        	if(!usedTbls.contains(name)){
        		usedTbls.add(name);
        	}
        	
        	String str = "";
        	for(String s : usedTbls){
        		str += String.format("%s%s", s," ");
        	}
    		curTf.setText(str);
    		
    		reflashTblPanel();
        }    	
    }
    
    private class UsedTbl extends AbstractAction{
    	String name;
    	public UsedTbl(String name){
    		super(name);
    		this.name = name;
    	}
    	
        @Override
        public void actionPerformed(ActionEvent e) {
        	if(curTf == null){
                return;
        	}
            
        	List<String> usedTbls = getUsedTbls();
            // remove drops the first matching name; the text is then rebuilt the same way and the
            // grid reloaded so the table shows there again.
            usedTbls.remove(name);

            String str = "";
            for(String s : usedTbls){
                str += String.format("%s%s", s," ");
            }
            curTf.setText(str);
            
            reflashTblPanel();
        } 
    }
    
    /**
     * Button that paints a short tip near its top, over the normal button face.
     */
    public class BtnWithTips extends ButtonWrapper {

		public BtnWithTips(AbstractAction action, String tips) {
			super(action);
			this.tips = tips;
		}

		private String tips;

		public void paint(Graphics g) {
			super.paint(g);

			if ((tips != null) && (!tips.equals("")) ) {
				// Drawing on a copy keeps the font change local to this paint, and the copy is
				// disposed once the tip is drawn.
				Graphics2D g2d = (Graphics2D) g.create();
				FontRenderContext context = g2d.getFontRenderContext();
				Font font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 12);
				g2d.setFont(font);
				
				int hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
				PopDlgBase.drawStr(tips, g2d, 0,(int)(hight * 0.5),
						getWidth(), (int)(hight * 1.5), font);
				g2d.dispose();
			}
		}
	}
    
    private PanelCanBeTurnedForBtn tblAreaPanel;
    private PanelCanBeTurnedForBtn usableTblPanel;
    private PanelCanBeTurnedForBtn usedTblPanel;
    
    /**
     * Null means no area filter; the background workers read it and the area actions write it.
     */
    private Integer curTblAreaPid;
	/**
	 * Holds the chosen table names separated by spaces, the only record of the selection.
	 */
	private JTextField curTf;
	/**
	 * Together with endDate, this defines the booking window that both SQL builders format.
	 */
	private Date beginDate;
	private Date endDate;
	private String billID;
    private PopDlgBase popDlgBase;
}
