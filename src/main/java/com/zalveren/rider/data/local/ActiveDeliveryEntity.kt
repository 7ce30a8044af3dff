package com.zalveren.rider.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The rider's in-progress delivery, cached locally.
 */
@Entity(tableName = "active_delivery")
data class ActiveDeliveryEntity(
    @PrimaryKey val orderId: String,
    val orderNo: String,
    val status: String,
    val nextStep: String,
    // merchant
    val merchantName: String,
    val merchantAddress: String?,
    val merchantPhone: String?,
    val merchantLat: Double,
    val merchantLng: Double,
    // customer
    val customerName: String?,
    val customerPhone: String?,
    val customerAddress: String,
    val customerNote: String?,
    val customerLat: Double,
    val customerLng: Double,
    // money
    val itemCount: Int,
    val payoutPaise: Long,
    val cashToCollectPaise: Long,
    val updatedAt: Long = System.currentTimeMillis(),
)
