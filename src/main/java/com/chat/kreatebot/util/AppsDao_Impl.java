/*
 * Implements AppsDao over a Room database for the reply_apps table: inserting a ReplyApp, deleting
 * rows by package name, and reading rows by package or in full. Each operation goes through
 * CoroutinesRoom.execute, so callers suspend while its Callable runs on the database side. The
 * insertion adapter and the delete statement are built once in the constructor and reused. The two
 * reads build a fresh RoomSQLiteQuery per call and share readApps, which turns the cursor into
 * ReplyApp objects and releases the query.
 */
package com.chat.kreatebot.util;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.chat.kreatebot.model.ReplyApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AppsDao_Impl implements AppsDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ReplyApp> __insertionAdapterOfReplyApp;
    private final SharedSQLiteStatement __preparedStmtOfDeleteApp;

    public AppsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // bind fills the five placeholders in column order and writes SQL NULL for any null field,
        // so nullable columns stay NULL rather than becoming zero or an empty string.
        this.__insertionAdapterOfReplyApp = new EntityInsertionAdapter<ReplyApp>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign the next
                // AUTOINCREMENT id; a nonzero id is inserted as given, and OR ABORT makes a
                // duplicate id fail the insert.
                return "INSERT OR ABORT INTO `reply_apps` (`id`,`appName`,`packageName`,`enable`,`used`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ReplyApp value) {
                // The id is bound with no null check; an unsaved item carrying id 0 becomes NULL
                // through nullif, e.g. id 0 gets a new row id while id 7 is stored as 7.
                stmt.bindLong(1, (long) value.getId());
                if (value.getAppName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppName());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPackageName());
                }
                if (value.getEnable() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, (long) value.getEnable().intValue());
                }
                if (value.getUsed() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, (long) value.getUsed().intValue());
                }
            }
        };
        // SharedSQLiteStatement compiles the DELETE once and hands the same statement out through
        // acquire and release.
        this.__preparedStmtOfDeleteApp = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM reply_apps WHERE packageName = ?";
            }
        };
    }

    public Object insertApp(ReplyApp app, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // The explicit transaction wraps the insert, so if insert throws, endTransaction
                // in finally rolls it back.
                AppsDao_Impl.this.__db.beginTransaction();
                try {
                    AppsDao_Impl.this.__insertionAdapterOfReplyApp.insert(app);
                    // Reached only when insert did not throw; without it endTransaction would roll
                    // the insert back.
                    AppsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppsDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    public Object deleteApp(String packageName, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = AppsDao_Impl.this.__preparedStmtOfDeleteApp.acquire();
                // A null packageName binds NULL, and since packageName = NULL is never true in
                // SQL, no row is deleted in that case.
                if (packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, packageName);
                }
                AppsDao_Impl.this.__db.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    AppsDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppsDao_Impl.this.__db.endTransaction();
                    // Released in finally after the transaction ends, so the shared statement is
                    // returned even when the delete throws.
                    AppsDao_Impl.this.__preparedStmtOfDeleteApp.release(stmt);
                }
            }
        }, continuation);
    }

    public Object getAppByPackage(String packageName, Continuation<? super List<ReplyApp>> continuation) {
        // The query is acquired and bound on the caller's thread and read inside the Callable;
        // readApps releases it, and a null packageName matches no row.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM reply_apps WHERE packageName =?", 1);
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }
        return CoroutinesRoom.execute(this.__db, false, new Callable<List<ReplyApp>>() {
            public List<ReplyApp> call() throws Exception {
                return readApps(statement);
            }
        }, continuation);
    }

    public Object getAllApps(Continuation<? super List<ReplyApp>> continuation) {
        // No bind arguments; returns every row, or an empty list when the table is empty.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM reply_apps", 0);
        return CoroutinesRoom.execute(this.__db, false, new Callable<List<ReplyApp>>() {
            public List<ReplyApp> call() throws Exception {
                return readApps(statement);
            }
        }, continuation);
    }

    // Runs the query and maps each row to a ReplyApp, releasing the query afterwards.
    private List<ReplyApp> readApps(RoomSQLiteQuery statement) {
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        List<ReplyApp> result;
        try {
            // Column indexes are looked up by name once, before the loop, so SELECT * works
            // whatever the column order; a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appName");
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int enableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            int usedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "used");
            // The list is sized from getCount; an empty result gives an empty list, never null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String appName = cursor.getString(appNameIndex);
                String packageName = cursor.getString(packageNameIndex);
                // isNull is checked first so a NULL flag stays null instead of being read through
                // getInt as a number.
                Integer enable = cursor.isNull(enableIndex) ? null : Integer.valueOf(cursor.getInt(enableIndex));
                Integer used = cursor.isNull(usedIndex) ? null : Integer.valueOf(cursor.getInt(usedIndex));
                ReplyApp item = new ReplyApp(appName, packageName, enable, used);
                // id is not a constructor argument, so it is set after the object is built.
                item.setId(cursor.getInt(idIndex));
                result.add(item);
            }
        } finally {
            // Closed and released in finally, so the pooled query goes back even when a column
            // lookup throws; the statement must not be used after this.
            cursor.close();
            statement.release();
        }
        return result;
    }
}
