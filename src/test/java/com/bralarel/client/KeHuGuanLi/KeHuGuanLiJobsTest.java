package com.bralarel.client.KeHuGuanLi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.KeHuGuanLi.Member.PiLiangChongZhi;
import com.bralarel.client.KeHuGuanLi.Member.TimeOperationDlg;
import com.bralarel.client.KeHuGuanLi.SMSManage.ImmediateTask;
import com.bralarel.client.KeHuGuanLi.SMSManage.MsgDetail;
import com.bralarel.client.KeHuGuanLi.SMSManage.SmsSetting;
import com.bralarel.client.KeHuGuanLi.integral.CaiPinDuiHuanFangAn;
import com.bralarel.client.KeHuGuanLi.integral.ChuZhiDuiHuanFangAn;
import com.bralarel.client.KeHuGuanLi.integral.ModIntegral;
import com.bralarel.client.KeHuGuanLi.memberCard.MemberCardManager;
import com.bralarel.client.KeHuGuanLi.memberCard.ModiCardInfoDlg;
import com.bralarel.client.sms.msgStyle.SaveTips;
import com.bralarel.framework.beans.RC_ChuZhi;
import com.bralarel.framework.beans.RC_ChuZhiExchangeMode;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.IWD;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateTreeNode;

import org.hibernate.Session;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CRM module's jobs, each through the screen its button opens, on one member (M100, of the
 * seeded type 普通会员) with one card (C100). Every question a screen asks is answered yes / OK,
 * an input with {@link Screens#input}.
 */
public class KeHuGuanLiJobsTest {
	private static SpringContextAdapter spring;

	@BeforeClass
	public static void member() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO Crm_member (ID, Name, MemberType, AccountBalance, SumOfRecharge, AvailableIntegral,"
				+ " SumOfIntegral) SELECT 'M100', '王五', PID, 0, 0, 0, 0 FROM Crm_member_type WHERE ID = '01'");
		spring.executeUpdateSql("INSERT INTO Crm_member_card (ID, Member, Status, Pwd, Owner) SELECT 'C100', PID, 'ZC', '1111', '王五'"
				+ " FROM Crm_member WHERE ID = 'M100'");
		Screens.answerAll();
	}

	/** The card screen ("hyk"): the card reported lost (挂失) gets status DS and an operation record. */
	@Test
	public void reportACardLost() throws Exception {
		MemberCardManager item = new MemberCardManager();
		JPanel screen = item.getContentPanel();
		JTable cards = Screens.find(screen, JTable.class).get(0);
		Screens.waitFor(() -> cards.getSelectedRow() >= 0);
		click(screen, "MemberCardManager.gs");
		Screens.waitFor(() -> "DS".equals(spring.executeSqlRetObj("SELECT Status FROM Crm_member_card WHERE ID = 'C100'")));
		assertEquals("DS", spring.executeSqlRetObj("SELECT Status FROM Crm_member_card WHERE ID = 'C100'"));
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(*) FROM Crm_MemberRecode WHERE MemberCardID = 'C100'"));
		spring.executeUpdateSql("UPDATE Crm_member_card SET Status = 'ZC' WHERE ID = 'C100'");
	}

	/** The card screen's 修改 dialog (as its button opens it): the card's new password, typed twice, is stored. */
	@Test
	public void changeACardsPassword() throws Exception {
		ModiCardInfoDlg dlg = new ModiCardInfoDlg(null, "C100", "M100", "王五", "王五", "ZC", null, null, null, "1111");
		dlg.init();
		for (JPasswordField f : Screens.find(dlg.getContentPane(), JPasswordField.class)) f.setText("2222");
		click(dlg.getContentPane(), "(F1)");
		assertEquals("2222", spring.executeSqlRetObj("SELECT Pwd FROM Crm_member_card WHERE ID = 'C100'"));
	}

	/** Batch recharge ("plcz"): the member ticked in the type tree is recharged with 30. */
	@Test
	public void batchRecharge() throws Exception {
		PiLiangChongZhi item = new PiLiangChongZhi();
		JPanel screen = item.getContentPanel();
		Screens.waitFor(() -> !Screens.find(screen, JTree.class).isEmpty());
		JTree tree = Screens.find(screen, JTree.class).get(0);
		TreeNode member = ((TreeNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0);
		SwingUtilities.invokeAndWait(() -> ((TriStateTreeNode) member).setState(TriState.SELECTED));
		Screens.find(screen, JTextField.class).get(0).setText("30");
		Object before = spring.executeSqlRetObj("SELECT AccountBalance FROM Crm_member WHERE ID = 'M100'");
		click(screen, "QueDing");
		assertEquals(30, ((Number) spring.executeSqlRetObj("SELECT AccountBalance FROM Crm_member WHERE ID = 'M100'")).intValue()
				- ((Number) before).intValue());
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(*) FROM Crm_MemberFinanceRecode WHERE MemberID = 'M100' AND Amount = 30"));
	}

	/** Class hours ("sjgl"): 2 hours topped up (补) on the member's card, and recorded with the balance. */
	@Test
	public void topUpClassHours() throws Exception {
		TimeOperationDlg dlg = new TimeOperationDlg(spring.getMessageSource().getMessage("HongChongDlg.lanbujine"), "M100", "王五",
				"C100", "普通会员", "ZC", null);
		dlg.init();
		for (JTextField f : Screens.find(dlg.getContentPane(), JTextField.class)) {
			if (f.isEditable() && f.isEnabled()) f.setText("2");
		}
		click(dlg.getContentPane(), "ChongZhiDlg.baocun");
		assertEquals(2, ((Number) spring.executeSqlRetObj("SELECT UsableTime FROM Crm_member WHERE ID = 'M100'")).intValue());
		assertEquals(2, ((Number) spring.executeSqlRetObj("SELECT OperateBalance FROM Crm_TimeRecode WHERE MemberCardID = 'C100'")).intValue());
	}

	/** Points adjustment ("jftz"): 20 points added (补) to the selected member, and recorded. */
	@Test
	public void addPointsToAMember() throws Exception {
		ModIntegral item = new ModIntegral();
		item.setObj(IWD.getInstance().getObjByName("Crm_member_card"));
		JPanel screen = item.getContentPanel();
		JTable members = Screens.find(screen, JTable.class).get(0);
		Screens.waitFor(() -> members.getSelectedRow() >= 0);
		Screens.input = "20";
		click(screen, "IncAction");
		assertEquals(20, ((Number) spring.executeSqlRetObj("SELECT AvailableIntegral FROM Crm_member WHERE ID = 'M100'")).intValue());
		assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(*) FROM Crm_IntegralRecode WHERE MemberID = 'M100'"));
	}

	/** Takeaway addresses ("wmdz"): an address added at the top of the tree. */
	@Test
	public void addATakeawayAddress() throws Exception {
		DspAddrDlg item = new DspAddrDlg();
		JPanel screen = item.getContentPanel();
		Screens.input = "人民路";
		click(screen, "ActionForAdd");
		assertEquals(1, spring.executeSqlRetObj("SELECT ShowOrder FROM Crm_Addr WHERE Name = '人民路' AND ParentID IS NULL"));
	}

	/** Stored-value bonus rules ("czzsgz"): the member type moved to the rule's not-matching list. */
	@Test
	public void excludeAMemberTypeFromASaveRule() throws Exception {
		spring.executeUpdateSql("INSERT INTO Crm_SaveRule (ID, Name, SaveAmount, GiveAmount) VALUES ('01', '充100送10', 100, 10)");
		DspCrm_SaveRuleDlg item = new DspCrm_SaveRuleDlg();
		item.setObj(IWD.getInstance().getObjByName("Crm_SaveRule"));
		JPanel screen = item.getContentPanel();
		JTable rules = Screens.find(screen, JTable.class).get(0);
		Screens.waitFor(() -> rules.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> rules.setRowSelectionInterval(0, 0));
		Screens.waitFor(() -> list(screen, "普通会员") != null);
		list(screen, "普通会员").setSelectedIndex(0);
		for (JButton b : Screens.find(screen, JButton.class)) {
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("ToCPBMLeft")) b.doClick();
		}
		assertEquals("普通会员", spring.executeSqlRetObj("SELECT mt.Name FROM Crm_SaveRule_MemberType_Nomatch n"
				+ " INNER JOIN Crm_member_type mt ON n.MemberType = mt.PID"));
	}

	/** The SMS template of a type (here 储值提示, "SaveTips"): a line added and saved with the template. */
	@Test
	public void saveAnSmsTemplate() throws Exception {
		SaveTips item = new SaveTips();
		JPanel screen = item.getContentPanel();
		click(screen, "AddLineAction");
		JTable lines = Screens.find(screen, JTable.class).get(0);
		lines.setValueAt("余额{@YuE}", 0, 2);
		click(screen, "SaveAction");
		assertEquals("余额{@YuE}", spring.executeSqlRetObj("SELECT c.PrintContent FROM Sms_MsgContent c"
				+ " INNER JOIN Sms_MsgStyle s ON c.Style = s.PID WHERE s.Type = 'SaveTips'"));
	}

	/** SMS settings ("cssz"): ticking a type that has a template marks it to be sent. */
	@Test
	public void turnOnAnSmsType() throws Exception {
		spring.executeUpdateSql("INSERT INTO Sms_MsgStyle (ID, Name, Type, NeedSend) VALUES ('ConsumTips', 'c', 'ConsumTips', 0)");
		SmsSetting item = new SmsSetting();
		JPanel screen = item.getContentPanel();
		String name = SmsMsgType.convertToString(SmsMsgType.ConsumTips, IWD.getInstance());
		for (JCheckBox b : Screens.find(screen, JCheckBox.class)) {
			if (name.equals(b.getText())) b.doClick();
		}
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT NeedSend FROM Sms_MsgStyle WHERE Type = 'ConsumTips'")).intValue());
	}

	/** Send now ("ljfs"): the typed message to a typed receiver is queued, its name put in. */
	@Test
	public void sendAnSmsNow() throws Exception {
		ImmediateTask item = new ImmediateTask();
		JPanel screen = item.getContentPanel();
		List<JTextArea> areas = Screens.find(screen, JTextArea.class);
		areas.get(0).setText("(李四,男,13800000000, )");
		areas.get(areas.size() - 1).setText("{@Name}您好");
		click(screen, "ImmediateTask.send");
		assertArrayEquals(new Object[] {"Manual", "李四您好"}, (Object[]) spring.executeSqlRetObj(
				"SELECT Type, PrintContent FROM Sms_MsgJob WHERE Phone = '13800000000'"));
	}

	/** The message log ("fsmx"): today's queued message is listed. */
	@Test
	public void listTheSentMessages() throws Exception {
		spring.executeUpdateSql("INSERT INTO Sms_MsgJob (Type, MemberName, Phone, CreateTime, Status, PrintContent, SendCount)"
				+ " VALUES ('Manual', '赵六', '13900000000', GETDATE(), 'WFS', 'hello', 0)");
		class Log extends MsgDetail {
			JasperPrint print() { return getJasperPrint(); }
		}
		Log report = new Log();
		report.init();
		report.setNeedProgressBar(true);
		report.reflash();
		// the screen's own fill runs in a worker: started, then done
		long end = System.currentTimeMillis() + 3000;
		while (!report.getShowingProgressBar() && System.currentTimeMillis() < end) Thread.sleep(5);
		Screens.waitFor(() -> !report.getShowingProgressBar());
		List<String> texts = new ArrayList<String>();
		for (JRPrintPage page : report.print().getPages()) {
			for (JRPrintElement e : page.getElements()) {
				if (e instanceof JRPrintText) texts.add(((JRPrintText) e).getFullText());
			}
		}
		assertTrue(texts.toString(), texts.contains("13900000000"));
	}

	/** Stored value to points ("czdhfa"): a member type's points for a stored-value scheme, saved on its grid. */
	@Test
	public void setThePointsOfAStoredValueScheme() throws Exception {
		spring.executeUpdateSql("INSERT INTO RC_ChuZhi (ID, Name, SaveAmt) VALUES ('01', '储值100', 100)");
		ChuZhiDuiHuanFangAn item = new ChuZhiDuiHuanFangAn();
		item.setObj(IWD.getInstance().getObjByName("RC_ChuZhi"));
		JPanel screen = item.getContentPanel();
		JTable schemes = Screens.find(screen, JTable.class).get(0);
		Screens.waitFor(() -> schemes.getRowCount() > 0);
		SwingUtilities.invokeAndWait(() -> schemes.setRowSelectionInterval(0, 0));
		Screens.waitFor(() -> table(screen, "TableModelForJiFen") != null && table(screen, "TableModelForJiFen").getRowCount() > 0);
		JTable points = table(screen, "TableModelForJiFen");
		points.getModel().setValueAt(new BigDecimal("100"), 0, 1);
		click(screen, "SaveJiFen");
		Screens.waitFor(() -> spring.executeSqlRetObj("SELECT Integral FROM RC_ChuZhiExchangeMode") != null);
		assertEquals(100, ((Number) spring.executeSqlRetObj("SELECT Integral FROM RC_ChuZhiExchangeMode")).intValue());
	}

	/** A stored-value scheme saved with a new exchange mode, the mode then taken out of its set and the scheme saved: the mode's row goes. */
	@Test
	public void anExchangeModeTakenOutOfItsSavedSchemeIsDeleted() {
		RC_ChuZhi scheme = new RC_ChuZhi();
		scheme.setID("09");
		scheme.setName("储值900");
		RC_ChuZhiExchangeMode mode = new RC_ChuZhiExchangeMode();
		mode.setChuZhi(scheme);
		scheme.addExchangeMode(mode);
		save(scheme);
		assertTrue(scheme.getExchangeModes().remove(mode));
		save(scheme);
		assertEquals(0, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM RC_ChuZhiExchangeMode WHERE ChuZhi = ?", scheme.getPID())).intValue());
	}

	/** Saves the bean with what it holds (Hibernate's cascade), in a session of its own. */
	private static void save(Object bean) {
		Session session = spring.getSessionFactory().openSession();
		session.beginTransaction();
		session.saveOrUpdate(bean);
		session.getTransaction().commit();
		session.close();
	}

	/** Dishes for points ("cpdhfa"): the points a member type pays for the dishes of a category, saved. */
	@Test
	public void setThePointsOfADishCategory() throws Exception {
		CaiPinDuiHuanFangAn item = new CaiPinDuiHuanFangAn();
		JPanel screen = item.getContentPanel();
		Screens.waitFor(() -> table(screen, "TableModel") != null && table(screen, "TableModel").getRowCount() > 0);
		JTable grid = table(screen, "TableModel");
		SwingUtilities.invokeAndWait(() -> grid.getModel().setValueAt(new BigDecimal("50"), 0, 3));
		click(screen, "SaveAction");
		Screens.waitFor(() -> spring.executeSqlRetObj("SELECT Integral FROM RC_CaiPinExchangeMode") != null);
		assertEquals(50, ((Number) spring.executeSqlRetObj("SELECT em.Integral FROM RC_CaiPinExchangeMode em"
				+ " INNER JOIN CaiPingDaiLei dl ON dl.PID = em.DaLei WHERE dl.CaiPingDaiLeiID = '01'")).intValue());
	}

	/** The screen's table of that model, once the screen has built it (null before). */
	private static JTable table(Container screen, String model) {
		for (JTable t : Screens.find(screen, JTable.class)) {
			if (t.getModel().getClass().getSimpleName().equals(model)) return t;
		}
		return null;
	}

	private static JList<?> list(Container screen, String item) {
		for (JList<?> l : Screens.find(screen, JList.class)) {
			if (l.getModel().getSize() > 0 && item.equals(l.getModel().getElementAt(0))) return l;
		}
		return null;
	}

	private static void click(Container screen, String text) {
		for (JButton b : Screens.find(screen, JButton.class)) {
			String action = b.getAction() == null ? "" : b.getAction().getClass().getSimpleName();
			if (b.getText() != null && b.getText().startsWith(Screens.text(text)) || text.startsWith("(") && b.getText() != null
					&& b.getText().endsWith(text) || action.equals(text)) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
