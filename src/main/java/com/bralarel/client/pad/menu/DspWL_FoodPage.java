/*
 * Builds a dialog for editing food pages: each page's layout type sets how many dishes it can
 * hold, and the dishes on a page are rows of WL_Food ordered by ShowOrder. The page table gains an
 * extra "on page / capacity" column, and a search combo can filter pages that are full or not
 * full. Selecting a page shows its layout image and loads FoodPane. FoodPane pairs the page's
 * chosen dishes (left) with a filtered list of selectable dishes (right). Every move between the
 * lists rewrites the page's WL_Food rows and then reloads the table, using the isNeedRefCaiPane
 * flag so that reload does not trigger a second pane refresh.
 */
package com.bralarel.client.pad.menu;

import com.bralarel.client.ComCompent.BeanDataModel;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.FoodPageType;
import com.bralarel.framework.beans.WL_FoodPage;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspWL_FoodPage extends DspBeanBaseDlg
{
	@Override
	protected Dimension getOwnerDialogSize()
	{
		// The dialog opens at the full usable screen size.
		return CommonFunc.getScreenMaxValidSize();
	}
	
	@Override
	protected JPanel createSearchPane(JTextField ft)
	{
		JPanel paneChaXun = super.createSearchPane(ft);
		
        JLabel lType = new JLabel(getMessage("DspWL_FoodPage.YiXuanZheCai"));
        lType.setHorizontalAlignment(SwingConstants.RIGHT);
        lType.setBorder(BorderFactory.createEmptyBorder( 0, 10, 0, 0 ));
        // Item 0 (blank) means no fill filter, item 1 means full pages only, and item 2 means
        // pages that are not full; refreshTable switches on these indexes, so their order must
        // stay fixed.
        JComboBox cbxType = new JComboBox();
        cbxType.addItem("");
        cbxType.addItem(getMessage("DspWL_FoodPage.ZuGou"));
        cbxType.addItem(getMessage("DspWL_FoodPage.WeiXuan"));
        cbxType.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				refreshTable();
			}

			private void refreshTable()
			{
				switch(cbxType.getSelectedIndex())
				{
				// With no fill filter, the ordinary text search filter from the search field is
				// applied again.
				case 0:
					pushGuoLvXians(DspWL_FoodPage.this.getChaXunGuoLvHql(ft.getText()));
				break;
				case 1:
					pushGuoLvXians(getSqlZuGou(true));
				break;
				case 2:
					pushGuoLvXians(getSqlZuGou(false));
				break;
				}
			}
			
			private String getSqlZuGou(boolean zuGou)
			{
				// Only pages whose dish count equals their layout capacity are returned.
				List<Integer> pagePids = findZuGaoCaiPagePID();
				// The -1 keeps the IN list from being empty. For example, full pages 5 and 7 give
				// "5, 7, -1", and no full pages gives "-1", which is still valid SQL.
				pagePids.add(-1);
				
				// Arrays.toString produces "[5, 7, -1]". Removing the brackets leaves a comma list
				// ready for the IN clause.
				String inClause =  Arrays.toString(pagePids.toArray()).replace("[", "").replace("]", "");
				String in = zuGou ? "IN" : "NOT IN";
				return String.format("%s.%s %s( %s ) \n", obj.getTableName(), obj.getIdAttr().getName(), in, inClause);
			}

			private List<Integer> findZuGaoCaiPagePID()
			{
				List<Integer> pagePID = new ArrayList<>();
				
				String sql = "";
				// The inner join drops pages that have no dishes, so an empty page is never
				// reported as full and always falls under NOT IN.
				sql += "SELECT page.PID, page.PageType, COUNT(*) SL FROM WL_FoodPage page\n";
				sql += "INNER JOIN WL_Food food ON food.FoodPage = page.PID\n";
				sql += "GROUP BY page.PID, page.PageType\n";
				List<Object[]> objList = DspWL_FoodPage.this.executeSqlRetList(sql);
				for(Object[] obj : objList)
				{
					Integer pagePid = (Integer)obj[0];
					String pageType = (String)obj[1];
					Integer yxsl = (Integer)obj[2];
					// The PageType column text must match a FoodPageType constant name, because
					// valueOf throws on any other value.
					Integer kxsl = getFoodPageTypeCaiCount(FoodPageType.valueOf(pageType));
					
					if(kxsl.intValue() == yxsl.intValue())
						pagePID.add(pagePid);
				}
				
				return pagePID;
			}
        });
        
        
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 3, 0, 0 ),0, 0 ));
        JPanel panelForSearch = new JPanel();
        panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
        pb.add(paneChaXun);
        pb.add(lType);
        pb.add(cbxType);
        // The base search pane, the label and the combo are laid out left to right on one line.
        pb.doLayout(panelForSearch);
        
        return panelForSearch;
	}

	private Integer getFoodPageCaiCount(Integer wL_FoodPagePID)
	{
		// One COUNT query runs for each table row, so BeanDataModelEx.reflash issues a query per
		// page.
		String sql = String.format("SELECT COUNT(*) FROM WL_Food WHERE FoodPage = %d", wL_FoodPagePID);
		return (Integer)executeSqlRetObj(sql);
	}

	/**
	 * Wraps the base bean model so that every row carries one extra trailing cell holding "dishes
	 * on page / capacity" as text, shown as an extra last column.
	 */
	protected class BeanDataModelEx extends BeanDataModel
	{
		public BeanDataModelEx()
		{
			
		}
		
		/**
		 * Row arrays hold the PID at index 0, so attribute i sits at index i + 1. When no PageType
		 * attribute exists, index 2 is used.
		 */
		private int getPageTypeIndex(List<Attr> attrList)
		{
			for( int i = 0; i < attrList.size(); i ++ )
			{
				String name = attrList.get(i).getName();
				if(name.equals("PageType"))
					return i + 1;
			}
			
			return 2;
		}

		@Override
		public void reflash()
		{
			// The base refresh loads the raw rows first. Each row is then copied into an array one
			// cell longer.
			super.reflash();
			
			List<Object[]> data = getData(); 
			List<Object[]> tmpData = new ArrayList<>();
			final int pageTypeIndex = getPageTypeIndex(getAttrs());
			for(Object[] pageObj : data)
			{
				// Cell 0 of each row is taken as the page PID.
				Integer existCount = getFoodPageCaiCount( (Integer)pageObj[0] );
				Object[] tmpPageObj = new Object[pageObj.length + 1];
				int count = 0;
				// count stays 0 if the row never reaches pageTypeIndex, so the label then reads "n
				// / 0".
				for(int i = 0; i < pageObj.length; i++)
				{
					tmpPageObj[i] = pageObj[i];
					if( i == pageTypeIndex )
						count = getFoodPageTypeCaiCount(FoodPageType.valueOf((String)pageObj[i]));
				}
				
				// extra column: selected / selectable dishes
				tmpPageObj[pageObj.length] = String.format("%s / %s", existCount, count);
				// For example, a page with 4 dishes and a 6-dish layout gets "4 / 6" in its last
				// cell.
				tmpData.add(tmpPageObj);
			}
			
			setData(tmpData);
			// setData alone does not notify the table. Firing the change here redraws it, which
			// can also fire selection events that PageSelListener must filter out.
			this.fireTableDataChanged();
		}
		
		@Override
		public String getColumnName(int col)
		{
			// Any column past the base attributes is the added count column.
			if(col < getAttrs().size())
				return super.getColumnName(col);
			else
				return DspWL_FoodPage.this.getMessage("DspWL_FoodPage.YiXuanKeXuan");
		}
		
		@Override
		public Object getValueAt(int row, int col)
		{
			if(col < getAttrs().size())
			{
				return super.getValueAt(row, col);
			}
			else
			{
				Object[] v = getData().get(row);
				// The count cell sits at attrs.size() + 1 in the row array because of the leading
				// PID, which equals col + 1 when col is the extra column.
				return v[col + 1];
			}
		}
		
		@Override
		public int getColumnCount()
		{
			// This reserves one column beyond the base model for the count.
			return super.getColumnCount() + 1;
		}
		
		@Override
		public Class getColumnClass(int col)
		{
			if(col < getAttrs().size())
			{
				return super.getColumnClass(col);
			}
			else
			{
				return String.class;
			}
		}
	}
	
	@Override
	protected JPanel createTablePanel()
	{
		// The base panel is kept as the table area, but its model is swapped for BeanDataModelEx
		// so the count column appears.
		final JPanel foodPageTable = super.createTablePanel();
		
		tableModel = new BeanDataModelEx();
		tableModel.setIwd(getIwd());
		tableModel.setMessageSource(getMessageSource());
		tableModel.setObj(obj);
		tableModel.setOwner(this);
		// This runs after setObj, because the attribute list comes from the bean set on the model.
		setShowAttrsInTable();
		table.setModel( tableModel );
		table.setColWidth( 0, 50 );
		// Column 4 is widened to 100. This assumes the table's column layout matches that index.
		table.setColWidth( 4, 100 );
		// Each finished selection change reloads the image and the dish pane through
		// PageSelListener.
		table.getSelectionModel().addListSelectionListener(new PageSelListener());
		
		labFoodImg = new JLabel();
		labFoodImg.setHorizontalAlignment(SwingConstants.CENTER);
		labFoodImg.setVerticalAlignment(SwingConstants.CENTER);
		curPageFoodsPane = new FoodPane();
		
		JPanel pageCurTypePane = new JPanel(new BorderLayout());
		pageCurTypePane.add(foodPageTable, BorderLayout.CENTER);
		pageCurTypePane.add(labFoodImg, BorderLayout.SOUTH);
		// The image area has a fixed 300x400 size. The page table fills the space above it, and
		// FoodPane sits on the right.
		fixSize(labFoodImg, new Dimension(300, 400));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(pageCurTypePane, BorderLayout.CENTER);
		panel.add(curPageFoodsPane, BorderLayout.EAST);
		
		return panel;
	}
	
	@Override
	protected void setParentBeans()
	{
		// Adds one related-object chain of two attributes, from WL_FoodType.FoodSuperType to
		// WL_FoodPage.FoodType, and makes it current with index 0.
		Vector<Attr> v = new Vector<Attr>();
		v.add(getIwd().getObjByName("WL_FoodType").getAttrByName("FoodSuperType"));
		v.add(getIwd().getObjByName("WL_FoodPage").getAttrByName("FoodType"));
		relatedObjs.add(v);
		
		curRelatedObj = 0;
	}
	
	private WL_FoodPage getCurSelFoodPage()
	{
		// Returns null when no row is selected. Callers check for null before reading the page.
		return (WL_FoodPage)getSelectedInstance();
	}
	
	private void reflashPageTypeImg()
	{
		WL_FoodPage page = getCurSelFoodPage();
		if(page != null && page.getPageType() != null)
		{
			// The image file is named after the layout type constant, such as FoodPageType\SG.jpg,
			// loaded through ImageManager.
			String path = String.format("FoodPageType\\%s.jpg", page.getPageType());
			ImageIcon img = ImageManager.getImgIcon(path);
			labFoodImg.setIcon(img);
		}
		else
			labFoodImg.setIcon(null);
	}
	
	/**
	 * Reacts to table selection by updating the layout image and reloading both dish lists, unless
	 * a table reload made by this dialog caused the event.
	 */
	private class PageSelListener implements ListSelectionListener
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			// Intermediate events during a drag are skipped, so the pane reloads once per final
			// selection.
			if (e.getValueIsAdjusting())
				return;

			// A reload done through refTblOfFoodOperation clears the flag. The first event after
			// it is consumed here, and the flag is set back so the next real selection refreshes
			// the pane.
			if(!isNeedRefCaiPane)
			{
				isNeedRefCaiPane = true;
				return;
			}
			
			WL_FoodPage curFoodPage = getCurSelFoodPage();
			if(curFoodPage != null)
				reflashPageTypeImg();
			
			curPageFoodsPane.refresh();
		}
	}
	
	/**
	 * Shared between PageSelListener and refTblOfFoodOperation. When false, the next completed
	 * selection event is skipped once.
	 */
	private boolean isNeedRefCaiPane = true;
	private JLabel labFoodImg;
	private FoodPane curPageFoodsPane;
	
	// number of dishes a page of the given layout type can hold
	private int getFoodPageTypeCaiCount(FoodPageType pageType)
	{
		// Capacity per layout type. JGHT, JGST and JLB hold 9; LG, WLBYTS and WLBYTX hold 6; SG
		// holds 4; SGDTS, SGDTX and SGPJ hold 3; EG holds 2; GG, YG and YGDT hold 1.
		switch (pageType)
		{
			case EG:return 2;
			case GG:return 1;
			case JGHT:return 9;
			case JGST:return 9;
			case JLB:return 9;
			case LG:return 6;
			case SG:return 4;
			case SGDTS:return 3;
			case SGDTX:return 3;
			case SGPJ:return 3;
			case WLBYTS:return 6;
			case WLBYTX:return 6;
			case YG:return 1;
			case YGDT:return 1;
		}
		
		// Any type not listed gets a very large cap, so in practice no limit applies to it.
		return 100000000;
	}
	
	/**
	 * Holds the dish editor for the selected page. yxcps and yjcpListModel mirror the chosen
	 * dishes, and kxcps and kxcpListModel mirror the selectable ones. Each pair must keep the same
	 * indexes and order, because moves and reorders use one list's indexes on the other.
	 */
	class FoodPane extends JPanel
	{
		public FoodPane()
		{
			PanelBuilder pb = new PanelBuilder();
			pb.setGridBagConstraints(new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ),0, 0 ));
			// Left to right: chosen dishes, the move and order buttons, then the selectable dishes
			// with their filters.
			pb.add(crtYXCPPane());
			pb.add(crtYXCPOrderPane());
			pb.add(crtKXCPPane());
			
			pb.addHorizontalGlue();
			
			this.setBorder(BorderFactory.createEtchedBorder());
			pb.doLayout(this);
		}

		/**
		 * Both reloads run on SwingWorkers, so this call returns before the lists are filled.
		 */
		public void refresh()
		{
			reflashYXCP();
			refreshDLXL();
		}

		private void refreshDLXL()
		{
			// The category query runs in the background. The combo rebuild in done() runs on the
			// event thread.
			new SwingWorker<Void, Void>()
			{
				@Override
				protected Void doInBackground() throws Exception
				{
					dlxlMap = getDoubleSelectData();
					return null;
				}

				@Override
				protected void done()
				{
					// The current category and subcategory are captured before clearing, so they
					// can be selected again after the rebuild.
					String curDL = (String)cpdlCombox.getSelectedItem();
					String curXL = (String)cpxlCombox.getSelectedItem();
					
					cpdlCombox.removeAllItems();
					cpxlCombox.removeAllItems();

					// A leading null entry lets the user clear the category filter.
					cpdlCombox.addItem(null);
					for(String dlName : dlxlMap.keySet())
					{
						cpdlCombox.addItem(dlName);
						
						// Subcategories are listed only for the category that was selected before
						// the rebuild.
						if(dlName != null && dlName.equals(curDL))
						{
							final List<String> lxNameList = dlxlMap.get(dlName);
							cpxlCombox.addItem(null);
							for(String lxName : lxNameList)
								cpxlCombox.addItem(lxName);
						}
					}

					cpdlCombox.setSelectedItem(curDL);
					// Setting null first makes restoring curXL a real selection change. Its item
					// listener then reloads the selectable dishes.
					cpxlCombox.setSelectedItem(null);
					cpxlCombox.setSelectedItem(curXL);
				}
			}.execute();
		}
		
		/**
		 * Moves the selected entries of one list into another. Both the display models and the
		 * parallel row lists are updated, and entries are appended at the end of the target.
		 */
		private void moveSelElement(JList original, List originalList, JList destination, List destinationList)
		{
			int[] selIdxs = original.getSelectedIndices();
			if(selIdxs == null || selIdxs.length == 0)
				return;
			
			final DefaultListModel originalModel = (DefaultListModel)original.getModel();
			final DefaultListModel destinationModel = (DefaultListModel)destination.getModel();
			// getSelectedValues returns entries in ascending index order, matching selIdxs.
			final Object[] selValues = original.getSelectedValues();
			final int len = selIdxs.length;
			for(int i = 0; i < len; i++)
			{
				Object selValue = selValues[i];
				destinationModel.addElement(selValue);
				originalModel.removeElement(selValue);
				
				int selIdx = selIdxs[i];
				// Each earlier removal shifts later rows down by one, so i is subtracted. For
				// example, selections [1, 3] remove index 1 first, then the old row 3 now at index
				// 2.
				destinationList.add(originalList.get(selIdx - i));
				originalList.remove(selIdx - i);
			}
		}
		
		private JScrollPane crtYXCPPane()
		{
			yjcpListModel = new DefaultListModel();
			yjcpList = new JList(yjcpListModel);
			yjcpList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
			// A double click sends the selected chosen dishes back to the selectable list and
			// saves the page immediately.
			yjcpList.addMouseListener(new MouseAdapter()
			{
	            public void mouseClicked(MouseEvent e)
	            {
	                if (e.getClickCount() >= 2)
	                {
	                	WL_FoodPage curPage = getCurSelFoodPage();
	    				if(curPage == null)
	    					return;
	                	
	                	moveSelElement(yjcpList, yxcps, kxcpList, kxcps);
	                	saveResultAndRefTb();
	                }
	            }
	        });
			final JScrollPane yjcpPanel = new JScrollPane(yjcpList);
			yjcpPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiLeiDlg.yiJiaCaiPing")));
			// The width is fixed at 200; the height is left to the layout.
			fixSize(yjcpPanel, new Dimension(200, 0));
			return yjcpPanel;
		}
		
		/**
		 * Moves the first selected chosen dish up one place, both in the database ShowOrder and in
		 * the lists, and keeps it selected.
		 */
		private class UpAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent e)
			{
				final int[] rowIndexs = yjcpList.getSelectedIndices();
				final int currSelIndex = rowIndexs.length == 0 ? -1 : rowIndexs[0];
				// The top row (index 0) cannot move up, and no selection gives -1, so both cases
				// do nothing.
				if(currSelIndex <= 0 || currSelIndex >= yxcps.size())
					return;
				
				// Index 2 of each row is the dish PID (CaiPing.PID), as loaded by reflashYXCP.
				final Integer currCaiP = (Integer)yxcps.get(currSelIndex)[2];
				final Integer preCaiP = (Integer)yxcps.get(currSelIndex - 1)[2];
				
				updateCaiShowOrder(currCaiP, preCaiP, currSelIndex, currSelIndex - 1);
				convertIndex(yjcpListModel, yxcps, currSelIndex, currSelIndex - 1);
				// The selection follows the moved row, so repeated clicks keep moving the same
				// dish.
				yjcpList.getSelectionModel().setSelectionInterval(currSelIndex - 1, currSelIndex - 1);
			}
		}
		
		private class DownAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent e)
			{

				final int[] rowIndexs = yjcpList.getSelectedIndices();
				final int currSelIndex = rowIndexs.length == 0 ? -1 : rowIndexs[0];
				// No selection (-1) or the last row returns early, since the last row cannot move
				// down.
				if(currSelIndex < 0 || currSelIndex >= yxcps.size() - 1)
					return;
				
				final Integer currCaiP = (Integer)yxcps.get(currSelIndex)[2];
				final Integer preCaiP = (Integer)yxcps.get(currSelIndex + 1)[2];
				
				updateCaiShowOrder(currCaiP, preCaiP, currSelIndex, currSelIndex + 1);
				convertIndex(yjcpListModel, yxcps, currSelIndex, currSelIndex + 1);
				yjcpList.getSelectionModel().setSelectionInterval(currSelIndex + 1, currSelIndex + 1);
			}
		}
		
		/**
		 * Swaps the rows at the two indexes in both the data list and the list model. For example,
		 * [A, B, C] with indexes 1 and 0 becomes [B, A, C].
		 */
		private void convertIndex(final DefaultListModel model, final List dataList, int srcRowIdx, int targRowIdx)
		{
			Object originalObj = dataList.get(srcRowIdx);
			Object destinationObj = dataList.get(targRowIdx);
			
			// List.remove(Object) removes the first equal element, so the swap relies on the rows
			// being distinct objects.
			dataList.remove(originalObj);
			dataList.add(srcRowIdx, destinationObj);
			dataList.remove(destinationObj);
			dataList.add(targRowIdx, originalObj);
			
			// The model swap is done the same way as the list swap, so both stay in the same
			// order.
			originalObj = model.get(srcRowIdx);
			destinationObj = model.get(targRowIdx);
			
			model.removeElement(originalObj);
			model.add(srcRowIdx, destinationObj);
			model.removeElement(destinationObj);
			model.add(targRowIdx, originalObj);
		}
		
		private boolean updateCaiShowOrder(Integer originalPID, Integer positionPID, Integer originalIdx, Integer positionIdx)
		{
			String sql = "UPDATE WL_Food \n";
			// Swaps the two dishes' ShowOrder values in saveResult's count-down scheme (size - index,
			// read DESC). With 5 dishes, moving CaiP 11 from index 3 up to 2 past CaiP 8 stores 3
			// for 11 and 2 for 8.
			sql += String.format("SET ShowOrder = CASE WHEN CaiP = %d THEN %d ELSE %d END\n", originalPID, yxcps.size() - positionIdx, yxcps.size() - originalIdx);
			// Only the current page's two rows are updated, so the same dish on other pages keeps
			// its ShowOrder.
			sql += String.format("WHERE FoodPage = %d\n", getCurSelFoodPage().getPID());
			sql += String.format("AND CaiP IN( %d, %d )", originalPID, positionPID);
			return executeUpdateSql(sql);
		}

		private class LeftToRightAction extends AbstractAction
		{
			public LeftToRightAction()
			{
			}

			public LeftToRightAction(boolean all)
			{
				this();
				isAll = all;
			}
			
			/**
			 * Moves chosen dishes back to the selectable list. With isAll set, every chosen dish
			 * is selected first. The result is saved, and the table is reloaded.
			 */
			public void actionPerformed(ActionEvent e)
			{
				WL_FoodPage curPage = getCurSelFoodPage();
				if(curPage == null)
					return;
				
				if(isAll)
					yjcpList.getSelectionModel().setSelectionInterval(0, yxcps.size() - 1);

				moveSelElement(yjcpList, yxcps, kxcpList, kxcps);
				saveResultAndRefTb();
			}

			boolean isAll = false;
		}

		/**
		 * Moves selectable dishes onto the page through xuanZheCai, which applies the capacity and
		 * single-page checks.
		 */
		private class RightToLeftAction extends AbstractAction
		{
			public RightToLeftAction()
			{
			}

			public RightToLeftAction(boolean all)
			{
				this();
				isAll = all;
			}

			public void actionPerformed(ActionEvent e)
			{
				WL_FoodPage curPage = getCurSelFoodPage();
				if(curPage == null)
					return;
				
				if(isAll)
				{
					// With isAll set, the selection is cut so the page does not exceed its
					// capacity. For example, capacity 6 with 4 chosen and 5 selectable gives end =
					// 6 - 4 - 1 = 1, so only two dishes are selected.
					int end = kxcps.size() - 1; 
					if(yxcps.size() + end + 1 > getCount())
						end = getCount() - yxcps.size() - 1;
					kxcpList.getSelectionModel().setSelectionInterval(0, end);
				}
				
				xuanZheCai();
			}
			boolean isAll = false;
		}
		
		private void refTblOfFoodOperation()
		{
			// tableModel.reflash fires a table change that may re-fire selection. Clearing the
			// flag makes PageSelListener skip that one event instead of reloading the pane again.
			isNeedRefCaiPane = false;
			int index = table.getSelectedRow();
			tableModel.reflash();
			// The previous selected row index is restored after the reload, so the same page stays
			// selected.
			scrollToSelRow(table, index);
		}
		
		/**
		 * saveResult must run before the table reload, so the new "n / capacity" count reflects
		 * the saved rows.
		 */
		private void saveResultAndRefTb()
		{
			saveResult();
			refTblOfFoodOperation();
		}

		/**
		 * Adds the selected selectable dishes to the page. The move is refused if it would exceed
		 * capacity or if a single-page dish is already placed elsewhere.
		 */
		private void xuanZheCai()
		{
			int[] selIdxs = kxcpList.getSelectedIndices();
			// For example, with capacity 4, 3 chosen and 2 selected, 5 > 4 shows the limit message
			// with the type name and capacity.
			if(yxcps.size() + selIdxs.length > getCount())
			{
				JOptionPane.showMessageDialog(getParent(), 
						getMessage("DspWL_FoodPage.foodSelectedTips", 
								new String[]{FoodPageType.convertToString(getCurSelFoodPage().getPageType(), getIwd()), String.valueOf(getCount())} ));
				return;
			}
			
			if(!enableSelected(selIdxs))
				return;
			
			// The move happens only after both checks pass. Otherwise the lists are unchanged.
			moveSelElement(kxcpList, kxcps, yjcpList, yxcps);
			saveResultAndRefTb();
		}

		/**
		 * Returns false and names the dishes when any selected dish that is limited to one page
		 * already appears on some page.
		 */
		private boolean enableSelected(int[] selIdxs)
		{
			String pid = null;
			
			for(int i : selIdxs)
			{
				Object[] objArr = kxcps.get(i);
				
				// Index 3 is InManyPadPage. A value of 1 marks a dish allowed on many pages, so it
				// needs no check.
				if((Byte)objArr[3] == 1)
					continue;
				
				// The PIDs of the remaining dishes are collected as a comma list for an IN clause.
				if(pid == null)
					pid = objArr[2].toString();
				else
					pid += ", " + objArr[2].toString(); 
			}
			
			// When every selected dish is multi-page, or nothing is selected, no query is needed.
			if(pid == null)
				return true;
			
			String sql = "";
			sql += "SELECT cp.CaiPingName\n";
			sql += "FROM CaiPing cp\n";
			sql += "INNER JOIN WL_Food WL_F ON WL_F.CaiP = cp.PID\n";
			// The inner join keeps only dishes already placed on some page, and ISNULL treats a
			// missing flag as single-page.
			sql += "WHERE ISNULL(cp.InManyPadPage, 0) = 0\n";
			sql += String.format("AND cp.PID IN(%s)\n", pid);
			List<String> list = executeSqlRetList(sql);
			if(list.isEmpty())
				return true;
			
			JOptionPane.showMessageDialog(getParent(), 
					getMessage("DspWL_FoodPage.foodMutiSelTips", 
							new String[]{Arrays.toString(list.toArray()).replace("[", "").replace("]", "") } ));
			return false;
		}

		/**
		 * Returns the capacity of the selected page's layout. Callers must ensure a page is
		 * selected.
		 */
		private int getCount()
		{
			FoodPageType pageType = getCurSelFoodPage().getPageType();
			return getFoodPageTypeCaiCount(pageType);
		}
		
		private JPanel crtYXCPOrderPane()
		{
			logger.trace("enter");
			
			JButton btnUp = new JButton();
			btnUp.setAction(new UpAction());
			btnUp.setIcon(FunctionItemBase.createImageIcon("common/up.gif"));
			fixSize(btnUp, new Dimension(32, 31));
			JButton btnDown = new JButton();
			btnDown.setAction(new DownAction());
			btnDown.setIcon(FunctionItemBase.createImageIcon("common/down.gif"));
			fixSize(btnDown, new Dimension(32, 31));
			
			JButton btnAllToLeft = new JButton();
			btnAllToLeft.setAction(new RightToLeftAction(true));
			btnAllToLeft.setIcon(FunctionItemBase.createImageIcon("common/allToLeft.gif"));
			fixSize(btnAllToLeft, new Dimension(32, 31));
			JButton btnToLeft = new JButton();
			btnToLeft.setAction(new RightToLeftAction());
			btnToLeft.setIcon(FunctionItemBase.createImageIcon("common/toLeft.gif"));
			fixSize(btnToLeft, new Dimension(32, 31));
			
			JButton btnAllToRight = new JButton();
			btnAllToRight.setAction(new LeftToRightAction(true));
			btnAllToRight.setIcon(FunctionItemBase.createImageIcon("common/allToRigth.gif"));
			fixSize(btnAllToRight, new Dimension(32, 31));
			JButton btnToRight = new JButton();
			btnToRight.setAction(new LeftToRightAction());
			btnToRight.setIcon(FunctionItemBase.createImageIcon("common/toRigth.gif"));
			fixSize(btnToRight, new Dimension(32, 31));
			
			// Buttons are stacked in this order, with 10-pixel gaps. The glue above and below
			// centers the stack vertically.
			List<AbstractButton> btns = new Vector<AbstractButton>();
			btns.add(btnUp);
			btns.add(btnDown);
			btns.add(btnToLeft);
			btns.add(btnAllToLeft);
			btns.add(btnToRight);
			btns.add(btnAllToRight);
			
			JPanel orderPanel = new JPanel();
			orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
			orderPanel.add(Box.createVerticalGlue());
			for(final AbstractButton btn : btns)
			{
				orderPanel.add(Box.createVerticalStrut(10));
				orderPanel.add(btn);
				fixSize(btn, new Dimension(32, 32));
			}
			orderPanel.add(Box.createVerticalGlue());
			
			orderPanel.setBorder(BorderFactory.createEmptyBorder( 0, 10, 0, 10 ));
			
			return orderPanel;
		}
		
		private JPanel crtKXCPPane()
		{
			logger.trace("enter");
			
			JPanel kxcpPanel = new JPanel(new GridBagLayout());
			// The panel width is fixed at 200, the same as the chosen list.
			fixSize(kxcpPanel, new Dimension(200, 0));
			kxcpPanel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiLeiDlg.keXuanCaiPing")));
			
			JLabel cpdlLable = new JLabel(getMessage("DspCaiLeiDlg.cpdlCombox"));
			kxcpPanel.add(cpdlLable, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			cpdlCombox = new JComboBox();
			fixSize(cpdlCombox, new Dimension(50, 25));
			kxcpPanel.add(cpdlCombox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			// A category change rebuilds the subcategory combo from dlxlMap for the newly chosen
			// category.
			cpdlCombox.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					final String curDL = (String)cpdlCombox.getSelectedItem();
					refreshXLCombox(curDL);
				}
				
				private void refreshXLCombox(final String dlName)
				{
					final String curXL = (String)cpxlCombox.getSelectedItem();
					cpxlCombox.removeAllItems();
					// A category with no entry in the map, including the null item, leaves the
					// subcategory combo empty.
					final List<String> lxNameList = dlxlMap.get(dlName);
					if(lxNameList == null)
						return;
					
					cpxlCombox.addItem(null);
					for(String lxName : lxNameList)
						cpxlCombox.addItem(lxName);
					
					// If no subcategory was chosen before, the selectable list is reloaded
					// directly. Otherwise, restoring the old subcategory fires its listener, which
					// reloads it.
					cpxlCombox.setSelectedItem(null);
					
					if(curXL == null)
						reflashKXCP();
					else
						cpxlCombox.setSelectedItem(curXL);
				}
			});
			
			JLabel cpxlLable = new JLabel(getMessage("DspCaiLeiDlg.cpxlCombox"));
			kxcpPanel.add(cpxlLable, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			cpxlCombox = new JComboBox();
			fixSize(cpxlCombox, new Dimension(50, 25));
			kxcpPanel.add(cpxlCombox, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			// Any subcategory change, including the changes made while rebuilding, reloads the
			// selectable dishes.
			cpxlCombox.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					reflashKXCP();
				}
			});
			
			JLabel cpcxLable = new JLabel(getMessage("DspWL_FoodPage.foodSerach"));
			kxcpPanel.add(cpcxLable, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			cpcxField = new JTextField();
			fixSize(cpcxField, new Dimension(50, 25));
			kxcpPanel.add(cpcxField, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			// Every edit to the search text starts a new query. reflashKXCP's sequence number
			// makes sure only the latest result is shown.
			cpcxField.getDocument().addDocumentListener(new DocumentListener(){
				@Override
				public void removeUpdate(DocumentEvent e){
					reflashKXCP();	
				}
				
				@Override
				public void insertUpdate(DocumentEvent e){
					reflashKXCP();
				}
				
				@Override
				public void changedUpdate(DocumentEvent e){
					reflashKXCP();			
				}
			});
			
			kxcpListModel = new DefaultListModel();
			kxcpList = new JList(kxcpListModel);
			kxcpList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
			kxcpPanel.add(new JScrollPane(kxcpList), new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			// A double click adds the selected selectable dishes through the same checks as the
			// add buttons.
			kxcpList.addMouseListener(new MouseAdapter()
			{
	            public void mouseClicked(MouseEvent e)
	            {
	                if (e.getClickCount() >= 2)
	                {
	                	WL_FoodPage curPage = getCurSelFoodPage();
	    				if(curPage == null)
	    					return;
	                	
	                	xuanZheCai();
	                }
	            }
	        });
			
			return kxcpPanel;
		}
		
		/**
		 * Loads the selected page's dishes into yxcps and the left list. Each row holds CaiPingID,
		 * CaiPingName, PID and InManyPadPage.
		 */
		private void reflashYXCP()
		{
			final WL_FoodPage curPage = getCurSelFoodPage();
			// With no page selected, the list is cleared at once and no query runs.
			if(curPage == null)
			{
				yxcps.clear();
				yjcpListModel.removeAllElements();
				return;
			}
			
			new SwingWorker<Void, Void>()
			{
				Integer curPagePID = null;
				List<Object[]> yxcpsTmp = null;
				
				@Override
				protected Void doInBackground() throws Exception 
				{
					curPagePID = curPage.getPID();
					String sql = "";
					sql += "SELECT cp.CaiPingID, cp.CaiPingName, cp.PID \n"; 
					sql += "     , ISNULL(cp.InManyPadPage, 0) InManyPadPage\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN WL_Food page2food ON page2food.CaiP = cp.PID\n";
					sql += String.format("WHERE page2food.FoodPage = %d \n", curPagePID);
					// Highest ShowOrder comes first, and saveResult writes counts that fall as the
					// index rises, so this restores the saved order. ID breaks ties.
					sql += "ORDER BY page2food.ShowOrder DESC\n";
					sql += "       , page2food.ID ASC\n";
					yxcpsTmp = executeSqlRetList(sql);
					return null;
				}
				
				@Override
				protected void done() 
				{
					// ignore results for a page that is no longer selected
					final WL_FoodPage page = getCurSelFoodPage();
					if(page == null || page.getPID().compareTo(curPagePID) != 0)
						return;
					
					// yxcps is replaced only here, on the event thread, together with its display
					// model, so the two stay in step.
					yxcps = yxcpsTmp;
					yjcpListModel.removeAllElements();
					for(Object[] cp : yxcps)
						yjcpListModel.addElement(getElement(cp[0], cp[1]));
				}
			}.execute();
		}
		
		/**
		 * Maps each category name to its subcategory names. LinkedHashMap keeps the query's order,
		 * by category ID and then subcategory ID.
		 */
		private Map<String, List<String>> getDoubleSelectData()
		{
			String sql = "";
			sql += "SELECT dl.CaiPingDaiLeiName, xl.CaiPingXiaoLeiName\n";
			sql += "FROM CaiPingXiaoLei xl\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
			sql += "ORDER BY CaiPingDaiLeiID, CaiPingXiaoLeiID\n";
			List<Object[]> data = executeSqlRetList(sql);
			Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
			for(Object[] objArr : data)
			{
				// Rows for the same category are added to that category's existing list, and a new
				// category starts a list.
				if(map.containsKey(objArr[0]))
				{
					List<String> xl = map.get(objArr[0]);
					xl.add((String)objArr[1]);
				}
				else
				{
					List<String> xl = new ArrayList<String>();
					xl.add((String)objArr[1]);
					map.put((String)objArr[0], xl);
				}
			}
			
			return map;
		}

		/**
		 * Single quotes are doubled so names and search text can be placed inside quoted SQL
		 * literals.
		 */
		private String escapeSql(String value)
		{
			return value.replace("'", "''");
		}

		/**
		 * Reloads the selectable dishes using the category, subcategory and search filters. With
		 * no page selected or no filter set, the list is simply cleared.
		 */
		private void reflashKXCP()
		{
			final WL_FoodPage curPage = getCurSelFoodPage();
			final String curDlName = (String)cpdlCombox.getSelectedItem();
			final String curXlName = (String)cpxlCombox.getSelectedItem();
			final String curSearch = cpcxField.getText();
			// The counter goes up before the early return, so any query still running when the
			// filters are cleared is also discarded.
			final int reqSeq = ++kxcpReqSeq;
			if(curPage == null || ( FunctionItemBase.isNull( curDlName ) && FunctionItemBase.isNull( curXlName ) && FunctionItemBase.isNull( curSearch ) ))
			{
				kxcps.clear();
				kxcpListModel.removeAllElements();
				return;
			}
			
			new SwingWorker<Void, Void>()
			{
				List<Object[]> kxcpsTemp;
				
				@Override
				protected Void doInBackground() throws Exception 
				{
					// The excluded PIDs are the dishes already on this page, plus every
					// single-page dish placed on any page.
					String subSql = String.format("SELECT CaiP FROM WL_Food WHERE FoodPage = %d\n", curPage.getPID());
					subSql += "UNION ALL \n";
					subSql += "SELECT cp.PID FROM CaiPing cp\n";
					subSql += "INNER JOIN WL_Food WL_F ON WL_F.CaiP = cp.PID\n"; 
					subSql += "WHERE ISNULL(cp.InManyPadPage, 0) = 0\n";
					String sql = "";
					
					sql += "SELECT cp.CaiPingID\n";
					sql += "     , cp.CaiPingName\n"; 
					sql += "     , cp.PID\n";
					sql += "     , ISNULL(cp.InManyPadPage, 0) InManyPadPage\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					// The base query keeps only dishes that have a subcategory and category,
					// because both joins are inner joins.
					sql += String.format("WHERE cp.PID NOT IN (%s)\n", subSql);
					
					if(!FunctionItemBase.isNull( curDlName ))
						sql += String.format("AND dl.CaiPingDaiLeiName = '%s' \n", escapeSql(curDlName));
					if(!FunctionItemBase.isNull( curXlName ))
						sql += String.format("AND xl.CaiPingXiaoLeiName = '%s' \n", escapeSql(curXlName));
					// The search text is matched as a substring of the name, the ID or the
					// PingYing column. %% in the format yields a literal %.
					if(!FunctionItemBase.isNull(curSearch))
						sql += String.format("AND (CaiPingName LIKE '%%%s%%' OR CaiPingID LIKE '%%%s%%' OR PingYing LIKE '%%%s%%')\n", escapeSql(cpcxField.getText()) ,escapeSql(cpcxField.getText()) ,escapeSql(cpcxField.getText()));
					sql += "ORDER BY cp.CaiPingID \n";
					kxcpsTemp = executeSqlRetList(sql); 
					return null;
				}
				
				@Override
				protected void done() 
				{
					// ignore results of a query that a newer one has replaced
					if(reqSeq != kxcpReqSeq)
						return;
					// kxcps and its display model are replaced together, so indexes keep matching.
					kxcps = kxcpsTemp;
					kxcpListModel.removeAllElements();
					for(Object[] cp : kxcpsTemp)
						kxcpListModel.addElement(getElement(cp[0], cp[1]));
				}
			}.execute();
		}
		
		/**
		 * Builds the display text "ID  |  Name" used in both lists.
		 */
		private String getElement(Object id, Object name)
		{
			return String.format("%s  |  %s", id, name);
		}
		
		private void addFood2Page()
		{
			String subSql = "";
			int len = yxcps.size();
			for(int i = 0; i < len; i++)
			{
				final String cpID = (String)yxcps.get(i)[0];
				if(subSql.equals(""))
				{
					subSql = String.format("SELECT %d [CaiPingID], %d [ShowOrder]\n", cpID, len - i);
				}
				else
				{
					subSql += String.format("            UNION ALL SELECT %d [CaiPingID], %d [ShowOrder]\n", cpID, len - i);
				}
			}
			
			if(subSql.equals(""))
				return;
			
			String sql = "";
			sql += "UPDATE WL_Food\n";
			sql += "SET ShowOrder = t.[ShowOrder]\n";
			sql += "FROM WL_Food food\n";
			sql += "INNER JOIN CaiPing cp ON cp.PID = food.CaiP\n";
			sql += String.format("INNER JOIN (%s) t \n", subSql);
			sql += "      ON cp.CaiPingID = t.[CaiPingID]\n";
			
			executeUpdateSql(sql);
		}
		
		/**
		 * Rewrites the page's dish rows to match yxcps. All existing WL_Food rows for the page are
		 * deleted first, then one row is inserted per chosen dish.
		 */
		public void saveResult()
		{
			final WL_FoodPage curPage = getCurSelFoodPage();
			if(curPage == null)
				return;
			
			String sql = String.format("DELETE FROM WL_Food WHERE FoodPage = %d", curPage.getPID());
			executeUpdateSql(sql);

			String subSql = "";
			// ShowOrder counts down from the list size. For example, 3 dishes get 3, 2 and 1, so
			// reading in DESC order gives back the list order.
			int len = yxcps.size();
			for(int i = 0; i < len; i++)
			{
				final Integer cpPID = (Integer)yxcps.get(i)[2];
				if(subSql.equals(""))
				{
					subSql = String.format("SELECT %d [FoodPage], %d [CaiP], %d [ShowOrder]\n", curPage.getPID(), cpPID, len - i);
				}
				else
				{
					subSql += String.format("UNION ALL SELECT %d [FoodPage], %d [CaiP], %d [ShowOrder]\n", curPage.getPID(), cpPID, len - i);
				}
			}
			
			// An empty chosen list ends after the delete, leaving the page with no dishes.
			if(subSql.equals(""))
				return;
			
			sql = "";
			sql += "INSERT INTO WL_Food ( FoodPage, CaiP, ShowOrder )\n";
			sql += subSql;
			executeUpdateSql(sql);
		}
		
		/**
		 * Rows of the dishes on the page, in display order, kept parallel to yjcpListModel.
		 */
		private List<Object[]> yxcps = new ArrayList<Object[]>();
		private JList kxcpList;
		private DefaultListModel kxcpListModel;
		/**
		 * Rows of the selectable dishes, kept parallel to kxcpListModel. Indexes 2 and 3 are read
		 * as PID and InManyPadPage.
		 */
		private List<Object[]> kxcps = new ArrayList<Object[]>();
		private JComboBox cpdlCombox, cpxlCombox;
		private JTextField cpcxField;
		private JList yjcpList;
		private DefaultListModel yjcpListModel;
		/**
		 * Null until the first refreshDLXL finishes, then replaced on each refresh.
		 */
		private Map<String, List<String>> dlxlMap = null;
		/**
		 * Raised on each reflashKXCP call. Workers whose number is no longer current drop their
		 * results.
		 */
		private int kxcpReqSeq = 0;
	}
}
