/*
 * Stores and reads crash-report rows in the app_crash_log table of a Room database, with each
 * operation taking a Kotlin Continuation and running its work through CoroutinesRoom.execute.
 * Writes go through three reusable statement holders built once in the constructor: an INSERT OR
 * REPLACE adapter, an UPDATE adapter that finds its row by recordTime, and a shared statement that
 * deletes every row. Reads acquire a pooled RoomSQLiteQuery, bind its arguments, walk the cursor
 * and rebuild each row as an AppCrashLogDBEntity from 26 columns in a fixed order. Every read
 * closes its cursor and releases its query in a finally block, and every write runs between
 * beginTransaction and endTransaction, committing only after setTransactionSuccessful.
 */
package com.telvono.and.baselib.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvono.and.datamodel.db.AppCrashLogDBEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements AppCrashLogDao on top of one RoomDatabase. All four fields are final and set once in
 * the constructor, then shared by every later call, so the statement holders are reused rather
 * than rebuilt per operation.
 */
public final class AppCrashLogDaoImpl implements AppCrashLogDao {
  /**
   * Database that every statement and query runs against; the write methods also begin and end
   * their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its binding logic; insert() is its only user here.
   */
  private final EntityInsertionAdapter<AppCrashLogDBEntity> __insertionAdapterOfAppCrashLogDBEntity;

  /**
   * Holds the UPDATE OR REPLACE statement keyed by recordTime; update() is its only user here,
   * despite the field's name.
   */
  private final EntityDeletionOrUpdateAdapter<AppCrashLogDBEntity> __deletionAdapterOfAppCrashLogDBEntity;

