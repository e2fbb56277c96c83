package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.caiShiFa.ShiFaPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ChaXunShuRuPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.guQing.ShuLiangGuQingServer;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.math.BigDecimal;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DianCaiDlg extends PopDlgBase {
    public static enum DianCaiModel
    {
        JIU_XI,
        SAN_DIAN
    }
    
    /*取得菜品在当前会员类型下的可兑换数量*/
    private BigDecimal getKdhShuL(String xfdID, String caiPingID)
    {
        
        String hyCardType = getHYCardType(xfdID);
        
        DspDanDlg dlg = getDlgManager().getDspDanDlg(xfdID);
		// For bar bills, the member card type is taken from the batch ID of the bill's batch
		// instead of from the bill ID.
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid=((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardType = getHYCardType(getPiCiID(pcPid));
		}
        // With no member card type there is nothing to exchange, so the query is skipped.
        if (hyCardType==null||"".equals(hyCardType))
        {
            return BigDecimal.ZERO;
        }
        
        BigDecimal kdhShuL = BigDecimal.ZERO;
        try
        {
            //单引号转义后再拼入SQL
            String caiPingIDSql = caiPingID == null ? null : caiPingID.replace("'", "''");
            //取得菜品可兑换的数量，菜品未设置时取小类、大类的设置
            String sql = "";
            // If the dish-level limit is 0 or null, the xiao-lei value is used. That value has
            // already fallen back to the da-lei value in the same way, so the lookup order is
            // dish, then xiao-lei, then da-lei.
            sql += "SELECT CASE WHEN dha._VIP_MaxNumOfExc = 0            \n";
            sql += "	THEN xlInfo._VIP_MaxNumOfExc					 \n";
            sql += "	ELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)            \n";
            sql += "	END AS '_VIP_MaxNumOfExc'     					 \n";
            sql += "	FROM (        									   \n";
            sql += "	SELECT cp.CaiPingID       \n";
            sql += "		,cp.CaiPingName                               \n";
            sql += "		,cp.GuQing                                    \n";
            // CanYi is encoded as CY=1, BCY=2 and anything else 0, and then summed. A single
            // matching rule gives 1 or 2, and a dish with no rule for this member type gives 0.
            sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
            sql += "			 AS '_VIP_CanYi'                           \n";
            sql += "		,SUM(em.Integral) AS '_VIP_Integral'           \n";
            sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
            sql += "		,cp.PID                                        \n";
            sql += "		FROM CaiPing cp     						   \n";
            sql += "		LEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID                       \n";
            // The member type is inserted without quotes, so hyCardType must be numeric text.
            sql += String.format("			AND em.MemberType = %s     \n", hyCardType);
            sql += String.format("		WHERE cp.CaiPingID = '%s'      \n", caiPingIDSql);
            sql += "";
            sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing                             \n";
            sql += "	) AS dha 							              \n";
            sql += "	LEFT JOIN (                                     \n";
            sql += "SELECT dhb.CaiPingID                                \n";
            sql += "	,dhb.CaiPingName                                    \n";
            sql += "	,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'            \n";
            sql += "	WHEN dhb._VIP_CanYi = 2 THEN 'BCY'                 \n";
            sql += "	ELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'         \n";
            sql += "	,CASE WHEN dhb._VIP_Integral = 0                  \n";
            sql += "	THEN dlInfo._VIP_Integral                         \n";
            sql += "	ELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)            \n";
            sql += "	END AS '_VIP_Integral'     							  \n";
            sql += "	,CASE WHEN dhb._VIP_MaxNumOfExc = 0            \n";
            sql += "	THEN dlInfo._VIP_MaxNumOfExc					 \n";
            sql += "	ELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)            \n";
            sql += "	END AS '_VIP_MaxNumOfExc'    					 \n";
            sql += "	,dhb.PID                                       	\n";
            sql += "	FROM (                                         \n";
            sql += "	SELECT cp.CaiPingID                       \n";
            sql += "		,cp.CaiPingName                               \n";
            sql += "	,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
            sql += "			 AS '_VIP_CanYi'                           \n";
            sql += "	,SUM(em.Integral) AS '_VIP_Integral'           \n";
            sql += "	,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
            sql += "	,cp.PID                                    \n";
            sql += "	FROM CaiPing cp     						   \n";
            sql += "	LEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei                       \n";
            sql += String.format("			AND em.MemberType = %s     \n", hyCardType);
            sql += String.format("		WHERE cp.CaiPingID = '%s'      \n", caiPingIDSql);
            sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID             \n";
            sql += "	) AS dhb                                             	\n";
            sql += "	LEFT JOIN (                                       	\n";
            sql += "SELECT dh.CaiPingID                                \n";
            sql += "	,dh.CaiPingName                                    \n";
            sql += "	,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'            \n";
            sql += "	WHEN dh._VIP_CanYi = 2 THEN 'BCY'                 \n";
            // At da-lei level, a missing or unrecognised CanYi counts as BCY, so the category
            // chain only allows exchange when some level says CY.
            sql += "	ELSE 'BCY' END AS '_VIP_CanYi'                 \n";
            sql += "	,dh._VIP_Integral                              \n";
            sql += "	,dh._VIP_MaxNumOfExc                           \n";
            sql += "	,dh.PID                                       	\n";
            sql += "	FROM (                                       \n";
            sql += "	SELECT cp.CaiPingID                       \n";
            sql += "		,cp.CaiPingName                                 \n";
            sql += "		,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
            sql += "			 AS '_VIP_CanYi'                           \n";
            sql += "		,SUM(em.Integral) AS '_VIP_Integral'           \n";
            sql += "		,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
            sql += "		,cp.PID                                    \n";
            sql += "		FROM CaiPing cp     						   \n";
            sql += "		LEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei    \n";
            // These INNER JOINs drop the row when the da-lei has no rule for this member type.
            // dlInfo columns are then null, and the ISNULL fallbacks above keep the xiao-lei
            // value.
            sql += "		INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei     \n";
            sql += "		INNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID                       \n";
            sql += String.format("			AND em.MemberType = %s     \n", hyCardType);
            sql += String.format("		WHERE cp.CaiPingID = '%s'      \n", caiPingIDSql);
            sql += "		GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID             \n";
            sql += "	) AS dh                                          \n";
            sql += "	) dlInfo ON dlInfo.PID = dhb.PID                 \n";
            sql += "	) xlInfo ON xlInfo.PID = dha.PID      \n";
            // A dish qualifies when its own summed rule is CY (1), or when it is not BCY (2) and
            // the category chain resolves to CY. A dish-level BCY therefore blocks a
            // category-level CY.
            sql += "	WHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')                   \n";
            sql += "	ORDER BY dha.CaiPingID ASC                       \n";

            // The query result is cast to Integer. A stored -1 means unlimited and is mapped to
            // 999999999, while any other value such as 5 is returned as 5.
            kdhShuL = BigDecimal.valueOf(((Integer)executeSqlRetObj(sql)).intValue());
            if (kdhShuL == null) {kdhShuL = BigDecimal.ZERO;}
            else if (kdhShuL.compareTo(BigDecimal.valueOf(-1)) == 0)
            {kdhShuL = BigDecimal.valueOf(999999999);}//如果兑换数为-1，就设为不限
        }
        catch (Exception ex)
        {
            // On failure, the value assigned before the error is returned, which is zero if the
            // query itself failed.
            logger.error(StackTraceToString.getExceptionTrace(ex));
        }
        
        return kdhShuL;
    }
    
    private BigDecimal getYdhJiFen(String xfdId)
    {
        BigDecimal ydhJiFen = BigDecimal.ZERO;
        try {
            //取得已兑换的积分
            String sql = "";
            // Redeemed points are (ordered − returned) × points per unit, with nulls treated as 0.
            // For example, 3 ordered, 1 returned at 50 points gives 100.
            sql += "SELECT SUM((ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) * ISNULL(cp.XiaoHaoJiFen,0.00)) AS ydhJiFen \n";
            sql += "	FROM XiaoFeiDan xfd \n";
            sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            // Filtering on the joined table keeps only lines flagged as point exchanges, so bills
            // with none give a null SUM.
            sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
            // Single quotes are doubled before the ID is spliced into the SQL literal.
            sql += String.format("	AND xfd.XiaoFeiDanID = '%s' \n", xfdId == null ? null : xfdId.replace("'", "''"));
            
            ydhJiFen = ((BigDecimal)executeSqlRetObj(sql));
            // SUM over no rows is null, which is turned into zero here.
            if (ydhJiFen == null) {ydhJiFen = BigDecimal.ZERO;}
        }
        catch (Exception ex)
        {
            logger.error(StackTraceToString.getExceptionTrace(ex));
        }
        
        return ydhJiFen;
    }
    
    private BigDecimal getKdhJiFen(String cardId)
    {
        BigDecimal kdhJiFen = BigDecimal.ZERO;
        try {
            //取得会员卡的可用积分
            String sql="";
            sql += "SELECT AvailableIntegral \n";
            sql += "	FROM Crm_member \n";
            sql += String.format("	WHERE [ID]='%s' \n", cardId == null ? null : cardId.replace("'", "''"));
            
            // A card ID with no member row yields null, which becomes zero available points.
            kdhJiFen = ((BigDecimal)executeSqlRetObj(sql));
            if (kdhJiFen == null) {kdhJiFen = BigDecimal.ZERO;}
        }
        catch (Exception ex)
        {
            logger.error(StackTraceToString.getExceptionTrace(ex));
        }
        
        return kdhJiFen;
    }
    
    /**
     * Returns SQL text without running it. It yields da-lei PIDs that are shown directly, through
     * a shown xiao-lei, or through a shown dish. UNION ALL means rows may repeat.
     */
    private String getXianShiDaLeiPID()
	{
		String sql = "";
        sql += "SELECT DISTINCT DaLei FROM RC_CaiPinShowMode            \n";
        sql += "    WHERE XianShi='XS' AND DaLei IS NOT NULL            \n";
        sql += "    UNION ALL                                           \n";
        sql += "SELECT DISTINCT xl.DaiLei FROM RC_CaiPinShowMode cm     \n";
        sql += "    LEFT JOIN CaiPingXiaoLei xl ON cm.XiaoLei=xl.PID    \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL   \n";
        sql += "    UNION ALL  											\n";    
        sql += "SELECT DISTINCT dl.PID        						\n";
        sql += "FROM CaiPing cp     						        \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei       \n";
        sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei        \n";
        sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID   \n";
        sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  	\n";
        
        return sql;
	}
    
    /**
     * Returns SQL text for xiao-lei PIDs shown because their da-lei, they themselves, or one of
     * their dishes is marked XS. Rows may repeat.
     */
    private String getXianShiXiaoLeiPID()
	{
		String sql = "";
        sql += "SELECT DISTINCT xl.PID FROM RC_CaiPinShowMode cm        \n";
        sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei    \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID   \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL      \n";
        sql += "    UNION ALL                                           \n";
        sql += "SELECT DISTINCT cm.XiaoLei FROM RC_CaiPinShowMode cm    \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL    \n";
        sql += "    UNION ALL                                           \n";
        sql += "SELECT DISTINCT xl.PID        						\n";
        sql += "FROM CaiPing cp     						        \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei       \n";
        sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID   \n";
        sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  	\n";
        
        return sql;
	}
    
    /**
     * Returns SQL text for dish PIDs. Dishes under a shown da-lei are excluded only when their
     * xiao-lei is marked BXS. Dishes under a shown xiao-lei are excluded when the dish itself is
     * marked BXS. Dishes marked XS directly are always included.
     */
    private String getXianShiCaiPinPID()
	{
		String sql = "";
        sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm        \n";
        sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei   \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID  \n";
        sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID  \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL      \n";
        sql += "    AND xl.PID NOT IN (SELECT DISTINCT cm.XiaoLei " +
        			"\nFROM RC_CaiPinShowMode cm\n   WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL)"+
        			"\n    UNION ALL                                           \n";
        sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm   \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cm.XiaoLei    \n";
        sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID  \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL    \n";
        sql += "    AND cp.PID NOT IN (SELECT DISTINCT cm.CaiP " +
        		"\nFROM RC_CaiPinShowMode cm\n   WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL)"+
        		"\n    UNION ALL                                           \n";
        sql += "SELECT DISTINCT cm.CaiP " +
        		"\nFROM RC_CaiPinShowMode cm" +
        		"\n   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  \n";
        
        return sql;
	}
    
    /**
     * Returns SQL text for da-lei PIDs marked BXS, with no exceptions for shown children.
     */
    private String getBuXianShiDaLeiPID()
	{
		String sql = "";
        sql += "SELECT cm.DaLei FROM RC_CaiPinShowMode cm           \n";
        sql += "    WHERE cm.XianShi='BXS' AND cm.DaLei IS NOT NULL     \n";
        
        return sql;
	}
    
    /**
     * A hidden xiao-lei is left out when one of its dishes is explicitly shown, so an XS dish
     * keeps its xiao-lei visible.
     */
    private String getBuXianShiXiaoLeiPID()
	{
		String sql = "";
        sql += "SELECT cm.XiaoLei FROM RC_CaiPinShowMode cm         \n";
        sql += "WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL   \n";
        sql += "AND cm.XiaoLei NOT IN (SELECT DISTINCT cp.XiaoLei   \n";
        sql += "FROM RC_CaiPinShowMode cm       \n";
        sql += "INNER JOIN CaiPing cp ON cp.PID = cm.CaiP    \n";
        sql += "    WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL)  \n";
        
        return sql;
	}
    
    /**
     * Returns SQL text for dish PIDs marked BXS directly.
     */
    private String getBuXianShiCaiPinPID()
	{
		String sql = "";
        sql += "SELECT cm.CaiP FROM RC_CaiPinShowMode cm        \n";
        sql += "    WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL      \n";
        
        return sql;
	}
    
    /**
     * True only when the display-rule table has no rows at all.
     */
    private Boolean isXianShiTblNull()
    {
        String sql = "SELECT COUNT(1) FROM RC_CaiPinShowMode \n";
        Integer sl = null;
        sl = (Integer)executeSqlRetObj(sql);
        if (sl.intValue() > 0)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Returns null when pcPid is null or the lookup fails. The PID is formatted with %d, so it
     * must be an Integer.
     */
    private String getPiCiID(Integer pcPid)
	{
		String pcId = null;
		if (pcPid == null) { return pcId; }
		
		try
		{
			String sql = "";
			sql += "SELECT [ID] \n";
			sql += "	FROM Bi_DianCaiPiCi \n";
			sql += String.format("	WHERE [PID]=%d \n", pcPid);
			
			pcId = (String)executeSqlRetObj(sql);
		}
		catch (Exception ex)
		{
			logger.error(StackTraceToString.getExceptionTrace(ex));
		}
		
		return pcId;
	}
    
    /**
     * firstReflash is read and written under its own lock so that callers on different threads see
     * a consistent value.
     */
    public void setFirstReflash(Boolean firstReflash) {
		synchronized (lockOfFirstReflash) {
			this.firstReflash = firstReflash;
		}
	}
	
	public Boolean getFirstReflash() {
		synchronized (lockOfFirstReflash) {
			return firstReflash;
		}
	}
    
    public void setBtnSongDan(ButtonWrapper btnSongDan){this.btnSongDan = btnSongDan;}
    public ButtonWrapper getBtnSongDan(){return this.btnSongDan;}
    
    private ShuLiangGuQingServer guQingServer = new ShuLiangGuQingServer(this);
    
    private DianCaiModel dianCaiModel;
    private Integer xfdPID;
    private String xfdID;
    private String xfdName;
    private String taiMing;
    private String fuZhuTaiHao;
    private String fuZhuTaiMing;
    private Integer xlPid;
    private Integer dlPid;
    private ButtonWrapper yiDianBtn;
    
    private PanelCanBeTurnedForBtn caiDaLeiPanel;//菜大类
    private PanelCanBeTurnedForBtn caiXiaoLeiPanel;//菜小类
    private PanelCanBeTurnedForBtn caiPingPanel;//菜品
    private PanelCanBeTurnedForBtn yiDianPanel;//已点菜
    private PanelCanBeTurnedForBtn tscsPanel;//特殊菜式
    private PanelCanBeTurnedForBtn tscpPanel;//特殊菜品
    private PanelCanBeTurnedForBtn tempFoodPanel;//临时菜
    private PanelCanBeTurnedForBtn duiHuanDaLeiPanel;
    private PanelCanBeTurnedForBtn duiHuanXiaoLeiPanel;
    private PanelCanBeTurnedForBtn duiHuanFoodPanel;
    private PeiCaiPanel peiCaiPanel;
    private ShiFaPanel shiFaPanel;
    private ChaXunShuRuPanel chaXunShuRuPanel;
    
    private ButtonWrapper btnYiDianCaiUp;
    private ButtonWrapper btnYiDianCaiDown;//已点菜上下按钮
    private ButtonWrapper btnZengSong;//赠送按钮
    private ButtonWrapper btnXianSong;//现送按钮
    private ButtonWrapper btnChaXun;  //查询功能
    private ButtonWrapper btnSongDan;
    
    //可选面上下箭头
    private ButtonWrapper btnKeXuanUp;//配菜或做法上翻页
    private ButtonWrapper btnKeXuanDown;//配菜或做法下翻页
    
    private ButtonWrapper btnQingChu;
    private ButtonWrapper btnFanHui;
    
    //已点菜面板
    private PanelCanBeTurnedForBtn yiDianCaiPanel;
    
    //当前操作的消费菜品PID
    private Integer curXfcpPid;
    
    //可选面板
    private JPanel keXuaPanel;
    
    private ButtonWrapper btnJiaGe;
    private ButtonWrapper btnZuoFa;
    private ButtonWrapper btnPeiCai;
    
    private List<ButtonWrapper> btnsInZFPanel;
    
    private boolean dataChanged;
    
    private Boolean firstReflash = false;
    private Object lockOfFirstReflash = new Object();
    
    private JLabel danXingXi;
    
    private Boolean showXLInTop;
    private Object lockOfShowXLInTop = new Object();
    
    private JTextField tfBillPidForBar;
    
    
    /**
     * Image paths are resolved once, when the class is loaded.
     */
    public static final String cdlBtnBg = getImgPath("button_backgroup/", "2r.png");//大类  未选中
    
    //已点 与 现点
    public static final String ydcBtnBg = getImgPath("fool_status/", "zhengchang.png");//正常菜	  现点
    public static final String curr_selected_caiBtnBg = getImgPath("fool_status/", "cuicai.png");//催菜---点菜面板 现点选中
    public static final String curr_ZengSongCaiBtnBg = getImgPath("fool_status/", "zengsong.png");//赠送---点菜面板 现点选中
    
    public static final String caiBtnBg = getImgPath("button_backgroup/", "1r.png");//小类、单品      未选择
    public static final String guqingcaiBtnBg = getImgPath("button_backgroup/", "7r.png");//沽清菜品
    public static final String huanCaiBtnBg = getImgPath("button_backgroup/", "4.png");
    
    private Boolean PeiCaiSelect=false;
}
