/*
 * Provides a screen for moving dish data and cooking-method data between the database and .xls
 * workbooks. init stacks two ImExPane panels under a title banner, each wrapping its own
 * XlsImportExport implementation, and reflash fills their checkbox trees from database queries run
 * on SwingWorker threads. Each pane turns the checked tree nodes into a list of sheet names for
 * export or template export, and hands a chosen file to its importer. All three jobs run in the
 * background while holding the pane's importExport object as a lock, and their result text is
 * shown in a dialog.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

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
import java.awt.GridLayout;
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
 * 菜品导入导出工具
 * <p>Title: CaiPinIOToolkit.java</p>
 */
public class CaiPinIOToolkit extends FunctionItemBase {

    private ImExPane paneCaiPing;
    private ImExPane paneTongYongZuoFa;

    /**
     * Sizes the owning dialog to the largest usable screen area reported by CommonFunc.
     */
    @Override
    protected Dimension getOwnerDialogSize() {
        return CommonFunc.getScreenMaxValidSize();
    }

    @Override
    public String getQXKey() {
        return "caiPingGianLi";
    }

    /**
     * Each pane gets its display name and importer, and its default export file name is replaced
     * with a message text. The 2-by-1 grid gives the two panes equal height under the title
     * banner. The trees stay empty until reflash runs.
     */
    public void init() {
        paneCaiPing = new ImExPane(getMessage("CaiPinIOToolkit.CaiPingLeiBie"), new CPImportExportXLS());
        paneCaiPing.setOutputFileName(getMessage("CaiPinIOToolkit.CaiPingXingXiShouJiGongJi"));
        paneTongYongZuoFa = new ImExPane(getMessage("CaiPinIOToolkit.ZFLB"), new ZFImportExportXLS());
        paneTongYongZuoFa.setOutputFileName(getMessage("CaiPinIOToolkit.ZFXXSJGJ"));
        JPanel pane = new JPanel(new GridLayout(2, 1));
        pane.add(paneCaiPing);
        pane.add(paneTongYongZuoFa);
        contentPanel.setLayout(new BorderLayout(5, 5));
        contentPanel.add(crtTitlePane(), BorderLayout.NORTH);
        contentPanel.add(pane, BorderLayout.CENTER);
    }

    /**
     * 刷新窗口
     */
    @Override
    public void reflash() {
        // Each refresh starts its own SwingWorker and returns at once, so the two queries may run
        // concurrently and either tree can update first.
        refreshCaiPinPane();
        refreshTongYongZuoFaPane();
    }

    /**
     * The query runs in doInBackground, off the event thread. The tree is touched only in done(),
     * on the event thread. If the query throws, done() reports the error and leaves the tree as
     * it is.
     */
    private void refreshCaiPinPane() {
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // Each row pairs a big-category name with one small-category name; because of the
                // inner join, a big category with no small categories yields no row and so gets no
                // node.
                List<Object[]> names = findDaXiaoLeiName();
                // Grouping happens here on the worker thread; the field is read in done() only
                // after get() has returned without an exception.
                mapDLToXL = pairToMap(names);
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any exception from doInBackground wrapped in an
                // ExecutionException, which is why the dialog prefers the cause for its text.
                try {
                    get();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    JOptionPane.showMessageDialog(owner, String.valueOf(e.getCause() != null ? e.getCause() : e));
                    return;
                }
                // 更新界面
                paneCaiPing.refreshTree(mapDLToXL);
            }

            // Keys are big-category names and values their small-category names; replaced by the
            // pairToMap result before done() reads it.
            private Map<String, List<String>> mapDLToXL = new HashMap<>();

