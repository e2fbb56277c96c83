/*
 * Holds fixed lookup tables that describe which entity types take part in each kind of data sync,
 * plus small sets of bean names that get special handling, and exposes membership tests over them.
 * Each sync descriptor is a four-element String array whose third element is the bean or table
 * name. The static initializer at the needToUpgClass block and the one at needToUpgClassMsgc read
 * those third elements into hash sets, and the public query methods answer by set membership. Java
 * runs static initializers in textual order, so every list must be filled above the block that
 * scans it.
 */
package com.bralarel.framework.liansuo.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @类描述：公共属性控制
 * 
 */
public class GlobalAttributes
{
	/**
	 * Every member is static, so creating an instance gives no extra state; callers use the class
	 * directly.
	 */
	public GlobalAttributes ( )
	{
	}

	/**
	 * Four numbered block identifiers declared as short constants; nothing in this class reads
	 * them.
	 */
	public static final short blockIdOne = 1;
	public static final short blockIdTwo = 2;
	public static final short blockIdThree = 3;
	public static final short blockIdFour = 4;
	
	// 表和类型的对应关系
	public static final List< String[] > syncCaiPinList = new ArrayList< String[] >( );
	/**
	 * Descriptor layout used by every sync list: index 0 is a name ending in "Nums", index 1 is a
	 * plural-form key, index 2 is the bean or table name, and index 3 is either the literal text
	 * "NULL" or a qualifier. Only index 2 is read inside this class, when the sets below are
	 * built.
	 */
	static
	{
		// Rows are added in list order, so code that walks the list sees them in this sequence.
		syncCaiPinList.add( new String[] { "CpdlNums", "Cpdls", "CaiPingDaiLei", "NULL" } );
		syncCaiPinList.add( new String[] { "CpxlNums", "Cpxls", "CaiPingXiaoLei", "NULL" } );
		syncCaiPinList.add( new String[] { "CpmxNums", "Cpmxs", "CaiPing", "NULL" } );
		syncCaiPinList.add( new String[] { "DwlxNums", "Dwlxs", "Bi_UnitType", "NULL" } );
		syncCaiPinList.add( new String[] { "DwmxNums", "Dwmxs", "Bi_UnitItem", "NULL" } );
		syncCaiPinList.add( new String[] { "TczcNums", "Tczcs", "MN_CaiAndSubCai", "NULL" } );
		syncCaiPinList.add( new String[] { "DwjgNums", "Dwjgs", "CPDanWeiJiaGe", "NULL" } );
		syncCaiPinList.add( new String[] { "KwlxNums", "Kwlxs", "KouWeiLeiXing", "NULL" } );
		syncCaiPinList.add( new String[] { "KwmxNums", "Kwmxs", "KouWei", "NULL" } );
		syncCaiPinList.add( new String[] { "CpxzNums", "Cpxzs", "CaiPingXingZhuang", "NULL" } );
		syncCaiPinList.add( new String[] { "ZflbNums", "Zflbs", "ZuoFaLeiBie", "NULL" } );
		syncCaiPinList.add( new String[] { "CpzfNums", "Cpzfs", "CaiPingZuoFa", "NULL" } );
		syncCaiPinList.add( new String[] { "CaiLNums", "CaiLs", "CaiLei", "NULL" } );
		syncCaiPinList.add( new String[] { "CaiDNums", "CaiDs", "CaiDan", "NULL" } );
		syncCaiPinList.add( new String[] { "CanPNums", "CanPs", "CanPai", "NULL" } );
		syncCaiPinList.add( new String[] { "CdclNums", "Cdcls", "CaiDanCaiLei", "NULL" } );
		syncCaiPinList.add( new String[] { "CpcpNums", "Cpcps", "CPCaiPing", "NULL" } );
		syncCaiPinList.add( new String[] { "CpcdNums", "Cpcds", "CanDanInCanPai", "NULL" } );
		syncCaiPinList.add( new String[] { "YysdNums", "Yysds", "YongCanShiDuan", "NULL" } );
		syncCaiPinList.add( new String[] { "TscsNums", "Tscss", "TeShuCaiShi", "NULL" } );
		syncCaiPinList.add( new String[] { "TscpNums", "Tscps", "TeShuCaiShiCaiPing", "NULL" } );
		syncCaiPinList.add( new String[] { "ZkfsNums", "Zkfss", "ZheKouFangShi", "NULL" } );
		syncCaiPinList.add( new String[] { "CpzkNums", "Cpzks", "CpInZheKouFanShi", "NULL" } );
		syncCaiPinList.add( new String[] { "TcyyNums", "Tcyys", "TuiCaiYanYing", "NULL" } );
		syncCaiPinList.add( new String[] { "ZddcNums", "Zddcs", "ZiDongDianCai", "NULL" } );
		syncCaiPinList.add( new String[] { "JjrNums", "Jjrs", "Bi_Holidays", "NULL" } );
	}
	
