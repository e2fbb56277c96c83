/*
 * Builds JasperReports layouts in code at run time instead of loading a template. Subclasses fill
 * titleInfo, colInfos, paraInfos and combinColInfo through the three abstract init methods.
 * getJasperReport turns these into a JasperDesign, hides configured or all-zero columns, and
 * compiles it. getJasperPrint fills that report from a chain of InnerDataSource objects over the
 * parent's rows; a leading combinRow column becomes a group whose body is a nested subreport for
 * the remaining columns. The same parasForWeb list drives a web path: genParaJspForWeb renders an
 * HTML filter form from the Swing controls, and getJasperPrintForWeb writes submitted values back
 * into them before filling.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.qtyy.util.DateChooser;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignSubreport;
import net.sf.jasperreports.engine.design.JRDesignSubreportParameter;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.CalculationEnum;
import net.sf.jasperreports.engine.type.EvaluationTimeEnum;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.type.ResetTypeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;
import com.bralarel.framework.guiUtil.JRViewer;
import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * 动态报表的基类
 */
abstract public class DynamicReportBase extends ReportBase {
	// 对子报表做一个封装
	protected class JasperDesignAdp extends JasperDesign {
		/**
		 * Keeps the name that complie uses to key this design's compiled form as subReport_<name>
		 * in the outer subReports map; it is separate from the JasperReports report name set by
		 * setReportAttr.
		 */
		JasperDesignAdp(String name) {
			this.name = name;
		}
		
		/**
		 * Compiles nested designs depth first. For each registered subreport element it wires
		 * every current subDs and subReports key through as a subreport parameter, recursively
		 * compiles the child design and stores it under subReport_<child name>, and only then
		 * declares all those keys as Object parameters on this design. Example: a top design whose
		 * child covers column B already has subDataSource_B and subReport_B reserved (as nulls) by
		 * setReportDetail, so the element receives $P{subDataSource_B} and $P{subReport_B}. On a
		 * JRException the error is logged and null is returned.
		 */
		JasperReport complie(){
			try {
				//将子数据源和子报表作为参数传入子报表中
				for(Object[] v : subReportInfos) {
					JRDesignSubreport subReport = (JRDesignSubreport)v[1];
					// Passes each shared data source down by name, so deeper levels can still
					// resolve their own $P{subDataSource_x}.
					for(String name : subDs.keySet()) {
						JRDesignExpression ex = new JRDesignExpression(); 
						ex.setText(String.format("$P{%s}", name));
						JRDesignSubreportParameter p = new JRDesignSubreportParameter();
						p.setName(name);
						p.setExpression(ex);
						subReport.addParameter(p);
					}
					for(String name : subReports.keySet()) {
						JRDesignExpression ex = new JRDesignExpression(); 
						ex.setText(String.format("$P{%s}", name));
						JRDesignSubreportParameter p = new JRDesignSubreportParameter();
						p.setName(name);
						p.setExpression(ex);
						subReport.addParameter(p);
					}
					//同时生成子报表
					JasperDesignAdp subDesign = (JasperDesignAdp)v[0];
					String subReportName = String.format("subReport_%s", subDesign.name);
					// Replaces the null placeholder that setReportDetail put under this name with
					// the compiled child; the child's own complie has already compiled anything
					// nested below it.
					subReports.put(subReportName, subDesign.complie());
				}
				// Parameters are declared after the loop, so every key reserved for a child is
				// included; addPara logs, rather than rethrows, any failure to add one.
				addAllSubDataSource();//增加所有参数
				return JasperCompileManager.compileReport(this);
			}catch (JRException e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			return null;
		}
		
		/**
		 * Declares every shared sub data source and subreport name as an Object parameter, so the
		 * map built in getJasperPrint can supply the real objects under the same names at fill
		 * time.
		 */
		void addAllSubDataSource(){
			for(String name : subDs.keySet()) {
				addPara(this, new ParaInfo(name, Object.class));
			}
			for(String name : subReports.keySet()) {
				addPara(this, new ParaInfo(name, Object.class));
			}
		}
		
		/**
		 * Records a pair {child JasperDesignAdp, JRDesignSubreport element}; complie reads index 0
		 * as the design and index 1 as the element.
		 */
		void addSubReport(Object [] subReportInfo){
			subReportInfos.add(subReportInfo);
		}
		
		/**
		 * Subreports placed in this design, each an Object[] of {design, element}, waiting for
		 * complie.
		 */
		List<Object []>subReportInfos = new Vector<Object []>();
		String name;
	};
	
	/**
	 * Takes btnHideColSet out of the panel the parent builds; addComp2Toolbar puts the same button
	 * on each viewer toolbar instead.
	 */
	@Override
	protected JPanel createFilterPanel() {
		JPanel p = super.createFilterPanel();
		p.remove(btnHideColSet);
		return p;
	}

