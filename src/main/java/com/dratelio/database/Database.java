/*
 * Wraps the asset-backed SQLite database from DataBaseHelper with reads and writes for the
 * notification table and for the LU_MUTE, LU_CallAction, LU_CallSegment and LU_CallScript tables.
 * Each method works on the static database handle. It first calls openDataBase, which reopens the
 * handle if it is null or closed, and most methods then call close, which shuts that same handle
 * for every instance. The lookup tables are reloaded by clearing them with deleteTableData and
 * inserting key/value rows, and their getters return those rows behind a key-0 placeholder.
 * Notifications are inserted from model objects and read back by column position.
 */
package com.dratelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.dratelio.model.Response.JsonKeyValue;
import com.dratelio.model.Response.NotificationInnerData;

import java.util.ArrayList;

public class Database extends DataBaseHelper {


	/**
	 * Shared by every instance and replaced by each query that assigns it; getNotificationsList
	 * and getLastNotificationID use their own local cursor instead.
	 */
	static Cursor cursor;

	/**
	 * The superclass constructor also resets the static DATABASE_PATH from this context, so the
	 * path used by openDataBase is set once any instance has been built.
	 */
	public Database(Context context) {
		super(context);
	}	

	// Notification Table

	public static final String TABLE_NOTIFICATION = "TBL_Notifications";

    /**
     * Declared in the same order as the columns created in DataBaseHelper.onCreate;
     * getNotificationsList reads positions 0 to 12, so reordering the columns there changes what
     * each setter receives.
     */
    public static final String COLUMN_NOTI_ID = "notification_id";
    public static final String COLUMN_NOTI_TYPE = "notification_type";
    public static final String COLUMN_NOTI_MSG = "notification_message";
    public static final String COLUMN_NOTI_IMAGE = "notification_image";
    public static final String COLUMN_NOTI_ISPAST = "is_past";
    public static final String COLUMN_NOTI_KEY = "key";
    public static final String COLUMN_CALL_ID = "call_id";
    public static final String COLUMN_NEWS_ID = "news_id";
    public static final String COLUMN_IS_READ = "is_read";
    public static final String COLUMN_DATE = "notification_date";
    public static final String COLUMN_IS_REPORT = "IsReport";
    public static final String COLUMNWEBSITE_URL = "website_url";
    public static final String COLUMNISWEBSITE = "isWebsiteLink";


	/**
	 * @category For Delete Table data
	 */
    public boolean deleteTableData(String table , String where) {
		
		// Returns true only when the open, the delete and the close all run without an exception,
		// and the lookup reloads insert rows only on that result.
		try{
			openDataBase();
			database.delete(table, where, null);
			close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}		
		return false;		
	}

