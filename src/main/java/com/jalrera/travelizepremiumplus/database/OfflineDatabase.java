/*
 * Keeps an on-device SQLite store, through Android's SQLiteOpenHelper, for data the app gathers or
 * caches while it may be offline. That data covers location samples, check-ins and check-outs,
 * direct visits, kilometre readings, queued request payloads, and lookup lists of clients,
 * purposes and modes of travel. Most public methods open the database through the helper, run one
 * query, insert, update or delete against a single table, and map rows to or from the app's model
 * classes. The three payload queues follow a cycle: add, read back by attempt flag, mark attempted
 * by stored time stamp, then delete by stored time stamp. Location samples can be cleared only up
 * to the highest row id seen, so rows stored after that id stay in place.
 */
package com.jalrera.travelizepremiumplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.jalrera.travelizepremiumplus.model.CustomerDataModel;
import com.jalrera.travelizepremiumplus.model.ModeOfTravelDataModel;
import com.jalrera.travelizepremiumplus.model.MotData;
import com.jalrera.travelizepremiumplus.model.OsMotDetailedList;
import com.jalrera.travelizepremiumplus.model.UserLocDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.CheckInModels;
import com.jalrera.travelizepremiumplus.model.dbModels.CheckOutModels;
import com.jalrera.travelizepremiumplus.model.dbModels.DirectVisitModel;
import com.jalrera.travelizepremiumplus.model.dbModels.LastLocModels;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineDirectVisitModel;
import com.jalrera.travelizepremiumplus.model.dbModels.OfflineKmReadingModel;
import com.jalrera.travelizepremiumplus.model.dbModels.OutsourceMotDataModel;
import com.jalrera.travelizepremiumplus.model.dbModels.PurposeList;
import com.jalrera.travelizepremiumplus.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper so the framework creates the file on first open through onCreate and
 * calls onUpgrade when the file's stored version is lower than DATABASE_VERSION.
 */
public class OfflineDatabase extends SQLiteOpenHelper {

    /**
     * The file name on the device; a different name opens a separate, empty database rather than
     * the existing one.
     */
    private static final String DATABASE_NAME = "premiumplus.db";

    /**
     * A database file created at version 1 runs onUpgrade on its next open; raising this number
     * again runs the same drop-and-recreate for every install on an older version.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Holds one row per location sample stored by addUserLocToDbWhenUserisOffline; rows are
     * removed wholesale or up to a given id.
     */
    private static final String OFFLINE_LOC_TABEL = "OFFLINE_LOC_TABEL";

    private static final String LAST_LOC_TABLE = "LAST_LOCATION_TABEL";

    private static final String OFFLINE_KM_READING_TABLE = "OFFLINE_MEETING_KM_READING_TABLE";

    private static final String LAST_CHECK_OUT_TABLE = "LAST_CHECK_OUT";

    /**
     * Declared INTEGER PRIMARY KEY AUTOINCREMENT, so ids only grow and are not reused after
     * deletes; deleteLocFromDbUpTo relies on this to tell older rows from newer ones by id alone.
     */
    private static final String OFFLINE_LOC_ID = "OFFLINE_LOC_ID";

    private static final String OFFLINE_LOC_USER_ID = "OFFLINE_LOC_USER_ID";

    private static final String OFFLINE_LOC_LONGITUDE = "OFFLINE_LOC_LONGITUDE";

    private static final String OFFLINE_LOC_LATITUDE = "OFFLINE_LOC_LATITUDE";

    private static final String OFFLINE_LOC_BATTERY_STRENGTH = "OFFLINE_LOC_BATTERY_STRENGTH";

    private static final String OFFLINE_LOC_NETWORK_STRENGTH = "OFFLINE_LOC_NETWORK_STRENGTH";

    private static final String OFFLINE_LOC_DECODED_ADDRESS = "OFFLINE_LOC_DECODED_ADDRESS";

    private static final String OFFLINE_LOC_MEETING_ID = "OFFLINE_LOC_MEETING_ID";

    private static final String OFFLINE_LOC_START_POINT = "OFFLINE_LOC_START_POINT";

    private static final String OFFLINE_LOC_END_POINT = "OFFLINE_LOC_END_POINT";

    private static final String OFFLINE_LOC_IS_MOCK_ENABLED = "OFFLINE_LOC_IS_MOCK_ENABLED";

    private static final String OFFLINE_LOC_USER_ACTIVITY = "OFFLINE_LOC_USER_ACTIVITY";

    /**
     * Created with DEFAULT CURRENT_TIMESTAMP and no declared type; the default applies only to an
     * insert that leaves the column out, and addUserLocToDbWhenUserisOffline always puts a value
     * for it.
     */
    private static final String OFFLINE_LOC_TIME_STAMP = "OFFLINE_LOC_TIME_STAMP";

    private static final String OFFLINE_LOC_BATTERY_TEMP = "OFFLINE_LOC_BATTERY_TEMP";

    private static final String OFFLINE_LOC_NETWORK_TYPE = "OFFLINE_LOC_NETWORK_TYPE";

    private static final String OFFLINE_DIRECT_VISIT_TABLE = "OFFLINE_DIRECT_VISIT_TABLE";

    private static final String OFFLINE_CHECK_IN_TABLE = "OFFLINE_CHECK_IN_TABEL";

    private static final String OFFLINE_CHECK_OUT_TABLE = "OFFLINE_CHECK_OUT_TABEL";

    /**
     * Several methods write the literal table name "ModeOfTravel" instead of this constant, so the
     * constant and those literals must change together.
     */
    private static final String MOT_TABLE = "ModeOfTravel";

    private static final String OFFLINE_KMR_USER_ID = "OFFLINE_KMR_USER_ID";

    private static final String OFFLINE_KMR_TYPE = "OFFLINE_KMR_TYPE";

    private static final String OFFLINE_KMR_TRAVELLED = "OFFLINE_KMR_TRAVELLED";

    private static final String OFFLINE_KMR_ONDATE = "OFFLINE_KMR_ONDATE";

    private static final String OFFLINE_KMR_ATTACHMENT = "OFFLINE_KMR_ATTACHMENT";

    private static final String PURPOSE_ID = "PurposeId";

    private static final String PURPOSE_NAME = "PurposeName";

    private static final String PURPOSE_TABEL = "Purposes";

    private static final String OutSource_MOT_TABEL =  "OutSourceMotTabel";

    private static final String OSMOT_ID = "OSMOTId";

    private static final String OSMOT_NAME = "OSMOTName";

    /**
     * The customer id column is a plain INTEGER with no key or unique constraint, so the schema
     * accepts repeated ids; isClientNameAlreadyPresent lets callers check before
     * addClientToDatabase.
     */
    private static final String CLIENT_TABEL =  "CLIENT_TABEL";

    private static final String CLIENT_TABEL_CustomerID =  "CLIENT_TABEL_CustomerID";

    private static final String CLIENT_TABEL_CustomerName =  "CLIENT_TABEL_CustomerName";

    private static final String CLIENT_TABEL_ContactPerson =  "CLIENT_TABEL_ContactPerson";

    private static final String CLIENT_TABEL_Mobile =  "CLIENT_TABEL_Mobile";

    private static final String CLIENT_TABEL_Landline =  "CLIENT_TABEL_Landline";

    private static final String CLIENT_TABEL_Location =  "CLIENT_TABEL_Location";

    private static final String CLIENT_TABEL_EmailID =  "CLIENT_TABEL_EmailID";

    private static final String CLIENT_TABEL_Longitude =  "CLIENT_TABEL_Longitude";

    private static final String CLIENT_TABEL_Latitude =  "CLIENT_TABEL_Latitude";

    private static final String CLIENT_TABEL_Status =  "CLIENT_TABEL_Status";

    private static final String CLIENT_TABEL_Flag =  "CLIENT_TABEL_Flag";

    /**
     * Queue table of three text columns and no key; the stored time stamp is the only handle that
     * update and delete use to find a row.
     */
    private static final String DIRECT_VISIT_TABEL = "DIRECT_VISIT_TABEL";

    /**
     * Holds the string returned by DirectVisitModel.getHashmap, stored and read back unchanged.
     */
    private static final String DIRECT_VISIT_TABEL_HASH_MAP_COL = "DIRECT_VISIT_TABEL_HASH_MAP_COL";

    /**
     * Holds "true" or "false" as text, written through String.valueOf on a boolean; the filtered
     * queries name this column by its literal text, so renaming the value here would break them.
     */
    private static final String DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE = "DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE";

    /**
     * Used as the row key for update and delete, so rows that share a time stamp are marked and
     * removed together.
     */
    private static final String DIRECT_VISIT_TABEL_STORED_TIME_STAMP = "DIRECT_VISIT_TABEL_STORED_TIME_STAMP";

