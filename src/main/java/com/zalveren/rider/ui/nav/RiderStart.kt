package com.zalveren.rider.ui.nav

/**
 * Resolved start destination after auth. Riders who are signed in but have not yet completed
 * onboarding (no rider profile, or a non-approved KYC) are gated into onboarding; approved
 * riders go straight to Home.
 */
enum class RiderStart { Loading, Login, Onboarding, Home }
