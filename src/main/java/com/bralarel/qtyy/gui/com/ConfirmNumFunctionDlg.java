/*
 * Shows a full-screen modal dialog for dish rows flagged XueYaoQueRenShuLiang = 1 on bills whose
 * MaiDanZhuangTai is 'DMD', refreshed from the database by polling. Two background threads each
 * wake every five seconds. The first rebuilds the taiQu strip and then the bill grid while
 * showCais is false. The second rebuilds the category strip and then the dish grid while it is
 * true. Each refresh runs its SQL in a SwingWorker and rebuilds buttons in done() on the event
 * thread, and every query leaves out the categories cached by getCaiPingDaiLeiPids. Clicking a
 * dish opens SetUnitDlg, then either marks the row confirmed or passes a changed quantity to
 * XiuGaiShuLiangAction, and finally rebuilds the dish grid.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.actions.caiCaoZuo.XiuGaiShuLiangAction;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.TaiZhuangTai;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * A full-screen modal dialog with two views. The table view lists areas and bills. The dish view
 * lists categories and dishes. Both views share taiQuPanel and taiPanel, and showCais decides
 * which view the pollers refresh.
 */
public class ConfirmNumFunctionDlg extends PopDlgBase {

    /**
     * Paging strip shared by both views: it holds taiQu buttons in the table view and category
     * buttons in the dish view, and each rebuild clears it first.
     */
    private PanelCanBeTurnedForBtn taiQuPanel;
    /**
     * Selected taiQu name; null adds no area filter in reflashTaiPanel and leaves the all button
     * highlighted.
     */
    private String curTaiQuName;
    /**
     * Selected category name, matched against xfcp.DaLei in reflashCaiPanel; null adds no filter.
     */
    private String curCaiDaLeiName;
	/**
	 * Main grid shared by both views, set to 8 by 10 for bills and 6 by 4 for dishes on each
	 * rebuild.
	 */
	private PanelCanBeTurnedForBtn taiPanel;
	private TaiZhuangTai curTaiZhangTai;
	
	public ConfirmNumFunctionDlg () {
		super();
	}
	
	public ConfirmNumFunctionDlg (Window owner) {
		super(owner);
	}

