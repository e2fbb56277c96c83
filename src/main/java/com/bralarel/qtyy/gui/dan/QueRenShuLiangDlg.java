/*
 * Shows a modal, borderless dialog of fixed size 600×480 px. Its only content is a white,
 * left-aligned tip read from the QueRenShuLiangDlg.tips key, placed at the top of the content
 * pane.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class QueRenShuLiangDlg extends PopDlgBase {

    public QueRenShuLiangDlg() {
        super();
    }

    public QueRenShuLiangDlg(Window owner) {
        super(owner);
    }

    @Override
    public synchronized void initComponents() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createTipsPanel(), BorderLayout.NORTH);
        setUndecorated(true);
        setModal(true);

        setPreferredSize(new Dimension(600, 480));
        pack();
        setLocationRelativeTo(null);
    }

    //提示信息面板
    private JPanel createTipsPanel() {
        JLabel l = new JLabel();
        l.setFont(getFontInBtn());
        l.setForeground(Color.white);
        l.setText(getStr("QueRenShuLiangDlg.tips"));
        l.setHorizontalAlignment(SwingConstants.LEFT);
        // Left padding equals the dialog's border gap, with 10 px above and below the text.
        l.setBorder(BorderFactory.createEmptyBorder(10, gapInBorder, 10, 0));
        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(l, BorderLayout.CENTER);
        return panel;
    }

    private JPanel crateCaiInfoPanel() {
        return new JPanel();
    }

}
