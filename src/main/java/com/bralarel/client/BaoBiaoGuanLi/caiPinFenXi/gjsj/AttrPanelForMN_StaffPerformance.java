/*
 * Lays out every input parameter as its label followed by its component, one parameter per line.
 * Each component is fixed at 300 wide and the shared standard component height, so all input
 * fields line up at one size.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.ComCompent.PanelForAttr;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Dimension;
import java.awt.Window;

public class AttrPanelForMN_StaffPerformance extends PanelForAttr {

    public AttrPanelForMN_StaffPerformance(Window owner) {
        super(owner);
    }

    @Override
    protected void layoutParas(){
        PanelBuilder pb = new PanelBuilder();
        for(int i=0;i<parasForInput.size();i++){
            ParaForInputBase para = parasForInput.get(i);
            pb.add(para.getLabel());
            PopDlgBase.fixSize(para.getComponent(), new Dimension(300, ParaForInputBase.fixSizeForComponent.height));
            pb.add(para.getComponent());
            pb.addHorizontalGlue();
            pb.addBlankLn();
        }
        pb.doLayout(this);
    }

}
