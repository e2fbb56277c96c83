-- Tables that the programs' SQL uses and no entity bean maps (so hbm2ddl does not create them).
-- Columns from that SQL. Load once:
--   stubs/sqlserver-standin.sh sql app/sql/schema-extra.sql
-- Bi_Lock, Bi_Lock3, Bi_Lock6 are only locked (SELECT * FROM Bi_Lock WITH (TABLOCKX) in a
-- transaction); seed.sql gives each its one row, which the stand-in locks FOR UPDATE.

CREATE TABLE IF NOT EXISTS Bi_Lock (PID INT NOT NULL PRIMARY KEY);
CREATE TABLE IF NOT EXISTS Bi_Lock3 (PID INT NOT NULL PRIMARY KEY);
CREATE TABLE IF NOT EXISTS Bi_Lock6 (PID INT NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS Bi_DirtyTbl (
    PID INT IDENTITY NOT NULL PRIMARY KEY,
    ID VARCHAR(255),
    Name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS CallTask (
    PID INT IDENTITY NOT NULL PRIMARY KEY,
    ID VARCHAR(255),
    CallText VARCHAR(255),
    CallVoice VARCHAR(255),
    CreateTime DATETIME
);

CREATE TABLE IF NOT EXISTS CallTask_WS (
    PID INT IDENTITY NOT NULL PRIMARY KEY,
    WS_ID VARCHAR(255),
    Task_PID INT
);

CREATE TABLE IF NOT EXISTS CunJiuJiLu (
    PID INT IDENTITY NOT NULL PRIMARY KEY,
    CardID VARCHAR(255),
    GoodsName VARCHAR(255),
    Acount NUMERIC(19,10),
    Unit VARCHAR(255),
    StoreTime DATETIME,
    ReturnTime DATETIME
);


-- the devices (pads, screens) that reported in; the server monitor lists them
CREATE TABLE IF NOT EXISTS WL_DevRecode (
    PID INT IDENTITY NOT NULL PRIMARY KEY,
    Type VARCHAR(255),
    ID VARCHAR(255),
    CreateTime DATETIME,
    Ip VARCHAR(255)
);

-- table transfer (a whole bill: Name empty; a dish: its name) and merge logs; the reports ZhuanTaiJiLu and BingTaiJiLu read them
CREATE TABLE IF NOT EXISTS NM_ZhuangTaiJiLu (
    PID INT IDENTITY NOT NULL PRIMARY KEY,
    BillId VARCHAR(255),
    Name VARCHAR(255),
    Operator VARCHAR(255),
    CreateTime DATETIME,
    OrgTbl VARCHAR(255),
    DisTbl VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS NM_BingTaiJiLu (
    PID INT IDENTITY NOT NULL PRIMARY KEY,
    BillId VARCHAR(255),
    Operator VARCHAR(255),
    CreateTime DATETIME,
    OrgTbl VARCHAR(255),
    DisTbl VARCHAR(255),
    DisBillId VARCHAR(255)
);