	/**
	 * Bean names from this list go into needToUpgClass only; no category-specific set or query
	 * exists for them.
	 */
	public static final List< String[] > syncQiYeList = new ArrayList< String[] >( ); 
	static
	{
		syncQiYeList.add(  new String[] { "ZzjgNums", "Zzjgs", "RC_ZuZhiJiGou", "NULL" });
		syncQiYeList.add(  new String[] { "ZffsNums", "Zffss", "ZhiFuFangShi", "NULL" });
		syncQiYeList.add(  new String[] { "YdlxNums", "Ydlxs", "Crm_BookType", "NULL" });
		syncQiYeList.add(  new String[] { "BtnNums", "Btns", "Snack_Btn_Position", "NULL" });
		syncQiYeList.add(  new String[] { "ZdNums", "Zds", "WL_StrResource", "NULL" });
		syncQiYeList.add(  new String[] { "YhzNums", "Yhzs", "YongHuZu", "NULL" });
	}
	/**
	 * syncFangTaiList gets no rows anywhere here, so its loop in the needToUpgClass block adds
	 * nothing.
	 */
	public static final List< String[] > syncFangTaiList = new ArrayList< String[] >( );
	public static final List< String[] > syncQuanXianList = new ArrayList< String[] >( ); 
	/**
	 * Filled only from the third element of each syncQuanXianList row, in the needToUpgClass block
	 * further down, so it is empty until that block has run.
	 */
	private final static Set< String > needToUpgClassOfQuanXian = new HashSet< String >( );
	static
	{
		syncQuanXianList.add( new String[] { "YhzNums", "Yhzs", "YongHuZu", "NULL" } );
		// Two rows share the bean name XiTongYongHu and differ only in the fourth element; the
		// name set keeps one copy, so both rows add a single member.
		syncQuanXianList.add( new String[] { "GlyNums", "Glys", "XiTongYongHu", "XiTionGuanLiYuan" } );
		syncQuanXianList.add( new String[] { "YgNums", "Ygs", "XiTongYongHu", "Staff" } );
		syncQuanXianList.add( new String[] { "QxlxNums", "Qxlxs", "QuanXianZiYuanLei", "NULL" } );
		syncQuanXianList.add( new String[] { "QxmxNums", "Qxmxs", "QuanXianZiYuan", "NULL" } );
		syncQuanXianList.add( new String[] { "TylxNums", "Tylxs", "UserType_TongYongQuanXian", "NULL" } );
		syncQuanXianList.add( new String[] { "TymxNums", "Tymxs", "User_TongYongQuanXian", "NULL" } );
	}
	
	/**
	 * Maps a bean name to attribute names listed for exclusion; the key match is case-sensitive,
	 * so a lookup with "Crm_Member" rather than "Crm_member" returns null.
	 */
	public final static Map< String, List< String > > CLASS_EXECLUDE_ATTR = new HashMap< String, List< String > >( );
	static
	{
		List< String > attrCrm_Member = new ArrayList< String >( );
		attrCrm_Member.add( "AccountBalance" );
		attrCrm_Member.add( "SumOfRecharge" );
		attrCrm_Member.add( "SumOfConsume" );
		attrCrm_Member.add( "AvailableIntegral" );
		attrCrm_Member.add( "SumOfIntegral" );
		attrCrm_Member.add( "XiaoFeiCiShu" );
		// Only one entry is ever stored, and the list object is put into the public map directly,
		// so anyone holding the map can change that list.
		CLASS_EXECLUDE_ATTR.put( "Crm_member", attrCrm_Member );
	}
	
