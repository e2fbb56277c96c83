/*
 * A modal dialog for entering one new CaiPingZuoFaExt record. init lays out a button bar and a
 * two-column form built from a fixed list of attributes, then focuses the name field. Before
 * commit, the caller must set foodTypeFlag, the parent PID that matches it, the parent
 * DspCaiPingExtZuoFa (used to run SQL lookups) and the panel to refresh. Commit validates the
 * name, attaches the parent bean, generates an ID, copies every input value onto the entity
 * through SpEL setter calls, saves it, and refreshes the matching panel while the dialog stays
 * open.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPingDaiLeiExt;
import com.bralarel.framework.beans.CaiPingExt;
import com.bralarel.framework.beans.CaiPingXiaoLeiExt;
import com.bralarel.framework.beans.CaiPingZuoFaExt;
import com.bralarel.framework.beans.ZuoFaLeiBieExt;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

//新增菜品作法对话框
@SuppressWarnings("serial")
public class AddCaiPingExtZuoFa extends PopDlgBase{
	/**
	 * The order of attrs sets both the form layout and the order in which setters run on commit;
	 * paras holds one input per attribute in the same order.
	 */
	private List<Attr> attrs = new Vector<Attr>();
	private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();
	//名称录入框
	private ParaForInputBase paraName;
	//是否显示为多退（菜品数量）菜品
	private ParaForInputBase paraMulCpAmount;
	//是否显示为多退（自身数量）菜品
	private ParaForInputBase paraMulSelfAmount;
	//拼音录入框
	private ParaForInputBase paraPingYing;
	//笔画录入框
	private ParaForInputBase paraBiHua;
	public AddCaiPingExtZuoFa(){
		
	}
	public AddCaiPingExtZuoFa(Window owner){
		super(owner);
	}

	@Override
	public void init() {
		//布局
		this.getContentPane().setLayout(new BorderLayout());
		//按钮面板
		this.getContentPane().add(createBtnPanel(),BorderLayout.NORTH);
		//属性面板
		this.getContentPane().add(createAttrPanel(),BorderLayout.CENTER);
		//标题
		this.setTitle(getMessageSource().getMessage("AddBeanBaseDlg.title", 
				new String[]{obj.getDspName()}));
		// Being modal, making this dialog visible blocks the caller until it is hidden or
		// disposed.
		this.setModal(true);
		this.setResizable(false);
		//大小
		this.setPreferredSize(new Dimension(500,300));
		pack();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
		//绘制完成后使第一个录入框聚焦
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// Deferred to the event queue so focus is requested after the dialog has been
				// packed and shown.
				paraName.requestFocus();
			}
		});
	}
	//通用作法父ID
	private Integer tyzfTypePid;
	public void setTyzfTypePid(Integer tyzfTypePid) {
		this.tyzfTypePid = tyzfTypePid;
	}
	public Integer getTyzfTypePid() {
		return tyzfTypePid;
	}
	//父对话框
	private DspCaiPingExtZuoFa dspDspCaiPingZuoFaDlg;
	public void setDspDspCaiPingZuoFaDlg(DspCaiPingExtZuoFa dspDspCaiPingZuoFaDlg) {
		this.dspDspCaiPingZuoFaDlg = dspDspCaiPingZuoFaDlg;
	}
	public DspCaiPingExtZuoFa getDspDspCaiPingZuoFaDlg() {
		return dspDspCaiPingZuoFaDlg;
	}
	//创建按钮面板
	private JPanel createBtnPanel(){
		logger.trace("enter");
		// A default GridLayout is a single row, so the two buttons share the width equally.
		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		btnPanel.setPreferredSize(new Dimension(0, 50));
		//提交按钮
		JButton btnForCommit = new JButton(new ActionForCommit());
		// Appends the shortcut to the label the action supplied, for example "Commit(F1)" if the
		// action's text is "Commit".
		btnForCommit.setText(String.format("%s(F1)", btnForCommit.getText()));
		btnPanel.add(btnForCommit);
		addHotKeyForBtn(btnForCommit,KeyEvent.VK_F1);
		//取消按钮
		JButton btnForCancel = new JButton(new ActionForCancel());
		btnForCancel.setText(String.format("%s(ESC)", btnForCancel.getText()));
		btnPanel.add(btnForCancel);
		addHotKeyForBtn(btnForCancel,KeyEvent.VK_ESCAPE);
		return btnPanel;
	}
	//创建属性面板
	private JPanel createAttrPanel(){
		// The attribute names must exist on the edited object, and each must match a setter on
		// CaiPingZuoFaExt, because commit calls set<Name> for every entry.
		attrs.add(this.getObj().getAttrByName("CaiPingZuoFaName"));
		//餐饮版
		if(QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY){
			// The department field appears only when the application model is not HOTEL_EASY;
			// including it shifts every later field one slot in the two-column layout.
			attrs.add(this.getObj().getAttrByName("BuMen"));
		}
		attrs.add(this.getObj().getAttrByName("JiaGe"));
		attrs.add(this.getObj().getAttrByName("ChengBenJiaGe"));
		attrs.add(this.getObj().getAttrByName("ShiFuoChenYuShuLiang"));
		attrs.add(this.getObj().getAttrByName("MulSelfAmount"));
		attrs.add(this.getObj().getAttrByName("CanYiDaZhe"));
		attrs.add(this.getObj().getAttrByName("ShouQiFuWuWei"));
		attrs.add(this.getObj().getAttrByName("Unit"));
		attrs.add(this.getObj().getAttrByName("PingYing"));
		attrs.add(this.getObj().getAttrByName("BiHua"));
		attrs.add(this.getObj().getAttrByName("CaiPingZuoFaName2"));
		attrs.add(this.getObj().getAttrByName("CaiPingZuoFaName3"));
		//中间
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1,
				0.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, 
				new Insets(3,3,0,0), 0, 0));
		for(int i = 0 ; i < attrs.size() ; i++){
			Attr attr = attrs.get(i);
			ParaForInputBase para = createParaForInput(attr);
			// Keeps references to the inputs that listeners and validation read later; these
			// attributes are always added above, so these fields are set once the loop ends.
			if(attr.getName().equals("CaiPingZuoFaName")){
				paraName = para;
			}else if(attr.getName().equals("ShiFuoChenYuShuLiang")){
				paraMulCpAmount = para;
			}else if(attr.getName().equals("MulSelfAmount")){
				paraMulSelfAmount = para;
			}else if(attr.getName().equals("PingYing")){
				paraPingYing = para;
			}else if(attr.getName().equals("BiHua")){
				paraBiHua = para;
			}
			if(attr.getName().equals("BuMen")){
				((ParaForInputOtherObj)para).setShowOtherShopBean(true);
				para.init();
			}
			this.fixSize(para.getLabel(), new Dimension(120,20));
			paras.add(para);
			// Even indices start a row and odd indices end it, so fields pair up two per row: i=0
			// is added, and i=1 is added and closes the line.
			if(i > 0 && (i + 1) % 2 == 0){
				pb.addLn(para.getContentPanel());
			}else{
				pb.add(para.getContentPanel());
			}
		}
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		//互斥checkbox
		JCheckBox cbxMulCp = (JCheckBox)paraMulCpAmount.getComponent();
		JCheckBox cbxMulSelf = (JCheckBox)paraMulSelfAmount.getComponent();
		//名称变化时更新拼音和笔画
		JTextField tfName = (JTextField)paraName.getComponent();
		// The listener is created only after the loop because its constructor reads paraName,
		// paraPingYing and paraBiHua.
		tfName.getDocument().addDocumentListener(new PinYingL());
		cbxMulCp.addActionListener(new ChangeListenerForMulCp());
		cbxMulSelf.addActionListener(new ChangeListenerForMulSelf());
		return panel;
	}
	//拼音事件监听
	private class PinYingL implements DocumentListener{
		private JTextField tfInName;
		private JTextField tfInPinYing;
		private JTextField tfBiHua;
		public PinYingL(){
			// Reads the components once; the listener works directly on these text fields rather
			// than on the para objects.
			tfInName = (JTextField)paraName.getComponent();
			tfInPinYing = (JTextField)paraPingYing.getComponent();
			tfBiHua = (JTextField)paraBiHua.getComponent();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			upgSpell();
		}
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			upgSpell();
		}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			upgSpell();
		}
		//更新拼音
		private void upgSpell(){
			try{
				String firstSpell = PopDlgBase.converterToFirstSpell(tfInName.getText());
				tfInPinYing.setText(firstSpell);
				//笔画使用函数获得
				String sql = String.format("SELECT REPLACE([dbo].GetFirstStroke('%s'),'0','')", tfInName.getText().replace("'", "''"));
				tfBiHua.setText((String)dspDspCaiPingZuoFaDlg.executeSqlRetObj(sql));
			}catch (Exception e) {
				// On any failure only the stroke field is cleared; a pinyin value already set by
				// this call stays.
				tfBiHua.setText("");
			}
		}
	}
	//是否显示多退监听器
	private class ChangeListenerForMulCp extends AbstractAction{
		@Override
		public void actionPerformed(ActionEvent e) {
			// Keeps the two checkboxes mutually exclusive: ticking this one unticks the other, and
			// unticking it changes nothing.
			Boolean mulCp = (Boolean)paraMulCpAmount.getValue();
			if(mulCp){
				paraMulSelfAmount.setValue(false);
			}
		}
	}
	private class ChangeListenerForMulSelf extends AbstractAction{
		public void actionPerformed(ActionEvent e) {
			Boolean mulCp = (Boolean)paraMulSelfAmount.getValue();
			if(mulCp){
				paraMulCpAmount.setValue(false);
			}
		}
	}
	//检查数据
	private Boolean checkPara(){
		String zfName = (String)paraName.getValue();
		// An empty or null name is rejected, and focus returns to the name field after the message
		// is closed.
		if(zfName == null || "".equals(zfName)){
			JOptionPane.showMessageDialog(AddCaiPingExtZuoFa.this, 
					getMessageSource().getMessage("ModCaiPingDlg.notNullPara", 
							new String[]{paraName.getAttr().getDspName()}), 
					getMessage("Error"),
					JOptionPane.ERROR_MESSAGE);
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					paraName.requestFocus();
				}
			});
			return false;
		}
		//检查同类作法名是否已经存在
		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM CaiPingZuoFaExt\n";
		sql += String.format("WHERE CaiPingZuoFaName = '%s'\n", zfName.replace("'", "''"));
		// Limits the duplicate check to the current parent, for example TY with tyzfTypePid 5 adds
		// "AND LeiBie  = 5"; with no matching case, no filter is added and the name is checked
		// against every row.
		switch (foodTypeFlag) {
		case TY:
			sql += String.format("AND LeiBie  = %d", tyzfTypePid);
			break;
		case DL:
			sql += String.format("AND CaiDaLei  = %d", dlPid);
			break;
		case XL:
			sql += String.format("AND CaiLei  = %d", xlPid);
			break;
		case CP:
			sql += String.format("AND CaiP  = %d", cpPid);
			break;
		default:
			break;
		}
		Integer pid = (Integer)dspDspCaiPingZuoFaDlg.executeSqlRetObj(sql);
		// Any non-null result is treated as an existing record with the same name under this
		// parent.
		if(pid != null){
			JOptionPane.showMessageDialog(AddCaiPingExtZuoFa.this, 
					getMessageSource().getMessage("beanWhitAttrExsit", 
							new String[]{paraName.getAttr().getDspName(),zfName}), 
					getMessage("Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	//提交按钮动作
	private class ActionForCommit extends AbstractAction{
		public ActionForCommit(){
			super(getMessage("AddBeanBaseDlg.commitBtn.title"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing is built or saved unless validation passes.
			if(!checkPara()){
				return;
			}
			CaiPingZuoFaExt zf = new CaiPingZuoFaExt();
			SpringContextAdapter spring = SpringContextAdapter.getInstance();
			// Loads the parent bean by the PID that matches the current type and links it to the
			// new record; the other parent links are left unset.
			switch (getFoodTypeFlag()) {
			case TY:
				zf.setLeiBie((ZuoFaLeiBieExt)spring.loadBean("ZuoFaLeiBieExt", 
						String.format(" WHERE PID = %d",tyzfTypePid)));
				break;
			case DL:
				zf.setCaiDaLei((CaiPingDaiLeiExt)spring.loadBean("CaiPingDaiLeiExt", 
						String.format(" WHERE PID = %d",dlPid)));
				break;
			case XL:
				zf.setCaiLei((CaiPingXiaoLeiExt)spring.loadBean("CaiPingXiaoLeiExt", 
						String.format(" WHERE PID = %d",xlPid)));
				break;
			case CP:
				zf.setCaiP((CaiPingExt)spring.loadBean("CaiPingExt", 
						String.format(" WHERE PID = %d",getCpPid())));
				break;
			default:
				break;
			}
			//自动创建菜品作法ID 
			String sql = "SELECT CaiPingZuoFaID FROM CaiPingZuoFaExt ORDER BY CaiPingZuoFaID ASC";
			// The IDs are compared as strings, so only zero-padded three-digit values match the
			// candidates in the first loop.
			List<String> existIDs = spring.executeSqlRetList(sql);
			//作法ID先取000到899中未使用的
			for(int i = 0; i <= 899;i++){
				String id = String.format("%03d",i);
				if(!existIDs.contains(id)){
					zf.setCaiPingZuoFaID(id);
					break;
				}
			}
			//四位数
			if(zf.getCaiPingZuoFaID() == null){
				Integer id = 999;
				do{
					id++;
					sql = String.format("%d",id);
				}while(existIDs.contains(sql));
				zf.setCaiPingZuoFaID(sql);
			}
			StandardEvaluationContext ctx = new StandardEvaluationContext();
			ctx.setRootObject(zf);
			//计算注入对象
			ExpressionParser parser = new SpelExpressionParser();
			// Each value is bound to #arrtValue and the template calls the matching setter on the
			// root object, for example "#{setJiaGe(#arrtValue)}" calls zf.setJiaGe(value).
			// CaiPingZuoFaID is not in attrs, so the generated ID is never overwritten here.
			for(ParaForInputBase para:paras){
				Object attrValue = para.getValue();
				ctx.setVariable("arrtValue", attrValue);
				Expression exp = parser.parseExpression(String.format("#{set%s(#arrtValue)}", 
						para.getAttr().getName()),new TemplateParserContext());
				exp.getValue(ctx);
			}
			spring.saveOrUpdate(zf);
			//重置录入框
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					paraName.cleanData();
					paraName.requestFocus();
				}
			});
			//刷新对应左面板
			switch (getFoodTypeFlag()) {
			case TY:
				tongYongZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				break;
			case DL:
				daLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				break;
			case XL:
				xiaoLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				break;
			case CP:
				caiPingZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				break;
			default:
				break;
			}
		}
	}
	//取消按钮动作
	private class ActionForCancel extends AbstractAction{
		public ActionForCancel(){
			super(getMessage("AddBeanBaseDlg.cancleBtn.title"));
		}
		//退出当前对话框
		@Override
		public void actionPerformed(ActionEvent e) {
			//隐藏并销毁当前对话框
			AddCaiPingExtZuoFa.this.setVisible(false);
			AddCaiPingExtZuoFa.this.dispose();
		}
	}
	//对应作法面板
	private TongYongZuoFaExtPanel tongYongZuoFaPanel;
	public void setTongYongZuoFaPanel(TongYongZuoFaExtPanel tongYongZuoFaPanel) {
		this.tongYongZuoFaPanel = tongYongZuoFaPanel;
	}
	public TongYongZuoFaExtPanel getTongYongZuoFaPanel() {
		return tongYongZuoFaPanel;
	}
	private DaLeiExtZuoFaPanel daLeiZuoFaPanel;
	public void setDaLeiZuoFaPanel(DaLeiExtZuoFaPanel daLeiZuoFaPanel) {
		this.daLeiZuoFaPanel = daLeiZuoFaPanel;
	}
	public DaLeiExtZuoFaPanel getDaLeiZuoFaPanel() {
		return daLeiZuoFaPanel;
	}
	private XiaoLeiExtZuoFaPanel xiaoLeiZuoFaPanel;
	public void setXiaoLeiZuoFaPanel(XiaoLeiExtZuoFaPanel xiaoLeiZuoFaPanel) {
		this.xiaoLeiZuoFaPanel = xiaoLeiZuoFaPanel;
	}
	public XiaoLeiExtZuoFaPanel getXiaoLeiZuoFaPanel() {
		return xiaoLeiZuoFaPanel;
	}
	private CaiPingExtZuoFaPanel caiPingZuoFaPanel;
	public void setCaiPingZuoFaPanel(CaiPingExtZuoFaPanel caiPingZuoFaPanel) {
		this.caiPingZuoFaPanel = caiPingZuoFaPanel;
	}
	public CaiPingExtZuoFaPanel getCaiPingZuoFaPanel() {
		return caiPingZuoFaPanel;
	}
	//大类ID
	private Integer dlPid;
	public void setDlPid(Integer dlPid) {
		this.dlPid = dlPid;
	}
	public Integer getDlPid() {
		return dlPid;
	}
	//小类ID
	private Integer xlPid;
	public void setXlPid(Integer xlPid) {
		this.xlPid = xlPid;
	}
	public Integer getXlPid() {
		return xlPid;
	}
	//作法类型标志
	private DspCaiPingZuoFa.ZfType foodTypeFlag;
	public void setFoodTypeFlag(DspCaiPingZuoFa.ZfType foodTypeFlag) {
		this.foodTypeFlag = foodTypeFlag;
	}
	public DspCaiPingZuoFa.ZfType getFoodTypeFlag() {
		return foodTypeFlag;
	}
	private Integer cpPid;
	public void setCpPid(Integer cpPid) {
		this.cpPid = cpPid;
	}
	public Integer getCpPid() {
		return cpPid;
	}
}
