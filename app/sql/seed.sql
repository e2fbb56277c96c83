-- The least data that login and the jobs need, on a schema built by the upgrade path
-- (tables from the beans, hbm2ddl.auto=update). Load once:
--   stubs/sqlserver-standin.sh sql app/sql/seed.sql
-- Administrator: staff ID 0000, password 0000 (MiMa is compared as clear text), all rights.
-- Workstation 1: MAC BRALAREL-POS, the COMPUTERNAME the start scripts set (the POS finds its
-- workstation by UPPER(MAC) = %COMPUTERNAME%).

INSERT INTO YongHuZu (ID, Name) VALUES ('01', '管理员');

INSERT INTO Department (Type, DepartmentID, DepartmentName, NoShowInCash, ShowInReport)
VALUES ('RenShiBuMen', '01', '前厅', 0, 1);

INSERT INTO XiTongYongHu (Type, StaffID, StaffName, MiMa, Orderable, NenSongCan, NeedReport, IsCook, Zu,
    TongYongQuanXian, DaZheQuanXian, DianCaiQuanXian, TuiCaiQuanXian, ZengSongQuanXian, JieZhangQuanXian,
    DanGeDaZheQuanXian)
SELECT 'Staff', '0000', '管理员', '0000', 1, 1, 0, 0, PID, 1, 1, 1, 1, 1, 1, 1 FROM YongHuZu WHERE ID = '01';

INSERT INTO Prn_WorkStation (ID, Name, MAC) VALUES ('1', '收银台', 'BRALAREL-POS');

INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType)
VALUES ('01', '现金', 1, 1, 'FX', 1, 1);
INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType)
VALUES ('02', '会员卡', 1, 1, 'HYK', 1, 0);
