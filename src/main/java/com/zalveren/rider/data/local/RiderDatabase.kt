/*
 * Room database over three tables, each reached through its own DAO accessor.
 */
package com.zalveren.rider.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing any entity's columns needs a higher version, since Room checks the stored schema
 * against these entities when it opens.
 */
@Database(
    entities = [
        ActiveDeliveryEntity::class,
        PendingLocationEntity::class,
        RiderProfileEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class RiderDatabase : RoomDatabase() {
    abstract fun activeDelivery(): ActiveDeliveryDao
    abstract fun pendingLocations(): PendingLocationDao
    abstract fun profile(): RiderProfileDao
}
