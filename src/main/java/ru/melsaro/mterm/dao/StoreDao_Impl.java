/*
 * Implements StoreDao against a Room database: it writes store rows, clears the store table, and
 * reads stores together with three per-store counts of header rows. Each public method wraps its
 * work in a Callable and passes it to CoroutinesRoom.execute with the caller's continuation, so
 * the returned Object is whatever that suspending call yields. The two write paths run inside an
 * explicit transaction and commit only when their statement finishes without throwing. The two
 * read paths take a pooled RoomSQLiteQuery, map cursor columns by fixed position into StoreData,
 * and close the cursor and release the query in finally blocks.
 */
package ru.melsaro.mterm.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ru.melsaro.mterm.common.data.StoreData;
import ru.melsaro.mterm.dao.entity.StoreEntity;

@SuppressWarnings("unchecked")
public final class StoreDao_Impl implements StoreDao {
  /**
   * The database that every statement and transaction in this class runs on; the insertion adapter
   * and the shared delete statement are both built against it.
   */
  private final RoomDatabase db;

  /**
   * Binds a StoreEntity to an INSERT OR REPLACE, so a row whose key already exists replaces the
   * old row instead of failing with a constraint error.
   */
  private final EntityInsertionAdapter<StoreEntity> __insertionAdapterOfStoreEntity;

  /**
   * Reusable compiled DELETE; each acquire must be matched by a release so the shared statement
   * can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StoreDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfStoreEntity = new EntityInsertionAdapter<StoreEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `store` (`id`,`name`,`priceId`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final StoreEntity value) {
        // Each of the three string properties binds SQL NULL when it is null, because bindString
        // needs a non-null value; placeholders 1 to 3 follow the column order written in the
        // INSERT.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPriceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPriceId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM store";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row of the batch. An empty list commits an empty
   * transaction. The true argument tells CoroutinesRoom that this work runs in a transaction.
   */
  @Override
  public Object saveStoreEntityList(final List<StoreEntity> storeEntityList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
          @Override
          @NonNull
          public Unit call() throws Exception {
            db.beginTransaction();
            try {
              __insertionAdapterOfStoreEntity.insert(storeEntityList);
              // Marking success must come after the insert and before the return; endTransaction
              // in finally then commits, or rolls back if this line was never reached.
              db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              db.endTransaction();
            }
          }
        }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
          @Override
          @NonNull
          public Unit call() throws Exception {
            // The statement is acquired before the transaction begins and released in finally
            // after endTransaction, so it is returned to the pool even when the delete throws.
            final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
            db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              db.endTransaction();
              __preparedStmtOfDeleteAll.release(_stmt);
            }
          }
        }, continuation);
  }

  /**
   * Returns one store by id, or null when no row matches, since moveToFirst is false on an empty
   * cursor. A null storeId binds SQL NULL, and `id = NULL` is never true in SQL, so a null id
   * always yields null.
   */
  @Override
  public Object getStoreData(final String storeId,
      final Continuation<? super StoreData> continuation) {
    // The three counts come from the `header` rows of this store that are not finished.
    final String _sql = "\n"
        + "            SELECT id, priceId, name,\n"
        + "                (SELECT COUNT(*) FROM header WHERE documentState != 2 AND documentType = 0 AND store_id = store.id) as revisionCount,\n"
        + "                (SELECT COUNT(*) FROM header WHERE documentState != 2 AND documentType = 1 AND store_id = store.id) as incomeCount,\n"
        + "                (SELECT COUNT(*) FROM header WHERE documentState != 2 AND documentType = 2 AND store_id = store.id) as outgoingCount \n"
        + "            FROM store WHERE id = ? ORDER by id\n"
        + "        ";
    // The second argument is the number of ? placeholders, here one; the query comes from a shared
    // pool and is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (storeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeId);
    }
    // False means this read opens no transaction; the signal lets cancelling the coroutine cancel
    // the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<StoreData>() {
          @Override
          @Nullable
          public StoreData call() throws Exception {
            // Columns are read by position, 0 to 5, matching the SELECT list order id, priceId,
            // name, then the three counts; changing that order means changing these indexes.
            final Cursor _cursor = DBUtil.query(db, _statement, false, null);
            try {
              final StoreData _result;
              if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(0)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(0);
                }
                final String _tmpPriceId;
                if (_cursor.isNull(1)) {
                  _tmpPriceId = null;
                } else {
                  _tmpPriceId = _cursor.getString(1);
                }
                final String _tmpName;
                if (_cursor.isNull(2)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(2);
                }
                final int _tmpRevisionCount;
                // The counts come from COUNT(*) subqueries, which are never NULL, so getInt reads
                // them with no null check; a store with no matching header rows gets 0.
                _tmpRevisionCount = _cursor.getInt(3);
                final int _tmpIncomeCount;
                _tmpIncomeCount = _cursor.getInt(4);
                final int _tmpOutgoingCount;
                _tmpOutgoingCount = _cursor.getInt(5);
                _result = new StoreData(_tmpId,_tmpPriceId,_tmpName,_tmpRevisionCount,_tmpIncomeCount,_tmpOutgoingCount);
              } else {
                _result = null;
              }
              return _result;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        }, continuation);
  }

  /**
   * Runs the same query without the id filter and returns every store ordered by id; an empty
   * table yields an empty list, never null.
   */
  @Override
  public Object getStoreDataList(final Continuation<? super List<StoreData>> continuation) {
    final String _sql = "\n"
        + "            SELECT id, priceId, name, \n"
        + "                (SELECT COUNT(*) FROM header WHERE documentState != 2 AND documentType = 0 AND store_id = store.id) as revisionCount,\n"
        + "                (SELECT COUNT(*) FROM header WHERE documentState != 2 AND documentType = 1 AND store_id = store.id) as incomeCount,\n"
        + "                (SELECT COUNT(*) FROM header WHERE documentState != 2 AND documentType = 2 AND store_id = store.id) as outgoingCount \n"
        + "            FROM store ORDER by id\n"
        + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<StoreData>>() {
          @Override
          @NonNull
          public List<StoreData> call() throws Exception {
            final Cursor _cursor = DBUtil.query(db, _statement, false, null);
            try {
              // getCount only sets the starting capacity of the list; one item is added per
              // moveToNext, so every row is mapped.
              final List<StoreData> _result = new ArrayList<StoreData>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final StoreData _item;
                final String _tmpId;
                if (_cursor.isNull(0)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getString(0);
                }
                final String _tmpPriceId;
                if (_cursor.isNull(1)) {
                  _tmpPriceId = null;
                } else {
                  _tmpPriceId = _cursor.getString(1);
                }
                final String _tmpName;
                if (_cursor.isNull(2)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(2);
                }
                final int _tmpRevisionCount;
                _tmpRevisionCount = _cursor.getInt(3);
                final int _tmpIncomeCount;
                _tmpIncomeCount = _cursor.getInt(4);
                final int _tmpOutgoingCount;
                _tmpOutgoingCount = _cursor.getInt(5);
                _item = new StoreData(_tmpId,_tmpPriceId,_tmpName,_tmpRevisionCount,_tmpIncomeCount,_tmpOutgoingCount);
                _result.add(_item);
              }
              return _result;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        }, continuation);
  }

  /**
   * An empty list, since every bound or read column is a String or an int and needs no type
   * converter.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
