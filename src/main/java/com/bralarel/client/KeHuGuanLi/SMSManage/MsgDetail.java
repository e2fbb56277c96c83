/*
 * A Swing query screen for SMS message jobs that turns filter inputs into a SQL query against
 * Sms_MsgJob and shows the rows as a Jasper report. It builds type, status and phone inputs, and
 * the base class supplies the date-range inputs. createInnerPara must run before layoutPara and
 * getSqlForDataSource, because both read the fields it sets. convertData swaps raw type and status
 * codes for display text. A button opens a dialog that resends failed messages and holds a
 * reference back to this report.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.SmsMsgStatus;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.ref.ImageManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.design.JasperDesign;

public class MsgDetail extends DynamicReportBase{

	/**
	 * These public fields hide the base-class fields of the same names; layoutPara fills them, and
	 * the query and save-name methods read these copies.
	 */
	public JComboBox cbShiJianDuan;
	public ParaForInputBase paraKaiShiShiJian;
	public ParaForInputBase paraJieShuShiJian;
	private ParaForInputBase paraMsgType;
	private ParaForInputBase paraMsgStatus;
	private JTextField tfPhone;	
	@Override
	public String getQXKey(){
		return "duanXinMK";	
	}	

	public ImageIcon getIcon(){
		ImageIcon icon= ImageManager.getImgIcon(String.format("%s%s", getIconPath(), 
				                                                      "MsgDetail.png"));
		// Falls back to temp.png when no MsgDetail.png icon can be loaded.
		if(icon == null){
			icon = ImageManager.getImgIcon(String.format("%s%s", getIconPath(), 
										   				         "temp.png"));
		}
		return icon;
	}
	
	/**
	 * 创建内嵌的参数对象及相关的组件
	 */
	@Override
	protected void createInnerPara() {
		//消息类型
	    Attr attrType= new Attr();
		attrType.setDspName(getMessage("MsgDetail.msgType"));
		attrType.setType(Attr.AttrType.commomAttr);
		attrType.setDataType(Attr.DataType.ENUM);
		attrType.setDataScope("Enum(SmsMsgType)");
		paraMsgType= createParaForInput(attrType);
		// Only the type selector gets a fixed size of 120 by 20.
		fixSize(paraMsgType.getComponent(), new Dimension(120, 20));
		//发送状态
	    Attr attrStatus= new Attr();
		attrStatus.setDspName(getMessage("MsgDetail.status"));
		attrStatus.setType(Attr.AttrType.commomAttr);
		attrStatus.setDataType(Attr.DataType.ENUM);
		attrStatus.setDataScope("Enum(SmsMsgStatus)");
		paraMsgStatus= createParaForInput(attrStatus);
		//电话
		tfPhone= new JTextField();
	}

	@Override
	protected void layoutPara(JPanel panel) {
	    // Without these copies the hiding fields stay null, and building the query would fail on
	    // the date inputs.
	    cbShiJianDuan= super.cbShiJianDuan;
	    paraKaiShiShiJian= super.paraKaiShiShiJian;
	    paraJieShuShiJian= super.paraJieShuShiJian;
		JLabel labPhone= new JLabel(getMessage("MsgDetail.phone") + "：");
		labPhone.setHorizontalAlignment(JLabel.RIGHT);		
	    PanelBuilder pb= new PanelBuilder();
	    pb.setInsets(new Insets(3, 0, 3, 0));
	    pb.add(paraMsgType.getLabel());
	    pb.add(paraMsgType.getComponent());
	    pb.add(labPhone);
	    pb.add(tfPhone);
	    pb.add(paraMsgStatus.getLabel());
	    pb.add(paraMsgStatus.getComponent());
	    pb.add(new JButton(new FailResendAction()));
	    pb.addHorizontalGlue();
	    pb.addBlankLn();
	    pb.add(labShiJianDuan);
	    pb.add(cbShiJianDuan);
	    pb.add(paraKaiShiShiJian.getLabel());
	    pb.add(paraKaiShiShiJian.getComponent());
	    pb.add(paraJieShuShiJian.getLabel());
	    pb.add(paraJieShuShiJian.getComponent());
	    pb.add(btnShaXin);
	    pb.doLayout(panel);
	    // Passing through index 0 makes the move to index 2 a real change, so listeners that react
	    // to a changed item still fire even when index 2 was already selected.
	    cbShiJianDuan.setSelectedIndex(0);
	    cbShiJianDuan.setSelectedIndex(2);	    
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("MsgDetail.title"), 14});
		// Refers to the report parameter declared in initParaInfo, so the two names must match.
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara){
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Seven columns take this base width minus fixed amounts, 210 in total.
		int comWidth= A4_LAN_COL_WIDTH /8;
		colsTmp.add(new ColInfo("ID", "", comWidth-60, String.class));
	    colsTmp.add(new ColInfo("Type", "", comWidth-20, String.class));
	    colsTmp.add(new ColInfo("MemberName", "", comWidth-40, String.class));
	    colsTmp.add(new ColInfo("Phone", "", comWidth-40, String.class));
	    colsTmp.add(new ColInfo("CreateTime", "", comWidth, String.class));
	    colsTmp.add(new ColInfo("SendTime", "", comWidth, String.class));
	    colsTmp.add(new ColInfo("Status", "", comWidth-50, String.class));
	    // This column takes whatever remains after seven base widths and gets back 200, so the
	    // eight widths add up to exactly A4_LAN_COL_WIDTH minus 10, and any remainder from the
	    // division goes to this column. For a total of 800: base 100, this column 300, the others
	    // 490, sum 790.
	    colsTmp.add(new ColInfo("PrintContent", "", A4_LAN_COL_WIDTH-comWidth*7+60+40+60+40, String.class));
	     
		Obj obj= getIwd().getObjByName("Sms_MsgJob");		
		for(ColInfo c : colsTmp){
			// Headers come from the attribute of Sms_MsgJob whose name matches the column name.
			c.dspName= obj.getAttrByName(c.name).getDspName();
		}
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getSqlForDataSource(){
		String sql = "";		
		sql += "SELECT PID\n";
		sql += "       ,[Type]\n";
		sql += "       ,MemberName\n";
		sql += "       ,Phone\n";
		sql += "       ,CONVERT(varchar(100), CreateTime, 20) CreateTime\n";
		sql += "       ,CONVERT(varchar(100), SendTime, 20) SendTime\n";
		sql += "       ,Status\n";
		sql += "       ,PrintContent\n";
		sql += "FROM Sms_MsgJob\n";
		// Both bounds compare whole days, so the range is inclusive: a row created at 23:59 on the
		// end day still passes.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',CreateTime) >= 0\n",
							 sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,CreateTime,'%s') >= 0\n",
				             sdfDate.format(paraJieShuShiJian.getValue()));
		// A null selection means no filter on that field.
		if(paraMsgType.getValue() != null){
			sql += String.format("      AND [Type] = '%s'\n",
					             paraMsgType.getValue().toString());
		}
		// Matches the entered text anywhere in the phone number.
		if(!isNull(tfPhone.getText())){
			// 转义单引号，防止拼接SQL时注入
			sql += String.format("      AND Phone LIKE '%%%s%%'\n", 
								 tfPhone.getText().replace("'", "''"));
		}
		if(paraMsgStatus.getValue() != null){
			sql += String.format("      AND [Status] = '%s'\n",
					             paraMsgStatus.getValue().toString());
		}
		sql += "ORDER BY CreateTime ASC\n";
		return sql;
	}	

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		for(Object[] v : data){
			// Indexes 1 and 6 follow the SELECT order, Type and Status; the rows are changed in
			// place and the same list is returned.
			String strType= (String)v[1];
			SmsMsgType type= SmsMsgType.valueOf(strType);
			v[1]= SmsMsgType.convertToString(type, getIwd());
			String strStatus= (String)v[6];
			SmsMsgStatus status= SmsMsgStatus.valueOf(strStatus);
			v[6]= SmsMsgStatus.convertToString(status, getIwd());
		}
		return data;
	}
	
	@Override
	protected String getReportSaveName() {
		// Gives title_start_end with every dash removed, including any dashes in the title.
		return String.format("%s_%s_%s", getMessage("MsgDetail.title"),
	                                         sdfDate.format(paraKaiShiShiJian.getValue()),
	                                         sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}	
	/**
	 * Left empty, so the report gets no summary.
	 */
	@Override
	protected void setReportSummary(JasperDesign jasperDesign,
			                        List<ColInfo> cols, String strSummaryCol) {
	}
	/**
	 * 失败短信重发
	 *
	 */
	private class FailResendAction extends AbstractAction{
		public FailResendAction(){
			super(getMessage("MsgDetail.fail.send"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog gets a back-reference to this report; it is initialised and refreshed
			// before it is shown.
			FailResendSetting dlg= new FailResendSetting(owner);
			dlg.setMessageSource(getMessageSource());
			dlg.setTitle(getMessage("MsgDetail.send.title"));
			dlg.setIconImage(ImageManager.getImage("Icon/16-16/email.png"));
			dlg.setReportBase(MsgDetail.this);
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}		
		
	}
	
	
}
