/*
 * Builds a modal add dialog whose first tab edits the new bean's attributes and whose later tabs,
 * added by subclasses, work on the saved bean. Tab switches depend on the bean's PID. Leaving the
 * attribute tab with an unsaved bean asks the user to save it first. Returning to that tab with a
 * saved bean starts a fresh one through crtNewBean. Sub-tab panels report their edit mode through
 * operListener, which toggles the three bottom buttons; subclasses call init before adding their
 * own tabs or hooks.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class AddBeanDefaultDlg extends AddBeanBaseDlg{
    /**
     * Tab 0 is always the attribute panel; subclasses such as the goods dialog append further tabs
     * after a save.
     */
    protected JTabbedPane tabPanel;

	public AddBeanDefaultDlg(){		
	}
	
	public AddBeanDefaultDlg(Window owner){
		super(owner);
	}
	
	public void requestFocus() {

	}
	
	public void init(){
		setTitle(getMessageSource().getMessage("AddBeanBaseDlg.title", new String[]{obj.getDspName()}));
        Dimension screenSize = CommonFunc.getScreenMaxValidSize();
        // Half the usable screen plus a margin, e.g. a 1920x1040 area gives 1010x620.
        setPreferredSize(new Dimension(screenSize.width / 2 + 50 ,screenSize.height / 2 + 100));
		setModal(true);
		setResizable(false);
		pack();
		
		setLocationRelativeTo(null);
		
		tabPanel = new JTabbedPane();
		tabPanel.addTab(getMessage("ModBeanBaseDlg.Attr"),createAttrPanel());
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setLayout(new BorderLayout());
		panel.add(tabPanel,BorderLayout.CENTER);
		panel.add(createBtnPanel(),BorderLayout.SOUTH);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel,BorderLayout.CENTER);
		
		tabPanel.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// Reads PID through SpEL on the attribute panel's bean; a null PID means the bean
				// has not been saved yet.
				StandardEvaluationContext evalCtx = new StandardEvaluationContext();
		    	evalCtx.setRootObject(getAttrPanel().getBean());
		    	
		    	ExpressionParser parser = new SpelExpressionParser();		    	
		    	Expression evalExp = parser.parseExpression("PID");
		    	Integer pid = (Integer)evalExp.getValue(evalCtx);
		    	
		    	// The buttons stay usable on the attribute tab, or on other tabs only while
		    	// attribute edits are pending.
		    	boolean isShowAttrPane = (tabPanel.getSelectedIndex() == 0) || getAttrPanel().getDataHasChange();
		    	
				btnCancel.setEnabled(isShowAttrPane);
				btnApply.setEnabled(isShowAttrPane);
				btnCommit.setEnabled(isShowAttrPane);
		    	
				if (tabPanel.getSelectedIndex() == 0){
					if (pid != null){
						// Back on tab 0 after a save, the dialog starts over with a new bean built
						// from the current one.
						crtNewBean(getAttrPanel().getBean());
					}
				}
				else{
					if (pid == null){
						String tabTitle = tabPanel.getTitleAt(tabPanel.getSelectedIndex());
				    	String msg = getMessageSource().getMessage("AddBeanBaseDlg.OptionTips",new String[]{getTitle(),tabTitle});
				    	// Any tab other than the attribute tab needs a saved bean, so the user is
				    	// asked to save it first.
				    	int option = JOptionPane.showConfirmDialog(getOwner(), msg, getTitle(),JOptionPane.OK_CANCEL_OPTION);
				    	if (option == JOptionPane.OK_OPTION){
				    		Object curBean = saveBean();
				    		if (curBean != null){
				    			setBeanInstane(curBean);	
				    		}
				    		else{
								// When the save fails, selecting tab 0 fires this listener again,
								// and with PID still null it then only refreshes the buttons.
								tabPanel.setSelectedIndex(0);
				    		}
				    	}
				    	else{
							tabPanel.setSelectedIndex(0);
				    	}
					}
				}
			}    		
		});		
	}
	
    
    
    protected JPanel createBtnPanel() 
    {
    	btnCommit = new JButton(new ActionForCommit());
    	addHotKeyForBtn(btnCommit,KeyEvent.VK_F3);
		
    	btnCancel = new JButton(new ActionForCancel());
    	addHotKeyForBtn(btnCancel,KeyEvent.VK_ESCAPE);

    	// Apply runs the same commit action as the commit button, only with a different label.
    	btnApply = new JButton(new ActionForCommit());
		btnApply.setText(getMessage("YingYong"));
		addHotKeyForBtn(btnCommit,'\n');

		JPanel southPanel = new JPanel();
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5,5,5,5));
        pb.addHorizontalGlue();
        pb.add(btnCommit);
        pb.add(btnCancel);
        pb.add(btnApply);

        pb.doLayout(southPanel);
        
        return southPanel;
    }
    
    /**
     * Handed to sub-tab panels; bEdit is true while a panel is editing, which locks the dialog's
     * buttons.
     */
    BeanTabPaneContentBase.OperationListener operListener = new BeanTabPaneContentBase.OperationListener(){
		@Override
		public void changeStatus(boolean bEdit) {
			setBtnStation(bEdit);
		}
    };
    
    protected void commit(){
    	super.commit();
    }
    
    private void setBtnStation(boolean bEdit){
		btnCommit.setEnabled(!bEdit);
		btnCancel.setEnabled(!bEdit);
		// Apply is enabled only when not editing and the attribute panel holds unsaved changes.
		btnApply.setEnabled(!bEdit && getAttrPanel().getDataHasChange());
    }
    
	private JButton btnApply;
	private JButton btnCommit;
	private JButton btnCancel;
	

}
