/*
 * Implements SaveDao over a RoomDatabase. The constructor builds three statement adapters (insert,
 * delete by id, update by id) that bind Save fields to the `?` slots. insert, delete and update
 * each run their adapter inside a transaction that commits only if no exception escapes.
 * getNewestFirst runs a plain SELECT and maps each cursor row back into a new Save. A null id or
 * uri is bound or read as SQL NULL, while timestamp is always handled as a long.
 */
package com.belletia.grid4artists;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SaveDao_Impl implements SaveDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Save> __insertionAdapterOfSave;

  private final EntityDeletionOrUpdateAdapter<Save> __deletionAdapterOfSave;

  private final EntityDeletionOrUpdateAdapter<Save> __updateAdapterOfSave;

  public SaveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSave = new EntityInsertionAdapter<Save>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict throw. insert then skips setTransactionSuccessful,
        // so the whole batch rolls back.
        return "INSERT OR ABORT INTO `Save` (`id`,`uri`,`lastUpdated`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Save value) {
        // Bind positions follow the column list: 1 id, 2 uri, 3 lastUpdated.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.uri == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uri);
        }
        stmt.bindLong(3, value.timestamp);
      }
    };
    this.__deletionAdapterOfSave = new EntityDeletionOrUpdateAdapter<Save>(__db) {
      @Override
      protected String createQuery() {
        // Only id is bound, so the other fields of the passed Save have no effect on which row is
        // deleted.
        return "DELETE FROM `Save` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Save value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfSave = new EntityDeletionOrUpdateAdapter<Save>(__db) {
      @Override
      protected String createQuery() {
        // Slots 1 to 3 take the new values and slot 4 takes the WHERE key. Because both come from
        // value.id, update locates the row by its current id and cannot change that id.
        return "UPDATE OR ABORT `Save` SET `id` = ?,`uri` = ?,`lastUpdated` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Save value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.uri == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uri);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
      }
    };
  }

  @Override
  public void insert(final Save... saves) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: if three saves are inserted and the second conflicts, the exception reaches the
      // finally block before setTransactionSuccessful, and none of the three remain.
      __insertionAdapterOfSave.insert(saves);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Save save) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting an id with no row raises no
      // error.
      __deletionAdapterOfSave.handle(save);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Save... saves) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each Save is updated separately by its id; one whose id matches no row is skipped
      // silently.
      __updateAdapterOfSave.handleMultiple(saves);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Save> getNewestFirst() {
    // SQLite table names are case-insensitive, so `save` here names the same table as `Save` in
    // the write statements. Rows come back with the largest lastUpdated first.
    final String _sql = "SELECT * FROM save order by lastUpdated desc";
    // The 0 is the argument count; the pooled query is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name, and the lookup throws if a column is absent.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      final List<Save> _result = new ArrayList<Save>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Save _item;
        _item = new Save();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _item.uri = null;
        } else {
          _item.uri = _cursor.getString(_cursorIndexOfUri);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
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
   * Returns an empty list because every mapped field is a String or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
