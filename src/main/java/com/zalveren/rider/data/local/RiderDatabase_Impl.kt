package com.zalveren.rider.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RiderDatabase_Impl : RiderDatabase() {
  private val _activeDeliveryDao: Lazy<ActiveDeliveryDao> = lazy {
    ActiveDeliveryDao_Impl(this)
  }

  private val _pendingLocationDao: Lazy<PendingLocationDao> = lazy {
    PendingLocationDao_Impl(this)
  }

  private val _riderProfileDao: Lazy<RiderProfileDao> = lazy {
    RiderProfileDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "5237b3912f48e44a81dabae426404010", "523a9e462e7567cf039c3c9c182924bd") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `active_delivery` (`orderId` TEXT NOT NULL, `orderNo` TEXT NOT NULL, `status` TEXT NOT NULL, `nextStep` TEXT NOT NULL, `merchantName` TEXT NOT NULL, `merchantAddress` TEXT, `merchantPhone` TEXT, `merchantLat` REAL NOT NULL, `merchantLng` REAL NOT NULL, `customerName` TEXT, `customerPhone` TEXT, `customerAddress` TEXT NOT NULL, `customerNote` TEXT, `customerLat` REAL NOT NULL, `customerLng` REAL NOT NULL, `itemCount` INTEGER NOT NULL, `payoutPaise` INTEGER NOT NULL, `cashToCollectPaise` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`orderId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `heading` REAL, `speedMps` REAL, `accuracyM` REAL, `recordedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rider_profile` (`singleton` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `vehicleType` TEXT NOT NULL, `kycStatus` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `ratingAvg` REAL NOT NULL, PRIMARY KEY(`singleton`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5237b3912f48e44a81dabae426404010')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `active_delivery`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `rider_profile`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsActiveDelivery: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActiveDelivery.put("orderId", TableInfo.Column("orderId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("orderNo", TableInfo.Column("orderNo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("nextStep", TableInfo.Column("nextStep", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("merchantName", TableInfo.Column("merchantName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("merchantAddress", TableInfo.Column("merchantAddress", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("merchantPhone", TableInfo.Column("merchantPhone", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("merchantLat", TableInfo.Column("merchantLat", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("merchantLng", TableInfo.Column("merchantLng", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("customerName", TableInfo.Column("customerName", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("customerPhone", TableInfo.Column("customerPhone", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("customerAddress", TableInfo.Column("customerAddress", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("customerNote", TableInfo.Column("customerNote", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("customerLat", TableInfo.Column("customerLat", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("customerLng", TableInfo.Column("customerLng", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("itemCount", TableInfo.Column("itemCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("payoutPaise", TableInfo.Column("payoutPaise", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("cashToCollectPaise", TableInfo.Column("cashToCollectPaise",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveDelivery.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActiveDelivery: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActiveDelivery: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoActiveDelivery: TableInfo = TableInfo("active_delivery", _columnsActiveDelivery,
            _foreignKeysActiveDelivery, _indicesActiveDelivery)
        val _existingActiveDelivery: TableInfo = read(connection, "active_delivery")
        if (!_infoActiveDelivery.equals(_existingActiveDelivery)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |active_delivery(com.zalveren.rider.data.local.ActiveDeliveryEntity).
              | Expected:
              |""".trimMargin() + _infoActiveDelivery + """
              |
              | Found:
              |""".trimMargin() + _existingActiveDelivery)
        }
        val _columnsPendingLocations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPendingLocations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingLocations.put("lat", TableInfo.Column("lat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingLocations.put("lng", TableInfo.Column("lng", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingLocations.put("heading", TableInfo.Column("heading", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingLocations.put("speedMps", TableInfo.Column("speedMps", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingLocations.put("accuracyM", TableInfo.Column("accuracyM", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingLocations.put("recordedAt", TableInfo.Column("recordedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingLocations: TableInfo = TableInfo("pending_locations",
            _columnsPendingLocations, _foreignKeysPendingLocations, _indicesPendingLocations)
        val _existingPendingLocations: TableInfo = read(connection, "pending_locations")
        if (!_infoPendingLocations.equals(_existingPendingLocations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_locations(com.zalveren.rider.data.local.PendingLocationEntity).
              | Expected:
              |""".trimMargin() + _infoPendingLocations + """
              |
              | Found:
              |""".trimMargin() + _existingPendingLocations)
        }
        val _columnsRiderProfile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRiderProfile.put("singleton", TableInfo.Column("singleton", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRiderProfile.put("id", TableInfo.Column("id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRiderProfile.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRiderProfile.put("vehicleType", TableInfo.Column("vehicleType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRiderProfile.put("kycStatus", TableInfo.Column("kycStatus", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRiderProfile.put("isOnline", TableInfo.Column("isOnline", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRiderProfile.put("ratingAvg", TableInfo.Column("ratingAvg", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRiderProfile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRiderProfile: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRiderProfile: TableInfo = TableInfo("rider_profile", _columnsRiderProfile,
            _foreignKeysRiderProfile, _indicesRiderProfile)
        val _existingRiderProfile: TableInfo = read(connection, "rider_profile")
        if (!_infoRiderProfile.equals(_existingRiderProfile)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rider_profile(com.zalveren.rider.data.local.RiderProfileEntity).
              | Expected:
              |""".trimMargin() + _infoRiderProfile + """
              |
              | Found:
              |""".trimMargin() + _existingRiderProfile)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "active_delivery",
        "pending_locations", "rider_profile")
  }

  public override fun clearAllTables() {
    super.performClear(false, "active_delivery", "pending_locations", "rider_profile")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ActiveDeliveryDao::class, ActiveDeliveryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingLocationDao::class, PendingLocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RiderProfileDao::class, RiderProfileDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out
      AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun activeDelivery(): ActiveDeliveryDao = _activeDeliveryDao.value

  public override fun pendingLocations(): PendingLocationDao = _pendingLocationDao.value

  public override fun profile(): RiderProfileDao = _riderProfileDao.value
}
