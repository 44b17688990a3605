/*
 * Builds the Room database behind DatabaseHelper with two tables, reply_messages and reply_apps,
 * at schema version 1, and hands out lazily created DAOs. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, opens and validates the tables, forwarding lifecycle events to any
 * registered callbacks, and passes two hash strings that Room checks against the identity stored
 * in the database. createInvalidationTracker watches both tables so observers learn of changes,
 * and clearAllTables empties them off the main thread. appsDao and userDao each cache one instance
 * through double-checked locking on volatile fields.
 */
package com.chat.kreatebot.util;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DatabaseHelper_Impl extends DatabaseHelper {
    /**
     * volatile so a DAO published inside the synchronized block is seen fully built by threads
     * that read it without locking.
     */
    private volatile AppsDao _appsDao;
    private volatile UserDao _userDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The helper is built by the configured factory under the configured database name, and
        // the delegate is given schema version 1.
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every reply_messages column is NOT NULL while every reply_apps column except id
                // allows NULL; onValidateSchema must describe exactly these definitions or opening
                // fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reply_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `read_message` TEXT NOT NULL, `reply_message` TEXT NOT NULL, `contact` TEXT NOT NULL, `ignore` TEXT NOT NULL, `reply_enable` INTEGER NOT NULL, `reply_app` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reply_apps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT, `packageName` TEXT, `enable` INTEGER, `used` INTEGER)");
                // room_master_table keeps the schema identity hash in one fixed row; INSERT OR
                // REPLACE leaves a single row even when the tables are created again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0d9c770bfff49418e2cd5dc469a6ea30')");
            }

            // Used for destructive migration: drops both data tables, then tells each callback;
            // room_master_table is left for createAllTables to overwrite.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `reply_messages`");
                _db.execSQL("DROP TABLE IF EXISTS `reply_apps`");
                // mCallbacks is null when no callback was registered, so each forwarding loop is
                // guarded.
                if (DatabaseHelper_Impl.this.mCallbacks != null) {
                    int _size = DatabaseHelper_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) DatabaseHelper_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            protected void onCreate(SupportSQLiteDatabase _db) {
                if (DatabaseHelper_Impl.this.mCallbacks != null) {
                    int _size = DatabaseHelper_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) DatabaseHelper_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker, which needs the open
                // database to set up change tracking, and before the callbacks see the database.
                DatabaseHelper_Impl.this.mDatabase = _db;
                DatabaseHelper_Impl.this.internalInitInvalidationTracker(_db);
                if (DatabaseHelper_Impl.this.mCallbacks != null) {
                    int _size = DatabaseHelper_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) DatabaseHelper_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops FTS sync triggers before a migration; nothing runs after one, as
                // onPostMigrate is empty.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Rebuilds the expected shape of each table and compares it with what TableInfo.read
            // finds on disk; the first mismatch returns invalid with both shapes in the message,
            // and the result is valid only when both tables match.
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                SupportSQLiteDatabase supportSQLiteDatabase = _db;
                HashMap<String, TableInfo.Column> _columnsReplyMessages = new HashMap<>(7);
                // Arguments are name, type, notNull, primary-key position (1 only for id, 0 for
                // the rest) and no default value.
                _columnsReplyMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String) null, 1));
                _columnsReplyMessages.put("read_message", new TableInfo.Column("read_message", "TEXT", true, 0, (String) null, 1));
                _columnsReplyMessages.put("reply_message", new TableInfo.Column("reply_message", "TEXT", true, 0, (String) null, 1));
                _columnsReplyMessages.put("contact", new TableInfo.Column("contact", "TEXT", true, 0, (String) null, 1));
                _columnsReplyMessages.put("ignore", new TableInfo.Column("ignore", "TEXT", true, 0, (String) null, 1));
                _columnsReplyMessages.put("reply_enable", new TableInfo.Column("reply_enable", "INTEGER", true, 0, (String) null, 1));
                _columnsReplyMessages.put("reply_app", new TableInfo.Column("reply_app", "TEXT", true, 0, (String) null, 1));
                // No foreign keys or indices are expected for either table.
                HashSet<TableInfo.ForeignKey> _foreignKeysReplyMessages = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesReplyMessages = new HashSet<>(0);
                TableInfo _infoReplyMessages = new TableInfo("reply_messages", _columnsReplyMessages, _foreignKeysReplyMessages, _indicesReplyMessages);
                TableInfo _existingReplyMessages = TableInfo.read(supportSQLiteDatabase, "reply_messages");
                if (!_infoReplyMessages.equals(_existingReplyMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "reply_messages(com.fb.autobot.model.ReplyMessageDataItem).\n Expected:\n" + _infoReplyMessages + "\n" + " Found:\n" + _existingReplyMessages);
                }
                HashMap<String, TableInfo.Column> _columnsReplyApps = new HashMap<>(5);
                _columnsReplyApps.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String) null, 1));
                // notNull is false for the four non-id columns, matching the nullable definitions
                // in createAllTables.
                _columnsReplyApps.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, (String) null, 1));
                _columnsReplyApps.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, (String) null, 1));
                _columnsReplyApps.put("enable", new TableInfo.Column("enable", "INTEGER", false, 0, (String) null, 1));
                _columnsReplyApps.put("used", new TableInfo.Column("used", "INTEGER", false, 0, (String) null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysReplyApps = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesReplyApps = new HashSet<>(0);
                TableInfo _infoReplyApps = new TableInfo("reply_apps", _columnsReplyApps, _foreignKeysReplyApps, _indicesReplyApps);
                TableInfo _existingReplyApps = TableInfo.read(supportSQLiteDatabase, "reply_apps");
                if (!_infoReplyApps.equals(_existingReplyApps)) {
                    return new RoomOpenHelper.ValidationResult(false, "reply_apps(com.chat.kreatebot.model.ReplyApp).\n Expected:\n" + _infoReplyApps + "\n" + " Found:\n" + _existingReplyApps);
                }
                // No message is needed when both tables match.
                return new RoomOpenHelper.ValidationResult(true, (String) null);
            }
        }, "0d9c770bfff49418e2cd5dc469a6ea30", "443550b7c648b44d214cc760e69b0c2d")).build());
        return supportSQLiteOpenHelper;
    }

    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views, so both maps are empty; the trailing names are the tables
        // whose changes are tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "reply_messages", "reply_apps");
    }

    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes, checkpoint and VACUUM all
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Both deletes share one transaction, so either both tables are emptied or, on
            // failure, neither.
            _db.execSQL("DELETE FROM `reply_messages`");
            _db.execSQL("DELETE FROM `reply_apps`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run after endTransaction even if a delete failed; the
            // checkpoint flushes the write-ahead log, and VACUUM, which cannot run inside a
            // transaction, is skipped while an outer one is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    public UserDao userDao() {
        UserDao userDao;
        // Fast path without locking once the DAO exists.
        if (this._userDao != null) {
            return this._userDao;
        }
        synchronized (this) {
            // The second null check inside the lock keeps two threads from each building a
            // UserDao_Impl.
            if (this._userDao == null) {
                this._userDao = new UserDao_Impl(this);
            }
            userDao = this._userDao;
        }
        return userDao;
    }

    /**
     * Same double-checked pattern as userDao, caching one AppsDao_Impl bound to this database.
     */
    public AppsDao appsDao() {
        AppsDao appsDao;
        if (this._appsDao != null) {
            return this._appsDao;
        }
        synchronized (this) {
            if (this._appsDao == null) {
                this._appsDao = new AppsDao_Impl(this);
            }
            appsDao = this._appsDao;
        }
        return appsDao;
    }
}
