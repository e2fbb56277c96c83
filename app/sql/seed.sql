-- The least data that login and the jobs need, on a schema built by the upgrade path
-- (tables from the beans, hbm2ddl.auto=update). Load once:
--   stubs/sqlserver-standin.sh sql app/sql/seed.sql
-- Administrator: staff ID 0000, password 0000 (MiMa is compared as clear text); a right with no
-- QuanXianZiYuan row counts as granted (Authenticator), so he holds every right not listed there.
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
SELECT '0101', '炒菜', 0, PID FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = '01';
INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing, ShiJia, YinCan)
SELECT '010101', '宫保鸡丁', 28, '份', PID, 0, 0, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '0101';
INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing, ShiJia, YinCan)
SELECT '010102', '米饭', 2, '碗', PID, 0, 0, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '0101';
INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, NoBilling, CaiP) SELECT '大份', 42, 1.5, 0, PID FROM CaiPing WHERE CaiPingID = '010101';
INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, NoBilling, CaiP) SELECT '桶', 10, 5, 0, PID FROM CaiPing WHERE CaiPingID = '010102';

INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('01', '大厅');
INSERT INTO ZuoTaiLeiXing (ZuoTaiLeiXingID, ZuoTaiLeiXingName, FuWuFeiLv, ZuiDiXiaoFei) VALUES ('01', '四人台', 0, 0);
INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing)
SELECT '101', '101', q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = '01' AND t.ZuoTaiLeiXingID = '01';
INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing)
SELECT '102', '102', q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = '01' AND t.ZuoTaiLeiXingID = '01';

INSERT INTO YongCanShiDuan (YongCanShiDuanID, YongCanShiDuanName, KuaiChiShiJian) VALUES ('01', '全天', '1900-01-01 00:00:00');

INSERT INTO Department (Type, DepartmentID, DepartmentName, NoShowInCash, ShowInReport)
VALUES ('RenShiBuMen', '02', '厨房', 0, 1);
INSERT INTO Prn_Department (ID, Name, RenShiBuMen) SELECT '01', '厨房', PID FROM Department WHERE DepartmentID = '02';
INSERT INTO TaiQuCaiPin (CaiPingDaiL, ChuPingBM)
SELECT l.PID, d.PID FROM CaiPingDaiLei l, Prn_Department d WHERE l.CaiPingDaiLeiID = '01' AND d.ID = '01';
-- The administrator may order and return every dish and take every payment method
-- (Authenticator.checkDCQX / checkTCQX / checkJZQX read these rights; without them each dish and
-- each payment asks for another user's authorisation).
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('dianCaiAll', '点所有菜', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('tuiCaiAll', '退所有菜', 5);
INSERT INTO QuanXianZiYuan ([Name], ShowName, LeiXing) VALUES ('zhiFuFangShiAll', '所有支付方式', 5);
INSERT INTO User_TongYongQuanXian (Usr, QuanX, Enable)
SELECT u.PID, q.PID, 1 FROM XiTongYongHu u, QuanXianZiYuan q
WHERE u.StaffID = '0000' AND q.[Name] IN ('dianCaiAll', 'tuiCaiAll', 'zhiFuFangShiAll');
-- The fast-food screen's buttons are the rows of Snack_Btn_Position (ID: pane-index, the action's
-- class in qtyy.snack.action); its layout mode (JiemianBuju) places the others.
INSERT INTO Snack_Btn_Position (ID, Name, ActionName, Picture) VALUES ('RightBottomPane-0', '买单', 'Maidan', 'button_backgroup/1.png');
INSERT INTO Snack_Btn_Position (ID, Name, ActionName, Picture) VALUES ('RightBottomPane-1', '界面布局', 'JiemianBuju', 'button_backgroup/1.png');
