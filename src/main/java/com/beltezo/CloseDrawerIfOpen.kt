/*
 * Suspends to close a drawer, but only when it is open.
 */
package com.beltezo

import androidx.compose.material3.DrawerState

internal suspend fun DrawerState.closeDrawerIfOpen() {
    if (isOpen) close()
}
