/*
 * Stores bookmark, history and search-engine rows in a local SQLite database through
 * SQLiteOpenHelper. onCreate defines the three tables. The add, clear and delete methods open a
 * writable connection on each call, and the get methods read every row of one table into a list.
 * Bookmark and history rows become BrowserItem objects whose position holds the row's primary key,
 * which is the value deleteBookmark and deleteHistory expect. Search-engine rows become
 * SearchEngineRecord objects read by column position.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ninesoltech.simplebrowser.helper.BrowserItem;
import com.example.ninesoltech.simplebrowser.helper.SearchEngineRecord;

import icongen.builder.IconBuilder;
import icongen.style.IconStyle;

import java.util.ArrayList;

public class BrowserDatabase extends SQLiteOpenHelper{
    public final Context context;

    public BrowserDatabase(Context context) {
        // Opens the database file named bookmarks at schema version 7; if the stored version is
        // lower, the helper calls onUpgrade.
        super(context,"bookmarks",null,7);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every CREATE uses IF NOT EXISTS, so onUpgrade can call this on a database that already
        // has the tables, without error and without removing their rows.
        String CREATE_BOOKMARK_TABLE =  "CREATE TABLE IF NOT EXISTS bookmarks_table"
                + "(_id INTEGER PRIMARY KEY"
                +",bookmark_title TEXT"
                + ",bookmark_url TEXT);";
        db.execSQL(CREATE_BOOKMARK_TABLE);

        String CREATE_HISTORY_TABLE =  "CREATE TABLE IF NOT EXISTS history_table"
                + "(history_id INTEGER PRIMARY KEY"
                + ",history_title TEXT"
                + ",history_url TEXT);";
        db.execSQL(CREATE_HISTORY_TABLE);

        // Column order matters here: getSearchEngines reads by index, with 0 as SearchEngine_id, 1
        // as SearchEngine_url and 2 as SearchEngine_state.
        String CREATE_SEARCH_ENGINE_TABLE =  "CREATE TABLE IF NOT EXISTS SearchEngineTable"
                + "(SearchEngine_id INTEGER PRIMARY KEY"
                + ",SearchEngine_url TEXT"
                + ",SearchEngine_state TEXT);";
        db.execSQL(CREATE_SEARCH_ENGINE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "contacts");
        // Create tables again
        onCreate(db);
    }
    public void addBookmark(String title,String url)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bookmark_title", title);
        values.put("bookmark_url", url);
        db.insert("bookmarks_table", null, values);
    }
    public void addHistory(String title,String url)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("history_title", title);
        values.put("history_url", url);
        db.insert("history_table", null, values);
        db.close();
    }
    public void addSearchEngine(String url,String state)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SearchEngine_url", url);
        values.put("SearchEngine_state", state);
        // id is the new row id, or -1 if SQLite rejected the insert; it is logged along with url
        // and state.
        long id=db.insert("SearchEngineTable", null, values);
        Log.d("insertion",url);
        Log.d("insertion",state);
        Log.d("insertion",id+"");
        db.close();
    }
    public void clearHistory()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from history_table");
        db.close();
    }
    public void clearBookmarks()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from bookmarks_table");
        db.close();
    }
    public void clearSearchEngines()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from SearchEngineTable");
        db.close();
    }
    public void deleteBookmark(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // id is an int, so the concatenated SQL only ever contains a number, which matches the _id
        // that getBookmarks stores as position. An id with no matching row deletes nothing.
        db.execSQL("delete from bookmarks_table where _id="+id);
        db.close();
    }
    public void deleteHistory(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from history_table where history_id="+id);
        db.close();
    }

    public ArrayList<BrowserItem> getBookmarks() {
        ArrayList<BrowserItem> bookmarks = new ArrayList<>();
        // Select All Query
        String selectQuery = "select * from bookmarks_table";
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor cursor = db.rawQuery(selectQuery, null)) {
            // On an empty table, moveToFirst finds no row and isAfterLast is true at once, so the
            // loop is skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BrowserItem browserItem = new BrowserItem();
                // position carries the row's _id, not the list index. After a deletion the ids
                // have gaps; for example, positions 1 and 3 remain after row 2 is removed.
                browserItem.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                browserItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("bookmark_title")));
                browserItem.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("bookmark_url")));
                // An icon is built from the title for every row; unlike getHistory, an error
                // thrown here ends the whole read.
                browserItem.setIcon(IconBuilder.build(context,200,IconStyle.defaultStyle(),browserItem.title));
                // Adding bookmark to list
                bookmarks.add(browserItem);
                cursor.moveToNext();
            }
        }
        return bookmarks;
    }

    public ArrayList<BrowserItem> getHistory() {
        ArrayList<BrowserItem> history = new ArrayList<>();
        // Select All Query
        String selectQuery = "select * from history_table";

        SQLiteDatabase db = this.getWritableDatabase();
        try (Cursor cursor = db.rawQuery(selectQuery, null)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BrowserItem browserItem = new BrowserItem();
                browserItem.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("history_id")));
                browserItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("history_title")));
                browserItem.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("history_url")));
                try {
                    // An OutOfMemoryError while building the icon is swallowed, so the item is
                    // still added, without an icon.
                    browserItem.setIcon(IconBuilder.build(context, 200, IconStyle.defaultStyle(), browserItem.title));
                }catch (OutOfMemoryError e){}
                history.add(browserItem);
                cursor.moveToNext();
            }
        }
        return history;
    }
    public  ArrayList<SearchEngineRecord> getSearchEngines() {
        ArrayList<SearchEngineRecord> records = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + "SearchEngineTable";

        SQLiteDatabase db = this.getWritableDatabase();
        try(Cursor cursor = db.rawQuery(selectQuery, null)) {
            // The do-while runs only when moveToFirst reports a row, so an empty table gives an
            // empty list.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SearchEngineRecord record = new SearchEngineRecord();
                        // Values are read by position, relying on SELECT * returning columns in
                        // the order of the CREATE statement; the integer id comes back as a
                        // String.
                        record.setId(cursor.getString(0));
                        record.setUrl(cursor.getString(1));
                        record.setState(cursor.getString(2));
                        records.add(record);
                    } while (cursor.moveToNext());
                }
            }
        }
        return records;
    }

}
