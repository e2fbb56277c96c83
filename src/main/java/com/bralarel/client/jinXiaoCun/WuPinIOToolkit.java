/*
 * Shows a tri-state tree of categories and their subcategories, loaded from the database, and lets
 * the user export the ticked subcategories to an xls file, export an empty template for them, or
 * import an xls file. All three go through one shared XlsImportExport. reflash runs the query off
 * the event thread, pairToMap groups the rows by category, and refreshTree rebuilds the tree from
 * that map. Each tick fires stateChanged, which turns the two export buttons on or off. Each
 * button action picks a file, then runs the shared importExport in a SwingWorker under a lock on
 * it and shows the returned text. init must run before reflash, because the worker's done() uses
 * paneWuPing.
 */
package com.bralarel.client.jinXiaoCun;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.CaiPinGuanLi.XlsImportExport;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreeNode;

/**
 * A function item whose content panel holds a title banner above a single ImExPane wired to
 * WPImportExportXLS.
 */
public class WuPinIOToolkit extends FunctionItemBase {

    /**
     * Created in init and filled in by every refresh, so it is null until init has run.
     */
    private ImExPane paneWuPing;

    @Override
    protected Dimension getOwnerDialogSize() {
        return CommonFunc.getScreenMaxValidSize();
    }

    @Override
    public String getQXKey() {
        return "caiGuoRuKu";
    }

    /**
     * Builds the pane first and then sets its output file name, so later exports use that name
     * instead of the pane's "template.xls" default.
     */
    public void init() {
        paneWuPing = new ImExPane(getMessage("WuPinIOToolkit.WuPingLeiBie"), new WPImportExportXLS());
        paneWuPing.setOutputFileName(getMessage("WuPinIOToolkit.WuPingXingXiShouJiGongJi"));
        // The title banner goes in NORTH and the tree/log/button pane fills the CENTER.
        contentPanel.setLayout(new BorderLayout(5, 5));
        contentPanel.add(crtTitlePane(), BorderLayout.NORTH);
        contentPanel.add(paneWuPing, BorderLayout.CENTER);
    }

    /**
     * Each refresh reloads the category tree from the database; any ticks in the old tree are
     * lost.
     */
    @Override
    public void reflash() {
        refreshWuPinPane();
    }

