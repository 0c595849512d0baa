/*
 * Removes the last-import batch id, adjusted balance and count keys from mutable preferences.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.undoLastImportPreferences() {
    remove(SettingsKeys.LAST_IMPORT_BATCH_ID)
    remove(SettingsKeys.LAST_IMPORT_ADJUSTED_BAL)
    remove(SettingsKeys.LAST_IMPORT_COUNT)
}
