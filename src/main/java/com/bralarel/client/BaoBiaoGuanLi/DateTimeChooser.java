/*
 * Builds a reporting date-range picker. A preset-period combo box drives two date inputs, and an
 * optional time-of-day section drives two time spinners from meal periods read from the database.
 * Choosing a preset fires an item listener that calls setBeginEndDate, which writes day-aligned
 * begin and end dates and locks manual editing; the "other" entry unlocks them. The constructor
 * builds every component in initShiJiaComp and relies on field initializers (the Spring adapter,
 * the logger, the extra-period map) having already run. Callers place the components through the
 * getters and may append extra named periods via addItems.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputBoolean;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.client.ParaForInput.ParaForInputDouble;
import com.bralarel.client.ParaForInput.ParaForInputEnum;
import com.bralarel.client.ParaForInput.ParaForInputID;
import com.bralarel.client.ParaForInput.ParaForInputInputEnum;
import com.bralarel.client.ParaForInput.ParaForInputInt;
import com.bralarel.client.ParaForInput.ParaForInputIp;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.client.ParaForInput.ParaForInputPwd;
import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.client.ParaForInput.ParaForInputTime;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.PublicDefault;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//时间段选择框
public class DateTimeChooser {
	
	public DateTimeChooser(){

		// Runs once per instance; field initializers such as spring and logger complete before
		// this call, and getMessage and the listeners depend on them.
		initShiJiaComp();
	}

	/**
	 * Extra named periods keyed by their combo text; each array holds begin at index 0 and end at
	 * index 1, and insertion order is kept.
	 */
	private Map<String, Date[]> attachItems = new LinkedHashMap<String, Date[]>();
	public void addItems(Map<String, Date[]> attachItems) {
		// The "other" entry is taken out first and re-added after the loop, so it stays the last
		// choice. Removing each key from both the map and the combo before adding it moves a
		// repeated name to the end and replaces its range instead of listing it twice.
		cbShiJianDuan.removeItem(this.getMessage("CaiLeiHuiZong.qita"));
		for (String key : attachItems.keySet()){
			this.attachItems.remove(key);
			this.attachItems.put(key, attachItems.get(key));
			cbShiJianDuan.removeItem(key);
			cbShiJianDuan.addItem(key);
		}
		cbShiJianDuan.addItem(this.getMessage("CaiLeiHuiZong.qita"));
	}

	///////////////////////////时间段//////////////////////////////
	protected void setBeginEndDate() {
		Object item = cbShiJianDuan.getSelectedItem();
		// All presets are computed from the current clock; they build date strings by hand and
		// mostly parse them with the shared sdfTime, while the two local formats serve today's
		// begin and the custom-period branch.
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdfBeginTime = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		SimpleDateFormat sdfEndTime = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

		try {
			// Both inputs are locked first, so every preset leaves them read-only; only the
			// "other" branch unlocks them.
			paraJieShuShiJian.setEnabled(false);
			paraKaiShiShiJian.setEnabled(false);
			if ( item.equals(this.getMessage("YingYeMingXiBaoBiao.jinTian"))){
				paraKaiShiShiJian.setValue(sdfBeginTime.parse(String.format("%04d-%02d-%02d 00:00:00"
						,now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DAY_OF_MONTH))));
				paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59"
						,now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DAY_OF_MONTH))));
			}else if ( item.equals(this.getMessage("YingYeMingXiBaoBiao.benZhou"))){
				// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so this steps back to Sunday: on a
				// Wednesday (4) it adds -3.
				now.add(Calendar.DAY_OF_WEEK, -1*now.get(Calendar.DAY_OF_WEEK)+1);
				paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00"
						,now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DAY_OF_MONTH))));

				// now is on Sunday (1), so adding 7-1=6 lands on the Saturday that closes the
				// week.
				now.add(Calendar.DAY_OF_WEEK, 7-now.get(Calendar.DAY_OF_WEEK));
				paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59"
						,now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DAY_OF_MONTH))));

			}else if ( item.equals(this.getMessage("YingYeMingXiBaoBiao.benYue"))){
				// Spans day 1 to the month's actual last day, e.g. 29 for February 2024.
				paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00"
						,now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.getActualMinimum(Calendar.DAY_OF_MONTH))));
				paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59"
						,now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.getActualMaximum(Calendar.DAY_OF_MONTH))));
			}else if ( item.equals(this.getMessage("YingYeMingXiBaoBiao.quanNian"))){
				paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-01-01 00:00:00"
						,now.get(Calendar.YEAR))));
				// clear() resets the fields to 1 January 1970, and rolling the day of year back by
				// one wraps within that year to 31 December, so the end day is always 31.
				Calendar  calendar = Calendar.getInstance();
				calendar.clear();  
				calendar.roll(Calendar.DAY_OF_YEAR, -1);
				paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-12-%02d 23:59:59"
						,now.get(Calendar.YEAR),calendar.get(Calendar.DAY_OF_MONTH))));
			}else if ( item.equals(this.getMessage("CaiLeiHuiZong.qita"))){
				paraJieShuShiJian.setEnabled(true);
				paraKaiShiShiJian.setEnabled(true);
			}else{
				
				// Custom periods come from addItems; a selection with no entry leaves the current
				// values untouched.
				Date[] date = attachItems.get(item);
				if (date != null){
					Date begin = date[0];
					Date end   = date[1];
					// Formatting and parsing through patterns whose time part is literal text
					// truncates begin to 00:00:00 of its day and stretches end to 23:59:59, e.g.
					// 2024-03-05 14:20 becomes 2024-03-05 00:00:00.
					paraKaiShiShiJian.setValue(sdfBeginTime.parse(sdfBeginTime.format(begin)));
					paraJieShuShiJian.setValue(sdfEndTime.parse(sdfEndTime.format(end)));
				}
			}

		} catch (Exception exception) {
			logger.error(StackTraceToString.getExceptionTrace(exception));
		} 		
	}

	
	
	/**
	 * Creates all components in a fixed order. The two date inputs must exist before the period
	 * listener first fires. cbTime is built after the checkbox action that uses it, and the action
	 * only runs on a click.
	 */
	protected void initShiJiaComp(){
		Attr attrKaiShiShiJian = new Attr();
		attrKaiShiShiJian.setDspName(this.getMessage("YingYeMingXiBaoBiao.kaiShiRiQi"));
		attrKaiShiShiJian.setType(Attr.AttrType.commomAttr);
		attrKaiShiShiJian.setDataType(Attr.DataType.DATE);
		// Both attributes use the DATE data type, so createParaForInput yields ParaForInputDate
		// instances.
		paraKaiShiShiJian    = createParaForInput(attrKaiShiShiJian);
		Attr attrJieShuShiJian = new Attr();
		attrJieShuShiJian.setDspName(this.getMessage("YingYeMingXiBaoBiao.jieShuRiQi"));
		attrJieShuShiJian.setType(Attr.AttrType.commomAttr);
		attrJieShuShiJian.setDataType(Attr.DataType.DATE);
		paraJieShuShiJian  = createParaForInput(attrJieShuShiJian);
		
		
		labShiJianDuan      = crtLbl("YingYeMingXiBaoBiao.xuanZeShiJianDuan");
		cbShiJianDuan = new JComboBox<String>();
		PopDlgBase.fixSize(cbShiJianDuan, ParaForInputBase.fixSizeForComponent);
		cbShiJianDuan.addItem(this.getMessage("YingYeMingXiBaoBiao.jinTian"));
		cbShiJianDuan.addItem(this.getMessage("YingYeMingXiBaoBiao.benZhou"));
		cbShiJianDuan.addItem(this.getMessage("YingYeMingXiBaoBiao.benYue"));
		cbShiJianDuan.addItem(this.getMessage("YingYeMingXiBaoBiao.quanNian"));
		cbShiJianDuan.addItem(this.getMessage("CaiLeiHuiZong.qita"));
		cbShiJianDuan.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED){
					return;
				}
				setBeginEndDate();
			}
		});
		
		//为了以下改变时能触发事件
		cbShiJianDuan.setSelectedIndex(1);
		// JComboBox selects its first added item automatically, so only a change away and back
		// fires the listener and fills the dates for the first preset at startup.
		cbShiJianDuan.setSelectedIndex(0);
		beginTimeLbl = crtLbl("YingYeMingXiBaoBiao.beginTime");
		// The spinner editor shows only HH:mm:ss, so only the time part of these values is
		// visible.
		beginTimeSpin = crtSpi(new Date(2014,1,1,0,0,0));
		endTimeLbl = crtLbl("YingYeMingXiBaoBiao.endTime");
		endTimeSpin = crtSpi(new Date(2014,1,1,23,59,59));
		beginTimeSpin .setEnabled(false);
		endTimeSpin   .setEnabled(false);
		
		labTime = new JCheckBox(this.getMessage("YingYeMingXiBaoBiao.seleteDayTime"));
		labTime.setHorizontalAlignment(JLabel.RIGHT);
		
		// When checked, cbTime is locked on its last entry ("other"), so its listener unlocks the
		// spinners for free time entry, and the labels switch to date-time wording. When
		// unchecked, the day-time wording and the first cbTime entry are restored.
		labTime.setAction(new AbstractAction(){   
			@Override
			public void actionPerformed(ActionEvent e) {
				if (labTime.isSelected()){
					labTime.setText(getMessage("YingYeMingXiBaoBiao.seleteTime"));
					cbTime.setEnabled(false);
					// "Other" is always the last cbTime item, so this index reaches it; the
					// selection still fires the listener even though the combo is disabled.
					cbTime.setSelectedIndex(cbTime.getItemCount() - 1);
					beginTimeLbl.setText(getMessage("YingYeMingXiBaoBiao.beginDateTime"));
					endTimeLbl.setText(getMessage("YingYeMingXiBaoBiao.endDateTime"));
					
				}else{
					labTime.setText(getMessage("YingYeMingXiBaoBiao.seleteDayTime"));
					beginTimeLbl.setText(getMessage("YingYeMingXiBaoBiao.beginTime"));
					endTimeLbl.setText(getMessage("YingYeMingXiBaoBiao.endTime"));
					cbTime.setEnabled(true);
					//为了以下改变时能触发事件
					cbTime.setSelectedIndex(1);
					// The same change-and-back step as for the period combo, so the "one day"
					// range is reapplied even if it was already selected.
					cbTime.setSelectedIndex(0);
				}

			}});
		// Resets the text because setAction copies the action's properties, including its unset
		// name, onto the checkbox.
		labTime.setText(this.getMessage("YingYeMingXiBaoBiao.seleteDayTime"));

		
		cbTime = new JComboBox<String>();
		PopDlgBase.fixSize(cbTime, ParaForInputBase.fixSizeForComponent);
		cbTime.addItem(this.getMessage("YingYeMingXiBaoBiao.oneDay"));
			
			
		//加入餐段
		String sql = "";
		sql +=      "SELECT YongCanShiDuanName,  KuaiChiShiJian \n";
		sql +=      "FROM YongCanShiDuan \n";
		sql +=      "ORDER BY KuaiChiShiJian \n";
		
		// Each row yields a meal-period name and its start timestamp, ordered by start time.
		List<Object[]> cd = spring.executeSqlRetList(sql);
		Map<Integer, Date[]> map = new HashMap<Integer, Date[]>();
		for (int i = 0; i < cd.size(); i++) {
			Object[] cdObj = cd.get(i);
			
			cbTime.addItem(cdObj[0]);
			Timestamp begin = (Timestamp) cdObj[1];
			// A period ends where the next one starts, and the last wraps to the first row's
			// start: with starts 06:00, 11:00 and 17:00 the ranges are 06–11, 11–17 and 17–06.
			// Keys are row indexes, one less than the combo index because "one day" sits at index
			// 0.
			if (i == cd.size() - 1) {
				cdObj = cd.get(0);
			} else {
				cdObj = cd.get(i + 1);
			}
			Timestamp end = (Timestamp) cdObj[1];
			map.put(i, new Date[]{begin, end});
		}
		cbTime.addItem(this.getMessage("CaiLeiHuiZong.qita"));
		
		cbTime.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED){
					return;
				}
				
				// Spinners are locked on every selection and reopened only for "other".
				beginTimeSpin .setEnabled(false);
				endTimeSpin   .setEnabled(false);

				Object item = cbTime.getSelectedItem();
				
				try {
					if ( getMessage("YingYeMingXiBaoBiao.oneDay").equals(item)){
						beginTimeSpin.setValue(new Date(2014,1,1,0,0,0));
						endTimeSpin.setValue(new Date(2014,1,1,23,59,59));
					}else if ( getMessage("CaiLeiHuiZong.qita").equals(item)){
						beginTimeSpin.setEnabled(true);
						endTimeSpin.setEnabled(true);
					}else{
						// Meal-period entries sit at combo indexes 1 to n, so subtracting one
						// gives the row index used as the map key.
						Date[] date = map.get(cbTime.getSelectedIndex()-1);
						
						beginTimeSpin.setValue(date[0]);
						endTimeSpin.setValue(date[1]);
					}
				} catch (Exception exception) {
					logger.error(StackTraceToString.getExceptionTrace(exception));
				} 					
				
			}
		});

		// The same change-and-back step, so the "one day" range is applied once at startup.
		cbTime.setSelectedIndex(1);
		cbTime.setSelectedIndex(0);		
		// The time-of-day section is hidden for English; its components are still created and keep
		// their "one day" values.
		if (PublicDefault.language == IWD.LanguageType.English){
			labTime.setVisible(false);
			cbTime.setVisible(false);
			beginTimeLbl.setVisible(false);
			endTimeLbl.setVisible(false);
			beginTimeSpin.setVisible(false);
			endTimeSpin.setVisible(false);			
		}
	}
	
	
	/**
	 * A related-object attribute always gets ParaForInputOtherObj, whatever its data type;
	 * otherwise the data type selects one class. An unlisted type is logged and yields null.
	 */
	public ParaForInputBase createParaForInput(Attr attr) {
		ParaForInputBase para=null;
		if (attr.getType() == Attr.AttrType.relatedObj) {
			para = new ParaForInputOtherObj(attr);
		} else {
			switch (attr.getDataType()) {
				case ID:
					para = new ParaForInputID(attr);
					break;
				case INT:
					para = new ParaForInputInt(attr);
					break;
				case DOUBLE:
					para = new ParaForInputDouble(attr);
					break;
				case STRING:
					para = new ParaForInputString(attr);
					break;
				case IP:
					para = new ParaForInputIp(attr);
					break;
				case TIME:
					para = new ParaForInputTime(attr);
					break;
				case DATE:
					para = new ParaForInputDate(attr);
					break;
				case ENUM:
					para = new ParaForInputEnum(attr);
					break;
				case BOOLEAN:
					para = new ParaForInputBoolean(attr);
					break;
				case INPUT_ENUM:
					para = new ParaForInputInputEnum(attr);
					break;
				case PWD:
					para = new ParaForInputPwd(attr);
					break;					
				default:
					logger.error("The type named "+attr.getDataType()+" is not correct");
					return null;
			}
		}
		para.setIwd(IWD.getInstance());
		para.setMessageSource(getMessageSource());
		// Only these two kinds receive a session factory.
		if (para instanceof ParaForInputInputEnum) {
			ParaForInputInputEnum p = (ParaForInputInputEnum) para;
			p.setSessionFactory(getSessionFactory());
		} else if (para instanceof ParaForInputOtherObj) {
			ParaForInputOtherObj p = (ParaForInputOtherObj) para;
			p.setSessionFactory(getSessionFactory());
		}
		// init runs last, after the IWD instance, the message source and any session factory are
		// set.
		para.init();
		return para;
	}

	
	public SessionFactory getSessionFactory(){
		return(spring.getSessionFactory());
	}
	public SpringMessageSourceSupport getMessageSource(){
		return (spring.getMessageSource());
	}
	public String getMessage(String key){
		return(this.getMessageSource().getMessage(key));
	}
	///////////////////////////////////变量定义并实例化////////////////////////////
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();

	
	
	private JLabel labShiJianDuan;
	private JComboBox cbShiJianDuan;
	
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	
	protected JCheckBox labTime;
	protected JComboBox cbTime;

	protected JLabel beginTimeLbl;
	protected JLabel endTimeLbl;

	protected JSpinner beginTimeSpin;
	protected JSpinner endTimeSpin;
	
	/**
	 * Builds a date spinner whose HH:mm:ss editor shows and edits only the time of day.
	 */
	private JSpinner crtSpi( Date date){
		JSpinner timeSpin = new JSpinner(new SpinnerDateModel());
		timeSpin.setName("time");
		timeSpin.setEditor(new JSpinner.DateEditor(timeSpin, "HH:mm:ss"));
		timeSpin.setValue(date);
		return timeSpin;
	}
	
	/**
	 * Creates a right-aligned label with the shared label size and localized text looked up by
	 * key.
	 */
	private JLabel crtLbl(String key){
		JLabel beginTimeLbl = new JLabel(this.getMessage(key));
        PopDlgBase.fixSize(beginTimeLbl , ParaForInputBase.fixSizeForLable);
        beginTimeLbl.setHorizontalAlignment(JLabel.RIGHT);
        
        return beginTimeLbl;
	}
	/////////////////////////////////////////////////////////////////////////


    public JLabel getLabShiJianDuan() {
		return labShiJianDuan;
	}
    public JComboBox getCbShiJianDuan() {
		return cbShiJianDuan;
	}
    public ParaForInputBase getParaKaiShiShiJian() {
		return paraKaiShiShiJian;
	}
    public ParaForInputBase getParaJieShuShiJian() {
		return paraJieShuShiJian;
	}
    public JCheckBox getLabTime() {
		return labTime;
	}
    public JComboBox getCbTime() {
		return cbTime;
	}
    
    public JLabel getBeginTimeLbl() {
		return beginTimeLbl;
	}
    public JLabel getEndTimeLbl() {
		return endTimeLbl;
	}
    public JSpinner getBeginTimeSpin() {
		return beginTimeSpin;
	}
    public JSpinner getEndTimeSpin() {
		return endTimeSpin;
	}
    public static SimpleDateFormat getSdfTime() {
		return sdfTime;
	}
	/**
	 * A single formatter shared by every instance and by callers through getSdfTime;
	 * setBeginEndDate parses most preset strings with it.
	 */
	public static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	
	
	
	/**
	 * Named after the runtime class, so subclass instances log under the subclass name.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

}