    /**
     * Same three-column queue shape as the direct visit queue, filled by addBusinessToDatabase and
     * cleared per time stamp or wholesale.
     */
    private static final String BUSINESS_TABEL = "BUSINESS_TABEL";

    private static final String BUSINESS_TABEL_HASH_MAP_COL = "BUSINESS_TABEL_HASH_MAP_COL";

    private static final String BUSINESS_TABEL_IS_ATTEMPTED_ONCE = "BUSINESS_TABEL_IS_ATTEMPTED_ONCE";

    private static final String BUSINESS_TABEL_STORED_TIME_STAMP = "BUSINESS_TABEL_STORED_TIME_STAMP";

    /**
     * Same three-column queue shape again, filled by addMeetingStatusToDatabase.
     */
    private static final String MEETING_STATUS_TABEL = "MEETING_STATUS_TABEL";

    private static final String MEETING_STATUS_TABLE_HASH_MAP_COL = "MEETING_STATUS_TABLE_HASH_MAP_COL";

    private static final String MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE = "MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE";

    private static final String MEETING_STATUS_TABLE_STORED_TIME_STAMP = "MEETING_STATUS_TABLE_STORED_TIME_STAMP";

    /**
     * Read only by insertCheckInValue and insertCheckOutValue, which take the user id and
     * attendance id from preferences through it.
     */
    private Context context;

    public OfflineDatabase(Context context) {

        // A null cursor factory selects the default cursor type; the helper opens the file lazily
        // on the first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs when the file does not exist yet and again from onUpgrade; every statement uses IF NOT
     * EXISTS, so tables that survived an upgrade keep their rows and only dropped ones are
     * rebuilt.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS "+OFFLINE_LOC_TABEL+"("+OFFLINE_LOC_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+OFFLINE_LOC_USER_ID+
                "  TEXT,"+OFFLINE_LOC_LONGITUDE+" TEXT,"+OFFLINE_LOC_LATITUDE+" TEXT,"+OFFLINE_LOC_BATTERY_STRENGTH+
                " TEXT,"+OFFLINE_LOC_NETWORK_STRENGTH+" TEXT,"+OFFLINE_LOC_DECODED_ADDRESS+
                " TEXT,"+OFFLINE_LOC_MEETING_ID+" TEXT,"+OFFLINE_LOC_START_POINT+" TEXT,"+OFFLINE_LOC_END_POINT+" TEXT,"+OFFLINE_LOC_IS_MOCK_ENABLED+" TEXT,"+OFFLINE_LOC_TIME_STAMP+" DEFAULT CURRENT_TIMESTAMP,"+OFFLINE_LOC_USER_ACTIVITY+" TEXT,"+OFFLINE_LOC_BATTERY_TEMP+
               " TEXT,"+OFFLINE_LOC_NETWORK_TYPE+" TEXT);");

        // This first statement for the ModeOfTravel table fixes its columns, MotType included; the
        // two later statements for the same name do nothing because the table already exists by
        // then, so getAllMotList and the claim checks can filter on MotType.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+MOT_TABLE+"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MotID TEXT," +
                "MotName TEXT," +
                "MotType TEXT" +
                ");");

        // Meeting id is not unique here, so repeated addMeetingDistanceToDatabase calls for one
        // meeting leave several rows; deleteSingleMeetingDistance removes all of them.
        db.execSQL("CREATE TABLE IF NOT EXISTS MeetingDistanceTable(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MeetingDistanceMeetingID TEXT," +
                "MeetingDistance TEXT" +
                ");");

