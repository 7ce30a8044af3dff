package com.zalveren.core.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The apps built on core; each brand carries its own primary colour. */
enum class AppBrand(val primary: Color) {
    Rider(Color(0xFF0F7B5F)),
}

/** Amber readable on light surfaces, used for cash-to-collect warnings. */
val warningAmber: Color = Color(0xFFB26A00)

/** Material 3 theme with a light colour scheme built from the brand's primary colour. */
@Composable
fun ZalveRenTheme(brand: AppBrand, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = brand.primary),
        content = content,
    )
}
