/*
 * Builds a member account report screen: it collects filter inputs, assembles one SQL query from
 * them and hands the column and parameter layout to the inherited report machinery. reflash loads
 * the account type names on a worker thread, refills the type combo and then refreshes the report.
 * The isShaKa flag is shared by the card-swipe button action, the card-reader document and
 * getSqlForDataSource. The first two set it, and the SQL builder uses it once and clears it. When
 * it is set, the next query matches a member by exact card ID instead of by the loose OutID and
 * phone match.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.sf.jasperreports.swing.JRViewerToolbar;

public class HuiYuanShiShiCunKuan extends AboutMemberReportBase {
    public String getQXKey() {
        return "huiYuanCaiWu";
    }

    @Override
    public void reflash() {
        (new SwingWorker<Void, Void>() {
            // Runs on the worker thread, so the database query does not block the UI.
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT [Name]\n";
                sql += "FROM Crm_member_type\n";
                sql += "ORDER BY [ID]\n";

                acTypeNames = executeSqlRetList(sql);
                return null;
            }

            // Runs on the event thread after doInBackground returns, so the combo is only touched
            // there.
            protected void done() {
                cbxAcType.removeAllItems();
                // The null entry comes first and means no type filter, because getSqlForDataSource
                // adds the type condition only when the selected item is not null.
                cbxAcType.addItem(null);
                for (String acName : acTypeNames) {
                    cbxAcType.addItem(acName);
                }
                // The report refresh happens only after the combo has been rebuilt, so its query
                // reads the new item list.
                reflashReport();
            }

            // Written by doInBackground and read in done.
            List<String> acTypeNames;
        }).execute();
    }

    @Override
    protected void createInnerPara() {
        super.createInnerPara();

        lAcType = new JLabel(getMessage("AccountDetail.accountType") + ":");
        lAcType.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(lAcType, ParaForInputBase.fixSizeForLable);
        cbxAcType = new JComboBox();
        this.fixSize(cbxAcType, ParaForInputBase.fixSizeForComponent);

        lMemberName = paraMemberName.getLabel();
        // The casts require the inherited parameter components to be JTextField instances; any
        // other type throws ClassCastException here.
        tfMemberName = (JTextField) paraMemberName.getComponent();

        lCardId = paraMemberCardId.getLabel();
        tfCardId = (JTextField) paraMemberCardId.getComponent();

        // Runs the inherited action first, then raises the flag, so the next SQL build filters by
        // exact card ID.
        btnShaKa.setAction(new ShaKaAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);
                isShaKa = true;
            }

        });

        // The checkbox is not placed in the parameter panel; addComp2Toolbar puts it on the report
        // viewer toolbar.
        cbxHideAmountZero = crtJCheckBox(null, getMessage("HuiYuanShiShiCunKuan.HideZeroAmount"));
    }

    @Override
    protected void layoutPara(JPanel panel) {
        // Lays out two rows: shop and date range first, then account type, name, card field and
        // the two buttons after addBlankLn.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labChainStore);
        pb.add(cbChainStore);

        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);

        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());

        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());

        pb.addHorizontalGlue();
        pb.addBlankLn();

        pb.add(lAcType);
        pb.add(cbxAcType);

        pb.add(lMemberName);
        pb.add(tfMemberName);

        pb.add(lCardId);
        pb.add(tfCardId);

        pb.add(btnShaXin);
        pb.add(btnShaKa);
        pb.addHorizontalGlue();
        pb.doLayout(panel);
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Integer division, e.g. a width of 802 gives (802 - 88) / 21 = 34.
        int comWidth = (A4_LAN_COL_WIDTH - 88) / 21;
        colsTmp.add(new ColInfo("dm", "", comWidth + 28, String.class));
        colsTmp.add(new ColInfo("zhbh", "", comWidth, String.class));
        colsTmp.add(new ColInfo("zhmc", "", comWidth + 30, String.class));
        colsTmp.add(new ColInfo("lxdh", "", comWidth + 30, String.class));
        colsTmp.add(new ColInfo("kmbh", "", comWidth, String.class));
        colsTmp.add(new ColInfo("zhlx", "", comWidth, String.class));
        colsTmp.add(new ColInfo("qc", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("czje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zsje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("yaJin", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("czxj", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("dhje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("xfje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("xffjzje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("hcje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("lbje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("qxje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("tkje", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("zhye", "", comWidth, BigDecimal.class));
        colsTmp.add(new ColInfo("syjf", "", comWidth, BigDecimal.class));
        // The last column takes the rest of the width, so the 21 widths always add up to
        // A4_LAN_COL_WIDTH. For a width of 810, comWidth is 34 and this column gets 810 - 88 - 680
        // = 42.
        colsTmp.add(new ColInfo("xfcs", "", A4_LAN_COL_WIDTH - 88 - comWidth * 20, Integer.class));

        for (ColInfo c : colsTmp) {
            // Display names come from message keys built from each column name, e.g.
            // HuiYuanShiShiCunKuan.qc.
            c.dspName = getMessage(String.format("HuiYuanShiShiCunKuan.%s", c.name));
        }

        // modInnerPara is unboxed here, so a null argument throws NullPointerException.
        if (modInnerPara) {
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            set.add("czje");
            set.add("zsje");
            set.add("czxj");
            set.add("yaJin");
            // Registers these four column names under the message for the cz key, replacing
            // whatever combinColInfo held before.
            combinColInfo.put(getMessage("HuiYuanShiShiCunKuan.cz"), set);
        }

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        // The report gets a single String parameter.
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        return getMessage("HuiYuanShiShiCunKuan.saveName");
    }

    /**
     * Filters the characters typed by a card reader. A prefix character is dropped and arms
     * preHash, and a postfix character is dropped and raises isShaKa only if a prefix came first.
     * For prefix, digits, postfix, the field keeps only the digits and the next query matches that
     * card.
     */
    class MyPlainDocument extends PlainDocument {


        public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
            if (IDCardManager.isPreFixChar(text)) {
                preHash = true;
                return;
            } else if (IDCardManager.isPostFixChar(text)) {
                if (preHash) {
                    isShaKa = true;
                    preHash = false;
                }
                return;
            }

            super.insertString(offset, text, attrs);
        }

        /**
         * Each document has its own preHash. A postfix that arrives without an earlier prefix is
         * dropped and leaves isShaKa unchanged.
         */
        boolean preHash = false;
    }

    protected void setIdCardInput(JTextField field) {
        // Replaces the field's document, so any text it held before is not carried over.
        field.setDocument(new MyPlainDocument());
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Set by the swipe action or the card-reader document, and cleared as soon as
     * getSqlForDataSource uses it.
     */
    private boolean isShaKa = false;

    private JCheckBox cbxHideAmountZero;

    private JComboBox cbxAcType;
    private JLabel lAcType;

    private JTextField tfMemberName;
    private JLabel lMemberName;

    private JTextField tfCardId;
    private JLabel lCardId;

    @Override
    protected String getSqlForDataSource() {
        String sql = "";
        sql += "SELECT ISNULL(mf.ShopName, '') ShopName\n";
        sql += "       ,mb.[ID] mbID\n";
        sql += "       ,mb.[Name] mbName\n";
        sql += "       ,ISNULL(NULLIF(Phone1,''),Phone2) Phone\n";
        sql += "       ,mb.[OutID] OutID\n";
        sql += "       ,mt.[Name] mtName\n";
        sql += "       ,ISNULL((SELECT TOP 1 Balance\n";
        sql += "                FROM Crm_member cmb\n";
        sql += "                LEFT JOIN Crm_MemberFinanceRecode cmf on cmf.MemberID = cmb.ID\n";
        sql += "                WHERE  MemberID = mb.ID\n";
        // The opening balance is the latest record strictly before the begin day (DATEDIFF > 0),
        // or 0 if there is none.
        sql += String.format("                   and DATEDIFF(DAY,CreateTime,'%s') >0\n", getBeginDate());
        sql += "                order by cmf.CreateTime desc),0) qc\n";
        // Each SUM adds only records of one Name value; a row that matches none of them adds 0 to
        // every sum.
        sql += "       ,SUM(CASE WHEN mf.[Name] = '充值' THEN ISNULL(mf.Amount,0) ELSE 0 END) czje\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '充值' THEN ISNULL(mf.GivingAmount,0) ELSE 0 END) zsje\n";
        // The deposit is shown negated, and czxj is Amount + GivingAmount - YaJin; a record of
        // 100, 20 and 10 gives czje 100, zsje 20, YaJin -10 and czxj 110.
        sql += "       ,SUM(CASE WHEN mf.[Name] = '充值' THEN -1 * ISNULL(mf.YaJin,0) ELSE 0 END) YaJin\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '充值' THEN ISNULL(mf.Amount,0) + ISNULL(mf.GivingAmount,0) - ISNULL(mf.YaJin,0) ELSE 0 END) czxj\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '积分换储值' THEN ISNULL(mf.Amount,0) ELSE 0 END) dhje\n";
        // Consumption records carrying the marked Comment value are left out, and reversal amounts
        // in the next line are taken as absolute values.
        sql += "       ,SUM(CASE WHEN mf.[Name] = '会员卡消费' AND ISNULL(mf.Comment, '') <> '已反结账' THEN ISNULL(mf.Amount,0) ELSE 0 END) xfje\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '消费反结账' THEN ABS(ISNULL(mf.Amount,0)) ELSE 0 END) xffjzje\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '红冲' THEN ISNULL(mf.Amount,0) ELSE 0 END) hcje\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '蓝补' THEN ISNULL(mf.Amount,0) ELSE 0 END) lbje\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '取现' THEN ISNULL(mf.Amount,0) ELSE 0 END) qxje\n";
        sql += "       ,SUM(CASE WHEN mf.[Name] = '退卡' THEN ISNULL(mf.Amount,0) ELSE 0 END) tkje\n";
        // The closing balance is the latest record on or before the end day, or 0 if there is
        // none.
        sql += "       ,ISNULL((select top 1 Balance\n";
        sql += "                from Crm_MemberFinanceRecode\n";
        sql += "                where  MemberID = mb.ID\n";
        sql += String.format("                   and DATEDIFF(DAY,CreateTime,'%s') >=0\n", getEndDate());
        sql += "                order by CreateTime desc ),0) balance\n";
        // Points are summed with the listed operation type counted negative, between the join day
        // and the end day; +50, +30 and a 20 of that type give 60.
        sql += "       ,ISNULL((select SUM(CASE WHEN OperatType IN('积分红冲') THEN -1 ELSE 1 END * OperateAmount)\n";
        sql += "                from Crm_IntegralRecode\n";
        sql += "                where  MemberID = mb.ID\n";
        sql += String.format("                   and DATEDIFF(DAY,OperatTime,'%s') >=0\n", getEndDate());
        sql += "\t\t\t\t\tAND DATEDIFF(DAY,MB.JoinTime,OperatTime) >= 0 \n";
        sql += "                 ),0) integral\n";
        // The count covers every XiaoFeiDanEx row of the member, with no date or shop limit.
        sql += "       ,ISNULL(mbt.xfcs,0) xfcs\n";
        sql += "FROM Crm_member mb\n";
        sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
        sql += "LEFT JOIN Crm_MemberFinanceRecode mf ON mb.[ID] = mf.MemberID\n";
        // The helper's text is placed between the finance join and the next join, so it can only
        // extend that join or be empty.
        sql += sqlHelper.addDateFilterSql(null, null, "mf.CreateTime", "mf.CreateTime");
        sql += "LEFT JOIN (SELECT MemberID\n";
        sql += "                  ,COUNT(1) xfcs\n";
        sql += "           FROM XiaoFeiDanEx\n";
        sql += "           GROUP BY MemberID) mbt ON mbt.MemberID = mb.ID\n";
        sql += "WHERE mb.PID IS NOT NULL\n";
        // The text that follows WHERE here must be empty or start with AND, like the conditions
        // appended below.
        sql += sqlHelper.addShopFillterSql(null, null, "mf.ShopID", "mf.ShopName");


        String mbName = tfMemberName.getText();
        String cardId = tfCardId.getText();
        String mtName = (String) cbxAcType.getSelectedItem();

        if (!isNull(mtName)) {
            sql += String.format("      AND mt.[Name] = '%s'\n", escapeSql(mtName));
        }

        if (!isNull(mbName)) {
            // The doubled %% writes a literal %, so a name of Li becomes LIKE '%Li%'.
            sql += String.format("      AND mb.Name LIKE '%%%s%%'", escapeSql(mbName));
        }

        // After a swipe, the member is found through the exact card ID. Otherwise typed text
        // matches OutID exactly or either phone partially.
        if (isShaKa) {
            sql += String.format("        AND mb.PID IN( SELECT Member FROM Crm_member_card WHERE ID = '%s' )\n", escapeSql(cardId));
            isShaKa = false;
        } else {
            if (!isNull(cardId)) {
                sql += String.format("      AND (mb.OutID = '%s'\n", escapeSql(cardId));
                sql += String.format("           OR mb.Phone1 LIKE '%%%s%%'\n", escapeSql(cardId));
                sql += String.format("           OR mb.Phone2 LIKE '%%%s%%')\n", escapeSql(cardId));
            }
        }

        if (cbxHideAmountZero.isSelected()) {
            // Tests the stored AccountBalance column, not the balance computed in this query.
            sql += "      AND mb.AccountBalance > 0\n";
        }

        // Every expression selected outside an aggregate or subquery is grouped, and mb.ID and
        // mb.JoinTime are grouped so the correlated subqueries can refer to them.
        sql += "GROUP BY ISNULL(mf.ShopName, '') \n";
        sql += "         ,mb.[ID] \n";
        sql += "         ,mb.[Name] \n";
        sql += "         ,mb.[OutID] \n";
        sql += "         ,mt.[Name] \n";
        sql += "         ,mb.AccountBalance\n";
        sql += "         ,mb.AvailableIntegral\n";
        sql += "         ,mb.XiaoFeiCiShu\n";
        sql += "         ,ISNULL(mbt.xfcs,0)\n";
        sql += "         ,ISNULL(NULLIF(Phone1,''),Phone2)\n";
        sql += "\t\t ,mb.JoinTime\n";
        sql += "ORDER BY mb.[ID] ASC\n";
        return sql;
    }

    @Override
    protected void addComp2Toolbar(JRViewerToolbar toolbar) {
        super.addComp2Toolbar(toolbar);
        toolbar.add(cbxHideAmountZero);
    }

    @Override
    protected String setSaveName() {
        // Returns the same message as getReportSaveName.
        return getMessage("HuiYuanShiShiCunKuan.saveName");
    }

}
