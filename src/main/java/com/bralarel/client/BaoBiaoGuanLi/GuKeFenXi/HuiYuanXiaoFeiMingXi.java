/*
 * Shows a searchable list of consumption bills and renders the selected bill as a JasperReports
 * detail report inside a Swing function panel. The refresh action builds a SQL query from one of
 * three filter modes, loads the matching rows into a two-column table and clears the report.
 * Releasing the mouse on a row stores that row's real bill id and fills the report. Filling loads
 * the bill, its dish items and its payments into shared lists, then hands this object to Jasper as
 * the main data source and two inner classes as sources passed in report parameters. All three
 * sources step through those lists with index fields that reflashReportPanel resets to -1 before
 * each fill, so each source's reads depend on cursor state the others hold during that fill.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.FuKuanQingKuang;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.beans.XiaoFeiDan;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import com.bralarel.framework.guiUtil.JRViewer;

/**
 * Acts both as the Swing function item and as the top-level JRDataSource; the fields behind the
 * report cursors are shared with the inner CaiSource and ZhiFuFangShiSource.
 */
public class HuiYuanXiaoFeiMingXi extends FunctionItemBase implements JRDataSource {

    public HuiYuanXiaoFeiMingXi() {
    }

    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    @Override
    protected Dimension getOwnerDialogSize() {
        return CommonFunc.getScreenMaxValidSize();
    }

