package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.comUtil.CurrencyConverter;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRLineBox;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.EvaluationTimeEnum;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.LineStyleEnum;
import net.sf.jasperreports.engine.type.PositionTypeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Bill print layout: columns come from colInfos, rows from items, and page size and row count from
 * settings or the static selection.
 */
public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver
{
	protected ParaForInputBase			pComments;
	protected TableModelForDoods tableModel;
	protected List<Attr> colInfos = new Vector<Attr>();
	protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();
	private BigDecimal					sumMeney;

	
	/**
	 * Read once per instance. Later setting changes apply only to new instances.
	 */
	private boolean hjxs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ckbbhjfyw, false); 
	
	private int BTHigh =  QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ckdbtztdxsz, 0 );//报表标题特殊字体大小
	
	private int WPHigh =  QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ckdbnwpmcztdxsz, 0 );//货品名称特殊字体大小
	
	
	/**
	 * Known columns get fixed widths; the rest share what remains of the content width.
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int contentWidth = getPageWidth() - LEFT_MARGIN - RIGHT_MARGIN;
		
		
        // The code column grows 3 pt per step of the special name font size.
        int bianHaoWidth =45+3*WPHigh;
        contentWidth -= bianHaoWidth;

        int danWeiWidth = 45;
        contentWidth -= danWeiWidth;
        
        int danJiaWidth = 45;
        if(WPHigh!=0){
        	danJiaWidth+=15;
        }
        contentWidth -= danJiaWidth;
        
        
        int xuHaoWidth = 35;
        contentWidth -= xuHaoWidth;
        
        int guiGeWidth = 40;
        contentWidth -= guiGeWidth;
        
        int subColCount = 5;

        // With a special name font size, the name column's extra width drops by 60, which makes
        // room for the wider DanJia and code columns.
        int nameAddWidth = 105;
        if(WPHigh!=0){
        	nameAddWidth-=60;
        }
        
        
        contentWidth -= nameAddWidth; //货品名称
		
		// The five fixed-width columns are excluded from the shared width, so colInfos needs more
		// than five entries or this divides by zero or goes negative.
		int width = contentWidth / (colInfos.size() - subColCount);

		int guiGeCol = -1;
		ColInfo colInfoName = null;
		ColInfo colInfoGuiGe = null;

		for (int i = 0; i < colInfos.size(); i++)
		{
			Attr attr = colInfos.get(i);
			
			Class cls = null;
			
			if (attr.getDataType() == Attr.DataType.DOUBLE){
				cls = BigDecimal.class;
			} else{
				cls = String.class;
			}
			
			ColInfo colInfo = null;
			
			if (i == colInfos.size() - 1){
				// The last column takes the integer-division remainder. For example, 100 pt over 3
				// shared columns gives 33, 33 and 34.
				colInfo = new ColInfo(attr.getName(), attr.getDspName(), contentWidth - (width * (colInfos.size() - 1 - subColCount)), cls);
			} else{
				colInfo = new ColInfo(attr.getName(), attr.getDspName(), width, cls);
			}

			if (attr.getName().equals("ShangPingHao")){
				colInfo.width = bianHaoWidth;
			} else if (attr.getName().equals("ShangPingMing")){
				colInfo.width = colInfo.width + nameAddWidth;
				colInfoName = colInfo;
			} else if (attr.getName().equals("GuiGe")){
				colInfo.width = guiGeWidth;
				guiGeCol = i;
				colInfoGuiGe = colInfo;
			} else if (attr.getName().equals("DanWei")){
				colInfo.width = danWeiWidth; //单位
			} else if (attr.getName().equals("DanJia")){
				colInfo.hasSummary = false;
				colInfo.width = danJiaWidth;
			} else if (attr.getName().equals("No.")){
				colInfo.width = xuHaoWidth;
			}
			
			colsTmp.add(colInfo);
		}
		
		int maxLen = -1;
		
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			String guiGeStr = (String) tableModel.getValueAt(i, guiGeCol);
			
			if (guiGeStr == null)
				continue;

			maxLen = Math.max(guiGeStr.length(), maxLen);
		}
		
		// Each character of the longest GuiGe text beyond 5 moves width from the name column to
		// GuiGe, capped at 10 characters. With GuiGe at 40 and a longest text of 9 characters, 4 *
		// (40/5) = 32 moves over. With no rows, maxLen stays -1 and nothing moves.
		int addLen = maxLen - 5;
		
		if (addLen > 10)
		{
			addLen = 10;
		}
		
		if (colInfoName != null && colInfoGuiGe != null && addLen > 0)
		{
			addLen = (colInfoGuiGe.width / 5) * addLen;
			
			colInfoName.width -= addLen;
			colInfoGuiGe.width += addLen;
		}
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo()
	{
		// This report takes no query parameters.
		paraInfos.clear();
	}

	@Override
	protected String getReportSaveName()
	{
		return getBillTypeName();
	}

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem()
	{
		List<Object[]> data = new Vector<Object[]>();

		for (int row = 0; row < items.size(); row++)
		{
			ShangPingBianDongDan item = items.get(row);
			List<Object> v = new Vector<Object>();

			for (Attr attr : colInfos)
			{
				if (attr.getName().equals("No."))
				{
					// "No." is the 1-based row number, not a getter.
					v.add(row + 1);
					continue;
				}
				
				StandardEvaluationContext ctx = new StandardEvaluationContext();
				ctx.setRootObject(item);
				// Builds a SpEL template calling the getter named after the attribute, e.g.
				// #{getDanJia()}.
				String strExp = String.format("#{get%s()}", attr.getName());
				Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
				Object retVal = exp.getValue(ctx);
				
				// An empty Comment or GuiGe becomes a single space rather than null or "".
				if ((retVal == null || retVal.equals("")) && (attr.getName().equals("Comment") || attr.getName().equals("GuiGe")))
				{
					retVal = " ";
				}

				// A related object is shown by its naming attribute, read the same way from the
				// returned value.
				String objName = attr.getRelatedObjName();
				if (!isNull(objName) && retVal != null)
				{
					attr = IWD.getInstance().getObjByName(objName).getNamingAttr();
					ctx.setRootObject(retVal);
					strExp = String.format("#{get%s()}", attr.getName());
					exp = parser.parseExpression(strExp, new TemplateParserContext());
					retVal = exp.getValue(ctx);
					v.add(retVal);
					continue;
				}

				v.add(retVal);
			}
			data.add(v.toArray());
		}

		Integer maxRowInPage = getPageRow();
		// Pads the last page with blank rows so the data plus one extra row fills whole pages.
		// With 10 rows per page and 7 items, (7+1)%10 = 8, so 2 blank rows are added; with 9 items
		// the result is 10 and is reset to 0. A page row count of zero throws ArithmeticException.
		int rowToFill = (maxRowInPage - (data.size() + 1) % maxRowInPage);

		if (rowToFill == maxRowInPage)
		{
			rowToFill = 0;
		}

		for (int i = 0; i < rowToFill; i++)
		{
			List<Object> v = new Vector<Object>();
			for (int j = 0; j < colInfos.size(); j++)
			{
				if (colInfos.get(j).getDataType() == Attr.DataType.STRING)
				{
					// Padding rows hold a space in string columns and null in all others.
					v.add(" ");
				} else
				{
					v.add(null);
				}
			}
			data.add(v.toArray());
		}

		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	@Override
	protected void setReportTitle(JasperDesign jasperDesign)
	{
		// When g_NotPrintHeader is set, the base title is used and only the footer is built here.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotPrintHeader, false) == true)
		{
			super.setReportTitle(jasperDesign);
			setPageFooter(jasperDesign);
			return;
		}

		jasperDesign.setPageWidth(getPageWidth());
		jasperDesign.setPageHeight(getPageHeight());

		jasperDesign.setBottomMargin(0);

		JRDesignBand band = new JRDesignBand();
		band.setSplitType(SplitTypeEnum.STRETCH);

		jasperDesign.setPageHeader(band);
		JRDesignStaticText text = new JRDesignStaticText();

		text.setX(0);
		text.setY(0);
		text.setWidth(jasperDesign.getColumnWidth());
		// The title grows 2 pt per step of the special title font size.
		text.setHeight(20+2*BTHigh);
		text.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
		text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName, "");
		text.setText(companyName + getBillTypeName());
		text.setFont(getTitleFont());

		band.addElement(text);
		band.setHeight(band.getHeight() + text.getHeight());

		final int paraHeight = 14;

		int curY = text.getHeight();
		int curX = 0;

		int width = jasperDesign.getColumnWidth() / 6;

		List<String> paras = getParasInReportTitle();

		for (int i = 0; i < paras.size(); i = i + 2)
		{
			// Entries come in label/value pairs and i is always even, so i % 3 == 0 only at 0, 6,
			// 12 and so on. Each header row holds three pairs: one pair 2/6 wide, then two label
			// and value cells 1/6 wide each, filling all six sixths.
			if (i % 3 == 0)
			{
				band.setHeight(band.getHeight() + paraHeight);

				if (i != 0)
					curY += paraHeight;
				curX = 0;
			}

			final String para1 = paras.get(i);

			String para2 = null;
			// An odd-length list leaves the last label without a value, which prints as "".
			try { para2 = paras.get(i + 1); }
			catch(Exception e) { para2 = ""; }

			if (i % 3 == 0)
			{
				text = new JRDesignStaticText();

				text.setX(curX);
				text.setY(curY);
				text.setWidth(width * 2);
				text.setHeight(paraHeight);
				text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
				text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
				text.setFont(getParaFont());

				text.setText(String.format("%s : %s", para1, para2));

				band.addElement(text);

				curX += text.getWidth();
			} else
			{
				text = new JRDesignStaticText();

				text.setX(curX);
				text.setY(curY);
				text.setWidth(width);
				text.setHeight(paraHeight);
				text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
				text.setText(para1);
				text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
				text.setFont(getParaFont());

				band.addElement(text);

				curX += text.getWidth();

				text = new JRDesignStaticText();

				text.setX(curX);
				text.setY(curY);
				text.setWidth(width);
				text.setHeight(paraHeight);
				text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
				// The value cell gets text only when its label is non-empty.
				if (!isNull(para1))
				{
					text.setText(" : " + para2);
				}
				text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
				text.setFont(getParaFont());
				band.addElement(text);

				curX += text.getWidth();
			}
		}

		curX = 0;
		// The total and page-number line sits below all parameter rows.
		curY = band.getHeight();
		band.setHeight(band.getHeight() + paraHeight + 5);


		int widthPage = 50;

		// When hjxs is set, the total amount goes into the footer through convertParasInFooter
		// instead of the header.
		if (!hjxs) {
			JRDesignStaticText txSumMenony = new JRDesignStaticText();
			txSumMenony.setX(curX);
			txSumMenony.setY(curY);
			txSumMenony.setWidth(jasperDesign.getColumnWidth() - (widthPage * 2));
			txSumMenony.setHeight(paraHeight);
			txSumMenony.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
			txSumMenony.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
			txSumMenony.setBold(true);
			txSumMenony.setFont(getParaFont());
			if (sumMeney != null) {
				// Scale comes from g_Report_Point_Num (default 2), rounded half-even.
				String strMenoy = sumMeney.setScale(QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_Point_Num, 2), BigDecimal.ROUND_HALF_EVEN).toString();

				String str = getMessage("St_BillBase.heJiJinE", new String[]{strMenoy});

				str = String.format("%s, %s", str, CurrencyConverter.convert(strMenoy));

				txSumMenony.setText(str);
			}

			band.addElement(txSumMenony);
		}

		curX += jasperDesign.getColumnWidth() - (widthPage * 2);

		JRDesignExpression expPageIdx = new JRDesignExpression();
		expPageIdx.setText(String.format("\"%s\" + $V{PAGE_NUMBER} + \"%s\"", getMessage("St_BillBase.idx"), getMessage("St_BillBase.page")));

		JRDesignTextField txPageIdx = new JRDesignTextField();
		txPageIdx.setX(curX);
		txPageIdx.setY(curY);
		txPageIdx.setWidth(widthPage);
		txPageIdx.setHeight(paraHeight);
		txPageIdx.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
		txPageIdx.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		txPageIdx.setExpression(expPageIdx);
		txPageIdx.setEvaluationTime(EvaluationTimeEnum.NOW);
		txPageIdx.setBold(true);
		txPageIdx.setFont(getParaFont());
		band.addElement(txPageIdx);

		curX += txPageIdx.getWidth();

		JRDesignExpression expPageNum = new JRDesignExpression();
		expPageNum.setText(String.format("\"%s\" + $V{PAGE_NUMBER} + \"%s\"", getMessage("St_BillBase.sum"), getMessage("St_BillBase.page")));

		JRDesignTextField txPageNum = new JRDesignTextField();
		txPageNum.setX(curX);
		txPageNum.setY(curY);
		txPageNum.setWidth(widthPage);
		txPageNum.setHeight(paraHeight);
		txPageNum.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
		txPageNum.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		txPageNum.setExpression(expPageNum);
		// Evaluated at report end, PAGE_NUMBER holds the total page count. The NOW field above
		// shows the current page.
		txPageNum.setEvaluationTime(EvaluationTimeEnum.REPORT);
		txPageNum.setBold(true);
		txPageNum.setFont(getParaFont());
		band.addElement(txPageNum);

		setPageFooter(jasperDesign);
	}
	
	@Override
	protected void setBorderForText(JRDesignTextElement textElement)
	{
		super.setBorderForText(textElement);
		// Detail text is 9 pt plus the special name font size.
		textElement.getFont().setFontSize(9+WPHigh);
	}

	private int getPageWidth()
	{
		Integer pageWidth = getQjcsManager().getIntValue(QJCSManager.g_ST_Prn_Page_Width);

		// A selected width overrides the setting, and the default applies only when both are null.
		if (g_prn_select_width != null)
			pageWidth = g_prn_select_width;

		if (pageWidth == null)
			pageWidth = g_prn_def_width;

		// Millimetres to points at the A4 ratio of 210 mm to 595 pt, so 210 gives 595 and 105
		// gives 297 (integer division).
		return pageWidth * 595 / 210;
	}
	
	private int getPageHeight()
	{
		Integer pageHeight = getQjcsManager().getIntValue(QJCSManager.g_ST_Prn_Page_Height);
		
		if (g_prn_select_height != null)
			pageHeight = g_prn_select_height;
		
		if (pageHeight == null)
			pageHeight = g_prn_def_height;
		
		// Millimetres to points at the A4 ratio of 297 mm to 842 pt.
		return pageHeight * 842 / 297;
	}
	
	private int getPageRow()
	{
		// A selected row count overrides the setting.
		if (g_prn_select_row != null)
			return g_prn_select_row;
		
		Integer pageRow = getQjcsManager().getIntValue(QJCSManager.g_ST_Prn_Page_Row, g_prn_def_row);
		
		return pageRow;
	}
	
	public static int		g_prn_def_width; //毫米数
	public static int		g_prn_def_height;
	public static int		g_prn_def_row; //行
	
	/**
	 * Static, so one selection applies to every report of this type.
	 */
	private static Integer	g_prn_select_width;
	private static Integer	g_prn_select_height;
	public static Integer	g_prn_select_row;

	abstract protected List<String> getParasInFooter();

	/**
	 * Fixed footer texts taken from the settings, separated by '|'; null when none are set.
	 */
	protected List<String> getParasInFooterFix()
	{
		
		String str = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_CKBBYWTYSYBZ, "");
		
		if (isNull(str))
			return null;
		
		String[] ss = str.split("\\|");
		
		List<String> lst = new Vector<String>();
		
		for (String s : ss)
		{
			lst.add(s);
		}
		
		return lst;
	}
	
	private List<String> convertParasInFooter(List<String> parasInFooter)
	{
		List<String> paras = new ArrayList<String>();
		
		for (int i = 0; i < parasInFooter.size(); i++)
		{
			String str = parasInFooter.get(i);
			
			// The key is the text up to and including the last full-width colon. A null mapping
			// keeps the entry, a blank one drops it, and any other value replaces that prefix.
			int lastIndex = str.lastIndexOf("：");
			
			String oldStr = null;
			if (lastIndex > 0)
				oldStr = str.substring(0, lastIndex + 1);
			else
				oldStr = str;
				
			String newStr = needRepace.get(oldStr);
			
			if (newStr == null)
			{
				paras.add(str);
			} else if (newStr.trim().equals(""))
			{
				// don't add.
			} else
			{
				// replaceFirst reads oldStr as a regular expression.
				str = str.replaceFirst(oldStr, newStr);

				// A replacement that leaves only a colon prints as an empty cell.
				if (str.equals("："))
				{
					str = "";
				}
				
				paras.add(str);
			}
		}

		if (hjxs)
		{
			String str2 = "";
			if (sumMeney != null) {
				String strMenoy = sumMeney.setScale(QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_Report_Point_Num, 2), BigDecimal.ROUND_HALF_EVEN).toString();

				str2 = getMessage("St_BillBase.heJiJinE", new String[]{strMenoy});

				str2 = String.format("%s, %s", str2, CurrencyConverter.convert(strMenoy));
			}

			paras.add(str2);
		}
		
		return paras;
	}
	private static Map<String, String> needRepace = new HashMap<String, String>();//空的为不要
	
	
	private Boolean isZhiDanRenPara(String para)
	{
		if (isNull(getCurBill().getZhiDanRen()))
			return false;
		
		if (isNull(para))
			return false;
		
		// The text is matched on the first three characters of the maker message formatted with
		// the current user's name. A match is swapped at line 616 for the bill's own ZhiDanRen.
		if (para.length() <= 3)
			return false;
		
		String zhiDanRen = getMessage("St_BillBase.zhiDanRen", new String[] { getUser().getStaffName() });
		
		zhiDanRen = zhiDanRen.substring(0, 3);
		
		return para.startsWith(zhiDanRen);
	}

	private JRDesignBand getPageFooterBand(JasperDesign jasperDesign, Boolean lastPage)
	{
		List<String> paras = getParasInFooterFix();
		if (paras == null)
			paras = getParasInFooter();
		
		paras = convertParasInFooter(paras);

		JRDesignBand band = new JRDesignBand();
		band.setSplitType(SplitTypeEnum.STRETCH);
		band.setHeight(30);

		int paraHeight = 14;

		int curY = 0; 
		int curX = 0;

		int width = 0;

		int size = paras.size();

		// Guards the division when the footer has no entries.
		size = size == 0 ? 1 : size;

		width = jasperDesign.getColumnWidth() / size;

		for (int i = 0; i < paras.size(); i++)
		{
			String para = paras.get(i);
			if (isZhiDanRenPara(para))
				para = getMessage("St_BillBase.zhiDanRen", new String[] { getCurBill().getZhiDanRen() });
			
			JRDesignStaticText text = new JRDesignStaticText();

			text.setX(curX);
			text.setY(curY);
			text.setWidth(width);
			text.setHeight(paraHeight);
			text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
			text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
			text.setFont(getParaFont());
			text.setText(para);

			band.addElement(text);

			curX += text.getWidth();
		}
		
		JRDesignStaticText txt = new JRDesignStaticText();

		txt.setX(0);
		txt.setY(paraHeight);
		txt.setWidth(jasperDesign.getColumnWidth());
		txt.setHeight(paraHeight);
		txt.setBold(true);
		txt.setFont(getParaFont());
		txt.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
		txt.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		
		// Only the last-page footer carries the comment line. A null g_beizhu uses the default
		// label, a blank one prints nothing, and any other value replaces the label.
		if (lastPage)
		{
			String str = getMessage("St_BillBase.beizhu");
			String strNew = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_beizhu,null);
			if(strNew==null){
				txt.setText(String.format("%s%s", str, pComments.getValue()));
			}else if(strNew.trim().equals("")){
				
			}else{
				txt.setText(String.format("%s%s", strNew, pComments.getValue()));
			}

			// The underline is drawn only when comment text was set.
			if (txt.getText() != null)
			{
				JRLineBox box = txt.getLineBox();
				box.setBottomPadding(0);
				box.getBottomPen().setLineWidth(0.5f);
				box.getBottomPen().setLineStyle(LineStyleEnum.SOLID);
			}
		}

		band.addElement(txt);

		band.setHeight(band.getHeight() + txt.getHeight());

		return band;
	}

	protected void setPageFooter(JasperDesign jasperDesign)
	{
		// g_LastYiYeDaYingYeWei suppresses the regular page footer, and g_MeiYiYeDaYingYeWei
		// suppresses the last-page footer.
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_LastYiYeDaYingYeWei, false))
		{
			jasperDesign.setPageFooter(getPageFooterBand(jasperDesign, false));
		}
		
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_MeiYiYeDaYingYeWei, false))
		{
			jasperDesign.setLastPageFooter(getPageFooterBand(jasperDesign, true));
		}
	}

	@Override
	protected void setReportDetail(DynamicReportBase.JasperDesignAdp jasperDesign, List<ColInfo> cols)
			throws JRException
	{
		super.setReportDetail(jasperDesign, cols);
		JRDesignBand band = (JRDesignBand) ((JRDesignSection) jasperDesign.getDetailSection()).getBands()[0];
		int defaultHeight = 20;
		
		Integer pageHeight = getPageHeight();
		Integer pageRow = getPageRow();
		
		// Keeps the non-detail height of the default page fixed and shares what is left of the
		// chosen page among its rows. With a 297 mm default (842 pt) and 20 default rows, 842 -
		// 400 = 442 pt is reserved; the same page with 10 rows gives (842 - 442) / 10 = 40 pt per
		// row.
		Integer pageDefaultHeight = g_prn_def_height * 842 / 297;
		
		int otherHeight = pageDefaultHeight - g_prn_def_row * defaultHeight;
		
		int detailHeight = pageHeight - otherHeight;
		
		int height = detailHeight / pageRow;
		
		band.setHeight(height);
		
		JRElement[] elem = band.getElements();
		
		for (JRElement jrElement : elem)
		{
			((JRDesignTextField)jrElement).setHeight(height);
			jrElement.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
			jrElement.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_TOP);
			
			((JRDesignTextField)jrElement).setStretchWithOverflow(true);
		}
	}
}
