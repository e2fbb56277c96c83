/*
 * Edits the string resources of a pad client in three languages. The top panel holds three
 * language display names, kept in one QuanJuCanShu row named g_padLan, and three language images
 * stored on disk. The lower panel lists WL_StrResource rows, filtered by a type chosen in a combo
 * box and by a quick-search text, and writes each edited cell straight back to the database. init
 * builds both panels, and reflash reloads both through SwingWorkers, which query off the event
 * thread and update the UI in done(). The table model reads the shared data list, which only the
 * latest string query may replace.
 */
package com.bralarel.client.pad;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.StrResType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.FileUtil;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

// LanguageMgmt
public class DspWL_StrResource extends FunctionItemBase {
	@Override
    protected Dimension getOwnerDialogSize() {
        // The owner dialog takes the largest usable screen size that CommonFunc reports.
        return CommonFunc.getScreenMaxValidSize();
    }
	
    @Override
    public String getQXKey() {
        return "yingYeSheZhi";
    }
    
    public void init() {
        // init must run before reflash, because cbxType, tfSearch and the table model are created
        // only inside the panel builders called here.
        contentPanel.setLayout( new BorderLayout() );
        
        contentPanel.add( crtLanTypePanel(), BorderLayout.NORTH );
        contentPanel.add( crtLanStrPanel(), BorderLayout.CENTER );
    }
    
    @Override
    public void reflash() {
    	// Both halves reload together, and this also runs on every type change and every search
    	// keystroke, so the language names are re-read from the database each time too.
    	reflashTypePanel();
    	reflashStrPanel();
    }
    
    // 转义SQL字符串中的单引号
    private static String escapeSql( String s ) {
    	// Doubles each single quote so that a value such as O'Neil becomes O''Neil inside a quoted
    	// SQL literal; null passes through unchanged.
    	return s == null ? null : s.replace( "'", "''" );
    }
    
    private void reflashTypePanel() {
    	// 初始化数据
        new SwingWorker<Void, Void> () {

        	// 当前语言
        	String lan1Name;
        	String lan2Name;
        	String lan3Name;
        	
        	// 图片文件
        	String pic1Name;
        	String pic2Name;
        	String pic3Name;
        	
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 查找选择的图片文件
					File dir = new File( "../resources/pad/pic/language/" );
					if( dir.isDirectory() ) {
						// listFiles gives no fixed order, so if two files share a prefix, such as
						// 1.png and 1.jpg, whichever is listed last is the one shown.
						for( File f : dir.listFiles() ) {
							if( f.isDirectory() )
								continue;
							
							// The prefixes 1., 2. and 3. match the file names that ReplacePic
							// writes, which are 1.png, 2.png and 3.png.
							if( f.getName().startsWith( "1." ) ) {
								pic1Name = f.getAbsolutePath();
							} else if( f.getName().startsWith( "2." ) ) {
								pic2Name = f.getAbsolutePath();
							} else if( f.getName().startsWith( "3." ) ) {
								pic3Name = f.getAbsolutePath();
							}
						}
					}
					
					String sql = "";
					sql = "SELECT StrVal\n";
					sql += "       ,StrVal2\n";
					sql += "       ,StrVal3\n";
					sql += "FROM QuanJuCanShu\n";
					sql += "WHERE [Name] = 'g_padLan'\n";
					// The result is read as one row whose three values come in SELECT order. If
					// there is no g_padLan row it is null, the names stay null, and done() falls
					// back to localized defaults.
					Object[] v = (Object[])executeSqlRetObj(sql);
					if( v == null )
						return null;
					
					lan1Name = (String)v[0];
					lan2Name = (String)v[1];
					lan3Name = (String)v[2];
				} catch( Exception e ) {
					logger.error( StackTraceToString.getExceptionTrace( e ) );
				}
				
				return null;
			}
			
