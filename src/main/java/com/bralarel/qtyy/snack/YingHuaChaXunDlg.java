/*
 * Modal, undecorated popup for looking up records by card number, made of a text field, an
 * on-screen keyboard, a read-only three-column table and navigation buttons. Every edit of the
 * card field runs refreshTable, which queries the database on a SwingWorker thread, optionally
 * filtered by a LIKE pattern, and then swaps the shared data list on the event thread and notifies
 * TableModel. The up and down buttons move the single selected row within data. refresh relies on
 * tfCardID, table and tableModel, which are created only by initComponents, so it must run
 * afterwards.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

public class YingHuaChaXunDlg extends PopDlgBase {
  
  /**
   * Clicked by the Enter key handler as well as by the mouse, so both inputs take the same path.
   */
  private  ButtonWrapper serachBtn; // 查询按钮
  private  ButtonWrapper cancelBtn; // 取消按钮
  /**
   * Types into tfCardID; each keystroke goes through the field's document listener and so triggers
   * a query.
   */
  private   KeyBoardPanelEx keyBoardPanel; // 键盘
    
  public YingHuaChaXunDlg() {
    super();
  }
  
  public YingHuaChaXunDlg(Window owner) {
    super(owner);
  }
  
  /**********************************************************************************************
   * 实现父类虚拟方法,进行界面元素的初始化
   */
  @Override
  public void initComponents() {
    // 创建面板北(North)
    JPanel northPane = createNorthPanel();
    // 创建中央面板(Center)
    JPanel centerPane = createCenterPanel();
    TransparentPanel contentPane = new TransparentPanel(new BorderLayout(0, 0));
    contentPane.add(northPane, BorderLayout.NORTH);
    contentPane.add(centerPane, BorderLayout.CENTER);
    setContentPane(PanelWraper.wraper(contentPane));   
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));   
    
    /////////////////////////////////////
    // 设置窗体尺寸
    Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Integer division first, e.g. on a 1920x1080 screen: width (1920/10)*4 = 768 and height
    // (1080/11)*9 = 98*9 = 882, each plus the gapInBorder margins.
    this.fixSize(contentPane, new Dimension(                      
        ((srcSize.width / 10) * 4) + (gapInBorder * 3),
        ((srcSize.height / 11) *9) + (gapInBorder * 2)));
    // Must follow fixSize: it packs the dialog and then shapes the window from the packed width
    // and height.
    setDlgPropertys();

    // Escape and Enter reuse the buttons via doClick, so they behave exactly like the on-screen
    // Close and Search buttons.
    this.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
          case KeyEvent.VK_ESCAPE:
            cancelBtn.doClick();
            break;
          case KeyEvent.VK_ENTER:
            serachBtn.doClick();
            break;
          default:
            break;
        }

      }
    });
  }
  
  /**********************************************************************************************
   * 刷新数据
   */
  public void refresh() {
    // 查询卡号
    this.tfCardID.setText("");
    // When the field is already empty, setText("") changes nothing and fires no document event, so
    // this call makes sure the table still reloads; when it held text, the removal has already
    // started one query and this starts another.
    refreshTable();
  }
  
  /**********************************************************************************************
   * 设置窗体属性
   */
  private void setDlgPropertys() {
    // 窗体装饰
    this.setUndecorated(true);
    this.setModal(true);
    this.setResizable(false);
    // 设定窗体大小
    this.pack();
    this.setLocationRelativeTo(null);
    // Corners are rounded with a 20-pixel arc; making the window non-opaque lets the area outside
    // the shape show through.
    AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(),
        getHeight(), 20, 20));
    AWTUtilities.setWindowOpaque(this, false);
  }
  
  /**********************************************************************************************
   * 创建面板北(North)
   */
  private JPanel createNorthPanel() {
    JLabel titleLbl = new JLabel();
    titleLbl.setHorizontalAlignment(JLabel.LEFT);
    titleLbl.setFont(this.getFontInTextBox());
    titleLbl.setOpaque(false);
    titleLbl.setForeground(Color.white);
    titleLbl.setText(getStr("YingHuaChaXunDlg.title"));

    JPanel panel = new TransparentPanel(new BorderLayout());
    panel.add(titleLbl, BorderLayout.CENTER);
    return panel;
  }
  
  /**********************************************************************************************
   * 创建中央面板(Center)
   */
  private JPanel createCenterPanel() {
    // 创建中央面板(Center)布局管理类
    GridBagLayoutEx gx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 0, 0));
    // The card row must be built before the keyboard row, because createKeyBoardPanel binds the
    // keyboard to the tfCardID created here.
    gx.addComponent(createCardIDPanel(), 0, 0, 1, 1);
    // Also creates table and tableModel, which refreshTable's done step and the navigation actions
    // rely on.
    gx.addComponent(createTablePane(), 0, 1, 1, 3);
    gx.addComponent(createKeyBoardPanel(), 0, 4, 1, 4);
    JPanel panel = new TransparentPanel();
    gx.doLayout(panel);
    return panel;
  }
  
  
  /**********************************************************************************************
   * 卡号panel
   */
  private JPanel createCardIDPanel() {
    tfCardID = new JTextField();
    // Each insert, removal or attribute change starts its own background query; the table ends up
    // showing whichever worker finishes last.
    tfCardID.getDocument().addDocumentListener(new DocumentListener() {

      @Override
	  public void removeUpdate(DocumentEvent e) {
    	  refreshTable();
	  }

	  @Override
	  public void insertUpdate(DocumentEvent e) {
	  	  refreshTable();	
	  }

	  @Override
	  public void changedUpdate(DocumentEvent e) {
		  refreshTable();
	  }	
    }); 
    
    JPanel cardNumberPane = createTFPanel("YingHuaChaXunDlg.cardNumberPoint", tfCardID,
        inputFieldBg);
    
    // 查询按钮
    serachBtn = new ButtonWrapper(new SerachAction(), DspTaiDlg.kongtaiBtnBg);
    serachBtn.setFont(getFontInBtn());    
    serachBtn.setIconPath("Icon/24-24/zoom.png");

    GridBagLayoutEx gx =
        new GridBagLayoutEx(1, 4, new Insets(0, 0, 0, 0));
    gx.addComponent(cardNumberPane, 0, 0, 3, 1);
    gx.addComponent(serachBtn, 3, 0, 1, 1);
    JPanel panel = new TransparentPanel();
    gx.doLayout(panel);
    return panel;
  }
  
  /**********************************************************************************************
   * 列表panel
   */
  private JPanel  createTablePane(){
    //取消
    cancelBtn = new ButtonWrapper(new CancelAction(), DspTaiDlg.kongtaiBtnBg);
    cancelBtn.setFont(getFontInBtn());   
    cancelBtn.setIconPath("Icon/24-24/close.png");
    
    //前一条
    ButtonWrapper forwordBtn = new ButtonWrapper(new ActionForword());
    forwordBtn.setBackgroundImage("navigation/up.png");
    forwordBtn.setFont(getFontInBtn());
    //后一条
    ButtonWrapper nextBtn = new ButtonWrapper(new ActionNext());
    nextBtn.setBackgroundImage("navigation/down.png");
    nextBtn.setFont(getFontInBtn());
 
    // Column order must match the SELECT list in refreshTable: card number, timestamp, then the
    // boolean flag.
    colNames.add(getStr("YingHuaChaXunDlg.cardNumber"));
    colNames.add(getStr("YingHuaChaXunDlg.zuizaoyinhuashijian"));
    colNames.add(getStr("YingHuaChaXunDlg.yiyinhua"));
    
    // The same height is used for the header and every row so they line up.
    int rowHight = 30;
    // 明细列表
    tableModel = new TableModel();
    table = new CommonTable(tableModel);
    table.getTableHeader().setFont(getFontInTips());

    table.getTableHeader().setPreferredSize(new Dimension(0, rowHight));
    table.setFont(getFontInTips());
    table.setRowHeight(rowHight);
    table.setOpaque(false);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Only columns 0 and 2 get fixed widths, and column 1 keeps whatever width the table gives it.
    table.setColWidth(0, 90);
    table.setColWidth(2, 70);
    JScrollPane jsPane = new JScrollPane(table);
    jsPane.getViewport().setOpaque(false);
    jsPane.setBackground(Color.WHITE);
    jsPane.getViewport().setBackground(Color.white);
  
    //创建center布局管理类
	GridBagLayoutEx gx = new GridBagLayoutEx(3, 4, new Insets(10, 0,10, 0));
    gx.addComponent(jsPane, 0, 0, 3, 3);
    gx.addComponent(cancelBtn, 3, 0, 1, 1);
    gx.addComponent(forwordBtn, 3, 1, 1, 1);
    gx.addComponent(nextBtn, 3, 2, 1, 1);
    JPanel centerJPanel = new TransparentPanel();	
    gx.doLayout(centerJPanel);
	return centerJPanel;
}
  
  /**********************************************************************************************
   * 键盘panel
   */
  private JPanel createKeyBoardPanel(){
    keyBoardPanel = new KeyBoardPanelEx(getMessageSource());
    keyBoardPanel.setCurTf(tfCardID);
    return keyBoardPanel;
  }
  /**********************************************************************************************
   * 刷新
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  private void refreshTable() {
      // Read on the event thread before the worker starts, so the background thread never touches
      // the Swing component.
      final String cardID = tfCardID.getText();
      SwingWorker sw = new SwingWorker() {
          @Override
          protected Object doInBackground() throws Exception {
              // Each order row is joined with its dish rows, so one card can appear several times;
              // ysc is cast to BIT so it fits the Boolean class of column 2.
              String sql = "\n";
              sql += "SELECT xfd.YanChiDanHao\n";
              sql += "     , xfcp.ShangCaiShiJian\n";
              sql += "     , CASE WHEN xfcp.SCZhuangTai = 'YSC'\n";
              sql += "            THEN CAST( 1 AS BIT )\n";
              sql += "            ELSE CAST( 0 AS BIT )\n";
              sql += "            END AS ysc\n";
              sql += "FROM XiaoFeiDan xfd\n";
              sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
              // Substring match only when text was entered, e.g. "12" becomes "%12%" and also
              // matches "A123"; an empty field lists every row.
              if (cardID.length() > 0) {
                  sql += "WHERE xfd.YanChiDanHao LIKE ?\n";
              }
              // Results go into the worker's own dataTemp, not into data, so the table model never
              // reads a list that is still being filled.
              dataTemp = cardID.length() > 0 ? executeSqlRetList(sql, "%" + cardID + "%") : executeSqlRetList(sql);
              return null;
          }

          @Override
          protected void done() {
              // Swapped on the event thread in done, the same thread on which the table model
              // reads data.
              data = dataTemp;
              tableModel.fireTableDataChanged();
              // Selecting row 0 gives the up and down buttons a starting row after each reload.
              table.getSelectionModel().addSelectionInterval(0, 0);
          }

          List dataTemp = new Vector();
      };
      sw.execute();
  }
  
  /**
   * Reads columns from colNames and rows from data; each Object[] in data holds the three SELECT
   * values in query order.
   */
  public class TableModel extends AbstractTableModel {

      @Override
      public int getColumnCount() {
          return colNames.size();
      }

      @Override
      public Class<?> getColumnClass(int col) {
          switch (col) {
              case 0:  // 卡号
                  return String.class;
              case 1:  // 最早印花时间
                  // These classes must agree with the SQL result types, a timestamp for column 1
                  // and the BIT flag for column 2.
                  return Timestamp.class;
              case 2:  // 已印花
              	  return Boolean.class;
              default:
                  return Object.class;
          }
      }

      @Override
      public String getColumnName(int col) {
          return colNames.get(col);
      }

      @Override
      public boolean isCellEditable(int rowIndex, int colIndex) {

          // All cells are read-only; the dialog is for lookup only.
          return false;

      }

      @Override
      public int getRowCount() {
          return data.size();
      }

      @Override
      public Object getValueAt(int rowIndex, int colIndex) {
          // Assumes every row array has at least as many entries as colNames, as the three-column
          // SELECT provides.
          Object[] vObjects = data.get(rowIndex);

          Object value = vObjects[colIndex];
          if (value == null) {
              return null;
          }
          return vObjects[colIndex];
      }
  }
  
  //前一条
  class ActionForword extends AbstractAction{

    @Override
    public void actionPerformed(ActionEvent arg0) {
     
      // getSelectedRow gives -1 with no selection; stepping back yields -2, which the range check
      // rejects, so nothing moves.
      int curRow = table.getSelectedRow();
      
      curRow--;
      if(curRow < 0 || curRow >= data.size()){
        return;
      }
      table.getSelectionModel().setSelectionInterval(curRow,curRow);
      // Scrolls the newly selected row into view when the list is longer than the viewport.
      Rectangle rect  = table.getCellRect(curRow, 0, true);
      table.scrollRectToVisible(rect);
    }
  }
  
  //后一条
  class  ActionNext extends AbstractAction{

    @Override
    public void actionPerformed(ActionEvent arg0) {
      // With no selection -1 becomes 0, so Next selects the first row; on the last row the index
      // equals data.size() and is rejected.
      int curRow = table.getSelectedRow();
      
      curRow++;
      if(curRow < 0 || curRow >= data.size()){
        return;
      }
      table.getSelectionModel().setSelectionInterval(curRow,curRow);
      Rectangle rect  = table.getCellRect(curRow, 0, true);
      table.scrollRectToVisible(rect);
    }
    
  }
  
  /**********************************************************************************************
   * 
   * Description:搜索
   * 
   */
  private class SerachAction extends AbstractAction {

    public SerachAction() {
      super();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Selecting the text lets the next keystroke replace the old card number, which triggers a
      // fresh query through the document listener.
      tfCardID.selectAll();
      tfCardID.requestFocusInWindow();
    }
  }
  
  /**********************************************************************************************
   * 
   * Description:取消actionperformed
   * 
   */
  private class CancelAction extends AbstractAction {

    public CancelAction() {
      super(getStr("Close"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Hiding the modal dialog returns control to the code that showed it; dispose then releases
      // the window's native resources.
      setVisible(false);
      dispose();
    }
  }
  
// 数据
  private  List<Object[]> data = new Vector<Object[]>();
  // 列名
  private  Vector<String> colNames = new Vector<String>();
  // 卡号
  private   JTextField tfCardID;
  // 背景图片
  private static final String inputFieldBg =  getImgPath("input_backgroup/", "field_Bg7.png"); // 输入框背景
  /**
   * Set up in createTablePane and read by the worker's done step and by both navigation actions.
   */
  private   CommonTable table;
  private   TableModel tableModel;
  
}
