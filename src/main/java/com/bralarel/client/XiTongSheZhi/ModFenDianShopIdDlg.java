/*
 * Shows a modal dialog where the user picks a shop from a list. If a remote call accepts the
 * change, the current shop id and name are replaced with the picked ones. The caller sets the JSON
 * list before init, and sets the two input fields and a follow-up button before the user commits.
 * init fills data, which ShopInfoTableModel reads to show a read-only two-column table.
 * CommitAction sends the old and new ids through fenDianBianHao_XG, which leaves any error text in
 * resultTips for the message box.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ModFenDianShopIdDlg extends PopDlgBase {
	public ModFenDianShopIdDlg() {
		super();
	}

	public ModFenDianShopIdDlg(Window owner) {
		super(owner);
	}

	public ParaForInputBase getShopID() {
		return shopIdInput;
	}
	public void setShopID(ParaForInputBase shopID) {
		this.shopIdInput = shopID;
	}
	public ParaForInputBase getShopName() {
		return shopNameInput;
	}
	public void setShopName(ParaForInputBase shopName) {
		this.shopNameInput = shopName;
	}
	public JSONArray getShopArr() {
		return shopArr;
	}
	public void setShopArr(JSONArray shopArr) {
		this.shopArr = shopArr;
	}
	public JButton getBtnPreCommit() {
		return btnPreCommit;
	}
	public void setBtnPreCommit(JButton btnPreCommit) {
		this.btnPreCommit = btnPreCommit;
	}
	
	/**
	 * Rows are loaded after the table model exists; a null shopArr keeps the table empty. A JSON
	 * error stops loading at that row and is only logged, so rows read before it stay.
	 */
	public void init() {
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(createTablePanel(), BorderLayout.CENTER);
		this.getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);

		this.setTitle(getMessage("QiYeXinXi.fdcs"));
		this.setModal(true);
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		
		// 将页面传过来的值付值
		try {
			if (shopArr != null) {
				data.clear();
				for (int i = 0; i < shopArr.length(); i++) {
					JSONObject sqms = shopArr.getJSONObject(i);
					// Only slots 0 and 1 are filled and read; a missing or JSON-null ShopId or
					// ShopName leaves its cell null.
					Object[] row = new Object[9];
					if (!sqms.isNull("ShopId")) {
						row[0] = sqms.getString("ShopId");
					}
					if (!sqms.isNull("ShopName")) {
						row[1] = sqms.getString("ShopName");
					}

					data.add(row);
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	
	private JPanel createSouthPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		btnCommit = new JButton(new CommitAction());
		pb.add(btnCommit);
		pb.addHorizontalGlue();
		btnCancel = new JButton(new CancelAction());
		pb.add(btnCancel);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	
	// 分店修改逻辑
	private Boolean fenDianBianHao_XG(String oldShopId, String oldShopName,
			String newShopId) {

		// Posts a JSON command with the old id, old name and new id through CardHttpClient, then
		// reads the reply's Code: '1' means accepted, and '0' means refused, with the reason taken
		// from Detail. A non-200 status or any exception, including a reply without Code or one
		// that is not valid JSON, returns false with the connection-failure message in resultTips.
		// An empty body or any other Code value returns true.
		try {
			CardHttpClient client = new CardHttpClient();
			JSONObject json = new JSONObject();
			json.put("Cmd", "FDDHXG");
			json.put("OldShopID", oldShopId);
			json.put("OldShopName", oldShopName);
			json.put("NewShopID", newShopId);
			String entityBody = json.toString();
			String rpCode = "";

			JSONObject resposeJson = null;
			HttpResponse response = client.makeRequest(entityBody);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				resultTips = getMessage("QiYeXinXi.WebConnFailTips");
				return false;
			}

			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
				String responseBody = EntityUtils.toString(entity);
				resposeJson = new JSONObject(responseBody);
				rpCode = resposeJson.getString("Code");
				if (resposeJson != null) {
					if ("1".equals(rpCode)) {
						return true;
					} else if ("0".equals(rpCode)) {
						resultTips = resposeJson.getString("Detail");
						return false;
					}
				}
			}
			return true;
		} catch (Exception e) {
			resultTips = getMessage("QiYeXinXi.WebConnFailTips");
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}

	}
	
	private class CommitAction extends AbstractAction{
		public CommitAction(){
			super(getMessage("QueDing"));
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Needs a selected row. It sends the current values of the two input fields as the old
			// shop and the selected row as the new one. Only after the server accepts does it
			// write the new id and name into the inputs, click btnPreCommit and hide the dialog;
			// otherwise the dialog stays open and shows resultTips.
			Integer idx = table.getSelectionModel().getMinSelectionIndex(); 
			if(idx.intValue() > -1){
				String oldShopId = (String) shopIdInput.getValue();
				String oldShopName = (String) shopNameInput.getValue();
				String id = (String) table.getValueAt(idx, 0);
				String shopN = (String) table.getValueAt(idx, 1);
				if(fenDianBianHao_XG(oldShopId,oldShopName,id)){
					shopIdInput.setValue(id);
					shopNameInput.setValue(shopN);
					btnPreCommit.doClick();
					setVisible(false);
				}else{
					JOptionPane.showMessageDialog(getOwner(), resultTips);
				}
			}else{
				// This local variable shadows the field, so the field's last error text is left as
				// it was.
				String resultTips = getMessage("ModFenDianShopIdDlg.tips");
				JOptionPane.showMessageDialog(ModFenDianShopIdDlg.this, resultTips);
			}
			
		}
	}
	
	private class CancelAction extends AbstractAction{
		public CancelAction(){
			super(getMessage("QuXiao"));
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			ModFenDianShopIdDlg.this.setVisible(false);
		}
	}
	
	private JButton btnCommit;
	private JButton btnCancel;
	
	private AbstractTableModel tableModel;
	private CommonTable table;
	private JPanel createTablePanel() {
		colNames.add(getMessage("ModFenDianShopIdDlg.shopid"));
		colNames.add(getMessage("ModFenDianShopIdDlg.shopname"));

		tableModel = new ShopInfoTableModel();
		table = new CommonTable(tableModel);
		// Auto-resize is off so the columns keep the widths set below, 100 and 120 pixels, and the
		// scroll pane scrolls sideways when needed.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
			}
		});
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// left mouse button double click
				if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) ==
					InputEvent.BUTTON1_MASK )
				{
					// A click count above one acts like pressing the confirm button on the
					// selected row; doClick is deferred with invokeLater so it runs after this
					// mouse event has been handled.
					if (e.getClickCount() > 1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								btnCommit.doClick(); 
							}
						});
					}
				}
			}
		});
		TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(100);
		cm.getColumn(1).setPreferredWidth(120);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Reads rows straight from data and headers from colNames. Cells are never editable, and only
	 * the first two slots of each row array show, because colNames holds two headers.
	 */
	private class ShopInfoTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		public String getColumnName(int col) {
			return colNames.get(col);
		}

		public boolean isCellEditable(int rowIndex, int colIndex) {
			return (false);
		}

		public int getRowCount() {
			return (data.size());
		}

		public Object getValueAt(int rowIndex, int colIndex) {
			Object[] v = data.get(rowIndex);
			return v[colIndex];
		}
	}
	
	private Vector<String> colNames = new Vector<String>();
	/**
	 * Row arrays shared by init, which fills them, and the table model, which reads them.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	
	private ParaForInputBase shopIdInput;
	private ParaForInputBase shopNameInput;
	private JSONArray shopArr;
	private JButton btnPreCommit;
	/**
	 * Error text set by fenDianBianHao_XG and shown by CommitAction when the change is refused.
	 */
	private String resultTips;
}
