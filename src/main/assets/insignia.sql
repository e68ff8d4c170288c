-- Makes insignia.db: python3 -c "import sqlite3; sqlite3.connect('insignia.db').executescript(open('insignia.sql').read())"
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
-- Columns in the order of DataBaseHelper.onCreate (Database reads them by index)
CREATE TABLE TBL_Notifications (notification_id INTEGER PRIMARY KEY, notification_type TEXT, notification_message TEXT,
    notification_image TEXT, is_past INTEGER, key INTEGER, call_id INTEGER, news_id INTEGER, is_read INTEGER,
    notification_date TEXT, IsReport INTEGER, website_url TEXT, isWebsiteLink INTEGER);
CREATE TABLE LU_MUTE (UserID INTEGER PRIMARY KEY, IsMute INTEGER);
CREATE TABLE LU_CallAction (id INTEGER PRIMARY KEY, value TEXT);
CREATE TABLE LU_CallSegment (id INTEGER PRIMARY KEY, value TEXT);
CREATE TABLE LU_CallScript (id INTEGER PRIMARY KEY, value TEXT, parentid INTEGER);
-- DataBaseHelper opens it as version 1; without this its onCreate would run again on the copied file
PRAGMA user_version = 1;
