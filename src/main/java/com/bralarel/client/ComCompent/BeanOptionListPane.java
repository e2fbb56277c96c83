/*
 * Builds a single-selection goods picker panel with two cascading combo boxes, a search field and
 * a list, and reports the chosen Goods. After init, refresh loads the first combo in a background
 * worker. Filling that combo selects an item, whose item event runs reflashWPXL; that fills the
 * second combo and the wpXLName2PID map, then loads the goods for the selected PID. Typing in
 * wpcxField instead runs a keyword query. Both goods paths finish on the event thread by replacing
 * goodss and rebuilding goodsListModel together, so list index i names goodss element i, which
 * getSelectedObj relies on.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 这是一个单选的物品选择List pane<br>
 * 使用方法：
 * <ul>
 * <li>先调用init，将本方法对应的组件加入到父组件</li>
 * <li>通过{@link #getSelectedObj()}可以获得用户选中的物品</li>
 * <li>将本方法对应的组件销毁，包括通过{@link #setListMouseListener(MouseListener)}
 * 添加的监听器，防止旧监听器对新对象产生影响</li>
 * </ul>
 */
public class BeanOptionListPane implements DocumentListener
{
    /**
     * Search text; each edit reruns the keyword query through this object's DocumentListener
     * methods.
     */
    private JTextField wpcxField;

    /**
     * Must be called before getSelectedObj or setListMouseListener, because goodsList is only
     * created while this panel is built; it loads no data, refresh does.
     */
    public Component init()
    {
        return crtWuPingOptionPane();
    }

    /**
     * 获得用户选择
     * 
     * @return 当时用户选中的物品，如果没有选择则返回null
     */
    public Goods getSelectedObj()
    {
        // Index -1 means nothing is selected, which holds while the list is empty, since
        // addGoodss2Model only preselects row 0 when rows exist.
        if (goodsList.getSelectedIndex() == -1)
            return null;
        // Works because goodss and the list model are replaced together, in the same order.
        return goodss.get(goodsList.getSelectedIndex());
    }

    /**
     * 创建物品选择面板
     */
    private JPanel crtWuPingOptionPane()
    {
        // Grid layout: labels sit in column 0 and inputs in column 1 on rows 0 to 2, and the list
        // is on row 3, spanning both columns with full weight so it takes the spare space.
        JPanel wuPingOptionPane = new JPanel(new GridBagLayout());
        PopDlgBase.fixSize(wuPingOptionPane, new Dimension(200, 0));
        wuPingOptionPane.setBorder(BorderFactory
                .createTitledBorder(getMessage("ModCaiPingDlg.keXuanWuPing")));

        JLabel wpdlLable = new JLabel(getMessage("ModCaiPingDlg.wpdlCombox"));
        wuPingOptionPane.add(wpdlLable, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        wpdlCombox = new JComboBox();
        PopDlgBase.fixSize(wpdlCombox, new Dimension(50, 25));
        wuPingOptionPane.add(wpdlCombox, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        // Any change of the first combo reloads the second combo, including the automatic
        // selection when done in reflashWPDL adds its first name.
        wpdlCombox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                reflashWPXL();
            }
        });

        JLabel wpxlLable = new JLabel(getMessage("ModCaiPingDlg.wpxlCombox"));
        wuPingOptionPane.add(wpxlLable, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        wpxlCombox = new JComboBox();
        PopDlgBase.fixSize(wpxlCombox, new Dimension(50, 25));
        wuPingOptionPane.add(wpxlCombox, new GridBagConstraints(1, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        wpxlCombox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Only the DESELECTED half of a selection change passes, so one change triggers
                // one goods reload; reflashGoodsListByLeiBei reads the current selection itself.
                if (e.getStateChange() != ItemEvent.DESELECTED)
                    return;
                reflashGoodsListByLeiBei();
            }
        });

