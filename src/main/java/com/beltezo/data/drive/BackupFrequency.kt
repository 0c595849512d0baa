package com.beltezo.data.drive

/**
 * OFF has a zero interval; the others are days times 24, e.g. WEEKLY is 7 × 24 = 168.
 */
enum class BackupFrequency(val label: String, val intervalHours: Long) {
    OFF("Off", 0),
    DAILY("Daily", 24),
    EVERY_3_DAYS("Every 3 Days", 72),
    WEEKLY("Weekly", 168);

    companion object {
        /** A missing or unknown stored name gives DAILY, the default frequency. */
        fun fromName(name: String?): BackupFrequency = entries.firstOrNull { it.name == name } ?: DAILY
    }
}
