package com.beltezo.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val LightColors = lightColorScheme(
    primary = GullakRedPrimary,
    secondary = BlueTransfer,
    tertiary = GreenCredit,
    error = RedDebit
)

private val DarkColors = darkColorScheme(
    primary = GullakRedDark,
    secondary = BlueTransfer,
    tertiary = GreenCredit,
    error = RedDebit
)

@Composable
fun MyMoneyTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content
    )
}
