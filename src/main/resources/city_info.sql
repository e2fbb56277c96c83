/* Provinces, cities and districts that RegOnLineDlg.insertCityInfo creates when T_Province is missing (registration, WeChat parameters). A few of each. */
CREATE TABLE T_Province (ProID INT NOT NULL PRIMARY KEY, ProName NVARCHAR(50), ProSort INT);
CREATE TABLE T_City (CityID INT NOT NULL PRIMARY KEY, CityName NVARCHAR(50), ProID INT, CitySort INT);
CREATE TABLE T_District (Id INT NOT NULL PRIMARY KEY, DisName NVARCHAR(50), CityID INT, DisSort INT);
INSERT INTO T_Province (ProID, ProName, ProSort) VALUES (1, '北京市', 1);
INSERT INTO T_Province (ProID, ProName, ProSort) VALUES (2, '上海市', 2);
INSERT INTO T_Province (ProID, ProName, ProSort) VALUES (3, '广东省', 3);
INSERT INTO T_City (CityID, CityName, ProID, CitySort) VALUES (1, '北京市', 1, 1);
INSERT INTO T_City (CityID, CityName, ProID, CitySort) VALUES (2, '上海市', 2, 1);
INSERT INTO T_City (CityID, CityName, ProID, CitySort) VALUES (3, '广州市', 3, 1);
INSERT INTO T_City (CityID, CityName, ProID, CitySort) VALUES (4, '深圳市', 3, 2);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (1, '东城区', 1, 1);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (2, '西城区', 1, 2);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (3, '黄浦区', 2, 1);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (4, '浦东新区', 2, 2);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (5, '天河区', 3, 1);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (6, '越秀区', 3, 2);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (7, '福田区', 4, 1);
INSERT INTO T_District (Id, DisName, CityID, DisSort) VALUES (8, '南山区', 4, 2);
