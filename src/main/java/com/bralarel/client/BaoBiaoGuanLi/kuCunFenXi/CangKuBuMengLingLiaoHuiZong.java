/*
 * Builds a stock report over one account period or a date range, at one of three grains: goods
 * item, small type or large type. For each row it shows the opening quantity, receipts, YKD-bill
 * quantity, the quantity issued to each department, the total issued and the resulting quantity.
 * reflash loads period names, the department rows kept in bmName and the large types into the
 * filter controls; createInnerPara builds the controls, and layoutPara places them and registers
 * them for the web form. initColInfo turns the grain choice and bmName into a column list, and
 * getSqlForDataSource passes control to a period builder or a date-range builder whose select list
 * follows the same column order. Column building and SQL building both read bmName, so reflash has
 * to run before either.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CangKuBuMengLingLiaoHuiZong extends DynamicReportBase{
    @Override
    public String getQXKey() {
        return "kuCunFenXi";
    }
    /**
     * Rows of {DepartmentName, PID} from Department, in DepartmentID order; null until reflash
     * runs. Each row yields one issue column in initColInfo and one SUM column in the SQL
     * builders.
     */
    private List<Object[]> bmName = null;
    
	private JRadioButton rbtnQiJian; //库存期间
	private JRadioButton rbtnShiJianDuan; //时间段
	/**
	 * Account period names, newest StartDate first; the selected name is looked up again in
	 * initTitleInfo, getReportSaveName and getQiJianPid.
	 */
	private JComboBox cbQiJian;
	private JComboBox cbDaLei; //大类
	private JComboBox cbXiaoLei; //小类
	private JTextField tfWp; //物品名称
	/**
	 * Grain selector: index 0 gives one row per goods item, 1 groups by small type, 2 groups by
	 * large type; every column list and SQL branch switches on this index.
	 */
	private JComboBox cbxTongJiLiDu;
	
	/**
	 * Reloads the lookup lists from the database on every refresh, so new periods, departments or
	 * types appear without rebuilding the panel.
	 */
	@Override
	public void reflash() {
		String sql = "SELECT [Name] FROM St_AccountPeriod ORDER BY StartDate DESC";
		List<String> qiJianName = this.executeSqlRetList(sql);
		
		sql = "SELECT DepartmentName, PID FROM Department ORDER BY DepartmentID ASC";
		// The order of these rows fixes the left-to-right order of the department columns in both
		// the column list and the SQL.
		bmName = this.executeSqlRetList(sql);
		
		//物品大类名称列表
		sql = "SELECT [NAME] FROM [GoodsSuperType] WHERE ISNULL(YinCan,0) = 0 ORDER BY [ID] ASC ";
		List<String> dlNames = this.executeSqlRetList(sql);
		
		this.resetCombox(this.cbQiJian, qiJianName, false);
		this.resetCombox(this.cbDaLei, dlNames, true);		
		// The small-type list starts empty; it is filled only when DaLeiItemListener sees a large
		// type selected.
		this.resetCombox(this.cbXiaoLei, new Vector<String>(), true);
		
		// Called last, once bmName and the combo lists are current.
		super.reflash();
	}
	
	@Override
	protected void createInnerPara() {
		this.rbtnQiJian = new JRadioButton();
		this.rbtnQiJian.setText(this.getMessage("WuPingHuiZong.kjqj"));
		this.rbtnQiJian.setHorizontalAlignment(AbstractButton.RIGHT);
		this.rbtnShiJianDuan = new JRadioButton();
		this.rbtnShiJianDuan.setText(getMessage("YingYeMingXiBaoBiao.xuanZeShiJianDuan"));
		this.rbtnShiJianDuan.setHorizontalAlignment(AbstractButton.RIGHT);
		this.cbQiJian = new JComboBox();
		this.fixSize(this.cbQiJian, ParaForInputBase.fixSizeForComponent);
		// The group makes the two radio buttons exclusive, so exactly one of the period and
		// date-range branches applies in every SQL helper below.
		ButtonGroup bgps = new ButtonGroup();
		bgps.add(this.rbtnQiJian); bgps.add(this.rbtnShiJianDuan);
		this.rbtnQiJian.setSelected(true);
		this.cbDaLei = new JComboBox();
		this.fixSize(this.cbDaLei, ParaForInputBase.fixSizeForComponent);
		// Selecting a large type reloads the small-type list and selecting a small type clears the
		// goods-name text, keeping only one category filter active.
		this.cbDaLei.addItemListener(new DaLeiItemListener());
		this.cbXiaoLei = new JComboBox();
		this.fixSize(this.cbXiaoLei, ParaForInputBase.fixSizeForComponent);
		this.cbXiaoLei.addItemListener(new XiaoLeiItemListener());
		this.tfWp = new JTextField();
		this.fixSize(this.tfWp, ParaForInputBase.fixSizeForComponent);
		
        this.cbxTongJiLiDu = new JComboBox();
        // The insertion order of these three items sets the indexes 0, 1 and 2 that initColInfo
        // and the SQL builders test.
        this.cbxTongJiLiDu.addItem(getMessage("ModCaiPingDlg.wuPingName"));
        this.cbxTongJiLiDu.addItem(getMessage("YuanLiaoMingXi.wpxlb"));
        this.cbxTongJiLiDu.addItem(getMessage("YuanLiaoMingXi.wpdlb"));
        this.cbxTongJiLiDu.setSelectedIndex(2);
        this.fixSize(this.cbxTongJiLiDu, ParaForInputBase.fixSizeForComponent);
	}
	@Override
	protected void layoutPara(JPanel panel) {
		JLabel labQiJian = new JLabel(this.getMessage("WuPingHuiZong.kjqj"));
		labQiJian.setHorizontalAlignment(SwingConstants.RIGHT);
		this.fixSize(labQiJian, ParaForInputBase.fixSizeForLable);
		JLabel labDL = new JLabel(getMessage("KuCunChaXun.ycldl"));
		labDL.setHorizontalAlignment(SwingConstants.RIGHT);
		this.fixSize(labDL, ParaForInputBase.fixSizeForLable);
		JLabel labXL = new JLabel(getMessage("KuCunChaXun.yclxl"));
		labXL.setHorizontalAlignment(SwingConstants.RIGHT);
		this.fixSize(labXL, ParaForInputBase.fixSizeForLable);
		JLabel labWP = new JLabel(getMessage("ShiShiWuPing.wpmc"));
		labWP.setHorizontalAlignment(SwingConstants.RIGHT);
		this.fixSize(labWP, ParaForInputBase.fixSizeForLable);
		
        JLabel labTJLD = new JLabel(this.getMessage("KuCunChaXun.TongJiLiDu"));
        labTJLD.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(labTJLD, ParaForInputBase.fixSizeForLable);
		
		PanelBuilder pb = new PanelBuilder();
		// Three pixels above and below each component, none at the sides.
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		pb.add(this.rbtnQiJian);
		pb.add(this.cbQiJian);
		pb.add(labTJLD);
        pb.add(this.cbxTongJiLiDu);
		pb.addBlank();
		pb.add(this.btnShaXin);
		
		pb.addHorizontalGlue();		
		pb.addBlankLn();		

		pb.add(this.rbtnShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());		
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();

		pb.addBlankLn();		
		
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);		

		pb.doLayout(panel);	
		
		// Cleared first so that laying the panel out again does not register each control twice.
		this.parasForWeb.clear();
		
		this.parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan)) ;
		this.parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		this.parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		
		this.parasForWeb.add(new ParaForWeb(labQiJian, cbQiJian));
		this.parasForWeb.add(new ParaForWeb(labTJLD, cbxTongJiLiDu));
		this.parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true)); 
		this.parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false)); 
		this.parasForWeb.add(new ParaForWeb(labWP, tfWp));
		
		this.parasForWeb.add(new ParaForWeb(btnShaXin));	
		
		// The two category combos are registered under their field names, with empty values, in
		// jiLians.
		this.jiLians.clear();
		this.jiLians.put("cbDaLei", "");
		this.jiLians.put("cbXiaoLei", "");
		
	}

	@Override
	protected void initTitleInfo() {
		String sql = "\n";
		sql += "SELECT [Balanced] \n";
		sql += "FROM St_AccountPeriod \n";
		// The period name is quoted with escapeSqlString, so a name containing an apostrophe still
		// forms a valid literal.
		sql += String.format("WHERE [Name] = '%s'", escapeSqlString(this.cbQiJian.getSelectedItem()));
		Byte balanced = null;
		balanced = (Byte)executeSqlRetObj(sql);
		
		String yjzt = getMessage("WuPingHuiZong.wyj");
		// Only a Balanced value of 1 picks the second text; a 0 or a missing period row (null)
		// keeps the first.
		if (balanced != null && balanced == 1) {
			yjzt = getMessage("WuPingHuiZong.yjj");
		}
		
		titleInfo.clear();
		// Each entry pairs a text with a number: 14 for the title line, 9 for the sub-line.
		titleInfo.add(new Object[]{getMessage("CangKuBuMengLingLiaoHuiZong.title"), 14});
		if (this.rbtnQiJian.isSelected()) {
			String tips = this.getMessageSource().getMessage("WuPingHuiZong.titleAll", 
					new String[]{(String) this.cbQiJian.getSelectedItem(), yjzt});
			titleInfo.add(new Object[]{tips, 9});
		}
		else {
			String tips = this.getMessageSource().getMessage("CaiLeiHuiZong.tongJiRiQi", 
					new String[]{this.sdfDate.format(this.paraKaiShiShiJian.getValue()), 
					this.sdfDate.format(this.paraJieShuShiJian.getValue())});
			titleInfo.add(new Object[]{tips, 9});
		}
	}
	
	/**
	 * Joins the values into a comma-separated list of quoted SQL literals, for example ("a",
	 * "b'c") becomes 'a', 'b''c'. A null or empty argument gives '' so that an IN clause built
	 * from it stays valid.
	 */
	public static String getInClauseStr(Object... name) {
		if (name == null || name.length == 0) {
			return "''";
		}
		
		String nameStr = null;
		for (Object id : name) {
			if (nameStr == null) {
				nameStr = String.format("'%s'", escapeSqlString(id));
			}
			else {
				nameStr = String.format("%s, '%s'", nameStr, escapeSqlString(id));
			}
		}
		
		return nameStr;
	}
	
	/**
	 * Doubles each apostrophe so the value can sit inside a single-quoted SQL literal; a null
	 * value turns into the text null.
	 */
	private static String escapeSqlString(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	protected void initParaInfo() {
		paraInfos.clear();
	}
	
	@Override
	protected String getReportSaveName() {
		if (this.rbtnQiJian.isSelected()) {
			return String.format("%s_%s", 
					getMessage("CangKuBuMengLingLiaoHuiZong.title"), this.cbQiJian.getSelectedItem());
		}
		
		String title = getMessage("CangKuBuMengLingLiaoHuiZong.title");
		return String.format("%s_%s_%s", 
				title, sdfDate.format(this.paraKaiShiShiJian.getValue()), 
				sdfDate.format(this.paraJieShuShiJian.getValue())).replace("-", "");
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		if (this.cbxTongJiLiDu.getSelectedIndex() == 0) {
			colsTmp.add(new ColInfo("bianMa", this.getMessage("KuCunChaXun.bianMa"), 50, String.class));
			colsTmp.add(new ColInfo("pinMing", this.getMessage("KuCunChaXun.pinMing"), 90, String.class));
			colsTmp.add(new ColInfo("xiaoLei", this.getMessage("KuCunChaXun.xiaoLei"), 70, String.class));
			colsTmp.add(new ColInfo("daLei", this.getMessage("KuCunChaXun.daLei"), 70, String.class));
			colsTmp.add(new ColInfo("dw", this.getMessage("CangKuPanDian.dw"), 40, String.class));
		}
		else if (this.cbxTongJiLiDu.getSelectedIndex() == 1) {
			colsTmp.add(new ColInfo("xiaoLei", this.getMessage("KuCunChaXun.xiaoLei"), 70, String.class));
			colsTmp.add(new ColInfo("daLei", this.getMessage("KuCunChaXun.daLei"), 70, String.class));
		}
		else {
			colsTmp.add(new ColInfo("daLei", this.getMessage("KuCunChaXun.daLei"), 70, String.class));
		}
		
		int width = 0;
		for (ColInfo colInfo : colsTmp) {
			width += colInfo.width;
		}
		// The space left after the leading columns is shared by the numeric columns: the 5 fixed
		// ones plus one per department. For example, at goods grain the leading widths sum to
		// 50+90+70+70+40 = 320, and with 3 departments the remainder is divided by 8.
		width = (A4_LAN_COL_WIDTH - width)/(bmName.size() + 5);
		// A floor of 50 keeps numeric columns readable when there are many departments or the
		// division goes negative.
		if (width < 50) width = 50; 
		
		colsTmp.add(new ColInfo("qcSL", this.getMessage("KuCunChaXun.qiChu"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("rkSL", this.getMessage("KuCunChaXun.ruKu"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("ykSL", this.getMessage("KuCunChaXun.yinKu"), width, BigDecimal.class));
		for (Object[] v : bmName) {
			String buMengName = (String) v[0];
			Integer buMengPID = (Integer) v[1];
            // A department column is 12 units per character of its name, but never narrower than
            // the shared width; a 6-character name gets 72 whenever width is below 72.
            int buMengNameWidth = buMengName.length() * 12;
            if (buMengNameWidth < width) {
                buMengNameWidth = width;
            }
            
			String dj = String.format("[bm_fcsl_dj_%s]", buMengName);
			String sl = String.format("[bm_fcsl_sl_%s]", buMengName);
			String je = String.format("[bm_fcsl_je_%s]", buMengName);
			
			// The key is the bracketed [bm_fcsl_sl_name] form, while the heading is the plain
			// department name.
			colsTmp.add(new ColInfo(sl, buMengName, buMengNameWidth, BigDecimal.class));
		}
		colsTmp.add(new ColInfo("ckSL", 
				getMessage("CangKuBuMengLingLiaoHuiZong.BuMengLingLiaoHeJi"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("xySL", this.getMessage("KuCunChaXun.xianYou"), width, BigDecimal.class));	
		
		// When requested, all department columns are put under one combined heading keyed by the
		// BuMengLingLiao message; the set holds the same keys used for the columns above.
		if (modInnerPara) {
			this.combinColInfo.clear();
			
			Set<String> set = null;
			set = new HashSet<String>();
			for (Object[] v : bmName) {
				String buMengName = (String) v[0];
				Integer buMengPID = (Integer) v[1];
				
				String dj = String.format("[bm_fcsl_dj_%s]", buMengName);
				String sl = String.format("[bm_fcsl_sl_%s]", buMengName);
				String je = String.format("[bm_fcsl_je_%s]", buMengName); 
				set.add(sl);
			}
			this.combinColInfo.put(getMessage("CangKuBuMengLingLiaoHuiZong.BuMengLingLiao"), set);
			
		}
		return colsTmp;
	}
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql = this.getSqlForDataSourceAll(true);
		return sql;
	}
	/**
	 * Returns a select-list fragment aliased jyje that yields strTHEN when strWHEN is non-zero and
	 * 0 otherwise, which guards a division placed in strTHEN.
	 */
	private String getSqlTemp(String strWHEN, String strTHEN) {
		String sql = String.format("       ,CASE WHEN %s <> 0\n", strWHEN);
		sql += String.format("       THEN %s \n", strTHEN);
		sql += "       ELSE 0 END jyje\n";
		return sql;
	}
	private String getSqlForDataSourceAll(Boolean isCangKu) {
		// Both PIDs come from the selected period name and can be null; in range mode they are
		// passed on, but the range builders filter by dates instead.
		Object[] pids = this.getQiJianPid();
		Integer curQJPid = (Integer)pids[0];
		Integer preQjPid = (Integer)pids[1]; //前一期间PID
		
		String sql = "";
		if (this.rbtnShiJianDuan.isSelected()) {
			sql += this.getSqlByShiDuan(curQJPid, preQjPid);
		}
		else {
			sql += this.getSqlByQiJian(curQJPid, preQjPid);
		}
		return sql;
	}
	/**
	 * Builds the period statement: distinct goods from ShangPingKuCunQingKuang, joined to goods,
	 * small type and large type, then left-joined to the opening snapshot (qc), the period's bill
	 * movements (sf) and the YKD bills (yk).
	 */
	private String getSqlByQiJian(Integer curQJPid, Integer preQjPid) {
		String sql = "";
		String subSql = this.sqlHelper.combinBillSameGoodsSql();
		
		sql = "";
		// True for the small-type and large-type grains, where every amount is wrapped in SUM and
		// the query ends with a GROUP BY.
		boolean isSum = false; //是否需要合并物品
		if (this.cbxTongJiLiDu.getSelectedIndex() == 0) {
	        sql += "SELECT g.GoodsID\n";
	        sql += "       ,g.GoodsName\n";
	        sql += "       ,gt.GoodsTypeName\n";
	        sql += "       ,gst.[Name] dlName\n";
	        sql += "       ,g.JiBenDanWei\n";
	        isSum = false;
		}
		else if (this.cbxTongJiLiDu.getSelectedIndex() == 1) {
			sql += "SELECT gt.GoodsTypeName\n";
			sql += "       ,gst.[Name] dlName\n";
			isSum = true;
		}
		else {
			sql += "SELECT gst.[Name] dlName\n";
			isSum = true;
		}
        // Opening quantity is the snapshot total from the previous period plus the net of QCPD
        // bills in this period.
        if (isSum) {
            sql += "       ,SUM(ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0)) qcsl\n";
            sql += "       ,SUM(ISNULL(sf.srsl,0)) srsl\n";
            sql += "       ,SUM(ISNULL(yk.yksl,0)) yksl\n";
        }
        else {
            sql += "       ,ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) qcsl\n";
            sql += "       ,ISNULL(sf.srsl,0) srsl\n";
            sql += "       ,ISNULL(yk.yksl,0) yksl\n";
        }
        
		// One column per department, read from the matching per-department sum in sf and renamed
		// to [fcsl_name].
		for (Object[] v : bmName) {
			String buMengName = (String) v[0];
			Integer buMengPID = (Integer) v[1];
            
			String dj = String.format("[bm_fcsl_dj_%s]", buMengName);
			String sl = String.format("[bm_fcsl_sl_%s]", buMengName);
			String je = String.format("[bm_fcsl_je_%s]", buMengName); 
			if (isSum) {
                sql += String.format("       ,SUM(ISNULL(sf.%s,0)) [fcsl_%s]\n", 
                        sl, buMengName);
			}
			else {
                sql += String.format("       ,ISNULL(sf.%s,0) [fcsl_%s]\n", 
                        sl, buMengName);
			}
		}
		if (isSum) {
			sql += "       ,SUM(ISNULL(sf.fcsl,0)) fcsl\n";
			// Resulting quantity = opening + receipts + YKD quantity − issues; for example 10 + 5
			// + (−1) − 4 = 10.
			sql += "       ,SUM(ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0)) jysl\n";
		}
		else {
			sql += "       ,ISNULL(sf.fcsl,0) fcsl\n";
			sql += "       ,ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0) jysl\n";
		}
		// Rows come only from goods that appear in ShangPingKuCunQingKuang; the inner joins then
		// drop goods whose goods, small-type or large-type row has a non-zero YinCan.
		sql += "FROM ( \n";
		sql += "      SELECT DISTINCT ShangPing \n";
		sql += "      FROM ShangPingKuCunQingKuang \n";
		sql += "      ) kcqk \n";
		sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0\n";
		
        //期初
        sql += "LEFT JOIN (SELECT item.BeiPanWuPingID itemID\n";
        // Opening snapshot: per goods item, the ShiPanShuLiang and ShiPanJinE totals of
        // YueMoPanDian count sheets on a warehouse, from the previous period.
        sql += "                  ,SUM(item.ShiPanShuLiang) qcsl\n";
        sql += "                  ,SUM(item.ShiPanJinE) qcje\n";
        sql += "           FROM BeiPanWuPing item\n";
        sql += "           INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
        sql += "           WHERE bill.YueMoPanDian = 1\n";
        sql += "                 AND bill.YueMoPanDian = 1\n";
        // In period mode this adds AccountPeriod = previous PID. For the earliest period that PID
        // is null, so String.format writes the text null and no count sheet matches; the opening
        // then comes only from QCPD bills.
        sql += getPreShiJianGuoLvSql(preQjPid, "bill.KaiShiShiJian"); 
        sql += "                 AND bill.CangKu IS NOT NULL\n";
        sql += "           GROUP BY item.BeiPanWuPingID\n";
        // Goods whose counted quantity sums to zero are left out, and the LEFT JOIN then gives
        // them 0 through ISNULL.
        sql += "           HAVING SUM(item.ShiPanShuLiang) <> 0) qc ON qc.itemID = g.GoodsID\n"; 
		
		//收发
        sql += "LEFT JOIN (SELECT item.ShangPingHao itemID\n";
        // QCPD bills add nothing to receipts or issues; their net goes to qcsl further down. Other
        // bills use the CK columns when CangKu is set and the BM columns otherwise.
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKShouRuSL ELSE item.BMShouRuSL END END) srsl\n";
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKShouRuJE ELSE item.BMShouRuJE END END) srje\n";
		for (Object[] v : bmName) {
			String buMengName = (String) v[0];
			Integer buMengPID = (Integer) v[1];
            
			String dj = String.format("[bm_fcsl_dj_%s]", buMengName);
			String sl = String.format("[bm_fcsl_sl_%s]", buMengName);
			String je = String.format("[bm_fcsl_je_%s]", buMengName); 
            // For each department, issues are the CKFaChuSL of bills whose BuMen equals that
            // department's PID, summed under the [bm_fcsl_sl_name] alias that the outer select
            // reads.
            sql += String.format("                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.BuMen = %d THEN item.CKFaChuSL ELSE 0 END END) %s\n", 
                    buMengPID, sl);
		}
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKFaChuSL ELSE item.BMFaChuSL END END) fcsl\n";
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKFaChuJE ELSE item.BMFaChuJE END END) fcje  \n";
        
        // QCPD bills contribute receipt minus issue to an opening quantity that the outer query
        // adds to the snapshot.
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN CASE WHEN bill.CangKu IS NOT NULL THEN (item.CKShouRuSL - item.CKFaChuSL) ELSE (item.BMShouRuSL - item.BMFaChuSL) END ELSE 0 END) qcsl\n";
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN CASE WHEN bill.CangKu IS NOT NULL THEN (item.CKShouRuJE - item.CKFaChuJE) ELSE (item.BMShouRuJE - item.BMFaChuJE) END ELSE 0 END) qcje\n";
		// Every bill subquery reads from the item set returned by sqlHelper.combinBillSameGoodsSql
		// rather than from a raw table.
		sql += String.format("           FROM (%s) item\n", subSql);
		sql += "           INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		// Only bills with RefFlag 'ZC' in the current period count here; YKD bills go to the yk
		// join, and DBD bills are left out.
		sql += "\t\t\t     WHERE bill.RefFlag = 'ZC'\n";
		sql += this.getShiJianGuoLvSql(curQJPid); //时间段或者期间
		sql += "                 AND bill.CangKuYeWuDanLeiXing NOT IN ('YKD', 'DBD')\n";
		// In period mode getShiJianGuoLvSql above has already added the period condition, and this
		// block adds nothing.
		if (this.rbtnShiJianDuan.isSelected()) {
			sql += String.format("      AND DATEDIFF(DAY, '%s', bill.KuaiPiaoShiJian) >= 0\n", 
					sdfDate.format(this.paraKaiShiShiJian.getValue()));
			sql += String.format("      AND DATEDIFF(DAY, bill.KuaiPiaoShiJian, '%s' ) >= 0\n", 
					sdfDate.format(this.paraJieShuShiJian.getValue()));
		}
		sql += "                 AND bill.CangKu IS NOT NULL\n";
		sql += "           GROUP BY item.ShangPingHao) sf ON sf.itemID = g.GoodsID\n";
		
		//盈亏
        sql += "LEFT JOIN (SELECT item.ShangPingHao itemID\n";
        // Per goods item, the receipt quantity and amount of YKD bills on a warehouse in the
        // current period, added to the resulting quantity as it stands.
        sql += "                  ,SUM(CASE WHEN bill.BuMen IS NOT NULL THEN item.BMShouRuSL ELSE item.CKShouRuSL END) yksl\n";
        sql += "                  ,SUM(CASE WHEN bill.BuMen IS NOT NULL THEN item.BMShouRuJE ELSE item.CKShouRuJE END) ykje\n";
		sql += String.format("           FROM (%s) item\n", subSql);
		sql += "           INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		sql += "           WHERE bill.CangKuYeWuDanLeiXing = 'YKD'\n";
		sql += this.getShiJianGuoLvSql(curQJPid);
		sql += "                 AND bill.CangKu IS NOT NULL\n";
		sql += "           GROUP BY item.ShangPingHao) yk ON yk.itemID = g.GoodsID\n";
		
		String wpmc = this.tfWp.getText();
		String xlmc = (String)this.cbXiaoLei.getSelectedItem();
		String dlmc = (String)this.cbDaLei.getSelectedItem();
		// Only one filter applies: the goods-name substring wins, then the small type, then the
		// large type; with none set, every joined goods item is kept.
		if (!wpmc.equals("")) {
			sql += String.format("WHERE g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''"));
		}
		else if (xlmc != null && !xlmc.equals("")) {
			sql += String.format("WHERE gt.GoodsTypeName = '%s' \n", escapeSqlString(xlmc));
		}
		else if (dlmc != null && !dlmc.equals("")) {
			sql += String.format(" WHERE gst.[Name] = '%s' \n", escapeSqlString(dlmc));
		}
		
		// Goods grain needs only ordering; the other two grains group by the type name and ID, and
		// the ID is used for ordering. The WHERE above must come before this GROUP BY.
		if (this.cbxTongJiLiDu.getSelectedIndex() == 0) {
            sql += "ORDER BY g.GoodsID ASC\n";
		}
		else if (this.cbxTongJiLiDu.getSelectedIndex() == 1) {
			sql += "GROUP BY gt.GoodsTypeName\n";
			sql += "         ,gt.GoodsTypeid\n";
			sql += "         ,gst.[Name]\n";
			sql += "         ,gst.[ID]\n";
			sql += "ORDER BY gt.GoodsTypeid ASC\n";
		}
		else {			 
			sql += "GROUP BY gst.[Name]\n";
			sql += "         ,gst.[ID]\n";
			sql += "ORDER BY gst.[ID] ASC\n";
		}
		return sql;
	}
	
	/**
	 * Builds the date-range statement. It has the same shape as getSqlByQiJian, but the opening
	 * quantity comes from bill movements before the start day (sfqc) rather than from the previous
	 * period's count sheets.
	 */
	private String getSqlByShiDuan(Integer curQJPid, Integer preQjPid) {
		String subSql = this.sqlHelper.combinBillSameGoodsSql();
		
        String sql = "";
		boolean isSum = false; //是否需要合并物品
		if (this.cbxTongJiLiDu.getSelectedIndex() == 0) {
	        sql += "SELECT g.GoodsID\n";
	        sql += "       ,g.GoodsName\n";
	        sql += "       ,gt.GoodsTypeName\n";
	        sql += "       ,gst.[Name] dlName\n";
	        sql += "       ,g.JiBenDanWei\n";
	        isSum = false;
		}
		else if (this.cbxTongJiLiDu.getSelectedIndex() == 1) {
			sql += "SELECT gt.GoodsTypeName\n";
			sql += "       ,gst.[Name] dlName\n";
			isSum = true;
		}
		else {
			sql += "SELECT gst.[Name] dlName\n";
			isSum = true;
		}
        if (isSum) {
            // In time-range mode the opening quantity comes from sfqc, which is the net of
            // bills dated before the start day, plus QCPD bills inside the range (sf.qcsl).
            sql += "       ,SUM(ISNULL(sfqc.qcsl,0) + ISNULL(sf.qcsl,0)) qcsl\n";
            sql += "       ,SUM(ISNULL(sf.srsl,0)) srsl\n";
            sql += "       ,SUM(ISNULL(yk.yksl,0)) yksl\n";
        }
        else {
            sql += "       ,ISNULL(sfqc.qcsl,0) + ISNULL(sf.qcsl,0) qcsl\n";
            sql += "       ,ISNULL(sf.srsl,0) srsl\n";
            sql += "       ,ISNULL(yk.yksl,0) yksl\n";
        }
        
		for (Object[] v : bmName) {
			String buMengName = (String) v[0];
			Integer buMengPID = (Integer) v[1];
            
			String dj = String.format("[bm_fcsl_dj_%s]", buMengName);
			String sl = String.format("[bm_fcsl_sl_%s]", buMengName);
			String je = String.format("[bm_fcsl_je_%s]", buMengName); 
			if (isSum) {
                sql += String.format("       ,SUM(ISNULL(sf.%s,0)) [fcsl_%s]\n", 
                        sl, buMengName);
			}
			else {
                sql += String.format("       ,ISNULL(sf.%s,0) [fcsl_%s]\n", 
                        sl, buMengName);
			}
		}
		if (isSum) {
			sql += "       ,SUM(ISNULL(sf.fcsl,0)) fcsl\n";
			sql += "       ,SUM(ISNULL(sfqc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0)) jysl\n";
		}
		else {
			sql += "       ,ISNULL(sf.fcsl,0) fcsl\n";
			sql += "       ,ISNULL(sfqc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0) jysl\n";
		}
		sql += "FROM ( \n";
		sql += "      SELECT DISTINCT ShangPing \n";
		sql += "      FROM ShangPingKuCunQingKuang \n";
		sql += "      ) kcqk \n";
		sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0 \n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 \n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0 \n";
		
		//期初
        sql += "LEFT JOIN (SELECT item.BeiPanWuPingID itemID \n";
        sql += "                  ,SUM(item.ShiPanShuLiang) qcsl \n";
        sql += "                  ,SUM(item.ShiPanJinE) qcje \n";
        sql += "           FROM BeiPanWuPing item \n";
        sql += "           INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID \n";
        sql += "           WHERE bill.YueMoPanDian = 1 \n";
        sql += "                 AND bill.YueMoPanDian = 1 \n";
        sql += "                 AND bill.CangKu IS NOT NULL \n";
        sql += "           GROUP BY item.BeiPanWuPingID) qc ON qc.itemID = g.GoodsID \n";         
        
		//收发
        sql += "LEFT JOIN (SELECT item.ShangPingHao itemID \n";
        // Movements of bills dated from the start day to the end day inclusive, split into
        // receipts, per-department issues, total issues and QCPD net, as in period mode.
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKShouRuSL ELSE item.BMShouRuSL END END) srsl \n";
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKShouRuJE ELSE item.BMShouRuJE END END) srje \n";
		for (Object[] v : bmName) {
			String buMengName = (String) v[0];
			Integer buMengPID = (Integer) v[1];
            
			String dj = String.format("[bm_fcsl_dj_%s]", buMengName);
			String sl = String.format("[bm_fcsl_sl_%s]", buMengName);
			String je = String.format("[bm_fcsl_je_%s]", buMengName); 
            sql += String.format("                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.BuMen = %d THEN item.CKFaChuSL ELSE 0 END END) %s\n", 
                    buMengPID, sl);
		}
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKFaChuSL ELSE item.BMFaChuSL END END) fcsl \n";
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE CASE WHEN bill.CangKu IS NOT NULL THEN item.CKFaChuJE ELSE item.BMFaChuJE END END) fcje  \n";
        sql += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN CASE WHEN bill.CangKu IS NOT NULL THEN (item.CKShouRuSL - item.CKFaChuSL) ELSE (item.BMShouRuSL - item.BMFaChuSL) END ELSE 0 END) qcsl \n";
        
		sql += String.format("           FROM (%s) item \n", subSql);
		sql += "           INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += "\t\t\t     WHERE bill.RefFlag = 'ZC' \n";
		sql += "                 AND bill.CangKuYeWuDanLeiXing NOT IN ('YKD', 'DBD') \n";
		// In range mode this adds the inclusive start and end day conditions on KuaiPiaoShiJian.
		sql += this.getShiJianGuoLvSql(curQJPid); //时间段或者期间
		sql += "                 AND bill.CangKu IS NOT NULL \n";
		sql += "           GROUP BY item.ShangPingHao) sf ON sf.itemID = g.GoodsID \n";
		
		//期初（时间段开始前的收发结余）
        sql += "LEFT JOIN (SELECT item.ShangPingHao itemID \n";
        // Opening before the range: net receipt minus issue of all ZC bills, other than YKD and
        // DBD, dated before the start day, QCPD included.
        sql += "                  ,SUM(CASE WHEN bill.CangKu IS NOT NULL THEN (item.CKShouRuSL - item.CKFaChuSL) ELSE (item.BMShouRuSL - item.BMFaChuSL) END) qcsl \n";
        sql += "                  ,SUM(CASE WHEN bill.CangKu IS NOT NULL THEN (item.CKShouRuJE - item.CKFaChuJE) ELSE (item.BMShouRuJE - item.BMFaChuJE) END) qcje \n";
		sql += String.format("           FROM (%s) item \n", subSql);
		sql += "           INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += "\t\t   WHERE bill.RefFlag = 'ZC' \n";
		sql += "             AND bill.CangKuYeWuDanLeiXing NOT IN ('YKD', 'DBD') \n";
		// Adds DATEDIFF(DAY, start, KuaiPiaoShiJian) < 0, which keeps only bills dated strictly
		// before the start day.
		sql += this.getPreShiJianGuoLvSql(preQjPid);
		sql += "                 AND bill.CangKu IS NOT NULL \n";
		sql += "           GROUP BY item.ShangPingHao) sfqc ON sfqc.itemID=g.GoodsID \n";
		
		//盈亏
        sql += "LEFT JOIN (SELECT item.ShangPingHao itemID \n";
        // Per goods item, the JiBenShuLiang and JinE totals of YKD bills on a warehouse inside the
        // date range.
        sql += "                  ,SUM(CASE WHEN bill.BuMen IS NOT NULL THEN item.JiBenShuLiang ELSE item.JiBenShuLiang END) yksl \n";
        sql += "                  ,SUM(CASE WHEN bill.BuMen IS NOT NULL THEN item.JinE ELSE item.JinE END) ykje \n";
		sql += String.format("           FROM (%s) item \n", subSql);
		sql += "           INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += "                 WHERE bill.CangKuYeWuDanLeiXing = 'YKD' \n";
		sql += this.getShiJianGuoLvSql(curQJPid);
		sql += "                 AND bill.CangKu IS NOT NULL \n";
		sql += "           GROUP BY item.ShangPingHao) yk ON yk.itemID = g.GoodsID \n";
		
		String wpmc = this.tfWp.getText();
		String xlmc = (String)this.cbXiaoLei.getSelectedItem();
		String dlmc = (String)this.cbDaLei.getSelectedItem();
		if (!wpmc.equals("")) {
			sql += String.format("WHERE g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''"));
		}
		else if (xlmc != null && !xlmc.equals("")) {
			sql += String.format("WHERE gt.GoodsTypeName = '%s' \n", escapeSqlString(xlmc));
		}
		else if (dlmc != null && !dlmc.equals("")) {
			sql += String.format("WHERE gst.[Name] = '%s' \n", escapeSqlString(dlmc));
		}
		
		// Same grouping and ordering as in period mode, which keeps the output in line with the
		// columns from initColInfo.
		if (this.cbxTongJiLiDu.getSelectedIndex() == 0) {
            sql += "ORDER BY g.GoodsID ASC\n";
		}
		else if (this.cbxTongJiLiDu.getSelectedIndex() == 1) {
			sql += "GROUP BY gt.GoodsTypeName\n";
			sql += "         ,gt.GoodsTypeid\n";
			sql += "         ,gst.[Name]\n";
			sql += "         ,gst.[ID]\n";
			sql += "ORDER BY gt.GoodsTypeid ASC\n";
		}
		else {			 
			sql += "GROUP BY gst.[Name]\n";
			sql += "         ,gst.[ID]\n";
			sql += "ORDER BY gst.[ID] ASC\n";
		}
		// The finished statement is written to the logger at error level before it is returned.
		logger.error(sql);
		return sql;
	}
	/**
	 * Uses the bill date column KuaiPiaoShiJian; the other overload lets a caller name a different
	 * date column.
	 */
	private String getPreShiJianGuoLvSql(Integer preQjPid) {
		return getPreShiJianGuoLvSql(preQjPid, "bill.KuaiPiaoShiJian");
	}
	/**
	 * Filter for the time before the report: the previous period's PID in period mode, or dates
	 * strictly before the start day in range mode. Only one branch runs because the radio buttons
	 * are exclusive.
	 */
	private String getPreShiJianGuoLvSql(Integer preQjPid, String fieldNameShiJian) {
		String sql = "";
		if (this.rbtnQiJian.isSelected()) {
			sql += String.format("                 AND bill.AccountPeriod = %d\n", preQjPid);
			
		}
		if (this.rbtnShiJianDuan.isSelected()) {
			sql += String.format("      AND DATEDIFF(DAY, '%s', %s) < 0\n", 
					sdfDate.format(this.paraKaiShiShiJian.getValue()),
					fieldNameShiJian);
		}
		return sql;
	}
	/**
	 * Filter for the report span: the current period's PID, or start and end days both inclusive.
	 * For example, with start day S and end day E, a bill dated on S or on E is kept.
	 */
	private String getShiJianGuoLvSql(Integer curQJPid) {
		String sql = "";
		if (this.rbtnQiJian.isSelected()) {
			sql += String.format("                 AND bill.AccountPeriod = %d\n", curQJPid);
			
		}
		if (this.rbtnShiJianDuan.isSelected()) {
			sql += String.format("      AND DATEDIFF(DAY, '%s', bill.KuaiPiaoShiJian) >= 0\n", 
					sdfDate.format(this.paraKaiShiShiJian.getValue()));
			sql += String.format("      AND DATEDIFF(DAY, bill.KuaiPiaoShiJian, '%s' ) >= 0\n", 
					sdfDate.format(this.paraJieShuShiJian.getValue()));
		}
		return sql;
	}
	
	/**
	 * Returns {current period PID, previous period PID}. The previous period is the one with the
	 * latest StartDate before the current period's StartDate, and either value can be null.
	 */
	private Object[] getQiJianPid() {
		Integer curQJPid = null;
		Integer preQjPid = null;
		
		String sql = "\n";
		sql += "SELECT PID,StartDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += String.format("WHERE [Name] = '%s'\n", escapeSqlString(this.cbQiJian.getSelectedItem()));
		
		// The row is read as {PID, StartDate}; an unknown period name returns both PIDs as null,
		// with no second query.
		Object[] curQJInfo = (Object[])this.executeSqlRetObj(sql);
		if (curQJInfo == null) {
			return new Object[] {curQJPid, preQjPid};
		}
		
		curQJPid = (Integer)curQJInfo[0];
		Date curQjStartDate = (Date)curQJInfo[1];
		
		sql = "\n";
		sql += "SELECT PID\n";
		sql += "FROM St_AccountPeriod\n";
		// The DESC order puts the closest earlier period first; the earliest period finds none and
		// leaves preQjPid null.
		sql += String.format("WHERE StartDate < '%s'\n", sdfDate.format(curQjStartDate));
		sql += "ORDER BY StartDate DESC\n";
		
		preQjPid = (Integer)this.executeSqlRetObj(sql);
		return new Object[] {curQJPid, preQjPid};
	}
	
	/**
	 * Keeps the small-type list in step with the selected large type.
	 */
	private class DaLeiItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// JComboBox sends DESELECTED for the old item before SELECTED for the new one, so the
			// list is cleared in between, and a list left empty here keeps no stale small types.
			if (e.getStateChange() == ItemEvent.DESELECTED){
				cbXiaoLei.removeAllItems();
				return;
			}
			String sql = "";
			sql += "\nSELECT GoodsTypeName\n";
			sql += "FROM GoodsType xl\n";
			sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
			// Only small types whose YinCan is zero and whose large-type row has YinCan zero are
			// listed, in GoodsTypeID order.
			sql += String.format("WHERE dl.[NAME] = '%s'\n", escapeSqlString(e.getItem()));
			sql += "AND ISNULL(xl.YinCan,0) = 0\n";
			sql += "AND ISNULL(dl.YinCan,0) = 0\n";
			sql += "ORDER BY GoodsTypeID ASC\n";
			List<String> xlNames = executeSqlRetList(sql);
			
			cbXiaoLei.removeAllItems();			
			// The leading null entry lets the user select no small type, which falls back to the
			// large-type filter.
			cbXiaoLei.addItem(null);
			for (String xl : xlNames) {
				cbXiaoLei.addItem(xl);
			}
		}
	}
	
	/**
	 * Reacts only to a new selection, so clearing or replacing the small-type list does not run
	 * the code below for the removed item.
	 */
	private class XiaoLeiItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED){
				return;
			}
			// The goods-name filter takes precedence in the WHERE clause, so clearing it lets the
			// chosen small type take effect.
			tfWp.setText("");
		}
	}
}