            /**
             * 查找菜品大类和小类名
             *
             * @return
             */
            private List<Object[]> findDaXiaoLeiName() {
                // Rows are sorted by big-category name only, so the order of small categories
                // within one group is whatever the database returns.
                String sql = "";
                sql += "SELECT dl.CaiPingDaiLeiName, xl.CaiPingXiaoLeiName\n";
                sql += "FROM CaiPingDaiLei dl\n";
                sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID\n";
                sql += "ORDER BY dl.CaiPingDaiLeiName\n ";
                return executeSqlRetList(sql);
            }
        }.execute();
    }

    private void refreshTongYongZuoFaPane() {
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                List<String> names = findDaXiaoLeiName();
                // Each name becomes a key with a null value; DaLeiNode.loadChildNodes treats null
                // as no children, so these nodes are leaves and getSelectedName reports the names
                // themselves.
                map.clear();
                for (String name : names) {
                    map.put(name, null);
                }
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    JOptionPane.showMessageDialog(owner, String.valueOf(e.getCause() != null ? e.getCause() : e));
                    return;
                }
                paneTongYongZuoFa.refreshTree(map);
            }

            // LinkedHashMap keeps the names in the order the query sorted them, so the tree lists
            // them in that order.
            private Map<String, List<String>> map = new LinkedHashMap<>();

            private List<String> findDaXiaoLeiName() {
                String sql = "";
                sql += "SELECT lb.[Name]\n ";
                sql += "FROM ZuoFaLeiBie lb\n ";
                sql += "ORDER BY lb.[Name]\n ";
                return executeSqlRetList(sql);
            }
        }.execute();
    }

    /**
     * 创建标题
     *
     * @return
     */
    private JPanel crtTitlePane() {
        // Both labels share one bold 15-point font in the common font family; the description gets
        // a 10-pixel empty margin on every side and sits 20 pixels below the title.
        Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);
        JLabel lblTitle = new JLabel(getMessage("CaiPinIOToolkit.descriptionTitle"), SwingConstants.CENTER);
        lblTitle.setFont(font);
        JLabel lblDesc = new JLabel(getMessage("CaiPinIOToolkit.descriptionMsg"), SwingConstants.CENTER);
        lblDesc.setFont(font);
        lblDesc.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel panel = new JPanel(new BorderLayout(0, 20));
        panel.add(lblTitle, BorderLayout.NORTH);
        panel.add(lblDesc, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    /**
     * 将Object[]{key, value}的List转为Map<key, List<value>
     *
     * @param arrLis
     * @return
     */
    private Map<String, List<String>> pairToMap(List<Object[]> arrLis) {
        // A LinkedHashMap keeps keys in order of first appearance, and a row with an already seen
        // key appends to that key's list, so groups need not be contiguous. Example: rows (A,x),
        // (A,y), (B,z) give {A=[x,y], B=[z]}. Both columns must hold String values or the casts
        // throw ClassCastException; a repeated pair adds the small name twice.
        Map<String, List<String>> resultMap = new LinkedHashMap<>();
        for (Object[] arr : arrLis) {
            if (resultMap.containsKey(arr[0])) {
                List<String> value = resultMap.get(arr[0]);
                value.add((String) arr[1]);
                continue;
            }
            List<String> valueLis = new ArrayList<>();
            valueLis.add((String) arr[1]);
            resultMap.put((String) arr[0], valueLis);
        }
        return resultMap;
    }

    /**
     * 创建过滤器
     *
     * @param description
     * @param suff
     * @return
     */
    private FileFilter crtFilter(String description, String... suff) {
        // The suffix array must have at least one entry, since suff[0] is read unconditionally.
        // Example: description Excel with suffixes xls and xlsx gives Excel (.xls, .xlsx); a null
        // description gives (.xls, .xlsx).
        String fullDescription = description == null ? "(" : description + " (";
        fullDescription += "." + suff[0];
        for (int i = 1; i < suff.length; i++) {
            fullDescription += ", .";
            fullDescription += suff[i];
        }
        fullDescription += ")";
        // FileNameExtensionFilter matches on the bare suffixes, without the leading dot.
        return new FileNameExtensionFilter(fullDescription, suff);
    }

    /**
     * 处理已存在的文件
     *
     * @param file
     * @return
     */
    private int procExistFile(File file) {
        // 修改按钮标签
        Object[] options = {getMessage("YES"), getMessage("NO")};
        String title = getMessage("Tips");
        // The file name is wrapped in CJK lenticular brackets and passed as the single argument of
        // the OverWriteTips message.
        String msgText = getMessageSource().getMessage("OverWriteTips", new String[]{String.format("\u3010%s\u3011", file.getName())});
        // With custom options only those two buttons are shown, despite the YES_NO_CANCEL type.
        // Choosing the first returns 0, equal to JOptionPane.YES_OPTION, the second returns 1, and
        // closing the dialog returns CLOSED_OPTION; the NO button is focused by default.
        return JOptionPane.showOptionDialog(owner, msgText, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
    }

    /**
     * 导入导出面板
     */
    protected class ImExPane extends JPanel implements TriStateListener {

        /**
         * The importer is stored before init() runs, and the log hand-off must come after init(),
         * because crtMsgPane is what creates logList and logListModel; swapping the order would
         * pass null to the importer.
         */
        public ImExPane(String rootNodeName, XlsImportExport importExport) {
            this.rootNodeName = rootNodeName;
            this.importExport = importExport;
            init();
            // 设置log信息显示Component
            importExport.setLogList(this.logList);
            importExport.setLogListModel(this.logListModel);
        }

        private void init() {
            setLayout(new BorderLayout());
            add(crtContentPane(), BorderLayout.CENTER);
        }

        private JComponent crtContentPane() {
            JPanel pane = new JPanel(new BorderLayout());
            pane.add(crtMsgPane(), BorderLayout.CENTER);
            pane.add(crtImExPane(), BorderLayout.SOUTH);
            // The tree goes on the left; the log list fills the right side above the button bar. A
            // resize weight of 0.35 gives the tree 35 percent of any extra width when the split
            // pane grows.
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, crtTreePane(), pane);
            // 拖动分隔条时连续重绘
            splitPane.setContinuousLayout(true);
            splitPane.setResizeWeight(0.35);
            return splitPane;
        }

        private JComponent crtMsgPane() {
            // Both log fields are created here and later handed to the importer by the
            // constructor; the list shows whatever the model holds.
            logListModel = new DefaultListModel<>();
            logList = new JList<>(logListModel);
            JScrollPane scroPane = new JScrollPane(logList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scroPane.setBackground(Color.white);
            scroPane.getViewport().setBackground(Color.white);
            return scroPane;
        }

        private JScrollPane crtTreePane() {
            // The root carries the pane's display name and is kept across refreshes; refreshTree
            // only replaces its children.
            treeRootNode = new TriStateTreeNode(rootNodeName);
            tree = new JTree(treeRootNode);
            // The handler is built around the finished tree and kept in a field for the pane's
            // lifetime.
            handler = new TriStateTreeHandler(tree);
            tree.setShowsRootHandles(true);
            tree.setCellRenderer(new InnerTriStateTreeCellRenderer());
            return new JScrollPane(tree);
        }

        private JPanel crtImExPane() {
            // All three buttons start enabled; the two export buttons are disabled only once
            // refreshTree runs, and until then pressing them with an empty tree shows the
            // empty-selection message. Only the import and export buttons get a fixed 100 by 50
            // size.
            btnExportTemplate = new JButton(new ExpTemplateAction());
            btnImport = new JButton(new ImpAction());
            fixSize(btnImport, new Dimension(100, 50));
            btnExport = new JButton(new ExpAction());
            fixSize(btnExport, new Dimension(100, 50));
            // 布局
            PanelBuilder pb = new PanelBuilder();
            // One GridBagConstraints template with a 30-pixel left inset is given to the builder
            // before the glue and buttons are added.
            pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 30, 5, 5), 0, 0));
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
         * 获取选定的节点
         *
         * @return
         */
        public List<String> getSelectedName() {
            // Once a childless big-category node is met, tag stays true, and that node and every
            // later one is judged by its own state instead of its children. Example: A with x
            // checked and y unchecked, then leaf B fully checked, then C with z checked gives [x,
            // B], plus C itself only if C is fully selected, but never z. In the dish tree every
            // big category has children; in the method tree every node is a leaf.
            boolean tag = false;
            List<String> name = new ArrayList<>();
            for (int i = 0; i < treeRootNode.getChildCount(); i++) {
                DaLeiNode dlNode = (DaLeiNode) treeRootNode.getChildAt(i);
                List<XiaoLeiNode> xlNode = dlNode.getSubNodes();
                if (!xlNode.isEmpty() && !tag) {
                    for (XiaoLeiNode node : xlNode) {
                        // Only fully SELECTED leaves count; partially selected or unselected ones
                        // are skipped.
                        if (node.getState().equals(TriState.SELECTED)) {
                            name.add(node.name);
                        }
                    }
                } else {
                    tag = true;
                    if (dlNode.getState().equals(TriState.SELECTED)) {
                        name.add(dlNode.name);
                    }
                }
            }
            ((ArrayList<String>) name).trimToSize();
            return name;
        }

        /**
         * 刷新树
         *
         * @param map
         */
        public void refreshTree(Map<String, List<String>> map) {
            // Clearing the root first means a refresh fully replaces the previous categories;
            // earlier checked states are not kept because every node is new.
            treeRootNode.removeAllChildren();
            for (String key : map.keySet()) {
                List<String> value = map.get(key);
                DaLeiNode qxzylNode = new DaLeiNode(key, value);
                qxzylNode.loadChildNodes();
                treeRootNode.add(qxzylNode);
            }
            // 添加三元状态变化事件监听处理类
            addTriStateListeners(treeRootNode);
            // 设置各按钮是否可点击
            setComponentStatus(false);
            // updateUI re-creates the tree's UI delegate so the JTree redraws with the replaced
            // children.
            tree.updateUI();
        }

        /**
         * Called for a state change on any node, since this pane is registered on every node; the
         * whole tree is rescanned each time.
         */
        public void stateChanged(TriStateEvent e) {
            // 没有选择时，不能点击导出机能
            setComponentStatus(!getSelectedName().isEmpty());
        }

        /**
         * Only the two export buttons are toggled; the import button stays as it is. The Boolean
         * is unboxed, so it must not be null.
         */
        public void setComponentStatus(Boolean editing) {
            btnExportTemplate.setEnabled(editing);
            btnExport.setEnabled(editing);
        }

        /**
         * 增加三元状态事件监听处理类
         *
         * @param node
         */
        private void addTriStateListeners(TriStateTreeNode node) {
            // Registers this pane depth-first on the given node and every descendant, root
            // included; the trace line logs each node visited.
            logger.trace("enter:" + node);
            node.addTriStateListener(this);
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                TriStateTreeNode child = (TriStateTreeNode) node.getChildAt(i);
                addTriStateListeners(child);
            }
        }

        /**
         * 显示弹出对话框
         *
         * @param result
         */
        private void dspResult(final String result) {
            // Called from done(), so the dialog opens on the event thread.
            JOptionPane.showMessageDialog(owner, result);
        }

        /**
         * 大类别
         */
        private class DaLeiNode extends TriStateTreeNode {
            /**
             * 构造函数
             *
             * @param nodeName
             * @param subNodeLis
             */
            DaLeiNode(String nodeName, List<String> subNodeLis) {
                // subNodeLis may be null, meaning a leaf; child nodes are created only when
                // loadChildNodes is called.
                super(nodeName);
                this.subNodeLis = subNodeLis;
                this.name = nodeName;
            }

            /**
             * 加载节点
             */
            public void loadChildNodes() {
                // Null means no children; an empty list has the same effect.
                if (subNodeLis == null)
                    return;
                for (String name : subNodeLis) {
                    XiaoLeiNode node = new XiaoLeiNode(name);
                    add(node);
                }
            }

            /**
             * 获取所有子机点
             *
             * @return nodes
             */
            public List<XiaoLeiNode> getSubNodes() {
                // Collects XiaoLeiNode descendants depth-first, descending through nested
                // DaLeiNode children and skipping any other node type; for nodes built by
                // refreshTree this is just the direct children.
                List<XiaoLeiNode> nodes = new Vector<>();
                for (int i = 0; i < this.getChildCount(); ++i) {
                    TreeNode treeNode = this.getChildAt(i);
                    if (treeNode instanceof XiaoLeiNode) {
                        nodes.add((XiaoLeiNode) treeNode);
                    } else if (treeNode instanceof DaLeiNode) {
                        nodes.addAll(((DaLeiNode) treeNode).getSubNodes());
                    }
                }
                return nodes;
            }

            /**
             * 节点名
             */
            String name = null;
            /**
             * 子节点List
             */
            List<String> subNodeLis;
        }

        /**
         * 小类别
         */
        private class XiaoLeiNode extends TriStateTreeNode {
            /**
             * 构造函数
             *
             * @param name
             */
            XiaoLeiNode(String name) {
                super(name);
                this.name = name;
            }

            /**
             * 小类名
             */
            String name = null;
        }

        /**
         * 导入Action
         */
        protected class ImpAction extends AbstractAction {

            public ImpAction() {
                super(getMessage("CaiPinIOToolkit.DR"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                // In FILES_ONLY mode the chooser opens as a save dialog pre-filled with the export
                // file name; null means the dialog was not approved.
                File inputFile = chooseFile(JFileChooser.FILES_ONLY);
                if (inputFile == null) {
                    return;
                }
                // The event source is the button holding this action, so the action must be fired
                // from a JButton; that button is disabled while the import runs.
                importExcel(inputFile, (JButton) event.getSource());
            }

            /**
             * 导入
             *
             * @param inputFile
             */
            private void importExcel(final File inputFile, final JButton btn) {
                // 禁用按钮
                btn.setEnabled(false);
                // The button is disabled on the event thread before the worker starts and
                // re-enabled in done(), so one button cannot start a second import while the first
                // runs.
                new SwingWorker<Void, Void>() {
                    private String result = null;

                    @Override
                    protected Void doInBackground() throws Exception {
                        try {
                            // 开始导入
                            synchronized (importExport) {
                                // Locking on importExport keeps this import from overlapping an
                                // export or template export of the same pane.
                                result = importExport.importXls(inputFile);
                            }
                        } catch (Exception e) {
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            // On failure the stack trace is logged and the generic failure text
                            // replaces the result, so done() shows that text instead.
                            result = getMessage("CaiPinIOToolkit.DRSB");
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                        // 启用导入按钮
                        btn.setEnabled(true);
                        // 弹出导入结果
                        dspResult(result);
                    }

                }.execute();
            }
        }

        /**
         * 导出Action
         */
        protected class ExpAction extends AbstractAction {
            ExpAction() {
                super(getMessage("CaiPinIOToolkit.DC"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                //获取选定的名字
                final List<String> sheetName = getSelectedName();
                // An empty selection stops here with a prompt, before any file dialog opens.
                if (sheetName.isEmpty()) {
                    // 请选择要导出的对象
                    JOptionPane.showMessageDialog(owner, getMessage("CaiPinIOToolkit.QXZYDCDX"));
                    return;
                }
                // Null means the directory dialog was not approved or overwriting an existing file
                // was declined.
                File ouputFile = crtOuputFile();
                if (ouputFile == null) return;
                export(sheetName, ouputFile, (JButton) event.getSource());
            }

            /**
             * 导出
             *
             * @param sheetName 制定想要导出的表单
             * @param ouputFile 制定想要导出的文件
             * @param btn
             */
            private void export(final List<String> sheetName, final File ouputFile, final JButton btn) {
                // 导出期间禁用按钮
                btn.setEnabled(false);
                new SwingWorker<Void, Void>() {
                    private String result;

                    @Override
                    protected Void doInBackground() throws Exception {
                        try {
                            // The sheet list is set on the shared importExport right before
                            // exporting. The import and both export actions of one pane use this
                            // same instance, so each run holds its lock and runs do not overlap.
                            synchronized (importExport) {
                                importExport.setSheetName(sheetName);
                                result = importExport.exportXls(ouputFile);
                            }
                        } catch (Exception e) {
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            result = getMessage("CaiPinIOToolkit.DCSB");
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                        // 启用导出功能
                        btn.setEnabled(true);
                        // 弹出导出结果
                        dspResult(result);
                    }
                }.execute();
            }

        }

        /**
         * 导出模板Action
         */
        protected class ExpTemplateAction extends AbstractAction {
            public ExpTemplateAction() {
                super(getMessage("CaiPinIOToolkit.DCKMB"));
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                //获取选定的名字
                final List<String> sheetName = getSelectedName();
                if (sheetName.isEmpty()) {
                    // 请选择要导出的对象
                    JOptionPane.showMessageDialog(owner, getMessage("CaiPinIOToolkit.QXZYDCDX"));
                    return;
                }
                File ouputFile = crtOuputFile();
                if (ouputFile == null) return;
                // Same flow as ExpAction, but this class's own export writes an empty template for
                // the chosen sheets instead of data.
                export(sheetName, ouputFile, (JButton) event.getSource());
            }

            /**
             * 导出为模板
             *
             * @param sheetName 制定想要导出的表单
             * @param ouputFile 制定想要导出的文件
             * @param btn
             */
            private void export(final List<String> sheetName, final File ouputFile, final JButton btn) {
                // 导出期间禁用按钮
                btn.setEnabled(false);
                new SwingWorker<Void, Void>() {
                    private String result = null;

                    @Override
                    protected Void doInBackground() throws Exception {
                        try {
                            // The sheet list is set and the template written under one lock, so
                            // another export on the same pane cannot replace the sheet list
                            // between the two calls.
                            synchronized (importExport) {
                                importExport.setSheetName(sheetName);
                                result = importExport.exportEmptyTemplate(ouputFile);
                            }
                        } catch (Exception e) {
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            result = getMessage("CaiPinIOToolkit.DCSB");
                        }
                        return null;
                    }

                    @Override
                    protected void done() {
                        btn.setEnabled(true);
                        // 弹出导出结果
                        dspResult(result);
                    }

                }.execute();
            }

        }

        /**
         * 选择文件或放置文件的路径
         *
         * @return
         */
        private File chooseFile(int selectionMode) {
            // The node is named after the runtime class of this pane, which is the same for both
            // panes, so they share one remembered path.
            Preferences preferences = Preferences.userRoot().node(getClass().getName());
            String lastPath = preferences.get("lastPath", "");
            String defaultName = getOutputFileName();
            JFileChooser chooser = crtFileChooser(lastPath, defaultName);
            chooser.setFileSelectionMode(selectionMode);
            // In directory mode the current directory is pre-selected, replacing the default file
            // name set by crtFileChooser.
            if (selectionMode == JFileChooser.DIRECTORIES_ONLY) chooser.setSelectedFile(chooser.getCurrentDirectory());
            // A save dialog is used in both modes, for import as well as export.
            int result = chooser.showSaveDialog(owner);
            // The path is stored before the result is checked, so it is also kept when the dialog
            // is cancelled. In file mode the chooser is pre-filled with the default name.
            preferences.put("lastPath", chooser.getSelectedFile().getPath());
            if (result != JFileChooser.APPROVE_OPTION) return null;
            return chooser.getSelectedFile();
        }

        /**
         * 创建文件选择器
         *
         * @param curDir
         * @return
         */
        private JFileChooser crtFileChooser(String curDir, String defaultName) {
            // The chooser starts in the remembered directory; the xls filter is added and made
            // current, and the default name is put in the file name field.
            JFileChooser fc = new JFileChooser(curDir);
            FileFilter filter = crtFilter(getMessage("CaiPinIOToolkit.fileDescription"), "xls");
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);
            fc.setSelectedFile(new File(defaultName));
            return fc;
        }

        /**
         * 创建输出文件
         *
         * @return
         */
        private File crtOuputFile() {
            // The user picks only a directory; the file name itself is the pane's outputFileName.
            File positionFile = chooseFile(JFileChooser.DIRECTORIES_ONLY);
            if (positionFile == null) return null;
            File ouputFile = new File(positionFile, getOutputFileName());
            if (!ouputFile.exists()) return ouputFile;
            // Anything other than the first button, including closing the dialog, cancels; on
            // confirm the existing file is deleted before its File is returned.
            if (procExistFile(ouputFile) != JOptionPane.YES_OPTION) return null;
            else ouputFile.delete();
            return ouputFile;
        }

        /**
         * 设置导出文件名
         *
         * @param outputFileName
         */
        public void setOutputFileName(final String outputFileName) {
            // Set from init with a message text; it is both the default name in the file dialog
            // and the name of each exported file.
            this.outputFileName = outputFileName;
        }

        /**
         * 获取导出文件名
         *
         * @return
         */
        public String getOutputFileName() {
            return outputFileName;
        }

        /**
         * 导出文件名
         */
        private String outputFileName = "template.xls";
        /**
         * 导出导入工具
         */
        private XlsImportExport importExport;
        private JButton btnExportTemplate;
        private JButton btnExport;
        private JButton btnImport;
        private JList logList;
        private DefaultListModel logListModel;
        private String rootNodeName;
        private JTree tree;
        /**
         * Its children are DaLeiNode instances built by refreshTree, which getSelectedName casts
         * them to.
         */
        private TriStateTreeNode treeRootNode;
        private TriStateTreeHandler handler;
    }
}
