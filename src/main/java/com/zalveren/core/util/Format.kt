package com.zalveren.core.util

import java.util.Locale
import kotlin.math.abs

/** Rupees from whole paise: "₹150" for whole rupees, otherwise "₹150.50". */
fun formatPaise(paise: Long): String {
    val sign = if (paise < 0) "-" else ""
    val rupees = abs(paise) / 100
    val rest = abs(paise) % 100
    return if (rest == 0L) "$sign₹$rupees" else "$sign₹$rupees.${rest.toString().padStart(2, '0')}"
}

/** A distance with one decimal, e.g. "2.3 km". */
fun formatKm(km: Double): String = String.format(Locale.US, "%.1f km", km)
