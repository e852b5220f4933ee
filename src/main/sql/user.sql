-- User database shipped as assets/user.db (copied over the created one on first install, so the
-- tables made before the copy must be here). Rebuild: bash src/main/sql/build-assets.sh
PRAGMA page_size=1024;
PRAGMA user_version=0;
PRAGMA journal_mode=DELETE;
BEGIN;
CREATE TABLE Favorites(entity_id INTEGER PRIMARY KEY,entity_name varchar(255),entity_image varchar(255),entity_tableName varchar(255),
 entity_category VARCHAR(255),detail_view_type VARCHAR(255),status INTEGER,status_firebase_sync INTEGER);
CREATE TABLE contribution(c_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,title varchar(255),imagePath VARCHAR(255),audioPath VARCHAR(255),
 post_details VARCHAR(255),c_date VARCHAR(255),product_line VARCHAR(255),cat_name VARCHAR(255),status INTEGER);
CREATE TABLE cross_app(appId INTEGER NOT NULL,appName TEXT,appLogoUrl TEXT,factfileUrl TEXT,featuredUrl TEXT,flyerUrl TEXT,appStoreUrl TEXT,
 isFactfile INTEGER NOT NULL,isFeatured INTEGER NOT NULL,isFlyer INTEGER NOT NULL,factfileInverval INTEGER NOT NULL,
 featuredInterval INTEGER NOT NULL,flyerInterval INTEGER NOT NULL,PRIMARY KEY(appId));
CREATE TABLE cross_app_used(appId INTEGER NOT NULL,appName TEXT,appStoreUrl TEXT,PRIMARY KEY(appId));
CREATE TABLE installed_audio_package(product_id VARCHAR,type VARCHAR,name VARCHAR,description VARCHAR,icon_image VARCHAR,version VARCHAR,
 zip_name VARCHAR,installed BOOLEAN,latest_version VARCHAR,is_package BOOLEAN);
CREATE TABLE user_feedback(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,entity_id INTEGER NOT NULL,user_id INTEGER,user_name varchar(250),
 rating varchar(10),feedback text,time varchar(20),status INTEGER);
CREATE TABLE translatedValues(`key` VARCHAR NOT NULL UNIQUE,`value` VARCHAR);
CREATE TABLE rewarded_video(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,table_name NVARCHAR(100),data_line NVARCHAR(100),
 name_to_show NVARCHAR(100),flag_detail_view VARCHAR(200),added_date varchar(50));
CREATE TABLE cross_promotion(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,appName varchar(255),imageUrl VARCHAR(255),storeUrl VARCHAR(255),
 description VARCHAR(255),featuredApp INTEGER,downloads VARCHAR(255),ratings VARCHAR(255),productLine VARCHAR(255),status INTEGER,
 appCategory VARCHAR(255),kidsFlag INTEGER);
CREATE TABLE firebase_contribution(c_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,entity_id INTEGER NOT NULL,category varchar(255),
 imagePath VARCHAR(255),videoPath VARCHAR(255),audioPath VARCHAR(255),post_details VARCHAR(255),timestamp VARCHAR(255),
 table_name VARCHAR(255),status INTEGER);
CREATE TABLE Country_Guide_favorites(_id INTEGER PRIMARY KEY,category INTEGER,title varchar(255),description VARCHAR(255),description_type VARCHAR(255));
CREATE TABLE entity_comments(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,entityId INTEGER,comments VARCHAR,feedback_request VARCHAR,`like` INTEGER,email VARCHAR);
COMMIT;
