/*
 * Shows a four-pane editor. The panes are a list of DaLei names, the XiaoLei names under the
 * chosen DaLei, the CaiPing rows of the chosen XiaoLei with flag checkboxes, and the
 * CaiPingZuoFaExt rows of the chosen CaiPing with add, modify, remove and import buttons. A pane's
 * selection listener, or the done() of the load before it, starts a SwingWorker that queries the
 * next level off the event thread and swaps the result in on the event thread. It then selects the
 * first entry so the next pane loads. reflash() starts this from the top, and dialogs opened here
 * call reflashZuoFaPanel to reload the last pane.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaiPingExtZuoFaPanel extends JPanel {

  /**
   * Opens the add dialog for the CaiPing selected in cpTable, passing its PID so the new ZuoFa is
   * tied to that row; with no row selected it only shows a hint.
   */
  private class AddZuoFaAction extends AbstractAction {
    public AddZuoFaAction() {
      super(getMessage("ADD"));
    }

    public void actionPerformed(ActionEvent evt) {
      int idxTyzfType = cpTable.getSelectedRow();
      if (idxTyzfType == -1) {
        JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiLeiDlg.xzlb"),
            getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      AddCaiPingExtZuoFa dlg = new AddCaiPingExtZuoFa(dspCaiPingZuoFa.owner);
      dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
      dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
      dlg.setIwd(IWD.getInstance());
      dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
      dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.CP);
      dlg.setCaiPingZuoFaPanel(CaiPingExtZuoFaPanel.this);
      dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFaExt"));
      if (idxTyzfType != -1) {
        // A cpData row holds the CaiPing PID at index 0.
        dlg.setCpPid((Integer) cpData.get(idxTyzfType)[0]);
      }
      dlg.init();
      dlg.setVisible(true);
    }
  }

  /**
   * Backs cpTable from cpData: column 0 is the CaiPing name and columns 1 to 5 are checkboxes,
   * each reading cpData index col + 1, so a row [PID, name, NoShowZuoFa, BuJiChengTYZF,
   * BuJiChengDLZF, BuJiChengXLZF, BuKeDuoXuan] fills the table without showing its PID.
   */
  private class CPTableModel extends AbstractTableModel {

    @Override
    public int getColumnCount() {
      return 6;
    }

    @Override
    public Class<?> getColumnClass(int col) {
      if (col == 0) {
        return String.class;
      }
      return Boolean.class;
    }

    @Override
    public String getColumnName(int col) {
      if (col == 0) {
        return getMessage("DspCaiPingZuoFa.CaiPing");
      } else if (col == 1) {
        return getMessage("DspCaiPingZuoFa.CaiLeiBZDSXZF");
      } else if (col == 2) {
        return getMessage("DspCaiPingZuoFa.baoHanTY");
      } else if (col == 3) {
        return getMessage("DspCaiPingZuoFa.baoHanDL");
      } else if (col == 4) {
        return getMessage("DspCaiPingZuoFa.baoHanXL");
      } else if (col == 5) {
        return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
      }
      return null;
    }

    @Override
    public int getRowCount() {
      return cpData.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
      // The index is shifted by one because index 0 of a cpData row is the PID, which the table
      // does not show.
      Object value = cpData.get(row)[col + 1];
      if (col != 0) {
        // Flag columns arrive as tinyint values; null shows unchecked and only 1 shows checked.
        Byte b = (Byte) value;
        if (b == null) {
          return false;
        }
        return (b.byteValue() == 1);
      }
      return value;
    }

    /**
     * Toggles the cached flag instead of using aValue: the byte flips between 0 and 1, the same
     * value is written to CaiPingExt for that PID, and the cell is repainted. For columns 1 to 3
     * the flag may be forced on by the XiaoLei or DaLei, and then the edit is dropped so the box
     * stays checked.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      Integer ftPid = (Integer) cpData.get(rowIndex)[0];

      String sql = "";
      // Column 1 is locked when the DaLei or the XiaoLei has NoShowZuoFa = 1; the query folds both
      // into one tinyint that is 1 if either is set.
      if (columnIndex == 1) {
        sql += "SELECT CAST(CASE WHEN ISNULL(dl.[NoShowZuoFa],0) = 1 THEN 1 \n";
        sql += "                 ELSE ISNULL(xl.[NoShowZuoFa],0) END AS tinyint) NoShowZuoFa\n";
        sql += "FROM CaiPingExt cp\n";
        sql += "INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
        sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
        sql += String.format("WHERE cp.PID = %d\n", ftPid);
        Byte b = (Byte) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
        if (b != null && b.byteValue() == 1) {
          return;
        }
      } else if (columnIndex == 2) {
        sql += "SELECT CAST(CASE WHEN ISNULL(dl.[BuJiChengTYZF],0) = 1 THEN 1 \n";
        sql += "                 ELSE ISNULL(xl.[BuJiChengTYZF],0) END AS tinyint) BuJiChengTYZF\n";
        sql += "FROM CaiPingExt cp\n";
        sql += "INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
        sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
        sql += String.format("WHERE cp.PID = %d\n", ftPid);
        Byte b = (Byte) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
        if (b != null && b.byteValue() == 1) {
          return;
        }
      } else if (columnIndex == 3) {
        sql += "SELECT CAST(ISNULL(xl.[BuJiChengDLZF],0) AS tinyint)\n";
        sql += "FROM CaiPingExt cp\n";
        sql += "INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
        sql += String.format("WHERE cp.PID = %d\n", ftPid);
        Byte b = (Byte) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
        if (b != null && b.byteValue() == 1) {
          return;
        }
      }

      // Example: a cached 1 becomes 0 and a cached 0 or null becomes 1, so a set flag in column 2
      // for PID 17 yields "SET BuJiChengTYZF = 0" with "WHERE PID = 17".
      Byte oldVal = (Byte) cpData.get(rowIndex)[columnIndex + 1];
      if (oldVal != null && oldVal.byteValue() != 0) {
        oldVal = 0;
      } else {
        oldVal = 1;
      }
      cpData.get(rowIndex)[columnIndex + 1] = oldVal;

      sql = "UPDATE CaiPingExt\n";
      if (columnIndex == 1) {
        sql += String.format("SET NoShowZuoFa = %d\n", oldVal.byteValue());
      } else if (columnIndex == 2) {
        sql += String.format("SET BuJiChengTYZF = %d\n", oldVal.byteValue());
      } else if (columnIndex == 3) {
        sql += String.format("SET BuJiChengDLZF = %d\n", oldVal.byteValue());
      } else if (columnIndex == 4) {
        sql += String.format("SET BuJiChengXLZF = %d\n", oldVal.byteValue());
      } else {
        sql += String.format("SET BuKeDuoXuan = %d\n", oldVal.byteValue());
      }
      sql += String.format("WHERE PID = %d \n", ftPid);
      executeUpdateSql(sql);
      fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Only the CaiPing name column is read-only; each flag column can be toggled.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
        return false;
      } else {
        return true;
      }
    }

  }

  /**
   * Opens the import dialog for the XiaoLei selected in xlList and does nothing with no XiaoLei
   * selected. The dialog is built on first use and kept. Each time it gets flag 2 and the XiaoLei
   * name as its parent, and is reloaded before it is shown.
   */
  private class ImportAction extends AbstractAction {
    private ImportZuoFaExtDlg importZuoFaDlg;

    public ImportAction() {
      super(getMessage("DspCaiPingZuoFa.import"));
    }

    public void actionPerformed(ActionEvent evt) {
      int idx = xlList.getSelectedIndex();
      if (idx == -1) {
        return;
      }
      String xlName = (String) xlModel.get(idx);

      if (importZuoFaDlg == null) {
        importZuoFaDlg = new ImportZuoFaExtDlg(dspCaiPingZuoFa.owner);
        importZuoFaDlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
        importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
        importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
        importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
        importZuoFaDlg.init();
      }
      importZuoFaDlg.setFoodTypeFlag(2);
      importZuoFaDlg.setParentName(xlName);
      importZuoFaDlg.reflash("");
      importZuoFaDlg.setVisible(true);
    }
  }

  /**
   * Opens the modify dialog for the first selected ZuoFa row; other selected rows are ignored.
   */
  private class ModZuoFaAction extends AbstractAction {
    public ModZuoFaAction() {
      super(getMessage("MOD"));
    }

    public void actionPerformed(ActionEvent evt) {
      int[] selectedRows = getTable().getSelectedRows();
      if (selectedRows.length == 0) {
        JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
            getMessage("PleaseSelectObjectToModify"), getMessage("Tips"),
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      ModCaiPingExtZuoFa dlg = new ModCaiPingExtZuoFa(dspCaiPingZuoFa.owner);
      dlg.setIwd(IWD.getInstance());
      dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFaExt"));
      dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
      dlg.setiDCardManager(dspCaiPingZuoFa.getIDCardManager());
      dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
      dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
      dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.CP);
      dlg.setCaiPingZuoFaPanel(CaiPingExtZuoFaPanel.this);
      dlg.init();
      Object[] currObj = getData().get(selectedRows[0]);
      // The last element of a ZuoFa row is its CaiPingZuoFaExt PID, appended after the displayed
      // columns.
      dlg.reflash((Integer) currObj[currObj.length - 1]);
      dlg.setVisible(true);
    }

  }

  /**
   * Deletes each selected ZuoFa row after a Yes/No confirmation, then reloads the ZuoFa table for
   * the CaiPing still selected.
   */
  private class RmvZuoFaAction extends AbstractAction {
    public RmvZuoFaAction() {
      super(getMessage("RMV"));
    }

    public void actionPerformed(ActionEvent evt) {
      int[] selectedRows = getTable().getSelectedRows();
      if (selectedRows.length == 0) {
        JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner,
            getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"),
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      Object[] options = {getMessage("YES"), getMessage("NO")};
      int i = JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner, getMessage("ConfirmToDelete"),
          getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
          options, options[0]);
      // showOptionDialog returns the index of the chosen option, so "YES" at index 0 matches
      // YES_OPTION; choosing "NO" returns 1 and closing the dialog returns CLOSED_OPTION, and both
      // abort.
      if (i != JOptionPane.YES_OPTION) {
        return;
      }
      // i is reused as the loop index; every PID is read before the reload, while the selected
      // indexes still refer to the current data list.
      for (i = 0; i < selectedRows.length; i++) {
        Object[] currObj = getData().get(selectedRows[i]);
        Integer pid = (Integer) currObj[currObj.length - 1];
        spring.deleteBean("CaiPingZuoFaExt", pid);
      }

      // Passing null reloads without selecting any row afterwards.
      reflashZuoFaPanel(null);
    }
  }

  /**
   * Backs the ZuoFa table from data: columns follow colNames, columns 3 to 6 are checkboxes, and
   * any Byte value becomes a boolean that is true only for 1. The trailing PID in each row sits
   * past colNames.size() and is never shown.
   */
  private class TableModel extends AbstractTableModel {

    public int getColumnCount() {
      return colNames.size();
    }

    @Override
    public Class<?> getColumnClass(int col) {
      // These are ShiFuoChenYuShuLiang, MulSelfAmount, CanYiDaZhe and ShouQiFuWuWei, whose
      // positions do not shift with the optional BuMen column, which comes after them.
      if (col == 3 || col == 4 || col == 5 || col == 6) {
        return Boolean.class;
      }
      return super.getColumnClass(col);
    }

    @Override
    public String getColumnName(int column) {
      return colNames.get(column);
    }

    public int getRowCount() {
      return getData().size();
    }

    public Object getValueAt(int row, int col) {
      Object value = getData().get(row)[col];
      if (value instanceof Byte) {
        Byte b = (Byte) value;
        return (b.byteValue() == 1);
      }

      return value;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

  }

  private JList dlList;
  private DefaultListModel dlModel;
  private JList xlList;
  private DefaultListModel xlModel;

  /**
   * Rows of the CaiPing level, with the PID at index 0 followed by the name and five tinyint
   * flags; replaced as a whole by reflashCaiPingPanel.
   */
  private List<Object[]> cpData = new Vector<>();

  private CommonTable cpTable;
  private CPTableModel cpTableModel;
  private CommonTable table;
  private TableModel tableModel;
  /**
   * Header names of the ZuoFa table; their order must match the SELECT in reflashZuoFaPanel,
   * including leaving out BuMen under HOTEL_EASY.
   */
  private List<String> colNames = new Vector<>();
  /**
   * Rows of the ZuoFa table, each holding the selected columns followed by the CaiPingZuoFaExt
   * PID; replaced as a whole when a ZuoFa load finishes.
   */
  private List<Object[]> data = new Vector<>();
  private DspCaiPingExtZuoFa dspCaiPingZuoFa;

  protected Logger logger = LoggerFactory.getLogger(getClass());
  protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

  public CaiPingExtZuoFaPanel(DspCaiPingExtZuoFa dspCaiPingZuoFa) {
    this.dspCaiPingZuoFa = dspCaiPingZuoFa;
    init();
  }

  private JPanel crtCPPanel() {
    cpTableModel = new CPTableModel();
    cpTable = new CommonTable(cpTableModel);
    // Choosing a CaiPing reloads its ZuoFa rows; adjusting events and an empty selection, as after
    // the data is replaced, are ignored.
    cpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
          return;
        }
        int idx = cpTable.getSelectedRow();
        if (idx == -1) {
          return;
        }
        reflashZuoFaPanel((Integer) cpData.get(idx)[0], null);
      }
    });

    cpTable.setColWidth(0, 130);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(cpTable), BorderLayout.CENTER);
    panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiPingZuoFa.CaiPing")));
    PopDlgBase.fixSize(panel, new Dimension(520, 0));
    return panel;
  }

  private JPanel crtDLPanel() {
    dlModel = new DefaultListModel();
    dlList = new JList(dlModel);
    // Choosing a DaLei reloads the XiaoLei list, which in turn reloads the CaiPing table.
    dlList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
          return;
        }

        reflashXiaoLei();
      }
    });

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.daLei")));
    panel.add(new JScrollPane(dlList), BorderLayout.CENTER);
    PopDlgBase.fixSize(panel, new Dimension(100, 0));
    return panel;
  }

  private void executeUpdateSql(String sql) {
    dspCaiPingZuoFa.executeUpdateSql(sql);
  }

  private JPanel crtXLPanel() {
    xlModel = new DefaultListModel();
    xlList = new JList(xlModel);
    // Choosing a XiaoLei reloads the CaiPing table for that name.
    xlList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
          return;
        }

        reflashCaiPingPanel();
      }
    });

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.xiaoLei")));
    panel.add(new JScrollPane(xlList), BorderLayout.CENTER);
    PopDlgBase.fixSize(panel, new Dimension(100, 0));
    return panel;
  }

  private JPanel crtZuoFaPanel() {
    PanelBuilder pb = new PanelBuilder();
    pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
    pb.add(new JButton(new AddZuoFaAction()));
    JButton btnMod = new JButton(new ModZuoFaAction());
    pb.add(btnMod);
    pb.add(new JButton(new RmvZuoFaAction()));
    pb.add(new JButton(new ImportAction()));
    pb.addHorizontalGlue();

    JPanel btnPanel = new JPanel();
    btnPanel.setBorder(BorderFactory.createEtchedBorder());
    pb.doLayout(btnPanel);

    Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFaExt");
    colNames.add(obj.getAttrByName("CaiPingZuoFaName").getDspName());
    colNames.add(obj.getAttrByName("JiaGe").getDspName());
    colNames.add(obj.getAttrByName("ChengBenJiaGe").getDspName());
    colNames.add(obj.getAttrByName("ShiFuoChenYuShuLiang").getDspName());
    colNames.add(obj.getAttrByName("MulSelfAmount").getDspName());
    colNames.add(obj.getAttrByName("CanYiDaZhe").getDspName());
    colNames.add(obj.getAttrByName("ShouQiFuWuWei").getDspName());
    // BuMen is added only outside HOTEL_EASY, the same condition that adds
    // Department.DepartmentName to the ZuoFa query, so headers and row values stay aligned.
    if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
      colNames.add(obj.getAttrByName("BuMen").getDspName());
    }
    colNames.add(obj.getAttrByName("Unit").getDspName());
    colNames.add(obj.getAttrByName("CaiPingZuoFaName2").getDspName());
    colNames.add(obj.getAttrByName("CaiPingZuoFaName3").getDspName());

    tableModel = new TableModel();
    table = new CommonTable(tableModel);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        // double click with the left button opens the modify dialog
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
          if (e.getClickCount() <= 1) {
            return;
          }

          // doClick runs ModZuoFaAction through the button, so the double click needs a selected
          // row just as a press of the button does.
          btnMod.doClick();
        }
      }
    });
    // Widths are set for the first ten columns; under HOTEL_EASY there are exactly ten, otherwise
    // an eleventh column exists and keeps its default width.
    TableColumnModel cm = table.getColumnModel();
    cm.getColumn(0).setPreferredWidth(150);
    cm.getColumn(1).setPreferredWidth(80);
    cm.getColumn(2).setPreferredWidth(80);
    cm.getColumn(3).setPreferredWidth(140);
    cm.getColumn(4).setPreferredWidth(140);
    cm.getColumn(5).setPreferredWidth(100);
    cm.getColumn(6).setPreferredWidth(100);
    cm.getColumn(7).setPreferredWidth(120);
    cm.getColumn(8).setPreferredWidth(120);
    cm.getColumn(9).setPreferredWidth(120);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(obj.getDspName()));
    panel.add(btnPanel, BorderLayout.NORTH);
    panel.add(new JScrollPane(table), BorderLayout.CENTER);

    return panel;
  }

  public CommonTable getTable() {
    return table;
  }

  public List<Object[]> getData() {
    return data;
  }

  private String getMessage(String key) {
    return dspCaiPingZuoFa.getMessage(key);
  }

  /**
   * Lays out the four panes left to right; the first three use weightx 0.0 and the ZuoFa pane 1.0,
   * so under GridBag any extra width goes to the ZuoFa pane.
   */
  private void init() {
    PanelBuilder pb = new PanelBuilder();

    pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
    pb.add(crtDLPanel());
    pb.add(crtXLPanel());
    pb.add(crtCPPanel());
    pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
    pb.add(crtZuoFaPanel());

    pb.doLayout(this);
  }

  protected Object loadBean(String className, String whereSql) {
    return SpringContextAdapter.getInstance().loadBean(className, whereSql);
  }

  /**
   * Loads DaLei names ordered by ShowOrder descending, then by CaiPingDaiLeiID. It selects the
   * first name and loads its XiaoLei list. The query runs in doInBackground, and the list model is
   * touched only in done(), on the event thread.
   */
  public void reflash() {
    new SwingWorker<Void, Void>() {
      List<String> dlInfo;

      @Override
      protected Void doInBackground() throws Exception {
        String sql = "";
        sql += "SELECT CaiPingDaiLeiName\n";
        sql += "FROM CaiPingDaiLeiExt\n";
        sql += "ORDER BY ShowOrder DESC\n";
        sql += "         ,CaiPingDaiLeiID ASC\n";

        dlInfo = dspCaiPingZuoFa.executeSqlRetList(sql);
        return null;
      }

      @Override
      protected void done() {
        dlModel.removeAllElements();
        for (String dlName : dlInfo) {
          dlModel.addElement(dlName);
        }

        // Selecting index 0 also fires the dlList listener; with an empty list nothing is
        // selected, and reflashXiaoLei returns at once on the null selection.
        if (!dlModel.isEmpty()) {
          dlList.getSelectionModel().setSelectionInterval(0, 0);
        }
        reflashXiaoLei();
        dlList.updateUI();
      }
    }.execute();

  }

  /**
   * Loads the CaiPing rows of the selected XiaoLei name and does nothing when that name is null or
   * empty. Each flag is computed as it takes effect, so a DaLei or XiaoLei value of 1 overrides
   * the CaiPing's own. BuJiChengDLZF inherits only from the XiaoLei, and the last two flags are
   * the CaiPing's own.
   */
  private void reflashCaiPingPanel() {
    String xlName = (String) xlList.getSelectedValue();
    if (xlName == null || "".equals(xlName)) {
      return;
    }

    new SwingWorker<Void, Void>() {
      List<Object[]> dataTmp;

      @Override
      protected Void doInBackground() throws Exception {
        try {
          String sql = "";
          sql += "SELECT cp.[PID]\n";
          sql += "       ,cp.[CaiPingName]\n";
          // Example: DaLei NoShowZuoFa null, XiaoLei NoShowZuoFa 1 and CaiPing NoShowZuoFa 0 give
          // 1 through the second WHEN, so the box shows checked and column 1 stays locked.
          sql +=
              "       ,CAST(CASE WHEN ISNULL(dl.[NoShowZuoFa],0) = 1 THEN 1\n";
          sql +=
              "                  WHEN ISNULL(xl.[NoShowZuoFa],0) = 1 THEN 1\n";
          sql +=
              "                  ELSE ISNULL(cp.[NoShowZuoFa],0) END AS tinyint) NoShowZuoFa\n";
          sql +=
              "       ,CAST(CASE WHEN ISNULL(dl.[BuJiChengTYZF],0) = 1 THEN 1 \n";
          sql +=
              "                  WHEN ISNULL(xl.[BuJiChengTYZF],0) = 1 THEN 1\n";
          sql +=
              "                  ELSE ISNULL(cp.[BuJiChengTYZF],0) END AS tinyint) BuJiChengTYZF\n";
          sql +=
              "       ,CAST(CASE WHEN ISNULL(xl.[BuJiChengDLZF],0) = 1 THEN 1 \n";
          sql +=
              "                  ELSE ISNULL(cp.[BuJiChengDLZF],0) END AS tinyint) BuJiChengDLZF\n";
          sql += "       ,cp.[BuJiChengXLZF]\n";
          sql += "       ,cp.[BuKeDuoXuan]\n";
          sql += "FROM CaiPingExt cp\n";
          sql += "INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
          sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
          // Single quotes in the name are doubled so it stays one SQL string literal, e.g. O'Ki
          // becomes 'O''Ki'.
          sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", xlName.replace("'", "''"));
          sql += "ORDER BY cp.[CaiPingID] ASC";
          dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
        } catch (Exception e) {
          logger.error(StackTraceToString.getExceptionTrace(e));
          dataTmp = new Vector<Object[]>();
        }
        return null;
      }

      @Override
      protected void done() {
        // The list is swapped on the event thread, so the model never sees a half-built list. A
        // non-empty result selects the first row, whose listener loads its ZuoFa rows. An empty
        // result clears the ZuoFa table directly.
        cpData = dataTmp;
        cpTableModel.fireTableDataChanged();
        if (cpData.isEmpty()) {
          reflashZuoFaPanel(null, null);
        } else {
          cpTable.getSelectionModel().setSelectionInterval(0, 0);
        }
      }
    }.execute();
  }

  /**
   * Reloads the ZuoFa table for the cpTable row selected now. When zfPID is given, that row is
   * selected after the load. With no cpTable row selected, the table is cleared.
   */
  public void reflashZuoFaPanel(Integer zfPID) {
    int idx = cpTable.getSelectedRow();
    reflashZuoFaPanel(idx == -1 ? null : (Integer) cpData.get(idx)[0], zfPID);
  }

  /**
   * Loads the ZuoFa rows of CaiPing tyzfTypePid and, once shown, selects and scrolls to the row
   * whose PID equals seletcPid. A null tyzfTypePid skips the query, so the empty initial dataTmp
   * clears the table.
   */
  private void reflashZuoFaPanel(final Integer tyzfTypePid, final Integer seletcPid) {
    new SwingWorker<Void, Void>() {
      List<Object[]> dataTmp = new Vector<Object[]>();

      @Override
      protected Void doInBackground() throws Exception {
        if (tyzfTypePid == null) {
          return null;
        }

        try {
          String sql = "";
          sql += "SELECT CaiPingZuoFaName\n";
          sql += "       ,JiaGe\n";
          sql += "       ,ChengBenJiaGe\n";
          sql += "       ,ShiFuoChenYuShuLiang\n";
          sql += "       ,MulSelfAmount\n";
          sql += "       ,CanYiDaZhe\n";
          sql += "       ,ShouQiFuWuWei\n";
          // Must stay in step with the BuMen header added in crtZuoFaPanel.
          if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
            sql += "       ,Department.DepartmentName\n";
          }
          sql += "       ,Unit\n";
          sql += "       ,CaiPingZuoFaName2\n";
          sql += "       ,CaiPingZuoFaName3\n";
          // The PID goes last so the modify and remove code can read it from the end of each row.
          sql += "       ,CaiPingZuoFaExt.PID\n";
          sql += "FROM CaiPingZuoFaExt\n";
          // The LEFT JOIN keeps ZuoFa rows with no department; their department cell is null.
          sql += "LEFT JOIN Department ON CaiPingZuoFaExt.BuMen = Department.PID\n";
          sql += String.format("WHERE CaiP = %d", tyzfTypePid);
          dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
        } catch (Exception e) {
          logger.error(StackTraceToString.getExceptionTrace(e));
          dataTmp = new Vector<Object[]>();
        }

        return null;
      }

      @Override
      protected void done() {
        data = dataTmp;
        tableModel.fireTableDataChanged();

        // The search stops at the first PID match; if none matches, nothing is selected.
        if (seletcPid != null) {
          for (int i = 0; i < data.size(); i++) {
            Object[] zfObj = data.get(i);
            Integer pidInTable = (Integer) zfObj[zfObj.length - 1];
            if (seletcPid.compareTo(pidInTable) == 0) {
              table.getSelectionModel().setSelectionInterval(i, i);
              Rectangle rect = table.getCellRect(i, 0, true);
              table.scrollRectToVisible(rect);
              break;
            }
          }
        }
      }
    }.execute();

  }

  /**
   * Loads the XiaoLei names under the selected DaLei, ordered by ShowOrder descending, then by
   * CaiPingXiaoLeiID. It selects the first name and reloads the CaiPing table. With no DaLei
   * selected it does nothing.
   */
  private void reflashXiaoLei() {
    final String dlName = (String) dlList.getSelectedValue();
    if (dlName == null) {
      return;
    }

    new SwingWorker<Void, Void>() {
      List<String> xlNames;

      @Override
      protected Void doInBackground() throws Exception {
        String sql = "";
        sql += "SELECT xl.CaiPingXiaoLeiName\n";
        sql += "FROM CaiPingXiaoLeiExt xl\n";
        sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
        sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", dlName.replace("'", "''"));
        sql += "ORDER BY xl.ShowOrder DESC\n";
        sql += "         ,xl.CaiPingXiaoLeiID ASC\n";

        xlNames = dspCaiPingZuoFa.executeSqlRetList(sql);

        return null;
      }

      @Override
      protected void done() {
        xlModel.removeAllElements();
        for (String xlName : xlNames) {
          xlModel.addElement(xlName);
        }

        // An empty result leaves xlList with no selection, so the following reflashCaiPingPanel
        // returns without touching the CaiPing table.
        if (!xlModel.isEmpty()) {
          xlList.getSelectionModel().setSelectionInterval(0, 0);
        }
        xlList.updateUI();
        reflashCaiPingPanel();
      }
    }.execute();
  }
}
