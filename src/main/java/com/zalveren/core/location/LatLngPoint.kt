package com.zalveren.core.location

/** A position in degrees. */
data class LatLngPoint(val lat: Double, val lng: Double)
