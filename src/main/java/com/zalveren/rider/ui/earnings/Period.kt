/*
 * Names the three earnings periods a rider can pick, each with its display label.
 */
package com.zalveren.rider.ui.earnings

enum class Period(val label: String) {
    Today("Today"),
    Week("This week"),
    Month("This month"),
}
