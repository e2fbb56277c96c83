/*
 * Copies dish-template records between the live tables and their Temp-suffixed backup tables, one
 * record per call, and also runs whole-table backups and restores. Each single-record method
 * builds a fresh CaiPaiBeanCopyer, gives it this object's session factory, and passes a base table
 * name, two suffix strings and a PID. Backup calls pass "" then "Temp", and restore calls pass
 * them reversed. The batch methods fetch PIDs with raw SQL through the SpringContextAdapter
 * singleton and loop over them with the single-record methods, so setSessionFactory must run
 * before any copy.
 */
package com.bralarel.framework.comUtil;

import java.util.List;

import org.hibernate.SessionFactory;

/**
 * 菜品模板化备份操作类
 *
 */
public class CaiPaiOperator{
	
	/**
	 * Read only by the copy methods, which hand it to each new copier. The raw SQL helpers below
	 * go through the singleton instead, so this field stays null until setSessionFactory is
	 * called.
	 */
	private SessionFactory sessionFactory;
	
	/**
	 * 将菜品数据复制到备份菜品数据表里
	 * @param cPaiPID 菜品PID
	 * @return
	 */
	public Integer caiPaiToCaiPaiTmp(Integer cPaiPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		// A new copier is built on every call, so no copier state carries from one record to the
		// next.
		bc.setSessionFactory(getSessionFactory());
		
		//复制CaiPingDaiLei数据
		return bc.copy("CaiPingDaiLei", "","Temp", cPaiPID);
	}
	
	/**
	 * 将做法类别数据复制到临时做法数据表里
	 * @param cPaiPID 菜品PID
	 * @return
	 */
	public Integer zflbToZflbTmp(Integer cPaiPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制做法类别数据
		return bc.zfLbTempCopy("ZuoFaLeiBie", "","Temp", cPaiPID);
	}
	
	/**
	 * 将做法数据复制到临时做法数据表里
	 * @param cPaiPID 菜品PID
	 * @return
	 */
	public Integer cpzfToCpzfTmp(Integer cPaiPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制做法数据
		return bc.cpZfTempCopy("CaiPingZuoFa", "","Temp", cPaiPID);
	}
	
	/**
	 * 将备份菜品数据复制到正表里
	 * @param tblName 大类、小类和菜品的表名
	 * @param cPaiTmpPID
	 * @return
	 */
	public Integer caiPaiTmpToCaiPai(String tblName,Integer cPaiTmpPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		// Same copy call as the backup, but with the suffixes swapped so that the Temp table is
		// the source. The caller names the target table.
		bc.setSessionFactory(getSessionFactory());
		
		//复制数据
		return bc.copy(tblName, "Temp","", cPaiTmpPID);
	}
	
	/**
	 * 将备份大类数据复制到正表里
	 * @param tblName 大类的表名
	 * @param cPaiTmpPID
	 * @return
	 */
	public Integer cpDlTmpToCpDl(String tblName,Integer cPaiTmpPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制CaiPingDaiLei数据
		return bc.cpDlCopy(tblName, "Temp","", cPaiTmpPID);
	}
	
	
	/**
	 * 将备份小类数据复制到正表里
	 * @param tblName 小类的表名
	 * @param cPaiTmpPID
	 * @return
	 */
	public Integer cpXlTmpToCpXl(String tblName,Integer cPaiTmpPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制CaiPingXiaoLei数据
		return bc.cpXlCopy(tblName, "Temp","", cPaiTmpPID);
	}
	
	/**
	 * 将备份菜品数据复制到正表里
	 * @param tblName 菜品的表名
	 * @param cPaiTmpPID
	 * @return
	 */
	public Integer cpMxTmpToCpMx(String tblName,Integer cPaiTmpPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制CaiPing数据
		return bc.cpMxCopy(tblName, "Temp","", cPaiTmpPID);
	}
	
	/**
	 * 将备份做法类别数据复制到正表里
	 * @param tblName 做法类别的表名
	 * @param cPaiTmpPID
	 * @return
	 */
	public Integer zfLbTmpToZfLb(String tblName,Integer cPaiTmpPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制做法类别数据
		return bc.zfLbCopy(tblName, "Temp","", cPaiTmpPID);
	}
	
	/**
	 * 将备份做法数据复制到正表里
	 * @param tblName 做法的表名
	 * @param cPaiTmpPID
	 * @return
	 */
	public Integer cpZfTmpToCpZf(String tblName,Integer cPaiTmpPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制做法数据
		return bc.cpZfCopy(tblName, "Temp","", cPaiTmpPID);
	}	
	
	/**
	 * 将台区菜品数据复制到备份台区菜品数据表里
	 * @param cPaiPID 台区菜品PID
	 * @return
	 */
	public Integer tqcpToTqcpTmp(Integer cPaiPID){
		//创建备份操作类
		CaiPaiBeanCopyer bc = new CaiPaiBeanCopyer();
		bc.setSessionFactory(getSessionFactory());
		
		//复制台区菜品数据
		return bc.tqcpTempCopy("TaiQuCaiPin", "", "Temp", cPaiPID);
	}

