/*
 * Builds the print management module page: a panel of buttons that open print configuration
 * dialogs, and a scrollable list with one button per print style class. init places both panels in
 * one GridBagLayoutEx, the settings panel first. Every button wraps an ActionPopDlg from
 * crtAcForPopDlg. The style buttons go through crtHoverBtnByAc and are then relabelled from a
 * fresh instance of their class. Which style classes are listed depends on the inherited appModel,
 * so it must already hold its final value when init runs.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.DaYinGuanLi.Prn_Department.DspPrn_DepartmentDlg;
import com.bralarel.client.DaYinGuanLi.printStyle.BackMenu;
import com.bralarel.client.DaYinGuanLi.printStyle.BuMenReport;
import com.bralarel.client.DaYinGuanLi.printStyle.CaiSalesReport;
import com.bralarel.client.DaYinGuanLi.printStyle.ChangeMenuAmout;
import com.bralarel.client.DaYinGuanLi.printStyle.CheckOut;
import com.bralarel.client.DaYinGuanLi.printStyle.CheckOut_EN;
import com.bralarel.client.DaYinGuanLi.printStyle.CheckOut_JB;
import com.bralarel.client.DaYinGuanLi.printStyle.CheckOut_KC;
import com.bralarel.client.DaYinGuanLi.printStyle.CunJiuDan;
import com.bralarel.client.DaYinGuanLi.printStyle.DateSalesReport;
import com.bralarel.client.DaYinGuanLi.printStyle.DingJinDan;
import com.bralarel.client.DaYinGuanLi.printStyle.Discount;
import com.bralarel.client.DaYinGuanLi.printStyle.Discount_JB;
import com.bralarel.client.DaYinGuanLi.printStyle.Discount_KC;
import com.bralarel.client.DaYinGuanLi.printStyle.FoodLabel;
import com.bralarel.client.DaYinGuanLi.printStyle.HYXFMX;
import com.bralarel.client.DaYinGuanLi.printStyle.HourSalesReport;
import com.bralarel.client.DaYinGuanLi.printStyle.HurryMenu;
import com.bralarel.client.DaYinGuanLi.printStyle.JFDHCZ;
import com.bralarel.client.DaYinGuanLi.printStyle.MemberBirthday;
import com.bralarel.client.DaYinGuanLi.printStyle.MemberFaKaMingXi;
import com.bralarel.client.DaYinGuanLi.printStyle.MemberGift;
import com.bralarel.client.DaYinGuanLi.printStyle.MemberSavingBill;
import com.bralarel.client.DaYinGuanLi.printStyle.MemberTuiKaMingXi;
import com.bralarel.client.DaYinGuanLi.printStyle.Nodiscount;
import com.bralarel.client.DaYinGuanLi.printStyle.Nodiscount_EN;
import com.bralarel.client.DaYinGuanLi.printStyle.Nodiscount_JB;
import com.bralarel.client.DaYinGuanLi.printStyle.Nodiscount_KC;
import com.bralarel.client.DaYinGuanLi.printStyle.OldOrderMenu;
import com.bralarel.client.DaYinGuanLi.printStyle.OldOrderMenuEx;
import com.bralarel.client.DaYinGuanLi.printStyle.OrderBill;
import com.bralarel.client.DaYinGuanLi.printStyle.OrderBillManagement;
import com.bralarel.client.DaYinGuanLi.printStyle.OrderMenu;
import com.bralarel.client.DaYinGuanLi.printStyle.OrderMenuEx;
import com.bralarel.client.DaYinGuanLi.printStyle.OrderMenu_BQ;
import com.bralarel.client.DaYinGuanLi.printStyle.OrderMenu_KC;
import com.bralarel.client.DaYinGuanLi.printStyle.PaiZuoDan;
import com.bralarel.client.DaYinGuanLi.printStyle.PrintStyleManageBase;
import com.bralarel.client.DaYinGuanLi.printStyle.QuJiuDan;
import com.bralarel.client.DaYinGuanLi.printStyle.QueueBill;
import com.bralarel.client.DaYinGuanLi.printStyle.RespiteMenu;
import com.bralarel.client.DaYinGuanLi.printStyle.ReturnBill;
import com.bralarel.client.DaYinGuanLi.printStyle.ShiftReport;
import com.bralarel.client.DaYinGuanLi.printStyle.ShiftReport_MSGC;
import com.bralarel.client.DaYinGuanLi.printStyle.Test_;
import com.bralarel.client.DaYinGuanLi.printStyle.TotalBill;
import com.bralarel.client.DaYinGuanLi.printStyle.TotalBillLocal;
import com.bralarel.client.DaYinGuanLi.printStyle.TotalBillLocal_JB;
import com.bralarel.client.DaYinGuanLi.printStyle.TotalBillLocal_KC;
import com.bralarel.client.DaYinGuanLi.printStyle.TotalBill_KC;
import com.bralarel.client.DaYinGuanLi.printStyle.TransferMenu;
import com.bralarel.client.DaYinGuanLi.printStyle.TransferTable;
import com.bralarel.client.DaYinGuanLi.printStyle.TuiKaDan;
import com.bralarel.client.DaYinGuanLi.printStyle.UpMenu;
import com.bralarel.client.DaYinGuanLi.printStyle.WXWaiMai;
import com.bralarel.client.DaYinGuanLi.printStyle.WaiMaiDan;
import com.bralarel.client.DaYinGuanLi.printStyle.XfcpInfoBill;
import com.bralarel.client.DaYinGuanLi.printStyle.XfcpInfoBill_JB;
import com.bralarel.client.DaYinGuanLi.printStyle.XfdInfoBill;
import com.bralarel.client.DaYinGuanLi.printStyle.XfdInfoBill_JB;
import com.bralarel.client.DaYinGuanLi.printStyle.YingYeReport;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.xcomponent.XImageButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DaYinGuanLi extends ModuleBase {
	/**
	 * Held in a field, unlike the other setting buttons, which are locals; it is assigned and
	 * placed in createPrintSetingPane.
	 */
	private JButton renShiBuMen;

	public String getIconName() {
		return "DaYinGuanLi.png";
	}

	public String getToolTip() {
		// The tooltip and the button caption read the same message key, so both show the same
		// text.
		return getMessage("DaYinGuanLi");
	}

	public String getBtnName() {
		return getMessage("DaYinGuanLi");
	}

	public void init() {
		// Builds both panels before laying them out, so createPrintStylePane's appModel checks run
		// during init and not when the module is constructed.
		GridBagLayoutEx grid = new GridBagLayoutEx(1, 5, new Insets(0, 0, 0, 0));

		grid.addComponent(this.createPrintSetingPane(), 0, 0, 4, 3);
		grid.addComponent(this.createPrintStylePane(), 4, 0, 1, 1);

		grid.doLayout(this);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	private JPanel createPrintSetingPane() {
		// Most buttons here pass a dialog class, a name and two nulls to crtAcForPopDlg. The
		// renShiBuMen, taiQuCaiPin and daYinDan buttons pass only a key and a name, and two others
		// pass only a dialog class. All share BTN_DEFAULT_SIZE.
		JButton workStation = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.gzzd", DspPrn_WorkStationDlg.class,
				"Prn_WorkStation", null, null), BTN_DEFAULT_SIZE);
		JButton printer = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.dyj", DspPrn_PrinterDlg.class, "Prn_Printer", null,
				null), BTN_DEFAULT_SIZE);
		JButton printerQueue = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.dydl", DspPrn_PrinterQueueDlg.class,
				"Prn_PrinterQueue", null, null), BTN_DEFAULT_SIZE);
		JButton sdInQueue = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.dyzy", DspPrn_ShiDuanInPrnQueueDlg.class,
				"Prn_ShiDuanInPrnQueue", null, null), BTN_DEFAULT_SIZE);
		renShiBuMen = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.lrtjbm", "RenShiBuMen"), BTN_DEFAULT_SIZE);
		JButton department = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.cpbm", DspPrn_DepartmentDlg.class, "Prn_Department",
				null, null), BTN_DEFAULT_SIZE);
		JButton taiQuCaiPin = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.tqycp", "TaiQuCaiPin"),
				BTN_DEFAULT_SIZE);
		JButton departmentSetDlg = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.hcj", DspPrn_DepartmentSetDlg.class),
				BTN_DEFAULT_SIZE);
		JButton dspLmDan = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.lm", DspLmDan.class), BTN_DEFAULT_SIZE);
		JButton daYinDan = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.fdsz", "DaYinDan"), BTN_DEFAULT_SIZE);
		JButton dspWxlDan = crtBtnByAc(crtAcForPopDlg("DaYinGuanLi.wxlsz", DspWXLDan.class), BTN_DEFAULT_SIZE);

		// The addComponent calls below tile twelve positions per row. The first row starts at 0, 4
		// and 8. The next two rows start at 0, 3, 6 and 9, each with a width of 3.
		GridBagLayoutEx grid = new GridBagLayoutEx(3, 12, new Insets(0, 0, 0, 0));
		// With NONE, each button keeps its own default size instead of stretching to fill its
		// cell.
		grid.setFill(GridBagConstraints.NONE);

		grid.addComponent(daYinDan, 0, 0, 4, 1);

		grid.addComponent(workStation, 4, 0, 4, 1);

		grid.addComponent(renShiBuMen, 8, 0, 8, 1);

		grid.addComponent(printerQueue, 0, 1, 3, 1);
		grid.addComponent(sdInQueue, 3, 1, 3, 1);
		grid.addComponent(printer, 6, 1, 3, 1);
		grid.addComponent(department, 9, 1, 3, 1);
		grid.addComponent(taiQuCaiPin, 0, 2, 3, 1);
		grid.addComponent(departmentSetDlg, 3, 2, 3, 1);
		grid.addComponent(dspLmDan, 6, 2, 3, 1);
		grid.addComponent(dspWxlDan, 9, 2, 3, 1);

		JImagePane pane = new JImagePane();
		// Uses the status bar colour so the settings area matches the application's status bar.
		pane.setBackground(StatusInfoBar.STATUS_BAR_COLOR);
		grid.doLayout(pane);

		return pane;
	}

	/**
	 * Chooses the caption from the action's path. The path is split on "#". If there are exactly
	 * two parts, the second is used, so "a#b" gives "b". Otherwise the first part is used, so a
	 * path with no "#" is shown whole and "a#b#c" gives "a".
	 */
	private JButton crtHoverBtnByAc(ActionPopDlg ac) {
		String[] strs = ac.getPath().split("#");

		String btnName = strs[0];
		if (strs.length == 2)
			btnName = strs[1];

		XImageButton btn = new XImageButton(ac);
		// The icon comes from the action's function item, and the hover background is a fixed
		// image name shared by every style button.
		btn.setIcon(ac.getFuncItem().getIcon());
		btn.setHoverImgPath("nav_bar_bg.png");
		btn.setText(btnName);

		return btn;
	}

	private JScrollPane createPrintStylePane() {
		// Insertion order is display order, so a style's position in the scroll list is set by
		// where it is added here.
		List<Class> prnStyles = new Vector<>();
		prnStyles.add(OrderMenu.class);
		prnStyles.add(OrderMenuEx.class);
		prnStyles.add(OldOrderMenu.class);
		prnStyles.add(OldOrderMenuEx.class);
		prnStyles.add(TotalBill.class);
		prnStyles.add(TotalBillLocal.class);
		// The _JB variants are only added in the BAR model, each right after its general
		// counterpart.
		if (this.appModel == AppModel.BAR) {
			prnStyles.add(TotalBillLocal_JB.class);
		}

		prnStyles.add(TransferTable.class);
		prnStyles.add(TransferMenu.class);
		prnStyles.add(HurryMenu.class);
		prnStyles.add(BackMenu.class);
		prnStyles.add(RespiteMenu.class);
		prnStyles.add(UpMenu.class);
		prnStyles.add(ChangeMenuAmout.class);
		prnStyles.add(Nodiscount.class);
		prnStyles.add(Discount.class);
		prnStyles.add(CheckOut.class);
		if (this.appModel == AppModel.BAR) {
			prnStyles.add(Nodiscount_JB.class);
			prnStyles.add(Discount_JB.class);
			prnStyles.add(CheckOut_JB.class);
		}
		prnStyles.add(ShiftReport.class);
		prnStyles.add(DateSalesReport.class);
		prnStyles.add(YingYeReport.class);
		prnStyles.add(BuMenReport.class);
		prnStyles.add(HourSalesReport.class);
		prnStyles.add(CaiSalesReport.class);
		// The HOTEL_EASY model leaves out this member-related group. Every other model includes
		// it.
		if (this.appModel != AppModel.HOTEL_EASY) {
			// 会员相关
			prnStyles.add(MemberSavingBill.class);
			prnStyles.add(TuiKaDan.class);
			prnStyles.add(OrderBill.class);
			prnStyles.add(QueueBill.class);
		}
		prnStyles.add(ReturnBill.class);

		prnStyles.add(XfdInfoBill.class);
		prnStyles.add(XfcpInfoBill.class);
		if (this.appModel == AppModel.BAR) {
			prnStyles.add(XfdInfoBill_JB.class);
			prnStyles.add(XfcpInfoBill_JB.class);
		}
		prnStyles.add(HYXFMX.class);
		prnStyles.add(MemberFaKaMingXi.class);
		prnStyles.add(MemberTuiKaMingXi.class);
		prnStyles.add(MemberBirthday.class);
		prnStyles.add(MemberGift.class);
		prnStyles.add(FoodLabel.class);
		prnStyles.add(JFDHCZ.class);
		prnStyles.add(CunJiuDan.class);// 存酒单
		prnStyles.add(QuJiuDan.class);// 取酒单
		// Only the HOTEL model gets the takeaway slip and the _KC variants of the order, bill and
		// checkout styles.
		if (this.appModel == AppModel.HOTEL) {
			prnStyles.add(WaiMaiDan.class);
			prnStyles.add(OrderMenu_KC.class);
			prnStyles.add(TotalBill_KC.class);
			prnStyles.add(TotalBillLocal_KC.class);
			prnStyles.add(Nodiscount_KC.class);
			prnStyles.add(Discount_KC.class);
			prnStyles.add(CheckOut_KC.class);
		}
		prnStyles.add(ShiftReport_MSGC.class);
		prnStyles.add(PaiZuoDan.class);
		prnStyles.add(WXWaiMai.class);

		prnStyles.add(DingJinDan.class);// 订金单
		prnStyles.add(OrderMenu_BQ.class);// 标签
		prnStyles.add(Nodiscount_EN.class);// 英文未结单
		prnStyles.add(CheckOut_EN.class);// 英文结账单
		prnStyles.add(OrderBillManagement.class);// 单据管理

		// Added for every model, so it always ends the list.
		prnStyles.add(Test_.class);

		PanelBuilder pb = new PanelBuilder();

		JLabel titleLbl = new JLabel(getMessage("DaYinGuanLi.prnStyle"));
		titleLbl.setHorizontalAlignment(JLabel.CENTER);
		titleLbl.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		titleLbl.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 20));
		pb.addLn(titleLbl);

		// Sets the spacing above each element added after the title.
		pb.setInsets(new Insets(3, 0, 0, 0));
		for (Class cls : prnStyles) {
			// The action path is built from the class's simple name, e.g. OrderMenu gives
			// "DaYinGuanLi.OrderMenu". The path contains no "#", so crtHoverBtnByAc first shows
			// the whole path as the caption.
			String path = String.format("DaYinGuanLi.%s", cls.getSimpleName());
			ActionPopDlg ac = crtAcForPopDlg(path, cls);
			JButton btn = crtHoverBtnByAc(ac);

			Object instance = null;
			try {
				// Each class needs an accessible no-argument constructor. If construction throws,
				// the trace is logged, instance stays null, and the button keeps the path caption.
				instance = cls.newInstance();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			if (instance != null) {
				// The cast is outside the try block, so every listed class must extend
				// PrintStyleManageBase. Any other class would make the cast fail and stop the
				// panel from being built.
				PrintStyleManageBase style = (PrintStyleManageBase) instance;
				// The visible caption becomes the style type's display string, which replaces the
				// path-based text.
				btn.setText(PrintBillType.convertToString(style.getPrintStyleType(), IWD.getInstance()));
			}

			setReportBtnProp(btn);
			pb.add(btn);
			// The glue and blank line after each button push it to the left and begin a new line,
			// so the styles are stacked one per row.
			pb.addHorizontalGlue();
			pb.addBlankLn();
		}

		JImagePane pane = new JImagePane();
		pane.setBackground(Color.white);
		pb.doLayout(pane);

		// Horizontal scrolling is disabled, so the list only grows downward and scrolls vertically
		// once it outgrows the space.
		JScrollPane scrollPane = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		return scrollPane;
	}

}
