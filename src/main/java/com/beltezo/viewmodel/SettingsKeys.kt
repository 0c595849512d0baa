/*
 * Declares the typed DataStore preference keys for onboarding, SMS import, Drive backup, security,
 * custom categories and AI query counts; readers and writers pass these key objects to DataStore
 * rather than raw names.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * The quoted names are what DataStore saves. Renaming one leaves values saved under the old name
 * unread, and each name must keep its key type.
 * A member set to another member (SMS_AUTO_IMPORT_ENABLED = SMS_ENABLED) is a second name for
 * the same key object, so both names read and write one stored value.
 */
object SettingsKeys {
    val ONBOARDING_COMPLETED = booleanPreferencesKey("onboarding_completed")
    val SMS_ENABLED = booleanPreferencesKey("sms_enabled")
    val SMS_PERMISSION_GRANTED = booleanPreferencesKey("sms_permission")
    /**
     * Aliases must come after their target, because object properties are initialised from top to
     * bottom, so an alias placed above its target would read the target before it is set.
     */
    val SMS_AUTO_IMPORT_ENABLED = SMS_ENABLED
    val DRIVE_CONNECTED = booleanPreferencesKey("drive_connected")
    val DRIVE_EMAIL = stringPreferencesKey("drive_email")
    val GOOGLE_ACCT_EMAIL = DRIVE_EMAIL
    val DRIVE_FILE_URI = stringPreferencesKey("drive_file_uri")
    val GOOGLE_DRIVE_FILE_URI = DRIVE_FILE_URI
    val GOOGLE_DRIVE_FILE_NAME = stringPreferencesKey("google_drive_file_name")
    val GOOGLE_OAUTH_TOKEN = stringPreferencesKey("google_oauth_token")
    val DRIVE_API_BASE_URL = stringPreferencesKey("drive_api_base_url")
    val LAST_BACKUP_TIME = stringPreferencesKey("last_backup_time")
    /**
     * LAST_BACKUP_TEXT and LAST_BACKUP_TIME share one stored string, so writing through either
     * name replaces the value the other reads.
     */
    val LAST_BACKUP_TEXT = LAST_BACKUP_TIME
    val LAST_DRIVE_BACKUP = stringPreferencesKey("last_drive_backup")
    val LAST_LOCAL_BACKUP = stringPreferencesKey("last_local_backup")
    val AUTO_LOCAL_BACKUP_ENABLED = booleanPreferencesKey("auto_local_backup_enabled")
    val AUTO_REMINDERS_ENABLED = booleanPreferencesKey("auto_reminders_enabled")
    val THEME_MODE = stringPreferencesKey("theme_mode")
    val PIN_LOCK_ENABLED = booleanPreferencesKey("pin_lock_enabled")
    /**
     * Because this aliases PIN_LOCK_ENABLED, setting the privacy overlay flag also sets the PIN
     * lock flag, and the reverse.
     */
    val PRIVACY_OVERLAY_ENABLED = PIN_LOCK_ENABLED
    val PIN_HASH = stringPreferencesKey("pin_hash")
    val BIOMETRIC_ENABLED = booleanPreferencesKey("biometric_enabled")
    val STEALTH_MODE_ENABLED = booleanPreferencesKey("stealth_mode_enabled")
    val BLOCK_SCREENSHOTS = booleanPreferencesKey("block_screenshots")
    val OFFLINE_CATEGORIZATION_MODE = stringPreferencesKey("offline_categorization_mode")
    val BACKUP_FREQUENCY = stringPreferencesKey("backup_frequency")
    val LAST_IMPORT_BATCH_ID = stringPreferencesKey("last_import_batch_id")
    val LAST_IMPORT_ADJUSTED_BAL = booleanPreferencesKey("last_import_adjusted_bal")
    val LAST_IMPORT_COUNT = intPreferencesKey("last_import_count")
    /**
     * A string-set key stores the whole set as one value, so adding a category means writing a new
     * set that replaces the old one.
     */
    val CUSTOM_EXPENSE_CATEGORIES = stringSetPreferencesKey("custom_expense_categories")
    val CUSTOM_INCOME_CATEGORIES = stringSetPreferencesKey("custom_income_categories")
    val AI_FREE_QUERY_DATE = stringPreferencesKey("ai_free_query_date")
    /**
     * Int keys such as this count read back null until they are first written, so callers must
     * supply their own starting value.
     */
    val AI_FREE_QUERY_COUNT = intPreferencesKey("ai_free_query_count")
}
