/*
 * Reads and writes the rider profile row whose singleton key is 0, and observe emits null until
 * such a row exists.
 */
package com.zalveren.rider.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RiderProfileDao {
    @Query("SELECT * FROM rider_profile WHERE singleton = 0")
    fun observe(): Flow<RiderProfileEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(e: RiderProfileEntity)

    /**
     * If no row with singleton 0 exists yet, this changes nothing.
     */
    @Query("UPDATE rider_profile SET isOnline = :online WHERE singleton = 0")
    suspend fun setOnline(online: Boolean)
}