        // Full field copy of an offline direct visit; DirectVisitId is assigned by SQLite and is
        // not read back by getUserDirectVisit.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+OFFLINE_DIRECT_VISIT_TABLE+"("+"DirectVisitId INTEGER PRIMARY KEY AUTOINCREMENT,"+"DirectVisit_UserId  TEXT,"+"DirectVisit_IsMockLocation TEXT,"+
                "DirectVisit_Meeting_Date_RefNo TEXT,"+"DirectVisit_OnTime TEXT,"+"DirectVisit_InTime TEXT,"+"DirectVisit_OutTime TEXT,"+
                "DirectVisit_Status TEXT,"+"DirectVisit_ClientID TEXT,"+"DirectVisit_PurposeId TEXT,"+"DirectVisite_FullName TEXT,"+"DirectVisit_ClientLocation TEXT,"+
                "DirectVisit_ClientLat TEXT,"+"DirectVisit_ClientLng TEXT,"+"DirectVisit_Phone TEXT,"+"DirectVisit_Attachment TEXT,"+"DirectVisit_ModeOfTravel TEXT,"+
                "DirectVisit_MotId TEXT,"+"DirectVisit_Remarks TEXT,"+"DirectVisit_TravelizeRemarks TEXT,"+"DirectVisit_Latitude TEXT,"+"DirectVisit_Longitude TEXT,"+
                "DirectVisit_FollowUpDateRefNo TEXT,"+"DirectVisit_FollowUpTime TEXT,"+"DirectVisit_Location TEXT,"+"DirectVisit_EndLatitude TEXT,"+"DirectVisit_EndLongitude TEXT,"+"DirectVisit_EndLocation TEXT"+");");

        // First of three queue tables with the same shape: payload text, attempt flag text and
        // stored time stamp text.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+DIRECT_VISIT_TABEL+"("+DIRECT_VISIT_TABEL_HASH_MAP_COL+
                "  TEXT,"+DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE+"  TEXT,"+DIRECT_VISIT_TABEL_STORED_TIME_STAMP+" TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+BUSINESS_TABEL+"("+BUSINESS_TABEL_HASH_MAP_COL+
                "  TEXT,"+BUSINESS_TABEL_IS_ATTEMPTED_ONCE+"  TEXT,"+BUSINESS_TABEL_STORED_TIME_STAMP+" TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+MEETING_STATUS_TABEL+"("+MEETING_STATUS_TABLE_HASH_MAP_COL+
                "  TEXT,"+MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE+"  TEXT,"+MEETING_STATUS_TABLE_STORED_TIME_STAMP+" TEXT);");

        // Every client field except the id is text, so coordinates and status come back as strings
        // from getClientsFromDB.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+CLIENT_TABEL+"("+CLIENT_TABEL_CustomerID+
                "  INTEGER,"+CLIENT_TABEL_CustomerName+"  TEXT,"+CLIENT_TABEL_ContactPerson+"  TEXT,"+
                CLIENT_TABEL_Mobile+"  TEXT,"+CLIENT_TABEL_Landline+"  TEXT,"+CLIENT_TABEL_Location+
                "  TEXT,"+CLIENT_TABEL_EmailID+"  TEXT,"+CLIENT_TABEL_Longitude+"  TEXT,"+CLIENT_TABEL_Latitude+"  TEXT,"+CLIENT_TABEL_Status+"  TEXT,"+CLIENT_TABEL_Flag+" TEXT);");

        // Purpose ids are kept as TEXT next to an auto-assigned id column; reads parse them back
        // to int.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+PURPOSE_TABEL+"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                ""+PURPOSE_ID+"  TEXT," +
                ""+PURPOSE_NAME+" TEXT" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+MOT_TABLE+"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MotID  TEXT," +
                "MotName TEXT" +
                ");");

        // Each insertLastLocValue call appends a row, so this table keeps every stored position
        // until deleteAllLastLoc empties it.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+LAST_LOC_TABLE+"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Last_Latitude  TEXT," +
                "Last_Longitude  TEXT," +
                "Last_Location TEXT" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+OFFLINE_KM_READING_TABLE+"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                ""+OFFLINE_KMR_USER_ID+" TEXT,"+OFFLINE_KMR_TYPE+" TEXT,"+OFFLINE_KMR_TRAVELLED+" TEXT,"+OFFLINE_KMR_ONDATE+" TEXT,"+OFFLINE_KMR_ATTACHMENT+" TEXT"+
                ");");

        // A single type column; rows are appended by addLastCheckOutDetails and all removed by
        // deleteAllLastCheckOuts.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+LAST_CHECK_OUT_TABLE+"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT"+
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+OFFLINE_CHECK_IN_TABLE+"("+"CheckInId INTEGER PRIMARY KEY AUTOINCREMENT,"+"CheckInRefNo  TEXT,"+"CheckIn_UserId  TEXT,"+
                "CheckIn_Latitude  TEXT,"+"CheckIn_Longitude TEXT,"+"CheckIn_Location TEXT,"+"CheckIn_MockLocEnabled TEXT"+");");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+OFFLINE_CHECK_OUT_TABLE+"("+"CheckOutId INTEGER PRIMARY KEY AUTOINCREMENT,"+"CheckOut_UserId  TEXT,"+
                "CheckOut_Latitude  TEXT,"+"CheckOut_Longitude TEXT,"+"CheckOut_Location  TEXT,"+"Attendence_Id  TEXT,"+"Check_out_Ref_No  TEXT,"+
                "CheckOut_FromDate_RefNo TEXT,"+"CheckOut_MockLocEnabled  TEXT"+");");

        // Among this class's methods only getClaimCountFromDb reads this table, filtering on Date
        // and SyncStatus text.
        db.execSQL("CREATE TABLE IF NOT EXISTS Claims" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,UserId TEXT,MOTId TEXT,Rate TEXT,LocalAttachments TEXT" +
                ",TravelMotId TEXT,TravelAmount TEXT,TravelAttachments TEXT,FoodAmount TEXT,FoodAttachments TEXT" +
                ",HotelAmount TEXT,HotelAttachments TEXT,Date TEXT,SyncStatus TEXT,Ref TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS ClaimModeOfTravel(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MotID TEXT," +
                "MotName TEXT," +
                "MotType TEXT" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+MOT_TABLE+"(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "MotID TEXT," +
                "MotName TEXT," +
                "MotType TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops five tables and no others. Upgrading from version 1 to 2 therefore empties
        // location samples, check-ins, check-outs, last locations and offline direct visits, while
        // clients, purposes, modes of travel, queues and claims keep their rows.
        db.execSQL("DROP TABLE IF EXISTS "+OFFLINE_LOC_TABEL);
        db.execSQL("DROP TABLE IF EXISTS "+OFFLINE_CHECK_IN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+OFFLINE_CHECK_OUT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+LAST_LOC_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+OFFLINE_DIRECT_VISIT_TABLE);
        // Rebuilds the dropped tables; the IF NOT EXISTS clauses leave the kept tables and their
        // data untouched.
        onCreate(db);
    }

    /**
     * Walks every purpose row in query order and parses the stored id text to int.
     * addPurposeToDatabase stores id 7 as "7", which parses back to 7; a stored value that is not
     * a number makes parseInt throw. An empty table returns an empty list.
     */
    public ArrayList<PurposeList> getPurposeFromDB(){
        ArrayList<PurposeList> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+PURPOSE_TABEL,null);
        if(c.moveToFirst()){
            do {
                arrayList.add((new PurposeList(Integer.parseInt(c.getString(c.getColumnIndex(PURPOSE_ID))),
                        c.getString(c.getColumnIndex(PURPOSE_NAME)))));
            }while (c.moveToNext());
        }
        c.close();
        return arrayList;
    }

    /**
     * Same read pattern as getPurposeFromDB for the outsource mode-of-travel rows, with the id
     * parsed from text to int and an empty list when no rows exist.
     */
    public ArrayList<OutsourceMotDataModel> getOutSourceMOTListFromDB(){
        ArrayList<OutsourceMotDataModel> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OutSource_MOT_TABEL,null);
        if(c.moveToFirst()){
            do {
                arrayList.add((new OutsourceMotDataModel(Integer.parseInt(c.getString(c.getColumnIndex(OSMOT_ID))),
                        c.getString(c.getColumnIndex(OSMOT_NAME)))));
            }while (c.moveToNext());
        }
        c.close();
        return arrayList;
    }

    /**
     * Builds one CustomerDataModel per row, passing columns to the constructor in schema order.
     * The id column is INTEGER, so getString yields digits such as "42" that parseInt turns back
     * into 42.
     */
    public ArrayList<CustomerDataModel> getClientsFromDB(){
        ArrayList<CustomerDataModel> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+CLIENT_TABEL,null);
        if(c.moveToFirst()){
            do {
                arrayList.add((new CustomerDataModel(Integer.parseInt(c.getString(c.getColumnIndex(CLIENT_TABEL_CustomerID))),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_CustomerName)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_ContactPerson)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_Mobile)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_Landline)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_Location)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_EmailID)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_Longitude)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_Latitude)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_Status)),
                        c.getString(c.getColumnIndex(CLIENT_TABEL_Flag)))));
            }while (c.moveToNext());
        }
        c.close();
        return arrayList;
    }

    /**
     * Counts by loading the full result set and reading its size; 0 when the table is empty.
     */
    public int getPurposesFromDBCount(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+PURPOSE_TABEL,null);
        int count=c.getCount();
        c.close();
        return count;
    }

    public int getClientsFromDBCount(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+CLIENT_TABEL,null);
        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Inserts one mode-of-travel row with no duplicate check and returns the new row id cast to
     * int, or -1 when insert reports failure. Callers can use isNewClaimMOTAlreadyPresent first to
     * avoid repeats.
     */
    public int addnNewMotDetails(String motName,String motId,String MotType){
        int count=-1;
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("MotID",motId);
        contentValues.put("MotName",motName);
        contentValues.put("MotType",MotType);
        count= (int) db.insert("ModeOfTravel",null,contentValues);
        return  count;
    }

    /**
     * Same insert as addnNewMotDetails, returning the new row id or -1 on failure.
     */
    public int addMotDetails(String motName,String motId,String MotType){
        int count=-1;
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("MotID",motId);
        contentValues.put("MotName",motName);
        contentValues.put("MotType",MotType);
        count= (int) db.insert("ModeOfTravel",null,contentValues);
        return  count;
    }

    /**
     * Matches every row with this MotID whatever its MotType and leaves MotType as it was. The id
     * is written as ""+id and matched with String.valueOf, so id 4 is "4" on both sides. Returns
     * true whether or not any row changed.
     */
    public boolean updateMotDetails(ModeOfTravelDataModel modeOfTravelDataModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("MotID", ""+modeOfTravelDataModel.getMotId());
        contentValues.put("MotName",modeOfTravelDataModel.getModeOfTravel());
        db.update("ModeOfTravel",contentValues,"MotID=?",new String[]{String.valueOf(modeOfTravelDataModel.getMotId())});
        return true;
    }

    /**
     * Matches on MotID and MotType together and writes those same two values back, so in effect
     * only MotName changes. With rows ("3","Local") and ("3","Travel"), a call with id "3" and
     * type "Local" renames only the first. Always returns true.
     */
    public boolean updateNewMOTDetails(String motName,String motId,String MotType){

        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("MotID",motId);
        contentValues.put("MotName",motName);
        contentValues.put("MotType",MotType);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("MotID");
        whereClause.append(" = ? AND ");
        whereClause.append("MotType" + " = ?");

        db.update("ModeOfTravel",contentValues, whereClause.toString(),
                new String[]{String.valueOf(motId), String.valueOf(MotType)});
        return true;
    }

    /**
     * Same two-key update as updateNewMOTDetails; returns true even when no row matched.
     */
    public boolean updateMOTDetails(String motName,String motId,String MotType){

        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("MotID",motId);
        contentValues.put("MotName",motName);
        contentValues.put("MotType",MotType);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("MotID");
        whereClause.append(" = ? AND ");
        whereClause.append("MotType" + " = ?");

        db.update("ModeOfTravel",contentValues, whereClause.toString(),
                new String[]{String.valueOf(motId), String.valueOf(MotType)});
        return true;
    }

    /**
     * Rewrites every client column except the id, not only the coordinates and location. The id is
     * bound as text, and the column's INTEGER affinity converts "42" to 42 so it matches. Always
     * returns true.
     */
    public boolean updateClientsLatLngAndLoc(CustomerDataModel customerDataModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(CLIENT_TABEL_CustomerName,customerDataModel.getCustomerName());
        contentValues.put(CLIENT_TABEL_ContactPerson,customerDataModel.getContactperson());
        contentValues.put(CLIENT_TABEL_Mobile,customerDataModel.getMobile());
        contentValues.put(CLIENT_TABEL_Landline,customerDataModel.getLandline());
        contentValues.put(CLIENT_TABEL_Location,customerDataModel.getLocation());
        contentValues.put(CLIENT_TABEL_EmailID,customerDataModel.getEmail());
        contentValues.put(CLIENT_TABEL_Longitude,customerDataModel.getLongitude());
        contentValues.put(CLIENT_TABEL_Latitude,customerDataModel.getLatitude());
        contentValues.put(CLIENT_TABEL_Status,customerDataModel.getStatus());
        contentValues.put(CLIENT_TABEL_Flag,customerDataModel.getFlag());
        db.update(CLIENT_TABEL,contentValues,CLIENT_TABEL_CustomerID+"=?",new String[]{String.valueOf(customerDataModel.getCustomerID())});
        return true;
    }

    /**
     * Rewrites name and id for rows whose PurposeId text equals the given id; returns true even if
     * nothing matched.
     */
    public boolean updatePurposeDetails(PurposeList purposeList){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(PURPOSE_ID, ""+purposeList.getPurposeID());
        contentValues.put(PURPOSE_NAME,purposeList.getPurpose());
        db.update(PURPOSE_TABEL,contentValues,PURPOSE_ID+"=?",new String[]{String.valueOf(purposeList.getPurposeID())});
        return true;
    }

    /**
     * Same pattern as updatePurposeDetails for an outsource mode of travel, keyed on its id text.
     */
    public boolean updateOutSourceMOTDetails(OsMotDetailedList osMotDetailedList){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(OSMOT_ID, ""+osMotDetailedList.getMotid());
        contentValues.put(OSMOT_NAME,osMotDetailedList.getMotname());
        db.update(OutSource_MOT_TABEL,contentValues,OSMOT_ID+"=?",new String[]{String.valueOf(osMotDetailedList.getMotid())});
        return true;
    }

    /**
     * Appends without checking for an existing id; isPurposeAlreadyPresent lets callers avoid a
     * second row with the same id.
     */
    public void addPurposeToDatabase(PurposeList purposeList){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(PURPOSE_ID, ""+purposeList.getPurposeID());
        contentValues.put(PURPOSE_NAME,purposeList.getPurpose());
       db.insert(PURPOSE_TABEL,null,contentValues);
    }

    /**
     * Appends a client row with its id as the INTEGER column; nothing here prevents a second row
     * for the same customer id.
     */
    public void addClientToDatabase(CustomerDataModel customerDataModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(CLIENT_TABEL_CustomerID, customerDataModel.getCustomerID());
        contentValues.put(CLIENT_TABEL_CustomerName,customerDataModel.getCustomerName());
        contentValues.put(CLIENT_TABEL_ContactPerson,customerDataModel.getContactperson());
        contentValues.put(CLIENT_TABEL_Mobile,customerDataModel.getMobile());
        contentValues.put(CLIENT_TABEL_Landline,customerDataModel.getLandline());
        contentValues.put(CLIENT_TABEL_Location,customerDataModel.getLocation());
        contentValues.put(CLIENT_TABEL_EmailID,customerDataModel.getEmail());
        contentValues.put(CLIENT_TABEL_Longitude,customerDataModel.getLongitude());
        contentValues.put(CLIENT_TABEL_Latitude,String.valueOf(customerDataModel.getLatitude()));
        contentValues.put(CLIENT_TABEL_Status,customerDataModel.getStatus());
        contentValues.put(CLIENT_TABEL_Flag,customerDataModel.getFlag());
        db.insert(CLIENT_TABEL,null,contentValues);
    }

    /**
     * Sets no MotType, so the row is seen by getMotsListFromDB and the unfiltered counts but never
     * by getAllMotList or getMotCountFromDb, because a NULL type never equals the bound value.
     */
    public void addMotToDatabase(ModeOfTravelDataModel modeOfTravelDataModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("MotID", ""+modeOfTravelDataModel.getMotId());
        contentValues.put("MotName",modeOfTravelDataModel.getModeOfTravel());
        db.insert(MOT_TABLE,null,contentValues);
    }

    /**
     * Appends an outsource mode-of-travel row with its id stored as text, without a duplicate
     * check.
     */
    public void addOutSourceMOTToDatabase(OsMotDetailedList osMotDetailedList){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(OSMOT_ID, ""+osMotDetailedList.getMotid());
        contentValues.put(OSMOT_NAME,osMotDetailedList.getMotname());
        db.insert(OutSource_MOT_TABEL,null,contentValues);
    }

    /**
     * Returns rows of every MotType, parsing MotID text to int; a MotID that is not a number makes
     * parseInt throw.
     */
    public ArrayList<ModeOfTravelDataModel> getMotsListFromDB(){
        ArrayList<ModeOfTravelDataModel> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+MOT_TABLE,null);
        if(c.moveToFirst()){
            do {
                arrayList.add((new ModeOfTravelDataModel(Integer.parseInt(c.getString(c.getColumnIndex("MotID"))),
                        c.getString(c.getColumnIndex("MotName")))));
            }while (c.moveToNext());
        }
        c.close();
        return arrayList;
    }

    /**
     * Only rows whose MotType text equals the argument are returned, with ids kept as strings; an
     * unmatched type yields an empty list.
     */
    public ArrayList<MotData> getAllMotList(String MotType){
        ArrayList<MotData> arrayList=new ArrayList<>();

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor= db.rawQuery("SELECT * FROM "+MOT_TABLE+" where MotType=?" ,new String[]{MotType});

        if (cursor.moveToFirst()) {
            do {
                MotData motData=new MotData();
                motData.setMotId(cursor.getString(cursor.getColumnIndex("MotID")));
                motData.setMotName(cursor.getString(cursor.getColumnIndex("MotName")));

                arrayList.add(motData);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    /**
     * Appends one row per call; nothing here limits how many accumulate before
     * deleteAllLastCheckOuts.
     */
    public void addLastCheckOutDetails(String type){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("type", type);
        db.insert(LAST_CHECK_OUT_TABLE,null,contentValues);
    }

    /**
     * Empties the table and then closes the database; later calls in this class obtain it again
     * through the helper.
     */
    public void deleteAllLastCheckOuts(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(LAST_CHECK_OUT_TABLE,null,null);
        db.close();
    }

    /**
     * Counts pending offline check-ins; 0 once deleteAllCheckIn has run.
     */
    public int getCheckInCountFromDb(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_CHECK_IN_TABLE,null);
        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Counts pending offline check-outs; 0 once deleteAllCheckOut has run.
     */
    public int getCheckOutCountFromDb(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_CHECK_OUT_TABLE,null);
        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * An empty date counts claims of every date that carry the given SyncStatus; a non-empty date
     * also requires Date to equal it exactly as text. A null date makes isEmpty throw before any
     * query runs.
     */
    public int getClaimCountFromDb(String date,String syncStatus){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c;

        String SELECT_QUERY;

        if (date.isEmpty()) {
            SELECT_QUERY = "SELECT * FROM Claims where SyncStatus=?";
            c = db.rawQuery(SELECT_QUERY, new String[]{syncStatus});
        }else {
            SELECT_QUERY = "SELECT * FROM Claims where Date=? AND SyncStatus=?";
            c = db.rawQuery(SELECT_QUERY, new String[]{date,syncStatus});
        }

        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns the distance text of the first matching row, or the literal "not found" when no row
     * matches, so callers must compare against that string instead of checking for null.
     */
    public String getSingleMeetingDistance(String meetingId){
       SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor= db.query("MeetingDistanceTable", null, "MeetingDistanceMeetingID=?",new String[]{meetingId}, null, null, null);
        if (cursor.moveToFirst()){
            String distance = cursor.getString(cursor.getColumnIndex("MeetingDistance"));
            cursor.close();
            return distance;
        }else {
            cursor.close();
            return "not found";
        }
    }

    /**
     * Removes every row for this meeting id, including duplicates left by repeated adds.
     */
    public void deleteSingleMeetingDistance(String meetingId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM MeetingDistanceTable WHERE MeetingDistanceMeetingID= ?", new Object[]{meetingId});
    }

    /**
     * Appends without replacing an existing row for the meeting; deleting first keeps a single row
     * per meeting.
     */
    public void addMeetingDistanceToDatabase(String meetingId,String meetingDist){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("MeetingDistanceMeetingID",meetingId);
        contentValues.put("MeetingDistance",meetingDist);
        db.insert("MeetingDistanceTable", null, contentValues);
    }

    /**
     * Queues a direct visit payload with its attempt flag as "true" or "false" text and its time
     * stamp as text, which later update and delete calls match on.
     */
    public void addDirectvisitToDatabase(DirectVisitModel directVisitModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(DIRECT_VISIT_TABEL_HASH_MAP_COL, directVisitModel.getHashmap());
        contentValues.put(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE,String.valueOf(directVisitModel.isAleredyAttempted()));
        contentValues.put(DIRECT_VISIT_TABEL_STORED_TIME_STAMP,String.valueOf(directVisitModel.getStoredTimeStamp()));
        db.insert(DIRECT_VISIT_TABEL,null,contentValues);
    }

    /**
     * Queues a business payload in the same shape, reusing DirectVisitModel as the carrier.
     */
    public void addBusinessToDatabase(DirectVisitModel directVisitModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(BUSINESS_TABEL_HASH_MAP_COL, directVisitModel.getHashmap());
        contentValues.put(BUSINESS_TABEL_IS_ATTEMPTED_ONCE,String.valueOf(directVisitModel.isAleredyAttempted()));
        contentValues.put(BUSINESS_TABEL_STORED_TIME_STAMP,String.valueOf(directVisitModel.getStoredTimeStamp()));
        db.insert(BUSINESS_TABEL,null,contentValues);
    }

    /**
     * Queues a meeting status payload in the same shape.
     */
    public void addMeetingStatusToDatabase(DirectVisitModel directVisitModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(MEETING_STATUS_TABLE_HASH_MAP_COL, directVisitModel.getHashmap());
        contentValues.put(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE,String.valueOf(directVisitModel.isAleredyAttempted()));
        contentValues.put(MEETING_STATUS_TABLE_STORED_TIME_STAMP,String.valueOf(directVisitModel.getStoredTimeStamp()));
        db.insert(MEETING_STATUS_TABEL,null,contentValues);
    }

    public void deleteAllPurposes(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(PURPOSE_TABEL,null,null);
    }

    /**
     * The int id is inlined inside quotes; the INTEGER affinity of the column turns '42' into 42,
     * so the row stored for 42 matches and is removed.
     */
    public void deleteSingleClient(int customerId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+CLIENT_TABEL+" WHERE "+CLIENT_TABEL_CustomerID+"= '" + customerId + "'");
    }

    public void deleteAllClients(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(CLIENT_TABEL,null,null);
    }

    /**
     * Removes every queued direct visit whose stored time stamp text matches, bound as a
     * parameter.
     */
    public void deleteDirectVisitBasedOnTimeStamp(String storedTimeStamp){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DELETE FROM "+DIRECT_VISIT_TABEL+" WHERE "+DIRECT_VISIT_TABEL_STORED_TIME_STAMP+"= ?", new Object[]{storedTimeStamp});
    }

    /**
     * Flips the flag to "true" for every row with this time stamp, which drops it from the
     * attemptedOnce=false reads. Always returns true.
     */
    public boolean updateDirectVisitIsAttemptedOnce(String storedTimeStamp){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE, "true");
        db.update(DIRECT_VISIT_TABEL,contentValues,DIRECT_VISIT_TABEL_STORED_TIME_STAMP+"=?",new String[]{storedTimeStamp});
        return true;
    }

    public void deleteAllDirectVisit(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(DIRECT_VISIT_TABEL,null,null);
    }

    public void deleteBusinessBasedOnTimeStamp(String storedTimeStamp){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DELETE FROM "+BUSINESS_TABEL+" WHERE "+BUSINESS_TABEL_STORED_TIME_STAMP+"= ?", new Object[]{storedTimeStamp});
    }

    public boolean updateBusinessIsAttemptedOnce(String storedTimeStamp){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(BUSINESS_TABEL_IS_ATTEMPTED_ONCE, "true");
        db.update(BUSINESS_TABEL,contentValues,BUSINESS_TABEL_STORED_TIME_STAMP+"=?",new String[]{storedTimeStamp});
        return true;
    }

    /**
     * Empties the business queue, whatever the attempt flags of its rows.
     */
    public void deleteAllBusinessVisit(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(BUSINESS_TABEL,null,null);
    }

    public void deleteMeetingStatusBasedOnTimeStamp(String storedTimeStamp){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DELETE FROM "+MEETING_STATUS_TABEL+" WHERE "+MEETING_STATUS_TABLE_STORED_TIME_STAMP+"= ?", new Object[]{storedTimeStamp});
    }

    /**
     * Marks meeting status rows with this time stamp as attempted; always returns true.
     */
    public boolean updateMeetingIsAttemptedOnce(String storedTimeStamp){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE, "true");
        db.update(MEETING_STATUS_TABEL,contentValues,MEETING_STATUS_TABLE_STORED_TIME_STAMP+"=?",new String[]{storedTimeStamp});
        return true;
    }

    public void deleteAllMeetingStatus(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(MEETING_STATUS_TABEL,null,null);
    }

    /**
     * true counts every row, false counts only rows whose flag text is "false". With three rows,
     * one of them marked by updateDirectVisitIsAttemptedOnce, true gives 3 and false gives 2.
     */
    public int getDirectVisitCount(boolean attemptedOnce){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c;

        String SELECT_QUERY;


        if (attemptedOnce==true) {
            SELECT_QUERY = "SELECT * FROM "+DIRECT_VISIT_TABEL;
            c = db.rawQuery(SELECT_QUERY, null);
        }else {
            SELECT_QUERY = "SELECT * FROM "+DIRECT_VISIT_TABEL+" where DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE = ?";
            c = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(attemptedOnce)});
        }

        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Same selection rule as getDirectVisitCount, applied to the meeting status queue.
     */
    public int getMeetingStatusCount(boolean attemptedOnce){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c;

        String SELECT_QUERY;


        if (attemptedOnce==true) {
            SELECT_QUERY = "SELECT * FROM "+MEETING_STATUS_TABEL;
            c = db.rawQuery(SELECT_QUERY, null);
        }else {
            SELECT_QUERY = "SELECT * FROM "+MEETING_STATUS_TABEL+" where MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE = ?";
            c = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(attemptedOnce)});
        }

        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Same selection rule as getDirectVisitCount, applied to the business queue.
     */
    public int getBusinessCount(boolean attemptedOnce){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c;

        String SELECT_QUERY;


        if (attemptedOnce==true) {
            SELECT_QUERY = "SELECT * FROM "+BUSINESS_TABEL;
            c = db.rawQuery(SELECT_QUERY, null);
        }else {
            SELECT_QUERY = "SELECT * FROM "+BUSINESS_TABEL+" where BUSINESS_TABEL_IS_ATTEMPTED_ONCE = ?";
            c = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(attemptedOnce)});
        }

        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * true returns every queued row and false only the unattempted ones. Boolean.parseBoolean
     * reads "true", in any case, as true and any other text or null as false.
     */
    public ArrayList<DirectVisitModel> getDirectVisitsFromDB(boolean attemptedOnce){
        ArrayList<DirectVisitModel> directVisitModels=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c;
        String SELECT_QUERY;
        if (attemptedOnce==true) {
            SELECT_QUERY = "SELECT * FROM "+DIRECT_VISIT_TABEL;
            c = db.rawQuery(SELECT_QUERY, null);
        }else {
            SELECT_QUERY = "SELECT * FROM "+DIRECT_VISIT_TABEL+" where DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE = ?";
            c = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(attemptedOnce)});
        }
        if(c.moveToFirst()){
            do {
                directVisitModels.add(new DirectVisitModel(c.getString(c.getColumnIndex(DIRECT_VISIT_TABEL_HASH_MAP_COL)),
                        Boolean.parseBoolean(c.getString(c.getColumnIndex(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE))),
                        c.getString(c.getColumnIndex(DIRECT_VISIT_TABEL_STORED_TIME_STAMP))));
            }while (c.moveToNext());
        }
        c.close();
        return directVisitModels;
    }

    /**
     * Same selection and mapping as getDirectVisitsFromDB, over the business queue.
     */
    public ArrayList<DirectVisitModel> getBusinessFromDB(boolean attemptedOnce){
        ArrayList<DirectVisitModel> directVisitModels=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c;
        String SELECT_QUERY;
        if (attemptedOnce==true) {
            SELECT_QUERY = "SELECT * FROM "+BUSINESS_TABEL;
            c = db.rawQuery(SELECT_QUERY, null);
        }else {
            SELECT_QUERY = "SELECT * FROM "+BUSINESS_TABEL+" where BUSINESS_TABEL_IS_ATTEMPTED_ONCE = ?";
            c = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(attemptedOnce)});
        }
        if(c.moveToFirst()){
            do {
                directVisitModels.add(new DirectVisitModel(c.getString(c.getColumnIndex(BUSINESS_TABEL_HASH_MAP_COL)),
                        Boolean.parseBoolean(c.getString(c.getColumnIndex(BUSINESS_TABEL_IS_ATTEMPTED_ONCE))),
                        c.getString(c.getColumnIndex(BUSINESS_TABEL_STORED_TIME_STAMP))));
            }while (c.moveToNext());
        }
        c.close();
        return directVisitModels;
    }
    /**
     * Same selection and mapping as getDirectVisitsFromDB, over the meeting status queue.
     */
    public ArrayList<DirectVisitModel> getMeetingStatusFromDB(boolean attemptedOnce){
        ArrayList<DirectVisitModel> directVisitModels=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c;
        String SELECT_QUERY;
        if (attemptedOnce==true) {
            SELECT_QUERY = "SELECT * FROM "+MEETING_STATUS_TABEL;
            c = db.rawQuery(SELECT_QUERY, null);
        }else {
            SELECT_QUERY = "SELECT * FROM "+MEETING_STATUS_TABEL+" where MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE = ?";
            c = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(attemptedOnce)});
        }
        if(c.moveToFirst()){
            do {
                directVisitModels.add(new DirectVisitModel(c.getString(c.getColumnIndex(MEETING_STATUS_TABLE_HASH_MAP_COL)),
                        Boolean.parseBoolean(c.getString(c.getColumnIndex(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE))),
                        c.getString(c.getColumnIndex(MEETING_STATUS_TABLE_STORED_TIME_STAMP))));
            }while (c.moveToNext());
        }
        c.close();
        return directVisitModels;
    }

    /**
     * Counts every ModeOfTravel row regardless of MotType; the claim checks use it to skip the
     * query when the table is empty.
     */
    public int MOTDetailsCount() {
        SQLiteDatabase db1 = getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT * FROM " + MOT_TABLE, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Same full-table count as MOTDetailsCount.
     */
    public int NewMOTDetailsCount() {
        SQLiteDatabase db1 = getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT * FROM " + MOT_TABLE, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts only rows whose MotType text equals the argument; rows added without a type are never
     * counted.
     */
    public int getMotCountFromDb(String motType){

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+MOT_TABLE+" where MotType=?",new String[]{motType});
        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Looks the client up by customer id, not by name; true when at least one row has that id.
     */
    public boolean isClientNameAlreadyPresent(int customerId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + CLIENT_TABEL + " WHERE "
                + CLIENT_TABEL_CustomerID + " = " + customerId, null);
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }

    /**
     * PurposeId is a TEXT column, so the integer literal takes text affinity: 7 is compared as "7"
     * and matches the value addPurposeToDatabase stored.
     */
    public boolean isPurposeAlreadyPresent(int purposeId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + PURPOSE_TABEL + " WHERE "
                + PURPOSE_ID + " = " + purposeId, null);
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }

    /**
     * Inlines the id as an integer literal; true when at least one outsource row matches.
     */
    public boolean isOutSourceMOTAlreadyPresent(int motId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + OutSource_MOT_TABEL + " WHERE " + OSMOT_ID + " = " + motId, null);
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }

    public int getMotFromDBCount() {
        SQLiteDatabase db1 = getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT * FROM " + MOT_TABLE, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * MotID is TEXT, so the literal id is compared as text; matches rows of any MotType.
     */
    public boolean isMotAlreadyPresent(int motId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + MOT_TABLE + " WHERE MotID = " + motId, null);
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }

    /**
     * Returns false at once when the table is empty, true when a row matches both id and type, and
     * false when none does. An exception from the query is caught, leaving the false it started
     * with.
     */
    public boolean isNewClaimMOTAlreadyPresent(String motId, String motType) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        int count;
        boolean temp = false;
        int motCount = MOTDetailsCount();
        if (motCount > 0) {
            try {
                cursor = db.rawQuery("SELECT * FROM " + MOT_TABLE + " WHERE MotID = ? AND MotType = ?",
                        new String[]{String.valueOf(motId), String.valueOf(motType)});
                count = cursor.getCount();
                cursor.close();
                if (count != 0) {
                    temp = true;
                } else {
                    temp = false;
                }
            } catch (Exception e) {

            }
        } else {
            temp = false;
        }
        return temp;
    }

    /**
     * Same two-key lookup and empty-table shortcut as isNewClaimMOTAlreadyPresent.
     */
    public boolean isClaimMOTAlreadyPresent(String motId, String motType) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        int count;
        boolean temp = false;
        int motCount = MOTDetailsCount();
        if (motCount > 0) {
            try {
                cursor = db.rawQuery("SELECT * FROM " + MOT_TABLE + " WHERE MotID = ? AND MotType = ?",
                        new String[]{String.valueOf(motId), String.valueOf(motType)});
                count = cursor.getCount();
                cursor.close();
                if (count != 0) {
                    temp = true;
                } else {
                    temp = false;
                }
            } catch (Exception e) {

            }
        } else {
            temp = false;
        }
        return temp;
    }


    /**
     * Clears the full-field offline direct visit table, which is separate from the direct visit
     * payload queue that deleteAllDirectVisit clears.
     */
    public void deleteAllVisits(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(OFFLINE_DIRECT_VISIT_TABLE,null,null);
    }

    /**
     * Removes every location sample, including any stored after the last upload;
     * deleteLocFromDbUpTo removes only the older ones.
     */
    public void deleteAllLocFromDb(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(OFFLINE_LOC_TABEL,null,null);
    }

    /** The id of the newest stored location row, or 0 when there is none. */
    public int getLastUserLocId(){
        SQLiteDatabase db=this.getReadableDatabase();
        // An aggregate without GROUP BY returns one row even for an empty table, so moveToFirst
        // succeeds and the empty case is read through getInt on a NULL MAX value.
        Cursor c=db.rawQuery("SELECT MAX("+OFFLINE_LOC_ID+") FROM "+OFFLINE_LOC_TABEL,null);
        int id=c.moveToFirst()?c.getInt(0):0;
        c.close();
        return id;
    }

    /** Deletes the location rows up to this id: those that were sent, not ones stored since. */
    public void deleteLocFromDbUpTo(int lastId){
        SQLiteDatabase db=this.getWritableDatabase();
        // With samples 1 to 5 sent and sample 6 stored during the upload, a lastId of 5 deletes
        // rows 1 to 5 and keeps 6; AUTOINCREMENT keeps new ids above any id already used.
        db.delete(OFFLINE_LOC_TABEL,OFFLINE_LOC_ID+"<=?",new String[]{String.valueOf(lastId)});
    }

    /**
     * Logs the number of deleted rows to standard output, then closes the database.
     */
    public void deleteAllCheckOut(){
        SQLiteDatabase db=this.getWritableDatabase();
        int deleted=db.delete(OFFLINE_CHECK_OUT_TABLE,null,null);
        System.out.println("---------------bbbbbbbbbbbbbb----deleteAllCheckOut------------"+deleted);
        db.close();
    }

    /**
     * Same as deleteAllCheckOut for the check-in table: delete, log count, close.
     */
    public void deleteAllCheckIn(){
        SQLiteDatabase db=this.getWritableDatabase();
       int deleted= db.delete(OFFLINE_CHECK_IN_TABLE,null,null);
        System.out.println("---------------aaaaaaaaaaaaaa----deleteAllCheckIn------------"+deleted);

        db.close();
    }

    /**
     * Empties the kilometre reading table; its rows carry no id to remove them one by one.
     */
    public void deleteAllKmReading(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(OFFLINE_KM_READING_TABLE,null,null);
    }

    /**
     * Counts stored kilometre readings by loading the full result set.
     */
    public int getKmReadingCount(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_KM_READING_TABLE,null);
        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Clears the table with a raw DELETE statement instead of db.delete, then closes the database.
     */
    public void deleteAllLastLoc(){
        SQLiteDatabase db=this.getWritableDatabase();
        String deleteAllLastLoc="delete from "+LAST_LOC_TABLE;
        db.execSQL(deleteAllLastLoc);
        db.close();
    }

    /**
     * Removes every ModeOfTravel row of every type; deleteAllMot does the same.
     */
    public void deleteAllMots(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(MOT_TABLE,null,null);
    }

    public void deleteAllMot() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MOT_TABLE, null, null);
    }

    /**
     * Clears the payload queues, offline visits, location samples, clients, last check-outs,
     * purposes and modes of travel. Check-ins, check-outs, kilometre readings, last locations,
     * meeting distances and claims keep their rows. deleteAllLastCheckOuts closes the database
     * partway through, so the remaining calls reopen it through getWritableDatabase.
     */
    public void deleteAllAtTheTimeOfLogout(){
        deleteAllBusinessVisit();
        deleteAllDirectVisit();
        deleteAllVisits();
        deleteAllMeetingStatus();
        deleteAllLocFromDb();
        deleteAllClients();
        deleteAllLastCheckOuts();
        deleteAllPurposes();
        deleteAllMots();
    }

    /**
     * Appends one sample; OFFLINE_LOC_ID is assigned by SQLite, and the time stamp is put
     * explicitly, so the column default is not used.
     */
    public void addUserLocToDbWhenUserisOffline(UserLocDataModel userLocDataModel){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(OFFLINE_LOC_USER_ID, userLocDataModel.getUserId());
        contentValues.put(OFFLINE_LOC_LONGITUDE, userLocDataModel.getLongitude());
        contentValues.put(OFFLINE_LOC_LATITUDE, userLocDataModel.getLatitude());
        contentValues.put(OFFLINE_LOC_BATTERY_STRENGTH, userLocDataModel.getBatteryStrength());
        contentValues.put(OFFLINE_LOC_NETWORK_STRENGTH, userLocDataModel.getMobileNetwork());
        contentValues.put(OFFLINE_LOC_DECODED_ADDRESS, userLocDataModel.getLocation());
        contentValues.put(OFFLINE_LOC_MEETING_ID, userLocDataModel.getMeetingID());
        contentValues.put(OFFLINE_LOC_START_POINT, userLocDataModel.getStartPoint());
        contentValues.put(OFFLINE_LOC_END_POINT, userLocDataModel.getEndPoint());
        contentValues.put(OFFLINE_LOC_IS_MOCK_ENABLED,userLocDataModel.getMockLocation());
        contentValues.put(OFFLINE_LOC_TIME_STAMP, userLocDataModel.getUnixTimeStamp());
        contentValues.put(OFFLINE_LOC_USER_ACTIVITY, userLocDataModel.getUserActivity());
        contentValues.put(OFFLINE_LOC_BATTERY_TEMP, userLocDataModel.getBatteryTemp());
        contentValues.put(OFFLINE_LOC_NETWORK_TYPE, userLocDataModel.getNetworkType());
        db.insert(OFFLINE_LOC_TABEL,null,contentValues);
    }

    /**
     * Counts stored location samples by loading all rows; 0 when the table is empty.
     */
    public int getUserLocCount(){
         ArrayList<UserLocDataModel> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_LOC_TABEL,null);
        int count=c.getCount();
        c.close();
         return count;
    }

    /**
     * Returns every stored sample in query order. The constructor takes the time stamp last, after
     * the network type, unlike the order used at insert time. OFFLINE_LOC_ID is not read;
     * getLastUserLocId supplies it for partial deletes.
     */
    public ArrayList<UserLocDataModel> getUserLocFromDb(){
        ArrayList<UserLocDataModel> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_LOC_TABEL,null);
        if(c.moveToFirst()){
            do {
                arrayList.add((new UserLocDataModel(c.getString(c.getColumnIndex(OFFLINE_LOC_USER_ID)),c.getString(c.getColumnIndex(OFFLINE_LOC_LONGITUDE)),c.getString(c.getColumnIndex(OFFLINE_LOC_LATITUDE)),
                         c.getString(c.getColumnIndex(OFFLINE_LOC_BATTERY_STRENGTH)), c.getString(c.getColumnIndex(OFFLINE_LOC_NETWORK_STRENGTH)),c.getString(c.getColumnIndex(OFFLINE_LOC_DECODED_ADDRESS)),
                         c.getString(c.getColumnIndex(OFFLINE_LOC_MEETING_ID)),  c.getString(c.getColumnIndex(OFFLINE_LOC_START_POINT)),c.getString(c.getColumnIndex(OFFLINE_LOC_END_POINT)),
                         c.getString(c.getColumnIndex(OFFLINE_LOC_IS_MOCK_ENABLED)), c.getString(c.getColumnIndex(OFFLINE_LOC_USER_ACTIVITY)),c.getString(c.getColumnIndex(OFFLINE_LOC_BATTERY_TEMP)),                     c.getString(c.getColumnIndex(OFFLINE_LOC_NETWORK_TYPE)), c.getString(c.getColumnIndex(OFFLINE_LOC_TIME_STAMP)))));
            }while (c.moveToNext());
        }
        c.close();
        return arrayList;
    }

    // Returns the new row id, or -1 when there is no user id or the insert throws.
    public int insertOfflineDirectVisitValue(OfflineDirectVisitModel offlineDirectVisitModel) {
        // Stays -1 unless the insert runs and succeeds; insert itself also returns -1 on failure.
        int count = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("DirectVisit_IsMockLocation", offlineDirectVisitModel.getIsMockLocation());
        contentValues.put("DirectVisit_UserId", offlineDirectVisitModel.getUserId());
        contentValues.put("DirectVisit_Meeting_Date_RefNo", offlineDirectVisitModel.getMeetingDateRefNo());
        contentValues.put("DirectVisit_OnTime", offlineDirectVisitModel.getOnTime());
        contentValues.put("DirectVisit_InTime", offlineDirectVisitModel.getInTime());
        contentValues.put("DirectVisit_OutTime", offlineDirectVisitModel.getOutTime());
        contentValues.put("DirectVisit_Status", offlineDirectVisitModel.getStatus());
        contentValues.put("DirectVisit_PurposeId", offlineDirectVisitModel.getPurposeID());
        contentValues.put("DirectVisit_Latitude", offlineDirectVisitModel.getLatitude());
        contentValues.put("DirectVisit_Longitude", offlineDirectVisitModel.getLongitude());
        contentValues.put("DirectVisit_Location", offlineDirectVisitModel.getLocation());
        contentValues.put("DirectVisit_Phone", offlineDirectVisitModel.getPhone());
        contentValues.put("DirectVisite_FullName", offlineDirectVisitModel.getFullName());
        contentValues.put("DirectVisit_ClientLocation", offlineDirectVisitModel.getClientLocation());
        contentValues.put("DirectVisit_Attachment", offlineDirectVisitModel.getAttachment());
        contentValues.put("DirectVisit_ClientLat", offlineDirectVisitModel.getClientLat());
        contentValues.put("DirectVisit_ClientLng", offlineDirectVisitModel.getClientLng());
        contentValues.put("DirectVisit_EndLatitude", offlineDirectVisitModel.getEndLatitude());
        contentValues.put("DirectVisit_EndLongitude", offlineDirectVisitModel.getEndLongitude());
        contentValues.put("DirectVisit_EndLocation", offlineDirectVisitModel.getEndLocation());
        contentValues.put("DirectVisit_FollowUpTime", offlineDirectVisitModel.getFollowUpTime());
        contentValues.put("DirectVisit_FollowUpDateRefNo", offlineDirectVisitModel.getFollowupDateRefNo());
        contentValues.put("DirectVisit_ModeOfTravel", offlineDirectVisitModel.getModeOfTravel());
        contentValues.put("DirectVisit_Remarks", offlineDirectVisitModel.getRemarks());
        contentValues.put("DirectVisit_TravelizeRemarks", offlineDirectVisitModel.getTravelizeRemarks());
        contentValues.put("DirectVisit_MotId", offlineDirectVisitModel.getMotID());
        contentValues.put("DirectVisit_ClientID", offlineDirectVisitModel.getClientId());
        // Logs the full set of values as JSON to standard output before inserting.
        System.out.println("aaaaaaaaaaaaaaa=====insertCheckInValue===="+new Gson().toJson(contentValues));
        try {
            // A null user id skips the insert, so nothing is stored and -1 is returned.
            if (offlineDirectVisitModel.getUserId() != null) {
                count = (int) db.insert(OFFLINE_DIRECT_VISIT_TABLE, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        }
        return count;
    }

    /**
     * Returns the new row id, or -1 when the user id is null, the insert fails or it throws; in
     * the null case nothing is stored.
     */
    public int insertOfflineKmReaderValue(OfflineKmReadingModel offlineKmReadingModel) {
        int count = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(OFFLINE_KMR_USER_ID, offlineKmReadingModel.getUserId());
        contentValues.put(OFFLINE_KMR_TYPE, offlineKmReadingModel.getType());
        contentValues.put(OFFLINE_KMR_TRAVELLED, offlineKmReadingModel.getKMsTravelled());
        contentValues.put(OFFLINE_KMR_ONDATE, offlineKmReadingModel.getOnDate());
        contentValues.put(OFFLINE_KMR_ATTACHMENT, offlineKmReadingModel.getAttachment());
        // Logs the values as JSON to standard output before the null user id check.
        System.out.println("aaaaaaaaaaaaaaa=====offlineKmReadingModel===="+new Gson().toJson(contentValues));
        try {
            if (offlineKmReadingModel.getUserId() != null) {
                count = (int) db.insert(OFFLINE_KM_READING_TABLE, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return count;
        }
        return count;
    }

    /**
     * Takes the user id from preferences through the stored context rather than from the caller;
     * returns the new row id cast to int, or -1 when insert fails.
     */
    public int insertCheckInValue(String address, String latitude, String longitude,String refNo,String isMockLocation) {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("CheckIn_UserId",
                PreferenceUtils.getUserIdFromThePreference(context));
        contentValues.put("CheckIn_Latitude",latitude);
        contentValues.put("CheckIn_Longitude",longitude);
        contentValues.put("CheckIn_Location", address);
        contentValues.put("CheckInRefNo",refNo);
        contentValues.put("CheckIn_MockLocEnabled",isMockLocation);
        System.out.println("aaaaaaaaaaaaaaa=====insertCheckInValue===="+new Gson().toJson(contentValues));
        int insertedId=(int) db.insert(OFFLINE_CHECK_IN_TABLE,null,contentValues);
        return insertedId;
    }

    /**
     * Appends a row on each call instead of replacing the previous one; returns the new row id or
     * -1.
     */
    public int insertLastLocValue(String address, String latitude, String longitude) {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Last_Latitude",latitude);
        contentValues.put("Last_Longitude",longitude);
        contentValues.put("Last_Location", address);

        System.out.println("aaaaaaaaaaaaaaa=====insertCheckInValue===="+new Gson().toJson(contentValues));
        int insertedId=(int) db.insert(LAST_LOC_TABLE,null,contentValues);
        return insertedId;
    }

    /**
     * Takes the user id and the checked-in attendance id from preferences through the stored
     * context; returns the new row id or -1.
     */
    public int insertCheckOutValue(String address, String latitude, String longitude,String refNo,String isMockLocation) {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("CheckOut_UserId",
                PreferenceUtils.getUserIdFromThePreference(context));
        contentValues.put("CheckOut_Latitude",latitude);
        contentValues.put("CheckOut_Longitude",longitude);
        contentValues.put("CheckOut_Location", address);
        contentValues.put("Check_out_Ref_No",refNo);
        contentValues.put("Attendence_Id",PreferenceUtils.getCheckedInUserAttenceId(context));
        contentValues.put("CheckOut_MockLocEnabled",isMockLocation);
        System.out.println("bbbbbbbbbbbbb=====insertCheckOutValue===="+new Gson().toJson(contentValues));
        int insertedId=(int) db.insert(OFFLINE_CHECK_OUT_TABLE,null,contentValues);
        return insertedId;
    }

    /**
     * Counts rows in the full-field offline direct visit table, not in the payload queue.
     */
    public int getVisitCountNo(){

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_DIRECT_VISIT_TABLE,null);
        int count=c.getCount();
        c.close();
        return count;
    }

    /**
     * Copies every column except DirectVisitId into a fresh model per row, then closes the cursor
     * and the database; an empty table yields an empty list.
     */
    public ArrayList<OfflineDirectVisitModel> getUserDirectVisit(){
        ArrayList<OfflineDirectVisitModel> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_DIRECT_VISIT_TABLE,null);
        if(c.moveToFirst()){
            do {
                OfflineDirectVisitModel offlineDirectVisitModel=new OfflineDirectVisitModel();
                offlineDirectVisitModel.setIsMockLocation(c.getString(c.getColumnIndex("DirectVisit_IsMockLocation")));
                offlineDirectVisitModel.setMeetingDateRefNo(c.getString(c.getColumnIndex("DirectVisit_Meeting_Date_RefNo")));
                offlineDirectVisitModel.setClientId(c.getString(c.getColumnIndex("DirectVisit_ClientID")));
                offlineDirectVisitModel.setClientLat(c.getString(c.getColumnIndex("DirectVisit_ClientLat")));
                offlineDirectVisitModel.setClientLng(c.getString(c.getColumnIndex("DirectVisit_ClientLng")));
                offlineDirectVisitModel.setClientLocation(c.getString(c.getColumnIndex("DirectVisit_ClientLocation")));
                offlineDirectVisitModel.setLatitude(c.getString(c.getColumnIndex("DirectVisit_Latitude")));
                offlineDirectVisitModel.setLongitude(c.getString(c.getColumnIndex("DirectVisit_Longitude")));
                offlineDirectVisitModel.setLocation(c.getString(c.getColumnIndex("DirectVisit_Location")));
                offlineDirectVisitModel.setFullName(c.getString(c.getColumnIndex("DirectVisite_FullName")));
                offlineDirectVisitModel.setPurposeID(c.getString(c.getColumnIndex("DirectVisit_PurposeId")));
                offlineDirectVisitModel.setMotID(c.getString(c.getColumnIndex("DirectVisit_MotId")));
                offlineDirectVisitModel.setFollowUpTime(c.getString(c.getColumnIndex("DirectVisit_FollowUpTime")));
                offlineDirectVisitModel.setFollowupDateRefNo(c.getString(c.getColumnIndex("DirectVisit_FollowUpDateRefNo")));
                offlineDirectVisitModel.setModeOfTravel(c.getString(c.getColumnIndex("DirectVisit_ModeOfTravel")));
                offlineDirectVisitModel.setRemarks(c.getString(c.getColumnIndex("DirectVisit_Remarks")));
                offlineDirectVisitModel.setTravelizeRemarks(c.getString(c.getColumnIndex("DirectVisit_TravelizeRemarks")));
                offlineDirectVisitModel.setOnTime(c.getString(c.getColumnIndex("DirectVisit_OnTime")));
                offlineDirectVisitModel.setInTime(c.getString(c.getColumnIndex("DirectVisit_InTime")));
                offlineDirectVisitModel.setOutTime(c.getString(c.getColumnIndex("DirectVisit_OutTime")));
                offlineDirectVisitModel.setAttachment(c.getString(c.getColumnIndex("DirectVisit_Attachment")));
                offlineDirectVisitModel.setStatus(c.getString(c.getColumnIndex("DirectVisit_Status")));
                offlineDirectVisitModel.setEndLocation(c.getString(c.getColumnIndex("DirectVisit_EndLocation")));
                offlineDirectVisitModel.setEndLongitude(c.getString(c.getColumnIndex("DirectVisit_EndLongitude")));
                offlineDirectVisitModel.setEndLatitude(c.getString(c.getColumnIndex("DirectVisit_EndLatitude")));
                offlineDirectVisitModel.setPhone(c.getString(c.getColumnIndex("DirectVisit_Phone")));
                offlineDirectVisitModel.setUserId(c.getString(c.getColumnIndex("DirectVisit_UserId")));
                arrayList.add(offlineDirectVisitModel);
            }while (c.moveToNext());
        }
        c.close();
        db.close();
        return arrayList;
    }

    /**
     * Maps each stored check-in, including the reference number and mock-location flag, then
     * closes the cursor and the database.
     */
    public ArrayList<CheckInModels> getUserCheckIn(){
        ArrayList<CheckInModels> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_CHECK_IN_TABLE,null);
        if(c.moveToFirst()){
            do {
                CheckInModels checkInModels =new CheckInModels();
                checkInModels.setLatitude(c.getString(c.getColumnIndex("CheckIn_Latitude")));
                checkInModels.setLongitude(c.getString(c.getColumnIndex("CheckIn_Longitude")));
                checkInModels.setUserId(c.getString(c.getColumnIndex("CheckIn_UserId")));
                checkInModels.setLocation(c.getString(c.getColumnIndex("CheckIn_Location")));
                checkInModels.setCheckInRefNo(c.getString(c.getColumnIndex("CheckInRefNo")));
                checkInModels.setMockloocationenabled(c.getString(c.getColumnIndex("CheckIn_MockLocEnabled")));
                arrayList.add(checkInModels);

            }while (c.moveToNext());
        }
        c.close();
        db.close();
        return arrayList;
    }

    /**
     * Returns every stored last-location row in query order, then closes the database; callers
     * wanting one position must pick it from the list.
     */
    public ArrayList<LastLocModels> getLastLocation(){
        ArrayList<LastLocModels> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+LAST_LOC_TABLE,null);
        if(c.moveToFirst()){
            do {
                LastLocModels lastLocModels=new LastLocModels();
                lastLocModels.setLatitude(c.getString(c.getColumnIndex("Last_Latitude")));
                lastLocModels.setLongitude(c.getString(c.getColumnIndex("Last_Longitude")));
                lastLocModels.setLocation(c.getString(c.getColumnIndex("Last_Location")));
                arrayList.add(lastLocModels);

            }while (c.moveToNext());
        }
        c.close();
        db.close();
        return arrayList;
    }

    /**
     * Maps each stored check-out, including its attendance id and reference number, then closes
     * the cursor and the database.
     */
    public ArrayList<CheckOutModels> getUserCheckOut(){
        ArrayList<CheckOutModels> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_CHECK_OUT_TABLE,null);
        if(c.moveToFirst()){
            do {
                CheckOutModels checkOutModels =new CheckOutModels();
                checkOutModels.setLatitude(c.getString(c.getColumnIndex("CheckOut_Latitude")));
                checkOutModels.setLongitude(c.getString(c.getColumnIndex("CheckOut_Longitude")));
                checkOutModels.setLocation(c.getString(c.getColumnIndex("CheckOut_Location")));
                checkOutModels.setAttendanceID(c.getString(c.getColumnIndex("Attendence_Id")));
                checkOutModels.setMockloocationenabled(c.getString(c.getColumnIndex("CheckOut_MockLocEnabled")));
                checkOutModels.setCheckOutRefNo(c.getString(c.getColumnIndex("Check_out_Ref_No")));
                checkOutModels.setUserId(c.getString(c.getColumnIndex("CheckOut_UserId")));
                arrayList.add(checkOutModels);

            }while (c.moveToNext());
        }
        c.close();
        db.close();
        return arrayList;
    }

    /**
     * Returns all stored kilometre readings without their row ids, so callers remove them together
     * through deleteAllKmReading.
     */
    public ArrayList<OfflineKmReadingModel> getKmReadingStatus(){
        ArrayList<OfflineKmReadingModel> arrayList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM "+OFFLINE_KM_READING_TABLE,null);
        if(c.moveToFirst()){
            do {
                OfflineKmReadingModel offlineKmReadingModel=new OfflineKmReadingModel();
                offlineKmReadingModel.setUserId(c.getString(c.getColumnIndex(OFFLINE_KMR_USER_ID)));
                offlineKmReadingModel.setType(c.getString(c.getColumnIndex(OFFLINE_KMR_TYPE)));
                offlineKmReadingModel.setOnDate(c.getString(c.getColumnIndex(OFFLINE_KMR_ONDATE)));
                offlineKmReadingModel.setKMsTravelled(c.getString(c.getColumnIndex(OFFLINE_KMR_TRAVELLED)));
                offlineKmReadingModel.setAttachment(c.getString(c.getColumnIndex(OFFLINE_KMR_ATTACHMENT)));
                arrayList.add(offlineKmReadingModel);
            }while (c.moveToNext());
        }
        c.close();
        db.close();
        return arrayList;
    }

}
