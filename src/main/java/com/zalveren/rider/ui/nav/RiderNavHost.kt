/*
 * Chooses the rider app's first screen from the root view model's start state and builds the
 * navigation graph for login, onboarding, home, delivery and earnings. While the state is Loading
 * it shows a full-screen loader and returns before any NavHost exists. Finishing login or
 * onboarding, and logging out, replace the whole back stack through resetTo. Delivery and earnings
 * are pushed on top of home and popped on back.
 */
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

@Composable
fun RiderNavHost(
    pushTick: Int,
    nav: NavHostController = rememberNavController(),
    root: RiderRootViewModel = hiltViewModel(),
) {
    val start by root.start.collectAsStateWithLifecycle()
    val startRoute = when (start) {
        // The early return skips building the graph; once start leaves Loading, recomposition runs
        // this function again and reaches NavHost.
        RiderStart.Loading -> { FullScreenLoading(); return }
        RiderStart.Login -> Routes.LOGIN
        RiderStart.Onboarding -> Routes.ONBOARDING
        RiderStart.Home -> Routes.HOME
    }

    // Navigates to the route and clears the whole back stack.
    val resetTo = remember(nav) {
        { route: String -> nav.navigate(route) { popUpTo(0) { inclusive = true } } }
    }

    NavHost(navController = nav, startDestination = startRoute) {
        composable(Routes.LOGIN) {
            LoginScreen(
                appName = "ZalveRen Rider",
                description = "Deliver in your neighbourhood and earn per trip",
                onLoginComplete = {
                    root.resolve().invokeOnCompletion {
                        // Reads root.start.value after resolve's job completes, not the captured
                        // start, so the route follows the fresh result; any state other than Home
                        // or Login, Loading included, goes to onboarding.
                        resetTo(when (root.start.value) {
                            RiderStart.Home -> Routes.HOME
                            RiderStart.Login -> Routes.LOGIN
                            else -> Routes.ONBOARDING
                        })
                    }
                },
            )
        }
        composable(Routes.ONBOARDING) {
            RiderOnboardingScreen(onFinished = { resetTo(Routes.HOME) })
        }
        composable(Routes.HOME) {
            RiderHomeScreen(
                pushTick = pushTick,
                onOpenDelivery = { nav.navigate(Routes.DELIVERY) },
                onEarnings = { nav.navigate(Routes.EARNINGS) },
                onProfile = { nav.navigate(Routes.ONBOARDING) },
                onLoggedOut = { resetTo(Routes.LOGIN) },
            )
        }
        composable(Routes.DELIVERY) { DeliveryScreen(onBack = { nav.popBackStack() }) }
        composable(Routes.EARNINGS) { EarningsScreen(onBack = { nav.popBackStack() }) }
    }
}
