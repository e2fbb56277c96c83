/*
 * Creates a member through the shared add-bean dialog, using the member attribute panel for input.
 * Once saveBean returns a member, commit seeds its balance and integral from the member type's
 * initial values and saves it again. It then writes a finance record if the initial amount is
 * nonzero and an integral record if the initial integral is nonzero, and finally passes the member
 * to crtNewBean.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.framework.beans.Crm_IntegralRecode;
import com.bralarel.framework.beans.Crm_MemberFinanceRecode;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.Dimension;
import java.awt.Window;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * 新增会员对话框
 */
public class AddMember extends AddBeanBaseDlg{

    public AddMember(){
        super();
    }

    public AddMember(Window aParent){
        super(aParent);
    }

    @Override
    public void init() {
        // The attribute panel is set before super.init() runs, so it is already in place while the
        // base dialog initialises; afterwards the size is fixed, the dialog is packed and it is
        // centred on the screen.
        setAttrPanel(new AttrPanelForMember(this));
        super.init();
        setPreferredSize(new Dimension(500,550));
        pack();
        setLocationRelativeTo(null);
    }

    @Override
    @SuppressWarnings("Duplicates")
    protected void commit() {
        Crm_member curBean = (Crm_member) saveBean();
        // A null result from saveBean means nothing was stored, so no seeding or records follow.
        if (curBean == null){
            return;
        }

        //初始化金额、积分.
        BigDecimal initAmount = curBean.getMemberType().getInitAmount();
        BigDecimal initIntegral = curBean.getMemberType().getInitIntegral();
        // A value counts only when it is non-null and nonzero; e.g. a type with initial amount 100
        // and integral 0 sets balance and total recharge to 100 and both integral totals to 0,
        // then saves once more.
        if ((initAmount != null && initAmount.compareTo(BigDecimal.ZERO) != 0) ||
                (initIntegral != null && initIntegral.compareTo(BigDecimal.ZERO) != 0)) {
            curBean.setAccountBalance(initAmount);
            curBean.setSumOfRecharge(initAmount);
            curBean.setAvailableIntegral(initIntegral);
            curBean.setSumOfIntegral(initIntegral);
            spring.saveOrUpdate(curBean);
        }

        // The finance record must come after the balance update above, since it copies
        // getAccountBalance into its balance field; in the example it records amount 100 and
        // balance 100.
        if (initAmount != null && initAmount.compareTo(BigDecimal.ZERO) != 0) {
            operationToFinaceRecode(curBean,getMessage("MemberCardManager.lanBu"), initAmount);
        }
        if(initIntegral != null && initIntegral.compareTo(BigDecimal.ZERO) != 0) {
            operationIntegralRecode(curBean, getMessage("ModIntegral.lb"), initIntegral);
        }
        crtNewBean(curBean);
    }

    /**
     * 记录会员积分流水
     */
    private void operationIntegralRecode(Crm_member curBean, String operationType, BigDecimal operateAmount) {
        String userName = GlobalInfo.getInstance().getUser().getStaffName();
        long currDate = System.currentTimeMillis();
        Timestamp stamp = new Timestamp(currDate);
        Crm_IntegralRecode recode = new Crm_IntegralRecode();

        // Unlike the finance record, no ID is assigned here; the operator is the logged-in staff
        // name and the time is the current clock.
        recode.setMemberID(curBean.getID());
        recode.setMemberName(curBean.getName());
        recode.setOperatType(operationType);
        recode.setOperateAmount(operateAmount);
        recode.setOperator(userName);
        recode.setOperatTime(stamp);

        spring.saveOrUpdate(recode);
    }

    /**
     * 记录会员财务流水.
     */
    private void operationToFinaceRecode(Crm_member curBean, String operationType, BigDecimal jinE) {
        String userName = GlobalInfo.getInstance().getUser().getStaffName();
        Crm_MemberFinanceRecode recode = new Crm_MemberFinanceRecode();

        // The ID comes from FinanceOperationDlg's per-table line ID for Crm_MemberFinanceRecode,
        // and the record carries no card ID.
        recode.setID(FinanceOperationDlg.byDBtableAutoLineId("Crm_MemberFinanceRecode"));
        recode.setMemberID(curBean.getID());
        recode.setMemberName(curBean.getName());
        recode.setMemberCardID(null);
        recode.setName(operationType);
        recode.setAmount(jinE);
        recode.setOperator(userName);
        recode.setCreateTime(new Timestamp(System.currentTimeMillis()));
        recode.setBalance(curBean.getAccountBalance());

        SpringContextAdapter.getInstance().saveOrUpdate(recode);
    }
}
