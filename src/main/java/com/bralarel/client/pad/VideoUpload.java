/*
 * Manages the rows of the MN_Video table: it lists them in a three-column table and lets the user
 * add video files as blobs, delete rows, move rows up or down, and edit the detail text. It also
 * edits a whole-number "adStopTime" setting. All views read the shared datas list, whose rows hold
 * [NULL, ID, Name, PID, Detail]. refreshTable replaces that list after each database change.
 * Callers set selRowIndex before calling refreshTable, so the reloaded table scrolls to the
 * intended row. ID is a string used as a zero-based order number, and PID is the key that updates
 * and deletes match on.
 */
package com.bralarel.client.pad;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.MN_Video;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.xcomponent.XDialog;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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

public class VideoUpload extends FunctionItemBase
{
	@Override
	protected Dimension getOwnerDialogSize(){
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey(){
		return "yingYeSheZhi";
	}
	public void init()
	{
		JPanel panel = new JPanel(new GridLayout(1, 1, 2, 2));
		panel.add( createTablePanel() );
		panel.setBorder(BorderFactory.createEtchedBorder());
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		this.contentPanel.add(panel, BorderLayout.CENTER);


	}
	
	/**
	 * Loads the rows, then shows the stored stop time in seconds, which defaults to 15 when none
	 * is saved.
	 */
	@Override
	public void reflash(){
		refreshTable();
		int stopTime = this.getQjcsManager().getIntValue( "adStopTime", 15);
		tfComStopTime.setText(String.valueOf(stopTime));
	}
	
    /**
     * Runs the query off the event thread and installs the result in done. ORDER BY CAST(ID AS
     * INT) sorts numerically, so "10" follows "9" rather than "1".
     */
    private void refreshTable(){
        (new SwingWorker<Void, Void>() {
            // Results go into a separate list, so datas is only replaced on the event thread,
            // inside done.
            List< Object[] > loadedDatas = new Vector<Object[] >();
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "\n";
                sql += "SELECT NULL\n";
                sql += "     , ID\n";
                sql += "     , Name\n";
                sql += "     , PID\n";
                sql += "     , Detail\n";
                sql += "FROM MN_Video\n";
                sql += "ORDER BY CAST(ID AS INT)\n";
                
                loadedDatas = executeSqlRetList(sql);
                return null;
            } 
            
            // get() rethrows any exception from the query; in that case the error is logged and
            // the previous rows stay displayed.
            protected void done(){
                try {
                    get();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    return;
                }
                datas = loadedDatas;
                tableModel.fireTableDataChanged();
                // selRowIndex was set by the delete or add step that started this reload.
                scrollToSelRow(table, selRowIndex);
            }
        }).execute();
        
    }

	/**
	 * Only the add and delete buttons plus a trailing glue go into the returned panel. The
	 * checkboxes and the stop-time field built here are kept in fields that reflash and
	 * OkStopTimeAction use.
	 */
	private JPanel createBtnPanel() {
		btnAddImg = new JButton(new AddImgAction());
		btnAddImg.setIcon(createImageIcon("16-16/email.png"));

		btnDeleteImg = new JButton(new DeleteImgAction());
		btnDeleteImg.setIcon(createImageIcon("16-16/Delete2.png"));

		final JButton btnOkStopTime = new JButton(new OkStopTimeAction());
		btnOkStopTime.setIcon(createImageIcon("16-16/clock.png"));
		// Enabled only while cbxUseCom is checked; see the listener below.
		btnOkStopTime.setEnabled(false);

		cbxPlayAd = new JCheckBox(getMessage("AdvertisementSeting.play"));
		cbxPlayAd.setFocusable(false);

		// Unchecking calls seleteRefreshImgPane and returns. Checking builds one image per row,
		// each scaled against imgDspPane, and starts playback.
		cbxPlayAd.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (!cbxPlayAd.isSelected())
				{
					seleteRefreshImgPane();
					return;
				}

				List<Image> imgs = new ArrayList<Image>();
				for (Object[] obj : datas)
				{
					ImageIcon imgIcon = new ImageIcon((byte[]) obj[0]);
					imgs.add(getScaleImg(imgDspPane, imgIcon.getImage()));
				}
				playAd(imgs);
			}

