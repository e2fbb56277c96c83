-- The least data that login and the jobs need, on a schema built by the upgrade path
-- (tables from the beans, hbm2ddl.auto=update). Load once:
--   stubs/sqlserver-standin.sh sql app/sql/seed.sql
-- Administrator: staff ID 0000, password 0000 (MiMa is compared as clear text); he is granted every
-- right seeded below (a right with no QuanXianZiYuan row counts as granted by Authenticator.checkTYQX).
-- Workstation 1: MAC BRALAREL-POS, the COMPUTERNAME the start scripts set (the POS finds its
-- workstation by UPPER(MAC) = %COMPUTERNAME%).

INSERT INTO YongHuZu (ID, Name) VALUES ('01', '管理员');

INSERT INTO Department (Type, DepartmentID, DepartmentName, NoShowInCash, ShowInReport)
VALUES ('RenShiBuMen', '01', '前厅', 0, 1);

INSERT INTO XiTongYongHu (Type, StaffID, StaffName, MiMa, Orderable, NenSongCan, NeedReport, IsCook, Zu)
SELECT 'Staff', '0000', '管理员', '0000', 1, 1, 0, 0, PID FROM YongHuZu WHERE ID = '01';

INSERT INTO Prn_WorkStation (ID, Name, MAC) VALUES ('1', '收银台', 'BRALAREL-POS');

INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare)
VALUES ('01', '现金', 1, 1, 'FX', 1, 1, 1);
INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare)
VALUES ('02', '会员卡', 1, 1, 'HYK', 1, 0, 0);

-- Outside servers: the stand-ins of stubs/outside-servers.sh on this machine (README, "Stand-ins").
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('ServerIp', '127.0.0.1');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('ServerPort', '8888');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('WCWebServer', 'http://127.0.0.1:8888');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('YKYServer', 'http://127.0.0.1:8891');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('bst_ServerUrl', 'http://127.0.0.1:8892');

-- Bill rounding (QiYeXinXi's carry setting): off; the code's default when unset is on, with 0.5
INSERT INTO QuanJuCanShu ([Name], BoolVal) VALUES ('UseCarrySetting', 0);

-- the lock tables' one row each (the stand-in turns WITH (TABLOCKX) into a lock on the rows read)
INSERT INTO Bi_Lock (PID) VALUES (1);
INSERT INTO Bi_Lock3 (PID) VALUES (1);
INSERT INTO Bi_Lock6 (PID) VALUES (1);

-- Bill uploader (billUploader/DBUtil/DbUtil): this shop, and the remote database it uploads to,
-- a second database on the SQL Server stand-in on this machine.
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('localShopID', '001');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('localShopName', 'Shop1');
-- the same shop's name, which the POS stamps on its bills (KaiTaiAction.getShopNameEx); its code (ShopID)
-- stays empty, a single shop: a shop code makes it a chain's branch (BatchXianJinJuanAddDlg, YueMoJieZhang)
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('ShopName', 'Shop1');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('remoteServerIP', 'localhost');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('remoteServerPort', '1433');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('remoteServerDB', 'bralarel_remote');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('remoteServerUser', 'sa');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('remoteServerPWD', 'sa');

-- Permission categories (QuanXianZiYuanLei) that Authenticator.initExAuthentica files its rights
-- under at start-up: it writes LeiXing 5 and 6 as the category PID itself, and maps the IDs 3, 5, 6,
-- 8 and 13 of its list to their PIDs (14 it creates itself), so each PID equals its ID.
INSERT INTO QuanXianZiYuanLei (PID, ID, Name, Visible) VALUES (3, '3', '系统', 1);
INSERT INTO QuanXianZiYuanLei (PID, ID, Name, Visible) VALUES (5, '5', '前台营业', 1);
INSERT INTO QuanXianZiYuanLei (PID, ID, Name, Visible) VALUES (6, '6', '其他', 1);
INSERT INTO QuanXianZiYuanLei (PID, ID, Name, Visible) VALUES (8, '8', '进销存', 1);
INSERT INTO QuanXianZiYuanLei (PID, ID, Name, Visible) VALUES (13, '13', '会员', 1);
ALTER TABLE QuanXianZiYuanLei ALTER COLUMN PID RESTART WITH (14);

-- POS menu and floor: one dish category with one sub-category, two dishes (each with a second
-- unit and its price), one table area with two tables of one type, one meal period from 00:00
-- (the current period is the last one started), and the kitchen routing that the POS login
-- checks (every dish reaches a department: TaiQuCaiPin -> Prn_Department -> Department).
-- The front-desk mode is the workstation's QTModel, set in the back office's workstation
-- settings: left NULL the POS opens the table map; fast food (SnackModelDlg) is
--   UPDATE Prn_WorkStation SET QTModel = 'KCMS' WHERE ID = '1';
INSERT INTO CaiPingDaiLei (CaiPingDaiLeiID, CaiPingDaiLeiName, Hide) VALUES ('01', '热菜', 0);
INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, Hide, DaiLei)
SELECT '01', '炒菜', 0, PID FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = '01';
INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing, ShiJia, YinCan)
SELECT '0101', '宫保鸡丁', 28, '份', PID, 0, 0, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '01';
INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing, ShiJia, YinCan)
SELECT '0102', '米饭', 2, '碗', PID, 0, 0, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '01';
INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, NoBilling, CaiP) SELECT '大份', 42, 1.5, 0, PID FROM CaiPing WHERE CaiPingID = '0101';
INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, NoBilling, CaiP) SELECT '桶', 10, 5, 0, PID FROM CaiPing WHERE CaiPingID = '0102';

INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('01', '大厅');
-- AllowePeople: the queue screen lists only table types that seat people; Orderable: booking
-- lists only bookable tables.
INSERT INTO ZuoTaiLeiXing (ZuoTaiLeiXingID, ZuoTaiLeiXingName, FuWuFeiLv, ZuiDiXiaoFei, AllowePeople) VALUES ('01', '四人台', 0, 0, 4);
INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing, Orderable)
SELECT '101', '101', q.PID, t.PID, 1 FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = '01' AND t.ZuoTaiLeiXingID = '01';
INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing, Orderable)
SELECT '102', '102', q.PID, t.PID, 1 FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = '01' AND t.ZuoTaiLeiXingID = '01';

INSERT INTO YongCanShiDuan (YongCanShiDuanID, YongCanShiDuanName, KuaiChiShiJian) VALUES ('01', '全天', '1900-01-01 00:00:00');

INSERT INTO Department (Type, DepartmentID, DepartmentName, NoShowInCash, ShowInReport)
VALUES ('RenShiBuMen', '02', '厨房', 0, 1);
INSERT INTO Prn_Department (ID, Name, RenShiBuMen) SELECT '01', '厨房', PID FROM Department WHERE DepartmentID = '02';
INSERT INTO TaiQuCaiPin (CaiPingDaiL, ChuPingBM)
SELECT l.PID, d.PID FROM CaiPingDaiLei l, Prn_Department d WHERE l.CaiPingDaiLeiID = '01' AND d.ID = '01';
-- Rights (QuanXianZiYuan, LeiXing = category PID), all granted to the administrator below.
-- POS: ordering, returning, gifting and discounting every dish, every payment method
-- (Authenticator.checkDCQX / checkTCQX / checkZSQX / checkJZQX / checkDZQX read these rights and
-- refuse without a row) and the POS reports (bnckqtyylbb).
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('dianCaiAll', '点所有菜', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('tuiCaiAll', '退所有菜', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('zhiFuFangShiAll', '所有支付方式', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('zengCaiAll', '赠送所有菜', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('daZheAll', '所有打折', 5);
-- one dish's discount (checkDCDZQX), lowering and raising the odd change (checkZTLT)
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('danGeDaZheAll', '单个打折', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('jianShaoLingTou', '减少零头', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('zengJiaLingTou', '增加零头', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('bnckqtyylbb', '查看前台营业报表', 5);
-- Rights that Authenticator.initExAuthentica adds at start-up when missing (same names and
-- categories; it skips the names present), so that the administrator holds them too. Its
-- restricting ones (LookBillTheDay, BuNengShenHe, bnckhtyycb and the like) stay ungranted.
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('CaiGaoHeTong', '采购合同', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('CaiGaoDingJia', '采购定价', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('CangKuDanChongHong', '仓库单红冲', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('jieSuo', '解锁', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('xiuGaiShiPingKa', '修改食品卡', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('ShangZhong', '上钟', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('LuoZhong', '落钟', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('QuanDanZengSongCai', '全单赠送', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('MianDiaoFuWuFei', '免服务费', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('ShouQuFuWuFei', '收取服务费', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('MianDan', '免单', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('ClearAutoSaleData', '清除自动销售数据', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('CanUseTmpDiscount', '使用临时折扣', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('CheXiaoChongZhi', '撤销充值', 13);
-- Back office: the keys that the screens ask for (FunctionItemBase.getQXKey, DspBeanBaseDlg's
-- quanXianKeys) and the bill uploader's user management (yongHuGuanLi).
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('yingYeSheZhi', '营业设置', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('yongHuGuanLi', '用户管理', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('shuShanChu', '数据清除', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('shuJuBeiFen', '数据备份', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('shuJuHuanYan', '数据还原', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('daYingGianLi', '打印管理', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('dianCaiBaoGuanLiQuanXian', '点菜宝管理', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('TongBuZongDianShuJu', '同步总店数据', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('TongBuZongDianCaiPai', '同步总店菜牌', 3);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('caiPingGianLi', '菜品管理', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('fangTaiGuanLi', '房台管理', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('zhiFuGuanLi', '支付管理', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('guaZhangGuanLi', '挂账管理', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('caiPingFenXi', '菜品分析', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('yingYeFenXi', '营业分析', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('fangTaiFenXi', '房台分析', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('xiaoShouTiChen', '销售提成', 6);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('huiYuanZiLiao', '会员资料', 13);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('huiYuanKa', '会员卡', 13);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('huiYuanCaiWu', '会员财务', 13);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('huiYuanJiFen', '会员积分', 13);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('duanXinMK', '短信模块', 13);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('liPingGuanLi', '礼品管理', 13);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('cangKuGuanLi', '仓库管理', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('kuCunFenXi', '库存分析', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('caiGuoRuKu', '采购入库', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('caiGuoTuiHuo', '采购退货', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('caiGuoZhiBo', '采购直拨', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('caiGuoZhiBoTuiHuo', '采购直拨退货', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('zengPingRuKu', '赠品入库', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('buMenLingLiao', '部门领料', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('buMenTuiLiao', '部门退料', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('buMenPanDian', '部门盘点', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('cangKuDiaoBo', '仓库调拨', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('cangKuBaoSun', '仓库报损', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('cangKuBaoYi', '仓库报溢', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('cangKuPanDian', '仓库盘点', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('xiaoShouChuKu', '销售出库', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('xiaoShouTuiHuo', '销售退货', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('peiSongShenQing', '配送申请', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('peiSongSongHuo', '配送送货', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('peiSongShouHuo', '配送收货', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('peiSongTuiHuo', '配送退货', 8);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('peiSongTuiHuoRuKu', '配送退货入库', 8);
INSERT INTO User_TongYongQuanXian (Usr, QuanX, Enable)
SELECT u.PID, q.PID, 1 FROM XiTongYongHu u, QuanXianZiYuan q WHERE u.StaffID = '0000';
-- The fast-food screen's buttons are the rows of Snack_Btn_Position (ID: pane-index, the action's
-- class in qtyy.snack.action); its layout mode (JiemianBuju) places the others.
INSERT INTO Snack_Btn_Position (ID, Name, ActionName, Picture) VALUES ('RightBottomPane-0', '买单', 'Maidan', 'button_backgroup/1.png');
INSERT INTO Snack_Btn_Position (ID, Name, ActionName, Picture) VALUES ('RightBottomPane-1', '界面布局', 'JiemianBuju', 'button_backgroup/1.png');

-- The weekdays of the auto-discount grid (ZiDongDaZheType) and the periods of the timed-charge
-- grid (JiShiJiJiaRule); no screen writes them.
INSERT INTO RC_Weeks (ID, Name) VALUES ('1', '星期一');
INSERT INTO RC_Weeks (ID, Name) VALUES ('2', '星期二');
INSERT INTO RC_Weeks (ID, Name) VALUES ('3', '星期三');
INSERT INTO RC_Weeks (ID, Name) VALUES ('4', '星期四');
INSERT INTO RC_Weeks (ID, Name) VALUES ('5', '星期五');
INSERT INTO RC_Weeks (ID, Name) VALUES ('6', '星期六');
INSERT INTO RC_Weeks (ID, Name) VALUES ('7', '星期日');
INSERT INTO RC_JiShiJiJiaShiDuan (ID, Name) VALUES ('1', '上午');
INSERT INTO RC_JiShiJiJiaShiDuan (ID, Name) VALUES ('2', '下午');
INSERT INTO RC_JiShiJiJiaShiDuan (ID, Name) VALUES ('3', '晚上');

-- Printing for workstation 1 (the rows WorkStationManager.autoAddPrinter makes, plus the kitchen
-- and a label printer): queue 11 takes the workstation's jobs (pre-bill, checkout, shift report,
-- the queue program's queue ticket), queue 12 the kitchen department's (sending dishes), queue 13
-- (PrnLabel) the labels; printer 11 (a driver printer) prints queues 11 and 12, printer 12
-- (PrnLabel) queue 13. PhysicsName is the operating system's printer name.
INSERT INTO Prn_PrinterQueue (ID, Name, WorkStation, PrnLabel, TranByMan) SELECT '11', '收银台打印队列', PID, 0, 0 FROM Prn_WorkStation WHERE ID = '1';
INSERT INTO Prn_PrinterQueue (ID, Name, WorkStation, PrnLabel, TranByMan) SELECT '12', '厨房打印队列', PID, 0, 0 FROM Prn_WorkStation WHERE ID = '1';
INSERT INTO Prn_PrinterQueue (ID, Name, WorkStation, PrnLabel, TranByMan) SELECT '13', '标签打印队列', PID, 1, 0 FROM Prn_WorkStation WHERE ID = '1';
INSERT INTO Prn_Printer (ID, Name, Type, Brand, Status, Used, PhysicsName, PrnLabel, Beep, BaudRate,
    TopMargin, BottomMargin, LeftMargin, RightMargin, PaperHigh, PaperWidth, WorkStation)
SELECT '11', '收银台打印机', 'Driver', 'EPSON_TM_220B', 'ZC', 'Enable', 'BRALAREL-PRN', 0, 0, 9600, 0, 0, 0, 0, 0, 0, PID FROM Prn_WorkStation WHERE ID = '1';
INSERT INTO Prn_Printer (ID, Name, Type, Brand, Status, Used, PhysicsName, PrnLabel, Beep, BaudRate,
    TopMargin, BottomMargin, LeftMargin, RightMargin, PaperHigh, PaperWidth, WorkStation)
SELECT '12', '标签打印机', 'Driver', 'EPSON_TM_220B', 'ZC', 'Enable', 'BRALAREL-LABEL', 1, 0, 9600, 0, 0, 0, 0, 0, 0, PID FROM Prn_WorkStation WHERE ID = '1';
INSERT INTO Prn_PrinterAndQueue (NormalQueue, Printer)
SELECT q.PID, p.PID FROM Prn_PrinterQueue q, Prn_Printer p WHERE q.ID IN ('11', '12') AND p.ID = '11';
INSERT INTO Prn_PrinterAndQueue (NormalQueue, Printer)
SELECT q.PID, p.PID FROM Prn_PrinterQueue q, Prn_Printer p WHERE q.ID = '13' AND p.ID = '12';
INSERT INTO Prn_QueueAndOthers (WorkStation, Queue_)
SELECT w.PID, q.PID FROM Prn_WorkStation w, Prn_PrinterQueue q WHERE w.ID = '1' AND q.ID = '11';
INSERT INTO Prn_QueueAndOthers (Department, Queue_)
SELECT d.PID, q.PID FROM Prn_Department d, Prn_PrinterQueue q WHERE d.ID = '01' AND q.ID = '12';

-- One member type (member registration offers the types), a credit payment method (Type ZG) with
-- one credit account and its person, and the canteen's fixed meal of workstation 1 (Bi_FoodAndWS,
-- every meal period).
INSERT INTO Crm_member_type (ID, Name, Status, ReturnFalg, InitAmount, InitIntegral, YaJin, IntegralRate, CvtMoneyRate,
    RetMoneyRate, MinIntegral, UpgradeIntegral, CreditValue, DailyIntegral, DayMax, TimeMax, DayTimeMax, JiFenSaveNum,
    AutoUpg, FromWX, NeedJinEWhenInit, NotBatchSave, ResetWhenBatchSave, SaveOnlyOnce, SaveWithGift, Temp, UpgradeIntegralReset)
VALUES ('01', '普通会员', 'ZC', 'KTK', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare)
VALUES ('03', '挂账', 1, 1, 'ZG', 1, 0, 0);
-- the open-table deposit (XiaoFeiDan.KaiTaiYuShouYaJin) shows at checkout as a payment of this type
INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare)
VALUES ('04', '预付押金', 1, 1, 'YF', 1, 0, 0);
INSERT INTO Crm_CreditAccountType (ID, Name) VALUES ('01', '协议单位');
INSERT INTO Crm_CreditAccount (ID, Name, PingYing, Type, CreditLimit, CreditBalance, ServeBalance, ServeMoney, Disable,
    BeginTime, EndTime, RegistTime, ReturnedDay)
SELECT '01', '协议单位一', 'XYDWY', PID, 10000, 0, 0, 0, 0, '2000-01-01 00:00:00', '2099-12-31 00:00:00', '2000-01-01 00:00:00', 30
FROM Crm_CreditAccountType WHERE ID = '01';
INSERT INTO Crm_CreditPerson (ID, Name, PingYing, Phone, BeginTime, EndTime, Account)
SELECT '01', '张三', 'ZS', '13800000000', '2000-01-01 00:00:00', '2099-12-31 00:00:00', PID FROM Crm_CreditAccount WHERE ID = '01';
INSERT INTO Bi_FoodAndWS (WorkStation, Food)
SELECT w.PID, c.PID FROM Prn_WorkStation w, CaiPing c WHERE w.ID = '1' AND c.CaiPingID = '0101';

-- Print styles (Prn_PrintStyle, its lines Prn_StyleContent) of the screens that show a rendered
-- bill or report (DriverHandler), of the queue ticket and of the kitchen slip (OrderMenu). {@Name} is a parameter of the job,
-- {$Column} a column of the style's SourceString row; a SqlQuery line prints its rows.
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('XfdInfoBill', '账单信息', 'XfdInfoBill', 1, 'SELECT XiaoFeiDanID, TaiHao, RenShu, KaiTaiShiJian, KaiTaiRen, ShiPingFei, YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = ''{@BillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '单号: {$XiaoFeiDanID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfdInfoBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '台号: {$TaiHao}  人数: {$RenShu}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfdInfoBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '开台: {$KaiTaiShiJian} {$KaiTaiRen}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfdInfoBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '消费: {$ShiPingFei}  应收: {$YingShouJinE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfdInfoBill';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('XfcpInfoBill', '菜品信息', 'XfcpInfoBill', 1, 'SELECT XiaFeiCaiPingName, XiaoFeiShuLiang, DanWei, JiaGe, ShiPinFei, DianCaiRen, DianCaiShiJian FROM XiaoFeiCaiPing WHERE PID = {@BillItemPID}');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{$XiaFeiCaiPingName}', '100%', 'LEFT', 'Dialog', 'Black', 11, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfcpInfoBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '数量: {$XiaoFeiShuLiang} {$DanWei}  单价: {$JiaGe}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfcpInfoBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '金额: {$ShiPinFei}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfcpInfoBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '点菜: {$DianCaiRen} {$DianCaiShiJian}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'XfcpInfoBill';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('Nodiscount', '预结单', 'Nodiscount', 1, 'SELECT TaiHao, RenShu, KaiTaiShiJian, ShiPingFei, FuWuFei, YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = ''{@BillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '预结单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@BillID}  台号: {$TaiHao}  人数: {$RenShu}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'SqlQuery', 'SELECT xfcp.XiaFeiCaiPingName, xfcp.XiaoFeiShuLiang, xfcp.ShiPinFei FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}'' ORDER BY xfcp.PID', '50%,20%,30%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '消费: {$ShiPingFei}  服务费: {$FuWuFei}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Text', '应收: {$YingShouJinE}', '100%', 'LEFT', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'Nodiscount';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('ShiftReport', '交班单', 'ShiftReport', 1, 'SELECT JiaoBanRenName, StationName, StartTime, EndTime, BeiYongJin, BillNum, SumOfConsume, SumOfDiscount, SumOfIncome, ShiJiJinE FROM JiaoBanXinXi WHERE JiaoBanHao = ''{@ShiftID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '交班单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '交班号: {@ShiftID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '收银员: {$JiaoBanRenName}  站点: {$StationName}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '开始: {$StartTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '结束: {$EndTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Text', '备用金: {$BeiYongJin}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1010', 'Text', '单数: {$BillNum}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1011', 'Text', '消费: {$SumOfConsume}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1012', 'Text', '折扣: {$SumOfDiscount}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1013', 'Text', '收入: {$SumOfIncome}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1014', 'Text', '实交: {$ShiJiJinE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1015', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('ShiftReport_MSGC', '售卡中心交班单', 'ShiftReport_MSGC', 1, 'SELECT JiaoBanRenName, StationName, StartTime, EndTime, BeiYongJin, BillNum, SumOfConsume, SumOfDiscount, SumOfIncome, ShiJiJinE FROM JiaoBanXinXi WHERE JiaoBanHao = ''{@ShiftID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '交班单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '交班号: {@ShiftID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '收银员: {$JiaoBanRenName}  站点: {$StationName}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '开始: {$StartTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '结束: {$EndTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Text', '备用金: {$BeiYongJin}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1010', 'Text', '单数: {$BillNum}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1011', 'Text', '消费: {$SumOfConsume}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1012', 'Text', '折扣: {$SumOfDiscount}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1013', 'Text', '收入: {$SumOfIncome}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1014', 'Text', '实交: {$ShiJiJinE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1015', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftReport_MSGC';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('DateSalesReport', '营业日报', 'DateSalesReport', 1, '');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DateSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '营业日报', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DateSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '{@Date} - {@EndDate}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DateSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DateSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'SqlQuery', 'SELECT ''单数'', COUNT(1) FROM XiaoFeiDanEx xfd WHERE DATEDIFF(DAY, ''{@Date}'', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, ''{@EndDate}'') >= 0 UNION ALL SELECT ''消费'', ISNULL(SUM(xfd.ShiPingFei), 0) FROM XiaoFeiDanEx xfd WHERE DATEDIFF(DAY, ''{@Date}'', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, ''{@EndDate}'') >= 0 UNION ALL SELECT ''应收'', ISNULL(SUM(xfd.YingShouJinE), 0) FROM XiaoFeiDanEx xfd WHERE DATEDIFF(DAY, ''{@Date}'', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, ''{@EndDate}'') >= 0 UNION ALL SELECT ''实收'', ISNULL(SUM(xfd.ShiShouJinE), 0) FROM XiaoFeiDanEx xfd WHERE DATEDIFF(DAY, ''{@Date}'', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, ''{@EndDate}'') >= 0', '60%,40%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DateSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DateSalesReport';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('HourSalesReport', '时段报表', 'HourSalesReport', 1, '');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'HourSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '时段报表', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'HourSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '{@Date} - {@EndDate}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'HourSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'HourSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'SqlQuery', 'SELECT ''{@Hour1}'', ''{@BillCount1}'', ''{@JinE1}'' UNION ALL SELECT ''{@Hour2}'', ''{@BillCount2}'', ''{@JinE2}'' UNION ALL SELECT ''{@Hour3}'', ''{@BillCount3}'', ''{@JinE3}'' UNION ALL SELECT ''{@Hour4}'', ''{@BillCount4}'', ''{@JinE4}'' UNION ALL SELECT ''{@Hour5}'', ''{@BillCount5}'', ''{@JinE5}'' UNION ALL SELECT ''{@Hour6}'', ''{@BillCount6}'', ''{@JinE6}'' UNION ALL SELECT ''{@Hour7}'', ''{@BillCount7}'', ''{@JinE7}'' UNION ALL SELECT ''{@Hour8}'', ''{@BillCount8}'', ''{@JinE8}'' UNION ALL SELECT ''{@Hour9}'', ''{@BillCount9}'', ''{@JinE9}'' UNION ALL SELECT ''{@Hour10}'', ''{@BillCount10}'', ''{@JinE10}'' UNION ALL SELECT ''{@Hour11}'', ''{@BillCount11}'', ''{@JinE11}'' UNION ALL SELECT ''{@Hour12}'', ''{@BillCount12}'', ''{@JinE12}'' UNION ALL SELECT ''{@Hour13}'', ''{@BillCount13}'', ''{@JinE13}'' UNION ALL SELECT ''{@Hour14}'', ''{@BillCount14}'', ''{@JinE14}'' UNION ALL SELECT ''{@Hour15}'', ''{@BillCount15}'', ''{@JinE15}'' UNION ALL SELECT ''{@Hour16}'', ''{@BillCount16}'', ''{@JinE16}'' UNION ALL SELECT ''{@Hour17}'', ''{@BillCount17}'', ''{@JinE17}'' UNION ALL SELECT ''{@Hour18}'', ''{@BillCount18}'', ''{@JinE18}'' UNION ALL SELECT ''{@Hour19}'', ''{@BillCount19}'', ''{@JinE19}'' UNION ALL SELECT ''{@Hour20}'', ''{@BillCount20}'', ''{@JinE20}'' UNION ALL SELECT ''{@Hour21}'', ''{@BillCount21}'', ''{@JinE21}'' UNION ALL SELECT ''{@Hour22}'', ''{@BillCount22}'', ''{@JinE22}'' UNION ALL SELECT ''{@Hour23}'', ''{@BillCount23}'', ''{@JinE23}'' UNION ALL SELECT ''{@Hour24}'', ''{@BillCount24}'', ''{@JinE24}''', '40%,30%,30%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'HourSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'HourSalesReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '合计: {@allBiShu} 单  {@allJinE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'HourSalesReport';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('BuMenReport', '部门报表', 'BuMenReport', 1, '');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'BuMenReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '部门报表', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'BuMenReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '{@beginDate} - {@endDate}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'BuMenReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '{@deptNames}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'BuMenReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'BuMenReport';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'SqlQuery', 'SELECT ISNULL(xfcp.ChuPingBuMen, ''''), SUM(xfcp.XiaoFeiShuLiang), SUM(xfcp.ShiPinFei) FROM XiaoFeiCaiPingEx xfcp INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID WHERE DATEDIFF(DAY, ''{@beginDate}'', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, ''{@endDate}'') >= 0 GROUP BY xfcp.ChuPingBuMen', '40%,30%,30%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'BuMenReport';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('QueueBill', '排队单', 'QueueBill', 1, '');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'QueueBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '{@BillID}', '100%', 'CENTER', 'Dialog', 'Black', 24, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'QueueBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '{@TblType}', '100%', 'CENTER', 'Dialog', 'Black', 12, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'QueueBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '前面还有 {@People} 桌', '100%', 'CENTER', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'QueueBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '{@OperatTime}', '100%', 'CENTER', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'QueueBill';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('OrderMenu', '厨房单', 'OrderMenu', 1, '');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@DeptName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderMenu';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '台号: {@BillName}  单号: {@BillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderMenu';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'SqlQuery', 'SELECT XiaFeiCaiPingName, XiaoFeiShuLiang, DanWei FROM XiaoFeiCaiPing{@BillTblSuffix} WHERE PID IN ({@BillItemPIDs}) ORDER BY PID', '60%,20%,20%', 'LEFT', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderMenu';

-- Print styles of the jobs the POS, card centre and booking queue or preview on workstation 1: the
-- checkout slip (table and fast-food, read from the finished bill, XiaoFeiDanEx), the fast-food
-- kitchen slip, the recharge and card-refund slips (Crm_MemberFinanceRecode), the repayment slip
-- (Crm_ReturnBill), the wine-storage slip, the dish label (MN_LabelPrn) and the booking (XiaoFeiDanOrder).
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('CheckOut', '结账单', 'CheckOut', 1, 'SELECT TaiMing, RenShu, JieZhangShiJian, ShouYinRen, ShiPingFei, FuWuFei, ZheKouE, YingShouJinE, ShouDaoJinE, ZhaoHuiJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ''{@BillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '结账单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@BillID}  台号: {$TaiMing}  人数: {$RenShu}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'SqlQuery', 'SELECT xfcp.XiaFeiCaiPingName, xfcp.XiaoFeiShuLiang, xfcp.ShiPinFei FROM XiaoFeiCaiPingEx xfcp INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}'' ORDER BY xfcp.PID', '60%,15%,25%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '消费: {$ShiPingFei}  服务费: {$FuWuFei}  折扣: {$ZheKouE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Text', '应收: {$YingShouJinE}', '100%', 'LEFT', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'SqlQuery', 'SELECT fk.FuKuanQingKuangName, fk.ShiShouJinE FROM FuKuanQingKuangEx fk INNER JOIN XiaoFeiDanEx xfd ON fk.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}'' ORDER BY fk.PID', '60%,40%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1010', 'Text', '收到: {$ShouDaoJinE}  找零: {$ZhaoHuiJinE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1011', 'Text', '收银: {$ShouYinRen}  {$JieZhangShiJian}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1012', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('CheckOut_KC', '快餐结账单', 'CheckOut_KC', 1, 'SELECT TaiMing, RenShu, JieZhangShiJian, ShouYinRen, ShiPingFei, FuWuFei, ZheKouE, YingShouJinE, ShouDaoJinE, ZhaoHuiJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ''{@BillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '结账单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@BillID}  台号: {$TaiMing}  人数: {$RenShu}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'SqlQuery', 'SELECT xfcp.XiaFeiCaiPingName, xfcp.XiaoFeiShuLiang, xfcp.ShiPinFei FROM XiaoFeiCaiPingEx xfcp INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}'' ORDER BY xfcp.PID', '60%,15%,25%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '消费: {$ShiPingFei}  服务费: {$FuWuFei}  折扣: {$ZheKouE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Text', '应收: {$YingShouJinE}', '100%', 'LEFT', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'SqlQuery', 'SELECT fk.FuKuanQingKuangName, fk.ShiShouJinE FROM FuKuanQingKuangEx fk INNER JOIN XiaoFeiDanEx xfd ON fk.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}'' ORDER BY fk.PID', '60%,40%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1010', 'Text', '收到: {$ShouDaoJinE}  找零: {$ZhaoHuiJinE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1011', 'Text', '收银: {$ShouYinRen}  {$JieZhangShiJian}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1012', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CheckOut_KC';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('OrderMenu_KC', '快餐厨房单', 'OrderMenu_KC', 1, '');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@DeptName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderMenu_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '台号: {@BillName}  单号: {@BillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderMenu_KC';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'SqlQuery', 'SELECT XiaFeiCaiPingName, XiaoFeiShuLiang, DanWei FROM XiaoFeiCaiPing{@BillTblSuffix} WHERE PID IN ({@BillItemPIDs}) ORDER BY PID', '60%,20%,20%', 'LEFT', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderMenu_KC';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('MemberSavingBill', '充值单', 'MemberSavingBill', 1, 'SELECT MemberID, MemberName, MemberCardID, Name, Amount, GivingAmount, YaJin, ZhiFuFangShiName, Balance, Operator, CreateTime FROM Crm_MemberFinanceRecode WHERE ID = ''{@memberFinaceBillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '充值单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@memberFinaceBillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '会员: {$MemberID} {$MemberName}  卡号: {$MemberCardID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '{$Name}: {$Amount}  赠送: {$GivingAmount}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '支付方式: {$ZhiFuFangShiName}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Text', '余额: {$Balance}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Text', '操作员: {$Operator}  {$CreateTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'MemberSavingBill';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('TuiKaDan', '退卡单', 'TuiKaDan', 1, 'SELECT MemberID, MemberName, MemberCardID, Name, Amount, GivingAmount, YaJin, ZhiFuFangShiName, Balance, Operator, CreateTime FROM Crm_MemberFinanceRecode WHERE ID = ''{@memberFinaceBillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'TuiKaDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '退卡单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'TuiKaDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@memberFinaceBillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'TuiKaDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '会员: {$MemberID} {$MemberName}  卡号: {$MemberCardID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'TuiKaDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'TuiKaDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '退款: {$Amount}  押金: {$YaJin}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'TuiKaDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '操作员: {$Operator}  {$CreateTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'TuiKaDan';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('ReturnBill', '挂账回款单', 'ReturnBill', 1, 'SELECT GuaZhangID, GuaZhangName, HuiKuanRen, FuKuanQingKuangName, ShiShouJinE, ShouYinYuan, ReturnTime FROM Crm_ReturnBill WHERE ID = ''{@BillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '回款单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@BillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '挂账: {$GuaZhangID} {$GuaZhangName}  回款人: {$HuiKuanRen}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'SqlQuery', 'SELECT XiaoFeiDanID, HuiKuanJinE FROM ReturnBillXiaoFei WHERE ReturnBillID = ''{@BillID}'' ORDER BY PID', '60%,40%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Text', '{$FuKuanQingKuangName}: {$ShiShouJinE}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Text', '收银: {$ShouYinYuan}  {$ReturnTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ReturnBill';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('CunJiuDan', '存酒单', 'CunJiuDan', 1, '');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CunJiuDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '存酒单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CunJiuDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '卡号: {@CardID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CunJiuDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '{@GoodsName}  {@Acount}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CunJiuDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '操作员: {@Operator}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CunJiuDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'CunJiuDan';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('FoodLabel', '菜品标签', 'FoodLabel', 1, 'SELECT CaiPingName, JiaGe, MoRenDanWei, ShengChanRiQi, BaoZhiQi, BaoZhiQiZhi FROM MN_LabelPrn');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'FoodLabel';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '{$CaiPingName}', '100%', 'LEFT', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'FoodLabel';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '{$JiaGe}/{$MoRenDanWei}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'FoodLabel';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '{$ShengChanRiQi}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'FoodLabel';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '{$BaoZhiQi}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'FoodLabel';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '{$BaoZhiQiZhi}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'FoodLabel';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('OrderBill', '预订单', 'OrderBill', 1, 'SELECT MemberName, HuiYuanCaHao, TaiMing, RenShu, KaiTaiShiJian FROM XiaoFeiDanOrder WHERE XiaoFeiDanID = ''{@BillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '预订单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@BillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '客人: {$MemberName} {$HuiYuanCaHao}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '台号: {$TaiMing}  人数: {$RenShu}  {$KaiTaiShiJian}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'SqlQuery', 'SELECT xfcp.XiaFeiCaiPingName, xfcp.XiaoFeiShuLiang, xfcp.ShiPinFei FROM XiaoFeiCaiPingOrder xfcp INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ''{@BillID}'' ORDER BY xfcp.PID', '60%,15%,25%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'OrderBill';

-- The card centre's shift log (SKZXShouYinDlg: the open shift and its card operations), the WeChat take-out
-- bill (WXBillDetailDlg), the deposit slip (DingJinGuanLiDlg) and the points-to-savings record (HuiYuanZhangHuMingXi).
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('ShiftLog', '交班记录', 'ShiftLog', 1, 'SELECT JiaoBanRenName, StationName, StartTime FROM SKZXJiaoBanXinXi WHERE JiaoBanHao = ''{@ShiftID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '交班记录', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '交班号: {@ShiftID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '收银员: {$JiaoBanRenName}  站点: {$StationName}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '开始: {$StartTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'SqlQuery', 'SELECT Name, MemberCardID, Amount FROM Crm_MemberFinanceRecode WHERE JiaoBanHao = ''{@ShiftID}'' ORDER BY CreateTime', '30%,40%,30%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1010', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'ShiftLog';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('WXWaiMai', '微信外卖单', 'WXWaiMai', 1, 'SELECT XiaoFeiDanID, MemberName, SongCanPhone, SongCanAddr, BookTime FROM XiaoFeiDanWX WHERE PID = {@BillPID}');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '微信外卖单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {$XiaoFeiDanID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '客人: {$MemberName}  电话: {$SongCanPhone}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Text', '地址: {$SongCanAddr}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '送餐时间: {$BookTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'SqlQuery', 'SELECT XiaFeiCaiPingName, DianCaiShuLiang, JiaGe FROM XiaoFeiCaiPingWX WHERE XiaoFeiD = {@BillPID} ORDER BY PID', '60%,15%,25%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1010', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'WXWaiMai';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('DingJinDan', '订金单', 'DingJinDan', 1, 'SELECT CustomName, Phone, Amount, ZhiFuFangShiName, XiaDingShiJian, YouXiaoShiJian, KaiDanShouKuanRen FROM YuFuDingJin WHERE YuFuDingJinID = ''{@BillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '订金单', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '票据编号: {@BillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '客人: {$CustomName}  电话: {$Phone}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '订金: {$Amount}  支付方式: {$ZhiFuFangShiName}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '下订: {$XiaDingShiJian}  有效至: {$YouXiaoShiJian}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Text', '收款人: {$KaiDanShouKuanRen}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1009', 'Text', '打印时间: {@PrintTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'DingJinDan';
INSERT INTO Prn_PrintStyle (ID, Name, Type, PrnNum, SourceString) VALUES ('JFDHCZ', '积分兑换储值', 'JFDHCZ', 1, 'SELECT MemberID, MemberName, MemberCardID, Name, Amount, Balance, Operator, CreateTime FROM Crm_MemberFinanceRecode WHERE ID = ''{@memberFinaceBillID}''');
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1001', 'Text', '{@CompanyName}', '100%', 'CENTER', 'Dialog', 'Black', 14, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1002', 'Text', '积分兑换储值', '100%', 'CENTER', 'Dialog', 'Black', 12, 1, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1003', 'Text', '单号: {@memberFinaceBillID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1004', 'Text', '会员: {$MemberID} {$MemberName}  卡号: {$MemberCardID}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1005', 'Line', '', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1006', 'Text', '{$Name}: {$Amount}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1007', 'Text', '余额: {$Balance}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';
INSERT INTO Prn_StyleContent (Style, ID, ContentType, PrintContent, Width, Align, FontName, FontColor, FontSize, Bold, Italic, Underline, Strikethrough, Condition) SELECT PID, '1008', 'Text', '操作员: {$Operator}  {$CreateTime}', '100%', 'LEFT', 'Dialog', 'Black', 11, 0, 0, 0, 0, '' FROM Prn_PrintStyle WHERE Type = 'JFDHCZ';

-- Dishes' pinyin codes (the POS dish lookup finds by them), cash usable for recharge, two discount
-- methods (headquarters' data; the table-type, member-type and auto-discount screens choose from
-- them) and the card keys of the card centre's RF cards (key A is IDCardManager's own, which it writes with).
UPDATE CaiPing SET PingYing = 'GBJD' WHERE CaiPingID = '0101';
UPDATE CaiPing SET PingYing = 'MF' WHERE CaiPingID = '0102';
UPDATE ZhiFuFangShi SET CanSave = 1 WHERE ZhiFuFangShiID = '01';
INSERT INTO ZheKouFangShi (ID, Name, ZheKouLv, IsSelfZheKou, ZhuangTai, QiYongLeiXin) VALUES ('01', '九折', 0.9, 0, 'Enable', 'AXQJQY');
INSERT INTO ZheKouFangShi (ID, Name, ZheKouLv, IsSelfZheKou, ZhuangTai, QiYongLeiXin) VALUES ('02', '八折', 0.8, 0, 'Enable', 'AXQJQY');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('YKT_KEY_A', 'XXXXXXXXXXXX');
INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('YKT_KEY_B', 'XXXXXXXXXXXX');
-- The administrator's staff card (Crm_member_card.Staff; no screen sets a staff member's card): the
-- queue program opens its queue screen when a card reader types ;YG0000? (README).
INSERT INTO Crm_member_card (ID, Staff) SELECT 'YG0000', PID FROM XiTongYongHu WHERE StaffID = '0000';
