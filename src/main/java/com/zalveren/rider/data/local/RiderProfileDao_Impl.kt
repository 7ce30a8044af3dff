/*
 * Keeps a one-row rider profile table in Room. An upsert writes the whole row, a flow reads the
 * row whose singleton is 0, and a narrow update changes only the online flag. Both writes run in a
 * write transaction, and the flow reruns its query when rider_profile is invalidated, so observers
 * receive the row again after either write. Booleans are stored as 0 or 1 and read back as true
 * for any nonzero value.
 */
package com.zalveren.rider.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class RiderProfileDao_Impl(
  __db: RoomDatabase,
) : RiderProfileDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfRiderProfileEntity: EntityUpsertAdapter<RiderProfileEntity>
  init {
    this.__db = __db
    // On upsert, Room first runs this insert, and if it hits a primary-key conflict it runs the
    // update adapter below instead, so calling upsert twice with singleton 0 rewrites the same
    // row.
    this.__upsertAdapterOfRiderProfileEntity = EntityUpsertAdapter<RiderProfileEntity>(object : EntityInsertAdapter<RiderProfileEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `rider_profile` (`singleton`,`id`,`name`,`vehicleType`,`kycStatus`,`isOnline`,`ratingAvg`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RiderProfileEntity) {
        statement.bindLong(1, entity.singleton.toLong())
        statement.bindText(2, entity.id)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.vehicleType)
        statement.bindText(5, entity.kycStatus)
        // For example, isOnline true binds 1 and false binds 0, which the read side turns back
        // into a boolean by comparing with zero.
        val _tmp: Int = if (entity.isOnline) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindDouble(7, entity.ratingAvg)
      }
    }, object : EntityDeleteOrUpdateAdapter<RiderProfileEntity>() {
      protected override fun createQuery(): String = "UPDATE `rider_profile` SET `singleton` = ?,`id` = ?,`name` = ?,`vehicleType` = ?,`kycStatus` = ?,`isOnline` = ?,`ratingAvg` = ? WHERE `singleton` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RiderProfileEntity) {
        statement.bindLong(1, entity.singleton.toLong())
        statement.bindText(2, entity.id)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.vehicleType)
        statement.bindText(5, entity.kycStatus)
        val _tmp: Int = if (entity.isOnline) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindDouble(7, entity.ratingAvg)
        // The eighth placeholder is the WHERE key, bound to the same singleton value that is
        // written in SET, so the key column never changes.
        statement.bindLong(8, entity.singleton.toLong())
      }
    })
  }

  /**
   * The two flags ask for a write connection (not read-only) and for the work to run inside a
   * transaction.
   */
  public override suspend fun upsert(e: RiderProfileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRiderProfileEntity.upsert(_connection, e)
  }

  public override fun observe(): Flow<RiderProfileEntity?> {
    val _sql: String = "SELECT * FROM rider_profile WHERE singleton = 0"
    // The table list decides which invalidations rerun this query, and the flow emits null while
    // no row with singleton 0 exists.
    return createFlow(__db, false, arrayOf("rider_profile")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // If the table lacks a named column, this throws instead of returning an invalid index.
        val _columnIndexOfSingleton: Int = getColumnIndexOrThrow(_stmt, "singleton")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfVehicleType: Int = getColumnIndexOrThrow(_stmt, "vehicleType")
        val _columnIndexOfKycStatus: Int = getColumnIndexOrThrow(_stmt, "kycStatus")
        val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_stmt, "isOnline")
        val _columnIndexOfRatingAvg: Int = getColumnIndexOrThrow(_stmt, "ratingAvg")
        val _result: RiderProfileEntity?
        if (_stmt.step()) {
          val _tmpSingleton: Int
          _tmpSingleton = _stmt.getLong(_columnIndexOfSingleton).toInt()
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpVehicleType: String
          _tmpVehicleType = _stmt.getText(_columnIndexOfVehicleType)
          val _tmpKycStatus: String
          _tmpKycStatus = _stmt.getText(_columnIndexOfKycStatus)
          val _tmpIsOnline: Boolean
          _tmpIsOnline = _stmt.getLong(_columnIndexOfIsOnline).toInt() != 0
          val _tmpRatingAvg: Double
          _tmpRatingAvg = _stmt.getDouble(_columnIndexOfRatingAvg).toDouble()
          _result = RiderProfileEntity(_tmpSingleton,_tmpId,_tmpName,_tmpVehicleType,_tmpKycStatus,_tmpIsOnline,_tmpRatingAvg)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * If no profile row exists yet, this matches nothing and does not fail, so the flag stays unset
   * until an upsert creates the row.
   */
  public override suspend fun setOnline(online: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE rider_profile SET isOnline = ? WHERE singleton = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _tmp: Int = if (online) 1 else 0
    try {
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * An empty list means this DAO's columns use no type converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