        JLabel cpcxLable = new JLabel(getMessage("ModCaiPingDlg.wpcxField"));
        wuPingOptionPane.add(cpcxLable, new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        wpcxField = new JTextField();
        PopDlgBase.fixSize(wpcxField, new Dimension(50, 25));
        wuPingOptionPane.add(wpcxField, new GridBagConstraints(1, 2, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        // Registers this object, so removeUpdate, insertUpdate and changedUpdate all lead to
        // refreshList.
        wpcxField.getDocument().addDocumentListener(this);

        wuPingOptionPane.add(crtListPane(), new GridBagConstraints(0, 3, 2, 1,
                1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        return wuPingOptionPane;
    }

    @Override
    public void removeUpdate(DocumentEvent event)
    {
        refreshList();
    }

    @Override
    public void insertUpdate(DocumentEvent event)
    {
        refreshList();
    }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
        refreshList();
    }

    /**
     * Starts a keyword search on a worker thread; each keystroke starts its own worker, and done
     * discards results whose text no longer matches the field.
     */
    private void refreshList()
    {
        new SwingWorker<Void, Void>()
        {
            // Captured when the worker is created on the calling thread, so doInBackground and the
            // check in done use the same snapshot.
            final String curValue = wpcxField.getText();
            private List<Goods> tmpGoodss = null;

            @Override
            protected Void doInBackground() throws Exception
            {
                // 单引号转义，避免输入内容破坏SQL语句
                final String keyword = escapeSqlLiteral(curValue);
                // %% yields a literal percent, so keyword ab becomes goodsName like '%ab%',
                // hphoneticCode like '%ab%' and goodsID like 'ab%': name and code match anywhere,
                // the ID only as a prefix.
                final String whereSql = String
                        .format(
                                " where goodsName like '%%%s%%' or hphoneticCode like '%%%s%%'or goodsID like '%s%%'",
                                        keyword,
                                        keyword,
                                        keyword);
                // Passes the simple class name Goods with the WHERE fragment to loadBeans; the
                // result waits in tmpGoodss for done.
                tmpGoodss = spring.<Goods> loadBeans(Goods.class.getSimpleName(),
                        whereSql);
                return null;
            }

            // If the user types a and then ab, and the worker for a finishes while the field reads
            // ab, its rows are dropped and only the ab worker's result is shown.
            @Override
            protected void done()
            {
                //可能在执行过程中值已经被改动，如果不等的话就放弃本次刷新结果
                if (wpcxField.getText().equals(curValue) == false)
                    return;
                // Stays null when doInBackground threw, so a failed query leaves the current list
                // unchanged.
                if (tmpGoodss == null)
                    return;
                goodss = tmpGoodss;
                addGoodss2Model(goodss);
            }
        }.execute();
    }
    
    /**
     * 刷新界面
     */
    public void refresh()
    {
        // Only the first combo is reloaded directly; the second combo and the goods list follow
        // through the item listener chain.
        reflashWPDL();
    }

    /**
     * 刷新物品大类下拉列表
     */
    private void reflashWPDL()
    {
        // Loads names ordered by ID; a failed query is logged and replaced by an empty list, so
        // done still runs and clears the combo.
        new SwingWorker<Void, Void>()
        {
            List<String> names;

            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    String sql = "";
                    sql += "SELECT Name\n";
                    sql += "FROM GoodsSuperType\n";
                    sql += "ORDER BY ID ASC\n";
                    names = SpringContextAdapter.getInstance().executeSqlRetList(
                            sql);
                } catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    names = new Vector<>();
                }
                return null;
            }

            @Override
            protected void done()
            {
                // Clearing first keeps names from piling up when refresh runs again; adding the
                // first name to the empty combo selects it and triggers reflashWPXL.
                wpdlCombox.removeAllItems();
                for (String name : names)
                {
                    wpdlCombox.addItem(name);
                }
            }
        }.execute();
    }

    /**
     * 刷新物品小类下拉列表
     */
    private void reflashWPXL()
    {
        // Read on the event thread before the worker starts, so doInBackground does not touch the
        // Swing component.
        final String dlName = (String) wpdlCombox.getSelectedItem();
        new SwingWorker<Void, Void>()
        {
            private List<Object[]> name2pid;

            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    String sql = "";
                    sql += "SELECT xl.GoodsTypeName, xl.PID\n";
                    sql += "FROM GoodsType xl\n";
                    sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
                    // A null selection, for example while the first combo is empty, becomes an IS
                    // NULL test instead of a quoted name.
                    if (dlName == null)
                    {
                        sql += "WHERE dl.Name IS NULL\n";
                    } else
                    {
                        sql += String.format("WHERE dl.Name = '%s'\n",
                                escapeSqlLiteral(dlName));
                    }
                    sql += "ORDER BY xl.GoodsTypeID ASC\n";
                    // Each row must hold the type name as a String and the PID as an Integer,
                    // matching the casts in done.
                    name2pid = spring.executeSqlRetList(sql);
                } catch (Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    name2pid = new Vector<>();
                }
                return null;
            }

