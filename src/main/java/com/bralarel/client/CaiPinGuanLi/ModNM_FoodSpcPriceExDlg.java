/*
 * Edits one bean of the entity described by obj in a modal dialog and saves it. init lays out a
 * button row above a PanelForAttr that lists obj's attributes. commit copies the panel's edits
 * into the bean, then picks a save path from the in-memory settings and the shop ID: a plain local
 * save, a local save plus an upgrade record, or a JSON request sent through CardHttpClient before
 * saving locally. After a save it refreshes the owner that was wired in, checking childDspDlg
 * first, then dspDlg, then qxglPanel. The previous and next buttons move through the rows of
 * dspDlg's table, and they offer to save unsaved edits first.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.BeanDataModel;
import com.bralarel.client.ComCompent.PanelForAttr;
import com.bralarel.client.QuanXianGuanLi.QuanXianGuanLi;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalAttributes;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ModNM_FoodSpcPriceExDlg extends PopDlgBase 
{
	

	/**
	 * Assigned only in createBtnPanel. cancel and the navigation actions call doClick on it, so
	 * those actions need init to have run first.
	 */
	protected    JButton btnCommit  ;

	/**
	 * If this is set before init, createBtnPanel adds the previous and next buttons. Those actions
	 * read this dialog's table and tableModel, and commit refreshes and reselects rows through it.
	 */
	protected DspNM_FoodSpcPriceEx dspDlg; 
	
	/**
	 * Can be injected through setAttrPanel before init. Otherwise createAttrPanel creates it.
	 * commit always reads the bean from this panel, not from beanInstane.
	 */
	private PanelForAttr attrPanel;
	
	private Object beanInstane;
	
	/**
	 * Takes precedence over dspDlg and qxglPanel after a save. When it is set, commit refreshes
	 * its parent tree and then closes this dialog.
	 */
	protected DspNM_FoodSpcPriceEx childDspDlg;

	/**
	 * After a save this is refreshed only when both childDspDlg and dspDlg are null.
	 */
	private QuanXianGuanLi qxglPanel;
	
	
	/**
	 * getDlgByBeanName falls back to this constructor when no frame is given.
	 */
	public ModNM_FoodSpcPriceExDlg(){}
	public ModNM_FoodSpcPriceExDlg(Window frame)
	{
		super(frame);
	}
	
	/**
	 * Loads the class named prefix + beanName + "Dlg". For example, "Foo" gives
	 * com.bralarel.client.ComCompent.ModFooDlg. That class must extend this one or the cast
	 * fails. Any failure, including a missing class, falls back to a plain instance of this
	 * dialog.
	 */
	public static ModNM_FoodSpcPriceExDlg getDlgByBeanName(String beanName, Window frame)
	{
		String prefix = "com.bralarel.client.ComCompent.Mod";
		try {
			ModNM_FoodSpcPriceExDlg dlg = null;
			// The frame decides which constructor is looked up. getConstructor finds only public
			// constructors, so the loaded class must declare a public (Window) constructor.
			if(frame != null)
			{
				Constructor demoConstructor = 
					Class.forName(String.format("%s%sDlg", prefix, beanName)).
										 getConstructor(Window.class);
				dlg = (ModNM_FoodSpcPriceExDlg)demoConstructor.newInstance(frame);				
			}
			else
			{
				dlg = (ModNM_FoodSpcPriceExDlg)
						Class.forName(String.format("%s%sDlg", prefix, beanName)).newInstance();				
			}
			return dlg;
		} catch (Exception e) {
			// The fallback keeps the same constructor choice as the reflective path above.
			if(frame != null)
			{
				return new ModNM_FoodSpcPriceExDlg(frame);
			}
			else
			{
				return new ModNM_FoodSpcPriceExDlg();
			}
		}
	}
	
    public void init() 
    {
        // obj must already be set, because its display name fills the "ModBeanBaseDlg.title"
        // message.
        setTitle(
          getMessageSource().getMessage("ModBeanBaseDlg.title",
        		 	new String[] {obj.getDspName()}));
        
        // The preferred size is half the usable screen in each direction. For example, a 1920x1040
        // result gives 960x520.
        Dimension screenSize = CommonFunc.getScreenMaxValidSize();      
        setPreferredSize(new Dimension(screenSize.width/2, 
        								screenSize.height/2));
        setModal(true);
        
        setResizable(false);
        
        pack();
        
        setLocationRelativeTo(null);
        

        // The button row goes at the top and the attribute panel in the center. The buttons reach
        // attrPanel only when they are clicked, so building them first is harmless.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createBtnPanel()   , BorderLayout.NORTH);
        getContentPane().add(createAttrPanel()  , BorderLayout.CENTER);
    }

    public void setDspDlg(DspNM_FoodSpcPriceEx dspDlg) {
        this.dspDlg = dspDlg;
    }

    public DspNM_FoodSpcPriceEx getDspDlg() {
        return dspDlg;
    }

    public void setAttrPanel(PanelForAttr attrPanel) {
        this.attrPanel = attrPanel;
    }

    public PanelForAttr getAttrPanel() {
        return attrPanel;
    }

    public void setBeanInstane(Object beanInstane) {
        this.beanInstane = beanInstane;
        // Pushes the bean into the panel straight away. getAttrPanel must be non-null, so call
        // this after init or after setAttrPanel.
        getAttrPanel().setBean(beanInstane);
    }

    public Object getBeanInstane() {
        return beanInstane;
    }
    
    public void setChildDspDlg(DspNM_FoodSpcPriceEx childDspDlg) {
        this.childDspDlg = childDspDlg;
    }

    public DspNM_FoodSpcPriceEx getChildDspDlg() {
        return childDspDlg;
    }

    public void setQxglPanel(QuanXianGuanLi qxglPanel) {
		this.qxglPanel = qxglPanel;
	}
    
    public QuanXianGuanLi getQxglPanel() {
		return qxglPanel;
	}


    protected JPanel createBtnPanel()
    {
	   	logger.trace("enter");
    	
        // The no-argument GridLayout makes a single row, so each button gets an equal share of the
        // width.
        JPanel btnPanel = new JPanel( new GridLayout() );
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        btnPanel.setPreferredSize(new Dimension(0, 50));

        JButton btn = null;
        
        // The previous and next buttons appear only when dspDlg was set before this method ran.
        // Setting it later adds no buttons.
        if(dspDlg != null)
        {
        	btn = new JButton(new ActionForPreRecode());
        	// Each button label gets its hotkey appended, for example "<title>(F1)".
        	btn.setText(String.format("%s(F1)", btn.getText()));
        	btnPanel.add(btn);
        	addHotKeyForBtn(btn, KeyEvent.VK_F1);
            
        	btn = new JButton(new ActionForNextRecode());
        	btn.setText(String.format("%s(F2)", btn.getText()));
        	btnPanel.add(btn);
        	addHotKeyForBtn(btn, KeyEvent.VK_F2);
        }
        
        // btnCommit is kept in a field so that cancel and the navigation actions can trigger a
        // commit with doClick.
        btnCommit = new JButton( new ActionForCommit() );
        btnCommit.setText(String.format("%s(F3)", btnCommit.getText()));
        btnPanel.add(btnCommit);
        addHotKeyForBtn(btnCommit, KeyEvent.VK_F3);
        
        btn = new JButton( new ActionForCancel() );
        btn.setText(String.format("%s(ESC)", btn.getText()));
        btnPanel.add(btn);
        addHotKeyForBtn(btn, KeyEvent.VK_ESCAPE);
        
        return btnPanel;
    }

    protected JPanel createAttrPanel()
    {
	   	logger.trace("enter");

        // A panel injected through setAttrPanel is reused, and only a missing one is created here.
        if(attrPanel == null)
        {
        	attrPanel = new PanelForAttr(this);
        }
        attrPanel.setIwd(getIwd());
        attrPanel.setMessageSource(getMessageSource());
        attrPanel.setSessionFactory(getSessionFactory());
        // The attribute list has to be filled before attrPanel.init(), which runs after the status
        // is set to ForMod.
        setShowAttrsInAttrPanel();
        attrPanel.setStatus(PanelForAttr.PanelStatus.ForMod);
        attrPanel.init();
        
        return attrPanel;
    }

    /**
     * Appends to the panel's selfAttrs list each attribute of obj that is visible and is not a
     * related object with a BothWayN_N or BothWay1_N relation. Related objects with other relation
     * types are kept.
     */
    protected void setShowAttrsInAttrPanel()
    {
        Iterator<Attr> it = obj.getAllAttrs().iterator();

        while (it.hasNext()) {
            Attr attr = it.next();

            if (!attr.getVisible())
                continue;
            
            if(attr.getType() == Attr.AttrType.relatedObj &&
               (attr.getRelationType() == Attr.RelationType.BothWayN_N||
               attr.getRelationType() == Attr.RelationType.BothWay1_N))
                continue;
            
            getAttrPanel().getSelfAttrs().add(attr);
        }
    }


    protected void commit()
    {
    	   // When the panel rejects the edits, nothing is saved and the change flag stays as it
    	   // was.
    	   if(attrPanel.updateBean() == false)
    	   {
    		   	return;
    	   }
    	   // notHyLs is true when the g_NotHuiYuanLianSuo setting is true (the default is false)
    	   // or when isFdHyLs() is false.
    	   Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo ,false);
    	   String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID ,"");
    	   notHyLs = notHyLs || !QJCSInMemManager.getInstance().
    			   					isFdHyLs();
    	   
    	   // This is the plain local-save path. It is taken when the shop ID is missing or blank,
    	   // or when notHyLs holds and CLASS_MEMBER_LIAN_SUO_INCLUDED accepts obj's name.
    	   // Otherwise the isZongBu test on the shop ID chooses between the two branches below.
    	   if(shopID == null 
    	   		|| "".equals(shopID) 
    	   		|| (notHyLs && GlobalAttributes.CLASS_MEMBER_LIAN_SUO_INCLUDED(obj.getName())))  
    	   {
    		   // For a Warehouse marked moRen, the moRen flag is cleared on each stored warehouse
    		   // that has it before the edited bean is saved below.
    		   if(obj.getName().equals("Warehouse"))
               {
               	   Warehouse curCangKu= (Warehouse)getAttrPanel().getBean();
               	   if(curCangKu.getMoRen())
               	   {
               		   String whereSql = " where moRen = 1" ;
               		   List<Warehouse> list = SpringContextAdapter.getInstance().loadBeans("Warehouse", whereSql);
               		   for(Warehouse w:list)
               		   {
               			   w.setMoRen(false);
               			   spring.saveOrUpdate(w);
               		   }
               	   }
               }
    		   Object curBean = attrPanel.getBean();
               // An account period that is not balanced has its balance date cleared before
               // saving.
               if(curBean instanceof St_AccountPeriod 
            		   && ((St_AccountPeriod)curBean).getBalanced() == false)
            	   ((St_AccountPeriod)curBean).setBalanceDate(null);
    		   spring.saveOrUpdate(curBean);
    		   
    		   // Clearing the flag is how cancel and the navigation actions tell that a commit
    		   // triggered with doClick actually saved.
    		   attrPanel.setDataHasChange(false);

    		   // When childDspDlg is set, the dialog closes at once, and dspDlg and qxglPanel are
    		   // not refreshed.
    		   if(childDspDlg != null)
    		   {
    			   childDspDlg.refalseParentTree(curBean);
    			   this.setVisible(false);
    			   this.dispose();
    			   return;
    		   }
    		   if(dspDlg != null)
    		   {
    			   // Reloads the table and then reselects the saved bean so that the selected row
    			   // follows it.
    			   dspDlg.tableModel.reflash();  
    			   dspDlg.setSelectedBean(curBean);
    		   }
    		   else
    		   if(qxglPanel != null)
    		   {
    			   // Only YongHuZu and Staff trigger a refresh. Other entity names leave qxglPanel
    			   // as it is.
    			   if(obj.getName().equals("YongHuZu")  )
    			   {
    				   qxglPanel.reflashUserTypePanel();
    			   }
    			   else if(obj.getName().equals("Staff") )
    			   {
    				   qxglPanel.reflashUserPanel();
    			   }
    		   }    		   
    	   }
    	   else if(GlobalFunctions.isZongBu(shopID))
    	   {
               if(obj.getName().equals("Warehouse"))
               {
               	   Warehouse curCangKu= (Warehouse)getAttrPanel().getBean();
               	   if(curCangKu.getMoRen())
               	   {
               		   String whereSql = " where moRen = 1" ;
               		   List<Warehouse> list = spring.loadBeans("Warehouse", whereSql);
               		   for(Warehouse w:list)
               		   {
               			   w.setMoRen(false);
               			   spring.saveOrUpdate(w);
               		   }
               	   }
               }
     		   Object curBean = attrPanel.getBean();
               if(curBean instanceof St_AccountPeriod 
            		   && ((St_AccountPeriod)curBean).getBalanced() == false)
            	   ((St_AccountPeriod)curBean).setBalanceDate(null);
     		   
               // The id returned by saveOrUpdate is kept because the upgrade record below needs it
               // as an Integer.
               Object id = spring.saveOrUpdate(curBean);

               // The upgrade record is skipped when CLASS_ZONG_BU_UNABLE_OPERATION accepts obj's
               // name, or when isNeedToUpg rejects the class.
               if(GlobalFunctions.isZongBu(shopID) && 
          			 	  !GlobalAttributes.CLASS_ZONG_BU_UNABLE_OPERATION(obj.getName()))
    		   {
            	          String className = curBean.getClass().getSimpleName();
            	          if(GlobalFunctions.isNeedToUpg(className))
            	          {
            	        	  // The companion name is the simple class name plus "Upg". For
            	        	  // example, Warehouse gives "WarehouseUpg".
            	        	  String classNameUpg = String.format("%sUpg", className);
            	              Integer pid = (Integer)id;
            	        	  
            	        	  
            	        	  GlobalFunctions.insForUpg(className, classNameUpg, pid);
            	          }
    		  }
    		   
    		   
    		   attrPanel.setDataHasChange(false);

    		   if(childDspDlg != null)
    		   {
    			   childDspDlg.refalseParentTree(curBean);
    			   this.setVisible(false);
    			   this.dispose();
    			   return;
    		   }
    		   if(dspDlg != null)
    		   {
    			   dspDlg.tableModel.reflash();  
    			   dspDlg.setSelectedBean(curBean);
    		   }
    		   else
    		   if(qxglPanel != null)
    		   {
    			   if(obj.getName().equals("YongHuZu")  )
    			   {
    				   qxglPanel.reflashUserTypePanel();
    			   }
    			   else if(obj.getName().equals("Staff") )
    			   {
    				   qxglPanel.reflashUserPanel();
    			   }
    		   }    		   
    	   }
    	   else 
    	   {
    		   if(obj.getName().equals("Warehouse"))
    		   {
    			   Warehouse curCangKu= (Warehouse)getAttrPanel().getBean();
                   // The warehouse gets Upload set. Without a server step, it is saved before the
                   // moRen flags of other warehouses are cleared.
                   curCangKu.setUpload(true);
                   if(!GlobalFunctions.isNeedToUpg(curCangKu.getClass().getSimpleName()))
                   {
                   spring.saveOrUpdate(curCangKu);
                   if(curCangKu.getMoRen())
                   {
                	   String whereSql = " where moRen = 1" ;
                	   List<Warehouse> list = spring.loadBeans("Warehouse", whereSql);
                	   for(Warehouse w:list)
                	   {
                		   w.setMoRen(false);
                		   spring.saveOrUpdate(w);
                	   }
                   }
                   }
    		   }
    		   Object curBean = attrPanel.getBean();
    		   if(curBean instanceof St_AccountPeriod 
    				   && ((St_AccountPeriod)curBean).getBalanced() == false)
    			   ((St_AccountPeriod)curBean).setBalanceDate(null);
  		   
    		   // For classes that isNeedToUpg accepts, nothing is saved locally until the server
    		   // replies with Code "1".
    		   String className = curBean.getClass().getSimpleName();
    		   if(GlobalFunctions.isNeedToUpg(className))
    		   {
    			
    			   CardHttpClient client = new CardHttpClient();
    			   String entityBody = "";
    			   String rpCode = "";    			
    			   
    			   JSONObject json = new JSONObject();
    			   try {
        		   JSONObject jsonTb = new JSONObject();
    	    	   JSONObject resposeJson = null;
    	    	   
        		   
    			   jsonTb = GlobalFunctions.getJsonByBean(curBean);
    			   
    			   // The request carries the command, this shop's ID, the bean as JSON under
    			   // Zlxgs, and the simple class name as TblName.
    			   json.put("Cmd", "FDQQXGZL");	   
    			   json.put("ShopID", shopID);
    			   json.put("Zlxgs", jsonTb);
    			   json.put("TblName", className);

    
    			   entityBody = json.toString(); 
    			   HttpResponse response = client.makeRequest(entityBody);
    			   
    			   StatusLine status = response.getStatusLine();
    	           int    statusCode = status.getStatusCode();
    	           
    	           // A non-200 status or an empty body returns silently. The bean stays unsaved
    	           // and the change flag stays set, so cancel keeps the dialog open.
    	           if(statusCode != HttpStatus.SC_OK)
    	           {
    	        	   	return;
    	           }
    	           
    	           HttpEntity responseEntity = response.getEntity();
    	           if (responseEntity == null) {
    	        	   return;
    	           }
    	           
    	           // The entity is buffered before it is turned into a string.
    	           BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
    	           String responseBody = EntityUtils.toString(entity);
    	           
    	           
    	           resposeJson = new JSONObject(responseBody);
    	           
    			   // Code "1" goes on to the local save and "0" shows the server's Detail text.
    			   // Any other value returns silently. A missing Code key makes getString throw,
    			   // which ends up in the catch below.
    			   rpCode = resposeJson.getString("Code");
    			   if(resposeJson == null)
    			   {
       			        return;
    			   }
    				   
    			   if(!"1".equals(rpCode))
    			   {
    				    if("0".equals(rpCode))
    				    {
    				    	JOptionPane.showMessageDialog(getOwner(), 
    								resposeJson.getString("Detail"));
    			        }
    			   		return;
    			   }
    			   
    			   // The moRen flags on other warehouses are cleared only after the server has
    			   // accepted the change.
    			   if(obj.getName().equals("Warehouse") && ((Warehouse)curBean).getMoRen())
    			   {
    				   List<Warehouse> list = spring.loadBeans("Warehouse", " where moRen = 1");
    				   for(Warehouse w:list)
    				   {
    					   w.setMoRen(false);
    					   spring.saveOrUpdate(w);
    				   }
    			   }
    			   spring.saveOrUpdate(curBean);
    			   
    			   attrPanel.setDataHasChange(false);

    	    	    if(childDspDlg != null)
    	    	    {
    	    	    	childDspDlg.refalseParentTree(curBean);
    	    	    	this.setVisible(false);
    	    	    	this.dispose();
    	    	    	return;
    	    	    	}	    	    
    	    	    // Each refresh branch returns on its own, so the final return is reached only
    	    	    // when no owner is wired in.
    	    	    if(dspDlg != null)
    	    	    {
    	    	    	dspDlg.tableModel.reflash();  
    	    	    	dspDlg.setSelectedBean(curBean);
    	    	    	return;
    	    	    }
    	    	    else   	  
    	    	    if(qxglPanel != null)
    	    	    {
    	    	    	if(obj.getName().equals("YongHuZu")  )
    	    	    	{
    	    		  		qxglPanel.reflashUserTypePanel();
    	    	    	}
    	    	    	else if(obj.getName().equals("Staff") )
    	    	    	{
    	    	    		qxglPanel.reflashUserPanel();
    	    	    	}
    	    	    	return;
    	    	    }
    	    	    
    	    	    return;
    	    	    
    			   }catch(Exception e){
		             logger.error(StackTraceToString.getExceptionTrace(e)) ;
		             String strMsg = getMessage("WebConnFailTips");

		             JOptionPane.showMessageDialog(
		    	        		  getOwner(), 
		    	        		  strMsg);
		             return ;
    			   }
    		   }
    		   else
    		   {
    			   // Here the bean is saved directly, and raw SQL then marks the stored row for
    			   // upload by its PID. For example, a Warehouse saved with id 42 runs "UPDATE
    			   // Warehouse SET Upload=1 WHERE PID=42". The cast needs saveOrUpdate to return
    			   // an Integer key.
    			   Object id = spring.saveOrUpdate(curBean);
        		   if(obj.getName().equals("Warehouse"))
        		   {
        			   Integer pid = (Integer) id;
        			   String sql = "UPDATE Warehouse SET Upload=1\n";
        			   sql += String.format("WHERE PID=%d\n", pid);
        			   
        			   spring.executeUpdateSql(sql);
        		   }
        		   else
        		   if(obj.getName().equals("RenShiBuMen"))
        		   {
        			   Integer pid = (Integer) id;
        			   
        			   
        			   // A RenShiBuMen bean is marked in the Department table.
        			   String sql = "UPDATE Department SET Upload=1\n";
        			   sql += String.format("WHERE PID=%d\n", pid);
        			   
        			   spring.executeUpdateSql(sql);
        		   }
        		   attrPanel.setDataHasChange(false);

        		   if(childDspDlg != null)
        		   {
        			   childDspDlg.refalseParentTree(curBean);
        			   this.setVisible(false);
        			   this.dispose();
        			   return;
        		   }
        		   if(dspDlg != null)
        		   {
        			   dspDlg.tableModel.reflash();  
        			   dspDlg.setSelectedBean(curBean);
        		   }
        		   else
        		   if(qxglPanel != null)
        		   {
        			   if(obj.getName().equals("YongHuZu")  )
        			   {
        				   qxglPanel.reflashUserTypePanel();
        			   }
        			   else if(obj.getName().equals("Staff") )
        			   {
        				   qxglPanel.reflashUserPanel();
        			   }
        		   }    		   			    	 
    		   }
    	   }
    }

    protected void cancel()
    {
	      // With no unsaved edits, the dialog simply closes. YES commits and stays open if the
	      // commit did not save. NO discards the edits and closes. CANCEL keeps the dialog open.
	      // Closing the prompt window returns CLOSED_OPTION, which falls through to the close just
	      // like NO.
	      if(attrPanel.getDataHasChange())
	      {
	            Integer iRet = JOptionPane.showConfirmDialog(
	            		getContentPane(),
	                    getMessage("ShiFuoBaoCun"),
	                    getMessage("Tips"),
	                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	            if(JOptionPane.YES_OPTION == iRet)
	            {
	            	if( getAttrPanel().updateBean() == false)
	            	{
	            		return;
	            	}
	            	   // doClick runs ActionForCommit and so commit() before it returns. The flag
	            	   // check that follows then shows whether a save happened.
	            	   btnCommit.doClick();
	            	   if(attrPanel.getDataHasChange())
	            	   {
	            		   return;
	            	   }
	            }
	            else
	            if(JOptionPane.CANCEL_OPTION == iRet)
	            {
	            	return;
	            }
	      }	    	
    	this.setVisible(false);
    	this.dispose();
    }
    
    
    
    

	   /**
	    * Moves the editor to the row above the first selected row in dspDlg's table, so it needs
	    * dspDlg to be set. Unsaved edits are handled by the same save prompt as cancel, and the
	    * move is abandoned when the save is refused or fails.
	    */
	   protected class ActionForPreRecode extends AbstractAction
	    {
	        public ActionForPreRecode()
	        {
	        	super(getMessage("ModBeanBaseDlg.preBtn.title"));
	        }

	        public void actionPerformed(ActionEvent e)
	        {
	        	
	   		  if(attrPanel.getDataHasChange())
	   		  {
	   	            Integer iRet = JOptionPane.showConfirmDialog(
	   	            		getContentPane(),
	   	                    getMessage("ShiFuoBaoCun"),
	   	                    getMessage("Tips"),
	   	                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	   	            if(JOptionPane.YES_OPTION == iRet)
	   	            {
	   	            	if( getAttrPanel().updateBean() == false)
	   	            	{
	   	            		return;
	   	            	}
		            	   btnCommit.doClick();
		            	   if(attrPanel.getDataHasChange())
		            	   {
		            		   return;
		            	   }
	   	            }
	   	            else
	   	            if(JOptionPane.CANCEL_OPTION == iRet)
	   	            {
	   	            	return;
	   	            }
	   		  }
	   		  
	   		  JTable table = dspDlg.table;
	   		  BeanDataModel tableModel = dspDlg.tableModel;
	   		  // This expects a selected row, because an empty selection makes getSelectedRows()
	   		  // return an empty array.
	   		  int curRow = table.getSelectedRows()[0];
	   		  if(curRow == 0)
	   		  {
    	          JOptionPane.showMessageDialog(
    	        		  getContentPane(),
    	        		  getMessage("ModBeanBaseDlg.preBtn.error"),
    	        		  getMessage("Tips"),
    	        		  JOptionPane.INFORMATION_MESSAGE);
    	          return ;
	   		  }
	   		  // For example, with row 3 selected, the bean of row 2 is loaded and row 2 is
	   		  // selected.
	   		  curRow--;
	    	
	          attrPanel.setBean(tableModel.getBeanInstance(curRow));
	          table.setRowSelectionInterval(curRow, curRow);
	         }
	    }
	    

	
	/**
	 * Mirrors ActionForPreRecode but moves one row down, and it stops at the last row instead of
	 * the first.
	 */
	protected class ActionForNextRecode extends AbstractAction
	{
		public ActionForNextRecode()
		{
			super(getMessage("ModBeanBaseDlg.nextBtn.title"));
		}

		public void actionPerformed(ActionEvent e)
		{
		  if(attrPanel.getDataHasChange())
		  {
	            Integer iRet = JOptionPane.showConfirmDialog(
	            		getContentPane(),
	                    getMessage("ShiFuoBaoCun"),
	                    getMessage("Tips"),
	                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	            if(JOptionPane.YES_OPTION == iRet)
	            {
	            	if( getAttrPanel().updateBean() == false)
	            	{
	            		return;
	            	}
	            	   btnCommit.doClick();
	            	   if(attrPanel.getDataHasChange())
	            	   {
	            		   return;
	            	   }
	            }
	            else
	            if(JOptionPane.CANCEL_OPTION == iRet)
	            {
	            	return;
	            }
		  }
		  
		  JTable table = dspDlg.table;
		  BeanDataModel tableModel = dspDlg.tableModel;
		  int curRow = table.getSelectedRows()[0];
		  // For example, with 10 rows, a selection on row 9 shows the message and nothing moves.
		  if(curRow == (tableModel.getRowCount() - 1) )
		  {
	          JOptionPane.showMessageDialog(
	        		  getContentPane(),
	        		  getMessage("ModBeanBaseDlg.nextBtn.error"),
	        		  getMessage("Tips"),
	        		  JOptionPane.INFORMATION_MESSAGE);
	          return ;
		  }
		  curRow++;
	
	      attrPanel.setBean(tableModel.getBeanInstance(curRow));
	      table.setRowSelectionInterval(curRow, curRow);
		  
		  
		}
	}   
	
	protected class ActionForCommit extends AbstractAction
	{
		public ActionForCommit()
		{
			// The label comes from a message key, and createBtnPanel appends the hotkey text to
			// it.
			super(getMessage("ModBeanBaseDlg.commitBtn.title"));
		}

		public void actionPerformed(ActionEvent e)
		{
			commit();
		}
	}

	protected class ActionForCancel extends AbstractAction
	{
	    public ActionForCancel()
	    {
	    	super(getMessage("ModBeanBaseDlg.cancleBtn.title"));
	    }
	
	    public void actionPerformed(ActionEvent e)
	    {
	    	cancel();
	    }
	}
}
