/*
 * Lays out the member attribute inputs in two panels and keeps the spell-name field in step with
 * the name field. layoutParas places a grid of basic fields above an etched panel of additional
 * fields, looking up each input by attribute name. It then finds the Name and SpellName inputs and
 * attaches a document listener, so every edit of the name rewrites the spell name. updateBean
 * reloads the bean first when the panel is modifying an existing member.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.PanelForAttr;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class AttrPanelForMember extends PanelForAttr {

    /**
     * Inputs for the Name and SpellName attributes, found in layoutParas; they stay null if either
     * attribute is absent.
     */
    private ParaForInputBase paraName;
    private ParaForInputBase paraSpellName;
    public AttrPanelForMember(Window owner) {
        super(owner);
    }

    @Override
    public Boolean updateBean(){
        // In modify mode the bean is replaced by what reloadBean returns before the base class
        // copies the inputs into it.
        if (status == PanelStatus.ForMod) {
            bean = SpringContextAdapter.getInstance().reloadBean(bean);
        }

        return super.updateBean();
    }

    /**
     * 布局各元素.
     */
    protected void layoutParas() {
        this.setLayout(new BorderLayout(20, 20));
        this.add(createBaseInfoPanel(), BorderLayout.NORTH);
        this.add(createAddInfoPanel(), BorderLayout.CENTER);

        //程序块用于拼音码：当"姓名"为"张三"时，"拼音码"自动为"ZS".
        for (int i = 0; i < selfAttrs.size(); ++i) {
            Attr attr = selfAttrs.get(i);
            if (attr.getName().equals("Name")) {
                paraName = parasForInput.get(i);
            } else if (attr.getName().equals("SpellName")) {
                paraSpellName = parasForInput.get(i);
            }
        }
        // Without both inputs no listener is attached, and the spell name must then be typed by
        // hand.
        if (null==paraName || null==paraSpellName) {
            logger.error("Can not find attr that named Name or SpellName");
            return;
        }

        // Both components are cast to JTextField, so these two attributes must be edited through
        // text fields.
        final JTextField tfInPinYing = (JTextField) paraSpellName.getComponent();
        final JTextField tfInName = (JTextField) paraName.getComponent();

        Document dt = tfInName.getDocument();    // 获取文档
        // All three callbacks recompute the spell name from the full name text, so a manual edit
        // to the spell field is overwritten by the next change to the name.
        dt.addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                String str = PopDlgBase.converterToFirstSpell(tfInName.getText());
                tfInPinYing.setText(str);
            }

            public void insertUpdate(DocumentEvent e) {
                String str = PopDlgBase.converterToFirstSpell(tfInName.getText());
                tfInPinYing.setText(str);
            }

            public void changedUpdate(DocumentEvent e) {
                String str = PopDlgBase.converterToFirstSpell(tfInName.getText());
                tfInPinYing.setText(str);
            }
        });

    }

    private JPanel createBaseInfoPanel() {
        List<String> attrNames = new Vector<String>();
        attrNames.add("ID");
        attrNames.add("Name");
        attrNames.add("MemberType");
        attrNames.add("Gender");
        attrNames.add("CreditLine");
        attrNames.add("Status");
        attrNames.add("JoinTime");

        attrNames.add("SpellName");
        attrNames.add("YeWuYuan");

        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 0), 0, 0));

        // Entries go two per row: an odd index ends the row with addLn, so ID and Name share the
        // first row, then MemberType and Gender, CreditLine and Status, JoinTime and SpellName,
        // and YeWuYuan sits alone. A missing attribute is logged and skipped but still uses up its
        // index, so the pairing of later entries does not shift.
        for (int i = 0; i < attrNames.size(); ++i) {
            ParaForInputBase para = getParaByName(attrNames.get(i));
            if (para == null) {
                logger.error(String.format("there is not any attr which name is [%s]", attrNames.get(i)));
            } else {
                if ((i + 1) % 2 == 0) {
                    pb.addLn(para.getContentPanel());
                } else {
                    pb.add(para.getContentPanel());
                }
            }
        }

        pb.addBlankLn();
        //再补充一个空白的，以满足对其要求
        pb.addBlank();
        pb.addBlank();
        pb.addBlank();
        pb.addBlank();

        //后续的自动生成的空白，在此基础上进行扩充
        pb.addHorizontalGlue();

        //添加一个空白行和垂直 glue
        pb.addBlankLn();
        pb.addVerticalGlue();

        JPanel panel = new JPanel();
        pb.doLayout(panel);
        return panel;
    }


    private JPanel createAddInfoPanel() {
        JPanel panelTmp = new JPanel(new GridBagLayout());

        List<String> attrNames = new Vector<String>();
        attrNames.add("Birthday");
        attrNames.add("EduBackGround");
        attrNames.add("Phone1");
        attrNames.add("Phone2");

        attrNames.add("Email");
        attrNames.add("Postalcode");
        attrNames.add("CertificateType");
        attrNames.add("CertificateNo");
        attrNames.add("Address");
        attrNames.add("Company");
        attrNames.add("Love");
        attrNames.add("Taboo");
        attrNames.add("OutID");
        attrNames.add("Comment");

        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 0), 0, 0);
        // Each attribute uses two entries, index i*2 for its label and i*2+1 for its input. The
        // first six attributes sit two per row across columns 0 to 3; from CertificateType on,
        // each takes its own row with the input spanning three columns, e.g. Address (i=8) reads
        // entries 16 and 17: row 5, input at column 1, width 3. Adding an attribute to the list
        // needs two more entries in all three arrays.
        int[] gridxs = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
        int[] gridys = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10};
        int[] widths = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3};
        for (int i = 0; i < attrNames.size(); ++i) {
            ParaForInputBase para = getParaByName(attrNames.get(i));
            if (para == null) {
                logger.error(String.format("there is not any attr which named [%s]", attrNames.get(i)));
            } else {
                // One constraints object is reused for every cell; GridBagLayout copies the
                // constraints when a component is added, so changing c afterwards does not move
                // earlier cells.
                c.gridx = gridxs[i * 2];
                c.gridy = gridys[i * 2];
                c.gridwidth = widths[i * 2];
                panelTmp.add(para.getLabel(), c);

                c.gridx = gridxs[i * 2 + 1];
                c.gridy = gridys[i * 2 + 1];
                c.gridwidth = widths[i * 2 + 1];
                panelTmp.add(para.getComponent(), c);
            }
        }

        PanelBuilder pb = new PanelBuilder();
        pb.add(panelTmp);
        //后续的自动生成的空白，在此基础上进行扩充
        pb.addHorizontalGlue();

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }

}
