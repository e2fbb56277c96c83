/*
 * Base for member reports. It adds member name, member ID and member card inputs and a card-swipe
 * button to the inherited store and period filters, and builds the query from them.
 * createInnerPara must run before layoutPara and getSqlForDataSource, because both read the inputs
 * it creates. Subclasses give the report name through setSaveName, which feeds the title row and
 * the file name. They may also override the table and operation-name hooks used by the default
 * query.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AboutMemberReportBase extends DynamicReportBase{
	
	protected ParaForInputBase paraMemberName;
	protected ParaForInputBase paraMemberId;
	protected ParaForInputBase paraMemberCardId;
	
	protected JButton btnShaKa;
	
	/**
	 * Refresh clicks the inherited search button, so it takes the same path as a user running the
	 * query.
	 */
	@Override
	public void reflash() {
		btnShaXin.doClick();
	}
	
	@Override
	protected void createInnerPara() {
		// Each Attr only describes an input, and createParaForInput turns it into the label and
		// component pair read later. The name is free text, while the member ID and card number
		// use the ID data type.
		Attr attrMemberName = new Attr();
		attrMemberName.setDspName(getMessage("HuiYuanXiaoFeiChaXun.hymc"));
		attrMemberName.setType(Attr.AttrType.commomAttr);
		attrMemberName.setDataType(Attr.DataType.STRING);
		paraMemberName = createParaForInput(attrMemberName);

		Attr attrMemberId = new Attr();
		attrMemberId.setDspName(getMessage("HuiYuanXiaoFeiChaXun.hybk"));
		attrMemberId.setType(Attr.AttrType.commomAttr);
		attrMemberId.setDataType(Attr.DataType.ID);
		paraMemberId = createParaForInput(attrMemberId);

		Attr attrMemberCardId = new Attr();
		attrMemberCardId.setDspName(getMessage("HuiYuanXiaoFeiChaXun.hykh"));
		attrMemberCardId.setType(Attr.AttrType.commomAttr);
		attrMemberCardId.setDataType(Attr.DataType.ID);
		paraMemberCardId = createParaForInput(attrMemberCardId);

		btnShaKa = new JButton(new ShaKaAction());
		btnShaKa.setIcon(createImageIcon("16-16/Invoice.png"));
	}
	
	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		//连锁店
		pb.add(labChainStore);
		pb.add(cbChainStore);

		//时间段选择
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());

		pb.addHorizontalGlue();
		pb.addBlankLn();

		//会员信息
		pb.add(paraMemberName.getLabel());
		pb.add(paraMemberName.getComponent());
		pb.add(paraMemberId.getLabel());
		pb.add(paraMemberId.getComponent());
		pb.add(paraMemberCardId.getLabel());
		pb.add(paraMemberCardId.getComponent());

		pb.add(btnShaKa);
		pb.add(btnShaXin);

		pb.addBlank();
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		
		// The default period choice is set only after every component has been placed on the
		// panel.
		cbShiJianDuan.setSelectedIndex(2);
	}
	
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		// Each entry pairs a title text with a number. The second line is filled from the
		// tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[] {setSaveName(), 14});
		
		//统计时间段
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}
	
	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	
	@Override
	protected String getReportSaveName() {
		// The file name is the report name, then the formatted start date, an underscore and the
		// formatted end date. Every hyphen in the whole string is then removed, including any in
		// the report name.
		String saveFileName =  String.format("%s%s_%s", setSaveName(), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())) + "";
		return saveFileName.replace("-", "");
	}
	
	/**
	 * 设置报表的文件名
	 */
	abstract protected String setSaveName();
	
	
	protected String getMemberName() {
		Object memberName;
		// A non-empty card number leaves the name as an exact value. Otherwise the name is wrapped
		// for LIKE: Li becomes %Li%, and an empty name becomes %%, which matches any non-null
		// name.
		if(!"".equals(paraMemberCardId.getValue())) {
			memberName = paraMemberName.getValue();
		}else {
			memberName = String.format("%%%s%%", paraMemberName.getValue());
		}
		return (String)memberName;
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	protected static String escapeSql(Object value) {
		// Each single quote is doubled so the value stays inside its quoted SQL literal. A null
		// value becomes the text null through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql +=("SELECT ID\n");
		sql +=("       ,MemberID\n");
		sql +=("       ,MemberName\n");
		sql +=("       ,MemberCardID\n");
		sql +=("       ,CONVERT(varchar(100), CreateTime, 20) AS sj\n");
		sql +=("       ,Amount\n");
		sql +=("       ,GivingAmount\n");
		sql +=("       ,GivingType\n");
		// Invoicing shows as N only when it equals zero. Any other value, NULL included, falls to
		// the ELSE branch and shows Y.
		sql +=("       ,CASE WHEN Invoicing = 0 THEN 'N' ELSE 'Y' END\n");
		sql +=("       ,Operator\n");
		sql +=(String.format("FROM %s\n", needQuearyTableName()));
		sql +=(String.format("WHERE Name = '%s'\n", setRecodeOperationName()));
		
		sql +=(sqlHelper.addShopFillterSql(null, null, "ShopID", "ShopName"));
		sql +=(sqlHelper.addDateFilterSql(null, null, "CreateTime", "CreateTime"));
		// The parenthesis opened here and the one on the next line close together. The member ID
		// LIKE test is therefore ANDed with one group: card number equal to the card input, or
		// name matching getMemberName.
		sql +=(String.format("      AND (MemberID LIKE '%%%s%%'\n", escapeSql(paraMemberId.getValue())));
		sql +=(String.format("      AND (MemberCardID = '%s' OR MemberName LIKE '%s')) \n", escapeSql(paraMemberCardId.getValue()), escapeSql(getMemberName())));
		sql +=(String.format("ORDER BY ID, MemberName"));
		return sql;
	}
	
	protected String setRecodeOperationName() {
		return getMessage("MemberCardManager.chongzhi");
	}
	
	protected String needQuearyTableName() {
		return "Crm_MemberFinanceRecode";
	}
	
	protected class ShaKaAction extends AbstractAction {
		ShaKaAction() {
			super(getMessage("AddNewKaDlg.shuaiKa"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Read_Sec returns a status text. Any result other than SUCCESS is shown to the user
			// and leaves the card input unchanged; only on success is the read ID copied in.
			IDCardManager idCardManager = getIDCardManager();
	        String message = idCardManager.Read_Sec();
	        if(!message.equals(IDCardManager.SUCCESS)) {
	            JOptionPane.showMessageDialog(owner, message);
	            return;
	        }
			paraMemberCardId.setValue(idCardManager.getID());
		}
	}
}