	/**
	 * 对参数进行布局
	 * 
	 * @param panel
	 */
	@Override
	protected void layoutPara(JPanel panel) {
		// Places the shop, period, start date and end date controls in one row, then pads the next
		// row with blank cells before the column-setting and refresh buttons.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labChainStore);
		pb.add(cbChainStore);

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);

		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());

		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		// Glue and a line break end the first row; the blank cells push the two buttons to the
		// right on the second.
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnHideColSet);
		pb.addBlank();
		pb.add(btnShaXin);
		pb.doLayout(panel);
	}

	/**
	 * 生成web端的参数筛选页面
	 * 
	 * @param paras
	 * @return
	 */
	public String genParaJspForWeb(Map<String, String[]> paras) {
		// Builds a full HTML page as a string. It emits two scripts that refill a second select
		// from the choice in a first: one for product categories from
		// CaiPingDaiLei/CaiPingXiaoLei, one for goods categories from GoodsSuperType/GoodsType. It
		// then emits a form posting to reports/loading_data.jsp with one cell pair per entry of
		// parasForWeb. Values in paras are fed back, so the page keeps what was last submitted.
		// One query runs per top-level category, so page cost grows with the category count.
		String str = "";
		String strXL = "";
		str += "<html>\n";
		str += "<head>\n";
		str += "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n";
		str += "<script type='text/javascript' src='./js/ShiJianDuan.js'>\n";
		str += "</script>\n";
		str += "<script type='text/javascript' src='./My97DatePicker/WdatePicker.js'>\n";
		str += "</script>\n";
		str += "<script type='text/javascript' src='./js/rdohidden.js'>\n";
		str += "</script>\n";
		str += "<script type='text/javascript'>\n";
		str += "var cpxiaoleis = new Object();\n";
		// 产品大类对应的产品小类
		String sqlCpDL = "SELECT CaiPingDaiLeiName FROM CaiPingDaiLei ORDER BY CaiPingDaiLeiID ASC";
		// Top-level names come in id order; m starts at 1, so the first category is keyed idx1 in
		// cpxiaoleis.
		List<String> dtCpDL = executeSqlRetList(sqlCpDL);
		Integer m = 1;
		for (String dlName : dtCpDL) {
			String sqlXL = "SELECT CaiPingXiaoLeiName FROM CaiPingXiaoLei xl \n";
			sqlXL += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			// Each name is escaped once for the SQL literal here and once for the JavaScript
			// literal when it is appended.
			sqlXL += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlStr(dlName));
			List<String> dtCpXL = executeSqlRetList(sqlXL);
			for (String xlName : dtCpXL) {
				// The first child goes in without a leading comma, giving 'a','b','c'. strXL is
				// cleared after each category so the lists stay separate.
				if ("".equals(strXL)) {
					strXL += String.format("'%s'", escapeJsStr(xlName));
					continue;
				}
				strXL += String.format(",'%s'", escapeJsStr(xlName));
			}
			// Emits, for example, cpxiaoleis['idx1']=new Array('a','b'); a category with no
			// children gets new Array().
			str += String.format("cpxiaoleis['idx%d']=new Array(%s);\n", m, strXL);
			strXL = "";
			m++;
		}
		// cpjilan runs in the browser when the first select changes. It cuts the second select
		// back to its first option and returns if the chosen value is '0' or has no entry.
		// Otherwise it appends one option per child name, with value 'idx'+i counting from 0, the
		// same numbering getJspOfComboxParaCPXL uses on the server.
		str += "function cpjilan(dalei,xiaolei){\n";
		str += "\tvar dl,xl;\n";
		str += "\tvar i,j;\n";
		str += "\tdl=dalei.value;\n";
		str += "\txl=xiaolei.value;\n";
		str += "\txiaolei.length=1;\n";
		str += "\tif(dl=='0')return;\n";
		str += "\tif(typeof(cpxiaoleis[dl])=='undefined')return;\n";
		str += "\t\tfor(i=0;i<cpxiaoleis[dl].length;i++){\n";
		str += "\t\t\tj=i+1;\n";
		str += "\t\t\txiaolei.options[j]=new Option();\n";
		str += "\t\t\txiaolei.options[j].text=cpxiaoleis[dl][i];\n";
		str += "\t\t\txiaolei.options[j].value='idx'+i;\n";
		str += "\t\t}\n";
		str += "}\n";
		str += "</script>\n";
		str += "<script type='text/javascript'>\n";
		str += "var xiaoleis = new Object();\n";
		// 物品大类对应的物品小类
		String sqlDL = "SELECT [Name] FROM GoodsSuperType ORDER BY [ID] ASC";
		List<String> dtDL = executeSqlRetList(sqlDL);
		// Same structure for goods categories; k starts at 1, so keys are idx1, idx2 and so on in
		// id order.
		Integer k = 1;
		for (String dlName : dtDL) {
			String sqlXL = "SELECT [GoodsTypeName] FROM GoodsType xl \n";
			sqlXL += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
			sqlXL += String.format("WHERE dl.[Name] = '%s'\n", escapeSqlStr(dlName));
			List<String> dtXL = executeSqlRetList(sqlXL);
			for (String xlName : dtXL) {
				if ("".equals(strXL)) {
					strXL += String.format("'%s'", escapeJsStr(xlName));
					continue;
				}
				strXL += String.format(",'%s'", escapeJsStr(xlName));
			}
			str += String.format("xiaoleis['idx%d']=new Array(%s);\n", k, strXL);
			strXL = "";
			k++;
		}
		// jilan is the goods counterpart of cpjilan, filling options from xiaoleis with values
		// idx0, idx1 and so on.
		str += "function jilan(dalei,xiaolei){\n";
		str += "\tvar dl,xl;\n";
		str += "\tvar i,j;\n";
		str += "\tdl=dalei.value;\n";
		str += "\txl=xiaolei.value;\n";
		str += "\txiaolei.length=1;\n";
		str += "\tif(dl=='0')return;\n";
		str += "\tif(typeof(xiaoleis[dl])=='undefined')return;\n";
		str += "\t\tfor(i=0;i<xiaoleis[dl].length;i++){\n";
		str += "\t\t\tj=i+1;\n";
		str += "\t\t\txiaolei.options[j]=new Option();\n";
		str += "\t\t\txiaolei.options[j].text=xiaoleis[dl][i];\n";
		str += "\t\t\txiaolei.options[j].value='idx'+i;\n";
		str += "\t\t}\n";
		str += "}\n";
		str += "</script>\n";
		str += "<title>\u62a5\u8868\u8fc7\u6ee4\u663e\u793a</title>\n";
		str += "<style type='text/css'>\n";
		str += "<!--\n";
		str += "body {\n";
		str += "\tmargin-left: 0px;\n";
		str += "\tmargin-top: 0px;\n";
		str += "\tmargin-right: 0px;\n";
		str += "\tmargin-bottom: 0px;\n";
		str += "}\n";
		str += "-->\n";
		str += "input,select {\n";
		str += "\twidth: 80px;\n";
		str += "}\n";
		str += "</style>\n";
		str += "</head>\n";
		str += "<body text='#000000' link='#000000' alink='#000000' vlink='#000000'>\n";
		str += "\t<script type='text/javascript'>\n";
		// cangkuHidden is also the onclick handler of the radio cells from getJspOfRadioButtonCK
		// and getJspOfRadioButtonBM; calling it here applies it once when the body starts.
		str += "\t\tdocument.body.scrollWidth.toString();\n";
		str += "\t\tcangkuHidden();\n";
		str += "\t</script>\n";
		str += "<div style='width: 100%; height: 100%; background-color: rgb(255, 255, 255);'>\n";
		// target makes the result load into the frame or window named rptDivLoad rather than
		// replacing this page.
		str += "<form action='reports/loading_data.jsp' method=\"post\" target='rptDivLoad'>\n";
		// Hidden fields send back the concrete report's simple class name and the user id; userId
		// is attribute-escaped.
		str += String.format("<input type='hidden' name='report' value='%s' />\n", getClass().getSimpleName());
		str += String.format("<input type='hidden' name='userId' value='%s' />\n", escapeHtmlAttr(userId));
		str += "<table id='clause' align='left' cellpadding='0' cellspacing='2'\n";
		str += "border='0' style='font-size: 12;'>\n";
		str += "<tr>\n";
		// 每行放四个参数
		String strTmp = "";
		int idx = 0;
		for (int i = 0; i < parasForWeb.size(); i++) {
			ParaForWeb para = parasForWeb.get(i);
			String strPara = getJspOfPara(para, i, paras, false);
			if (!"".equals(strPara)) {
				strTmp += strPara;
				idx++;
			}
			// When the count of rendered cells reaches a multiple of four, the buffered cells are
			// wrapped in a row and the buffer is reset.
			if (idx % 4 == 0) {
				str += String.format("<tr>%s</tr>", strTmp);
				strTmp = "";
			}
		}
		if (!strTmp.equals("")) {
			str += String.format("<tr>%s</tr>", strTmp);
		}
		// Closes the <tr> opened before the loop.
		str += "\t\t\t\t\t\t</tr>\n";
		str += "</table>\n";
		str += "</form>\n";
		str += "</div>\n";
		str += "</body>\n";
		str += "</html>\n";
		return str;
	}

	/**
	 * 生成web端的参数筛选页面(单选框默认选中)
	 * 
	 * @param paras
	 * @return
	 */
	public String genParaJspForWebNull(Map<String, String[]> paras) {
		// Builds the same page as genParaJspForWeb, with these differences: it posts to
		// reports/loading_data_null.jsp with form id formnull, it leaves out the on-load
		// cangkuHidden call, and it passes isNullFlg=true. That flag makes the CK and Sywp radio
		// cells render as checked even when nothing was submitted.
		String str = "";
		String strXL = "";
		str += "<html>\n";
		str += "<head>\n";
		str += "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n";
		str += "<script type='text/javascript' src='./js/ShiJianDuan.js'>\n";
		str += "</script>\n";
		str += "<script type='text/javascript' src='./My97DatePicker/WdatePicker.js'>\n";
		str += "</script>\n";
		str += "<script type='text/javascript' src='./js/rdohidden.js'>\n";
		str += "</script>\n";
		str += "<script type='text/javascript'>\n";
		str += "var cpxiaoleis = new Object();\n";
		String sqlCpDL = "SELECT CaiPingDaiLeiName FROM CaiPingDaiLei ORDER BY CaiPingDaiLeiID ASC";
		List<String> dtCpDL = executeSqlRetList(sqlCpDL);
		Integer m = 1;
		for (String dlName : dtCpDL) {
			String sqlXL = "SELECT CaiPingXiaoLeiName FROM CaiPingXiaoLei xl \n";
			sqlXL += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sqlXL += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlStr(dlName));
			List<String> dtCpXL = executeSqlRetList(sqlXL);
			for (String xlName : dtCpXL) {
				if ("".equals(strXL)) {
					strXL += String.format("'%s'", escapeJsStr(xlName));
					continue;
				}
				strXL += String.format(",'%s'", escapeJsStr(xlName));
			}
			str += String.format("cpxiaoleis['idx%d']=new Array(%s);\n", m, strXL);
			strXL = "";
			m++;
		}
		str += "function cpjilan(dalei,xiaolei){\n";
		str += "\tvar dl,xl;\n";
		str += "\tvar i,j;\n";
		str += "\tdl=dalei.value;\n";
		str += "\txl=xiaolei.value;\n";
		str += "\txiaolei.length=1;\n";
		str += "\tif(dl=='0')return;\n";
		str += "\tif(typeof(cpxiaoleis[dl])=='undefined')return;\n";
		str += "\t\tfor(i=0;i<cpxiaoleis[dl].length;i++){\n";
		str += "\t\t\tj=i+1;\n";
		str += "\t\t\txiaolei.options[j]=new Option();\n";
		str += "\t\t\txiaolei.options[j].text=cpxiaoleis[dl][i];\n";
		str += "\t\t\txiaolei.options[j].value='idx'+i;\n";
		str += "\t\t}\n";
		str += "}\n";
		str += "</script>\n";
		str += "<script type='text/javascript'>\n";
		str += "var xiaoleis = new Object();\n";
		String sqlDL = "SELECT [Name] FROM GoodsSuperType ORDER BY [ID] ASC";
		List<String> dtDL = executeSqlRetList(sqlDL);
		Integer k = 1;
		for (String dlName : dtDL) {
			String sqlXL = "SELECT [GoodsTypeName] FROM GoodsType xl \n";
			sqlXL += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
			sqlXL += String.format("WHERE dl.[Name] = '%s'\n", escapeSqlStr(dlName));
			List<String> dtXL = executeSqlRetList(sqlXL);
			for (String xlName : dtXL) {
				if ("".equals(strXL)) {
					strXL += String.format("'%s'", escapeJsStr(xlName));
					continue;
				}
				strXL += String.format(",'%s'", escapeJsStr(xlName));
			}
			str += String.format("xiaoleis['idx%d']=new Array(%s);\n", k, strXL);
			strXL = "";
			k++;
		}
		str += "function jilan(dalei,xiaolei){\n";
		str += "\tvar dl,xl;\n";
		str += "\tvar i,j;\n";
		str += "\tdl=dalei.value;\n";
		str += "\txl=xiaolei.value;\n";
		str += "\txiaolei.length=1;\n";
		str += "\tif(dl=='0')return;\n";
		str += "\tif(typeof(xiaoleis[dl])=='undefined')return;\n";
		str += "\t\tfor(i=0;i<xiaoleis[dl].length;i++){\n";
		str += "\t\t\tj=i+1;\n";
		str += "\t\t\txiaolei.options[j]=new Option();\n";
		str += "\t\t\txiaolei.options[j].text=xiaoleis[dl][i];\n";
		str += "\t\t\txiaolei.options[j].value='idx'+i;\n";
		str += "\t\t}\n";
		str += "}\n";
		str += "</script>\n";
		str += "<title>\u62a5\u8868\u8fc7\u6ee4\u663e\u793a</title>\n";
		str += "<style type='text/css'>\n";
		str += "<!--\n";
		str += "body {\n";
		str += "\tmargin-left: 0px;\n";
		str += "\tmargin-top: 0px;\n";
		str += "\tmargin-right: 0px;\n";
		str += "\tmargin-bottom: 0px;\n";
		str += "}\n";
		str += "-->\n";
		str += "input,select {\n";
		str += "\twidth: 80px;\n";
		str += "}\n";
		str += "</style>\n";
		str += "</head>\n";
		str += "<body text='#000000' link='#000000' alink='#000000' vlink='#000000'>\n";
		// Unlike genParaJspForWeb, no cangkuHidden() call follows here.
		str += "\t<script type='text/javascript'>\n";
		str += "\t\tdocument.body.scrollWidth.toString();\n";
		str += "\t</script>\n";
		str += "<div style='width: 100%; height: 100%; background-color: rgb(255, 255, 255);'>\n";
		str += "<form action='reports/loading_data_null.jsp'  id='formnull' method=\"post\" target='rptDivLoad'>\n";
		str += String.format("<input type='hidden' name='report' value='%s' />\n", getClass().getSimpleName());
		str += String.format("<input type='hidden' name='userId' value='%s' />\n", escapeHtmlAttr(userId));
		str += "<table id='clause' align='left' cellpadding='0' cellspacing='2'\n";
		str += "border='0' style='font-size: 12;'>\n";
		str += "<tr>\n";
		String strTmp = "";
		int idx = 0;
		for (int i = 0; i < parasForWeb.size(); i++) {
			ParaForWeb para = parasForWeb.get(i);
			// true is the only difference in the cell loop; getJspOfPara forwards it only to the
			// CK and Sywp radio renderers.
			String strPara = getJspOfPara(para, i, paras, true);
			if (!"".equals(strPara)) {
				strTmp += strPara;
				idx++;
			}
			if (idx % 4 == 0) {
				str += String.format("<tr>%s</tr>", strTmp);
				strTmp = "";
			}
		}
		if (!strTmp.equals("")) {
			str += String.format("<tr>%s</tr>", strTmp);
		}
		str += "\t\t\t\t\t\t</tr>\n";
		str += "</table>\n";
		str += "</form>\n";
		str += "</div>\n";
		str += "</body>\n";
		str += "</html>\n";
		return str;
	}

	/**
	 * 选中当前未结账的会计期间
	 * 
	 * @param cbx
	 */
	protected void setCurPeriod(JComboBox cbx) {
		// Selects, in cbx, the name of an account period with Balanced = 0 that either has no shop
		// (null or empty ShopName) or belongs to the configured g_ShopName. With no matching row
		// the selection is left as it was. For a non-editable JComboBox, setSelectedItem changes
		// nothing unless the name equals an existing item.
		String sql = "";
		sql += "SELECT Name\n";
		sql += "FROM St_AccountPeriod\n";
		sql += "WHERE Balanced = 0\n";
		String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		sql += String.format("      AND (ISNULL(ShopName, '') = '' OR ShopName = '%s')\n", escapeSqlStr(shopName));
		String name = (String) executeSqlRetObj(sql);
		if (isNull(name)) {
			return;
		}
		cbx.setSelectedItem(name);
	}

	/**
	 * Dispatches on which field of para is set, in a fixed order: paraForInputBase, btnShaXin, the
	 * four radio kinds, the four category combos, then the runtime type of component. The order
	 * matters because radio entries also carry a JComboBox in component, which the generic combo
	 * branch would otherwise catch. The value submitted as para<idx> is decoded again from
	 * ISO-8859-1 bytes as GBK. Returns "" when nothing matches, and the page builders skip such
	 * cells.
	 */
	private String getJspOfPara(ParaForWeb para, int idx, Map<String, String[]> paras, Boolean isNullFlg) {
		String val = "";
		String paraName = String.format("para%d", idx);
		if (paras.containsKey(paraName)) {
			val = paras.get(paraName)[0];
			try {
				// The request decoded the bytes as ISO-8859-1; getting those bytes back and
				// decoding them as GBK restores the text. If this fails, val keeps the undecoded
				// string.
				val = new String(val.getBytes("ISO-8859-1"), "GBK");
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
		if (para.paraForInputBase != null) {
			return getJspOfParaSpc(para, idx, val);
		}
		if (para.btnShaXin != null) {
			return getJspOfBtnPara(para, idx, val);
		}
		if (para.rbtnCangKu != null) {
			// CK and BM radios share the group value parardo, whose submitted value names the
			// checked cell, for example para3.
			String paraNameR = "parardo";
			String rdoVal = "";
			if (paras.containsKey(paraNameR)) {
				rdoVal = paras.get(paraNameR)[0];
				try {
					rdoVal = new String(rdoVal.getBytes("ISO-8859-1"), "GBK");
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			return getJspOfRadioButtonCK(para, idx, rdoVal, val, isNullFlg);
		}
		if (para.rbtnBuMen != null) {
			String paraNameR = "parardo";
			String rdoVal = "";
			if (paras.containsKey(paraNameR)) {
				rdoVal = paras.get(paraNameR)[0];
				try {
					rdoVal = new String(rdoVal.getBytes("ISO-8859-1"), "GBK");
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			return getJspOfRadioButtonBM(para, idx, rdoVal, val, false);
		}
		if (para.rbtnSywp != null) {
			// Sywp and Grp radios share the separate group parardogrp, so one choice of each kind
			// can be submitted at once.
			String paraNameR = "parardogrp";
			String rdoVal = "";
			if (paras.containsKey(paraNameR)) {
				rdoVal = paras.get(paraNameR)[0];
				try {
					rdoVal = new String(rdoVal.getBytes("ISO-8859-1"), "GBK");
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			return getJspOfRadioButtonGrpSy(para, idx, rdoVal, isNullFlg);
		}
		if (para.rbtnGrp != null) {
			String paraNameR = "parardogrp";
			String rdoVal = "";
			if (paras.containsKey(paraNameR)) {
				rdoVal = paras.get(paraNameR)[0];
				try {
					rdoVal = new String(rdoVal.getBytes("ISO-8859-1"), "GBK");
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			return getJspOfRadioButtonGrp(para, idx, rdoVal, false);
		}
		if (para.cpDaLei != null) {
			return getJspOfComboxParaCPDL(para, idx, val);
		}
		if (para.cpXiaoLei != null) {
			return getJspOfComboxParaCPXL(para, idx, val);
		}
		if (para.cbDaLei != null) {
			return getJspOfComboxParaWPDL(para, idx, val);
		}
		if (para.cbXiaoLei != null) {
			return getJspOfComboxParaWPXL(para, idx, val);
		}
		if (para.component instanceof JComboBox) {
			return getJspOfComboxPara(para, idx, val);
		}
		if (para.component instanceof DateChooser) {
			return getJspOfDateChose(para, idx, val);
		}
		if (para.component instanceof JTextField) {
			return getJspOfTextFiled(para, idx, val);
		}
		return "";
	}

	/**
	 * Renders a label cell and a select named para<idx> whose option values are idx<i>, where i is
	 * the Swing item index; setValForCombox maps a submission straight back with setSelectedIndex.
	 * Null or empty items become one blank option placed before the others, and JButton items are
	 * skipped. The period combo gets an onchange hook and is dropped entirely for reports listed
	 * in noDateParaRpt.
	 */
	private String getJspOfComboxPara(ParaForWeb para, int idx, String val) {
		String str = "";
		String rptName = getClass().getSimpleName();
		if (cbShiJianDuan == para.component && noDateParaRpt.contains(rptName)) {
			return str;
		}
		str += String.format("<td>%s\n", crtBlankForHtml(para.lab.getText()));
		str += "</td><td>\n";
		JComboBox cbx = (JComboBox) para.component;
		if (cbShiJianDuan == para.component) {
			str += String.format("    <select name='para%d' style='height: 22px' onchange='GetTextChange(this);'>\n",
					idx);
		} else {
			str += String.format("    <select name='para%d' style='height: 22px'>\n", idx);
		}
		// With nothing submitted, the combo's current selection is preselected; selected index 2
		// gives idx2. Index -1 gives idx-1, which matches no option.
		if (isNull(val)) {
			int curIdx = cbx.getSelectedIndex();
			val = String.format("idx%d", curIdx);
		}
		String strTmp = "";
		Boolean containNull = false;
		// Indexes are not renumbered around skipped items, so option values can have gaps such as
		// idx0, idx2; this keeps each value equal to the Swing index.
		for (int i = 0; i < cbx.getItemCount(); i++) {
			Object item = cbx.getItemAt(i);
			if (item != null && !item.equals("")) {
				if (!(item instanceof JButton)) {
					String idxName = String.format("idx%d", i);
					if (idxName.equals(val)) {
						strTmp += String.format("\t\t    <option value='%s' selected='selected'>%s</option>\n",
								idxName, crtBlankForHtml(item.toString()));
					} else {
						strTmp += String.format("\t\t    <option value='%s'>%s</option>\n", idxName,
								crtBlankForHtml(item.toString()));
					}
				}
			} else {
				containNull = true;
			}
		}
		if (containNull) {
			str += "\t\t    <option value=''></option>\n";
		}
		str += strTmp;
		str += "\t\t</select>\n";
		str += "</td>\n";
		return str;
	}

	/**
	 * Works like getJspOfComboxPara for the product top-level combo. Its onchange calls cpjilan to
	 * refill the select with id cpxiaolei, and it stores the selected item's text in jiLians under
	 * cpDaLei so getJspOfComboxParaCPXL, rendered later in the same pass, can list that category's
	 * children. The loop stops one short of getItemCount, so the last item of cpDaLei is never
	 * rendered.
	 */
	private String getJspOfComboxParaCPDL(ParaForWeb para, int idx, String val) {
		String str = "";
		String rptName = getClass().getSimpleName();
		if (cbShiJianDuan == para.component && noDateParaRpt.contains(rptName)) {
			return str;
		}
		str += String.format("<td>%s\n", crtBlankForHtml(para.lab.getText()));
		str += "</td><td>\n";
		JComboBox cbx = para.cpDaLei;
		str += String.format("    <select name='para%d' style='height: 22px' onchange=\"cpjilan(this,document.getElementById('cpxiaolei'))\">\n",
				idx);
		if (isNull(val)) {
			int curIdx = cbx.getSelectedIndex();
			val = String.format("idx%d", curIdx);
		}
		String strTmp = "";
		Boolean containNull = false;
		for (int i = 0; i < cbx.getItemCount() - 1; i++) {
			Object item = cbx.getItemAt(i);
			if (item != null && !item.equals("")) {
				if (!(item instanceof JButton)) {
					String idxName = String.format("idx%d", i);
					if (idxName.equals(val)) {
						strTmp += String.format("\t\t    <option value='%s' selected='selected'>%s</option>\n",
								idxName, crtBlankForHtml(item.toString()));
						// 记住选中的大类，用于生成小类
						jiLians.put("cpDaLei", item.toString());
					} else {
						strTmp += String.format("\t\t    <option value='%s'>%s</option>\n", idxName,
								crtBlankForHtml(item.toString()));
					}
				}
			} else {
				containNull = true;
			}
		}
		if (containNull) {
			str += "\t\t    <option value=''></option>\n";
		}
		str += strTmp;
		str += "\t\t</select>\n";
		str += "</td>\n";
		return str;
	}

	/**
	 * Builds the child select from the database rather than from cbx. It lists CaiPingXiaoLei
	 * names under the top-level name stored in jiLians, ordered by id, numbered idx0, idx1 and so
	 * on, always after a blank option. It relies on the CPDL cell coming earlier in parasForWeb.
	 * jiLians keeps its entry between calls, so when nothing is selected in this pass, the name
	 * from an earlier pass is used.
	 */
	private String getJspOfComboxParaCPXL(ParaForWeb para, int idx, String val) {
		String str = "";
		String rptName = getClass().getSimpleName();
		if (cbShiJianDuan == para.component && noDateParaRpt.contains(rptName)) {
			return str;
		}
		str += String.format("<td>%s\n", crtBlankForHtml(para.lab.getText()));
		str += "</td><td>\n";
		JComboBox cbx = para.cpXiaoLei;
		str += String.format("    <select id='cpxiaolei' name='para%d' style='height: 22px'>\n", idx);
		// The default index comes from cbx but is compared with positions in the query result; the
		// two agree only if cbx lists the same names in the same order.
		if (isNull(val)) {
			int curIdx = cbx.getSelectedIndex();
			val = String.format("idx%d", curIdx);
		}
		String strTmp = "";
		Boolean containNull = false;
		String dlName = jiLians.get("cpDaLei");
		String sql = "";
		sql += "\nSELECT CaiPingXiaoLeiName\n";
		sql += "FROM CaiPingXiaoLei xl\n";
		sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlStr(dlName));
		sql += "ORDER BY CaiPingXiaoLeiID ASC\n";
		List<String> xlNames = executeSqlRetList(sql);
		int i = 0;
		str += "\t\t    <option value=''></option>\n";
		for (String xl : xlNames) {
			String idxName = String.format("idx%d", i);
			if (idxName.equals(val)) {
				strTmp += String.format("\t\t    <option value='%s' selected='selected'>%s</option>\n", idxName,
						crtBlankForHtml(xl));
			} else {
				strTmp += String.format("\t\t    <option value='%s'>%s</option>\n", idxName, crtBlankForHtml(xl));
			}
			i++;
		}
		str += strTmp;
		str += "\t\t</select>\n";
		str += "</td>\n";
		return str;
	}

	/**
	 * Goods counterpart of getJspOfComboxParaCPDL. Its onchange calls jilan on the select with id
	 * wpxiaolei, and it stores the selection under cbDaLei. Unlike the product version, it renders
	 * every item.
	 */
	private String getJspOfComboxParaWPDL(ParaForWeb para, int idx, String val) {
		String str = "";
		String rptName = getClass().getSimpleName();
		if (cbShiJianDuan == para.component && noDateParaRpt.contains(rptName)) {
			return str;
		}
		str += String.format("<td>%s\n", crtBlankForHtml(para.lab.getText()));
		str += "</td><td>\n";
		JComboBox cbx = para.cbDaLei;
		str += String.format("    <select name='para%d' style='height: 22px' onchange=\"jilan(this,document.getElementById('wpxiaolei'))\">\n",
				idx);
		if (isNull(val)) {
			int curIdx = cbx.getSelectedIndex();
			val = String.format("idx%d", curIdx);
		}
		String strTmp = "";
		Boolean containNull = false;
		for (int i = 0; i < cbx.getItemCount(); i++) {
			Object item = cbx.getItemAt(i);
			if (item != null && !item.equals("")) {
				if (!(item instanceof JButton)) {
					String idxName = String.format("idx%d", i);
					if (idxName.equals(val)) {
						strTmp += String.format("\t\t    <option value='%s' selected='selected'>%s</option>\n",
								idxName, crtBlankForHtml(item.toString()));
						// 记住选中的大类，用于生成小类
						jiLians.put("cbDaLei", item.toString());
					} else {
						strTmp += String.format("\t\t    <option value='%s'>%s</option>\n", idxName,
								crtBlankForHtml(item.toString()));
					}
				}
			} else {
				containNull = true;
			}
		}
		if (containNull) {
			str += "\t\t    <option value=''></option>\n";
		}
		str += strTmp;
		str += "\t\t</select>\n";
		str += "</td>\n";
		return str;
	}

	/**
	 * Goods counterpart of getJspOfComboxParaCPXL. It reads GoodsType names under the
	 * GoodsSuperType name stored under cbDaLei, ordered by GoodsTypeID, so it must be rendered
	 * after the WPDL cell.
	 */
	private String getJspOfComboxParaWPXL(ParaForWeb para, int idx, String val) {
		String str = "";
		String rptName = getClass().getSimpleName();
		if (cbShiJianDuan == para.component && noDateParaRpt.contains(rptName)) {
			return str;
		}
		str += String.format("<td>%s\n", crtBlankForHtml(para.lab.getText()));
		str += "</td><td>\n";
		JComboBox cbx = para.cbXiaoLei;
		str += String.format("    <select id='wpxiaolei' name='para%d' style='height: 22px'>\n", idx);
		if (isNull(val)) {
			int curIdx = cbx.getSelectedIndex();
			val = String.format("idx%d", curIdx);
		}
		String strTmp = "";
		Boolean containNull = false;
		String dlName = jiLians.get("cbDaLei");
		String sql = "";
		sql += "\nSELECT GoodsTypeName\n";
		sql += "FROM GoodsType xl\n";
		sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
		sql += String.format("WHERE dl.[NAME] = '%s'\n", escapeSqlStr(dlName));
		sql += "ORDER BY GoodsTypeID ASC\n";
		List<String> xlNames = executeSqlRetList(sql);
		int i = 0;
		str += "\t\t    <option value=''></option>\n";
		for (String xl : xlNames) {
			String idxName = String.format("idx%d", i);
			if (idxName.equals(val)) {
				strTmp += String.format("\t\t    <option value='%s' selected='selected'>%s</option>\n", idxName,
						crtBlankForHtml(xl));
			} else {
				strTmp += String.format("\t\t    <option value='%s'>%s</option>\n", idxName, crtBlankForHtml(xl));
			}
			i++;
		}
		str += strTmp;
		str += "\t\t</select>\n";
		str += "</td>\n";
		return str;
	}

	private String getJspOfTextFiled(ParaForWeb para, int idx, String val) {
		String str = "";
		// '/' is the placeholder for an empty value that getJasperPrintForWeb also clears, so it
		// is not shown in the box.
		if (val.equals("/")) {
			val = "";
		}
		str += String.format("<td>%s\n", crtBlankForHtml(para.lab.getText()));
		str += "</td><td>\n";
		str += String.format("    <input type='text' name='para%d'\n", idx);
		str += String.format("\t\tvalue='%s'>\n", escapeHtmlAttr(val));
		str += "</td>\n";
		return str;
	}

	/**
	 * Emits a radio in group parardo, or in para.groupName, whose value names this cell, followed
	 * by the combo held in para.component. The radio is checked when the submitted group value
	 * equals para<idx> or when isNullFlg is set. Otherwise it is unchecked, and unless the combo
	 * is cbShiJianDuan the select is disabled; browsers do not submit disabled fields, so only the
	 * checked alternative's combo is posted. Options use the same idx<i> scheme as
	 * getJspOfComboxPara.
	 */
	private String getJspOfRadioButtonCK(ParaForWeb para, int idx, String rdoVal, String cmbVal, Boolean isNullFlg) {
		String str = "";
		JComboBox cbx = (JComboBox) para.component;
		if (rdoVal.equals("/")) {
			rdoVal = "";
		}
		if (cmbVal.equals("/")) {
			cmbVal = "";
		}
		str += "<td>\n";
		String name = "parardo";
		if (para.groupName != null) {
			name = para.groupName;
		}
		// getJasperPrintForWeb applies radio choices only for the keys parardo and parardogrp.
		str += String.format("    <input type='radio' name='%s'\n", name);
		String prName = String.format("para%d", idx);
		if (prName.equals(rdoVal)) {
			str += String.format("\t\tvalue='para%d' checked='checked'  onclick='cangkuHidden()' style='width: 20px;'>%s\n",
					idx, para.rbtnCangKu.getLabel().toString().trim());
			str += "</td><td>\n";
			if (cbShiJianDuan == para.component) {
				str += String.format("    <select name='para%d' style='height: 22px' onchange='GetTextChange(this);'>\n",
						idx);
			} else {
				str += String.format("    <select name='para%d' style='height: 22px'>\n", idx);
			}
		} else if (isNullFlg) {
			str += String.format("\t\tvalue='para%d' checked='checked'  onclick='cangkuHidden()' style='width: 20px;'>%s\n",
					idx, para.rbtnCangKu.getLabel().toString().trim());
			str += "</td><td>\n";
			if (cbShiJianDuan == para.component) {
				str += String.format("    <select name='para%d' style='height: 22px' onchange='GetTextChange(this);'>\n",
						idx);
			} else {
				str += String.format("    <select name='para%d' style='height: 22px'>\n", idx);
			}
		} else {
			str += String.format("\t\tvalue='para%d'  onclick='cangkuHidden()' style='width: 20px;'>%s\n",
					idx, para.rbtnCangKu.getLabel().toString().trim());
			str += "</td><td>\n";
			if (cbShiJianDuan == para.component) {
				str += String.format("    <select name='para%d' style='height: 22px' onchange='GetTextChange(this);'>\n",
						idx);
			} else {
				str += String.format("    <select name='para%d' disabled='disabled' style='height: 22px'>\n", idx);
			}
		}
		// With no submitted combo value, the Swing selection is preselected, exactly as in
		// getJspOfComboxPara.
		if (isNull(cmbVal)) {
			int curIdx = cbx.getSelectedIndex();
			cmbVal = String.format("idx%d", curIdx);
		}
		String strTmp = "";
		Boolean containNull = false;
		for (int i = 0; i < cbx.getItemCount(); i++) {
			Object item = cbx.getItemAt(i);
			if (item != null && !item.equals("")) {
				if (!(item instanceof JButton)) {
					String idxName = String.format("idx%d", i);
					if (idxName.equals(cmbVal)) {
						strTmp += String.format("\t\t    <option value='%s' selected='selected'>%s</option>\n",
								idxName, crtBlankForHtml(item.toString()));
					} else {
						strTmp += String.format("\t\t    <option value='%s'>%s</option>\n", idxName,
								crtBlankForHtml(item.toString()));
					}
				}
			} else {
				containNull = true;
			}
		}
		if (containNull) {
			str += "\t\t    <option value=''></option>\n";
		}
		str += strTmp;
		str += "\t\t</select>\n";
		str += "</td>\n";
		return str;
	}

	/**
	 * Same markup and rules as getJspOfRadioButtonCK, but with the rbtnBuMen label; getJspOfPara
	 * always passes isNullFlg as false here.
	 */
	private String getJspOfRadioButtonBM(ParaForWeb para, int idx, String rdoVal, String cmbVal, Boolean isNullFlg) {
		String str = "";
		JComboBox cbx = (JComboBox) para.component;
		if (rdoVal.equals("/")) {
			rdoVal = "";
		}
		if (cmbVal.equals("/")) {
			cmbVal = "";
		}
		str += "<td>\n";
		String name = "parardo";
		if (para.groupName != null) {
			name = para.groupName;
		}
		str += String.format("    <input type='radio' name='%s'\n", name);
		String prName = String.format("para%d", idx);
		if (prName.equals(rdoVal)) {
			str += String.format("\t\tvalue='para%d' checked='checked'  onclick='cangkuHidden()' style='width: 20px;'>%s\n",
					idx, para.rbtnBuMen.getLabel().toString().trim());
			str += "</td><td>\n";
			if (cbShiJianDuan == para.component) {
				str += String.format("    <select name='para%d' style='height: 22px' onchange='GetTextChange(this);'>\n",
						idx);
			} else {
				str += String.format("    <select name='para%d' style='height: 22px'>\n", idx);
			}
		} else if (isNullFlg) {
			str += String.format("\t\tvalue='para%d' checked='checked'  onclick='cangkuHidden()' style='width: 20px;'>%s\n",
					idx, para.rbtnBuMen.getLabel().toString().trim());
			str += "</td><td>\n";
			if (cbShiJianDuan == para.component) {
				str += String.format("    <select name='para%d' style='height: 22px' onchange='GetTextChange(this);'>\n",
						idx);
			} else {
				str += String.format("    <select name='para%d' style='height: 22px'>\n", idx);
			}
		} else {
			str += String.format("\t\tvalue='para%d'  onclick='cangkuHidden()' style='width: 20px;'>%s\n",
					idx, para.rbtnBuMen.getLabel().toString().trim());
			str += "</td><td>\n";
			if (cbShiJianDuan == para.component) {
				str += String.format("    <select name='para%d' style='height: 22px' onchange='GetTextChange(this);'>\n",
						idx);
			} else {
				str += String.format("    <select name='para%d' disabled='disabled' style='height: 22px'>\n", idx);
			}
		}
		if (isNull(cmbVal)) {
			int curIdx = cbx.getSelectedIndex();
			cmbVal = String.format("idx%d", curIdx);
		}
		String strTmp = "";
		Boolean containNull = false;
		for (int i = 0; i < cbx.getItemCount(); i++) {
			Object item = cbx.getItemAt(i);
			if (item != null && !item.equals("")) {
				if (!(item instanceof JButton)) {
					String idxName = String.format("idx%d", i);
					if (idxName.equals(cmbVal)) {
						strTmp += String.format("\t\t    <option value='%s' selected='selected'>%s</option>\n",
								idxName, crtBlankForHtml(item.toString()));
					} else {
						strTmp += String.format("\t\t    <option value='%s'>%s</option>\n", idxName,
								crtBlankForHtml(item.toString()));
					}
				}
			} else {
				containNull = true;
			}
		}
		if (containNull) {
			str += "\t\t    <option value=''></option>\n";
		}
		str += strTmp;
		str += "\t\t</select>\n";
		str += "</td>\n";
		return str;
	}

	/**
	 * Emits a radio in group parardogrp, with the rbtnSywp label in the next cell and no combo.
	 * The radio is checked when the submitted group value is para<idx> or isNullFlg is set.
	 */
	private String getJspOfRadioButtonGrpSy(ParaForWeb para, int idx, String val, Boolean isNullFlg) {
		String str = "";
		if (val.equals("/")) {
			val = "";
		}
		str += "<td>\n";
		str += String.format("    <input type='radio' name='parardogrp' style='width: 20px;'\n", idx);
		String prName = String.format("para%d", idx);
		if (prName.equals(val)) {
			str += String.format("\t\tvalue='para%d' checked='checked' >\n", idx);
		} else if (isNullFlg) {
			str += String.format("\t\tvalue='para%d' checked='checked' >\n", idx);
		} else {
			str += String.format("\t\tvalue='para%d' >\n", idx);
		}
		str += "</td><td>\n";
		str += String.format("%s\n", para.rbtnSywp.getLabel().toString().trim());
		str += "</td>\n";
		return str;
	}

	/**
	 * Same as getJspOfRadioButtonGrpSy but labelled from rbtnGrp; getJspOfPara passes isNullFlg as
	 * false.
	 */
	private String getJspOfRadioButtonGrp(ParaForWeb para, int idx, String val, Boolean isNullFlg) {
		String str = "";
		if (val.equals("/")) {
			val = "";
		}
		str += "<td>\n";
		str += String.format("    <input type='radio' name='parardogrp' style='width: 20px;'\n", idx);
		String prName = String.format("para%d", idx);
		if (prName.equals(val)) {
			str += String.format("\t\tvalue='para%d' checked='checked' >\n", idx);
		} else if (isNullFlg) {
			str += String.format("\t\tvalue='para%d' checked='checked' >\n", idx);
		} else {
			str += String.format("\t\tvalue='para%d' >\n", idx);
		}
		str += "</td><td>\n";
		str += String.format("%s\n", para.rbtnGrp.getLabel().toString().trim());
		str += "</td>\n";
		return str;
	}

	/**
	 * Renders a read-only text input that opens WdatePicker on focus. A submitted value is shown
	 * as given, escaped; otherwise the current value of para.paraForInputBase is formatted with
	 * sdfDate, so the web default matches the desktop one. Returns "" for reports in
	 * noDateParaRpt, which removes both date cells.
	 */
	private String getJspOfDateChose(ParaForWeb para, int idx, String val) {
		String str = "";
		String rptName = getClass().getSimpleName();
		if (noDateParaRpt.contains(rptName)) {
			return str;
		}
		str += String.format("<td>%s\n", crtBlankForHtml(para.paraForInputBase.getLabel().getText()));
		str += "</td><td>\n";
		str += String.format("    <input type='text' readonly='readonly' onfocus='WdatePicker()' name='para%d'\n",
				idx);
		if (!isNull(val)) {
			str += String.format("\t\tvalue='%s'>\n", escapeHtmlAttr(val));
		} else {
			str += String.format("\t\tvalue='%s'>\n", sdfDate.format(para.paraForInputBase.getValue()));
		}
		str += "</td>\n";
		return str;
	}

	/**
	 * The refresh button becomes the form's submit input. Submitting posts every enabled para<i>
	 * field, the checked radios and the hidden fields to the form action.
	 */
	private String getJspOfBtnPara(ParaForWeb para, int idx, String val) {
		JButton btn = para.btnShaXin;
		String str = "";
		str += "<td align='right'>\n";
		str += String.format("    <input type='submit' value='%s'\n", crtBlankForHtml(btn.getText()));
		str += "           style='width: 80px; \n";
		str += "           height: 20px; \n";
		str += "           background-image: url('../images/report/reload.GIF');\n";
		str += "           background-repeat: no-repeat; \n";
		str += "           background-position: left;' />\n";
		str += "</td>\n";
		return str;
	}

	/**
	 * Only date inputs have web markup; any other ParaForInputBase yields "" and so no cell.
	 */
	private String getJspOfParaSpc(ParaForWeb para, int idx, String val) {
		String str = "";
		if (para.paraForInputBase instanceof ParaForInputDate) {
			return getJspOfDateChose(para, idx, val);
		}
		return str;
	}

	/**
	 * Escapes first and then turns spaces into &nbsp;, so labels and option texts keep their
	 * spacing and do not wrap. The & of &nbsp; is added after escaping and so is not escaped
	 * again.
	 */
	private String crtBlankForHtml(String str) {
		return escapeHtmlAttr(str).replace(" ", "&nbsp;");
	}

	// 转义HTML属性值中的特殊字符
	private String escapeHtmlAttr(String str) {
		// & is replaced first so the entities that later replacements add are not escaped twice.
		// Null passes through, and String.format then prints it as null.
		if (str == null) {
			return null;
		}
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}

	// 转义SQL字符串常量中的单引号
	private String escapeSqlStr(String str) {
		// Doubles single quotes for use inside a '...' SQL literal: a'b becomes a''b. Null passes
		// through.
		if (str == null) {
			return null;
		}
		return str.replace("'", "''");
	}

	// 转义JavaScript字符串常量中的特殊字符
	private String escapeJsStr(String str) {
		// Backslash is replaced first so the escapes added for quotes and line breaks are not
		// doubled. < and > become \x3C and \x3E, so a name containing </script> does not close the
		// surrounding script block.
		if (str == null) {
			return null;
		}
		return str.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("<", "\\x3C").replace(">", "\\x3E").replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * 根据web端提交的参数生成报表
	 * 
	 * @param paras
	 * @return
	 */
	public JasperPrint getJasperPrintForWeb(Map<String, String[]> paras) {
		// Writes each submitted key back into the Swing control it came from, then fills the
		// report through getJasperPrint as the desktop does. Keys of the form para<n> map to
		// parasForWeb.get(n). parardo and parardogrp carry the checked radio's cell name, such as
		// para3. Any exception while handling a key skips that key silently; this covers keys such
		// as report or userId, whose number parse fails. isForWeb is set and never cleared here,
		// which keeps the page-number footer out of later builds by this instance.
		isForWeb = true;
		for (String key : paras.keySet()) {
			String val = paras.get(key)[0];
			try {
				// Same GBK recovery as in getJspOfPara; '/' then stands for an empty value.
				val = new String(val.getBytes("ISO-8859-1"), "GBK");
				if ("/".equals(val)) {
					val = "";
				}
				Integer idx = null;
				if (key.equals("parardo")) {
					if (paras.containsKey("parardo")) {
						String rdoVal = paras.get("parardo")[0];
						// The radio's value names its cell, so removing the para prefix gives its
						// index: para3 gives 3.
						idx = Integer.valueOf(rdoVal.replace("para", ""));
						try {
							rdoVal = new String(rdoVal.getBytes("ISO-8859-1"), "GBK");
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
						String cmbVal = "";
						// The combo paired with a parardo radio is submitted under that cell's own
						// para<idx> key. That key also reaches the generic branch on its own pass,
						// where setValForCombox selects the same index. A disabled select is not
						// posted, which leaves cmbVal empty.
						if (paras.containsKey(String.format("para%d", idx))) {
							cmbVal = new String(paras.get(String.format("para%d", idx))[0].getBytes("ISO-8859-1"), "GBK");
							if ("/".equals(cmbVal)) {
								cmbVal = "";
							}
						}
						ParaForWeb para = parasForWeb.get(idx);
						if (para.rbtnCangKu != null) {
							setValForRadioButtonCK(para, rdoVal, cmbVal, key);
						} else if (para.rbtnBuMen != null) {
							setValForRadioButtonBM(para, rdoVal, cmbVal, key);
						}
					}
					continue;
				}
				if (key.equals("parardogrp")) {
					if (paras.containsKey("parardogrp")) {
						String rdoVal = paras.get("parardogrp")[0];
						idx = Integer.valueOf(rdoVal.replace("para", ""));
						try {
							rdoVal = new String(rdoVal.getBytes("ISO-8859-1"), "GBK");
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
						}
						ParaForWeb para = parasForWeb.get(idx);
						if (para.rbtnSywp != null) {
							setValForRadioButtonGrpSy(para, rdoVal, key);
						} else if (para.rbtnGrp != null) {
							setValForRadioButtonGrp(para, rdoVal, key);
						}
					}
					continue;
				}
				// Generic keys: the number after para indexes parasForWeb, and the same priority
				// as getJspOfPara chooses the setter, except that JTextField is tested before
				// JComboBox here.
				idx = Integer.valueOf(key.replace("para", ""));
				ParaForWeb para = parasForWeb.get(idx);
				if (para.paraForInputBase != null) {
					setValForSpcPara(para, val);
				} else if (para.cpDaLei != null) {
					setValForComboxCPDL(para, val);
				} else if (para.cpXiaoLei != null) {
					setValForComboxCPXL(para, val);
				} else if (para.cbDaLei != null) {
					setValForComboxDL(para, val);
				} else if (para.cbXiaoLei != null) {
					setValForComboxXL(para, val);
				} else if (para.component instanceof JTextField) {
					setValForTextFiled(para, val);
				} else if (para.component instanceof JComboBox) {
					setValForCombox(para, val);
				}
			} catch (Exception e) {
				// 忽略无法解析的参数
			}
		}
		// Fills with whatever the controls now hold; a key that was skipped leaves its control at
		// its previous value.
		return getJasperPrint();
	}

	private void setValForSpcPara(ParaForWeb para, String val) {
		try {
			// Uses the same sdfDate that getJspOfDateChose used to print the default, so a
			// round-tripped value parses back. An empty or unparsable date is logged and the old
			// value stays.
			para.paraForInputBase.setValue(sdfDate.parseObject(val));
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	private void setValForTextFiled(ParaForWeb para, String val) {
		JTextField tf = (JTextField) para.component;
		// The caller has already decoded the value and turned '/' into empty.
		tf.setText(val);
	}

	private void setValForCombox(ParaForWeb para, String val) {
		// Reverses the idx<i> option values from getJspOfComboxPara: idx2 selects index 2. An
		// empty or non-numeric value goes to the catch, which clears the selection.
		JComboBox cbx = (JComboBox) para.component;
		Integer idx = null;
		try {
			idx = Integer.valueOf(val.replace("idx", ""));
		} catch (Exception e) {
			cbx.setSelectedItem(null);
		}
		cbx.setSelectedIndex(idx);
	}

	private void setValForRadioButton(ParaForWeb para, String val) {
		JRadioButton cbx = (JRadioButton) para.component;
		Integer idx = null;
		try {
			idx = Integer.valueOf(val.replace("idx", ""));
		} catch (Exception e) {
		}
	}

	private void setValForRadioButtonCK(ParaForWeb para, String rdoVal, String cmbVal, String key) {
		// Selects the CK radio and then the paired combo from cmbVal: idx4 selects index 4. An
		// empty cmbVal, as sent when the select was disabled, gives index -1, which in Swing means
		// no selection.
		JComboBox cbx = (JComboBox) para.component;
		Integer idx = null;
		try {
			para.rbtnCangKu.setSelected(true);
			if (cmbVal.length() > 0) {
				idx = Integer.valueOf(cmbVal.replace("idx", ""));
			}
		} catch (Exception e) {
			cbx.setSelectedItem(null);
		}
		cbx.setSelectedIndex(idx == null ? -1 : idx);
	}

	private void setValForRadioButtonBM(ParaForWeb para, String rdoVal, String cmbVal, String key) {
		// Same as setValForRadioButtonCK, but for rbtnBuMen.
		JComboBox cbx = (JComboBox) para.component;
		Integer idx = null;
		try {
			para.rbtnBuMen.setSelected(true);
			if (cmbVal.length() > 0) {
				idx = Integer.valueOf(cmbVal.replace("idx", ""));
			}
		} catch (Exception e) {
			cbx.setSelectedItem(null);
		}
		cbx.setSelectedIndex(idx == null ? -1 : idx);
	}

	private void setValForRadioButtonGrpSy(ParaForWeb para, String val, String key) {
		// Selecting rbtnSywp is the only state this sets.
		JRadioButton rbt = para.rbtnSywp;
		try {
			rbt.setSelected(true);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	private void setValForRadioButtonGrp(ParaForWeb para, String val, String key) {
		// Selecting rbtnGrp is the only state this sets.
		JRadioButton rbt = para.rbtnGrp;
		try {
			rbt.setSelected(true);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	private void setValForComboxCPDL(ParaForWeb para, String val) {
		// Same idx<n> parsing as setValForCombox, applied to cpDaLei, whose web options use the
		// Swing indexes.
		JComboBox cbx = para.cpDaLei;
		Integer idx = null;
		try {
			idx = Integer.valueOf(val.replace("idx", ""));
		} catch (Exception e) {
			cbx.setSelectedItem(null);
		}
		cbx.setSelectedIndex(idx);
	}

	private void setValForComboxCPXL(ParaForWeb para, String val) {
		// The index comes from the web child list, numbered in query order, so it selects the
		// matching entry only if cpXiaoLei lists the same names in that order.
		JComboBox cbx = para.cpXiaoLei;
		Integer idx = null;
		try {
			idx = Integer.valueOf(val.replace("idx", ""));
		} catch (Exception e) {
			cbx.setSelectedItem(null);
		}
		cbx.setSelectedIndex(idx);
	}

	private void setValForComboxDL(ParaForWeb para, String val) {
		// Same idx<n> parsing as setValForCombox, applied to cbDaLei.
		JComboBox cbx = para.cbDaLei;
		Integer idx = null;
		try {
			idx = Integer.valueOf(val.replace("idx", ""));
		} catch (Exception e) {
			cbx.setSelectedItem(null);
		}
		cbx.setSelectedIndex(idx);
	}

	private void setValForComboxXL(ParaForWeb para, String val) {
		// As with setValForComboxCPXL, the index is a position in the queried child list, applied
		// to cbXiaoLei.
		JComboBox cbx = para.cbXiaoLei;
		Integer idx = null;
		try {
			idx = Integer.valueOf(val.replace("idx", ""));
		} catch (Exception e) {
			cbx.setSelectedItem(null);
		}
		cbx.setSelectedIndex(idx);
	}
	
	/**
	 * Subclasses fill titleInfo with rows of {text, Integer font size, optional
	 * HorizontalAlignEnum}; setReportTitle turns text containing $P into an expression.
	 */
	protected abstract void initTitleInfo();

	/**
	 * 初始化报表列信息
	 * 
	 * @param isdynamicReport
	 *            是否需要构建动态报表,如果是则修改列宽
	 * @return
	 */
	protected abstract List<ColInfo> initColInfo(Boolean isdynamicReport);

	/**
	 * Subclasses fill paraInfos; each entry becomes a report parameter, and the values supplied at
	 * fill come from getParaInReoprt.
	 */
	protected abstract void initParaInfo();

	/**
	 * 重新生成报表
	 */
	@Override
	protected void reflashReport() {
		// Fills in the background and rebuilds the viewer in done(). It returns at once while a
		// fill is running, so repeated clicks do not queue extra fills.
		if (getShowingProgressBar()) {
			return;
		}
		// The fill counts as running from here, not from when its worker starts: a refresh made
		// before then would start a second fill of this report's fields beside it.
		showProgressBar(true);
		new SwingWorker<Void, Void>() {
			JasperPrint jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// Errors are logged and leave jasperPrint null, which done() shows as an empty
					// panel.
					jasperPrint = getJasperPrint();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event dispatch thread, so every Swing change in this refresh
				// happens here, and the running state is cleared before the panel is rebuilt.
				showProgressBar(false);
				panelForReport.removeAll();
				panelForReport.setLayout(new BorderLayout());
				if (jasperPrint == null) {
					panelForReport.updateUI();
					return;
				}

				panelForReport.add(
						new JScrollPane(crtJRViewer(getReportSaveName(), jasperPrint)),
						BorderLayout.CENTER);
				panelForReport.updateUI();
			}
		}.execute();
	}

	/**
	 * 创建查阅
	 * @param reportSaveName 报表保存名称
	 * @param jasperPrint
	 * @return
	 */
	protected JRViewer crtJRViewer(String reportSaveName,	JasperPrint jasperPrint) {
		// Builds a viewer whose toolbar also carries the page-size panel, the column-setting
		// button and the two check boxes.
		return new JRViewer(getReportSaveName(),jasperPrint) {
			@Override
			protected JRViewerToolbar createToolbar() {
				JRViewerToolbar toolbar = super.createToolbar();
				// pageSeting is created once per report and reused, so its combo and saved sizes
				// survive every refresh that builds a new viewer. Adding it to the new toolbar
				// moves it out of the old one, because a Swing component has only one parent.
				if(pageSeting==null)
					pageSeting = new PageSeting();
				toolbar.add(pageSeting);
				addComp2Toolbar(toolbar);
				return toolbar;
			}
		};
	}
	
	/**
	 * Created lazily by the first toolbar and shared by all later viewers of this report.
	 */
	private PageSeting pageSeting = null;
	/**
	 * Toolbar panel for choosing the page size: a combo of named sizes, plus width, height and
	 * save controls that show only while the custom entry is chosen. Picking a named size rewrites
	 * the outer A4_* fields and rebuilds the report.
	 */
	class PageSeting extends JPanel {
		/**
		 * Name of the entry chosen last; it starts as the default entry, and createToolbar selects
		 * it.
		 */
		private String defaultSelectPage;
		public PageSeting() {
			Integer pageWidth = 595;//默认A4宽度
			Integer pageHeight = 842;//默认A4高度
			int[] onPageSize = new int[]{pageWidth,pageHeight};
			// Display names come from appendPageName, which adds the dimensions to a localised
			// label. Only the custom entry is stored under its bare label, which is how the
			// listener recognises it.
			defaultSelectPage = appendPageName(SpringContextAdapter.getInstance()
					.getMessageSource().getMessage("St_BillBase.DefaultPage"), onPageSize);
			// pageSize is a LinkedHashMap, so the combo lists entries in insertion order: default,
			// A4, custom, then saved sizes.
			pageSize.put(defaultSelectPage, onPageSize);
			String name = "";
			// Each entry gets its own array, so no two entries share a mutable size.
			onPageSize = new int[]{pageWidth,pageHeight};
			name = appendPageName(SpringContextAdapter.getInstance()
					.getMessageSource().getMessage("St_BillBase.A4Page"), onPageSize);
			pageSize.put(name, onPageSize);
			onPageSize = new int[]{pageWidth,pageHeight};
			name = SpringContextAdapter.getInstance()
					.getMessageSource().getMessage("St_BillBase.SelfPage");
			pageSize.put(name, onPageSize);
			//因为自定义的纸张大小可以被保存，所以我们这里要处理一下
			String prnPage = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_Report_Page, null);
			if(prnPage != null){
				String pages[] = prnPage.split("\\|");
				for(String page :pages){
					String str[] = page.split(",");
					onPageSize = new int[]{Integer.valueOf(str[1]),Integer.valueOf(str[2])};
					name = appendPageName(str[0], onPageSize);
					pageSize.put(name, onPageSize);
				}
			}
			
			// Controls are built only after pageSize is complete, because createToolbar copies its
			// keys into the combo.
			createToolbar();
		}
		
		/**
		 * Writes the page size into the outer A4_WIDTH and A4_HIGHT and derives the usable width
		 * for each orientation; in landscape the page height becomes the width. Example: 595 x 842
		 * with margins of 20 on each side gives a portrait width of 555 and a landscape width of
		 * 802. getOrientationEnum and setReportAttr read these on the next build.
		 */
		private void setPage(Integer pageWidth,Integer pageHeight){
			A4_WIDTH = pageWidth;
			A4_HIGHT = pageHeight;
			A4_LAN_COL_WIDTH = A4_HIGHT
					- LEFT_MARGIN
					- RIGHT_MARGIN;
			A4_PAR_COL_WIDTH = A4_WIDTH
	 				- LEFT_MARGIN
	 				- RIGHT_MARGIN;
		}
					
		/**
		 * Display name to {width, height}, in the order shown in the combo.
		 */
		private LinkedHashMap<String, int[]> pageSize = new LinkedHashMap<String, int[]>();
		private JTextField txtPageWidth;
		private JTextField txtPageHeight;
		
		private JComboBox cmbPageSize;
		
		/**
		 * The width and height fields accept digits only, through the ^\d*$ pattern given to
		 * PatternConsoleDocument, and start from the current A4_* values. The custom-size row is
		 * visible only while the custom entry is selected.
		 */
		public void createToolbar() {
			Dimension size = new Dimension(50, 20);
			
			JLabel lblPageWidth = new JLabel(getMessage("St_BillBase.PageWidth"));
			txtPageWidth = new JTextField();
			txtPageWidth.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageWidth, size);
			
			JLabel lblPageHeight = new JLabel(getMessage("St_BillBase.PageHeight"));
			txtPageHeight = new JTextField();
			txtPageHeight.setDocument(new PatternConsoleDocument("^\\d*$"));
			PopDlgBase.fixSize(txtPageHeight, size);
			
			txtPageWidth.setText(String.valueOf(A4_WIDTH));
			txtPageHeight.setText(String.valueOf(A4_HIGHT));
			
			JButton btnSaveSeting = new JButton(new SaveSeting());
			// This local shadows the outer pageSeting field; it is the inner row holding the
			// custom-size controls, not this panel.
			JPanel pageSeting = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pageSeting.add(lblPageWidth);
			pageSeting.add(txtPageWidth);
			pageSeting.add(Box.createHorizontalStrut(2));
			pageSeting.add(lblPageHeight);
			pageSeting.add(txtPageHeight);
			pageSeting.add(Box.createHorizontalStrut(2));
			pageSeting.add(btnSaveSeting);
			
			cmbPageSize = new JComboBox();
			for(String name : pageSize.keySet()){
				cmbPageSize.addItem(name);
			}
			// The listener is attached after this call, so this initial selection triggers no
			// rebuild.
			cmbPageSize.setSelectedItem(defaultSelectPage);
			
			final String selfPageName = getMessage("St_BillBase.SelfPage");
			pageSeting.setVisible(selfPageName.equals(defaultSelectPage));

			//注册监听器
			cmbPageSize.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Choosing the bare custom label only shows the custom row and applies nothing
					// until Save. Any other known size is applied and the report rebuilt.
					String seletedName = (String) cmbPageSize.getSelectedItem();
					int[] size = pageSize.get(seletedName);
					boolean isSetSelf = selfPageName.equals(seletedName);
					pageSeting.setVisible(isSetSelf);
					defaultSelectPage = seletedName;
					if(size!=null&&!isSetSelf){
						setPage(size[0], size[1]);
						reflashReport();
					}
				}
			});
			
			add(Box.createHorizontalStrut(10));
			add(new JLabel(getMessage("St_BillBase.PageSize")));
			add(cmbPageSize);
			add(Box.createHorizontalStrut(10));
			add(pageSeting);
		}
		class SaveSeting extends AbstractAction{
			public SaveSeting(){
				super(getMessage("SAVE"));
			}
			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveSeting();	
			}
		    /**
		     * Applies the typed size first, then records it as a new combo entry and appends
		     * label,width,height to the g_Report_Page string, both in memory and through
		     * getQjcsManager. If a name with the same dimensions already exists, a dialog reports
		     * it and nothing is added, but setPage has already applied the size. Empty fields make
		     * Integer.valueOf throw before anything changes.
		     */
		    private boolean saveSeting(){
				Integer pageWidth = Integer.valueOf(txtPageWidth.getText());
				Integer pageHeight = Integer.valueOf(txtPageHeight.getText());
				setPage(pageWidth, pageHeight);
				int[] onPageSize = new int[]{pageWidth,pageHeight};
				String name = appendPageName(getMessage("St_BillBase.SelfPage"), onPageSize);
				if (pageSize.containsKey(name)) {
					JOptionPane.showMessageDialog(owner
							, getMessage("St_BillBase.SelfPageExist"));
					return false;
				}
				pageSize.put(name,onPageSize);
			
				// Example: with X,500,700 stored, saving 600 x 800 gives X,500,700|X,600,800,
				// where X is the custom label.
				String prnPage = getQjcsManager().getStrValue(QJCSManager.g_Report_Page, "");
				//通过字符串的形式保存
				if(!FunctionItemBase.isNull(prnPage)){
					prnPage += "|";
				}
				prnPage += String.format("%s,%s,%s", getMessage("St_BillBase.SelfPage")
						,onPageSize[0],onPageSize[1]);
				QJCSInMemManager.getInstance().setPara(QJCSManager.g_Report_Page, prnPage);
				getQjcsManager().setStrValue(QJCSManager.g_Report_Page, prnPage);//保存到配置文件里面
				defaultSelectPage = name;
				cmbPageSize.addItem(name);
				// Selecting the new entry fires the combo listener, which applies the size and
				// refreshes. The saved name carries the dimensions, so it differs from the bare
				// custom label.
				cmbPageSize.setSelectedItem(name);
				return true;			
		    }
		}
		
		/**
		 * The St_BillBase.PageName1 message is a format string that takes the label, then the
		 * width, then the height.
		 */
		private String appendPageName(String name,int [] onPageSize){//添加后面的参数
			String nameFormat = SpringContextAdapter.getInstance().getMessageSource().getMessage("St_BillBase.PageName1");
			return String.format(nameFormat,name,onPageSize[0],onPageSize[1]);
		}
	}
	

	/**
	 * Page-number toggle, created once; getJasperReport reads it to decide on the footer. It has
	 * no action command, so crtJCheckBox does not persist it through the QJCS manager.
	 */
	private JCheckBox cb = null;
	/**
	 * Hide-zero-columns toggle, persisted under DynamicReportBase.hideValueZeroCol, the same key
	 * readHideCol checks.
	 */
	private JCheckBox cbHideValueZeroCol;

	/**
	 * The check boxes are created once and moved onto each new toolbar, so their state carries
	 * across refreshes.
	 */
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {
		if (cb == null) {
			cb = crtJCheckBox(null, getMessage("DynamicReportBase.hidePageIndex"));
		}
		if (cbHideValueZeroCol == null) {
			cbHideValueZeroCol = crtJCheckBox(
					"DynamicReportBase.hideValueZeroCol",getMessage("DynamicReportBase.hideValueZeroCol"));
		}
		toolbar.add(Box.createHorizontalStrut(10));
		toolbar.add(btnHideColSet);
		toolbar.add(Box.createHorizontalStrut(10));
		toolbar.add(cb);
		toolbar.add(cbHideValueZeroCol);
	}

	/**
	 * Reads the initial state from the in-memory store under actionCmd. On each click it stores
	 * the new state in memory, also persists it through the QJCS manager when actionCmd is
	 * non-null, and refreshes the report.
	 */
	protected JCheckBox crtJCheckBox(final String actionCmd, String text) {
		JCheckBox cb = new JCheckBox(text);
		cb.setActionCommand(actionCmd);
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean isSelected = ((JCheckBox) e.getSource()).isSelected();
				// The in-memory value is written before reflash, so the next getJasperReport
				// already sees the new state.
				QJCSInMemManager.getInstance().setPara(actionCmd, isSelected);
				if (actionCmd != null) {
					SpringContextAdapter.getInstance().getQjcsManager()
							.setBoolValue(e.getActionCommand(), isSelected);
				}
				DynamicReportBase.this.reflash();
			}
		});
		boolean isSelected = QJCSInMemManager.getInstance().getBoolValue(
				actionCmd, false);
		cb.setSelected(isSelected);
		return cb;
	}

	/**
	 * Compiles a fresh report, gets the chained data source, and fills using the report parameters
	 * plus every compiled subreport and sub data source, looked up by name. getJasperReport must
	 * run before getDataSource: getDataSource builds one InnerDataSource per leading combinRow
	 * column from colInfos, which getJasperReport has just rebuilt. Returns null when
	 * showBlankReport is set or when anything fails.
	 */
	protected JasperPrint getJasperPrint() {
		if (showBlankReport) {
			return null;
		}

		try {
			JasperReport jasperReport = getJasperReport();//jasperreport本质就是一个报表模板
			if (jasperReport == null) {
				logger.error("jasperReport is null");
				return null;
			}
			InnerDataSource ds = (InnerDataSource)getDataSource();
			Map<String, Object> paras = getParaInReoprt();
			// Keys are subReport_<column> and subDataSource_<column>, matching the $P{...}
			// expressions written by setReportDetail; getDataSource has replaced the sub data
			// source placeholders with real objects.
			paras.putAll(subReports);
			paras.putAll(subDs);
			JasperPrint jasperPrint = JasperFillManager.fillReport(
					jasperReport,
					paras, 
					ds);
			return jasperPrint;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return null;
	}

	@Override
	protected void createComPara() {
		// Once the parent's controls exist, creates the column-setting button. If a subclass has
		// not filled parasForWeb already, it adds the default web parameters: period combo, start
		// date, end date and refresh button. Their order fixes the para<n> numbers used by the web
		// form.
		super.createComPara();
		btnHideColSet = new JButton(new colConfAction());
		btnHideColSet.setText(getMessage("PreferenceDlg.btntxt"));
		btnHideColSet.setIcon(ImageManager.getImgIcon("Icon/16-16/medal-gold.png"));
		fixSize(btnHideColSet, ParaForInputBase.fixSizeForLable);
		
		// 添加默认参数
		if (parasForWeb.isEmpty()) {
			parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
			parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
			parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
			parasForWeb.add(new ParaForWeb(btnShaXin));
		}
	}

	@Override
	protected JasperReport getJasperReport() {
		// Rebuilds the whole design on every call. Subclass info comes first, then the optional
		// leading serial-number column, then hidden columns get width 0, which every band builder
		// skips. Clearing subDs and subReports first keeps names from an earlier build out of the
		// new design's parameters.
		subDs.clear(); //用来为动态报表添加多个子数据源
		subReports.clear();//用于存放子报告

		initTitleInfo();
		colInfos = initColInfo(true);
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HouTaiBaoBiaoJiaXuHao, false)) {
			// NumColEx goes first, so getValueZeroColName offsets data indexes by one whenever it
			// is present.
			colInfos.add(0, new ColInfo("NumColEx", 
					getMessage("SetShowAttrDlg.table.NumCol"), 
					30, Integer.class, false, false));
		}
		initParaInfo();
		
		// Hidden columns keep their place in colInfos, so field names and data indexes stay valid;
		// only their width drops to 0.
		Set<String> hideCols = readHideCol();
		for(ColInfo c : colInfos){
			if(hideCols.contains(c.name)){
				c.width = 0;
			}
		}
		
		try {
			JasperDesignAdp jasperDesign = new JasperDesignAdp("Top");//用来设置母动态报表的格式
			setReportAttr(jasperDesign, colInfos, false);
			setReportPara(jasperDesign);
			setReportField(jasperDesign);
			setReportVariables(jasperDesign, colInfos);
			setReportTitle(jasperDesign);
			setReportColumnHeader(jasperDesign, colInfos, combinColInfo);
			setReportDetail(jasperDesign, colInfos);
			// The page-number footer is added only for desktop builds; isForWeb stays true once a
			// web fill has run.
			if (cb != null) {
				if (cb.isSelected() && !isForWeb) {
					setReportColumnFooter(jasperDesign); //底部页码
				}
			}
			// HeJi is a message key; setReportSummary prints its text in the first column of the
			// grand total row.
			setReportSummary(jasperDesign, colInfos,  "HeJi");
			jasperDesign.setIgnorePagination(ignorePagination);
			return jasperDesign.complie();//开始编译报表
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}

		return null;
	}
	
	/**
	 * Returns the columns saved as hidden for this report, plus, when the hide-zero toggle is on,
	 * every column whose values all round to zero.
	 */
	public Set<String> readHideCol(){
		String hideFilePath = ReportColSetting.getHideFilePath(this);
		Set<String> hideCol = ReportColSetting.readHideCol(hideFilePath);
		if (QJCSInMemManager.getInstance().getBoolValue(
				"DynamicReportBase.hideValueZeroCol", false)) {
			hideCol.addAll(getValueZeroColName());
		}
		return hideCol;
	}
	
	/**
	 * Scans the rows for columns holding any non-zero value and returns the names of the others. A
	 * value counts as non-zero if it is a string that is not decimal-shaped, or if it is not zero
	 * after half-even rounding to g_Report_Point_Num places; null and empty count as 0. So text
	 * columns stay visible, and so do integer-looking strings such as "12", which fail the decimal
	 * pattern. Example with 2 places: 0.004 and 0.005 round to 0.00 and may hide the column, while
	 * 0.006 rounds to 0.01 and keeps it.
	 */
	private Set<String> getValueZeroColName(){
		Set<String> hideCol = new HashSet<String>();
		HibernateQueryResultDataSource ds = getDataSourceFromSql();
		if(ds==null){
			ds = getDataSourceInMem();
		}
		List<Object[]> data = ds.getData();
		// With no rows, nothing is hidden, so an empty report keeps all its columns.
		if(data.isEmpty())
			return hideCol;
		
		int numPoint = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_Report_Point_Num, 2);
		
		ArrayList<Integer> unHideColIndex = new ArrayList<Integer>();//找到所有非0的列
		for (Object[] v : data) {
			// Stops early once every column has proved non-zero.
			if (unHideColIndex.size() == v.length) {
				break;
			}
			for (int i = 0; i < v.length; i++) {
				if (unHideColIndex.contains(i)) {
					continue;
				}
				Object value = v[i];
				if (value == null) {
					value = 0;
				} else if (value instanceof String && "".equals(value)) {
					value = 0;
				}
				if ((value instanceof String)
						// 该字段可能是用于显示非数字类型
						&& !((String) value).matches("^-?\\d+\\.\\d+$")) {
					unHideColIndex.add(i);
				} else {
					Double d = null;
					try {
						d = Double.valueOf(value.toString());
						d = (BigDecimal.valueOf(d)).setScale(numPoint,
								BigDecimal.ROUND_HALF_EVEN).doubleValue();
						if (d != 0) {
							unHideColIndex.add(i);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		
		// When NumColEx was prepended, colInfos runs one ahead of the data columns: colInfos index
		// i maps to data index i-1, and NumColEx itself is never hidden here.
		int offset = (!colInfos.isEmpty() && "NumColEx".equals(colInfos.get(0).name)) ? 1 : 0;
		for(int i=offset;i<colInfos.size();i++){
			// Example: data columns 0 and 2 non-zero with offset 1 keeps colInfos 1 and 3 and
			// hides colInfos 2.
			if(unHideColIndex.contains(i - offset))
				continue;
			hideCol.add(colInfos.get(i).name);
		}

		return hideCol;
	}

	/**
	 * A subreport gets no margins and a page exactly as wide as its columns, so it fits flush in
	 * the parent's cell. The top report's page width is the column width plus LEFT_MARGIN twice.
	 * Page height follows orientation, with A4_WIDTH used in landscape, and orientation always
	 * comes from colInfos, so a child matches its parent.
	 */
	protected void setReportAttr(JasperDesign jasperDesign, List<ColInfo> cols,
			Boolean isSub) {
		jasperDesign.setName("Sheet");// 设置报表的名称
		jasperDesign.setLanguage("groovy");// 设置表达式脚本语言
		if (isSub) {
			jasperDesign.setPageWidth(getAllColWidth(cols));// 设置报表的纸张大小(页宽)
			jasperDesign.setLeftMargin(0); // 设置报表的左边页边距
			jasperDesign.setRightMargin(0); // 设置报表的右边页边距
			jasperDesign.setTopMargin(0); // 设置页边距和页面顶部
			jasperDesign.setBottomMargin(0); // 设置页边距和下面的底部
		} else {
			jasperDesign.setPageWidth(LEFT_MARGIN + getAllColWidth(cols) + LEFT_MARGIN);
			jasperDesign.setLeftMargin(LEFT_MARGIN);// 设置报表的左边页边距
			jasperDesign.setRightMargin(RIGHT_MARGIN); // 设置报表的右边页边距
			jasperDesign.setTopMargin(TOP_MARGIN); // 设置页边距和页面顶部
			jasperDesign.setBottomMargin(BOTTOM_MARGIN); // 设置页边距和下面的底部
		}
		if (getOrientationEnum() == OrientationEnum.LANDSCAPE) {
			jasperDesign.setPageHeight(A4_WIDTH);
		} else {
			jasperDesign.setPageHeight(A4_HIGHT);
		}
		jasperDesign.setOrientation(getOrientationEnum());
		jasperDesign.setWhenNoDataType(WhenNoDataTypeEnum.ALL_SECTIONS_NO_DETAIL);// 设置哪几个band不打印，报表没数据时用
		jasperDesign.setColumnWidth(getAllColWidth(cols));// 设置报表的宽度
		jasperDesign.setColumnSpacing(0); // 设置列间距

		// These ireport.* properties only set the view in the report designer tool; they do not
		// change how the report fills.
		jasperDesign.setProperty("ireport.zoom", "1.0");
		jasperDesign.setProperty("ireport.x", "0");
		jasperDesign.setProperty("ireport.y", "0");
	}

	protected void setReportPara(JasperDesign jasperDesign) {
		// Adds every parameter a subclass put in paraInfos through initParaInfo.
		for (ParaInfo p : paraInfos) {
			addPara(jasperDesign, p);
		}
	}

	/**
	 * A failure to add the parameter, such as a name already declared, is logged and the build
	 * continues.
	 */
	protected void addPara(JasperDesign jasperDesign, ParaInfo p) {
		JRDesignParameter parameter = new JRDesignParameter();
		parameter.setName(p.name);
		parameter.setValueClass(p.classInfo);
		try {
			jasperDesign.addParameter(parameter);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	/**
	 * 设置字段名称，字段名称必须与数据源的列名一致，
	 * 此处的字段用于报表表达式之中
	 * @param jasperDesign
	 */
	protected void setReportField(JasperDesign jasperDesign) {
		// Declares a field for every entry of colInfos, hidden ones included, even when called for
		// a subreport design. A child can therefore reference the parent's first column, which
		// setReportSummary relies on for XiaoJi.
		for (ColInfo c : colInfos) {
			JRDesignField field = new JRDesignField();
			field.setName(c.name);
			field.setValueClass(c.classInfo);
			try {
				jasperDesign.addField(field);
			} catch (JRException e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}

	/**
	 * 设置合计变量，此内容用于报表的表达式
	 * @param jasperDesign
	 * @param cols
	 */
	protected void setReportVariables(JasperDesign jasperDesign,
			List<ColInfo> cols) {
		// Only Integer and BigDecimal columns get totals: a report-wide <name>_1 sum, which
		// setReportSummary reads as $V{<name>_1}, and a <name>_pageSUM that resets on each page.
		// Hidden columns get variables too.
		for (ColInfo c : cols) {
			String name = c.name;
			Class className = c.classInfo;
			if (!className.equals(Integer.class)
					&& !className.equals(BigDecimal.class)) {
				continue;
			}

			JRDesignVariable variable = new JRDesignVariable();
			variable.setName(String.format("%s_1", name));
			variable.setValueClass(className);
			variable.setCalculation(CalculationEnum.SUM);
			JRDesignExpression expression = new JRDesignExpression();
			expression.setValueClass(className);
			expression.setText(String.format("$F{%s}", name));
			variable.setExpression(expression);
			try {
				jasperDesign.addVariable(variable);
				jasperDesign.addVariable(
						crtVariable(
								String.format("%s_pageSUM", name),
								className, 
								CalculationEnum.SUM, 
								ResetTypeEnum.PAGE, 
								null, 
								String.format("$F{%s}", name)));
			} catch (JRException e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}

	public JRDesignVariable crtVariable(
			String variableName, 
			Class<?> variableClassType,
			CalculationEnum calculationType, 
			ResetTypeEnum resetTypeValue, 
			JRGroup group,
			String variableExpressionText) {
		// The reset group only matters when the reset type is ResetTypeEnum.GROUP; callers here
		// pass null with PAGE.
		JRDesignVariable variable = new JRDesignVariable();
		variable.setName(variableName);
		variable.setValueClass(variableClassType);
		variable.setCalculation(calculationType);
		variable.setResetType(resetTypeValue);
		variable.setResetGroup(group);
		
		JRDesignExpression expression = new JRDesignExpression();
		expression.setValueClass(variableClassType);
		expression.setText(variableExpressionText);
		variable.setExpression(expression);
		return variable;
	}

	/**
	 * 初始化TITLE信息
	 * 
	 * @param jasperDesign
	 */
	protected void setReportTitle(JasperDesign jasperDesign) {
		// Stacks one full-width row of height 20 per titleInfo entry and grows the band to fit.
		// Alignment is the third element when present; otherwise left for font size 9 and centred
		// for any other size. Example: two entries give rows at y 0 and 20 and a band height of
		// 40.
		JRDesignBand band = new JRDesignBand();//标题区
		band.setSplitType(SplitTypeEnum.STRETCH);
		jasperDesign.setTitle(band);
		int curY = 0;
		for (Object[] v : titleInfo) {
			String name = (String) v[0];
			Integer fontSize = (Integer) v[1];

			JRDesignTextElement text = null;
			// Text containing $P becomes an expression, so it must be valid groovy, such as a
			// parameter reference; any other text is printed literally.
			if (name.contains("$P")) {
				text = new JRDesignTextField();
				JRDesignExpression expression = new JRDesignExpression();
				expression.setText(name);
				((JRDesignTextField) text).setExpression(expression);
			} else {
				text = new JRDesignStaticText();
				((JRDesignStaticText) text).setText(name);
			}
			text.setX(0);
			text.setY(curY);
			text.setWidth(jasperDesign.getColumnWidth());
			text.setHeight(20);
			if (v.length > 2) {
				text.setHorizontalAlignment((HorizontalAlignEnum)v[2]);
			} else if(fontSize==9){
				text.setHorizontalAlignment(HorizontalAlignEnum.LEFT);//左对齐
			}else {
				text.setHorizontalAlignment(HorizontalAlignEnum.CENTER);//中央对齐
			}
			text.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
			band.addElement(text);
			band.setHeight(band.getHeight() + text.getHeight());
			curY += text.getHeight();

			JRFont titleFont = new JRBaseFont();
			titleFont.setFontName(getMessage("font_song_ti"));
			titleFont.setBold(true);
			titleFont.setFontSize(fontSize);
			text.setFont(titleFont);
		}
	}

	/**
	 * Adds a centred, bold, size 9 page counter at y 10 in a footer 40 high.
	 * EvaluationTimeEnum.PAGE evaluates it once the page has been laid out.
	 */
	protected void setReportColumnFooter(JasperDesign jasperDesign) {
		JRDesignBand band = new JRDesignBand();
		band.setSplitType(SplitTypeEnum.STRETCH); 
		jasperDesign.setColumnFooter(band);
		
		int textElementHeight = 20;
		band.setHeight(textElementHeight + 20);
		JRDesignTextField textPAGE_NUMBER = new JRDesignTextField();
		JRDesignExpression expression = new JRDesignExpression();
		// The two messages surround the number, so page 3 prints the first message, then 3, then
		// the second.
		expression.setText(String.format("\"%s\" + $V{PAGE_NUMBER} + \"%s\"", 
				getMessage("St_BillBase.idx"), 
				getMessage("St_BillBase.page")));
		textPAGE_NUMBER.setExpression(expression);
		textPAGE_NUMBER.setEvaluationTime(EvaluationTimeEnum.PAGE);
		textPAGE_NUMBER.setX(0);
		textPAGE_NUMBER.setY(10);
		textPAGE_NUMBER.setWidth(jasperDesign.getColumnWidth());
		textPAGE_NUMBER.setHeight(textElementHeight);
		textPAGE_NUMBER.setHorizontalAlignment(HorizontalAlignEnum.CENTER); //中央对齐
		textPAGE_NUMBER.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
		textPAGE_NUMBER.setFont(crtFont());
		band.addElement(textPAGE_NUMBER);
	}

	private JRFont crtFont(){
		JRFont titleFont = new JRBaseFont();
		titleFont.setFontName(getMessage("font_song_ti"));
		titleFont.setBold(true);
		titleFont.setFontSize(9);
		return titleFont;
	}
	/**
	 * 设置列的名称
	 * 
	 * @param jasperDesign
	 * @param cols
	 * @param combinCols
	 */
	protected void setReportColumnHeader(JasperDesign jasperDesign,
			List<ColInfo> cols, Map<String, Set<String>> combinCols) {
		// Draws one grey, bordered header cell per visible column, left to right. When combinCols
		// is non-empty the band is 40 high: columns listed under a merged heading use the lower
		// 20, every other column spans the full height, and each heading is drawn above its
		// members across their combined width. Each column's x and y are stored back on its
		// ColInfo for the heading pass.
		JRDesignBand band = new JRDesignBand();
		jasperDesign.setColumnHeader(band);
		if (combinCols.isEmpty()) {
			band.setHeight(20);
		} else {
			band.setHeight(40);
		}
		band.setSplitType(SplitTypeEnum.STRETCH);

		// 列合并信息
		Map<String, Integer> subColInfos = new HashMap<String, Integer>();
		// Maps each member name to its index in cols. Every member name must exist in cols,
		// because the heading pass looks each one up through this map.
		for (Set<String> s : combinCols.values()) {
			for (String subColName : s) {
				for (Integer i = 0; i < cols.size(); i++) {
					if (subColName.equals(cols.get(i).name)) {
						subColInfos.put(subColName, i);
						break;
					}
				}
			}
		}

		int curX = 0;
		for (ColInfo c : cols) {
			if(c.width==0)
				continue;
			JRDesignTextField text = new JRDesignTextField();
			JRDesignExpression expression = new JRDesignExpression();
			// dspName is placed inside a quoted groovy string literal.
			expression.setText(String.format("\"%s\"", c.dspName));
			text.setExpression(expression);
			text.setX(curX);
			if (subColInfos.containsKey(c.name)) {
				text.setY(20);
				text.setHeight(20);
			} else {
				text.setY(0);
				text.setHeight(band.getHeight());
			}
			text.setWidth(c.width);
			text.setMode(ModeEnum.OPAQUE);
			text.setBackcolor(new Color(192, 192, 192));
			text.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
			text.setStretchWithOverflow(true);
			setBorderForText(text);
			band.addElement(text);

			c.x = text.getX();
			c.y = text.getY();

			curX += c.width;
		}

		// A heading starts at its leftmost visible member and is as wide as its visible members
		// together; a heading whose members are all hidden is skipped. Example: members at x 100
		// and 160 with widths 60 and 80 give a heading at x 100, width 140. It only lines up when
		// its members sit next to each other.
		for (String cbName : combinCols.keySet()) {
			Integer x = null;
			int width = 0;
			for (String s : combinCols.get(cbName)) {
				Integer subIdx = subColInfos.get(s);
				ColInfo subCol = cols.get(subIdx);
				if(subCol.width==0)
					continue;
				if (x == null) {
					x = subCol.x;
				} else {
					x = Math.min(x, subCol.x);
				}
				width += subCol.width;
			}
			if(width==0)
				continue;

			JRDesignStaticText text = new JRDesignStaticText();// 静态文字
			text.setText(cbName);
			text.setX(x);
			text.setY(0);
			text.setHeight(20);
			text.setWidth(width);
			text.setMode(ModeEnum.OPAQUE);
			text.setBackcolor(new Color(192, 192, 192));
			setBorderForText(text);
			band.addElement(text);
		}
	}

	/**
	 * 生成正文格式，
	 * @param jasperDesign
	 * @param cols
	 * @throws JRException 
	 */
	protected void setReportDetail(JasperDesignAdp jasperDesign, List<ColInfo> cols) throws JRException {
		// With a combinRow first column and at least two columns, builds a group on the first
		// column. The group header holds that column's cell followed by a subreport for the
		// remaining columns; otherwise a flat detail row of all visible columns is built.
		// genSubReport calls back into this method for the child's columns, so a chain of
		// combinRow columns nests one subreport per level.
		if (cols.isEmpty()) {
			return;
		}
		//如果第一列与第二列是递进的关系就需要进一步处理
		ColInfo firstCol = cols.get(0);
		ColInfo secCol = null;
		try {
			// cols.get(1) throws for a one-column list; secCol then stays null and the flat layout
			// is used.
			secCol = cols.get(1);
		} catch (Exception e) {
			secCol = null;
		}

		if (firstCol.combinRow && secCol != null) {
			// The group breaks whenever the first column's value changes, so rows must be sorted
			// by it for equal values to merge into one group.
			JRDesignGroup group = new JRDesignGroup();
			group.setName(String.format("%sGroup", firstCol.name));
			jasperDesign.addGroup(group);
			JRDesignExpression expression = new JRDesignExpression();
			expression.setText(String.format("$F{%s}", firstCol.name));
			group.setExpression(expression);

			JRDesignBand bandGrp = new JRDesignBand();
			bandGrp.setHeight(20);
			bandGrp.setSplitType(SplitTypeEnum.STRETCH);
			//报表分组有三个部分组头、内容、组尾。我们这里不设计组尾
			((JRDesignSection) group.getGroupHeaderSection()).addBand(bandGrp);

			int curX = 0;
			addFieldToBand(firstCol, bandGrp, curX);
			curX += firstCol.width;

			// Names are keyed on the second column: with columns A, B, C the child is named B, its
			// rows arrive as $P{subDataSource_B} and its compiled form as $P{subReport_B}.
			String subReportName = String.format("subReport_%s", secCol.name);
			String subDataSoure = String.format("subDataSource_%s", secCol.name);
			JasperDesignAdp subDesign = genSubReport(cols);
			// Null placeholders reserve the names so that complie declares them as parameters;
			// getDataSource and complie store the real objects later.
			subDs.put(subDataSoure, null);
			subReports.put(subReportName, null);
			
			JRDesignSubreport subReport = new JRDesignSubreport(subDesign);
			subReport.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
			// The subreport element is printed again on any page where the band overflows.
			subReport.setPrintWhenDetailOverflows(true);
			subReport.setX(curX);
			subReport.setY(0);
			// Set to the child's page width, which setReportAttr made the sum of the child's
			// column widths, with hidden columns counting as 0.
			subReport.setWidth(subDesign.getPageWidth());
			subReport.setHeight(20);

			expression = new JRDesignExpression();
			expression
					.setText(String.format("$P{%s}", subDataSoure));
			subReport.setDataSourceExpression(expression);
			jasperDesign.addSubReport(new Object[]{subDesign, subReport});//只有第二列跟第一列递进，所以只有一个子报表

			expression = new JRDesignExpression();
			expression.setText(String.format("$P{%s}", subReportName));
			subReport.setExpression(expression);

			bandGrp.addElement(subReport);
			
			// No detail band is added on this path, so each group prints only its header: the
			// first-column value with the child rows beside it.
			return;
		}

		JRDesignBand band = new JRDesignBand();
		band.setHeight(20);
		((JRDesignSection) jasperDesign.getDetailSection()).addBand(band);

		// 创建第一层的内容
		int curX = 0;
		for (ColInfo c : cols) {
			// Hidden columns take no space, so the next visible column moves left into their
			// place.
			if(c.width==0)
				continue;
			addFieldToBand(c, band, curX);
			curX += c.width;
		}
		
	}

	/**
	 * 生成合计行
	 * 
	 * @param jasperDesign
	 * @param cols
	 * @param strSummaryCol
	 */
	protected void setReportSummary(JasperDesign jasperDesign,
			List<ColInfo> cols, String strSummaryCol) {
		// Adds one bordered total cell per visible column. Non-String columns with hasSummary show
		// the report-wide sum, using the configured decimals when the column is BigDecimal. The
		// first column shows a label, and the remaining cells get an empty expression. HeJi prints
		// its label alone; XiaoJi, used by subreports, puts the value of the column before this
		// one in colInfos ahead of the label, or nothing when that value is null.
		JRDesignBand band = new JRDesignBand();
		band.setHeight(20);
		band.setSplitType(SplitTypeEnum.STRETCH);
		jasperDesign.setSummary(band);

		int curX = 0;
		for (int i = 0; i < cols.size(); i++) {
			ColInfo c = cols.get(i);
			if(c.width==0)
				continue;
			String name = c.name;
			Class classInfo = c.classInfo;
			JRDesignTextField text = new JRDesignTextField();
			JRDesignExpression expression = new JRDesignExpression();
			// $V{<name>_1} only exists if setReportVariables created it, and it does so only for
			// Integer and BigDecimal columns.
			if (!classInfo.equals(String.class) && c.hasSummary) {
				expression.setText(String.format("$V{%s_1}", name));
				if (classInfo.equals(BigDecimal.class)) {
					text.setPattern(getPointNumPattern());
				}
			} else if (i == 0) {
				if (strSummaryCol.equals("XiaoJi")) {
					String preColName = null;
					// Example: in a child covering columns B and C under A, the first column is B
					// and the entry before it in colInfos is A, so the subtotal shows the A value
					// followed by the XiaoJi text. $F{A} resolves there because setReportField
					// declared all of colInfos.
					for (ColInfo cTmp : colInfos) {
						if (cTmp.name.equals(c.name)) {
							break;
						}
						preColName = cTmp.name;
					}
					if (preColName != null) {
						expression.setText(String.format("($F{%s} == null ? \"\" : (\"\u3010\" + $F{%s} + \"\u3011\"))" +
								" + \"%s\"", 
								preColName, preColName, getMessage(strSummaryCol)));
					}
				} else {
					expression.setText(String.format("\"%s\"", getMessage(strSummaryCol)));
				}
			} // end of if(!classInfo.equals(String.class)
			text.setExpression(expression);
			text.setX(curX);
			text.setY(0);
			text.setWidth(c.width);
			curX += c.width;
			text.setHeight(20);
			setBorderForText(text);
			band.addElement(text);
		}
	}

	/**
	 * Hidden columns add 0, so the total shrinks as columns are hidden: widths 80, 0 and 120 give
	 * 200.
	 */
	protected Integer getAllColWidth(List<ColInfo> cols) {//获取报表的宽度，也就是所有列的宽度之和。
		Integer sum = 0;
		for (ColInfo c : cols) {
			sum += c.width;
		}
		return sum;
	}

	@Override
	protected List<String> getFieldNames() {
		// Field names in colInfos order, hidden columns included.
		List<String> fieldName = new Vector<String>();
		for (ColInfo c : colInfos) {
			fieldName.add(c.name);
		}
		return fieldName;
	}

	/**
	 * Returns landscape when the columns are wider than the portrait usable width
	 * A4_PAR_COL_WIDTH; hidden columns count as 0 because getJasperReport zeroes them first.
	 * Example: with 555 usable, columns totalling 600 give landscape. It always measures colInfos,
	 * so a subreport gets the same orientation and page height as its parent.
	 */
	protected OrientationEnum getOrientationEnum(){
		int sum = 0;
		for (ColInfo c : colInfos) {
			sum += c.width;
		}		
		if(sum> A4_PAR_COL_WIDTH){
			return OrientationEnum.LANDSCAPE;//水平
		}else{
			return OrientationEnum.PORTRAIT;//竖直
		}

	}

	/**
	 * Integer columns use ###0, with no grouping separators; BigDecimal columns use the configured
	 * decimals; any other class prints as is.
	 */
	protected void addFieldToBand(ColInfo c, JRDesignBand band, int curX) {
		JRDesignTextField text = new JRDesignTextField();
		JRDesignExpression expression = new JRDesignExpression();
		expression.setText(String.format("$F{%s}", c.name));
		text.setExpression(expression);
		Class classInfo = c.classInfo;
		if (classInfo.equals(Integer.class)) {
			text.setPattern("###0");
		} else if (classInfo.equals(BigDecimal.class)) {
			String pattern = getPointNumPattern();
			text.setPattern(pattern);
		}
		text.setX(curX);
		text.setY(0);
		text.setWidth(c.width);
		text.setHeight(20);
		setBorderForText(text);
		band.addElement(text);
	}

	/**
	 * Builds ###0.00 for 2 places by formatting 0 with %02d; 3 places gives ###0.000, and 0 or
	 * fewer places gives ###0.
	 */
	private String getPointNumPattern() {
		int numPoint = QJCSInMemManager.getInstance().getIntValue(
				QJCSManager.g_Report_Point_Num, 2);
		String pattern = "###0";
		if (numPoint > 0) {
			String str = "###0." + "%0" + numPoint + "d"; // 统计小数
			pattern = String.format(str, 0);
		}
		return pattern;
	}

	/**
	 * 产生子报表
	 * 
	 * @param cols
	 * @return
	 */
	protected JasperDesignAdp genSubReport(List<ColInfo> cols)  {
		// Copies every column after the first into a new list and builds a child design named
		// after the second column. The child gets fields, variables and a detail layout, which may
		// nest again; it gets a XiaoJi summary only when the first column's hasSummary is set. No
		// title or column-header band is set on the child.
		List<ColInfo> colsForSub = new Vector<ColInfo>();
		
		String subReportName = "";
		for (int i = 1; i < cols.size(); i++) {
			ColInfo col = cols.get(i);
			// The copies take each column's current width, so a column hidden in getJasperReport
			// stays hidden in the child.
			ColInfo subCol = new ColInfo(
					col.name, 
					col.dspName, 
					col.width,
					col.classInfo, 
					col.combinRow, 
					col.hasSummary);
			colsForSub.add(subCol);
			if (i == 1) {
				subReportName = col.name;
			}
		}
		
		try {
			JasperDesignAdp subReport = new JasperDesignAdp(subReportName);
			setReportAttr(subReport, colsForSub, true);//子报表的纸张属性
			setReportField(subReport);
			setReportVariables(subReport, colsForSub);
			setReportDetail(subReport, colsForSub);
			if (cols.get(0).hasSummary) {
				setReportSummary(subReport, colsForSub, "XiaoJi");
			}
			return subReport;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return null;
	}

	@Override
	protected final JRDataSource getDataSource() {
		HibernateQueryResultDataSource ds = (HibernateQueryResultDataSource)super.getDataSource();
		data = ds.getData();
		fields = ds.getFields();
		subDs.clear();
		
		InnerDataSource topDs = null;
		for (int i = 0; i < colInfos.size(); i++) {
			ColInfo c = colInfos.get(i);
			//为字段创建子数据源
			InnerDataSource dsTmp = new InnerDataSource();
			String subDataSoure = String.format("subDataSource_%s", c.name);
			subDs.put(subDataSoure, dsTmp);
			dsTmp.dsID = c.name;
			try {
				// For the first column get(-1) throws and preDsID becomes null, marking the
				// outermost level; the last column likewise gets a null nextDsID.
				dsTmp.preDsID = colInfos.get(i - 1).name;
			} catch (Exception e) {
				dsTmp.preDsID = null;
			}
			try {
				dsTmp.nextDsID = colInfos.get(i + 1).name;
			} catch (Exception e) {
				dsTmp.nextDsID = null;
			}
			if (i == 0) {
				topDs = dsTmp;
			}
			if (!c.combinRow) {
				break;
			}
		}
		return topDs;
	}

	/**
	 * 自定义的数据源
	 */
	protected class InnerDataSource implements JRDataSource {
		/**
		 * Reads the current row at the field's column index from fields; an index of -1 yields the
		 * 1-based row number. With 2 places, a decimal-shaped string such as "12.345" comes back
		 * as BigDecimal 12.34 after half-even rounding. A BigDecimal in a column not declared
		 * BigDecimal is rounded the same way, and every other value passes through unchanged.
		 */
		public Object getFieldValue(JRField f) throws JRException {
			Integer colIdx = fields.get(f.getName());
			Object value = null;
			if(colIdx==-1){
				value = rowIdx+1;
			}else{
				value = data.get(rowIdx)[colIdx];
			}
			
			// 构建字符串字段，设置精度，用以数字的显示
			int numPoint = QJCSInMemManager.getInstance().getIntValue(
					QJCSManager.g_Report_Point_Num, 2);
			boolean flag;
			if ((value instanceof String) // 该字段可能是用于显示非数字类型
					&& (flag = ((String) value).matches("^-?\\d+\\.\\d+$"))) {
				if (numPoint < 0) {
					numPoint = 0;
				}
				BigDecimal b = BigDecimal.valueOf(Double.valueOf((String) value));
				return b.setScale(numPoint, BigDecimal.ROUND_HALF_EVEN);
			}
			if (value instanceof BigDecimal && colInfos.get(colIdx).classInfo != BigDecimal.class) {
				BigDecimal b = (BigDecimal)value;
				return b.setScale(numPoint, BigDecimal.ROUND_HALF_EVEN);
			} 
			return value;
		}

		/**
		 * Advances through the shared rows. The outermost source accepts every row. A nested
		 * source accepts a row only while the parent column still holds the value at the parent's
		 * current row, so it yields exactly one group's run of rows. Example: A values x, x, y:
		 * the child for the first x returns rows 0 and 1, then stops at row 2.
		 */
		public boolean next() throws JRException {
			rowIdx++;//rowIdx是当前数据源的行号
			if (rowIdx >= data.size()) {
				return false;
			}
			if(nextDsID!=null){//如果有下一层的结果，就给下一层结果赋值
				// Moves the next level to one before this row, so that its own next() starts on
				// this same row.
				InnerDataSource nextDs = subDs.get(String.format("subDataSource_%s", nextDsID));
				if(nextDs!=null){
					nextDs.rowIdx = rowIdx-1;
				}
			}
			
			// The main source visits every row, but rows after the first in a run print nothing,
			// since the design has only a group header.
			if (preDsID == null) {//如果是最外层，直接返回true
				return true;
			}
			
			Object preValue = 
					subDs.get(String.format("subDataSource_%s", preDsID))
							.getCurIdFieldValue();
			// Null on either side compares as an empty string, so null and "" fall into the same
			// group.
			if (preValue == null) {
				preValue = "";
			}
			Object curValue = data.get(rowIdx)[fields.get(preDsID)];//取得当前行中上一层次的列值
			if (curValue == null) {
				curValue = "";
			}
			
			if (!preValue.equals(curValue)) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Returns the value of this level's own column at its current row, which the next level
		 * uses as its grouping key; past the end it returns null.
		 */
		public Object getCurIdFieldValue() {//获取当前数据行中的指定的一列
			if (rowIdx >= data.size()) {
				return null;
			}
			Integer colIdx = fields.get(dsID);
			return data.get(rowIdx)[colIdx];
		}

		/**
		 * Starts before the first row, because next() increments before it reads.
		 */
		int rowIdx = -1;
		String dsID;
		String preDsID;
		String nextDsID;
	};

	/**
	 * Opens the column dialog bound to this report; each build reads the hidden columns back
	 * through readHideCol from the path ReportColSetting gives for this report.
	 */
	protected class colConfAction extends AbstractAction {
		public colConfAction() {
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			ReportColSetting dlg = new ReportColSetting(owner);
			dlg.setTitle(getMessage("PreferenceDlg.title"));
			dlg.setReportBase(DynamicReportBase.this);
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	/**
	 * 报表列信息
	 */
	public static class ColInfo {
		/**
		 * Defaults: combinRow false and hasSummary true.
		 */
		public ColInfo(String name, String dspName, Integer width,
				Class classInfo) {
			this(name, dspName, width, classInfo, false);
		}

		public ColInfo(String name, String dspName, Integer width,
				Class classInfo, Boolean combinRow) {
			this(name, dspName, width, classInfo, combinRow, true);
		}

		public ColInfo(String name, String dspName, Integer width,
				Class classInfo, Boolean combinRow, Boolean hasSummary) {
			this.name = name;
			this.dspName = dspName;
			this.width = width;
			this.classInfo = classInfo;
			this.combinRow = combinRow;
			this.hasSummary = hasSummary;
		}

		public String name;// 列的名称
		public String dspName;// 显示的名称
		/**
		 * 0 means hidden; every band builder skips zero-width columns, and getAllColWidth adds
		 * nothing for them.
		 */
		public Integer width;
		public Class classInfo;// 列的类型
		public Boolean combinRow = false;// 是否进行多行合并
		public Boolean hasSummary = true;// 是否进行统计

		/**
		 * Header position written by setReportColumnHeader and read back by its merged-heading
		 * pass.
		 */
		private Integer x = 0;
		private Integer y = 0;
	}

	/**
	 * 报表参数信息
	 */
	public static class ParaInfo {
		/**
		 * classInfo becomes the value class of the report parameter with this name.
		 */
		public ParaInfo(String name, Class classInfo) {
			this.name = name;
			this.classInfo = classInfo;
		}

		public String name;
		public Class classInfo;
	}

	/**
	 * 报表在网页上的参数
	 */
	public static class ParaForWeb {
		/**
		 * Each constructor sets one group of fields; getJspOfPara and getJasperPrintForWeb test
		 * them in a fixed order to pick both the renderer and the setter. Their position in
		 * parasForWeb fixes the para<n> name.
		 */
		public ParaForWeb(JLabel lab, JComponent component) {
			this.lab = lab;
			this.component = component;
		}

		public ParaForWeb(ParaForInputBase paraForInputBase) {
			this.paraForInputBase = paraForInputBase;
		}

		/**
		 * 用于自定义单选框
		 * 
		 * @param rbtn
		 * @param component
		 * @param flg 仓库
		 *            true/部门 false
		 */
		public ParaForWeb(JRadioButton rbtn, JComponent component, Boolean flg) {
			// true stores rbtn as rbtnCangKu and false as rbtnBuMen; either way the combo goes in
			// component, which the radio cell renders beside the radio.
			if (flg) {
				rbtnCangKu = rbtn;
				this.component = component;
			} else {
				rbtnBuMen = rbtn;
				this.component = component;
			}
		}

		/**
		 * 用于自定义单选框组
		 * 
		 * @param rbtn
		 * @param component
		 * @param groupName
		 *            单选框组名称
		 */
		public ParaForWeb(JRadioButton rbtn, JComponent component,
				String groupName) {
			// Always of the rbtnCangKu kind, with a custom radio group name replacing parardo.
			this(rbtn, component, true);
			this.groupName = groupName;
		}

		/**
		 * 用于自定义单选框
		 * 
		 * @param rbtnGrp
		 * @param flg
		 *            若是true则作为rbtnSywp,若是false则作为rbtnGrp
		 */
		public ParaForWeb(JRadioButton rbtnGrp, Boolean flg) {
			if (flg) {
				rbtnSywp = rbtnGrp;
			} else {
				this.rbtnGrp = rbtnGrp;
			}
		}

		/**
		 * 用于添加筛选按钮
		 * 
		 * @param btnShaXin
		 */
		public ParaForWeb(JButton btnShaXin) {
			this.btnShaXin = btnShaXin;
		}

		/**
		 * 用于仓库的物品大类
		 * 
		 * @param lab
		 * @param cbDaLei
		 * @param flg
		 */
		public ParaForWeb(JLabel lab, JComboBox cbDaLei, Boolean flg) {
			if (flg) { // 物品大类
				this.lab = lab;
				this.cbDaLei = cbDaLei;
			} else { // 物品小类
				this.lab = lab;
				cbXiaoLei = cbDaLei;
			}
		}

		/**
		 * 产品筛选部分
		 * 
		 * @param lab
		 * @param cbDaLei
		 * @param cplx
		 */
		public ParaForWeb(JLabel lab, JComboBox cbDaLei, CmbType cplx) {
			// Any value other than CP_DA_LEI, CP_XIAO_LEI included, selects the child combo.
			switch (cplx) {
			case CP_DA_LEI: // 产品大类
				this.lab = lab;
				cpDaLei = cbDaLei;
				break;
			default: // 产品小类
				this.lab = lab;
				cpXiaoLei = cbDaLei;
				break;
			}
		}

		public JLabel lab;
		public JComponent component;
		public ParaForInputBase paraForInputBase;
		public JButton btnShaXin;// 刷新按钮
		public JRadioButton rbtnGrp;
		public JRadioButton rbtnCangKu;
		public JRadioButton rbtnBuMen;
		public JComboBox cbDaLei;
		public JComboBox cbXiaoLei;
		public JRadioButton rbtnSywp;
		public JComboBox cpDaLei;
		public JComboBox cpXiaoLei;
		/**
		 * Null means the default group, parardo.
		 */
		public String groupName = null;
	}

	/**
	 * Tells the product-filter constructor whether a combo is the top-level or the child category
	 * list.
	 */
	public enum CmbType {
		CP_DA_LEI, CP_XIAO_LEI
	}
	
	// 此处添加不需要使用日期筛选参数的报表名
	public static Set<String> noDateParaRpt = new HashSet<String>();
	static {
		// Entries are compared with getClass().getSimpleName(), so they must match a subclass's
		// simple name exactly. A listed report loses its date cells and its cbShiJianDuan select
		// on the web form.
		noDateParaRpt.add("ShiShiWuPing");
		noDateParaRpt.add("WuPinMingXi");
		noDateParaRpt.add("PanDianJiLu");
		noDateParaRpt.add("YuanLiaoHaoYong");
		noDateParaRpt.add("YuanLiaoMingXi");
		noDateParaRpt.add("KuCunYuJing");
	}
	/****************************** 需要判断权限的元素 *************************************/
	private String userId;//web端保存用户的id
	/**
	 * Null until webJianChaQuanXian or the setter runs.
	 */
	private Boolean youQuanXian;//web端用户是否有权限
	/**
	 * Starts from true. It turns false only when getNeedQuanXian is on, getQXKey is non-null, and
	 * checkTYQX for the user's StaffID does not return SUCCESS. The user is loaded by the userId
	 * set from the web, with quotes doubled for the SQL literal. If getAuthenticator throws, the
	 * Authenticator bean from the Spring context is used instead.
	 */
	public void webJianChaQuanXian(){
		youQuanXian = true;
		if(!getNeedQuanXian())
			return;
		String whereSql = String.format("WHERE StaffID='%s'",
				userId == null ? null : userId.replace("'", "''"));
		// When a permission key applies, setUserId must first have been called with an existing
		// StaffID, because the loaded user's StaffID is passed to checkTYQX.
		XiTongYongHu user = (XiTongYongHu)loadBean("XiTongYongHu", whereSql);
				
		String key = getQXKey();
		if(key!=null){
			Authenticator aut = null;
			try{
				aut = getAuthenticator();
			}
			catch(Exception e){
				aut = (Authenticator) SpringContextAdapter.getInstance().getBean(
						"Authenticator");
			}
			
			if(aut.checkTYQX(user.getStaffID(), key)!=Authenticator.SUCCESS){
				youQuanXian = false;
			}
		}
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Boolean getYouQuanXian() {
		return youQuanXian;
	}

	public void setYouQuanXian(Boolean youQuanXian) {
		this.youQuanXian = youQuanXian;
	}
	/**********************************************************************************/
	

	
	public void setIgnorePagination(Boolean ignorePagination) {
		// Read by the next getJasperReport build; true makes JasperReports fill the report as one
		// continuous page.
		this.ignorePagination = ignorePagination;
	}

	public Boolean getIgnorePagination() {
		return ignorePagination;
	}

	/**
	 * Set by getJasperPrintForWeb and not reset in this class; while it is true the page-number
	 * footer is left out.
	 */
	private Boolean isForWeb = false;// 用于web报表的显示
	// 加载web参数
	protected List<ParaForWeb> parasForWeb = new Vector<ParaForWeb>();
	/**
	 * When true, getJasperPrint returns null without filling, so the viewer panel stays empty.
	 */
	private Boolean showBlankReport = false;
	// 用以显示空数据的报表，用户报表打印

	// 大类对应的小类
	protected Map<String, String> jiLians = new HashMap<String, String>();

	/**
	 * Rows of {text, Integer font size, optional HorizontalAlignEnum}, filled by initTitleInfo.
	 */
	protected List<Object[]> titleInfo = new Vector<Object[]>();
	/**
	 * Rebuilt by every getJasperReport. Its order is data column order, after NumColEx when that
	 * is prepended, and it decides nesting, since only leading combinRow columns become
	 * subreports.
	 */
	protected List<ColInfo> colInfos = new Vector<ColInfo>();
	/**
	 * Maps merged heading text to its member column names; insertion order is drawing order.
	 */
	protected Map<String, Set<String>> combinColInfo = 
			new LinkedHashMap<String, Set<String>>();
	/**
	 * Filled by initParaInfo; each entry becomes a report parameter.
	 */
	protected List<ParaInfo> paraInfos = new Vector<ParaInfo>();
	/**
	 * Compiled child reports, keyed subReport_<second column>; they hold null placeholders while
	 * the design is built.
	 */
	protected Map<String, JasperReport> subReports = new HashMap<String, JasperReport>();

	/**
	 * Rows and the name-to-index map captured by getDataSource and shared by every InnerDataSource
	 * of one fill.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private Map<String, Integer> fields = new HashMap<String, Integer>();
	/**
	 * Sub data sources keyed subDataSource_<column>, cleared and refilled by both getJasperReport
	 * and getDataSource.
	 */
	protected Map<String, InnerDataSource> subDs = new HashMap<String, InnerDataSource>();
	
	// 列配置
	protected JButton btnHideColSet;
	/**
	 * Copied into each new design by getJasperReport.
	 */
	private Boolean ignorePagination = false;
	
	/**
	 * Serialises readShiDuan and writeShiDuan, but only between calls on the same report instance.
	 */
	private Object objLock = new Object();
	
	/**
	 * Directory, relative to the working directory, that holds one settings file per report
	 * subclass.
	 */
	public static final String  GUO_LV_SET_FILE_PATH = "./shiDuanSeting";
	
	/**
	 * Reads one comma-split row per line from this report's file; a missing or unreadable file
	 * gives an empty list. The directory is created first if it is absent. String.split drops the
	 * trailing empty field left by writeShiDuan's final comma, so a row reads back as written, but
	 * any trailing empty values are lost too: a,, reads back as one value.
	 */
	public List<String[]> readShiDuan() {
		synchronized (objLock) {
			// 初始化文件所存放的目录
			File dir = new File(GUO_LV_SET_FILE_PATH);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdir();
			}
			
			List<String[]> shiDuan = new Vector<String[]>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(getShiDuanFilePath())));
				String line = reader.readLine();
				while(line!=null) {
					String[] row = line.split(",");
					shiDuan.add(row);
					line = reader.readLine();
				}
				reader.close();
			} catch (Exception e) {
			}
			return shiDuan;
		}
	}
	
	//写入配置文件
	public void writeShiDuan(List<String[]> shiDuan){
		// Overwrites the file, writing each row's values followed by a comma, so {a, b} becomes
		// a,b, on one line. A value that contains a comma reads back as two values.
		synchronized (objLock) {
			// 初始化文件所存放的目录
			File dir = new File(GUO_LV_SET_FILE_PATH);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdir();
			}
			
			try {
				FileWriter fileWriter = new FileWriter(getShiDuanFilePath());
				for(String[] row : shiDuan) {
					String str = "";
					for(String v : row) {
						str += v;
						str += ",";
					}
					fileWriter.write(str+"\n");
				}
				fileWriter.flush();
				fileWriter.close();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}
	
	/**
	 * Builds the path as the directory plus the subclass's simple name, for example
	 * ./shiDuanSeting/<SimpleName>.
	 */
	private String getShiDuanFilePath() {
		return String.format("%s/%s", GUO_LV_SET_FILE_PATH, 
				DynamicReportBase.this.getClass().getSimpleName());
	}
	
	public void setShowBlankReport(Boolean showBlankReport) {
		// Read by getJasperPrint on the next fill.
		this.showBlankReport = showBlankReport;
	}

	public Boolean getShowBlankReport() {
		return showBlankReport;
	}

	/**
	 * 获取每个产品大类下的所有产品小类名称
	 * 
	 * @return
	 */
	public Map<Integer, List<String>> selectXiaoLeiName() {
		// Groups product child names by their parent's PID, keeping query order; rows with a null
		// PID or name are skipped. Example: rows (1,a), (1,b), (2,c) give {1:[a,b], 2:[c]}. PID
		// must come back as an Integer, since it is cast when a new key is added.
		Map<Integer, List<String>> selectMap = new HashMap<Integer, List<String>>();
		String sql = "\n";
		sql += "SELECT dl.PID\n ";
		sql += "      ,xl.CaiPingXiaoLeiName\n ";
		sql += "FROM CaiPingXiaoLei xl\n ";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n ";
		sql += "ORDER BY dl.PID\n ";

		@SuppressWarnings("unchecked")
		List<Object[]> names = executeSqlRetList(sql);
		for (Object[] obj : names) {
			if (obj[0] != null && obj[1] != null) {
				if (selectMap.containsKey(obj[0])) {
					List<String> xlNames = selectMap.get(obj[0]);
					xlNames.add((String) obj[1]);
				} else {
					List<String> xlNames = new ArrayList<String>();
					xlNames.add((String) obj[1]);
					selectMap.put((Integer) obj[0], xlNames);
				}
			}
		}
		return selectMap;
	}

}
