/*
 * Stores the user's id, phone, email and delegate value in a one-table SQLite database. addUser
 * inserts a row, getUserDetails reads the first row back into a map, and deleteUsers empties the
 * table. Each of these opens the database and closes it before returning. Raising the version
 * drops the table, so stored rows are lost on upgrade.
 */
package com.ixrevel.app.SqlDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * All CRUD(Create, Read, Update, Delete) Operations
 */
public class UserDataBase extends SQLiteOpenHelper {

    // LogCat tag
    private static final String TAG = UserDataBase.class.getSimpleName();

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "ixrevel";

    // Login table name
    private static final String TABLE_USER = "user_ixrevel";

    // Login Table Columns names
    private static final String KEY_ID = "id";
    /**
     * These names double as the map keys that getUserDetails returns, except user_name, which it
     * never reads.
     */
    private static final String USER_DELEGATE = "user_delegate";
    private static final String E_MAIL = "email";
    private static final String PHONE = "phone";
    private static final String USER_NAME = "user_name";


    public UserDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the cursor indexes used in getUserDetails: 0 id, 1 phone, 2 email, 3
        // user_name, 4 user_delegate.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + PHONE + " TEXT,"
                + E_MAIL + " TEXT," + USER_NAME + " TEXT,"
                + USER_DELEGATE + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);

        Log.d(TAG, "Database tables created : " + DATABASE_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Rebuilds the now empty table after the drop so the schema matches the current version.
        onCreate(db);
        Log.d("drop", "drop");
    }

    /**
     * Storing user details in database
     */
    public void addUser(String id, String phone, String email, String delegate) {
        // user_name is not set here and stays NULL. The id string goes into the INTEGER PRIMARY
        // KEY, and insert returns -1 rather than throwing when that id already exists.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(PHONE, phone);
        values.put(E_MAIL, email); // Email
        values.put(USER_DELEGATE, delegate); // user_delegate

        // Inserting Row
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite id: " + id);
        Log.d(TAG, "New user inserted into sqlite phone: " + phone);
        Log.d(TAG, "New user inserted into sqlite E-mail : " + email);
        Log.d(TAG, "New user inserted into sqlite dele : " + delegate);
    }

    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // With no rows the map comes back empty, so every get on it returns null. With several
        // rows only the first is read.
        if (cursor.getCount() > 0) {
            user.put("id", cursor.getString(0));
            user.put("phone", cursor.getString(1));
            user.put("email", cursor.getString(2));
            user.put("user_delegate", cursor.getString(4));
        }
        cursor.close();
        db.close();

        Log.d(TAG, "Fetching user from Sqlite: " + user.toString());

        return user;
    }

    /**
     * Delete all users from database
     */
    public void deleteUsers() {

        // Passing a null where clause to delete removes every row in the table.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_USER, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }

}