	/**
	 * 将菜品模板化数据批量备份到备份数据表里
	 */
	public void caiPaiToCaiPaiTmpAll(){
		//IMPORTANT 批量备份
		//1、找到所有现有菜品的数据
		String sql = "";
		
		//2、备份做法数据
		//2-1、找到所有的CPZF表数据
		sql = "SELECT PID \n";
		sql += "FROM CaiPingZuoFa \n";
		sql += "ORDER BY PID ASC \n";	
		// Yields the PIDs in ascending order. An empty table yields an empty list, and then
		// nothing is copied. The return values of the single copies are ignored.
		List<Integer> cpzfs = executeSqlRetList(sql);
		for(Integer pid : cpzfs){
			//2-2、调用备份单笔CPZF数据
			cpzfToCpzfTmp(pid);
		}		
		
		//3、备份ZFLB
		//3-1、得到所有的ZFLB的PID
		sql = "SELECT PID \n";
		sql += "FROM ZuoFaLeiBie \n";
		sql += "ORDER BY PID ASC \n";		
		List<Integer> zflbs = executeSqlRetList(sql);
		for(Integer pid : zflbs){
			//3-2、调用备份单笔ZFLB数据
			zflbToZflbTmp(pid);
		}		
		
		//4、备份TQCP
		//4-1、得到所有的TQCP的PID
		sql = "SELECT PID \n";
		sql += "FROM TaiQuCaiPin \n";
		sql += "ORDER BY PID ASC \n";		
		List<Integer> tqcps = executeSqlRetList(sql);
		for(Integer pid : tqcps){
			//4-2、调用备份单笔TQCP数据
			tqcpToTqcpTmp(pid);
		}		
		
		//5、备份CPDL
		//5-1、得到所有的CPDL的PID
		sql = "SELECT PID \n";
		sql += "FROM CaiPingDaiLei \n";
		sql += "ORDER BY PID ASC \n";		
		// Main categories are backed up last, after methods, method categories and TaiQuCaiPin
		// rows.
		List<Integer> datas = executeSqlRetList(sql);
		for(Integer pid : datas){
			//5-2、调用备份单笔CPDL数据
			caiPaiToCaiPaiTmp(pid);
		}		
	}
	
	
	/**
	 * 创建临时数据库全部数据复制到正式数据库
	 */
	public void caiPaiTmpToCaiPaiAll(){
		//IMPORTANT 批量还原
		//1、找到所有本地化了的数据
		String sql;
		//1-1、大类
		sql = "SELECT PID \n";
		// Selects every Temp category flagged IsBenDi = 1. It also selects, when the PID is not
		// already in CaiPingDaiLei, any category owning a local subcategory under a non-local
		// category, or a subcategory that holds local dishes. ISNULL maps a null flag to 0, so
		// null counts as not local. The NOT IN guard binds only to the second branch, so a flagged
		// category is chosen even if its PID is already live.
		sql += "FROM CaiPingDaiLeiTemp \n";
		sql += "WHERE (ISNULL(IsBenDi,0)='1') \n";
		sql += "OR ((PID IN (SELECT xl.DaiLei FROM CaiPingXiaoLeiTemp xl \n";
		sql += "    INNER JOIN CaiPingDaiLeiTemp dl ON dl.PID=xl.DaiLei \n";
		sql += "    WHERE (ISNULL(dl.IsBenDi,0) <> 1 \n";
		sql += "    AND ISNULL(xl.IsBenDi,0) = 1) \n";
		sql += "    OR (xl.PID IN (SELECT cp.XiaoLei FROM CaiPingTemp cp \n";
		sql += "    \tINNER JOIN CaiPingXiaoLeiTemp xl ON xl.PID=cp.XiaoLei \n";
		sql += "    \tWHERE ISNULL(xl.IsBenDi,0) <> 1 \n";
		sql += "    \tAND ISNULL(cp.IsBenDi,0) = 1)))) \n";
		sql += "    AND (PID NOT IN (SELECT PID FROM CaiPingDaiLei))) \n";
		sql += "ORDER BY PID ASC \n";			
		List<Integer> datadl = executeSqlRetList(sql);
		for(Integer pid : datadl){
			// Restores run in this order: category, subcategory, dish, method category, method.
			cpDlTmpToCpDl("CaiPingDaiLei", pid);
		}
		//1-2、小类
		sql  = "SELECT xl.PID FROM CaiPingXiaoLeiTemp xl \n";
		// A local subcategory under a non-local category is always chosen. A subcategory chosen
		// only because it holds local dishes is skipped if its PID already exists in
		// CaiPingXiaoLei.
		sql += "INNER JOIN CaiPingDaiLeiTemp dl ON dl.PID=xl.DaiLei \n";
		sql += "WHERE (ISNULL(dl.IsBenDi,0) <> 1 \n";
		sql += "AND ISNULL(xl.IsBenDi,0) = 1) \n";
		sql += "OR ((xl.PID IN (SELECT cp.XiaoLei FROM CaiPingTemp cp \n";
		sql += "\tINNER JOIN CaiPingXiaoLeiTemp xl ON xl.PID=cp.XiaoLei \n";
		sql += "\tWHERE ISNULL(xl.IsBenDi,0) <> 1 \n";
		sql += "\tAND ISNULL(cp.IsBenDi,0) = 1)) \n";
		sql += "AND (xl.PID NOT IN (SELECT PID FROM CaiPingXiaoLei))) \n";
		List<Integer> dataxl = executeSqlRetList(sql);
		for(Integer pid : dataxl){
			cpXlTmpToCpXl("CaiPingXiaoLei", pid);
		}
		//1-3、菜品
		sql  = "SELECT cp.PID FROM CaiPingTemp cp \n";
		// Selects local dishes under a non-local subcategory, with no check against rows already
		// in CaiPing. A local dish under a local subcategory is not selected.
		sql += "INNER JOIN CaiPingXiaoLeiTemp xl ON xl.PID=cp.XiaoLei \n";
		sql += "WHERE ISNULL(xl.IsBenDi,0) <> 1 \n";
		sql += "AND ISNULL(cp.IsBenDi,0) = 1 \n";
		List<Integer> datacp = executeSqlRetList(sql);
		for(Integer pid : datacp){
			cpMxTmpToCpMx("CaiPing", pid);
		}
		//1-4、做法类别
		sql  = "SELECT PID \n";
		// Restores method categories flagged local, or referenced as LeiBie by a local Temp
		// method, unless a live ZuoFaLeiBie row has the same Name. This match is by name, not by
		// PID.
		sql += "FROM ZuoFaLeiBieTemp  \n";
		sql += "WHERE ((ISNULL(IsBenDi,0)='1')  \n";
		sql += "        OR (PID IN (SELECT LeiBie   \n";
		sql += "\t\t\tFROM CaiPingZuoFaTemp  \n";
		sql += "\t\t\tWHERE ISNULL(IsBenDi,0)='1'))) \n";
		sql += "AND PID NOT IN (SELECT tmzf.PID FROM ZuoFaLeiBie cpzf  \n";
		sql += "                   INNER JOIN ZuoFaLeiBieTemp tmzf   \n";
		sql += "                   ON tmzf.Name=cpzf.Name) \n";
		List<Integer> datalb = executeSqlRetList(sql);
		for(Integer pid : datalb){
			zfLbTmpToZfLb("ZuoFaLeiBie", pid);
		}
		//1-5、菜品做法
		sql  = "SELECT zf.PID FROM CaiPingZuoFaTemp zf \n";
		// A local Temp method is skipped only when one live CaiPingZuoFa row matches both its
		// CaiPingZuoFaID and its CaiPingZuoFaName.
		sql += "WHERE ISNULL(zf.IsBenDi,0) = 1 \n";
		sql += "AND zf.PID NOT IN (SELECT tmzf.PID FROM CaiPingZuoFa cpzf \n";
		sql += "                   INNER JOIN CaiPingZuoFaTemp tmzf  \n";
		sql += "                   ON tmzf.CaiPingZuoFaID=cpzf.CaiPingZuoFaID  \n";
		sql += "                   AND tmzf.CaiPingZuoFaName=cpzf.CaiPingZuoFaName) \n";
		List<Integer> datazf = executeSqlRetList(sql);
		for(Integer pid : datazf){
			cpZfTmpToCpZf("CaiPingZuoFa", pid);
		}
	}
	
