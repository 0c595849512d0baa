package com.beltezo.viewmodel

/**
 * Stored in DataStore by name under SettingsKeys.THEME_MODE.
 */
enum class AppThemeMode {
    SYSTEM, LIGHT, DARK;

    companion object {
        /** A missing or unknown name gives SYSTEM. */
        fun fromName(name: String?): AppThemeMode = entries.firstOrNull { it.name == name } ?: SYSTEM
    }
}
