package com.zennovik.common.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zennovik.common.model.ContentVO;

import java.io.IOException;

public class ContentsDbAdapter {
 
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ANSWER = "answer";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_ROWID = "_id";
 
    private static final String DATABASE_TABLE = "contents";

    private final Context mCtx;
 
    private ContentsDBHelper mDbHelper;
    private SQLiteDatabase mDb;
 
    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx
     *            the Context within which to work
     */
    public ContentsDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
 
    /**
     * Open the notes database, creating it first if needed. Errors while
     * creating it are logged.
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException
     *             if the database could not be opened
     */
    public ContentsDbAdapter open() throws SQLException {
        mDbHelper = new ContentsDBHelper(mCtx);
        try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			Log.e(getClass().getName(), "error creando la db de IO", e);
		}
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
 
    public void close() {
        mDbHelper.close();
    }
 
    /**
     * Create a new note using the content and category provided. If the note is
     * successfully created return the new rowId for that note, otherwise return
     * a -1 to indicate failure.
     * 
     * @param content
     *            the content of the note
     * @param category
     *            the category of the note
     * @return rowId or -1 if failed
     */
    public long createNote(String content, String category) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CONTENT, content);
        initialValues.put(KEY_CATEGORY, category);
 
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
 
    /**
     * Delete the note with the given rowId
     * 
     * @param rowId
     *            id of note to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteNote(long rowId) {
 
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }
 
    /**
     * Return a Cursor over the list of all notes in the database, in random order
     * 
     * @return Cursor over all notes
     */
    public Cursor fetchAll() {
    	String randomClause = "RANDOM()";
        return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_CONTENT, KEY_CATEGORY, KEY_ANSWER},       		
                null, null, null, null, randomClause); 
    }
 
    /**
     * Return a Cursor over the categories in the database, one row per category
     * 
     * @return Cursor over all categories
     */
    public Cursor fetchAllCategories() {
    	String[] columns = new String[] { KEY_ROWID, KEY_CATEGORY };
        return mDb.query(DATABASE_TABLE, columns, null, null, KEY_CATEGORY, null, null); 
    }
 
    /**
     * Return a Cursor positioned at the note that matches the given rowId
     * 
     * @param rowId
     *            id of note to retrieve
     * @return Cursor positioned to matching note, if found; otherwise to a
     *         random note
     * @throws SQLException
     *             if the query fails
     */
    public Cursor fetchFrase(long rowId) throws SQLException {
 
        Cursor mCursor = 
 
                mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
                		KEY_CONTENT, KEY_CATEGORY, KEY_ANSWER }, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null && !mCursor.moveToFirst()) {
        	mCursor.close();
        	mCursor = fetchRandomFrase();
        }
        return mCursor;
 
    }
 
    public Cursor fetchRandomFrase() throws SQLException {
 
    	String randomClause = "RANDOM()";
        Cursor mCursor = 
 
                mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
                		KEY_CONTENT, KEY_CATEGORY, KEY_ANSWER }, null, null,
                        null, null, randomClause, "1");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
 
    }
    
    /**
     * Return a Cursor over the notes of a category
     * 
     * @param category Category 
     * 
     * @return Cursor over all notes for a category
     */
    public Cursor fetchNotesForCategory(String category) {
    	String where = KEY_CATEGORY + "=?";
        return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_CONTENT,
        		KEY_CATEGORY, KEY_ANSWER }, where, new String[] { String.valueOf(category) }, null, null, null);
       }
    public Cursor fetchByText(String frase) {
    	String where = KEY_CONTENT + " like ?";
        return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_CONTENT,
        		KEY_CATEGORY, KEY_ANSWER }, where, new String[] { "%" + frase + "%" }, null, null, null);
       }
    
    public static ContentVO record2VO(Cursor cur) {
        ContentVO vo = new ContentVO();
        vo.category = cur.getString(cur.getColumnIndexOrThrow(KEY_CATEGORY));
        vo.content = cur.getString(cur.getColumnIndexOrThrow(KEY_CONTENT));
        vo.rowId = cur.getString(cur.getColumnIndexOrThrow(KEY_ROWID));
        vo.answer = cur.getString(cur.getColumnIndexOrThrow(KEY_ANSWER));
        return vo;
    }
}
