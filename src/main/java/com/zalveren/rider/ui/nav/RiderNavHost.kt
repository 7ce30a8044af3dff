package com.zalveren.rider.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zalveren.core.auth.LoginScreen
import com.zalveren.core.ui.components.FullScreenLoading
import com.zalveren.rider.ui.delivery.DeliveryScreen
import com.zalveren.rider.ui.earnings.EarningsScreen
import com.zalveren.rider.ui.home.RiderHomeScreen
import com.zalveren.rider.ui.onboarding.RiderOnboardingScreen

private object R {
    const val LOGIN = "login"; const val ONBOARDING = "onboarding"; const val HOME = "home"
    const val DELIVERY = "delivery"; const val EARNINGS = "earnings"
}

@Composable
fun RiderNavHost(
    pushTick: Int,
    nav: NavHostController = rememberNavController(),
    root: RiderRootViewModel = hiltViewModel(),
) {
    val start by root.start.collectAsStateWithLifecycle()
    val startRoute = when (start) {
        // Returns before building NavHost, so the graph is only ever created with a resolved start
        // route, never a provisional one.
        RiderStart.Loading -> { FullScreenLoading(); return }
        RiderStart.Login -> R.LOGIN
        RiderStart.Onboarding -> R.ONBOARDING
        RiderStart.Home -> R.HOME
    }

    // Navigates to the route and clears the whole back stack.
    val resetTo = remember(nav) {
        { route: String -> nav.navigate(route) { popUpTo(0) { inclusive = true } } }
    }

    NavHost(navController = nav, startDestination = startRoute) {
        composable(R.LOGIN) {
            LoginScreen(
                appName = "ZalveRen Rider",
                description = "Deliver in your neighbourhood and earn per trip",
                onLoginComplete = {
                    root.resolve().invokeOnCompletion {
                        resetTo(when (root.start.value) {
                            RiderStart.Home -> R.HOME
                            RiderStart.Login -> R.LOGIN
                            else -> R.ONBOARDING
                        })
                    }
                },
            )
        }
        composable(R.ONBOARDING) {
            RiderOnboardingScreen(onFinished = { resetTo(R.HOME) })
        }
        composable(R.HOME) {
            RiderHomeScreen(
                pushTick = pushTick,
                onOpenDelivery = { nav.navigate(R.DELIVERY) },
                onEarnings = { nav.navigate(R.EARNINGS) },
                onProfile = { nav.navigate(R.ONBOARDING) },
                onLoggedOut = { resetTo(R.LOGIN) },
            )
        }
        // Both reached only from HOME by plain navigate, so popping returns there.
        composable(R.DELIVERY) { DeliveryScreen(onBack = { nav.popBackStack() }) }
        composable(R.EARNINGS) { EarningsScreen(onBack = { nav.popBackStack() }) }
    }
}
