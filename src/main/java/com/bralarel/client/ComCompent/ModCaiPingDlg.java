/*
 * Edits one CaiPing bean in a modal tabbed dialog: a general tab of attribute inputs with a photo,
 * unit-price and goods tabs handed to separate panel objects, and a set-meal tab whose rows live
 * in taoCanTblData. setBeanInstane stores the bean, passes it to both panels and reloads every
 * tab; SaveChangGuiData copies the inputs back into the bean and stores it locally, through the
 * upload helpers or through the remote service, depending on the shop ID. Database reads for the
 * photo, category combos, dish search and set-meal rows run in SwingWorkers and apply their
 * results in done(). The flags changGuiParasChanged and photoLoadFailed and the bytes in
 * curPhotoBinary tie the edit listeners, the photo chooser and the save together.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.ref.Sam;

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

public class ModCaiPingDlg extends ModBeanBaseDlg{
    public ModCaiPingDlg(){    }
    /**
     * The owner window is only passed on to the base dialog; init still has to be called before
     * setBeanInstane.
     */
    public ModCaiPingDlg(Window owner){
        super(owner);
    }
    
    @Override
    public void setBeanInstane(Object beanInstane) {
        // The cast throws ClassCastException for anything other than a CaiPing. dwjgPane and
        // wuPingPane are dereferenced next, so init must already have built them. ShangAction and
        // XiaAction also come through here to switch to a neighbouring row.
        caiPing = (CaiPing) beanInstane;
        dwjgPane.setCaiPing(caiPing);
        wuPingPane.setCaiPing(caiPing);
        // Reloads every tab for the new bean: the general fields and photo, both sub-panels with
        // their buttons reset, and the set-meal table. Any edit not yet applied is overwritten.
        reflashAll();
    }
    
    @Override
    public Object getBeanInstane() {
        // The same instance that SaveChangGuiData updates in place, so a caller sees the saved
        // values without reloading.
        return caiPing;
    }
    
    /*************************************************************************/
    /*                                 init                                  */
    /*************************************************************************/
    @Override
    public void requestFocus() {
    }
    
    @Override
    public void init() {
        // Tabs are added in a fixed order: general, unit and price, goods (left out in one app
        // model), then set meal.
        JTabbedPane tabPanel = new JTabbedPane();
        tabPanel.addTab(getMessage("ModCaiPingDlg.changGui"), createChangGuiPanel());
        tabPanel.addTab(getMessage("ModCaiPingDlg.danWeiYiJiaGe"), createDanWeiJiaGePanel());
        // The goods panel is built even when its tab is not added. setBeanInstane and reflashAll
        // call wuPingPane unconditionally, so skipping this call would leave that field null.
        JPanel wupingPane = createWuPingPanel();
        if (QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY) {
            tabPanel.addTab(getMessage("ModCaiPingDlg.wuPing"), wupingPane);
        }
        tabPanel.addTab(getMessage("ModCaiPingDlg.taoCan"), createTaoCanPanel());

        // all panel
        queDingBtn = new JButton(new QueDingAction());
        quXiaoBtn = new JButton(new QuXiaoAction());
        // Escape triggers the cancel button's action through the base class's hot-key helper.
        addHotKeyForBtn(quXiaoBtn, KeyEvent.VK_ESCAPE);
        // The apply button is the one the change listeners enable. ShangAction and XiaAction click
        // it to save before they move to another row.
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
        // The up and down navigation buttons sit to the right of the tabs, so they stay visible
        // whichever tab is shown.
        panel.add(createShangXiaBtnPanel(), BorderLayout.EAST);
        panel.add(southPanel, BorderLayout.SOUTH);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        
        // A first title built only from the object's display name. reflashChangGuiPanel later
        // appends the dish name once a bean is loaded.
        setTitle(getMessageSource().getMessage("ModBeanBaseDlg.title",
                                               new String[] { obj.getDspName() }));
        // pack() runs after the preferred size is set, so the dialog opens at 900 by 650 and is
        // then centred on the screen.
        setPreferredSize(new Dimension(900, 650));
        setModal(true);
        pack();
        setLocationRelativeTo(null);
    }
    
    /*************************************************************************/
    /*                             changGui Panel                            */
    /*************************************************************************/
    private JPanel createChangGuiPanel(){
        // paras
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
        // The attribute key is spelled ChengBengJia, matching the bean's getChengBengJia and
        // setChengBengJia, while the field is paraChengBenJia. A lookup by the field's spelling
        // would not find the attribute.
        paraChengBenJia = createParaForInput(obj.getAttrByName("ChengBengJia"));
        paraXSTC = createParaForInput(obj.getAttrByName("XiaoShouTiCheng"));

        // checks
        paraShiJia = createParaForInput(obj.getAttrByName("ShiJia"));
        paraYinCan = createParaForInput(obj.getAttrByName("YinCan"));
        paraInManyPadPage = createParaForInput(obj.getAttrByName("InManyPadPage"));
        paraAutoSale = createParaForInput(obj.getAttrByName("AutoSale"));
        paraAutoSaleByOther = createParaForInput(obj.getAttrByName("AutoSaleByOther"));
        paraIsTiChengPer = createParaForInput(obj.getAttrByName("IsTiChengPer"));
        paraDanWeiBuJiFei = createParaForInput(obj.getAttrByName("DanWeiBuJiFei"));
        paraShuFuWuFei = createParaForInput(obj.getAttrByName("ShuFuWuFei"));
        paraCangYuJiFeng = createParaForInput(obj.getAttrByName("CangYuJiFeng"));
        // The attribute XueYaoQueRenShuLiang feeds paraQueRenShuLiang, which is loaded from and
        // saved to getXueYaoQueRenShuLiang.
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
        paraDianCaiAnShuLiangChu = createParaForInput(obj.getAttrByName("DianCaiAnShuLiangChu"));
        
        paraDelayPrintMinute=createParaForInput(obj.getAttrByName("DelayPrintMinute"));
        paraDiXBeiBanJia=createParaForInput(obj.getAttrByName("DiXBeiBanJia"));
        
        
        // add fix formater
        JTextField tfFuZhuID = (JTextField) paraFuZhuID.getComponent();
        // The document is replaced before the listener loop below runs. Swapping it later would
        // leave the change listener on the discarded document, and edits to this field would then
        // no longer enable the apply button.
        tfFuZhuID.setDocument(new FuZhuIDFormater());
        
        // add notNull paras, for save
        notNullParas.add(paraCaiPingID);
        // SaveChangGuiData checks these in this order and stops at the first whose value is null,
        // naming that attribute in the error.
        notNullParas.add(paraCaiPingName);
        notNullParas.add(paraXiaoLei);
        notNullParas.add(paraPingYing);
        notNullParas.add(paraMoRenDanWei);
        notNullParas.add(paraKGBiLv);
        notNullParas.add(paraJiaGe);
        
        // add manage paras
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
        changGuiParas.add(paraDanWeiBuJiFei);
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
        changGuiParas.add(paraDianCaiAnShuLiangChu);
        changGuiParas.add(paraDelayPrintMinute);
        changGuiParas.add(paraDiXBeiBanJia);
        
        // add listener
        for (int i = 0; i < changGuiParas.size(); i++) {
            // Each component is wired to set changGuiParasChanged and enable apply. Text
            // components react to document edits, combos and check boxes to item events; other
            // component types get no listener.
            ParaForInputBase para = changGuiParas.get(i);
            JComponent componet = para.getComponent();
            // Programmatic setValue calls in reflashChangGuiPanel also fire these listeners, which
            // is why that method clears the flag only after every value has been loaded.
            if (componet instanceof JTextComponent) {
                ((JTextComponent) componet).getDocument().addDocumentListener(new DocumentListener() {
                    @Override
                    public void removeUpdate(DocumentEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                    @Override
                    public void insertUpdate(DocumentEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                    @Override
                    public void changedUpdate(DocumentEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                });
            } else if (componet instanceof JComboBox) {
                ((JComboBox) componet).addItemListener(new ItemListener() {
                    // ItemListener fires for both DESELECTED and SELECTED, so one combo change
                    // raises the flag twice with the same result.
                    public void itemStateChanged(ItemEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                });
            } else if (componet instanceof JCheckBox) {
                ((JCheckBox) componet).addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent event) {
                        changGuiParasChanged = true;
                        yingYongBtn.setEnabled(true);
                    }
                });
            }
        }
        // Editing the name keeps the pinyin and stroke fields in step with it. Those setText calls
        // fire the fields' own change listeners as well.
        final JTextField tfMing = (JTextField) paraCaiPingName.getComponent();
        final JTextField tfPingYing = (JTextField) paraPingYing.getComponent();
        final JTextField tfBiHua=(JTextField)paraBiHua.getComponent();
        tfMing.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                upgSpell();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                upgSpell();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                upgSpell();
            }
            private void upgSpell() {
                try {
                    // The pinyin initials are regenerated from the whole name on every edit,
                    // replacing whatever was typed into the pinyin field.
                    String pingYing = PopDlgBase.converterToFirstSpell(tfMing.getText());
                    tfPingYing.setText(pingYing);
                    
                    // quotes are doubled so the name stays a SQL string literal
                    String sql=String.format("SELECT REPLACE([dbo].GetFirstStroke('%s'),'0','')",
                            tfMing.getText().replace("'", "''"));
                    // A query runs on each name edit, inside the listener call. Its result is cast
                    // to String and written into the stroke field.
                    tfBiHua.setText((String)dspDlg.executeSqlRetObj(sql));
                } catch (Exception e) {
                    // Any failure, whether the query itself or the cast, blanks the stroke field
                    // instead of leaving an older value beside a changed name.
                    tfBiHua.setText("");
                }
            }
        });
        
        //add 图片编辑
        panelForFoodImg = new JImagePane();
        panelForFoodImg.setImageDisplayMode("Centre");
        JPanel imgWrapPane=new JPanel(new BorderLayout());
        // The image area keeps a fixed 250 by 180 box inside its titled border, whatever the size
        // of the chosen picture.
        PopDlgBase.fixSize(imgWrapPane, new Dimension(250, 180));
        imgWrapPane.setBorder(BorderFactory.createTitledBorder(getMessage("ModCaiPingDlg.caipintupian")));
        imgWrapPane.add(panelForFoodImg,BorderLayout.CENTER);
        // Pressing on the image opens the file chooser in mousAdap, the only way to pick a new
        // photo.
        panelForFoodImg.addMouseListener(mousAdap);       
        
        // Check boxes on the left and the photo on the right share one row below the text inputs.
        JPanel checkAndImgPane=new JPanel(new GridLayout(1, 2));
        checkAndImgPane.add(crtAttrCheckPane());
        checkAndImgPane.add(imgWrapPane);
        
        JPanel centerPane=new JPanel(new BorderLayout());
        centerPane.add(crtAttrInputPane(),BorderLayout.CENTER);
        centerPane.add(checkAndImgPane,BorderLayout.SOUTH);
        
        JPanel changGuiPanel=new JPanel();
        changGuiPanel.setLayout(new BorderLayout());
        changGuiPanel.add(centerPane,BorderLayout.CENTER);
        // The three description inputs run along the bottom of the general tab.
        changGuiPanel.add(crtJianJiePane(),BorderLayout.SOUTH);        
        return changGuiPanel;
    }
    
    private JImagePane panelForFoodImg;
    
    private void reflashPanelForFoodImg(String foodID) {
        // The ID is captured when the load starts, so done() can tell whether the dialog has since
        // moved to another dish.
        final String curFoodID = foodID;
        new SwingWorker<Void, Void>() {
            private byte[] photo;
            private boolean loadFailed = false;

            /* @see javax.swing.SwingWorker#doInBackground() */
            @Override
            protected Void doInBackground() throws Exception {
                // A failed query is only logged. The image is cleared, and saving then leaves the
                // stored photo as it is.
                try {
                    // The query returns the Picture column, cast straight to a byte array. A
                    // missing row gives null.
                    photo = (byte[]) findPhotoByteArray(curFoodID);
                    if (photo == null) {
                        // No stored photo: photo stays null and loadFailed stays false, so done()
                        // clears the image and a later save deletes the photo row unless a file
                        // was chosen.
                        return null;
                    }
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    loadFailed = true;
                }
                return null;
            }
            
            /* @see javax.swing.SwingWorker#done() */
            @Override
            protected void done() {
                // Results for a dish the dialog has left are dropped. Example: loading starts for
                // "101", the down button switches to "102" before it finishes; done() sees "101"
                // differs from "102" and returns, leaving 102's own load to set the image.
                if(!curFoodID.equals(caiPing.getCaiPingID())){
                    return;
                }
                // The loaded bytes replace any file chosen earlier, so what gets saved matches
                // what is shown for this dish.
                curPhotoBinary=photo;
                photoLoadFailed=loadFailed;
               
                if (photo != null) {              
                    // The bytes are decoded through ImageIcon and scaled to the panel before being
                    // shown.
                    panelForFoodImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(panelForFoodImg, new ImageIcon(photo).getImage()));
                } else {
                    panelForFoodImg.setBackgroundImage(null);
                }
            }

            private Object findPhotoByteArray(String foodID) {
                String sql = "\n";
                sql += "SELECT Picture\n";
                sql += "FROM MN_Photo\n";
                // Photos are keyed by the pair of Type and ID; updataFoodImg looks them up with
                // the same pair.
                sql += String.format("WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, sqlText(foodID));

                return spring.executeSqlRetObj(sql);
            }
        }.execute();

    }
    
    
    
    private JPanel crtAttrInputPane() {
        // Inputs are grouped three to a row, each group ending with addLn; paraDiXBeiBanJia comes
        // last, on a row of its own.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(2, 0, 2, 0));
        
        // first line
        pb.add(paraCaiPingID.getContentPanel());
        pb.add(paraCaiPingName.getContentPanel());
        pb.addLn(paraMoRenDanWei.getContentPanel());
        pb.add(paraJiaGe.getContentPanel());
        
        //
        pb.add(paraName2.getContentPanel());
        pb.addLn(paraKGBiLv.getContentPanel());
        
        //scond line
        pb.add(paraXiaoLei.getContentPanel());
        pb.add(paraName3.getContentPanel());
        pb.addLn(paraUnit2.getContentPanel());
        
        
        pb.add(paraChengBenJia.getContentPanel());
        pb.add(paraBiHua.getContentPanel());
        pb.addLn(paraUnit3.getContentPanel());
        
        // third line
        pb.add(paraXSTC.getContentPanel());
        pb.add(paraPingYing.getContentPanel());
        pb.addLn(paraFuZhuID.getContentPanel());
        
        
        pb.add(paraBuMenTiCheng.getContentPanel());
        pb.add(paraBieMing.getContentPanel());
        pb.addLn(paraBaoZhiQi.getContentPanel());
        
        //new
        pb.add(paraTiChengPercent.getContentPanel());
        pb.add(paraBiXuanZuoFaGeShu.getContentPanel());
        pb.addLn(paraXianDianShuLiang.getContentPanel());
        pb.add(paraYuJingShuLiang.getContentPanel());
        pb.add(paraDianCaiAnShuLiangChu.getContentPanel());
        pb.addLn(paraDelayPrintMinute.getContentPanel());
        pb.add(paraDiXBeiBanJia.getContentPanel());
        
        
        JPanel paneFoodAttrInput = new JPanel();        
        // The builder places everything only when doLayout is given the target panel.
        pb.doLayout(paneFoodAttrInput);
        return  paneFoodAttrInput;
    }
    
    private JPanel crtAttrCheckPane(){
        // Eight rows by two columns give sixteen cells, exactly the sixteen check paras added
        // below. GridLayout fills row by row, so consecutive adds become left and right pairs.
        JPanel paneFoodAttrCheck=new JPanel(new GridLayout(8, 2, 2, 2));
        paneFoodAttrCheck.setBorder(BorderFactory.createTitledBorder(getMessage("ModCaiPingDlg.kepeizhixiang")));
        // add check paras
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
        paneFoodAttrCheck.add(paraDanWeiBuJiFei.getContentPanel());
        
        return paneFoodAttrCheck;
    }
    
    private JPanel crtJianJiePane(){
        // add 简介               
        JComponent jianJie=paraCaiPingJianJie.getComponent();
        // Only each description's input component goes into the pane. Its label text is reused as
        // the titled border instead.
        jianJie.setBorder(BorderFactory.createTitledBorder(paraCaiPingJianJie.getLabel().getText()));
        
        JComponent jianJie2=paraCaiPingJianJie2.getComponent();
        jianJie2.setBorder(BorderFactory.createTitledBorder(paraCaiPingJianJie2.getLabel().getText()));
        
        
        JComponent jianJie3=paraCaiPingJianJie3.getComponent();
        jianJie3.setBorder(BorderFactory.createTitledBorder(paraCaiPingJianJie3.getLabel().getText()));
        
        JPanel paneJianJie=new JPanel(new GridLayout(1, 3));
        // The description row gets a fixed height of 125.
        PopDlgBase.fixSize(paneJianJie,new Dimension(0, 125));
        paneJianJie.add(jianJie);
        paneJianJie.add(jianJie2);
        paneJianJie.add(jianJie3);
        
        return paneJianJie;
    }
    
    /*************************************************************************/
    /*                             danWeiJiaGe Panel                         */
    /*************************************************************************/
    private JPanel createDanWeiJiaGePanel(){
        // While the dialog is being built caiPing may still be null; setBeanInstane passes the
        // real bean later.
        dwjgPane=new DanWeiJiaGePanel();
        dwjgPane.setCaiPing(caiPing);
        // The shared listener lets this panel lock navigation and dialog buttons while it is
        // editing.
        dwjgPane.setOperLister(operListener);
        return (JPanel)dwjgPane.init();
    }
    
    // 监听DanWeiJiaGePanel的编辑状态。
    TabPaneContentBase.OperationListener operListener=new TabPaneContentBase.OperationListener() {
        @Override
        public void changeStatus(boolean bEdit) {
            // bEdit true means a sub-panel is editing. Navigation and the dialog buttons are then
            // disabled, so the bean cannot change under an open edit.
            setBtnStation(bEdit);                
        }
    };
    
    private void setBtnStation(boolean bEdit){
        // The up and down buttons switch beans, so they are locked during a sub-panel edit.
        shangBtn.setEnabled(!bEdit);
        xiaBtn.setEnabled(!bEdit);
        
        queDingBtn.setEnabled(!bEdit);
        quXiaoBtn.setEnabled(!bEdit);
        // Apply comes back only if general fields are also unsaved; the same rule closes
        // setTaoCanBtnStatus.
        yingYongBtn.setEnabled(!bEdit && changGuiParasChanged);
    }
    
    private JPanel createShangXiaBtnPanel(){
        logger.trace("enter");
        JPanel shangXiaBtnPanel=new JPanel();
        shangBtn=new JButton(new ShangAction());
        shangBtn.setIcon(createImageIcon("common/up.gif"));
        xiaBtn=new JButton(new XiaAction());
        xiaBtn.setIcon(createImageIcon("common/down.gif"));
        
        // Both navigation buttons are fixed at 32 by 32, which fits the icons.
        fixSize(shangBtn, new Dimension(32, 32));
        fixSize(xiaBtn, new Dimension(32, 32));
        
        PanelBuilder pb=new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.addLn(shangBtn);
        pb.addLn(xiaBtn);   
        pb.doLayout(shangXiaBtnPanel);
        return shangXiaBtnPanel;
    }
    
    /*************************************************************************/
    /*                             wuPing Panel                              */
    /*************************************************************************/
    private JPanel createWuPingPanel(){
        // This panel also needs the base dialog's getIwd value and message source.
        wuPingPane=new CaiPingWuPingPanel(getIwd(), getMessageSource());
        wuPingPane.setCaiPing(caiPing);
        // Same listener as the unit-price panel, so editing either sub-panel locks the dialog the
        // same way.
        wuPingPane.setOperLister(operListener);
        return (JPanel) wuPingPane.init();
    }
    
    /*************************************************************************/
    /*                              taoCan Panel                             */
    /*************************************************************************/
    class JComboBoxCellEditor extends DefaultCellEditor {
        protected JComboBox comboBox;
        
        public JComboBoxCellEditor() {
            super(new JComboBox());
            comboBox = new JComboBox();
        }
        
        /**
         * Returns the comboBox field, not the combo passed to super, and getCellEditorValue reads
         * that same field. Both stay consistent as long as they use the same field.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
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
    
    private JPanel crtTaoCanOperBtnPane() {
        taoCanAddBtn = new JButton(new TaoCanAddAction());
        taoCanRmvBtn = new JButton(new TaoCanRmvAction());
        taoCanSaveBtn = new JButton(new TaoCanSaveAction());
        taoCanEditBtn = new JButton(new TaoCanEditAction());
        taoCanCancelBtn = new JButton(new TaoCanCancelAction());
        
        // button panel
        JPanel taoCanBtnPanel = new JPanel();
        taoCanBtnPanel.setBorder(BorderFactory.createEtchedBorder());
        
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        pb.add(taoCanAddBtn);
        pb.add(taoCanRmvBtn);
        pb.add(taoCanSaveBtn);
        pb.add(taoCanEditBtn);
        pb.add(taoCanCancelBtn);
        // The glue is added after the buttons, which keeps them on the left of the bar.
        pb.addHorizontalGlue();
        pb.doLayout(taoCanBtnPanel);
        
        return taoCanBtnPanel;
    }
    
    private JComponent crtTaoCanTable(){
        taoCanTblModel = new TaoCanTableModel();
        taoCanTable = new CommonTable(taoCanTblModel);
        
        // Only the unit column uses this editor. It builds a new combo for each edit, filled from
        // the dish's unit-price rows.
        DefaultCellEditor cellEditor = new DefaultCellEditor(new JComboBox()){
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, int column) {
                // only deal with danWei, else just use super
                if(column != 2){
                    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                }
                
                final JComboBox tfUnit = new JComboBox();
                final Object[] taoCanObj = taoCanTblData.get(row);
                // Slot 6 holds "" for a row added by TaoCanAddAction before any dish is picked, so
                // there are no units to look up and an empty combo is returned.
                if("".equals(taoCanObj[6])){
                    return tfUnit;
                }
                
                // Slot 6 is the sub-dish PID as an Integer. The row's current unit goes in at
                // index 0; the combo selects the first item added, so editing starts on the
                // current unit.
                List<String> danWeiS = byCaiPIDSearchDanWei((Integer)taoCanObj[6]);
                danWeiS.add(0, (String)taoCanObj[2]);
                for(String strDanWei : danWeiS){
                    tfUnit.addItem(strDanWei);
                }
                
                
                tfUnit.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if(e.getStateChange() != ItemEvent.SELECTED){
                            return;
                        }
                        // The unit is written straight into the row array, because setValueAt
                        // leaves column 2 alone.
                        taoCanObj[2] = tfUnit.getSelectedItem();
                    }
                });
                return tfUnit;
            }
        };
        // Column 2 is the unit column, matching the column 2 check inside the editor.
        taoCanTable.getColumnModel().getColumn(2).setCellEditor(cellEditor);
        
        // caiPing ID editor
        final JTextField tfHao = new JTextField();
        // Typing in the ID cell narrows the candidate list by ID prefix.
        tfHao.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                reflashCaiPingsListByHao(tfHao.getText());
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                reflashCaiPingsListByHao(tfHao.getText());
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                reflashCaiPingsListByHao(tfHao.getText());
            }
        });
        // setValueAt ignores columns 0 and 1, so text typed into these cells only drives the
        // search. A row gets its ID and name when a candidate is double-clicked.
        taoCanTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(tfHao));
        
        final JTextField tfMing = new JTextField();
        tfMing.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                reflashCaiPingsListByMing(tfMing.getText());
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                reflashCaiPingsListByMing(tfMing.getText());
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                reflashCaiPingsListByMing(tfMing.getText());
            }
        });
        // Typing in the name cell searches by name or pinyin substring.
        taoCanTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tfMing));
                
        // table panel
        return new JScrollPane(taoCanTable);
    }
    
    private JComponent crtCaiPingListPane() {
        caiPingSListModel = new DefaultListModel();
        caiPingSList = new JList(caiPingSListModel);
        caiPingSList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        caiPingSList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // if double click with selction, and tablButton is not 'modify',
                // add the cai to table
                if (e.getClickCount() < 2
                        || caiPingSList.getSelectedIndex() == -1
                        || taoCanEditBtn.isEnabled()){
                    return;
                }
                
                // Only edit mode gets here: edit button disabled, a candidate selected, a double
                // click. The candidate fills the first selected table row, and nothing happens
                // without a selected row.
                int[] selectedRows = taoCanTable.getSelectedRows();
                if(selectedRows.length == 0){
                    return;
                }
                int row = selectedRows[0];
                Object[] taoCanObj = taoCanTblData.get(row);
                // caiPingObjs and the list model are filled from the same query result, so the
                // list index picks the matching array [ID, name, default unit, PID].
                Object[] caiPingSub = caiPingObjs.get(caiPingSList.getSelectedIndex());
                
                // Example: candidate ["A01", "Soup", "bowl", 17] turns the row into ["A01",
                // "Soup", "bowl", 1, 1, 0, 17].
                taoCanObj[0] = caiPingSub[0];
                taoCanObj[1] = caiPingSub[1];
                taoCanObj[2] = caiPingSub[2];
                taoCanObj[3] = 1;  // 最小数量
                taoCanObj[4] = 1;  // 最大数量
                taoCanObj[5] = BigDecimal.ZERO;
                taoCanObj[6] = caiPingSub[3]; // caiPingPID
                
                // The model's own fireTableDataChanged puts the selection back on the same row.
                taoCanTblModel.fireTableDataChanged();
            }
        });
        return new JScrollPane(caiPingSList);
    }
    
    private JComponent crtCaiPingOptioinPane() {
        // option panel
        JPanel kxcpPanel = new JPanel(new GridBagLayout());
        fixSize(kxcpPanel, new Dimension(200, 0));
        kxcpPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiLeiDlg.keXuanCaiPing")));

        // cpdl combox
        JLabel cpdlLable = new JLabel(getMessage("DspCaiLeiDlg.cpdlCombox"));
        kxcpPanel.add(cpdlLable, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        cpdlCombox = new JComboBox();
        fixSize(cpdlCombox, new Dimension(50, 25));
        kxcpPanel.add(cpdlCombox, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        // A new big-category choice reloads the small categories, which in turn reload the
        // candidate list.
        cpdlCombox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                reflashCPXL();
            }
        });
        
        // cpxl combox
        JLabel cpxlLable = new JLabel(getMessage("DspCaiLeiDlg.cpxlCombox"));
        kxcpPanel.add(cpxlLable, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        cpxlCombox = new JComboBox();
        fixSize(cpxlCombox, new Dimension(50, 25));
        kxcpPanel.add(cpxlCombox, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        // Each item event, whether selection or deselection, runs a new list query for the current
        // small category.
        cpxlCombox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                reflashCaiPingsListByLeiBei();
            }
        });
        
        // 查询
        JLabel cpcxLable = new JLabel(getMessage("DspWL_FoodPage.foodSerach"));
        kxcpPanel.add(cpcxLable, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        final JTextField cpcxField = new JTextField();
        fixSize(cpcxField, new Dimension(50, 25));
        kxcpPanel.add(cpcxField, new GridBagConstraints(1, 2, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        cpcxField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent event) {
                refreshList();
            }

            @Override
            public void insertUpdate(DocumentEvent event) {
                refreshList();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                refreshList();
            }
            private void refreshList(){
                // Quotes are doubled to keep the text inside the SQL literals. Example: "ab" gives
                // CaiPingName LIKE '%ab%' OR PingYing LIKE '%ab%' OR CaiPingID LIKE 'ab%', each %%
                // in the format becoming one %. The dish being edited is left out.
                String text = cpcxField.getText().replace("'", "''");
                String restriction = String.format(
                        " WHERE CaiPingID != '%s' AND (CaiPingName LIKE '%%%s%%' OR PingYing LIKE '%%%s%%' OR CaiPingID LIKE '%s%%')",
                        sqlText(caiPing.getCaiPingID()), text, text, text);
                reflashCaiPingsList(restriction);
            }
        });
        
        // 菜品list
        kxcpPanel.add(crtCaiPingListPane(), 
                new GridBagConstraints(0, 3, 2, 1, 1, 1,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        
        return kxcpPanel;
    }
    
    private JPanel createTaoCanPanel() {
        // center panel
        JPanel caiPingAndTaoCanPanel = new JPanel(new BorderLayout());
        // The set-meal table fills the centre; candidate filters and the list sit on the right.
        caiPingAndTaoCanPanel.add(crtTaoCanTable(), BorderLayout.CENTER);
        caiPingAndTaoCanPanel.add(crtCaiPingOptioinPane(), BorderLayout.EAST);
        
        // All panel
        JPanel taoCanPanel = new JPanel(new BorderLayout());
        taoCanPanel.add(crtTaoCanOperBtnPane(), BorderLayout.NORTH);
        taoCanPanel.add(caiPingAndTaoCanPanel, BorderLayout.CENTER);
        
        return taoCanPanel;
    }
    
    private void reflashCPDL(){        
        new SwingWorker<Void, Void>() {
            List<String> names;
            /* @see javax.swing.SwingWorker#doInBackground() */
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT CaiPingDaiLeiName\n";
                    sql += "FROM CaiPingDaiLei\n";
                    sql += "ORDER BY CaiPingDaiLeiID ASC\n";
                    
                    // Big-category names ordered by ID. On failure the list is empty, so done()
                    // still runs on a non-null list.
                    names = SpringContextAdapter.getInstance().executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    names = new Vector<String>();
                }
                return null;
            }

            /* @see javax.swing.SwingWorker#done() */
            @Override
            protected void done() {
                // add data to view model
                cpdlCombox.removeAllItems();
                for(String name : names){
                    cpdlCombox.addItem(name);
                }
                
                // Small categories are reloaded after the big-category combo is refilled, so the
                // query sees the new selection.
                reflashCPXL();
            }
        }.execute();      
    }
    
    private void reflashCPXL(){
        // The selection is read before the worker starts, so the query uses the value chosen when
        // it was triggered.
        final String dlName = (String)cpdlCombox.getSelectedItem();
        
        new SwingWorker<Void, Void>() {
            List<String> names;
            /* @see javax.swing.SwingWorker#doInBackground() */
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT xl.CaiPingXiaoLeiName\n";
                    sql += "FROM CaiPingXiaoLei xl\n";
                    sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                    // An empty big-category combo gives a null selection, which is matched with IS
                    // NULL rather than a quoted literal.
                    if(dlName == null){
                        sql += "WHERE dl.CaiPingDaiLeiName IS NULL\n";
                    }else{
                        sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", sqlText(dlName));
                    }
                    
                    sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
                    
                    names = SpringContextAdapter.getInstance().executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    names = new Vector<String>();
                }
                return null;
            }

            /* @see javax.swing.SwingWorker#done() */
            @Override
            protected void done() {
                // add data to view model
                cpxlCombox.removeAllItems();
                for(String name : names){
                    cpxlCombox.addItem(name);
                }
                
                // Refilling the small categories also refreshes the candidate list for the new
                // selection.
                reflashCaiPingsListByLeiBei();
            }
        }.execute();
    }
    
    private List<String> byCaiPIDSearchDanWei(Integer pid){
        String sql = "";
        sql += "SELECT DanWeiMing FROM CPDanWeiJiaGe \n";
        // A null pid is formatted as the text null. The caller inserts at index 0 of the returned
        // list, so the list must allow insertion.
        sql += String.format("WHERE CaiP = %d \n", pid);
        return dspDlg.executeSqlRetList(sql);
    }
    
    private void reflashAll(){
        // General fields first, then the two sub-panels with their edit buttons reset, then the
        // set-meal table, which loads in the background.
        reflashChangGuiPanel();
        
        dwjgPane.refresh();
        dwjgPane.setBtnStatus(false);
        
        wuPingPane.refresh();
        wuPingPane.setBtnStatus(false);
        
        reflashTaoCanPanel();
    }
    
    private void reflashChangGuiPanel() {
        // title
        String title = getMessageSource().getMessage("ModBeanBaseDlg.title",
                new String[] { obj.getDspName() });
        // Example: base title "Edit dish" and name "Soup" give "Edit dish: Soup".
        title = String.format("%s: %s", title, caiPing.getCaiPingName());
        setTitle(title);

        
        // ID and small category can be edited only when their attributes allow it. The other
        // fields stay as they are.
        paraCaiPingID.setEnabled(paraCaiPingID.getAttr().getCanBeMod());
        paraXiaoLei.setEnabled(paraXiaoLei.getAttr().getCanBeMod());
        
        // First layer -- load data
        paraCaiPingID.setValue(caiPing.getCaiPingID());
        paraCaiPingName.setValue(caiPing.getCaiPingName());
        paraFuZhuID.setValue(caiPing.getFuZhuID());
        paraXiaoLei.setValue(caiPing.getXiaoLei());
        // The pinyin is loaded after the name, because setting the name regenerates the pinyin and
        // stroke. Loading them later puts the stored values back; paraBiHua is likewise loaded
        // after the name.
        paraPingYing.setValue(caiPing.getPingYing());

        paraMoRenDanWei.setValue(caiPing.getMoRenDanWei());
        paraKGBiLv.setValue(caiPing.getKGBiLv());
        paraJiaGe.setValue(caiPing.getJiaGe());
        // A non-zero old price overrides the current price in the field. Example: JiaGe 12 and
        // OldJiaGe 15 show 15; with OldJiaGe null or 0 the field shows 12.
        if (caiPing.getOldJiaGe() != null
                && caiPing.getOldJiaGe().compareTo(BigDecimal.ZERO) != 0) {
            paraJiaGe.setValue(caiPing.getOldJiaGe());
        }
        paraYaoFenDan.setValue(caiPing.getYaoFenDan());

        paraBuMenTiCheng.setValue(caiPing.getBuMenTiCheng());
        paraBieMing.setValue(caiPing.getBieMing());
        paraChengBenJia.setValue(caiPing.getChengBengJia());
        paraShiJia.setValue(caiPing.getShiJia());
        paraYinCan.setValue(caiPing.getYinCan());

        paraShuFuWuFei.setValue(caiPing.getShuFuWuFei());
        paraCangYuJiFeng.setValue(caiPing.getCangYuJiFeng());
        paraQueRenShuLiang.setValue(caiPing.getXueYaoQueRenShuLiang());
        paraPeiCai.setValue(caiPing.getPeiCai());
        paraCanYiZDXF.setValue(caiPing.getCanYiZuiDiXiaoFei());
        paraCanModName.setValue(caiPing.getCanModName());
        paraRenDian.setValue(caiPing.getRenDian());
        paraXSTC.setValue(caiPing.getXiaoShouTiCheng());
        
        paraBiHua.setValue(caiPing.getBiHua());
        paraName2.setValue(caiPing.getCaiPingName2());
        paraName3.setValue(caiPing.getCaiPingName3());
        paraUnit2.setValue(caiPing.getMoRenDanWei2());
        paraUnit3.setValue(caiPing.getMoRenDanWei3());
        paraYinCanInPad.setValue(caiPing.getYinCanInPad());
        
        paraCaiPingJianJie.setValue(caiPing.getJianJie());
        paraCaiPingJianJie2.setValue(caiPing.getJianJie2());
        paraCaiPingJianJie3.setValue(caiPing.getJianJie3());        
        paraInManyPadPage.setValue(caiPing.getInManyPadPage());
        paraAutoSale.setValue(caiPing.getAutoSale());
        paraAutoSaleByOther.setValue(caiPing.getAutoSaleByOther());
        
        paraIsTiChengPer.setValue(caiPing.getIsTiChengPer());
        paraDanWeiBuJiFei.setValue(caiPing.getDanWeiBuJiFei());
        
        paraBaoZhiQi.setValue(caiPing.getBaoZhiQi());
        paraTiChengPercent.setValue(caiPing.getTiChengPercent());
        paraBiXuanZuoFaGeShu.setValue(caiPing.getBiXuanZuoFaGeShu());
        paraXianDianShuLiang.setValue(caiPing.getXianDianShuLiang());
        paraYuJingShuLiang.setValue(caiPing.getYuJingShuLiang());
        paraDianCaiAnShuLiangChu.setValue(caiPing.getDianCaiAnShuLiangChu());
        
        paraDelayPrintMinute.setValue(caiPing.getDelayPrintMinute());
        paraDiXBeiBanJia.setValue(caiPing.getDiXBeiBanJia());
        
        // Second layer -- dependent on first layer data & paras
        // reflash photo panel
        reflashPanelForFoodImg(caiPing.getCaiPingID());
        
        // reflash btnStation
        changGuiParasChanged = false;
        // Cleared only after every setValue, because each of them fires the change listeners. The
        // photo load that was just started does not touch the flag.
        yingYongBtn.setEnabled(false);
    }

    /**
     * Returns false when a required field is null, the remote service answers with a non-200
     * status, or the general-data upload throws. In every other case it runs to the end and
     * returns true.
     */
    protected Boolean SaveChangGuiData() {
        logger.trace("enter");
        // First layer -- verify data
        // check not null paras
        for (ParaForInputBase para : notNullParas) {
            // Only null is rejected here; whether an empty input reads as null depends on the
            // para.
            if (para.getValue() == null) {
                JOptionPane
                        .showMessageDialog(getContentPane(), 
                                getMessageSource().getMessage(
                                        "ModCaiPingDlg.notNullPara",
                                        new String[] { para.getAttr().getDspName() }), 
                                getMessage("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // First layer -- save date
        caiPing.setCaiPingID((String) paraCaiPingID.getValue());
        caiPing.setCaiPingName((String) paraCaiPingName.getValue());
        caiPing.setFuZhuID((String) paraFuZhuID.getValue());
        // Each cast expects the para's value type: CaiPingXiaoLei here, BigDecimal, Boolean or
        // Integer below. A para returning another type throws ClassCastException.
        caiPing.setXiaoLei((CaiPingXiaoLei) paraXiaoLei.getValue());
        caiPing.setPingYing((String) paraPingYing.getValue());
        caiPing.setMoRenDanWei((String) paraMoRenDanWei.getValue());

        caiPing.setKGBiLv((BigDecimal) paraKGBiLv.getValue());
        caiPing.setJiaGe((BigDecimal) paraJiaGe.getValue());
        // The old price is set to the same value as the price, so a reload afterwards shows the
        // number just saved.
        caiPing.setOldJiaGe((BigDecimal) paraJiaGe.getValue());
        caiPing.setYaoFenDan((Boolean) paraYaoFenDan.getValue());
        caiPing.setBuMenTiCheng((BigDecimal) paraBuMenTiCheng.getValue());

        caiPing.setBieMing((String) paraBieMing.getValue());
        caiPing.setChengBengJia((BigDecimal) paraChengBenJia.getValue());
        caiPing.setShiJia((Boolean) paraShiJia.getValue());
        caiPing.setYinCan((Boolean) paraYinCan.getValue());
        caiPing.setShuFuWuFei((Boolean) paraShuFuWuFei.getValue());

        caiPing.setCangYuJiFeng((Boolean) paraCangYuJiFeng.getValue());
        caiPing.setXueYaoQueRenShuLiang((Boolean) paraQueRenShuLiang.getValue());
        caiPing.setPeiCai((Boolean) paraPeiCai.getValue());
        caiPing.setCanYiZuiDiXiaoFei((Boolean) paraCanYiZDXF.getValue());
        caiPing.setCanModName((Boolean) paraCanModName.getValue());
        caiPing.setRenDian((Boolean) paraRenDian.getValue());
        caiPing.setXiaoShouTiCheng((BigDecimal) paraXSTC.getValue());
        
        caiPing.setBiHua((String) paraBiHua.getValue());
        caiPing.setCaiPingName2((String) paraName2.getValue());
        caiPing.setCaiPingName3((String) paraName3.getValue());
        caiPing.setMoRenDanWei2((String) paraUnit2.getValue());
        caiPing.setMoRenDanWei3((String) paraUnit3.getValue());
        caiPing.setYinCanInPad((Boolean) paraYinCanInPad.getValue());
        
        caiPing.setJianJie((String)paraCaiPingJianJie.getValue());
        caiPing.setJianJie2((String)paraCaiPingJianJie2.getValue());
        caiPing.setJianJie3((String)paraCaiPingJianJie3.getValue());
        caiPing.setInManyPadPage((Boolean)paraInManyPadPage.getValue());
        caiPing.setAutoSale((Boolean)paraAutoSale.getValue());
        caiPing.setAutoSaleByOther((Boolean)paraAutoSaleByOther.getValue());
        
        caiPing.setIsTiChengPer((Boolean)paraIsTiChengPer.getValue());
        caiPing.setDanWeiBuJiFei((Boolean)paraDanWeiBuJiFei.getValue());
        
        // Shelf life and required-option count are Integers; the quantity fields just below are
        // BigDecimals.
        caiPing.setBaoZhiQi((Integer)paraBaoZhiQi.getValue());
        caiPing.setTiChengPercent((BigDecimal)paraTiChengPercent.getValue());
        
        caiPing.setBiXuanZuoFaGeShu((Integer)paraBiXuanZuoFaGeShu.getValue());
        caiPing.setXianDianShuLiang((BigDecimal)paraXianDianShuLiang.getValue());
        caiPing.setYuJingShuLiang((BigDecimal)paraYuJingShuLiang.getValue());
        caiPing.setDianCaiAnShuLiangChu((Boolean)paraDianCaiAnShuLiangChu.getValue());
        
        caiPing.setDelayPrintMinute((BigDecimal)paraDelayPrintMinute.getValue());
        
        caiPing.setDiXBeiBanJia((Integer)paraDiXBeiBanJia.getValue());
        
        // Each branch below saves locally; a branch shop whose dishes are synchronized saves only
        // after the remote service accepts. A return of false keeps the dialog open and skips the
        // photo, goods and refresh steps.
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        // With Sam.isLianSuo set and a shop ID configured, GlobalFunctions.isZongBu picks between
        // the two paths below. Otherwise the bean is only saved locally.
        if (Sam.isLianSuo && shopID != null && !"".equals(shopID)) {
            if (GlobalFunctions.isZongBu(shopID)) {
                // saveOrUpdate returns the record's identifier. It is cast to Integer and
                // registered for upload under the class name and that name with "Upg" appended,
                // for example CaiPing and CaiPingUpg.
                Object oid=spring.saveOrUpdate(caiPing);
                String className=caiPing.getClass().getSimpleName();
                if(GlobalFunctions.isNeedToUpg(className)){
                    String classNameUpg=String.format("%sUpg", className);
                    
                    Integer  pid=(Integer)oid;
                    GlobalFunctions.insForUpg(className, classNameUpg, pid);
                }
            } else {
                String className=caiPing.getClass().getSimpleName();
                if (GlobalFunctions.isNeedToUpg(className)) {
                    // Other shops send the bean as JSON and save locally only after the remote
                    // service answers; classes that need no upload are saved directly.
                    CardHttpClient client = new CardHttpClient();
                    JSONObject json = new JSONObject();
                    try {
                        // 将 Bean 转化为 JsonArray
                        JSONObject jsonTb = new JSONObject();
                        jsonTb = GlobalFunctions.getJsonByBean(caiPing);
                        
                        // The request carries a command, the shop ID, the bean's JSON under Zlxgs
                        // and the table name.
                        json.put("Cmd", "FDQQXGZL");
                        json.put("ShopID", shopID);
                        json.put("Zlxgs", jsonTb);
                        json.put("TblName", className);
                        
                        String entityBody = json.toString();
                        String rpCode = "";
                        JSONObject resposeJson = null;
                        // 上传到集团，须保证集团运行成功。
                        HttpResponse response = client.makeRequest(entityBody);
                        // 如果集团服务未运行，则不让保存成功。
                        StatusLine status = response.getStatusLine();
                        // The status is checked before the body is read, so a non-200 response
                        // says the server could not be reached and returns.
                        if (status.getStatusCode() != HttpStatus.SC_OK) {
                            // 集团服务未运行。无法传输数据到集团。
                            JOptionPane.showMessageDialog(getOwner(), getMessage("WebConnFailTips"));
                            return false;
                        } else {
                            HttpEntity responseEntity = response.getEntity();
                            if (responseEntity != null) {
                                BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                String responseBody = EntityUtils.toString(entity);
                                resposeJson = new JSONObject(responseBody);
                                // A body without "Code" throws here and lands in the catch, which
                                // shows a message and returns false.
                                rpCode = resposeJson.getString("Code");
                                if (resposeJson != null) {
                                    // Only code "1" saves the bean locally. Code "0" shows the
                                    // server's Detail text, and in both cases the method goes on.
                                    if ("1".equals(rpCode)) {
                                        spring.saveOrUpdate(caiPing);
                                    } else if ("0".equals(rpCode)) {
                                        JOptionPane.showMessageDialog(getOwner(), 
                                                resposeJson.getString("Detail"));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Covers JSON building, the request itself and parsing the reply alike,
                        // each ending with the same connection message.
                        logger.error(StackTraceToString.getExceptionTrace(e));
                        String strMsg = getMessage("WebConnFailTips");
                        JOptionPane.showMessageDialog(getOwner(), strMsg);
                        return false;
                    }
                } else {
                    spring.saveOrUpdate(caiPing);
                }
            }
        } else {
            spring.saveOrUpdate(caiPing);
        }
        
        // Second layer -- save photo
        // save photo
        if (!photoLoadFailed)
            updataFoodImg((String)paraCaiPingID.getValue(),fileName,curPhotoBinary);
        
        // Third layer -- add goods for the CaiPing if AutoSale is checked
        if (caiPing.getAutoSale()) {
            // Same three-way choice as the save. Head office, non-chain mode and classes with no
            // upload call AddCaiPingDlg.addCaiRefGood directly.
            if (Sam.isLianSuo && shopID != null && !"".equals(shopID)) {
                if (GlobalFunctions.isZongBu(shopID)) {
                    AddCaiPingDlg.addCaiRefGood(caiPing);
                } else {
                    String className=caiPing.getClass().getSimpleName();
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        CardHttpClient client = new CardHttpClient();
                        JSONObject json = new JSONObject();
                        try {
                            // 将 Bean 转化为 JsonArray
                            JSONObject jsonTb = new JSONObject();
                            jsonTb = GlobalFunctions.getJsonByBean(caiPing);
                            
                            json.put("Cmd", "FDQQXGCPZDXSCK");
                            json.put("ShopID", shopID);
                            json.put("Zlxgs", jsonTb);
                            json.put("TblName", className);
                            
                            String entityBody = json.toString();
                            String rpCode = "";
                            JSONObject resposeJson = null;
                            // 上传到集团，须保证集团运行成功。
                            HttpResponse response = client.makeRequest(entityBody);
                            // 如果集团服务未运行，则不让保存成功。
                            StatusLine status = response.getStatusLine();
                            // By now the bean and the photo are already stored, so false here only
                            // skips the goods refresh, the flag reset and the display refresh.
                            if(status.getStatusCode() !=HttpStatus.SC_OK){
                                // 集团服务未运行。无法传输数据到集团。
                                JOptionPane.showMessageDialog(getOwner(), getMessage("WebConnFailTips"));
                                return false;
                            }else{
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null) {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);       
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if(resposeJson != null){
                                        // Code "1" needs no local action on this path.
                                        if ("1".equals(rpCode)) {
                                            
                                        } else if ("0".equals(rpCode)) {
                                            JOptionPane.showMessageDialog(getOwner(), 
                                                    resposeJson.getString("Detail"));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Unlike the save above, this catch does not return, so the method
                            // goes on and returns true.
                            logger.error(StackTraceToString.getExceptionTrace(e));
                            String strMsg = getMessage("WebConnFailTips");
                            JOptionPane.showMessageDialog(getOwner(), strMsg);                       
                        }
                    } else {
                        AddCaiPingDlg.addCaiRefGood(caiPing);
                    }
                }
            } else {
                AddCaiPingDlg.addCaiRefGood(caiPing);
            }
            // auto refresh.
            wuPingPane.refresh();
        }

        // Fourth layer -- reflash btnStation
        changGuiParasChanged = false;        
        // Cleared only after a save that reached this point; every early return leaves apply
        // enabled.
        yingYongBtn.setEnabled(false);
        
        // reflash dspDlg
        getDspDlg().tableModel.reflash();
        // The display dialog's table is reloaded and the bean reselected, so the up and down
        // buttons start from the right row.
        getDspDlg().setSelectedBean(caiPing);
        return true;
    }
    
    /**
     * @param caiPID
     */
    public boolean isHaveAutoSale(Integer caiPID){
         // Counts consumption rows whose dish maps through CaiPYiWuP to goods and whose auto-sale
         // warehouse exists; true when at least one matches.
         String sql="";
         sql+="SELECT COUNT(*)\n";
         sql+="FROM XiaoFeiCaiPingEx xfcp\n";
         sql+="INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
         sql+="INNER JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID\n";
         
         sql+="INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
         sql+="INNER JOIN CaiPYiWuP cpwp ON cpwp.CaiP = cp.PID\n";
         sql+="INNER JOIN Goods wp ON cpwp.Wup = wp.PID\n";
         sql+=String.format("WHERE cp.PID = %d\n", caiPID);
         // The count comes back as an Object and is cast to Integer before the comparison.
         if((Integer)spring.executeSqlRetObj(sql)>0){
             return true;
         }        
         return false;
    }
    
    /**
     * 更新菜品图片
     * @param caiID
     * @param fileName
     * @param imgFileContent
     */
    private void updataFoodImg(String caiID,String fileName,byte[] imgFileContent){
        // Null content deletes the stored photo for this ID and returns. curPhotoBinary is null
        // when the dish had no photo and none was chosen, so saving then removes the photo
        // row. The caller passes the ID from the field, which may have just been changed.
        if (imgFileContent == null) {
            String sql = "";
            sql += "DELETE FROM MN_Photo\n";
            sql += "WHERE Type = 'CP'\n";
            sql += String.format("      AND ID = '%s'\n", sqlText(caiID));

            spring.executeUpdateSql(sql);
            return;
        }

        // 根据菜品ID，Type的组合进行数据库查询
        String whereSql = String.format("WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, sqlText(caiID));
        // An existing row for this type and ID is updated instead of adding a second one.
        MN_Photo photo = (MN_Photo) spring.loadBean(MN_Photo.class.getSimpleName(), whereSql);
        if (photo == null) {
            photo = new MN_Photo();
        }

        // 对图片进行定义
        photo.setType(PhotoType.CP);
        photo.setID(caiID);
        photo.setName(fileName);
        if (imgFileContent == null) {
            photo.setPicture(null);
        } else {
            // The bytes are wrapped in a Hibernate Blob for the Picture column.
            photo.setPicture(Hibernate.createBlob(imgFileContent));
        }
        // Both flags are cleared on every photo save, new or updated.
        photo.setUpged(false);
        photo.setUpgedWX(false);

        // 数据库操作
        spring.saveOrUpdate(photo);
    }
    
    private class ShangAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // 如果数据的确进行了修改，先保存一下。
            if (changGuiParasChanged) {
                // Yes clicks apply, which runs its action synchronously before moving; No moves
                // on, and the new bean overwrites the unsaved edits; Cancel stays. Closing the box
                // returns CLOSED_OPTION, which is neither YES nor CANCEL, so it acts like No.
                Integer iRet = JOptionPane.showConfirmDialog(getContentPane(),
                        getMessage("ShiFuoBaoCun"), getMessage("Tips"),
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // 是
                if (JOptionPane.YES_OPTION == iRet) {
                    yingYongBtn.doClick();
                } else // 取消
                if (JOptionPane.CANCEL_OPTION == iRet) {
                    return;
                }
            }
            
            JTable table=getDspDlg().table;
            BeanDataModel tableModel=getDspDlg().tableModel;
            // 根据选择栏位置，到数据模型中取该记录的资料。
            int curRow = table.getSelectedRows()[0];

            // Row 0 has nothing above it, so a message is shown and the bean stays.
            if (curRow == 0) {
                JOptionPane.showMessageDialog(getContentPane(),
                        getMessage("ModBeanBaseDlg.preBtn.error"), getMessage("Tips"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            // 否则从经由tableModel，找到前一个bean，作为当前修改的bean
            curRow -= 1;
            // The bean comes from the display dialog's model by row index, and setBeanInstane
            // reloads every tab for it.
            setBeanInstane(tableModel.getBeanInstance(curRow));
            // The table selection follows, so the next press starts from the new row.
            table.setRowSelectionInterval(curRow, curRow);
        }
    }
    private class XiaAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            // Same save prompt as ShangAction, with the same handling of Yes, No, Cancel and
            // closing.
            if(changGuiParasChanged){
                // ask for save
                Integer iRet=JOptionPane.showConfirmDialog(getContentPane(), 
                        getMessage("ShiFuoBaoCun"), 
                        getMessage("Tips"), 
                        JOptionPane.YES_NO_CANCEL_OPTION, 
                        JOptionPane.QUESTION_MESSAGE);
                // yes
                if(JOptionPane.YES_OPTION == iRet){
                    yingYongBtn.doClick();
                }else // cancel
                if(JOptionPane.CANCEL_OPTION == iRet){
                    return;
                }
            }
            JTable table=getDspDlg().table;
            BeanDataModel tableModel=getDspDlg().tableModel;

            int curRow=table.getSelectedRows()[0];
            
            // The last row has nothing below it, so a message is shown and the bean stays.
            if(curRow == tableModel.getRowCount() - 1){
                JOptionPane.showMessageDialog(getContentPane(), 
                        getMessage("ModBeanBaseDlg.nextBtn.error"), 
                        getMessage("Tips"), 
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            curRow += 1;
            setBeanInstane(tableModel.getBeanInstance(curRow));
            table.setRowSelectionInterval(curRow, curRow);
        }
    }

    @Override
    protected Boolean isChangGuiParasChanged() {
        // True after any edit of a general field or a newly chosen photo, until the next load or
        // successful save.
        return changGuiParasChanged;
    }

    private class FuZhuIDFormater extends PlainDocument{

        @Override
        public void insertString(int offset, String s, AttributeSet attrs)
                throws BadLocationException {
            
            // get newString
            String str = getText(0, getLength());
            // The would-be text is built before accepting. Example: "AB1" with "2" inserted at
            // offset 1 becomes "A2B1".
            String strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
            
            // string length测试
            if(strNew.length() > 5){
                // More than five characters rejects the whole insertion; a pasted string is
                // dropped, not cut short.
                return;
            }
            
            // 不能存在非数字字母和下划线
             Pattern pt = Pattern.compile("^\\w*$");
             // \w matches ASCII letters, digits and underscore, so one other character rejects the
             // whole insertion. Removals are not overridden and always go through.
             Matcher m = pt.matcher(strNew);
             if (!m.find()) {
                 return;
             }
            
            // use super
            super.insertString(offset, s, attrs);
        } 
    }
    

    private JButton taoCanAddBtn;
    private JButton taoCanRmvBtn;
    private JButton taoCanSaveBtn;
    private JButton taoCanEditBtn;
    private JButton taoCanCancelBtn;
    private JTable taoCanTable;
    private TaoCanTableModel taoCanTblModel;
    
    private class TaoCanTableModel extends DefaultTableModel{
        @Override
        public int getColumnCount() {
            // Each row array has seven slots; the seventh, the sub-dish PID, stays hidden because
            // only six columns are reported.
            return 6;
        }
        
        /* @see
         * javax.swing.table.DefaultTableModel#getColumnClass(int)
         */
        @Override
        public java.lang.Class<?> getColumnClass(int col) {
            // JTable picks its default editor and renderer by these classes, so columns 3 and 4
            // get integer editing and column 5 decimal editing.
            if(col == 3 || col == 4){
                // 最小数量和最大数量为整型
                return Integer.class;
            }else if(col == 5){
                // 套餐内价格为小数
                return BigDecimal.class;
            }
            // 助记码、名称、单位为文本
            return String.class;
        };
        
        @Override
        public String getColumnName(int column) {
            switch(column){
            case 0:
                return getMessage("ModCaiPingDlg.caiPingID");
            case 1:
                return getMessage("ModCaiPingDlg.caiPingName");
            case 2:
                return getMessage("ModCaiPingDlg.caiPingDanWei");
            case 3:
                return getMessage("ModCaiPingDlg.caiPingShuLiang");
            case 4:
                return getMessage("ModCaiPingDlg.maxCaiPingShuLiang");
            case 5:
                // The header of the price column depends on a global setting read each time the
                // header is drawn.
                if(QJCSInMemManager.getInstance()
                        .getBoolValue(QJCSManager.g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing, false)){
                    return getMessage("ModCaiPingDlg.taoCanNeiJiaGe");
                }else{
                    return getMessage("ModCaiPingDlg.caiPingFuJiaJIaGe");
                }
            }
            return null;
        }
        @Override
        public int getRowCount() {
            // The row count is read from the field each time, so replacing taoCanTblData in
            // reflashTaoCanPanel is enough for the model to follow.
            return taoCanTblData.size();
        }
        @Override
        public Object getValueAt(int row, int column) {
            if(row < 0 || taoCanTblData.isEmpty()){
                return null;
            }
            Object[] taoCan = taoCanTblData.get(row);
            if(taoCan == null || taoCan.length == 0){
                return null;
            }
            return taoCan[column];
        }
        
        @Override
        public boolean isCellEditable(int row, int column) {
            // Cells can be edited only in edit mode, when the edit button is disabled.
            return !taoCanEditBtn.isEnabled();
        }
        
        @Override
        public void setValueAt(Object value, int row, int column) {
            if(row < 0 || row > taoCanTblData.size()){
                return ;
            }
            // A null editor value leaves the row unchanged.
            if(taoCanTable.getCellEditor(row, column).getCellEditorValue() == null){
                return ;
            }
            Object[] taoCan = taoCanTblData.get(row);
            switch(column){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                // 最小数量
                Integer min = (Integer)taoCan[column];
                // 最大数量
                Integer max = (Integer)taoCan[column + 1];
                // 输入值
                Integer newVal = (Integer)taoCanTable.getCellEditor(row, column).getCellEditorValue();
                // setValue
                taoCan[column] = newVal;
                // max follows min when it is unset, smaller than min, or was equal to the old min
                if(max == null || max < newVal || max.equals(min)){
                    taoCan[column+1] = newVal;
                }
                break;
            case 4:
                // 如果输入值小于最小数量， 不更新
                TableCellEditor field = taoCanTable.getCellEditor(row, column);
                newVal = (Integer)taoCanTable.getCellEditor(row, column).getCellEditorValue();
                // Example: minimum 2 and new maximum 1 cancels the edit and keeps the old maximum.
                // A null value or no minimum is stored as it is.
                if(newVal != null && taoCan[3] != null && newVal < (Integer)taoCan[3]){
                    field.cancelCellEditing();
                }
                else{
                    taoCan[column] = newVal;
                }
                break;
            case 5:
                String price = taoCanTable.getCellEditor(row, column).getCellEditorValue().toString();
                // The text goes through Double to BigDecimal, so "12.5" becomes 12.5; text that is
                // not a number throws NumberFormatException.
                taoCan[column] = BigDecimal.valueOf(Double.valueOf(price).doubleValue());
                break;
            }
            
            fireTableDataChanged();
        };
        /* @see
         * javax.swing.table.DefaultTableModel#fireTableDataChanged()
         */
        
        @Override
        public void fireTableDataChanged() {
            // Keeps the selection across a full data change. Example: three rows with row 2
            // selected and then removed leaves two rows, and idx moves from 2 to 1; no selection
            // moves to row 0.
            int idx=taoCanTable.getSelectedRow();
            super.fireTableDataChanged();
            if(idx >= taoCanTblData.size()){
                idx=taoCanTblData.size()-1;
            }else if(idx == -1){
                idx=0;
            }
            taoCanTable.getSelectionModel().setSelectionInterval(idx, idx);
        }
    };

    private class TaoCanAddAction extends AbstractAction {
        TaoCanAddAction() {
            super(getMessage("ADD"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            
            // "" in slot 6 marks a row with no dish picked: the unit editor shows no units and
            // every save skips the row.
            Object[] caiObj={"","","",null,null,null,""};
            taoCanTblData.add(caiObj);
            taoCanTblModel.fireTableDataChanged();
        }
    }
    
    private class TaoCanRmvAction extends AbstractAction {
        TaoCanRmvAction() {
            super(getMessage("RMV"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // 获得所要删除的套餐菜品
            int[] rows = taoCanTable.getSelectedRows();
            
            if (rows.length == 0) {
                JOptionPane.showMessageDialog(getContentPane(), 
                        getMessage("PleaseSelectObjectToRemove"), 
                        getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            // The selection indices are of the view, which matches the list order since the table
            // is not sorted here.
            removeTblRows(taoCanTblData, rows);
        }
        private void removeTblRows(List<Object[]> tbData, int[] rows){
            // Rows not selected are kept in order. Example: five rows with 1 and 3 selected keep
            // 0, 2 and 4. The same list is cleared and refilled, so the model keeps reading the
            // same object.
            List<Object[]> newTbData = new ArrayList<Object[]>();
            for(int row = 0; row < tbData.size(); row++){
                Boolean bFind = false;
                for(int selectRow : rows){
                    if(selectRow == row){
                        bFind = true; 
                        break;
                    }
                }
                if(!bFind){
                    newTbData.add(tbData.get(row));
                }
            }
            
            tbData.clear();
            tbData.addAll(newTbData);
            taoCanTblModel.fireTableDataChanged();
        }
    }
    
    private class TaoCanSaveAction extends AbstractAction {
        TaoCanSaveAction() {
            super(getMessage("SAVE"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            logger.trace("enter");
            new SwingWorker<Void, Void>() {
                /* @see javax.swing.SwingWorker#doInBackground() */
                @Override
                protected Void doInBackground() throws Exception {
                    try {
                        // 判断集团模式
                        // 1.集团开启，并且当前门店状态是允许上传数据（只须比较当前主键是否为空）。
                        // 2.1上传集团成功，则更新数据库。
                        // 2.2集团运行异常，弹出提示，并回调。
                        //   集团返回数据保存失败，则弹出提示，并回调。
                        String shopID=QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
                        
                        // With no shop ID everything is local: the old rows are deleted, then the
                        // table's rows are inserted.
                        if(shopID == null || "".equals(shopID)){
                            // 一定要先删旧再存新，因为套餐已经在taoCanTblModel 中
                            deleteTaoCan(caiPing.getPID());
                            saveTaoCanSeting(taoCanTblData);
                        }else if(GlobalFunctions.isZongBu(shopID)){
                            // Head office records the deletion for upload before deleting, then
                            // inserts and records the new rows.
                            deleteZongBuTaoCan(caiPing.getPID());
                            saveZongBuTaoCanSeting(taoCanTblData);
                        }else{
                            // Other shops go through the remote service, which also decides what
                            // is stored locally.
                            saveFenDianTaoCanSeting(taoCanTblData);
                        }
                    } catch (Exception e) {
                        logger.error(StackTraceToString.getExceptionTrace(e));
                    }

                    return null;
                }
                /* @see javax.swing.SwingWorker#done() */
                @Override
                protected void done() {
                    // The table always reloads from the database and leaves edit mode, whatever
                    // the save did. It therefore shows what was actually stored, and any failure
                    // above that the save does not show is only logged.
                    reflashTaoCanPanel();
                }
            }.execute();
        }
    }
    
    /**
     * @param taoCanCaiPID 删除套餐时传入null，传入具体值删除一个套餐
     */
    private void deleteTaoCan(Integer taoCanCaiPID){
        String sql = "\n";
        sql += "DELETE MN_CaiAndSubCai\n ";
        sql += "FROM MN_CaiAndSubCai tao\n ";
        sql += "INNER JOIN  CaiPing cp ON cp.PID = tao.MainCai\n ";
        
        if(taoCanCaiPID != null){
            // Example: PID 42 gives WHERE cp.PID = 42. This uses the SQL Server form DELETE table
            // FROM table JOIN.
            sql += String.format("WHERE cp.PID = %d\n ", taoCanCaiPID);
        }
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }
    
    
    /**
     * 新增套餐信息
     * @param taoCanObjs
     */
    private void saveTaoCanSeting(List<Object[]> taoCanObjs){
        if (taoCanObjs == null || taoCanObjs.size()==0){
        	return;
        }
         
        // Builds one INSERT fed by SELECT lines joined with UNION ALL. Example: main PID 42 with
        // rows (bowl, 1, 2, 5.00, 17) and (plate, 1, 1, 0, 18) gives SELECT 'bowl', 1, 2, 5.00,
        // 17, 42 then UNION ALL SELECT 'plate', 1, 1, 0, 18, 42.
        String selectValues = "";
        for (Object[] obj : taoCanObjs) {
            if (obj[6] == null || "".equals(obj[6])) {
                continue;
            }
            // A null quantity or price is formatted as null, which SQL reads as NULL. Slot 6 must
            // be an Integer for %d.
            String values = String.format("'%s', %s, %s, %s, %d, %d", 
                    sqlText(obj[2]), obj[3], obj[4], obj[5], obj[6], caiPing.getPID());
            if("".equals(selectValues)){
                selectValues = String.format("SELECT %s", values);
            }else{
                selectValues += String.format("\n UNION ALL SELECT %s", values);
            }
        }
        
        // When every row was skipped nothing is inserted; the caller's delete has already emptied
        // the set meal.
        if("".equals(selectValues)){
        	return;
        }
        
        String sql = String.format("INSERT "
        		+ "MN_CaiAndSubCai(Unit, Amount, MaxAmount, Price, SubCai, MainCai)\n"
        				+ "%s",
                selectValues);
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }
    
    
    
    /**
     * @param taoCanCaiPID 删除套餐时传入null，传入具体值删除一个套餐
     */
    private void deleteZongBuTaoCan(Integer taoCanCaiPID){
    	//1.集团同步
        String className="MN_CaiAndSubCai";
        if(GlobalFunctions.isNeedToUpg(className)){
            String classNameUpg=String.format("%sUpg", className);
            
            String strWhere=String.format("MainCai = %d", taoCanCaiPID);
            // The delete is registered before the local rows are removed.
            GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg, strWhere);
        }
    	
    	//2.本地保存
        String sql = "\n";
        sql += "DELETE MN_CaiAndSubCai\n ";
        sql += "FROM MN_CaiAndSubCai tao\n ";
        sql += "INNER JOIN  CaiPing cp ON cp.PID = tao.MainCai\n ";
        
        if(taoCanCaiPID != null){
            sql += String.format("WHERE cp.PID = %d\n ", taoCanCaiPID);
        }
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }
    
    
    /**
     * 新增套餐信息
     * @param taoCanObjs
     */
    private void saveZongBuTaoCanSeting(List<Object[]> taoCanObjs){
        if (taoCanObjs == null || taoCanObjs.size()==0){
        	return;
        }
         
        //1.保存数据
        String selectValues = "";
        for (Object[] obj : taoCanObjs) {
            if (obj[6] == null || "".equals(obj[6])) {
                continue;
            }
            String values = String.format("'%s', %s, %s, %s, %d, %d", 
                    sqlText(obj[2]), obj[3], obj[4], obj[5], obj[6], caiPing.getPID());
            if("".equals(selectValues)){
                selectValues = String.format("SELECT %s", values);
            }else{
                selectValues += String.format("\n UNION ALL SELECT %s", values);
            }
        }
        
        if("".equals(selectValues)){
        	return;
        }
        
        // Same INSERT built the same way as in saveTaoCanSeting.
        String sql = String.format("INSERT "
        		+ "MN_CaiAndSubCai(Unit, Amount, MaxAmount, Price, SubCai, MainCai)\n"
        				+ "%s",
                selectValues);
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
        
        //2.集团同步
        String className="MN_CaiAndSubCai";
        if(GlobalFunctions.isNeedToUpg(className)){
            String classNameUpg=String.format("%sUpg", className);
            
            // All rows now stored for this main dish are read back and each PID is registered for
            // upload.
            sql="SELECT PID\n";
            sql+="FROM MN_CaiAndSubCai \n";
            sql+=String.format(" WHERE MainCai = %d", caiPing.getPID());
            List<Integer> data=executeSqlRetList(sql);
            for(Integer pid:data){
                GlobalFunctions.insForUpg(className, classNameUpg, pid);
            }
        }   
    }
    
    
    /**
     * 分店添加菜品、修改时套餐显示或提交。
     * @param taoCanObjs
     */
    private void saveFenDianTaoCanSeting(List<Object[]> taoCanObjs){
    	String shopID=QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
    	String className="MN_CaiAndSubCai";
        if(GlobalFunctions.isNeedToUpg(className)){
            String strTmp ="";
            
            
        	// As in the local save, rows with no dish picked are skipped. Every other row becomes
        	// one SELECT line in the text sent to the remote service.
        	for (int row = 0; row < taoCanObjs.size(); row++) {
        		Object[] taoCan =taoCanObjs.get(row);

                if (taoCan[6] == null || "".equals(taoCan[6])) {
                    continue;
                }
                Integer cpPid = caiPing.getPID();
                String dw=sqlText((String) taoCan[2]);
                Integer zxsl=(Integer)taoCan[3];
                Integer zdsl=(Integer)taoCan[4];
                BigDecimal dj=(BigDecimal)taoCan[5];
                Integer zc=(Integer)taoCan[6];
                // A missing price is sent as zero with scale 2.
                if(dj==null)
                {
                	dj=(new BigDecimal(0.00)).setScale(2);
                }
              if(strTmp.equals(""))
              {
            	// The price goes through floatValue, so 12.50 is written as 12.5. Each row becomes
            	// one SELECT of unit, minimum, maximum, price, sub-dish PID and main-dish PID.
            	strTmp = String.format("SELECT '%s', %s, %s, %s, %d, %d\n",dw,zxsl, zdsl, dj.floatValue(), zc, cpPid);
              }
              else
              strTmp =String.format("%s UNION ALL \n SELECT '%s', %s, %s, %s, %d, %d\n",strTmp,dw,zxsl, zdsl, dj.floatValue(), zc, cpPid);
        	}
        	String gAddCPPids="";
        	if(!strTmp.equals("")){gAddCPPids= strTmp; }

            // 上传到集团，须保证集团运行成功。
            CardHttpClient client = new CardHttpClient();
            JSONObject json = new JSONObject();
            try {
            	json.put("Cmd", "FDXGCPTCZX");
                json.put("ShopID", shopID);
                // DelCPPids carries the main dish PID, AddCPPids the SELECT text, which is empty
                // when no row has a dish.
                json.put("DelCPPids", caiPing.getPID());
                json.put("AddCPPids", gAddCPPids);
                json.put("TblName", className);    
                
                String entityBody = json.toString();
                String rpCode = "";
                JSONObject resposeJson = null;
                

                HttpResponse response = client.makeRequest(entityBody);
                // 如果集团服务未运行，则不让保存成功。
                StatusLine status = response.getStatusLine();
                // Any status other than 200 leaves local rows unchanged and says the server could
                // not be reached.
                if (status.getStatusCode() == HttpStatus.SC_OK) {     
                	
                	 HttpEntity responseEntity = response.getEntity();
                     if (responseEntity != null) {
                         BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                         String responseBody = EntityUtils.toString(entity);
                         resposeJson = new JSONObject(responseBody);
                         rpCode = resposeJson.getString("Code");
                         
                         if (resposeJson != null) {
                        	 if ("1".equals(rpCode)) {
                        		 //删除套餐；
                        		 String sql =String.format("DELETE FROM MN_CaiAndSubCai WHERE MainCai = %d",caiPing.getPID());
                        		 executeUpdateSql(sql);
                        		 if(!strTmp.equals("")){
                             	    //获取到要同步到本地数据库的数据
                                     JSONObject bills = resposeJson.getJSONObject("Bills");
                                     if(!bills.isNull("Zlxgs"))
                                     {
                                    	 JSONArray arrCzdh = bills.getJSONArray("Zlxgs");
                                         for(int i = 0;i < arrCzdh.length();i++)
                                         {
                                        	 JSONObject jsonCzdh = arrCzdh.getJSONObject(i);               	
                                        	 // 插入到本地数据库对应的表
                                             GlobalFunctions.insSqlByBean("MN_CaiAndSubCai", jsonCzdh);
                                         }
                                     }
                                     
                                 }
                        	 }
                        	 else if ("0".equals(rpCode)) {
                                 JOptionPane.showMessageDialog(Main.mainFrame, 
                                         resposeJson.getString("Detail"));
                             }
                         }
                         
                     }          	               
                } else {
                    JOptionPane.showMessageDialog(Main.mainFrame, getMessage("WebConnFailTips"));
                }
                
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
                String strMsg = getMessage("WebConnFailTips");
                JOptionPane.showMessageDialog(Main.mainFrame, strMsg);                       
            }
        }
        else
        {
        	// Without upload it falls back to the local delete and insert, using the taoCanTblData
        	// field, the same list the save action passes.
        	deleteTaoCan(caiPing.getPID());
            saveTaoCanSeting(taoCanTblData);
        }
    }
    
    private class TaoCanEditAction extends AbstractAction {
        TaoCanEditAction() {
            super(getMessage("EDIT"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // Enters edit mode, then loads the category combos, which in turn fill the candidate
            // list.
            setTaoCanBtnStatus(true);
            reflashCPDL();
        }
    }
    
    private class TaoCanCancelAction extends AbstractAction {
        TaoCanCancelAction() {
            super(getMessage("Cancel"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // Reloading replaces taoCanTblData from the database, which throws away unsaved row
            // edits and leaves edit mode.
            reflashTaoCanPanel();
        }
    }
    
    /**
     * The columns are in the row arrays' order: ID, name, unit, min, max, price, sub-dish PID.
     * Other methods index the arrays by these positions.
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
        sql += "FROM CaiPing subcai\n ";
        sql += "INNER JOIN MN_CaiAndSubCai cai_subcai ON cai_subcai.SubCai = subcai.PID\n ";
        sql += String.format("WHERE cai_subcai.MainCai = %d\n ", mainCaiPID);
        
        
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }
    
    private void reflashTaoCanPanel() {
        new SwingWorker<Void, Void>() {
            private List<Object[]> taoCanData;

            /* @see javax.swing.SwingWorker#doInBackground() */
            @Override
            protected Void doInBackground() throws Exception {
                // Runs on the worker thread; the table is only touched in done().
                taoCanData = getTaoCanSubCaiDate(caiPing.getPID());
                return null;
            }

            /* @see javax.swing.SwingWorker#done() */
            @Override
            protected void done() {
                // add data to view model
                taoCanTblData = taoCanData;
                // The field is replaced, not refilled; the model reads it on each call.
                taoCanTblModel.fireTableDataChanged();
                
                // set btn station
                setTaoCanBtnStatus(false);
            }
        }.execute();
    }
    
    /**
     * 设置按钮状态
     */
    private void setTaoCanBtnStatus(Boolean bEdit) {
        logger.trace("enter");
        taoCanAddBtn.setEnabled(bEdit);
        taoCanRmvBtn.setEnabled(bEdit);
        taoCanSaveBtn.setEnabled(bEdit);
        taoCanEditBtn.setEnabled(!bEdit);
        taoCanCancelBtn.setEnabled(bEdit);
        // The candidate list and caiPingObjs are cleared together, so list indexes and arrays stay
        // aligned.
        caiPingSListModel.removeAllElements();
        caiPingObjs.clear();

        // 上面板
        shangBtn.setEnabled(!bEdit);
        xiaBtn.setEnabled(!bEdit);
        // ModBeanBaseDlg按钮
        queDingBtn.setEnabled(!bEdit);
        quXiaoBtn.setEnabled(!bEdit);
        yingYongBtn.setEnabled(!bEdit && changGuiParasChanged);
    }
    
    private void reflashCaiPingsListByLeiBei(){
        final String xlName = (String)cpxlCombox.getSelectedItem();
        
        // The restriction starts with a join, appended after FROM CaiPing. Unlike the ID and name
        // searches, it does not leave out the dish being edited.
        String sql = "INNER JOIN CaiPingXiaoLei ON CaiPing.XiaoLei = CaiPingXiaoLei.PID\n";
        sql += String.format("WHERE CaiPingXiaoLei.CaiPingXiaoLeiName = '%s'\n", sqlText(xlName));
        reflashCaiPingsList(sql);
    }

    private static String sqlText(Object value) {
        // Doubles single quotes, so O'Brien becomes O''Brien inside a quoted literal. null becomes
        // the text "null".
        return String.valueOf(value).replace("'", "''");
    }
    
    private void reflashCaiPingsListByHao(String hao){
        // An empty field runs no search and leaves the previous candidates shown.
        if(hao == null || hao.equals("")){
            return;
        }
        
        // Example: "A0" gives CaiPingID LIKE 'A0%', excluding the dish being edited.
        String restriction = String.format(
                "WHERE CaiPingID != '%s' AND CaiPingID LIKE '%s%%'",
                sqlText(caiPing.getCaiPingID()),
                hao.replace("'", "''"));
        reflashCaiPingsList(restriction);
    }
    
    private void reflashCaiPingsListByMing(String ming){
        if(ming == null || ming.equals("")){
            return;
        }
        
        String safeMing = ming.replace("'", "''");
        String restriction = String.format(
                " WHERE CaiPingID != '%s' AND (CaiPingName LIKE '%%%s%%' OR PingYing LIKE '%%%s%%')",
                sqlText(caiPing.getCaiPingID()),
                safeMing, safeMing);
        reflashCaiPingsList(restriction);
    }
    
    private void reflashCaiPingsList(final String restriction){
        // Each call starts its own worker, so the list shows whichever search finishes last.
        new SwingWorker<Void, Void>() {
            private List<Object[]> caiObjs;
            /* @see javax.swing.SwingWorker#doInBackground() */
            @Override
            protected Void doInBackground() throws Exception {
                caiObjs = getCaiListDate(restriction);
                return null;
            }

            /* @see javax.swing.SwingWorker#done() */
            @Override
            protected void done() {
                // Both come from the same result, keeping list index i tied to array i for the
                // double-click handler.
                caiPingObjs = caiObjs;
                addCais2Model(caiObjs);
            }
            
            private void addCais2Model(List<Object[]> caiObjs){
                caiPingSListModel.removeAllElements();
                // add data to view model
                for(Object[] caiObj : caiObjs){
                    // Each entry reads "ID | name"; the arrays keep the unit and PID.
                    caiPingSListModel.addElement(String.format("%s | %s", caiObj[0], caiObj[1]));
                }
                
                // set default select
                if(!caiPingSListModel.isEmpty()){
                    // The first candidate is preselected, so a double click picks it with no
                    // separate choice.
                    caiPingSList.setSelectedIndex(0);
                }
            }
        }.execute();
    }
    
    private List<Object[]> getCaiListDate(String restriction) {
        // 得到菜名称，单位，编号列表
        restriction = (restriction == null) ? "" : restriction.trim();
        String sql = "";
        sql += "SELECT CaiPing.CaiPingID,\n ";
        sql += "       CaiPing.CaiPingName,\n ";
        sql += "       CaiPing.MoRenDanWei,\n ";
        sql += "       CaiPing.PID \n ";
        sql += "FROM CaiPing\n ";
        sql += restriction;
        
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    /**
     * Rows of seven slots in getTaoCanSubCaiDate's column order; replaced wholesale by
     * reflashTaoCanPanel.
     */
    private List<Object[]> taoCanTblData=new ArrayList<Object[]>();
    
    private JComboBox cpdlCombox;
    private List<String> cpdls = new Vector<String>();
    private JComboBox cpxlCombox;
    private List<String> cpxls = new Vector<String>();
    /**
     * Kept in step with caiPingSListModel, one array per list entry.
     */
    private List<Object[]> caiPingObjs=new ArrayList<Object[]>();
    private JList caiPingSList;
    private DefaultListModel caiPingSListModel;
    
    // 数据成员
    private ParaForInputBase paraCaiPingID;
    private ParaForInputBase paraCaiPingName;
    private ParaForInputBase paraFuZhuID;
    private ParaForInputBase paraBuMenTiCheng;
    
    private ParaForInputBase paraBieMing;
    private ParaForInputBase paraXiaoLei;
    private ParaForInputBase paraPingYing;
    private ParaForInputBase paraMoRenDanWei;
    
    private ParaForInputBase paraKGBiLv;
    private ParaForInputBase paraJiaGe;
    private ParaForInputBase paraYaoFenDan;
    private ParaForInputBase paraXSTC;
    
    // 可配置项
    private ParaForInputBase paraShiJia;
    private ParaForInputBase paraYinCan;
    private ParaForInputBase paraInManyPadPage;
    private ParaForInputBase paraAutoSale;
    private ParaForInputBase paraAutoSaleByOther;
    private ParaForInputBase paraIsTiChengPer;
    private ParaForInputBase paraDanWeiBuJiFei;
    
    private ParaForInputBase paraChengBenJia;
    private ParaForInputBase paraShuFuWuFei;
    private ParaForInputBase paraCangYuJiFeng;
    private ParaForInputBase paraQueRenShuLiang;
    private ParaForInputBase paraPeiCai;
    private ParaForInputBase paraCanYiZDXF;
    private ParaForInputBase paraCanModName;
    private ParaForInputBase paraRenDian;
    
    private ParaForInputBase paraBiHua;
    private ParaForInputBase paraName2,paraName3;  //show other caiPing Name
    private ParaForInputBase paraUnit2,paraUnit3;
    private ParaForInputBase paraYinCanInPad;
    
    private ParaForInputBase paraCaiPingJianJie,paraCaiPingJianJie2,paraCaiPingJianJie3;
    
    private ParaForInputBase paraBaoZhiQi;
    private ParaForInputBase paraTiChengPercent;
    private ParaForInputBase paraBiXuanZuoFaGeShu;
    private ParaForInputBase paraXianDianShuLiang;
    private ParaForInputBase paraYuJingShuLiang;
    private ParaForInputBase paraDianCaiAnShuLiangChu; // 点菜按数量除
    
    private ParaForInputBase paraDelayPrintMinute; // 最晚打印分钟
    private ParaForInputBase paraDiXBeiBanJia;
    
    private List<ParaForInputBase> notNullParas= new Vector<ParaForInputBase>();
    private List<ParaForInputBase> changGuiParas= new Vector<ParaForInputBase>();
    /**
     * Set by change listeners and photo choice, cleared by reload and successful save; read by
     * navigation and button-state logic.
     */
    private Boolean changGuiParasChanged=false;
    
    // pane定义
    private DanWeiJiaGePanel dwjgPane;
    private CaiPingWuPingPanel wuPingPane;
    
    // 上下翻页
    private JButton shangBtn;
    private JButton xiaBtn;
    
    // other Btn
    private JButton queDingBtn;
    private JButton quXiaoBtn;
    
    // 弹出框变量区
    private CaiPing caiPing;   
    
    
    //图片事件的适配器
    private MouseAdapter mousAdap=new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            // The last directory is stored per user under a node named after the dialog's runtime
            // class.
            Preferences preferences=Preferences.userRoot().node(ModCaiPingDlg.this.getClass().getName());
            String lastPath=preferences.get("lastPath", "");
            
            JFileChooser fc=new JFileChooser();
            if(!lastPath.equals("")){
                fc.setCurrentDirectory(new File(lastPath));
            }
            
            FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile")); 
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);
            // A cancelled chooser still remembers the directory it was in, but changes nothing
            // else.
            if(JFileChooser.APPROVE_OPTION!=fc.showSaveDialog(ModCaiPingDlg.this)){
                preferences.put("lastPath", fc.getCurrentDirectory().getPath());
                return;
            }
            File file=fc.getSelectedFile();
            preferences.put("lastPath", fc.getCurrentDirectory().getPath());
            
            // The file name is kept for the photo record's name on the next save. A file that
            // cannot be read changes nothing.
            try (FileInputStream fileIn=new FileInputStream(file)) {
                // The buffer is sized from available() and filled by one read.
                byte[] content= new byte[fileIn.available()];
                fileIn.read(content);
                curPhotoBinary=content;
            } catch (IOException e1) {
                logger.error(StackTraceToString.getExceptionTrace(e1));
                return;
            }
            fileName=file.getName();
            // A freshly chosen file is saved even if the dish's original photo failed to load.
            photoLoadFailed=false;
            
            // The preview is decoded from the file path and scaled to the panel.
            panelForFoodImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(panelForFoodImg, new ImageIcon(file.getAbsolutePath()).getImage()));
            // A new photo counts as a general-tab change, enabling apply like a field edit.
            changGuiParasChanged=true;
            yingYongBtn.setEnabled(true);
        }
        
        private FileFilter createFileFilter(String description, String... extensions) {
            description = createFileNameFilterDescriptionFromExtensions(description, extensions);
            return new FileNameExtensionFilter(description, extensions);
        }
        
    };
    
    //图片，图片数据
    String fileName=null;
    /**
     * Bytes the next save writes. It is null when the dish has no photo and none was chosen, and
     * the save then deletes the photo row.
     */
    byte[] curPhotoBinary=null;
    private boolean photoLoadFailed=false;//原图片未能读取时保存不改动图片
}
