/*
 * Builds a registration statistics report that is filled from a key server's reply rather than
 * from a local query. createInnerPara makes the filter widgets and layoutPara places them around
 * the inherited date controls. A mode combo with four choices drives both the column set chosen in
 * initColInfo and the Type sent by getDataSourceInMem, so the two must stay in step.
 * getDataSourceInMem sends one request and converts the reply rows by position against the current
 * column types. setRegOnLineDlg must be called before data is fetched, because the request takes
 * its user id from that dialog.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.json.JSONArray;

/**
 * Report subclass whose hooks are called by DynamicReportBase; it adds a time-filter switch, a key
 * number field and a four-way mode choice to the inherited parameters.
 */
public class JiaMiGouTongJi extends DynamicReportBase{
	private JCheckBox cbUseTime;
	private JTextField tfKeyId;
	private JLabel labKeyId;
	private JLabel labTongJiFangShi;
	private JComboBox cbxTongJiFangShi;
	
	/**
	 * Source of the user id sent with each query; it stays null until setRegOnLineDlg is called,
	 * and a fetch made before then fails inside the catch block and yields an empty report.
	 */
	private RegOnLineDlg regOnLineDlg;		 

	/**
	 * Returns the fixed key string that the base class asks for; it does not depend on the
	 * selected mode.
	 */
	@Override
	public String getQXKey() {
		return "caiPingFenXi"; 
	}
		 
