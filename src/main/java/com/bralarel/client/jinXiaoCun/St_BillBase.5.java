package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.ShiFuoGuoZhang;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver {
	protected JButton btnSave;

	/*
	 * 查询栏目
	 */
	// 部门
	protected ParaForInputBase pBuMen;
	// 调出部门
	protected ParaForInputBase pDiaoChuBuMen;
	// 开票时间
	protected ParaForInputBase pKuaiPiaoShiJian;
	// 仓库
	protected ParaForInputBase pCangKu;
	// 调出仓库
	protected ParaForInputBase pDiaoChuCangKu;

	protected List<ParaForInputBase> allParas = new Vector<ParaForInputBase>();

	protected TableModelForDoods tableModel;
	protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();
	
	/*
	 * 商品录入部分
	 */
	private JTextField tfItemID;

	private JComboBox cbItemName;
	
	private JComboBox cbItemGuiGe;
	
	private JComboBox cbUnit;
	
	private JTextField tfAmount;
	
	private JTextField tfPrice;
	
	private JTextField tfMeney;
	

	private Integer curBillPID;
	
	private int scale = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ST_Point_Num, 4);
	
	/**
	 * 根据输入的查询栏 更新需要保存的单据信息
	 * 
	 * 如果是修改 则返回原单据，否则新建一个单据
	 * 
	 * @param bill 
	 * @return
	 */
	protected CangKuYeWuDan updateBillInfo(CangKuYeWuDan bill){
		QiJianManager jianManager = new QiJianManager();
		jianManager.setMessageSource(getMessageSource());
		jianManager.setSessionFactory(this.getSessionFactory());
		
		jianManager.getCurPeriod();
		
		boolean newBill = false;
		if (bill == null || isNull(bill.getCangKuYeWuDanID())){
			bill = new CangKuYeWuDan();
			newBill = true;
		}
		
		StandardEvaluationContext ctx = new StandardEvaluationContext();
		for (ParaForInputBase p : allParas){
			ctx.setRootObject(bill);
			ctx.setVariable("para",p);
			Attr a = p.getAttr();
			String strExp = String.format("#{set%s(#para.getValue())}",a.getName());
			Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
			exp.getValue(ctx);
		}
		
		bill.setAccountPeriod(null);
		if (newBill){
			bill.setCangKuYeWuDanLeiXing(getBillType());
			bill.setShiFouGuoZhang(ShiFuoGuoZhang.WGZ);
			bill.setGuoZhuanShiJian(new Date());
			bill.setGuoZhuangRen(GlobalInfo.getInstance().getUser().getStaffName());
			bill.setKuaiPiaoShiJian((Date)pKuaiPiaoShiJian.getValue());
			bill.setRefFlag(ReferFlag.ZC);
			bill.setCangKuYeWuDanID(createID());
			bill.setAutoCreate(false);
			bill.setZhiDanRen(GlobalInfo.getInstance().getUser().getStaffName());
		}

		bill.setDingDanHao(getDingDanHao());

		bill = updateBillInfoInner(bill);
		
		return bill;
	}

	abstract protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill);
	
	abstract protected String getIdFormat();
	
	protected String createID(){
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String whereSql = String.format(""
				+"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n"
				,shopId);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(pKuaiPiaoShiJian.getValue());
		
		String curIdFormat = getIdFormat();
		String str = String.format(curIdFormat, strDate, 0);
		String prefix = str.substring(0, str.lastIndexOf("-")+1);
		
		String maxID = null;
		// 取同一前缀下最大的单号，序号加一，到10000后从1重新开始
		String sql ="";
		sql += "\nSELECT CangKuYeWuDanID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanLeiXing = '%s'\n",getBillType().toString());
		sql += String.format("         AND CangKuYeWuDanID LIKE '%s%%'\n",prefix);
		sql += whereSql;
		sql += "ORDER BY CangKuYeWuDanID DESC";
		
		maxID = (String)executeSqlRetObj(sql);
		
		Integer idx = null;
		if (maxID == null){
			idx = 1;
		}else{
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)$");
			Matcher m = pt.matcher(maxID);
			if (m.find()){
				idx = Integer.valueOf(m.group(1))+1;
				idx = idx >= 10000 ? 1:idx;
			}
		}
		
		return String.format(curIdFormat, strDate, idx);
	}

	protected CangKuYeWuDan getCurBill(){
		if (this.curBillPID == null){
			return null;
		}
		
		String whereSql = String.format(" WHERE PID = %d\n",curBillPID);
		
		CangKuYeWuDan bill = (CangKuYeWuDan)loadBean("CangKuYeWuDan",whereSql);
		
		return bill;
	}
	
	private void createHaoLiaoDan(CangKuYeWuDan bill){
		// 如果没有即领即用商品，则返回
		{
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM ShangPingBianDongDan item\n";
			sql += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID\n";
			sql += String.format("WHERE CangKuYeWuDan = %d AND g.JiLingJiYong = 1\n",bill.getPID());
			
			Integer jljyNum = null;
			jljyNum = (Integer)executeSqlRetObj(sql);
			if (jljyNum == 0){
				return ;
			}
		}
		
		String sqlCrtBill = "INSERT INTO CangKuYeWuDan\n";
		sqlCrtBill += "       (CangKuYeWuDanID\n";
		sqlCrtBill += "       ,CangKuYeWuDanLeiXing\n";
		sqlCrtBill += "       ,BuMen\n";
		sqlCrtBill += "       ,ZhiDanRen\n";
		sqlCrtBill += "       ,JinBanRen\n";
		sqlCrtBill += "       ,KuaiPiaoShiJian\n";
		sqlCrtBill += "       ,GuoZhuanShiJian\n";
		sqlCrtBill += "       ,GuoZhuangRen\n";
		sqlCrtBill += "       ,ShiFouGuoZhang\n";
		sqlCrtBill += "       ,RefFlag\n";
		sqlCrtBill += "       ,AutoCreate)\n";
		sqlCrtBill += "SELECT  CangKuYeWuDanID\n";
		sqlCrtBill += "       ,'BMHLD'\n";
		sqlCrtBill += "       ,BuMen\n";
		sqlCrtBill += "       ,ZhiDanRen\n";
		sqlCrtBill += "       ,JinBanRen\n";
		sqlCrtBill += "       ,KuaiPiaoShiJian\n";
		sqlCrtBill += "       ,DATEADD(MILLISECOND, 2, GuoZhuanShiJian) GuoZhuanShiJian\n";
		sqlCrtBill += "       ,GuoZhuangRen\n";
		sqlCrtBill += "       ,'WGZ'\n";
		sqlCrtBill += "       ,RefFlag\n";
		sqlCrtBill += "       ,1\n";
		sqlCrtBill += "FROM CangKuYeWuDan\n";
		sqlCrtBill += String.format("WHERE PID = %d\n",bill.getPID());
		
		executeUpdateSql(sqlCrtBill);
		
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String swhereSql = String.format(""
				+"    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n"
				,shopId);
		
		
		String sqlGetPid = "\nSELECT PID\n";
		sqlGetPid += "FROM CangKuYeWuDan\n";
		sqlGetPid += String.format("WHERE CangKuYeWuDanID = '%s'\n",bill.getCangKuYeWuDanID());
		sqlGetPid += swhereSql;
		sqlGetPid += "ORDER BY PID DESC\n";
		
		Integer newBillPid = (Integer)executeSqlRetObj(sqlGetPid);
		
		String strItemAttrs = getAttrForCopy("ShangPingBianDongDan");
		
		String sqlCrtItem = String.format("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, %s)\n",strItemAttrs.replace("item.", ""));
		sqlCrtItem += String.format("SELECT %d,%s\n",newBillPid,strItemAttrs);
		sqlCrtItem += "FROM ShangPingBianDongDan item\n";
		sqlCrtItem += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID\n";
		sqlCrtItem += String.format("WHERE CangKuYeWuDan = %d AND g.JiLingJiYong = 1",bill.getPID());
		
		executeUpdateSql(sqlCrtItem);
		
		// 读取新生成的单据
		String whereSql = String.format(" where pID = %d",newBillPid);
		CangKuYeWuDan newBill = (CangKuYeWuDan)loadBean("CangKuYeWuDan",whereSql);
		
		getBillHandler().handle(newBill);
	}
	

	public String getAttrForCopy(String objName){
		String strAttrs = "";
		
		Obj obj = IWD.getInstance().getObjByName(objName);
		
		for (Attr attr : obj.getAllAttrs()){
			if (attr.getName().equals("CangKuYeWuDan")){
				continue;
			}
			if (attr.getType() == Attr.AttrType.relatedObj?
					attr.getRelationType() == Attr.RelationType.BothWay1_N:
					attr.getType() == Attr.AttrType.idAttr){
				continue;
			}
			if (strAttrs.equals("")){
				strAttrs = String.format("item.%s",attr.getName());
			}else{
				strAttrs = String.format("%s\n       ,item.%s",strAttrs,attr.getName());
			}
		}
		
		return strAttrs;
	}
	
	private Object[] getGoodsBaseUnitNum(String goodsName,String unit,BigDecimal shuLiang){
		String sql = "";
		sql += "SELECT JiBenDanWei\n ";
		sql += String.format("       , %s * CASE WHEN  XiaoDanWei = '%s' \n ",shuLiang,sqlText(unit));
		sql += "              THEN SmallUnitRate\n ";
		sql += "              ELSE BigUnitRate\n ";
		sql += "              END AS shuLiang\n ";
		sql += "FROM Goods\n ";
		sql += String.format("WHERE GoodsName = '%s' AND JiBenDanWei <> '%s' \n ",sqlText(goodsName),sqlText(unit));
		
		Object[] unitNum = null;
		unitNum = (Object[])executeSqlRetObj(sql);
		if (unitNum == null){
			unitNum = new Object[]{unit,shuLiang};
		}
		
		return unitNum;
	}
	
	private static String sqlText(String s){
		return s == null ? null : s.replace("'", "''");
	}
	
	private BigDecimal getExistGoodsNum(String goodsName){
		BigDecimal num = BigDecimal.ZERO;
		for (ShangPingBianDongDan dan : items){
			if (goodsName.equals(dan.getShangPingMing())){
				num = num.add(dan.getJiBenShuLiang());
			}
		}
		
		return num;
	}
	
	private boolean checkValidate(BigDecimal shuLiang){
		boolean flag = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiGouLuDanShuLiangKeYuWeiFu,false);
		if ((getBillType() == PiaoJuLeiXing.CGZBD || getBillType() == PiaoJuLeiXing.CGJHD) && flag){
			if (shuLiang == null || shuLiang.compareTo(BigDecimal.ZERO) == 0 || shuLiang.doubleValue() > 9.9999999E7){
				String tips = getMessage("St_BillBase.slcw");
				JOptionPane.showMessageDialog(owner, tips);
				
				return false;
			}
		}else{
			if (shuLiang == null || shuLiang.compareTo(BigDecimal.ZERO) != 1 || shuLiang.doubleValue() > 9.9999999E7){
				String tips = getMessage("St_BillBase.slcw");
				JOptionPane.showMessageDialog(owner, tips);
				
				return false;
			}
		}
		
		return true;
	}
	
	private Boolean amountEnough(String goodsName,String unit,BigDecimal shuLiang){
		Warehouse cangKu = null;
		Department buMen = null;
		switch (getBillType()){
		case CGTHD:
		case BMLYD:
		case BSD:
		case XSCKD:
			cangKu = (Warehouse)pCangKu.getValue();
			break;
		case BMTLD:
		case CGZBTHD:
		case BMXSCKD:
			buMen = (Department)pBuMen.getValue();
			break;
		case DBD:
			cangKu = (Warehouse)pDiaoChuCangKu.getValue();
			break;
		case BMDBD:
			buMen = (Department)pDiaoChuBuMen.getValue();
			break;
		default:
			return true;
		}
		
		return checkKuCun(goodsName,unit,shuLiang,cangKu,buMen);
	}
	
	
	public Boolean checkKuCun(String goodsName,String unit,BigDecimal shuLiang
			,Warehouse cangKu,Department buMen){
		
		if (cangKu == null && buMen == null){
			return true;
		}
		
		String ckOrBmName = null;
		
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String whereSql = String.format(""
				+"    AND (ISNULL(kcqk.ShopID,'') = '' OR kcqk.ShopID = '%s')\n"
				,shopId);
		
		String sql = "";
		if (cangKu != null){
			sql = sql + "SELECT kcqk.ShuLiang sl\n";
			sql = sql + String.format("      ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.BigUnitRate\n";
			sql = sql + String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.SmallUnitRate\n";
			sql = sql + "              ELSE 1.0 END bl\n";
			sql = sql + "FROM ShangPingKuCunQingKuang kcqk\n";
			sql = sql + "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
			sql = sql + String.format("WHERE kcqk.CangKu = %d\n",cangKu.getPID());
			sql = sql + String.format("      AND g.GoodsName = '%s'\n",sqlText(goodsName));
			sql += whereSql;
			ckOrBmName = cangKu.getWarehouseName();
		}else{
			sql = sql + "SELECT kcqk.ShuLiang sl\n";
			sql = sql + String.format("       ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.BigUnitRate\n";
			sql = sql + String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n",sqlText(unit));
			sql = sql + "                   THEN g.SmallUnitRate\n";
			sql = sql + "              ELSE 1.0 END bl\n";
			sql = sql + "FROM ShangPingBuMenQingKuang kcqk\n";
			sql = sql + "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
			sql = sql + String.format("WHERE kcqk.BuMen = %d\n",buMen.getPID());
			sql = sql + String.format("      AND g.GoodsName = '%s'\n",sqlText(goodsName));
			sql += whereSql;
			ckOrBmName = buMen.getDepartmentName();
		}
		
		Object[] kuCunInfo = (Object[])executeSqlRetObj(sql);
		
		BigDecimal kcsl = BigDecimal.ZERO;
		BigDecimal bl = BigDecimal.ONE;
		if (kuCunInfo != null){
			kcsl = (BigDecimal)kuCunInfo[0];
			bl = (BigDecimal) kuCunInfo[1];
		}
		
		if (kcsl.compareTo(shuLiang.multiply(bl)) == -1){
			String strSl = kcsl.setScale(scale,6).toString();
			String[] strs = new String[]{goodsName,ckOrBmName,strSl};
			String tips = getMessageSource().getMessage("St_BillBase.kcbz", strs);
			JOptionPane.showMessageDialog(owner, tips);
			return false;
		}
		
		return true;
	}
	
	
	private BigDecimal getGoodsPrice(String goodsID){
		if (usContractPrice()){
			BigDecimal jiaGe = getContractPrice(null,goodsID);
			if (jiaGe != null){
				return jiaGe;
			}
		}
		
		Warehouse cangKu = (Warehouse)pCangKu.getValue();
		Department bm = (Department)pBuMen.getValue();
		
		if (getBillType() == PiaoJuLeiXing.DBD){
			cangKu = (Warehouse)pDiaoChuCangKu.getValue();
		}else if (getBillType() == PiaoJuLeiXing.BMDBD){
			bm = (Department)pDiaoChuBuMen.getValue();
		}
		
		Map<String, BigDecimal> prices = getBillHandler().getBasePrice(getBillType(),String.format("'%s'",sqlText(goodsID))
				,cangKu,bm);
		BigDecimal jiaGe = prices.get(goodsID);
		if (jiaGe == null){
			jiaGe = BigDecimal.ZERO;
		}
		
		return jiaGe;
	}
	

	
	
	/**
	 * 添加商品
	 * 
	 * 根据界面录入的信息添加商品
	 * 
	 */
	protected void addGoodsFromInput() {
		// 检查单据
		if(!checkBillData()) {
			return;
		}
		
		// 获取界面信息
		String tips = null;
		String goodsName = (String) cbItemName.getSelectedItem();
		if (goodsName == null) {
			tips = getMessage("St_BillBase.qnxzwp");
			JOptionPane.showMessageDialog(owner,tips);
			cleanInputCompent();
			tfItemID.requestFocusInWindow();
			return;
		}
		
		String guiGe = (String) cbItemGuiGe.getSelectedItem();
		String unit = (String) cbUnit.getSelectedItem();
		BigDecimal amount = getFloatVal(tfAmount);
		if (amount.compareTo(BigDecimal.ZERO) == 0){
			tips = getMessage("St_BillBase.slcw");
			JOptionPane.showMessageDialog(owner, tips);
			
			tfAmount.setText("");
			tfAmount.requestFocusInWindow();
			return;
		}
		
		
		if (!checkValidate(amount)){
			return;
		}
		
		Object[] unitNum = getGoodsBaseUnitNum(goodsName, unit, amount);
		String testUnit = (String) unitNum[0];
		BigDecimal shuLiang = (BigDecimal)unitNum[1];
		shuLiang = shuLiang.add(getExistGoodsNum(goodsName));
		
		if (!amountEnough(goodsName,testUnit,shuLiang)){
			tfAmount.setText("");
			tfAmount.requestFocusInWindow();
			return;
		}
		
		BigDecimal price = getFloatVal(tfPrice);
		
		BigDecimal jinE = getFloatVal(tfMeney);
		
		// 按商品名称读取商品
		String whereSql = String.format(" where goodsName = '%s'",sqlText(goodsName));
		Goods goods = (Goods)loadBean("Goods",whereSql);
		
		// 根据商品构建部分商品信息
		List<Object> itemsTmp = new Vector<Object>();
		itemsTmp.add(goods);
		
		int count = items.size();
		pushSelectResult(itemsTmp);
		
		// 增加失败
		if (count == items.size()){
			cleanInputCompent();
			tfItemID.requestFocusInWindow();
			return;
		}
		
		// 将新增的商品 添加详细录入信息
		ShangPingBianDongDan item = items.get(items.size()-1);
		
		item.setGuiGe(guiGe);
		item.setDanWei(unit);
		item.setShuLiangHe(amount);
		item.setDanJia(price);
		item.setJinE(jinE);
		setJiBenShuLiang(item,goods);
		
		// 界面显示
		tableModel.fireTableDataChanged();
		
		// 清空录入
		cleanInputCompent();
		tfItemID.requestFocusInWindow();
	}
	
	private void cleanInputCompent(){
		tfItemID.setText("");
		cbItemName.removeAllItems();
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CKDBGNRXSGG, false)){
			cbItemGuiGe.removeAllItems();
		}
		
		cbUnit.removeAllItems();
		tfAmount.setText("");
		tfPrice.setText("");
		tfMeney.setText("");
	}
	
	private BigDecimal getFloatVal(JTextField tf){
		BigDecimal val = null;
		try{
			val = BigDecimal.valueOf(Double.valueOf(tf.getText()));
		}catch (Exception e){
			val = BigDecimal.ZERO;
		}
		
		return val;
	}
	
	/*
	 *  更换日期的处理
	 */
	private boolean changDateProcess(){
		if (getCurBillPID() == null && !items.isEmpty()
				&& getDataHasChanged()){
			Integer iRet = JOptionPane.showConfirmDialog(owner,getMessage("ShiFuoBaoCun")
					,getMessage("Tips"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
			if (iRet == 1){
				return true;
			}else if (iRet == 2){
				return false;
			}else{
				if (!checkData(true)){
					return false;
				}
				btnSave.doClick();
			}
		}
		
		return true;
	}
	
}
