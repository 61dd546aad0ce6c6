/*
 * Opens the SQLite database manis.db, schema version 1, and creates its only table, messages, when
 * the file is first made.
 */
package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the push messages it has received. */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        // A null factory makes SQLite use its default cursor.
        super(context, "manis.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column autoincrements, so rowids are never reused. A row inserted without read_
        // starts as 'no'.
        db.execSQL("create table messages (id integer primary key autoincrement, type text, title text, message text, "
                + "align text, service text, saldo text, read_ text not null default 'no')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