	public synchronized void initComponents() {
		// Must run before createTaiPanel and createCaoZuoPanel, which attach actions to the
		// buttons created here and lay them out.
		createBlowOperBtns();
		// Ten rows: the strip takes row 0, taiPanel rows 1 to 8 and the button bar row 9, so the
		// grid gets eight tenths of the height.
		GridBagLayoutEx gx = new GridBagLayoutEx (10, 1, new Insets(0,0,5,0));
		gx.addComponent(createTaiQuPanel(), 0, 0, 1, 1);
		gx.addComponent(createTaiPanel(), 0, 1, 1, 8);
		gx.addComponent(createCaoZuoPanel(), 0, 9, 1, 1);
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(createStatusPanel(), BorderLayout.SOUTH);
		this.setContentPane(panelMain);
		// Each call starts two polling threads that loop until an exception ends them, so calling
		// initComponents again would start two more.
		this.setTimerRefTai();
		this.setTimerRefCai();
        // This marks the table view as chosen at start, matching the default showCais of false.
        this.btnLookTai.isSelected("OPTION_SCOPE") ;
		this.setUndecorated( true );
		this.setModal( true );
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setPreferredSize(screenSize);
		this.setResizable( false );
		this.pack();
		// Keys go through doClick so keyboard and mouse share one path, including the status-line
		// listener that runs after a page turn.
		this.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				switch (e.getKeyCode()) {
				case KeyEvent.VK_PAGE_UP:
					btnShangYe.doClick();
					break;
				case KeyEvent.VK_PAGE_DOWN:
					btnXiaYe.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					btnTuiChu.doClick();
					break;
				default:
				}
            }
        });
	}

    /**
     * Read by both poller threads on every cycle; only the thread whose view matches this flag
     * refreshes.
     */
    private Boolean showCais = false ;
    public void setShowCais(Boolean showCais) {
        this.showCais = showCais ;
    }

    public Boolean isShowCais() {
        return this.showCais ;
    }

    public void reflashTaiQuPanel ()  {
        // The query runs in doInBackground off the event thread. Then done rebuilds the strip on
        // the event thread and chains reflashTaiPanel, so the bill grid always follows a fresh
        // strip.
        SwingWorker sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = ""
                            + "SELECT tq.ZuoTaiQuYuName\n" ;
                    sql += "FROM  ZuoTaiQuYu tq\n" ;
                    sql += "INNER JOIN ZuoTai zt ON tq.PID = zt.TaiQu \n" ;
                    sql += "INNER JOIN XiaoFeiDan xfd ON zt.ZuoTaiID = xfd.TaiHao\n" ;
                    sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID \n" ;
                    sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n" ;
                    sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n" ;
                    sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n" ;
                    sql += "WHERE cp.XueYaoQueRenShuLiang = 1 AND xfd.MaiDanZhuangTai = 'DMD'\n" ;
                    // The NOT IN filter is added only when isNull returns false for the cached
                    // list of hidden category PIDs, formatted as comma-separated numbers such as
                    // "3, 7".
                    if (!isNull(getCaiPingDaiLeiPids())) {
                        sql += String.format("      AND dl.PID NOT IN (%s)\n", getCaiPingDaiLeiPids()) ;
                    }
                    // showOrder and zuoTaiQuYuID are grouped so they can be ordered on: highest
                    // showOrder first, with ties broken by ID ascending. Grouping also gives one
                    // row per area however many dishes match.
                    sql += "GROUP BY tq.ZuoTaiQuYuName, tq.zuoTaiQuYuID ,tq.showOrder  \n" ;
                    sql += "ORDER BY tq.showOrder DESC, tq.zuoTaiQuYuID ASC \n" ;
                    taiQus = executeSqlRetList(sql);
                } catch(Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }
            
            @Override
            protected void done() {
                // The all button always comes first. It is highlighted only when no area is
                // selected and otherwise gets the plain background.
                taiQuPanel.removeAllBtn();
                ButtonWrapper btnQuanBu = new ButtonWrapper(new ActionQuanBuTai(), ConfirmNumFunctionDlg.kantaiBtnBg);
                btnQuanBu.setFont(getFontInBtn());
                taiQuPanel.addBtn(btnQuanBu);
                if (curTaiQuName != null && !curTaiQuName.equals("")) {
                    btnQuanBu.setBackgroundImage(ConfirmNumFunctionDlg.kantaiBtnBg);
                    
                } else {
                    btnQuanBu.isSelected("OPTION_SCOPE") ;
                }
                for (int i = 0; i < taiQus.size(); i++) {
                    String taiQuName = taiQus.get(i);
                    ButtonWrapper btn = new ButtonWrapper(new ActionTaiQu(taiQuName), ConfirmNumFunctionDlg.kantaiBtnBg);
                    // Matching by name means a previously chosen area is highlighted again after a
                    // reload, as long as it still appears in the result.
                    if (taiQuName.equals(curTaiQuName)) {
                        btn.isSelected("OPTION_SCOPE") ;
                    }else {
                        btn.setBackgroundImage(ConfirmNumFunctionDlg.kantaiBtnBg);
                    }
                    btn.setFont(getFontInBtn());
                    taiQuPanel.addBtn(btn);
                }
                // Passes the panel's own getBtnIdx back in, so the rebuild starts from the same
                // index as before.
                taiQuPanel.reflash(taiQuPanel.getBtnIdx());
                reflashTaiPanel();
             }
            
            List<String> taiQus;
        };
        sw.execute();
    }
    
    private void reflashTaiPanel() {
        SwingWorker sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
               
                sql += "SELECT xfd.XiaoFeiDanID\n" ;
                sql += "       ,xfd.XiaoFeiDanName\n" ;
                // wqrCount counts rows whose SFQueRenShuLiang is not 1, including NULL, because
                // the CASE then falls to ELSE; allCount counts every matching row. A bill with
                // five such dishes, two of them confirmed, yields 3 and 5.
                sql += "       ,SUM(CASE WHEN xfcp.SFQueRenShuLiang = 1 THEN 0 ELSE 1 END) wqrCount \n" ;
                sql += "       ,COUNT(1) allCount \n" ;
                sql += "FROM XiaoFeiCaiPing xfcp \n" ;
                sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n" ;
                sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n" ;
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n" ;
                sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID \n" ;
                sql += "INNER JOIN ZuoTai zt ON zt.ZuoTaiID = xfd.TaiHao \n" ;
                sql += "INNER JOIN ZuoTaiQuYu tq ON tq.PID = zt.TaiQu \n" ;
                sql += "WHERE cp.XueYaoQueRenShuLiang = 1 AND xfd.MaiDanZhuangTai = 'DMD' \n" ;
                if (!isNull(getCaiPingDaiLeiPids())) {
                    sql += String.format("      AND dl.PID NOT IN (%s)\n", getCaiPingDaiLeiPids()) ;
                }

                // Null means all areas. Single quotes in the name are doubled before it goes into
                // the SQL string literal.
                if ( curTaiQuName != null ) {
                    sql += String.format("      AND tq.ZuoTaiQuYuName = '%s' ", curTaiQuName.replace("'", "''"));
                }
                
                // Grouping by bill gives one button per bill, ordered by TaiHao.
                sql += "GROUP BY xfd.XiaoFeiDanID, xfd.XiaoFeiDanName,xfd.TaiHao,xfd.MaiDanZhuangTai \n" ;
                sql += "ORDER BY xfd.TaiHao ASC \n" ;
                datas = executeSqlRetList(sql);
                showMoneyOfBillInTable = getQjcsManager().getBoolValue(QJCSManager.g_ShowMoneyOfBillInTable);
                if (showMoneyOfBillInTable == null) showMoneyOfBillInTable = false ;
                return null;
            }
            
            @Override
            protected void done() {
                taiPanel.removeAllBtn();
                // 8 rows by 10 columns gives 80 buttons per page, the page size reflashTaiXingXi
                // divides by.
                taiPanel.setRowNum(8);
                taiPanel.setColNum(10);
                for( Object[] v :datas) {
                    // Column indexes follow the SELECT order: ID, name, wqrCount, allCount.
                    String xfdID = (String) v[0];
                    String taiName = (String) v[1];
                    Integer wqrCount = (Integer) v[2] ;
                    Integer allCount = (Integer) v[3] ;
                    ButtonWrapper btn = new ButtonWrapper(
                            new ActionTai(taiName, xfdID, wqrCount, allCount), kantaiBtnBg);

                    // Bills with any unconfirmed dish switch to DspTaiDlg's zaiyongBtnBg, while
                    // fully confirmed ones keep kantaiBtnBg.
                    if(wqrCount>0) {
                        btn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);
                    }

                    btn.setFont(getFontInBtn());
                    taiPanel.addBtn(btn);
                }
                taiPanel.reflash(taiPanel.getBtnIdx());
                // The status line is updated after the grid is rebuilt so its counts reflect the
                // new buttons.
                reflashTaiXingXi();
            }
            
            List<Object[]> datas = new Vector<Object[]>();
            Boolean showMoneyOfBillInTable;
        };
        sw.execute();
    }

    public void reflashCaiDaLeiPanel() {
        // Same pattern as reflashTaiQuPanel, but it fills taiQuPanel with categories and then
        // chains reflashCaiPanel.
        SwingWorker sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT dl.CaiPingDaiLeiName\n " ;
                sql += "FROM CaiPingDaiLei dl\n " ;
                sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID \n " ;
                sql += "INNER JOIN CaiPing cp  ON  cp.XiaoLei = xl.PID \n " ;
                sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n " ;
                sql += "WHERE XueYaoQueRenShuLiang = 1 \n " ;
                if (!isNull(getCaiPingDaiLeiPids())) {
                    sql += String.format("      AND dl.PID NOT IN (%s)\n", getCaiPingDaiLeiPids()) ;
                }

                sql += "GROUP BY dl.CaiPingDaiLeiName, dl.ShowOrder \n " ;
                // ISNULL turns a missing ShowOrder into 0, so such categories sort below any with
                // a positive value.
                sql += "ORDER BY ISNULL(dl.ShowOrder,0) DESC \n " ;
                daLeis = executeSqlRetList(sql) ;
                return null;
            }

            @Override
            protected void done() {
                // Both views write into taiQuPanel, so this replaces any taiQu buttons left from
                // the table view.
                taiQuPanel.removeAllBtn();
                ButtonWrapper daLeiBth = new ButtonWrapper(new ActionQuanBuCai(), kantaiBtnBg);
                daLeiBth.setFont(getFontInBtn());
                taiQuPanel.addBtn(daLeiBth);
                if (curCaiDaLeiName != null && !curCaiDaLeiName.equals("")) {
                    daLeiBth.setBackgroundImage(kantaiBtnBg);

                }else {
                    daLeiBth.isSelected("OPTION_SCOPE");
                }
                for (int i = 0; i < daLeis.size(); i++) {
                    String leiName = daLeis.get(i);
                    ButtonWrapper btn = new ButtonWrapper(new ActionCaiDaLei(leiName));
                    if (leiName.equals(curCaiDaLeiName)) {
                        btn.isSelected("OPTION_SCOPE");
                    } else {
                        btn.setBackgroundImage(kantaiBtnBg);
                    }
                    btn.setFont(getFontInBtn());
                    taiQuPanel.addBtn(btn);
                }
                taiQuPanel.reflash(taiQuPanel.getBtnIdx());
                reflashCaiPanel();
            }

            List<String> daLeis;
        };
        sw.execute();
    }

    public void reflashCaiPanel() {
        SwingWorker sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                // Sixteen columns; done reads them by position, so adding or reordering a column
                // here means changing the indexes there too.
                sql += "SELECT xfcp.XiaFeiCaiPingName,\n" ;
                sql += "\t\txfcp.DianCaiShuLiang,\n" ;
                sql += "\t\txfcp.TuiCaiShuLiang,\n" ;
                sql += "\t\txfcp.DanWei,\n" ;
                sql += "\t\txfcp.JiaGongFei,\n" ;
                sql += "\t\txfcp.SCZhuangTai,\n" ;
                sql += "\t\txfcp.PID,\n" ;
                sql += "\t\txfcp.ZengSong,\n" ;
                sql += "\t\txfcp.JiaGe,\n" ;
                sql += "\t\txfcp.ShiPinFei,\n" ;
                sql += "\t\t'' zuoFa,\n" ;
                sql += "        xfcp.SFQueRenShuLiang, \n" ;
                sql += "        xfd.XiaoFeiDanName, \n" ;
                sql += "        xfd.XiaoFeiDanID \n" ;
                sql += "        ,ISNULL(xfcp.XiShu, 1) xiShu\n" ;
                sql += "        ,ISNULL(xfcp.IsJiuXi, 0) ixJiuSi\n" ;
                sql += "FROM XiaoFeiCaiPing xfcp\n" ;
                sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID \n" ;
                sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID \n" ;
                sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n" ;
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n" ;
                sql += "WHERE cp.XueYaoQueRenShuLiang = 1 \n" ;
                // Rows whose SCZhuangTai is YTC or DSD are left out.
                sql += "      AND xfcp.SCZhuangTai != 'YTC' AND xfcp.SCZhuangTai != 'DSD'\n" ;
                sql += "      AND xfd.MaiDanZhuangTai = 'DMD'\n" ;
                if (!isNull(getCaiPingDaiLeiPids())) {
                    sql += String.format("      AND dl.PID NOT IN (%s)\n", getCaiPingDaiLeiPids()) ;
                }

                // Null shows every category; otherwise the name is compared with the DaLei column
                // of the dish row itself.
                if (curCaiDaLeiName != null) {
                    sql += String.format("AND xfcp.DaLei = '%s' \n", curCaiDaLeiName.replace("'", "''"));
                }

                // Unconfirmed rows sort first (0 before 1), then by TuiCaiShuLiang and ZengSong
                // ascending, then SCZhuangTai descending.
                sql += "ORDER BY xfcp.SFQueRenShuLiang ASC ,xfcp.TuiCaiShuLiang ASC \n" ;
                sql += " ,xfcp.ZengSong ASC, xfcp.SCZhuangTai DESC \n" ;

                datas = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                taiPanel.removeAllBtn();
                // 6 rows by 4 columns gives 24 dishes per page.
                taiPanel.setRowNum(6);
                taiPanel.setColNum(4);
                // If the query returned no list, the grid stays cleared and is not reflashed.
                if (datas == null) return;
                for( int i = 0; i < datas.size(); i++ ) {
                    Object[] v = datas.get(i);
                    String caiMing = (String) v[0];
                    BigDecimal dcsl = (BigDecimal) v[1];
                    BigDecimal tcsl = (BigDecimal) v[2];
                    String dw = (String) v[3];
                    BigDecimal jgf = (BigDecimal) v[4];
                    String zhuanTai = (String) v[5];
                    Integer pid = (Integer) v[6] ;
                    Byte zengSong = (Byte) v[7] ;
                    BigDecimal jg = (BigDecimal) v[8] ;
                    BigDecimal spf = (BigDecimal) v[9];
                    String zf = (String) v[10];
                    Byte comfirAmounted = (Byte) v[11] ;
                    String xfdName = (String) v[12] ;
                    String xfdID = (String) v[13] ;
                    Integer xiShu = (Integer) v[14] ;
                    Byte isJiuXi = (Byte) v[15] ;

                    if (zf == null) {
                        zf = "";
                    }
                    zf = zf.replace(",", "");
                    // Rows with ZengSong equal to 1 get a localized suffix in brackets on their
                    // name.
                    if ( zengSong != null && zengSong == 1) {
                        caiMing += String.format("(%s)", getStr("DspDanDlg.zengSong"));
                    }

                    // The shown quantity is ordered minus returned. When xiShu is not 1, that
                    // difference is divided by xiShu with half-even rounding at the difference's
                    // scale and shown as value, unit, X and factor. For example, 6.00 minus 1.00
                    // with xiShu 2 gives 2.50, while 5 at scale 0 gives 2. The SQL defaults xiShu
                    // to 1, so it is not null here.
                    String sl = String.format("%s%s", CommonFunc.formate(dcsl.subtract(tcsl)), dw);
                    if (xiShu != 1) {
                        sl = String.format("%s%s X %d%s", CommonFunc.formate(dcsl.subtract(tcsl).divide(BigDecimal.valueOf(xiShu.doubleValue()), BigDecimal.ROUND_HALF_EVEN)), dw, xiShu, getStr("DianCaiDlg.xi"));
                    }

                    // CaiBtn receives the loop index, so its painted number restarts at 1 on every
                    // rebuild.
                    ButtonWrapper btn = new CaiBtn(pid, zengSong == 1, CaiZhuangTai.valueOf(zhuanTai), xfdID,i, caiMing, xfdName, sl, comfirAmounted == 1);
                    btn.setBackgroundImage(getBkByCaiPinStatus(CaiZhuangTai.valueOf(zhuanTai), zengSong == 1,
                            comfirAmounted == 1));
                    taiPanel.addBtn(btn);
                }
                taiPanel.reflash();
            }

            List<Object[]> datas = new Vector<Object[]>();
        };
        sw.execute();
    }
    
    /**
     * Only comfirAmount decides the result: unconfirmed rows get wqrslBtnBg and confirmed ones
     * yqrslBtnBg. status and zengSong do not affect it.
     */
    public static String getBkByCaiPinStatus(CaiZhuangTai status, Boolean zengSong, Boolean comfirAmount){
        if (!comfirAmount) {
            return wqrslBtnBg;
        } else {
            return yqrslBtnBg ;
        }
    }
    
    
    private String getStatusDesc(CaiZhuangTai zhuangTai) {
        String strZT = "";
        if (zhuangTai == CaiZhuangTai.DSD) {
        	strZT = getStr("CaiZhuangTai.DSD");
            
        } else if (zhuangTai == CaiZhuangTai.YSD) {
            strZT = getStr("CaiZhuangTai.YSD");
            
        } else if (zhuangTai == CaiZhuangTai.YSC) {
            strZT = getStr("CaiZhuangTai.YSC");
            
        } else if (zhuangTai == CaiZhuangTai.YTC) {
            strZT = getStr("CaiZhuangTai.YTC");
            
        } else if (zhuangTai == CaiZhuangTai.JQ) {
            strZT = getStr("CaiZhuangTai.JQ");
            
        } else if (zhuangTai == CaiZhuangTai.YCC) {
        	strZT = getStr("CaiZhuangTai.JK");
        }
        return strZT;
    }
    
    private void reflashTaiXingXi() {
        // Integer division by the 80-button page gives the page numbers. Index 85 is page 2, and
        // 81 buttons make 2 pages. 0 buttons still count as 1 page, because -1 / 80 truncates to
        // 0.
        int curPage = taiPanel.getBtnIdx() / 80 + 1;
        int allPage = (taiPanel.getBtnNum() - 1) / 80 + 1;
        
        String strZt = null;
        if (curTaiZhangTai != null) {
            switch (curTaiZhangTai) {
            case KT:
            	strZt = getStr("DspTaiDlg.kt");
                break;
            case ZY:
            	strZt = getStr("DspTaiDlg.zy");
                break;
            case YJMD:
                strZt = getStr("DspTaiDlg.yjmdText");
                break;
            default:
            	strZt = getStr("DspTaiDlg.quanBu");
                break;
            }
        } else {
        	strZt = getStr("DspTaiDlg.quanBu");
        }
        // The localized taiXinXi message gets four arguments: status text, button count, current
        // page and page count.
        taiXingXi.setText( getMessageSource().getMessage("DspTaiDlg.taiXinXi", 
        		new String[]{strZt, String.valueOf(taiPanel.getBtnNum()), String.valueOf(curPage), String.valueOf(allPage)}));
    }

    
    private JPanel createTaiQuPanel() {
    	// One row of nine slots with page buttons fills nine of the ten columns. The tenth column
    	// holds a button running ActionGqgl, created as an inner-class instance of the DspTaiDlg
    	// from getDlgManager.
    	taiQuPanel = new PanelCanBeTurnedForBtn (1, 9);
        taiQuPanel.setShowPageConvertBtn(true);
        taiQuPanel.reflash();
        ButtonWrapper dspGuQingDlgBtn = new ButtonWrapper(getDlgManager().getDspTaiDlg().new ActionGqgl(), 
        		funcBtnBg);
        dspGuQingDlgBtn.setFont( getFontInBtn() );
        GridBagLayoutEx gx = new GridBagLayoutEx ( 1, 10, new Insets(0,0,0,3));
        gx.addComponent(taiQuPanel.getBtnPanel(), 0, 0, 9, 1);
        gx.addComponent(dspGuQingDlgBtn, 9, 0, 1, 1);
        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
    	return panel;
    }
    
    private JPanel createTaiPanel() {
    	taiPanel = new PanelCanBeTurnedForBtn (8, 10);
    	// The page buttons drive taiPanel's own page actions, and the extra listener refreshes the
    	// status line after each turn.
    	btnShangYe.setAction(taiPanel.getUpAction());
        btnShangYe.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                reflashTaiXingXi();
            }
        });
        btnShangYe.setText(getStr("DianCaiDlg.shangYe"));
        
    	btnXiaYe.setAction(taiPanel.getDownAction());
        btnXiaYe.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                reflashTaiXingXi();
            }
        });
        btnXiaYe.setText(getStr("DianCaiDlg.xiaYe"));
      
        
        // The grid's content pane gets a centred background image and is framed by top and bottom
        // borders.
        ComponentWrapper c = new ComponentWrapper(taiPanel.getContentPane(), 
				"default.png");
        c.setImageDisplayMode("Centre") ;
		
        return PanelWraper.getBordPanel(c, BORDER_TOP, null, BORDER_BUTTOM, null);
    }
    
    private void createBlowOperBtns() {
    	btnShangYe = new ButtonWrapper(new JButton(), kantaiBtnBg);
    	btnShangYe.setFont( getFontInBtn() );
    	btnXiaYe = new ButtonWrapper(new JButton(),kantaiBtnBg);
    	btnXiaYe.setFont( getFontInBtn() );
    	btnLookTai =  new ButtonWrapper( new LookTaiAction(), kantaiBtnBg);
    	btnLookTai.setFont( getFontInBtn() );
        btnLookCai = new ButtonWrapper( new LookCaiAction(), kantaiBtnBg);
        btnLookCai.setFont( getFontInBtn() );
    	btnTuiChu = new ButtonWrapper(new ActionTuiChu());
    	btnTuiChu.setFont( getFontInBtn() );
    	btnTuiChu.setBackgroundImage(kantaiBtnBg) ;
    }
    
    private JPanel createCaoZuoPanel() {
    	// Ten slots in one row: two page buttons, five empty placeholders, then the two view
    	// switches and exit, which puts those last three at the right end.
    	PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn (1, 10);
    	panel.addBtn(btnShangYe);
    	panel.addBtn(btnXiaYe);
    	panel.addBtn(new ButtonWrapper());
    	panel.addBtn(new ButtonWrapper());
    	panel.addBtn(new ButtonWrapper());
    	panel.addBtn(new ButtonWrapper());
    	panel.addBtn(new ButtonWrapper());
    	panel.addBtn(btnLookTai);
        panel.addBtn(btnLookCai);
    	panel.addBtn(btnTuiChu);
    	panel.reflash();
    	return panel.getBtnPanel();
    }
    
    private JPanel createStatusPanel() {
        // taiXingXi is the label reflashTaiXingXi writes; it is added to the inherited
        // statusInfoBar.
        taiXingXi  = new JLabel();
        statusInfoBar.addDspLbls(new JLabel[]{taiXingXi});
        return statusInfoBar;
    }
    private void setTimerRefTai() {
    	// Polls every 5000 ms. Each pass only starts a SwingWorker, so the sleep does not wait for
    	// the query. Any exception, such as an interrupt during sleep, is logged and ends the loop
    	// for good.
    	new Thread(new Runnable(){
    		public void run(){
    			try {
    			    while (true) {
    			    	// Refreshes only while the table view is active and the dialog is visible;
    			    	// otherwise the thread just sleeps.
    			    	if (!isShowCais() && isVisible()) {
    			            reflashTaiQuPanel();
    			    	}
    			        Thread.sleep(5000);
    			    }
        		} catch(Exception e) {
        			logger.error(StackTraceToString.getExceptionTrace(e));
        		}
    		}
    	}).start();
    }

    private void setTimerRefCai() {
        // Mirrors setTimerRefTai for the dish view: same 5000 ms period and same exit on
        // exception, but it refreshes when showCais is true.
        new Thread(new Runnable(){
            public void run(){
                try {
                    while (true) {
                        if (isShowCais() && isVisible()) {
                            reflashCaiDaLeiPanel() ;
                        }
                        Thread.sleep(5000);
                    }
                } catch(Exception e) {
                                logger.error(StackTraceToString.getExceptionTrace(e));
                            }
                    }
        }).start();
    }

    private XiaoFeiCaiPing getXiaoFeiCaiPing(Integer xfcPid) {
        // Loads the dish row by PID through the inherited loadBean and casts the result.
        String whereSql = String.format("WHERE PID = %d", xfcPid)  ;
        return (XiaoFeiCaiPing) loadBean ("XiaoFeiCaiPing", whereSql);
    }

    private String caiPingDaiLeiPids ;
    private Object lockCaiPingDaiLeiPids = new Object() ;
    // 本工作站隐藏的菜品大类PID，逗号分隔，首次查询后缓存
    public String getCaiPingDaiLeiPids(){
        // The lock makes the first caller build the list while concurrent callers wait. Later
        // calls return the cached string as long as it is non-null.
        synchronized (lockCaiPingDaiLeiPids) {
            if (caiPingDaiLeiPids != null) {
                return caiPingDaiLeiPids;
            }
            // Starts from empty and appends PIDs: with 3 and 7 the loop yields "3", then "3, 7",
            // and with no rows it stays empty.
            caiPingDaiLeiPids = "" ;
            Prn_WorkStation ws = getQjcsManager().getWorkstation() ;
            String sql = "" ;
            sql += "SELECT CaiDaLei\n" ;
            sql += "FROM Prn_HideFoodInWsHXGB\n" ;
            // Rows are selected by the PID of this workstation, taken from getQjcsManager.
            sql += String.format("WHERE WorkStation = %d\n", ws.getPID()) ;
            List<Integer> dlPids = executeSqlRetList(sql) ;
            for(Integer dlPid : dlPids) {
                if ( caiPingDaiLeiPids.equals("")) {
                    caiPingDaiLeiPids = String.format("%d", dlPid) ;
                    continue;
                }
                caiPingDaiLeiPids = String.format("%s, %d", caiPingDaiLeiPids, dlPid) ;
            }
            return caiPingDaiLeiPids ;
        }
    }

    /**
     * Dish button that paints its own text over the background in four stacked rows: number and
     * confirmation state, name, quantity and bill name.
     */
    private class CaiBtn extends ButtonWrapper {
    	Integer idx;
        String foodName, taiName, amount;
        Boolean comfirAmounted ;
        CaiZhuangTai zhuangTai ;
        public CaiBtn(Integer cpPid, Boolean zengSong, CaiZhuangTai zhuangTai, String xfdID, Integer idx, String foodName, String taiName, String amount, Boolean comfirAmounted) {
            super(new ActionCaiPing(cpPid, zengSong, zhuangTai, xfdID));
            this.zhuangTai = zhuangTai ;
            // Stored as idx + 1 so the first dish shows 1.
            this.idx = idx + 1;
            this.foodName = foodName;
            this.taiName = taiName;
            this.amount = amount;
            this.comfirAmounted = comfirAmounted ;
        }
        
        public void paint( Graphics g ) {
            super.paint(g) ;
            // Draws on a copy of the Graphics so font and colour changes do not leak, and disposes
            // the copy at the end.
            Graphics2D g2d = (Graphics2D)g.create();
            FontRenderContext context = g2d.getFontRenderContext();
            int idxHight = 5, hight = 0;
            Font font = null;
            font = getFontInStatusBar();
            g2d.setFont(font);
            // Each row is as tall as the string "1" in its font; idxHight starts at 5 and advances
            // by each row's height.
            hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
            drawStr( String.valueOf(idx), g2d, 0, idxHight, getWidth()/4, idxHight + hight, font);

            // The status text spans the middle half of the width, orange for unconfirmed and black
            // for confirmed.
            if (!comfirAmounted) {
                g2d.setColor(Color.ORANGE);
                drawStr( getStr("DspDanDlg.wqrsl"), g2d, getWidth()/4, idxHight, getWidth()/4*3, idxHight + hight , font);
                g2d.setColor(Color.black);
            } else {
                g2d.setColor(Color.black);
                drawStr( getStr("DspDanDlg.yqrsl"), g2d, getWidth()/4, idxHight, getWidth()/4*3, idxHight + hight , font);
                g2d.setColor(Color.black);
            }

            idxHight += hight;
            font = getFontInBtn();
            g2d.setFont(font);
            hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
            drawStr( this.foodName, g2d, 0, idxHight, getWidth(), idxHight + hight , font);
            idxHight += hight;

            font = getFontInStatusBar();
            g2d.setFont(font);
            hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
            drawStr( this.amount, g2d, 0, idxHight, getWidth(), idxHight + hight , font);
            idxHight += hight;

            font = getFontInBtn();
            g2d.setFont(font);
            hight = Double.valueOf(font.getStringBounds("1", context).getHeight()).intValue();
            // The last row, the bill name passed in as taiName, stretches to the bottom of the
            // button.
            drawStr( this.taiName, g2d, 0, idxHight, getWidth(), getHeight(), font);
            idxHight += hight;
            g2d.dispose();
        }
    }

    class ActionQuanBuTai extends AbstractAction {
        ActionQuanBuTai(){
            super(getStr("DspTaiDlg.quanBu"));
        }
        
        public void actionPerformed(ActionEvent e) {
            // Clearing the area drops the filter in reflashTaiPanel, and turning showCais off
            // hands polling back to the table thread.
            curTaiQuName = null;
            setShowCais(false);
            reflashTaiQuPanel();;
        }
    }
    
    class ActionTaiQu extends AbstractAction {
        String taiQuName;
        ActionTaiQu(String taiQuName){
            super(taiQuName);
            this.taiQuName = taiQuName;
        }
        
        public void actionPerformed(ActionEvent e) {
            curTaiQuName = taiQuName;
            setShowCais(false);
            reflashTaiQuPanel();
        }
    }
    
    class ActionTai extends AbstractAction {
        private String taiName, xfdID;
        ActionTai(String taiName, String xfdId, Integer wqrCount, Integer allCount){
            // HTML label: the name on the first line, then the unconfirmed count in red before the
            // total, for example 3 / 5.
            super(String.format(
                    "<html><body align=\"center\">%s<br><font color=\"red\">%s</font>  /  %s</body></html>",
                    taiName, wqrCount, allCount));
            this.taiName = taiName;
            xfdID = xfdId;
        }
        
        public void actionPerformed(ActionEvent e) {
            // Opens the per-bill dialog for the clicked bill, with the bill's name as title.
            NeedConfirmCaiDspDlg dlg = getDlgManager().getNeedConfirmCaiDspDlg();
            dlg.setTitle(taiName);
            dlg.setXfdID(xfdID);
            dlg.setVisible(true);
        }
    }

    class ActionQuanBuCai extends AbstractAction {
        ActionQuanBuCai(){
            super(getStr("DspTaiDlg.quanBu"));
        }

        public void actionPerformed(ActionEvent e) {
            // Clears the category filter without touching showCais, then rebuilds the strip and
            // the grid.
            curCaiDaLeiName = null;
            reflashCaiDaLeiPanel();
        }
    }

    class ActionCaiDaLei extends AbstractAction {
        String CaiDaLeiName;
        ActionCaiDaLei(String CaiDaLeiName){
            super(CaiDaLeiName);
            this.CaiDaLeiName = CaiDaLeiName;
        }

        public void actionPerformed(ActionEvent e) {
            curCaiDaLeiName = CaiDaLeiName;
            reflashCaiDaLeiPanel();
        }
    }

    class ActionCaiPing extends AbstractAction {
        Integer cpPid;
        Boolean zengSong;
        CaiZhuangTai zhuangTai ;
        String xfdID ;

        ActionCaiPing(Integer cpPID, Boolean zengSong, CaiZhuangTai zhuangTai, String xfdID){
            this.cpPid = cpPID ;
            this.zengSong = zengSong;
            this.zhuangTai = zhuangTai ;
            this.xfdID = xfdID ;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The dish row is loaded by PID on each click before SetUnitDlg opens with authority
            // checking turned on.
            XiaoFeiCaiPing xFeiCaiPing = getXiaoFeiCaiPing(cpPid) ;
            SetUnitDlg dlg = getDlgManager().getSetUnitDlg() ;
            dlg.setNeedToAuthority(true);
            dlg.setXfCaiPing(xFeiCaiPing);
            dlg.setVisible(true);

            if (! dlg.getDataChanged()) {  //数据未改变 不做处理
                return ;
            }


            if (BigDecimal.ZERO.compareTo(dlg.getCurShuLiang())==0) { //数量为0 不做处理
                return ;
            }

            //消费数量 = 数量 × 系数
            Integer xiShu = xFeiCaiPing.getXiShu() ;
            if (xiShu == null || xiShu == 0) { xiShu = 1 ; }
            // Uses the row's xiShu, treating null or 0 as 1; entering 1.5 with xiShu 2 gives 3.00
            // to compare and save.
            BigDecimal curXiaoFeiShuLiang =  dlg.getCurShuLiang().multiply(BigDecimal.valueOf(xiShu.doubleValue())) ;

            // For a no-billing unit, the unit name and amount go to the NoBilling columns first.
            // The comparison below still runs afterwards.
            if (dlg.getCurDwjg().getNoBilling()) {
                String sql = "" ;
                sql += "UPDATE XiaoFeiCaiPing\n" ;
                sql += String.format("SET NoBillingUnit = '%s'\n", dlg.getCurDwjg().getDanWeiMing().replace("'", "''")) ;
                sql += String.format("    ,NoBillingAmount = %s\n", curXiaoFeiShuLiang.toString()) ;
                sql += String.format("WHERE PID = %d\n", xFeiCaiPing.getPID()) ;
                executeUpdateSql(sql) ;
            }

            // Same unit and same amount only marks the row confirmed and saves it; compareTo
            // ignores scale, so 3.00 equals 3. Any other case goes through XiuGaiShuLiangAction.
            if ( dlg.getCurDwjg().getDanWeiMing().equals(xFeiCaiPing.getDanWei()) &&
                 curXiaoFeiShuLiang.compareTo(xFeiCaiPing.getXiaoFeiShuLiang())==0) {

                xFeiCaiPing.setSFQueRenShuLiang(true);
                saveOrUpdate(xFeiCaiPing);
            }else {
                XiuGaiShuLiangAction xgslAction = getActionManager().getXiuGaiShuLiangAction() ;
                xgslAction.setXfcpPID(xFeiCaiPing.getPID());
                xgslAction.setBianGenShuLiang(curXiaoFeiShuLiang);
                // If the unit is unchanged, the row's own price, commission and ratio are kept. A
                // different unit takes all four values from the unit chosen in the dialog.
                if ( dlg.getCurDwjg().getDanWeiMing().equals(xFeiCaiPing.getDanWei())) {
                    xgslAction.setBieGenDanWei(xFeiCaiPing.getDanWei());
                    xgslAction.setBianGenJiaGe(xFeiCaiPing.getJiaGe());
                    xgslAction.setBiaoGenTiCheng(xFeiCaiPing.getDanGeTiCheng()) ;
                    xgslAction.setBiLv(xFeiCaiPing.getDanWeiBiLv());
                } else {
                    xgslAction.setBieGenDanWei(dlg.getCurDwjg().getDanWeiMing());
                    xgslAction.setBianGenJiaGe(dlg.getCurDwjg().getJiaGe());
                    xgslAction.setBiaoGenTiCheng(dlg.getCurDwjg().getXiaoShouTiCheng()) ;
                    xgslAction.setBiLv(dlg.getCurDwjg().getBiLv());
                }
                xgslAction.execute();
            }
            // The dish grid is rebuilt after either path; the two early returns above skip it.
            reflashCaiPanel();
        }
    }
    
    class LookTaiAction extends AbstractAction {
        LookTaiAction() {
            super(getStr("ConfirmNumFunctionDlg.lookTai"));
        }
        
        public void actionPerformed( ActionEvent e ) {
            // The two view switches restyle each other by hand. The immediate refresh avoids
            // waiting up to 5 seconds for the table poller.
            btnLookCai.setBackgroundImage(kantaiBtnBg);
            btnLookTai.isSelected("OPTION_SCOPE") ;
            setShowCais(false);
            reflashTaiQuPanel();
        }
    }
    
    class LookCaiAction extends AbstractAction {
        LookCaiAction() {
            super(getStr("ConfirmNumFunctionDlg.lookCai"));
        }

        /**
         * Setting showCais to true switches the dish poller on and leaves the table poller
         * idle.
         */
        public void actionPerformed( ActionEvent e ) {
            btnLookCai.isSelected("OPTION_SCOPE") ;
            btnLookTai.setBackgroundImage(kantaiBtnBg);
            setShowCais(true);
            reflashCaiDaLeiPanel();
        }
    }
    
    class ActionTuiChu extends AbstractAction {
        ActionTuiChu(){
            super(getStr("DspTaiDlg.tuiChu"));
        }
        
        public void actionPerformed(ActionEvent e) {
            // Hiding makes both pollers' isVisible checks fail, so they stop refreshing, though
            // their threads keep looping and sleeping.
            setVisible(false);
            dispose();
        }
    }
    
    private ButtonWrapper btnShangYe, btnXiaYe, btnLookTai, btnLookCai, btnTuiChu;
    private JLabel taiXingXi;
    /**
     * Default button background, also used as the plain look of unselected strip buttons.
     */
    private final static String kantaiBtnBg = getImgPath("button_backgroup/", "2r.png") ;
    private final static String wqrslBtnBg = getImgPath("fool_status/", "weiquerenshuliang.png") ;
    private final static String yqrslBtnBg = getImgPath("fool_status/", "zhengchang.png") ;
    public final static String funcBtnBg = getImgPath("button_backgroup/", "3r.png") ;
}
