/*
 * Stores and reads ReplyMessageDataItem rows in the reply_messages table through one shared
 * RoomDatabase. The constructor builds an insert adapter and two reusable update statements, all
 * tied to __db. Each write binds its arguments and runs inside a transaction that rolls back
 * unless it reaches setTransactionSuccessful. Each read binds a RoomSQLiteQuery, walks a Cursor
 * and closes both in finally. Rows are matched by the read_message and reply_app pair, or by
 * reply_app alone for the list queries, and getReplyMessages is the only read that runs through
 * CoroutinesRoom instead of blocking the caller.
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

import com.fb.autobot.model.ReplyMessageDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class UserDao_Impl implements UserDao {
  /**
   * Shared by the adapter, both statements and every query, so all of them work on the same
   * connection pool and transaction state.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReplyMessageDataItem> __insertionAdapterOfReplyMessageDataItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  private final SharedSQLiteStatement __preparedStmtOfEnableReply;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReplyMessageDataItem = new EntityInsertionAdapter<ReplyMessageDataItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so id 0 is inserted as NULL while id 5 is
        // inserted as 5. OR ABORT makes a constraint conflict fail this statement with an
        // exception instead of replacing the existing row.
        return "INSERT OR ABORT INTO `reply_messages` (`id`,`read_message`,`reply_message`,`contact`,`ignore`,`reply_enable`,`reply_app`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReplyMessageDataItem value) {
        // Placeholder positions follow the column list above: 1 is id, 2 to 5 are the text fields,
        // 6 is reply_enable and 7 is reply_app.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound with bindNull when it is null rather than being passed to
        // bindString, so a null field is stored as SQL NULL.
        if (value.getReadMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReadMessage());
        }
        if (value.getReplyMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReplyMessage());
        }
        if (value.getSpecificContact() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSpecificContact());
        }
        if (value.getIgnoreContact() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIgnoreContact());
        }
        // reply_enable is an int in the item and is widened to a long for binding.
        stmt.bindLong(6, value.getReplyEnable());
        if (value.getReplyApp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReplyApp());
        }
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reply_messages WHERE read_message = ? AND reply_app = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEnableReply = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE reply_messages SET reply_enable = ? WHERE read_message = ? AND reply_app = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertReplyMessage(final ReplyMessageDataItem model) {
    // Rejects this blocking call when a coroutine transaction is open on the database, instead of
    // letting it run outside that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, for example on an OR ABORT conflict, setTransactionSuccessful is skipped
      // and endTransaction rolls the insert back.
      __insertionAdapterOfReplyMessageDataItem.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessage(final String readMessage, final String replyApp) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the one compiled DELETE statement kept by this helper, so it must be
    // released once the call is done.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    int _argIndex = 1;
    // Binding NULL makes read_message = NULL, which is never true in SQL, so a null readMessage
    // deletes no rows.
    if (readMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, readMessage);
    }
    _argIndex = 2;
    if (replyApp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, replyApp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, after endTransaction, so the shared statement becomes available again
      // even when the delete throws.
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  @Override
  public void enableReply(final int status, final String readMessage, final String replyApp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEnableReply.acquire();
    int _argIndex = 1;
    // status takes placeholder 1 because the SET value comes before the WHERE values. For example,
    // status 1 with "hi" and "x" sets reply_enable to 1 on every row whose read_message is "hi"
    // and whose reply_app is "x". When no row matches, nothing changes.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (readMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, readMessage);
    }
    _argIndex = 3;
    if (replyApp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, replyApp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEnableReply.release(_stmt);
    }
  }

  @Override
  public Object getReplyMessages(final String replyApp,
      Continuation<? super List<ReplyMessageDataItem>> continuation) {
    final String _sql = "SELECT * FROM reply_messages WHERE reply_app =?";
    // The 1 is the number of bind arguments the query expects.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (replyApp == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, replyApp);
    }
    // The false means the query runs without a wrapping transaction. The callable runs after this
    // method has returned, so the statement is released inside the callable rather than here.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ReplyMessageDataItem>>() {
      @Override
      public List<ReplyMessageDataItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
          // getColumnIndexOrThrow throws if the result lacks a named column, so a schema that has
          // lost a column fails here rather than reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfReadMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "read_message");
          final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message");
          final int _cursorIndexOfSpecificContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
          final int _cursorIndexOfIgnoreContact = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore");
          final int _cursorIndexOfReplyEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_enable");
          final int _cursorIndexOfReplyApp = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_app");
          // The list is presized to the row count. An empty result yields an empty list, not null.
          final List<ReplyMessageDataItem> _result = new ArrayList<ReplyMessageDataItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReplyMessageDataItem _item;
            final String _tmpReadMessage;
            _tmpReadMessage = _cursor.getString(_cursorIndexOfReadMessage);
            final String _tmpReplyMessage;
            _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            final String _tmpSpecificContact;
            _tmpSpecificContact = _cursor.getString(_cursorIndexOfSpecificContact);
            final String _tmpIgnoreContact;
            _tmpIgnoreContact = _cursor.getString(_cursorIndexOfIgnoreContact);
            final int _tmpReplyEnable;
            _tmpReplyEnable = _cursor.getInt(_cursorIndexOfReplyEnable);
            final String _tmpReplyApp;
            _tmpReplyApp = _cursor.getString(_cursorIndexOfReplyApp);
            // The constructor takes every column except id, so the id is read separately and set
            // on the item afterwards.
            _item = new ReplyMessageDataItem(_tmpReadMessage,_tmpReplyMessage,_tmpSpecificContact,_tmpIgnoreContact,_tmpReplyEnable,_tmpReplyApp);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public boolean checkMessageText(final String readMessage, final String replyApp) {
    // Returns whether a row exists for this read_message and reply_app pair, decided by the first
    // row only.
    final String _sql = "SELECT * FROM reply_messages WHERE read_message= ? AND reply_app= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (readMessage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, readMessage);
    }
    _argIndex = 2;
    if (replyApp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, replyApp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // Reads the first column of the first matching row as an int and reports true when it is
      // nonzero. No matching row gives false. A null argument also gives false, because = NULL
      // matches nothing.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReplyMessageDataItem> getAllReplyMessages(final String replyApp) {
    final String _sql = "SELECT * FROM reply_messages WHERE reply_app =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (replyApp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, replyApp);
    }
    // This list query blocks the calling thread, unlike getReplyMessages, so the
    // not-suspending-transaction check applies here.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReadMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "read_message");
      final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_message");
      final int _cursorIndexOfSpecificContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
      final int _cursorIndexOfIgnoreContact = CursorUtil.getColumnIndexOrThrow(_cursor, "ignore");
      final int _cursorIndexOfReplyEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_enable");
      final int _cursorIndexOfReplyApp = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_app");
      // The row mapping below repeats getReplyMessages, so a column change must be made in both
      // places.
      final List<ReplyMessageDataItem> _result = new ArrayList<ReplyMessageDataItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReplyMessageDataItem _item;
        final String _tmpReadMessage;
        _tmpReadMessage = _cursor.getString(_cursorIndexOfReadMessage);
        final String _tmpReplyMessage;
        _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
        final String _tmpSpecificContact;
        _tmpSpecificContact = _cursor.getString(_cursorIndexOfSpecificContact);
        final String _tmpIgnoreContact;
        _tmpIgnoreContact = _cursor.getString(_cursorIndexOfIgnoreContact);
        final int _tmpReplyEnable;
        _tmpReplyEnable = _cursor.getInt(_cursorIndexOfReplyEnable);
        final String _tmpReplyApp;
        _tmpReplyApp = _cursor.getString(_cursorIndexOfReplyApp);
        _item = new ReplyMessageDataItem(_tmpReadMessage,_tmpReplyMessage,_tmpSpecificContact,_tmpIgnoreContact,_tmpReplyEnable,_tmpReplyApp);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getReplyMessage(final String readMessage, final String replyApp) {
    // Only reply_message is selected, so the value is read from column index 0.
    final String _sql = "SELECT reply_message FROM reply_messages WHERE read_message= ? AND reply_app= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (readMessage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, readMessage);
    }
    _argIndex = 2;
    if (replyApp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, replyApp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // When several rows match, only the first is used. A missing row and a stored NULL both
      // return null, so the two cases cannot be told apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released only after the cursor is closed, so its bound arguments stay
      // valid while the cursor is being read.
      _statement.release();
    }
  }
}
