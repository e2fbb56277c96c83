/*
 * Builds a date-range report of rows from MN_StaffPerformance, giving staff, creation time and
 * description, with an optional exact-match filter on a typed staff name. createInnerPara creates
 * the staff field and a button whose action opens a modal dialog holding another function panel.
 * layoutPara places these next to the inherited time-range and refresh controls and registers them
 * in parasForWeb. getSqlForDataSource reads the start and end parameter values and the staff
 * field, and initColInfo declares three string columns in the same order as the selected fields.
 * Closing the dialog triggers a report refresh, so edits made there show up at once.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;

/***
 * 员工记录
 */
public class StaffRecorder extends DynamicReportBase {

    //员工
    private JTextField tfStaff;
    private JLabel labStaff;
    private JButton btnRecorder;

    @Override
    public String getQXKey() {
        // Returns the same key as WaiMaiTongJi.
        return "caiPingFenXi";
    }

    @Override
    protected void createInnerPara() {
        labStaff = new JLabel(getMessage("StaffRecorder.yuangong"));
        labStaff.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labStaff, ParaForInputBase.fixSizeForLable);

        tfStaff = new JTextField();
        fixSize(tfStaff, ParaForInputBase.fixSizeForComponent);

        // The dialog title is taken from showName in actionPerformed, so passing null for the
        // title has no effect on it; the button's icon is set on the next line instead.
        btnRecorder= new JButton(new ActionPopDlg(getMessage("StaffRecorder.JiangfaDengji"), DspMN_StaffPerformance.class, "MN_StaffPerformance", null, null));
        btnRecorder.setIcon(ImageManager.getImgIcon("Icon/16-16/document_edit.png"));
        fixSize(btnRecorder, ParaForInputBase.fixSizeForLable);

    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        // addLn ends the time-range row, so the staff field, the record button and the refresh
        // button start the next row.
        pb.addLn(paraJieShuShiJian.getComponent());

        pb.add(labStaff);
        pb.add(tfStaff);
        pb.addBlank();
        pb.add(btnRecorder);

        pb.addBlank();
        pb.add(btnShaXin);

        pb.addHorizontalGlue();
        pb.doLayout(panel);
        // Cleared before refilling so that repeated layout calls do not duplicate entries.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labStaff, tfStaff));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected String getSqlForDataSource() {
        String sql = "";
        sql += "SELECT Staff, CONVERT(varchar(100), CreateTime, 20), [Description]\n";
        sql += "FROM MN_StaffPerformance\n";
        // Both DATEDIFF(DAY, ...) >= 0 tests compare calendar days only, so the range includes
        // both end days in full; a row created late on the end day has a difference of 0 and is
        // kept.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', CreateTime) >= 0 AND DATEDIFF(DAY, CreateTime, '%s' ) >= 0\n", sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue()));
        // Adds either nothing or a clause starting with " AND", which extends the WHERE condition
        // above.
        sql += getGuoLvHql();
        sql += "ORDER BY CreateTime ASC ";
        return sql;
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("GuanJianShiJianDengJi.title"), 14});
        // $P{tongJiRiQi} is a JasperReports parameter reference to the parameter declared in
        // initParaInfo.
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<>();
        // Widths come to 65, 95 and A4_PAR_COL_WIDTH - 160, which add up to exactly
        // A4_PAR_COL_WIDTH.
        int comWidth = 80;

        colsTmp.add(new ColInfo("staff", getMessage("StaffRecorder.staff"), comWidth - 15, String.class));
        colsTmp.add(new ColInfo("time", getMessage("StaffRecorder.time"), comWidth + 15, String.class));
        colsTmp.add(new ColInfo("ShiJianMiaoShu", getMessage("StaffRecorder.ShiJianMiaoShu"), A4_PAR_COL_WIDTH - 2 * comWidth, String.class));
        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Produces title_start_end, and every hyphen in the result is removed, including those in
        // the formatted dates.
        return String.format("%s_%s_%s", getMessage("StaffRecorder.title"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {

    }

    /**
     * Returns "" when the field is empty, which leaves the query unchanged. Otherwise it matches
     * the name exactly, with each single quote doubled so that ab'c is sent as 'ab''c'.
     */
    private String getGuoLvHql() {
        String str = "";
        if (!isNull(tfStaff.getText())) {
            str += String.format(" AND Staff = '%s'", tfStaff.getText().replace("'", "''"));
        }
        return str;
    }

    /**
     * Button action that shows the popDlgClass panel in a modal dialog and then refreshes the
     * report.
     */
    protected class ActionPopDlg extends AbstractAction {
        String showName;
        Class popDlgClass;
        String beanName;
        String dlgTitle;
        String iconName;

        /**
         * Caches the created panel across clicks; the local variable in actionPerformed shadows
         * this field, but getFuncItem fills it.
         */
        FunctionItemBase funcItemPanel;

        public ActionPopDlg(String showName, Class popDlgClass, String beanName, String dlgTitle, String iconName) {
            super(showName);
            this.showName = showName;
            this.popDlgClass = popDlgClass;
            this.beanName = beanName;
            this.dlgTitle = dlgTitle;
            this.iconName = iconName;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            FunctionItemBase funcItemPanel = getFuncItem();
            JPanel contentPanel = funcItemPanel.getContentPanel();
            XDialog dialog = new XDialog(Main.mainFrame);
            dialog.setTitle(showName);
            dialog.setCloseAction(funcItemPanel.getCloseAction(dialog));
            ImageIcon imgIcon = funcItemPanel.getIcon();
            if (imgIcon != null) {
                dialog.setIconImage(imgIcon.getImage());
            }
            JPanel dlgPanel = (JPanel)dialog.getContentPane();
            // The content pane is emptied so that only the panel and the status bar remain in it.
            dlgPanel.removeAll();
            dlgPanel.setLayout(new BorderLayout());
            dlgPanel.add(contentPanel, BorderLayout.CENTER);
            dlgPanel.add(new StatusInfoBar(), BorderLayout.SOUTH);

            // Because the dialog is modal, setVisible blocks until it closes, so reflashReport
            // runs only after the user has finished in the dialog.
            dialog.setModal(true);
            dialog.setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
            dialog.pack();
            // A null argument centres the dialog on the screen.
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            reflashReport();
        }


        /**
         * Creates the panel by reflection on the first call and reuses it afterwards. It reloads
         * the bean and the module base on every call. Any exception is logged and the method
         * returns null.
         */
        private FunctionItemBase getFuncItem() {
            try {
                if (funcItemPanel == null) {
                    funcItemPanel = (FunctionItemBase) popDlgClass.newInstance();
                }
                if (beanName != null && !beanName.equals("")) {
                    funcItemPanel.setObj(getIwd().getObjByName(beanName));
                }
                funcItemPanel.setModuleBase(getModuleBase());
                return funcItemPanel;
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
                return null;
            }
        }
    }
}
