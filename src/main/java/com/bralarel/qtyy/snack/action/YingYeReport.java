/*
 * Opens a report dialog for the YingYeReport print bill type, overriding its filter panel so that
 * the dialog shows the date panel. Setup errors are printed and also shown to the user.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ReportDlg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class YingYeReport
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
        ReportDlg dlg = new ReportDlg(getSnackModelDlg())
        {

            @Override
            protected JPanel crtFillterPanel()
            {
                tfInput = new JTextField();
                JPanel tfPanel = new JPanel(new BorderLayout());
                tfPanel.add(crtFilePane(getStr("PhoneRecodeDlg.memberCardId"),
                                        tfInput), BorderLayout.CENTER);
                tfPanel.setBackground(Color.white);
                PopDlgBase.fixSize(tfPanel, new Dimension(0, 50));

                // The returned panel holds only the date panel, inside a layout with a two-pixel
                // vertical gap.
                JPanel panel = new TransparentPanel(new BorderLayout(0, 2));
                panel.add(createDatePanel(), BorderLayout.CENTER);
                tfInput.setEditable(true);
                return panel;
            }
        };
        dlg.setBillType(PrintBillType.YingYeReport);
        try
        {
            // Setup runs before showing; if it throws, the dialog is not shown.
            dlg.afterPropertiesSet();
            dlg.setVisible(true);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            // Besides printing, the exception text is shown in a message dialog so the user sees
            // why the report did not open.
            getSnackModelDlg().showMessageDialog(e1.toString());
        }
    }
}
