/*
 * Keeps a local SQLite table that maps each author id to the last day that author posted, written
 * as yyyy-MM-dd. isToday compares a date with the stored day and, when they differ, overwrites the
 * row with the new day. As a result, only the first call on a given day returns false. The table
 * is created on first open, and upgrades do nothing.
 */
package me.dalretia.riji.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.dalretia.riji.bean.Riji;

/**
 * 本地数据库：记下每个作者最后发表的那一天，一天只奖励一朵小红花
 */
public class DBManager {

    private static final String TABLE = "post_day";
    private final SQLiteOpenHelper helper;

    public DBManager(Context context) {
        helper = new SQLiteOpenHelper(context, "riji.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (author_id TEXT PRIMARY KEY, day TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** 这个作者是否发表过 */
    public boolean isExist(Riji riji) {
        return day(riji) != null;
    }

    /** 是否今天已发表过；是新的一天就记下这一天 */
    public boolean isToday(Riji riji, Date date) {
        String day = format(date);
        // Example: once a day is stored, a later call on that same day returns true and writes
        // nothing, while the first call on a later day replaces the row and returns false.
        if (day.equals(day(riji))) {
            return true;
        }
        add(riji, date);
        return false;
    }

    /** 记下作者发表的日子 */
    public void add(Riji riji, Date date) {
        ContentValues values = new ContentValues();
        values.put("author_id", riji.getId());
        values.put("day", format(date));
        // replace inserts or overwrites by the author_id primary key, so each author has at most
        // one row.
        helper.getWritableDatabase().replace(TABLE, null, values);
    }

    private String day(Riji riji) {
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT day FROM " + TABLE + " WHERE author_id = ?", new String[] {riji.getId()});
        try {
            // An author with no row yields null, which isExist reads as never posted.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
