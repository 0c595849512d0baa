package com.beltezo.viewmodel

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * The quoted names are what DataStore saves. Renaming one leaves values saved under the old name
 * unread, and each name must keep its key type.
 */
object SettingsKeys {
    val ONBOARDING_COMPLETED = booleanPreferencesKey("onboarding_completed")
    val SMS_ENABLED = booleanPreferencesKey("sms_enabled")
    /**
     * The stored name is sms_permission, not the constant's name. Keep that string so values
     * already saved still load.
     */
    val SMS_PERMISSION_GRANTED = booleanPreferencesKey("sms_permission")
    val DRIVE_CONNECTED = booleanPreferencesKey("drive_connected")
    val DRIVE_EMAIL = stringPreferencesKey("drive_email")
    val DRIVE_FILE_URI = stringPreferencesKey("drive_file_uri")
    val LAST_BACKUP_TIME = stringPreferencesKey("last_backup_time")
    val THEME_MODE = stringPreferencesKey("theme_mode")
    val PIN_LOCK_ENABLED = booleanPreferencesKey("pin_lock_enabled")
    val PIN_HASH = stringPreferencesKey("pin_hash")
    val BIOMETRIC_ENABLED = booleanPreferencesKey("biometric_enabled")
    val STEALTH_MODE_ENABLED = booleanPreferencesKey("stealth_mode_enabled")
    val BLOCK_SCREENSHOTS = booleanPreferencesKey("block_screenshots")
    val BACKUP_FREQUENCY = stringPreferencesKey("backup_frequency")
    val LAST_IMPORT_BATCH_ID = stringPreferencesKey("last_import_batch_id")
    val LAST_IMPORT_ADJUSTED_BAL = booleanPreferencesKey("last_import_adjusted_bal")
    val LAST_IMPORT_COUNT = intPreferencesKey("last_import_count")
    val CUSTOM_EXPENSE_CATEGORIES = stringSetPreferencesKey("custom_expense_categories")
    val CUSTOM_INCOME_CATEGORIES = stringSetPreferencesKey("custom_income_categories")
    val AI_FREE_QUERY_DATE = stringPreferencesKey("ai_free_query_date")
    val AI_FREE_QUERY_COUNT = intPreferencesKey("ai_free_query_count")
}
