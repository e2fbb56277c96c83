package com.bralarel.client.KeHuGuanLi.integral;

import ca.ansir.swing.tristate.TriStateTreeNode;
import com.bralarel.client.guiFramework.FunctionItemBase;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

public class CaiPinDuiHuanFangAn extends FunctionItemBase {
    /**
     * Column count comes from colNames, and each row in data is indexed by column, so every row
     * needs at least colNames.size() entries.
     */
    private List<String> colNames = new Vector<>();
    private List<Object[]> data = new Vector<>();
    private List<Object[]> memberTypeNames = new Vector<>();
    private JButton btnReflash;
    private JButton btnClean;
    private JButton btnSave;
    private JButton btnCancel;

    private class TableModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // from column 2 on, columns repeat in groups of three: flag, amount, count
            int yushu = col == 0 ? 0 : (col - 2) % 3;
            if (col == 0)
                return String.class;
            if (col == 1)
                return String.class;
            if (col == 2)
                return  Boolean.class;
            if (col == 3)
                return BigDecimal.class;
            if (col == 4)
                return Integer.class;
            // Columns 0 and 1 are answered above because (1 - 2) % 3 is -1 in Java. For example,
            // column 5 gives (5 - 2) % 3 = 0, a flag, and column 7 gives 2, a count.
            switch (yushu) {
                case 0:
                    return Boolean.class;
                case 1:
                    return BigDecimal.class;
                case 2:
                    return Integer.class;
                default:
                    return BigDecimal.class;
            }
        }

        @Override
        public String getColumnName(int col) {
            return colNames.get(col);
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            Object[] v = data.get(row);
            int yushu = col == 0 ? 0 : (col - 2) % 3;
            if (col == 0)
                return v[col];
            if (col == 1)
                return v[col];
            // Flags are stored as the strings "CY" or "BCY". Anything else, null included, reads
            // as false.
            if (col == 2)
                return "CY".equals(v[col]);
            if (col == 3)
                return v[col];
            if (col == 4)
                return v[col];
            switch (yushu) {
                case 0:
                    return "CY".equals(v[col]);
                case 1:
                    return v[col];
                case 2:
                    return v[col];
                default:
                    return v[col];
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // The first two columns are read-only.
            return col > 1;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            Object[] v = data.get(row);
            int yushu = col == 0 ? 0 : (col - 2) % 3;
            if (col == 0)
                data.get(row)[col] = value;
           else if (col == 1)
                data.get(row)[col] = value;
            else if (col == 2)
            {
                // The value must be a non-null Boolean, because a null fails on unboxing. Checked
                // becomes "CY" and unchecked becomes "BCY".
                if((Boolean) value) {

                    v[col] = "CY";
                }else{

                    v[col] = "BCY";
                }
            }
            else if (col == 3)
                data.get(row)[col] = value;
            else if (col == 4)
                data.get(row)[col] = value;
            else
            switch (yushu) {
                case 0:
                    if((Boolean) value) {
                        v[col] = "CY";
                    }else{
                        v[col] = "BCY";
                    }
                    break;
                case 1:
                    data.get(row)[col] = value;
                case 2:
                    data.get(row)[col] = value;
                default:
                    data.get(row)[col] = value;
            }
            // This runs after every edit, whichever column changed.
            setBtnStatus(true);
        }
    }

    private class CaiLeiRootNode extends TriStateTreeNode {
        CaiLeiRootNode() {
            super(getMessage("CaiPinDuiHuanFangAn.caiLei"));
        }
    }
    private class CaiPingDaLeiNode extends TriStateTreeNode {
        /**
         * Each node keeps the Integer it was given alongside its display name.
         */
        Integer dlPid;
        CaiPingDaLeiNode(String name, Integer pid) {
            super(name);
            this.dlPid = pid;
        }
    }
    private class CaiPingXiaoLeiNode extends TriStateTreeNode {
        Integer xlPid;
        CaiPingXiaoLeiNode(String name, Integer pid) {
            super(name);
            this.xlPid = pid;
        }
    }
    private class CaiPingMingXiNode extends TriStateTreeNode {
        Integer cpPid;

        CaiPingMingXiNode(String name, Integer pid) {
            super(name);
            this.cpPid = pid;
        }
    }

}
