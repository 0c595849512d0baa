/*
 * Holds two composable lambdas shared within the module: a menu icon labelled "Open Sidebar" and a
 * small 11sp "Full Year" text label.
 */
package com.beltezo.ui.analytics

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object AnalyticsScreenContent {
    internal val menuIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Menu, "Open Sidebar")
    }

    internal val fullYearLabel: @Composable () -> Unit = {
        Text("Full Year", fontSize = 11.sp)
    }
}
