/*
 * Defines a closed set of navigation destinations, each a singleton object pairing a route string
 * with a display label; because the class is sealed, a `when` over Screen can cover every
 * destination without an else branch.
 */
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
     * The route "udhar" does not follow the object's name, so any code matching on route strings
     * must use this exact value.
     */
    object Loans : Screen("udhar", "Loans")
    object Split : Screen("split", "Split")
    object GullakAi : Screen("gullak_ai", "Gullak AI")
    /**
     * The route "pro_upgrade" likewise differs from the object's name.
     */
    object PremiumInfo : Screen("pro_upgrade", "Upgrade to Pro")
    object ImportWizard : Screen("import_wizard", "Import Statement")
    object Accounts : Screen("accounts", "Accounts")
    object RecurringRadar : Screen("recurring_radar", "Recurring Radar")
    object FinancialCalendar : Screen("financial_calendar", "Financial Calendar")
    object TimeMachine : Screen("time_machine", "Time Machine")
    object FinancialXRay : Screen("financial_xray", "Financial X-Ray")
    object WhatIfSimulator : Screen("what_if_simulator", "What-If Simulator")
    object MoneyFlow : Screen("money_flow", "Money Flow")
    object VersionHistory : Screen("version_history", "Version History")
}
