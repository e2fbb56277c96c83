/*
 * Shows a table of payment vouchers fetched from a card server for the current shop, and lets the
 * operator audit one unaudited voucher at a time. The query button posts an FDSHCX request and
 * stores the returned Fkpzs array in fkpzArr. reflash then filters that array on a background
 * worker by the audit checkbox and the search text, and swaps the result into data, which the
 * table model reads. The audit button posts FDSHSQ for the selected voucher, then queries again,
 * and refreshes only when both calls succeed. Each checkbox toggle and each edit of the search box
 * also triggers reflash.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HuiYuanFuKuanShenHe extends FunctionItemBase {

	/**
	 * Builds the toolbar above the table. The table stays empty until a query succeeds, because
	 * fkpzArr starts as null.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * View row that was selected before a refresh. It is selected again after the new data is in
	 * place, if it is still in range.
	 */
	private int curRow;
	/**
	 * Counter that tags each refresh, so that when several workers overlap (as during fast typing
	 * in the search box) only the newest one's rows are applied.
	 */
	private int reflashSeq;

	@Override
	public void reflash() {
		curRow = table.getSelectedRow();
		// The checkbox state and search text are captured on the event thread, so the worker
		// filters with the values of this call.
		final int seq = ++reflashSeq;
		final boolean showAudited = cbxAudit.isSelected();
		final String search = tfForSearch.getText();
		new SwingWorker<Void, Void>() {
			private List<Object[]> rows;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// If no query has succeeded yet, rows stays null and done leaves data
					// untouched.
					if(fkpzArr != null) {
						rows = new Vector<Object[]>();
						for (int i = 0; i < fkpzArr.length(); i++) {
							JSONObject fkpzs = fkpzArr.getJSONObject(i);
							// Keeps a voucher when audited ones are shown or its AuditFlag is
							// missing or not 1, and when the search text is empty or occurs in
							// FKID or SQID; for example, search "12" matches FKID "A123".
							if((showAudited || (fkpzs.isNull("AuditFlag") || fkpzs.getInt("AuditFlag") != 1))
									&& (search.isEmpty()
											|| (!fkpzs.isNull("FKID") && fkpzs.getString("FKID").contains(search))
											|| (!fkpzs.isNull("SQID") && fkpzs.getString("SQID").contains(search)))) {
								// Slot order must match colNames and the column widths: 0 FKID, 1
								// SQID, 2 payee, 3 payer, 4 amount, 5 time, 6 operator, 7 audit
								// flag, 8 auditor. Absent fields stay null.
								Object[] row = new Object[9];
								
								if(!fkpzs.isNull("FKID"))
									row[0] = fkpzs.getString("FKID");
								if(!fkpzs.isNull("SQID"))
									row[1] = fkpzs.getString("SQID");
								if(!fkpzs.isNull("ShouKuanFang"))
									row[2] = fkpzs.getString("ShouKuanFang");
								if(!fkpzs.isNull("FuKuanFang"))
									row[3] = fkpzs.getString("FuKuanFang");
								if(!fkpzs.isNull("PayAmt"))
									row[4] = fkpzs.getDouble("PayAmt");
								if(!fkpzs.isNull("PayTime"))
									row[5] = fkpzs.getString("PayTime");
								if(!fkpzs.isNull("OperatorID"))
									row[6] = fkpzs.getString("OperatorID");
								if(!fkpzs.isNull("AuditFlag"))
									row[7] = fkpzs.get("AuditFlag");
								if(!fkpzs.isNull("Auditor"))
									row[8] = fkpzs.getString("Auditor");
								
								rows.add(row);
							}
						}
					}
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// A worker that finishes after a newer one has started is ignored, so stale filter
				// results never overwrite newer ones.
				if (rows != null && seq == reflashSeq) {
					data.clear();
					data.addAll(rows);
				}
				tableModel.fireTableDataChanged();
				// Skips reselection when nothing was selected or the row no longer exists; with
				// curRow 3 and 3 rows, 4 > 3, so it returns.
				if (curRow < 0 || curRow + 1 > data.size()) {
					return;
				}
				table.getSelectionModel().setSelectionInterval(curRow,
						curRow);
				table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
			}
		}.execute();

	}

	private JPanel createBtnPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));

		// 检索项目
		JPanel panelForSearch = new JPanel();
		{
			panelForSearch.setLayout(new BoxLayout(panelForSearch,
					BoxLayout.LINE_AXIS));

			// 检索输入框
			tfForSearch = new TextFieldEx();
			// Drops any inserted string that IDCardManager classifies as a prefix or postfix char,
			// before it reaches the text.
			tfForSearch.setDocument(new PlainDocument() {
				@Override
				public void insertString(int offset, String s, AttributeSet attrs)
						throws BadLocationException {
					if (IDCardManager.isPreFixChar(s)) {
						return;
					} else if (IDCardManager.isPostFixChar(s)) {
						return;
					} 
					super.insertString(offset, s, attrs);
				}
			});
			// Every insert, removal or change refreshes the table, so filtering is live as the
			// user types.
			tfForSearch.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					reflash();
				}
				
				@Override
				public void insertUpdate(DocumentEvent e) {
					reflash();
				}
				
				@Override
				public void changedUpdate(DocumentEvent e) {
					reflash();
				}
			});
			fixSize(tfForSearch, new Dimension(150, 0));
			pb.add(tfForSearch);
		}
		pb.doLayout(panelForSearch);

		chaXunBtn = new JButton(new ChaXunAction());
		chaXunBtn.setIcon(createImageIcon("16-16/dollar.png"));
		
		shenHeBtn = new JButton(new ShenHeAction());
		shenHeBtn.setIcon(createImageIcon("16-16/dollar.png"));
		
		cbxAudit = new JCheckBox(getMessage("HuiYuanJieSuan.sfxsyjshdj"));
		cbxAudit.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
            	reflash();
            }
        });
		cbxAudit.setFocusable(false);
		
		pb.add(chaXunBtn);
		pb.add(shenHeBtn);
		pb.add(cbxAudit);
		pb.add(panelForSearch);
		
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	
	private JPanel createTablePanel() {
		// Column headers come from the display names of the RC_CardFuKuanPingZheng attributes, in
		// the same order as the row slots filled in reflash.
		Obj cardFKPZ = getIwd().getObjByName("RC_CardFuKuanPingZheng");
		
		colNames.add(cardFKPZ.getAttrByName("ID").getDspName());
		colNames.add(cardFKPZ.getAttrByName("FksqID").getDspName());					
		colNames.add(cardFKPZ.getAttrByName("ShouKuanFang").getDspName());		
		colNames.add(cardFKPZ.getAttrByName("FuKuanFang").getDspName());
		colNames.add(cardFKPZ.getAttrByName("PayAmt").getDspName());				
		colNames.add(cardFKPZ.getAttrByName("PayTime").getDspName());	
		colNames.add(cardFKPZ.getAttrByName("OperatorID").getDspName());
		colNames.add(cardFKPZ.getAttrByName("AuditFlag").getDspName());
		colNames.add(cardFKPZ.getAttrByName("Auditor").getDspName());
		tableModel = new HuiYuanJieSuanInfoTableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
					}
				});
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(100);
		cm.getColumn(1).setPreferredWidth(100);
		cm.getColumn(2).setPreferredWidth(120);
		cm.getColumn(3).setPreferredWidth(120);
		cm.getColumn(4).setPreferredWidth(80);
		cm.getColumn(5).setPreferredWidth(130);
		cm.getColumn(6).setPreferredWidth(80);
		cm.getColumn(7).setPreferredWidth(100);
		cm.getColumn(8).setPreferredWidth(80);		

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Read-only model over data and colNames with no storage of its own, so callers must fire a
	 * change event after altering data.
	 */
	private class HuiYuanJieSuanInfoTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}
		
		@Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }
		
		@Override
		public int getRowCount() {
			return data.size();
		}

		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring the column as Boolean lets JTable draw the audit flag as a check box.
			if(columnIndex == 7)
				return Boolean.class;
			
			return super.getColumnClass(columnIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = data.get(rowIndex);
			
			if(colIndex == 7) {
				// a missing audit flag counts as not audited
				return (v[colIndex] != null && (Integer)v[colIndex] == 1);
			}
			return v[colIndex];
		}


	}
	
	private class ChaXunAction extends AbstractAction {

		public ChaXunAction() {
			super(getMessage("HuiYuanJieSuan.chaxun"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			//1.查询
			if(fenDianFuKuan_CX()) {
				//2.更新表格
				reflash();
			}else {
				//3.得到返回结果并弹出消息框
				String resultTips = getMessage("HuiYuanFuKuanShenHe.WebConnFailTips"); 
				JOptionPane.showMessageDialog(owner, resultTips);
			}
		}		
	}
	
	/**
	 * Posts Cmd FDSHCX with the shop id and, on Code "1", replaces fkpzArr with Bills.Fkpzs.
	 * Returns false on a non-200 status, Code "0" or an exception; a 200 reply with no entity or
	 * another code returns true and leaves fkpzArr unchanged.
	 */
	private Boolean fenDianFuKuan_CX() {
		try {
			CardHttpClient client = new CardHttpClient();
			
			JSONObject json = new JSONObject();
			json.put("Cmd", "FDSHCX");
			json.put("ShopID", shopID);
			String entityBody = json.toString();
			
			String rpCode = "";
			JSONObject resposeJson = null;
			HttpResponse response = client.makeRequest(entityBody);
						
			StatusLine status=response.getStatusLine(); 			
	        if(status.getStatusCode() == HttpStatus.SC_OK){ 
	        	HttpEntity responseEntity = response.getEntity();
	        	if (responseEntity != null) {
					BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
					String responseBody = EntityUtils.toString(entity);
					resposeJson = new JSONObject(responseBody);
					rpCode = resposeJson.getString("Code");
					
					if (resposeJson != null) {
						if("1".equals(rpCode)){
							JSONObject bills = resposeJson.getJSONObject("Bills");
							fkpzArr = bills.getJSONArray("Fkpzs");	
						}
						else if("0".equals(rpCode)){
							return false;
						}
					}
	        	}	        	
			}
	        else{
	        	return false;
	        }
	        return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return false;
	}
	

 	private class ShenHeAction extends AbstractAction {
 		
    	public ShenHeAction() {
 			super(getMessage("HuiYuanJieSuan.shenhe"));
 		}
 		
 		@Override
 		public void actionPerformed(ActionEvent e) {
 			// Read from the view, then converted so the following getValueAt calls use model indices.
 			Integer idx = table.getSelectionModel().getMinSelectionIndex();
 			// getMinSelectionIndex is -1 when nothing is selected.
 			if(idx > -1) {
 				int modelRow = table.convertRowIndexToModel(idx);
 				Boolean auditFlag = (Boolean)tableModel.getValueAt(modelRow, 7);
 				// A voucher that is already audited is refused with a message and no request is
 				// sent.
 				if(!auditFlag) {
 					String id = (String)tableModel.getValueAt(modelRow, 0);
 					
 					// 弹出对话框
 					Integer iRet = JOptionPane.showConfirmDialog(owner, 
 							getMessage("HuiYuanJieSuan.shTips", new String[] {id}),
 							getMessage("Tips"),
 							JOptionPane.YES_NO_OPTION, 
 							JOptionPane.QUESTION_MESSAGE);
 	 			    if(JOptionPane.YES_OPTION != iRet) { 	 			    	
 	 			    	return;
 	 			    }
 	 			    
 	 			    // 1.审核
 	 			    Boolean shFlg = fenDianJieSuan_SH(id);
 	 			    // 2.查询
 	 			    Boolean cxFlg = fenDianFuKuan_CX();
 	 			    // The query runs even when the audit failed, but the table is reloaded only
 	 			    // when both calls returned true; otherwise a connection-failure message is
 	 			    // shown.
 	 			    if(shFlg && cxFlg) {
 	 			    	// 3.更新表格
 	 	 			    reflash();
 	 			    }else {
 	 			    	// 4.得到返回结果并弹出消息框
 	 					String resultTips = getMessage("HuiYuanFuKuanShenHe.WebConnFailTips"); 
 	 					JOptionPane.showMessageDialog(owner, resultTips);
 	 			    }
 				}else {
 					// 得到返回结果并弹出消息框
					String resultTips = getMessage("HuiYuanFuKuanShenHe.YiJingShenHe"); 
					JOptionPane.showMessageDialog(owner, resultTips);
 				}
 			} else {
				// 得到返回结果并弹出消息框
				String resultTips = getMessage("HuiYuanFuKuanShenHe.QingXuanZe"); 
				JOptionPane.showMessageDialog(owner, resultTips);
			}
 		}
 	}
 	
 	/**
 	 * Only Code "1" gives true; Code "0", an empty body, an unknown code, non-200 or an exception
 	 * give false.
 	 */
 	private Boolean fenDianJieSuan_SH(String fkId) {
		try {
			CardHttpClient client = new CardHttpClient();

			JSONObject json = new JSONObject();
			json.put("Cmd", "FDSHSQ");
			json.put("ShopID", shopID);
			json.put("Fkid", fkId);
			// OperID sends the logged-in staff member's id with the audit request.
			json.put("OperID", getUser().getStaffID());
			String entityBody = json.toString();

			String rpCode="";
			JSONObject resposeJson=null;	
			HttpResponse response = client.makeRequest(entityBody);

			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity responseEntity = response.getEntity();
				if (responseEntity != null) {
					BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
					String responseBody = EntityUtils.toString(entity);

					resposeJson = new JSONObject(responseBody);
					rpCode = resposeJson.getString("Code");

					if (resposeJson != null) {
						if ("1".equals(rpCode)) {
							return true;
						} else if("0".equals(rpCode)) {
							return false;
						}
					}
				}				
			} else {
				return false;
			}
			return false;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return false;
		
	}

	

	/**
	 * Header names, indexed like the row arrays; filled once in createTablePanel.
	 */
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Rows currently shown; replaced in done, which runs on the event thread.
	 */
	private List<Object[]> data = new Vector<Object[]>();

	private AbstractTableModel tableModel;
	private TextFieldEx tfForSearch;
	private CommonTable table;
	private JButton shenHeBtn;
	private JButton chaXunBtn;
	/**
	 * Voucher array from the last successful query, written by fenDianFuKuan_CX and read by
	 * reflash; null until then.
	 */
	JSONArray fkpzArr=null;
	private JCheckBox cbxAudit;
	/**
	 * Shop id, read once when the panel is created, with an empty string if unset; it is sent with
	 * both requests.
	 */
	private final String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
}
