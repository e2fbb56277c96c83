/*
 * Builds a reusable two-list transfer panel: a left list and a right list, separated by a column
 * of four arrow buttons. The whole panel is built once, while the instance is being initialised,
 * and getContentPane hands it out. No move logic is attached to the buttons here; callers fetch
 * the buttons and models through the getters and add their own listeners. Double-clicking an item
 * in either list clicks the button that points to the other list.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OptionTransfer {
	private void fixSize(JComponent component,Dimension size){
		FunctionItemBase.fixSize(component, size);
	}
	
	private ImageIcon createImageIcon(String filename){
		return FunctionItemBase.createImageIcon(filename);
	}
	
	/**
	 * This runs during instance field initialisation and fills leftList, rightList, their models
	 * and the buttons as a side effect. Those fields must keep having no initialiser of their own,
	 * or it would overwrite the values set here.
	 */
	private JPanel contentPane=crtOptionTransferPane();
	private JPanel crtOptionTransferPane(){
		PanelBuilder pb=new PanelBuilder();
		// The row has a vertical weight of 1.0 and a horizontal weight of 0.0, so the parts
		// stretch to full height and keep their fixed widths. Each part gets a 3-pixel left inset.
		pb.setGridBagConstraints(new GridBagConstraints(0, // gridx
				0, // gridy                                
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				1.0 // weighty
				, GridBagConstraints.CENTER, // anchor
				GridBagConstraints.BOTH, // fill
				new Insets(0, 3, 0, 0), // insets
				0, // ipadx
				0)); // ipady
		pb.add(crtLeftPane());
		pb.add(crtTransferBtnPane());
		pb.add(crtRightPane());
		// The trailing glue takes up any extra width, keeping the left list, buttons and right
		// list packed to the left.
		pb.addHorizontalGlue();
		JPanel panel=new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
		
	}
	/**
	 * Wraps comp in a scroll pane under a titled border. The title is looked up from the message
	 * source by key, and the width is fixed at 250.
	 */
	private JPanel crtScrollWrapPane(String borderTitleKey,Component comp){
		JPanel panel=new JPanel(new BorderLayout());
		String title=spring.getMessageSource().getMessage(borderTitleKey);
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(comp),BorderLayout.CENTER);
		FunctionItemBase.fixSize(panel, new Dimension(250,0));
		return panel;
		
	}
	private JList leftList;
	private DefaultListModel leftListModel;
	private JPanel crtLeftPane(){
		leftListModel=new DefaultListModel();
		leftList=new JList(leftListModel);
		leftList.addMouseListener(new  MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				// A count above one means a double (or faster) click. btnToRight is created after
				// this listener is registered, but it is only read when the event fires.
				if(e.getClickCount()>1){
					btnToRight.doClick();
				}
			}
		});
		return crtScrollWrapPane("DspPrn_DepartmentDlg.staffList", leftList);
	}
	
	private JButton btnToLeft,btnAllToLeft,btnToRight,btnAllToRight;
	/**
	 * Stacks the buttons from top to bottom as all-to-left, to-left, to-right and all-to-right.
	 * The vertical glue above and below centres them in a column fixed 40 wide.
	 */
	private JPanel crtTransferBtnPane(){
		PanelBuilder pb=new PanelBuilder();
		pb.setInsets(new Insets(10,0,5,0));
		pb.addVerticalGlue();
		pb.addBlankLn();
		btnToLeft=new JButton();
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32,32));
		
		
		btnAllToLeft=new JButton();
		btnAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(btnAllToLeft, new Dimension(32,32));
		btnToRight=new JButton();
		fixSize(btnToRight, new Dimension(32,32));
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		btnAllToRight=new JButton();
		fixSize(btnAllToRight, new Dimension(32,32));
		btnAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));
		pb.addBlankLn();
		pb.addLn(btnAllToLeft);
		pb.addLn(btnToLeft);
		pb.addLn(btnToRight);
		pb.addLn(btnAllToRight);
		pb.addVerticalGlue();
		JPanel panel=new JPanel();
		pb.doLayout(panel);
		fixSize(panel, new Dimension(40, 0));
		return panel;
		
	}
	private JPanel crtRightPane(){
		rightListModel=new DefaultListModel();
		rightList=new JList(rightListModel);
		rightList.addMouseListener(new  MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				if(e.getClickCount()>1){
					btnToLeft.doClick();
				}
			}
		});
		return crtScrollWrapPane("DspPrn_DepartmentDlg.seleteStaffList", rightList);
		
	}

	private JList rightList;
	
	private DefaultListModel rightListModel;

	/**
	 * @param leftListModel
	 *            The leftListModel to set.
	 */
	public void setLeftListModel(DefaultListModel leftListModel) {
		// This replaces only the field; leftList keeps showing the model it was built with. The
		// same holds for the other model and list setters.
		this.leftListModel = leftListModel;
	}
	
	public DefaultListModel getLeftListModel(){
		return leftListModel;
	}

	/**
	 * @param leftList
	 *            The leftList to set.
	 */
	public void setLeftList(JList leftList) {
		this.leftList = leftList;
	}

	public JList getLeftList(){
		return leftList;
	}

	/**
	 * @param rightList
	 *            The rightList to set.
	 */
	public void setRightList(JList rightList) {
		this.rightList = rightList;
	}
	public JList getRightList(){
		return rightList;
	}

	/**
	 * @param rightListModel
	 *            The rightListModel to set.
	 */
	public void setRightListModel(DefaultListModel rightListModel) {
		this.rightListModel = rightListModel;
	}
	
	public DefaultListModel getRightListModel(){
		return rightListModel;
	}

	public JButton getBtnToLeft() {
		return btnToLeft;
	}

	public JButton getBtnAllToLeft() {
		return btnAllToLeft;
	}

	public JButton getBtnToRight() {
		return btnToRight;
	}

	public JButton getBtnAllToRight() {
		return btnAllToRight;
	}

	public  JPanel getContentPane(){
		 // The icons are set again on every call, with the same files used when the buttons were
		 // built.
		 getBtnToLeft().setIcon(createImageIcon("common/toLeft.gif"));
	        getBtnAllToLeft().setIcon(createImageIcon("common/allToLeft.gif"));
	        getBtnToRight().setIcon(createImageIcon("common/toRigth.gif"));
	        getBtnAllToRight().setIcon(createImageIcon("common/allToRigth.gif"));
		return contentPane;
	}
	
	private static SpringContextAdapter spring=SpringContextAdapter.getInstance();
}
