package com.beltezo.viewmodel

/**
 * The import wizard's names for the last-import keys; each is the same key object as in
 * SettingsKeys.
 */
object UserPreferences {
    val LAST_IMPORT_BATCH_ID = SettingsKeys.LAST_IMPORT_BATCH_ID
    val LAST_IMPORT_ADJUSTED_BALANCE = SettingsKeys.LAST_IMPORT_ADJUSTED_BAL
}
