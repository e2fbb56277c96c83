/*
 * Manages the list of advertisement images stored as MN_Photo rows of type WC_GG and plays them as
 * a slideshow in an image pane. A background worker loads the rows into datas, ordered by the
 * numeric ID column, and the table model and preview read straight from that list. Adding and
 * deleting images write to the database and then reload, while moving a row up or down swaps IDs
 * in the database and patches datas locally without reloading. selRowIndex carries the row that
 * should be selected once the next reload finishes. reflash reloads the table and fills the
 * stop-time field from the stored adStopTime value, which defaults to 15 seconds.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.hibernate.Hibernate;

public class WebChatAdMgr extends FunctionItemBase{
	public String getQXKey(){
		return "yingYeSheZhi";
	}	
	
	/**
	 * Splits the content into a toolbar on top, with the table and the image preview side by side
	 * below it in equal halves.
	 */
	public void init(){
		JPanel panel = new JPanel(new GridLayout(1,2,2,2));
		panel.add(createTablePanel());
		panel.add(createAdEditPanel());
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(),BorderLayout.NORTH);
		contentPanel.add(panel,BorderLayout.CENTER);
	}
	
	public void reflash(){
		refreshTable();
		int stopTime = getQjcsManager().getIntValue("adStopTime", 15);
		tfComStopTime.setText(String.valueOf(stopTime));
	}
	
	private void refreshTable(){
		// Each element of the loaded list is one row as Object[]: index 0 holds the picture bytes,
		// 1 the ID used as order number, 2 the name and 3 the PID key, following the SELECT column
		// order.
		SwingWorker<Void,Void>worker = new SwingWorker<Void,Void>(){
			protected Void doInBackground() throws Exception {
				String sql = "\n";
				sql += "SELECT Picture\n";
				sql += "     , ID\n";
				sql += "     , Name\n";
				sql += "     , PID\n";
				sql += "FROM MN_Photo\n";
				sql += String.format("WHERE Type = '%s'",PhotoType.WC_GG);
				sql += "ORDER BY CAST(ID AS INT)\n";
				loadedDatas = executeSqlRetList(sql);
				return null;
			}

			// On failure the error is logged and the previous datas stays shown. On success the
			// list is swapped in on the event thread before the model is notified, so the table
			// never reads a half-filled list.
			protected void done() {
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				WebChatAdMgr.this.datas = loadedDatas;
				tableModel.fireTableDataChanged();
				// Reselects the row chosen by the action that triggered the reload, such as the
				// new last row after adding.
				scrollToSelRow(table,selRowIndex);
			}
			private List<Object[]>loadedDatas = new Vector<Object[]>();
		};
		worker.execute();
	}
	
	private JPanel createBtnPanel(){
		this.btnAddImg = new JButton(new AddImgAction());
		this.btnAddImg.setIcon(createImageIcon("16-16/email.png"));
		this.btnDeleteImg = new JButton(new DeleteImgAction());
		this.btnDeleteImg.setIcon(createImageIcon("16-16/Delete2.png"));
		
		final JButton btnOkStopTime= new JButton(new OkStopTimeAction());
		btnOkStopTime.setIcon(createImageIcon("16-16/clock.png"));
		btnOkStopTime.setEnabled(false);
		
		
		this.cbxPlayAd = new JCheckBox(getMessage("AdvertisementSeting.play"));
		this.cbxPlayAd.setFocusable(false);
		// Item events fire on both select and deselect: deselecting falls back to showing the
		// selected table row, and selecting pre-scales every loaded image to the pane before the
		// slideshow starts.
		cbxPlayAd.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if(!cbxPlayAd.isSelected()){
					seleteRefreshImgPane();
					return;
				}
				List<Image>imgs = new ArrayList<java.awt.Image>();
				for(Object[] obj : datas){
					ImageIcon imgIcon = new ImageIcon((byte[])obj[0]);
					imgs.add(getScaleImg(imgDspPane,imgIcon.getImage()));
				}
				playAd(imgs);
				
			}
			// Generation counter: each start takes a new number, so an older player thread sees
			// gen != playGen and quits at its next check.
			private volatile int playGen;
			private void playAd(final List<Image> imgs){
				if(!cbxPlayAd.isSelected()||(imgs==null||imgs.isEmpty())){
					return;
				}
				final int gen = ++playGen;
				// Each switch to the selected state starts a new thread; the previous one ends
				// when it next sees the box cleared or a newer start.
				final Runnable runable = new Runnable(){
					public void run() {
						
						for(int i =0;i<imgs.size();i++){
							// Checks happen only before each image and again on the event thread,
							// so a stopped thread can still sleep out the current delay before it
							// exits.
							if(!cbxPlayAd.isSelected()||gen!=playGen){
								return;
							}
							final Image img = imgs.get(i);
							
							// Falls back to 15000 ms when the field does not parse, for example
							// when it is empty. A one-element array is used so the event-thread
							// runnable can hand the value back.
							final long[] stopTimes = {15*1000};
							try {
								// invokeAndWait keeps the image change and the read of the text
								// field on the event thread and blocks until both are done. The
								// field is in seconds, so "5" gives 5000 ms.
								SwingUtilities.invokeAndWait(new Runnable(){
									public void run() {
										if(!cbxPlayAd.isSelected()||gen!=playGen){
											return;
										}
										WebChatAdMgr.this.imgDspPane.setBackgroundImage(img);
										try {
											stopTimes[0] = 1000 * Long.valueOf(tfComStopTime.getText());
										} catch (NumberFormatException e) {
											logger.error(StackTraceToString.getExceptionTrace(e));
										}
									}
								});
							} catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
							}
							long stopTime = stopTimes[0];
							
							try {
								Thread.sleep(stopTime);
							} catch (InterruptedException e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
							}
							
							// restart from the first image after the last one
							if(i == imgs.size()-1){
								// Setting i to -1 lets the loop's i++ bring it back to 0, so with
								// 3 images the order runs 0,1,2,0,1,... until the box is cleared
								// or a newer start begins.
								i = -1;
							}
						}
						
					}
				};
				new Thread(runable).start();
			}
		});
		
		this.cbxUseCom = new JCheckBox(getMessage("AdvertisementSeting.stopTime"));
		this.cbxUseCom.setFocusable(false);
		// The stop-time field and its confirm button are only usable while this box is checked.
		cbxUseCom.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				tfComStopTime.setEnabled(cbxUseCom.isSelected());
				btnOkStopTime.setEnabled(cbxUseCom.isSelected());
			}
		});
		
		this.tfComStopTime = new JTextField();
		this.tfComStopTime.setEnabled(false);
		tfComStopTime.setDocument(new PlainDocument(){
			@Override
			public void insertString(int offset, String text, AttributeSet attrs)throws BadLocationException {
				String str = getText(0,getLength());
				String strNew = str.substring(0,offset)+text+str.substring(offset, getLength());
				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if(m.find()){
					super.insertString(offset, text, attrs);
				}
			}
		});
		fixSize(tfComStopTime,new Dimension(50,15));
		this.tfComStopTime.setHorizontalAlignment(JTextField.CENTER);
		JLabel secondLbl = new JLabel(getMessage("AdvertisementSeting.second"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(
				0,0,1,1,0,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,0,5,3),0,0));
		// Components are laid out in the order they are added: add and delete on the left, then
		// glue, then the play and stop-time controls.
		pb.add(btnAddImg);
		pb.add(btnDeleteImg);
		pb.addHorizontalGlue();
		pb.add(cbxPlayAd);
		pb.add(cbxUseCom);
		pb.add(tfComStopTime);
		pb.add(secondLbl);
		pb.add(btnOkStopTime);
		
		JPanel panel = new JPanel();			
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		
		return panel;
	}
	
	private JPanel createTablePanel(){
		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
		int rowHight = 40;
		this.tableModel = new TableModel();
		this.table = new CommonTable(this.tableModel);
		table.getTableHeader().setPreferredSize(new Dimension(1,rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.setFont(new Font(CommonFunc.getComFontName(),Font.BOLD,14));
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);
		table.setColWidth(0, 60);
		
		// The refresh is deferred with invokeLater so it runs after the current selection event
		// has been handled, reading the settled selected row.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						seleteRefreshImgPane();
					}
				});
			}
		});
		
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(this.table,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),BorderLayout.CENTER);
		panel.add(createOrderPanel(),BorderLayout.EAST);
		return panel;
	}
	
	/**
	 * Uses the table's selected row directly as an index into datas. No selection or an index out
	 * of range clears the preview.
	 */
	private void seleteRefreshImgPane(){
		int rowIndex = table.getSelectedRow();
		if(rowIndex<0||rowIndex>=this.datas.size()){
			this.imgDspPane.setBackgroundImage(null);
			return;
		}
		Object[]rowObjs = this.datas.get(rowIndex);
		ImageIcon imgIcon = new ImageIcon((byte[])rowObjs[0]);
		this.imgDspPane.setBackgroundImage(getScaleImg(imgDspPane,imgIcon.getImage()));
	}
	
	private JPanel createOrderPanel(){
		this.btnUp = new JButton(new UpAction());
		this.btnUp.setIcon(createImageIcon("common/up.gif"));
		this.btnDown = new JButton(new DownAction());
		this.btnDown.setIcon(createImageIcon("common/down.gif"));
		
		List<AbstractButton> btns = new Vector<AbstractButton>();
		btns.add(btnUp);
		btns.add(btnDown);

		JPanel orderPanel = new JPanel();
		// The vertical glue above and below centres the up and down buttons, each fixed at 32x32,
		// in the strip at the right of the table.
		orderPanel.setLayout(new BoxLayout(orderPanel,BoxLayout.PAGE_AXIS));
		orderPanel.add(Box.createVerticalGlue());
		for(AbstractButton btn : btns){
			orderPanel.add(Box.createVerticalStrut(10));
			orderPanel.add(btn);
			fixSize(btn,new Dimension(32,32));
		}
		orderPanel.add(Box.createVerticalGlue());
		orderPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		JPanel wrapPane = new JPanel(new BorderLayout());
		wrapPane.add(orderPanel,BorderLayout.CENTER);
		wrapPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(127,157,185)));

		return wrapPane;
	}
	
	private JPanel createAdEditPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(imgDspPane,BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * 图片展示
	 */
	private JImagePane imgDspPane = new JImagePane();
	
	/**
	 * 广告内容
	 */
	private class TableModel extends AbstractTableModel{
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch(column){
			case 0:
				return getMessage("AdvertisementSeting.orderNo");
			case 1:
				return getMessage("AdvertisementSeting.name");
			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public int getRowCount() {
			return datas.size();
		}

		/**
		 * Column 0 shows element 1 (the ID order number) and column 1 shows element 2 (the name).
		 * The picture bytes and PID are not shown.
		 */
		public Object getValueAt(int row, int col) {
			Object [] v = datas.get(row);
			return v[col+1];
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	
		
	/**
	 * 添加广告图片
	 */
	private class AddImgAction extends AbstractAction{
		public AddImgAction() {
			super(getMessage("AdvertisementSeting.addImg"));
		}
		public void actionPerformed(ActionEvent e) {
			File[] files = getImgFiles();
			for(int i=0;i<files.length;i++){
				try{
					// New IDs continue after the current row count. With rows 0,1,2 loaded and two
					// files chosen, the files get IDs "3" and "4". This relies on IDs staying
					// contiguous from 0, which the delete renumbering keeps.
					String id = String.valueOf(WebChatAdMgr.this.datas.size()+i);
					saveImg(files[i],id);
				}catch(Exception ex){
				    logger.error(StackTraceToString.getExceptionTrace(ex));
				}				
			}
		}
		/**
		 * 获取要上传的图片文件
		 */
		private File[]getImgFiles(){
			// The last folder is kept in user preferences under a node named after this class, and
			// it is stored on cancel as well as on approve.
			Preferences preferences = Preferences.userRoot().node(this.getClass().getName());
			JFileChooser fc = new JFileChooser();
			String lastPath = preferences.get("lastPath", "");
			if(!lastPath.equals("")){
				fc.setCurrentDirectory(new File(lastPath));
			}
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(true);
			FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
			FileFilter fileFilter = fc.getAcceptAllFileFilter();
			// Removing the accept-all filter leaves the image filter as the only choice.
			fc.removeChoosableFileFilter(fileFilter);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			if(JFileChooser.APPROVE_OPTION!=fc.showSaveDialog(owner)){
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				// An empty array makes the caller's loop do nothing.
				return new File[0];
			}
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return fc.getSelectedFiles();
		}
		
        private void saveImg(File file,String id){
            if(file==null){
            	return;
            }           
            try (FileInputStream fileIn = new FileInputStream(file)) {
                // The whole file is read into one array sized by available() and saved with the
                // file name as the row's Name.
                byte[] imgFileContent = new byte[fileIn.available()];
                fileIn.read(imgFileContent);
                saveImg(imgFileContent, id, file.getName(),PhotoType.WC_GG);
            } catch (IOException ex) {
                logger.error(StackTraceToString.getExceptionTrace(ex));
            }              
        }
		/**
		 * Same folder memory as getImgFiles, but for a single file filtered by the given
		 * extensions. Returns null on cancel.
		 */
		private File selecteFile(String description,String...typeSuffName){
			final Preferences preferences = Preferences.userRoot().node(this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");
			JFileChooser fc = new JFileChooser();
			if(!lastPath.equals("")){
				fc.setCurrentDirectory(new File(lastPath));
			}
			FileFilter filter = createFileFilter(description,typeSuffName);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			if(JFileChooser.APPROVE_OPTION!=fc.showSaveDialog(owner)){
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return null;
			}
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return fc.getSelectedFile();
		}
		
		/**
		 * 保存图片
		 * @param bytes
		 * @param id
		 * @param name
		 * @param type
		 */
		private void saveImg(final byte[]bytes,final String id,final String name,final PhotoType type){
			SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){
				protected Void doInBackground() throws Exception {
					MN_Photo photo = new MN_Photo();
					photo.setType(type);
					photo.setID(id);
					photo.setName(name);
					photo.setPicture(Hibernate.createBlob(bytes));
					saveOrUpdate(photo);
					return null;
				}
				// If the worker failed, showWorkerFailure reports it and nothing is reloaded.
				// Otherwise the current row count becomes the index of the new last row, which is
				// selected once refreshTable finishes.
				protected void done() {
					if (showWorkerFailure(this)) {
						return;
					}
					selRowIndex = datas.size();
					refreshTable();
				}

			};
			worker.execute();
		}
		
		private FileFilter createFileFilter(String description,String...extensions)
		{
		    description = createFileNameFilterDescriptionFromExtensions(description,extensions);
		    return new FileNameExtensionFilter(description, extensions);
		}

		/**
		 * With "Images" and {"png","jpg"} this gives "Images (.png, .jpg)". A null description
		 * gives "(.png, .jpg)". At least one extension is needed, because extensions[0] is read
		 * without a check.
		 */
		private String createFileNameFilterDescriptionFromExtensions(String description,String[] extensions)
		{
		    String fullDescription = (description == null) ? "(" : description + " (";
	        // build the description from the extension list
	        fullDescription += ("." + extensions[0]);
	        for (int i = 1; i < extensions.length; i++) {
	            fullDescription += (", ."+ extensions[i]);
	        }
	        fullDescription += ")";
		    return fullDescription;
		}
		

		
	}
	
	/**
	 * 删除广告图片
	 */
	private class DeleteImgAction extends AbstractAction{
		public DeleteImgAction() {
			super(getMessage("AdvertisementSeting.deleteImg"));
		}
		public void actionPerformed(ActionEvent e) {
			int ret = JOptionPane.showConfirmDialog(
					owner,getMessage("DspCaiPingDlg.rmvTips"),getMessage("Warning"), 
					JOptionPane.YES_NO_OPTION);
			if(ret!=JOptionPane.YES_OPTION){
				return;
			}
			
			int rowIndex = table.getSelectedRow();
			if(rowIndex<0||rowIndex>=datas.size()){
				return;
			}
			Object [] rowObjs = datas.get(rowIndex);
			// Deletes by PID, element 3, and %d needs that value to be an integral number.
			String sql = String.format("DELETE FROM MN_Photo WHERE PID = %d",rowObjs[3]);
			executeUpdateSql(sql);
			// The selection stays on the same index, except after deleting the last row, when it
			// moves to the row before. Deleting the only row gives -1.
			selRowIndex = rowIndex;
			if(datas.size()==1){
				selRowIndex = rowIndex-1;
			}
			else if(rowIndex == datas.size()-1){
				selRowIndex = rowIndex-1;
			}
			// Closes the gap in order numbers. With IDs 0,1,2,3 and row 1 deleted, IDs 2 and 3
			// become 1 and 2, so IDs keep matching row positions.
			updateAdjustOrderNo(rowIndex,PhotoType.WC_GG);
			refreshTable();
		}	
		private boolean updateAdjustOrderNo(int orderNo,PhotoType type){
			String sql = "UPDATE MN_Photo \n";
			sql += "SET [ID] = CAST([ID] AS INT) - 1\n";
			sql += String.format("WHERE Type = '%s'",type);
			sql += String.format("AND CAST(ID AS INT) > %d",orderNo);
			return executeUpdateSql(sql);
		}
		
		
	}
	
	/**
	 * 上移item
	 */
	private class UpAction extends AbstractAction{
		public void actionPerformed(ActionEvent e) {
			int [] rowIndexs = table.getSelectedRows();
			if(rowIndexs.length==0){
				return;
			}
			// Only the first selected row moves. Row 0 cannot move up.
			int currSelIndex = rowIndexs[0];
			if(currSelIndex<=0||currSelIndex>=datas.size()){
				return;
			}
			String currId = (String)datas.get(currSelIndex)[1];
			String preId = (String)datas.get(currSelIndex-1)[1];
			// The database swap comes first, then the same swap is applied to datas so the table
			// updates without a reload.
			updateAdjustOrderNo(currId,preId,PhotoType.WC_GG);
			adjustItemRowIndex(currSelIndex,currSelIndex-1);
		}
	}
	
	/**
	 * 下移广告
	 */
	private class DownAction extends AbstractAction{
		public void actionPerformed(ActionEvent e) {
			int [] rowIndexs = table.getSelectedRows();
			if(rowIndexs.length==0){
				return;
			}
			int currSelIndex = rowIndexs[0];
			// The last row cannot move down.
			if(currSelIndex<0||currSelIndex>=(datas.size()-1)){
				return;
			}
			String currId = (String)datas.get(currSelIndex)[1];
			String preId = (String)datas.get(currSelIndex+1)[1];
			updateAdjustOrderNo(currId,preId,PhotoType.WC_GG);
			adjustItemRowIndex(currSelIndex,currSelIndex+1);
		}
	}
	
	/**
	 *确定使用公共停留时间
	 */
	private class OkStopTimeAction extends AbstractAction{
		public OkStopTimeAction() {
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An empty field shows a tip and returns focus to the field. invokeLater lets the
			// focus request run after the modal dialog has closed.
			if(WebChatAdMgr.this.tfComStopTime.getText().equals("")){
				TipMessage();
				return;
			}
			if(cbxUseCom.isSelected()){
				// Stores the value under adStopTime, where reflash reads it back. Clearing the
				// checkbox then disables the field and this button through the checkbox listener.
				getQjcsManager().setIntValue("adStopTime", Integer.valueOf(WebChatAdMgr.this.tfComStopTime.getText()));
				cbxUseCom.setSelected(false);
				return;
			}
		}
		private void TipMessage(){
			JOptionPane.showMessageDialog(owner, getMessage("AdvertisementSeting.inputTip"),
					getMessage("AdvertisementSeting.tip"), JOptionPane.INFORMATION_MESSAGE);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					WebChatAdMgr.this.tfComStopTime.requestFocusInWindow();
				}
			});
		}
		
	}
	
	/**
	 * Callers pass adjacent rows. The two rows swap their ID values, and removing the source and
	 * re-inserting it at the target swaps their places. Example: rows A(id "0") and B(id "1"),
	 * moving B up gives B(id "0") then A(id "1").
	 */
	private void adjustItemRowIndex(int srcRowIdx,int targRowIdx){
		Object[] srcObj =  datas.get(srcRowIdx);
		Object[] targObj =  datas.get(targRowIdx);
		
		String srcId = (String)srcObj[1];
		String targId = (String)targObj[1];
		srcObj[1] = targId;
		targObj[1] = srcId;
		
		datas.remove(srcRowIdx);
		datas.add(targRowIdx,srcObj);
		
		tableModel.fireTableDataChanged();
		scrollToSelRow(table,targRowIdx);
	}
	/**
	 *调整行顺序编号 
	 */
	private boolean updateAdjustOrderNo(String originalId,String positionId,PhotoType type){
		String sql = "UPDATE MN_Photo \n";	
		// One statement swaps both IDs: with originalId '2' and positionId '1', the row with '2'
		// becomes '1' and the row with '1' becomes '2'. The WHERE clause keeps the change to just
		// those two rows of this type.
		sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n",originalId,positionId,originalId);
		sql += String.format("WHERE Type = '%s'\n",type);
		sql += String.format("AND [ID] IN( '%s', '%s' )",originalId,positionId);
		return executeUpdateSql(sql);
	}
	
	/**广告图片UI*/
	private JButton btnDeleteImg;
	private JButton btnAddImg;
	private JButton btnUp;
	private JButton btnDown;	
	
	private CommonTable table;
	private AbstractTableModel tableModel;
	
	/**广告*/
	private List<Object[]>datas = new Vector<Object[]>();
	/**
	 * Row to select after the next refreshTable completes. It is set by the add, delete and reload
	 * paths.
	 */
	int selRowIndex = 0;
	
	
	
	/**停留时间*/
	private JCheckBox cbxUseCom;//是否使用公共停留时间
	private JTextField tfComStopTime;//公共停留时间
	private JCheckBox cbxPlayAd;//播放广告
}
