/*
 * Opens a snack-mode consumption bill with no table. It builds a single INSERT into XiaoFeiDan,
 * then runs it inside one transaction that first takes an exclusive lock on Bi_Lock3 and generates
 * a bill number through KaiTaiAction.genBillID. The new number is exposed through getXiaoFeiDanHao
 * only after a successful commit.
 */
package com.bralarel.framework.actions.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;

import org.hibernate.classic.Session;

public class SnackKaiTaiAction extends ActionBase {
    public SnackKaiTaiAction() {
    	super();
        // Permission key used by the base class's access check.
        setQXKey( "kaiTai" );
    }

	public String executeInner() {
		// Index 1 is written to CanDuan and index 0 to CanDuanId.
		Object[] ycsd = getDanQianCanDuan();
        Prn_WorkStation ws = getQjcsManager().getWorkstation();
		
		String sql = "";
		sql += "INSERT INTO XiaoFeiDan\n";
		sql += "        (IsOrder\n";
		sql += "        ,XiaoFeiDanName\n";
		sql += "        ,TaiHao\n";
		sql += "        ,TaiMing\n";
		sql += "        ,TaiQuHao\n";
		sql += "        ,TaiQuMing\n";
		sql += "        ,MaiDanZhuangTai\n";
		sql += "        ,XinKaiTai\n";
		sql += "        ,FuWuFeiLv\n";
		sql += "        ,ZuiDiXiaoFei\n";
		sql += "        ,QuXiaoZDXF\n";
		sql += "        ,QuXiaoZDXFOr\n";
		sql += "        ,KaiTaiRen\n";
		sql += "        ,CanDuan\n";
		sql += "        ,CanDuanId\n";
		sql += "        ,RenShu\n";
		sql += "        ,YanChiDanHao\n";
		sql += "        ,KaiTaiShiJian\n";
		sql += "        ,YingYeRiQi\n";
		sql += "        ,LingTou\n";
		sql += "        ,LingTouOr\n";
		sql += "        ,DaZheFangShi\n";
		sql += "        ,ZheKouLv\n";
		sql += "        ,DaZheRen\n";
        sql += "        ,KaiTaiStationID\n";
        sql += "        ,KaiTaiStationName\n";
        sql += "        ,XiaoFeiDanID\n";
        sql += "        ,QTModel\n";
        sql += "        ,ShopID\n";
        sql += "        ,ShopName)\n";
		sql += "VALUES (\n";
		// Values follow the column list in order. The first placeholder is XiaoFeiDanName and the
		// second is XiaoFeiDanID, and both are bound to the generated number. The four NULLs that
		// follow leave the table and area columns empty.
		sql += "       0\n";
		sql += "       ,?\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		sql += "       ,'DMD'\n";
		sql += "       ,1\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += String.format("       ,'%s'\n", escapeSqlLiteral(getUser().getStaffName()));
		sql += String.format("       ,'%s'\n", escapeSqlLiteral(String.valueOf(ycsd[1])));
		sql += String.format("       ,'%s'\n", escapeSqlLiteral(String.valueOf(ycsd[0])));
		// A null head count is written as 0, and a null original bill number as an empty string.
		if( renShu != null ){
			sql += String.format("       ,%d\n", renShu);
		}else{
			sql += "       ,0\n";
		}
        if( yuanShiDanHao != null ){
    		sql += String.format("       ,'%s'\n", escapeSqlLiteral(yuanShiDanHao));
        }else{
    		sql += "       ,''\n";
        }
		sql += "       ,GETDATE()\n";
		sql += String.format("       ,'%s'\n", sdfDate.format(getYingYeRiQi()));
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,1\n";
		sql += "       ,NULL\n";
        sql += String.format("       ,'%s'\n",escapeSqlLiteral(String.valueOf(ws.getID())));
        sql += String.format("       ,'%s'\n",escapeSqlLiteral(ws.getName()));
        sql += "       ,?\n";
        sql += String.format("       ,'%s'\n", "KCMS");
        String shopID = KaiTaiAction.getShopID();
        String shopName = KaiTaiAction.getShopNameEx();
        // A null shop ID or name becomes SQL NULL rather than the text 'null'.
        if(shopID == null) {
            sql += "       ,null\n";
        } else {
            sql += String.format("       ,'%s'\n", escapeSqlLiteral(shopID));
        }
        if (shopName == null) {
            sql += "       ,null)\n";
        } else {
            sql += String.format("       ,'%s')\n", escapeSqlLiteral(shopName));
        }

        Session session = getSessionFactory().openSession();
        session.beginTransaction();
        try {
            // Inside the open transaction, TABLOCKX keeps an exclusive lock on Bi_Lock3 until
            // commit or rollback. Callers taking the same lock are therefore serialized around
            // number generation and the insert.
            session.createSQLQuery("SELECT * FROM Bi_Lock3 WITH (TABLOCKX);\n").list();
            billID = getActionManager().getKaiTaiAction().genBillID( session );
            session.createSQLQuery(sql).setParameter(0, billID).setParameter(1, billID).executeUpdate();
            session.getTransaction().commit();
        } catch(Exception e) {
            logger.error( StackTraceToString.getExceptionTrace(e) );
            session.getTransaction().rollback();
            return ERROR;
        } finally {
            session.close();
        }
        setXiaoFeiDanHao( billID );
		
		return SUCCESS;
	}

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void setRenShu(Integer renShu) {
        this.renShu = renShu;
    }

    public Integer getRenShu() {
        return renShu;
    }


    public void setXiaoFeiDanHao(String xiaoFeiDanHao) {
        xiaoFeiDanID = xiaoFeiDanHao;
    }

    public String getXiaoFeiDanHao() {
        return xiaoFeiDanID;
    }


    private String billID,yuanShiDanHao,xiaoFeiDanID;


    private Integer renShu;



}