            @Override
            protected void done()
            {
                wpxlCombox.removeAllItems();
                // The map is rebuilt together with the combo, so every name shown in wpxlCombox
                // has its PID here; a repeated name keeps the PID of its last row.
                wpXLName2PID.clear();
                for (Object[] v : name2pid)
                {
                    wpxlCombox.addItem(v[0]);
                    wpXLName2PID.put((String) v[0], (Integer) v[1]);
                }
                // Called directly so the goods list follows the refilled combo even when no
                // DESELECTED event reached the listener.
                reflashGoodsListByLeiBei();
            }

        }.execute();
    }

    private void reflashGoodsListByLeiBei()
    {
        // Returns without a worker when nothing is selected or the name is not in the map, leaving
        // the current goods list as it is.
        final Integer xlPID = wpXLName2PID.get((String) wpxlCombox.getSelectedItem());
        if (xlPID == null)
            return;
        new SwingWorker<Void, Void>()
        {
            private List<Goods> tmpGoods;

            @Override
            protected Void doInBackground() throws Exception
            {
                // xlPID is an Integer, so %d writes it as a bare number, e.g. WHERE WuPingLeiXing
                // = 7.
                final String whereSql = String.format(
                        "WHERE WuPingLeiXing = %d", xlPID);
                tmpGoods = spring.<Goods> loadBeans(Goods.class.getSimpleName(),
                        whereSql);
                return null;
            }

            @Override
            protected void done()
            {
                // Compares against the PID selected now; a worker started for PID 7 is ignored if
                // the user has moved to PID 9 meanwhile.
                Integer curXLPID = wpXLName2PID.get((String) wpxlCombox
                        .getSelectedItem());
                //可能在执行过程中值已经被改动，如果不等的话就放弃本次刷新结果
                if (xlPID.equals(curXLPID) == false)
                    return;
                goodss = tmpGoods;
                addGoodss2Model(goodss);
            }
        }.execute();
    }

    /**
     * Each Goods becomes one row such as 1001 | Tea, in list order; row 0 is preselected when rows
     * exist, so getSelectedObj returns the first goods by default.
     */
    private void addGoodss2Model(List<Goods> goodss)
    {
        goodsListModel.removeAllElements();
        for (Goods goods : goodss)
        {
            goodsListModel.addElement(String.format("%s | %s",
                    goods.getGoodsID(), goods.getGoodsName()));
        }
        if (goodsListModel.isEmpty() == false)
            goodsList.setSelectedIndex(0);
    }

    private JComponent crtListPane()
    {
        goodsListModel = new DefaultListModel();
        goodsList = new JList(goodsListModel);
        // Single selection keeps getSelectedIndex pointing at one goods.
        goodsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return new JScrollPane(goodsList);
    }

    /**
     * Adds rather than replaces, so each call registers one more listener on the same list.
     */
    public void setListMouseListener(MouseListener ml)
    {
        goodsList.addMouseListener(ml);
    }

    /**
     * Maps each name in wpxlCombox to its PID; rebuilt only in the done step of reflashWPXL.
     */
    private Map<String, Integer> wpXLName2PID = new HashMap<>();
    private List<Goods> goodss = new Vector<>();
    private JList goodsList;
    private DefaultListModel goodsListModel;
    private JComboBox wpdlCombox;
    private JComboBox wpxlCombox;
    /**
     * Used both for the database calls and for message lookup.
     */
    protected SpringContextAdapter spring = SpringContextAdapter.getInstance();

    private String getMessage(String string)
    {
        return spring.getMessageSource().getMessage(string);
    }

    /**
     * 单引号转义，使内容只能作为SQL字符串常量的一部分
     */
    private static String escapeSqlLiteral(String value)
    {
        // Doubles every single quote, so a'b becomes a''b and stays inside one quoted literal.
        return value.replace("'", "''");
    }

    private Logger logger = LoggerFactory.getLogger(this.getClass());
}
