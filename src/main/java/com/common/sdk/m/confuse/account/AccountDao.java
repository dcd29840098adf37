/*
 * Keeps the accounts that logged in on this device in a private SQLite database, one row per
 * account, and lists them with the most recent first. Each call opens the database, creates the
 * table when it is missing and closes the database again, so no connection is held between calls.
 */
package com.common.sdk.m.confuse.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The accounts that logged in on this device, newest first. */
public class AccountDao {
    private final Context context;

    public AccountDao(Context context) {
        this.context = context;
    }

    /**
     * Runs on every call; CREATE TABLE IF NOT EXISTS does nothing when the table already exists.
     */
    private SQLiteDatabase open() {
        SQLiteDatabase db = context.openOrCreateDatabase("accounts.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS account (account TEXT PRIMARY KEY, user_name TEXT, login_time INTEGER)");
        return db;
    }

    public List<AccountInfo> getAccounts(Context context) {
        List<AccountInfo> accounts = new ArrayList<>();
        // The cursor and the database both close when the block ends, even when an exception is
        // thrown.
        try (SQLiteDatabase db = open();
             Cursor cursor = db.rawQuery("SELECT account, user_name FROM account ORDER BY login_time DESC", null)) {
            while (cursor.moveToNext()) {
                accounts.add(new AccountInfo(cursor.getString(0), cursor.getString(1)));
            }
        }
        return accounts;
    }

    public void saveAccount(AccountInfo info) {
        try (SQLiteDatabase db = open()) {
            // account is the primary key, so saving a known account replaces its row and its new
            // login_time moves it to the top of getAccounts. Logging guest1 in twice leaves one
            // row.
            db.execSQL("INSERT OR REPLACE INTO account VALUES (?, ?, ?)",
                    new Object[]{info.getAccount(), info.getUserName(), System.currentTimeMillis()});
        }
    }
}