  /**
   * Shared DELETE statement handed out by acquire and returned by release inside deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement holders; no SQL runs until one of the operations below is called.
   */
  public AppCrashLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter whose bind fills the 26 placeholders of createQuery, position n holding
    // the nth column named in its column list.
    this.__insertionAdapterOfAppCrashLogDBEntity = new EntityInsertionAdapter<AppCrashLogDBEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, AppCrashLogDBEntity value) {
    // Position 1 is recordTime. Fields of type long or int are bound straight with bindLong, since
    // an int widens to long without loss.
    stmt.bindLong(1, value.getRecordTime());
    // Each nullable string field is checked first, so a null value is stored as SQL NULL and later
    // reads it back as null through the isNull checks in the queries.
    if (value.getCrashID() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getCrashID());
    }
    if (value.getUserName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getUserName());
    }
    if (value.getAppVersionName() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getAppVersionName());
    }
    // appVersionCode and appId go to positions 5 and 6 with bindLong and are read back with
    // getInt.
    stmt.bindLong(5, value.getAppVersionCode());
    stmt.bindLong(6, value.getAppId());
    if (value.getAppName() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getAppName());
    }
    // SQLite has no boolean type, so each boolean is stored as 1 for true and 0 for false; the
    // reads turn any nonzero value back into true.
    final int _tmp;
    // appDebuggable: true gives 1, false gives 0, bound at position 8.
    _tmp = value.getAppDebuggable() ? 1 : 0;
    stmt.bindLong(8, _tmp);
    if (value.getOsVersion() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getOsVersion());
    }
    if (value.getOsLanguage() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getOsLanguage());
    }
    if (value.getBrand() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getBrand());
    }
    if (value.getModel() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getModel());
    }
    if (value.getMobileID() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getMobileID());
    }
    if (value.getMobileABI() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getMobileABI());
    }
    final int _tmp_1;
    // Same 1/0 encoding for mobileIsRoot at position 15.
    _tmp_1 = value.getMobileIsRoot() ? 1 : 0;
    stmt.bindLong(15, _tmp_1);
    if (value.getNetworkType() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getNetworkType());
    }
    if (value.getNetworkName() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, value.getNetworkName());
    }
    final int _tmp_2;
    // Same 1/0 encoding for nightTheme at position 18.
    _tmp_2 = value.getNightTheme() ? 1 : 0;
    stmt.bindLong(18, _tmp_2);
    // mobileBattery is bound at position 19 as a long and read back with getInt.
    stmt.bindLong(19, value.getMobileBattery());
    if (value.getThreadName() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getThreadName());
    }
    // threadID is kept as a long at position 21, and threadPriority as an int widened at position
    // 22.
    stmt.bindLong(21, value.getThreadID());
    stmt.bindLong(22, value.getThreadPriority());
    if (value.getThreadGroup() == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, value.getThreadGroup());
    }
    // crashTime at position 24 is a long like recordTime, bound and read without any null check.
    stmt.bindLong(24, value.getCrashTime());
    if (value.getCrashLog() == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, value.getCrashLog());
    }
    final int _tmp_3;
    // getUploaded feeds the column named isUpload, the 26th and last placeholder; adding a field
    // means adding a column, a placeholder and a bind call in the same position.
    _tmp_3 = value.getUploaded() ? 1 : 0;
    stmt.bindLong(26, _tmp_3);
      }

      @Override
      public String createQuery() {
    // The column list fixes what each bind position means; the entity getter getCrashID maps to
    // column crashId and getUploaded to isUpload. OR REPLACE means that when the new row clashes
    // with an existing row on a uniqueness constraint, SQLite deletes the old row and stores the
    // new one instead of failing.
    return "INSERT OR REPLACE INTO `app_crash_log` (`recordTime`,`crashId`,`userName`,`appVersionName`,`appVersionCode`,`appId`,`appName`,`appDebuggable`,`osVersion`,`osLanguage`,`brand`,`model`,`mobileID`,`mobileABI`,`mobileIsRoot`,`networkType`,`networkName`,`nightTheme`,`mobileBattery`,`threadName`,`threadID`,`threadPriority`,`threadGroup`,`crashTime`,`crashLog`,`isUpload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Adapter for the UPDATE statement: bind fills the 26 SET placeholders in the same order as
    // the insert adapter, then one more value for the WHERE clause.
    this.__deletionAdapterOfAppCrashLogDBEntity = new EntityDeletionOrUpdateAdapter<AppCrashLogDBEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, AppCrashLogDBEntity value) {
    // Positions 1 to 26 mirror the insert adapter one for one, so a change to the column order has
    // to be made in both bind methods and both statements together.
    stmt.bindLong(1, value.getRecordTime());
    if (value.getCrashID() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getCrashID());
    }
    if (value.getUserName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getUserName());
    }
    if (value.getAppVersionName() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getAppVersionName());
    }
    stmt.bindLong(5, value.getAppVersionCode());
    stmt.bindLong(6, value.getAppId());
    if (value.getAppName() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getAppName());
    }
    final int _tmp;
    _tmp = value.getAppDebuggable() ? 1 : 0;
    stmt.bindLong(8, _tmp);
    if (value.getOsVersion() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getOsVersion());
    }
    if (value.getOsLanguage() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getOsLanguage());
    }
    if (value.getBrand() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getBrand());
    }
    if (value.getModel() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getModel());
    }
    if (value.getMobileID() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getMobileID());
    }
    if (value.getMobileABI() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getMobileABI());
    }
    final int _tmp_1;
    _tmp_1 = value.getMobileIsRoot() ? 1 : 0;
    stmt.bindLong(15, _tmp_1);
    if (value.getNetworkType() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getNetworkType());
    }
    if (value.getNetworkName() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, value.getNetworkName());
    }
    final int _tmp_2;
    _tmp_2 = value.getNightTheme() ? 1 : 0;
    stmt.bindLong(18, _tmp_2);
    stmt.bindLong(19, value.getMobileBattery());
    if (value.getThreadName() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getThreadName());
    }
    stmt.bindLong(21, value.getThreadID());
    stmt.bindLong(22, value.getThreadPriority());
    if (value.getThreadGroup() == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, value.getThreadGroup());
    }
    stmt.bindLong(24, value.getCrashTime());
    if (value.getCrashLog() == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, value.getCrashLog());
    }
    final int _tmp_3;
    _tmp_3 = value.getUploaded() ? 1 : 0;
    // isUpload is the last SET value; the WHERE value that follows is position 27, one past the 26
    // column values.
    stmt.bindLong(26, _tmp_3);
    // Key for the WHERE clause
    stmt.bindLong(27, value.getRecordTime());
      }

      @Override
      public String createQuery() {
    // Because SET writes recordTime with the same value the WHERE clause matches on, the row keeps
    // its key. If no row has that recordTime nothing changes and nothing is inserted. OR REPLACE
    // lets SQLite remove another row that the new values would clash with on a uniqueness
    // constraint, instead of aborting the update.
    return "UPDATE OR REPLACE `app_crash_log` SET `recordTime` = ?,`crashId` = ?,`userName` = ?,`appVersionName` = ?,`appVersionCode` = ?,`appId` = ?,`appName` = ?,`appDebuggable` = ?,`osVersion` = ?,`osLanguage` = ?,`brand` = ?,`model` = ?,`mobileID` = ?,`mobileABI` = ?,`mobileIsRoot` = ?,`networkType` = ?,`networkName` = ?,`nightTheme` = ?,`mobileBattery` = ?,`threadName` = ?,`threadID` = ?,`threadPriority` = ?,`threadGroup` = ?,`crashTime` = ?,`crashLog` = ?,`isUpload` = ? WHERE `recordTime` = ?";
      }
    };
    // Statement shared by every deleteAll call; acquire hands it out and release returns it so the
    // next call can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so APP_CRASH_LOG here and
        // `app_crash_log` in the write statements name the same table.
        final String _query = "DELETE FROM APP_CRASH_LOG";
        return _query;
      }
    };
  }

  /**
   * Reports the extra classes this DAO needs; it returns an empty, immutable list, so callers get
   * no classes to register.
   */
  public static List<Class<?>> getRequiredClasses() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    // The true flag marks the work as a write in a transaction, so CoroutinesRoom runs it through
    // the database's transaction path rather than as a plain read.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in finally, so it
        // goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row; the count of deleted rows that executeUpdateDelete returns is not
          // used.
          _stmt.executeUpdateDelete();
          // Without this call endTransaction would roll back, so it must come after the delete
          // succeeds and before the finally block runs.
          __db.setTransactionSuccessful();
          // Kotlin Unit is returned because the DAO method has no result of its own.
          return Unit.INSTANCE;
        } finally {
          // Commits if the transaction was marked successful and rolls back otherwise; the
          // statement is released only after the transaction ends.
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object count(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM APP_CRASH_LOG";
    // The 0 means the query has no placeholders to bind; the query object comes from a pool and
    // must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is handed to CoroutinesRoom.execute together with the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields one row even on an empty table, where its value is 0, so the null
          // branches are reached only if that row is missing or NULL.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query goes back to the pool, so a released query is
          // never read from.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPage(final int page, final int limit,
      final Continuation<? super List<AppCrashLogDBEntity>> continuation) {
    // LIMIT takes the first placeholder and OFFSET the second, which is why limit is bound at 1
    // and page at 2.
    final String _sql = "SELECT * FROM APP_CRASH_LOG ORDER BY recordTime DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // In SQLite a negative LIMIT means no upper bound, so limit -1 returns every row after the
    // offset.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    // page is bound as the row offset exactly as given: with limit 10 and page 20, the 20 newest
    // rows are skipped and rows 21 to 30 come back; page 0 returns the newest limit rows.
    _statement.bindLong(_argIndex, page);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AppCrashLogDBEntity>>() {
      @Override
      public List<AppCrashLogDBEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, because SELECT * does
          // not fix the order; getColumnIndexOrThrow throws if the table lacks any of these 26
          // names.
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfCrashID = CursorUtil.getColumnIndexOrThrow(_cursor, "crashId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfAppDebuggable = CursorUtil.getColumnIndexOrThrow(_cursor, "appDebuggable");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfOsLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "osLanguage");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfMobileID = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileID");
          final int _cursorIndexOfMobileABI = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileABI");
          final int _cursorIndexOfMobileIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileIsRoot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
          final int _cursorIndexOfNightTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "nightTheme");
          final int _cursorIndexOfMobileBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBattery");
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
          final int _cursorIndexOfThreadID = CursorUtil.getColumnIndexOrThrow(_cursor, "threadID");
          final int _cursorIndexOfThreadPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "threadPriority");
          final int _cursorIndexOfThreadGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "threadGroup");
          final int _cursorIndexOfCrashTime = CursorUtil.getColumnIndexOrThrow(_cursor, "crashTime");
          final int _cursorIndexOfCrashLog = CursorUtil.getColumnIndexOrThrow(_cursor, "crashLog");
          // The entity's uploaded flag comes from the column named isUpload.
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
          // The list is sized to the row count up front; with no rows the loop never runs and an
          // empty list, not null, is returned.
          final List<AppCrashLogDBEntity> _result = new ArrayList<AppCrashLogDBEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both advances and ends the loop
          // after the last row.
          while(_cursor.moveToNext()) {
            final AppCrashLogDBEntity _item;
            final long _tmpRecordTime;
            // recordTime is a primitive long, so it is read with no isNull check, unlike the
            // string columns.
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final String _tmpCrashID;
            // String columns are checked with isNull first, so SQL NULL becomes Java null instead
            // of whatever getString would give.
            if (_cursor.isNull(_cursorIndexOfCrashID)) {
              _tmpCrashID = null;
            } else {
              _tmpCrashID = _cursor.getString(_cursorIndexOfCrashID);
            }
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final int _tmpAppVersionCode;
            // appVersionCode and appId are primitive ints and are read without a null check.
            _tmpAppVersionCode = _cursor.getInt(_cursorIndexOfAppVersionCode);
            final int _tmpAppId;
            _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final boolean _tmpAppDebuggable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAppDebuggable);
            // Any nonzero stored value decodes to true: 1 gives true, 0 gives false, and a stored
            // 2 would also give true.
            _tmpAppDebuggable = _tmp != 0;
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpOsLanguage;
            if (_cursor.isNull(_cursorIndexOfOsLanguage)) {
              _tmpOsLanguage = null;
            } else {
              _tmpOsLanguage = _cursor.getString(_cursorIndexOfOsLanguage);
            }
            final String _tmpBrand;
            if (_cursor.isNull(_cursorIndexOfBrand)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpMobileID;
            if (_cursor.isNull(_cursorIndexOfMobileID)) {
              _tmpMobileID = null;
            } else {
              _tmpMobileID = _cursor.getString(_cursorIndexOfMobileID);
            }
            final String _tmpMobileABI;
            if (_cursor.isNull(_cursorIndexOfMobileABI)) {
              _tmpMobileABI = null;
            } else {
              _tmpMobileABI = _cursor.getString(_cursorIndexOfMobileABI);
            }
            final boolean _tmpMobileIsRoot;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMobileIsRoot);
            // mobileIsRoot uses the same nonzero test.
            _tmpMobileIsRoot = _tmp_1 != 0;
            final String _tmpNetworkType;
            if (_cursor.isNull(_cursorIndexOfNetworkType)) {
              _tmpNetworkType = null;
            } else {
              _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            }
            final String _tmpNetworkName;
            if (_cursor.isNull(_cursorIndexOfNetworkName)) {
              _tmpNetworkName = null;
            } else {
              _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
            }
            final boolean _tmpNightTheme;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNightTheme);
            // nightTheme uses the same nonzero test.
            _tmpNightTheme = _tmp_2 != 0;
            final int _tmpMobileBattery;
            // mobileBattery was written with bindLong and is read back as an int.
            _tmpMobileBattery = _cursor.getInt(_cursorIndexOfMobileBattery);
            final String _tmpThreadName;
            if (_cursor.isNull(_cursorIndexOfThreadName)) {
              _tmpThreadName = null;
            } else {
              _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            }
            final long _tmpThreadID;
            // threadID is read as a long, matching the long it was bound from at position 21.
            _tmpThreadID = _cursor.getLong(_cursorIndexOfThreadID);
            final int _tmpThreadPriority;
            _tmpThreadPriority = _cursor.getInt(_cursorIndexOfThreadPriority);
            final String _tmpThreadGroup;
            if (_cursor.isNull(_cursorIndexOfThreadGroup)) {
              _tmpThreadGroup = null;
            } else {
              _tmpThreadGroup = _cursor.getString(_cursorIndexOfThreadGroup);
            }
            final long _tmpCrashTime;
            _tmpCrashTime = _cursor.getLong(_cursorIndexOfCrashTime);
            final String _tmpCrashLog;
            if (_cursor.isNull(_cursorIndexOfCrashLog)) {
              _tmpCrashLog = null;
            } else {
              _tmpCrashLog = _cursor.getString(_cursorIndexOfCrashLog);
            }
            final boolean _tmpUploaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfUploaded);
            // isUpload decodes to the uploaded flag with the same nonzero test.
            _tmpUploaded = _tmp_3 != 0;
            // Arguments are passed by position in the entity's constructor order; swapping two of
            // the same type, such as osVersion and osLanguage, would still compile but put each
            // value in the other field.
            _item = new AppCrashLogDBEntity(_tmpRecordTime,_tmpCrashID,_tmpUserName,_tmpAppVersionName,_tmpAppVersionCode,_tmpAppId,_tmpAppName,_tmpAppDebuggable,_tmpOsVersion,_tmpOsLanguage,_tmpBrand,_tmpModel,_tmpMobileID,_tmpMobileABI,_tmpMobileIsRoot,_tmpNetworkType,_tmpNetworkName,_tmpNightTheme,_tmpMobileBattery,_tmpThreadName,_tmpThreadID,_tmpThreadPriority,_tmpThreadGroup,_tmpCrashTime,_tmpCrashLog,_tmpUploaded);
            _result.add(_item);
          }
          // Rows keep the cursor's order, newest recordTime first.
          return _result;
        } finally {
          // Cursor closed, then the pooled query released, even if building an entity threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object countBefore(final long timestamp, final Continuation<? super Integer> continuation) {
    // The test is inclusive: with rows at recordTime 100, 200 and 300 and timestamp 200, the count
    // is 2.
    final String _sql = "SELECT COUNT(*) FROM APP_CRASH_LOG WHERE recordTime <=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The timestamp is compared as a long against recordTime, the same value type that insert
    // binds at position 1.
    _statement.bindLong(_argIndex, timestamp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // As in count, COUNT(*) gives one row, with 0 when nothing matches.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Same close-then-release order as the other reads.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<AppCrashLogDBEntity>> continuation) {
    // Each column is named and aliased in a fixed order, so the loop below can read by position 0
    // to 25 without looking up indexes; this order has to stay in step with those positions.
    final String _sql = "SELECT `APP_CRASH_LOG`.`recordTime` AS `recordTime`, `APP_CRASH_LOG`.`crashId` AS `crashId`, `APP_CRASH_LOG`.`userName` AS `userName`, `APP_CRASH_LOG`.`appVersionName` AS `appVersionName`, `APP_CRASH_LOG`.`appVersionCode` AS `appVersionCode`, `APP_CRASH_LOG`.`appId` AS `appId`, `APP_CRASH_LOG`.`appName` AS `appName`, `APP_CRASH_LOG`.`appDebuggable` AS `appDebuggable`, `APP_CRASH_LOG`.`osVersion` AS `osVersion`, `APP_CRASH_LOG`.`osLanguage` AS `osLanguage`, `APP_CRASH_LOG`.`brand` AS `brand`, `APP_CRASH_LOG`.`model` AS `model`, `APP_CRASH_LOG`.`mobileID` AS `mobileID`, `APP_CRASH_LOG`.`mobileABI` AS `mobileABI`, `APP_CRASH_LOG`.`mobileIsRoot` AS `mobileIsRoot`, `APP_CRASH_LOG`.`networkType` AS `networkType`, `APP_CRASH_LOG`.`networkName` AS `networkName`, `APP_CRASH_LOG`.`nightTheme` AS `nightTheme`, `APP_CRASH_LOG`.`mobileBattery` AS `mobileBattery`, `APP_CRASH_LOG`.`threadName` AS `threadName`, `APP_CRASH_LOG`.`threadID` AS `threadID`, `APP_CRASH_LOG`.`threadPriority` AS `threadPriority`, `APP_CRASH_LOG`.`threadGroup` AS `threadGroup`, `APP_CRASH_LOG`.`crashTime` AS `crashTime`, `APP_CRASH_LOG`.`crashLog` AS `crashLog`, `APP_CRASH_LOG`.`isUpload` AS `isUpload` FROM APP_CRASH_LOG ORDER BY recordTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AppCrashLogDBEntity>>() {
      @Override
      public List<AppCrashLogDBEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count, as in getPage.
          final List<AppCrashLogDBEntity> _result = new ArrayList<AppCrashLogDBEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppCrashLogDBEntity _item;
            final long _tmpRecordTime;
            // Position 0 is recordTime, as fixed by the SELECT list.
            _tmpRecordTime = _cursor.getLong(0);
            final String _tmpCrashID;
            // Position 1 is crashId; string columns keep the isNull check so NULL stays null.
            if (_cursor.isNull(1)) {
              _tmpCrashID = null;
            } else {
              _tmpCrashID = _cursor.getString(1);
            }
            final String _tmpUserName;
            if (_cursor.isNull(2)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(2);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(3)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(3);
            }
            final int _tmpAppVersionCode;
            _tmpAppVersionCode = _cursor.getInt(4);
            final int _tmpAppId;
            _tmpAppId = _cursor.getInt(5);
            final String _tmpAppName;
            if (_cursor.isNull(6)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(6);
            }
            final boolean _tmpAppDebuggable;
            final int _tmp;
            // Position 7 is appDebuggable, decoded by the nonzero test.
            _tmp = _cursor.getInt(7);
            _tmpAppDebuggable = _tmp != 0;
            final String _tmpOsVersion;
            if (_cursor.isNull(8)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(8);
            }
            final String _tmpOsLanguage;
            if (_cursor.isNull(9)) {
              _tmpOsLanguage = null;
            } else {
              _tmpOsLanguage = _cursor.getString(9);
            }
            final String _tmpBrand;
            if (_cursor.isNull(10)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(10);
            }
            final String _tmpModel;
            if (_cursor.isNull(11)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(11);
            }
            final String _tmpMobileID;
            if (_cursor.isNull(12)) {
              _tmpMobileID = null;
            } else {
              _tmpMobileID = _cursor.getString(12);
            }
            final String _tmpMobileABI;
            if (_cursor.isNull(13)) {
              _tmpMobileABI = null;
            } else {
              _tmpMobileABI = _cursor.getString(13);
            }
            final boolean _tmpMobileIsRoot;
            final int _tmp_1;
            // Position 14 is mobileIsRoot.
            _tmp_1 = _cursor.getInt(14);
            _tmpMobileIsRoot = _tmp_1 != 0;
            final String _tmpNetworkType;
            if (_cursor.isNull(15)) {
              _tmpNetworkType = null;
            } else {
              _tmpNetworkType = _cursor.getString(15);
            }
            final String _tmpNetworkName;
            if (_cursor.isNull(16)) {
              _tmpNetworkName = null;
            } else {
              _tmpNetworkName = _cursor.getString(16);
            }
            final boolean _tmpNightTheme;
            final int _tmp_2;
            // Position 17 is nightTheme.
            _tmp_2 = _cursor.getInt(17);
            _tmpNightTheme = _tmp_2 != 0;
            final int _tmpMobileBattery;
            _tmpMobileBattery = _cursor.getInt(18);
            final String _tmpThreadName;
            if (_cursor.isNull(19)) {
              _tmpThreadName = null;
            } else {
              _tmpThreadName = _cursor.getString(19);
            }
            final long _tmpThreadID;
            // Position 20 is threadID, read as a long.
            _tmpThreadID = _cursor.getLong(20);
            final int _tmpThreadPriority;
            _tmpThreadPriority = _cursor.getInt(21);
            final String _tmpThreadGroup;
            if (_cursor.isNull(22)) {
              _tmpThreadGroup = null;
            } else {
              _tmpThreadGroup = _cursor.getString(22);
            }
            final long _tmpCrashTime;
            _tmpCrashTime = _cursor.getLong(23);
            final String _tmpCrashLog;
            if (_cursor.isNull(24)) {
              _tmpCrashLog = null;
            } else {
              _tmpCrashLog = _cursor.getString(24);
            }
            final boolean _tmpUploaded;
            final int _tmp_3;
            // Position 25, the last, is isUpload.
            _tmp_3 = _cursor.getInt(25);
            _tmpUploaded = _tmp_3 != 0;
            // Built in the same argument order as the other reads, so every query yields entities
            // filled the same way.
            _item = new AppCrashLogDBEntity(_tmpRecordTime,_tmpCrashID,_tmpUserName,_tmpAppVersionName,_tmpAppVersionCode,_tmpAppId,_tmpAppName,_tmpAppDebuggable,_tmpOsVersion,_tmpOsLanguage,_tmpBrand,_tmpModel,_tmpMobileID,_tmpMobileABI,_tmpMobileIsRoot,_tmpNetworkType,_tmpNetworkName,_tmpNightTheme,_tmpMobileBattery,_tmpThreadName,_tmpThreadID,_tmpThreadPriority,_tmpThreadGroup,_tmpCrashTime,_tmpCrashLog,_tmpUploaded);
            _result.add(_item);
          }
          // Newest first, as ordered by the query.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final AppCrashLogDBEntity entity, final Continuation<? super Unit> continuation) {
    // Marked as a transactional write, like deleteAll and insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity into the UPDATE statement and runs it; if no row has this
          // recordTime nothing changes, and the returned count of changed rows is not used.
          __deletionAdapterOfAppCrashLogDBEntity.handle(entity);
          // Marks the update for commit; if handle threw, this line is skipped and endTransaction
          // rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Commits or rolls back, and runs whether or not handle succeeded.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getByUploaded(final boolean uploaded,
      final Continuation<? super List<AppCrashLogDBEntity>> continuation) {
    // The filter compares the stored integer, so it relies on the 1/0 encoding the write adapters
    // use.
    final String _sql = "SELECT * FROM APP_CRASH_LOG WHERE isUpload =? ORDER BY recordTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // true becomes 1 and false becomes 0, the same encoding as the writes; a stored value such as
    // 2 would decode as true yet match neither query.
    _tmp = uploaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AppCrashLogDBEntity>>() {
      @Override
      public List<AppCrashLogDBEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes found by name because SELECT * does not fix column order; a missing column
          // throws here before any row is read.
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfCrashID = CursorUtil.getColumnIndexOrThrow(_cursor, "crashId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfAppDebuggable = CursorUtil.getColumnIndexOrThrow(_cursor, "appDebuggable");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfOsLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "osLanguage");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfMobileID = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileID");
          final int _cursorIndexOfMobileABI = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileABI");
          final int _cursorIndexOfMobileIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileIsRoot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
          final int _cursorIndexOfNightTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "nightTheme");
          final int _cursorIndexOfMobileBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBattery");
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
          final int _cursorIndexOfThreadID = CursorUtil.getColumnIndexOrThrow(_cursor, "threadID");
          final int _cursorIndexOfThreadPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "threadPriority");
          final int _cursorIndexOfThreadGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "threadGroup");
          final int _cursorIndexOfCrashTime = CursorUtil.getColumnIndexOrThrow(_cursor, "crashTime");
          final int _cursorIndexOfCrashLog = CursorUtil.getColumnIndexOrThrow(_cursor, "crashLog");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
          // Sized to the match count; no match gives an empty list.
          final List<AppCrashLogDBEntity> _result = new ArrayList<AppCrashLogDBEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppCrashLogDBEntity _item;
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final String _tmpCrashID;
            if (_cursor.isNull(_cursorIndexOfCrashID)) {
              _tmpCrashID = null;
            } else {
              _tmpCrashID = _cursor.getString(_cursorIndexOfCrashID);
            }
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final int _tmpAppVersionCode;
            _tmpAppVersionCode = _cursor.getInt(_cursorIndexOfAppVersionCode);
            final int _tmpAppId;
            _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final boolean _tmpAppDebuggable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAppDebuggable);
            _tmpAppDebuggable = _tmp != 0;
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpOsLanguage;
            if (_cursor.isNull(_cursorIndexOfOsLanguage)) {
              _tmpOsLanguage = null;
            } else {
              _tmpOsLanguage = _cursor.getString(_cursorIndexOfOsLanguage);
            }
            final String _tmpBrand;
            if (_cursor.isNull(_cursorIndexOfBrand)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpMobileID;
            if (_cursor.isNull(_cursorIndexOfMobileID)) {
              _tmpMobileID = null;
            } else {
              _tmpMobileID = _cursor.getString(_cursorIndexOfMobileID);
            }
            final String _tmpMobileABI;
            if (_cursor.isNull(_cursorIndexOfMobileABI)) {
              _tmpMobileABI = null;
            } else {
              _tmpMobileABI = _cursor.getString(_cursorIndexOfMobileABI);
            }
            final boolean _tmpMobileIsRoot;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMobileIsRoot);
            _tmpMobileIsRoot = _tmp_1 != 0;
            final String _tmpNetworkType;
            if (_cursor.isNull(_cursorIndexOfNetworkType)) {
              _tmpNetworkType = null;
            } else {
              _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            }
            final String _tmpNetworkName;
            if (_cursor.isNull(_cursorIndexOfNetworkName)) {
              _tmpNetworkName = null;
            } else {
              _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
            }
            final boolean _tmpNightTheme;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNightTheme);
            _tmpNightTheme = _tmp_2 != 0;
            final int _tmpMobileBattery;
            _tmpMobileBattery = _cursor.getInt(_cursorIndexOfMobileBattery);
            final String _tmpThreadName;
            if (_cursor.isNull(_cursorIndexOfThreadName)) {
              _tmpThreadName = null;
            } else {
              _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            }
            final long _tmpThreadID;
            _tmpThreadID = _cursor.getLong(_cursorIndexOfThreadID);
            final int _tmpThreadPriority;
            _tmpThreadPriority = _cursor.getInt(_cursorIndexOfThreadPriority);
            final String _tmpThreadGroup;
            if (_cursor.isNull(_cursorIndexOfThreadGroup)) {
              _tmpThreadGroup = null;
            } else {
              _tmpThreadGroup = _cursor.getString(_cursorIndexOfThreadGroup);
            }
            final long _tmpCrashTime;
            _tmpCrashTime = _cursor.getLong(_cursorIndexOfCrashTime);
            final String _tmpCrashLog;
            if (_cursor.isNull(_cursorIndexOfCrashLog)) {
              _tmpCrashLog = null;
            } else {
              _tmpCrashLog = _cursor.getString(_cursorIndexOfCrashLog);
            }
            final boolean _tmpUploaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp_3 != 0;
            // Same constructor argument order as the other reads.
            _item = new AppCrashLogDBEntity(_tmpRecordTime,_tmpCrashID,_tmpUserName,_tmpAppVersionName,_tmpAppVersionCode,_tmpAppId,_tmpAppName,_tmpAppDebuggable,_tmpOsVersion,_tmpOsLanguage,_tmpBrand,_tmpModel,_tmpMobileID,_tmpMobileABI,_tmpMobileIsRoot,_tmpNetworkType,_tmpNetworkName,_tmpNightTheme,_tmpMobileBattery,_tmpThreadName,_tmpThreadID,_tmpThreadPriority,_tmpThreadGroup,_tmpCrashTime,_tmpCrashLog,_tmpUploaded);
            _result.add(_item);
          }
          // Ordered newest first by the query.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getByCrashId(final String crashID, final Continuation<? super AppCrashLogDBEntity> continuation) {
    // There is no ORDER BY or LIMIT, so several rows with the same crashId all match and which one
    // comes first is left to SQLite.
    final String _sql = "SELECT * FROM APP_CRASH_LOG WHERE crashId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null crashID is bound as NULL, but in SQL a comparison with NULL is never true, so a null
    // argument matches no row and the result is null.
    if (crashID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, crashID);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppCrashLogDBEntity>() {
      @Override
      public AppCrashLogDBEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions found by name, as in the other SELECT * reads.
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfCrashID = CursorUtil.getColumnIndexOrThrow(_cursor, "crashId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionName");
          final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfAppDebuggable = CursorUtil.getColumnIndexOrThrow(_cursor, "appDebuggable");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfOsLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "osLanguage");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfMobileID = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileID");
          final int _cursorIndexOfMobileABI = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileABI");
          final int _cursorIndexOfMobileIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileIsRoot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
          final int _cursorIndexOfNightTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "nightTheme");
          final int _cursorIndexOfMobileBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBattery");
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
          final int _cursorIndexOfThreadID = CursorUtil.getColumnIndexOrThrow(_cursor, "threadID");
          final int _cursorIndexOfThreadPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "threadPriority");
          final int _cursorIndexOfThreadGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "threadGroup");
          final int _cursorIndexOfCrashTime = CursorUtil.getColumnIndexOrThrow(_cursor, "crashTime");
          final int _cursorIndexOfCrashLog = CursorUtil.getColumnIndexOrThrow(_cursor, "crashLog");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
          final AppCrashLogDBEntity _result;
          // Only the first matching row is read; any further matches are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final String _tmpCrashID;
            if (_cursor.isNull(_cursorIndexOfCrashID)) {
              _tmpCrashID = null;
            } else {
              _tmpCrashID = _cursor.getString(_cursorIndexOfCrashID);
            }
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpAppVersionName;
            if (_cursor.isNull(_cursorIndexOfAppVersionName)) {
              _tmpAppVersionName = null;
            } else {
              _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
            }
            final int _tmpAppVersionCode;
            _tmpAppVersionCode = _cursor.getInt(_cursorIndexOfAppVersionCode);
            final int _tmpAppId;
            _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final boolean _tmpAppDebuggable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAppDebuggable);
            _tmpAppDebuggable = _tmp != 0;
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final String _tmpOsLanguage;
            if (_cursor.isNull(_cursorIndexOfOsLanguage)) {
              _tmpOsLanguage = null;
            } else {
              _tmpOsLanguage = _cursor.getString(_cursorIndexOfOsLanguage);
            }
            final String _tmpBrand;
            if (_cursor.isNull(_cursorIndexOfBrand)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpMobileID;
            if (_cursor.isNull(_cursorIndexOfMobileID)) {
              _tmpMobileID = null;
            } else {
              _tmpMobileID = _cursor.getString(_cursorIndexOfMobileID);
            }
            final String _tmpMobileABI;
            if (_cursor.isNull(_cursorIndexOfMobileABI)) {
              _tmpMobileABI = null;
            } else {
              _tmpMobileABI = _cursor.getString(_cursorIndexOfMobileABI);
            }
            final boolean _tmpMobileIsRoot;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMobileIsRoot);
            _tmpMobileIsRoot = _tmp_1 != 0;
            final String _tmpNetworkType;
            if (_cursor.isNull(_cursorIndexOfNetworkType)) {
              _tmpNetworkType = null;
            } else {
              _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            }
            final String _tmpNetworkName;
            if (_cursor.isNull(_cursorIndexOfNetworkName)) {
              _tmpNetworkName = null;
            } else {
              _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
            }
            final boolean _tmpNightTheme;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNightTheme);
            _tmpNightTheme = _tmp_2 != 0;
            final int _tmpMobileBattery;
            _tmpMobileBattery = _cursor.getInt(_cursorIndexOfMobileBattery);
            final String _tmpThreadName;
            if (_cursor.isNull(_cursorIndexOfThreadName)) {
              _tmpThreadName = null;
            } else {
              _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            }
            final long _tmpThreadID;
            _tmpThreadID = _cursor.getLong(_cursorIndexOfThreadID);
            final int _tmpThreadPriority;
            _tmpThreadPriority = _cursor.getInt(_cursorIndexOfThreadPriority);
            final String _tmpThreadGroup;
            if (_cursor.isNull(_cursorIndexOfThreadGroup)) {
              _tmpThreadGroup = null;
            } else {
              _tmpThreadGroup = _cursor.getString(_cursorIndexOfThreadGroup);
            }
            final long _tmpCrashTime;
            _tmpCrashTime = _cursor.getLong(_cursorIndexOfCrashTime);
            final String _tmpCrashLog;
            if (_cursor.isNull(_cursorIndexOfCrashLog)) {
              _tmpCrashLog = null;
            } else {
              _tmpCrashLog = _cursor.getString(_cursorIndexOfCrashLog);
            }
            final boolean _tmpUploaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp_3 != 0;
            // Built from that single row, in the same argument order as the list reads.
            _result = new AppCrashLogDBEntity(_tmpRecordTime,_tmpCrashID,_tmpUserName,_tmpAppVersionName,_tmpAppVersionCode,_tmpAppId,_tmpAppName,_tmpAppDebuggable,_tmpOsVersion,_tmpOsLanguage,_tmpBrand,_tmpModel,_tmpMobileID,_tmpMobileABI,_tmpMobileIsRoot,_tmpNetworkType,_tmpNetworkName,_tmpNightTheme,_tmpMobileBattery,_tmpThreadName,_tmpThreadID,_tmpThreadPriority,_tmpThreadGroup,_tmpCrashTime,_tmpCrashLog,_tmpUploaded);
          } else {
            // No matching row, including the null-crashID case, gives a null result.
            _result = null;
          }
          // The result is either one entity or null, never a list.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final AppCrashLogDBEntity entity, final Continuation<? super Long> continuation) {
    // Marked as a transactional write, like update and deleteAll.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity into the insert adapter and returns the row id;
          // when OR REPLACE removes a clashing row first, the id returned is that of the newly
          // stored row.
          final long _result = __insertionAdapterOfAppCrashLogDBEntity.insertAndReturnId(entity);
          // Commit is marked only after the insert returned, so a failed insert rolls back.
          __db.setTransactionSuccessful();
          // The primitive id is boxed to Long for the continuation.
          return _result;
        } finally {
          // Ends the transaction on both success and failure, committing only when it was marked
          // successful.
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
