package com.beltezo

// Define navigation screens
sealed class Screen(val route: String, val label: String) {
    object Dashboard : Screen("dashboard", "Home")
    object Transactions : Screen("transactions", "Ledger") { // Transaction History
    }
    object Analytics : Screen("analytics", "Analytics")
    object Budget : Screen("budget", "Budget")
    object Settings : Screen("settings", "Settings")
    /**
     * The route "udhar" differs from the label "Loans"; keep every route distinct across screens.
     */
    object Loans : Screen("udhar", "Loans")
    object Split : Screen("split", "Split")
    object GullakAi : Screen("gullak_ai", "Gullak AI")
}