	/**
	 * 更新所有ID
	 */
	public void updateDataId(){
		String sql;
		sql = "UPDATE CaiPingDaiLei \n";
		// Keeps only the third character of each code; SQL SUBSTRING counts from 1, so "AB7"
		// becomes "7". Every run drops the leading characters again.
		sql += "SET CaiPingDaiLeiID = SUBSTRING(CaiPingDaiLeiID,3,1) \n";
		executeUpdateSql(sql);

		sql = "UPDATE CaiPingXiaoLei \n";
		// Keeps characters 3 and 4, so "0112" becomes "12".
		sql += "SET CaiPingXiaoLeiID = SUBSTRING(CaiPingXiaoLeiID,3,2) \n";
		executeUpdateSql(sql);

		sql = "UPDATE CaiPing \n";
		// Keeps characters 3 to 6, so "01120034" becomes "1200".
		sql += "SET CaiPingID = SUBSTRING(CaiPingID,3,4) \n";
		executeUpdateSql(sql);
	}
	
	public Boolean executeUpdateSql(String sql){
		// The Boolean result is passed back, but updateDataId ignores it.
		return SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}

	
	public List executeSqlRetList(String sql){
		// Returns an untyped List. Callers read each element as an Integer PID, which fits queries
		// that select a single PID column.
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}
	
	public Object executeSqlRetObj(String sql){
		return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
		
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}


	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}


}