    private void refreshWuPinPane() {
        // The query runs on a worker thread and the tree is rebuilt in done(), which Swing runs on
        // the event thread.
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                List<Object[]> names = findDaXiaoLeiName();
                // The map is built inside the background thread, so done() only reads a finished
                // map.
                mapDLToXL = pairToMap(names);
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows anything thrown by doInBackground; the user sees the cause if
                // there is one, otherwise the exception itself.
                try {
                    get();
                }
                catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    JOptionPane.showMessageDialog(owner, String.valueOf(e.getCause() != null ? e.getCause() : e));
                }
                // Runs after a failure too. The map field starts as an empty map, so a failed
                // query leaves a tree with only the root node and no categories.
                paneWuPing.refreshTree(mapDLToXL);
            }

            // Starts as an empty map, not null, so done() always has a map to pass to refreshTree.
            private Map<String, List<String>> mapDLToXL = new HashMap<String, List<String>>();

            // The inner join drops any category row that has no matching subcategory, so every
            // category from this query gets at least one child node. The ORDER BY keeps rows of
            // one category together and in name order.
            private List<Object[]> findDaXiaoLeiName() {
                String sql = "";
                sql += "SELECT dl.Name, xl.GoodsTypeName\n";
                sql += "FROM GoodsSuperType dl\n";
                sql += "INNER JOIN GoodsType xl ON xl.DaLei = dl.PID\n";
                sql += "ORDER BY dl.Name\n ";
                return executeSqlRetList(sql);
            }
        }.execute();
    }

    /**
     * A bordered header with a bold 15-point title line and a description line, both centred.
     */
    private JPanel crtTitlePane() {
        Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
        JLabel lblTitle = new JLabel(getMessage("WuPinIOToolkit.descriptionTitle"), SwingConstants.CENTER);
        lblTitle.setFont(font);
        JLabel lblDesc = new JLabel(getMessage("WuPinIOToolkit.descriptionMsg"), SwingConstants.CENTER);
        lblDesc.setFont(font);
        lblDesc.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));


        JPanel panel = new JPanel(new BorderLayout(0, 20));
        panel.add(lblTitle, BorderLayout.NORTH);
        panel.add(lblDesc, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    /**
     * 将属兔和其字类的名字放在map里面。
     * 
     * @param arrLis 该lis中对数中，每两个数值为一个pair，其前面的为键。
     * @return 放在map中的结果
     */
    private Map<String, List<String>> pairToMap(List<Object[]> arrLis) {
        // A LinkedHashMap keeps the query's ORDER BY, so refreshTree adds categories in query
        // order. An empty row list gives an empty map.
        Map<String, List<String>> resultMap = new LinkedHashMap<String, List<String>>();
        // Each row is {category, subcategory}. For example, rows [A,x], [A,y], [B,z] give
        // {A:[x,y], B:[z]}, and duplicate pairs add the subcategory twice.
        for (Object[] arr : arrLis) {
            if (resultMap.containsKey(arr[0])) {
                List<String> value = resultMap.get(arr[0]);
                value.add((String) arr[1]);
            }
            else {
                List<String> valueLis = new ArrayList<String>();
                valueLis.add((String) arr[1]);
                // Both columns are cast to String, so a non-String value in either column throws
                // ClassCastException and fails the whole refresh.
                resultMap.put((String) arr[0], valueLis);
            }
        }
        return resultMap;
    }

    /**
     * At least one suffix is required, because suff[0] is read without a check. The suffixes are
     * passed on unchanged as the filter's extensions.
     */
    private FileFilter crtFilter(String description, String... suff) {

        // A null description gives a label that starts with just the bracket, such as "(.xls)".
        String fullDescription = (description == null) ? "(" : description + " (";
        // build the description from the extension list
        fullDescription += "." + suff[0];
        // For description "Files" and suffixes xls and xlsx, the label becomes "Files (.xls,
        // .xlsx)".
        for (int i = 1; i < suff.length; i++) {
            fullDescription += ", .";
            fullDescription += suff[i];
        }
        fullDescription += ")";
        return new FileNameExtensionFilter(fullDescription, suff);
    }

    /**
     * 处理已经存在的文件.
     * 
     * @param file
     */
    private int procExistFile(File file) {
        // Only two custom buttons are supplied, with the second ("NO") as the default, so the
        // result is YES_OPTION, NO_OPTION or CLOSED_OPTION when the dialog is closed.
        Object[] options = {getMessage("YES"), getMessage("NO")};
        String title = getMessage("Tips");
        // The file name is wrapped in 【】 and passed as the only argument of the OverWriteTips
        // message.
        String msgText = getMessageSource().getMessage("OverWriteTips", new String[] {String.format("【%s】", file.getName())});
        int result = JOptionPane.showOptionDialog(owner, msgText, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        return result;
    }

    /**
     * Holds the tree on the left and, on the right, the log list above the button bar. It is the
     * listener on every tree node, so each tick updates the export buttons.
     */
    protected class ImExPane extends JPanel implements TriStateListener {
        private JList logList;
        private DefaultListModel logListModel;

        /**
         * init must run before the log list is handed on, because crtMsgPane creates logList and
         * logListModel during init. Handing them over first would pass nulls to importExport.
         */
        public ImExPane(String rootNodeName, XlsImportExport importExport) {
            this.rootNodeName = rootNodeName;
            this.importExport = importExport;
            init();
            importExport.setLogList(logList);
            importExport.setLogListModel(logListModel);
        }

        private void init() {
            setLayout(new BorderLayout());
            add(crtContentPane(), BorderLayout.CENTER);
        }

        /**
         * The tree is built in crtTreePane, called here, so treeRootNode and tree exist before any
         * refreshTree call.
         */
        private JComponent crtContentPane() {
            JPanel pane = new JPanel(new BorderLayout());
            pane.add(crtMsgPane(), BorderLayout.CENTER);
            pane.add(crtImExPane(), BorderLayout.SOUTH);

            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, crtTreePane(), pane);
            splitPane.setContinuousLayout(true);
            // The tree side gets 35% of any extra width and the log/button side gets the rest.
            splitPane.setResizeWeight(0.35);
            return splitPane;
        }

        /**
         * 导入导出的消息显示。
         */
        private JComponent crtMsgPane() {
            // The model and list are stored in fields so the constructor can hand them to
            // importExport, which can then write log lines into this list.
            logListModel = new DefaultListModel();
            logList = new JList(logListModel);
 
            JScrollPane scroPane = new JScrollPane(logList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scroPane.setBackground(Color.white);
            scroPane.getViewport().setBackground(Color.white);
            return scroPane;
        }

        /**
         * The root node is named from the constructor argument and starts with no children until
         * refreshTree runs.
         */
        private JScrollPane crtTreePane() {
            treeRootNode = new TriStateTreeNode(rootNodeName);
            tree = new JTree(treeRootNode);
            // The handler is attached to the tree, and the reference is kept in a field.
            handler = new TriStateTreeHandler(tree);
            tree.setShowsRootHandles(true);
            tree.setCellRenderer(new InnerTriStateTreeCellRenderer());
            return new JScrollPane(tree);
        }

        /**
         * All three buttons are stored in fields so setComponentStatus can change them later. Only
         * the export and import buttons get the fixed 100×50 size.
         */
        private JPanel crtImExPane() {
            btnExportTemplate = new JButton(new ExpTemplateAction());
            btnImport = new JButton(new ImpAction());
            fixSize(btnImport, new Dimension(100, 50));
            btnExport = new JButton(new ExpAction());
            fixSize(btnExport, new Dimension(100, 50));

            PanelBuilder pb = new PanelBuilder();
            pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 30, 5, 5), 0, 0));
            // The leading glue pushes the buttons to the right, in this order: template, export,
            // import.
            pb.addHorizontalGlue();
            pb.add(btnExportTemplate);
            pb.add(btnExport);
            pb.add(btnImport);

            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEtchedBorder());
            pb.doLayout(panel);
            return panel;
        }

        /**
         * 获得已经选择了的输出项。
         */
        public List<String> getSelectedName() {
            boolean tag = false;
            ArrayList<String> name = new ArrayList<String>();

            // Only the root's direct children are read, and each is cast to DaLeiNode. refreshTree
            // adds only that type at this level.
            for (int i = 0; i < treeRootNode.getChildCount(); i++) {
                DaLeiNode dlNode = (DaLeiNode) treeRootNode.getChildAt(i);
                List<XiaoLeiNode> xlNode = dlNode.getSubNodes();
                if (xlNode.isEmpty() || tag) {
                    tag = true;
                    // 无子节点，则其自身为最小节点。
                    if (dlNode.getState().equals(TriState.SELECTED)) name.add(dlNode.name);
                }
                else {
                    // A category with children adds no name of its own. Only its ticked
                    // subcategories do, even when the whole category is ticked.
                    for (XiaoLeiNode node : xlNode) {
                        if (node.getState().equals(TriState.SELECTED))
                            name.add(node.name);
                    }
                }
            }
            name.trimToSize();
            return name;
        }

        /**
         * Builds one DaLeiNode per map key, in the map's order, each with one XiaoLeiNode per
         * listed name.
         */
        public void refreshTree(Map<String, List<String>> map) {
            // The old nodes are removed before the rebuild, so each refresh replaces the tree
            // instead of adding to it.
            treeRootNode.removeAllChildren();
            for (String key : map.keySet()) {
                List<String> value = map.get(key);
                DaLeiNode qxzylNode = new DaLeiNode(key, value);
                qxzylNode.loadChildNodes();
                treeRootNode.add(qxzylNode);
            }
            // Listeners are added after all nodes exist, because the walk only reaches nodes
            // already attached under the root.
            addTriStateListeners(treeRootNode);
            // A fresh tree starts with nothing ticked, so both export buttons start disabled. The
            // import button is not changed.
            setComponentStatus(false);
            // The nodes are edited directly, so updateUI is called to make the tree show the
            // rebuilt structure.
            tree.updateUI();
        }

        /**
         * Calls getSelectedName again on every tick, so the export buttons are enabled only while
         * at least one name is selected.
         */
        public void stateChanged(TriStateEvent e) {
            setComponentStatus(getSelectedName().isEmpty() ? false : true);
        }

        /**
         * 是否可以配置按钮和编辑字段。
         * 
         * @param editing
         */
        public void setComponentStatus(Boolean editing) {
            // The parameter is a Boolean that is unboxed here, so null throws
            // NullPointerException.
            btnExportTemplate.setEnabled(editing);
            btnExport.setEnabled(editing);
        }

        /**
         * A depth-first walk that registers this pane on the given node and every node below it.
         */
        private void addTriStateListeners(TriStateTreeNode node) {
            logger.trace("enter:" + node);
            node.addTriStateListener(this);
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                TriStateTreeNode child = (TriStateTreeNode) node.getChildAt(i);
                addTriStateListeners(child);
            }
        }

        private void dspResult(String result) {
            JOptionPane.showMessageDialog(owner, result);
        }

        /** 输出关联树的大类，给大类命一个名，然后将相应的小类放在其中 */
        private class DaLeiNode extends TriStateTreeNode {
            /**
             * 输出关联树的大类.
             * 
             * @param nodeName
             * @param subNodeLis 指定大类名称下的小类名称
             */
            DaLeiNode(String nodeName, List<String> subNodeLis) {
                super(nodeName);
                this.subNodeLis = subNodeLis;
                name = nodeName;
            }

            /**
             * 将subNodeLis中数加入父节点。
             */
            public void loadChildNodes() {
                // A null list leaves the node with no children. Each call adds the list again, so
                // calling it twice doubles the children.
                if (subNodeLis == null) return;
                for (String name : subNodeLis) {
                    XiaoLeiNode node = new XiaoLeiNode(name);
                    add(node);
                }
            }

            /**
             * 获得其最小的叶子节点，因为总认为最小节点是有可能需要输出的。
             */
            public List<XiaoLeiNode> getSubNodes() {
                // Walks the children in order and collects subcategory leaves. A nested category
                // node is searched recursively, so leaves at any depth are included.
                List<XiaoLeiNode> nodes = new Vector<XiaoLeiNode>();
                for (int i = 0; i < getChildCount(); i++) {
                    TreeNode treeNode = getChildAt(i);
                    if (treeNode instanceof XiaoLeiNode) {
                        nodes.add((XiaoLeiNode) treeNode);
                    }
                    else if (treeNode instanceof DaLeiNode) {
                        DaLeiNode dal = (DaLeiNode) treeNode;
                        nodes.addAll(dal.getSubNodes());
                    }
                }
                return nodes;
            }

            List<String> subNodeLis;// 存储其下的小类名称。
            String name = null;
        }

        /** 输出关联树的大类下的小类。 */
        private class XiaoLeiNode extends TriStateTreeNode {
            /**
             * 输出关联树的大类下的小类.
             * 
             * @param name
             */
            XiaoLeiNode(String name) {
                super(name);
                this.name = name;
            }

            String name = null;
        }

        /**
         * Import does not depend on the tree, so its button stays enabled whatever is ticked.
         */
        protected class ImpAction extends AbstractAction {

            public ImpAction() {
                super(getMessage("CaiPinIOToolkit.DR"));
            }

            public void actionPerformed(ActionEvent event) {
                // FILES_ONLY, so the user must pick an existing file. Cancelling returns null and
                // nothing happens.
                File inputFile = chooseFile(JFileChooser.FILES_ONLY);
                if (inputFile == null) return;
                importExcel(inputFile, (JButton) event.getSource());
            }

            private void importExcel(final File inputFile, final JButton btn) {
                // The button is disabled until done() runs, so a second click cannot start another
                // import of the same kind while one is running.
                btn.setEnabled(false);

                new SwingWorker<Void, Void>() {
                    private String result = null;

                    @Override
                    protected Void doInBackground() throws Exception {
                        try {
                            // The lock on the shared importExport keeps an import from running at
                            // the same time as an export or template export.
                            synchronized (importExport) {
                                result = importExport.importXls(inputFile);
                            }
                        }
                        catch (Exception e) {
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            // Any exception is logged and replaced by a failure message, so done()
                            // always has some text to show.
                            result = getMessage("CaiPinIOToolkit.DRSB");
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                        // Runs on the event thread, so re-enabling the button and showing the
                        // dialog are safe Swing calls.
                        btn.setEnabled(true);
                        dspResult(result);
                    }
                }.execute();
            }
        }

        /**
         * Exports the data for the ticked subcategories, one sheet name per selected name, into
         * the output file.
         */
        protected class ExpAction extends AbstractAction {

            ExpAction() {
                super(getMessage("CaiPinIOToolkit.DC"));
            }

            public void actionPerformed(ActionEvent event) {
                List<String> sheetName = getSelectedName();
                // Checks the selection again, because the tree may have changed since the button
                // was enabled.
                if (sheetName.isEmpty()) {
                    JOptionPane.showMessageDialog(owner, getMessage("CaiPinIOToolkit.QXZYDCDX"));
                    return;
                }
                // Returns null when the user cancels the chooser or declines to overwrite an
                // existing file.
                File ouputFile = crtOuputFile();
                if (ouputFile == null) return;
                export(sheetName, ouputFile, (JButton) event.getSource());
            }

            private void export(final List<String> sheetName, final File ouputFile, final JButton btn) {
                btn.setEnabled(false);

                new SwingWorker<Void, Void>() {
                    private String result;

                    @Override
                    protected Void doInBackground() throws Exception {
                        try {
                            // The sheet list is set and the export run on the shared importExport,
                            // both inside the worker, under a lock on importExport so runs do not overlap.
                            synchronized (importExport) {
                                importExport.setSheetName(sheetName);
                                result = importExport.exportXls(ouputFile);
                            }
                        }
                        catch (Exception e) {
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            // The export failure message replaces any exception, so the dialog
                            // never shows an exception.
                            result = getMessage("CaiPinIOToolkit.DCSB");
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                        btn.setEnabled(true);
                        dspResult(result);
                    }
                }.execute();
            }
        }

        /**
         * Works like ExpAction but calls exportEmptyTemplate, so the same selection gives a
         * template file instead of a data file.
         */
        protected class ExpTemplateAction extends AbstractAction {

            public ExpTemplateAction() {
                super(getMessage("CaiPinIOToolkit.DCKMB"));
            }

            public void actionPerformed(ActionEvent event) {
                List<String> sheetName = getSelectedName();
                if (sheetName.isEmpty()) {
                    JOptionPane.showMessageDialog(owner, getMessage("CaiPinIOToolkit.QXZYDCDX"));
                    return;
                }
                File ouputFile = crtOuputFile();
                if (ouputFile == null) return;
                export(sheetName, ouputFile, (JButton) event.getSource());
            }

            private void export(final List<String> sheetName, final File ouputFile, final JButton btn) {
                btn.setEnabled(false);

                new SwingWorker<Void, Void>() {
                    private String result = null;

                    @Override
                    protected Void doInBackground() throws Exception {
                        try {
                            synchronized (importExport) {
                                importExport.setSheetName(sheetName);
                                // The sheet names are set under the same lock just before the
                                // call, so another action cannot change them in between.
                                result = importExport.exportEmptyTemplate(ouputFile);
                            }
                        }
                        catch (Exception e) {
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            result = getMessage("CaiPinIOToolkit.DCSB");
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                        btn.setEnabled(true);
                        dspResult(result);
                    }
                }.execute();
            }
        }

        /**
         * Used for both import and export; each time it opens a save-style dialog seeded with the
         * last folder and the output file name.
         */
        private File chooseFile(int selectionMode) {
            // The preferences node is keyed by this pane's class name, so all three actions share
            // one remembered folder.
            Preferences preferences = Preferences.userRoot().node(this.getClass().getName());
            String lastPath = preferences.get("lastPath", "");
            String defaultName = getOutputFileName();

            JFileChooser chooser = crtFileChooser(lastPath, defaultName);
            chooser.setFileSelectionMode(selectionMode);
            int result = chooser.showSaveDialog(owner);
            // The current folder is saved even when the dialog is cancelled, so the next dialog
            // opens where the user last was.
            preferences.put("lastPath", chooser.getCurrentDirectory().getPath());
            if (result != JFileChooser.APPROVE_OPTION) return null;
            return chooser.getSelectedFile();
        }

        /**
         * The xls filter is both added and selected, so the dialog opens showing xls files.
         */
        private JFileChooser crtFileChooser(String curDir, String defaultName) {
            JFileChooser fc = new JFileChooser(curDir);
            FileFilter filter = crtFilter(getMessage("CaiPinIOToolkit.fileDescription"), "xls");
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);
            // Putting the default name in the chooser affects crtOuputFile, which may get back a
            // path that ends in this name.
            fc.setSelectedFile(new File(defaultName));
            return fc;
        }

        private File crtOuputFile() {
            // DIRECTORIES_ONLY, but the chooser was seeded with the default file name. If the user
            // accepts that name, the returned path is folder/name.
            File positionFile = chooseFile(JFileChooser.DIRECTORIES_ONLY);
            if (positionFile == null) return null;
            // In that case the returned path does not exist and ends in the output name, so the
            // parent folder is used. For example, "/data/x.xls" becomes "/data" and then
            // "/data/x.xls".
            if (!positionFile.exists() && positionFile.getName().equals(getOutputFileName())
                    && positionFile.getParentFile() != null) {
                positionFile = positionFile.getParentFile();
            }
            // The file is always named after the output name, whatever the user typed.
            File ouputFile = new File(positionFile, getOutputFileName());
            if (ouputFile.exists()) {
                // The file is deleted only after the user answers YES. NO or closing the dialog
                // returns null and cancels the export.
                if (procExistFile(ouputFile) != JOptionPane.YES_OPTION) return null;
                ouputFile.delete();
            }
            return ouputFile;
        }

        public void setOutputFileName(String outputFileName) {
            this.outputFileName = outputFileName;
        }

        public String getOutputFileName() {
            return outputFileName;
        }

        /**
         * Default name, replaced in the outer init by the localized name.
         */
        private String outputFileName = "template.xls";
        /**
         * Shared by all three actions, which lock on it around each call, so imports and exports
         * never overlap.
         */
        private XlsImportExport importExport;
        private JButton btnExportTemplate;
        private JButton btnExport;
        private JButton btnImport;

        private String rootNodeName;
        private JTree tree;
        private TriStateTreeNode treeRootNode;
        private TriStateTreeHandler handler;
    }

}