			@Override
			protected void done() {
				// done() runs on the event dispatch thread, so the fields set in doInBackground
				// are applied to Swing components here. A null or empty name is replaced by the
				// default message for that slot.
				if( isNull( lan1Name ) )
					lan1Name = getMessage( "DspWL_StrResource.zwjt" );
				
				if( isNull( lan2Name ) )
					lan2Name = getMessage( "DspWL_StrResource.zwft" );
				
				if( isNull( lan3Name ) )
					lan3Name = getMessage( "DspWL_StrResource.ew" );
				
				// These setText calls fire DocListenerForType, which enables Save and Cancel. That
				// is why both buttons are disabled again only at the very end of done().
				tfLan1Name.setText( lan1Name );
				tfLan2Name.setText( lan2Name );
				tfLan3Name.setText( lan3Name );
				
				// Each image panel is emptied and rebuilt. When no file was found it stays empty
				// inside its etched border, and updateUI makes the change visible.
				lLan1Pic.removeAll();
				lLan1Pic.setLayout( new BorderLayout() );
				if( !isNull( pic1Name ) ) {
					lLan1Pic.add( new JImagePane( getScaleImg( lLan1Pic, new ImageIcon( pic1Name ).getImage() ), 
												  "Centre" ), BorderLayout.CENTER );
				}
				lLan1Pic.updateUI();
				
				lLan2Pic.removeAll();
				lLan2Pic.setLayout( new BorderLayout() );
				if( !isNull( pic2Name ) ) {
					lLan2Pic.add( new JImagePane( getScaleImg( lLan2Pic, new ImageIcon( pic2Name ).getImage() ), 
												  "Centre" ), BorderLayout.CENTER );
				}
				lLan2Pic.updateUI();
				
				lLan3Pic.removeAll();
				lLan3Pic.setLayout( new BorderLayout() );
				if( !isNull( pic3Name ) ) {
					lLan3Pic.add( new JImagePane( getScaleImg( lLan3Pic, new ImageIcon( pic3Name ).getImage() ), 
												  "Centre" ), BorderLayout.CENTER );
				}
				lLan3Pic.updateUI();
				
				// This must stay after the setText calls above, or the document listeners would
				// leave the buttons enabled after a reload.
				btnSaveType.setEnabled( false );
				btnCancelType.setEnabled( false );
			}
        }.execute();
    }
    
    private void reflashStrPanel() {
    	// 获取查询条件
		final int idxType = cbxType.getSelectedIndex();
		final String searchStr = tfSearch.getText();
		// Each call takes a new sequence number on the event thread. done() compares this number
		// with strQuerySeq to tell whether a newer query has started since.
		final int seq = ++strQuerySeq;
		
        // 刷新表格
        new SwingWorker<Void, Void> () {
        	
        	// 临时数据[用于线程结束后，刷新表格]
        	List<Object[]> dataTmp;
        	
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 查找符合条件的数据
					String sql = "";
					sql += "SELECT StrKey\n";
					sql += "       ,Lan1\n";
					sql += "       ,Lan2\n";
					sql += "       ,Lan3\n";
					sql += "       ,Remark\n";
					sql += "FROM WL_StrResource\n";
					
					// Index 0 to 3 maps to type codes in the same order as the combo items added
					// in crtBtnPanel, and setValueAt uses the same mapping. All three places must
					// change together.
					switch( idxType ) {
					case 0:
						sql += "WHERE Type = 'DZCP'\n";
						break;
						
					case 1:
						sql += "WHERE Type = 'DZCP_ANDROID'\n";
						break;
											
					case 2:
						sql += "WHERE Type = 'ZZDC'\n";
						break;
						
					case 3:
						sql += "WHERE Type = 'DCZS'\n";
						break;
					}
					
					// 添加搜索条件
					if( !isNull( searchStr ) ) {
						String searchEsc = escapeSql( searchStr );
						sql += String.format( "      AND (Lan1 LIKE '%%%s%%'\n ", searchEsc );
						sql += String.format( "           OR Lan2 LIKE '%%%s%%'\n", searchEsc );
						sql += String.format( "           OR Lan3 LIKE '%%%s%%')\n", searchEsc );
					}
					
					// If the query throws, dataTmp stays null and done() shows an empty table.
					dataTmp = executeSqlRetList( sql );

				} catch( Exception e ) {
					logger.error( StackTraceToString.getExceptionTrace( e ) );
				}
				
				return null;
			}
			
			@Override
			protected void done() {
				// Typing a and then ab starts queries 1 and 2. If query 1 finishes last, it is
				// dropped here, so the table always reflects ab.
				if( seq != strQuerySeq )
					return;
				// The list is replaced as a whole rather than changed in place. The model then
				// sees one complete result set when the table is told to redraw.
				data = dataTmp != null ? dataTmp : new Vector<Object[]>();
				tblModel.fireTableDataChanged();
			}
			
        }.execute();
    }
    
    
    /**
	 * 语言类型面板
	 * @return
	 */
	private JPanel crtLanTypePanel() {
		fixSize( tfLan1Name, new Dimension( 100, 0 ) );
		// Each name field gets its own listener, so editing any one of them enables Save and
		// Cancel.
		tfLan1Name.getDocument().addDocumentListener( new DocListenerForType() );
		
		fixSize( tfLan2Name, new Dimension( 100, 0 ) );
		tfLan2Name.getDocument().addDocumentListener( new DocListenerForType() );
		
		fixSize( tfLan3Name, new Dimension( 100, 0 ) );
		tfLan3Name.getDocument().addDocumentListener( new DocListenerForType() );
		
		// 语言图片
		fixSize( lLan1Pic, new Dimension( 80, 0 ) );
		fixSize( lLan2Pic, new Dimension( 80, 0 ) );
		fixSize( lLan3Pic, new Dimension( 80, 0 ) );
		lLan1Pic.setBorder( BorderFactory.createEtchedBorder() );
		lLan2Pic.setBorder( BorderFactory.createEtchedBorder() );
		lLan3Pic.setBorder( BorderFactory.createEtchedBorder() );
		
		// The argument is the file stem that the chosen image is copied to, matching the prefix
		// the folder scan looks for.
		lLan1Pic.addMouseListener( new ReplacePic( "1" ) );
		lLan2Pic.addMouseListener( new ReplacePic( "2" ) );
		lLan3Pic.addMouseListener( new ReplacePic( "3" ) );

		// 保存与取消按钮
		btnSaveType = new JButton( new SaveLanType() );
		fixSize( btnSaveType, new Dimension( 80, 0 ) );
		
		btnCancelType = new JButton( new CancelType() );
		fixSize( btnCancelType, new Dimension( 80, 0 ) );

		// 语言类型
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints( new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
														  new Insets( 3, 3, 3, 3 ), 0, 0 ) );
		
		pb.add( new JLabel( getMessage( "DspWL_StrResource.Lan1" ) + ":" ) );
		pb.add( tfLan1Name );
		pb.add( lLan1Pic );
		
		pb.add( new JLabel( getMessage( "DspWL_StrResource.Lan2" ) + ":" ) );
		pb.add( tfLan2Name );
		pb.add( lLan2Pic );
		
		pb.add( new JLabel( getMessage( "DspWL_StrResource.Lan3" ) + ":" ) );
		pb.add( tfLan3Name );
		pb.add( lLan3Pic );
		
		pb.add( btnSaveType );
		pb.add( btnCancelType );
		
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder( BorderFactory.createTitledBorder( getMessage( "DspWL_StrResource.lanType" ) ) );
		fixSize( panel, new Dimension( 0, 80 ) );
		pb.doLayout( panel );
		return panel;
	}
	
    
    /**
     * 语言字符串面板
     * @return
     */
    private JPanel crtLanStrPanel() {
    	JPanel panel = new JPanel( new BorderLayout() );
    	panel.setBorder( BorderFactory.createTitledBorder( getMessage( "DspWL_StrResource.lanStr" ) ) );
    	
    	panel.add( crtBtnPanel(), BorderLayout.NORTH );
    	panel.add( crtTblPanel(), BorderLayout.CENTER );
    	return panel;
    }
    
	/**
     * 按钮面板 
     * @return
     */
    private JPanel crtBtnPanel() {
    	// 操作--左边
    	JLabel lType = new JLabel( getMessage( "DspWL_StrResource.Type" ) );
    	lType.setHorizontalAlignment( JLabel.RIGHT );
    	fixSize( lType, ParaForInputBase.fixSizeForLable );
    	
    	// The order of these four items defines the index mapping used by reflashStrPanel and
    	// setValueAt.
    	cbxType = new JComboBox();
    	cbxType.addItem( StrResType.convertToString( StrResType.DZCP, IWD.getInstance() ) );
    	cbxType.addItem( StrResType.convertToString( StrResType.DZCP_ANDROID, IWD.getInstance() ) );
    	cbxType.addItem( StrResType.convertToString( StrResType.ZZDC, IWD.getInstance() ) );
    	cbxType.addItem( StrResType.convertToString( StrResType.DCZS, IWD.getInstance() ) );
    	cbxType.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				// A selection change fires both DESELECTED and SELECTED events. Acting only on
				// SELECTED gives one reload per change.
				if( e.getStateChange() == ItemEvent.SELECTED  ) {
					reflash();
				}
			}
		});
		
    	fixSize( cbxType, new Dimension( 150, ParaForInputBase.fixSizeForComponent.height ) );
    	
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints( new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
														  new Insets( 0, 3, 0, 0 ), 0, 0 ) );
		JLabel l = new JLabel( getMessage( "QuickSeek" ) );
		l.setForeground( Color.blue );
		tfSearch = new JTextField();
		// Every insert or removal in the search field calls reflash, which starts two new workers.
		tfSearch.getDocument().addDocumentListener( new DocListener() );
		
		pb.add( l );
        fixSize( tfSearch, new Dimension( 150, 0 ) );
        pb.add( tfSearch );
        
        JPanel panelForSearch = new JPanel();
        // The search label and field are laid out in their own sub-panel first. The builder is
        // then reused with new constraints for the outer row.
        pb.doLayout( panelForSearch );

    	pb.setGridBagConstraints( new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				  						                  new Insets( 5, 0, 5, 3 ), 0, 0 ) );
    	pb.add( lType );
    	pb.add( cbxType );
    	pb.add( panelForSearch );
    	
    	pb.addHorizontalGlue();

    	JPanel panel = new JPanel();
    	pb.doLayout( panel );
    	panel.setBorder( BorderFactory.createEtchedBorder() );
    	
    	return panel;
    }
    
    
    /**
     * 表格
     * @return
     */
    private JPanel crtTblPanel() {
    	// 表头
        colNames.add( getMessage( "DspWL_StrResource.Key" ) );
        colNames.add( getMessage( "DspWL_StrResource.Lan1" ) );
        colNames.add( getMessage( "DspWL_StrResource.Lan2" ) );
        colNames.add( getMessage( "DspWL_StrResource.Lan3" ) );
        colNames.add( getMessage( "DspWL_StrResource.Remake" ) );
        
        // 表格
        tblModel = new TblModel();
        table = new InnerTbl( tblModel );
        table.setColWidth( 0, 120 );
        table.setRowSelectionAllowed( false );
        table.setTableForwarOrder();
        
        JPanel panel = new JPanel( new BorderLayout() );
    	panel.add( new JScrollPane( table ), BorderLayout.CENTER );
    	return panel;
    }


	/**
	 * 语言图片
	 */
	private class ReplacePic extends MouseAdapter {
		
		private String picName;
		
		public ReplacePic( String picName ) {
			this.picName = picName;
		}

		@Override
		public void mouseClicked( MouseEvent e ) {
			// The last folder is stored under a preferences node named after the runtime class. It
			// is saved whether the dialog is approved or not.
			Preferences preferences = Preferences.userRoot().node( DspWL_StrResource.this.getClass().getName() );
			JFileChooser fc = new JFileChooser();
			
			String lastPath = preferences.get( "lastPath", "" );
			if( !lastPath.equals( "" ) ) {
				fc.setCurrentDirectory( new File( lastPath ) );
			}
			
			FileFilter filter = crtImgFileFilter( getMessage( "imgFile" ) );
			fc.addChoosableFileFilter( filter );
			fc.setFileFilter( filter );
			
			// The dialog is a save dialog, but the file is used as a source. Any result other than
			// approve ends here after the folder is remembered.
			if( JFileChooser.APPROVE_OPTION != fc.showSaveDialog( owner ) ) {
				preferences.put( "lastPath", fc.getCurrentDirectory().getPath() );
				return;
			}
			
			// 记住路径
			preferences.put( "lastPath", fc.getCurrentDirectory().getPath() );
			
			File file = fc.getSelectedFile();
			// A typed name that does not point to an existing file fails isFile and is ignored.
			if( file == null || !file.isFile() ) {
				return;
			}
			
			// The image is always copied to N.png, whatever its own format. The reload that
			// follows also re-reads the names from the database, so unsaved name edits are
			// replaced.
			FileUtil.copy( file, String.format( "../resources/pad/pic/language/%s.png", picName ) );
			reflashTypePanel();
		}
		
	}
    
    
    private class SaveLanType extends AbstractAction {

		public SaveLanType() {
			super( getMessage( "SAVE" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// Deleting before inserting leaves one g_padLan row holding the three current field
			// values, whether or not a row existed before.
			String sql = "DELETE FROM QuanJuCanShu WHERE [Name] = 'g_padLan'";
			executeUpdateSql( sql );
			
			sql = "INSERT INTO QuanJuCanShu([Name], StrVal, StrVal2, StrVal3)\n";
			sql += String.format( "VALUES ('g_padLan','%s','%s','%s')\n", 
								  escapeSql( tfLan1Name.getText() ), 
								  escapeSql( tfLan2Name.getText() ), 
								  escapeSql( tfLan3Name.getText() ) );
			executeUpdateSql( sql );
			reflashTypePanel();
		}
    	
    }
    
    private class CancelType extends AbstractAction {

		public CancelType() {
			super( getMessage( "QuXiao" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// Cancel discards unsaved name edits by reloading them from the database, which also
			// disables both buttons again.
			reflashTypePanel();
		}
    	
    }
    
    
    private class DocListener implements DocumentListener {

		@Override
		public void insertUpdate( DocumentEvent e ) {
			// All three document callbacks reload, so any change to the search text refreshes the
			// results.
			reflash();
		}

		@Override
		public void removeUpdate( DocumentEvent e ) {
			reflash();
		}

		@Override
		public void changedUpdate( DocumentEvent e ) {
			reflash();
		}
    	
    }
    
    
    /**
     * 输入监听(语言类型)
     */
    private class DocListenerForType implements DocumentListener {

		@Override
		public void insertUpdate( DocumentEvent e ) {
			// This also fires for the programmatic setText calls in reflashTypePanel's done(),
			// which disables the buttons again afterwards.
			btnSaveType.setEnabled( true );
			btnCancelType.setEnabled( true );
		}

		@Override
		public void removeUpdate( DocumentEvent e ) {
			btnSaveType.setEnabled( true );
			btnCancelType.setEnabled( true );
		}

		@Override
		public void changedUpdate( DocumentEvent e ) {
			btnSaveType.setEnabled( true );
			btnCancelType.setEnabled( true );
		}
    	
    }
    
    
    private class TblModel extends AbstractTableModel {
        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        @Override
        public Class<?> getColumnClass( int columnIndex ) {
        	return String.class;
        }
        
        @Override
        public String getColumnName( int column ) {
            return colNames.get( column );
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt( int rowIndex, int columnIndex ) {
            return data.get( rowIndex )[ columnIndex ];
        }

        @Override
        public boolean isCellEditable( int rowIndex, int columnIndex ) {
            // The key and remark columns are read-only. Columns 1 to 3 hold the language texts and
            // can be edited.
            return columnIndex == 0 || columnIndex == 4 ? false : true;
        }
        
        @Override
        public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
            // A null value is ignored, so it changes neither the memory copy nor the database.
            if( aValue == null ) {
                return;
            }
            
            String strVal = (String)aValue;
            // The row's key is read from column 0. The value in memory is updated before the
            // database, so the table shows the new text even if the update fails.
            String strKey = (String)data.get( rowIndex )[ 0 ];
            
            // 更新内存
            data.get( rowIndex )[ columnIndex ] = strVal;
            
            // 更新数据库
            String sql = "";
            sql += "UPDATE WL_StrResource\n";
            // The column index doubles as the language number: an edit in column 2 writes Lan2.
            // This relies on the column order set in crtTblPanel.
            sql += String.format( "SET Lan%d = '%s'\n", columnIndex, escapeSql( strVal ) );
            sql += String.format( "WHERE StrKey = '%s'\n", escapeSql( strKey ) );

            // The type condition comes from the current combo selection, with the same index
            // mapping as the query in reflashStrPanel.
            switch( cbxType.getSelectedIndex() ) {
			case 0:
				sql += "      AND Type = 'DZCP'\n";
				break;
				
			case 1:
				sql += "      AND Type = 'DZCP_ANDROID'\n";
				break;
									
			case 2:
				sql += "      AND Type = 'ZZDC'\n";
				break;
				
			case 3:
				sql += "      AND Type = 'DCZS'\n";
				break;
			}
            
            executeUpdateSql( sql );
        }

    }
    
    
    private class InnerTbl extends CommonTable {

        public InnerTbl( AbstractTableModel tableModel ) {
            super( tableModel );
        }

        @Override
        public TableCellRenderer getCellRenderer( int row, int column ) {
            // A new renderer is built for every cell. The read-only columns 0 and 4 are painted
            // light grey to match isCellEditable.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment( DefaultTableCellRenderer.LEFT );
            
            if( column == 0 || column == 4 ) {
            	renderer.setBackground( Color.LIGHT_GRAY );
            }
            
            return renderer;
        }
    }
    
//---------------------------------------------------------------------------------------------------------------------
    private JTextField tfLan1Name = new JTextField();
    private JTextField tfLan2Name = new JTextField();
    private JTextField tfLan3Name = new JTextField();
    
    /**
     * These panels hold the scaled language images, are cleared and refilled on each type-panel
     * reload, and open the file chooser when clicked.
     */
    private JPanel lLan1Pic = new JPanel();
    private JPanel lLan2Pic = new JPanel();
    private JPanel lLan3Pic = new JPanel();
    
    // 查询条件
	private JComboBox cbxType;
	private JTextField tfSearch;
    
    // 表头
    private List<String> colNames = new Vector<String>();
    
    // 表数据
    private List<Object[]> data = new Vector<Object[]>();
    
    // 最近一次查询序号
    private int strQuerySeq;
    
    /**
     * It is created in crtTblPanel. reflashStrPanel's done() uses it to signal each new data list
     * to the table.
     */
    private TblModel tblModel;
    
    private CommonTable table;
    
    /**
     * They are created in crtLanTypePanel. They are enabled by DocListenerForType and disabled at
     * the end of every type-panel reload.
     */
    private JButton btnSaveType;
    private JButton btnCancelType;
}
