/*
 * Modal Swing dialog that shows one CaiPingZuoFaExt record and edits it. init builds a key-bound
 * button bar and a two-column grid of attribute inputs. reflash loads the record by PID and fills
 * each input by calling the matching getter through SpEL. Commit checks the name, writes every
 * input back through the matching setter, saves the record and refreshes whichever of the four
 * owner panels foodTypeFlag selects. Previous and Next move the selection in that panel's table
 * and reload from the row's PID. Before the dialog is used, the caller must set the panels, the
 * flag and dspDspCaiPingZuoFaDlg, and init must run before reflash.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPingZuoFaExt;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * <p>
 * Title: 修改菜品做法
 * </p>
 * <p>
 * Description: 用于显示彩屏做法扩展类对象详情，并可以进行修改
 * </p>
 * <p>
 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
 * </p>
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class ModCaiPingExtZuoFa extends PopDlgBase {

	public ModCaiPingExtZuoFa() {
		super();
	}

	// 窗口
	public ModCaiPingExtZuoFa(Window owner) {
		super(owner);
	}

	// The order matters because createAttrPanel fills attrs, paras and the named input fields that
	// reflash and the listeners read later. pack is called after setPreferredSize so the fixed
	// 500x300 size is actually applied.
	public void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createBtnPanel(), BorderLayout.NORTH);
		getContentPane().add(createAttrPanel(), BorderLayout.CENTER);
		// Title
		setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title",
				new String[] { obj.getDspName() }));
		// 模式窗口
		setModal(true);
		// 不允许改变窗口大小
		setResizable(false);
		// 默认窗口大小
		setPreferredSize(new Dimension(500, 300));
		// 按preferredSize重新设置窗口大小
		this.pack();
		// 居中显示
		this.setLocationRelativeTo(null);
	}

	/**
	 * <p>
	 * Description: 重新载入彩品做法类对象【依据就是彩品做法类对象PID】
	 * </p>
	 * 
	 * @param zfPid
	 *            彩品做法类对象PID【可以根据PID直接取得彩品做法类对象】
	 */
	public void reflash(Integer zfPid) {

		// 取得彩品做法类对象并填充界面显示
		String whereSql = String.format("where PID = %d", zfPid);
		// zf is replaced on every call, so Previous, Next and Commit always work on the record
		// loaded last. For example, zfPid 12 builds the clause "where PID = 12".
		zf = (CaiPingZuoFaExt) spring.loadBean("CaiPingZuoFaExt", whereSql);
		ExpressionParser parser = new SpelExpressionParser();
		for (int i = 0; i < paras.size(); i++) {

			// Each input is filled from a SpEL template built from its attribute name. For JiaGe
			// the template is "#{getJiaGe()}", evaluated with zf as root, so the getter's result
			// goes into the input.
			ParaForInputBase para = paras.get(i);
			// 拼装表达式，内容为：#{get属性名()}
			Expression exp = parser.parseExpression(
					String.format("#{get%s()}", para.getAttr().getName()),
					new TemplateParserContext());
			para.setValue(exp.getValue(zf));

		}

		// 光标定位菜品做法名称
		SwingUtilities.invokeLater(new Runnable() {

			// Deferring the focus request to a later event-queue pass lets it run after the
			// current event and any pending layout are done.
			@Override
			public void run() {
				paraName.requestFocus();
			}
		});
	}

	/**
	 * <p>
	 * Description: 设置对话框，设置该属性用于主界面刷新调用
	 * </p>
	 * 
	 * @param dspDspCaiPingZuoFaDlg
	 *            对话框
	 */
	public void setDspDspCaiPingZuoFaDlg(
			DspCaiPingExtZuoFa dspDspCaiPingZuoFaDlg) {
		this.dspDspCaiPingZuoFaDlg = dspDspCaiPingZuoFaDlg;
	}

	public DspCaiPingExtZuoFa getDspDspCaiPingZuoFaDlg() {
		return dspDspCaiPingZuoFaDlg;
	}

	/**
	 * <p>
	 * Description: 创建按钮栏
	 * </p>
	 * 
	 * @return 按钮栏
	 */
	private JPanel createBtnPanel() {
		logger.trace("enter");
		// A no-argument GridLayout puts every button in one row with equal widths.
		JPanel btnPanel = new JPanel(new GridLayout());
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		// In the NORTH slot only the height of 50 counts; the width 0 is stretched to the dialog's
		// width.
		btnPanel.setPreferredSize(new Dimension(0, 50));
		JButton btn = new JButton(new ActionForPreRecode());
		// The key name is appended to the action's label, e.g. "<label>(F1)", and the base class
		// binds the same key to the button.
		btn.setText(String.format("%s(F1)", btn.getText()));
		btnPanel.add(btn);
		addHotKeyForBtn(btn, KeyEvent.VK_F1);
		btn = new JButton(new ActionForNextRecode());
		btn.setText(String.format("%s(F2)", btn.getText()));
		btnPanel.add(btn);
		addHotKeyForBtn(btn, KeyEvent.VK_F2);
		JButton btnForCommit = new JButton(new ActionForCommit());
		btnForCommit.setText(String.format("%s(F3)", btnForCommit.getText()));
		btnPanel.add(btnForCommit);
		addHotKeyForBtn(btnForCommit, KeyEvent.VK_F3);
		JButton btnForCancel = new JButton(new ActionForCancel());
		btnForCancel
				.setText(String.format("%s(ESC)", btnForCancel.getText()));
		btnPanel.add(btnForCancel);
		addHotKeyForBtn(btnForCancel, KeyEvent.VK_ESCAPE);
		return btnPanel;
	}

	/**
	 * <p>
	 * Description: 创建属性栏
	 * </p>
	 * 
	 * @return 属性栏
	 */
	private JPanel createAttrPanel() {
		// 构建属性
		// 名称
		attrs.add(getObj().getAttrByName("CaiPingZuoFaName"));
		// BuMen is added only when the app model is not HOTEL_EASY, so in that model every later
		// input sits one grid position earlier.
		if (QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY) {
			// 部门
			attrs.add(getObj().getAttrByName("BuMen"));
		}
		// 加格
		attrs.add(getObj().getAttrByName("JiaGe"));
		// 成本加格
		attrs.add(getObj().getAttrByName("ChengBenJiaGe"));
		// 是否乘以数量
		attrs.add(getObj().getAttrByName("ShiFuoChenYuShuLiang"));
		// 多量售量自增
		attrs.add(getObj().getAttrByName("MulSelfAmount"));
		// 可用打折
		attrs.add(getObj().getAttrByName("CanYiDaZhe"));
		// 收取服务费
		attrs.add(getObj().getAttrByName("ShouQiFuWuWei"));
		// 单位
		attrs.add(getObj().getAttrByName("Unit"));
		// 拼音码
		attrs.add(getObj().getAttrByName("PingYing"));
		// 笔划
		attrs.add(getObj().getAttrByName("BiHua"));
		// 名称2
		attrs.add(getObj().getAttrByName("CaiPingZuoFaName2"));
		// 名称3
		attrs.add(getObj().getAttrByName("CaiPingZuoFaName3"));
		PanelBuilder pb = new PanelBuilder();
		// This constraint template is handed to the PanelBuilder: cells fill both directions with
		// insets of 3 on the top and left.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 3, 0, 0), 0, 0));
		Attr attr;
		ParaForInputBase para;
		for (int i = 0; i < attrs.size(); i++) {

			attr = attrs.get(i);
			para = createParaForInput(attr);
			// References to these inputs are kept because the listeners, checkPara and PinYingL
			// use them. CaiPingZuoFaName, ShiFuoChenYuShuLiang, MulSelfAmount, PingYing and BiHua
			// must therefore all be present in attrs.
			if (attr.getName().equals("CaiPingZuoFaName")) {

				paraName = para;
			} else if (attr.getName().equals("ShiFuoChenYuShuLiang")) {

				paraMulCpAmount = para;
			} else if (attr.getName().equals("MulSelfAmount")) {

				paraMulSelfAmount = para;
			} else if (attr.getName().equals("PingYing")) {

				paraPingYing = para;
			} else if (attr.getName().equals("BiHua")) {

				paraBiHua = para;
			}
			// 类型为[外键]类型的属性
			if (attr.getName().equals("BuMen")) {

				((ParaForInputOtherObj) para).setShowOtherShopBean(true);
			}
			// 设置标签统一的大小
			fixSize(para.getLabel(), new Dimension(120, 20));
			// paras keeps the same order as attrs. reflash and Commit walk it in this order.
			paras.add(para);
			//添加到布局里面
			if (i > 0 && (i + 1) % 2 == 0) {

				// Odd indices end a row, so inputs pair up two per line: i=0 add, i=1 addLn, i=2
				// add, i=3 addLn.
				pb.addLn(para.getContentPanel());
			} else {

				pb.add(para.getContentPanel());
			}
		}
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		// These casts assume the boolean attributes render as check boxes and the name renders as
		// a text field.
		JCheckBox cbxMulCp = (JCheckBox) paraMulCpAmount.getComponent();
		JCheckBox cbxMulSelf = (JCheckBox) paraMulSelfAmount.getComponent();
		JTextField tfName = (JTextField) paraName.getComponent();
		// 汉字转拼音码
		tfName.getDocument().addDocumentListener(new PinYingL());
		// 响应是否乘以数量’以后，将’多量售量自增’去除
		cbxMulCp.addActionListener(new ChangeListenerForMulCp());
		// 响应’多量售量自增’以后，将是否乘以数量去除
		cbxMulSelf.addActionListener(new ChangeListenerForMulSelf());
		return panel;
	}

	/**
	 * <p>
	 * Description: 检测输入项，主要就是检测做法名称是否存在，相同就不允许
	 * </p>
	 * 
	 * @return 是否合规
	 */
	private Boolean checkPara() {

		// 检查名称
		// 彩品做法名称
		String zfName = (String) paraName.getValue();
		// An empty or null name is rejected before any query runs, and focus is sent back to the
		// name input.
		if (zfName == null || "".equals(zfName)) {

			JOptionPane.showMessageDialog(this, getMessageSource().getMessage(
					"ModCaiPingDlg.notNullPara",
					new String[] { paraName.getAttr().getDspName() }),
					getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			// 光标定位彩品名称
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					paraName.requestFocus();
				}
			});
			return false;
		}

		// 完善SQL语句，查询彩品做法名称是否存在
		String sql = "";
		// The query looks for another record with the same name. Single quotes are doubled, so the
		// name O'Brien is sent as 'O''Brien'.
		sql += "SELECT PID\n";
		sql += "FROM CaiPingZuoFaExt\n";
		// 单引号转义，防止SQL注入
		sql += String.format("WHERE CaiPingZuoFaName = '%s'\n",
				zfName.replace("'", "''"));
		// 归属去向
		if (zf.getLeiBie() != null) {
			// Uniqueness is scoped by the first non-null owner among LeiBie, CaiDaLei, CaiLei and
			// CaiP. If all four are null, no AND clause is added and the name is checked across
			// the whole table.
			sql += String.format("AND LeiBie  = %d", zf.getLeiBie().getPID());
		} else if (zf.getCaiDaLei() != null) {
			sql += String.format("AND CaiDaLei  = %d", zf.getCaiDaLei()
					.getPID());
		} else if (zf.getCaiLei() != null) {
			sql += String.format("AND CaiLei  = %d", zf.getCaiLei().getPID());
		} else if (zf.getCaiP() != null) {
			sql += String.format("AND CaiP  = %d", zf.getCaiP().getPID());
		}
		// A match whose PID equals zf's own PID is not treated as a duplicate, so saving a record
		// under its unchanged name passes. Requires dspDspCaiPingZuoFaDlg to have been set.
		Integer pid = (Integer) dspDspCaiPingZuoFaDlg.executeSqlRetObj(sql);
		if (pid != null && pid.compareTo(zf.getPID()) != 0) {

			JOptionPane.showMessageDialog(this, getMessageSource().getMessage(
					"beanWhitAttrExsit",
					new String[] { paraName.getAttr().getDspName(), zfName }),
					getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * <p>
	 * Description: 设置通用彩品做法扩展面板
	 * </p>
	 * 
	 * @param tongYongZuoFaPanel
	 *            通用彩品做法扩展面板
	 */
	public void setTongYongZuoFaPanel(TongYongZuoFaExtPanel tongYongZuoFaPanel) {
		this.tongYongZuoFaPanel = tongYongZuoFaPanel;
	}

	public TongYongZuoFaExtPanel getTongYongZuoFaPanel() {
		return tongYongZuoFaPanel;
	}

	/**
	 * <p>
	 * Description: 设置大类彩品做法扩展面板
	 * </p>
	 * 
	 * @param daLeiZuoFaPanel
	 *            大类彩品做法扩展面板
	 */
	public void setDaLeiZuoFaPanel(DaLeiExtZuoFaPanel daLeiZuoFaPanel) {
		this.daLeiZuoFaPanel = daLeiZuoFaPanel;
	}

	public DaLeiExtZuoFaPanel getDaLeiZuoFaPanel() {
		return daLeiZuoFaPanel;
	}

	/**
	 * <p>
	 * Description: 设置小类彩品做法扩展面板
	 * </p>
	 * 
	 * @param xiaoLeiZuoFaPanel
	 *            小类彩品做法扩展面板
	 */
	public void setXiaoLeiZuoFaPanel(XiaoLeiExtZuoFaPanel xiaoLeiZuoFaPanel) {
		this.xiaoLeiZuoFaPanel = xiaoLeiZuoFaPanel;
	}

	public XiaoLeiExtZuoFaPanel getXiaoLeiZuoFaPanel() {
		return xiaoLeiZuoFaPanel;
	}

	/**
	 * <p>
	 * Description: 设置彩品彩品做法扩展面板
	 * </p>
	 * 
	 * @param caiPingZuoFaPanel
	 *            彩品彩品做法扩展面板
	 */
	public void setCaiPingZuoFaPanel(CaiPingExtZuoFaPanel caiPingZuoFaPanel) {
		this.caiPingZuoFaPanel = caiPingZuoFaPanel;
	}

	public CaiPingExtZuoFaPanel getCaiPingZuoFaPanel() {
		return caiPingZuoFaPanel;
	}

	/**
	 * <p>
	 * Description: 设置彩品做法面板类型，以此来决定是彩品大类、小类还是做法
	 * </p>
	 * 
	 * @param foodTypeFlag
	 *            彩品类型标记(彩品大类、小类还是做法)
	 */
	public void setFoodTypeFlag(DspCaiPingZuoFa.ZfType foodTypeFlag) {
		this.foodTypeFlag = foodTypeFlag;
	}

	public DspCaiPingZuoFa.ZfType getFoodTypeFlag() {
		return foodTypeFlag;
	}

	/**
	 * <p>
	 * Title:ModCaiPingExtZuoFa
	 * </p>
	 * <p>
	 * Description:用于彩屏做法的上一条操作
	 * </p>
	 * <p>
	 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
	 * </p>
	 */
	protected class ActionForPreRecode extends AbstractAction {

		public ActionForPreRecode() {
			super(getMessage("ModBeanBaseDlg.preBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// The switch picks the data list and table of the panel that matches foodTypeFlag. The
			// two must stay index-aligned for the row lookup below to fetch the right record.
			JTable table = null;
			List<Object[]> data = null;
			// 获取数据
			switch (foodTypeFlag) {

			case DL:
				data = daLeiZuoFaPanel.getData();
				table = daLeiZuoFaPanel.getTable();
				break;
			case XL:
				data = xiaoLeiZuoFaPanel.getData();
				table = xiaoLeiZuoFaPanel.getTable();
				break;
			case CP:
				data = caiPingZuoFaPanel.getData();
				table = caiPingZuoFaPanel.getTable();
				break;
			case TY:
				data = tongYongZuoFaPanel.getData();
				table = tongYongZuoFaPanel.getTable();
			}
			// 找到位置
			int curRow = table.getSelectedRows()[0];
			// 不能是第一行
			if (curRow == 0) {

				// Only the first selected row is used, and at least one row is assumed to be
				// selected. Row 0 shows a tip and stops.
				JOptionPane.showMessageDialog(getContentPane(),
						getMessage("ModBeanBaseDlg.preBtn.error"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// 上一行
			curRow--;
			table.setRowSelectionInterval(curRow, curRow);
			// 修改彩品做法类对象
			Object[] zuofaObj = data.get(curRow);
			// The last element of each row array holds the PID. For example, a row {name, price,
			// 12} reloads record 12 and refills every input.
			reflash((Integer) zuofaObj[zuofaObj.length - 1]);
		}

	}

	/**
	 * <p>
	 * Title:ModCaiPingExtZuoFa
	 * </p>
	 * <p>
	 * Description:用于彩屏做法的下一条操作
	 * </p>
	 * <p>
	 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
	 * </p>
	 */
	protected class ActionForNextRecode extends AbstractAction {

		public ActionForNextRecode() {
			super(getMessage("ModBeanBaseDlg.nextBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			JTable table = null;
			List<Object[]> data = null;
			// 获取数据
			switch (foodTypeFlag) {

			case DL:
				data = daLeiZuoFaPanel.getData();
				table = daLeiZuoFaPanel.getTable();
				break;
			case XL:
				data = xiaoLeiZuoFaPanel.getData();
				table = xiaoLeiZuoFaPanel.getTable();
				break;
			case CP:
				data = caiPingZuoFaPanel.getData();
				table = caiPingZuoFaPanel.getTable();
				break;
			case TY:
				data = tongYongZuoFaPanel.getData();
				table = tongYongZuoFaPanel.getTable();
			}
			// 找到位置
			int curRow = table.getSelectedRows()[0];
			// 不能是最后一行
			if (curRow == data.size() - 1) {

				// The last row, data.size() - 1, shows a tip instead of moving. A one-row list
				// stops here at once.
				JOptionPane.showMessageDialog(getContentPane(),
						getMessage("ModBeanBaseDlg.nextBtn.error"),
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// 下一行
			curRow++;
			table.setRowSelectionInterval(curRow, curRow);
			// 修改彩品做法类对象
			Object[] zuofaObj = data.get(curRow);
			reflash((Integer) zuofaObj[zuofaObj.length - 1]);
		}

	}

	/**
	 * <p>
	 * Title:ModCaiPingExtZuoFa
	 * </p>
	 * <p>
	 * Description:确定按钮
	 * </p>
	 * <p>
	 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
	 * </p>
	 */
	private class ActionForCommit extends AbstractAction {

		public ActionForCommit() {
			super(getMessage("AddBeanBaseDlg.commitBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// 检查输入项
			if (!checkPara()) {

				return;
			}
			// 应用表达式设置值
			StandardEvaluationContext ctx = new StandardEvaluationContext();
			// Each input value is bound to the variable arrtValue, and a setter template such as
			// "#{setJiaGe(#arrtValue)}" is evaluated against zf. The variable name must be spelled
			// identically in both places.
			ctx.setRootObject(zf);
			ExpressionParser parser = new SpelExpressionParser();
			for (ParaForInputBase para : paras) {

				Object attrValue = para.getValue();
				ctx.setVariable("arrtValue", attrValue);
				Expression exp = parser.parseExpression(String.format(
						"#{set%s(#arrtValue)}", para.getAttr().getName()),
						new TemplateParserContext());
				exp.getValue(ctx);
			}
			// 保存
			spring.saveOrUpdate(zf);

			// 刷新对应的彩屏做法面板
			switch (foodTypeFlag) {

			case DL:
				// Only the panel matching foodTypeFlag is refreshed; the others keep their current
				// data.
				daLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				break;
			case XL:
				// 数据刷新
				xiaoLeiZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				break;
			case CP:
				// 数据刷新
				caiPingZuoFaPanel.reflashZuoFaPanel(zf.getPID());
				break;
			case TY:
				// 数据刷新
				tongYongZuoFaPanel.reflashZuoFaPanel(zf.getPID());
			}
		}

	}

	/**
	 * <p>
	 * Title:ModCaiPingExtZuoFa
	 * </p>
	 * <p>
	 * Description:取消按钮
	 * </p>
	 * <p>
	 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
	 * </p>
	 */
	private class ActionForCancel extends AbstractAction {

		public ActionForCancel() {
			super(getMessage("AddBeanBaseDlg.cancleBtn.title"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// The dialog is hidden and then disposed, releasing its native window resources.
			// Nothing is saved on this path.
			ModCaiPingExtZuoFa.this.setVisible(false);
			ModCaiPingExtZuoFa.this.dispose();
		}
	}

	/**
	 * <p>
	 * Title:ModCaiPingExtZuoFa
	 * </p>
	 * <p>
	 * Description:是否乘以数量的监听器
	 * </p>
	 * <p>
	 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
	 * </p>
	 */
	private class ChangeListenerForMulCp extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The two check boxes exclude each other: ticking this one clears MulSelfAmount, while
			// unticking it changes nothing.
			Boolean mulCp = (Boolean) paraMulCpAmount.getValue();
			if (mulCp) {

				paraMulSelfAmount.setValue(false);
			}
		}
	}

	/**
	 * <p>
	 * Title:ModCaiPingExtZuoFa
	 * </p>
	 * <p>
	 * Description:多量售量自增的监听器
	 * </p>
	 * <p>
	 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
	 * </p>
	 */
	private class ChangeListenerForMulSelf extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {

			// This mirrors the listener above: ticking MulSelfAmount clears ShiFuoChenYuShuLiang.
			Boolean mulCp = (Boolean) paraMulSelfAmount.getValue();
			if (mulCp) {

				paraMulCpAmount.setValue(false);
			}
		}
	}

	/**
	 * <p>
	 * Title:ModCaiPingExtZuoFa
	 * </p>
	 * <p>
	 * Description:拼音码的监听器
	 * </p>
	 * <p>
	 * Package:com.bralarel.client.CaiPinGuanLi.zuoFa
	 * </p>
	 */
	private class PinYingL implements DocumentListener {

		private JTextField tfInName;
		private JTextField tfInPinYing;
		private JTextField tfBiHua;

		/*
		 * 构造 
		 */
		public PinYingL() {

			// The constructor reads the name, pinyin and stroke components, so it can only be
			// created after paraName, paraPingYing and paraBiHua are assigned. That is why it is
			// registered at the end of createAttrPanel.
			tfInName = (JTextField) paraName.getComponent();
			tfInPinYing = (JTextField) paraPingYing.getComponent();
			tfBiHua = (JTextField) paraBiHua.getComponent();
		}

		public void removeUpdate(DocumentEvent e) {

			// Insert, remove and attribute changes all recompute both derived fields from the
			// whole current name.
			upgSpell();
		}

		public void insertUpdate(DocumentEvent e) {

			upgSpell();
		}

		public void changedUpdate(DocumentEvent e) {

			upgSpell();
		}

		/**
		 * <p>
		 * Description:自动生成汉字对应的拼音码 <br>
		 * 1.先取得中文的拼音码<br>
		 * 2.取得笔画数<br>
		 * </p>
		 * 
		 */
		private void upgSpell() {

			try {

				// The pinyin field is set first, so it stays filled even if the stroke query below
				// fails.
				String str = converterToFirstSpell(tfInName.getText());
				tfInPinYing.setText(str);
				// 单引号转义，防止SQL注入
				String sql = String.format("SELECT REPLACE("
						+ "[dbo].GetFirstStroke('%s'),'0','')", tfInName
						.getText().replace("'", "''"));
				// The database function GetFirstStroke is called on the name, and every '0' is
				// stripped from its result before it is shown. Any exception on this path clears
				// only the stroke field.
				tfBiHua.setText((String) dspDspCaiPingZuoFaDlg
						.executeSqlRetObj(sql));
			} catch (Exception e) {

				tfBiHua.setText("");
			}
		}
	}

	// 待修改彩品做法类的属性
	private List<Attr> attrs = new Vector<Attr>();

	// 对应属性的输入框
	private List<ParaForInputBase> paras = new Vector<ParaForInputBase>();

	// 名称输入框
	private ParaForInputBase paraName;

	// 是否乘与数量输入框
	private ParaForInputBase paraMulCpAmount;

	// 多量售量自增输入框
	private ParaForInputBase paraMulSelfAmount;

	// 拼音码输入框
	private ParaForInputBase paraPingYing;

	// 笔画输入框
	private ParaForInputBase paraBiHua;

	// 当前彩品做法类对象【只有一个】
	private CaiPingZuoFaExt zf;

	// The list dialog whose executeSqlRetObj runs the duplicate-name query and the stroke query.
	// It must be set before the user types or commits.
	private DspCaiPingExtZuoFa dspDspCaiPingZuoFaDlg;

	// 通用彩品做法扩展面板
	private TongYongZuoFaExtPanel tongYongZuoFaPanel;

	// 大类彩品做法扩展面板
	private DaLeiExtZuoFaPanel daLeiZuoFaPanel;

	// 小类彩品做法扩展面板
	private XiaoLeiExtZuoFaPanel xiaoLeiZuoFaPanel;

	// 彩品彩品做法扩展面板
	private CaiPingExtZuoFaPanel caiPingZuoFaPanel;

	// 彩品做法类型标记(通用、大类、小类还是彩品)
	private DspCaiPingZuoFa.ZfType foodTypeFlag;

	// spring操作工具类
	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

}
