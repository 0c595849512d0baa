/*
 * Immutable record of one onboarding page's texts, icon and accent colour.
 */
package com.beltezo.ui.onboarding

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class OnboardingPageData(
    val title: String,
    val subtitle: String,
    val badgeText: String,
    val icon: ImageVector,
    val accentColor: Color
)
