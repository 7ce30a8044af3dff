/*
 * Implements PendingLocationDao on a RoomDatabase by running SQL directly on a connection. The
 * init block builds one insert adapter that add reuses for each entity, while reads and deletes
 * prepare and close a fresh statement on each call. Every call goes through performSuspending:
 * writes run in a transaction, and reads are flagged read-only.
 */
package com.zalveren.rider.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
public class PendingLocationDao_Impl(
  __db: RoomDatabase,
) : PendingLocationDao {
  private val __db: RoomDatabase

  /**
   * Holds the INSERT text and the binding for one entity; it is built once in init and shared by
   * every add call.
   */
  private val __insertAdapterOfPendingLocationEntity: EntityInsertAdapter<PendingLocationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPendingLocationEntity = object :
        EntityInsertAdapter<PendingLocationEntity>() {
      // INSERT OR ABORT makes a key conflict fail the statement and throw, and nullif(?, 0) stores
      // an id of 0 as NULL so SQLite can assign the key.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `pending_locations` (`id`,`lat`,`lng`,`heading`,`speedMps`,`accuracyM`,`recordedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column order in createQuery; changing one list
      // without the other shifts every value.
      protected override fun bind(statement: SQLiteStatement, entity: PendingLocationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindDouble(2, entity.lat)
        statement.bindDouble(3, entity.lng)
        val _tmpHeading: Double? = entity.heading
        // Nullable readings are bound as SQL NULL rather than a default number, so a missing
        // heading stays distinct from 0.0.
        if (_tmpHeading == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpHeading)
        }
        val _tmpSpeedMps: Double? = entity.speedMps
        if (_tmpSpeedMps == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpSpeedMps)
        }
        val _tmpAccuracyM: Double? = entity.accuracyM
        if (_tmpAccuracyM == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpAccuracyM)
        }
        statement.bindLong(7, entity.recordedAt)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction, so a failed insert is rolled back.
   */
  public override suspend fun add(e: PendingLocationEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfPendingLocationEntity.insert(_connection, e)
  }

  public override suspend fun latest(): PendingLocationEntity? {
    val _sql: String = "SELECT * FROM pending_locations ORDER BY recordedAt DESC LIMIT 1"
    // Read-only and outside a transaction; if rows tie on recordedAt, ORDER BY recordedAt DESC
    // LIMIT 1 returns whichever tied row SQLite reaches first.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name because SELECT * takes its column order from the table; a
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfHeading: Int = getColumnIndexOrThrow(_stmt, "heading")
        val _columnIndexOfSpeedMps: Int = getColumnIndexOrThrow(_stmt, "speedMps")
        val _columnIndexOfAccuracyM: Int = getColumnIndexOrThrow(_stmt, "accuracyM")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
        val _result: PendingLocationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLng: Double
          _tmpLng = _stmt.getDouble(_columnIndexOfLng)
          val _tmpHeading: Double?
          if (_stmt.isNull(_columnIndexOfHeading)) {
            _tmpHeading = null
          } else {
            _tmpHeading = _stmt.getDouble(_columnIndexOfHeading)
          }
          val _tmpSpeedMps: Double?
          if (_stmt.isNull(_columnIndexOfSpeedMps)) {
            _tmpSpeedMps = null
          } else {
            _tmpSpeedMps = _stmt.getDouble(_columnIndexOfSpeedMps)
          }
          val _tmpAccuracyM: Double?
          if (_stmt.isNull(_columnIndexOfAccuracyM)) {
            _tmpAccuracyM = null
          } else {
            _tmpAccuracyM = _stmt.getDouble(_columnIndexOfAccuracyM)
          }
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          _result =
              PendingLocationEntity(_tmpId,_tmpLat,_tmpLng,_tmpHeading,_tmpSpeedMps,_tmpAccuracyM,_tmpRecordedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun all(): List<PendingLocationEntity> {
    val _sql: String = "SELECT * FROM pending_locations ORDER BY recordedAt"
    // Returns rows oldest first; on an empty table the loop never runs and an empty list comes
    // back.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfHeading: Int = getColumnIndexOrThrow(_stmt, "heading")
        val _columnIndexOfSpeedMps: Int = getColumnIndexOrThrow(_stmt, "speedMps")
        val _columnIndexOfAccuracyM: Int = getColumnIndexOrThrow(_stmt, "accuracyM")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
        val _result: MutableList<PendingLocationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingLocationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLng: Double
          _tmpLng = _stmt.getDouble(_columnIndexOfLng)
          val _tmpHeading: Double?
          if (_stmt.isNull(_columnIndexOfHeading)) {
            _tmpHeading = null
          } else {
            _tmpHeading = _stmt.getDouble(_columnIndexOfHeading)
          }
          val _tmpSpeedMps: Double?
          if (_stmt.isNull(_columnIndexOfSpeedMps)) {
            _tmpSpeedMps = null
          } else {
            _tmpSpeedMps = _stmt.getDouble(_columnIndexOfSpeedMps)
          }
          val _tmpAccuracyM: Double?
          if (_stmt.isNull(_columnIndexOfAccuracyM)) {
            _tmpAccuracyM = null
          } else {
            _tmpAccuracyM = _stmt.getDouble(_columnIndexOfAccuracyM)
          }
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          _item =
              PendingLocationEntity(_tmpId,_tmpLat,_tmpLng,_tmpHeading,_tmpSpeedMps,_tmpAccuracyM,_tmpRecordedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM pending_locations"
    // Deletes every row as a write inside a transaction; the single step() runs the DELETE, which
    // returns no rows.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun trim(): Unit {
    // With 53 rows, the subquery picks the 50 ids with the latest recordedAt and the 3 others are
    // deleted; with 50 or fewer rows nothing is removed. Ties at the cutoff fall in SQLite's
    // order.
    val _sql: String =
        "DELETE FROM pending_locations WHERE id NOT IN (SELECT id FROM pending_locations ORDER BY recordedAt DESC LIMIT 50)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every column maps to a Long, a Double or a nullable
     * Double.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
