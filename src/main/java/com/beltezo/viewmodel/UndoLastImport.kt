/*
 * Clears the stored record of the last import from preferences.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applyUndoLastImport() {
    // The batch id, adjusted balance and count are removed together, so none is left without the
    // others.
    remove(SettingsKeys.LAST_IMPORT_BATCH_ID)
    remove(SettingsKeys.LAST_IMPORT_ADJUSTED_BAL)
    remove(SettingsKeys.LAST_IMPORT_COUNT)
}