    @Override
    public ImageIcon getIcon() {
        // Looks up the icon under functionItemBtnBg/ and falls back to temp.png in the same folder
        // when the named image is not found (null).
        ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s",
                "functionItemBtnBg/", getIconName()));
        if (icon == null)
            icon = ImageManager.getImgIcon(String.format("%s%s",
                    "functionItemBtnBg/", "temp.png"));
        return icon;
    }

    @Override
    public String getIconName() {
        return "report_look.png";
    }

    /**
     * The filter and table panels sit side by side in a strip at the top, and the report panel
     * takes the remaining center space.
     */
    public void init() {
        logger.trace("enter");

        JPanel panelTemp = new JPanel(new BorderLayout());
        panelTemp.add(createTablePanel(), BorderLayout.CENTER);
        panelTemp.add(createGuoLvPanel(), BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(panelTemp, BorderLayout.NORTH);
        contentPanel.add(createJReportPanel(), BorderLayout.CENTER);
    }

    public void reflash() {
    }

    private JPanel createGuoLvPanel() {
        logger.trace("enter");

        // Three radio buttons choose the search mode: business date, bill-number substring, or the
        // yanChiDanHao substring.
        rbtnYYRQ = new JRadioButton(getMessage("ZhangDanMingXi.yyrqcx"));
        Attr attr = new Attr();
        attr.setType(Attr.AttrType.commomAttr);
        attr.setDataType(Attr.DataType.DATE);
        paraYYRQ = createParaForInput(attr);
        rbtnZDH = new JRadioButton(getMessage("ZhangDanMingXi.yyzdbhcx"));
        tfZDH = new JTextField();
        fixSize(tfZDH, ParaForInputBase.fixSizeForComponent);
        // Focusing a text field clicks its radio button, so typing into a field also switches the
        // search to that field's mode.
        tfZDH.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent event) {
            }

            public void focusGained(FocusEvent event) {
                rbtnZDH.doClick();
            }
        });

        rbtnYSDH = new JRadioButton(getMessage("ZhangDanMingXi.spkhcx"));
        tfYSDH = new JTextField();
        fixSize(tfYSDH, ParaForInputBase.fixSizeForComponent);
        tfYSDH.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent event) {
            }

            public void focusGained(FocusEvent event) {
                rbtnYSDH.doClick();
            }
        });

        // The button group keeps exactly one mode selected; clicking the date button here makes
        // date search the default before the user picks anything.
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(rbtnYYRQ);
        btnGroup.add(rbtnZDH);
        btnGroup.add(rbtnYSDH);
        rbtnYYRQ.doClick();

        btnShaXin = new JButton(new ShaXinAction());


        // Filter controls are laid out in two rows: date and bill-number inputs on the first, the
        // yanChiDanHao input and the refresh button on the second.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(rbtnYYRQ);
        pb.add(paraYYRQ.getComponent());
        pb.add(rbtnZDH);
        pb.add(tfZDH);
        pb.addHorizontalGlue();
        pb.addBlankLn();
        pb.add(rbtnYSDH);
        pb.add(tfYSDH);
        pb.addBlank();
        pb.addLn(btnShaXin);

        JPanel panel = new JPanel();
        pb.doLayout(panel);

        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    private JPanel createTablePanel() {
        logger.trace("enter");
        tableModel = new TableModel();
        final JTable table = new CommonTable(tableModel);
        // Single selection keeps one selected row, which maps to the one bill the report shows.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(0).setPreferredWidth(200);
        cm.getColumn(1).setPreferredWidth(200);

        // The selected row index is used directly as an index into xfdsInTable, so the table rows
        // must stay in the same order as that list.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int row = table.getSelectedRow();
                if (row == -1)
                    return;

                // Column 2 of the stored row is the real bill id used to load the report.
                curXfdId = (String) xfdsInTable.get(row)[2];

                reflashReportPanel();
            }
        });


        JPanel panel = new JPanel(new BorderLayout());
        // The table panel is passed to fixSize with a height of 100, keeping it a short strip
        // above the report.
        fixSize(panel, new Dimension(0, 100));
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    private JPanel createJReportPanel() {
        jreportPanel = new JPanel();
        jreportPanel.setBorder(BorderFactory.createEtchedBorder());

        return jreportPanel;
    }

    /**
     * Builds the WHERE clause from the selected mode, runs the query, replaces the table rows and
     * clears the report; an empty bill-number or yanChiDanHao field shows a prompt, refocuses that
     * field and leaves the table unchanged.
     */
    private void reflashTablePanel() {
        logger.trace("enter");
        String whereSql = "\n";
        if (rbtnYYRQ.isSelected()) {
            // DATEDIFF(DAY, ...) = 0 keeps rows whose YingYeRiQi falls on the same calendar day as
            // the chosen date; the value goes into the SQL as returned by paraYYRQ.getValue().
            whereSql += String.format(" DATEDIFF(DAY, '%s', YingYeRiQi) = 0 ", paraYYRQ.getValue());
            whereSql += " ORDER BY xiaoFeiDanID ASC ";
        } else if (rbtnZDH.isSelected()) {
            String zdh = tfZDH.getText();
            if (zdh == null || zdh.equals("")) {
                JOptionPane.showMessageDialog(owner, getMessage("ZhangDanMingXi.txzdh"));
                tfZDH.requestFocusInWindow();
                return;
            }
            // Single quotes are doubled so the text stays inside the SQL literal, and %% in the
            // format yields a literal %, giving a substring match; for input 12 the clause is
            // xiaoFeiDanID LIKE '%12%' ORDER BY xiaoFeiDanID ASC.
            whereSql = String.format(" xiaoFeiDanID LIKE '%%%s%%' ORDER BY xiaoFeiDanID ASC", zdh.replace("'", "''"));
        } else {
            String ysdh = tfYSDH.getText();
            if (ysdh == null || ysdh.equals("")) {
                JOptionPane.showMessageDialog(owner, getMessage("ZhangDanMingXi.txysdh"));
                tfYSDH.requestFocusInWindow();
                return;
            }
            // Same substring match as the bill-number mode but on yanChiDanHao, still ordered by
            // bill id.
            whereSql = String.format(" yanChiDanHao LIKE '%%%s%%' ORDER BY xiaoFeiDanID ASC", ysdh.replace("'", "''"));
        }

        String sql = null;
        // When isShowRealBill() is true, column 0 shows the real id and hidden bills are included;
        // otherwise it shows FalseID where one exists and drops rows whose Hide is non-zero. The
        // third column is the real xiaoFeiDanID in both cases, which row clicks rely on.
        if (isShowRealBill()) {
            sql = "SELECT xiaoFeiDanID, yanChiDanHao, xiaoFeiDanID FROM XiaoFeiDanEx WHERE";
        } else {
            sql = "SELECT ISNULL(FalseID, xiaoFeiDanID) AS showID, yanChiDanHao, xiaoFeiDanID FROM XiaoFeiDanEx WHERE";
            // The trailing AND joins this hidden-row filter to whichever mode clause is appended
            // next.
            sql += " ISNULL(Hide, 0) = 0 AND \n";
        }
        sql += whereSql;

        // The first two selected columns become the two table columns by position.
        xfdsInTable = executeSqlRetList(sql);
        tableModel.fireTableDataChanged();
        // Clearing the current id before the call below makes reflashReportPanel empty the report
        // area instead of showing a bill that may no longer be listed.
        curXfdId = null;

        reflashReportPanel();
    }

    /**
     * With no current id, empties the report panel. Otherwise it reloads the bill rows, their
     * items and payments, compiles the .jrxml to .jasper if no compiled file exists, fills the
     * report and shows it in a JRViewer.
     */
    private void reflashReportPanel() {
        logger.trace("enter");

        if (curXfdId == null) {
            jreportPanel.removeAll();
            jreportPanel.updateUI();

            return;
        }


        // All three cursors must start at -1: the main next() advances xfdIdx to 0 on its first
        // call, and the sub-sources treat -1 as not started.
        xfdIdx = -1;
        caiIdx = -1;
        zhiFuFangShiIdx = -1;


        // Lists are cleared so items and payments from a previously shown bill are not mixed into
        // this fill.
        cais.clear();
        zhiFuFangShis.clear();

        String whereSql = String.format(" where xiaoFeiDanID = '%s'", curXfdId.replace("'", "''"));
        xiaoFeiDans = loadBeans("XiaoFeiDanEx", whereSql);
        // Items are appended one bill at a time, ordered by dianCaiShiJian, so each bill's items
        // form one contiguous run in cais; the sub-sources' next() methods search for such a run.
        for (XiaoFeiDan xfd : xiaoFeiDans) {
            whereSql = String.format(" where xiaoFeiD = %d order by dianCaiShiJian", xfd.getPID());
            List<XiaoFeiCaiPing> caisTemp = loadBeans("XiaoFeiCaiPing", whereSql);
            cais.addAll(caisTemp);

            zhiFuFangShis.addAll(xfd.getFuKuanQingKuangs());
        }

        // The report reads these two parameters as its nested data sources; the keys must match
        // the parameter names the report template uses.
        Map<String, Object> paras = new HashMap<>();
        CaiSource caiSource = new CaiSource();
        paras.put("cais", caiSource);
        paras.put("zhiFuFangShis", new ZhiFuFangShiSource());

        // 调用JASPER重要语句
        String filePre = "./conf/report/yingYeFengxi/ZhangDanMingXi";
        File file = new File(String.format("%s.jasper", filePre));
        // Compilation happens only when the .jasper file is missing, so edits to the .jrxml are
        // not picked up while a compiled file exists.
        if (!file.exists() || !file.isFile()) {

            try {
                JasperCompileManager.compileReportToFile(
                        String.format("%s.jrxml", filePre),
                        String.format("%s.jasper", filePre));
            } catch (JRException e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
        }

        JasperPrint jasperPrint = null;
        try {
            // Passing this as the data source makes Jasper call this object's next() and
            // getFieldValue() for the top-level bill rows.
            jasperPrint = JasperFillManager.fillReport(String.format("%s.jasper", filePre), paras, this);
        } catch (JRException e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        jreportPanel.removeAll();
        jreportPanel.setLayout(new BorderLayout());
        // The save name comes from a resource message with every hyphen removed.
        String saveFileName = String.format(getMessage("ZhangDanMingXi.saveName")).replace("-", "");
        jreportPanel.add(new JScrollPane(
                new JRViewer(saveFileName, jasperPrint)),
                BorderLayout.CENTER);
        jreportPanel.updateUI();
    }

    /**
     * Delegates amount formatting to CommonFunc.formate; being protected, a subclass can override
     * how amounts appear in the report.
     */
    protected String getShuLiang(BigDecimal shuLiang) {
        return CommonFunc.formate(shuLiang);
    }

    /**
     * Serves the dish items of the bill the main cursor currently points at, reading cais through
     * caiIdx.
     */
    private class CaiSource implements JRDataSource {
        @Override
        public Object getFieldValue(JRField f) throws JRException {
            logger.trace("enter");

            // caiIdx must already be placed by next(); reading a field before that uses index -1.
            XiaoFeiCaiPing cai = cais.get(caiIdx);

            if (f.getName().equals("caiHao")) {
                return cai.getXiaFeiCaiPingID();
            } else if (f.getName().equals("caiMing")) {
                return cai.getXiaFeiCaiPingName();
            } else if (f.getName().equals("zuoFa")) {
                return cai.getZuoFa();
            } else if (f.getName().equals("dianCaiRen")) {
                return cai.getDianCaiRen();
            } else if (f.getName().equals("zengSong")) {
                return cai.getZengSong() ? getMessage("YES") : getMessage("NO");
            } else if (f.getName().equals("zengSongRen")) {
                return cai.getZengSongRen();
            } else if (f.getName().equals("dianCaiShuLiang")) {
                return cai.getDianCaiShuLiang();
            } else if (f.getName().equals("tuiCaiShuLiang")) {
                return cai.getTuiCaiShuLiang();
            } else if (f.getName().equals("xiaoFeiShuLiang")) {
                return cai.getXiaoFeiShuLiang();
            } else if (f.getName().equals("danWei")) {
                return cai.getDanWei();
            } else if (f.getName().equals("danJia")) {
                return cai.getJiaGe();
            } else if (f.getName().equals("yuanShiJiaGe")) {
                return cai.getYuanShiJiaGe();
            } else if (f.getName().equals("xiaoFeiE")) {    // 食品费 消费额
                if (cai.getZengSong() != null && cai.getZengSong())
                    return BigDecimal.ZERO;
                return cai.getShiPinFei();
            } else if (f.getName().equals("zuoFaFuJiaFei")) {    // 加工费 做法附加费
                if (cai.getZengSong() != null && cai.getZengSong())
                    return BigDecimal.ZERO;
                return cai.getJiaGongFei();
            } else if (f.getName().equals("fuWuFei")) {
                if (cai.getZengSong() != null && cai.getZengSong())
                    return BigDecimal.ZERO;
                return cai.getShiPinFuWuFei().add(cai.getJiaGongFuWuFei());
            } else if (f.getName().equals("zheKouE")) {
                if (cai.getZengSong() != null && cai.getZengSong())
                    return BigDecimal.ZERO;
                return cai.getShiPinZheKuoE().add(cai.getJiaGongZheKuoE());
            } else if (f.getName().equals("xiaoJi")) {
                if (cai.getZengSong() != null && cai.getZengSong())
                    return BigDecimal.ZERO;
                BigDecimal xfe = cai.getShiPinFei();
                BigDecimal fwf = cai.getShiPinFuWuFei().add(cai.getJiaGongFuWuFei());
                BigDecimal zffjf = cai.getJiaGongFei();
                BigDecimal zke = cai.getShiPinZheKuoE().add(cai.getJiaGongZheKuoE());
                return xfe.add(zffjf).add(fwf).subtract(zke);
            }

            return null;
        }

        @Override
        public boolean next() throws JRException {
            logger.trace("enter");

            XiaoFeiDan xfd = xiaoFeiDans.get(xfdIdx);
            int min = -1, max = -1;
            for (int i = 0; i < cais.size(); i++) {
                XiaoFeiCaiPing cp = cais.get(i);
                // Once the run has started, the first non-matching item ends the scan; before
                // that, non-matching items are skipped.
                if (!cp.getXiaoFeiD().equals(xfd)) {
                    if (min != -1)
                        break;
                    else
                        continue;
                }

                if (min == -1)
                    min = i;
                max = i + 1;
            }

            if (min != -1) {
                if (caiIdx == -1)
                    caiIdx = min;
                else
                    caiIdx++;
                if (caiIdx < max)
                    return true;

                caiIdx = -1;
                return false;
            } else {
                caiIdx = -1;
                return false;
            }
        }
    }

    /**
     * Serves payment rows for the report through zhiFuFangShiIdx, using the same run search over
     * zhiFuFangShis as CaiSource.
     */
    private class ZhiFuFangShiSource implements JRDataSource {
        @Override
        public Object getFieldValue(JRField f) throws JRException {
            logger.trace("enter");

            // zhiFuFangShiIdx must already be placed by next(); reading a field before that uses
            // index -1.
            FuKuanQingKuang zhiFuFangShi = zhiFuFangShis.get(zhiFuFangShiIdx);

            if (f.getName().equals("biaoHao")) {
                return zhiFuFangShi.getFuKuanQingKuangID();
            } else if (f.getName().equals("zhiFuFangShi")) {
                return zhiFuFangShi.getFuKuanQingKuangName();
            } else if (f.getName().equals("zhiFuJinE")) {
                return zhiFuFangShi.getZhiFuJinE();
            } else if (f.getName().equals("huiLv")) {
                return zhiFuFangShi.getHuiLv();
            } else if (f.getName().equals("jinE")) {
                return zhiFuFangShi.getHSJinE();
            } else if (f.getName().equals("zhaoHuiJinE")) {
                return zhiFuFangShi.getZhaoHuiJinE();
            } else if (f.getName().equals("shiShouJinE")) {
                return zhiFuFangShi.getShiShouJinE();
            }

            return null;
        }

        @Override
        public boolean next() throws JRException {
            logger.trace("enter");
            if (xfdIdx == 0)
                return false;

            XiaoFeiDan xfd = xiaoFeiDans.get(xfdIdx - 1);
            int min = -1, max = -1;
            for (int i = 0; i < zhiFuFangShis.size(); i++) {
                FuKuanQingKuang zffs = zhiFuFangShis.get(i);
                if (!zffs.getXiaoFeiD().equals(xfd)) {
                    if (min != -1)
                        break;
                    else
                        continue;
                }

                if (min == -1)
                    min = i;
                max = i + 1;
            }

            if (min != -1) {
                if (zhiFuFangShiIdx == -1)
                    zhiFuFangShiIdx = min;
                else
                    zhiFuFangShiIdx++;
                if (zhiFuFangShiIdx < max)
                    return true;

                zhiFuFangShiIdx = -1;
                return false;
            } else {
                zhiFuFangShiIdx = -1;
                return false;
            }
        }
    }

    /**
     * Maps a report field name to a value of the bill at xfdIdx; any name not listed returns null.
     */
    public Object getFieldValue(JRField f) throws JRException {
        logger.trace("enter:" + f);
        Object value = null;

        XiaoFeiDan xfd = xiaoFeiDans.get(xfdIdx);

        Date time;
        if (f.getName().equals("danHao")) {
            value = xfd.getXiaoFeiDanID();
        } else if (f.getName().equals("YingYeRiQi")) {
            time = xfd.getYingYeRiQi();
            // Dates are formatted with sdfDate and times with sdfTime, and a null date stays null
            // instead of failing.
            value = time == null ? null : sdfDate.format(time);
        } else if (f.getName().equals("KaiTaiShiJian")) {
            time = xfd.getKaiTaiShiJian();
            value = time == null ? null : sdfTime.format(time);
        } else if (f.getName().equals("JieZhangShiJian")) {
            time = xfd.getJieZhangShiJian();
            value = time == null ? null : sdfTime.format(time);
        } else if (f.getName().equals("fanTai")) {
            value = xfd.getTaiMing();
        } else if (f.getName().equals("canDuan")) {
            value = xfd.getCanDuan();
        } else if (f.getName().equals("renShu")) {
            value = xfd.getRenShu();
        } else if (f.getName().equals("kaiTaiRen")) {
            value = xfd.getKaiTaiRen();
        } else if (f.getName().equals("maiDanRen")) {
            value = xfd.getMaiDanRen();
        } else if (f.getName().equals("shouYinYuan")) {
            value = xfd.getShouYinRen();
        } else if (f.getName().equals("xiaoFeiZongE")) {
            // Amounts pass through getShuLiang, while counts such as renShu and MaiDanCiShu are
            // returned as the bean holds them.
            value = getShuLiang(xfd.getShiPingFei());
        } else if (f.getName().equals("fuWuFeiLv")) {
            value = getShuLiang(xfd.getFuWuFeiLv());
        } else if (f.getName().equals("fuWuFei")) {
            value = getShuLiang(xfd.getFuWuFei());
        } else if (f.getName().equals("daZheRen")) {
            value = xfd.getDaZheRen();
        } else if (f.getName().equals("daZheFangShi")) {
            value = xfd.getDaZheFangShi();
        } else if (f.getName().equals("zheKouLv")) {
            value = getShuLiang(xfd.getZheKouLv());
        } else if (f.getName().equals("zheKouE")) {
            value = getShuLiang(xfd.getZheKouE());
        } else if (f.getName().equals("yingShouJinE")) {
            value = getShuLiang(xfd.getYingShouJinE());
        } else if (f.getName().equals("ShouDaoJinE")) {
            value = getShuLiang(xfd.getShouDaoJinE());
        } else if (f.getName().equals("ZhaoHuiJinE")) {
            value = getShuLiang(xfd.getZhaoHuiJinE());
        } else if (f.getName().equals("shiShouJinE")) {
            value = getShuLiang(xfd.getShiShouJinE());
        } else if (f.getName().equals("FaPiaoJinE")) {
            value = getShuLiang(xfd.getFaPiaoJinE());
        } else if (f.getName().equals("MaiDanCiShu")) {
            value = xfd.getMaiDanCiShu();
        }

        return value;
    }

    /**
     * Advances the shared bill cursor; because reflashReportPanel sets it to -1 first, the first
     * call lands on row 0 and a query with no rows returns false immediately.
     */
    public boolean next() throws JRException {
        xfdIdx++;
        return xfdIdx < xiaoFeiDans.size();
    }

    /**
     * Button action labelled with the Reflash message; it reruns the table query with the current
     * filter settings.
     */
    private class ShaXinAction extends AbstractAction {
        ShaXinAction() {
            super(getMessage("Reflash"));
        }

        public void actionPerformed(ActionEvent e) {
            reflashTablePanel();
        }
    }

    /**
     * Read-only view over xfdsInTable that exposes only the first two of each row's three values.
     */
    private class TableModel extends AbstractTableModel {
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public String getColumnName(int _col) {
            // Column 0 carries the bill-number heading, and any other index gets the yanChiDanHao
            // heading.
            if (0 == _col) {
                return getMessage("ZhangDanMingXi.zdbh");
            }

            return getMessage("ZhangDanMingXi.ysdh");
        }

        public int getColumnCount() {
            // Matches the first two columns selected in reflashTablePanel.
            return 2;
        }

        public int getRowCount() {
            return xfdsInTable.size();
        }

        /**
         * Returns the raw stored value for the column, or null when the stored row itself is null.
         */
        public Object getValueAt(int _row, int _col) {
            Object[] xfd = xfdsInTable.get(_row);
            if (xfd != null) {
                return xfd[_col];
            }

            return null;
        }

        public boolean isCellEditable(int _row, int _col) {
            return false;
        }
    }

    private JRadioButton rbtnYYRQ;
    private ParaForInputBase paraYYRQ;
    private JRadioButton rbtnZDH;
    private JTextField tfZDH;
    private JRadioButton rbtnYSDH;
    private JTextField tfYSDH;
    private JButton btnShaXin;

    /**
     * Each row holds three values from the table query: the displayed id, yanChiDanHao, and the
     * real xiaoFeiDanID.
     */
    private List<Object[]> xfdsInTable = new Vector<>();
    private TableModel tableModel;
    /**
     * Real id of the bill shown in the report; null means the report area is empty.
     */
    private String curXfdId;

    private JPanel jreportPanel;

    /**
     * Bill rows loaded for the current report; xfdIdx is the main Jasper cursor into them, -1
     * before the first next().
     */
    private List<XiaoFeiDan> xiaoFeiDans = new Vector<>();
    private int xfdIdx = -1;

    /**
     * Items of every loaded bill, grouped per bill; caiIdx is -1 whenever CaiSource is not inside
     * a run.
     */
    private List<XiaoFeiCaiPing> cais = new Vector<>();
    private int caiIdx = -1;

    /**
     * Payments collected from each loaded bill in load order; zhiFuFangShiIdx is -1 when
     * ZhiFuFangShiSource is not inside a run.
     */
    private List<FuKuanQingKuang> zhiFuFangShis = new Vector<>();
    private int zhiFuFangShiIdx = -1;
}