	/**
	 * Private set read only through the method of the same name; it contains Crm_member and
	 * RC_ChuZhi, which also appear in syncHuiYuanList, so a name can pass both tests.
	 */
	private final static Set< String > CLASS_MEMBER_LIAN_SUO_INCLUDED = new HashSet< String >( );
	static
	{
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "Crm_member_type" );
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "Crm_member" );
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "Crm_member_card" );
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "Crm_SaveRule" );
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "Crm_GiftType" );
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "Crm_Gift" );
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "Crm_GiftExchangeMode" );
		CLASS_MEMBER_LIAN_SUO_INCLUDED.add( "RC_ChuZhi" );
	}
	
	/**
	 * Four bean names; the membership test and the getter near the end of the class both use this
	 * same set.
	 */
	private static final Set< String > CLASS_ZONG_BU_UNABLE_OPERATION = new HashSet< String >( );
	static
	{
		CLASS_ZONG_BU_UNABLE_OPERATION.add( "Department" );
		CLASS_ZONG_BU_UNABLE_OPERATION.add( "St_AccountPeriod" );
		CLASS_ZONG_BU_UNABLE_OPERATION.add( "Warehouse" );
		CLASS_ZONG_BU_UNABLE_OPERATION.add( "RenShiBuMen" );
	}
	
	/**
	 * Filled from the third elements of syncKuCunList in the needToUpgClass block, not from
	 * syncCangKuList, which gets no rows.
	 */
	private static final Set< String > needToUpgClassOfCangKu = new HashSet< String >( );
	/**
	 * No initializer adds to syncCangKuList, so it stays empty unless other code adds to it.
	 */
	public static final List< String[] > syncCangKuList = new ArrayList< String[] >( ); 
	public static final List< String[] > syncDaYinList = new ArrayList< String[] >( ); 
	/**
	 * This block fills only syncDaYinList; the two lists declared just above it get no rows.
	 */
	static
	{
		syncDaYinList.add( new String[] { "DysyNums", "Dysys", "Prn_PrintStyle", "NULL" } );
		syncDaYinList.add( new String[] { "DyxmNums", "Dyxms", "Prn_StyleContent", "NULL" } );
		syncDaYinList.add( new String[] { "DxsyNums", "Dxsys", "Sms_MsgStyle", "NULL" } );
		syncDaYinList.add( new String[] { "DxzxNums", "Dxzxs", "Sms_MsgContent", "NULL" } );
	}
	
	/**
	 * Each bean name here goes into both needToUpgClass and needToUpgClassOfCangKu.
	 */
	public static final List< String[] > syncKuCunList = new ArrayList< String[] >( ); 
	static
	{
		syncKuCunList.add( new String[] { "GyslbNums", "Gyslbs", "SupplierType", "NULL" } );
		syncKuCunList.add( new String[] { "GysNums", "Gyss", "Supplier", "NULL" } );
		syncKuCunList.add( new String[] { "KhlbNums", "Khlbs", "CustomerType", "NULL" } );
		syncKuCunList.add( new String[] { "KhNums", "Khs", "Customer", "NULL" } );
		syncKuCunList.add( new String[] { "WpdlNums", "Wpdls", "GoodsSuperType", "NULL" } );
		syncKuCunList.add( new String[] { "WpxlNums", "Wpxls", "GoodsType", "NULL" } );
		syncKuCunList.add( new String[] { "WpmxNums", "Wpmxs", "Goods", "NULL" } );
		syncKuCunList.add( new String[] { "WpplNums", "Wppls", "MN_GoodsAndPeiLiao", "NULL" } );
		syncKuCunList.add( new String[] { "CpwpNums", "Cpwps", "CaiPYiWuP", "NULL" } );
	}
	
	/**
	 * needToUpgClassOfHuiYuan is declared after the list but is filled later, in the
	 * needToUpgClass block, from this list's third elements.
	 */
	public static final List< String[] > syncHuiYuanList = new ArrayList< String[] >( ); 
	private final static Set< String > needToUpgClassOfHuiYuan = new HashSet< String >( );
	static
	{
		syncHuiYuanList.add( new String[] { "HylxNums", "Hylxs", "Crm_member_type", "NULL" } );
		syncHuiYuanList.add( new String[] { "HyxxNums", "Hyxxs", "Crm_member", "NULL" } );
		syncHuiYuanList.add( new String[] { "HykNums", "Hyks", "Crm_member_card", "NULL" } );
		syncHuiYuanList.add( new String[] { "MblbNums", "Mblbs", "Crm_MsgTemplateType", "NULL" } );
		syncHuiYuanList.add( new String[] { "MbmxNums", "Mbmxs", "Crm_MsgTemplate", "NULL" } );
		syncHuiYuanList.add( new String[] { "DxqNums", "Dxqs", "Crm_customer_group", "NULL" } );
		syncHuiYuanList.add( new String[] { "HydxqNums", "Hydxqs", "Crm_customer_group_member", "NULL" } );
		syncHuiYuanList.add( new String[] { "DsdxNums", "Dsdxs", "Crm_AutoMsgBill", "NULL" } );
		syncHuiYuanList.add( new String[] { "DsmxNums", "Dsmxs", "Crm_AutoMsgBillItem", "NULL" } );
		syncHuiYuanList.add( new String[] { "LplxNums", "Lplxs", "Crm_GiftType", "NULL" } );
		syncHuiYuanList.add( new String[] { "LpmxNums", "Lpmxs", "Crm_Gift", "NULL" } );
		syncHuiYuanList.add( new String[] { "LpdhNums", "Lpdhs", "Crm_GiftExchangeMode", "NULL" } );
		syncHuiYuanList.add( new String[] { "HylxCpjgNums", "HylxCpjgs", "MN_CaiPinAndMember", "NULL" } );
		syncHuiYuanList.add( new String[] { "FtlxCpjgNums", "FtlxCpjgs", "MN_CaiPinAndTableType", "NULL" } );
		syncHuiYuanList.add( new String[] { "YcsdCpjgNums", "YcsdCpjgs", "MN_CaiPinAndCanDuan", "NULL" } );
		syncHuiYuanList.add( new String[] { "HylxZkNums", "HylxZks", "Crm_member_discount", "NULL" } );
		syncHuiYuanList.add( new String[] { "JfgzNums", "Jfgzs", "RC_JiFenFangShi", "NULL" } );
		syncHuiYuanList.add( new String[] { "HylxJfgzNums", "HylxJfgzs", "RC_JFGZ_HYLX", "NULL" } );
		syncHuiYuanList.add( new String[] { "CpjfNums", "Cpjfs", "RC_CpInJiFenFangShi", "NULL" } );
		syncHuiYuanList.add( new String[] { "CzgzNums", "Czgzs", "Crm_SaveRule", "NULL" } );
		syncHuiYuanList.add( new String[] { "DhczNums", "Dhczs", "RC_ChuZhi", "NULL" } );
		syncHuiYuanList.add( new String[] { "CzdhfaNums", "Czdhfas", "RC_ChuZhiExchangeMode", "NULL" } );
		syncHuiYuanList.add( new String[] { "CpdhfaNums", "Cpdhfas", "RC_CaiPinExchangeMode", "NULL" } );
		syncHuiYuanList.add( new String[] { "XjjlxNums", "Xjjlxs", "RC_XianJinJuanType", "NULL" } );
		syncHuiYuanList.add( new String[] { "XjjgzNums", "Xjjgzs", "RC_XianJinJuanRule", "NULL" } );
		// The second element here has no trailing "s", unlike the other rows; since only index 2
		// is read inside this class, that does not change the sets built here.
		syncHuiYuanList.add( new String[] { "MemberFinanceRecodeNums", "MemberFinanceRecode", "Crm_MemberFinanceRecode", "NULL" } );
	}
	
	/**
	 * Two rows; both names feed only the combined needToUpgClass set.
	 */
	public static final List< String[] > syncCangKuBillList = new ArrayList< String[] >( );
	static
	{
		syncCangKuBillList.add( new String[] { "CkywNums", "Ckyws", "CangKuYeWuDan", "NULL" } );
		syncCangKuBillList.add( new String[] { "SpbdNums", "Spbds", "ShangPingBianDongDan", "NULL" } );
	}
	
	/**
	 * Union of the bean names from every sync list above, built once when the class loads. Rows
	 * added to the public lists later never reach this set or the category sets.
	 */
	private static final Set< String > needToUpgClass = new HashSet< String >( );
	static
	{
		// Each loop adds index 2 of every row; for example the first syncCaiPinList row adds
		// CaiPingDaiLei. HashSet drops repeats, so YongHuZu, which appears in both syncQiYeList
		// and syncQuanXianList, is stored once.
		for ( String[] v : syncCaiPinList )
		{
			needToUpgClass.add( v[ 2 ] );
		}
		for ( String[] v : syncQiYeList )
		{
			needToUpgClass.add( v[ 2 ] );
		}
		for ( String[] v : syncFangTaiList )
		{
			needToUpgClass.add( v[ 2 ] );
		}
		// This loop fills the combined set and the QuanXian set in the same pass, so the two
		// always match for these names.
		for ( String[] v : syncQuanXianList )
		{
			needToUpgClass.add( v[ 2 ] );
			needToUpgClassOfQuanXian.add( v[ 2 ] );
		}
		for ( String[] v : syncDaYinList )
		{
			needToUpgClass.add( v[ 2 ] );
		}
		// The CangKu set is fed from syncKuCunList in this loop.
		for ( String[] v : syncKuCunList )
		{
			needToUpgClass.add( v[ 2 ] );
			needToUpgClassOfCangKu.add( v[2] );
		}
		// This loop fills the HuiYuan set; with this pass done, all three category sets are
		// complete.
		for ( String[] v : syncHuiYuanList )
		{
			needToUpgClass.add( v[ 2 ] );
			needToUpgClassOfHuiYuan.add( v[ 2 ] );
		}
		for ( String[] v : syncCangKuBillList )
		{
			needToUpgClass.add( v[ 2 ] );
		}
	}
	
	
	/**
	 * Name-list counterparts used for needToUpgClassMsgc; syncCaiPinListMsgc gets no rows, so no
	 * CaiPin bean name is in that set.
	 */
	public static final List< String[] > syncCaiPinListMsgc = new ArrayList< String[] >( );
	public static final List< String[] > syncQiYeListMsgc = new ArrayList< String[] >( );
	static
	{
		// Four of the six syncQiYeList rows; ZhiFuFangShi and YongHuZu are not added, so
		// needToUpgClassMsgc returns false for them while needToUpgClass returns true.
		syncQiYeListMsgc.add(  new String[] { "ZzjgNums", "Zzjgs", "RC_ZuZhiJiGou", "NULL" });
		syncQiYeListMsgc.add(  new String[] { "YdlxNums", "Ydlxs", "Crm_BookType", "NULL" });
		syncQiYeListMsgc.add(  new String[] { "BtnNums", "Btns", "Snack_Btn_Position", "NULL" });
		syncQiYeListMsgc.add(  new String[] { "ZdNums", "Zds", "WL_StrResource", "NULL" });
	}
	public static final List< String[] > syncFangTaiListMsgc = new ArrayList< String[] >( );
	public static final List< String[] > syncQuanXianListMsgc = new ArrayList< String[] >( );
	static
	{
		// Leaves out the YongHuZu row of syncQuanXianList and adds the two JieZhang rows, which
		// appear in no other list, so those two names pass only needToUpgClassMsgc.
		syncQuanXianListMsgc.add( new String[] { "GlyNums", "Glys", "XiTongYongHu", "XiTionGuanLiYuan" } );
		syncQuanXianListMsgc.add( new String[] { "YgNums", "Ygs", "XiTongYongHu", "Staff" } );
		syncQuanXianListMsgc.add( new String[] { "QxlxNums", "Qxlxs", "QuanXianZiYuanLei", "NULL" } );
		syncQuanXianListMsgc.add( new String[] { "QxmxNums", "Qxmxs", "QuanXianZiYuan", "NULL" } );
		syncQuanXianListMsgc.add( new String[] { "TylxNums", "Tylxs", "UserType_TongYongQuanXian", "NULL" } );
		syncQuanXianListMsgc.add( new String[] { "TymxNums", "Tymxs", "User_TongYongQuanXian", "NULL" } );
		syncQuanXianListMsgc.add( new String[] { "JzlxNums", "Jzlxs", "UserType_JieZhangQuanXian", "NULL" } );
		syncQuanXianListMsgc.add( new String[] { "JzmxNums", "Jzmxs", "User_JieZhangQuanXian", "NULL" } );
	}
	public static final List< String[] > syncDaYinListMsgc = new ArrayList< String[] >( );
	static
	{
		syncDaYinListMsgc.add( new String[] { "DysyNums", "Dysys", "Prn_PrintStyle", "NULL" } );
		syncDaYinListMsgc.add( new String[] { "DyxmNums", "Dyxms", "Prn_StyleContent", "NULL" } );
		syncDaYinListMsgc.add( new String[] { "DxsyNums", "Dxsys", "Sms_MsgStyle", "NULL" } );
		syncDaYinListMsgc.add( new String[] { "DxzxNums", "Dxzxs", "Sms_MsgContent", "NULL" } );
	}
	public static final List< String[] > syncKuCunListMsgc = new ArrayList< String[] >( );
	static
	{
		syncKuCunListMsgc.add( new String[] { "GyslbNums", "Gyslbs", "SupplierType", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "GysNums", "Gyss", "Supplier", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "KhlbNums", "Khlbs", "CustomerType", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "KhNums", "Khs", "Customer", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "WpdlNums", "Wpdls", "GoodsSuperType", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "WpxlNums", "Wpxls", "GoodsType", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "WpmxNums", "Wpmxs", "Goods", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "WpplNums", "Wppls", "MN_GoodsAndPeiLiao", "NULL" } );
		syncKuCunListMsgc.add( new String[] { "CpwpNums", "Cpwps", "CaiPYiWuP", "NULL" } );
	}
	/**
	 * Mirrors syncHuiYuanList row for row except that there is no Crm_MemberFinanceRecode row, and
	 * the XianJinJuanRule row has a different first element; only index 2 reaches the set.
	 */
	public static final List< String[] > syncHuiYuanListMsgc = new ArrayList< String[] >( );
	static
	{
		syncHuiYuanListMsgc.add( new String[] { "HylxNums", "Hylxs", "Crm_member_type", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "HyxxNums", "Hyxxs", "Crm_member", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "HykNums", "Hyks", "Crm_member_card", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "MblbNums", "Mblbs", "Crm_MsgTemplateType", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "MbmxNums", "Mbmxs", "Crm_MsgTemplate", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "DxqNums", "Dxqs", "Crm_customer_group", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "HydxqNums", "Hydxqs", "Crm_customer_group_member", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "DsdxNums", "Dsdxs", "Crm_AutoMsgBill", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "DsmxNums", "Dsmxs", "Crm_AutoMsgBillItem", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "LplxNums", "Lplxs", "Crm_GiftType", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "LpmxNums", "Lpmxs", "Crm_Gift", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "LpdhNums", "Lpdhs", "Crm_GiftExchangeMode", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "HylxCpjgNums", "HylxCpjgs", "MN_CaiPinAndMember", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "FtlxCpjgNums", "FtlxCpjgs", "MN_CaiPinAndTableType", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "YcsdCpjgNums", "YcsdCpjgs", "MN_CaiPinAndCanDuan", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "HylxZkNums", "HylxZks", "Crm_member_discount", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "JfgzNums", "Jfgzs", "RC_JiFenFangShi", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "HylxJfgzNums", "HylxJfgzs", "RC_JFGZ_HYLX", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "CpjfNums", "Cpjfs", "RC_CpInJiFenFangShi", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "CzgzNums", "Czgzs", "Crm_SaveRule", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "DhczNums", "Dhczs", "RC_ChuZhi", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "CzdhfaNums", "Czdhfas", "RC_ChuZhiExchangeMode", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "CpdhfaNums", "Cpdhfas", "RC_CaiPinExchangeMode", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "XjjlxNums", "Xjjlxs", "RC_XianJinJuanType", "NULL" } );
		syncHuiYuanListMsgc.add( new String[] { "Xjjgzs", "Xjjgzs", "RC_XianJinJuanRule", "NULL" } );
	}
	public static final List< String[] > syncCangKuBillListMsgc = new ArrayList< String[] >( );
	static
	{
		syncCangKuBillListMsgc.add( new String[] { "CkywNums", "Ckyws", "CangKuYeWuDan", "NULL" } );
		syncCangKuBillListMsgc.add( new String[] { "SpbdNums", "Spbds", "ShangPingBianDongDan", "NULL" } );
	}
	/**
	 * Union of index 2 over every Msgc list, built like needToUpgClass but with no category
	 * subsets; it must follow all the Msgc initializers above.
	 */
	private static final Set< String > needToUpgClassMsgc = new HashSet< String >( );
	static
	{
		for ( String[] v : syncCaiPinListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
		for ( String[] v : syncQiYeListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
		for ( String[] v : syncFangTaiListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
		for ( String[] v : syncQuanXianListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
		for ( String[] v : syncDaYinListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
		for ( String[] v : syncKuCunListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
		for ( String[] v : syncHuiYuanListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
		for ( String[] v : syncCangKuBillListMsgc )
		{
			needToUpgClassMsgc.add( v[ 2 ] );
		}
	}
	
	
	/**
	 * Tests exact, case-sensitive membership in the QuanXian set; a null argument gives false,
	 * because HashSet accepts null lookups.
	 */
	public static final boolean needToUpgClassOfQuanXian( String beanName )
	{
		return needToUpgClassOfQuanXian.contains( beanName );
	}
	public static final boolean needToUpgClassOfCangKu( String beanName )
	{
		return needToUpgClassOfCangKu.contains( beanName );
	}
	public static final boolean needToUpgClassOfHuiYuan( String beanName )
	{
		return needToUpgClassOfHuiYuan.contains( beanName );
	}
	/**
	 * True for any bean name found in any non-Msgc sync list, for example "Goods" from
	 * syncKuCunList; false for names only in the Msgc lists, such as the JieZhang types.
	 */
	public static final boolean needToUpgClass( String beanName )
	{
		return needToUpgClass.contains( beanName );
	}
	/**
	 * Checks only the Msgc union; a name must appear at index 2 of some Msgc row, so
	 * "ZhiFuFangShi" returns false here even though needToUpgClass returns true for it.
	 */
	public static final boolean needToUpgClassMsgc( String beanName )
	{
		return needToUpgClassMsgc.contains( beanName );
	}
	/**
	 * A static method with the same name as the private field; Java keeps method and field names
	 * apart, so the call form reads the set and the bare name refers to the field.
	 */
	public static final boolean CLASS_MEMBER_LIAN_SUO_INCLUDED( String beanName )
	{
		return CLASS_MEMBER_LIAN_SUO_INCLUDED.contains( beanName );
	}
	/**
	 * Membership test over the four names in CLASS_ZONG_BU_UNABLE_OPERATION; names are matched
	 * exactly, so "warehouse" in lower case returns false.
	 */
	public static final boolean CLASS_ZONG_BU_UNABLE_OPERATION( String beanName )
	{
		return CLASS_ZONG_BU_UNABLE_OPERATION.contains( beanName );
	}
	/**
	 * Returns the same HashSet instance, not a copy, so a caller that adds or removes names
	 * changes what the membership method above reports for the rest of the program.
	 */
	public static final Set< String > getCLASS_ZONG_BU_UNABLE_OPERATION( )
	{
		return CLASS_ZONG_BU_UNABLE_OPERATION;
	}
}
