/*
 * Upsert writes a delivery row, observe emits one row or null and re-emits on table changes, and
 * clear deletes every row.
 */
package com.zalveren.rider.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface ActiveDeliveryDao {

    @Upsert
    suspend fun upsert(e: ActiveDeliveryEntity)

    @Query("SELECT * FROM active_delivery LIMIT 1")
    fun observe(): Flow<ActiveDeliveryEntity?>

    @Query("DELETE FROM active_delivery")
    suspend fun clear()
}
