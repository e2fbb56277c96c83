/*
 * Adds an automatic-dish tab to the member-type edit dialog, beside the general attributes tab,
 * listing timed dish rules stored as Crm_MemberZiDongDianCai rows for the current Crm_member_type.
 * The panel opens in view mode; Edit enables Add, Remove, Save and Cancel and makes cells
 * editable. Typing a dish number or name into a table cell searches CaiPing beans into a side
 * list, and double-clicking a list entry assigns that dish to the selected row. Save deletes every
 * stored row for the type and writes the rows in memory back; Cancel reloads them from the
 * database.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.Crm_MemberZiDongDianCai;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.MaskFormatter;

public class ModMemberType extends ModBeanBaseDlg {

	public ModMemberType(){
		
	}
	
	public ModMemberType(Window owner) {
		super(owner);
	}

	@Override
	/**
	 * 加宽对话框
	 */
	public void init() {
		// The base layout runs first so its preferred size exists; the width then grows by 40
		// pixels, e.g. 400x300 becomes 440x300, and pack resizes the window to it.
		super.init();
		Dimension d = getPreferredSize();
		d.setSize(d.getWidth()+40, d.getHeight());
		setPreferredSize(d);
		pack();
	}

	private ZhiDongDianCaiPanel zhiDongDianCaiPanel = null;

	/**
	 * The attributes panel from the base class becomes the first tab and the automatic-dish panel
	 * the second, both wrapped in an etched-border panel that replaces the plain attributes panel.
	 */
	protected JPanel createAttrPanel(){
		JPanel attrPane = super.createAttrPanel();
		JPanel centerPanel = new JPanel( new BorderLayout() );
		centerPanel.setBorder( BorderFactory.createEtchedBorder() );
		zhiDongDianCaiPanel = new ZhiDongDianCaiPanel();
		
		JTabbedPane tabPanel = new JTabbedPane();
		tabPanel.addTab( getMessage("AddZuoTaiLeiXingDlg.changGui"), attrPane );
		tabPanel.addTab( getMessage("AddZuoTaiLeiXingDlg.zddcsz"), zhiDongDianCaiPanel );
		
		centerPanel.add( tabPanel, BorderLayout.CENTER );
		
		return centerPanel;
	}
	
	private Crm_member_type memberType;
	/**
	 * zhiDongDianCaiPanel is only assigned in createAttrPanel, so this must run after that panel
	 * exists or reflash is called on null.
	 */
	public void setBeanInstane(Object beanInstane) {
		memberType = (Crm_member_type)beanInstane;
		zhiDongDianCaiPanel.reflash(memberType);
	}
	
	public Object getBeanInstane(){
		return memberType;
	}

	@Override
	public void requestFocus(){
		
	}
	
	/**
	 * Holds the table rows, search results and button state for the automatic-dish rules; the
	 * enabled state of the Edit button acts as the view-mode flag for the whole panel.
	 */
	protected class ZhiDongDianCaiPanel extends JPanel{
		private JList caiPinglist;

		public ZhiDongDianCaiPanel() {
			init();
		}

		private void init() {
			this.setLayout( new BorderLayout() );
			this.add( createZDDCPanel(), BorderLayout.CENTER );
		}

		public void reflash(Crm_member_type memberType){
			// Keeps the panel's own reference to the type, which Save and Cancel use later.
			this.memberType = memberType;
			// Builds the dialog title from the base title message and then appends the member type
			// name after a colon.
			String title = getMessageSource().getMessage("ModBeanBaseDlg.title", new String[]{obj.getDspName()});
			title = String.format("%s: %s", title, memberType.getName());
			setTitle(title);
			// Loads only rules whose memberType column equals the type's PID, replacing any
			// unsaved rows in datas.
			String whereSql = String.format("where memberType = %d", memberType.getPID());
			datas = (List<Crm_MemberZiDongDianCai>) SpringContextAdapter.getInstance().
					loadBeans("Crm_MemberZiDongDianCai", whereSql);
			// The table model reads datas directly, so this notification is what makes the new
			// list appear.
			tableModel.fireTableDataChanged();
		}
		
		private void reflashCaiByHao(String caiPingHao){
			// Empty text returns early, so the list keeps the previous search results rather than
			// clearing.
			if( caiPingHao == null || caiPingHao.equals("") ){
				return;
			}
			
			// Single quotes are doubled so typed text stays inside the quoted literal, and %%
			// prints a literal percent, so typing 12 gives " where caiPingID like '%12%'".
			String whereSql = String.format(" where caiPingID like '%%%s%%'", caiPingHao.replace("'", "''"));
			caiPings = (List<CaiPing>) SpringContextAdapter.getInstance().loadBeans("CaiPing", whereSql);
			listModel.removeAllElements();
			for( CaiPing cp : caiPings ){
				listModel.addElement(String.format("%s | %s", cp.getCaiPingID(), cp.getCaiPingName()));
			}
			// Preselecting the first match lets a double-click on the list assign it without a
			// separate single click.
			if( !caiPings.isEmpty() ){
				caiPinglist.setSelectedIndex(0);
			}
		}
		
		private void reflashCaiByMing(String caiPingMing){
			if( caiPingMing == null || caiPingMing.equals("") ){
				return;
			}
			
			String escaped = caiPingMing.replace("'", "''");
			// The same escaped text is matched against both the dish name and the pingYing column,
			// so either spelling finds the dish.
			String whereSql = String.format(" where caiPingName like '%%%s%%' or pingYing like '%%%s%%'",escaped, escaped);
			caiPings = (List<CaiPing>) SpringContextAdapter.getInstance().loadBeans("CaiPing", whereSql);
			listModel.removeAllElements();
			for( CaiPing cp : caiPings ){
				listModel.addElement(String.format("%s | %s", cp.getCaiPingID(), cp.getCaiPingName()));
			}
			if( !caiPings.isEmpty() ){
				caiPinglist.setSelectedIndex(0);
			}
		}
		
		private JPanel createZDDCPanel() {
			logger.trace("enter");
			JPanel zddcPanel = new JPanel( new BorderLayout() );
			
			PanelBuilder pb = new PanelBuilder();
			pb.setInsets( new Insets( 10, 10, 10, 0) );
			// Add, Remove, Save and Cancel start disabled and Edit enabled, which is the view-mode
			// state the other actions restore.
			btnJiaCai = new JButton( new JiaCaiAction() );
			btnJiaCai.setEnabled(false);
			pb.add( btnJiaCai );
			btnShanCai = new JButton( new ShanCaiAction() );
			btnShanCai.setEnabled(false);
			pb.add( btnShanCai );
			
			btnBaoCunCai = new JButton( new BaoCunCaiAction() );
			btnBaoCunCai.setEnabled(false);
			pb.add( btnBaoCunCai );
			btnBianJiCai = new JButton( new BianJiCaiAction() );
			pb.add( btnBianJiCai );
			btnBianJiCai.setEnabled(true);
			btnQuXiaoBianJiCai = new JButton( new QuXiaoBianJiCaiAction() );
			btnQuXiaoBianJiCai.setEnabled(false);
			pb.add( btnQuXiaoBianJiCai );
			
			pb.addHorizontalGlue();
			JPanel btnP = new JPanel();
			btnP.setBorder(BorderFactory.createEtchedBorder());
			pb.doLayout( btnP );
			
			zddcPanel.add( btnP, BorderLayout.NORTH );
			
			colNames.add( getMessage("AddZuoTaiLeiXingDlg.caiPingHao") );
			colNames.add( getMessage("AddZuoTaiLeiXingDlg.caiPingMing") );
			colNames.add( getMessage("AddZuoTaiLeiXingDlg.shuLiang") );
			colNames.add( getMessage("AddZuoTaiLeiXingDlg.danWei") );
			colNames.add( getMessage("AddZuoTaiLeiXingDlg.kaiShiShiJian") );
			colNames.add( getMessage("AddZuoTaiLeiXingDlg.jieShuShiJian") );
			JPanel tablePanel = new JPanel(new BorderLayout());
			zddcPanel.add( tablePanel, BorderLayout.CENTER );
			tablePanel.setBorder(BorderFactory.createEtchedBorder());
			tableModel = new TableModel();
			table = new CommonTable( tableModel );
			table.setColWidth( 1, 200);
			tablePanel.add( new JScrollPane(table), BorderLayout.CENTER );
			
			// The number column's editor works as a search box: each change to its text reruns the
			// CaiPing search, while setValueAt ignores column 0, so the dish is only set by
			// double-clicking the list.
			final JTextField tfCaiHao = new JTextField();
			tfCaiHao.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					reflashCaiByHao(tfCaiHao.getText());
				}
				
				public void insertUpdate(DocumentEvent e) {
					reflashCaiByHao(tfCaiHao.getText());
				}
				
				public void changedUpdate(DocumentEvent e) {
					reflashCaiByHao(tfCaiHao.getText());
				}
			});
			TableColumnModel cm = table.getColumnModel();
			cm.getColumn(0).setCellEditor(new DefaultCellEditor(tfCaiHao));
			
			MaskFormatter formatter = null;
			try {
				// The mask accepts four digits around a colon, so a time is edited as e.g. 08:30,
				// with unfilled digits shown as 0.
				formatter = new MaskFormatter("##:##");
			} catch (ParseException e1) {
				logger.error(StackTraceToString.getExceptionTrace(e1));
			}
			formatter.setPlaceholderCharacter('0');
			JFormattedTextField ssnField = new JFormattedTextField(formatter);
			
			cm.getColumn(4).setCellEditor( new DefaultCellEditor(ssnField) );
			cm.getColumn(5).setCellEditor( new DefaultCellEditor(ssnField) );
			
			// The name column's editor searches by name or pingYing in the same way; its text is
			// never written back to the row.
			final JTextField tfCaiPingMing = new JTextField();
			tfCaiPingMing.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void removeUpdate(DocumentEvent e) {
					reflashCaiByMing(tfCaiPingMing.getText());
				}
				
				@Override
				public void insertUpdate(DocumentEvent e) {
					reflashCaiByMing(tfCaiPingMing.getText());
				}
				
				@Override
				public void changedUpdate(DocumentEvent e) {
					reflashCaiByMing(tfCaiPingMing.getText());
				}
			});
			table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tfCaiPingMing));
			
			listModel = new DefaultListModel();
			caiPinglist = new JList(listModel);
			caiPinglist.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					logger.trace("enter");
					if( e.getClickCount() < 2 ){
						return;
					}
					
					// An enabled Edit button means view mode, so double-clicks change nothing
					// until Edit is pressed.
					if( btnBianJiCai.isEnabled() ){
						return;
					}
					
					int[] selectedRows = table.getSelectedRows();
					if( selectedRows.length == 0 ){
						return;
					}
					int row = selectedRows[0];
					// The first selected table row index is used directly as an index into datas.
					Crm_MemberZiDongDianCai zddc = datas.get(row);
					if( caiPinglist.getSelectedIndex() == -1 ){
						return;
					}
					// caiPings and listModel are rebuilt in the same loop, so the list index
					// matches the dish index.
					CaiPing cp = caiPings.get(caiPinglist.getSelectedIndex());
					zddc.setCai(cp);
					// Assigning a dish also resets the unit to the dish default and the quantity
					// to one, overwriting earlier values.
					zddc.setDanWei(cp.getMoRenDanWei());
					zddc.setShuLiang(BigDecimal.ONE);
					tableModel.fireTableDataChanged();
				}
			});
			JScrollPane jsp = new JScrollPane(caiPinglist);
			PopDlgBase.fixSize( jsp, new Dimension( 200, 0) );
			tablePanel.add( jsp, BorderLayout.EAST );
			return zddcPanel;
		}
		
		private class JiaCaiAction extends AbstractAction{
			JiaCaiAction() {
				super( getMessage("ADD") );
			}
			public void actionPerformed( ActionEvent e ) {
				logger.trace("enter");
				// A new row has quantity zero and no dish; Save refuses to write until a dish is
				// assigned to it.
				Crm_MemberZiDongDianCai zddc = new Crm_MemberZiDongDianCai();
				zddc.setShuLiang( BigDecimal.ZERO );
				datas.add( zddc );
				tableModel.fireTableDataChanged();
			}
		}
		
		private class ShanCaiAction extends AbstractAction{

			ShanCaiAction(){
				super( getMessage("RMV") );
			}
			public void actionPerformed( ActionEvent e ) {
				logger.trace("enter");
				
				int[] rows = table.getSelectedRows();
				// Only the first selected row is removed even if several are selected.
				if( rows.length == 0 || -1 == rows[0] ){
					return;
				}
				
				datas.remove(rows[0]);
				tableModel.fireTableDataChanged();
	
			}
		}
		
		/**
		 * 保存自动点菜之前需要验证bean的完整性
		 *
		 */
		private class BaoCunCaiAction extends AbstractAction{
			BaoCunCaiAction(){
				super( getMessage("SAVE") );
			}
			
			public void actionPerformed( ActionEvent e ){
				// Every row must have a dish; if any lacks one a message is shown and nothing is
				// deleted or saved.
				for( Crm_MemberZiDongDianCai zddc : datas ){
					if( zddc.getCai() == null ){
						JOptionPane.showMessageDialog( ModMemberType.this.getOwner(),
								getMessage("ModZuoTaiLeiXingDlg.emptyCai") );
						return;
					}
				}
				SpringContextAdapter spring = SpringContextAdapter.getInstance();
				String sql = "";
				// Deletes all stored rules for this type so the rows in datas fully replace them,
				// including rows the user removed.
				sql += "DELETE FROM Crm_MemberZiDongDianCai\n";
				sql += String.format("WHERE MemberType = %d\n", memberType.getPID());
				spring.executeUpdateSql(sql);
				
				for( Crm_MemberZiDongDianCai zddc : datas ){
					// Each row is linked both ways, added to the type and given the type as owner,
					// before it is saved.
					memberType.addZiDongDian(zddc);
					zddc.setMemberType(memberType);
					spring.saveOrUpdate(zddc);
				}
				// The type is saved after its rows so its collection of rules is written too.
				spring.saveOrUpdate(memberType);
				// Returns the buttons to view mode, which also locks the table cells again.
				btnQuXiaoBianJiCai.setEnabled(false);
				btnJiaCai.setEnabled(false);
				btnShanCai.setEnabled(false);
				btnBaoCunCai.setEnabled(false);
				
				btnBianJiCai.setEnabled(true);	
			}
		}
		
		private class BianJiCaiAction extends AbstractAction{
			BianJiCaiAction(){
				super( getMessage("EDIT") );
			}
			
			public void actionPerformed( ActionEvent e ){
				logger.trace("enter");
				btnBianJiCai.setEnabled(false);
				btnJiaCai.setEnabled(true);
				btnShanCai.setEnabled(true);
				btnBaoCunCai.setEnabled(true);
				btnQuXiaoBianJiCai.setEnabled(true);
			}
		}
		
		private class QuXiaoBianJiCaiAction extends AbstractAction{
			QuXiaoBianJiCaiAction(){
				super( getMessage("Cancel") );
			}
			
			public void actionPerformed( ActionEvent e ){
				logger.trace("enter");
				// Reloading from the database throws away every unsaved addition, removal and
				// edit.
				reflash( memberType );
				btnQuXiaoBianJiCai.setEnabled(false);
				btnJiaCai.setEnabled(false);
				btnShanCai.setEnabled(false);
				btnBaoCunCai.setEnabled(false);
				
				btnBianJiCai.setEnabled(true);
			}
		}
		
		class TableModel extends DefaultTableModel {

			public int getColumnCount() {
				return colNames.size();
			}

			public String getColumnName( int col ) {
				return colNames.get( col );
			}

			/**
			 * Reporting BigDecimal for the quantity column lets the table pick a numeric editor
			 * and pass a BigDecimal to setValueAt.
			 */
			public Class<?> getColumnClass( int columnIndex ) {
				if( columnIndex == 2 ){
					return BigDecimal.class;
				}
				return String.class;
			}
			
			public int getRowCount() {
				return datas.size();
			}

			public Object getValueAt( int row, int col ) {
				logger.trace("enter");
				// Rows past the end of datas return null instead of throwing while the table is
				// refreshing.
				if( row >= datas.size() ){
					return null;
				}
				Crm_MemberZiDongDianCai zddc = datas.get(row);
				CaiPing caiPing = zddc.getCai();
				switch( col ){
				case 0:
					return caiPing ==null?null:zddc.getCai().getCaiPingID();
				case 1:
					return caiPing ==null?null:zddc.getCai().getCaiPingName();
				case 2:
					return zddc.getShuLiang();
				case 3:
					return zddc.getDanWei();
				case 4:{
					// The start time is held in the ZiDongDianCaiID field; an empty value is shown
					// as 00:00.
					String kssj = zddc.getZiDongDianCaiID();
					if( kssj == null || kssj.trim().equals("") ){
						kssj = "00:00";
					}
					return kssj;
				}
				case 5:{
					// The end time is held in the ZiDongDianCaiName field; an empty value is shown
					// as 23:59.
					String jssj = zddc.getZiDongDianCaiName();
					if( jssj == null || jssj.trim().equals("") ){
						jssj = "23:59";
					}
					return jssj;

				}
					
				default:
					break;
				}
				
				return null;
			}
			
			

			public void setValueAt( Object value, int row, int col ) {
				logger.trace("enter");
				if( row >= datas.size() ){
					return;
				}
				Crm_MemberZiDongDianCai zddc = datas.get(row);
				// Only quantity, start time and end time are stored; edits to columns 0, 1 and 3
				// are dropped here.
				switch( col ){
				case 2:
					zddc.setShuLiang( (BigDecimal) value );
					break;
				case 4:
					zddc.setZiDongDianCaiID( (String) value );
					break;
				case 5:
					zddc.setZiDongDianCaiName( (String) value );
					break;
					
				default:
					break;
				}
				fireTableCellUpdated( row, col );
			}

			public boolean isCellEditable( int row, int col ) {
				if( btnBianJiCai.isEnabled() ){
					return false;
				}
				// The unit column is never editable; its value only comes from the dish default on
				// double-click.
				if( col == 3 ){
					return false;
				}
				if( row >= datas.size() ){
					return false;
				}
				return true;
			}
		}
		
		
		/**
		 * Dishes from the latest search, in the same order as the entries of listModel.
		 */
		private List<CaiPing> caiPings = new Vector<CaiPing>();
		private DefaultListModel listModel;

		private CommonTable table;
		private Vector<String> colNames = new Vector<String>();
		/**
		 * The rule rows shown in the table, one row per entry; reflash replaces the whole list.
		 */
		private List<Crm_MemberZiDongDianCai> datas = new Vector<Crm_MemberZiDongDianCai>();
		private AbstractTableModel tableModel;
		private JButton btnJiaCai;
		private JButton btnShanCai;
		private JButton btnBaoCunCai;
		private JButton btnBianJiCai;
		private JButton btnQuXiaoBianJiCai;
		private Crm_member_type memberType;
	}
}
