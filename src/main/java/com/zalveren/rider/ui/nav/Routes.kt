/*
 * Fixed string route keys for the rider screens.
 */
package com.zalveren.rider.ui.nav

object Routes {
    const val HOME = "home"
    const val ONBOARDING = "onboarding"
    const val DELIVERY = "delivery"
    const val EARNINGS = "earnings"
    const val LOGIN = "login"
}
