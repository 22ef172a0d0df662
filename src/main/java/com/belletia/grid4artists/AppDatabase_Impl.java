/*
 * A concrete Room database for schema version 1 that holds the Save and SaveOptions tables.
 * createOpenHelper wraps a RoomOpenHelper delegate, which creates or drops the tables, checks an
 * existing file's columns against the expected schema and passes lifecycle events on to registered
 * callbacks. The invalidation tracker watches both tables so that Room can notify observers of
 * queries on them after writes. Each DAO is built lazily once and then reused. clearAllTables
 * empties both tables in one transaction, then checkpoints and vacuums the file.
 */
package com.belletia.grid4artists;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile lets the double-checked creation in saveDao hand other threads a fully built instance
  // without taking the lock.
  private volatile SaveDao _saveDao;

  private volatile SaveOptionsDao _saveOptionsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) is schema version 1. The two strings that follow the delegate are the identity
    // hashes RoomOpenHelper compares with the one stored in room_master_table, to decide whether
    // the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Both statements use IF NOT EXISTS. Their types, nullability and keys must agree exactly
        // with onValidateSchema, or Room rejects the database when it opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Save` (`id` TEXT NOT NULL, `uri` TEXT, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SaveOptions` (`soId` TEXT NOT NULL, `sid` TEXT, `oKey` INTEGER NOT NULL, `value` REAL NOT NULL, PRIMARY KEY(`soId`))");
        // INSERT OR REPLACE on the fixed id 42 keeps room_master_table at a single row, whose hash
        // is read on later opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd9b644f5dc7eeef0f79f08983187c2c')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when Room resets the schema destructively. Callbacks hear onDestructiveMigration
        // only after both tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `Save`");
        db.execSQL("DROP TABLE IF EXISTS `SaveOptions`");
        // The callback list is read into a local once, so the null check and the loop see the same
        // list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The handle is stored before the invalidation tracker is initialised and before callbacks
        // run, because both work against this open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each expected column lists its name, type, not-null flag, primary-key position (1 for
        // the key, 0 otherwise), default and origin. For example, id is non-null TEXT and the
        // first key column. TableInfo.equals then compares this map with the live table read from
        // the file.
        final HashMap<String, TableInfo.Column> _columnsSave = new HashMap<String, TableInfo.Column>(3);
        _columnsSave.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSave.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSave.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSave = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSave = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSave = new TableInfo("Save", _columnsSave, _foreignKeysSave, _indicesSave);
        final TableInfo _existingSave = TableInfo.read(db, "Save");
        // A mismatch returns false with both descriptions, and RoomOpenHelper turns this into an
        // error that names the table. Save is checked first, so it is reported when both tables
        // differ.
        if (!_infoSave.equals(_existingSave)) {
          return new RoomOpenHelper.ValidationResult(false, "Save(com.belletia.grid4artists.Save).\n"
                  + " Expected:\n" + _infoSave + "\n"
                  + " Found:\n" + _existingSave);
        }
        final HashMap<String, TableInfo.Column> _columnsSaveOptions = new HashMap<String, TableInfo.Column>(4);
        _columnsSaveOptions.put("soId", new TableInfo.Column("soId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveOptions.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveOptions.put("oKey", new TableInfo.Column("oKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveOptions.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveOptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveOptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveOptions = new TableInfo("SaveOptions", _columnsSaveOptions, _foreignKeysSaveOptions, _indicesSaveOptions);
        final TableInfo _existingSaveOptions = TableInfo.read(db, "SaveOptions");
        if (!_infoSaveOptions.equals(_existingSaveOptions)) {
          return new RoomOpenHelper.ValidationResult(false, "SaveOptions(com.belletia.grid4artists.SaveOptions).\n"
                  + " Expected:\n" + _infoSaveOptions + "\n"
                  + " Found:\n" + _existingSaveOptions);
        }
        // Reached only when both tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cd9b644f5dc7eeef0f79f08983187c2c", "7c0dd65b2f0879ba51fd43d30fc6d79f");
    // The platform helper is built from the configured factory with this database name and
    // callback. Its create, upgrade and open events drive the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and only Save and SaveOptions
    // are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Save","SaveOptions");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Save`");
      _db.execSQL("DELETE FROM `SaveOptions`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even when a delete throws. It commits only
      // if setTransactionSuccessful was reached.
      super.endTransaction();
      // The checkpoint moves write-ahead-log pages into the main file. VACUUM cannot run inside a
      // transaction, so it is skipped when this call is nested in an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the type converters it needs, so Room can check that every one was supplied
    // to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SaveDao.class, SaveDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SaveOptionsDao.class, SaveOptionsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because no automatic migrations exist for version 1; the same applies to
    // getAutoMigrations below.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SaveDao saveDao() {
    // The first check avoids the lock once the DAO exists. The second, under the lock, makes
    // concurrent first callers share a single SaveDao_Impl.
    if (_saveDao != null) {
      return _saveDao;
    } else {
      synchronized(this) {
        if(_saveDao == null) {
          _saveDao = new SaveDao_Impl(this);
        }
        return _saveDao;
      }
    }
  }

  @Override
  public SaveOptionsDao optionsDao() {
    // Uses the same double-checked creation as saveDao, guarded by the same lock on this database.
    if (_saveOptionsDao != null) {
      return _saveOptionsDao;
    } else {
      synchronized(this) {
        if(_saveOptionsDao == null) {
          _saveOptionsDao = new SaveOptionsDao_Impl(this);
        }
        return _saveOptionsDao;
      }
    }
  }
}
