/*
 * Declares Room operations on the pending_locations table: add inserts a fix, latest returns the
 * newest row or null, all returns rows oldest first, trim keeps fifty by recordedAt, and clear
 * deletes every row.
 */
package com.zalveren.rider.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PendingLocationDao {
    @Insert
    suspend fun add(e: PendingLocationEntity)

    @Query("SELECT * FROM pending_locations ORDER BY recordedAt DESC LIMIT 1")
    suspend fun latest(): PendingLocationEntity?

    @Query("SELECT * FROM pending_locations ORDER BY recordedAt")
    suspend fun all(): List<PendingLocationEntity>

    // Keep only the 50 most recent rows.
    @Query("DELETE FROM pending_locations WHERE id NOT IN (SELECT id FROM pending_locations ORDER BY recordedAt DESC LIMIT 50)")
    suspend fun trim()

    @Query("DELETE FROM pending_locations")
    suspend fun clear()
}
