/*
 * Stores translation pairs in one SQLite file, in two tables named recent and favourite that have
 * the same columns. The public add and get methods only pick a table name and pass it to the
 * private add and read helpers, which do the insert and the query. SQLiteOpenHelper opens the
 * database when it is first needed, so onCreate builds both tables the first time either list is
 * written or read.
 */
package com.valnolio.hindi.translate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnolio.hindi.translate.model.TranslationEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recent translations and the favourites in an SQLite database, so that both lists
 * survive a restart.
 */
public class TranslationHistory extends SQLiteOpenHelper {

    static final String RECENT = "recent";
    static final String FAVOURITE = "favourite";

    public TranslationHistory(Context context) {
        super(context, "translations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + RECENT + " (_id INTEGER PRIMARY KEY, source TEXT, translation TEXT)");
        db.execSQL("CREATE TABLE " + FAVOURITE + " (_id INTEGER PRIMARY KEY, source TEXT, translation TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addRecent(TranslationEntry entry) {
        add(RECENT, entry);
    }

    public void addFavourite(TranslationEntry entry) {
        add(FAVOURITE, entry);
    }

    public List<TranslationEntry> getRecent() {
        return read(RECENT);
    }

    public List<TranslationEntry> getFavourites() {
        return read(FAVOURITE);
    }

    /**
     * No duplicate check is made: adding the same pair twice gives two rows, each with its own
     * _id.
     */
    private void add(String table, TranslationEntry entry) {
        ContentValues values = new ContentValues();
        values.put("source", entry.getSourceText());
        values.put("translation", entry.getTranslatedText());
        getWritableDatabase().insert(table, null, values);
    }

    private List<TranslationEntry> read(String table) {
        List<TranslationEntry> entries = new ArrayList<>();
        // Sorting by _id descending puts the most recent insert first, because INTEGER PRIMARY KEY
        // ids grow with each insert. An empty table gives an empty list.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"source", "translation"},
                null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            TranslationEntry entry = new TranslationEntry();
            entry.setSourceText(cursor.getString(0));
            entry.setTranslatedText(cursor.getString(1));
            entries.add(entry);
        }
        cursor.close();
        return entries;
    }
}
