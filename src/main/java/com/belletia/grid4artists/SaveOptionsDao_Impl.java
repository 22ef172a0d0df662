/*
 * Implements SaveOptionsDao over a RoomDatabase. insert and update bind soId, sid, option (column
 * oKey) and value through entity adapters, each inside its own transaction. deleteId reuses one
 * shared prepared statement keyed on the soId column. getOption selects the rows whose sid column
 * equals its argument and maps them into new SaveOptions objects. Because the two methods filter
 * on different columns, the same string passed to deleteId and getOption matches different rows.
 */
package com.belletia.grid4artists;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SaveOptionsDao_Impl implements SaveOptionsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SaveOptions> __insertionAdapterOfSaveOptions;

  private final EntityDeletionOrUpdateAdapter<SaveOptions> __updateAdapterOfSaveOptions;

  /**
   * The statement is compiled once and reused by every deleteId call; each call acquires it and
   * releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteId;

  public SaveOptionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSaveOptions = new EntityInsertionAdapter<SaveOptions>(__db) {
      @Override
      protected String createQuery() {
        // Bind positions follow the column list: 1 soId, 2 sid, 3 oKey, 4 value.
        return "INSERT OR ABORT INTO `SaveOptions` (`soId`,`sid`,`oKey`,`value`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SaveOptions value) {
        if (value.soId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.soId);
        }
        if (value.sid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sid);
        }
        // The int option is widened to a long for the integer oKey column, and value is bound as a
        // double.
        stmt.bindLong(3, value.option);
        stmt.bindDouble(4, value.value);
      }
    };
    this.__updateAdapterOfSaveOptions = new EntityDeletionOrUpdateAdapter<SaveOptions>(__db) {
      @Override
      protected String createQuery() {
        // Slot 5 is the WHERE key. Because it carries the same soId as slot 1, rows are found by
        // their current soId and that soId is never changed.
        return "UPDATE OR ABORT `SaveOptions` SET `soId` = ?,`sid` = ?,`oKey` = ?,`value` = ? WHERE `soId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SaveOptions value) {
        if (value.soId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.soId);
        }
        if (value.sid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sid);
        }
        stmt.bindLong(3, value.option);
        stmt.bindDouble(4, value.value);
        if (value.soId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.soId);
        }
      }
    };
    this.__preparedStmtOfDeleteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM saveoptions WHERE soId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SaveOptions... options) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSaveOptions.insert(options);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SaveOptions... options) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns the number of rows changed across all options; for example, three
      // options where one soId has no row give 2.
      _total += __updateAdapterOfSaveOptions.handleMultiple(options);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, which commits because
      // setTransactionSuccessful has already run.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteId(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteId.acquire();
    int _argIndex = 1;
    // In SQL, `soId = NULL` is never true, so deleteId(null) deletes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The release is in the outer finally so the shared statement goes back even if the
      // transaction fails.
      __preparedStmtOfDeleteId.release(_stmt);
    }
  }

  @Override
  public List<SaveOptions> getOption(final String id) {
    // A null id makes `sid = NULL`, which matches no rows, so the result is an empty list.
    final String _sql = "SELECT * FROM SaveOptions where sid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSoId = CursorUtil.getColumnIndexOrThrow(_cursor, "soId");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfOption = CursorUtil.getColumnIndexOrThrow(_cursor, "oKey");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // The list is pre-sized to the cursor's row count.
      final List<SaveOptions> _result = new ArrayList<SaveOptions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SaveOptions _item;
        _item = new SaveOptions();
        if (_cursor.isNull(_cursorIndexOfSoId)) {
          _item.soId = null;
        } else {
          _item.soId = _cursor.getString(_cursorIndexOfSoId);
        }
        if (_cursor.isNull(_cursorIndexOfSid)) {
          _item.sid = null;
        } else {
          _item.sid = _cursor.getString(_cursorIndexOfSid);
        }
        _item.option = _cursor.getInt(_cursorIndexOfOption);
        _item.value = _cursor.getDouble(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every mapped field is a String, int or double.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
