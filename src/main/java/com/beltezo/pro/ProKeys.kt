/*
 * Defines the DataStore Preferences keys under which license, plan, account and sync details are
 * kept; each key's type fixes whether it stores a string or a long.
 */
package com.beltezo.pro

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Changing any name string here would leave values already saved under the old name unread.
 */
object ProKeys {
    val LICENSE_TOKEN = stringPreferencesKey("pro_license_token")
    val LICENSE_KEY = stringPreferencesKey("pro_license_key")
    val PLAN_ID = stringPreferencesKey("pro_plan_id")
    val USER_EMAIL = stringPreferencesKey("pro_user_email")
    /**
     * Stored as longs, so expiry and sync times are numeric.
     */
    val EXPIRES_AT = longPreferencesKey("pro_expires_at")
    val PUBLIC_KEY_B64 = stringPreferencesKey("pro_public_key_b64")
    val HUB_BASE_URL = stringPreferencesKey("ale_hub_base_url")
    val LAST_SYNC_AT = longPreferencesKey("pro_last_sync_at")
}
