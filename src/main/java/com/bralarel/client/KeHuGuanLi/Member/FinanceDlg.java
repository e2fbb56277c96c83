/*
 * Abstract popup dialog base that gives subclasses a left-aligned row of five buttons: save, card,
 * search, remove and close. createOperationBtnPanel creates new buttons and actions each time it
 * is called and assigns them to the fields. saveBtn0 and removeBtn3 are public, so other code can
 * reach those two buttons after the panel is built.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.guiFramework.PopDlgBase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public abstract class FinanceDlg extends PopDlgBase {
	
	public JButton saveBtn0;
	
	private JButton shuaKaBtn;
	
	private JButton serachBtn;
	
	public JButton removeBtn3;
	
	private JButton closeBtn;
	
	
	
	/**
	 * Each call overwrites the five button fields, so they always refer to the buttons of the most
	 * recently built panel.
	 */
	public JPanel createOperationBtnPanel(){
		JPanel btnPanel;
		btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		saveBtn0 = new JButton(new ActionSaveBtn());
		shuaKaBtn = new JButton(new ActionShuaKaBtn());
		serachBtn = new JButton(new ActionSerachBtn());
		removeBtn3 = new JButton(new ActionRemoveBtn());
		closeBtn = new JButton(new ActionCloseBtn());
		btnPanel.add(saveBtn0);
		btnPanel.add(shuaKaBtn);
		btnPanel.add(serachBtn);
		btnPanel.add(removeBtn3);
		btnPanel.add(closeBtn);
		return btnPanel;
	}
	
	/**
	 * The check box sits in the centre with horizontal glue to the east; it is kept in no field,
	 * so it can only be reached through the returned panel.
	 */
	private JPanel createCheckPanel(String checkLabel){
		JPanel checkPanel;
		JCheckBox isMainCard;
		checkPanel = new JPanel(new BorderLayout());
		isMainCard = new JCheckBox(checkLabel);
		checkPanel.add(Box.createHorizontalGlue(), BorderLayout.EAST);
		checkPanel.add(isMainCard, BorderLayout.CENTER);
		return checkPanel;
	}
	
	/**
	 * The string passed to super becomes the button text of the button built from this action.
	 */
	private class ActionSaveBtn extends AbstractAction{

		public ActionSaveBtn() {
			super("save");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}}
	private class ActionShuaKaBtn extends AbstractAction{

		public ActionShuaKaBtn() {
			super("card");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}}
	private class ActionSerachBtn extends AbstractAction{

		public ActionSerachBtn() {
			super("serach");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}}
	private class ActionRemoveBtn extends AbstractAction{

		public ActionRemoveBtn() {
			super("remove");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}}
	private class ActionCloseBtn extends AbstractAction{

		public ActionCloseBtn() {
			super("close");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}}
}
