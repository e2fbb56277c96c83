/*
 * Static helpers that wrap a component in panels with scaled background images or empty margins.
 * wraper nests three layers around the content. The innermost is filled with a rounded rectangle
 * in the status-bar color. A 5px margin lets a stretched border image show around it. A further
 * 5px margin shows the given shadow image. Each image is fetched from ImageManager and stretched
 * to the panel's current size on every paint.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PanelWraper {

    public final static String BACKGROUP = "crystal_backgroup/crsytal.png";
    public final static String TIP_BACKGROUP = "crystal_backgroup/tip_crsytal.png";
    public final static String CRSTYAL_BORDER_BG = "crystal_backgroup/width.png";

    /**
     * Same wrapping as the two-argument overload, plus an empty margin of the given top, left,
     * bottom and right pixels between the image edge and the content.
     */
    public static JPanel getExPanel(Component comp,String bgName,int top,int left,int bottom,int right){
        JPanel p = getExPanel(comp, bgName);
        p.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        return p;
    }

    /**
     * Margin on the left side only; the other three sides get zero.
     */
    public static JPanel getExPanel(Component content,String bgName,int left){
        JPanel p = getExPanel(content, bgName);
        p.setBorder(BorderFactory.createEmptyBorder(0, left, 0, 0));
        return p;
    }

    /**
     * The content sits in BorderLayout.CENTER, so it takes all the space and the image, in
     * "Scaled" mode, shows behind it.
     */
    public static JPanel getExPanel(Component content,String bgName){
        JImagePane panelRet = new JImagePane(bgName);
        panelRet.setImageDisplayMode("Scaled");
        panelRet.setLayout(new BorderLayout());
        panelRet.add(content, BorderLayout.CENTER);
        return panelRet;
    }

    /**
     * Each non-null path adds an image strip on that side of the content. A null path leaves that
     * side empty, so any mix of the four edges can be drawn.
     */
    public static JPanel getBordPanel(Component content,String topBordIconPath,String leftBordIconPath,String bottomBordIconPath,String rightBordIconPath){
        JPanel bordPanel = new TransparentPanel(new BorderLayout());
        bordPanel.add(content, BorderLayout.CENTER);

        if(topBordIconPath != null){
            JImagePane img = new JImagePane();
            img.setBackgroundImage(topBordIconPath, "Scaled");
            bordPanel.add(img, BorderLayout.NORTH);
        }
        if(leftBordIconPath != null){
            JImagePane img = new JImagePane();
            img.setBackgroundImage(leftBordIconPath, "Scaled");
            bordPanel.add(img, BorderLayout.WEST);
        }
        if(bottomBordIconPath != null){
            JImagePane img = new JImagePane();
            img.setBackgroundImage(bottomBordIconPath, "Scaled");
            bordPanel.add(img, BorderLayout.SOUTH);
        }
        if(rightBordIconPath != null){
            JImagePane img = new JImagePane();
            img.setBackgroundImage(rightBordIconPath, "Scaled");
            bordPanel.add(img, BorderLayout.EAST);
        }

        return bordPanel;
    }

    /**
     * A plain margin around the content. wraper uses this to leave room for the border images to
     * show.
     */
    public static TransparentPanel getEmptyBordPanel(Component content,int top,int left,int bottom,int right){
        TransparentPanel p = new TransparentPanel(new BorderLayout());
        p.add(content, BorderLayout.CENTER);
        p.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        return p;
    }

    /**
     * 封装得到一个外面有诗情画意的边框的panel. 顶层用这个方法.
     * @param contentPane
     * @return
     */
    public static JPanel wraper(final TransparentPanel contentPane){
        // Uses the default BACKGROUP image as the outer layer. wraperTip differs only in using
        // TIP_BACKGROUP.
        return wraper(contentPane,BACKGROUP);
    }

    /**
     * 封装得到一个外面有诗情画意的边框的panel. 顶层用这个方法.
     * @param contentPane
     * @return
     */
    public static JPanel wraperTip(final TransparentPanel contentPane){
        return wraper(contentPane,TIP_BACKGROUP);
    }

    /**
     * 封装得到一个外面有诗情画意的边框的panel. 顶层用这个方法.
     * @param contentPane
     * @return
     */
    public static JPanel wraper(final TransparentPanel contentPane,final String shadowBgPath){
        // 内容面板, 绘制圆角背景色.
        JPanel contentPanelWraper = new JPanel() {
            // Paints only a rounded rectangle with 12px corner arcs over the whole panel.
            // super.paintComponent is not called.
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                // 设置背景色.
                g2.setColor(PopDlgBase.STATUS_BAR_COLOR);
                g2.fillRoundRect(0, 0, this.getWidth(), this
                        .getHeight(), 12, 12);
            }

        };

        contentPanelWraper.setLayout(new BorderLayout());
        contentPanelWraper.add(contentPane, BorderLayout.CENTER);

        // 透明的边框.
        JPanel crystalTransparentBorder = new JPanel(){
            public void paintComponent(Graphics g){
                Graphics2D g2 = (Graphics2D) g;
                // 设置背景!
                Image img = ImageManager.getImage(CRSTYAL_BORDER_BG);
                // The observer is the panel, so it repaints as the image finishes loading.
                g2.drawImage(img, 0, 0, getWidth(), getHeight(), this);
            }

        };

        crystalTransparentBorder.setLayout(new BorderLayout());
        // The 5px gap keeps the rounded content from covering the border image, leaving a 5px ring
        // of it visible.
        crystalTransparentBorder.add(getEmptyBordPanel(contentPanelWraper,5,5,5,5), BorderLayout.CENTER);

        // 最外层的panel.
        JPanel backgroupPanel = new JPanel(){
            public void paintComponent(Graphics g){
                Graphics2D g2 = (Graphics2D) g;

                // 设置背景!
                Image img = ImageManager.getImage(shadowBgPath);
                g2.drawImage(img, 0, 0, getWidth(), getHeight(), this);
            }
        };

        backgroupPanel.setLayout(new BorderLayout());
        // Another 5px per side, so each dimension grows by 20px in total. A 200x100 content gives
        // a 220x120 outer panel.
        backgroupPanel.add(getEmptyBordPanel(crystalTransparentBorder,5,5,5,5), BorderLayout.CENTER);
        return backgroupPanel;
    }
}