			// Does nothing if the box was unchecked meanwhile or there are no images. Otherwise it
			// starts a new thread that cycles the images.
			private void playAd(final List<Image> imgs)
			{
				if (!cbxPlayAd.isSelected() || (imgs == null) || imgs.isEmpty())
				{
					return;
				}

				Runnable runable = new Runnable()
				{
					@Override
					public void run()
					{
						// The checkbox is tested once per image, so clearing it stops playback
						// only after the current image's wait ends.
						for (int i = 0; i < imgs.size(); i++)
						{
							if (!cbxPlayAd.isSelected())
							{
								return;
							}

							imgDspPane.setBackgroundImage(imgs.get(i));

							// Used when the field text is not a number, for example when it is
							// empty.
							long stopTime = 15000l;
							try
							{
								// The field holds seconds; for example "20" becomes 20000 ms.
								stopTime = 1000l * Long.valueOf(tfComStopTime.getText());
							} catch (NumberFormatException e)
							{
								logger.error(StackTraceToString.getExceptionTrace(e));
							}

							try
							{
								Thread.sleep(stopTime);
							} catch (InterruptedException e)
							{
								logger.error(StackTraceToString.getExceptionTrace(e));
							}

							// restart from the first image after the last one
							if (i == (imgs.size() - 1))
							{
								// The loop's i++ turns -1 into 0, so playback wraps to the first
								// image until the checkbox is cleared.
								i = -1;
							}
						}
					}
				};
				new Thread(runable).start();
			}
		});

		cbxUseCom = new JCheckBox(getMessage("AdvertisementSeting.stopTime"));
		cbxUseCom.setFocusable(false);
		// Keeps the stop-time field and its OK button enabled together, only while this box is
		// checked.
		cbxUseCom.addItemListener(new ItemListener()
		{

			@Override
			public void itemStateChanged(ItemEvent arg0)
			{
				tfComStopTime.setEnabled(cbxUseCom.isSelected());
				btnOkStopTime.setEnabled(cbxUseCom.isSelected());
			}

		});

		tfComStopTime = new JTextField();
		tfComStopTime.setEnabled(false);
		// Builds the text as it would be after the insert, by splicing s in at offset, and accepts
		// the insert only if that text is all digits. For example, typing "a" between "1" and "2"
		// would give "1a2", so it is rejected; pasting "30" is accepted.
		tfComStopTime.setDocument(new PlainDocument()
		{
			@Override
			public void insertString(int offset, String s, AttributeSet a) throws BadLocationException
			{
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());

				Pattern pt = Pattern.compile("^\\d*$");
				Matcher m = pt.matcher(strNew);
				if (m.find())
				{
					super.insertString(offset, s, a);
				}
			}
		});
		fixSize(tfComStopTime, new Dimension(50, 15));
		tfComStopTime.setHorizontalAlignment(SwingConstants.CENTER);

		JLabel second = new JLabel(getMessage("AdvertisementSeting.second"));

		PanelBuilder pb = new PanelBuilder();
		// weightx 0, weighty 1 and fill BOTH stretch each button vertically, with a 3-pixel gap on
		// the right. The horizontal glue then pushes the buttons to the left.
		pb.setGridBagConstraints(new GridBagConstraints(0
												, 0
												, 1
												, 1
												, 0
												, 1
												, GridBagConstraints.CENTER
												, GridBagConstraints.BOTH
												, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnAddImg);
		pb.add(btnDeleteImg);		
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(panel);

		return panel;
	}

	private JPanel createTablePanel(){
		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
  		int rowHight = 40;
  		
		tableModel = new TableModel();
		
		table = new CommonTable( tableModel );
		// The header uses the same 40-pixel height as the rows.
		table.getTableHeader().setPreferredSize( new Dimension( 1, rowHight ) );
		table.getTableHeader().setFont( font );
		table.setRowHeight(rowHight);
		table.setFont( new Font(CommonFunc.getComFontName(), Font.BOLD, 14) );
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);
		
		
    	//--列的宽度设置
		table.setColWidth(0, 60);
			
		// The refresh is queued with invokeLater, so it runs after the selection change has
		// finished processing.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

            @Override
            public void valueChanged(ListSelectionEvent e) {
                    SwingUtilities.invokeLater(new Runnable(){
                        @Override
                        public void run() {
                                seleteRefreshImgPane();
                        }
                    });
            }
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
												, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		panel.add(createOrderPanel(), BorderLayout.EAST);
		return panel;
		         
	}
	
	private void seleteRefreshImgPane(){
	}

	/**
	 * Stacks the up and down buttons at 32x32 pixels, with a 10-pixel strut before each and
	 * centred vertically by glue. The matte border has no left edge, so it joins the table's
	 * scroll pane.
	 */
	private JPanel createOrderPanel(){
        btnUp = new JButton(new UpAction());
        btnUp.setIcon(createImageIcon("common/up.gif"));

        btnDown= new JButton(new DownAction());
        btnDown.setIcon(createImageIcon("common/down.gif"));

        List<AbstractButton> btns = new Vector<AbstractButton>();
        btns.add(btnUp);
        btns.add(btnDown);
        
        
        JPanel orderPanel = new JPanel();
        orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
        
        orderPanel.add(Box.createVerticalGlue());
        for(AbstractButton btn : btns){            
            orderPanel.add(Box.createVerticalStrut(10));
            orderPanel.add(btn);
            fixSize(btn, new Dimension(32, 32));
        }
        orderPanel.add(Box.createVerticalGlue());
        orderPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        JPanel wrapPane = new JPanel(new BorderLayout());
        wrapPane.add(orderPanel, BorderLayout.CENTER);
        wrapPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(127, 157, 185)));
        
		return wrapPane;
	}
	
	/**
	 * Builds a panel filled by a text area titled as a video description.
	 */
	private JPanel createAdEditPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		
		final JTextArea videoDetail = new JTextArea();
		
		panel.add(videoDetail, BorderLayout.CENTER);
		videoDetail.setBorder( BorderFactory.createTitledBorder("视频简介：") );

		return panel;
	}
	
	/**
	 * Maps three visible columns onto the five-slot rows. Column 0 shows v[1] (ID), column 1 shows
	 * v[2] (Name) and column 2 shows v[4] (Detail). PID in v[3] is used only as the SQL key.
	 */
	private class TableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return 3;
		}

		@Override
		public String getColumnName(int column)
		{
			switch (column)
			{
			case 0:
				return getMessage("AdvertisementSeting.orderNo");
			case 1:
				return getMessage("AdvertisementSeting.name");
			case 2:
				return getMessage("AdvertisementSeting.detail");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		@Override
		public int getRowCount()
		{
			// Reads the shared list, so any change to datas must be followed by
			// fireTableDataChanged.
			return datas.size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			Object[] v = datas.get(row);
			if( col == 2 )
				return v[4];
			else
			return v[col + 1];
		}

		/**
		 * Only the Detail column is stored; edits to other columns are ignored. The UPDATE runs
		 * when value is not the same object as the old one, and single quotes are doubled, so
		 * "it's" is written as 'it''s'. The in-memory row is updated whether or not SQL ran.
		 */
		@Override
		public void setValueAt(Object value, int row, int col)
		{
			Object[] v = datas.get(row);
			if( col == 2 ){
				if( v[4] != value ){
					String sql = "UPDATE MN_Video \n";
					sql += String.format("SET Detail = '%s'\n", String.valueOf(value).replace("'", "''"));
					sql += String.format("WHERE PID = %s\n", v[3]);
					spring.executeUpdateSql(sql);
				}
				v[4] = value;
			}
				
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			if(columnIndex == 2)
				return true;
			else
				return false;
		}

		
	}

	/**
	 * Asks for confirmation, checks the selection, deletes the row by PID, closes the gap in the
	 * ID numbering and reloads.
	 */
	private class DeleteImgAction extends AbstractAction{
		public DeleteImgAction(){
			super(getMessage("AdvertisementSeting.deleteImg"));
		}
		
		public void actionPerformed(ActionEvent e){
			if (JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				return;
			}
			
			int rowIndex = table.getSelectedRow();
			if( (rowIndex < 0) || (rowIndex >= datas.size()) )
				return;
			
			// %d needs PID to be an integer type, otherwise String.format throws.
			String sql = String.format("DELETE FROM MN_Video WHERE PID = %d", datas.get( rowIndex )[3]);
			executeUpdateSql(sql);
			
			// Normally the same index is kept, so the next row takes the deleted row's place. When
			// the last row or the only row is deleted, the selection moves up one. For example,
			// deleting index 4 of 5 rows gives 3, and deleting the only row gives -1.
			selRowIndex = rowIndex;
			if( (datas.size() == 1) || (rowIndex == (datas.size() - 1)))
				selRowIndex = rowIndex - 1;
			
			// IDs equal row indices because rows are added with ID = row count. Deleting row 2
			// from IDs 0..4 leaves 0,1,3,4, and decrementing IDs above 2 gives 0,1,2,3.
			updateAdjustOrderNo(rowIndex);
			refreshTable();
		}
		
	    private boolean updateAdjustOrderNo(int orderNo){
	        String sql = "UPDATE MN_Video \n";
	        sql += "SET [ID] = CAST([ID] AS INT) - 1\n";
	        sql += String.format("WHERE CAST(ID AS INT) > %d", orderNo);
	        return executeUpdateSql(sql);
	    }
	    
	}
	
	 /**
	  * Saves each chosen file under ID = current row count + i, so new rows continue the
	  * numbering. For example, with 3 rows and two files the IDs are "3" and "4". Each file starts
	  * its own background save and reload.
	  */
	 private class AddImgAction extends AbstractAction
	    {
	        public AddImgAction()
	        {
	            super(getMessage("AdvertisementSeting.addImg"));
	        }

	        @Override
	        public void actionPerformed(ActionEvent e)
	        {
			File[] files = getImgFiles();
			for (int i = 0; i < files.length; i++)
			{
				try
				{
					String id = String.valueOf(datas.size() + i);
					saveImg(files[i], id);
				} catch (Exception ex)
				{
					// A failing file is logged and the remaining files are still saved.
					logger.error(StackTraceToString.getExceptionTrace(ex));
					continue;
				}
			}
		}

		/**
		 * Remembers the last folder under "lastPath" in a user Preferences node named after this
		 * class, and saves it even on cancel. The accept-all filter is removed, so only the video
		 * filter is offered. Cancelling returns an empty array, so the caller's loop does nothing.
		 */
		private File[] getImgFiles()
		{
			Preferences preferences = Preferences.userRoot().node(getClass().getName());

			JFileChooser fc = new JFileChooser();
			String lastPath = preferences.get("lastPath", "");
			if (!lastPath.equals(""))
			{
				fc.setCurrentDirectory(new File(lastPath));
			}
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(true);
			FileFilter filter = crtVideoFileFilter(getMessage("videoFile"));
			FileFilter fileFilter = fc.getAcceptAllFileFilter();
			fc.removeChoosableFileFilter(fileFilter);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner))
			{
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return new File[0];
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return fc.getSelectedFiles();
		}
		
		/**
		 * Reads the file into a buffer sized by available(). An IOException is logged and nothing
		 * is saved.
		 */
		private void saveImg(File file, String id)
	    {
	        if(file == null)
	            return;
	        
	        try
	        {
	            byte[] imgFileContent;
	            try (FileInputStream fileIn = new FileInputStream( file ))
	            {
	                imgFileContent = new byte[fileIn.available()];
	                fileIn.read(imgFileContent);
	            }
	            
	            saveImg( imgFileContent, id, file.getName() , PhotoType.ZZDC);

	        } catch (IOException ex)
	        {
	        	logger.error(StackTraceToString.getExceptionTrace(ex));
	        }
	    }

	        /**
	         * Single-file chooser using a filter built from the given extensions. It shares the
	         * "lastPath" preference and returns null on cancel.
	         */
	        private File selecteFile(String description, String... typeSuffName)
	        {
	            Preferences preferences = Preferences.userRoot().node(this.getClass().getName());
	            String lastPath = preferences.get("lastPath", "");

	            JFileChooser fc = new JFileChooser();

	            if (!lastPath.equals(""))
	                fc.setCurrentDirectory(new File(lastPath));

	            FileFilter filter = createFileFilter(description, typeSuffName);
	            fc.addChoosableFileFilter(filter);
	            fc.setFileFilter(filter);

	            if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner))
	            {
	                preferences.put("lastPath", fc.getCurrentDirectory().getPath());
	                return null;
	            }

	            preferences.put("lastPath", fc.getCurrentDirectory().getPath());
	            return fc.getSelectedFile();
	        }
	        
	        /**
	         * Exceptions are caught inside doInBackground, so done always runs. done sets
	         * selRowIndex to the old row count before reloading, which is the index of the first
	         * appended row.
	         */
	        private void saveImg(final byte[] bytes, final String id, final String name, final PhotoType type){
	            new  SwingWorker<Void, Void>(){
	                protected Void doInBackground() throws Exception{
	                    try{
	                        MN_Video photo = new MN_Video();
	                        photo.setID(id);
	                        photo.setName(name);
	                        photo.setVideo( Hibernate.createBlob( bytes ));
	                        
	                        saveOrUpdate( photo );
	                    }catch(Exception e){
	                    	logger.error(StackTraceToString.getExceptionTrace(e));
	                    }

	                    return null;
	                } 

	                protected void done(){
	                        selRowIndex = datas.size();
	                	refreshTable();
	                }
	            }.execute();        
	        }
	        
	        //视频分格式
	        public FileFilter crtVideoFileFilter(String msg){
	            // FileNameExtensionFilter matches extensions without regard to case, so ".mp4"
	            // matches "MP4".
	            msg += "(*.RM, *.RMVB, *.AVI, *.MPEG, *.WMV, *.3GP, *.MP4, *.DAT, *.VOB, *.FLV)";
	            return new FileNameExtensionFilter(msg
	               , "RM", "RMVB", "AVI", "MPEG", "WMV", "3GP", "MP4", "DAT", "VOB", "FLV");
	        }

	        private FileFilter createFileFilter(String description, String... extensions)
	        {
	            description = createFileNameFilterDescriptionFromExtensions(description, extensions);
	            return new FileNameExtensionFilter(description, extensions);
	        }

	        /**
	         * For example, ("Images", {"png", "jpg"}) gives "Images (.png, .jpg)", and a null
	         * description gives "(.png, .jpg)". At least one extension is required.
	         */
	        private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions)
	        {
	            String fullDescription;
	            fullDescription = (description == null) ? "(" : description + " (";

	            // build the description from the extension list
	            fullDescription += ("." + extensions[0]);
	            for (int i = 1; i < extensions.length; i++)
	            {
	                fullDescription += ", .";
	                fullDescription += extensions[i];
	            }
	            fullDescription += ")";
	            return fullDescription;
	        }
	    }

	/**
	 * Acts on the first selected row. Row 0 cannot move up, and a missing selection gives -1, so
	 * both return early. Otherwise the row swaps IDs with the row above, both in the database and
	 * in memory.
	 */
	private class UpAction extends AbstractAction{
		@Override
		public void actionPerformed( ActionEvent e ){
			int rowIndexs[] = table.getSelectedRows();
			
			int currSelIndex = (rowIndexs.length > 0) ? rowIndexs[0] : -1;
			if( (currSelIndex <= 0) || (currSelIndex >= datas.size()) )
				return;
			
			String currId = (String)datas.get( currSelIndex )[1];
			String preId = (String)datas.get( currSelIndex - 1 )[1];
			
			updateAdjustOrderNo( currId, preId );
			
			adjustItemRowIndex(currSelIndex, currSelIndex - 1 );
		}
		
	}
	
	private class DownAction extends AbstractAction{
		@Override
		public void actionPerformed( ActionEvent e ){
			int rowIndexs[] = table.getSelectedRows();
			
			int currSelIndex = (rowIndexs.length > 0) ? rowIndexs[0] : -1;
			// The last row cannot move down. With an empty list the bound is -1, so every index
			// returns early.
			if( (currSelIndex < 0) || (currSelIndex >= (datas.size() - 1)) )
				return;
			
			String currId = (String)datas.get( currSelIndex )[1];
			String preId = (String)datas.get( currSelIndex + 1 )[1];
			
			updateAdjustOrderNo( currId, preId );
			
			adjustItemRowIndex(currSelIndex, currSelIndex + 1 );
		}
		
	}
	
	 /**
	  * An empty field shows a tip and refocuses the field. Otherwise, if cbxUseCom is checked, the
	  * value is stored and the box is cleared, and its listener disables the field and this button
	  * again. Digits beyond int range make Integer.valueOf throw.
	  */
	 private class OkStopTimeAction extends AbstractAction
	    {
	        public OkStopTimeAction()
	        {
	            super(getMessage("QueDing"));
	        }

	        @Override
	        public void actionPerformed(ActionEvent e)
	        {
	            if (tfComStopTime.getText().equals(""))
	            {
	                TipMessage();
	                return;
	            }

	            if (cbxUseCom.isSelected())
	            {
	            	getQjcsManager().setIntValue( "adStopTime", Integer.valueOf(tfComStopTime.getText()) );
	                cbxUseCom.setSelected(false);
	                return;
	            }
	        }
	        
		    private void TipMessage()
		    {
		        JOptionPane.showMessageDialog(owner, getMessage("AdvertisementSeting.inputTip"), getMessage("AdvertisementSeting.tip"),
		                JOptionPane.INFORMATION_MESSAGE);

		        // Queued so the focus request runs after the modal dialog has closed and the
		        // current event finishes.
		        SwingUtilities.invokeLater(new Runnable()
		        {
		            @Override
		            public void run()
		            {
		                tfComStopTime.requestFocusInWindow();
		            }
		        });
		    }
	    }

	 /**
	  * Swaps the ID values of the two rows, then moves the source row to the target index, so the
	  * list stays in ID order without a reload. For adjacent rows, src 3 and target 2, removing
	  * index 3 and inserting at 2 pushes the old row 2 down to index 3.
	  */
	 private void adjustItemRowIndex(int srcRowIdx, int targRowIdx){			
			
			Object[] srcObj = datas.get( srcRowIdx );
			Object[] targObj = datas.get( targRowIdx );
			
			String srcId = (String)srcObj[1];
			String targId = (String)targObj[1];
			
			srcObj[1] = targId;
			targObj[1] = srcId;
			
			datas.remove( srcRowIdx );
			datas.add( targRowIdx, srcObj);
			
			tableModel.fireTableDataChanged();
	        scrollToSelRow(table, targRowIdx);
		}
	 
	    /**
	     * Swaps two IDs in one statement, so the two rows never hold the same ID. For example,
	     * ('4','3') sets row '4' to '3' and row '3' to '4'. The WHERE clause limits the change to
	     * these two rows.
	     */
	    private boolean updateAdjustOrderNo(String originalId, String positionId){
	        String sql = "UPDATE MN_Video \n";
	        sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n", originalId, positionId, originalId);
	        sql += String.format("WHERE [ID] IN( '%s', '%s' )", originalId, positionId);
	        return executeUpdateSql(sql);
	    }
	    
	    /**
	     * Target of ad playback and the size reference for scaling the images.
	     */
	    private JImagePane imgDspPane = new JImagePane();
		private JButton btnDeleteImg;
		private JButton btnAddImg;
		private CommonTable table;
		private AbstractTableModel tableModel;
		/**
		 * Replaced whole by refreshTable, and changed in place by adjustItemRowIndex and
		 * TableModel.setValueAt.
		 */
		private List<Object[]> datas = new Vector<Object[]>();
		private JButton btnUp;
		private JButton btnDown;
		/**
		 * Row that refreshTable scrolls to after a reload; set by the delete and add actions.
		 */
		int selRowIndex = 0;
		private JCheckBox cbxUseCom;
		private JTextField tfComStopTime;
		private JCheckBox cbxPlayAd;
}
