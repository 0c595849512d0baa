package com.beltezo.pro

import androidx.datastore.preferences.core.PreferencesKeys

/**
 * DataStore matches saved values by these name strings and types, so changing one leaves earlier
 * stored values unread.
 */
object ProKeys {
    val LICENSE_TOKEN = PreferencesKeys.stringKey("pro_license_token")
    val LICENSE_KEY = PreferencesKeys.stringKey("pro_license_key")
    val PLAN_ID = PreferencesKeys.stringKey("pro_plan_id")
    val USER_EMAIL = PreferencesKeys.stringKey("pro_user_email")
    val EXPIRES_AT = PreferencesKeys.longKey("pro_expires_at")
    val PUBLIC_KEY_B64 = PreferencesKeys.stringKey("pro_public_key_b64")
    val HUB_BASE_URL = PreferencesKeys.stringKey("ale_hub_base_url")
    val LAST_SYNC_AT = PreferencesKeys.longKey("pro_last_sync_at")
}
