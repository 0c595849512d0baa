package com.beltezo.updater

/**
 * Remind-me-again / skip choices for an available update.
 */
enum class ReminderInterval(val label: String, val durationMillis: Long) {
    EACH_LAUNCH("Every app launch", 0L),
    /**
     * One day is 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    ONE_DAY("In 24 hours", 24L * 60L * 60L * 1000L),
    THREE_DAYS("In 3 days", 3L * 24L * 60L * 60L * 1000L),
    SKIP("Skip this version", Long.MAX_VALUE),
}
