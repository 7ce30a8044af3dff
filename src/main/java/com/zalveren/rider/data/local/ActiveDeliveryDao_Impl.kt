package com.zalveren.rider.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated("androidx.room.RoomProcessor")
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ActiveDeliveryDao_Impl(
  __db: RoomDatabase,
) : ActiveDeliveryDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfActiveDeliveryEntity:
      EntityUpsertAdapter<ActiveDeliveryEntity> = EntityUpsertAdapter<ActiveDeliveryEntity>(
      object : EntityInsertAdapter<ActiveDeliveryEntity>() {
        protected override fun createQuery(): String =
            "INSERT INTO `active_delivery` (`orderId`,`orderNo`,`status`,`nextStep`,`merchantName`,`merchantAddress`,`merchantPhone`,`merchantLat`,`merchantLng`,`customerName`,`customerPhone`,`customerAddress`,`customerNote`,`customerLat`,`customerLng`,`itemCount`,`payoutPaise`,`cashToCollectPaise`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: ActiveDeliveryEntity) {
          statement.bindText(1, entity.orderId)
          statement.bindText(2, entity.orderNo)
          statement.bindText(3, entity.status)
          statement.bindText(4, entity.nextStep)
          statement.bindText(5, entity.merchantName)
          val _tmpMerchantAddress: String? = entity.merchantAddress
          if (_tmpMerchantAddress == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpMerchantAddress)
          }
          val _tmpMerchantPhone: String? = entity.merchantPhone
          if (_tmpMerchantPhone == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpMerchantPhone)
          }
          statement.bindDouble(8, entity.merchantLat)
          statement.bindDouble(9, entity.merchantLng)
          val _tmpCustomerName: String? = entity.customerName
          if (_tmpCustomerName == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpCustomerName)
          }
          val _tmpCustomerPhone: String? = entity.customerPhone
          if (_tmpCustomerPhone == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmpCustomerPhone)
          }
          statement.bindText(12, entity.customerAddress)
          val _tmpCustomerNote: String? = entity.customerNote
          if (_tmpCustomerNote == null) {
            statement.bindNull(13)
          } else {
            statement.bindText(13, _tmpCustomerNote)
          }
          statement.bindDouble(14, entity.customerLat)
          statement.bindDouble(15, entity.customerLng)
          statement.bindLong(16, entity.itemCount.toLong())
          statement.bindLong(17, entity.payoutPaise)
          statement.bindLong(18, entity.cashToCollectPaise)
          statement.bindLong(19, entity.updatedAt)
        }
      },
      object : EntityDeleteOrUpdateAdapter<ActiveDeliveryEntity>() {
        protected override fun createQuery(): String =
            "UPDATE `active_delivery` SET `orderId` = ?,`orderNo` = ?,`status` = ?,`nextStep` = ?,`merchantName` = ?,`merchantAddress` = ?,`merchantPhone` = ?,`merchantLat` = ?,`merchantLng` = ?,`customerName` = ?,`customerPhone` = ?,`customerAddress` = ?,`customerNote` = ?,`customerLat` = ?,`customerLng` = ?,`itemCount` = ?,`payoutPaise` = ?,`cashToCollectPaise` = ?,`updatedAt` = ? WHERE `orderId` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: ActiveDeliveryEntity) {
          statement.bindText(1, entity.orderId)
          statement.bindText(2, entity.orderNo)
          statement.bindText(3, entity.status)
          statement.bindText(4, entity.nextStep)
          statement.bindText(5, entity.merchantName)
          val _tmpMerchantAddress: String? = entity.merchantAddress
          if (_tmpMerchantAddress == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpMerchantAddress)
          }
          val _tmpMerchantPhone: String? = entity.merchantPhone
          if (_tmpMerchantPhone == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpMerchantPhone)
          }
          statement.bindDouble(8, entity.merchantLat)
          statement.bindDouble(9, entity.merchantLng)
          val _tmpCustomerName: String? = entity.customerName
          if (_tmpCustomerName == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpCustomerName)
          }
          val _tmpCustomerPhone: String? = entity.customerPhone
          if (_tmpCustomerPhone == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmpCustomerPhone)
          }
          statement.bindText(12, entity.customerAddress)
          val _tmpCustomerNote: String? = entity.customerNote
          if (_tmpCustomerNote == null) {
            statement.bindNull(13)
          } else {
            statement.bindText(13, _tmpCustomerNote)
          }
          statement.bindDouble(14, entity.customerLat)
          statement.bindDouble(15, entity.customerLng)
          statement.bindLong(16, entity.itemCount.toLong())
          statement.bindLong(17, entity.payoutPaise)
          statement.bindLong(18, entity.cashToCollectPaise)
          statement.bindLong(19, entity.updatedAt)
          statement.bindText(20, entity.orderId)
        }
      }
  )

  init {
    this.__db = __db
  }

  public override suspend fun upsert(e: ActiveDeliveryEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfActiveDeliveryEntity.upsert(_connection, e)
  }

  public override fun observe(): Flow<ActiveDeliveryEntity?> {
    val _sql: String = "SELECT * FROM active_delivery LIMIT 1"
    return createFlow(__db, false, arrayOf("active_delivery")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderNo: Int = getColumnIndexOrThrow(_stmt, "orderNo")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfNextStep: Int = getColumnIndexOrThrow(_stmt, "nextStep")
        val _columnIndexOfMerchantName: Int = getColumnIndexOrThrow(_stmt, "merchantName")
        val _columnIndexOfMerchantAddress: Int = getColumnIndexOrThrow(_stmt, "merchantAddress")
        val _columnIndexOfMerchantPhone: Int = getColumnIndexOrThrow(_stmt, "merchantPhone")
        val _columnIndexOfMerchantLat: Int = getColumnIndexOrThrow(_stmt, "merchantLat")
        val _columnIndexOfMerchantLng: Int = getColumnIndexOrThrow(_stmt, "merchantLng")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfCustomerAddress: Int = getColumnIndexOrThrow(_stmt, "customerAddress")
        val _columnIndexOfCustomerNote: Int = getColumnIndexOrThrow(_stmt, "customerNote")
        val _columnIndexOfCustomerLat: Int = getColumnIndexOrThrow(_stmt, "customerLat")
        val _columnIndexOfCustomerLng: Int = getColumnIndexOrThrow(_stmt, "customerLng")
        val _columnIndexOfItemCount: Int = getColumnIndexOrThrow(_stmt, "itemCount")
        val _columnIndexOfPayoutPaise: Int = getColumnIndexOrThrow(_stmt, "payoutPaise")
        val _columnIndexOfCashToCollectPaise: Int = getColumnIndexOrThrow(_stmt, "cashToCollectPaise")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ActiveDeliveryEntity?
        if (_stmt.step()) {
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderNo: String
          _tmpOrderNo = _stmt.getText(_columnIndexOfOrderNo)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpNextStep: String
          _tmpNextStep = _stmt.getText(_columnIndexOfNextStep)
          val _tmpMerchantName: String
          _tmpMerchantName = _stmt.getText(_columnIndexOfMerchantName)
          val _tmpMerchantAddress: String?
          if (_stmt.isNull(_columnIndexOfMerchantAddress)) {
            _tmpMerchantAddress = null
          } else {
            _tmpMerchantAddress = _stmt.getText(_columnIndexOfMerchantAddress)
          }
          val _tmpMerchantPhone: String?
          if (_stmt.isNull(_columnIndexOfMerchantPhone)) {
            _tmpMerchantPhone = null
          } else {
            _tmpMerchantPhone = _stmt.getText(_columnIndexOfMerchantPhone)
          }
          val _tmpMerchantLat: Double
          _tmpMerchantLat = _stmt.getDouble(_columnIndexOfMerchantLat)
          val _tmpMerchantLng: Double
          _tmpMerchantLng = _stmt.getDouble(_columnIndexOfMerchantLng)
          val _tmpCustomerName: String?
          if (_stmt.isNull(_columnIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_columnIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          }
          val _tmpCustomerAddress: String
          _tmpCustomerAddress = _stmt.getText(_columnIndexOfCustomerAddress)
          val _tmpCustomerNote: String?
          if (_stmt.isNull(_columnIndexOfCustomerNote)) {
            _tmpCustomerNote = null
          } else {
            _tmpCustomerNote = _stmt.getText(_columnIndexOfCustomerNote)
          }
          val _tmpCustomerLat: Double
          _tmpCustomerLat = _stmt.getDouble(_columnIndexOfCustomerLat)
          val _tmpCustomerLng: Double
          _tmpCustomerLng = _stmt.getDouble(_columnIndexOfCustomerLng)
          val _tmpItemCount: Int
          _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
          val _tmpPayoutPaise: Long
          _tmpPayoutPaise = _stmt.getLong(_columnIndexOfPayoutPaise)
          val _tmpCashToCollectPaise: Long
          _tmpCashToCollectPaise = _stmt.getLong(_columnIndexOfCashToCollectPaise)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ActiveDeliveryEntity(_tmpOrderId,_tmpOrderNo,_tmpStatus,_tmpNextStep,_tmpMerchantName,_tmpMerchantAddress,_tmpMerchantPhone,_tmpMerchantLat,_tmpMerchantLng,_tmpCustomerName,_tmpCustomerPhone,_tmpCustomerAddress,_tmpCustomerNote,_tmpCustomerLat,_tmpCustomerLng,_tmpItemCount,_tmpPayoutPaise,_tmpCashToCollectPaise,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM active_delivery"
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
