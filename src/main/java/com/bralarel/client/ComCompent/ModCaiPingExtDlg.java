/*
 * Edits one CaiPingExt record in a modal dialog with four tabs: ChangGui fields with a picture,
 * unit prices (dwjgPane), WuPing links (wuPingPane, tab hidden for AppModel.HOTEL_EASY) and TaoCan
 * sub-item rows. init must run before setBeanInstane, which hands the bean to both sub-panels and
 * calls reflashAll to fill every tab. Edits to ChangGui fields or the picture set
 * changGuiParasChanged and enable yingYongBtn. SaveChangGuiData copies the fields back and saves
 * them locally or through an HTTP request, depending on the configured shop ID, then writes the
 * picture. TaoCan rows live as Object[7] arrays in taoCanTblData and are saved by
 * delete-then-insert; database reads run in SwingWorkers whose done() applies results on the event
 * thread.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPingExt;
import com.bralarel.framework.beans.CaiPingXiaoLeiExt;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.hibernate.Hibernate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * obj, spring, dspDlg, logger, yingYongBtn and the getMessage helpers are not declared in this
 * class and are reached through ModBeanBaseDlg; every tab here reads and writes the single
 * caiPingExt instance.
 */
public class ModCaiPingExtDlg extends ModBeanBaseDlg{
    /**
     * Neither constructor here builds components; init creates them, and setBeanInstane depends on
     * panes that only exist after init.
     */
    public ModCaiPingExtDlg(){}
    public ModCaiPingExtDlg(Window owner){
        super(owner);
    }
    /**
     * The cast throws ClassCastException for anything other than a CaiPingExt. Both sub-panels get
     * the new bean before reflashAll, so their refresh calls read the new record rather than the
     * previous one.
     */
    public void setBeanInstane(Object beanInstane){
        caiPingExt = (CaiPingExt)beanInstane;
        dwjgPane.setCaiPing(caiPingExt);
        wuPingPane.setCaiPing(caiPingExt);
        reflashAll();//更新数据
    }
    public Object getBeanInstane(){
        return caiPingExt;
    }
    /**
     * Overridden with an empty body, so focus requests on this dialog have no effect.
     */
    public void requestFocus(){
    }
    /**
     * Tab order is ChangGui, unit price, WuPing (conditional), TaoCan; the up/down navigation
     * buttons sit at the east edge and the dialog buttons along the bottom.
     */
    public void init(){
        JTabbedPane tabPanel = new JTabbedPane();
        tabPanel.addTab(getMessage("ModCaiPingDlg.changGui"), createChangGuiPanel());
        tabPanel.addTab(getMessage("ModCaiPingDlg.danWeiYiJiaGe"), createDanWeiJiaGePanel());
        //判断系统类型
        JPanel wupingPane = createWuPingPanel();
        if(QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY){
            tabPanel.addTab(getMessage("ModCaiPingDlg.wuPing"), wupingPane);
        }
        tabPanel.addTab(getMessage("ModCaiPingDlg.taoCan"), createTaoCanPanel());

        //确定按钮
        queDingBtn = new JButton(new QueDingAction());
        quXiaoBtn = new JButton(new QuXiaoAction());
        //ESC与取消方法绑定
        addHotKeyForBtn(quXiaoBtn, KeyEvent.VK_ESCAPE);
        yingYongBtn = new JButton(new YingYongAction());

        JPanel southPanel = new JPanel();
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.addHorizontalGlue();
        pb.add(queDingBtn);
        pb.add(quXiaoBtn);
        pb.add(yingYongBtn);
        pb.doLayout(southPanel);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setLayout(new BorderLayout());
        panel.add(tabPanel, BorderLayout.CENTER);
        panel.add(createShangXiaBtnPanel(), BorderLayout.EAST);
        panel.add(southPanel, BorderLayout.SOUTH);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(panel, BorderLayout.CENTER);

        // Initial title uses only the bean type's display name; reflashChangGuiPanel later appends
        // the record name.
        setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title", new String[]{obj.getDspName()}));
        // pack honours this preferred size, so the dialog opens at 900 by 615 pixels, centred on
        // screen by the next lines.
        setPreferredSize(new Dimension(900, 615));
        setModal(true);
        pack();
        setLocationRelativeTo(null);
    }
    /**
     * Each ParaForInput is created from the attribute metadata of obj by attribute name, so the
     * widget type and value type of each field come from that metadata, not from this class.
     */
    private JPanel createChangGuiPanel() {
        //======================属性输入区======================
        paraCaiPingID = createParaForInput(obj.getAttrByName("CaiPingID"));
        paraCaiPingName = createParaForInput(obj.getAttrByName("CaiPingName"));
        paraFuZhuID = createParaForInput(obj.getAttrByName("FuZhuID"));
        paraBuMenTiCheng = createParaForInput(obj.getAttrByName("BuMenTiCheng"));
        paraBieMing = createParaForInput(obj.getAttrByName("BieMing"));
        paraXiaoLei = createParaForInput(obj.getAttrByName("XiaoLei"));
        paraPingYing = createParaForInput(obj.getAttrByName("PingYing"));
        paraMoRenDanWei = createParaForInput(obj.getAttrByName("MoRenDanWei"));
        paraKGBiLv = createParaForInput(obj.getAttrByName("KGBiLv"));
        paraJiaGe = createParaForInput(obj.getAttrByName("JiaGe"));
        paraYaoFenDan = createParaForInput(obj.getAttrByName("YaoFenDan"));
        paraChengBenJia = createParaForInput(obj.getAttrByName("ChengBengJia"));
        paraXSTC = createParaForInput(obj.getAttrByName("XiaoShouTiCheng"));
        paraShiJia = createParaForInput(obj.getAttrByName("ShiJia"));
        paraYinCan = createParaForInput(obj.getAttrByName("YinCan"));
        paraInManyPadPage = createParaForInput(obj.getAttrByName("InManyPadPage"));
        paraAutoSale = createParaForInput(obj.getAttrByName("AutoSale"));
        paraAutoSaleByOther = createParaForInput(obj.getAttrByName("AutoSaleByOther"));
        paraIsTiChengPer = createParaForInput(obj.getAttrByName("IsTiChengPer"));
        paraShuFuWuFei = createParaForInput(obj.getAttrByName("ShuFuWuFei"));
        paraCangYuJiFeng = createParaForInput(obj.getAttrByName("CangYuJiFeng"));
        paraQueRenShuLiang = createParaForInput(obj.getAttrByName("XueYaoQueRenShuLiang"));
        paraPeiCai = createParaForInput(obj.getAttrByName("PeiCai"));
        paraCanYiZDXF = createParaForInput(obj.getAttrByName("CanYiZuiDiXiaoFei"));
        paraCanModName = createParaForInput(obj.getAttrByName("CanModName"));
        paraRenDian = createParaForInput(obj.getAttrByName("RenDian"));
        paraBiHua = createParaForInput(obj.getAttrByName("BiHua"));
        paraName2 = createParaForInput(obj.getAttrByName("CaiPingName2"));
        paraName3 = createParaForInput(obj.getAttrByName("CaiPingName3"));
        paraUnit2 = createParaForInput(obj.getAttrByName("MoRenDanWei2"));
        paraUnit3 = createParaForInput(obj.getAttrByName("MoRenDanWei3"));
        paraYinCanInPad = createParaForInput(obj.getAttrByName("YinCanInPad"));
        paraCaiPingJianJie = createParaForInput(obj.getAttrByName("JianJie"));
        paraCaiPingJianJie2 = createParaForInput(obj.getAttrByName("JianJie2"));
        paraCaiPingJianJie3 = createParaForInput(obj.getAttrByName("JianJie3"));
        paraBaoZhiQi = createParaForInput(obj.getAttrByName("BaoZhiQi"));
        paraTiChengPercent = createParaForInput(obj.getAttrByName("TiChengPercent"));
        paraBiXuanZuoFaGeShu = createParaForInput(obj.getAttrByName("BiXuanZuoFaGeShu"));
        paraXianDianShuLiang = createParaForInput(obj.getAttrByName("XianDianShuLiang"));
        paraYuJingShuLiang = createParaForInput(obj.getAttrByName("YuJingShuLiang"));
        //辅助号只能输入最多5位字母数字
        JTextField tfFuZhuID = (JTextField) paraFuZhuID.getComponent();
        tfFuZhuID.setDocument(new FuZhuIDFormater());
        //输入合法性检查
        notNullParas.add(paraCaiPingID);
        notNullParas.add(paraCaiPingName);
        notNullParas.add(paraXiaoLei);
        notNullParas.add(paraPingYing);
        notNullParas.add(paraMoRenDanWei);
        notNullParas.add(paraKGBiLv);
        notNullParas.add(paraJiaGe);
        //changGuiParas集合是changGui中的所有参数，参数改变时启用应用按钮
        changGuiParas.add(paraCaiPingID);
        changGuiParas.add(paraCaiPingName);
        changGuiParas.add(paraFuZhuID);
        changGuiParas.add(paraBuMenTiCheng);
        changGuiParas.add(paraBieMing);
        changGuiParas.add(paraXiaoLei);
        changGuiParas.add(paraPingYing);
        changGuiParas.add(paraMoRenDanWei);
        changGuiParas.add(paraKGBiLv);
        changGuiParas.add(paraXSTC);
        changGuiParas.add(paraJiaGe);
        changGuiParas.add(paraYaoFenDan);
        changGuiParas.add(paraChengBenJia);
        changGuiParas.add(paraShiJia);
        changGuiParas.add(paraYinCan);
        changGuiParas.add(paraInManyPadPage);
        changGuiParas.add(paraAutoSale);
        changGuiParas.add(paraAutoSaleByOther);
        changGuiParas.add(paraIsTiChengPer);
        changGuiParas.add(paraShuFuWuFei);
        changGuiParas.add(paraCangYuJiFeng);
        changGuiParas.add(paraQueRenShuLiang);
        changGuiParas.add(paraPeiCai);
        changGuiParas.add(paraCanYiZDXF);
        changGuiParas.add(paraCanModName);
        changGuiParas.add(paraRenDian);
        changGuiParas.add(paraBiHua);
        changGuiParas.add(paraName2);
        changGuiParas.add(paraName3);
        changGuiParas.add(paraUnit2);
        changGuiParas.add(paraUnit3);
        changGuiParas.add(paraYinCanInPad);
        changGuiParas.add(paraCaiPingJianJie);
        changGuiParas.add(paraCaiPingJianJie2);
        changGuiParas.add(paraCaiPingJianJie3);
        changGuiParas.add(paraBaoZhiQi);
        changGuiParas.add(paraTiChengPercent);
        changGuiParas.add(paraBiXuanZuoFaGeShu);
        changGuiParas.add(paraXianDianShuLiang);
        changGuiParas.add(paraYuJingShuLiang);
        //参数改变后标记已修改并启用应用按钮
        for (int i = 0; i < changGuiParas.size(); i++) {
            ParaForInputBase para = changGuiParas.get(i);
            JComponent componet = para.getComponent();
            // Document listeners also fire when setValue changes the text programmatically, which
            // is why reflashChangGuiPanel clears the dirty flag after loading.
            if(componet instanceof JTextComponent)
                ((JTextComponent) componet).getDocument().addDocumentListener(new DocumentListener() {
                    public void removeUpdate(DocumentEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }

                    public void insertUpdate(DocumentEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }

                    public void changedUpdate(DocumentEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                });
            else if(componet instanceof JComboBox){
                ((JComboBox)componet).addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                });
            }
            else if(componet instanceof JCheckBox){
                ((JCheckBox)componet).addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                });
            }
        }
        //添加监听:1.菜品名->拼音
        final JTextField tfMing = (JTextField) paraCaiPingName.getComponent();
        final JTextField tfPingYing = (JTextField)paraPingYing.getComponent();
        final JTextField tfBiHua = (JTextField)paraBiHua.getComponent();
        tfMing.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent event) {
                upgSpell();
            }
            public void insertUpdate(DocumentEvent event) {
                upgSpell();
            }
            public void changedUpdate(DocumentEvent event) {
                upgSpell();
            }
            private void upgSpell(){
                try{
                    String str = PopDlgBase.converterToFirstSpell(tfMing.getText());
                    tfPingYing.setText(str);

                    // The name is embedded with single quotes doubled, e.g. Tom's becomes
                    // 'Tom''s', and the database function GetFirstStroke result has every '0'
                    // character removed. This query runs synchronously on the event thread once
                    // per text change.
                    String sql = String.format("SELECT REPLACE([dbo].GetFirstStroke('%s'),'0','')", tfMing.getText().replace("'", "''"));
                    tfBiHua.setText((String) dspDlg.executeSqlRetObj(sql));
                }catch(Exception e){
                    tfBiHua.setText("");
                }
            }
        });
        //======================属性检查区======================
        panelForFoodImg = new JImagePane();
        panelForFoodImg.setImageDisplayMode("Centre");
        JPanel imgWrapPane = new JPanel(new BorderLayout());
        // The picture box has a fixed 250 by 180 size regardless of the image, and the image is
        // scaled into it.
        PopDlgBase.fixSize(imgWrapPane, new Dimension(250, 180));
        imgWrapPane.setBorder(BorderFactory.createTitledBorder(getMessage("ModCaiPingDlg.caipintupian")));
        imgWrapPane.add(panelForFoodImg, BorderLayout.CENTER);
        panelForFoodImg.addMouseListener(mousAdap);

        // One row, two columns: check boxes on the left, picture on the right, placed under the
        // text fields.
        JPanel checkAndImgPane = new JPanel(new GridLayout(1,2));
        checkAndImgPane.add(crtAttrCheckPane());
        checkAndImgPane.add(imgWrapPane);

        JPanel centerPane = new JPanel(new BorderLayout());
        centerPane.add(crtAttrInputPane(), BorderLayout.CENTER);
        centerPane.add(checkAndImgPane, BorderLayout.SOUTH);


        JPanel changGuiPanel = new JPanel();
        changGuiPanel.setLayout(new BorderLayout());
        changGuiPanel.add(centerPane, BorderLayout.CENTER);
        changGuiPanel.add(crtJianJiePane(), BorderLayout.SOUTH);

        return changGuiPanel;
    }
    /**
     * Loads the picture bytes for the given record ID on a worker thread and shows them when done,
     * recording whether the load failed.
     */
    private void reflashPanelForFoodImg(final String foodID){
        //刷新菜品图片
        final String curFoodID = foodID;
        new SwingWorker<Void, Void>() {
            private byte[] photo;
            private boolean loadFailed = false;
            protected Void doInBackground() throws Exception {
                try {
                    // A non-byte[] result or a query error lands in the catch block and sets
                    // loadFailed; a missing row yields a null photo with loadFailed still false.
                    photo = (byte[])findPhotoByteArray(curFoodID);
                    if(photo == null) return null;
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    loadFailed = true;
                }
                return null;
            }
            protected void done() {
                // The user may move to another record with the up/down buttons before the load
                // finishes; comparing IDs drops a result that belongs to a record no longer shown.
                if(!curFoodID.equals(caiPingExt.getCaiPingID())) return;//菜品已切换则丢弃结果
                // Keeping the loaded bytes in curPhotoBinary means a later save rewrites the same
                // picture; a null photo makes a save delete the picture row.
                curPhotoBinary = photo;
                // A true value makes SaveChangGuiData skip the picture step, so a read failure
                // does not delete or overwrite the stored picture.
                photoLoadFailed = loadFailed;
                if(photo != null){
                    panelForFoodImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(panelForFoodImg, new ImageIcon(photo).getImage()));
                }else
                    panelForFoodImg.setBackgroundImage(null);
            }
            // Selects the Picture column of MN_Photo for type PhotoType.CP and the given record
            // ID; executeSqlRetObj returns one value.
            private Object findPhotoByteArray(String foodID){
                String sql = "\n";
                sql += "SELECT Picture\n";
                sql += "FROM MN_Photo\n";
                sql += String.format("WHERE Type = '%s' AND ID = '%s'",  PhotoType.CP, foodID);
                return spring.executeSqlRetObj(sql);
            }
        }.execute();
    }
    /**
     * Fields are added in groups of three, each group ending with addLn, so the first group is ID,
     * name and MoRenDanWei, and the 22nd field, YuJingShuLiang, stands alone in the last group.
     */
    private JPanel crtAttrInputPane(){
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(2, 0, 2, 0));
        pb.add(paraCaiPingID.getContentPanel());
        pb.add(paraCaiPingName.getContentPanel());
        pb.addLn(paraMoRenDanWei.getContentPanel());
        pb.add(paraJiaGe.getContentPanel());
        pb.add(paraName2.getContentPanel());
        pb.addLn(paraKGBiLv.getContentPanel());
        pb.add(paraXiaoLei.getContentPanel());
        pb.add(paraName3.getContentPanel());
        pb.addLn(paraUnit2.getContentPanel());
        pb.add(paraChengBenJia.getContentPanel());
        pb.add(paraBiHua.getContentPanel());
        pb.addLn(paraUnit3.getContentPanel());
        pb.add(paraXSTC.getContentPanel());
        pb.add(paraPingYing.getContentPanel());
        pb.addLn(paraFuZhuID.getContentPanel());
        pb.add(paraBuMenTiCheng.getContentPanel());
        pb.add(paraBieMing.getContentPanel());
        pb.addLn(paraBaoZhiQi.getContentPanel());
        pb.add(paraTiChengPercent.getContentPanel());
        pb.add(paraBiXuanZuoFaGeShu.getContentPanel());
        pb.addLn(paraXianDianShuLiang.getContentPanel());
        pb.add(paraYuJingShuLiang.getContentPanel());
        JPanel paneFoodAttrInput = new JPanel();
        pb.doLayout(paneFoodAttrInput);
        return paneFoodAttrInput;
    }
    private JPanel crtAttrCheckPane() {
        // With 8 rows fixed, GridLayout derives the column count from the component count: 15
        // panels give 2 columns filled row by row, leaving the last of the 16 cells empty.
        JPanel paneFoodAttrCheck = new JPanel(new GridLayout(8, 2, 2, 2));
        paneFoodAttrCheck.setBorder(BorderFactory.createTitledBorder(getMessage("ModCaiPingDlg.kepeizhixiang")));
        paneFoodAttrCheck.add(paraShiJia.getContentPanel());
        paneFoodAttrCheck.add(paraYaoFenDan.getContentPanel());
        paneFoodAttrCheck.add(paraShuFuWuFei.getContentPanel());
        paneFoodAttrCheck.add(paraRenDian.getContentPanel());
        paneFoodAttrCheck.add(paraQueRenShuLiang.getContentPanel());
        paneFoodAttrCheck.add(paraYinCan.getContentPanel());
        paneFoodAttrCheck.add(paraPeiCai.getContentPanel());
        paneFoodAttrCheck.add(paraCanYiZDXF.getContentPanel());
        paneFoodAttrCheck.add(paraCanModName.getContentPanel());
        paneFoodAttrCheck.add(paraCangYuJiFeng.getContentPanel());
        paneFoodAttrCheck.add(paraYinCanInPad.getContentPanel());
        paneFoodAttrCheck.add(paraInManyPadPage.getContentPanel());
        paneFoodAttrCheck.add(paraAutoSale.getContentPanel());
        paneFoodAttrCheck.add(paraAutoSaleByOther.getContentPanel());
        paneFoodAttrCheck.add(paraIsTiChengPer.getContentPanel());
        return paneFoodAttrCheck;
    }

    /**
     * The bare input components are used instead of their content panels, so each label appears
     * only as the titled border of its JianJie box; the three boxes share one row 125 pixels high.
     */
    private JPanel crtJianJiePane() {
        JComponent jianJie = paraCaiPingJianJie.getComponent();
        jianJie.setBorder(BorderFactory.createTitledBorder(paraCaiPingJianJie.getLabel().getText()));
        JComponent jianJie2 = paraCaiPingJianJie2.getComponent();
        jianJie2.setBorder(BorderFactory.createTitledBorder(paraCaiPingJianJie2.getLabel().getText()));
        JComponent jianJie3 = paraCaiPingJianJie3.getComponent();
        jianJie3.setBorder(BorderFactory.createTitledBorder(paraCaiPingJianJie3.getLabel().getText()));
        JPanel paneJianJie = new JPanel(new GridLayout(1, 3));
        PopDlgBase.fixSize(paneJianJie, new Dimension(0, 125));
        paneJianJie.add(jianJie);
        paneJianJie.add(jianJie2);
        paneJianJie.add(jianJie3);
        return paneJianJie;
    }


    /**
     * caiPingExt is still null when init builds this pane; the record arrives later through
     * setBeanInstane.
     */
    private JPanel createDanWeiJiaGePanel(){
        dwjgPane = new DanWeiJiaGeExtPanel();
        dwjgPane.setCaiPing(caiPingExt);
        dwjgPane.setOperLister(operListener);
        return (JPanel)dwjgPane.init();
    }
    /**
     * Sub-panels call changeStatus(true) when they enter their own edit mode and false when they
     * leave it, so navigation and dialog buttons stay disabled while a sub-panel edit is pending.
     */
    TabPaneContentExtBase.OperationListener operListener = new TabPaneContentExtBase.OperationListener() {
        public void changeStatus(boolean bEdit) {
            setBtnStation(bEdit);
        }
    };
    /**
     * yingYongBtn comes back only when no edit is pending and ChangGui fields have unsaved
     * changes.
     */
    private void setBtnStation(boolean bEdit){
        shangBtn.setEnabled(!bEdit);
        xiaBtn.setEnabled(!bEdit);
        queDingBtn.setEnabled(!bEdit);
        quXiaoBtn.setEnabled(!bEdit);
        yingYongBtn.setEnabled(!bEdit && changGuiParasChanged);
    }

    /**
     * Builds the 32 by 32 up and down buttons that move the dialog to the previous or next row of
     * the owner table.
     */
    private JPanel createShangXiaBtnPanel() {
        logger.trace("enter");
        JPanel shangXiaBtnPanel = new JPanel();
        shangBtn = new JButton(new ShangAction());
        shangBtn.setIcon(createImageIcon("common/up.gif"));
        xiaBtn = new JButton(new XiaAction());
        xiaBtn.setIcon(createImageIcon("common/down.gif"));
        fixSize(shangBtn, new Dimension(32, 32));
        fixSize(xiaBtn, new Dimension(32, 32));
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.addLn(shangBtn);
        pb.addLn(xiaBtn);
        pb.doLayout(shangXiaBtnPanel);
        return shangXiaBtnPanel;
    }

    private JPanel createWuPingPanel(){
        // The WuPing panel receives the message source and getIwd from this dialog and reports
        // edit mode through operListener like the unit-price panel.
        wuPingPane = new CaiPingExtWuPingPanel(getIwd(), getMessageSource());
        wuPingPane.setCaiPing(caiPingExt);
        wuPingPane.setOperLister(operListener);
        return (JPanel)wuPingPane.init();
    }
    /**
     * An editor that ignores the combo passed to super and always returns its own comboBox, whose
     * selected item is the edit result; that combo starts empty.
     */
    class JComboBoxCellEditor extends DefaultCellEditor {
        protected JComboBox comboBox;

        public JComboBoxCellEditor() {
            super(new JComboBox());
            comboBox = new JComboBox();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return comboBox;
        }

        public Object getCellEditorValue() {
            return comboBox.getSelectedItem();
        }

        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }
        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }
    }

    //============================套餐============================
    private JButton taoCanAddBtn;
    private JButton taoCanRmvBtn;
    private JButton taoCanSaveBtn;
    private JButton taoCanEditBtn;
    private JButton taoCanCancelBtn;
    private JTable taoCanTable;
    private TaoCanTableModel taoCanTblModel;

    /**
     * Add, remove, save and cancel are enabled only in TaoCan edit mode and Edit only outside it;
     * setTaoCanBtnStatus switches the five together.
     */
    private JPanel crtTaoCanOperBtnPane() {
        taoCanAddBtn = new JButton(new TaoCanAddAction());
        taoCanRmvBtn = new JButton(new TaoCanRmvAction());
        taoCanSaveBtn = new JButton(new TaoCanSaveAction());
        taoCanEditBtn = new JButton(new TaoCanEditAction());
        taoCanCancelBtn = new JButton(new TaoCanCancelAction());

        JPanel taoCanBtnPanel = new JPanel();
        taoCanBtnPanel.setBorder(BorderFactory.createEtchedBorder());
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.add(taoCanAddBtn);
        pb.add(taoCanRmvBtn);
        pb.add(taoCanSaveBtn);
        pb.add(taoCanEditBtn);
        pb.add(taoCanCancelBtn);
        pb.addHorizontalGlue();
        pb.doLayout(taoCanBtnPanel);
        return taoCanBtnPanel;
    }
    /**
     * Builds the TaoCan table with per-column editors: ID and name columns search the candidate
     * list, and the unit column offers the sub item's known units.
     */
    private JComponent crtTaoCanTable(){
        taoCanTblModel = new TaoCanTableModel();
        taoCanTable = new CommonTable(taoCanTblModel);

        // Unit column editor: a fresh combo per edit holds the row's current unit first, then
        // every DanWeiMing stored for the sub item's PID in index 6. Example: unit a with stored
        // units b and c gives a, b, c with a selected.
        final DefaultCellEditor cellEditor = new DefaultCellEditor(new JComboBox()){
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,final int row, final int column) {
                if(column != 2){
                    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                }
                final JComboBox tfUnit = new JComboBox();
                final Object[] taoCanObj = taoCanTblData.get(row);
                // An empty string in index 6 marks a row added with Add but not yet filled from
                // the candidate list, so there is no sub item to look units up for.
                if("".equals(taoCanObj[6])){
                    return tfUnit;
                }
                List<String> danWeiS = byCaiPIDSearchDanWei((Integer) taoCanObj[6]);
                danWeiS.add(0, (String) taoCanObj[2]);

                for (String strDanWei : danWeiS) {
                    tfUnit.addItem(strDanWei);
                }
                // The listener is attached after filling, so the automatic selection of the first
                // added item does not rewrite the row. It writes the chosen unit straight into the
                // row array because setValueAt has no branch for column 2; the DefaultCellEditor
                // value comes from the empty combo given to super, which is null, so setValueAt
                // returns early.
                tfUnit.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        if(e.getStateChange() != ItemEvent.SELECTED) return;
                        taoCanObj[2] = tfUnit.getSelectedItem();
                    }
                });
                return tfUnit;
            }
        };
        taoCanTable.getColumnModel().getColumn(2).setCellEditor(cellEditor);
        //建立菜品与对应表格关联(1-2)
        final JTextField tfHao = new JTextField();
        tfHao.getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent e) {
                reflashCaiPingsListByHao(tfHao.getText());
            }
            public void insertUpdate(DocumentEvent e) {
                reflashCaiPingsListByHao(tfHao.getText());
            }
            public void changedUpdate(DocumentEvent e) {
                reflashCaiPingsListByHao(tfHao.getText());
            }
        });
        taoCanTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(tfHao));
        //建立菜品与对应表格关联(1-2)
        final JTextField tfMing = new JTextField();
        tfMing.getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent e) {
                reflashCaiPingsListByMing(tfMing.getText());
            }
            public void insertUpdate(DocumentEvent e) {
                reflashCaiPingsListByMing(tfMing.getText());
            }
            public void changedUpdate(DocumentEvent e) {
                reflashCaiPingsListByMing(tfMing.getText());
            }
        });
        taoCanTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tfMing));
        return new JScrollPane(taoCanTable);
    }
    /**
     * Candidate list; a double-click copies the selected candidate into the first selected TaoCan
     * row while in edit mode.
     */
    private JComponent crtCaiPingListPane() {
        caiPingSListModel = new DefaultListModel();
        caiPingSList = new JList(caiPingSListModel);
        caiPingSList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        caiPingSList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() < 2)
                    return;
                if(caiPingSList.getSelectedIndex() == -1)
                    return;
                if(taoCanEditBtn.isEnabled()) return;//编辑按钮可用表示不在编辑状态，双击不覆盖套餐内容
                int[] selectedRows = taoCanTable.getSelectedRows();
                // Nothing happens without a selected table row; with several selected, only the
                // first receives the candidate.
                if(selectedRows.length ==0) return;
                int row = selectedRows[0];

                final Object[] taoCanObj = taoCanTblData.get(row);
                // caiPingObjs and the list model are filled in the same done() call, so list index
                // i matches caiPingObjs entry i.
                final Object[] caiPingSub = caiPingObjs.get(caiPingSList.getSelectedIndex());
                // Candidate columns ID, name, default unit and PID go to row indexes 0, 1, 2 and
                // 6; minimum and maximum quantity reset to 1 and price to zero, e.g. candidate
                // [A01, name, unit, 12] gives row [A01, name, unit, 1, 1, 0, 12].
                taoCanObj[0] = caiPingSub[0];
                taoCanObj[1] = caiPingSub[1];
                taoCanObj[2] = caiPingSub[2];
                taoCanObj[3] = (Integer) 1;
                taoCanObj[4] = (Integer) 1;
                taoCanObj[5] = BigDecimal.ZERO;
                taoCanObj[6] = caiPingSub[3];
                taoCanTblModel.fireTableDataChanged();
            }
        });
        return new JScrollPane(caiPingSList);
    }

    /**
     * Builds the candidate filter: DaiLei combo, XiaoLei combo and a search field above the
     * candidate list, in a 200-pixel-wide GridBag column.
     */
    private JComponent crtCaiPingOptioinPane(){
        JPanel kxcpPanel = new JPanel(new GridBagLayout());
        fixSize(kxcpPanel, new Dimension(200, 0));
        kxcpPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiLeiDlg.keXuanCaiPing")));
        JLabel cpdlLable = new JLabel(getMessage("DspCaiLeiDlg.cpdlCombox"));
        kxcpPanel.add(cpdlLable, new GridBagConstraints(0, 0, 1,1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        cpdlCombox = new JComboBox();
        fixSize(cpdlCombox, new Dimension(50,25));
        kxcpPanel.add(cpdlCombox, new GridBagConstraints(1, 0, 1,1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        // Fires whenever the DaiLei selection changes, including while reflashCPDL refills the
        // combo, and reloads the XiaoLei combo for the new DaiLei.
        cpdlCombox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               reflashCPXL();
            }
        });

        JLabel cpxlLable = new JLabel(getMessage("DspCaiLeiDlg.cpxlCombox"));
        kxcpPanel.add(cpxlLable, new GridBagConstraints(0, 1, 1,1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        cpxlCombox = new JComboBox();
        fixSize(cpxlCombox, new Dimension(50,25));
        kxcpPanel.add(cpxlCombox, new GridBagConstraints(1, 1, 1,1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        // Each XiaoLei selection change reloads the candidate list with records of that XiaoLei.
        cpxlCombox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                reflashCaiPingsListByLeiBei();
            }
        });
        //菜品搜索
        JLabel cpcxLable = new JLabel(getMessage("DspWL_FoodPage.foodSerach"));
        kxcpPanel.add(cpcxLable, new GridBagConstraints(0, 2, 1,1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        final JTextField cpcxField = new JTextField();
        fixSize(cpcxField, new Dimension(50, 25));
        kxcpPanel.add(cpcxField, new GridBagConstraints(1, 2, 1,1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        cpcxField.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent event) {
                refreshList();
            }
            public void insertUpdate(DocumentEvent event) {
                refreshList();
            }
            public void changedUpdate(DocumentEvent event) {
                refreshList();
            }
            // Excludes the record being edited and matches name or PingYing anywhere and CaiPingID
            // as a prefix; %% is a literal percent sign. Text ab gives LIKE '%ab%' for name and
            // PingYing and LIKE 'ab%' for the ID. Empty text matches every other record, unlike
            // the table editors, which ignore empty text.
            private void refreshList(){
                String text = cpcxField.getText().replace("'", "''");
                String restriction = String.format(" WHERE CaiPingID != '%s' " +
                        "AND (CaiPingName LIKE '%%%s%%' OR PingYing LIKE '%%%s%%' OR CaiPingID LIKE '%s%%')",
                        caiPingExt.getCaiPingID(), text, text, text);
                reflashCaiPingsList(restriction);
            }
        });
        // The list spans both grid columns and takes all remaining height through its weights of
        // 1.
        kxcpPanel.add(crtCaiPingListPane(), new GridBagConstraints(0, 3, 2,1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        return kxcpPanel;
    }

    /**
     * The TaoCan tab puts the button bar on top, the table in the centre and the candidate filter
     * on the right.
     */
    private JPanel createTaoCanPanel(){
        JPanel caiPingAndTaoCanPanel = new JPanel(new BorderLayout());
        caiPingAndTaoCanPanel.add(crtTaoCanTable(), BorderLayout.CENTER);
        caiPingAndTaoCanPanel.add(crtCaiPingOptioinPane(), BorderLayout.EAST);
        JPanel taoCanPanel = new JPanel(new BorderLayout());
        taoCanPanel.add(crtTaoCanOperBtnPane(), BorderLayout.NORTH);

        taoCanPanel.add(caiPingAndTaoCanPanel, BorderLayout.CENTER);
        return taoCanPanel;
    }
    /**
     * Loads all DaiLei names ordered by CaiPingDaiLeiID; on error an empty list is used so done()
     * still clears the combo. done() then chains reflashCPXL, which in turn reloads the candidate
     * list, so pressing Edit runs DaiLei, XiaoLei and candidate loads in that order.
     */
    private void reflashCPDL(){
        new SwingWorker<Void, Void>() {
            List<String> names;
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT CaiPingDaiLeiName\n";
                    sql += "FROM CaiPingDaiLeiExt\n";
                    sql += "ORDER BY CaiPingDaiLeiID ASC\n";
                    names = SpringContextAdapter.getInstance().executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    names = new Vector<String>();
                }
                return null;
            }
            protected void done() {
                cpdlCombox.removeAllItems();
                for(String name : names)
                    cpdlCombox.addItem(name);
                // Called explicitly in addition to the item listener so the XiaoLei combo is
                // reloaded even when the DaiLei list is empty and no selection event fires.
                reflashCPXL();
            }
        }.execute();
    }

    private void reflashCPXL(){
        // The selection is read here on the event thread, before the worker starts, instead of
        // inside doInBackground.
        final String dlName = (String)cpdlCombox.getSelectedItem();
        new SwingWorker<Void, Void>() {
            List<String> names;
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT xl.CaiPingXiaoLeiName\n";
                    sql += "FROM CaiPingXiaoLeiExt xl\n";
                    sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
                    // With no DaiLei selected, the clause only matches XiaoLei whose DaiLei has a
                    // NULL name.
                    if(dlName == null)
                        sql += "WHERE dl.CaiPingDaiLeiName IS NULL\n";
                    else
                        sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlLiteral(dlName));
                    sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
                    names = SpringContextAdapter.getInstance().executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    names = new Vector<String>();
                }
                return null;
            }
            protected void done() {
                cpxlCombox.removeAllItems();
                for(String name : names)
                    cpxlCombox.addItem(name);
                // Reloading the XiaoLei combo is followed by a candidate reload for its current
                // selection.
                reflashCaiPingsListByLeiBei();
            }
        }.execute();
    }

    /**
     * Returns every DanWeiMing stored in CPDanWeiJiaGeExt for the given PID; it runs on the
     * calling thread, which for the unit editor is the event thread.
     */
    private List<String> byCaiPIDSearchDanWei(Integer pid){
        String sql = "";
        sql += "SELECT DanWeiMing FROM CPDanWeiJiaGeExt \n";
        sql += String.format("WHERE CaiP = %d \n", pid);
        return dspDlg.executeSqlRetList(sql);
    }

    /**
     * ChangGui fields load first, then both sub-panels refresh and leave edit mode, and finally
     * the TaoCan table loads in the background.
     */
    private void reflashAll(){
        reflashChangGuiPanel();
        dwjgPane.refresh();
        dwjgPane.setBtnStatus(false);
        wuPingPane.refresh();
        wuPingPane.setBtnStatus(false);
        reflashTaoCanPanel();
    }
    private void reflashChangGuiPanel(){
        // Title becomes the base title, a colon and the record name, e.g. base T and name N give
        // T: N.
        String title = getMessageSource().getMessage("ModBeanBaseDlg.title", new String[]{obj.getDspName()});
        title = String.format("%s: %s", title, caiPingExt.getCaiPingName());
        setTitle(title);

        // ID and XiaoLei stay read-only in this dialog, but their values are still copied back on
        // save.
        paraCaiPingID.setEnabled(false);
        paraXiaoLei.setEnabled(false);
        paraCaiPingID.setValue(caiPingExt.getCaiPingID());
        paraCaiPingName.setValue(caiPingExt.getCaiPingName());
        paraFuZhuID.setValue(caiPingExt.getFuZhuID());
        paraXiaoLei.setValue(caiPingExt.getXiaoLei());
        paraPingYing.setValue(caiPingExt.getPingYing());
        paraMoRenDanWei.setValue(caiPingExt.getMoRenDanWei());
        paraKGBiLv.setValue(caiPingExt.getKGBiLv());
        paraJiaGe.setValue(caiPingExt.getJiaGe());
        // A non-null, non-zero OldJiaGe replaces JiaGe in the price field: JiaGe 12 with OldJiaGe
        // 15 shows 15, and OldJiaGe 0 shows 12. A save writes the shown value to both, so they
        // match afterwards.
        if(caiPingExt.getOldJiaGe()!=null && caiPingExt.getOldJiaGe().compareTo(BigDecimal.ZERO)!=0)
            paraJiaGe.setValue(caiPingExt.getOldJiaGe());
        paraYaoFenDan.setValue(caiPingExt.getYaoFenDan());
        paraBuMenTiCheng.setValue(caiPingExt.getBuMenTiCheng());
        paraBieMing.setValue(caiPingExt.getBieMing());
        paraChengBenJia.setValue(caiPingExt.getChengBengJia());
        paraShiJia.setValue(caiPingExt.getShiJia());
        paraYinCan.setValue(caiPingExt.getYinCan());
        paraShuFuWuFei.setValue(caiPingExt.getShuFuWuFei());
        paraCangYuJiFeng.setValue(caiPingExt.getCangYuJiFeng());
        paraQueRenShuLiang.setValue(caiPingExt.getXueYaoQueRenShuLiang());
        paraPeiCai.setValue(caiPingExt.getPeiCai());
        paraCanYiZDXF.setValue(caiPingExt.getCanYiZuiDiXiaoFei());
        paraCanModName.setValue(caiPingExt.getCanModName());
        paraRenDian.setValue(caiPingExt.getRenDian());
        paraXSTC.setValue(caiPingExt.getXiaoShouTiCheng());
        paraBiHua.setValue(caiPingExt.getBiHua());//笔画
        paraName2.setValue(caiPingExt.getCaiPingName2());
        paraName3.setValue(caiPingExt.getCaiPingName3());
        paraUnit2.setValue(caiPingExt.getMoRenDanWei2());
        paraUnit3.setValue(caiPingExt.getMoRenDanWei3());
        paraYinCanInPad.setValue(caiPingExt.getYinCanInPad());
        paraCaiPingJianJie.setValue(caiPingExt.getJianJie());
        paraCaiPingJianJie2.setValue(caiPingExt.getJianJie2());
        paraCaiPingJianJie3.setValue(caiPingExt.getJianJie3());
        paraInManyPadPage.setValue(caiPingExt.getInManyPadPage());
        paraAutoSale.setValue(caiPingExt.getAutoSale());
        paraAutoSaleByOther.setValue(caiPingExt.getAutoSaleByOther());
        paraIsTiChengPer.setValue(caiPingExt.getIsTiChengPer());
        paraBaoZhiQi.setValue(caiPingExt.getBaoZhiQi());
        paraTiChengPercent.setValue(caiPingExt.getTiChengPercent());
        paraBiXuanZuoFaGeShu.setValue(caiPingExt.getBiXuanZuoFaGeShu());
        paraXianDianShuLiang.setValue(caiPingExt.getXianDianShuLiang());
        paraYuJingShuLiang.setValue(caiPingExt.getYuJingShuLiang());
        //==============菜品图片====================
        reflashPanelForFoodImg(caiPingExt.getCaiPingID());
        // Must stay after all setValue calls: those fire the change listeners, and without this
        // reset every loaded record would look edited.
        changGuiParasChanged = false;
        yingYongBtn.setEnabled(false);
    }

    /**
     * Picks a new picture from disk; the last used directory is kept in user Preferences under a
     * node named after this dialog's class.
     */
    private MouseAdapter mousAdap = new MouseAdapter() {
        public void mousePressed(MouseEvent event) {
            Preferences preferences = Preferences.userRoot().node(ModCaiPingExtDlg.this.getClass().getName());
            String lastPath = preferences.get("lastPath", "");
            JFileChooser fc = new JFileChooser();
            if(!lastPath.equals(""))
                fc.setCurrentDirectory(new File(lastPath));
            FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);
            int state = fc.showSaveDialog(ModCaiPingExtDlg.this);
            // Cancel, close or error only store the current directory and leave the picture
            // unchanged.
            if (JFileChooser.APPROVE_OPTION != state) {
                preferences.put("lastPath", fc.getCurrentDirectory().getPath());
                return;
            }
            File file = fc.getSelectedFile();
            preferences.put("lastPath", fc.getCurrentDirectory().getPath());
            // The previous name and bytes are kept so a read error restores them instead of
            // leaving a half-read picture.
            String oldFileName = fileName;
            byte[] oldPhotoBinary = curPhotoBinary;
            fileName = file.getName();//上传的图片文件名
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(file);
                // The buffer is sized from available(), and a single read fills it from the file.
                curPhotoBinary = new byte[fileIn.available()];
                fileIn.read(curPhotoBinary);
            } catch (IOException ex) {
                logger.error(StackTraceToString.getExceptionTrace(ex));
                fileName = oldFileName;
                curPhotoBinary = oldPhotoBinary;
                return;
            } finally {
                if(fileIn != null) try { fileIn.close(); } catch (IOException ex) { logger.error(StackTraceToString.getExceptionTrace(ex)); }
            }
            // A freshly chosen file clears the load-failure flag, so a record whose stored picture
            // could not be read can still receive a new one on save.
            photoLoadFailed = false;

            panelForFoodImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(panelForFoodImg, new ImageIcon(file.getAbsolutePath()).getImage()));
            // The picture counts as a ChangGui change, so choosing one enables yingYongBtn and
            // triggers the save prompt when navigating.
            changGuiParasChanged = true;
            yingYongBtn.setEnabled(true);
        }

        // Builds an extension filter whose description is produced by
        // createFileNameFilterDescriptionFromExtensions from the given text and extensions.
        private FileFilter createFileFilter(String description, String... extensions){
            description = createFileNameFilterDescriptionFromExtensions(description, extensions);
            return new FileNameExtensionFilter(description, extensions);
        }
    };

    /**
     * Name of the last chosen picture file, written to MN_Photo.Name on save; it stays null until
     * a file is chosen.
     */
    String fileName = null;//上传原图片的名称--
    /**
     * Bytes written on save: the stored picture after loading, or the chosen file after a pick;
     * null means delete.
     */
    byte[] curPhotoBinary = null;//图片二进制
    private boolean photoLoadFailed = false;//原图片未能读取时保存不改动图片

    /**
     * Null content deletes the MN_Photo row for this ID. Otherwise the existing row for type
     * PhotoType.CP and this ID is loaded or a new one created, filled, marked not uploaded and
     * saved. Since it runs on every save where the load did not fail, the row is rewritten each
     * time.
     */
    private void updataFoodImg(String caiID, String fileName, final byte[] imgFileContent){
        if(imgFileContent == null){
            String sql = "";
            sql += "DELETE FROM MN_Photo\n";
            sql += "WHERE Type = 'CP'\n";
            sql += String.format("      AND ID = '%s'\n", caiID);
            spring.executeUpdateSql(sql);
            return;
        }
        String whereSql = String.format("WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, caiID);
        MN_Photo photo = (MN_Photo) spring.loadBean("MN_Photo", whereSql);
        if(photo == null){
            photo = new MN_Photo();
        }
        photo.setType(PhotoType.CP);
        photo.setID(caiID);
        photo.setName(fileName);
        if(imgFileContent == null) photo.setPicture(null);
        else photo.setPicture(Hibernate.createBlob(imgFileContent));
        // Both upload flags go back to false on every write, marking the picture as not yet
        // uploaded.
        photo.setUpged(false);//保存时为未上传状态
        photo.setUpgedWX(false);
        spring.saveOrUpdate(photo);
    }
    /**
     * Returns false when a required field is empty or the remote request answers with a status
     * other than 200; every other path, including remote error codes and caught exceptions,
     * reaches the end and returns true.
     */
    protected Boolean SaveChangGuiData() {
        logger.trace("enter");
        for(ParaForInputBase para : notNullParas)
            if(para.getValue() == null){
                JOptionPane.showMessageDialog(getContentPane(),
                getMessageSource().getMessage(
                        "ModCaiPingDlg.notNullPara", new String[]{para.getAttr().getDspName()}),
                        getMessage("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        // The casts must match the value types produced by each ParaForInput; a mismatch throws
        // ClassCastException after earlier setters have already changed caiPingExt.
        caiPingExt.setCaiPingID((String)paraCaiPingID.getValue());
        caiPingExt.setCaiPingName((String)paraCaiPingName.getValue());
        caiPingExt.setFuZhuID((String)paraFuZhuID.getValue());
        caiPingExt.setXiaoLei((CaiPingXiaoLeiExt)paraXiaoLei.getValue());
        caiPingExt.setPingYing((String)paraPingYing.getValue());
        caiPingExt.setMoRenDanWei((String)paraMoRenDanWei.getValue());
        caiPingExt.setKGBiLv((BigDecimal)paraKGBiLv.getValue());
        caiPingExt.setJiaGe((BigDecimal)paraJiaGe.getValue());
        // OldJiaGe is set to the same value as JiaGe, so reloading shows this price again.
        caiPingExt.setOldJiaGe((BigDecimal)paraJiaGe.getValue());
        caiPingExt.setYaoFenDan((Boolean)paraYaoFenDan.getValue());
        caiPingExt.setBuMenTiCheng((BigDecimal)paraBuMenTiCheng.getValue());
        caiPingExt.setBieMing((String)paraBieMing.getValue());
        caiPingExt.setChengBengJia((BigDecimal)paraChengBenJia.getValue());
        caiPingExt.setShiJia((Boolean)paraShiJia.getValue());
        caiPingExt.setYinCan((Boolean)paraYinCan.getValue());
        caiPingExt.setShuFuWuFei((Boolean)paraShuFuWuFei.getValue());
        caiPingExt.setCangYuJiFeng((Boolean)paraCangYuJiFeng.getValue());
        caiPingExt.setXueYaoQueRenShuLiang((Boolean)paraQueRenShuLiang.getValue());
        caiPingExt.setPeiCai((Boolean)paraPeiCai.getValue());
        caiPingExt.setCanYiZuiDiXiaoFei((Boolean)paraCanYiZDXF.getValue());
        caiPingExt.setCanModName((Boolean)paraCanModName.getValue());
        caiPingExt.setRenDian((Boolean)paraRenDian.getValue());
        caiPingExt.setXiaoShouTiCheng((BigDecimal)paraXSTC.getValue());
        caiPingExt.setBiHua((String) paraBiHua.getValue());
        caiPingExt.setCaiPingName2((String)paraName2.getValue());
        caiPingExt.setCaiPingName3((String)paraName3.getValue());
        caiPingExt.setMoRenDanWei2((String)paraUnit2.getValue());
        caiPingExt.setMoRenDanWei3((String)paraUnit3.getValue());
        caiPingExt.setYinCanInPad((Boolean)paraYinCanInPad.getValue());
        caiPingExt.setJianJie((String)paraCaiPingJianJie.getValue());
        caiPingExt.setJianJie2((String)paraCaiPingJianJie2.getValue());
        caiPingExt.setJianJie3((String)paraCaiPingJianJie3.getValue());
        caiPingExt.setInManyPadPage((Boolean)paraInManyPadPage.getValue());
        caiPingExt.setAutoSale((Boolean)paraAutoSale.getValue());
        caiPingExt.setAutoSaleByOther((Boolean)paraAutoSaleByOther.getValue());
        caiPingExt.setIsTiChengPer((Boolean)paraIsTiChengPer.getValue());
        caiPingExt.setBaoZhiQi((Integer)paraBaoZhiQi.getValue());
        caiPingExt.setTiChengPercent((BigDecimal)paraTiChengPercent.getValue());
        caiPingExt.setBiXuanZuoFaGeShu((Integer)paraBiXuanZuoFaGeShu.getValue());
        caiPingExt.setXianDianShuLiang((BigDecimal)paraXianDianShuLiang.getValue());
        caiPingExt.setYuJingShuLiang((BigDecimal)paraYuJingShuLiang.getValue());
        // The shop ID comes from in-memory settings with an empty default; the empty and non-empty
        // cases choose between local and shop-based saving below.
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
        // Saves first when there is no shop ID, the shop is ZongBu, or the class needs no upload.
        // Only a non-ZongBu shop whose class needs upload skips this, and that case saves locally
        // only after the remote side returns Code 1.
        if(shopID == null || "".equals(shopID) || GlobalFunctions.isZongBu(shopID) || !GlobalFunctions.isNeedToUpg(caiPingExt.getClass().getSimpleName()))
            SpringContextAdapter.getInstance().saveOrUpdate(caiPingExt);

        if(shopID != null && !"".equals(shopID)){
            if(GlobalFunctions.isZongBu(shopID)){
                // The returned identifier is used as the Integer PID under which insForUpg
                // registers the row in the table named by appending Upg, e.g. CaiPingExt gives
                // CaiPingExtUpg.
                Object oid = spring.saveOrUpdate(caiPingExt);
                //总部加
                String className = caiPingExt.getClass().getSimpleName();
                if(GlobalFunctions.isNeedToUpg(className)){
                    String classNameUpg = String.format("%sUpg",className);
                    Integer pid = (Integer) oid;
                    GlobalFunctions.insForUpg(className,classNameUpg,pid);
                 }
            }else{
                //分店加
                String className = caiPingExt.getClass().getSimpleName();
                // Sends the whole bean as JSON with Cmd FDQQXGZL, ShopID, Zlxgs and TblName.
                // Status other than 200 shows a message and returns false with nothing saved; Code
                // 0 shows the Detail text and leaves the local record unsaved, but the method
                // still continues to the picture step.
                if(GlobalFunctions.isNeedToUpg(className)){
                    CardHttpClient client = new CardHttpClient();
                    JSONObject json = new JSONObject();
                    try{
                        //对应json
                        JSONObject jsonTb = new JSONObject();
                        jsonTb = GlobalFunctions.getJsonByBean(caiPingExt);
                        json.put("Cmd", "FDQQXGZL");
                        json.put("ShopID", shopID);
                        json.put("Zlxgs",jsonTb);
                        json.put("TblName",className);

                        //通过请求实体body
                        String entityBody = json.toString();
                        String rpCode = "";
                        JSONObject resposeJson = null;
                        HttpResponse response = client.makeRequest(entityBody);
                        //从响应中获取状态行、实体内容
                        StatusLine status = response.getStatusLine();
                        if(status.getStatusCode() != HttpStatus.SC_OK){
                            JOptionPane.showMessageDialog(getOwner(),getMessage("WebConnFailTips"));
                            return false;
                        }
                        HttpEntity responseEntity = response.getEntity();
                        if(responseEntity != null){
                            BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                            String responseBody = EntityUtils.toString(entity);
                            resposeJson = new JSONObject(responseBody);
                            rpCode = resposeJson.getString("Code");
                            if(resposeJson != null){
                                if("1".equals(rpCode)){
                                    //表示总部修改成功,再进行本地修改的保存
                                    spring.saveOrUpdate(caiPingExt);
                                }else if("0".equals(rpCode)){
                                    JOptionPane.showMessageDialog(getOwner(),resposeJson.getString("Detail"));
                                }
                            }
                        }
                    }catch (Exception e){
                        logger.error(StackTraceToString.getExceptionTrace(e));
                        String strMsg = getMessage("WebConnFailTips");
                        JOptionPane.showMessageDialog(getOwner(),strMsg);
                    }
                } else {
                    spring.saveOrUpdate(caiPingExt);
                }
            }
        }else{
            //单机加
            spring.saveOrUpdate(caiPingExt);
        }
        //菜品图片上传
        if(!photoLoadFailed)
            updataFoodImg((String)paraCaiPingID.getValue(),fileName ,curPhotoBinary);

        // getAutoSale is unboxed, so a null value here throws. With no shop, a ZongBu shop, or a
        // class needing no upload, addCaiRefGood links the record directly; otherwise the remote
        // request with Cmd FDQQXGCPZDXSCK does the work and Code 1 needs no local step.
        if(caiPingExt.getAutoSale()){
            if(shopID != null && !"".equals(shopID)){
                if(GlobalFunctions.isZongBu(shopID)){
                    AddCaiPingExtDlg.addCaiRefGood(caiPingExt);
                }else{
                    //分店加
                    String className = caiPingExt.getClass().getSimpleName();
                    if(GlobalFunctions.isNeedToUpg(className)){
                        CardHttpClient client = new CardHttpClient();
                        JSONObject json = new JSONObject();
                        try{
                            //对应json
                            JSONObject jsonTb = new JSONObject();
                            jsonTb = GlobalFunctions.getJsonByBean(caiPingExt);
                            json.put("Cmd", "FDQQXGCPZDXSCK");//修改后同步供销存
                            json.put("ShopID", shopID);
                            json.put("Zlxgs",jsonTb);
                            json.put("TblName",className);

                            //通过请求实体body
                            String entityBody = json.toString();
                            String rpCode = "";
                            JSONObject resposeJson = null;
                            HttpResponse response = client.makeRequest(entityBody);
                            //从响应中获取状态行、实体内容
                            StatusLine status = response.getStatusLine();
                            if(status.getStatusCode() != HttpStatus.SC_OK){
                                JOptionPane.showMessageDialog(getOwner(),getMessage("WebConnFailTips"));
                                return false;
                            }
                            HttpEntity responseEntity = response.getEntity();
                            if(responseEntity != null){
                                BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                String responseBody = EntityUtils.toString(entity);
                                resposeJson = new JSONObject(responseBody);
                                rpCode = resposeJson.getString("Code");
                                if(resposeJson != null){
                                    if("1".equals(rpCode)){
                                        //表示总部修改成功,不进行本地修改
                                    }else if("0".equals(rpCode)){
                                        JOptionPane.showMessageDialog(getOwner(),resposeJson.getString("Detail"));
                                    }
                                }
                            }
                        }catch (Exception e){
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            String strMsg = getMessage("WebConnFailTips");
                            JOptionPane.showMessageDialog(getOwner(),strMsg);
                        }
                    } else {
                        AddCaiPingExtDlg.addCaiRefGood(caiPingExt);
                    }
                }
            }else{
                AddCaiPingExtDlg.addCaiRefGood(caiPingExt);
            }
            // The goods linked to the record may have changed, so the WuPing tab is reloaded.
            wuPingPane.refresh();//关联物品可能已变化，故更新
        }

        // After a save the dirty flag clears, the owner table reloads, and the saved record is
        // selected again in it.
        changGuiParasChanged = false;
        yingYongBtn.setEnabled(false);
        getDspDlg().tableModel.reflash();
        getDspDlg().setSelectedBean(caiPingExt);
        return true;
    }
    //判断是否有自动联锁的消费记录
    public boolean isHaveAutoSale(Integer caiPID){
        String sql = "";
        sql += "SELECT COUNT(*)\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "INNER JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID\n";
        sql += "INNER JOIN CaiPingExt cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        sql += "INNER JOIN CaiPYiWuPExt cpwp ON cpwp.CaiP = cp.PID\n";
        sql += "INNER JOIN Goods wp ON cpwp.Wup = wp.PID\n";
        sql += String.format("WHERE cp.PID = %d\n", caiPID);
        if((Integer)spring.executeSqlRetObj(sql) > 0) return true;
        return false;
    }

    @Override
    protected Boolean isChangGuiParasChanged() {
        return changGuiParasChanged;
    }

    /**
     * With unsaved changes, Yes saves through yingYongBtn.doClick, No discards, and Cancel stays.
     * Closing the prompt returns CLOSED_OPTION, which is neither Yes nor Cancel, so it moves on
     * like No. The move happens even if the save fails.
     */
    private class ShangAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            if(changGuiParasChanged){
               Integer iRet = JOptionPane.showConfirmDialog(getContentPane(),
                    getMessage("ShiFuoBaoCun"), getMessage("Tips"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(JOptionPane.YES_OPTION == iRet){
                    yingYongBtn.doClick();
                }
                else if(JOptionPane.CANCEL_OPTION == iRet){
                    return;
                }
            }
            JTable table = getDspDlg().table;
            BeanDataModel tableModel = getDspDlg().tableModel;
            // Requires a selected row in the owner table; with none, index 0 of the empty array
            // throws.
            int curRow = table.getSelectedRows()[0];
            if(curRow == 0){
                JOptionPane.showMessageDialog(getContentPane(), getMessage("ModBeanBaseDlg.preBtn.error"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            curRow --;
            // The bean is loaded before the owner table selection moves, so both stay on the same
            // row.
            setBeanInstane(tableModel.getBeanInstance(curRow));
            table.setRowSelectionInterval(curRow, curRow);
        }
    }

    /**
     * Same prompt and flow as ShangAction, moving down one row and stopping with a message at the
     * last row.
     */
    private class XiaAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            if(changGuiParasChanged){
               Integer iRet = JOptionPane.showConfirmDialog(getContentPane(),
                    getMessage("ShiFuoBaoCun"), getMessage("Tips"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(JOptionPane.YES_OPTION == iRet){
                    yingYongBtn.doClick();
                }else if(JOptionPane.CANCEL_OPTION == iRet){
                    return;
                }
            }
            JTable table = getDspDlg().table;
            BeanDataModel tableModel = getDspDlg().tableModel;
            int curRow = table.getSelectedRows()[0];
            // Row count minus one is the last index; with five rows, row 4 shows the message and
            // row 3 moves to 4.
            if(curRow == tableModel.getRowCount()-1){
                JOptionPane.showMessageDialog(getContentPane(), getMessage("ModBeanBaseDlg.nextBtn.error"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            curRow ++;
            setBeanInstane(tableModel.getBeanInstance(curRow));
            table.setRowSelectionInterval(curRow, curRow);
        }
    }
    /**
     * Accepts an insert only if the whole resulting text is at most five characters and made of \w
     * characters (ASCII letters, digits, underscore by default). Over-long or invalid inserts are
     * dropped entirely, not truncated: AB plus C12 gives ABC12 and is accepted, a further 3 is
     * rejected. setText goes through insertString too, so a stored value failing these rules loads
     * as empty.
     */
    private class FuZhuIDFormater extends PlainDocument {
        public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
            String str = getText(0, getLength());
            String strNew = str.substring(0, offset) + text +  str.substring(offset, getLength());
            if(strNew.length() > 5) return;
            Pattern pt = Pattern.compile("^\\w*$");
            Matcher m = pt.matcher(strNew);
            if(!m.find())
                return;
            super.insertString(offset, text, attr);
        }
    }
    //============================动作按钮============================
    private class TaoCanAddAction extends AbstractAction{
        TaoCanAddAction(){
            super(getMessage("ADD"));
        }
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            // Row layout: ID, name, unit, minimum, maximum, price, sub-item PID.
            Object[] caiObj = new Object[]{"", "", "", null, null, null, ""};
            taoCanTblData.add(caiObj);
            taoCanTblModel.fireTableDataChanged();
        }
    }

    /**
     * Removes every selected row and reports when none is selected.
     */
    private class TaoCanRmvAction extends AbstractAction{
        TaoCanRmvAction(){
            super(getMessage("RMV"));
        }
        public void actionPerformed(ActionEvent e) {
            int[] rows = taoCanTable.getSelectedRows();
            if(rows.length == 0){
                JOptionPane.showMessageDialog(getContentPane(), getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            removeTblRows(taoCanTblData, rows);
        }
        /**
         * Keeps rows whose index is not among the selected ones, e.g. four rows with rows 1 and 3
         * selected keep rows 0 and 2.
         */
        private void removeTblRows(List<Object[]> tbData, int[] rows){
            List<Object[]> newTbData = new ArrayList<Object[]>();
            for(int row = 0; row < tbData.size() ; row++){
                Boolean bFind = false;
                for(int selectRow : rows){
                    if(selectRow == row){
                        bFind = true;
                        break;
                    }
                }
                if(!bFind)
                    newTbData.add(tbData.get(row));
            }
            // Clearing and refilling keeps the same list instance, so the table model and editors
            // keep reading taoCanTblData.
            tbData.clear();
            tbData.addAll(newTbData);
            taoCanTblModel.fireTableDataChanged();
        }
    }

    /**
     * Saves the table in the background: ZongBu deletes then inserts and records both for upload,
     * other shops send the change to the remote side, and without a shop ID rows are deleted and
     * inserted locally. Errors are only logged, and done() reloads the table from the database,
     * which also leaves edit mode.
     */
    private class TaoCanSaveAction extends AbstractAction{
        TaoCanSaveAction(){
            super(getMessage("SAVE"));
        }
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            new SwingWorker<Void, Void>(){
                protected  Void doInBackground() throws Exception {
                    try{
                        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
                        if(shopID != null && !"".equals(shopID)){
                            if(GlobalFunctions.isZongBu(shopID)){
                                deleteZongBuTaoCan(caiPingExt.getPID());
                                saveZongBuTaoCanSeting(taoCanTblData);
                            }else{
                                saveFenDianTaoCanSeting(taoCanTblData);
                            }
                        }else{
                            //单机用
                            deleteTaoCan(caiPingExt.getPID());//现把以前数据删除，在存，这样就不会存生重复的数据
                            saveTaoCanSeting(taoCanTblData);
                        }
                    } catch (Exception e) {
                        logger.error(StackTraceToString.getExceptionTrace(e));
                    }
                    return null;
                }
                protected void done() {
                    reflashTaoCanPanel();
                }
            }.execute();
        }
    }
    /**
     * Deletes the stored TaoCan rows whose MainCai is the given PID; a null PID omits the WHERE
     * clause, so every row joined to any CaiPingExt is deleted.
     */
    private void deleteTaoCan(Integer taoCanCaiPID){
        String sql = "\n";
        sql += "DELETE MN_CaiAndSubCaiExt\n ";
        sql += "FROM MN_CaiAndSubCaiExt tao\n ";
        sql += "INNER JOIN  CaiPingExt cp ON cp.PID = tao.MainCai\n ";//主菜
        if(taoCanCaiPID != null)
            sql += String.format("WHERE cp.PID = %d\n ", taoCanCaiPID);
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }
    /**
     * String.valueOf turns null into the text null; doubling single quotes lets the value sit
     * inside a quoted SQL literal, e.g. O'Neil becomes O''Neil.
     */
    private static String escapeSqlLiteral(Object value){
        return String.valueOf(value).replace("'", "''");
    }
    /**
     * Builds one INSERT from SELECT rows joined by UNION ALL, e.g. rows (a, 1, 2, 0, 12) and (b,
     * 1, 1, 3.5, 13) for main PID 5 give SELECT 'a', 1, 2, 0, 12, 5 UNION ALL SELECT 'b', 1, 1,
     * 3.5, 13, 5. Null quantities or prices print as null; index 6 must be an integer type for %d.
     */
    private void saveTaoCanSeting(List<Object[]> taoCanObjs){
        if(taoCanObjs == null || taoCanObjs.size() == 0){
            return;
        }
        String selectValues = "";
        for(Object[] obj : taoCanObjs){
            if(obj[6] == null || "".equals(obj[6])) continue;//表示没有选择子菜
            String values;
            values = String.format("'%s', %s, %s, %s, %d, %d", escapeSqlLiteral(obj[2]), obj[3], obj[4], obj[5], obj[6], caiPingExt.getPID());
            if("".equals(selectValues))
                selectValues = String.format("SELECT %s", values);
            else
                selectValues += String.format("\n UNION ALL SELECT %s", values);
        }
        // With no usable rows nothing is inserted; since the delete already ran, the record is
        // left with no TaoCan rows.
        if("".equals(selectValues))
            return;
        String sql = String.format(
        "INSERT MN_CaiAndSubCaiExt(Unit, Amount, MaxAmount, Price, SubCai, MainCai)\n" +
        "%s", selectValues);
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }
    //如果是总部的话,1删除调先有的数据,2删除联锁表中的数据同时执行上传,3.执行插入,顺序很重要

    private void deleteZongBuTaoCan(Integer taoCanCaiPID){
        //1.找到要删除数据
        //2.执行下传
        //3.执行删除操作

        String className = "MN_CaiAndSubCaiExt";
        if(GlobalFunctions.isNeedToUpg(className)){
            String classNameUpg = String.format("%sUpg",className);
            String strWhere = String.format("MainCai = %d",taoCanCaiPID);
            GlobalFunctions.insForUpgForDelByWhere(className,classNameUpg,strWhere);
        }
        String sql = "\n";
        sql += "DELETE MN_CaiAndSubCaiExt\n ";
        sql += "FROM MN_CaiAndSubCaiExt tao\n ";
        sql += "INNER JOIN  CaiPingExt cp ON cp.PID = tao.MainCai\n ";//主菜
        if(taoCanCaiPID != null)
            sql += String.format("WHERE cp.PID = %d\n ", taoCanCaiPID);
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }
    /**
     * Inserts exactly as saveTaoCanSeting does, then registers every row now stored with this
     * MainCai for upload by PID; after the preceding delete these are only the newly inserted
     * rows.
     */
    private void saveZongBuTaoCanSeting(List<Object[]> taoCanObjs){
        if(taoCanObjs == null || taoCanObjs.size() == 0){
            return;
        }
        String selectValues = "";
        for(Object[] obj : taoCanObjs){
            if(obj[6] == null || "".equals(obj[6])) continue;//表示没有选择子菜
            String values;
            values = String.format("'%s', %s, %s, %s, %d, %d", escapeSqlLiteral(obj[2]), obj[3], obj[4], obj[5], obj[6], caiPingExt.getPID());
            if("".equals(selectValues))
                selectValues = String.format("SELECT %s", values);
            else
                selectValues += String.format("\n UNION ALL SELECT %s", values);
        }
        if("".equals(selectValues))
            return;
        String sql = String.format(
                "INSERT MN_CaiAndSubCaiExt(Unit, Amount, MaxAmount, Price, SubCai, MainCai)\n" +
                        "%s", selectValues);
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
        String className = "MN_CaiAndSubCaiExt";
        if(GlobalFunctions.isNeedToUpg(className)){
            String classNameUpg = String.format("%sUpg",className);

            //查找pid
            sql = "SELECT PID\n";
            sql += "FROM MN_CaiAndSubCaiExt \n" ;
            sql += String.format(" WHERE MainCai = %d",caiPingExt.getPID());
            // This executeSqlRetList is the inherited helper rather than SpringContextAdapter's.
            List<Integer> data = executeSqlRetList(sql);
            for(Integer pid:data){
                GlobalFunctions.insForUpg(className,classNameUpg,pid);
            }
         }
    }

    /**
     * With upload needed, builds the SELECT text for the remote side and sends Cmd FDXGCPTCZX with
     * the main PID to delete and the rows to add; otherwise deletes and inserts locally. Only on
     * Code 1 are the local rows replaced, with each object of Bills.Zlxgs inserted through
     * insSqlByBean.
     */
    private void saveFenDianTaoCanSeting(List<Object[]> taoCanObjs){
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
        String className = "MN_CaiAndSubCaiExt";
        if(GlobalFunctions.isNeedToUpg(className)) {
            String strTmp = "";
            for(int row =0;row < taoCanObjs.size(); row++) {
                //dw, 最小数量，最大数量，价格，子菜品ID，母菜ID
                Object[] v = taoCanObjs.get(row);
                if(v[6] == null || "".equals(v[6])) continue;//表示没有选择子菜
                Integer cpPid = caiPingExt.getPID();
                String dw = escapeSqlLiteral(v[2]);
                Integer zxsl = (Integer) v[3];
                Integer zdsl = (Integer) v[4];
                // A null price is sent as 0, and floatValue prints it as float text, e.g. 3.5
                // becomes 3.5 and 0 becomes 0.0.
                BigDecimal dj = (BigDecimal) v[5];
                Integer zc = (Integer) v[6];
                if (dj == null)
                    dj = BigDecimal.ZERO;
                if(strTmp.equals("")){
                    strTmp = String.format("SELECT '%s', %s, %s, %s, %d, %d\n",
                            dw, zxsl, zdsl, dj.floatValue(), zc,cpPid); //dj是一个数字float，所有要转换一下
                } else {
                    strTmp = String.format("%s UNION ALL \n SELECT '%s', %s, %s, %s, %d, %d\n",strTmp ,
                            dw, zxsl, zdsl, dj.floatValue(), zc,cpPid);//要保留结尾，如果添加，还要继续
                }
            }
            // Stays empty when no row has a sub item, and the remote side then only deletes.
            String gAddCPPids = "";
            if(!strTmp.equals(""))
                gAddCPPids = strTmp;
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            try{
                json.put("Cmd","FDXGCPTCZX");
                json.put("ShopID",shopID);
                json.put("DelCPPids",caiPingExt.getPID());
                json.put("AddCPPids",gAddCPPids);
                json.put("TblName",className);

                //2.发送并获取到相应
                String entityBody = json.toString();
                String rpCode = "";
                JSONObject resposeJson = null;
                HttpResponse response = client.makeRequest(entityBody);
                //从响应中获取状态行、实体内容
                StatusLine status = response.getStatusLine();
                //不是200状态码，不执行下面
                if(status.getStatusCode() != HttpStatus.SC_OK){
                    // Messages here use Main.mainFrame as parent because this method runs from the
                    // save worker, not from the dialog's own event handlers.
                    JOptionPane.showMessageDialog(Main.mainFrame,getMessage("WebConnFailTips"));
                    return;
                }
                HttpEntity responseEntity = response.getEntity();
                if(responseEntity != null){
                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                    String responseBody = EntityUtils.toString(entity);
                    resposeJson = new JSONObject(responseBody);
                    rpCode = resposeJson.getString("Code");
                    if(resposeJson != null){
                        if("1".equals(rpCode)){
                            String sql = String.format("DELETE FROM MN_CaiAndSubCaiExt WHERE MainCai = %d",caiPingExt.getPID());
                            executeUpdateSql(sql);
                            //传过去有数据才执行
                            if(!strTmp.equals("")) {
                                //重新生成的数据PID返回，插入本地数据库
                                JSONObject bills = resposeJson.getJSONObject("Bills");//获得Json对象
                                if (!bills.isNull("Zlxgs")) {
                                    JSONArray arrCzdh = bills.getJSONArray("Zlxgs");
                                    for(int i = 0; i < arrCzdh.length(); i++){
                                        JSONObject jsonCzdh = arrCzdh.getJSONObject(i);
                                        GlobalFunctions.insSqlByBean("MN_CaiAndSubCaiExt",jsonCzdh);
                                    }
                                }
                            }
                        }
                        else if("0".equals(rpCode)){
                            JOptionPane.showMessageDialog(Main.mainFrame,resposeJson.getString("Detail"));
                        }
                    }
                }
            }catch (Exception e){
                logger.error(StackTraceToString.getExceptionTrace(e));
                String strMsg = getMessage("WebConnFailTips");
                JOptionPane.showMessageDialog(Main.mainFrame,strMsg);
            }
        }else{
            //单机用
            deleteTaoCan(caiPingExt.getPID());//现把以前数据删除，在存，这样就不会存生重复的数据
            // Uses the field rather than the parameter; the only caller passes the field, so both
            // are the same list.
            saveTaoCanSeting(taoCanTblData);
        }
    }

    /**
     * Enters TaoCan edit mode and starts the DaiLei, XiaoLei and candidate reload chain.
     */
    private class TaoCanEditAction extends AbstractAction{
        TaoCanEditAction(){
            super(getMessage("EDIT"));
        }
        public void actionPerformed(ActionEvent e) {
            setTaoCanBtnStatus(true);
            reflashCPDL();
        }
    }

    /**
     * Discards unsaved row edits by reloading from the database, which also leaves edit mode.
     */
    private class TaoCanCancelAction extends AbstractAction{
        TaoCanCancelAction(){
            super(getMessage("Cancel"));
        }
        public void actionPerformed(ActionEvent e) {
            reflashTaoCanPanel();
        }
    }

    /**
     * Clears both the candidate list and caiPingObjs so list indexes and row data stay aligned,
     * and locks dialog navigation while editing; yingYongBtn returns only when not editing and
     * ChangGui changes are pending.
     */
    private void setTaoCanBtnStatus(Boolean bEdit){
        logger.trace("enter");
        taoCanAddBtn.setEnabled(bEdit);
        taoCanRmvBtn.setEnabled(bEdit);
        taoCanSaveBtn.setEnabled(bEdit);
        taoCanEditBtn.setEnabled(!bEdit);
        taoCanCancelBtn.setEnabled(bEdit);
        caiPingSListModel.removeAllElements();
        caiPingObjs.clear();
        shangBtn.setEnabled(!bEdit);
        xiaBtn.setEnabled(!bEdit);
        queDingBtn.setEnabled(!bEdit);
        quXiaoBtn.setEnabled(!bEdit);
        yingYongBtn.setEnabled(!bEdit && changGuiParasChanged);
    }

    /**
     * The loaded list replaces taoCanTblData instead of being copied into it, so later add and
     * remove calls modify the list returned by executeSqlRetList. The PID is read on the worker
     * thread when the load starts.
     */
    private void reflashTaoCanPanel(){
        new SwingWorker<Void, Void>() {
            private List<Object[]> taoCanData;
            protected Void doInBackground() throws Exception {
                taoCanData = getTaoCanSubCaiDate(caiPingExt.getPID());
                return null;
            }
            protected void done() {
                taoCanTblData = taoCanData;
                taoCanTblModel.fireTableDataChanged();
                setTaoCanBtnStatus(false);
            }
        }.execute();
    }

    /**
     * Restriction joins XiaoLei and compares its name; with nothing selected, escapeSqlLiteral
     * yields the text null, which is compared as a name.
     */
    private void reflashCaiPingsListByLeiBei(){
        String xlName = (String) cpxlCombox.getSelectedItem();
        String sql = "INNER JOIN CaiPingXiaoLeiExt ON CaiPingExt.XiaoLei = CaiPingXiaoLeiExt.PID\n";
        sql += String.format("WHERE CaiPingXiaoLeiExt.CaiPingXiaoLeiName = '%s'\n",  escapeSqlLiteral(xlName));
        reflashCaiPingsList(sql);
    }

    /**
     * Empty text leaves the candidate list as it was; otherwise records other than the current one
     * whose CaiPingID starts with the text.
     */
    private void reflashCaiPingsListByHao(String hao){
        if(hao == null || hao.equals("")) return;
        String restriction = String.format("WHERE CaiPingID != '%s' AND CaiPingID LIKE '%s%%'", caiPingExt.getCaiPingID(), hao.replace("'", "''"));
        reflashCaiPingsList(restriction);
    }

    /**
     * Empty text leaves the list as it was; otherwise name or PingYing containing the text,
     * excluding the current record.
     */
    private void reflashCaiPingsListByMing(String ming){
        if(ming == null || ming.equals("")) return;
        String escaped = ming.replace("'", "''");
        String restriction = String.format(" WHERE CaiPingID != '%s' AND (CaiPingName LIKE '%%%s%%' OR PingYing LIKE '%%%s%%')",
                caiPingExt.getCaiPingID(), escaped, escaped);
        reflashCaiPingsList(restriction);
    }

    /**
     * Runs the query in the background and in done() swaps both caiPingObjs and the list model
     * together, selecting the first entry when any exist.
     */
    private void reflashCaiPingsList(final String restriction){
        new SwingWorker<Void, Void>() {
            private List<Object[]> caiObjs;
            protected Void doInBackground() throws Exception {
                caiObjs = getCaiListDate(restriction);
                return null;
            }
            protected void done() {
                caiPingObjs = caiObjs;
                addCais2Model(caiObjs);
            }
            private void addCais2Model(List<Object[]> caiObjs){
                caiPingSListModel.removeAllElements();
                for(Object[] caiObj : caiObjs)
                    caiPingSListModel.addElement(String.format("%s | %s", caiObj[0], caiObj[1]));
                if(!caiPingSListModel.isEmpty())
                    caiPingSList.setSelectedIndex(0);
            }
        }.execute();
    }
    /**
     * Column order matches the table row layout exactly: ID, name, unit, minimum, maximum, price
     * and sub-item PID.
     */
    private List<Object[]> getTaoCanSubCaiDate(Integer mainCaiPID){
        String sql = "";
        sql += "SELECT subcai.CaiPingID,\n ";
        sql += "       subcai.CaiPingName,\n ";
        sql += "       cai_subcai.Unit,\n ";
        sql += "       cai_subcai.Amount,\n ";
        sql += "       cai_subcai.MaxAmount,\n ";
        sql += "       cai_subcai.Price,\n ";
        sql += "       subcai.PID \n ";
        sql += "FROM CaiPingExt subcai\n ";
        sql += "INNER JOIN MN_CaiAndSubCaiExt cai_subcai ON cai_subcai.SubCai = subcai.PID\n ";
        sql += String.format("WHERE cai_subcai.MainCai = %d\n ", mainCaiPID);
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    /**
     * The restriction is trimmed and appended after FROM CaiPingExt, so it must start with WHERE
     * or a JOIN; null means all records.
     */
    private List<Object[]> getCaiListDate(String restriction){
        restriction = restriction == null ? "" : restriction.trim();
        String sql = "";
        sql += "SELECT CaiPingExt.CaiPingID,\n ";
        sql += "       CaiPingExt.CaiPingName,\n ";
        sql += "       CaiPingExt.MoRenDanWei,\n ";
        sql += "       CaiPingExt.PID \n ";
        sql += "FROM CaiPingExt\n ";
        sql += restriction;
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    /**
     * Rows come from taoCanTblData rather than the DefaultTableModel vector; each row has seven
     * entries but only the first six are shown, so index 6 (the sub-item PID) stays hidden.
     */
    private class TaoCanTableModel extends DefaultTableModel{
        public int getColumnCount() {
            return 6;
        }
        public String getColumnName(int column) {
            switch(column){
                case 0: return getMessage("ModCaiPingDlg.caiPingID");
                case 1: return getMessage("ModCaiPingDlg.caiPingName");
                case 2: return getMessage("ModCaiPingDlg.caiPingDanWei");
                case 3: return getMessage("ModCaiPingDlg.caiPingShuLiang");
                case 4: return getMessage("ModCaiPingDlg.maxCaiPingShuLiang");
                case 5: {
                    // The price column title depends on the
                    // g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing setting, default false.
                    if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing, false))
                        return getMessage("ModCaiPingDlg.taoCanNeiJiaGe");
                    else
                        return getMessage("ModCaiPingDlg.caiPingFuJiaJIaGe");
                    }
            }
            return null;
        }
        /**
         * Integer and BigDecimal make JTable use its number editor for columns 3 to 5, which
         * returns values of those types, so setValueAt can cast them.
         */
        public Class<?> getColumnClass(int col) {
            if(col == 3 || col == 4)
                return Integer.class;
            if(col == 5)
                return BigDecimal.class;
            return String.class;
        }
        public int getRowCount() {
            return taoCanTblData.size();
        }
        public Object getValueAt(int row, int column) {
            // Guards against the table asking for a row while the list is empty, for example right
            // after every row was removed.
            if(row < 0 || taoCanTblData.isEmpty()) return null;//select的时候可能会把所有的行都删除
            Object[] taoCan = taoCanTblData.get(row);
            if(taoCan == null || taoCan.length == 0 ) return null;
            return taoCan[column];
        }
        public void setValueAt(Object value, int row, int column) {
            // The new value is taken from the column's editor instead of the value argument; a
            // null editor value stores nothing.
            if(row < 0 || row > taoCanTblData.size()) return;
            //1.异常检测
            TableCellEditor cellEditor = taoCanTable.getCellEditor(row, column);
            if(cellEditor.getCellEditorValue() == null) return;
            Object[] taoCan = taoCanTblData.get(row);
            switch(column){
                // A new minimum drags the maximum along when the maximum is null, smaller than the
                // new minimum, or equal to the old minimum: 1/1 set to 3 gives 3/3, 1/5 set to 3
                // keeps 5, 1/5 set to 7 gives 7/7.
                case 3:{
                    Integer min = (Integer)taoCan[column];
                    Integer max = (Integer)taoCan[column+1];
                    Integer newVal = (Integer)taoCanTable.getCellEditor(row, column).getCellEditorValue();
                    taoCan[column] = newVal;
                    if(max == null || max < newVal || max.equals(min))//同步调整最大数量
                        taoCan[column+1] = newVal;
                    break;
                }
                // A maximum below the current minimum cancels the edit and keeps the old value,
                // e.g. minimum 3 and input 2.
                case 4:{
                    TableCellEditor field = taoCanTable.getCellEditor(row, column);
                    Integer newVal = (Integer)taoCanTable.getCellEditor(row, column).getCellEditorValue();
                    if(newVal != null && taoCan[column-1] != null && newVal < (Integer)taoCan[column-1]){
                        field.cancelCellEditing();
                        break;//不执行下面新变量赋值方法
                    }
                    taoCan[column] = newVal;
                    break;
                }
                // The price goes through its text and a double, so an input of 3.50 is stored as
                // 3.5. Columns 0 to 2 have no branch and store nothing here.
                case 5:{
                String price = taoCanTable.getCellEditor(row, column).getCellEditorValue().toString();
                taoCan[column] = BigDecimal.valueOf(Double.valueOf(price));
                break;
            }
            }
            fireTableDataChanged();
        }
        /**
         * Every cell is editable only in TaoCan edit mode, which is when the Edit button is
         * disabled.
         */
        public boolean isCellEditable(int row, int column) {
            return !taoCanEditBtn.isEnabled();
        }
        /**
         * Keeps a selection after data changes: an index past the end moves to the last row, and
         * no selection moves to row 0. With rows 0 to 2 and row 2 removed, the selection moves to
         * row 1.
         */
        public void fireTableDataChanged() {
            int idx = taoCanTable.getSelectedRow();
            super.fireTableDataChanged();
            if(idx >= taoCanTblData.size())
                idx = taoCanTblData.size() - 1;
            else if(idx == -1)
                idx = 0;
            taoCanTable.getSelectionModel().setSelectionInterval(idx, idx);
        }
    }

    /**
     * One Object[7] per TaoCan row, read by the table model, cell editors and save actions, and
     * replaced wholesale by reflashTaoCanPanel.
     */
    private List<Object[]> taoCanTblData = new ArrayList<Object[]>();
    //可选菜品
    private JComboBox cpdlCombox;
    private List<String> cpdls = new Vector<String>();
    private JComboBox cpxlCombox;
    private List<String> cpxls = new Vector<String>();
    /**
     * Candidate query rows of ID, name, default unit and PID, kept index for index with
     * caiPingSListModel.
     */
    private List<Object[]> caiPingObjs = new ArrayList<Object[]>();
    private JList caiPingSList;
    private DefaultListModel caiPingSListModel;
    //============================菜品常规/单位价格============================
    private ParaForInputBase paraCaiPingID;
    private ParaForInputBase paraCaiPingName;
    private ParaForInputBase paraFuZhuID;
    private ParaForInputBase paraBuMenTiCheng;
    private ParaForInputBase paraBieMing;
    private ParaForInputBase paraXiaoLei;
    private ParaForInputBase paraPingYing;
    private ParaForInputBase paraMoRenDanWei;
    private ParaForInputBase paraKGBiLv;
    /**
     * 价格
     */
    private ParaForInputBase paraJiaGe;
    private ParaForInputBase paraYaoFenDan;
    private ParaForInputBase paraXSTC;
    private ParaForInputBase paraShiJia;
    private ParaForInputBase paraYinCan;
    private ParaForInputBase paraInManyPadPage;
    //判断菜品是否自动联锁
    private ParaForInputBase paraAutoSale;
    //判断自动联锁是不是由其他店自动同步的
    private ParaForInputBase paraAutoSaleByOther;
    private ParaForInputBase paraIsTiChengPer;
    private ParaForInputBase paraChengBenJia;
    private ParaForInputBase paraShuFuWuFei;
    private ParaForInputBase paraCangYuJiFeng;
    private ParaForInputBase paraQueRenShuLiang;
    private ParaForInputBase paraPeiCai;
    private ParaForInputBase paraCanYiZDXF;
    private ParaForInputBase paraCanModName;
    private ParaForInputBase paraRenDian;
    private ParaForInputBase paraBiHua;
    private ParaForInputBase paraName2;
    private ParaForInputBase paraName3;
    private ParaForInputBase paraUnit2;
    private ParaForInputBase paraUnit3;
    private ParaForInputBase paraYinCanInPad;
    private ParaForInputBase paraCaiPingJianJie;
    private ParaForInputBase paraCaiPingJianJie2;
    private ParaForInputBase paraCaiPingJianJie3;
    private ParaForInputBase paraBaoZhiQi;
    private ParaForInputBase paraTiChengPercent;
    private ParaForInputBase paraBiXuanZuoFaGeShu;
    private ParaForInputBase paraXianDianShuLiang;
    private ParaForInputBase paraYuJingShuLiang;
    /**
     * Fields that must be non-null for SaveChangGuiData to proceed.
     */
    private List<ParaForInputBase> notNullParas = new Vector<ParaForInputBase>();
    /**
     * Every ChangGui field whose edits mark the dialog dirty.
     */
    private List<ParaForInputBase> changGuiParas = new Vector<ParaForInputBase>();
    /**
     * True while ChangGui fields or the picture have unsaved changes; cleared after loading and
     * after a save.
     */
    private Boolean changGuiParasChanged = false;
    private JButton shangBtn;
    private JButton xiaBtn;
    private JButton queDingBtn;
    private JButton quXiaoBtn;

    private JImagePane panelForFoodImg;
    private DanWeiJiaGeExtPanel dwjgPane;
    private CaiPingExtWuPingPanel wuPingPane;

    /**
     * The record being edited, shared by every tab and changed in place by SaveChangGuiData.
     */
    private CaiPingExt caiPingExt;
}