    public void insertIntoMute(int uId,int isMute) {

		// The id is embedded as a quoted literal; for example, uId 7 gives UserID = '7'.
		String query = "SELECT * from LU_MUTE Where UserID = '" + uId
				+ "'";
		
		openDataBase();
		cursor = database.rawQuery(query, null);
		
		// A matching row is updated rather than inserted, so this method leaves each user with at
		// most one mute row.
		if(cursor.getCount() > 0){
			
			cursor.moveToFirst();
			
			ContentValues values = new ContentValues();
			values.put("UserID", uId);
			values.put("IsMute", isMute);
			
			// The where value is read from column 0 of the matched row (the name lookup maps back
			// to index 0), so the update targets that row's own id.
			database.update("LU_MUTE",values,"USERID = "+cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0))),null);
			
		}else{
			
			try {
				// The handle was opened above and not closed, so this call does nothing here.
				openDataBase();
				ContentValues values = new ContentValues();
				values.put("UserID", uId);
				values.put("IsMute", isMute);
				database.insertOrThrow("LU_MUTE", null, values);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Returns the second column of the user's first matching LU_MUTE row, or 0 when no row
	 * matches, so an unknown user reads as 0.
	 */
	public int getMuteData(int uId) {

		String query = "SELECT * from LU_MUTE Where UserID = '" + uId
				+ "'";
		
		openDataBase();
		cursor = database.rawQuery(query, null);
		
		if(cursor.getCount() > 0){
			
			cursor.moveToFirst();
			return cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(1)));
			
		}
		return 0;
		
	}

	public void insertValueInAction(ArrayList<JsonKeyValue> mActionList) {

		// Rows are inserted only after the delete succeeds, and deleteTableData has closed the
		// handle by then, hence the reopen below.
		if (deleteTableData("LU_CallAction","")){

			try {
				
				openDataBase();
				ContentValues values;
				

				// Each entry becomes one row with its key in id and its value in value, one insert
				// per entry.
				for(int i = 0 ; i< mActionList.size();i++){


					JsonKeyValue mAction = mActionList.get(i); 					
					values = new ContentValues();
					
					values.put("id", mAction.getKey());
					values.put("value", mAction.getValue());
					
					
					database.insert("LU_CallAction", null, values);
				}				

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}	
	public void insertValueInSegment(ArrayList<JsonKeyValue> mSegmentList) {

		// Uses the same reload pattern as insertValueInAction, applied to the segment table.
		if (deleteTableData("LU_CallSegment","")){

			try {		
				openDataBase();				
				ContentValues values;				
				for(int i = 0 ; i< mSegmentList.size();i++){
					JsonKeyValue mSegment = mSegmentList.get(i);			
					values = new ContentValues();					
					values.put("id", mSegment.getKey());
					values.put("value", mSegment.getValue());					
					database.insert("LU_CallSegment", null, values);
				}		
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}	

	public void insertValueInScript(ArrayList<JsonKeyValue> mScriptSegmentList) {


		// Uses the same reload as the other lookup tables, and also stores each entry's parentid
		// so getScripts can filter on it.
		if (deleteTableData("LU_CallScript","")){
			try {

				openDataBase();
				ContentValues values;
				

				for(int i = 0 ; i< mScriptSegmentList.size();i++){

					JsonKeyValue mScriptSegment = mScriptSegmentList.get(i); 					
					values = new ContentValues();
					
					values.put("id", mScriptSegment.getKey());
					values.put("value", mScriptSegment.getValue());
					values.put("parentid", mScriptSegment.getParentid());
					
					database.insert("LU_CallScript", null, values);
				}	

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Clears notifications through deleteTableData with the same empty where clause that the
	 * lookup reloads pass.
	 */
	public void deleteNotifications() {
		deleteTableData(Database.TABLE_NOTIFICATION,"");
	}

    public void insertNotifications(ArrayList<NotificationInnerData> notificationList) {

        try {

            openDataBase();
            ContentValues values;

            // A null or empty list inserts nothing, but the handle is still opened and then
            // closed.
            if(notificationList != null && notificationList.size() > 0){
                for(int i = 0 ; i< notificationList.size();i++){

                    values = new ContentValues();
                    values.put(COLUMN_NOTI_ID, notificationList.get(i).getNotificationID());
                    values.put(COLUMN_NOTI_TYPE, notificationList.get(i).getNotificationType());
                    values.put(COLUMN_NOTI_MSG, notificationList.get(i).getMessage());
                    values.put(COLUMN_NOTI_IMAGE, notificationList.get(i).getImageUrl());
                    values.put(COLUMN_NOTI_ISPAST, notificationList.get(i).getIsPast());
                    values.put(COLUMN_NOTI_KEY, notificationList.get(i).getKey());
                    values.put(COLUMN_CALL_ID, notificationList.get(i).getCallID());
                    values.put(COLUMN_NEWS_ID, notificationList.get(i).getNewsID());
                    // New rows always start unread, and updateIsRead later sets every row to 1.
                    values.put(COLUMN_IS_READ, 0);
                    values.put(COLUMN_DATE, notificationList.get(i).getCreatedDate());
                    values.put(COLUMNWEBSITE_URL, notificationList.get(i).getViewMoreURL());
                    // Booleans are stored as 1 or 0 in INTEGER columns, and getNotificationsList
                    // turns them back into booleans with a greater-than-zero test.
                    if(notificationList.get(i).getIsSetWebsiteLink())
                        values.put(COLUMNISWEBSITE, 1);
                    else
                        values.put(COLUMNISWEBSITE, 0);
                    if(notificationList.get(i).getIsReport())
                        values.put(COLUMN_IS_REPORT, 1);
                    else
                        values.put(COLUMN_IS_REPORT, 0);
                    database.insert(Database.TABLE_NOTIFICATION, null, values);



                }
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }

        close();
    }
    public ArrayList<NotificationInnerData> getNotificationsList() {
        ArrayList<NotificationInnerData>  notificationArray = new ArrayList<NotificationInnerData>();
        try {



            openDataBase();

            // Returns the newest rows first by id, capped at 50; for example, with ids 1 to 60
            // stored, ids 60 down to 11 are returned.
            Cursor cursor = database.rawQuery("SELECT * from "+ Database.TABLE_NOTIFICATION+" ORDER BY "+ Database.COLUMN_NOTI_ID+" DESC  LIMIT 50",null);

            while (cursor.moveToNext()) {
                NotificationInnerData notificationObj = new NotificationInnerData();
                // The indexes follow the column order of the CREATE TABLE in
                // DataBaseHelper.onCreate, because the query selects every column with *.
                notificationObj.setNotificationID(cursor.getInt(0));
                notificationObj.setNotificationType(cursor.getString(1).trim());
                notificationObj.setMessage(cursor.getString(2).trim());
                notificationObj.setImageUrl(cursor.getString(3).trim());
                notificationObj.setIsPast(cursor.getInt(4));
                notificationObj.setKey(cursor.getInt(5));
                notificationObj.setCallID(cursor.getInt(6));
                notificationObj.setNewsID(cursor.getInt(7));
                notificationObj.setIsRead(cursor.getInt(8));
                notificationObj.setCreatedDate(cursor.getString(9));
                notificationObj.setIsReport(cursor.getInt(10)>0);
                notificationObj.setViewMoreURL(cursor.getString(11));
                notificationObj.setIsSetWebsiteLink(cursor.getInt(12)>0);
                notificationArray.add(notificationObj);
            }
            // The handle is closed before the cursor, after the loop has already read every row.
            close();
            cursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return notificationArray;

    }

	public ArrayList<JsonKeyValue> getActions() {

		ArrayList<JsonKeyValue> actionArray = new ArrayList<JsonKeyValue>();

		try {

			openDataBase();

			cursor = database.rawQuery("SELECT * from " + "LU_CallAction" ,null);
			
			// A placeholder with key 0 always comes first, so the list has one more entry than the
			// table has rows and is never empty.
			JsonKeyValue firstObject = new JsonKeyValue();
            firstObject.setKey(0);
            firstObject.setValue("Select Action");
            actionArray.add(firstObject);
            
			// Column 0 becomes the key and column 1 the trimmed display text.
			while (cursor.moveToNext()) {

                JsonKeyValue actionObj = new JsonKeyValue();

                actionObj.setKey(cursor.getInt(0));
                actionObj.setValue(cursor.getString(1).trim());
                actionArray.add(actionObj);
            }

			close();
		} catch (SQLException e) {
			e.printStackTrace();
		}


		return actionArray;

	}

    public int getLastNotificationID() {
        int notificationIDLast = -1;
        try {

            openDataBase();

            // Picks the smallest id among unread rows; for example, unread ids 12, 15 and 20 give
            // 12. The default of -1 is kept when no row is unread or when the query throws.
            Cursor cursor = database.rawQuery("SELECT notification_id from " + Database.TABLE_NOTIFICATION+ " WHERE is_read = 0 ORDER BY "+ Database.COLUMN_NOTI_ID+" ASC  LIMIT 1",null);

            while (cursor.moveToNext()) {
                NotificationInnerData notificationObj = new NotificationInnerData();
                notificationObj.setNotificationID(cursor.getInt(0));

                notificationIDLast = cursor.getInt(0);

            }
            close();
            cursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return notificationIDLast;

    }

    public void  updateIsRead(){
        try {

            openDataBase();
            // The statement has no where clause, so every notification row is marked read, not
            // only the rows that were shown.
            database.execSQL("UPDATE " + Database.TABLE_NOTIFICATION + " SET "
                    + Database.COLUMN_IS_READ + " = 1 ");
            close();


        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

	public ArrayList<JsonKeyValue> getSegments() {

		ArrayList<JsonKeyValue> segmentArray = new ArrayList<JsonKeyValue>();
		
		try {

			openDataBase();

			cursor = database.rawQuery("SELECT * from " + "LU_CallSegment" ,null);
			
			// Follows the same placeholder convention as getActions, with its own label.
			JsonKeyValue segmentFirstObj = new JsonKeyValue();
            segmentFirstObj.setKey(0);
            segmentFirstObj.setValue("Select Segment");
            segmentArray.add(segmentFirstObj);
            
			while (cursor.moveToNext()) {
				
				JsonKeyValue mSegment = new JsonKeyValue();
				
				mSegment.setKey(cursor.getInt(0));
				mSegment.setValue(cursor.getString(1).trim());	 

				segmentArray.add(mSegment);

			}

			close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return segmentArray;
	}        
	public ArrayList<JsonKeyValue> getScripts(int parentId) {

		ArrayList<JsonKeyValue> scriptArray = new ArrayList<JsonKeyValue>();
		
		try {
			
			String query;
			
			// parentId is appended as an unquoted number and compared with the parentid values
			// that insertValueInScript stores.
			query ="SELECT * from LU_CallScript where parentid = "+ parentId;
			
			Log.d("query - ", query);

			openDataBase();

			cursor = database.rawQuery(query ,null);
			
			JsonKeyValue firstObject = new JsonKeyValue();
            firstObject.setKey(0);
            firstObject.setValue("Select Script");
            scriptArray.add(firstObject);
            
			while (cursor.moveToNext()) {
				
				JsonKeyValue mScriptSegment = new JsonKeyValue();
				
				// Reads by position, so the table's first three columns must be id, value and
				// parentid, in that order.
				mScriptSegment.setKey(cursor.getInt(0));
				mScriptSegment.setValue(cursor.getString(1).trim());	 
				mScriptSegment.setParentid(cursor.getInt(2));
				scriptArray.add(mScriptSegment);

			}

			close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return scriptArray;
	}
	
}
