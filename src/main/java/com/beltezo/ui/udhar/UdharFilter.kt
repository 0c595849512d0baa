/*
 * Enumerates four filter choices, each carrying a display label string.
 */
package com.beltezo.ui.udhar

enum class UdharFilter(val label: String) {
    ALL("All Active"),
    LENT("Lent (To Get)"),
    BORROWED("Borrowed (To Pay)"),
    SETTLED("Settled")
}