	@Override
	protected void createInnerPara() {
		//时间段
		cbUseTime = new JCheckBox();
		cbUseTime.setHorizontalAlignment(SwingConstants.RIGHT);
		// While the box is ticked, the inherited period combo and both date fields are enabled;
		// otherwise all three are disabled.
		cbUseTime.setAction(new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent e){
				if(cbUseTime.isSelected()){
					cbShiJianDuan.setEnabled(true);
					paraJieShuShiJian.setEnabled(true);
					paraKaiShiShiJian.setEnabled(true);	
					
					// Moving the selection to a different index and then back makes listeners that
					// react to a change of selection run again for the same choice, so the date
					// fields can be refreshed on re-enable; index 0 steps through 1, and any other
					// index steps through 0.
					int idx=cbShiJianDuan.getSelectedIndex();
					if(idx==0){
						cbShiJianDuan.setSelectedIndex(1);
						cbShiJianDuan.setSelectedIndex(idx);
					}else{
						cbShiJianDuan.setSelectedIndex(0);
						cbShiJianDuan.setSelectedIndex(idx);
					}
				}else{
					cbShiJianDuan.setEnabled(false);
					paraJieShuShiJian.setEnabled(false);
					paraKaiShiShiJian.setEnabled(false);	
				}
			}
		});
		cbUseTime.setText("按时间过滤：");
		// Two clicks run the action twice and leave the box unticked as it started, so the date
		// controls begin disabled.
		cbUseTime.doClick();cbUseTime.doClick();
		
		labTongJiFangShi= new JLabel(getMessage("DanPinDaZhe.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);	
		fixSize(labTongJiFangShi, ParaForInputBase.fixSizeForComponent);
		cbxTongJiFangShi = new JComboBox();
		// The position of each item is the mode code: 0 account summary, 1 account flow, 2 key
		// summary, 3 key flow; initColInfo and getDataSourceInMem both branch on these indexes.
		cbxTongJiFangShi.addItem("账户汇总");
		cbxTongJiFangShi.addItem("账户流水");
		cbxTongJiFangShi.addItem("加密狗汇总");
		cbxTongJiFangShi.addItem("加密狗流水");
		
		tfKeyId=new JTextField();
		labKeyId=new JLabel("加密狗编号：");
		labKeyId.setHorizontalAlignment(JLabel.RIGHT);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// The first row holds the time filter, the period combo, both dates and the refresh
		// button; addBlankLn starts the second row with the key number field and the mode choice.
		PanelBuilder pb=new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(cbUseTime);
			pb.add(cbShiJianDuan);
			pb.add(paraKaiShiShiJian.getLabel());
			pb.add(paraKaiShiShiJian.getComponent());
			pb.add(paraJieShuShiJian.getLabel());
			pb.add(paraJieShuShiJian.getComponent());
	        pb.addBlank();
			pb.add(btnShaXin);
			pb.addHorizontalGlue();
			
		pb.addBlankLn();
		pb.add(labKeyId); pb.add(tfKeyId);
			pb.addBlank();
			pb.addBlank();
			pb.addBlank();
			pb.addBlank();
			pb.add(labTongJiFangShi);
			pb.add(cbxTongJiFangShi);
		pb.doLayout(panel);
		
		// This selection is made after doLayout, once the inherited combo is already placed in the
		// panel.
		cbShiJianDuan.setSelectedIndex(2);		//全部
	}

	@Override
	protected void initTitleInfo() {
		// The title is rebuilt on each call, so entries never pile up between runs.
		titleInfo.clear();
		titleInfo.add(new Object[]{"注册统计报表",Integer.valueOf(14)});
		// With the time filter on, the second title line shows the tongJiRiQi parameter declared
		// in initParaInfo; otherwise an empty string keeps the line in place with no text.
		if(cbUseTime.isSelected()){
			titleInfo.add(new Object[]{"$P{tongJiRiQi}",Integer.valueOf(9)});
		}else{
			titleInfo.add(new Object[]{"",Integer.valueOf(9)});
		}
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		if(cbxTongJiFangShi.getSelectedIndex()==0)
			return initColInfoByAccountSum(modInnerPara);
		if(cbxTongJiFangShi.getSelectedIndex()==1)
			return initColInfoByAccount(modInnerPara);
		
		if(cbxTongJiFangShi.getSelectedIndex()==2)
			return initColInfoByKeySum(modInnerPara);
		return initColInfoByKey(modInnerPara);
	}
	
	/**
	 * Key flow layout: five text columns (C_0 to C_4), twelve groups of three integer columns (C_5
	 * to C_40) and six text columns (C_41 to C_46), 47 columns in all.
	 */
	private List<ColInfo> initColInfoByKey(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Integer division, so each width is a whole multiple of comWidth and any remainder of
		// A4_LAN_COL_WIDTH goes unused.
		final int comWidth=A4_LAN_COL_WIDTH/21;

		colsTmp.add(new ColInfo("","外壳编号",comWidth*2,String.class));
		colsTmp.add(new ColInfo("","内部编号",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","操作员",comWidth*2,String.class));
		colsTmp.add(new ColInfo("","操作时间",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","过期时间",comWidth*2,String.class));
		
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","省份",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","城市",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","区县",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","商家名称",comWidth*4,String.class));
		colsTmp.add(new ColInfo("","商家地址",comWidth*4,String.class));
		colsTmp.add(new ColInfo("","商家电话",comWidth*4,String.class));
		
		// Names are given by position after the list is built, so inserting or removing a column
		// shifts every later C_ name and the group sets below must change with it.
		for(int i=0;i<colsTmp.size();i++){
			ColInfo colInfo = colsTmp.get(i);
			colInfo.name=String.format("C_%d",i);
		}
		
		// Each entry puts a shared header over three adjacent columns; for example the second
		// group, C_8 to C_10, is the second triple after the five leading text columns (5 + 3 =
		// 8).
		if(modInnerPara){
			combinColInfo.clear();
			Set<String> set=new HashSet<String>();
			set.add("C_5");		set.add("C_6");		set.add("C_7");
			combinColInfo.put("增强版", set);

			set=new HashSet<String>();
			set.add("C_8");		set.add("C_9");		set.add("C_10");
			combinColInfo.put("连锁版", set);
		   
			set=new HashSet<String>();
			set.add("C_11");		set.add("C_12");		set.add("C_13");
			combinColInfo.put("繁体版", set);
		   
			set=new HashSet<String>();
			set.add("C_14");		set.add("C_15");		set.add("C_16");
			combinColInfo.put("英文版", set);
		   
			set=new HashSet<String>();
			set.add("C_17");		set.add("C_18");		set.add("C_19");
			combinColInfo.put("专业版", set);
		   
			set=new HashSet<String>();
			set.add("C_20");		set.add("C_21");		set.add("C_22");
			combinColInfo.put("自助点餐", set);
		   
			set=new HashSet<String>();
			set.add("C_23");		set.add("C_24");		set.add("C_25");
			combinColInfo.put("安卓平板", set);
		   
			set=new HashSet<String>();
			set.add("C_26");		set.add("C_27");		set.add("C_28");
			combinColInfo.put("安卓手机", set);
		   
			set=new HashSet<String>();
			set.add("C_29");		set.add("C_30");		set.add("C_31");
			combinColInfo.put("Ipad", set);
		   
			set=new HashSet<String>();
			set.add("C_32");		set.add("C_33");		set.add("C_34");
			combinColInfo.put("会员连锁", set);
		   
			set=new HashSet<String>();
			set.add("C_35");		set.add("C_36");		set.add("C_37");
			combinColInfo.put("连锁配送", set);
		   
			set=new HashSet<String>();
			set.add("C_38");		set.add("C_39");		set.add("C_40");
			combinColInfo.put("连锁报表", set);
		}
		
		return colsTmp;
	}
	/**
	 * Key summary layout: six text columns (C_0 to C_5) followed by twelve single integer columns
	 * (C_6 to C_17), 18 in all.
	 */
	private List<ColInfo> initColInfoByKeySum(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		final int comWidth=A4_LAN_COL_WIDTH/21;

		colsTmp.add(new ColInfo("","外壳编号",comWidth*2,String.class));
		colsTmp.add(new ColInfo("","内部编号",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","操作员",comWidth*2,String.class));
		colsTmp.add(new ColInfo("","操作时间",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","过期时间",comWidth*2,String.class));
		colsTmp.add(new ColInfo("","商家名称",comWidth*4,String.class));
		
		colsTmp.add(new ColInfo("","增强版",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","连锁版",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","繁体版",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","英文版",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","专业版",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","自助点餐",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","安卓平板",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","安卓手机",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","Ipad",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","会员连锁",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","连锁配送",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","连锁报表",comWidth,Integer.class));
		
		for(int i=0;i<colsTmp.size();i++){
			ColInfo colInfo = colsTmp.get(i);
			colInfo.name=String.format("C_%d",i);
		}
		
		// No grouped headers in this mode, so groups left over from a previous mode are dropped.
		if(modInnerPara){
			combinColInfo.clear();
		}
		
		return colsTmp;
	}private List<ColInfo> initColInfoByAccount(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		final int comWidth=A4_LAN_COL_WIDTH/21;

		colsTmp.add(new ColInfo("","操作员",comWidth*2,String.class));
		colsTmp.add(new ColInfo("","操作",comWidth*2,String.class));
		colsTmp.add(new ColInfo("","单号",comWidth*3,String.class));
		colsTmp.add(new ColInfo("","操作时间",comWidth*3,String.class));
		
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作前",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作数",comWidth,Integer.class));
		colsTmp.add(new ColInfo("","操作后",comWidth,Integer.class));
		
		for(int i=0;i<colsTmp.size();i++){
			ColInfo colInfo = colsTmp.get(i);
			colInfo.name=String.format("C_%d",i);
		}
		
		if(modInnerPara){
			combinColInfo.clear();
			Set<String> set=new HashSet<String>();
			// Same twelve headers as key flow, each shifted down by one column, so C_4 to C_6 is
			// the first triple (4 leading columns + 0).
			set.add("C_4");		set.add("C_5");		set.add("C_6");
			combinColInfo.put("增强版", set);
		   
			set=new HashSet<String>();
			set.add("C_7");		set.add("C_8");		set.add("C_9");
			combinColInfo.put("连锁版", set);
		   
			set=new HashSet<String>();
			set.add("C_10");		set.add("C_11");		set.add("C_12");
			combinColInfo.put("繁体版", set);
		   
			set=new HashSet<String>();
			set.add("C_13");		set.add("C_14");		set.add("C_15");
			combinColInfo.put("英文版", set);
		   
			set=new HashSet<String>();
			set.add("C_16");		set.add("C_17");		set.add("C_18");
			combinColInfo.put("专业版", set);
		   
			set=new HashSet<String>();
			set.add("C_19");		set.add("C_20");		set.add("C_21");
			combinColInfo.put("自助点餐", set);
		   
			set=new HashSet<String>();
			set.add("C_22");		set.add("C_23");		set.add("C_24");
			combinColInfo.put("安卓平板", set);
		   
			set=new HashSet<String>();
			set.add("C_25");		set.add("C_26");		set.add("C_27");
			combinColInfo.put("安卓手机", set);
		   
			set=new HashSet<String>();
			set.add("C_28");		set.add("C_29");		set.add("C_30");
			combinColInfo.put("Ipad", set);
		   
			set=new HashSet<String>();
			set.add("C_31");		set.add("C_32");		set.add("C_33");
			combinColInfo.put("会员连锁", set);
		   
			set=new HashSet<String>();
			set.add("C_34");		set.add("C_35");		set.add("C_36");
			combinColInfo.put("连锁配送", set);
		   
			set=new HashSet<String>();
			set.add("C_37");		set.add("C_38");		set.add("C_39");
			combinColInfo.put("连锁报表", set);
		}
		
		return colsTmp;
	}
	/**
	 * Account summary layout: three columns on a narrower page-width constant, named directly
	 * instead of by the C_ position loop.
	 */
	private List<ColInfo> initColInfoByAccountSum(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		final int comWidth=A4_PAR_COL_WIDTH/3;
		
		colsTmp.add(new ColInfo("bb","版本",comWidth,String.class));       //带名字
		colsTmp.add(new ColInfo("czsl","充值数量",comWidth,Integer.class));
		// The last column takes what is left, so the three widths add up to exactly
		// A4_PAR_COL_WIDTH; with a width of 500, comWidth is 166 and this column gets 500 - 332 =
		// 168.
		colsTmp.add(new ColInfo("zcsl","注册数量",A4_PAR_COL_WIDTH- 2*comWidth,Integer.class));
		
		// Clears any groups left from another mode, as this layout has no shared headers.
		if(modInnerPara){
			combinColInfo.clear();
		}

		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi",String.class));
	}

	@Override
	protected String getReportSaveName() {
		// File name is the report title followed by start and end dates, with every hyphen
		// stripped from the whole string; the dates are used even when the time filter is off.
		return String.format("%s_%s_%s", "注册统计报表",sdfDate.format(paraKaiShiShiJian.getValue()),sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		// Rows are collected here and returned even if the request fails, so a failure gives an
		// empty or partial report rather than an exception.
		List<Object []> data = new Vector<Object[]>();
		
		try {
			ReqMsg reqMsg = MsgSender.genReqMsg("ZHU_CE_CHA_XUN");
			reqMsg.put("ID", regOnLineDlg.getUserId());
			// Dates are only sent when filtering by time, so the server receives no range when the
			// box is unticked.
			if(cbUseTime.isSelected()){
				reqMsg.put("BeginDate", sdfDate.format(paraKaiShiShiJian.getValue()));
				reqMsg.put("EndDate", sdfDate.format(paraJieShuShiJian.getValue()));
			}
			// The key number is sent in every mode, even when the field is empty.
			reqMsg.put("KeyId", tfKeyId.getText());
			// This mapping must match the one in initColInfo, because reply columns are read by
			// position against colInfos.
			if(cbxTongJiFangShi.getSelectedIndex()==0)
				reqMsg.put("Type", "ByAccountSum");
			else if(cbxTongJiFangShi.getSelectedIndex()==1)
				reqMsg.put("Type", "ByAccount");
			else if(cbxTongJiFangShi.getSelectedIndex()==2)
				reqMsg.put("Type", "ByKeySum");
			else
				reqMsg.put("Type", "ByKey");
			
			MsgSender sender = new MsgSender(1000);
			// Server address and port are static values read from RegOnLineDlg, not from the
			// dialog instance.
			ResMsg resMsg=sender.sendMsg(RegOnLineDlg.keyServerIp, RegOnLineDlg.keyServerPort, reqMsg, 1000L);
			JSONArray dataInMsg = resMsg.getJSONArray("data");
			// Each reply element is one row given as a JSON array, and its length sets the size of
			// the row object.
			for (int i = 0; i < dataInMsg.length(); i++) {
				JSONArray vInMsg = dataInMsg.getJSONArray(i);
				Object []v=new Object[vInMsg.length()];
				// The row is added before it is filled, so an exception part way through leaves a
				// partly filled row in data.
				data.add(v);
				for(int j=0;j<v.length;j++){
					// Cell types come from the inherited colInfos at the same index; a reply row
					// longer than colInfos throws when j goes past its end, and that exception
					// ends the loop in the outer catch.
					if(colInfos.get(j).classInfo.equals(Integer.class)){
						try{
							// An integer cell that fails to parse is left null rather than
							// stopping the row.
							v[j] = vInMsg.getInt(j);
						}catch(Exception e){
						}
					}else{
						// Non-integer columns are read with getString, and a failure here ends the
						// whole read in the outer catch.
						v[j] = vInMsg.getString(j);
					}
				}
			}
			
		} catch (Exception e) {
			// Any failure, including a null dialog or no reply, is only logged; the rows gathered
			// so far are still returned.
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		// Field names come from getFieldNames, so the row positions must follow the same column
		// order.
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	/**
	 * Left empty, so no summary section is added to the design in any mode.
	 */
	@Override
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> colInfos, String comSql) {
	}

	/**
	 * Must be called before the report fetches data; getDataSourceInMem reads the user id from
	 * this dialog.
	 */
	public void setRegOnLineDlg(RegOnLineDlg regOnLineDlg) {
		this.regOnLineDlg = regOnLineDlg;
	}

	public RegOnLineDlg getRegOnLineDlg() {
		return regOnLineDlg;
	}

}
